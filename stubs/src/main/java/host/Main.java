// Example host's console (stand-in for starting the game): reads one verb a line from standard input, each one call on Host.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * Reads standard input line by line, skipping blank and # lines, and passes each to run. A line
 * starting with / runs as a command from the local player; any other line is split on single
 * spaces, and its first word picks one Host call. Stop, or the end of input, stops the host. A
 * RuntimeException is printed after "! " and the loop goes on.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        Host host = new Host(run, "Dev", System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.stripLeading();
            // Only a partial command keeps its trailing space: it asks for the next word.
            if (!line.startsWith("complete ")) line = line.stripTrailing();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                if (line.equals("stop")) {
                    host.stop();
                    return;
                }
                run(host, line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        host.stop();
    }

    private static void run(Host host, String line) {
        if (line.startsWith("/")) {
            host.command(host.local.getScoreboardName(), line);
            return;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "as" -> host.command(a[1], line.substring(line.indexOf('/')));
            case "join" -> host.join(a[1]);
            case "quit" -> host.quit(a[1]);
            case "op" -> host.op(a[1]);
            case "tp" -> host.tp(a[1], d(a[2]), d(a[3]), d(a[4]),
                    a.length > 5 ? (float) d(a[5]) : 0.0F, a.length > 6 ? (float) d(a[6]) : 0.0F);
            case "look" -> host.look(a[1], (float) d(a[2]), (float) d(a[3]));
            case "sneak" -> host.sneak(a[1], a[2].equals("on"));
            case "place" -> host.place(a[1], pos(a, 2), a[5]);
            case "break" -> host.breakBlock(pos(a, 1));
            case "use" -> host.use(a[1], pos(a, 2));
            case "hit" -> host.hit(a[1], a[2]);
            case "interact" -> host.interact(a[1]);
            case "say" -> host.say(a[1], line.substring(line.indexOf(a[1]) + a[1].length() + 1));
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> host.key(a[1]);
            case "click" -> host.click(d(a[1]), d(a[2]));
            case "release" -> host.release(d(a[1]), d(a[2]));
            case "drag" -> host.drag(Arrays.stream(a, 1, a.length).mapToDouble(Main::d).toArray());
            case "type" -> host.type(line.substring(5));
            case "press" -> host.press(a[1]);
            case "screen" -> host.screen().forEach(System.out::println);
            case "hud" -> host.hud().forEach(System.out::println);
            case "view" -> host.view().forEach(System.out::println);
            case "walk" -> System.out.println(host.walk(a[1]));
            case "complete" -> host.complete(line.substring(9)).forEach(System.out::println);
            case "creative" -> host.creative().forEach(System.out::println);
            default -> System.out.println("! unknown verb " + a[0]);
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
