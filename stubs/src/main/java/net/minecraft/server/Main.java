// Stand-in for Minecraft's server entry point (GuardFix test host): loads the mods, starts a server with the
// named players (the first one is also the client's local player), reads console commands from stdin.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    private Main() {
    }

    /** Args: player names. Stdin: "/command" (console), "tick N", "stop" (or end of input). */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("stop")) {
                break;
            } else if (line.startsWith("/")) {
                server.runCommand(server.createCommandSourceStack(), line);
            } else if (line.matches("tick( \\d+)?")) {
                tick(line.length() > 4 ? Integer.parseInt(line.substring(5)) : 1);
            } else if (!line.isEmpty()) {
                System.out.println("Unknown input (use /<command>, tick <n> or stop): " + line);
            }
        }
        stop();
    }

    /**
     * Loads the mods (first call only), stops the previous server, starts a fresh one (commands registered),
     * logs the players in and connects the client as the first of them.
     */
    public static synchronized MinecraftServer boot(String... playerNames) {
        ModLoader.loadMods();
        stop();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        for (String name : playerNames) {
            server.addPlayer(name);
        }
        if (playerNames.length > 0) {
            Minecraft.m_91087_().joinServer(server.getPlayers().get(0));
        }
        return server;
    }

    /** n game ticks: the server tick, the client's inventory update and tick, then the client's packets delivered. */
    public static synchronized void tick(int n) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("No server running: call Main.boot(...) first");
        }
        Minecraft client = Minecraft.m_91087_();
        for (int i = 0; i < n; i++) {
            server.tickServer();
            if (client.f_91074_ != null) {
                ServerPlayer self = server.getPlayerByName(client.f_91074_.m_36316_().getName());
                if (self != null) {
                    client.f_91074_.m_150109_().copyFrom(self.m_150109_());
                }
            }
            client.tick();
            server.deliverPackets();
        }
    }

    private static void stop() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft.m_91087_().disconnect();
        if (server != null) {
            server.stop();
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
