package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Fuel Station : maintenir le bouton pour remplir chaque réservoir, l'un après
 * l'autre, jusqu'à la bonne hauteur (zone verte), relâcher juste à temps.
 */
public class FuelTaskScreen extends TaskScreen {

    private final int tanks;
    private final float zoneMin;
    private final float zoneMax;

    /** Niveau de remplissage du réservoir courant (0..1). */
    private float level = 0f;
    private boolean holding = false;
    private int errorTimer = 0;
    private int fills = 0;

    /**
     * The green band always ends at 0.92 and its width shrinks with difficulty; scaled picks one
     * of the three values by difficulty, e.g. width 0.05 gives a band of 0.87..0.92.
     */
    public FuelTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.FUEL, difficulty);
        this.tanks = scaled(1, 2, 4);
        // Plus la difficulté augmente, plus la zone verte est étroite.
        float width = scaled(0.16f, 0.12f, 0.05f);
        this.zoneMin = 0.92f - width;
        this.zoneMax = 0.92f;
        this.panelH = 175;
    }

    private int tankX() {
        return px + 40;
    }

    private int tankY() {
        return py + 40;
    }

    private int tankW() {
        return 60;
    }

    private int tankH() {
        return 100;
    }

    private int buttonX() {
        return px + panelW - 110;
    }

    private int buttonY() {
        return py + 80;
    }

    @Override
    protected void tickTask() {
        if (errorTimer > 0) {
            errorTimer--;
        }
        if (holding && !isCompleted()) {
            // Fill speed rises with every tank already filled, e.g. 0.018 + 2 * 0.006 = 0.030 per
            // tick on the third tank, so later tanks need quicker reactions.
            level += scaled(0.018f, 0.018f, 0.026f) + fills * 0.006f;
            // Reaching 1 while still holding counts as an overflow, so a player who never releases
            // fails instead of waiting forever.
            if (level >= 1f) {
                overflow(); // réservoir trop plein -> tout jeter
            }
        }
    }

    private void overflow() {
        holding = false;
        level = 0f;
        errorTimer = 30;
        playSound(SoundEvents.BUCKET_EMPTY, 0.7f);
        fail();
    }

    private void release() {
        if (!holding) {
            return;
        }
        holding = false;
        // Both bounds are inclusive, so a level exactly on zoneMin or zoneMax counts as a good
        // fill.
        if (level >= zoneMin && level <= zoneMax) {
            fills++;
            clickSound();
            // After the last tank the level is left as it is, so the full tank stays drawn once
            // the task is complete.
            if (fills >= tanks) {
                complete();
            } else {
                level = 0f; // réservoir suivant
            }
        } else if (level > 0.05f) {
            errorTimer = 30;
            fail(); // mauvais niveau -> on vide et on recommence
            level = 0f;
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.fuel.hint"),
                px + panelW / 2, py + 26, errorTimer > 0 ? BAD : TEXT_DIM);

        int x = tankX();
        int y = tankY();
        int w = tankW();
        int h = tankH();

        // Réservoir : cadre + paroi.
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF37474F);
        g.fill(x, y, x + w, y + h, 0xFF0D1B2A);

        // Zone verte (en haut, car on remplit vers le haut).
        int zTop = y + h - (int) (h * zoneMax);
        int zBot = y + h - (int) (h * zoneMin);
        g.fill(x, zTop, x + w, zBot, 0x5566BB6A);
        g.hLine(x, x + w - 1, zTop, 0xFF66BB6A);
        g.hLine(x, x + w - 1, zBot, 0xFF66BB6A);

        // Niveau de fuel courant.
        float lvl = holding
                ? Math.min(1f, level + (scaled(0.018f, 0.018f, 0.026f) + fills * 0.006f) * partialTick)
                : level;
        int fuelTop = y + h - (int) (h * lvl);
        int fuelColor = errorTimer > 0 ? 0xFFEF5350 : 0xFFFFB300;
        g.fill(x + 2, fuelTop, x + w - 2, y + h - 1, fuelColor);
        // Reflet en haut du liquide.
        if (lvl > 0f) {
            g.fill(x + 2, fuelTop, x + w - 2, fuelTop + 2, 0xFFFFE082);
        }

        // Pourcentage du réservoir en surimpression.
        g.drawCenteredString(font, (int) (lvl * 100) + "%", x + w / 2, y + h / 2 - 4, TEXT);

        // Compteur de réservoirs.
        g.drawCenteredString(font,
                Component.translatable("screen.fentenex.fuel.tanks", fills, tanks),
                x + w / 2, y + h + 8, TEXT_DIM);

        // Bouton de pompage.
        drawButton(g, buttonX(), buttonY(), 90, 30,
                Component.translatable(holding ? "screen.fentenex.fuel.filling"
                        : "screen.fentenex.fuel.button"),
                holding, holding ? 0xFF1565C0 : 0xFF1E88E5);

        // Tuyau reliant le bouton au réservoir.
        g.fill(x + w + 3, buttonY() + 14, buttonX(), buttonY() + 18, 0xFF455A64);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only starts holding here; filling itself happens in tickTask, and release is handled in
        // mouseReleased even if the cursor has left the button.
        if (button == 0 && !isCompleted() && inside(mouseX, mouseY, buttonX(), buttonY(), 90, 30)) {
            holding = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            release();
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
}
