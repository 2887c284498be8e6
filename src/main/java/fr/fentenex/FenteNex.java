/*
 * Mod entry point. The loader calls the constructor with the mod event bus, and the constructor
 * attaches the block, item and creative-tab deferred registers, hooks network registration and
 * registers the client config spec. MODID and id() give the namespace used by every registry entry
 * and id in the mod.
 */
package fr.fentenex;

import com.mojang.logging.LogUtils;

import fr.fentenex.client.FenteNexClientConfig;
import fr.fentenex.network.ModNetwork;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/** Main mod entry point. Among Us inside Minecraft. */
@Mod(FenteNex.MODID)
public class FenteNex {

    public static final String MODID = "fentenex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FenteNex(IEventBus modEventBus, ModContainer modContainer) {
        ModRegistry.BLOCKS.register(modEventBus);
        ModRegistry.ITEMS.register(modEventBus);
        ModRegistry.TABS.register(modEventBus);

        // Only adds the method reference as a listener here; the bus calls it later, when the
        // matching event fires.
        modEventBus.addListener(ModNetwork::register);
        modContainer.registerConfig(ModConfig.Type.CLIENT, FenteNexClientConfig.SPEC);
        LOGGER.info("FenteNex charge - que le meilleur imposteur gagne !");
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("main") gives "fentenex:main".
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
