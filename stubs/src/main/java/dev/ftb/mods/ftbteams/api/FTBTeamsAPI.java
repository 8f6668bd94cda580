// Stand-in for FTB Teams' FTBTeamsAPI (GuardFix test host): only the members GuardFix and the host call.
// The server manager lives as long as the running server; the client manager mirrors it (same JVM).
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.client.ClientTeamManager;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class FTBTeamsAPI {
    private static final API API = new API();

    private FTBTeamsAPI() {
    }

    public static API api() {
        return API;
    }

    public static final class API {
        private MinecraftServer server;
        private TeamManager manager;

        private API() {
        }

        /** True while a server runs. */
        public boolean isManagerLoaded() {
            return ServerLifecycleHooks.getCurrentServer() != null;
        }

        /** The running server's team manager (a fresh one for each new server); null when none runs. */
        public synchronized TeamManager getManager() {
            MinecraftServer current = ServerLifecycleHooks.getCurrentServer();
            if (current != server) {
                server = current;
                manager = current == null ? null : new TeamManager();
            }
            return manager;
        }

        /** The client's copy is synced from the in-JVM server, so it is loaded whenever the server manager is. */
        public boolean isClientManagerLoaded() {
            return isManagerLoaded();
        }

        public ClientTeamManager getClientManager() {
            return new ClientTeamManager(getManager());
        }
    }
}
