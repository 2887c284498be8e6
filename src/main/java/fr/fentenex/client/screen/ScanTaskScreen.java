/*
 * Runs a timed scan task: tickTask counts client ticks up to scanSeconds(difficulty) times 20,
 * rings a bell every 20 ticks, and calls complete once the total is reached. Rendering draws a
 * figure in a pod, a sweep line that loops, a progress bar and the seconds left, all from the same
 * tick counter. If the screen is removed before the scan ends, removed reports a failure.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Scan task: a timed scan that fails if the screen is closed before it ends. */
public class ScanTaskScreen extends TaskScreen {

    private final int totalTicks;
    private int ticks;
    private boolean finished;

    public ScanTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.SCAN, difficulty);
        this.totalTicks = TaskType.scanSeconds(difficulty) * 20;
        this.panelH = 160;
    }

    @Override
    protected void tickTask() {
        // After completion the counter and the bell stop.
        if (isCompleted()) return;
        ticks++;
        if (ticks % 20 == 0) playSound(SoundEvents.NOTE_BLOCK_BELL.value(), 1.4F);
        if (ticks >= totalTicks) {
            // finished is set before complete so that removed, which runs when the screen closes,
            // does not also report a failure.
            finished = true;
            complete();
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.scan.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Scanner pod.
        int cx = px + panelW / 2;
        int top = py + 44;
        g.fill(cx - 30, top, cx + 30, top + 70, 0xFF0D1B2A);
        g.fill(cx - 5, top + 6, cx + 5, top + 16, 0xFF90A4AE); // head
        g.fill(cx - 8, top + 18, cx + 8, top + 42, 0xFF78909C); // body
        g.fill(cx - 7, top + 44, cx - 2, top + 62, 0xFF78909C); // legs
        g.fill(cx + 2, top + 44, cx + 7, top + 62, 0xFF78909C);

        // Scan bar sweeping downwards.
        float progress = Math.min(1F, (ticks + partialTick) / this.totalTicks);
        // The sweep repeats every 40 ticks over 66 pixels: at ticks 50 with partialTick 0, the
        // offset is 10/40 of 66, so 16 pixels and scanY is top+18.
        int scanY = top + 2 + (int) (66 * (((ticks + partialTick) % 40F) / 40F));
        g.fill(cx - 30, scanY, cx + 30, scanY + 2, 0xFF4FC3F7);
        // A translucent tint covers the part of the pod already swept.
        g.fill(cx - 30, top, cx + 30, scanY, 0x3366BB6A);

        // Progress bar.
        int bx = px + 20;
        int by = py + 122;
        int bw = panelW - 40;
        g.fill(bx, by, bx + bw, by + 10, 0xFF263238);
        g.fill(bx + 1, by + 1, bx + 1 + (int) ((bw - 2) * progress), by + 9, 0xFF66BB6A);
        // Rounds the remaining ticks up to whole seconds: with totalTicks 100 and ticks 21,
        // (79+19)/20 gives 4s; at ticks 100 it shows 0s.
        g.drawCenteredString(font, ((totalTicks - ticks + 19) / 20) + "s", px + panelW / 2, by + 1, TEXT);

        g.drawCenteredString(font, Component.translatable("screen.fentenex.scan.visible"),
                px + panelW / 2, py + panelH - 14, BAD);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true; // closing early counts as a failed attempt
    }

    @Override
    public void removed() {
        if (!finished && !isCompleted()) fail();
        super.removed();
    }
}
