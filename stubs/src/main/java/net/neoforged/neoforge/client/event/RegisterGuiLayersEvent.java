// Stand-in for the host's API (Minecraft/NeoForge are not available here): RegisterGuiLayersEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Keeps the registered layers in drawing order. */
public class RegisterGuiLayersEvent extends Event {

    private final List<LayeredDraw.Layer> layers = new ArrayList<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(layer);
    }

    public List<LayeredDraw.Layer> getLayers() {
        return layers;
    }
}
