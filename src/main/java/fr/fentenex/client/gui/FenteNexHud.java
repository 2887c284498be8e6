/*
 * Draws the in-game overlay each frame by reading the static fields of ClientGameState, without
 * changing them. render is the entry point: it returns early when there is no player, when the GUI
 * is hidden, or in the lobby without a role. Otherwise it draws the role banner, and once a role
 * is set it adds the task list, the impostor ability bar, the meeting panel, the crisis panel and
 * the effect banner, in that order, so later panels paint over earlier ones. Blinking comes from
 * ClientGameState.tick divided by a period. Tick counts become whole seconds rounded up with
 * (ticks + 19) / 20.
 */
package fr.fentenex.client.gui;

import fr.fentenex.FenteNex;
import fr.fentenex.client.ClientGameState;
import fr.fentenex.client.ClientSetup;
import fr.fentenex.client.screen.TaskScreen;
import fr.fentenex.game.Ability;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.GamePhase;
import fr.fentenex.game.Role;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CMeeting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * HUD permanent (exclusivement réservé au mode de jeu) :
 *  - bannière rôle + phase,
 *  - liste des tâches avec icône et position (carnet de bord),
 *  - barre des capacités impostor avec cooldowns et touches,
 *  - panneau de réunion,
 *  - panneau de crise avec indications contextuelles,
 *  - effets temporaires (congélation, inversion, flip, moteur forcé).
 */
public final class FenteNexHud {

    /**
     * Only static methods are used, so the class is never instantiated.
     */
    private FenteNexHud() {
    }

    private static final ResourceLocation BOX_EMPTY = FenteNex.id("textures/gui/hud/box_empty.png");
    private static final ResourceLocation BOX_CHECKED = FenteNex.id("textures/gui/hud/box_checked.png");
    private static final ResourceLocation SKULL = FenteNex.id("textures/gui/hud/skull.png");
    private static final ResourceLocation EMERGENCY = FenteNex.id("textures/gui/hud/emergency.png");

    /**
     * Colours are ARGB as GuiGraphics.fill expects; PANEL and PANEL_BORDER carry partial alpha so
     * the world stays visible behind panels.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GRAY = 0xFFAAAAAA;
    private static final int DARK_GRAY = 0xFF666666;
    private static final int GREEN = 0xFF66BB6A;
    private static final int RED = 0xFFFF5555;
    private static final int AQUA = 0xFF55FFFF;
    private static final int GOLD = 0xFFFFAA00;
    private static final int PANEL = 0x99101418;
    private static final int PANEL_BORDER = 0x66FFFFFF;
    /**
     * SLOT is the side of each ability square in GUI pixels and SLOT_GAP the space between
     * squares; the ability grid width is derived from both.
     */
    private static final int SLOT = 26;
    private static final int SLOT_GAP = 5;

    /**
     * All layout uses the scaled GUI size from guiWidth and guiHeight, not window pixels, so
     * positions follow the GUI scale setting.
     */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // rien à afficher sans joueur ou si l'interface est masquée
        if (mc.player == null || mc.options.hideGui) return;
        GamePhase phase = ClientGameState.phase;
        // In the lobby, a player with no role has nothing to see; in any other phase a spectator
        // with Role.NONE still gets the banner.
        if (phase == GamePhase.LOBBY && ClientGameState.role == Role.NONE) return;

        Font font = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();

        renderRoleBanner(g, font, w);
        // Spectators stop after the banner; every panel below needs an assigned role.
        if (ClientGameState.role != Role.NONE) {
            renderTasks(g, font);
            if (ClientGameState.isImpostor()) renderAbilityBar(g, font, w, h);
            renderMeeting(g, font, w, h);
            renderCrisis(g, font, w, h);
            renderEffects(g, font, w, h);
        }
    }

    /** Fond simple avec contour pour les panneaux. */
    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL);
        g.renderOutline(x, y, w, h, PANEL_BORDER);
    }

    /**
     * Picks text, colour and icon by priority: no role gives the spectator label, dead gives the
     * dead label with a skull, otherwise the role name, in red with the kill icon for impostors
     * and in aqua for the rest.
     */
    private static void renderRoleBanner(GuiGraphics g, Font font, int w) {
        ResourceLocation icon = null;
        Component roleText;
        int color;
        if (ClientGameState.role == Role.NONE) {
            roleText = Component.translatable("hud.fentenex.spectator");
            color = GRAY;
        } else if (!ClientGameState.alive) {
            roleText = Component.translatable("hud.fentenex.dead");
            color = GRAY;
            icon = SKULL;
        } else {
            roleText = ClientGameState.role.displayName();
            color = ClientGameState.isImpostor() ? RED : AQUA;
            if (ClientGameState.isImpostor()) icon = Ability.KILL.icon();
        }
        // Lowercasing with Locale.ROOT keeps the translation key the same whatever the user's
        // locale.
        String phaseKey = "hud.fentenex.phase." + ClientGameState.phase.name().toLowerCase(java.util.Locale.ROOT);
        Component phaseText = Component.translatable(phaseKey)
                .append(" - ")
                .append(Component.translatable("difficulty.fentenex." + fr.fentenex.game.GameSettings.difficultyId(ClientGameState.difficulty)));
        Component aliveText = Component.translatable("hud.fentenex.alive",
                ClientGameState.aliveCount, ClientGameState.playerCount);

        // The role text is drawn at double scale, so its width counts twice, and 22 reserves an 18
        // px icon plus a 4 px gap. For example, text 40 wide with an icon gives roleW 102; with
        // phase text 90 and alive text 60, the panel is 122 wide and starts at w / 2 - 61.
        int roleW = font.width(roleText) * 2 + (icon != null ? 22 : 0);
        int width = Math.max(roleW, Math.max(font.width(phaseText), font.width(aliveText))) + 20;
        int x = w / 2 - width / 2;
        panel(g, x, 4, width, 44);

        int rx = w / 2 - roleW / 2;
        if (icon != null) {
            TaskScreen.icon(g, icon, rx, 7, 18);
            rx += 22;
        }
        g.pose().pushPose();
        // Under the doubled pose every coordinate is halved, so rx / 2 and y 4 land at rx and 8 on
        // screen, inside the panel that starts at 4.
        g.pose().scale(2.0F, 2.0F, 1.0F);
        g.drawString(font, roleText, rx / 2, 4, color);
        g.pose().popPose();

        g.drawCenteredString(font, phaseText, w / 2, 27, GOLD);
        g.drawCenteredString(font, aliveText, w / 2, 37, GRAY);
    }

    /**
     * Impostors see the same list labelled as fake tasks in red. The panel height is computed
     * before drawing from the same conditions that later advance y, so any new row needs matching
     * space in extra.
     */
    private static void renderTasks(GuiGraphics g, Font font) {
        if (ClientGameState.tasks.isEmpty()) return;
        boolean fake = ClientGameState.isImpostor();
        int done = ClientGameState.doneTasks();
        int total = ClientGameState.tasks.size();
        int stage = ClientGameState.currentStage;
        int stages = ClientGameState.totalStages;
        Component header = Component.translatable(fake ? "hud.fentenex.fake_tasks_header"
                : "hud.fentenex.tasks_header", done, total);
        // stage is zero-based, so stage + 1 is shown; the stage line appears only when there is
        // more than one stage.
        Component stageText = stages > 1 ? Component.translatable("hud.fentenex.stage", stage + 1, stages) : Component.empty();
        // The waiting line appears only for crewmates who finished their own part of a stage that
        // is not the last one, while others are still working on it.
        boolean waiting = !fake && stages > 1 && stage < stages - 1 && ClientGameState.ownStageDone();
        Component waitText = waiting ? Component.translatable("hud.fentenex.stage_waiting",
                ClientGameState.stageDonePlayers, ClientGameState.stageTotalPlayers) : Component.empty();

        int rowH = 14;
        int width = Math.max(font.width(header) + 8, font.width(stageText) + 8);
        width = Math.max(width, font.width(waitText) + 8);
        if (showEmergency(fake)) width = Math.max(width, font.width(emergencyLine()) + 16);
        for (ClientGameState.ClientTask t : ClientGameState.tasks) {
            // 30 covers the checkbox and task icon column before the text; the panel is at least
            // 120 wide.
            width = Math.max(width, 30 + font.width(taskLine(t, stage)));
        }
        width = Math.max(width, 120);
        int x = 6;
        int y = 56;
        // These heights match the y steps below: 10 for the stage line, 12 for the waiting line
        // and 16 for the emergency line.
        int extra = (stages > 1 ? 10 : 0) + (waiting ? 12 : 0) + (showEmergency(fake) ? 16 : 0);
        panel(g, x - 2, y - 3, width + 8, 24 + total * rowH + extra);

        g.drawString(font, header, x + 2, y, fake ? RED : GOLD);
        if (stages > 1) {
            y += 10;
            g.drawString(font, stageText, x + 2, y, AQUA);
        }
        // barre de progression globale
        int barY = y + 11;
        g.fill(x + 2, barY, x + 2 + width, barY + 5, 0xFF263238);
        // The fill spans width - 2 inside the dark bar. For example, width 120 with 3 of 8 tasks
        // done gives 118 * 0.375 = 44 px.
        int fill = total == 0 ? 0 : (int) ((width - 2) * ((float) done / total));
        g.fill(x + 3, barY + 1, x + 3 + fill, barY + 4, fake ? 0xFFEF5350 : GREEN);
        y = barY + 10;

        for (ClientGameState.ClientTask t : ClientGameState.tasks) {
            // Tasks of a later stage are locked: their icon is covered by a grey square and
            // taskLine shows only the stage that unlocks them.
            boolean locked = t.stage() > stage;
            TaskScreen.icon(g, t.done() ? BOX_CHECKED : BOX_EMPTY, x, y, 10);
            if (!locked) {
                TaskScreen.icon(g, t.type().icon(), x + 13, y - 1, 12);
            } else {
                g.fill(x + 14, y, x + 24, y + 10, 0xFF37474F);   // cache d'icône verrouillée
            }
            int color = t.done() ? GREEN : locked ? DARK_GRAY : WHITE;
            g.drawString(font, taskLine(t, stage), x + 28, y + 1, color);
            y += rowH;
        }

        if (waiting) {
            // tick / 10 switches parity every 10 ticks, so the line alternates between gold and
            // grey.
            boolean blink = (ClientGameState.tick / 10) % 2 == 0;
            g.drawString(font, waitText, x + 2, y + 1, blink ? GOLD : GRAY);
            y += 12;
        }
        if (showEmergency(fake)) {
            TaskScreen.icon(g, EMERGENCY, x, y + 1, 10);
            boolean ready = ClientGameState.buttonAvailable();
            g.drawString(font, emergencyLine(), x + 13, y + 2,
                    ready ? (ClientGameState.tick / 10 % 2 == 0 ? GOLD : WHITE) : GRAY);
        }
    }

    /**
     * The emergency line is only for living non-impostors who still have button uses left.
     */
    private static boolean showEmergency(boolean fake) {
        return !fake && ClientGameState.alive && ClientGameState.emergencyLeft > 0;
    }

    /**
     * An active crisis blocks the button first, then a cooldown is shown in seconds rounded up,
     * for example 41 ticks gives (41 + 19) / 20 = 3, and otherwise the remaining uses.
     */
    private static Component emergencyLine() {
        if (ClientGameState.crisis != null) {
            return Component.translatable("hud.fentenex.emergency_blocked");
        }
        if (ClientGameState.buttonCooldown > 0) {
            return Component.translatable("hud.fentenex.emergency_cooldown",
                    ClientGameState.emergencyLeft, (ClientGameState.buttonCooldown + 19) / 20);
        }
        return Component.translatable("hud.fentenex.emergency_left", ClientGameState.emergencyLeft);
    }

    /**
     * Unlocked tasks show their name followed by block coordinates, so players can find them.
     */
    private static Component taskLine(ClientGameState.ClientTask t, int stage) {
        if (t.stage() > stage) {
            return Component.translatable("hud.fentenex.task_locked", t.stage() + 1);
        }
        return t.type().displayName().copy()
                .append(Component.literal("  " + t.pos().getX() + " " + t.pos().getY() + " " + t.pos().getZ()));
    }

    /**
     * Shown only to living impostors during PLAYING, as a grid of five per row anchored to the
     * bottom right. For example, 7 abilities give rows = (7 + 4) / 5 = 2 and totalW = 5 * 26 + 4 *
     * 5 = 150, so x0 = w - 160.
     */
    private static void renderAbilityBar(GuiGraphics g, Font font, int w, int h) {
        if (!ClientGameState.alive || ClientGameState.phase != GamePhase.PLAYING) return;
        Ability[] abilities = Ability.values();
        KeyMapping[] keys = ClientSetup.ABILITY_KEYS;
        int perRow = 5;
        int rows = (abilities.length + perRow - 1) / perRow;
        // Each row adds 16 px under the slot for the key label.
        int rowH = SLOT + 16;
        int totalW = perRow * SLOT + (perRow - 1) * SLOT_GAP;
        int x0 = w - totalW - 10;
        int y0 = h - rows * rowH - 20;
        panel(g, x0 - 6, y0 - 16, totalW + 12, rows * rowH + 30);
        g.drawString(font, Component.translatable("hud.fentenex.abilities_header"), x0, y0 - 12, RED);

        boolean crisisActive = ClientGameState.crisis != null;
        for (int i = 0; i < abilities.length; i++) {
            Ability ab = abilities[i];
            int x = x0 + (i % perRow) * (SLOT + SLOT_GAP);
            int y = y0 + (i / perRow) * rowH;
            // The cooldown comes from the ability kind, so abilities of one kind share one timer.
            int cooldown = switch (ab.kind()) {
                case KILL -> ClientGameState.killCooldown;
                case SABOTAGE -> ClientGameState.sabotageCooldown;
                case CRISIS -> ClientGameState.crisisCooldown;
            };
            // Crisis abilities cannot be used while a crisis runs and show "!" instead of seconds.
            boolean blocked = ab.isCrisis() && crisisActive;
            boolean ready = cooldown <= 0 && !blocked;
            int border = switch (ab.kind()) {
                case KILL -> 0xFFE53935;
                case SABOTAGE -> 0xFFFB8C00;
                case CRISIS -> 0xFFFF1744;
            };
            g.fill(x, y, x + SLOT, y + SLOT, ready ? 0xFF1B2631 : 0xFF0D1117);
            g.renderOutline(x, y, SLOT, SLOT, ready ? border : 0xFF546E7A);
            TaskScreen.icon(g, ab.icon(), x + 4, y + 4, 18);
            if (!ready) {
                g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0xAA000000);
                String secs = blocked ? "!" : String.valueOf((cooldown + 19) / 20);
                g.drawCenteredString(font, secs, x + SLOT / 2, y + SLOT / 2 - 4, WHITE);
            } else if ((ClientGameState.tick / 10) % 2 == 0) {
                // A ready slot pulses with an extra outline one pixel outside the square every
                // other 10-tick period.
                g.renderOutline(x - 1, y - 1, SLOT + 2, SLOT + 2, border);   // prêt : lueur
            }
            // Abilities and key mappings are matched by index; any ability past the end of
            // ABILITY_KEYS is labelled "?".
            String key = i < keys.length ? keys[i].getTranslatedKeyMessage().getString().toUpperCase(java.util.Locale.ROOT) : "?";
            g.fill(x + SLOT / 2 - font.width(key) / 2 - 2, y + SLOT + 2,
                    x + SLOT / 2 + font.width(key) / 2 + 2, y + SLOT + 12, 0xCC000000);
            g.drawCenteredString(font, key, x + SLOT / 2, y + SLOT + 3, ready ? WHITE : GRAY);
        }
        g.drawString(font, abilityHint(), x0, y0 + rows * rowH + 2, GRAY);
    }

    /**
     * Needs both the crisis payload and a resolved type. The banner sits at 52, or moves to 84
     * when the meeting panel, 28 tall at 52, is visible, so the two do not overlap.
     */
    private static void renderCrisis(GuiGraphics g, Font font, int w, int h) {
        S2CCrisis c = ClientGameState.crisis;
        CrisisType type = ClientGameState.crisisType();
        if (c == null || type == null) return;
        boolean blink = (ClientGameState.tick / 8) % 2 == 0;
        Component line1 = Component.translatable("crisis.fentenex.title." + type.id());
        if (type.isTimed()) {
            // Only timed crises show a countdown, with seconds rounded up from crisisTicks.
            int secs = (ClientGameState.crisisTicks + 19) / 20;
            line1 = line1.copy().append(" - " + secs + "s");
        }
        Component line2 = switch (type) {
            case REACTOR -> Component.translatable("crisis.fentenex.hint.reactor",
                    c.heldCount(), c.heldNeeded());
            case OXYGEN -> Component.translatable("crisis.fentenex.hint.oxygen",
                    c.code(), c.doneStations().size(), c.stations().size());
            case LIGHTS -> Component.translatable("crisis.fentenex.hint.lights");
        };
        int width = Math.max(font.width(line1) * 2, font.width(line2)) + 50;
        int x = w / 2 - width / 2;
        int y = ClientGameState.meeting != null ? 84 : 52;
        g.fill(x, y, x + width, y + 36, blink ? 0xB0400000 : 0xB0200000);
        g.renderOutline(x, y, width, 36, blink ? 0xFFFF1744 : 0xFF7F0000);
        TaskScreen.icon(g, type.icon(), x + 6, y + 8, 20);
        TaskScreen.icon(g, type.icon(), x + width - 26, y + 8, 20);
        g.pose().pushPose();
        g.pose().scale(2.0F, 2.0F, 1.0F);
        // With the pose doubled, w / 4 and (y + 4) / 2 map back to the screen centre and to y + 4.
        g.drawCenteredString(font, line1, w / 4, (y + 4) / 2, blink ? 0xFFFF5252 : 0xFFFFCDD2);
        g.pose().popPose();
        g.drawCenteredString(font, line2, w / 2, y + 24, WHITE);
    }

    /**
     * The hint follows the kill cooldown before the sabotage cooldown, and falls back to a waiting
     * hint when neither is ready.
     */
    private static Component abilityHint() {
        if (ClientGameState.killCooldown <= 0) return Component.translatable("hud.fentenex.hint_kill");
        if (ClientGameState.sabotageCooldown <= 0) return Component.translatable("hud.fentenex.hint_sabotage");
        return Component.translatable("hud.fentenex.hint_wait");
    }

    private static void renderMeeting(GuiGraphics g, Font font, int w, int h) {
        var m = ClientGameState.meeting;
        // The panel is hidden whenever any screen is open, such as the vote screen, and shows only
        // while the player is in the world.
        if (m == null || Minecraft.getInstance().screen != null) return;
        int seconds = (ClientGameState.meetingTicks + 19) / 20;
        // état 2 : phase de vote
        boolean voting = m.state() == S2CMeeting.VOTING;
        Component line1 = voting
                ? Component.translatable("screen.fentenex.vote.voting", seconds)
                : Component.translatable("screen.fentenex.vote.discussion", seconds);
        Component line2;
        // After voting, the prompt to press the vote key is replaced by a confirmation; during
        // discussion the prompt always shows.
        if (voting && ClientGameState.voted) {
            line2 = Component.translatable("hud.fentenex.meeting_voted");
        } else {
            line2 = Component.translatable("hud.fentenex.meeting_open",
                    ClientSetup.KEY_VOTE.getTranslatedKeyMessage().getString().toUpperCase(java.util.Locale.ROOT));
        }
        int width = Math.max(font.width(line1), font.width(line2)) + 24;
        int x = w / 2 - width / 2;
        int y = 52;
        panel(g, x, y, width, 28);
        TaskScreen.icon(g, EMERGENCY, x + 4, y + 6, 16);
        g.drawCenteredString(font, line1, w / 2 + 8, y + 4, voting ? GOLD : AQUA);
        // The prompt blinks only during voting while the player has not yet voted.
        boolean blink = voting && !ClientGameState.voted && (ClientGameState.tick / 10) % 2 == 0;
        g.drawCenteredString(font, line2, w / 2 + 8, y + 15, blink ? WHITE : GRAY);
    }

    /**
     * Only one effect is shown at a time, the first one active in the order freeze, flip, invert,
     * engine, even when several are running.
     */
    private static void renderEffects(GuiGraphics g, Font font, int w, int h) {
        if (!ClientGameState.alive) return;
        Component text = null;
        ResourceLocation icon = null;
        int ticks = 0;
        if (ClientGameState.freezeTicks > 0) {
            text = Component.translatable("hud.fentenex.frozen");
            icon = Ability.FREEZE.icon();
            ticks = ClientGameState.freezeTicks;
        } else if (ClientGameState.flipTicks > 0) {
            text = Component.translatable("hud.fentenex.flipped");
            icon = Ability.FLIP.icon();
            ticks = ClientGameState.flipTicks;
        } else if (ClientGameState.invertTicks > 0) {
            text = Component.translatable("hud.fentenex.inverted");
            icon = Ability.INVERT.icon();
            ticks = ClientGameState.invertTicks;
        } else if (ClientGameState.engineTicks > 0) {
            text = Component.translatable("hud.fentenex.engine");
            icon = Ability.ENGINE.icon();
            ticks = ClientGameState.engineTicks;
        }
        if (text == null) return;
        boolean blink = (ClientGameState.tick / 6) % 2 == 0;
        int color = blink ? RED : GOLD;
        // The label is drawn at double scale, so its width is doubled; a 24 px icon sits on each
        // side inside a panel 60 px wider than the text.
        int textW = font.width(text) * 2;
        int cx = w / 2;
        int cy = h / 2 - 60;
        panel(g, cx - textW / 2 - 30, cy - 6, textW + 60, 40);
        TaskScreen.icon(g, icon, cx - textW / 2 - 26, cy - 2, 24);
        TaskScreen.icon(g, icon, cx + textW / 2 + 2, cy - 2, 24);
        g.pose().pushPose();
        g.pose().scale(2.0F, 2.0F, 1.0F);
        g.drawCenteredString(font, text, cx / 2, cy / 2, color);
        g.pose().popPose();
        // Remaining time is rounded up, so 21 ticks shows 2s.
        g.drawCenteredString(font, (ticks + 19) / 20 + "s", cx, cy + 22, WHITE);
    }
}
