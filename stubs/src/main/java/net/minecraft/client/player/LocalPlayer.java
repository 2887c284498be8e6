// Stand-in for the host's API (Minecraft/NeoForge are not available here): LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Prints {@code <name> [client] <text>} through the host's output. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored here; Minecraft shows the message above the hotbar when true and in
        // chat otherwise.
        ServerGamePacketListenerImpl.output.accept(getGameProfile().getName() + " [client] " + message.getString());
    }
}
