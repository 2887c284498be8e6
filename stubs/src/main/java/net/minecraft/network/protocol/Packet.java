// Stand-in for the host's API (Minecraft/NeoForge are not available here): Packet.
package net.minecraft.network.protocol;

/** A packet sent to a connection; T is the listener side that handles it (unused here). */
public interface Packet<T> {
}
