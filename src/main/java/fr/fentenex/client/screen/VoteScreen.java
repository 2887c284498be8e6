/*
 * Shows the emergency-meeting vote. handle receives each S2CMeeting broadcast, stores it in
 * ClientGameState, and opens, refreshes or closes this screen. The screen lays out one row per
 * candidate with a vote button, plus skip and close buttons. Voting is allowed only in the voting
 * state, when the payload says this player can vote and ClientGameState.voted is false. vote and
 * skip set that flag before sending their packet, then rebuild the widgets so the voting buttons
 * grey out. Layout is recomputed in init, which rebuildWidgets runs again after each refresh.
 */
package fr.fentenex.client.screen;

import fr.fentenex.client.ClientGameState;
import fr.fentenex.client.ClientSetup;
import fr.fentenex.network.payload.C2SVote;
import fr.fentenex.network.payload.S2CMeeting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Écran de réunion d'urgence : liste des candidats + bouton voter / passer.
 * Se rafraîchit quand le serveur diffuse l'état.
 */
public class VoteScreen extends Screen {

    private static final int ROW_H = 22;
    private static final int PANEL_BG = 0xF0202830;
    private static final int PANEL_BORDER = 0xFFFFC107;

    /**
     * Holds the fields of the latest payload; applyPayload replaces all four together.
     */
    private int state;
    private List<S2CMeeting.Candidate> candidates = new ArrayList<>();
    private boolean canVote;
    private String reason = "";

    private int panelW;
    private int panelH;
    private int px;
    private int py;
    private int columns;

    private VoteScreen(S2CMeeting payload) {
        super(Component.translatable("screen.fentenex.vote.title"));
        applyPayload(payload);
    }

    /** Réception du paquet : met à jour l'état et ouvre/ferme l'écran si besoin. */
    public static void handle(S2CMeeting payload) {
        Minecraft mc = Minecraft.getInstance();
        // The previous meeting is read before applying the new one so a phase change can be
        // detected by comparing states.
        S2CMeeting previous = ClientGameState.meeting;
        ClientGameState.applyMeeting(payload);

        // État 0 : plus de réunion en cours
        if (payload.state() == S2CMeeting.CLOSED) {
            // A closed meeting closes only this screen; any other screen, such as a running task,
            // is left open.
            if (mc.screen instanceof VoteScreen) mc.setScreen(null);
            return;
        }
        // A new phase means no previous meeting or a different state, so updates within the same
        // phase never reopen a screen the player closed.
        boolean newPhase = previous == null || previous.state() != payload.state();
        if (mc.screen instanceof VoteScreen vs) {
            vs.applyPayload(payload);
            // Rebuilding the widgets re-runs init so the layout and button states follow the new
            // candidates and phase.
            vs.rebuildWidgets();
        } else if (newPhase && !(mc.screen instanceof TaskScreen)) {
            open(); // ne pas s'imposer pendant un mini-jeu en cours
        }
    }

    /** Ouvre l'écran si une réunion est en cours. */
    public static void open() {
        Minecraft mc = Minecraft.getInstance();
        if (ClientGameState.meeting == null) return;
        // Builds the screen from the meeting held in ClientGameState and does nothing when there
        // is none.
        mc.setScreen(new VoteScreen(ClientGameState.meeting));
    }

    private void applyPayload(S2CMeeting payload) {
        this.state = payload.state();
        // The candidate list is copied into a new ArrayList so the screen holds its own list.
        this.candidates = new ArrayList<>(payload.candidates());
        this.canVote = payload.canVote();
        this.reason = payload.reason();
    }

    // État 2 : phase de vote
    private boolean votingOpen() {
        // All three conditions must hold, so non-voters and players who already voted see disabled
        // buttons.
        return state == S2CMeeting.VOTING
                && canVote
                && !ClientGameState.voted;
    }

    @Override
    protected void init() {
        // More than 8 candidates switch the layout to two columns. For example, 9 candidates give
        // (9 + 1) / 2 = 5 rows and a panel 360 wide and 58 + 5 * 22 + 48 = 216 high.
        columns = candidates.size() > 8 ? 2 : 1;
        int rows = (candidates.size() + columns - 1) / columns;
        panelW = columns == 2 ? 360 : 240;
        panelH = 58 + rows * ROW_H + 48;
        px = (this.width - panelW) / 2;
        // The panel top stays at least 4 pixels below the window edge when the list is taller than
        // the window.
        py = Math.max(4, (this.height - panelH) / 2);
        int colW = (panelW - 16) / columns;

        boolean votingOpen = votingOpen();
        for (int i = 0; i < candidates.size(); i++) {
            S2CMeeting.Candidate c = candidates.get(i);
            int col = i % columns;
            int row = i / columns;
            // The 50-pixel vote button is right-aligned in its column with a 4-pixel margin; with
            // two columns colW is (360 - 16) / 2 = 172.
            int x = px + 8 + col * colW + colW - 54;
            int y = py + 52 + row * ROW_H;
            Button b = Button.builder(Component.translatable("screen.fentenex.vote.vote_button"),
                            btn -> vote(c))
                    .bounds(x, y, 50, 18).build();
            // Dead candidates cannot be voted against, even while voting is open.
            b.active = votingOpen && c.alive();
            addRenderableWidget(b);
        }

        Button skip = Button.builder(Component.translatable("screen.fentenex.vote.skip"), btn -> skip())
                .bounds(px + panelW / 2 - 105, py + panelH - 28, 100, 20).build();
        skip.active = votingOpen;
        addRenderableWidget(skip);

        addRenderableWidget(Button.builder(Component.translatable("screen.fentenex.vote.close"), btn -> onClose())
                .bounds(px + panelW / 2 + 5, py + panelH - 28, 100, 20).build());
    }

    private void vote(S2CMeeting.Candidate c) {
        if (ClientGameState.voted) return; // un seul vote
        // The flag is set locally before the packet is sent, so a second click on any vote or skip
        // button is ignored at once.
        ClientGameState.voted = true;
        PacketDistributor.sendToServer(C2SVote.against(c.uuid()));
        rebuildWidgets();
    }

    private void skip() {
        if (ClientGameState.voted) return;
        ClientGameState.voted = true;
        PacketDistributor.sendToServer(C2SVote.skipVote());
        rebuildWidgets();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(g); // le monde reste visible derrière
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        // Panneau
        g.fill(px + 3, py + 3, px + panelW + 3, py + panelH + 3, 0x66000000);
        g.fill(px, py, px + panelW, py + panelH, PANEL_BG);
        g.renderOutline(px, py, panelW, panelH, PANEL_BORDER);

        // En-tête
        g.drawCenteredString(font, title, px + panelW / 2, py + 7, PANEL_BORDER);
        g.drawCenteredString(font, Component.literal(reason).withStyle(ChatFormatting.GRAY),
                px + panelW / 2, py + 19, 0xFFAAAAAA);
        // Rounds the remaining meeting ticks up to whole seconds, so anywhere from 1 to 20 ticks
        // shows 1.
        int seconds = (ClientGameState.meetingTicks + 19) / 20;
        // État 1 : phase de discussion
        Component timer = state == S2CMeeting.DISCUSSION
                ? Component.translatable("screen.fentenex.vote.discussion", seconds)
                : Component.translatable("screen.fentenex.vote.voting", seconds);
        g.drawCenteredString(font, timer, px + panelW / 2, py + 33,
                state == S2CMeeting.DISCUSSION ? 0xFF4FC3F7 : PANEL_BORDER);

        g.hLine(px + 8, px + panelW - 9, py + 46, 0x40FFFFFF);

        // Liste des candidats
        int colW = (panelW - 16) / columns;
        // Row positions repeat the column and row arithmetic of init, so each name lines up with
        // the vote button placed there.
        for (int i = 0; i < candidates.size(); i++) {
            S2CMeeting.Candidate c = candidates.get(i);
            int col = i % columns;
            int row = i / columns;
            int x = px + 12 + col * colW;
            int y = py + 57 + row * ROW_H;

            // Pastille verte si vivant, grise si mort
            int dot = c.alive() ? 0xFF66BB6A : 0xFF616161;
            g.fill(x, y, x + 6, y + 6, dot);
            Component name = c.alive()
                    ? Component.literal(c.name())
                    : Component.literal(c.name())
                    .withStyle(ChatFormatting.STRIKETHROUGH, ChatFormatting.DARK_GRAY);
            g.drawString(font, name, x + 10, y - 1, 0xFFFFFFFF);

            // The voted label takes priority over the dead label, and a candidate who is neither
            // gets no second line.
            if (c.voted()) {
                g.drawString(font, Component.translatable("screen.fentenex.vote.voted"),
                        x + 10, y + 8, 0xFF66BB6A);
            } else if (!c.alive()) {
                g.drawString(font, Component.translatable("screen.fentenex.vote.dead"),
                        x + 10, y + 8, 0xFF616161);
            }
        }

        // Bas du panneau
        Component footer = (ClientGameState.voted && state == S2CMeeting.VOTING)
                ? Component.translatable("screen.fentenex.vote.waiting")
                : Component.translatable("screen.fentenex.vote.move_hint",
                ClientSetup.KEY_VOTE.getTranslatedKeyMessage());
        // The waiting message replaces the key hint only after this player has voted during the
        // voting phase.
        g.drawCenteredString(font, footer, px + panelW / 2, py + panelH - 42, 0xFFAAAAAA);

        for (Renderable r : this.renderables) {
            r.render(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running during the meeting.
        return false;
    }
}
