// Stand-in for the host's API (Minecraft/NeoForge are not available here): AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Keeps a fixed position and size: unlike the game's widget, x and y cannot be changed after
 * construction.
 */
public abstract class AbstractWidget implements Renderable {

    public boolean active = true;
    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    protected final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
