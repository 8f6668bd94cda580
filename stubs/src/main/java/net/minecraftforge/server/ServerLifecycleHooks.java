// Stand-in for Forge's ServerLifecycleHooks (GuardFix test host): the running server, if any.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host (Main.boot): sets the running server. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
