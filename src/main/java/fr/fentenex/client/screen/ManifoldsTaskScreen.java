/*
 * Shows numbered buttons 1 to count in a shuffled grid that must be pressed in ascending order.
 * next holds the lowest number not yet pressed, so every number below it renders as done. A wrong
 * press resets next to 1, starts the red flash and calls fail, and pressing count calls complete.
 * The layout is fixed at construction, and rendering and clicking compute cell positions from the
 * list index in the same way, so the two must change together.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Manifolds : cliquer les boutons dans l'ordre croissant de 1 à N. Une erreur
 * réactive tous les boutons déjà validés.
 */
public class ManifoldsTaskScreen extends TaskScreen {

    private final int count;
    private final List<Integer> layout = new ArrayList<>();
    private int next = 1;
    private int errorTimer = 0;

    private static final int CELL = 26;
    private static final int GAP = 4;
    private static final int COLS = 5;

    public ManifoldsTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.MANIFOLDS, difficulty);
        this.count = scaled(10, 12, 20);
        this.panelW = 200;
        // Rows are count / COLS rounded up: 12 buttons give 3 rows and a height of 70 + 90 = 160,
        // while 20 give 4 rows and 190.
        this.panelH = 70 + ((count + COLS - 1) / COLS) * (CELL + GAP);
        for (int i = 1; i <= count; i++) {
            layout.add(i);
        }
        // The list index is the grid slot and the value is the number printed on it.
        Collections.shuffle(layout, random);
    }

    private int gridX() {
        // The grid is 5 * 26 + 4 * 4 = 146 pixels wide, centred on the panel.
        return px + panelW / 2 - (COLS * CELL + (COLS - 1) * GAP) / 2;
    }

    private int gridY() {
        return py + 40;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) {
            errorTimer--;
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.manifolds.hint", next),
                px + panelW / 2, py + 26, errorTimer > 0 ? BAD : TEXT_DIM);

        for (int i = 0; i < layout.size(); i++) {
            int n = layout.get(i);
            int x = gridX() + (i % COLS) * (CELL + GAP);
            int y = gridY() + (i / COLS) * (CELL + GAP);
            boolean done = n < next;
            boolean hover = inside(mouseX, mouseY, x, y, CELL, CELL);

            int color = done ? 0xFF2E7D32 : (hover ? 0xFF1E88E5 : 0xFF37474F);
            // The error colour overrides every cell that is not done. Because a wrong press resets
            // next to 1, the whole grid turns red for 20 ticks.
            if (errorTimer > 0 && !done) {
                color = 0xFF7F1D1D;
            }
            g.fill(x, y, x + CELL, y + CELL, 0xFF111111);
            g.fill(x + 2, y + 2, x + CELL - 2, y + CELL - 2, color);
            g.drawCenteredString(font, String.valueOf(n), x + CELL / 2, y + CELL / 2 - 4,
                    done ? 0xFFA5D6A7 : TEXT);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || isCompleted()) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // This uses the same slot arithmetic as renderTask, so a click lands on exactly the cell
        // drawn there.
        for (int i = 0; i < layout.size(); i++) {
            int x = gridX() + (i % COLS) * (CELL + GAP);
            int y = gridY() + (i / COLS) * (CELL + GAP);
            if (inside(mouseX, mouseY, x, y, CELL, CELL)) {
                press(layout.get(i));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void press(int n) {
        // Pressing an already validated number is ignored without counting as a failure.
        if (n < next) {
            return;
        }
        if (n == next) {
            next++;
            // The value passed to playSound rises by 0.05 per number, from 0.65 for 1 to 1.6 for
            // 20.
            playSound(SoundEvents.NOTE_BLOCK_BIT.value(), 0.6f + n * 0.05f);
            // next passes count only after count itself is pressed, so the last button completes
            // the task.
            if (next > count) {
                complete();
            }
        } else {
            errorTimer = 20;
            next = 1; // mauvais bouton : tout se réactive.
            fail();
        }
    }
}
