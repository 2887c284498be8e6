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
    private Component displayName;
    private ChatFormatting color = ChatFormatting.RESET;
    private Team.Visibility nameTagVisibility = Team.Visibility.ALWAYS;
    private Team.CollisionRule collisionRule = Team.CollisionRule.ALWAYS;
    private boolean seeFriendlyInvisibles = true;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }

    public void setNameTagVisibility(Team.Visibility visibility) {
        this.nameTagVisibility = visibility;
    }

    public void setCollisionRule(Team.CollisionRule rule) {
        this.collisionRule = rule;
    }

    public void setSeeFriendlyInvisibles(boolean value) {
        this.seeFriendlyInvisibles = value;
    }

    /** Scoreboard names of the members (live; the scoreboard keeps it up to date). */
    public Collection<String> getPlayers() {
        return players;
    }
}
