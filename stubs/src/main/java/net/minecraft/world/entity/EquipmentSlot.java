// Stand-in for the host's API (Minecraft/NeoForge are not available here): EquipmentSlot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD
}
