/*
 * Runs a wiring mini-game in which the constructor gives the left and right plugs two independent
 * shuffles of the same colour indices. Clicks join a selected free left plug to the right plug of
 * the same colour. Each correct link is recorded in leftToRight and rightUsed and drawn as a
 * permanent wire, while a wrong target reports a failure. The task completes once every left plug
 * is linked. selected holds the plug being wired, which renderTask draws following the mouse.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Câblage : relier chaque prise de gauche à la prise de droite de même couleur. */
public class WiresTaskScreen extends TaskScreen {

    /**
     * Six colours, enough for the six wire pairs of the hard setting.
     */
    private static final int[] COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFFFDD835, 0xFFD81B60, 0xFF43A047, 0xFF00ACC1
    };
    private static final int RADIUS = 7;

    private final int count;
    /** Couleur de chaque prise gauche / droite (indices dans COLORS). */
    private final int[] leftColor;
    private final int[] rightColor;
    /** leftToRight[i] = index de la prise droite reliée à la prise gauche i, ou -1. */
    private final int[] leftToRight;
    private final boolean[] rightUsed;
    private int selected = -1; // prise gauche sélectionnée

    public WiresTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.WIRES, difficulty);
        // Three, four or six pairs; the panel grows 30 pixels per row, so six pairs give 60 + 6 *
        // 30 = 240.
        this.count = scaled(3, 4, 6);
        this.panelH = 60 + count * 30;
        this.leftColor = new int[count];
        this.rightColor = new int[count];
        this.leftToRight = new int[count];
        this.rightUsed = new boolean[count];
        Arrays.fill(leftToRight, -1);

        List<Integer> leftOrder = new ArrayList<>();
        for (int i = 0; i < count; i++) leftOrder.add(i);
        List<Integer> rightOrder = new ArrayList<>(leftOrder);
        // Both sides hold every index from 0 to count - 1 exactly once, so each left colour has
        // exactly one matching right plug, just in a different order.
        Collections.shuffle(leftOrder, random);
        Collections.shuffle(rightOrder, random);
        for (int i = 0; i < count; i++) {
            leftColor[i] = leftOrder.get(i);
            rightColor[i] = rightOrder.get(i);
        }
    }

    private int leftX() {
        return px + 34;
    }

    private int rightX() {
        return px + panelW - 34;
    }

    private int rowY(int i) {
        // Rows are 30 pixels apart starting 44 pixels below the panel top, and left and right
        // plugs share these rows.
        return py + 44 + i * 30;
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.wires.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Gaines des bords
        g.fill(px + 10, py + 36, px + 24, py + 36 + count * 30 - 8, 0xFF37474F);
        g.fill(px + panelW - 24, py + 36, px + panelW - 10, py + 36 + count * 30 - 8, 0xFF37474F);

        // Fils déjà branchés
        for (int i = 0; i < count; i++) {
            int y = rowY(i);
            drawLine(g, px + 18, y, leftX(), y, COLORS[leftColor[i]], 5);
            drawLine(g, rightX(), y, px + panelW - 18, y, COLORS[rightColor[i]], 5); // filet décoratif
            if (leftToRight[i] >= 0) {
                // A linked wire runs from its left row to the row of its right plug, in the left
                // plug's colour.
                drawLine(g, leftX(), y, rightX(), rowY(leftToRight[i]), COLORS[leftColor[i]], 5);
            }
        }

        // Fil en cours de pose (suit la souris)
        if (selected >= 0) {
            drawLine(g, leftX(), rowY(selected), mouseX, mouseY, COLORS[leftColor[selected]], 5);
        }

        // Prises
        for (int i = 0; i < count; i++) {
            drawPlug(g, leftX(), rowY(i), COLORS[leftColor[i]], selected == i);
            drawPlug(g, rightX(), rowY(i), COLORS[rightColor[i]], false);
        }
    }

    private void drawPlug(GuiGraphics g, int cx, int cy, int color, boolean highlighted) {
        int r = RADIUS;
        g.fill(cx - r, cy - r, cx + r, cy + r, highlighted ? 0xFFFFFFFF : 0xFF111111);
        g.fill(cx - r + 2, cy - r + 2, cx + r - 2, cy + r - 2, color);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && !isCompleted()) {
            // Clic sur une prise gauche libre : la sélectionne
            for (int i = 0; i < count; i++) {
                // Each hit box extends 3 pixels beyond the 14-pixel plug, making a 20-pixel
                // square. Already-linked left plugs cannot be selected, and clicking another free
                // left plug simply moves the selection.
                if (leftToRight[i] < 0 && inside(mouseX, mouseY, leftX() - RADIUS - 3, rowY(i) - RADIUS - 3, RADIUS * 2 + 6, RADIUS * 2 + 6)) {
                    selected = i;
                    clickSound();
                    return true;
                }
            }
            // Clic sur une prise droite : tente la connexion
            if (selected >= 0) {
                for (int j = 0; j < count; j++) {
                    if (inside(mouseX, mouseY, rightX() - RADIUS - 3, rowY(j) - RADIUS - 3, RADIUS * 2 + 6, RADIUS * 2 + 6)) {
                        // A used right plug and a colour mismatch both count as an error, which
                        // reports a failure and drops the selection.
                        if (!rightUsed[j] && rightColor[j] == leftColor[selected]) {
                            leftToRight[selected] = j;
                            rightUsed[j] = true;
                            clickSound();
                            selected = -1;
                            checkDone();
                        } else {
                            fail();
                            selected = -1;
                        }
                        return true;
                    }
                }
                // With a plug selected, any click away from the right plugs cancels the selection
                // and is consumed, so it never reaches the widgets.
                selected = -1; // clic dans le vide : annule
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void checkDone() {
        // Completes only when no entry is still -1, meaning every left plug has a wire.
        for (int v : leftToRight) if (v < 0) return;
        complete();
    }
}
