/*
 * Tests meetings started by a body report, by the emergency button block and by /ac meeting call,
 * and the vote that closes them. setUp records the meeting point at 20.5 64 20.5, applies config
 * options and starts a four-player game. The tests then follow the phase from PLAYING through
 * DISCUSSION and VOTING and back to PLAYING. Dev votes by clicking the vote screen through
 * clickOnScreen; the others vote through vote, which calls GameManager.vote directly. Helpers read
 * the live states from gm() so that deaths and ejections are reflected at once.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.fentenex.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** Jobs 18 and 19: meetings (body report, emergency button, admin call) and the vote that ends them. */
class MeetingTest extends HostTest {

    /**
     * Where the emergency-button test places and uses the button.
     */
    private static final BlockPos BUTTON = new BlockPos(0, 64, -5);

    /** The meeting point at 20.5 64 20.5, then Dev, Alice, Bob and Carol in a game. */
    private void setUp(String... settings) {
        // Dev stands on the spot so /ac meeting set records it; fromMeetingPoint measures from the
        // same point.
        host.tp("Dev", 20.5, 64, 20.5, 0, 0);
        run("Dev", "/ac meeting set");
        for (String s : settings) run("Dev", "/ac config " + s);
        // The other three players join the game with Dev.
        startGame(4, "Alice", "Bob", "Carol");
    }

    private GameManager gm() {
        return GameManager.get();
    }

    private List<String> living(Role role) {
        List<String> names = new ArrayList<>();
        // Built from the live states, so dead or ejected players drop out at once.
        for (PlayerState ps : gm().states()) if (ps.alive && ps.role == role) names.add(ps.name);
        return names;
    }

    /** The crewmate the impostor killed. */
    private String dead() {
        // The first crewmate no longer alive; throws if nobody has died.
        return withRole(Role.CREWMATE).stream().filter(n -> !gm().state(id(n)).alive).findFirst().orElseThrow();
    }

    private UUID id(String name) {
        return host.player(name).getUUID();
    }

    /** A vote through the call the vote payload's handler makes; a null target skips. */
    private String vote(String voter, String target) {
        return printed(() -> {
            // A null target sends the skip flag with no id; flush makes the resulting messages
            // print inside printed.
            gm().vote(host.player(voter), target == null, target == null ? null : id(target));
            host.flush();
        });
    }

    private Entity body() {
        // Returns null once the body is gone, which happens when it is reported.
        for (Entity e : host.server.overworld().getAllEntities()) if (e.getTags().contains(GameManager.TAG_BODY)) return e;
        return null;
    }

    /** Right-clicks the body, standing on it. */
    private String report(String name) {
        Entity body = body();
        // Standing on the body's exact position keeps it within interaction reach.
        host.tp(name, body.getX(), body.getY(), body.getZ(), 0, 0);
        return printed(() -> host.interact(name));
    }

    private static double fromMeetingPoint(ServerPlayer p) {
        // Horizontal distance only; height is ignored.
        return Math.hypot(p.getX() - 20.5, p.getZ() - 20.5);
    }

    /** Clicks the label's button on Dev's vote screen ({@code nth} label of that text, from 0). */
    private void clickOnScreen(String label, int nth) {
        // The trailing newline lets the last screen line match too; the groups capture the label's
        // x and y.
        Matcher m = Pattern.compile("text (\\d+) (\\d+) " + label + "\n").matcher(String.join("\n", host.screen()) + "\n");
        // Each find moves to the next match, so nth 2 stops on the third label of that text and
        // fails the test if there are fewer.
        for (int i = 0; i <= nth; i++) assertTrue(m.find(), label);
        // One pixel past the label's origin, so the click lands inside it.
        host.click(Integer.parseInt(m.group(1)) + 1, Integer.parseInt(m.group(2)) + 1);
    }

    @Test
    void reportingBodyStartsDiscussionThenVoteInCircleAtMeetingPoint() {
        setUp("kill_cooldown 1", "sabotage_cooldown 1", "discussion_time 1");
        // Waits out the 1 s kill cooldown.
        host.tick(20);
        use(impostor(), Ability.KILL);
        // SLOW puts slowness on the reporter, which the report must clear.
        use(impostor(), Ability.SLOW);
        String victim = dead();
        String reporter = living(Role.CREWMATE).get(0);
        assertTrue(host.player(reporter).hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // A ghost's click on the body does nothing.
        report(victim);
        assertEquals(GamePhase.PLAYING, gm().phase());
        // Moves the ghost off the body before the real report.
        host.tp(victim, 10, 64, 10, 0, 0);

        String out = report(reporter);
        assertHas(out, "Dev [title] BODY REPORTED");
        assertHas(out, "[chat] " + reporter + " reported " + victim + "'s body");
        assertEquals(GamePhase.DISCUSSION, gm().phase());
        // The report removes the body.
        assertNull(body());
        assertFalse(host.player(reporter).hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        for (PlayerState ps : gm().states()) {
            // Living players stand 4 blocks from the meeting point, ghosts 8 blocks.
            assertEquals(ps.alive ? 4.0 : 8.0, fromMeetingPoint(host.player(ps.name)), 1e-6, ps.name);
        }
        assertEquals("VoteScreen", host.screen().get(0));
        // Walking out of the area is undone on the next tick, back to 5.5 blocks from the point.
        host.tp(reporter, 40, 64, 40, 0, 0);
        assertHas(printed(() -> host.tick(1)), reporter + " [actionbar] Stay inside the meeting area.");
        assertEquals(5.5, fromMeetingPoint(host.player(reporter)), 1e-6);

        // discussion_time 1 is 20 ticks, then voting starts.
        assertHas(printed(() -> host.tick(20)), "Voting has started!");
        assertEquals(GamePhase.VOTING, gm().phase());
    }

    @Test
    void emergencyButtonRefusedWhenDeadDuringCrisisOnCooldownOrWhenUsedUp() {
        // A crisis-lights block is placed too, so LIGHTS has a station to act on.
        host.place("Dev", BUTTON, "fentenex:emergency_button");
        host.place("Dev", new BlockPos(3, 64, 0), "fentenex:crisis_lights");
        setUp("kill_cooldown 1", "button_cooldown 1", "crisis_cooldown 10", "discussion_time 0", "voting_time 5");
        String crewmate = living(Role.CREWMATE).get(0);
        // Right after the start, the button is still on its 1 s cooldown.
        assertHas(printed(() -> host.use(crewmate, BUTTON)), "[actionbar] The emergency button is ready in 1s.");
        host.tick(100);
        use(impostor(), Ability.KILL);
        String ghost = dead();
        assertHas(printed(() -> host.use(ghost, BUTTON)), ghost + " [actionbar] You are not alive.");
        String caller = living(Role.CREWMATE).get(0);
        // LIGHTS starts a crisis, which blocks the button.
        use(impostor(), Ability.LIGHTS);
        assertHas(printed(() -> host.use(caller, BUTTON)), "[actionbar] The emergency button can't be used during a crisis.");

        // An admin's call clears the crisis; the next meeting's button then works.
        assertHas(run("Dev", "/ac meeting call"), "A meeting was called by an admin");
        // Waits out the 5 s vote (100 ticks) and 20 more ticks for the 1 s button cooldown.
        host.tick(100 + 20);
        assertHas(printed(() -> host.use(caller, BUTTON)), caller + " called an emergency meeting");
        host.tick(100 + 20);
        // The button meeting has ended and play has resumed.
        assertEquals(GamePhase.PLAYING, gm().phase());
        // The caller's one call used up its emergency meetings.
        assertHas(printed(() -> host.use(caller, BUTTON)), caller + " [actionbar] You have no emergency meetings left.");
    }

    @Test
    void voteEjectsTheMostVotedAndShowsRoleThenPlayResumesWithKillCooldownReset() {
        setUp("discussion_time 0");
        host.tick(10);
        // The impostor's cooldown after ten ticks of play, kept to check the reset.
        int killCooldown = gm().state(id(impostor())).killCooldown;
        run("Dev", "/ac meeting call");
        // The default voting time is 45 s.
        assertHas(String.join("\n", host.screen()), "Voting: 45s");
        String target = living(Role.CREWMATE).stream().filter(n -> !n.equals("Dev")).findFirst().orElseThrow();
        List<String> names = List.of("Dev", "Alice", "Bob", "Carol");

        // Dev votes on the screen, in the target's row; a second choice is not sent.
        String devVote = printed(() -> {
            // The rows follow the names list, so the target's index picks its Vote button.
            clickOnScreen("Vote", names.indexOf(target));
            clickOnScreen("Skip vote", 0);
        });
        // Only one vote was sent: the Skip click after the vote sent nothing.
        assertEquals(1, devVote.split("Dev \\[chat] Dev has voted", -1).length - 1, devVote);
        assertHas(String.join("\n", host.screen()), "Waiting for the other votes...");
        String out = "";
        for (String name : names) {
            // The three others vote; the target skips, so the tally is 3 for the target and 1
            // skip.
            if (!name.equals("Dev")) out = vote(name, name.equals(target) ? null : target);
        }
        assertHas(out, "  " + target + ": 3");
        assertHas(out, "Skipped: 1");
        assertHas(out, target + " was ejected. Role: Crewmate.");
        assertHas(out, "Impostors remaining: 1");
        assertEquals(GamePhase.PLAYING, gm().phase());
        assertFalse(gm().state(id(target)).alive);
        // The reset gives back the ten ticks spent before the meeting, so the cooldown returns to
        // its starting value.
        assertEquals(killCooldown + 10, gm().state(id(impostor())).killCooldown);
        // The vote screen closes when play resumes.
        assertEquals(List.of("no screen"), host.screen());
    }

    @Test
    void tiesAndSkipsEjectNobodyAndOnlyLivingVoteOnceForTheLiving() {
        // confirm_ejects 0 hides the ejected player's role.
        setUp("kill_cooldown 1", "discussion_time 0", "voting_time 5", "confirm_ejects 0");
        host.tick(20);
        use(impostor(), Ability.KILL);
        String impostor = impostor();
        List<String> crew = living(Role.CREWMATE);
        String ghost = dead();

        // One vote each on two players, the third never votes: time runs out on a tie.
        run("Dev", "/ac meeting call");
        // A ghost's vote is ignored silently.
        assertEquals("", vote(ghost, null));
        // A vote for a ghost is ignored silently.
        assertEquals("", vote(impostor, ghost));
        vote(impostor, crew.get(0));
        // A second vote from the same player is ignored silently.
        assertEquals("", vote(impostor, crew.get(1)));
        vote(crew.get(0), crew.get(1));
        // One player has not voted, so voting goes on.
        assertEquals(GamePhase.VOTING, gm().phase());
        // 100 ticks end the 5 s vote with one vote each on two players, a tie.
        assertHas(printed(() -> host.tick(100)), "No one was ejected (tie).");
        assertEquals(GamePhase.PLAYING, gm().phase());

        // All voted, one vote against two skips.
        run("Dev", "/ac meeting call");
        vote(impostor, crew.get(0));
        vote(crew.get(0), null);
        // With all three votes in, the result comes at once: one vote against two skips.
        assertHas(vote(crew.get(1), null), "No one was ejected (skipped).");

        // One vote against one skip, the third never votes: as many votes as skips ejects nobody.
        run("Dev", "/ac meeting call");
        vote(impostor, crew.get(0));
        vote(crew.get(0), null);
        // One vote and one skip: as many votes as skips, so nobody is ejected.
        assertHas(printed(() -> host.tick(100)), "No one was ejected (skipped).");

        // Without confirm_ejects the role stays hidden.
        run("Dev", "/ac meeting call");
        vote(impostor, null);
        vote(crew.get(0), impostor);
        String out = vote(crew.get(1), impostor);
        // Two votes against one skip eject the impostor.
        assertHas(out, impostor + " was ejected.\n");
        assertFalse(out.contains("Role:"));
    }
}
