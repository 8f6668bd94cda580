// Stand-in for Minecraft's ServerLevel (GuardFix test host): the server's level and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false, server);
    }

    /** players. */
    public List<ServerPlayer> m_6907_() {
        return players;
    }
}
