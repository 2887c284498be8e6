/*
 * Routes NeoForge server events into the game manager and the command registry. Server start and
 * stop call GameManager.init and GameManager.shutdown. The tick, login, interaction, attack,
 * damage and chat handlers fetch the manager through GameManager.get() and do nothing when it is
 * null. When the manager reports that it handled an interaction, attack, damage or chat event, the
 * handler cancels that event, and interaction cancels also return SUCCESS. Right-clicks on
 * entities tagged as bodies are cancelled whether or not the manager handles them.
 */
package fr.fentenex.event;

import fr.fentenex.command.FenteNexCommands;
import fr.fentenex.game.GameManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "fentenex")
public final class ServerEvents {

    private ServerEvents() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        GameManager.init(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        GameManager.shutdown();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        FenteNexCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Uses the Post phase, so the game advances once per server tick after the tick's own
        // work, and skips ticking when no manager exists.
        GameManager gm = GameManager.get();
        if (gm != null) {
            gm.tick();
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        GameManager gm = GameManager.get();
        if (gm != null && event.getEntity() instanceof ServerPlayer player) {
            gm.onLogin(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        GameManager gm = GameManager.get();
        if (gm != null && event.getEntity() instanceof ServerPlayer player) {
            gm.onLogout(player);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The game logic runs only on the logical server, so client-side copies of the event pass
        // through untouched.
        if (event.getLevel().isClientSide()) return;
        GameManager gm = GameManager.get();
        if (gm == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Main secondaire : on n'annule que sur nos stations et sur le bouton d'urgence.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            // Off-hand clicks on a task station or the emergency button are cancelled so they
            // cannot use or place the off-hand item there, but they never reach the game.
            if (gm.data().stationAt(event.getLevel().dimension(), event.getPos()) != null
                    || gm.data().isEmergencyButton(event.getLevel().dimension(), event.getPos())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
            // Returning here means only main-hand clicks reach onUseBlock, so one right-click is
            // not processed twice.
            return;
        }
        // A true result from onUseBlock means the game consumed the click, so vanilla block use is
        // suppressed.
        if (gm.onUseBlock(player, event.getLevel().dimension(), event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) return;
        GameManager gm = GameManager.get();
        if (gm == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Seule la main principale passe au jeu ; toute interaction avec un cadavre est annulée.
        if (event.getHand() == InteractionHand.MAIN_HAND
                && gm.onInteractEntity(player, event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getTarget().getTags().contains(GameManager.TAG_BODY)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Empêche toute interaction clic-droit avec un cadavre (quelle que soit la main). */
    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Cancelled in every case, so bodies stay inert; cancelling keeps EntityInteract from
        // firing, so a server-side main-hand click reports the body from here.
        if (event.getTarget().getTags().contains(GameManager.TAG_BODY)) {
            GameManager gm = GameManager.get();
            if (!event.getLevel().isClientSide() && event.getHand() == InteractionHand.MAIN_HAND
                    && gm != null && event.getEntity() instanceof ServerPlayer player) {
                // The result is ignored because a body interaction is cancelled below in every
                // case.
                gm.onInteractEntity(player, event.getTarget());
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        GameManager gm = GameManager.get();
        if (gm == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        // A true result from onAttack blocks the hit, letting the game replace or forbid vanilla
        // melee damage.
        if (gm.onAttack(player, event.getTarget())) {
            event.setCanceled(true);
        }
    }

    // annule les dégâts que la partie interdit
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        GameManager gm = GameManager.get();
        // No side or entity-type filter applies here, so shouldCancelDamage decides for every
        // living entity.
        if (gm != null && gm.shouldCancelDamage(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        GameManager gm = GameManager.get();
        // A true result from onChat stops the message from being broadcast, for example when the
        // game restricts chat during a phase.
        if (gm != null && gm.onChat(event.getPlayer(), event.getMessage())) {
            event.setCanceled(true);
        }
    }
}
