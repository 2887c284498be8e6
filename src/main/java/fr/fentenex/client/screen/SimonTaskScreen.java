/*
 * Runs a memory task with a three-state machine that tickTask drives through the countdown in
 * timer. WAIT pauses, SHOW lights each cell of the sequence in turn with dark gaps, and INPUT
 * waits for clicks that press checks against the sequence. A full correct repeat moves to the next
 * round with a new, longer sequence. A wrong click reports a failure and restarts from round 1.
 * The task completes after the last round, and render reads lit, litCell, flashCell and errorTimer
 * to draw the grid and hints.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Repeat growing color sequences, rounds scale with difficulty. */
public class SimonTaskScreen extends TaskScreen {

    private enum State {WAIT, SHOW, INPUT}

    private final int rounds;
    /**
     * Holds cell indices 0..8 of the 3x3 grid in row-major order, and is regenerated for each
     * round and after each mistake.
     */
    private final List<Integer> sequence = new ArrayList<>();
    private State state = State.WAIT;
    private int round = 1;
    /**
     * The first WAIT lasts 15 ticks before playback starts.
     */
    private int timer = 15;
    private int showIndex;
    private boolean lit;
    private int litCell = -1;
    private int inputIndex;
    private int flashCell = -1;
    private int flashTimer;
    private int errorTimer;

    public SimonTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.SIMON, difficulty);
        this.rounds = scaled(2, 3, 5);
        this.panelH = 190;
        newSequence();
    }

    private void newSequence() {
        sequence.clear();
        // Length grows by one each round: with difficulty 1 it is 3 in round 1 and 4 in round 2.
        int len = 1 + difficulty + round;
        for (int i = 0; i < len; i++) sequence.add(random.nextInt(9));
    }

    private static final int CELL = 30;
    private static final int GAP = 6;
    private static final int[] CELL_COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5,
            0xFF8E24AA, 0xFF00ACC1, 0xFFF06292, 0xFF8D6E63
    };

    private int gridX() {
        // The grid is 3*30+2*6 = 102 pixels wide, so it starts 51 pixels left of the panel centre.
        return px + (panelW / 2) - (3 * CELL + 2 * GAP) / 2;
    }

    private int gridY() {
        return py + 50;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) errorTimer--;
        // The click flash clears on the tick its countdown reaches zero.
        if (flashTimer > 0 && --flashTimer == 0) flashCell = -1;
        switch (state) {
            case WAIT -> {
                if (--timer <= 0) {
                    state = State.SHOW;
                    showIndex = 0;
                    lit = false;
                    // Short delay before the first cell lights.
                    timer = 5;
                }
            }
            case SHOW -> {
                // Returning here is safe because the timers for error and flash were already
                // updated above.
                if (--timer > 0) return;
                // Each cell stays lit for scaled(12, 12, 7) ticks and is followed by a 6-tick dark
                // gap; after the last gap, showIndex equals the size and the state becomes INPUT.
                if (lit) {
                    lit = false;
                    litCell = -1;
                    timer = 6;
                } else if (showIndex < sequence.size()) {
                    lit = true;
                    litCell = sequence.get(showIndex++);
                    timer = scaled(12, 12, 7);
                    // Pitch rises with the cell index, from 0.8 for cell 0 to 1.6 for cell 8.
                    playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.8F + litCell * 0.1F);
                } else {
                    state = State.INPUT;
                    inputIndex = 0;
                }
            }
            // INPUT has no timer; it advances only through clicks in press.
            default -> {}
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Component hint = Component.translatable(switch (state) {
            case INPUT -> "screen.fentenex.simon.repeat";
            default -> "screen.fentenex.simon.watch";
        });
        g.drawCenteredString(font,
                Component.translatable("screen.fentenex.simon.round", round, rounds),
                px + panelW / 2, py + 26, TEXT);
        g.drawCenteredString(font, hint, px + panelW / 2, py + 37,
                errorTimer > 0 ? BAD : TEXT_DIM);

        for (int i = 0; i < 9; i++) {
            int cx = gridX() + (i % 3) * (CELL + GAP);
            int cy = gridY() + (i / 3) * (CELL + GAP);
            boolean on = (lit && litCell == i) || flashCell == i;
            int color = CELL_COLORS[i];
            // Unlit cells keep their RGB, but their alpha drops to 0x55 so they look dim.
            if (!on) color = (color & 0xFFFFFF) | 0x55000000;
            g.fill(cx, cy, cx + CELL, cy + CELL, 0xFF111111);
            g.fill(cx + 2, cy + 2, cx + CELL - 2, cy + CELL - 2, color);
            if (on) g.renderOutline(cx, cy, CELL, CELL, 0xFFFFFFFF);
        }

        if (state == State.INPUT) {
            // One filled dot per cell already entered and one hollow dot per cell still to enter.
            String dots = "●".repeat(inputIndex) + "○".repeat(sequence.size() - inputIndex);
            g.drawCenteredString(font, dots, px + panelW / 2, py + panelH - 16, TEXT);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks during WAIT or SHOW, or after completion, pass to the superclass, so playback
        // cannot be answered early.
        if (button != 0 || state != State.INPUT || isCompleted()) return super.mouseClicked(mouseX, mouseY, button);
        for (int i = 0; i < 9; i++) {
            int cx = gridX() + (i % 3) * (CELL + GAP);
            int cy = gridY() + (i / 3) * (CELL + GAP);
            if (inside(mouseX, mouseY, cx, cy, CELL, CELL)) {
                press(i);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void press(int cell) {
        flashCell = cell;
        flashTimer = 5;
        // Compares by value: the Integer from the list is unboxed to compare with the int cell.
        if (sequence.get(inputIndex) == cell) {
            playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.8F + cell * 0.1F);
            inputIndex++;
            if (inputIndex >= sequence.size()) {
                // round is incremented before the check, so with rounds 3 the task completes once
                // the third sequence is repeated.
                round++;
                if (round > rounds) {
                    complete();
                } else {
                    newSequence();
                    state = State.WAIT;
                    timer = 20;
                }
            }
        } else {
            fail();
            errorTimer = 30;
            // A mistake restarts the whole run at round 1 with a fresh sequence and a longer
            // 30-tick pause, while errorTimer shows the hint in the BAD colour.
            round = 1;
            newSequence();
            state = State.WAIT;
            timer = 30;
        }
    }
}
