/*
 * Runs a memory mini-game in which a random on/off pattern is shown for a difficulty-dependent
 * number of ticks and then hidden. The player flips switches to match it and presses validate. The
 * constructor and each failure call newPattern, and tickTask counts the display down and enables
 * the validate button when it ends. validate then either completes the task through the base class
 * or reports a failure and starts a fresh pattern. The target and state arrays both have count
 * entries and are shared by rendering, clicks and validation.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Mémoire : mémoriser un motif d'interrupteurs (allumés/éteints), puis le reproduire puis valider. */
public class SwitchesTaskScreen extends TaskScreen {

    private static final int SW_W = 22;
    private static final int SW_H = 40;
    private static final int GAP = 8;

    private final int count;
    private final boolean[] target;
    private final boolean[] state;
    private int showTimer;
    private int errorTimer;
    private Button validateButton;

    public SwitchesTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.SWITCHES, difficulty);
        this.count = scaled(4, 6, 10);
        this.target = new boolean[count];
        this.state = new boolean[count];
        // The panel widens with the switch count: ten switches give 10 * 30 + 60 = 360 pixels,
        // while four give 180, which is raised to the 220 minimum.
        this.panelW = Math.max(220, count * (SW_W + GAP) + 60);
        this.panelH = 175;
        newPattern();
    }

    private void newPattern() {
        for (int i = 0; i < count; i++) {
            target[i] = random.nextBoolean();
            // Clearing the player's switches means each new pattern, including the one after a
            // failure, starts with every switch off.
            state[i] = false;
        }
        // Harder settings give less time to memorize: 80, 60 or 30 ticks.
        showTimer = scaled(80, 60, 30);
    }

    private int switchX(int i) {
        // Width of the row without a trailing gap, used to center it; four switches give 4 * 22 +
        // 3 * 8 = 112 pixels.
        int totalWidth = count * SW_W + (count - 1) * GAP;
        return px + panelW / 2 - totalWidth / 2 + i * (SW_W + GAP);
    }

    private int switchY() {
        return py + 78;
    }

    @Override
    protected void init() {
        super.init();
        validateButton = addRenderableWidget(Button.builder(
                        Component.translatable("screen.fentenex.switches.validate"),
                        b -> validate())
                .bounds(px + panelW / 2 - 40, py + panelH - 28, 80, 20).build());
        // init runs again when the screen is resized, so the button's enabled state is derived
        // from the timer rather than assumed.
        validateButton.active = showTimer <= 0;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) errorTimer--;
        if (showTimer > 0) {
            showTimer--;
            // Validation becomes possible on the exact tick the pattern is hidden.
            if (showTimer == 0 && validateButton != null) validateButton.active = true;
        }
    }

    private void validate() {
        // Validation is ignored after completion and while the pattern is still on display.
        if (isCompleted() || showTimer > 0) return;
        for (int i = 0; i < count; i++) {
            if (state[i] != target[i]) {
                errorTimer = 30;
                // A single wrong switch resets everything: a new random pattern, all switches off,
                // validate disabled until the new display ends, and errorTimer turning the hint
                // red for 30 ticks.
                newPattern();
                if (validateButton != null) validateButton.active = false;
                fail();
                return;
            }
        }
        complete();
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean showing = showTimer > 0;
        // (showTimer + 19) / 20 rounds the remaining ticks up to whole seconds, so 21 ticks show 2
        // and 1 tick still shows 1.
        Component hint = showing
                ? Component.translatable("screen.fentenex.switches.memorize", (showTimer + 19) / 20)
                : Component.translatable("screen.fentenex.switches.reproduce");
        g.drawCenteredString(font, hint, px + panelW / 2, py + 26,
                errorTimer > 0 ? BAD : (showing ? 0xFF4FC3F7 : TEXT_DIM));

        // Indicateurs du motif cible (couleurs visibles pendant la mémorisation uniquement)
        for (int i = 0; i < count; i++) {
            int x = switchX(i);
            int y = py + 44;
            g.fill(x, y, x + SW_W, y + 18, 0xFF111111);
            int color = showing ? (target[i] ? OK : BAD) : 0xFF37474F;
            g.fill(x + 3, y + 3, x + SW_W - 3, y + 15, color);
            if (!showing) {
                g.drawCenteredString(font, "?", x + SW_W / 2, y + 5, TEXT_DIM);
            }
        }

        // Interrupteurs joués
        for (int i = 0; i < count; i++) {
            int x = switchX(i);
            int y = switchY();
            g.fill(x, y, x + SW_W, y + SW_H, 0xFF263238);
            g.fill(x + SW_W / 2 - 2, y + 4, x + SW_W / 2 + 2, y + SW_H - 4, 0xFF111111);
            // The knob sits at the top of the slot when the switch is on and at the bottom when it
            // is off.
            int ky = state[i] ? y + 4 : y + SW_H - 16;
            g.fill(x + 4, ky, x + SW_W - 4, ky + 12, state[i] ? OK : BAD);
            g.renderOutline(x + 4, ky, SW_W - 8, 12, 0xFFECEFF1);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks are not blocked while the pattern is displayed, so switches flipped then keep
        // their state into the reproduction phase.
        if (button == 0 && !isCompleted()) {
            for (int i = 0; i < count; i++) {
                if (inside(mouseX, mouseY, switchX(i), switchY(), SW_W, SW_H)) {
                    state[i] = !state[i];
                    // Switching on plays a higher pitch and switching off a lower one.
                    playSound(SoundEvents.LEVER_CLICK, state[i] ? 1.2f : 0.8f);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
