// Stand-in for Minecraft's ServerScoreboard: the server's scoreboard (the stand-in's clients read it directly, so there is nothing to broadcast).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    public ServerScoreboard(MinecraftServer server) {
    }
}
