/*
 * Drives the operator's setup end to end in a booted host: each method runs /ac commands or
 * places, uses and breaks the mod's blocks as Dev, then checks the printed lines and the saved
 * data. The button, task and crisis commands act on the block the player looks at, so most methods
 * aim at AHEAD through lookAhead first. Points, stations, the button and settings all land in
 * FenteNexSavedData, which the last method shows outlasting a host restart.
 */
package fr.fentenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import fr.fentenex.game.CrisisType;
import fr.fentenex.game.SpawnPoint;
import fr.fentenex.game.TaskType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 9: loading and the operator's setup through {@code /ac}. */
class SetupTest extends HostTest {

    /**
     * Three blocks along z from Dev's standing spot, at foot height, so the commands that need a
     * looked-at block find one once something is placed there.
     */
    private static final BlockPos AHEAD = new BlockPos(0, 64, 3);

    /** Dev stands at 0.5 64 0.5 and looks straight at {@link #AHEAD}'s face. */
    private void lookAhead() {
        host.tp("Dev", 0.5, 64, 0.5, 0, 0);
        host.look("Dev", 0, 20);
    }

    @Test
    void loadRegistersBlocksItemsTabAndPayloads() {
        // Creative tab order: the button, the plain task console, then one console per task type
        // and one per crisis type, each in enum order.
        List<String> expected = new ArrayList<>(List.of("fentenex:emergency_button", "fentenex:task_console"));
        for (TaskType t : TaskType.values()) expected.add("fentenex:console_" + t.id());
        for (CrisisType t : CrisisType.values()) expected.add("fentenex:crisis_" + t.id());
        assertEquals(expected, host.creative());
        // Of the 13 payload types, 8 are client-bound, which leaves 5 that are not.
        assertEquals(13, PayloadRegistrar.entries().size());
        assertEquals(8, PayloadRegistrar.entries().stream().filter(PayloadRegistrar.Entry::toClient).count());
    }

    @Test
    void helpAnswersBareAndHelp() {
        assertHas(run("Dev", "/ac"), "/ac task add");
        assertHas(run("Dev", "/ac help"), "/ac config");
    }

    @Test
    void optOutLeavesPlayerOutOfNextGame() {
        host.join("Alice");
        host.join("Bob");
        // With Alice opted out only Dev and Bob count, 2 against the minimum of 3, so start is
        // refused until she joins again.
        assertHas(run("Alice", "/ac leave"), "sit out");
        run("Dev", "/ac config min_players 3");
        run("Dev", "/ac spawn set");
        place("Dev", AHEAD, "fentenex:console_wires");
        assertHas(run("Dev", "/ac start"), "Not enough players: 2 (minimum 3)");
        assertHas(run("Alice", "/ac join"), "take part");
        assertHas(run("Dev", "/ac start"), "Game starting with 3 players");
        int from = host.out.size();
        // Run from the server's own command source, which has no player, so /ac leave answers that
        // a player is required; the output is sliced by hand because run() needs a player name.
        host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), "/ac leave");
        assertHas(String.join("\n", host.out.subList(from, host.out.size())), "A player is required");
    }

    @Test
    void statusReportsSetup() {
        // Before any game the phase is LOBBY with 0 players and the unset lobby prints as "-", yet
        // a console placed in the lobby already counts as a station.
        lookAhead();
        place("Dev", AHEAD, "fentenex:console_code");
        String status = run("Dev", "/ac status");
        assertHas(status, "Phase: LOBBY - players: 0");
        assertHas(status, "Lobby: -");
        assertHas(status, "Stations: 1");
    }

    @Test
    void pointsStoreExecutorsPlaceAndFacing() {
        // Yaw 90 and pitch 15 must come back exactly, so the lobby point keeps the executor's
        // facing; the meeting is then set from the spawn's spot, so those two points must be
        // equal.
        host.tp("Dev", 12.5, 70, -3.5, 90, 15);
        run("Dev", "/ac lobby set");
        host.tp("Dev", 1, 65, 2, 180, 0);
        assertHas(run("Dev", "/ac spawn set"), "Game spawn set at 1.0 65.0 2.0");
        run("Dev", "/ac meeting set");
        assertEquals(new SpawnPoint(Level.OVERWORLD, 12.5, 70, -3.5, 90, 15), data().lobby);
        assertEquals(new SpawnPoint(Level.OVERWORLD, 1, 65, 2, 180, 0), data().gameSpawn);
        assertEquals(data().gameSpawn, data().meetingPoint);
        host.join("Alice");
        // Unlike Dev, Alice gets the generic unknown-command reply, so the setup subcommands are
        // hidden from her rather than refused with a message.
        assertHas(run("Alice", "/ac lobby set"), "Unknown or incomplete command");
    }

    @Test
    void emergencyButtonByCommandAndBlock() {
        lookAhead();
        assertHas(run("Dev", "/ac button set"), "Look at a block first");
        host.place("Dev", AHEAD, "minecraft:stone");
        assertHas(run("Dev", "/ac button set"), "Emergency button set at 0, 64, 3");
        assertEquals(AHEAD, data().emergencyButton.pos());

        // A button block that is no longer the button leaves it when broken; the button's own clears it.
        BlockPos other = new BlockPos(5, 64, 5);
        // Each button block placed becomes the button through its placement hook, first replacing
        // the stone-based button at AHEAD, then moving to other.
        host.place("Dev", AHEAD, "fentenex:emergency_button");
        host.place("Dev", other, "fentenex:emergency_button");
        assertEquals(other, data().emergencyButton.pos());
        // Breaking AHEAD runs the block's removal hook, which clears the button only when the
        // saved one has the same dimension and position, so the button at other stays.
        host.breakBlock(AHEAD);
        assertEquals(other, data().emergencyButton.pos());
        host.breakBlock(other);
        assertNull(data().emergencyButton);
    }

    @Test
    void taskStationsByCommandAndConsoles() {
        lookAhead();
        List<String> ids = new ArrayList<>();
        for (TaskType t : TaskType.values()) ids.add(t.id());
        assertEquals(ids, host.complete("/ac task add "));
        // An unknown type is rejected before the aim is checked, while a known type with no
        // looked-at block fails on the aim.
        assertHas(run("Dev", "/ac task add nope"), "Unknown task type");
        assertHas(run("Dev", "/ac task add wires"), "Look at a block first");
        assertHas(run("Dev", "/ac task remove"), "Look at a block first");
        host.place("Dev", AHEAD, "minecraft:stone");
        assertHas(run("Dev", "/ac task add simon"), "Task station #1 added");
        // One station per block: a second add at the same block is refused even with another type.
        assertHas(run("Dev", "/ac task add wires"), "already exists");
        assertHas(run("Dev", "/ac task list"), "#1 simon @ 0, 64, 3");
        assertHas(run("Dev", "/ac task remove"), "Task station removed");
        assertHas(run("Dev", "/ac task remove"), "No task station at this block");

        host.place("Dev", new BlockPos(2, 64, 2), "fentenex:console_fuel");
        assertEquals(TaskType.FUEL, data().stations().get(0).type());
        int from = host.out.size();
        host.place("Dev", new BlockPos(3, 64, 2), "fentenex:task_console");
        assertHas(String.join("\n", host.out.subList(from, host.out.size())), "Sneak and right-click");
        // The plain console gets a random type on placement; a plain use leaves it unchanged, and
        // only a sneaking use moves it to the next type.
        TaskType random = data().stations().get(1).type();
        host.use("Dev", new BlockPos(3, 64, 2));
        assertEquals(random, data().stations().get(1).type());
        host.sneak("Dev", true);
        host.use("Dev", new BlockPos(3, 64, 2));
        assertEquals(random.next(), data().stations().get(1).type());

        host.breakBlock(new BlockPos(2, 64, 2));
        assertEquals(1, data().stations().size());
        assertHas(run("Dev", "/ac task clear"), "All task stations removed");
        assertEquals(0, data().stations().size());
    }

    @Test
    void crisisStationsByCommandAndConsoles() {
        lookAhead();
        assertHas(run("Dev", "/ac crisis add fire"), "Unknown crisis type");
        assertHas(run("Dev", "/ac crisis add reactor"), "Look at a block first");
        host.place("Dev", AHEAD, "minecraft:stone");
        assertHas(run("Dev", "/ac crisis add lights"), "Crisis station #1 added");
        assertHas(run("Dev", "/ac crisis add lights"), "already exists");
        assertHas(run("Dev", "/ac crisis list"), "#1 lights @ 0, 64, 3");
        assertHas(run("Dev", "/ac crisis remove"), "Crisis station removed");

        int from = host.out.size();
        host.place("Dev", new BlockPos(4, 64, 4), "fentenex:crisis_reactor");
        // A single reactor console gets a warning that the crisis needs at least two stations, yet
        // it is still registered.
        assertHas(String.join("\n", host.out.subList(from, host.out.size())), "at least two stations");
        assertEquals(CrisisType.REACTOR, data().crisisStations().get(0).type());
        host.breakBlock(new BlockPos(4, 64, 4));
        assertEquals(0, data().crisisStations().size());
        host.place("Dev", new BlockPos(4, 64, 4), "fentenex:crisis_oxygen");
        assertHas(run("Dev", "/ac crisis clear"), "All crisis stations removed");
        assertEquals(0, data().crisisStations().size());
    }

    @Test
    void settingsListShowAndClampedSet() {
        String all = run("Dev", "/ac config");
        assertHas(all, "kill_cooldown = 50  (Recharge du meurtre (s), 1-600)");
        // Out-of-range values are clamped, not refused: 999 becomes the maximum 600, and 0
        // impostors becomes the minimum 1.
        assertHas(run("Dev", "/ac config kill_cooldown 999"), "kill_cooldown set to 600");
        assertHas(run("Dev", "/ac config kill_cooldown"), "kill_cooldown = 600");
        assertHas(run("Dev", "/ac config impostors 0"), "impostors set to 1");
        assertHas(run("Dev", "/ac config nope 3"), "Unknown setting");
    }

    @Test
    void setupSurvivesRestartOfTheHost() {
        place("Dev", AHEAD, "fentenex:console_wires");
        run("Dev", "/ac config kill_cooldown 30");
        // The setup is stored in saved data under the run folder, which the new server reads back.
        restart();
        assertHas(run("Dev", "/ac task list"), "#1 wires @ 0, 64, 3");
        assertHas(run("Dev", "/ac config kill_cooldown"), "kill_cooldown = 30");
    }

    private void place(String player, BlockPos pos, String block) {
        host.place(player, pos, block);
    }
}
