package fr.fentenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import fr.fentenex.game.Ability;
import fr.fentenex.game.FenteNexSavedData;
import fr.fentenex.game.GameManager;
import fr.fentenex.game.PlayerState;
import fr.fentenex.game.Role;
import fr.fentenex.game.TaskType;

import host.Host;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod in the example host for each test, with the local player "Dev" (an operator). */
public abstract class HostTest {

    /**
     * Each test gets a new empty folder, so no saved setup leaks between tests; restart keeps the
     * folder.
     */
    @TempDir protected Path run;
    protected Host host;

    @BeforeEach
    void boot() {
        host = new Host(run, "Dev", line -> {});
    }

    @AfterEach
    void shutDown() {
        // Null when a test stopped the host itself.
        if (host != null) host.stop();
    }

    /** Stops this server and starts a new one on the same folder. */
    protected void restart() {
        host.stop();
        // The new server loads what the old one left in the folder, which is how persistence is
        // tested.
        host = new Host(run, "Dev", line -> {});
    }

    protected FenteNexSavedData data() {
        return FenteNexSavedData.get(host.server);
    }

    /** Runs a command and returns only the lines it printed. */
    protected String run(String player, String command) {
        return printed(() -> host.command(player, command));
    }

    /** The lines an action printed. */
    protected String printed(Runnable action) {
        // The output list keeps growing for the whole test; only lines past this mark belong to
        // the action.
        int from = host.out.size();
        action.run();
        return String.join("\n", host.out.subList(from, host.out.size()));
    }

    /**
     * Dev and the named players (joined here) in a game started at once: the spawn where Dev
     * stands, no countdown, and {@code stations} typed consoles along z = 10 (x = 0, 2, 4, ...).
     */
    protected void startGame(int stations, String... others) {
        for (String name : others) host.join(name);
        host.tp("Dev", 0.5, 64, 0.5, 0, 0);
        run("Dev", "/ac spawn set");
        run("Dev", "/ac config start_countdown 0");
        for (int i = 0; i < stations; i++) {
            // Console i gets type i mod 13, so four stations sit at x = 0, 2, 4, 6 with the first
            // four types.
            host.place("Dev", new BlockPos(2 * i, 64, 10), "fentenex:console_" + TaskType.values()[i % 13].id());
        }
        assertHas(run("Dev", "/ac start"), "Game starting");
    }

    protected PlayerState state(String name) {
        return GameManager.get().state(host.player(name).getUUID());
    }

    /** The first impostor dealt. */
    protected String impostor() {
        return withRole(Role.IMPOSTOR).get(0);
    }

    /** The impostor uses an ability: Dev by its key, anyone else through the call the C2SAbility handler makes. */
    protected String use(String impostor, Ability ability) {
        return printed(() -> {
            if (impostor.equals("Dev")) host.key(ability.id());
            else GameManager.get().useAbility(host.player(impostor), ability);
            // Flushed inside the action so what it causes lands within the captured lines.
            host.flush();
        });
    }

    /** Starts the game again until the random deal gives Dev the role. */
    protected void devAs(Role role) {
        // Loops without bound, so it never returns if the setup can't give Dev this role.
        while (!withRole(role).contains("Dev")) {
            run("Dev", "/ac stop");
            run("Dev", "/ac start");
        }
    }

    /** Names of the players dealt the role, in no set order (roles are dealt at random). */
    protected List<String> withRole(Role role) {
        List<String> names = new ArrayList<>();
        for (PlayerState ps : GameManager.get().states()) if (ps.role == role) names.add(ps.name);
        return names;
    }

    protected static void assertHas(String text, String fragment) {
        assertTrue(text.contains(fragment), () -> "expected \"" + fragment + "\" in:\n" + text);
    }
}
