// Stand-in for the host's API (Minecraft/NeoForge are not available here): RegistryFriendlyByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * This constructor takes no registry access, unlike the real class.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
