/*
 * Reacts on the client to NeoForge game events. Each client tick first advances the shared
 * ClientGameState counters, then polls the ability and vote keys, spawns task waypoint particles
 * every sixth tick and plays an engine sound while that sabotage lasts. The movement, camera and
 * fog hooks read the same static state to freeze or invert controls, roll the view and shrink
 * vision during a lights crisis. Name tags of known impostors get a red skull prefix when the
 * local player is an impostor or the game is ending, and logging out resets the whole state.
 */
package fr.fentenex.client;

import com.mojang.blaze3d.shaders.FogShape;

import fr.fentenex.client.screen.VoteScreen;
import fr.fentenex.game.Ability;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.GamePhase;
import fr.fentenex.game.GameSettings;
import fr.fentenex.network.payload.C2SAbility;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "fentenex", value = Dist.CLIENT)
public final class ClientGameEvents {

    private ClientGameEvents() {}

    /**
     * Used for the engine sound's pitch variation.
     */
    private static final Random SHAKE_RANDOM = new Random();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Until a player and level exist (for example on the title screen), nothing runs, so the
        // state counters do not count down either.
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Counters are decremented before keys and effects read them, so the tick value tested
        // below is already advanced.
        ClientGameState.tick();
        handleKeys(mc);
        // One particle pass every sixth tick, about three times a second at the usual 20 ticks per
        // second.
        if (ClientGameState.tick % 6 == 0) {
            spawnTaskParticles(mc);
        }
        // Son de moteur pendant le sabotage
        if (ClientGameState.engineTicks > 0 && ClientGameState.alive && ClientGameState.tick % 5 == 0) {
            // Played every fifth tick with a pitch between 0.5 and just under 0.7 and a volume of
            // 0.6.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.PISTON_CONTRACT, 0.5f + SHAKE_RANDOM.nextFloat() * 0.2f, 0.6f));
        }
    }

    // =========================================================================
    //  TOUCHES
    // =========================================================================

    private static void handleKeys(Minecraft mc) {
        // Ability keys only reach the server for a living impostor during PLAYING; otherwise their
        // clicks are still drained so they do not pile up.
        boolean impostor = ClientGameState.isImpostor() && ClientGameState.alive
                && ClientGameState.phase == GamePhase.PLAYING;
        Ability[] abilities = Ability.values();
        // Keys are paired with abilities by index, so ABILITY_KEYS must follow Ability's
        // declaration order; the loop stops at the shorter array, and any surplus on either side
        // is ignored.
        for (int i = 0; i < abilities.length && i < ClientSetup.ABILITY_KEYS.length; i++) {
            pollAbilityKey(ClientSetup.ABILITY_KEYS[i], abilities[i], impostor);
        }
        boolean votePressed = false;
        // Draining every queued click turns several presses within one tick into a single action.
        while (ClientSetup.KEY_VOTE.consumeClick()) {
            votePressed = true;
        }
        // The vote screen opens only while a meeting is known and no other screen is showing.
        if (votePressed && ClientGameState.meeting != null && mc.screen == null) {
            VoteScreen.open();
        }
    }

    /**
     * Consumes the key's queued clicks and acts once if there were any: an impostor sends the
     * ability, while a living non-impostor participant gets a red action-bar error instead. Dead
     * players and non-participants get no feedback.
     */
    private static void pollAbilityKey(KeyMapping key, Ability ability, boolean impostor) {
        boolean pressed = false;
        while (key.consumeClick()) {
            pressed = true;
        }
        if (!pressed) {
            return;
        }
        if (impostor) {
            // The ability is sent as its ordinal, so reordering the Ability enum changes what each
            // key triggers.
            PacketDistributor.sendToServer(new C2SAbility(ability.ordinal()));
        } else if (ClientGameState.isParticipant() && ClientGameState.alive) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.displayClientMessage(
                        Component.translatable("error.fentenex.not_impostor").withStyle(ChatFormatting.RED),
                        true);
            }
        }
    }

    // =========================================================================
    //  WAYPOINTS DE MISSION (particules)
    // =========================================================================

    private static void spawnTaskParticles(Minecraft mc) {
        if (!ClientGameState.isParticipant() || mc.level == null || mc.player == null) {
            return;
        }
        String dim = mc.level.dimension().location().toString();
        for (ClientGameState.ClientTask task : ClientGameState.tasks) {
            // Later-stage tasks stay hidden until currentStage reaches them; dimensions are
            // compared as their resource-location strings.
            if (task.done() || task.stage() > ClientGameState.currentStage || !task.dimension().equals(dim)) {
                continue;
            }
            BlockPos pos = task.pos();
            // Squared distance against 48 * 48 = 2304 avoids a square root; a task 49 blocks away
            // along one axis is skipped.
            if (mc.player.blockPosition().distSqr(pos) > 48 * 48) {
                continue;
            }
            // The particle lands within 0.3 of the block centre horizontally, 1.15 to 1.45 above
            // the block, and drifts upward at 0.02.
            double x = pos.getX() + 0.5 + (mc.level.random.nextDouble() - 0.5) * 0.6;
            double y = pos.getY() + 1.15 + mc.level.random.nextDouble() * 0.3;
            double z = pos.getZ() + 0.5 + (mc.level.random.nextDouble() - 0.5) * 0.6;
            mc.level.addParticle(ParticleTypes.END_ROD, x, y, z, 0.0, 0.02, 0.0);
        }
    }

    // =========================================================================
    //  EFFETS DE DÉPLACEMENT / CAMÉRA
    // =========================================================================

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Input input = event.getInput();
        // A freeze takes priority over inversion: every movement flag and impulse is cleared, and
        // the method returns before inversion is considered.
        if (ClientGameState.isFrozen()) {
            input.up = false;
            input.down = false;
            input.left = false;
            input.right = false;
            input.jumping = false;
            input.shiftKeyDown = false;
            input.forwardImpulse = 0f;
            input.leftImpulse = 0f;
            return;
        }
        // Forward/back and left/right are swapped and impulses negated, so holding forward
        // (impulse 1) walks backward (impulse -1).
        if (ClientGameState.invertTicks > 0 && ClientGameState.alive) {
            boolean up = input.up;
            input.up = input.down;
            input.down = up;
            boolean left = input.left;
            input.left = input.right;
            input.right = left;
            input.forwardImpulse = -input.forwardImpulse;
            input.leftImpulse = -input.leftImpulse;
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Dead players never see the roll.
        if (!ClientGameState.alive) {
            return;
        }
        if (ClientGameState.flipTicks > 0) {
            // Roulis progressif sur les 10 derniers ticks
            float ramp = Math.min(1f, Math.min(ClientGameState.flipTicks, 10) / 10f);
            // With 20 ticks left, min(20, 10) / 10 gives ramp 1 and a full 180°; with 5 left it
            // gives 0.5, or 90°. The view therefore unwinds to upright over the last ten ticks.
            event.setRoll(event.getRoll() + 180f * ramp);
        }
    }

    // =========================================================================
    //  OBSCURITÉ LOCALE (crise "coupure de l'alimentation")
    // =========================================================================

    /** Vrai pour un membre d'équipage vivant pendant une coupure d'alimentation. */
    private static boolean lightsOut() {
        // Impostors keep normal sight during the blackout.
        return ClientGameState.crisisType() == CrisisType.LIGHTS
                && ClientGameState.isParticipant()
                && ClientGameState.alive
                && !ClientGameState.isImpostor();
    }

    /**
     * Rayon de vision (en blocs) selon la difficulté.
     */
    private static float visionRadius() {
        // EASY gives 9 blocks and HARD gives 5; NORMAL and any other value give 7.
        switch (ClientGameState.difficulty) {
            case GameSettings.EASY: return 9f;
            case GameSettings.HARD: return 5f;
            default: return 7f;
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!lightsOut()) {
            return;
        }
        float r = visionRadius();
        // Fog starts at a quarter of the radius: on HARD it begins at 1.25 blocks and is opaque at
        // 5. The spherical shape measures distance in all directions.
        event.setNearPlaneDistance(r * 0.25f);
        event.setFarPlaneDistance(r);
        event.setFogShape(FogShape.SPHERE);
        // Cancelling the event is what makes NeoForge apply the distances and shape set above.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!lightsOut()) {
            return;
        }
        // Le ciel disparaît dans la même obscurité que la brume locale.
        event.setRed(0.010f);
        event.setGreen(0.010f);
        event.setBlue(0.015f);
    }

    // =========================================================================
    //  NOMS DES MYSTIFICATEURS (teinte rouge quand autorisé)
    // =========================================================================

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Only players whose UUIDs the server listed as impostors are tinted.
        if (!ClientGameState.impostors.contains(player.getUUID())) {
            return;
        }
        // Crew members see these tags unchanged until ENDING reveals them; impostors always see
        // their teammates.
        if (!ClientGameState.isImpostor() && ClientGameState.phase != GamePhase.ENDING) {
            return;
        }
        // The original name is copied before restyling so the event's existing component is not
        // modified in place.
        event.setContent(Component.literal("☠ ").withStyle(ChatFormatting.RED)
                .append(event.getContent().copy().withStyle(ChatFormatting.RED)));
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here means joining another server starts from lobby defaults rather than the
        // previous game.
        ClientGameState.reset();
    }

}
