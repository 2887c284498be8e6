/*
 * Runs a card-swipe task: a left press on the card starts a drag and records the time. Dragging
 * moves the card sideways, clamped between the start and end positions. When the card reaches the
 * end, finishSwipe checks the elapsed milliseconds against the minMs..maxMs window. Releasing
 * before the end, or a swipe outside the window, goes through fail(String): it shows a status for
 * 40 ticks and puts the card back. tickTask then restores the ready status.
 */
package fr.fentenex.client.screen;

import fr.fentenex.game.TaskType;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Swipe a card through the reader at a controlled speed. Swipes that are too
 * fast, too slow or released before the end are rejected.
 */
public class SwipeTaskScreen extends TaskScreen {

    /**
     * Bounds of the accepted swipe time in milliseconds, set from difficulty; both ends are
     * inclusive.
     */
    private final long minMs;
    private final long maxMs;

    private static final int CARD_W = 60;
    private static final int CARD_H = 38;

    private boolean dragging;
    /**
     * Wall-clock milliseconds from Util.getMillis, so the speed check does not depend on the tick
     * rate.
     */
    private long dragStart;
    private int cardX;
    private int grabOffset;
    private Component status = Component.translatable("screen.fentenex.swipe.ready");
    private int statusColor = TEXT_DIM;
    private int statusTimer;

    public SwipeTaskScreen(int stationId, int difficulty) {
        super(stationId, TaskType.SWIPE, difficulty);
        this.minMs = scaled(300, 450, 700);
        this.maxMs = scaled(2000, 1400, 950);
        this.panelH = 150;
    }

    private int startX() {
        return px + 14;
    }

    private int endX() {
        return px + panelW - 14 - CARD_W;
    }

    private int readerY() {
        return py + 60;
    }

    @Override
    protected void init() {
        super.init();
        cardX = startX();
    }

    @Override
    protected void tickTask() {
        // The status reverts only when its countdown reaches zero and the task is not completed,
        // so the accepted message stays.
        if (statusTimer > 0 && --statusTimer == 0 && !isCompleted()) {
            status = Component.translatable("screen.fentenex.swipe.ready");
            statusColor = TEXT_DIM;
        }
    }

    @Override
    protected void renderTask(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, Component.translatable("screen.fentenex.swipe.hint"),
                px + panelW / 2, py + 26, TEXT_DIM);

        // Reader unit.
        int ry = readerY();
        g.fill(px + 10, ry, px + panelW - 10, ry + 50, 0xFF37474F);
        g.fill(px + 14, ry + 20, px + panelW - 14, ry + 30, 0xFF111111); // slot
        // The LED lights only when the status colour is exactly OK or BAD; otherwise it stays
        // grey.
        int led = statusColor == OK ? OK : statusColor == BAD ? BAD : 0xFF555555;
        g.fill(px + panelW - 22, ry + 4, px + panelW - 14, ry + 12, led);

        // Card.
        int cy = ry + 6;
        g.fill(cardX, cy, cardX + CARD_W, cy + CARD_H, 0xFFECEFF1);
        g.fill(cardX + 4, cy + 5, cardX + CARD_W - 4, cy + 11, 0xFF1E88E5);
        g.fill(cardX + 5, cy + 17, cardX + 19, cy + 29, 0xFFFFD54F); // chip
        g.fill(cardX + 24, cy + 20, cardX + CARD_W - 6, cy + 22, 0xFF90A4AE);
        g.fill(cardX + 24, cy + 25, cardX + CARD_W - 12, cy + 27, 0xFF90A4AE);
        g.renderOutline(cardX, cy, CARD_W, CARD_H, 0xFF263238);

        g.drawCenteredString(font, status, px + panelW / 2, py + panelH - 16, statusColor);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && !isCompleted()
                && inside(mouseX, mouseY, cardX, readerY() + 6, CARD_W, CARD_H)) {
            dragging = true;
            dragStart = Util.getMillis();
            // Remembering where the card was grabbed keeps it from jumping so that its left edge
            // sits under the cursor.
            grabOffset = (int) mouseX - cardX;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            // If grabbed 20 pixels into the card with the mouse at px+100, cardX becomes px+80,
            // and it is then clamped to the track.
            cardX = Math.max(startX(), Math.min(endX(), (int) mouseX - grabOffset));
            // finishSwipe clears dragging, so the later release does not count as a bad read.
            if (cardX >= endX()) finishSwipe();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging) {
            dragging = false;
            // A release short of the end position fails with the bad read message.
            if (cardX < endX()) fail("screen.fentenex.swipe.bad_read");
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void finishSwipe() {
        dragging = false;
        // With minMs 450 and maxMs 1400, a 300 ms swipe is too fast, a 1000 ms swipe is accepted
        // and a 1500 ms swipe is too slow.
        long elapsed = Util.getMillis() - dragStart;
        if (elapsed < minMs) {
            fail("screen.fentenex.swipe.too_fast");
        } else if (elapsed > maxMs) {
            fail("screen.fentenex.swipe.too_slow");
        } else {
            status = Component.translatable("screen.fentenex.swipe.accepted");
            statusColor = OK;
            complete();
        }
    }

    private void fail(String key) {
        this.status = Component.translatable(key);
        this.statusColor = BAD;
        this.statusTimer = 40;
        // The card returns to the start, so the next try has to cover the full track again.
        this.cardX = startX();
        fail();
    }
}
