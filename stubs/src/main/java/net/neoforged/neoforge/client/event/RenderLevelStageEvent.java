// Stand-in for the host's API (Minecraft/NeoForge are not available here): RenderLevelStageEvent.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {

    private final Stage stage;
    private final DeltaTracker partialTick;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Only AFTER_PARTICLES is defined and the name is dropped, whereas NeoForge has many more
     * stages.
     */
    public static final class Stage {

        public static final Stage AFTER_PARTICLES = new Stage("after_particles");

        private Stage(String name) {
        }
    }
}
