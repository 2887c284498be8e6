// Stand-in for the host's API (Minecraft/NeoForge are not available here): DataComponents.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ResolvableProfile;

public final class DataComponents {
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>() {
    };

    private DataComponents() {
    }
}
