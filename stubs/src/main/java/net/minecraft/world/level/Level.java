// Stand-in for Minecraft's Level (GuardFix test host): side flag, game time and the owning server
// (null on the client).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public class Level {
    /** isClientSide. */
    public final boolean f_46443_;
    private final MinecraftServer server;
    private long gameTime;

    public Level(boolean clientSide, MinecraftServer server) {
        this.f_46443_ = clientSide;
        this.server = server;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    /** getServer (null on the client). */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** Host: advances the game time by one tick. */
    public void tickTime() {
        gameTime++;
    }
}
