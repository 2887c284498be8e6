// Stand-in for the host's API (Minecraft/NeoForge are not available here): Scoreboard.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named " + name + " already exists");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    /** Moves the player into the team, leaving any team they were in. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(player);
        if (old != null) {
            removePlayerFromTeam(player, old);
        }
        teamsByPlayer.put(player, team);
        team.getPlayers().add(player);
        return true;
    }

    /**
     * A player who is not on the given team is left alone here, while Minecraft throws
     * IllegalStateException in that case.
     */
    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) == team) {
            teamsByPlayer.remove(player);
            team.getPlayers().remove(player);
        }
    }
}
