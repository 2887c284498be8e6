/*
 * Mirrors the light-switch crisis for one station. update copies the switch bitmask and switch
 * count from an S2CCrisis and widens the panel to fit, and the constructor seeds it from
 * ClientGameState.crisis when one exists. Rendering draws switch i as up when bit i of the mask is
 * set. A click sends a TOGGLE with the switch index and does not touch the mask, so a lever only
 * moves once update receives a new mask.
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
 * Lights : actionner les interrupteurs pour tous les remettre en marche.
 */
public class LightsScreen extends CrisisScreen {

    private int mask;
    private int count = 5;

    private static final int SW_W = 24;
    private static final int SW_H = 44;
    private static final int GAP = 10;

    public LightsScreen(int stationId) {
        super(stationId, CrisisType.LIGHTS);
        this.panelH = 160;
        S2CCrisis c = ClientGameState.crisis;
        if (c != null) {
            update(c);
        }
    }

    @Override
    public void update(S2CCrisis crisis) {
        this.mask = crisis.switchMask();
        // Clamping to at least one keeps the layout and the mask (1 << count) - 1 meaningful when
        // the payload reports zero switches.
        this.count = Math.max(1, crisis.switchCount());
        // Ajuste la largeur du panneau au nombre d'interrupteurs.
        this.panelW = Math.max(220, count * (SW_W + GAP) + 60);
    }

    private int switchX(int i) {
        // The row width is count switches plus count - 1 gaps, centred on the panel: 5 switches
        // give 120 + 40 = 160, so switch 0 starts 80 pixels left of centre and each next one 34
        // further right.
        int total = count * SW_W + (count - 1) * GAP;
        return px + panelW / 2 - total / 2 + i * (SW_W + GAP);
    }

    private int switchY() {
        return py + 62;
    }

    @Override
    protected void renderCrisis(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.lights.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Masking drops bits above count so only visible switches are counted: mask 0b1011 with
        // count 3 keeps 0b011, giving 2 on.
        int on = Integer.bitCount(mask & ((1 << count) - 1));
        g.drawCenteredString(font,
                Component.translatable("screen.fentenex.lights.status", on, count),
                px + panelW / 2, py + 40, on == count ? OK : TEXT);

        for (int i = 0; i < count; i++) {
            boolean up = (mask & (1 << i)) != 0;
            int x = switchX(i);
            int y = switchY();

            // Boîtier de l'interrupteur.
            g.fill(x - 2, y - 12, x + SW_W + 2, y + SW_H + 2, 0xFF263238);
            g.fill(x + SW_W / 2 - 2, y - 8, x + SW_W / 2 + 2, y - 3,
                    up ? 0xFFFFEB3B : 0xFF37474F); // voyant
            g.fill(x + SW_W / 2 - 2, y + 4, x + SW_W / 2 + 2, y + SW_H - 4, 0xFF111111);
            // Levier : haut = ON, bas = OFF.
            int ky = up ? y + 4 : y + SW_H - 18;
            g.fill(x + 3, ky, x + SW_W - 3, ky + 14, up ? 0xFF66BB6A : 0xFFEF5350);
            g.renderOutline(x + 3, ky, SW_W - 6, 14, 0xFFECEFF1);

            // Survol.
            boolean hover = inside(mouseX, mouseY, x, y, SW_W, SW_H);
            // Only switches that are still down get the yellow hover outline.
            if (hover && !up) {
                g.renderOutline(x - 2, y - 12, SW_W + 4, SW_H + 14, 0xFFFFEB3B);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Once fixed is set, clicks skip switch hit-testing and go straight to super.
        if (button == 0 && !fixed) {
            for (int i = 0; i < count; i++) {
                if (inside(mouseX, mouseY, switchX(i), switchY(), SW_W, SW_H)) {
                    // The switch index is sent as the payload. The lever drawn here changes only
                    // when update brings back a new mask.
                    send(C2SCrisis.TOGGLE, i);
                    playSound(SoundEvents.LEVER_CLICK, 1.1f);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
