// Stand-in for the host's API (Minecraft/NeoForge are not available here): PlayerTeam.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Setters here store nothing; Minecraft's team keeps them.
     */
    public void setDisplayName(Component displayName) {
    }

    public void setColor(ChatFormatting color) {
    }

    public void setNameTagVisibility(Team.Visibility visibility) {
    }

    public void setCollisionRule(Team.CollisionRule rule) {
    }

    public void setSeeFriendlyInvisibles(boolean value) {
    }

    /** Scoreboard names of the members (live; the scoreboard keeps it up to date). */
    public Collection<String> getPlayers() {
        return players;
    }
}
