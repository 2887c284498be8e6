/*
 * Provides the common frame for every task mini-game, and the factory create picks the subclass
 * for a task type. Each subclass sets its panel size in its constructor, then draws its content in
 * renderTask and animates in tickTask. This class draws the panel, title bar, difficulty label,
 * widgets and success banner around that content. Subclasses finish through complete, which
 * notifies the server, shows the banner and closes the screen 30 ticks later, or report errors
 * through fail. Shared drawing and hit-test helpers work in coordinates relative to px and py,
 * which init computes from the panel size.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.GameSettings;
import fr.fentenex.game.TaskType;
import fr.fentenex.network.payload.C2STaskComplete;
import fr.fentenex.network.payload.C2STaskFail;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Base des mini-jeux.
 *
 * <p>La difficulté ({@link TaskScreen#scaled}) choisit une valeur
 * selon 0 = facile / 1 = normal / 2 = difficile.</p>
 */
public abstract class TaskScreen extends Screen {

    // Couleurs partagées entre les mini-jeux.
    protected static final int PANEL_BG = 0xF0202830;
    protected static final int PANEL_BORDER = 0xFF4FC3F7;
    protected static final int TEXT = 0xFFFFFFFF;
    protected static final int TEXT_DIM = 0xFFB0BEC5;
    protected static final int OK = 0xFF66BB6A;
    protected static final int BAD = 0xFFEF5350;

    protected final int stationId;
    protected final TaskType type;
    protected final int difficulty; // 0 facile, 1 normal, 2 difficile
    /**
     * Each screen has its own random source, which subclasses use to build their puzzles.
     */
    protected final Random random = new Random();

    /**
     * These defaults may be overwritten in subclass constructors, and must be set before init runs
     * because init centers the panel from them.
     */
    protected int panelW = 240;
    protected int panelH = 170;
    protected int px;
    protected int py;

    private boolean completed;
    /**
     * -1 means no close is pending; complete sets it to 30 and tick counts it down.
     */
    private int closeTimer = -1;

    protected TaskScreen(int stationId, TaskType type, int difficulty) {
        super(type.displayName());
        this.stationId = stationId;
        this.type = type;
        // An out-of-range difficulty is clamped to EASY or HARD, whichever bound it passes.
        this.difficulty = Math.max(GameSettings.EASY, Math.min(GameSettings.HARD, difficulty));
    }

    /** Valeur selon la difficulté : l'une des trois fournies. */
    protected int scaled(int easy, int normal, int hard) {
        // Any difficulty other than EASY or HARD maps to the normal value.
        return switch (difficulty) {
            case GameSettings.EASY -> easy;
            case GameSettings.HARD -> hard;
            default -> normal;
        };
    }

    protected float scaled(float easy, float normal, float hard) {
        return switch (difficulty) {
            case GameSettings.EASY -> easy;
            case GameSettings.HARD -> hard;
            default -> normal;
        };
    }

    /** Crée l'écran du mini-jeu correspondant au type de tâche. */
    public static TaskScreen create(int stationId, TaskType type, int difficulty) {
        // A switch expression over an enum must be exhaustive, so adding a TaskType constant
        // without a matching screen here fails to compile.
        return switch (type) {
            case WIRES -> new WiresTaskScreen(stationId, difficulty);
            case SIMON -> new SimonTaskScreen(stationId, difficulty);
            case CODE -> new CodeTaskScreen(stationId, difficulty);
            case DOWNLOAD -> new DownloadTaskScreen(stationId, difficulty);
            case CALIBRATE -> new CalibrateTaskScreen(stationId, difficulty);
            case SORT -> new SortTaskScreen(stationId, difficulty);
            case ASTEROIDS -> new AsteroidsTaskScreen(stationId, difficulty);
            case SWIPE -> new SwipeTaskScreen(stationId, difficulty);
            case FUEL -> new FuelTaskScreen(stationId, difficulty);
            case MANIFOLDS -> new ManifoldsTaskScreen(stationId, difficulty);
            case SWITCHES -> new SwitchesTaskScreen(stationId, difficulty);
            case SCAN -> new ScanTaskScreen(stationId, difficulty);
            case PATH -> new PathTaskScreen(stationId, difficulty);
        };
    }

    @Override
    protected void init() {
        // Integer centering of the panel in the window, using panelW and panelH as the subclass
        // constructor left them.
        px = (this.width - panelW) / 2;
        py = (this.height - panelH) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Fond transparent : le monde reste visible.
        this.renderTransparentBackground(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        // Ombre, panneau et bordure
        g.fill(px + 3, py + 3, px + panelW + 3, py + panelH + 3, 0x66000000);
        g.fill(px, py, px + panelW, py + panelH, PANEL_BG);
        g.renderOutline(px, py, panelW, panelH, PANEL_BORDER);

        // Barre de titre (icône + nom + difficulté)
        g.fill(px + 1, py + 1, px + panelW - 1, py + 19, 0xFF16202A);
        int labelW = font.width(title);
        // Centers the icon and title together: the 20 extra pixels are the 16-pixel icon plus a
        // 4-pixel gap before the text at labelX + 20.
        int labelX = px + panelW / 2 - (labelW + 20) / 2;
        icon(g, type.icon(), labelX, py + 2, 16);
        g.drawString(font, title, labelX + 20, py + 6, PANEL_BORDER);
        String diffName = Component.translatable("difficulty.fentenex."
                        + GameSettings.difficultyId(difficulty))
                .getString();
        // The difficulty name is right-aligned 6 pixels from the edge and coloured red for hard,
        // green for easy and dim otherwise.
        g.drawString(font, diffName, px + panelW - font.width(diffName) - 6, py + 6,
                difficulty == GameSettings.HARD ? BAD : (difficulty == GameSettings.EASY ? OK : TEXT_DIM));
        g.hLine(px + 1, px + panelW - 2, py + 19, PANEL_BORDER);

        // The task is drawn over the panel but under the widgets, so buttons stay visible on top
        // of task graphics.
        renderTask(g, mouseX, mouseY, partialTick);

        // Widgets (boutons éventuels)
        for (Renderable r : this.renderables) {
            r.render(g, mouseX, mouseY, partialTick);
        }

        // Bannière de réussite
        if (completed) {
            g.fill(px, py, px + panelW, py + panelH, 0xAA1B5E20);
            g.pose().pushPose();
            // Text is drawn at double size, so the centre coordinates are halved to land at the
            // panel centre after scaling; pushPose and popPose keep the scale from affecting later
            // drawing.
            g.pose().scale(2f, 2f, 1f);
            g.drawCenteredString(font, Component.translatable("screen.fentenex.task.complete"),
                    (px + panelW / 2) / 2, (py + panelH / 2 - 8) / 2, OK);
            g.pose().popPose();
        }
    }

    /** Dessin spécifique au mini-jeu. */
    protected abstract void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Appelé à chaque tick pour les mini-jeux animés (optionnel). */
    protected void tickTask() {
    }

    @Override
    public void tick() {
        // While a close is pending the mini-game stops ticking, and the screen closes when the
        // countdown reaches 0, 30 ticks or 1.5 seconds after completion.
        if (closeTimer > 0) {
            closeTimer--;
            if (closeTimer == 0) onClose();
            return;
        }
        tickTask();
    }

    protected boolean isCompleted() {
        return completed;
    }

    /** Valide la tâche : informe le serveur puis ferme après un court délai. */
    protected void complete() {
        // Only the first call sends C2STaskComplete and starts the close countdown; later calls
        // return at once.
        if (completed) return;
        completed = true;
        closeTimer = 30;
        PacketDistributor.sendToServer(new C2STaskComplete(stationId));
        playSound(SoundEvents.PLAYER_LEVELUP, 1.5f);
    }

    protected void playSound(SoundEvent sound, float pitch) {
        // minecraft is null until the screen is initialised, so sounds requested before then are
        // skipped.
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
        }
    }

    protected void clickSound() {
        playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.3f);
    }

    protected void errorSound() {
        playSound(SoundEvents.ANVIL_LAND, 1.8f);
    }

    /** Erreur : son + signalement de l'échec au serveur. */
    protected void fail() {
        // The error sound always plays, but the failure is reported to the server only while the
        // task is not yet completed.
        errorSound();
        if (!isCompleted()) {
            PacketDistributor.sendToServer(new C2STaskFail(stationId));
        }
    }

    protected static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The bounds are half-open: a point exactly at x + w or y + h is outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Dessine une texture 16x16 à la taille donnée. */
    public static void icon(GuiGraphics g, ResourceLocation texture, int x, int y, int size) {
        // Draws the full 16x16 texture stretched to size by size pixels.
        g.blit(texture, x, y, size, size, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    /** Trace grossièrement une ligne épaisse entre deux points. */
    protected static void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color, int thickness) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // One square is stamped per step along the longer axis. From (0,0) to (10,4) there are 10
        // steps, and integer division gives y values 0,0,0,1,1,2,2,2,3,3,4. Identical end points
        // use one step, so the division never divides by zero.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps == 0) steps = 1;
        int half = thickness / 2;
        for (int i = 0; i <= steps; i++) {
            int x = x1 + dx * i / steps;
            int y = y1 + dy * i / steps;
            // Each square spans thickness pixels starting half of it before the point; with
            // thickness 5, half is 2 and the square covers x - 2 to x + 3.
            g.fill(x - half, y - half, x - half + thickness, y - half + thickness, color);
        }
    }

    /** Bouton pressable, dessiné à la main. */
    protected void drawButton(GuiGraphics g, int x, int y, int w, int h, Component label, boolean pressed, int color) {
        g.fill(x, y, x + w, y + h, 0xFF0D47A1);
        // When pressed, the inner face starts 2 pixels lower so the button looks pushed in.
        g.fill(x + 2, y + 2 + (pressed ? 2 : 0), x + w - 2, y + h - 2, color);
        g.drawCenteredString(font, label, x + w / 2, y + h / 2 - 4, TEXT);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while a mini-game is open.
        return false;
    }
}
