/*
 * Tests the impostor's kill, the sabotages, ghost-only chat and the damage guards through the
 * HostTest harness. Each test sets options with run, starts a game with startGame and ticks the
 * server before acting. It then reads roles with withRole and places players with spread, so every
 * distance the kill depends on is known. Kills go through host.hit or use(..., Ability.KILL). The
 * printed titles, action bars, subtitles and chat lines are then matched with assertHas. Corpses
 * are found by their tag through bodies, because they are plain entities with no other handle.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import fr.fentenex.HostTest;
import fr.fentenex.client.ClientGameState;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** Jobs 15, 16, 21 and 22: the impostor's kill and sabotages, ghost chat, protection. */
class ImpostorTest extends HostTest {

    /**
     * Gathers every overworld entity tagged GameManager.TAG_BODY in the order getAllEntities
     * yields them; the tests rely only on the count or on the first one.
     */
    private List<Entity> bodies() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : host.server.overworld().getAllEntities()) {
            if (e.getTags().contains(GameManager.TAG_BODY)) list.add(e);
        }
        return list;
    }

    /** The impostor at the origin, the named player next to it, every other player far apart. */
    private void spread(String impostor, String near, List<String> others) {
        // The impostor stands at x 0.5, so the near player at x 2.5 is exactly two blocks away.
        host.tp(impostor, 0.5, 64, 0.5, 0, 0);
        host.tp(near, 2.5, 64, 0.5, 0, 0);
        // The others land at x 20.5, 41 and 61.5 for i = 0, 1, 2, each far beyond the 4 to 8 block
        // distances the kill tests probe.
        for (int i = 0; i < others.size(); i++) host.tp(others.get(i), 20.5 * (i + 1), 64, 0.5, 0, 0);
    }

    @Test
    void impostorKillLeavesBodyAndGhost() {
        // A 1 s cooldown is short enough that a later tick(25) rearms the kill.
        run("Dev", "/ac config kill_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara");
        host.tick(25);
        String imp = withRole(Role.IMPOSTOR).get(0);
        List<String> crew = withRole(Role.CREWMATE);
        String victim = crew.get(0);
        // Only the victim is within reach; the two other crewmates go to x 20.5 and 41.
        spread(imp, victim, crew.subList(1, 3));

        // A melee hit from the impostor performs the kill; printed captures what every player was
        // shown during the call.
        assertHas(printed(() -> host.hit(imp, victim)), victim + " [title] YOU WERE KILLED");
        // One tick lets the death settle; the cooldown check below counts that tick.
        host.tick(1);
        ServerPlayer v = host.player(victim);
        assertFalse(state(victim).alive);
        // The ghost is invisible and can fly, and is already flying.
        assertTrue(v.hasEffect(MobEffects.INVISIBILITY) && v.getAbilities().mayfly && v.getAbilities().flying);
        assertEquals(GameManager.TEAM_GHOST, host.server.getScoreboard().getPlayersTeam(victim).getName());
        // The killing hit leaves the victim's health full.
        assertEquals(20.0F, v.getHealth());
        List<Entity> bodies = bodies();
        assertEquals(1, bodies.size());
        LivingEntity body = (LivingEntity) bodies.get(0);
        // The body is a living entity named after the victim, invisible itself and wearing the
        // victim's head.
        assertEquals(victim + "'s body", body.getCustomName().getString());
        assertTrue(body.isInvisible());
        assertEquals(Items.PLAYER_HEAD, body.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(victim, body.getItemBySlot(EquipmentSlot.HEAD).get(DataComponents.PROFILE).gameProfile().getName());
        // The body keeps the victim's x and z, and the impostor is not moved by the kill.
        assertEquals(new Vec3(2.5, 62.55, 0.5), body.position());
        assertEquals(new Vec3(2.5, 64, 0.5), host.player(imp).position());
        assertEquals(19, state(imp).killCooldown); // 1 s, one tick gone
        // Dev's client records the death with the victim's name and x coordinate.
        assertEquals(victim, ClientGameState.deaths.get(0).name());
        assertEquals(2.5, ClientGameState.deaths.get(0).x());
    }

    @Test
    void killRefusedOnCooldownOrWithNoTargetInRangeElseTakesTheNearest() {
        run("Dev", "/ac config kill_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara");
        host.tick(25);
        String imp = withRole(Role.IMPOSTOR).get(0);
        List<String> crew = withRole(Role.CREWMATE);
        spread(imp, crew.get(0), crew.subList(1, 3));
        // This first kill starts the impostor's 1 s cooldown.
        host.hit(imp, crew.get(0));
        // At x 3.5 this crewmate is within reach, so the refusal below can only come from the
        // cooldown.
        host.tp(crew.get(1), 3.5, 64, 0.5, 0, 0);
        assertHas(use(imp, Ability.KILL), imp + " [actionbar] Kill ready in 1s.");
        assertTrue(state(crew.get(1)).alive);
        // 25 ticks outlast the 20-tick cooldown.
        host.tick(25);
        // At x 8.5 the crewmate is 8 blocks from the impostor and out of range.
        host.tp(crew.get(1), 8.5, 64, 0.5, 0, 0);
        assertHas(use(imp, Ability.KILL), imp + " [actionbar] No target in range.");
        // Two targets, at 4 and 5 blocks: only the nearer one is killed.
        host.tp(crew.get(1), 4.5, 64, 0.5, 0, 0);
        host.tp(crew.get(2), 5.5, 64, 0.5, 0, 0);
        assertHas(use(imp, Ability.KILL), crew.get(1) + " [title] YOU WERE KILLED");
        assertTrue(state(crew.get(2)).alive);
    }

    @Test
    void impostorCannotKillAnotherImpostor() {
        // Two impostors, so the second can stand next to the first.
        run("Dev", "/ac config impostors 2");
        run("Dev", "/ac config kill_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara", "Dan");
        host.tick(25);
        List<String> imps = withRole(Role.IMPOSTOR);
        spread(imps.get(0), imps.get(1), withRole(Role.CREWMATE));
        // A hit on a fellow impostor is answered as if nobody were there.
        assertHas(printed(() -> host.hit(imps.get(0), imps.get(1))), imps.get(0) + " [actionbar] No target in range.");
        // The kill ability also skips the other impostor, and every crewmate is far away.
        assertHas(use(imps.get(0), Ability.KILL), imps.get(0) + " [actionbar] No target in range.");
        assertTrue(state(imps.get(1)).alive);
    }

    @Test
    void sabotagesHitEveryLivingCrewmateAndTellImpostors() {
        // Two impostors, so one can receive the other's sabotage notices.
        run("Dev", "/ac config impostors 2");
        run("Dev", "/ac config kill_cooldown 1");
        run("Dev", "/ac config sabotage_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara", "Dan", "Eve");
        devAs(Role.CREWMATE);
        host.tick(25);
        List<String> imps = withRole(Role.IMPOSTOR);
        String imp = imps.get(0);
        List<String> crew = withRole(Role.CREWMATE);
        crew.remove("Dev");
        crew.add("Dev"); // Dev stays alive: another crewmate is the one killed
        String dead = crew.get(0);
        // Three living crewmates, Dev last; four crewmates in all.
        List<String> living = crew.subList(1, 4);
        spread(imp, dead, living);
        // Kills the nearby crewmate so the sabotages can be checked against a ghost.
        host.hit(imp, dead);
        // Moves the second impostor off the origin, 20 blocks along z.
        host.tp(imps.get(1), 0.5, 64, 20.5, 0, 0);

        // The sabotages are used one after another, with the 1 s cooldown allowed to run out
        // between them.
        for (Ability a : List.of(Ability.INVERT, Ability.ENGINE, Ability.FLIP, Ability.SLOW, Ability.FREEZE)) {
            String out = use(imp, a);
            String name = a.displayName().getString();
            // Every living crewmate gets the sabotage's name as a subtitle; the ghost does not.
            for (String c : living) assertHas(out, c + " [subtitle] " + name);
            assertFalse(out.contains(dead + " [subtitle]"), out);
            // The other impostor is told in chat which sabotage was used and by whom, while
            // crewmates get no chat line.
            assertHas(out, imps.get(1) + " [chat] " + name + " used by " + imp + ".");
            assertFalse(out.contains(living.get(0) + " [chat]"), out);
            host.tick(25);
        }
        // Dev is a living crewmate, so Dev's client has all five sabotage timers running.
        assertTrue(ClientGameState.invertTicks > 0 && ClientGameState.engineTicks > 0 && ClientGameState.flipTicks > 0
                && ClientGameState.slowTicks > 0 && ClientGameState.freezeTicks > 0);
        // The slowness from SLOW reaches the living but not the ghost.
        assertTrue(host.player(living.get(0)).hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(host.player(dead).hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // Frozen: a step away is undone on the next tick.
        host.tp(living.get(0), 30.5, 64, 5.5, 0, 0);
        host.tick(1);
        // The crewmate is back at its spread position, x 20.5.
        assertEquals(new Vec3(20.5, 64, 0.5), host.player(living.get(0)).position());

        List<Vec3> before = new ArrayList<>();
        for (String c : living) before.add(host.player(c).position());
        // SWAP is used right after FREEZE's cooldown has passed, and starts a new cooldown.
        use(imp, Ability.SWAP);
        // The refusal shows SWAP shares the sabotage cooldown with the others.
        assertHas(use(imp, Ability.INVERT), imp + " [actionbar] Sabotage ready in 1s.");
        // Every living crewmate moved...
        for (int i = 0; i < living.size(); i++) assertNotEquals(before.get(i), host.player(living.get(i)).position());
        List<Vec3> after = new ArrayList<>();
        for (String c : living) after.add(host.player(c).position());
        // ...yet the set of positions is the same, so SWAP only exchanged places among them.
        assertEquals(new HashSet<>(before), new HashSet<>(after));
    }

    @Test
    void swapNeedsTwoCrewmatesAndCostsNothingWhenRefused() {
        run("Dev", "/ac config sabotage_cooldown 1");
        startGame(1, "Alice");
        host.tick(15);
        String imp = withRole(Role.IMPOSTOR).get(0);
        String crew = withRole(Role.CREWMATE).get(0);
        // One crewmate is not enough to swap.
        assertHas(use(imp, Ability.SWAP), imp + " [actionbar] Not enough crewmates to swap.");
        // The sabotage right after goes through, so the refused swap started no cooldown.
        assertHas(use(imp, Ability.INVERT), crew + " [title] SABOTAGE!");
    }

    @Test
    void ghostChatReachesOnlyTheDead() {
        run("Dev", "/ac config kill_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara", "Dan");
        host.tick(25);
        String imp = withRole(Role.IMPOSTOR).get(0);
        List<String> crew = withRole(Role.CREWMATE);
        spread(imp, crew.get(0), crew.subList(1, 4));
        // First kill; the 25 ticks after it rearm the 1 s cooldown for the second.
        host.hit(imp, crew.get(0));
        host.tick(25);
        // Brings the second crewmate within reach for the next hit.
        host.tp(crew.get(1), 1.5, 64, 0.5, 0, 0);
        host.hit(imp, crew.get(1));
        // Two deaths leave the game running.
        assertEquals(GamePhase.PLAYING, GameManager.get().phase());

        String ghost = printed(() -> host.say(crew.get(0), "boo"));
        assertHas(ghost, crew.get(0) + " [chat] [Ghost] " + crew.get(0) + ": boo");
        assertHas(ghost, crew.get(1) + " [chat] [Ghost] " + crew.get(0) + ": boo");
        // Exactly two lines: the message reaches only the two ghosts, the sender included.
        assertEquals(2, ghost.split("\n").length, ghost);
        String living = printed(() -> host.say(crew.get(2), "hi"));
        // A living player's chat reaches all five players, ghosts included.
        assertEquals(5, living.lines().filter(l -> l.endsWith("[chat] <" + crew.get(2) + "> hi")).count(), living);
    }

    @Test
    void participantsTakeNoDamageAndBodiesAreInert() {
        // Before any game, Zed's hit costs Dev one health point, so damage applies outside play.
        host.join("Zed");
        host.hit("Zed", "Dev");
        assertEquals(19.0F, host.player("Dev").getHealth());
        // Zed leaves and stays an outsider for the rest of the test.
        run("Zed", "/ac leave");
        run("Dev", "/ac config kill_cooldown 1");
        startGame(2, "Alice", "Bob", "Cara");
        host.tick(25);
        String imp = withRole(Role.IMPOSTOR).get(0);
        List<String> crew = withRole(Role.CREWMATE);
        // Hits between crewmates, and from an outsider onto a player in the game, deal no damage.
        host.hit(crew.get(0), crew.get(1));
        host.hit("Zed", crew.get(2));
        for (String c : crew) assertEquals(20.0F, host.player(c).getHealth());
        // A crewmate's hit kills nobody.
        assertTrue(state(crew.get(1)).alive);
        // A player in the game cannot hurt the outsider either.
        host.hit(crew.get(0), "Zed");
        assertEquals(20.0F, host.player("Zed").getHealth());

        spread(imp, crew.get(0), crew.subList(1, 3));
        host.hit(imp, crew.get(0));
        Entity body = bodies().get(0);
        ServerPlayer zed = host.player("Zed");
        // Events posted straight on the game bus: attacking, damaging or interacting with the body
        // are all cancelled.
        assertTrue(host.gameBus.post(new AttackEntityEvent(zed, body)).isCanceled());
        assertTrue(host.gameBus.post(new LivingIncomingDamageEvent((LivingEntity) body, 1.0F)).isCanceled());
        assertTrue(host.gameBus.post(new PlayerInteractEvent.EntityInteractSpecific(zed, InteractionHand.OFF_HAND, body)).isCanceled());
        assertTrue(host.gameBus.post(new PlayerInteractEvent.EntityInteract(zed, InteractionHand.OFF_HAND, body)).isCanceled());
        // None of this ended the game.
        assertEquals(GamePhase.PLAYING, GameManager.get().phase());
    }
}
