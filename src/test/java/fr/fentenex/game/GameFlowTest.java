/*
 * Tests a game's life cycle through commands run as Dev and direct GameManager calls. It covers
 * the start with its refusals and countdown, how roles and tasks are dealt, stopping, the end by
 * vote, tasks or numbers, and leaving or rejoining mid-game. Helpers pick players by role and
 * living state, kill a crewmate by putting the impostor beside them with no cooldown, and check
 * that a player was put back into lobby state. Output is captured with printed and matched per
 * player and channel with assertHas.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import fr.fentenex.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** Jobs 11, 12, 20 and 23: starting and stopping a game, its end, and leaving and rejoining mid-game. */
class GameFlowTest extends HostTest {

    private GameManager gm() {
        return GameManager.get();
    }

    /**
     * Takes the first living crewmate in state order, never Dev; throws when none is left.
     */
    private String crewmateOtherThanDev() {
        for (PlayerState ps : gm().states()) {
            if (ps.role == Role.CREWMATE && ps.alive && !ps.name.equals("Dev")) return ps.name;
        }
        throw new AssertionError("no living crewmate but Dev");
    }

    /** The impostor kills {@code victim} with the kill key, standing next to them. */
    private String kill(String victim) {
        // Uses the first impostor, teleports him one block along x from the victim and clears his
        // kill cooldown so the ability is not refused; the printed output can carry the win
        // messages.
        String killer = withRole(Role.IMPOSTOR).get(0);
        ServerPlayer v = host.player(victim);
        host.tp(killer, v.getX() + 1, v.getY(), v.getZ(), 0, 0);
        state(killer).killCooldown = 0;
        return printed(() -> gm().useAbility(host.player(killer), Ability.KILL));
    }

    /**
     * Lobby state means the given game mode, full health of 20, no invisibility or slowness, no
     * scoreboard team, flight only in creative and the exact given position; each check names the
     * player on failure.
     */
    private void assertInLobbyState(String name, GameType mode, double x, double y, double z) {
        ServerPlayer p = host.player(name);
        assertEquals(mode, p.gameMode.getGameModeForPlayer(), name);
        assertEquals(20.0F, p.getHealth(), name);
        assertFalse(p.hasEffect(MobEffects.INVISIBILITY) || p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), name);
        assertNull(host.server.getScoreboard().getPlayersTeam(name), name);
        assertEquals(mode == GameType.CREATIVE, p.getAbilities().mayfly, name);
        assertEquals(List.of(x, y, z), List.of(p.getX(), p.getY(), p.getZ()), name);
    }

    @Test
    void startCountsDownDealsRolesAndTasksInStagesAndPlacesPlayers() {
        host.join("Alice");
        host.join("Bob");
        host.tp("Dev", 0.5, 64, 0.5, 0, 0);
        run("Dev", "/ac spawn set");
        run("Dev", "/ac config impostors 5");
        run("Dev", "/ac config tasks_per_player 5");
        run("Dev", "/ac config task_stages 6");
        run("Dev", "/ac config start_countdown 2");
        // Consoles for the first four task types at x 0, 2, 4 and 6, all at z 10.
        for (int i = 0; i < 4; i++) host.place("Dev", new BlockPos(2 * i, 64, 10), "fentenex:console_" + TaskType.values()[i].id());

        String start = run("Dev", "/ac start easy");
        assertHas(start, "Difficulty set to Easy");
        assertHas(start, "Bob [chat] Game starting with 3 players (Easy difficulty)");
        assertEquals(GameSettings.EASY, gm().settings().difficulty());
        // With a countdown of 2, the game is still starting after 39 ticks and begins on the 40th.
        String countdown = printed(() -> host.tick(39));
        assertEquals(GamePhase.STARTING, gm().phase());
        assertHas(countdown, "Alice [title] 2");
        assertHas(countdown, "Alice [title] 1");
        String begin = printed(() -> host.tick(1));
        assertEquals(GamePhase.PLAYING, gm().phase());

        // 5 impostors asked for, capped to keep one crewmate; 4 tasks (one per station) in 4 stages
        List<String> impostors = withRole(Role.IMPOSTOR);
        String crewmate = withRole(Role.CREWMATE).get(0);
        // Of 3 players, 5 impostors asked for become 2, leaving one crewmate; 5 tasks become 4
        // with only 4 stations, and 6 stages become 4, one task each.
        assertEquals(2, impostors.size());
        assertHas(begin, "The game has started! Impostors: 2.");
        assertHas(begin, "Tasks are split into 4 stages.");
        List<Integer> stages = new ArrayList<>();
        for (PlayerState.Task t : state(crewmate).tasks) stages.add(t.stage);
        assertEquals(List.of(0, 1, 2, 3), stages);
        assertEquals(4, state(crewmate).tasks.stream().map(t -> t.stationId).distinct().count());
        for (String imp : impostors) assertTrue(state(imp).tasks.isEmpty());
        assertHas(begin, crewmate + " [bossbar] Crew tasks: 0/4 0%");
        assertHas(begin, crewmate + " [subtitle] Do your tasks and find the impostors.\n" + crewmate + " [title] Crewmate");
        assertHas(begin, impostors.get(0) + " [subtitle] Fellow impostors: " + impostors.get(1)
                + "\n" + impostors.get(0) + " [title] Impostor");
        for (String name : List.of("Dev", "Alice", "Bob")) {
            ServerPlayer p = host.player(name);
            assertEquals(GameType.ADVENTURE, p.gameMode.getGameModeForPlayer());
            // Every player stands on a circle of radius 2 around the spawn at 0.5, 0.5, at height
            // 64.
            assertEquals(2.0, Math.hypot(p.getX() - 0.5, p.getZ() - 0.5), 1e-9);
            assertEquals(64.0, p.getY());
        }
    }

    @Test
    void startRefusesWithoutSetupOrPlayersOrWhileRunning() {
        host.tp("Dev", 0.5, 64, 0.5, 0, 0);
        // Each refusal is checked in the order the start checks them: spawn, stations, player
        // count, difficulty; the phase stays LOBBY until a valid start.
        assertHas(run("Dev", "/ac start"), "No game spawn is set");
        run("Dev", "/ac spawn set");
        assertHas(run("Dev", "/ac start"), "No task stations are set up");
        host.place("Dev", new BlockPos(0, 64, 10), "fentenex:console_wires");
        assertHas(run("Dev", "/ac start"), "Not enough players: 1 (minimum 2)");
        host.join("Alice");
        assertHas(run("Dev", "/ac start extreme"), "Unknown difficulty");
        assertEquals(GamePhase.LOBBY, gm().phase());
        assertHas(run("Dev", "/ac start"), "Game starting with 2 players");
        assertHas(run("Dev", "/ac start"), "A game is already running.");
    }

    @Test
    void stopReturnsEveryoneToLobbyOrSpawn() {
        assertHas(run("Dev", "/ac stop"), "No game is running.");
        startGame(4, "Alice", "Bob", "Carol");
        assertHas(run("Dev", "/ac stop"), "Alice [chat] The game has been stopped.");
        assertEquals(GamePhase.LOBBY, gm().phase());
        // With no lobby set, players go back to 0.5, 64, 0.5.
        assertInLobbyState("Alice", GameType.SURVIVAL, 0.5, 64, 0.5);

        host.tp("Dev", 20.5, 70, 20.5, 0, 0);
        run("Dev", "/ac lobby set");
        // Dev is made creative before the start, and the stop must give him creative back while
        // the others get survival.
        host.player("Dev").setGameMode(GameType.CREATIVE);
        assertHas(run("Dev", "/ac start"), "Game starting");
        String victim = crewmateOtherThanDev();
        kill(victim);
        assertTrue(gm().isGhost(host.player(victim).getUUID()));
        String saboteur = withRole(Role.IMPOSTOR).get(0);
        // A ghost, a slowness sabotage and a hurt player are set up so the stop has each of them
        // to undo.
        state(saboteur).sabotageCooldown = 0;
        gm().useAbility(host.player(saboteur), Ability.SLOW);
        host.player("Bob").setHealth(5);
        run("Dev", "/ac stop");
        for (String name : List.of("Alice", "Bob", "Carol")) assertInLobbyState(name, GameType.SURVIVAL, 20.5, 70, 20.5);
        assertInLobbyState("Dev", GameType.CREATIVE, 20.5, 70, 20.5);
    }

    @Test
    void crewWinsWhenImpostorIsVotedOutOrAllTasksAreDone() {
        run("Dev", "/ac config discussion_time 0");
        run("Dev", "/ac config tasks_per_player 2");
        run("Dev", "/ac config task_stages 1");
        startGame(3, "Alice", "Bob");
        String impostor = withRole(Role.IMPOSTOR).get(0);
        run("Dev", "/ac meeting call");
        String end = printed(() -> {
            // A second argument of false casts a vote for the given player; everyone, the impostor
            // too, votes him out.
            for (PlayerState ps : gm().states()) gm().vote(host.player(ps.name), false, host.player(impostor).getUUID());
        });
        assertHas(end, "Bob [title] CREWMATES WIN");
        assertHas(end, "Bob [chat] All impostors were ejected.");
        assertHas(end, "Bob [chat] The impostors were: " + impostor);
        // The end screen lasts 160 ticks: still ENDING after 159, LOBBY on the next.
        host.tick(159);
        assertEquals(GamePhase.ENDING, gm().phase());
        host.tick(1);
        assertEquals(GamePhase.LOBBY, gm().phase());
        assertInLobbyState(impostor, GameType.SURVIVAL, 0.5, 64, 0.5);

        assertHas(run("Dev", "/ac start"), "Game starting");
        String done = printed(() -> {
            for (String name : withRole(Role.CREWMATE)) {
                for (PlayerState.Task t : state(name).tasks) {
                    BlockPos at = data().station(t.stationId).pos();
                    // Each crewmate is put 1.5 blocks north of the station's block before
                    // completing it; with one stage all tasks are open at once.
                    host.tp(name, at.getX() + 0.5, 64, at.getZ() - 1.5, 0, 0);
                    gm().completeTask(host.player(name), t.stationId);
                }
            }
        });
        assertHas(done, "Alice [title] CREWMATES WIN");
        assertHas(done, "Alice [chat] All tasks are done.");
        assertEquals(GamePhase.ENDING, gm().phase());
    }

    @Test
    void impostorsWinByOutnumberingAfterDeath() {
        startGame(1, "Alice", "Bob");
        host.tick(1);
        assertEquals(GamePhase.PLAYING, gm().phase()); // one against one at the start is no win
        // Killing one of two crewmates leaves as many impostors as crew, which ends the game for
        // the impostors.
        String end = kill(crewmateOtherThanDev());
        assertHas(end, "Dev [title] IMPOSTORS WIN");
        assertHas(end, "Dev [chat] The impostors outnumber the crew.");
        host.tick(160);
        assertEquals(GamePhase.LOBBY, gm().phase());
    }

    @Test
    void quittingCountsAsDeathAndRejoiningGhostStaysGhostUntilGameEnds() {
        run("Dev", "/ac config discussion_time 0");
        startGame(2, "Alice", "Bob", "Carol", "Dan");
        // Dan quits during the countdown: he is prepared and placed at the spawn when he logs in during play.
        run("Dev", "/ac stop");
        run("Dev", "/ac config start_countdown 1");
        run("Dev", "/ac start");
        // Dan quits in the one-second countdown; 20 ticks later play has started, and on joining
        // he is still set up and placed around the spawn.
        host.quit("Dan");
        host.tick(20);
        ServerPlayer dan = host.join("Dan");
        assertEquals(GameType.ADVENTURE, dan.gameMode.getGameModeForPlayer());
        assertEquals(2.0, Math.hypot(dan.getX() - 0.5, dan.getZ() - 0.5), 1e-6);

        String gone = crewmateOtherThanDev();
        ServerPlayer ghost = host.player(gone);
        // A living crewmate who quits counts as out, but the game goes on.
        assertHas(printed(() -> host.quit(gone)), "Dev [chat] " + gone + " left the game and is out.");
        assertEquals(GamePhase.PLAYING, gm().phase());
        assertHas(printed(() -> host.join(gone)), gone + " [bossbar] Crew tasks");
        // On rejoining he stays a ghost: invisible, able to fly and on the ghost team.
        assertTrue(gm().isGhost(ghost.getUUID()));
        assertTrue(ghost.hasEffect(MobEffects.INVISIBILITY) && ghost.getAbilities().mayfly);
        assertEquals(GameManager.TEAM_GHOST, host.server.getScoreboard().getPlayersTeam(gone).getName());
        host.quit(gone);

        // the last voter leaves: the vote closes at once
        run("Dev", "/ac meeting call");
        String last = crewmateOtherThanDev();
        for (PlayerState ps : gm().states()) {
            // Every living player but one votes skip (true with no target), so the vote stays open
            // until that player quits.
            if (ps.alive && !ps.name.equals(last)) gm().vote(host.player(ps.name), true, null);
        }
        assertEquals(GamePhase.VOTING, gm().phase());
        assertHas(printed(() -> host.quit(last)), "No one was ejected (skipped).");
        assertEquals(GamePhase.PLAYING, gm().phase());

        // one against one after a crewmate leaves: the impostors win
        assertHas(printed(() -> host.quit(crewmateOtherThanDev())), "IMPOSTORS WIN");
        host.tick(160);
        assertEquals(GamePhase.LOBBY, gm().phase());
        host.join(gone);
        assertNull(host.server.getScoreboard().getPlayersTeam(gone));
        assertFalse(ghost.hasEffect(MobEffects.INVISIBILITY));
        assertEquals(GameType.SURVIVAL, ghost.gameMode.getGameModeForPlayer());
    }
}
