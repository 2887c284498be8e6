/*
 * Tests station tasks: opening them, completing them, the stage unlock and the failure incidents.
 * use teleports a player next to a station and right-clicks it. finish then ends the mini-game, by
 * reflection through Dev's open TaskScreen, by a payload when no screen is open, or through
 * GameManager for other players. The tests check the action bar progress, the crew boss bar, the
 * stage titles, each refusal message, and the incident each task type raises once failures reach
 * the threshold.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import fr.fentenex.HostTest;
import fr.fentenex.client.ClientGameState;
import fr.fentenex.client.screen.TaskScreen;
import fr.fentenex.network.payload.C2STaskComplete;
import fr.fentenex.network.payload.C2STaskFail;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: doing a task at its station, and failing one. */
class TaskTest extends HostTest {

    /** The player's task of that stage (the first one found). */
    private PlayerState.Task task(String name, int stage) {
        // Throws if the player has no task of that stage.
        return state(name).tasks.stream().filter(t -> t.stage == stage).findFirst().orElseThrow();
    }

    /** Right-clicks the station from next to it; returns what that printed. */
    private String use(String name, int stationId) {
        TaskStation st = data().station(stationId);
        // Centred on the station's x and one and a half blocks before it on z, at height 64.
        host.tp(name, st.pos().getX() + 0.5, 64, st.pos().getZ() - 1.5, 0, 0);
        return printed(() -> host.use(name, st.pos()));
    }

    /**
     * Ends the mini-game opened at the station: on Dev's client through the open screen's own
     * {@code complete()} / {@code fail()}, which send C2STaskComplete / C2STaskFail (with no screen
     * open, Dev's client sends the payload itself); for another player through the call the
     * server's payload handler makes. Returns what that printed.
     */
    private String finish(String name, int stationId, boolean success) {
        return printed(() -> {
            ServerPlayer p = host.player(name);
            if (!name.equals("Dev")) {
                // Other players have no client screen, so the handlers' own calls are used.
                if (success) GameManager.get().completeTask(p, stationId);
                else GameManager.get().onTaskFail(p, stationId);
            } else if (!(host.mc.screen instanceof TaskScreen screen)) {
                // No screen is open, so Dev's client sends the payload itself.
                PacketDistributor.sendToServer(success ? new C2STaskComplete(stationId) : new C2STaskFail(stationId));
            } else try {
                // complete and fail are not accessible from here, so they are reached by
                // reflection.
                Method m = TaskScreen.class.getDeclaredMethod(success ? "complete" : "fail");
                m.setAccessible(true);
                m.invoke(screen);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Delivers the packets and messages so printed captures them.
            host.flush();
        });
    }

    @Test
    void doingTaskMarksItDoneAndUnlocksNextStageWhenWholeCrewIsDone() {
        // Two tasks per crewmate over two stages.
        run("Dev", "/ac config tasks_per_player 2");
        run("Dev", "/ac config task_stages 2");
        startGame(2, "Alice", "Bob");
        devAs(Role.CREWMATE);
        List<String> crew = withRole(Role.CREWMATE);
        crew.remove("Dev");
        String a = "Dev", b = crew.get(0), impostor = withRole(Role.IMPOSTOR).get(0);

        PlayerState.Task first = task(a, 0);
        use(a, first.stationId);
        List<String> screen = host.screen();
        // The screen's title is the station type's display name.
        assertEquals(data().station(first.stationId).type().displayName().getString(), host.mc.screen.getTitle().getString());
        // The first stage plays at the Normal difficulty.
        assertTrue(screen.stream().anyMatch(l -> l.startsWith("text ") && l.endsWith(" Normal")), () -> String.join("\n", screen));
        String out = finish(a, first.stationId, true);
        assertTrue(first.done);
        assertHas(out, a + " [actionbar] Task done! 1/2");
        // Two crewmates with two tasks each make 4 crew tasks; one done is 25%.
        assertHas(out, "[bossbar] Crew tasks: 1/4 25%");
        // One of the two crewmates has finished the stage.
        assertHas(out, a + " [chat] Stage done. Waiting for the crew: 1/2.");
        host.tick(30);
        // The task screen closes on its own within 30 ticks.
        assertNull(host.mc.screen);

        use(b, task(b, 0).stationId);
        out = finish(b, task(b, 0).stationId, true);
        assertHas(out, "[bossbar] Crew tasks: 2/4 50%");
        // The second crewmate finishing the stage unlocks stage 2: titles for the crew, chat for
        // the impostor.
        assertHas(out, a + " [title] Stage 2/2 unlocked!");
        assertHas(out, b + " [title] Stage 2/2 unlocked!");
        assertHas(out, impostor + " [chat] Stage 2/2 unlocked!");
        // The stage ramp plays the later stage one notch harder: normal becomes hard.
        assertEquals(2, ClientGameState.difficulty);
        // The stage-2 task no longer reports as locked.
        assertFalse(use(a, task(a, 1).stationId).contains("unlocks at stage"));
        assertTrue(host.screen().stream().anyMatch(l -> l.startsWith("text ") && l.endsWith(" Hard")));
    }

    @Test
    void doingTaskIsRefusedOutsideOnesOwnOpenTasksAndOutsidePlay() {
        host.join("Carol");
        // Carol joins and leaves, so she is a player outside the game.
        run("Carol", "/ac leave");
        run("Dev", "/ac config tasks_per_player 2");
        run("Dev", "/ac config task_stages 2");
        host.place("Dev", new BlockPos(0, 64, 10), "fentenex:console_wires");
        // Station 1 exists but no game is running.
        assertHas(use("Carol", 1), "Carol [actionbar] No game is running.");
        startGame(3, "Alice");
        String crew = withRole(Role.CREWMATE).get(0);
        assertHas(use("Carol", 1), "Carol [actionbar] You are not in this game.");
        String impostor = withRole(Role.IMPOSTOR).get(0);
        assertHas(use(impostor, 1), impostor + " [actionbar] Impostors have no real tasks.");

        PlayerState.Task first = task(crew, 0), later = task(crew, 1);
        // The three ids sum to 6, so with the crewmate's stations 1 and 3 the other is 2.
        int other = 6 - first.stationId - later.stationId; // stations #1, #2, #3
        assertHas(use(crew, other), crew + " [actionbar] This task is not yours.");
        assertHas(use(crew, later.stationId), crew + " [actionbar] This task unlocks at stage 2.");
        // Finishing a locked task prints nothing and changes nothing.
        assertTrue(finish(crew, later.stationId, true).isEmpty());
        assertFalse(later.done);

        use(crew, first.stationId);
        // The task is finished 30 blocks away, out of the station's reach.
        host.tp(crew, 30.5, 64, 30.5, 0, 0);
        finish(crew, first.stationId, true);
        assertFalse(first.done, "finished more than 8 blocks from the station");
        // Reopened and finished next to the station, the task counts.
        use(crew, first.stationId);
        finish(crew, first.stationId, true);
        assertTrue(first.done);
        assertHas(use(crew, first.stationId), crew + " [actionbar] You already did this task.");

        use(crew, later.stationId);
        // A meeting blocks both opening the station and finishing the open task.
        run("Dev", "/ac meeting call");
        assertHas(use(crew, later.stationId), crew + " [actionbar] A meeting is in progress.");
        finish(crew, later.stationId, true);
        assertFalse(later.done, "finished during the meeting");
    }

    @Test
    void failingTaskPenalisesAndRaisesIncidentOnEveryThresholdthFailure() {
        // Thirteen tasks in one stage give the crewmate every station, one per task type.
        run("Dev", "/ac config tasks_per_player 13");
        run("Dev", "/ac config task_stages 1");
        run("Dev", "/ac config fail_threshold 2");
        startGame(13, "Alice");
        devAs(Role.CREWMATE);
        String crew = withRole(Role.CREWMATE).get(0), impostor = withRole(Role.IMPOSTOR).get(0);
        ServerPlayer p = host.player(crew);
        // Station ids follow TaskType order from 1.
        int download = TaskType.DOWNLOAD.ordinal() + 1;
        use(crew, download);
        // Download is done first so that Simon's incident has a task to take away.
        finish(crew, download, true);

        Map<TaskType, String> incidents = Map.ofEntries(Map.entry(TaskType.WIRES, "blackout"),
                Map.entry(TaskType.SIMON, "Memory failure"), Map.entry(TaskType.CODE, "alarm went off"),
                Map.entry(TaskType.CALIBRATE, "everyone loses a task"), Map.entry(TaskType.SORT, "contaminated"),
                Map.entry(TaskType.ASTEROIDS, "asteroid hit"), Map.entry(TaskType.SWIPE, "alarm went off"),
                Map.entry(TaskType.FUEL, "fuel leak"), Map.entry(TaskType.MANIFOLDS, "Overpressure"),
                Map.entry(TaskType.SWITCHES, "Memory failure"), Map.entry(TaskType.PATH, "collision"));
        for (TaskType type : TaskType.values()) {
            // Types with no incident entry are not failed here.
            if (!incidents.containsKey(type)) continue;
            int id = type.ordinal() + 1;
            use(crew, id);
            // Asteroids strike on every fifth failure whatever the threshold.
            int every = type == TaskType.ASTEROIDS ? 5 : 2;
            // The failures before the threshold raise no incident.
            for (int n = 1; n < every; n++) assertFalse(finish(crew, id, false).contains("[Incident]"), type.id());
            if (type == TaskType.WIRES) assertFalse(host.player(impostor).hasEffect(MobEffects.DARKNESS));
            String out = finish(crew, id, false);
            assertHas(out, impostor + " [chat] [Incident] ");
            // The failing crewmate is blamed with a title, and the impostor is told of the
            // incident in chat.
            assertHas(out, crew + " [title] YOUR FAULT!");
            assertHas(out, incidents.get(type));
            switch (type) {
                case WIRES -> assertTrue(host.player(impostor).hasEffect(MobEffects.DARKNESS));
                case SIMON -> assertHas(out, crew + " [chat] Task lost: Download Data");
                case CODE -> {
                    assertHas(out, crew + " [chat] This console is locked for a while.");
                    assertNull(host.mc.screen);
                    // The code console stays locked after its incident.
                    assertHas(use(crew, id), crew + " [actionbar] This console is locked for 10s.");
                }
                // The manifolds incident throws the crewmate upward at 1.3.
                case MANIFOLDS -> assertEquals(1.3, p.getDeltaMovement().y);
                default -> { }
            }
        }
        // Poison and slowness from the incidents above are still on the crewmate.
        assertTrue(p.hasEffect(MobEffects.POISON) && p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        int scan = TaskType.SCAN.ordinal() + 1;
        use(crew, scan);
        // Glowing shows while the scan runs, and stops when the scan is aborted.
        assertTrue(p.hasEffect(MobEffects.GLOWING));
        assertHas(finish(crew, scan, false), crew + " [actionbar] Scan aborted.");
        assertFalse(p.hasEffect(MobEffects.GLOWING));

        // With fail_penalties 0, even two failures, the threshold, print nothing.
        run("Dev", "/ac config fail_penalties 0");
        int wires = TaskType.WIRES.ordinal() + 1;
        use(crew, wires);
        assertTrue(finish(crew, wires, false).isEmpty());
        assertTrue(finish(crew, wires, false).isEmpty());
    }
}
