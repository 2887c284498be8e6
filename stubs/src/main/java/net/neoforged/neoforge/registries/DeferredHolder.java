// Stand-in for the host's API (Minecraft/NeoForge are not available here): DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T>, Holder<R> {
    private final ResourceLocation id;
    private R value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Only bind() sets the value in this stub; NeoForge's holder looks its key up in the
        // registry.
        if (value == null) {
            throw new IllegalStateException("Registry entry not present yet: " + id);
        }
        return (T) value;
    }

    @Override
    public R value() {
        return get();
    }

    void bind(R value) {
        this.value = value;
    }
}
