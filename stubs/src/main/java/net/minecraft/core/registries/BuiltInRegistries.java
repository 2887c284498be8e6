// Stand-in for the host's API (Minecraft/NeoForge are not available here): BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    @Nullable
    public static Registry<?> byKey(ResourceKey<?> registryKey) {
        for (MappedRegistry<?> registry : List.of(BLOCK, ITEM, CREATIVE_MODE_TAB)) {
            if (registry.key().equals(registryKey)) return registry;
        }
        return null;
    }
}
