// Stand-in for the host's API (Minecraft/NeoForge are not available here): Items.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item PLAYER_HEAD = new Item(new Item.Properties());

    private Items() {}
}
