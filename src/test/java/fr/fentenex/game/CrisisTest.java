/*
 * Tests the impostors' crises end to end. Each test places crisis consoles with setUp, starts a
 * game, ticks past the crisis cooldown and triggers a crisis with the impostor's ability. Dev then
 * plays the crisis screen through clicks, keys and typed text, and the printed titles and
 * actionbar messages are checked. Alice's part is played by calling GameManager.onCrisisAction
 * directly with a station id read from the world data, so both stations of a two-station crisis
 * can be worked at once.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.fentenex.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 17: the impostors' crises, fixed at their consoles through the local player's crisis screens. */
class CrisisTest extends HostTest {

    /**
     * setUp fills these in order, so the first type given lands at EAST, the second at WEST and
     * the third at NORTH.
     */
    private static final BlockPos EAST = new BlockPos(3, 64, 0);
    private static final BlockPos WEST = new BlockPos(-3, 64, 0);
    private static final BlockPos NORTH = new BlockPos(0, 64, -3);

    /** Crisis consoles of the given types at EAST, WEST and NORTH, then a game of Dev and Alice. */
    private void setUp(String... types) {
        // Only three positions exist, so setUp takes at most three types.
        BlockPos[] at = {EAST, WEST, NORTH};
        for (int i = 0; i < types.length; i++) host.place("Dev", at[i], "fentenex:crisis_" + types[i]);
        // With this cooldown, the tests tick 100 before the first crisis; the refusal test shows
        // 5s still left right after startGame and the full 10s after a fix.
        run("Dev", "/ac config crisis_cooldown 10");
        startGame(2, "Alice");
    }

    /**
     * Joins the drawn lines with newlines so assertHas and the regexes below can search the whole
     * screen at once.
     */
    private String screen() {
        return String.join("\n", host.screen());
    }

    /**
     * The crisis station's id at a position, in the form onCrisisAction takes.
     */
    private int stationId(BlockPos pos) {
        return data().crisisStationAt(Level.OVERWORLD, pos).id();
    }

    @Test
    void reactorHeldAtEveryStationAtOnceIsFixedForAll() {
        setUp("reactor", "reactor");
        host.tick(100);
        assertHas(use(impostor(), Ability.REACTOR), "Dev [title] REACTOR MELTDOWN");
        host.use("Dev", EAST);
        assertHas(screen(), "ReactorScreen");
        host.click(320, 200); // the Hold button
        assertHas(screen(), "Stations held: 1/2");
        // Letting go drops the count again, so a station counts only while its button stays
        // pressed.
        host.release(320, 200);
        assertHas(screen(), "Stations held: 0/2");
        // Dev presses again so his station is held when Alice's action arrives.
        host.click(320, 200);
        // Alice holds the other station through the call her screen's payload makes.
        String fixed = printed(() -> GameManager.get().onCrisisAction(host.player("Alice"), stationId(WEST), 0, 0));
        assertHas(fixed, "Dev [title] The reactor has been stabilized!");
        assertHas(fixed, "Alice [title] The reactor has been stabilized!");
        host.flush();
        assertEquals(List.of("no screen"), host.screen());
    }

    @Test
    void lightsOutUntilEverySwitchIsOn() {
        setUp("lights");
        host.tick(100);
        assertHas(use(impostor(), Ability.LIGHTS), "Dev [title] LIGHTS OUT");
        // The living crew is in the dark; the impostor keeps his vision.
        ServerPlayer crew = host.player(withRole(Role.CREWMATE).get(0));
        assertTrue(crew.hasEffect(MobEffects.DARKNESS));
        assertFalse(host.player(impostor()).hasEffect(MobEffects.DARKNESS));
        host.use("Dev", EAST);
        assertHas(screen(), "LightsScreen");
        // Each lever still down is drawn in red; clicking it flips that switch.
        Pattern off = Pattern.compile("fill (\\d+) (\\d+) \\d+ \\d+ #FFEF5350");
        String out = "";
        // The screen is matched afresh after each click because a flipped lever is no longer red;
        // the loop ends once none is left, and out keeps only the last click's output, which
        // carries the fix.
        for (Matcher m = off.matcher(screen()); m.find(); m = off.matcher(screen())) {
            int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
            out = printed(() -> host.click(x + 5, y + 5));
        }
        assertHas(out, "Dev [title] The lights are back on!");
        assertHas(out, "Alice [title] The lights are back on!");
        assertFalse(crew.hasEffect(MobEffects.DARKNESS));
        assertEquals(List.of("no screen"), host.screen());
    }

    @Test
    void stoppingTheGameEndsTheCrisisOnTheClient() {
        setUp("lights");
        host.tick(100);
        use(impostor(), Ability.LIGHTS);
        host.use("Dev", EAST);
        assertHas(screen(), "LightsScreen");
        run("Dev", "/ac stop");
        host.tick(5);
        assertEquals(List.of("no screen"), host.screen());
        // The client's fog is reset along with its screen.
        assertHas(String.join("\n", host.view()), "fog none");
    }

    @Test
    void oxygenCodeTypedAtEachStation() {
        setUp("oxygen", "oxygen");
        host.tick(100);
        assertHas(use(impostor(), Ability.OXYGEN), "Dev [title] OXYGEN DEPLETED");
        String out = "";
        for (BlockPos pos : List.of(EAST, WEST)) {
            host.use("Dev", pos);
            // Each console draws its own five-digit code; the trailing newline keeps the match to
            // a text line that is exactly that number.
            Matcher code = Pattern.compile("text \\d+ \\d+ (\\d{5})\n").matcher(screen());
            code.find();
            out = printed(() -> {
                host.type(code.group(1));
                host.press("ENTER");
            });
            // After the first console only it is done; ESCAPE closes its screen before Dev uses
            // the second one, whose output holds the restore message.
            if (pos == EAST) {
                assertHas(out, "Dev [actionbar] This console is done.");
                assertHas(screen(), "This console is done");
                host.press("ESCAPE");
            }
        }
        assertHas(out, "Dev [title] Oxygen has been restored!");
        assertHas(out, "Alice [title] Oxygen has been restored!");
    }

    @Test
    void timedCrisisRunningOutMakesImpostorsWin() {
        setUp("reactor", "reactor");
        run("Dev", "/ac config crisis_time 15");
        host.tick(100);
        use(impostor(), Ability.REACTOR);
        // 300 ticks run well past the 15 configured for the crisis without anyone fixing it.
        String out = printed(() -> host.tick(300));
        assertHas(out, "Dev [title] IMPOSTORS WIN");
        assertHas(out, "The reactor melted down.");
        assertEquals(GamePhase.ENDING, GameManager.get().phase());
    }

    @Test
    void crisisRefusedOnCooldownWithoutStationsOrWhileOneRuns() {
        // Reactor at EAST and WEST, oxygen at NORTH, no lights station.
        setUp("reactor", "reactor", "oxygen");
        String impostor = withRole(Role.IMPOSTOR).get(0);
        // Right after startGame the crisis cooldown has not yet run out.
        assertHas(use(impostor(), Ability.REACTOR), impostor + " [actionbar] Crisis ready in 5s.");
        host.tick(100);
        assertHas(use(impostor(), Ability.LIGHTS), impostor + " [actionbar] No stations are set up for Lights.");
        // A crisis console does nothing while no crisis runs.
        assertHas(printed(() -> host.use("Dev", EAST)), "Dev [actionbar] Nothing to fix here.");
        use(impostor(), Ability.REACTOR);
        assertHas(use(impostor(), Ability.OXYGEN), impostor + " [actionbar] A crisis is already active.");
        // The oxygen console is not part of the running reactor crisis, so it also refuses, and
        // neither use opens a screen.
        assertHas(printed(() -> host.use("Dev", NORTH)), "Dev [actionbar] Nothing to fix here.");
        assertEquals(List.of("no screen"), host.screen());
        // Fixed by both holding, the next crisis waits for the impostor's cooldown.
        GameManager.get().onCrisisAction(host.player("Dev"), stationId(EAST), 0, 0);
        GameManager.get().onCrisisAction(host.player("Alice"), stationId(WEST), 0, 0);
        assertHas(use(impostor(), Ability.OXYGEN), impostor + " [actionbar] Crisis ready in 10s.");
    }
}
