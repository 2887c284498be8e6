/*
 * Generates a random corridor of horizontal and vertical segments from a start on the left to an
 * end on the right. The player must drag with the left button from the start square to the end
 * square without leaving it. The path is rebuilt, and the trail emptied, every time init runs.
 * mouseClicked arms dragging near the start. mouseDragged tests each reported position against the
 * segments widened by half the corridor width, records the trail, and completes at the end square.
 * Leaving the corridor or releasing early goes through crash, which calls fail.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Galerie : guider la sonde du départ à l'arrivée en maintenant le bouton
 * enfoncé sans quitter le couloir. Sortir du couloir ou lâcher avant l'arrivée
 * fait échouer la tentative.
 */
public class PathTaskScreen extends TaskScreen {

    /** Couloir praticable = réunion de segments horizontaux/verticaux. */
    private record Seg(int x1, int y1, int x2, int y2) {
        /**
         * This is the segment's bounding box grown by half on every side, with inclusive edges.
         * Seg(100, 50, 140, 50) with half 5 accepts x from 95 to 145 and y from 45 to 55.
         */
        boolean contains(double mx, double my, int half) {
            int minX = Math.min(x1, x2) - half;
            int maxX = Math.max(x1, x2) + half;
            int minY = Math.min(y1, y2) - half;
            int maxY = Math.max(y1, y2) + half;
            return mx >= minX && mx <= maxX && my >= minY && my <= maxY;
        }
    }

    private final List<Seg> segments = new ArrayList<>();
    private final int corridorWidth;
    private final List<int[]> trail = new ArrayList<>();

    private boolean dragging = false;
    private int errorTimer = 0;
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public PathTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.PATH, difficulty);
        // The corridor is 24, 18 or 10 pixels wide by difficulty, giving a half-width of 12, 9 or
        // 5.
        this.corridorWidth = scaled(24, 18, 10);
        this.panelW = 260;
        this.panelH = 190;
    }

    @Override
    protected void init() {
        super.init();
        // buildPath places everything from px, py and panelW, so the path is regenerated on each
        // init and any drag in progress keeps the old trail cleared.
        buildPath();
    }

    /** Chemin orthogonal aléatoire de l'entrée (gauche) à la sortie (droite). */
    private void buildPath() {
        segments.clear();
        trail.clear();
        int left = px + 24;
        int right = px + panelW - 24;
        int top = py + 44;
        int bottom = py + panelH - 24;

        // Nombre de "virages" croît avec la difficulté -> chemin plus tortueux.
        int turns = scaled(3, 4, 7);
        int x = left;
        // The start height is random in [top, bottom).
        int y = top + random.nextInt(bottom - top);
        startX = x;
        startY = y;

        // Integer division can leave the end short of right: with a usable width of 212, 4 turns
        // give a step of 53 and end exactly at right, while 3 turns give 70 and end 2 pixels
        // short.
        int stepX = (right - left) / turns;
        for (int i = 0; i < turns; i++) {
            int nx = x + stepX;
            segments.add(new Seg(x, y, nx, y)); // horizontal
            int ny = top + random.nextInt(bottom - top);
            // The last horizontal run gets no vertical after it, so the path always ends on a
            // horizontal segment at the final y.
            if (i < turns - 1) {
                segments.add(new Seg(nx, y, nx, ny)); // vertical
                y = ny;
            }
            x = nx;
        }
        endX = x;
        endY = y;
    }

    private boolean insidePath(double mx, double my) {
        int half = corridorWidth / 2;
        for (Seg s : segments) {
            if (s.contains(mx, my, half)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) {
            errorTimer--;
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.path.hint"),
                px + panelW / 2, py + 26, errorTimer > 0 ? BAD : TEXT_DIM);

        // Fond de la galerie (zone interdite), puis corridor praticable.
        g.fill(px + 8, py + 36, px + panelW - 8, py + panelH - 8, 0xFF05070F);
        // The outer fill uses the full half-width and the inner fill is inset by 2 pixels.
        // Overlapping segments therefore merge into one corridor with an outline only on its outer
        // edges.
        int half = corridorWidth / 2;
        int corridor = errorTimer > 0 ? 0xFF5D1F1F : 0xFF1B2A3A;
        for (Seg s : segments) {
            g.fill(Math.min(s.x1, s.x2) - half, Math.min(s.y1, s.y2) - half,
                    Math.max(s.x1, s.x2) + half, Math.max(s.y1, s.y2) + half, corridor);
        }
        // Intérieur du couloir, dessiné par-dessus les bords.
        for (Seg s : segments) {
            g.fill(Math.min(s.x1, s.x2) - half + 2, Math.min(s.y1, s.y2) - half + 2,
                    Math.max(s.x1, s.x2) + half - 2, Math.max(s.y1, s.y2) + half - 2, 0xFF263849);
        }

        // Trace de la sonde.
        for (int[] p : trail) {
            g.fill(p[0] - 1, p[1] - 1, p[0] + 2, p[1] + 2, 0xFF4FC3F7);
        }

        // Départ (vert) et arrivée (rouge).
        g.fill(startX - 6, startY - 6, startX + 6, startY + 6, 0xFF66BB6A);
        g.fill(endX - 6, endY - 6, endX + 6, endY + 6, 0xFFEF5350);

        // Sonde qui suit la souris pendant le glissement.
        if (dragging) {
            g.fill(mouseX - 3, mouseY - 3, mouseX + 3, mouseY + 3, 0xFFFFEB3B);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The grab area is 16 by 16 around the start, a little larger than the 12 by 12 green
        // square drawn there.
        if (button == 0 && !isCompleted() && inside(mouseX, mouseY, startX - 8, startY - 8, 16, 16)) {
            dragging = true;
            trail.clear();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!dragging) {
            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        // Only positions reported by drag events are tested, each against every segment.
        if (!insidePath(mouseX, mouseY)) {
            crash(); // sortie du couloir -> décrochage
            return true;
        }
        trail.add(new int[]{(int) mouseX, (int) mouseY});
        // Arrivée atteinte ?
        if (inside(mouseX, mouseY, endX - 8, endY - 8, 16, 16)) {
            dragging = false;
            complete();
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging) {
            dragging = false;
            // The complete branch in mouseDragged has already cleared dragging, so a successful
            // run never reaches this point. A release during any other drag counts as a crash.
            if (!isCompleted()) {
                crash(); // tout lâcher avant l'arrivée = décrochage
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void crash() {
        // With dragging false, further drag events go to super until a new click on the start
        // square.
        dragging = false;
        errorTimer = 20;
        trail.clear();
        fail();
    }
}
