// Stand-in for the host's API (Minecraft/NeoForge are not available here): ServerScoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
