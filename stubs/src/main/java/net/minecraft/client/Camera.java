// Stand-in for the host's API (Minecraft/NeoForge are not available here): Camera.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The camera at an entity's eyes, facing its yaw and pitch (yaw 0 looks south, +Z; pitch > 0 looks down). */
public class Camera {

    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);

    /** Follows the entity, as the game's camera does each frame. */
    public void setup(Entity entity) {
        // No partial-tick smoothing or third-person offset, unlike the game's camera.
        position = entity.getEyePosition();
        yRot = entity.getYRot();
        float yaw = (float) Math.toRadians(yRot);
        float pitch = (float) Math.toRadians(entity.getXRot());
        left.set(Math.cos(yaw), 0.0F, Math.sin(yaw));
        up.set(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch));
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public float getYRot() {
        return yRot;
    }
}
