// Stand-in for the host's API (Minecraft/NeoForge are not available here): Camera.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A fixed camera at the origin, looking south (+Z) with no pitch. */
public class Camera {

    public Vec3 getPosition() {
        return Vec3.ZERO;
    }

    public Vector3f getLeftVector() {
        return new Vector3f(1.0F, 0.0F, 0.0F);
    }

    public Vector3f getUpVector() {
        return new Vector3f(0.0F, 1.0F, 0.0F);
    }

    public float getYRot() {
        return 0.0F;
    }
}
