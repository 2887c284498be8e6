// Stand-in for the host's API (Minecraft/NeoForge are not available here): Renderable.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {

    void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
