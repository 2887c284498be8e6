// Stand-in for the host's API (Minecraft/NeoForge are not available here): ServerBossEvent.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.BossEvent;

/** A boss bar shown to a set of players; each change is printed for each of them. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) print(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }

    @Override
    public void setName(Component name) {
        // Compares plain text, so a change of style alone is not printed, unlike Minecraft, which
        // compares the components themselves.
        boolean changed = !name.getString().equals(getName().getString());
        super.setName(name);
        if (changed) players.forEach(this::print);
    }

    @Override
    public void setProgress(float progress) {
        boolean changed = progress != getProgress();
        super.setProgress(progress);
        if (changed) players.forEach(this::print);
    }

    private void print(ServerPlayer player) {
        // Prints a line where Minecraft sends a boss event packet to the player.
        ServerGamePacketListenerImpl.output.accept(player.getGameProfile().getName() + " [bossbar] "
                + getName().getString() + " " + Math.round(getProgress() * 100) + "%");
    }
}
