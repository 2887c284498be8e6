/*
 * Runs a keypad minigame: the constructor builds a random digit string and init lays out a 3×4
 * button grid. On-screen buttons and typed digits both go through press, which appends a digit,
 * clears the input or validates. Validation needs an exact match. A wrong entry calls fail, starts
 * a 30-tick red flash and clears the input, and on HARD it shows the code again for 40 ticks. On
 * HARD the code is drawn as question marks once showTimer runs out, while on other difficulties it
 * stays visible.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.GameSettings;
import fr.fentenex.game.TaskType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A keypad: the number has to be typed on the numpad and validated. Wrong
 * entries are cleared and penalized. On hard difficulty the number is flashed
 * briefly and then hidden.
 */
public class CodeTaskScreen extends TaskScreen {
    private final String code;
    private final StringBuilder input = new StringBuilder();
    private int errorTimer;
    /**
     * Counts down in tickTask; only the HARD rendering reads it.
     */
    private int showTimer = 60; // the code stays visible a bit at the start

    public CodeTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.CODE, difficulty);
        this.panelW = 200;
        this.panelH = 210;
        StringBuilder sb = new StringBuilder();
        int digits = scaled(4, 5, 8);
        // Digits may start with 0, so the code is kept as a String rather than a number.
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        this.code = sb.toString();
    }

    @Override
    protected void init() {
        super.init();
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "OK"};
        int bw = 40, bh = 20, gap = 4;
        // Centres the grid: three 40-pixel buttons plus two 4-pixel gaps give 128 pixels.
        int startX = px + panelW / 2 - (bw * 3 + gap * 2) / 2;
        int startY = py + 92;
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            // i % 3 is the column and i / 3 the row, so indexes 9–11 put C, 0 and OK on the bottom
            // row.
            int x = startX + (i % 3) * (bw + gap);
            int y = startY + (i / 3) * (bh + gap);
            addRenderableWidget(Button.builder(Component.literal(k), b -> press(k))
                    .bounds(x, y, bw, bh).build());
        }
    }

    private void press(String k) {
        if (isCompleted()) return;
        switch (k) {
            case "C" -> input.setLength(0);
            case "OK" -> validate();
            default -> {
                // Digits past the code length are ignored, but the click sound still plays.
                if (input.length() < code.length()) input.append(k);
                clickSound();
            }
        }
    }

    private void validate() {
        // Exact string equality, so a partial entry is also a wrong entry.
        if (input.toString().equals(code)) {
            complete();
        } else {
            fail();
            errorTimer = 30;
            input.setLength(0);
            if (difficulty == GameSettings.HARD) showTimer = 40; // flash again
        }
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) errorTimer--;
        if (showTimer > 0) showTimer--;
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.code.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // target code (centered, large)
        g.fill(px + 20, py + 38, px + panelW - 20, py + 56, 0xFF0D1B2A);
        g.pose().pushPose();
        // Text drawn at 1.5× scale, so the target coordinates are divided by 1.5 to land at the
        // intended screen position.
        g.pose().scale(1.5f, 1.5f, 1f);
        boolean hidden = difficulty == GameSettings.HARD && showTimer <= 0;
        g.drawCenteredString(font, hidden ? "?".repeat(code.length()) : code,
                (int) ((px + panelW / 2) / 1.5f), (int) ((py + 42) / 1.5f),
                hidden ? TEXT_DIM : 0xFF4FC3F7);
        g.pose().popPose();

        // input box
        int boxColor = errorTimer > 0 ? 0xFF7F1D1D : 0xFF1B2631;
        g.fill(px + 20, py + 64, px + panelW - 20, py + 84, boxColor);
        // Pads the unfilled slots with underscores; for a 5-digit code with "12" typed, the screen
        // shows "12___".
        String shown = input.toString() + "_".repeat(Math.max(0, code.length() - input.length()));
        g.pose().pushPose();
        g.pose().scale(1.5f, 1.5f, 1f);
        g.drawCenteredString(font, shown, (int) ((px + panelW / 2) / 1.5f),
                (int) ((py + 68) / 1.5f), errorTimer > 0 ? BAD : TEXT);
        g.pose().popPose();

        if (errorTimer > 0) {
            g.drawCenteredString(font, Component.translatable("screen.fentenex.code.wrong"),
                    px + panelW / 2, py + panelH - 14, BAD);
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed digits follow the same path as the on-screen buttons, including the length cap.
        if (Character.isDigit(codePoint)) {
            press(String.valueOf(codePoint));
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Both the main and keypad ENTER keys validate.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            validate();
            return true;
        }
        // Backspace removes the last digit only when there is one; otherwise the key goes to the
        // parent handler.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && input.length() > 0) {
            input.setLength(input.length() - 1);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
