// Stand-in for the host's API (Minecraft/NeoForge are not available here): Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the client's shared state. Unlike the game, isPaused always returns false, and setScreen
 * always sizes a new screen to a fixed 640 by 360 instead of the window's scaled size.
 */
public class Minecraft {

    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft() {
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static void setInstance(@Nullable Minecraft minecraft) {
        instance = minecraft;
    }

    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, 640, 360);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public boolean isPaused() {
        return false;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
