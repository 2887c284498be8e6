/*
 * Runs a hold-to-fill minigame: a left click on the button sets holding. Holding is cleared on
 * mouse release, when the pointer leaves the button, or on completion. While holding, each tick
 * adds 1/(seconds × 20) to progress, cycles a displayed file name every 12 ticks and plays a tick
 * sound every 8 ticks whose pitch rises with progress. Progress is kept between holds, and
 * reaching 1 clamps it and calls complete.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * A progress bar that fills while the button is held down. Releasing the
 * button or moving the pointer off it pauses the download.
 */
public class DownloadTaskScreen extends TaskScreen {
    /**
     * Names for display only; one is shown at a time while holding.
     */
    private static final String[] FILES = {
            "selfies_equipage.zip", "recette_secrete.txt", "plan_du_vaisseau.png",
            "musique_ascenseur.mp3", "mots_de_passe.docx", "photos_chat.rar",
            "rapport_incident_42.pdf", "memes.tar.gz",
    };

    private final float seconds;
    private float progress;
    private boolean holding;
    private int fileIndex;
    private int fileTimer;

    public DownloadTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.DOWNLOAD, difficulty);
        // Fill time in seconds; at 20 ticks per second, 5.0 means 100 held ticks.
        this.seconds = scaled(3.0f, 5.0f, 10.0f);
        this.panelH = 150;
        this.fileIndex = random.nextInt(FILES.length);
    }

    private int buttonX() {
        return px + panelW / 2 - 60;
    }

    private int buttonY() {
        return py + 90;
    }

    @Override
    protected void tickTask() {
        if (holding && !isCompleted()) {
            // With seconds = 5, each held tick adds 0.01.
            progress += 1f / (seconds * 20f);
            // Post-increment tests the old value, so the name changes on the first held tick and
            // then every 12 ticks. fileTimer is never reset, so the rhythm carries over between
            // holds.
            if (fileTimer++ % 12 == 0) {
                fileIndex = (fileIndex + 1) % FILES.length;
            }
            if (fileTimer % 8 == 0) {
                // Pitch rises from 1.2 at empty to 2.2 when full.
                playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 1.2f + progress);
            }
            if (progress >= 1f) {
                // Clamped so the bar and percentage never go past full.
                progress = 1f;
                holding = false;
                complete();
            }
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.download.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // progress bar
        int bx = px + 20, by = py + 46, bw = panelW - 40, bh = 16;
        g.fill(bx, by, bx + bw, by + bh, 0xFF0D1B2A);
        g.fill(bx + 2, by + 2, bx + 2 + (int) ((bw - 4) * progress), by + bh - 2,
                holding ? 0xFF66BB6A : 0xFF2E7D32);
        // Truncates, so 99.9% shows as 99% until the bar is full.
        g.drawCenteredString(font, (int) (progress * 100) + "%", px + panelW / 2, by + 4, TEXT);

        // fake file list being grabbed
        String file = holding ? FILES[fileIndex] : "...";
        g.drawCenteredString(font, file, px + panelW / 2, py + 68, TEXT_DIM);

        // the big button
        int color = holding ? 0xFF1565C0 : 0xFF1E88E5;
        g.fill(buttonX(), buttonY(), buttonX() + 120, buttonY() + 34, 0xFF0D47A1);
        // Moves the inner face down 2 pixels while held, to look pressed.
        g.fill(buttonX() + 2, buttonY() + 2 + (holding ? 2 : 0), buttonX() + 118, buttonY() + 32, color);
        g.drawCenteredString(font,
                Component.translatable(holding ? "screen.fentenex.download.holding"
                        : "screen.fentenex.download.button"),
                px + panelW / 2, buttonY() + 13, TEXT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Uses the same 120×34 rectangle the button is drawn with.
        if (button == 0 && inside(mouseX, mouseY, buttonX(), buttonY(), 120, 34)) {
            holding = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A release anywhere stops filling, even off the button.
        if (button == 0) holding = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // Stop downloading if the pointer slides off the button.
        if (holding && !inside(mouseX, mouseY, buttonX(), buttonY(), 120, 34)) {
            // Stops filling; the player must click again to resume.
            holding = false;
        }
        super.mouseMoved(mouseX, mouseY);
    }
}
