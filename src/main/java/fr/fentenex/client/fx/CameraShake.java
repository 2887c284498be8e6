package fr.fentenex.client.fx;

import fr.fentenex.client.FenteNexClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Shake de camera au gameplay : un "trauma" decroissant et additif, applique via les angles
 * de la camera, donc sans jamais toucher au mouvement reel. Intensite = trauma².
 * Multiplie par cameraShake du client.
 */
public final class CameraShake {

    /**
     * Shake state is static and shared by every source; trauma and sustain both stay within 0..1.
     */
    private CameraShake() {}

    private static float trauma = 0.0F;
    private static float sustain = 0.0F;
    private static float lastYaw = 0, lastPitch = 0, lastRoll = 0;
    private static long lastFrame = 0L;

    private static final double MAX_RADIUS = 24.0;
    private static final float MAX_YAW = 3.4F;
    private static final float MAX_PITCH = 2.4F;
    private static final float MAX_ROLL = 2.0F;

    /** Secousse selon la proximite d'une source (quadratique, coupure a {@code radius}, plafonne a 24 blocs). */
    public static void add(float strength, Vec3 at, double radius) {
        float mult = FenteNexClientConfig.cameraShake();
        if (mult <= 0f) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Caller radii above 24 blocks are cut down to 24.
        radius = Math.min(radius, MAX_RADIUS);
        double d = mc.player.position().distanceTo(at);
        if (d > radius) return;
        // Linear falloff, squared below: at 6 blocks with radius 12, lin = 0.5 and the added
        // trauma is strength × 0.25 × mult.
        float lin = (float) (1.0 - d / radius);
        trauma = Math.min(1f, trauma + strength * (lin * lin) * mult);
    }

    /** Secousse globale, independante de la position. */
    public static void add(float strength) {
        float mult = FenteNexClientConfig.cameraShake();
        if (mult <= 0f) return;
        trauma = Math.min(1f, trauma + strength * mult);
    }

    /** Niveau de secousse tenu chaque tick : la decroissance ne descend pas en dessous. */
    public static void sustain(float level) {
        // Scaled by the config and clamped to 0..1, so a config of 0 also zeroes the sustain.
        sustain = Math.max(0f, Math.min(1f, level * FenteNexClientConfig.cameraShake()));
    }

    public static void tick() {
        // Drops 0.04 per tick, so full trauma fades out in 25 ticks, never below the held sustain
        // level.
        trauma = Math.max(sustain, trauma - 0.04F);
    }

    public static void clear() {
        trauma = 0F;
        sustain = 0F;
    }

    /** Offsets d'angle {yaw,pitch,roll} en degres, ou null si au repos. Appele au rendu. */
    public static float[] offsets() {
        if (trauma <= 0.001F) return null;
        long now = System.currentTimeMillis();
        // Nouveau tirage au plus toutes les 28 ms, sinon on reprend les derniers offsets.
        if (now - lastFrame > 28) {
            lastFrame = now;
            // Squared amplitude: at trauma 0.5 yaw stays within ±0.85 degrees (3.4 × 0.25).
            float amp = trauma * trauma;
            lastYaw = (float) ((Math.random() * 2 - 1) * MAX_YAW * amp);
            lastPitch = (float) ((Math.random() * 2 - 1) * MAX_PITCH * amp);
            lastRoll = (float) ((Math.random() * 2 - 1) * MAX_ROLL * amp);
        }
        return new float[]{lastYaw, lastPitch, lastRoll};
    }
}
