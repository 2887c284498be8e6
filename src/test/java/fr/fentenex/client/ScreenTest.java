package fr.fentenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import fr.fentenex.HostTest;
import fr.fentenex.game.GameManager;
import fr.fentenex.game.PlayerState;
import fr.fentenex.game.Role;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 13 and 14 on the client: a task mini-game the server opens at a station, played through its own input. */
class ScreenTest extends HostTest {

    /** The rectangles of one colour the open screen draws, as x1 y1 x2 y2. */
    private List<int[]> fills(String color) {
        List<int[]> boxes = new ArrayList<>();
        for (String line : host.screen()) {
            String[] a = line.split(" ");
            if (a[0].equals("fill") && a[5].equals(color)) {
                boxes.add(new int[]{Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])});
            }
        }
        return boxes;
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
        host.drag(sx, sy, sx + 2, sy);
        assertEquals(1, dev.failCounts.get(id));

        // The corridor's inner rectangles come in path order: rightward runs, then climbs or drops.
        List<int[]> corridor = fills("#FF263849");
        int m = (corridor.get(0)[3] - corridor.get(0)[1]) / 2;
        double[] path = new double[2 * corridor.size() + 2];
        path[0] = sx;
        path[1] = sy;
        for (int i = 0; i < corridor.size(); i++) {
            int[] f = corridor.get(i);
            double y = path[2 * i + 1];
            path[2 * i + 2] = i % 2 == 0 ? f[2] - m : (f[0] + f[2]) / 2;
            path[2 * i + 3] = i % 2 == 0 ? y : y == f[1] + m ? f[3] - m : f[1] + m;
        }
        String out = printed(() -> host.drag(path));
        assertHas(out, "Dev [actionbar] Task done! 1/13");
        assertTrue(dev.task(id).done);
        host.tick(30);
        assertEquals(List.of("no screen"), host.screen());
    }
}
