// Stand-in for the host's API (Minecraft/NeoForge are not available here): MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor COLOR_GRAY = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();

    private MapColor() {}
}
