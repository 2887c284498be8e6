/*
 * Provides the shared frame for crisis stations. create picks the subclass from the crisis type,
 * and init centres the panel. render draws the dimmed background, a panel with a border that
 * blinks from ClientGameState.tick, the icon and title, and a countdown for timed crises. It then
 * calls the subclass's renderCrisis, then the widgets, and finally a green overlay once fixed is
 * set. update is an empty hook for server state, and send wraps an action and value with the
 * station id into a C2SCrisis packet for the server. The screen does not pause the game.
 */
package fr.fentenex.client.screen;

import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;
import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.S2CCrisis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Base screen for the crisis stations. Player actions are sent to the server
 * as {@link C2SCrisis} packets.
 */
public abstract class CrisisScreen extends Screen {
    /**
     * Colours are ARGB; the F0 alpha leaves the panel slightly translucent.
     */
    protected static final int PANEL_BG = 0xF0261010;
    protected static final int PANEL_BORDER = 0xFFFF1744;
    protected static final int TEXT = 0xFFFFFFFF;
    protected static final int TEXT_DIM = 0xFFEF9A9A;
    protected static final int OK = 0xFF66BB6A;
    protected static final int BAD = 0xFFFF5252;

    protected final int stationId;
    protected final CrisisType type;

    protected int panelW = 240;
    protected int panelH = 170;
    protected int px, py;
    /**
     * When true, render covers the whole panel with the green resolved overlay.
     */
    protected boolean fixed; // becomes true when the crisis has been resolved

    protected CrisisScreen(int stationId, CrisisType type) {
        super(type.displayName());
        this.stationId = stationId;
        this.type = type;
    }

    public static CrisisScreen create(int stationId, CrisisType type) {
        // A switch expression over the enum with no default, so every crisis type must have a case
        // here.
        return switch (type) {
            case REACTOR -> new ReactorScreen(stationId);
            case LIGHTS -> new LightsScreen(stationId);
            case OXYGEN -> new OxygenScreen(stationId);
        };
    }

    /** Called when a new piece of state arrives from the server. */
    public void update(S2CCrisis crisis) {
    }

    protected void send(int action, int value) {
        PacketDistributor.sendToServer(new C2SCrisis(stationId, action, value));
    }

    protected void playSound(SoundEvent sound, float pitch) {
        // minecraft can be null before the screen has been initialised, and the sound is skipped
        // then.
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
        }
    }

    protected static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges themselves are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    protected void init() {
        // Uses panelW and panelH as they are when init runs, so subclasses must set their panel
        // size before this.
        this.px = (this.width - panelW) / 2;
        this.py = (this.height - panelH) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(g, mouseX, mouseY, partialTick);
        // The blink phase flips every 8 ticks.
        boolean blink = ClientGameState.tick / 8 % 2 == 0;

        g.fill(px + 3, py + 3, px + panelW + 3, py + panelH + 3, 0x66000000);
        g.fill(px, py, px + panelW, py + panelH, PANEL_BG);
        g.renderOutline(px, py, panelW, panelH, blink ? PANEL_BORDER : 0xFF7F0000);
        g.fill(px + 1, py + 1, px + panelW - 1, py + 19, 0xFF3E1111);
        int titleW = this.font.width(this.title);
        // Centres the 16-pixel icon, a 4-pixel gap and the title as one block of width titleW +
        // 20.
        int titleX = px + panelW / 2 - (titleW + 20) / 2;
        TaskScreen.icon(g, type.icon(), titleX, py + 2, 16);
        g.drawString(this.font, this.title, titleX + 20, py + 6, PANEL_BORDER);

        // timer for the timed crises
        if (type.isTimed()) {
            // Converts ticks to whole seconds, rounding up: 21 ticks show "2s", 20 show "1s" and 0
            // show "0s".
            String timer = (ClientGameState.crisisTicks + 19) / 20 + "s";
            g.drawString(this.font, timer, px + panelW - this.font.width(timer) - 6,
                    py + 6, blink ? BAD : TEXT);
        }
        g.hLine(px + 1, px + panelW - 2, py + 19, PANEL_BORDER);

        renderCrisis(g, mouseX, mouseY, partialTick);

        // Widgets are drawn by hand because render does not call super.render, which places them
        // above the subclass drawing.
        for (Renderable r : this.renderables) {
            r.render(g, mouseX, mouseY, partialTick);
        }

        if (fixed) {
            g.fill(px, py, px + panelW, py + panelH, 0xAA1B5E20);
            g.pose().pushPose();
            // At 2× scale, the centre coordinates are halved to keep the text centred on the
            // panel.
            g.pose().scale(2f, 2f, 1f);
            g.drawCenteredString(this.font, Component.translatable("screen.fentenex.crisis.fixed"),
                    (px + panelW / 2) / 2, (py + panelH / 2 - 8) / 2, OK);
            g.pose().popPose();
        }
    }

    protected abstract void renderCrisis(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
