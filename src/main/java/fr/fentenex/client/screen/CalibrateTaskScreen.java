/*
 * Runs a timing minigame: a needle's position is computed from wall-clock time since construction,
 * not from ticks. Each attempt, by a click in the panel below its title strip or by SPACE/ENTER,
 * checks whether the needle fraction lies inside the current zone. A hit advances the stage,
 * flashes the zone and picks a new zone until the last stage completes. A miss calls fail, flashes
 * the bar red, resets the stage to 0 and also picks a new zone. tickTask only counts down the two
 * flash timers.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A needle sweeps back and forth across a bar. Click (or press SPACE/ENTER)
 * while it is inside the target zone to advance a stage. A miss resets to the
 * first stage. Speed and the number of stages scale with the difficulty.
 */
public class CalibrateTaskScreen extends TaskScreen {
    private final int stages;
    private final float zoneWidth; // fraction of the bar
    private int stage;
    /**
     * Left edge of the target zone as a fraction of bar width.
     */
    private float zoneStart;
    private int errorTimer;
    private int successTimer;
    /**
     * Fixed phase origin for needle(); it is not reset between stages.
     */
    private long startMillis;

    public CalibrateTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.CALIBRATE, difficulty);
        this.stages = scaled(2, 3, 6);
        this.zoneWidth = scaled(0.18f, 0.14f, 0.07f);
        this.panelH = 140;
        this.startMillis = Util.getMillis();
        newZone();
    }

    private void newZone() {
        // Keeps the zone within [0.1, 0.9): with zoneWidth 0.14, zoneStart falls in [0.1, 0.76),
        // so the zone ends before 0.9.
        zoneStart = 0.1f + random.nextFloat() * (0.9f - zoneWidth - 0.1f);
    }

    /** Needle speed in sweeps per second — grows with stage and difficulty. */
    private float speed() {
        // Since needle() uses sin(elapsed × speed × π), one edge-to-edge sweep takes 1/speed
        // seconds. At speed 0.9 that is about 1.1 s; with 2 stages done and 0.45 per stage, speed
        // is 1.8 and a sweep takes about 0.56 s.
        return scaled(0.9f, 0.9f, 1.3f) + stage * scaled(0.45f, 0.45f, 0.35f);
    }

    /** Current needle position, 0..1, ping-ponging across the bar. */
    private float needle() {
        double t = (Util.getMillis() - startMillis) / 1000.0 * speed() * Math.PI;
        // Maps sin from [-1, 1] to [0, 1]; the needle slows near both ends.
        return (float) ((Math.sin(t) + 1.0) / 2.0);
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) errorTimer--;
        if (successTimer > 0) successTimer--;
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.calibrate.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);
        // Shows the number of stages already passed against the total.
        g.drawCenteredString(font, Component.translatable("screen.fentenex.calibrate.stage",
                stage, stages), px + panelW / 2, py + 38, TEXT);

        int bx = px + 20, by = py + 60, bw = panelW - 40, bh = 24;
        g.fill(bx, by, bx + bw, by + bh, errorTimer > 0 ? 0xFF7F1D1D : 0xFF0D1B2A);
        // target zone
        int zx1 = bx + (int) (bw * zoneStart);
        int zx2 = bx + (int) (bw * (zoneStart + zoneWidth));
        g.fill(zx1, by + 2, zx2, by + bh - 2, successTimer > 0 ? 0xFFA5D6A7 : 0xFF66BB6A);
        // needle
        int nx = bx + (int) ((bw - 3) * needle());
        g.fill(nx, by - 3, nx + 3, by + bh + 3, 0xFFFFEB3B);

        // press button
        int btnX = px + panelW / 2 - 40, btnY = py + 98;
        g.fill(btnX, btnY, btnX + 80, btnY + 22, 0xFF0D47A1);
        g.fill(btnX + 2, btnY + 2, btnX + 78, btnY + 20, 0xFF1E88E5);
        g.drawCenteredString(font, Component.translatable("screen.fentenex.calibrate.button"),
                px + panelW / 2, btnY + 7, TEXT);
    }

    private void attempt() {
        // Once completed, further clicks and keys do nothing.
        if (isCompleted()) return;
        float n = needle();
        // Compared as fractions with inclusive bounds, so a needle exactly on either zone edge
        // counts as a hit.
        if (n >= zoneStart && n <= zoneStart + zoneWidth) {
            stage++;
            successTimer = 8;
            clickSound();
            if (stage >= stages) {
                complete();
            } else {
                newZone();
            }
        } else {
            fail();
            errorTimer = 15;
            stage = 0;
            newZone();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Accepts a click anywhere in the panel below the 20-pixel title strip, not only on the
        // drawn button.
        if (button == 0 && inside(mouseX, mouseY, px, py + 20, panelW, panelH - 20)) {
            attempt();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only the main ENTER key triggers an attempt here; the keypad key is not checked.
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER) {
            attempt();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
