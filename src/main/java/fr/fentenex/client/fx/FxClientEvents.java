/*
 * Connects the effect systems to the client lifecycle and routes server FX and crisis payloads
 * into effect spawns, screen flashes and camera shake. Each client tick advances ClientFx,
 * CameraShake, ScreenFx and WorldFx, then sets the held shake level and the crisis beep from the
 * static fields of ClientGameState. Effects added by the handlers wait in ClientFx until its next
 * tick, so they are first drawn on the render after that. The render and camera-angle events only
 * read that state, and logging out clears all four systems.
 */
package fr.fentenex.client.fx;

import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CFxEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Cablage des effets au cycle client : tick (anims + secousses + bruitage), rendu monde
 * (AFTER_PARTICLES = par-dessus les particules vanilla) et rendu ecran. Dispatch des
 * evenements FX ({@link S2CFxEvent}) et des crises ({@link S2CCrisis}).
 */
@EventBusSubscriber(modid = "fentenex", value = Dist.CLIENT)
public final class FxClientEvents {

    private FxClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Moves effects queued since the last tick into the live list and drops the ones whose
        // life is over.
        ClientFx.tick();
        // Trauma decays here toward the sustain level set on the previous tick, so a change to
        // sustain below only takes effect from the next tick.
        CameraShake.tick();
        ScreenFx.tick();
        WorldFx.tick(ClientGameState.tick);
        // Secousse tenue tant que les moteurs tournent (joueur vivant).
        if (ClientGameState.engineTicks > 0 && ClientGameState.alive) {
            // The level grows with engine time: at 20 engine ticks it is 0.45 + 0.25 × 0.5 =
            // 0.575, and from 40 ticks on it stays at 0.70, before the config multiplier and the
            // clamp in sustain.
            CameraShake.sustain(0.45F + 0.25F * Math.min(1f, ClientGameState.engineTicks / 40f));
        } else {
            // With no floor, trauma falls by 0.04 per tick until it reaches zero.
            CameraShake.sustain(0f);
        }
        // Battement de compteur pendant une crise chronometree.
        CrisisType crisis = ClientGameState.crisisType();
        // Only timed crises beep, and only for players who take part.
        if (crisis != null && crisis.isTimed() && ClientGameState.isParticipant()) {
            // Battement accelere sous 200 ticks restants.
            int period = ClientGameState.crisisTicks < 200 ? 10 : 20;
            // The beep follows the global tick counter, so the first beep may come up to one
            // period after the crisis starts.
            if (ClientGameState.tick % period == 0) {
                // A UI sound is not positioned in the world; the two values are pitch 1.7 and
                // volume 0.5.
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.BEACON_DEACTIVATE, 1.7F, 0.5F));
            }
        }
    }

    /** Surface solide sous un point (pour ancrer les effets au sol). */
    private static Vec3 groundUnder(Vec3 at) {
        Minecraft mc = Minecraft.getInstance();
        // With no level the point is returned unchanged.
        if (mc.level == null) return at;
        BlockPos pos =
                BlockPos.containing(at.x, at.y, at.z);
        // Scans the four blocks under the block that holds the point and returns the top face of
        // the first one that is not air. For y = 64.3 it checks y 63 down to 60, and a solid block
        // at 63 gives y = 64.0. If all four are air, the point is moved down one block.
        for (int i = 0; i < 4; i++) {
            BlockPos below = pos.below(i + 1);
            if (!mc.level.getBlockState(below).isAir()) {
                return new Vec3(at.x, below.getY() + 1.0, at.z);
            }
        }
        return new Vec3(at.x, at.y - 1.0, at.z);
    }

    // -- Crises ---------------------------------------------------------------

    /** Declenchement d'une crise : flash d'alerte + une colonne par station. */
    public static void onCrisisStarted(S2CCrisis crisis) {
        ScreenFx.flash(0xD50000, 14);
        CameraShake.add(0.5F);
        for (S2CCrisis.Station s : crisis.stations()) {
            // Bottom centre of the block above the station, so the column starts on top of the
            // station block.
            Vec3 at = Vec3.atBottomCenterOf(s.pos().above());
            ClientFx.add(new FxEffects.Pillar(at, FxEffects.RED, 8.0, 60));
            ClientFx.add(new FxEffects.Sparks(at, FxEffects.RED, 30));
        }
    }

    /** Fin de crise : flash de soulagement. */
    public static void onCrisisEnded() {
        ScreenFx.flash(0x2E7D32, 12);
    }

    // -- Rendu ----------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires once per render stage; drawing at one stage avoids drawing the effects
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        ClientFx.render(event.getPoseStack(), event.getCamera(), partial);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        ScreenFx.render(event.getGuiGraphics(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    // -- Shake de camera (appliquee aux angles) --------------------------------

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float[] o = CameraShake.offsets();
        // Null means the trauma is near zero, so the angles are left as they are.
        if (o == null) return;
        // Offsets are added to the computed view angles only, so player movement and aim are not
        // changed.
        event.setYaw(event.getYaw() + o[0]);
        event.setPitch(event.getPitch() + o[1]);
        event.setRoll(event.getRoll() + o[2]);
    }

    // -- Déconnexion : purge ---------------------------------------------------

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing every system stops effects, shake or flashes from the old session from showing
        // in the next world.
        ClientFx.clear();
        CameraShake.clear();
        ScreenFx.clear();
        WorldFx.clear();
    }

    // -- Dispatch des evenements FX --------------------------------------------

    public static void handle(S2CFxEvent e) {
        Vec3 at = new Vec3(e.x(), e.y(), e.z());
        switch (e.kind()) {
            case S2CFxEvent.KILL -> {
                // Jet rouge + onde : chacun voit, le joueur concerne recoit le flash rouge.
                ClientFx.add(new FxEffects.Spray(at, FxEffects.RED, 14, 30));
                ClientFx.add(new FxEffects.Burst(at, FxEffects.RED, 2.2, 22, 8));
                // The shake reaches 12 blocks and fades with the square of the distance: at 6
                // blocks it is 0.9 × 0.5² = 0.225 before the config multiplier.
                CameraShake.add(0.9F, at, 12);
                if (e.self()) ScreenFx.flash(0xB71C1C, 18);
            }
            case S2CFxEvent.TASK_DONE -> {
                ClientFx.add(new FxEffects.Burst(at, FxEffects.GREEN, 1.6, 20, 10));
                if (e.self()) {
                    ScreenFx.flash(0x2E7D32, 8);
                    CameraShake.add(0.15F);
                }
            }
            case S2CFxEvent.TASK_FAIL -> {
                // Etincelles + marque au sol sous le point.
                ClientFx.add(new FxEffects.Sparks(at, FxEffects.ORANGE, 14));
                // The failure mark is placed on the surface found under the event point, not at
                // the point itself.
                ClientFx.add(new FxEffects.GroundFail(groundUnder(at), false));
                if (e.self()) CameraShake.add(0.3F);
            }
            case S2CFxEvent.INCIDENT -> {
                // Etincelles + onde + marque au sol + flash + secousse de proximite.
                ClientFx.add(new FxEffects.Sparks(at, FxEffects.ORANGE, 30));
                ClientFx.add(new FxEffects.Burst(at, FxEffects.ORANGE, 3.0, 28, 12));
                ClientFx.add(new FxEffects.GroundFail(groundUnder(at), true));
                // A wider radius than a kill: at 10 blocks it is 0.7 × 0.5² = 0.175.
                CameraShake.add(0.7F, at, 20);
                ScreenFx.flash(0xE65100, 10);
            }
            case S2CFxEvent.STAGE_UNLOCK -> {
                ClientFx.add(new FxEffects.Pillar(at, FxEffects.CYAN, 3.0, 40));
                ScreenFx.flash(0x0288D1, 10);
            }
            case S2CFxEvent.MEETING -> {
                ClientFx.add(new FxEffects.Pillar(at, FxEffects.GOLD, 4.0, 50));
                ClientFx.add(new FxEffects.Burst(at, FxEffects.GOLD, 5.0, 40, 16));
                ScreenFx.flash(FxEffects.GOLD, 12);
            }
            case S2CFxEvent.EJECT -> {
                ClientFx.add(new FxEffects.Pillar(at, FxEffects.PURPLE, 6.0, 50));
                ClientFx.add(new FxEffects.Spray(at, FxEffects.PURPLE, 10, 30));
            }
            case S2CFxEvent.SABOTAGE -> {
                if (e.self()) {
                    ScreenFx.flash(0xD50000, 8);
                    CameraShake.add(0.35F);
                }
            }
            case S2CFxEvent.WIN -> {
                // Grande colonne + onde blanche + flash pour tous.
                ClientFx.add(new FxEffects.Pillar(at, FxEffects.GOLD, 8.0, 80));
                ClientFx.add(new FxEffects.Burst(at, FxEffects.WHITE, 6.0, 50, 20));
                ScreenFx.flash(FxEffects.WHITE, 14);
            }
            // Unknown kinds do nothing.
            default -> { }
        }
    }
}
