/*
 * Runs a sorting task: the constructor creates n samples whose colours cycle through 0, 1, 2 and
 * then shuffles them. One click selects a sample and a second click on a bin drops it there. A
 * matching bin marks the sample -1, and completion comes once every entry is -1. A wrong bin
 * reports a failure and clears the selection. The position helpers compute centred coordinates
 * that both rendering and click hit tests use, so the two always agree.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Sort samples into coloured bins: pick an item, then drop it into the bin
 * of its color. A wrong bin counts as a failure.
 */
public class SortTaskScreen extends TaskScreen {

    /**
     * The array index is both the sample colour and the bin number, which is what mouseClicked
     * compares.
     */
    private static final int[] BIN_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    private static final String[] BIN_LABELS = {"A", "B", "C"};

    private static final int ITEM = 18;
    private static final int BIN_W = 56;
    private static final int BIN_H = 40;

    /** Item i: 0..2 = color, -1 = done. */
    private final List<Integer> items = new ArrayList<>();
    /**
     * Index into items of the picked sample, or -1 when none is picked.
     */
    private int selected = -1;
    private int errorTimer;

    public SortTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.SORT, difficulty);
        this.panelW = scaled(250, 250, 340);
        this.panelH = 170;
        int n = scaled(3, 6, 12);
        // Cycling i % 3 gives equal counts per colour when n is a multiple of 3: n 6 gives two of
        // each.
        for (int i = 0; i < n; i++) items.add(i % 3);
        Collections.shuffle(items, random);
    }

    private int itemX(int i) {
        // The row width is the item count times 26 minus the last gap: 6 items give 148, so the
        // first item starts at centre-74.
        int total = items.size() * (ITEM + 8) - 8;
        return px + panelW / 2 - total / 2 + i * (ITEM + 8);
    }

    private int itemY() {
        return py + 44;
    }

    private int binX(int b) {
        // Three 56-pixel bins with 10-pixel gaps give 188, so the bins start 94 left of centre and
        // are 66 apart.
        int total = 3 * BIN_W + 2 * 10;
        return px + panelW / 2 - total / 2 + b * (BIN_W + 10);
    }

    private int binY() {
        return py + 100;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) errorTimer--;
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.sort.hint"),
                px + panelW / 2, py + 26, errorTimer > 0 ? BAD : TEXT_DIM);

        for (int i = 0; i < items.size(); i++) {
            int color = items.get(i);
            int x = itemX(i);
            int y = itemY();
            // Sorted samples stay in the list as -1, so the indices and the layout of the rest do
            // not shift.
            if (color < 0) {
                // Sorted item: stamped slot.
                g.fill(x + 4, y + ITEM + 2, x + ITEM - 4, y + ITEM + 4, 0xFF37474F);
                continue;
            }
            boolean sel = selected == i;
            g.fill(x + 5, y - 4, x + ITEM - 5, y + 2, 0xFF90A4AE); // handle
            g.fill(x, y, x + ITEM, y + ITEM, sel ? 0xFFFFFFFF : 0xFF263238);
            g.fill(x + 2, y + 2, x + ITEM - 2, y + ITEM - 2, BIN_COLORS[color]);
            g.fill(x + 4, y + 4, x + 7, y + 7, 0x80FFFFFF);
            if (sel) g.renderOutline(x - 2, y - 6, ITEM + 4, ITEM + 8, 0xFFFFEB3B);
        }

        for (int b = 0; b < 3; b++) {
            int x = binX(b);
            int y = binY();
            // Bins highlight on hover only while a sample is selected.
            boolean hover = inside(mouseX, mouseY, x, y, BIN_W, BIN_H) && selected >= 0;
            g.fill(x, y, x + BIN_W, y + BIN_H, 0xFF263238);
            g.fill(x + 3, y + 3, x + BIN_W - 3, y + BIN_H - 3,
                    hover ? lighten(BIN_COLORS[b]) : BIN_COLORS[b]);
            g.fill(x - 2, y - 4, x + BIN_W + 2, y + 2, 0xFF37474F); // rim
            g.drawCenteredString(font, BIN_LABELS[b], x + BIN_W / 2, y + BIN_H / 2 - 4, TEXT);
        }
    }

    private static int lighten(int c) {
        // Adds 50 to each channel and caps it at 255: red 0xE5 (229) becomes 255, and green 0x39
        // (57) becomes 107.
        int r = Math.min(255, ((c >> 16) & 0xFF) + 50);
        int g = Math.min(255, ((c >> 8) & 0xFF) + 50);
        int b = Math.min(255, (c & 0xFF) + 50);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || isCompleted()) return super.mouseClicked(mouseX, mouseY, button);
        // Pick an item.
        for (int i = 0; i < items.size(); i++) {
            // Already sorted samples cannot be picked again.
            if (items.get(i) < 0) continue;
            // The hit box includes the handle above the sample and matches the selection outline
            // drawn in renderTask.
            if (inside(mouseX, mouseY, itemX(i) - 2, itemY() - 6, ITEM + 4, ITEM + 8)) {
                // Samples are checked before bins, and clicking another sample simply replaces the
                // selection.
                selected = i;
                clickSound();
                return true;
            }
        }
        // Drop it in a bin.
        if (selected >= 0) {
            for (int b = 0; b < 3; b++) {
                // The hit box starts 4 pixels above the bin so that clicks on the rim's top edge
                // also count.
                if (inside(mouseX, mouseY, binX(b), binY() - 4, BIN_W, BIN_H + 4)) {
                    // The Integer from the list is unboxed and compared by value with the bin
                    // number.
                    if (items.get(selected) == b) {
                        items.set(selected, -1);
                        clickSound();
                        selected = -1;
                        // After each correct drop, the whole list is rescanned to see whether it
                        // is finished.
                        if (items.stream().allMatch(v -> v < 0)) complete();
                    } else {
                        // A wrong drop leaves the sample unsorted in its place, so it can be
                        // picked again.
                        fail();
                        errorTimer = 20;
                        selected = -1;
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
