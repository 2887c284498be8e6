/*
 * Runs a shooting minigame inside a play area whose coordinates are relative to its top-left
 * corner. Each tick, tickTask spawns a rock once the countdown runs out and there is room, moves
 * every rock, bounces it off the top and bottom edges and drops it once it leaves by either side.
 * It also ages the explosion markers. renderTask adds the area origin and extrapolates rock
 * positions by partialTick. A left click inside the area destroys the first rock under the
 * pointer, and a click there that hits nothing calls fail.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Shoot {@code target} drifting asteroids by clicking them; a missed shot fails. */
public class AsteroidsTaskScreen extends TaskScreen {
    /**
     * Position and per-tick velocity are in play-area pixels, size is the side of the square, and
     * seed only shifts the crater positions in drawRock.
     */
    private static class Rock {
        float x, y, vx, vy;
        int size;
        int seed;
    }

    /**
     * Explosion marker at a rock's centre. life drops by one per tick and the marker is removed
     * when it reaches 0, so it lasts 8 ticks.
     */
    private static class Boom {
        float x, y;
        int life = 8;
    }

    private final int target;
    private final List<Rock> rocks = new ArrayList<>();
    private final List<Boom> booms = new ArrayList<>();
    private int destroyed;
    /**
     * Starts at 0, so the first tick decrements it to -1 and spawns a rock immediately.
     */
    private int spawnTimer;
    /**
     * The initial 4 is always replaced by the constructor's scaled value.
     */
    private int maxOnScreen = 4;

    public AsteroidsTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.ASTEROIDS, difficulty);
        this.target = scaled(6, 10, 24);
        this.panelW = 260;
        this.panelH = 190;
        this.maxOnScreen = scaled(3, 4, 7);
    }

    private int areaX() {
        return px + 8;
    }

    private int areaY() {
        return py + 36;
    }

    private int areaW() {
        return panelW - 16;
    }

    private int areaH() {
        return panelH - 44;
    }

    private void spawn() {
        Rock r = new Rock();
        // Base size plus a random bonus below the second scaled value; nextInt needs that bound to
        // be positive.
        r.size = scaled(11, 10, 6) + random.nextInt(scaled(9, 9, 6));
        boolean fromLeft = random.nextBoolean();
        // A left-side rock starts fully hidden at x = -size and moves right; a right-side rock
        // starts at the right edge and moves left.
        r.x = fromLeft ? -r.size : areaW();
        // Math.max keeps the nextInt bound at least 1 when a rock is as tall as the area, since
        // nextInt throws on a bound of 0 or less.
        r.y = random.nextInt(Math.max(1, areaH() - r.size));
        // Speed grows with each kill. With the first values, after 5 kills the speed is 0.9 + [0,
        // 1.3) + 0.5, that is between 1.4 and 2.7 pixels per tick.
        float speed = scaled(0.9f, 1.2f, 2.2f) + random.nextFloat() * scaled(1.3f, 1.3f, 2.0f) + destroyed * scaled(0.1f, 0.1f, 0.06f);
        r.vx = fromLeft ? speed : -speed;
        // Vertical drift is in [-0.6, 0.6) pixels per tick.
        r.vy = (random.nextFloat() - 0.5f) * 1.2f;
        r.seed = random.nextInt(1000);
        rocks.add(r);
    }

    @Override
    protected void tickTask() {
        if (isCompleted()) return;
        // When the rock cap is reached, the timer keeps counting below zero, so a spawn happens on
        // the first tick after a slot frees.
        if (--spawnTimer <= 0 && rocks.size() < maxOnScreen) {
            spawn();
            spawnTimer = scaled(12, 12, 5) + random.nextInt(scaled(15, 15, 8));
        }
        Iterator<Rock> it = rocks.iterator();
        while (it.hasNext()) {
            Rock r = it.next();
            r.x += r.vx;
            r.y += r.vy;
            // Reverses vertical speed once the top rises above 0 or the bottom passes the area
            // height; the position itself is not clamped.
            if (r.y < 0 || r.y + r.size > areaH()) r.vy = -r.vy;
            // The 2-pixel margins keep fresh spawns alive: x = -size is not below -size-2, and x =
            // areaW is not above areaW+2.
            if (r.x < -r.size - 2 || r.x > areaW() + 2) it.remove();
        }
        // Decrement first, then test, so a new boom with life 8 is removed on its eighth tick.
        booms.removeIf(b -> --b.life <= 0);
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.asteroids.count",
                destroyed, target), px + panelW / 2, py + 25, TEXT);

        // star field
        g.fill(areaX(), areaY(), areaX() + areaW(), areaY() + areaH(), 0xFF05070F);
        for (int i = 0; i < 40; i++) {
            // Star positions come only from the index, so the field stays the same every frame;
            // the modulo keeps each star inside the area.
            int sx = areaX() + (i * 37 + 11) % areaW();
            int sy = areaY() + (i * 53 + 7) % areaH();
            g.fill(sx, sy, sx + 1, sy + 1, (i % 3 == 0) ? 0xFFFFFFFF : 0xFF9FA8DA);
        }

        for (Rock r : rocks) {
            // Extrapolates along the velocity by partialTick so motion looks smooth between ticks.
            int rx = areaX() + (int) (r.x + r.vx * partialTick);
            int ry = areaY() + (int) (r.y + r.vy * partialTick);
            drawRock(g, rx, ry, r.size, r.seed);
        }
        for (Boom b : booms) {
            int bx = areaX() + (int) b.x;
            int by = areaY() + (int) b.y;
            // The radius grows as life falls: life 8 gives 2, life 1 gives 16. It turns orange
            // once life is 4 or less.
            int rad = (8 - b.life) * 2 + 2;
            int color = b.life > 4 ? 0xFFFFEB3B : 0xFFFF7043;
            g.fill(bx - rad, by - 1, bx + rad, by + 1, color);
            g.fill(bx - 1, by - rad, bx + 1, by + rad, color);
        }

        // crosshair + area border
        if (inside(mouseX, mouseY, areaX(), areaY(), areaW(), areaH())) {
            g.fill(mouseX - 7, mouseY, mouseX - 2, mouseY + 1, 0xFF66BB6A);
            g.fill(mouseX + 3, mouseY, mouseX + 8, mouseY + 1, 0xFF66BB6A);
            g.fill(mouseX, mouseY - 7, mouseX + 1, mouseY - 2, 0xFF66BB6A);
            g.fill(mouseX, mouseY + 3, mouseX + 1, mouseY + 8, 0xFF66BB6A);
        }
        g.renderOutline(areaX(), areaY(), areaW(), areaH(), 0xFF37474F);
    }

    private void drawRock(GuiGraphics g, int x, int y, int size, int seed) {
        int base = 0xFF78909C;
        int dark = 0xFF546E7A;
        int light = 0xFF90A4AE;
        // Two overlapping rectangles inset by a quarter of the size make a rounded block. For size
        // 12, q = 3, giving a 6-wide lighter core.
        int q = size / 4;
        g.fill(x + q, y, x + size - q, y + size, base);
        g.fill(x, y + q, x + size, y + size - q, base);
        g.fill(x + q, y + q, x + size - q, y + size - q, light);
        // craters
        int c1 = q + (seed % 3);
        g.fill(x + c1, y + c1, x + c1 + 2, y + c1 + 2, dark);
        int c2 = size - q - 3 - (seed % 2);
        g.fill(x + c2, y + q + 1, x + c2 + 2, y + q + 3, dark);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && !isCompleted()) {
            // Clicks outside the play area go to the parent handler and carry no penalty.
            if (!inside(mouseX, mouseY, areaX(), areaY(), areaW(), areaH())) {
                return super.mouseClicked(mouseX, mouseY, button);
            }
            Iterator<Rock> it = rocks.iterator();
            while (it.hasNext()) {
                Rock r = it.next();
                // The hit test uses tick positions without partialTick and allows a 2-pixel margin
                // on every side.
                int rx = areaX() + (int) r.x;
                int ry = areaY() + (int) r.y;
                if (inside(mouseX, mouseY, rx - 2, ry - 2, r.size + 4, r.size + 4)) {
                    it.remove();
                    Boom b = new Boom();
                    b.x = r.x + r.size / 2f;
                    b.y = r.y + r.size / 2f;
                    booms.add(b);
                    destroyed++;
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.6f);
                    if (destroyed >= target) complete();
                    // Returning here means one click removes at most one rock, the first match in
                    // list order.
                    return true;
                }
            }
            playSound(SoundEvents.DISPENSER_FAIL, 1.5f);
            // A click inside the area that hits no rock counts as a miss and is consumed.
            fail();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
