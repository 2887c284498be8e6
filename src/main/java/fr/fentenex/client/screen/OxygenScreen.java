/*
 * Provides the oxygen crisis keypad. Clicked buttons and typed digits build an entry of at most
 * five digits. OK or Enter compares it with the code in ClientGameState.crisis, sends
 * C2SCrisis.CODE only on a match, flashes red otherwise and clears the entry in both cases. update
 * refreshes the console counts and detects when this station first appears in doneStations. From
 * then on thisDone blocks all keypad input and the code is shown in green. tick counts down the
 * two flash timers.
 */
package fr.fentenex.client.screen;

import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;
import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.S2CCrisis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Oxygen : recopier le code affiché sur le pavé numérique pour valider cette
 * console. Un mauvais code fait clignoter la saisie en rouge.
 *
 * <p>Affiche aussi : combien de consoles ont été validées, si cette console
 * est faite.</p>
 */
public class OxygenScreen extends CrisisScreen {

    private final StringBuilder input = new StringBuilder();
    private int errorTimer = 0;
    private int okTimer = 0;
    private boolean thisDone;
    private int done;
    private int total;

    public OxygenScreen(int stationId) {
        super(stationId, CrisisType.OXYGEN);
        this.panelW = 210;
        this.panelH = 215;
        S2CCrisis c = ClientGameState.crisis;
        if (c != null) {
            update(c);
        }
    }

    @Override
    public void update(S2CCrisis crisis) {
        // Both counts are list sizes from the payload, shown as "done / total" in the status line.
        this.done = crisis.doneStations().size();
        this.total = crisis.stations().size();
        // wasDone keeps the sound and okTimer to the single update where this station becomes
        // done. Since thisDone starts false, opening the screen on a station that is already done
        // also triggers it once.
        boolean wasDone = thisDone;
        this.thisDone = crisis.doneStations().contains(stationId);
        if (thisDone && !wasDone) {
            okTimer = 30;
            playSound(SoundEvents.PLAYER_LEVELUP, 1.4f);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Pavé numérique 1-9, C, 0, OK.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "OK"};
        int bw = 40;
        int bh = 20;
        int gap = 4;
        // Three 40-pixel columns with two 4-pixel gaps make 128 pixels, centred. The 12 keys fill
        // 4 rows in the order of the keys array.
        int startX = px + panelW / 2 - ((3 * bw) + (gap * 2)) / 2;
        int startY = py + 96;
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            int x = startX + (i % 3) * (bw + gap);
            int y = startY + (i / 3) * (bh + gap);
            // k is a fresh local in each iteration, so every button's lambda presses its own key.
            this.addRenderableWidget(Button.builder(Component.literal(k),
                            b -> press(k))
                    .bounds(x, y, bw, bh).build());
        }
    }

    private void press(String k) {
        if (thisDone) {
            return;
        }
        switch (k) {
            case "C" -> input.setLength(0);
            case "OK" -> validate();
            default -> {
                // Digits beyond the fifth are dropped, but the key sound still plays.
                if (input.length() < 5) {
                    input.append(k);
                }
                playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 1.5f);
            }
        }
    }

    private void validate() {
        if (thisDone || input.length() == 0) {
            return;
        }
        S2CCrisis c = ClientGameState.crisis;
        // The comparison is on the string. The integer form is what gets sent, so leading zeros do
        // not appear in the payload value.
        if (c != null && input.toString().equals(c.code())) {
            send(C2SCrisis.CODE, Integer.parseInt(input.toString()));
        } else {
            errorTimer = 25;
            playSound(SoundEvents.ANVIL_LAND, 1.8f);
        }
        // The entry is cleared after both a match and a mismatch, so each attempt starts empty.
        input.setLength(0);
    }

    /**
     * Each call lowers both timers by one until they reach zero. The error timer drives the red
     * entry box, and a new mismatch restarts it at 25.
     */
    public void tick() {
        if (errorTimer > 0) {
            errorTimer--;
        }
        if (okTimer > 0) {
            okTimer--;
        }
    }

    @Override
    protected void renderCrisis(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.oxygen.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Code à recopier.
        S2CCrisis c = ClientGameState.crisis;
        String code = c == null ? "?????" : c.code();
        g.fill(px + 20, py + 38, px + panelW - 20, py + 56, 0xFFFFF59D);
        g.drawCenteredString(font, Component.literal(code).withStyle(ChatFormatting.BLACK),
                px + panelW / 2, py + 43, 0xFF000000);

        // Saisie.
        int boxColor = thisDone ? 0xFF1B5E20 : (errorTimer > 0 ? 0xFF7F1D1D : 0xFF1B2631);
        g.fill(px + 20, py + 62, px + panelW - 20, py + 82, boxColor);
        // The entry is padded with underscores to five characters, so "12" shows as "12___". Once
        // the station is done, the code itself is shown.
        String shown = thisDone ? code : input.toString() + "_".repeat(Math.max(0, 5 - input.length()));
        g.pose().pushPose();
        g.pose().scale(1.5f, 1.5f, 1f);
        // Under the 1.5 scale, coordinates are divided by 1.5 so the text lands at the intended
        // screen spot: a centre of 300 becomes 200 in scaled space, which draws at 300. popPose
        // then restores the normal scale.
        g.drawCenteredString(font, shown, (int) ((px + panelW / 2) / 1.5f), (int) ((py + 66) / 1.5f),
                thisDone ? OK : (errorTimer > 0 ? BAD : TEXT));
        g.pose().popPose();

        // Statut.
        Component status = thisDone
                ? Component.translatable("screen.fentenex.oxygen.this_done")
                : Component.translatable("screen.fentenex.oxygen.consoles", done, total);
        g.drawCenteredString(font, status, px + panelW / 2, py + panelH - 14,
                thisDone ? OK : TEXT);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed digits go through press, so they obey the same done check and five-digit cap as
        // the buttons.
        if (Character.isDigit(codePoint)) {
            press(String.valueOf(codePoint));
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Both the main Enter key and the keypad Enter key run the same validation as the OK
        // button.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            validate();
            return true;
        }
        // Backspace removes the last digit only when there is one. Otherwise the key falls through
        // to super.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE && input.length() > 0) {
            input.setLength(input.length() - 1);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
