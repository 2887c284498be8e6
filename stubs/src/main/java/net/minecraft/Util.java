// Stand-in for the host's API (Minecraft/NeoForge are not available here): Util.
package net.minecraft;

public final class Util {
    private Util() {}

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
