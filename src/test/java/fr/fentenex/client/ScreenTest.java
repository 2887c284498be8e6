package fr.fentenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import fr.fentenex.HostTest;
import fr.fentenex.game.GameManager;
import fr.fentenex.game.PlayerState;
import fr.fentenex.game.Role;
import fr.fentenex.game.TaskType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 13 and 14 on the client: a task mini-game the server opens at a station, played through its own input. */
class ScreenTest extends HostTest {

    private PlayerState dev;
    private int station;

    /** A rectangle the open screen draws, with its colour. */
    private record Box(int x1, int y1, int x2, int y2, String color) {
        int w() {
            return x2 - x1;
        }

        int h() {
            return y2 - y1;
        }

        boolean is(String c) {
            return color.equals(c);
        }
    }

    /** The rectangles of one kind ("fill" or "outline") the open screen draws, in drawing order. */
    private List<Box> boxes(String kind) {
        List<Box> boxes = new ArrayList<>();
        for (String line : host.screen()) {
            String[] a = line.split(" ");
            if (a[0].equals(kind)) {
                // Each drawn line reads "kind x1 y1 x2 y2 colour", so a space split gives the
                // colour at index 5; the first four numbers must parse as ints.
                boxes.add(new Box(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), a[5]));
            }
        }
        return boxes;
    }

    /** The rectangles of one colour the open screen draws, as x1 y1 x2 y2. */
    private List<int[]> fills(String color) {
        List<int[]> boxes = new ArrayList<>();
        for (Box b : boxes("fill")) if (b.is(color)) boxes.add(new int[]{b.x1, b.y1, b.x2, b.y2});
        return boxes;
    }

    private static Box first(List<Box> boxes, Predicate<Box> which) {
        return boxes.stream().filter(which).findFirst().orElseThrow();
    }

    private Box fill(String color) {
        return first(boxes("fill"), b -> b.is(color));
    }

    private void click(Box b) {
        // Clicks the centre; dividing by 2.0 keeps the half pixel when a side is odd, e.g. 10 and
        // 21 give 15.5.
        host.click((b.x1 + b.x2) / 2.0, (b.y1 + b.y2) / 2.0);
    }

    /** The texts the open screen draws. */
    private List<String> texts() {
        // The limit of 4 keeps spaces inside the text itself, so a caption like "Hold to fill"
        // comes back whole.
        return host.screen().stream().filter(l -> l.startsWith("text ")).map(l -> l.split(" ", 4)[3]).toList();
    }

    /** Where the open screen draws a text (a button's caption, a number): just inside its first letter. */
    private double[] at(String text) {
        for (String line : host.screen()) {
            String[] a = line.split(" ", 4);
            // The drawn position is the text's top-left corner; 2 right and 4 down lands on its
            // first letter.
            if (a[0].equals("text") && a[3].equals(text)) return new double[]{Integer.parseInt(a[1]) + 2, Integer.parseInt(a[2]) + 4};
        }
        // fail always throws; its generic return type is only what lets it stand as a return
        // value.
        return fail("\"" + text + "\" is not on " + host.screen());
    }

    private void clickText(String text) {
        double[] p = at(text);
        host.click(p[0], p[1]);
    }

    @Test
    void pathMiniGameReportsALetGoThenGuidesTheProbeToTheEndAndTheTaskIsDone() {
        run("Dev", "/ac config tasks_per_player 13");
        run("Dev", "/ac config task_stages 1");
        startGame(13, "Alice");
        devAs(Role.CREWMATE);
        BlockPos console = new BlockPos(24, 64, 10); // the 13th console: path
        int id = data().stationAt(Level.OVERWORLD, console).id();
        PlayerState dev = GameManager.get().state(host.local.getUUID());
        host.tp("Dev", 24.5, 64, 8.5, 0, 0);
        host.use("Dev", console);
        assertEquals("PathTaskScreen", host.screen().get(0));

        // Letting go right after the green start is a failed attempt, reported to the server.
        int[] start = fills("#FF66BB6A").get(0);
        int sx = (start[0] + start[2]) / 2, sy = (start[1] + start[3]) / 2;
        // A 2 px drag and release counts as exactly one failure, which the next line checks.
        host.drag(sx, sy, sx + 2, sy);
        assertEquals(1, dev.failCounts.get(id));

        // The corridor's inner rectangles come in path order: rightward runs, then climbs or drops.
        List<int[]> corridor = fills("#FF263849");
        // Half the height of the first corridor rectangle is the margin kept from every wall, e.g.
        // y1 100 and y2 120 give 10.
        int m = (corridor.get(0)[3] - corridor.get(0)[1]) / 2;
        // The path holds x,y pairs: the start, then one point per corridor rectangle, so 2n + 2
        // numbers.
        double[] path = new double[2 * corridor.size() + 2];
        path[0] = sx;
        path[1] = sy;
        for (int i = 0; i < corridor.size(); i++) {
            int[] f = corridor.get(i);
            double y = path[2 * i + 1];
            // Even rectangles are rightward runs: go to m before the right end at the same height.
            // Odd ones are climbs or drops: go to the centre x and over to the far end.
            path[2 * i + 2] = i % 2 == 0 ? f[2] - m : (f[0] + f[2]) / 2;
            // For an odd rectangle spanning y 100 to 160 with m 10, arriving at 110 goes down to
            // 150 and arriving at 150 goes up to 110.
            path[2 * i + 3] = i % 2 == 0 ? y : y == f[1] + m ? f[3] - m : f[1] + m;
        }
        String out = printed(() -> host.drag(path));
        assertHas(out, "Dev [actionbar] Task done! 1/13");
        assertTrue(dev.task(id).done);
        // The finished screen stays up for a while; 30 ticks is enough for it to close.
        host.tick(30);
        assertEquals(List.of("no screen"), host.screen());
    }

    @Test
    void everyOtherMiniGameCountsAMistakeThenIsPlayedToDone() {
        run("Dev", "/ac config tasks_per_player 13");
        run("Dev", "/ac config task_stages 1");
        startGame(13, "Alice");
        devAs(Role.CREWMATE);
        dev = GameManager.get().state(host.local.getUUID());

        play(TaskType.WIRES, () -> wires(false), () -> wires(true));
        play(TaskType.SIMON, () -> simon(false), () -> untilDone(5, () -> simon(true)));
        play(TaskType.CODE, () -> {
            // Adding one modulo 10 keeps a single digit (9 becomes 0), so the wrong code keeps its
            // length.
            host.type((code().charAt(0) - '0' + 1) % 10 + code().substring(1)); // the first digit off by one
            host.press("ENTER");
        }, () -> {
            for (char c : code().toCharArray()) clickText(String.valueOf(c));
            clickText("OK");
        });
        // Download has no mistake to make, so play skips its failure check.
        play(TaskType.DOWNLOAD, null, () -> {
            clickText("Hold to download");
            untilDone(200, () -> host.tick(1));
        });
        play(TaskType.CALIBRATE, () -> calibrate(false), () -> untilDone(5, () -> calibrate(true)));
        play(TaskType.SORT, () -> sort(false), () -> untilDone(10, () -> sort(true)));
        play(TaskType.ASTEROIDS, () -> {
            assertTrue(fills("#FF90A4AE").isEmpty()); // no rock has drifted in yet
            click(fill("#FF05070F"));
        }, () -> untilDone(1000, this::shootARock));
        play(TaskType.SWIPE, () -> swipe(0), () -> swipe(900));
        play(TaskType.FUEL, () -> fuel(false), () -> untilDone(5, () -> fuel(true)));
        // Pressing 2 first breaks the order; the win then presses 1, 2, 3 and so on until the
        // server has the task done.
        play(TaskType.MANIFOLDS, () -> clickText("2"), () -> {
            for (int n = 1; !done(); n++) clickText(String.valueOf(n));
        });
        play(TaskType.SWITCHES, () -> switches(false), () -> switches(true));
        // Closing the scan midway is the failure, so the win has to open the screen again.
        play(TaskType.SCAN, () -> host.press("ESCAPE"), () -> {
            open(TaskType.SCAN);
            untilDone(400, () -> host.tick(1));
        });
    }

    private boolean done() {
        return dev.task(station).done;
    }

    /** Repeats a step of play until the server has the task done, at most some times. */
    private void untilDone(int times, Runnable step) {
        // Stops as soon as the task is done. It may also stop with the task still open, which
        // play's final check then reports.
        for (int i = 0; i < times && !done(); i++) step.run();
    }

    /** Dev walks up to the console of the type and uses it: its mini-game opens. */
    private void open(TaskType type) {
        // Each type's console sits at x = 2 × ordinal, z 10, so the fourth type is at x 6; Dev
        // stands at z 8.5 facing +z toward it.
        BlockPos console = new BlockPos(2 * type.ordinal(), 64, 10);
        station = data().stationAt(Level.OVERWORLD, console).id();
        host.tp("Dev", console.getX() + 0.5, 64, 8.5, 0, 0);
        host.use("Dev", console);
        // The screen name is the enum's first letter plus the rest of the id, e.g. WIRES with id
        // "wires" gives "WiresTaskScreen".
        assertEquals(type.name().charAt(0) + type.id().substring(1) + "TaskScreen", host.screen().get(0));
    }

    /** Opens the type's mini-game, makes the mistake (if it has one) and plays it to done, each seen on the server. */
    private void play(TaskType type, Runnable mistake, Runnable win) {
        open(type);
        if (mistake != null) {
            mistake.run();
            // Each type has its own station, so its failure count starts from zero.
            assertEquals(1, dev.failCounts.get(station), type + ": the mistake counts as a failure");
        }
        win.run();
        assertTrue(done(), type + " is done");
    }

    /** Wires: each colour is a 10 px plug on the left and one on the right; the mistake joins the first to another colour's. */
    private void wires(boolean right) {
        // Sorting by x before grouping makes each colour's list [left plug, right plug]. The order
        // of the colours themselves does not matter.
        List<List<Box>> plugs = new ArrayList<>(boxes("fill").stream().filter(b -> b.w() == 10 && b.h() == 10)
                .sorted(Comparator.comparingInt(Box::x1)).collect(Collectors.groupingBy(Box::color)).values());
        if (!right) {
            click(plugs.get(0).get(0));
            // Joins the left plug of one colour to the right plug of another; this needs at least
            // two colours.
            click(plugs.get(1).get(1));
            return;
        }
        for (List<Box> pair : plugs) {
            click(pair.get(0));
            click(pair.get(1));
        }
    }

    /** Code: the number to enter is the first all-digit text, above the input and the keypad. */
    private String code() {
        return texts().stream().filter(t -> t.matches("\\d+")).findFirst().orElseThrow();
    }

    /** Simon: notes the cells as they light up (a white outline), then presses them back, or another cell first. */
    private void simon(boolean right) {
        host.tick(10); // the pause before the round: the last pressed cell goes dark
        List<Box> shown = new ArrayList<>();
        Box lit = null;
        // A cell is noted only on the tick it lights up, so one long flash counts once and the
        // same cell flashed twice counts twice.
        for (int t = 0; t < 200 && !texts().contains("Repeat the sequence"); t++) {
            host.tick(1);
            Box now = boxes("outline").stream().filter(b -> b.is("#FFFFFFFF")).findFirst().orElse(null);
            if (now != null && lit == null) shown.add(now);
            lit = now;
        }
        if (right) {
            shown.forEach(this::click);
        } else {
            Box first = shown.get(0);
            // Presses a dark cell at any position other than the first one shown.
            click(first(boxes("fill"), b -> b.is("#FF111111") && !(b.x1 == first.x1 && b.y1 == first.y1)));
        }
    }

    /** Calibrate: presses SPACE once the yellow needle is well inside the green zone, or far from it. */
    private void calibrate(boolean inZone) {
        host.tick(10); // a hit shows the zone pale for a moment
        // The loop does not tick the host. It polls the drawing for up to 10 s of wall time and
        // returns without pressing if the needle never qualifies.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            List<Box> drawn = boxes("fill");
            Box zone = first(drawn, b -> b.is("#FF66BB6A"));
            Box needle = first(drawn, b -> b.is("#FFFFEB3B"));
            // An 8 px margin inside the zone and a 30 px gap outside it keep both choices away
            // from the zone's edges.
            boolean in = needle.x1 >= zone.x1 + 8 && needle.x2 <= zone.x2 - 8;
            boolean far = needle.x2 < zone.x1 - 30 || needle.x1 > zone.x2 + 30;
            if (inZone ? in : far) {
                host.press("SPACE");
                return;
            }
        }
    }

    /** Sort: drops the first sample (a 14 px square) in the bin (a 50 x 34 one) of its colour, or of another. */
    private void sort(boolean right) {
        List<Box> drawn = boxes("fill");
        Box sample = first(drawn, b -> b.w() == 14 && b.h() == 14);
        click(sample);
        // Comparing the colour match with right picks a matching bin to win and a mismatching bin
        // for the mistake.
        click(first(drawn, b -> b.w() == 50 && b.h() == 34 && b.is(sample.color) == right));
    }

    /** Asteroids: after a tick, shoots a rock whose light core has drifted into the star field. */
    private void shootARock() {
        host.tick(1);
        Box field = fill("#FF05070F");
        for (Box core : boxes("fill")) {
            int x = (core.x1 + core.x2) / 2, y = (core.y1 + core.y2) / 2;
            // Only a rock whose core centre is strictly inside the field is shot.
            if (core.is("#FF90A4AE") && x > field.x1 && x < field.x2 && y > field.y1 && y < field.y2) {
                click(core);
                return;
            }
        }
    }

    /**
     * Swipe: grabs the card, holds it still for a while (the reader times the swipe by the clock),
     * then drags it along the slot past the end; the drag's own press lands beside the card.
     */
    private void swipe(int holdMs) {
        Box card = fill("#FFECEFF1");
        Box slot = fill("#FF111111");
        int y = (card.y1 + card.y2) / 2;
        // The card is grabbed 10 px in from its left edge.
        host.click(card.x1 + 10, y);
        try {
            Thread.sleep(holdMs);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The drag starts 1 px right of the card so its own press misses it, and ends one card
        // width past the slot's end.
        host.drag(card.x2 + 1, y, slot.x2 + card.w(), y);
    }

    /** Fuel: holds the pump and lets go once the fuel's surface is inside the green band, or at half the tank. */
    private void fuel(boolean inBand) {
        double[] pump = at("Hold to fill");
        Box tank = fill("#FF0D1B2A");
        Box band = fill("#5566BB6A");
        host.click(pump[0], pump[1]);
        // At most 60 ticks; the pump is released even if the surface never reaches the target.
        for (int t = 0; t < 60; t++) {
            host.tick(1);
            int surface = fill("#FFFFE082").y1;
            // Screen y grows downward, so a surface below the tank's middle y is above half full.
            if (inBand ? surface > band.y1 && surface < band.y2 : surface < (tank.y1 + tank.y2) / 2) break;
        }
        host.release(pump[0], pump[1]);
    }

    /** Switches: reads the lamps while the pattern shows (green on), waits, sets the switches to it (or to its opposite) and confirms. */
    private void switches(boolean right) {
        // The lamps are read from this drawing, taken before waiting for the prompt.
        List<Box> drawn = boxes("fill");
        List<Box> lamps = drawn.stream().filter(b -> b.w() == 16 && b.h() == 12).toList();
        List<Box> levers = drawn.stream().filter(b -> b.w() == 22 && b.h() == 40).toList();
        for (int t = 0; t < 100 && !texts().contains("Reproduce the pattern"); t++) host.tick(1);
        for (int i = 0; i < lamps.size(); i++) {
            // Lamps and levers are matched by index in drawing order. The mistake flips exactly
            // the levers whose lamps are off.
            if (lamps.get(i).is("#FF66BB6A") == right) click(levers.get(i));
        }
        clickText("Confirm");
    }
}
