// Stand-in for the host's API (Minecraft/NeoForge are not available here): ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        // Only the value given to setPermissionLevel counts (0 by default); the real player asks
        // the server for its profile's permission level.
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    /** Sets the mode and the flight it allows; @return false when the player already is in that mode */
    public boolean setGameMode(GameType type) {
        if (gameMode.gameType == type) return false;
        gameMode.gameType = type;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().flying = type == GameType.SPECTATOR || (getAbilities().mayfly && getAbilities().flying);
        return true;
    }

    public boolean isSpectator() {
        return gameMode.gameType == GameType.SPECTATOR;
    }

    /** Moves the player, into the other level's entities when the level differs. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            serverLevel().removeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void sendSystemMessage(Component message) {
        connection.chat(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.chat(message, actionBar);
    }

    /** The player's client closes its open screen (only the local player's client is played here). */
    public void closeContainer() {
        if (this == PacketDistributor.clientOwner) Minecraft.getInstance().setScreen(null);
    }

    /** Sounds are not played here. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
