/*
 * Declares the mod's key bindings and registers them, along with the HUD layer, on the mod event
 * bus during client startup. The keys are static fields built once, so ClientGameEvents polls the
 * same instances that were registered. ABILITY_KEYS fixes which key triggers which ability by
 * position.
 */
package fr.fentenex.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.fentenex.FenteNex;
import fr.fentenex.client.gui.FenteNexHud;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * Touches et enregistrement des couches GUI (côté client uniquement).
 */
@EventBusSubscriber(modid = "fentenex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    public static final String CATEGORY = "key.categories.fentenex";

    private static KeyMapping key(String name, int glfwKey) {
        // The translation key is "key.fentenex." plus the name, and IN_GAME limits conflict checks
        // to in-game bindings.
        return new KeyMapping("key.fentenex." + name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
                glfwKey, CATEGORY);
    }

    public static final KeyMapping KEY_KILL = key("kill", GLFW.GLFW_KEY_R);
    public static final KeyMapping KEY_LIGHTS = key("lights", GLFW.GLFW_KEY_Z);
    public static final KeyMapping KEY_INVERT = key("invert", GLFW.GLFW_KEY_X);
    public static final KeyMapping KEY_ENGINE = key("engine", GLFW.GLFW_KEY_C);
    public static final KeyMapping KEY_FREEZE = key("freeze", GLFW.GLFW_KEY_B);
    public static final KeyMapping KEY_SLOW = key("slow", GLFW.GLFW_KEY_G);
    public static final KeyMapping KEY_SWAP = key("swap", GLFW.GLFW_KEY_H);
    public static final KeyMapping KEY_FLIP = key("flip", GLFW.GLFW_KEY_J);
    public static final KeyMapping KEY_REACTOR = key("reactor", GLFW.GLFW_KEY_K);
    public static final KeyMapping KEY_OXYGEN = key("oxygen", GLFW.GLFW_KEY_O);
    public static final KeyMapping KEY_VOTE = key("vote", GLFW.GLFW_KEY_M);

    /** Touches dans l'ordre des capacités ({@code Ability}). */
    public static final KeyMapping[] ABILITY_KEYS = {
            KEY_KILL, KEY_LIGHTS, KEY_INVERT, KEY_ENGINE, KEY_FREEZE,
            KEY_SLOW, KEY_SWAP, KEY_FLIP, KEY_REACTOR, KEY_OXYGEN
    };

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // The vote key is not in ABILITY_KEYS and is registered separately, so each of the eleven
        // keys is registered once.
        for (KeyMapping k : ABILITY_KEYS) {
            event.register(k);
        }
        event.register(KEY_VOTE);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The HUD is drawn above all other GUI layers.
        event.registerAboveAll(FenteNex.id("hud"), FenteNexHud::render);
    }
}
