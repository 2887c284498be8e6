/*
 * Runs the client side of the reactor crisis: players hold a button and the screen shows a pulsing
 * core, a hands counter with one pip per required hand, and the hold button. A hold starts on a
 * left press inside the button. It ends on a left release, when the cursor leaves the button, or
 * when the screen is removed, and each start and stop is sent to the server. The held and needed
 * counts are server data, read from ClientGameState.crisis when the screen is built and replaced
 * on each update call. Rendering only reads these counts and the local holding flag.
 */
package fr.fentenex.client.screen;

import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;
import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.S2CCrisis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Reactor crisis screen: players hold the button; releasing it or moving
 * the cursor off it drops the hold.
 */
public class ReactorScreen extends CrisisScreen {

    /**
     * Local flag for this client's own hold; every change except the one in removed goes through
     * setHolding, so a message is sent only on a real change.
     */
    private boolean holding;
    private int held;
    private int needed;

    public ReactorScreen(int stationId) {
        super(stationId, CrisisType.REACTOR);
        this.panelH = 180;
        S2CCrisis c = ClientGameState.crisis;
        if (c != null) {
            // With no crisis known yet, held and needed stay 0, so no pips are drawn until update
            // supplies the counts.
            held = c.heldCount();
            needed = c.heldNeeded();
        }
    }

    private int buttonX() {
        // Centres the 140-pixel-wide button, which is why it subtracts 70 from the panel middle.
        return px + panelW / 2 - 70;
    }

    private int buttonY() {
        return py + 96;
    }

    @Override
    public void update(S2CCrisis crisis) {
        this.held = crisis.heldCount();
        this.needed = crisis.heldNeeded();
    }

    @Override
    protected void renderCrisis(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font,
                Component.translatable("screen.fentenex.reactor.hint", needed),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Reactor core.
        float beat = (float) Math.abs(Math.sin(ClientGameState.tick * 0.20));
        int cx = px + panelW / 2;
        int cy = py + 62;
        // beat lies in 0..1, so the core half-size runs from 16 to 22 pixels; the abs of the sine
        // repeats about every 16 ticks.
        int r = 16 + (int) (beat * 6);
        g.fill(cx - r, cy - r, cx + r, cy + r, 0xFF7F0000);
        g.fill(cx - r + 4, cy - r + 4, cx + r - 4, cy + r - 4, holding ? 0xFFFFAB40 : 0xFFFF1744);
        g.fill(cx - 4, cy - 4, cx + 4, cy + 4, 0xFFFFFFFF);

        // Hands count pips.
        Component hands = Component.translatable("screen.fentenex.reactor.hands", held, needed);
        // The counter switches to the OK colour once held reaches needed.
        g.drawCenteredString(font, hands, cx, cy + 26, held >= needed ? OK : TEXT);
        // Simple per-hand pips under the text.
        for (int i = 0; i < needed; i++) {
            // The pips are 12 wide and 20 apart, centred on cx: with needed 3 they start at cx-26,
            // cx-6 and cx+14, so the row spans cx-26 to cx+26.
            int hx = cx - (needed * 10) + i * 20 + 4;
            g.fill(hx, cy + 38, hx + 12, cy + 44, i < held ? 0xFF66BB6A : 0xFF5D4037);
        }

        // Hold button.
        int color = holding ? 0xFFBF360C : 0xFFE64A19;
        g.fill(buttonX(), buttonY(), buttonX() + 140, buttonY() + 34, 0xFF7F0000);
        // While holding, the inner face starts 2 pixels lower, which makes the button look
        // pressed.
        g.fill(buttonX() + 2, buttonY() + 2 + (holding ? 2 : 0),
                buttonX() + 138, buttonY() + 32, color);
        g.drawCenteredString(font,
                Component.translatable(holding ? "screen.fentenex.reactor.holding"
                        : "screen.fentenex.reactor.hold"),
                cx, buttonY() + 13, TEXT);

        g.drawCenteredString(font, Component.translatable("screen.fentenex.reactor.warning"),
                cx, py + panelH - 14, BAD);
    }

    private void setHolding(boolean h) {
        // mouseMoved and mouseReleased call this often, so the early return stops duplicate
        // messages and sounds.
        if (holding == h) return;
        this.holding = h;
        // Action 0 starts the hold, 1 releases it.
        send(h ? C2SCrisis.HOLD_START : C2SCrisis.HOLD_STOP, 0);
        playSound(h ? SoundEvents.LEVER_CLICK
                : SoundEvents.DISPENSER_FAIL, h ? 0.7F : 1.2F);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The 140 by 34 hit box matches the button drawn in renderCrisis.
        if (button == 0 && inside(mouseX, mouseY, buttonX(), buttonY(), 140, 34)) {
            setHolding(true);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A left release anywhere ends the hold; when not holding, the guard in setHolding makes
        // this a no-op.
        if (button == 0) setHolding(false);
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // Dragging the cursor off the button drops the hold even while the mouse button is still
        // down.
        if (holding && !inside(mouseX, mouseY, buttonX(), buttonY(), 140, 34)) setHolding(false);
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public void removed() {
        // Sends the stop directly rather than through setHolding, so no sound plays while the
        // screen closes; the flag is cleared afterwards.
        if (holding) send(C2SCrisis.HOLD_STOP, 0);
        this.holding = false;
        super.removed();
    }
}
