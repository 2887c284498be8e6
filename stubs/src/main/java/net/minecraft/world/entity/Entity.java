// Stand-in for the host's API (Minecraft/NeoForge are not available here): Entity.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final Set<String> tags = new HashSet<>();
    @Nullable private Component customName;
    private boolean invisible;
    private boolean shiftKeyDown;
    public boolean hurtMarked;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        // Falls back to the class's simple name, where Minecraft uses the entity type's name.
        return customName != null ? customName : Component.literal(getClass().getSimpleName());
    }

    // position and rotation

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public Vec3 getEyePosition() {
        // Eye height is fixed here, at 1.62 for players and 1.0 for everything else, while
        // Minecraft derives it from the entity's pose and size.
        return new Vec3(x, y + (this instanceof Player ? 1.62 : 1.0), z);
    }

    /** Unit vector of where the entity faces (yaw and pitch in degrees). */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Steps along the look ray from the eyes; the first non-air block of the level is the hit. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 start = getEyePosition();
        Vec3 look = getLookAngle();
        // Samples every 0.05 blocks and ignores partialTick and fluids, while Minecraft clips the
        // ray exactly against block shapes and can include fluids.
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = start.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(at, pos);
            }
        }
        return BlockHitResult.miss(start.add(look.scale(distance)));
    }

    // tags and flags

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    /**
     * This setter and the gravity and invulnerability setters below are empty here, so those flags
     * are dropped, while Minecraft stores each of them.
     */
    public void setCustomNameVisible(boolean visible) {
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setNoGravity(boolean noGravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public void discard() {
        if (level instanceof ServerLevel sl) {
            sl.removeEntity(this);
        }
    }
}
