/*
 * Receives each server-to-client payload. Every handler defers its work through enqueueWork, so
 * ClientGameState and screens change on the main client thread rather than the network thread.
 * Sync, effect, death and crisis packets update the shared state; task and crisis openers replace
 * the current screen, and crisis and FX packets also start or stop visual effects through
 * FxClientEvents.
 */
package fr.fentenex.client;

import fr.fentenex.client.fx.FxClientEvents;
import fr.fentenex.client.screen.CrisisScreen;
import fr.fentenex.client.screen.TaskScreen;
import fr.fentenex.client.screen.VoteScreen;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.TaskType;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CDeathMarkers;
import fr.fentenex.network.payload.S2CEffect;
import fr.fentenex.network.payload.S2CFxEvent;
import fr.fentenex.network.payload.S2CGameSync;
import fr.fentenex.network.payload.S2CMeeting;
import fr.fentenex.network.payload.S2COpenCrisis;
import fr.fentenex.network.payload.S2COpenTask;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Réception des paquets S2C côté client : mise à jour de l'état, ouverture d'écrans, FX.
 */
public final class ClientPayloadHandler {

    private ClientPayloadHandler() {}

    public static void handleSync(S2CGameSync payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientGameState.apply(payload);
            Minecraft mc = Minecraft.getInstance();
            // Partie inactive : on ferme un mini-jeu ou un vote éventuellement ouvert
            if (!ClientGameState.phase.isActive()
                    && (mc.screen instanceof TaskScreen || mc.screen instanceof VoteScreen)) {
                mc.setScreen(null);
            }
        });
    }

    public static void handleEffect(S2CEffect payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientGameState.applyEffect(payload.effect(), payload.ticks()));
    }

    public static void handleOpenTask(S2COpenTask payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // Opens without any checks, replacing whatever screen is showing.
            mc.setScreen(TaskScreen.create(payload.stationId(),
                    TaskType.byOrdinal(payload.taskType()), payload.difficulty()));
        });
    }

    public static void handleFx(S2CFxEvent payload, IPayloadContext context) {
        context.enqueueWork(() -> FxClientEvents.handle(payload));
    }

    public static void handleDeaths(S2CDeathMarkers payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The marker list is replaced wholesale on each packet.
            ClientGameState.deaths.clear();
            ClientGameState.deaths.addAll(payload.markers());
        });
    }

    public static void handleCrisis(S2CCrisis payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Read before applyCrisis overwrites crisis, since that prior value is what detects a
            // start or an end.
            boolean wasActive = ClientGameState.crisis != null;
            ClientGameState.applyCrisis(payload);
            Minecraft mc = Minecraft.getInstance();
            // Mise à jour en direct du mini-jeu de crise ouvert
            if (mc.screen instanceof CrisisScreen crisisScreen) {
                if (!payload.active()) {
                    mc.setScreen(null);
                } else {
                    crisisScreen.update(payload);
                }
            }
            // Déclenchement / levée des effets visuels
            if (!wasActive && payload.active()) {
                FxClientEvents.onCrisisStarted(payload);
            } else if (wasActive && !payload.active()) {
                FxClientEvents.onCrisisEnded();
            }
        });
    }

    public static void handleOpenCrisis(S2COpenCrisis payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(CrisisScreen.create(payload.stationId(), CrisisType.byOrdinal(payload.crisisType())));
        });
    }

    public static void handleMeeting(S2CMeeting payload, IPayloadContext context) {
        context.enqueueWork(() -> VoteScreen.handle(payload));
    }
}
