// Stand-in for the host's API (Minecraft/NeoForge are not available here): BossEvent.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected boolean visible = true;

    /**
     * Color and overlay are ignored here, whereas Minecraft's BossEvent stores both.
     */
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        GREEN
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
