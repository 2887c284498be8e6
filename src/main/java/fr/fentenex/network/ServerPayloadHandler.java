/*
 * Applies the actions players send from the client to the running game. Each handler queues its
 * work through the context. Inside that work it fetches the current GameManager and does nothing
 * when there is no game or the sender is not a ServerPlayer. Otherwise it passes the payload
 * fields to one GameManager method. Whether an action counts is left entirely to GameManager.
 */
package fr.fentenex.network;

import fr.fentenex.game.Ability;
import fr.fentenex.game.GameManager;
import fr.fentenex.network.payload.C2SAbility;
import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.C2STaskComplete;
import fr.fentenex.network.payload.C2STaskFail;
import fr.fentenex.network.payload.C2SVote;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Handlers serveur des payloads remontant du client. */
public final class ServerPayloadHandler {

    private ServerPayloadHandler() {}

    public static void handleAbility(C2SAbility payload, IPayloadContext context) {
        // enqueueWork runs the lambda on the server's main thread, where game state lives.
        // GameManager.get() is read inside the lambda, so it sees the game as it is when the work
        // runs.
        context.enqueueWork(() -> {
            GameManager gm = GameManager.get();
            // gm is null when no game exists. The pattern match also binds player for the call.
            if (gm != null && context.player() instanceof ServerPlayer player) {
                // The wire carries the ability's ordinal, and Ability.byOrdinal turns it back into
                // the enum before the call.
                gm.useAbility(player, Ability.byOrdinal(payload.ability()));
            }
        });
    }

    public static void handleTaskComplete(C2STaskComplete payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GameManager gm = GameManager.get();
            if (gm != null && context.player() instanceof ServerPlayer player) {
                gm.completeTask(player, payload.stationId());
            }
        });
    }

    public static void handleTaskFail(C2STaskFail payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GameManager gm = GameManager.get();
            if (gm != null && context.player() instanceof ServerPlayer player) {
                gm.onTaskFail(player, payload.stationId());
            }
        });
    }

    public static void handleCrisis(C2SCrisis payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GameManager gm = GameManager.get();
            if (gm != null && context.player() instanceof ServerPlayer player) {
                // action is one of C2SCrisis's HOLD_START, HOLD_STOP, CODE or TOGGLE values, and
                // value is read according to it.
                gm.onCrisisAction(player, payload.stationId(), payload.action(), payload.value());
            }
        });
    }

    public static void handleVote(C2SVote payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            GameManager gm = GameManager.get();
            if (gm != null && context.player() instanceof ServerPlayer player) {
                // For skips and null targets, C2SVote sends its NONE UUID, so skip has to be
                // checked before target.
                gm.vote(player, payload.skip(), payload.target());
            }
        });
    }
}
