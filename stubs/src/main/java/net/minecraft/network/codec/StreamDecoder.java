// Stand-in for the host's API (Minecraft/NeoForge are not available here): StreamDecoder.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
