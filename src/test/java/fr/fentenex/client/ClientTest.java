/*
 * Plays games in the host with Dev as the local client and checks what that client draws and
 * sends: HUD lines, screens, name tags, camera, movement input, fog and the live FX list. Each
 * method sets cooldowns and consoles, starts through startGame, then re-deals with devAs until Dev
 * holds the role it needs, since roles are dealt at random. Most server-side actions are followed
 * by host.flush or host.tick before the client's output is read. The last method checks the
 * FenteNexAPI answers during a game, after it stops and after the server stops.
 */
package fr.fentenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.fentenex.HostTest;
import fr.fentenex.api.FenteNexAPI;
import fr.fentenex.client.fx.ClientFx;
import fr.fentenex.client.fx.FxContext;
import fr.fentenex.client.fx.FxEffect;
import fr.fentenex.client.fx.FxEffects;
import fr.fentenex.client.fx.WorldFx;
import fr.fentenex.game.Ability;
import fr.fentenex.game.GameManager;
import fr.fentenex.game.GamePhase;
import fr.fentenex.game.PlayerState;
import fr.fentenex.game.Role;
import fr.fentenex.network.payload.S2CFxEvent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Jobs 24 to 28: what the local player's client shows and sends, and the API for other mods. */
class ClientTest extends HostTest {

    private String hud() {
        return String.join("\n", host.hud());
    }

    private String view() {
        return String.join("\n", host.view());
    }

    /**
     * Two reactor consoles give the reactor crisis the two stations it asks for, so the reactor
     * ability can start it.
     */
    private void reactorConsoles() {
        host.place("Dev", new BlockPos(7, 64, -5), "fentenex:crisis_reactor");
        host.place("Dev", new BlockPos(9, 64, -5), "fentenex:crisis_reactor");
    }

    /** The player does the tasks of the current stage, standing by each station. */
    private void finishStage(String name) {
        GameManager gm = GameManager.get();
        for (PlayerState.Task t : state(name).tasks) {
            // Only tasks whose stage field is 0 are done; for each, the player is moved next to
            // its console, centred on x and 1.5 blocks to the negative-z side, before completing
            // it.
            if (t.stage != 0) continue;
            BlockPos pos = gm.data().station(t.stationId).pos();
            host.tp(name, pos.getX() + 0.5, 64, pos.getZ() - 1.5, 0, 0);
            gm.completeTask(host.player(name), t.stationId);
        }
        // One tick so the stage progress reaches the client HUD before it is read.
        host.tick(1);
    }

    /** Clicks the open screen's button whose label is drawn as {@code label}. */
    private void clickLabel(String label) {
        for (String line : host.screen()) {
            // A drawn text line reads "text x y label"; the split stops at four parts so the label
            // keeps its spaces, e.g. "text 100 40 Skip vote" gives a click at 101, 41.
            String[] w = line.split(" ", 4);
            if (w[0].equals("text") && w[3].equals(label)) {
                host.click(Integer.parseInt(w[1]) + 1, Integer.parseInt(w[2]) + 1);
                return;
            }
        }
        fail("no button " + label + " in " + host.screen());
    }

    @Test
    void hudFollowsRoleTasksStageButtonCrisisAndMeeting() {
        reactorConsoles();
        run("Dev", "/ac config button_cooldown 5");
        run("Dev", "/ac config crisis_cooldown 10");
        run("Dev", "/ac config discussion_time 1");
        startGame(4, "Alice", "Bob");
        devAs(Role.CREWMATE);
        host.tick(1);
        String hud = hud();
        for (String s : List.of("Crewmate", "Playing - Normal", "Alive: 3/3", "Tasks 0/4", "Stage 1/3",
                "Locked until stage 3", "Emergency meetings: 1 (ready in 5s)")) assertHas(hud, s);
        host.tick(100);
        assertFalse(hud().contains("ready in"), hud());
        assertHas(hud(), "Emergency meetings: 1");

        finishStage("Dev");
        assertHas(hud(), "Tasks 2/4");
        // With two crewmates, Dev finishing alone shows 1/2 waiting; the stage advances only once
        // the other crewmate finishes too.
        assertHas(hud(), "Waiting for the crew: 1/2");
        List<String> crew = withRole(Role.CREWMATE);
        crew.remove("Dev");
        finishStage(crew.get(0));
        assertHas(hud(), "Stage 2/3");
        assertFalse(hud().contains("Waiting"));

        GameManager.get().useAbility(host.player(withRole(Role.IMPOSTOR).get(0)), Ability.REACTOR);
        host.tick(1);
        assertHas(hud(), "REACTOR MELTDOWN - 45s");
        assertHas(hud(), "Hold the reactor stations: 0/2");
        assertHas(hud(), "Emergency button blocked by the crisis");
        // 40 ticks are 2 seconds, taking the 45s meltdown to 43s.
        host.tick(40);
        assertHas(hud(), "REACTOR MELTDOWN - 43s");

        run("Dev", "/ac meeting call");
        // ESCAPE closes the screen the meeting opens so the HUD can be read; during discussion the
        // crisis line is gone.
        host.press("ESCAPE");
        assertHas(hud(), "Discussion: 1s");
        assertHas(hud(), "Press M to vote");
        assertFalse(hud().contains("REACTOR"));
        // 20 ticks end the one-second discussion, after which the vote screen is open.
        host.tick(20);
        assertEquals("VoteScreen", host.screen().get(0));
        clickLabel("Skip vote");
        host.press("ESCAPE");
        assertHas(hud(), "Voting - Normal");
        assertHas(hud(), "Voting: 45s");
        assertHas(hud(), "Vote cast");
    }

    @Test
    void abilityKeysOfALivingImpostorReachTheServer() {
        reactorConsoles();
        run("Dev", "/ac config kill_cooldown 3");
        run("Dev", "/ac config sabotage_cooldown 1");
        run("Dev", "/ac config crisis_cooldown 10");
        startGame(4, "Alice", "Bob", "Carl");
        devAs(Role.IMPOSTOR);
        host.tick(1);
        // Only the last word of each HUD line is kept; the expected words include the ability
        // header and the kill and sabotage cooldowns of 3 and 1 seconds set above.
        List<String> cooldowns = host.hud().stream().map(l -> l.substring(l.lastIndexOf(' ') + 1)).toList();
        assertTrue(cooldowns.containsAll(List.of("Abilities", "3", "1", "5")), cooldowns.toString());
        assertHas(printed(() -> host.key("kill")), "Dev [actionbar] Kill ready in 3s.");
        host.tick(100);
        assertHas(hud(), "Kill ready");

        // Each sabotage key is announced in Dev's chat and as a subtitle to Alice; 20 ticks, one
        // second, let the one-second sabotage cooldown pass before the next key.
        for (String key : List.of("invert", "engine", "freeze", "slow", "swap", "flip")) {
            String name = Ability.valueOf(key.toUpperCase()).displayName().getString();
            String out = printed(() -> host.key(key));
            assertHas(out, "Dev [chat] " + name + " used by Dev.");
            assertHas(out, "Alice [subtitle] " + name);
            host.tick(20);
        }
        // Only reactor has consoles here, so lights and oxygen are refused while the reactor
        // crisis starts.
        assertHas(printed(() -> host.key("lights")), "No stations are set up for Lights.");
        assertHas(printed(() -> host.key("oxygen")), "No stations are set up for Oxygen.");
        assertHas(printed(() -> host.key("reactor")), "Dev [chat] Crisis: Reactor!");
        // Bob and Dev stand one block apart so the kill lands.
        host.tp("Bob", 20.5, 64, 20.5, 0, 0);
        host.tp("Dev", 20.5, 64, 21.5, 0, 0);
        assertHas(printed(() -> host.key("kill")), "Bob [title] YOU WERE KILLED");
        assertFalse(state("Bob").alive);

        // The vote key opens nothing outside a meeting, and the meeting's own screen is closed
        // first so that only the key can reopen a screen.
        host.key("vote");
        assertEquals("no screen", host.screen().get(0));
        run("Dev", "/ac meeting call");
        host.press("ESCAPE");
        assertEquals("no screen", host.screen().get(0));
        host.key("vote");
        assertEquals("VoteScreen", host.screen().get(0));

        run("Dev", "/ac stop");
        devAs(Role.CREWMATE);
        // The whole output is this one client line, so a crewmate's kill key is answered locally
        // and no server message follows.
        assertEquals("Dev [client] You are not an impostor.", printed(() -> host.key("kill")));
    }

    @Test
    void effectsRunEachFrameAndObeyTheClientConfig() throws IOException {
        Path file = run.resolve("config").resolve("fentenex-client.toml");
        // Each later rewrite starts from these defaults, so only the settings it changes differ
        // from them.
        String defaults = Files.readString(file);
        reactorConsoles();
        run("Dev", "/ac config kill_cooldown 1");
        run("Dev", "/ac config crisis_cooldown 10");
        startGame(4, "Alice", "Bob", "Carl");
        devAs(Role.CREWMATE);
        host.tp("Dev", 0.5, 64, 0.5, 0, 0); // the camera faces the task consoles
        host.tick(100);
        // a body and its death marker, a crisis and every FX event near Dev
        String killer = withRole(Role.IMPOSTOR).get(0);
        String victim = withRole(Role.CREWMATE).stream().filter(n -> !n.equals("Dev")).findFirst().get();
        host.tp(victim, 2.5, 64, 4.5, 0, 0);
        host.tp(killer, 2.5, 64, 4.5, 0, 0);
        GameManager.get().useAbility(host.player(killer), Ability.KILL);
        GameManager.get().useAbility(host.player(killer), Ability.REACTOR);
        fxNearDev();
        host.tick(1);
        // The body, its marker, the reactor crisis and every FX kind together must give more than
        // 9 live effects.
        int effects = ClientFx.count();
        assertTrue(effects > 9, "effects " + effects);
        String camera = host.view().get(0);
        // Camera shake at its default strength leaves a non-zero roll.
        assertFalse(camera.startsWith("camera roll 0.0 "), camera);
        host.hud();
        // Drawing the HUD must keep every effect; a drop in the count is read as an effect failing
        // to render.
        assertEquals(effects, ClientFx.count(), "an effect failed to render");
        List<String> icons = worldTextures();
        assertTrue(icons.stream().anyMatch(t -> t.contains("textures/gui/task/")), icons.toString());
        assertTrue(icons.contains("fentenex:textures/gui/hud/skull.png"), icons.toString());

        Files.writeString(file, defaults.replace("cameraShake = 1.0", "cameraShake = 0.0")
                .replace("holograms = true", "holograms = false"));
        restartGame();
        fxNearDev();
        host.tick(1);
        assertTrue(ClientFx.count() > 0);
        // Shake at 0 keeps the camera level and holograms off remove the task icons, while other
        // effects still run.
        assertEquals("camera roll 0.0 yaw 0.0 pitch 0.0", host.view().get(0));
        assertFalse(worldTextures().stream().anyMatch(t -> t.contains("textures/gui/task/")));

        Files.writeString(file, defaults.replace("quality = 2", "quality = 0"));
        restartGame();
        fxNearDev();
        host.tick(1);
        // Quality 0 spawns no effects at all.
        assertEquals(0, ClientFx.count());
    }

    @Test
    @SuppressWarnings("unchecked")
    void taskFailMarkLiesOnTheConsole() throws ReflectiveOperationException {
        startGame(1, "Alice");
        devAs(Role.CREWMATE);
        // With one station placed, Dev's first task belongs to the only console.
        GameManager.get().onTaskFail(host.player("Dev"), state("Dev").tasks.get(0).stationId);
        host.flush();
        host.tick(1);
        // The live effect list is private, so it is read through reflection to find the ground
        // fail mark.
        Field effects = ClientFx.class.getDeclaredField("EFFECTS");
        effects.setAccessible(true);
        FxEffect mark = ((List<FxEffect>) effects.get(null)).stream()
                .filter(FxEffects.GroundFail.class::isInstance).findFirst().orElseThrow();
        // The failure shows on top of the console at (0, 64, 10), the solid block right beneath it.
        assertEquals(65.0, mark.anchor().y);
    }

    /** Restarts the host (the client config is read at load) and starts a game on the saved setup. */
    private void restartGame() {
        restart();
        for (String name : List.of("Alice", "Bob", "Carl")) host.join(name);
        run("Dev", "/ac start");
        devAs(Role.CREWMATE);
        host.tp("Dev", 0.5, 64, 0.5, 0, 0);
        host.tick(1);
    }

    /** Each FX event kind sent to Dev's client, a block from Dev. */
    private void fxNearDev() {
        // Relies on the FX kinds being consecutive ints from KILL to WIN; each is sent at x 1.5,
        // one block along x from Dev at 0.5.
        for (int kind = S2CFxEvent.KILL; kind <= S2CFxEvent.WIN; kind++) {
            PacketDistributor.sendToPlayer(host.local, new S2CFxEvent(kind, 1.5, 64, 0.5, true));
        }
        host.flush();
    }

    /** The textures the world effects ask for in one frame (a failing world effect throws here). */
    private List<String> worldTextures() {
        // A world frame at partial tick 0 from the main camera; the context records each soft
        // texture the effects request.
        FxContext ctx = ClientFx.beginFrame(new PoseStack(), host.mc.gameRenderer.getMainCamera(), 0.0F);
        WorldFx.render(ctx);
        List<String> textures = new java.util.ArrayList<>();
        ctx.usedSoftTextures().forEach(t -> textures.add(t.toString()));
        return textures;
    }

    @Test
    void nameTagsAndSabotagesAsTheClientShowsThem() {
        host.place("Dev", new BlockPos(5, 64, -5), "fentenex:crisis_lights");
        run("Dev", "/ac config impostors 2");
        run("Dev", "/ac config sabotage_cooldown 1");
        run("Dev", "/ac config crisis_cooldown 10");
        run("Dev", "/ac config kill_cooldown 1");
        startGame(4, "Alice", "Bob", "Carl");
        devAs(Role.IMPOSTOR);
        String other = withRole(Role.IMPOSTOR).stream().filter(n -> !n.equals("Dev")).findFirst().get();
        List<String> view = host.view();
        // As an impostor Dev sees the other impostor's tag with the skull, and crewmates' tags
        // plain.
        assertTrue(view.contains("name tag ☠ " + other), view.toString());
        for (String crew : withRole(Role.CREWMATE)) assertTrue(view.contains("name tag " + crew), view.toString());

        run("Dev", "/ac stop");
        devAs(Role.CREWMATE);
        assertFalse(view().contains("☠"), view());
        var impostor = host.player(withRole(Role.IMPOSTOR).get(0));
        host.tick(100);
        GameManager gm = GameManager.get();
        gm.useAbility(impostor, Ability.INVERT);
        host.tick(1);
        // Under INVERT, pressing up sets down and a forward input of -1.
        assertEquals("up false down true left false right false forward -1.0 strafe -0.0", host.walk("up"));
        host.tick(20);
        gm.useAbility(impostor, Ability.FLIP);
        host.tick(10);
        // The first view line reads like "camera roll 180.0 yaw 0.0 pitch 0.0", so the third word
        // is the roll; half a second into FLIP it must be within 5 degrees of upside down.
        float roll = Float.parseFloat(host.view().get(0).split(" ")[2]);
        assertTrue(Math.abs(roll - 180.0F) < 5.0F, "roll " + roll);
        host.tick(20);
        gm.useAbility(impostor, Ability.FREEZE);
        host.tick(1);
        // FREEZE zeroes all movement input; the fog stays off until LIGHTS narrows it to a dark
        // sphere from 1.75 to 7.
        assertEquals("up false down false left false right false forward 0.0 strafe 0.0", host.walk("left"));
        assertHas(view(), "fog none");
        gm.useAbility(impostor, Ability.LIGHTS);
        host.tick(1);
        assertHas(view(), "fog 1.75 to 7.0 SPHERE");
        assertHas(view(), "fog color 0.01 0.01 0.015");

        String crewmate = withRole(Role.CREWMATE).stream().filter(n -> !n.equals("Dev")).findFirst().get();
        host.tp(crewmate, 30.5, 64, 30.5, 0, 0);
        host.tp(impostor.getGameProfile().getName(), 30.5, 64, 30.5, 0, 0);
        // After this kill of one of the two crewmates the phase is ENDING, and Dev, a crewmate,
        // then sees every impostor's tag with the skull.
        gm.useAbility(impostor, Ability.KILL);
        host.tick(1);
        assertEquals(GamePhase.ENDING, gm.phase());
        view = host.view();
        for (String imp : withRole(Role.IMPOSTOR)) assertTrue(view.contains("name tag ☠ " + imp), view.toString());
    }

    @Test
    void apiAnswersDuringAGameAndDefaultsWithout() {
        host.join("Alice");
        host.join("Bob");
        UUID alice = host.player("Alice").getUUID();
        assertDefaults(alice);
        run("Dev", "/ac config kill_cooldown 1");
        startGame(4, "Carl");
        // Late joins after the deal, so the API must treat it as no participant with Role.NONE.
        host.join("Late");
        host.tick(20);
        GameManager gm = GameManager.get();
        assertEquals(GamePhase.PLAYING, FenteNexAPI.phase());
        assertTrue(FenteNexAPI.isGameActive());
        assertFalse(FenteNexAPI.isMeeting());
        for (String name : List.of("Dev", "Alice", "Bob", "Carl")) {
            UUID id = host.player(name).getUUID();
            assertTrue(FenteNexAPI.isParticipant(id));
            assertEquals(state(name).role, FenteNexAPI.role(id));
        }
        UUID late = host.player("Late").getUUID();
        assertFalse(FenteNexAPI.isParticipant(late));
        assertEquals(Role.NONE, FenteNexAPI.role(late));

        String killer = withRole(Role.IMPOSTOR).get(0);
        String victim = withRole(Role.CREWMATE).get(0);
        host.tp(victim, 20.5, 64, 20.5, 0, 0);
        host.tp(killer, 20.5, 64, 20.5, 0, 0);
        gm.useAbility(host.player(killer), Ability.KILL);
        // The victim is a ghost at once, with no tick between the kill and the check.
        assertTrue(FenteNexAPI.isGhost(host.player(victim).getUUID()));
        assertFalse(FenteNexAPI.isGhost(host.player(killer).getUUID()));
        run("Dev", "/ac meeting call");
        assertTrue(FenteNexAPI.isMeeting());
        assertTrue(FenteNexAPI.isGameActive());
        assertEquals(GamePhase.DISCUSSION, FenteNexAPI.phase());

        run("Dev", "/ac stop");
        assertDefaults(alice);
        // host is nulled after stopping so the shutdown hook skips it; with no server the API
        // still returns the lobby defaults.
        host.stop();
        host = null;
        assertDefaults(alice);
    }

    private static void assertDefaults(UUID player) {
        assertEquals(GamePhase.LOBBY, FenteNexAPI.phase());
        assertFalse(FenteNexAPI.isGameActive());
        assertFalse(FenteNexAPI.isMeeting());
        assertFalse(FenteNexAPI.isGhost(player));
        assertFalse(FenteNexAPI.isParticipant(player));
        assertEquals(Role.NONE, FenteNexAPI.role(player));
    }
}
