// Stand-in for the host's API (Minecraft/NeoForge are not available here): GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * Draws nothing: keeps one line per call of what a frame draws, at screen coordinates (the pose is applied):
 * {@code text x y string}, {@code fill x1 y1 x2 y2 #AARRGGBB}, {@code gradient x1 y1 x2 y2 #from #to},
 * {@code outline x1 y1 x2 y2 #color}, {@code blit x y texture}.
 */
public class GuiGraphics {

    public final List<String> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Corners are recorded as passed; the game reorders them, so swapped corners fill the same
        // area.
        drawn.add("fill " + box(x1, y1, x2, y2) + " " + hex(color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        drawn.add("gradient " + box(x1, y1, x2, y2) + " " + hex(colorFrom) + " " + hex(colorTo));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        // One line here; the game draws the outline as four one-pixel fills.
        drawn.add("outline " + box(x, y, x + width, y + height) + " " + hex(color));
    }

    public void hLine(int minX, int maxX, int y, int color) {
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add("text " + point(x, y) + " " + text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add("blit " + point(x, y) + " " + texture);
    }

    private String point(int x, int y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        return Math.round(p.x) + " " + Math.round(p.y);
    }

    private String box(int x1, int y1, int x2, int y2) {
        return point(x1, y1) + " " + point(x2, y2);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
