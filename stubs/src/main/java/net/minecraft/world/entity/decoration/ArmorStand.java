// Stand-in for the host's API (Minecraft/NeoForge are not available here): ArmorStand.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }

    /**
     * Does nothing in this stub.
     */
    public void setNoBasePlate(boolean noBasePlate) {
    }

    public void setHeadPose(Rotations pose) {
    }
}
