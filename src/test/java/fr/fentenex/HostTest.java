package fr.fentenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import fr.fentenex.game.FenteNexSavedData;

import host.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod in the example host for each test, with the local player "Dev" (an operator). */
public abstract class HostTest {

    @TempDir protected Path run;
    protected Host host;

    @BeforeEach
    void boot() {
        host = new Host(run, "Dev", line -> {});
    }

    @AfterEach
    void shutDown() {
        if (host != null) host.stop();
    }

    /** Stops this server and starts a new one on the same folder. */
    protected void restart() {
        host.stop();
        host = new Host(run, "Dev", line -> {});
    }

    protected FenteNexSavedData data() {
        return FenteNexSavedData.get(host.server);
    }

    /** Runs a command and returns only the lines it printed. */
    protected String run(String player, String command) {
        int from = host.out.size();
        host.command(player, command);
        return String.join("\n", host.out.subList(from, host.out.size()));
    }

    protected static void assertHas(String text, String fragment) {
        assertTrue(text.contains(fragment), () -> "expected \"" + fragment + "\" in:\n" + text);
    }
}
