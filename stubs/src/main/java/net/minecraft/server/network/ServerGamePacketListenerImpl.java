// Stand-in for the host's API (Minecraft/NeoForge are not available here): ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: what the player's client would show is printed as one line, prefixed with the name. */
public class ServerGamePacketListenerImpl {
    /** Where every printed line goes; the host replaces it. */
    public static Consumer<String> output = System.out::println;

    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        // Packets other than title and subtitle are dropped here; the real connection sends every
        // packet.
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            print("[title] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            print("[subtitle] " + subtitle.text().getString());
        }
    }

    public void chat(Component message, boolean actionBar) {
        print((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    private void print(String line) {
        output.accept(player.getGameProfile().getName() + " " + line);
    }
}
