// Stand-in for the host's API (Minecraft/NeoForge are not available here): Input.
package net.minecraft.client.player;

public class Input {

    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
    public float forwardImpulse;
    public float leftImpulse;
}
