// Stand-in for the host's API (Minecraft/NeoForge are not available here): GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {

    private final Camera mainCamera = new Camera();

    /** No shaders here. */
    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
