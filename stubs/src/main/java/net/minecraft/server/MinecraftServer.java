// Stand-in for Minecraft's MinecraftServer (GuardFix test host): one overworld with its players, PvP flag,
// tick count, command dispatcher and console, and the network channels the server side has registered.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final ServerLevel overworld = new ServerLevel(this);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Set<ResourceLocation> channels = new HashSet<>(NetworkRegistry.channelNames());
    private boolean pvp = true;
    private Thread serverThread = Thread.currentThread();

    /** isPvpAllowed. */
    public boolean m_129799_() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    /** isSameThread: true on the thread that booted / ticks the server. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerPlayer> getPlayers() {
        return overworld.m_6907_();
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : getPlayers()) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /** The console's command source: feedback printed to stdout. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack("Server", null, this);
    }

    /**
     * Runs one command line (leading '/' optional) for the source and returns the feedback lines it
     * produced; a syntax error (unknown command, bad argument, unknown player) becomes failure feedback.
     */
    public List<String> runCommand(CommandSourceStack source, String command) {
        int before = source.feedback.size();
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return List.copyOf(source.feedback.subList(before, source.feedback.size()));
    }

    /** Whether the server side has this network channel. */
    public boolean hasChannel(ResourceLocation channel) {
        return channels.contains(channel);
    }

    /** Host: makes the server lack a channel, as a server without that mod would. */
    public void removeChannel(ResourceLocation channel) {
        channels.remove(channel);
    }

    /** Host: gives the server back a channel it lacked. */
    public void addChannel(ResourceLocation channel) {
        channels.add(channel);
    }

    /** Host: logs a player in (offline UUID from the name) with its own connection; fires PlayerLoggedInEvent. */
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        new ServerGamePacketListenerImpl(new Connection(), player);
        overworld.m_6907_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: respawns a player as a new entity (and so a new patch) on the same connection, as PlayerList.respawn does; fires PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this, overworld, old.m_36316_());
        new ServerGamePacketListenerImpl(old.connection.connection, player);
        List<ServerPlayer> players = overworld.m_6907_();
        players.set(players.indexOf(old), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /** Host: logs a player out (PlayerLoggedOutEvent). */
    public void removePlayer(ServerPlayer player) {
        if (overworld.m_6907_().remove(player)) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        }
    }

    /** Host: one server tick: ServerTickEvent START, game time, each player's tick inside its PlayerTickEvent START/END, ServerTickEvent END. */
    public void tickServer() {
        serverThread = Thread.currentThread();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tickTime();
        for (ServerPlayer player : new ArrayList<>(getPlayers())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Host: delivers every player's queued client packets. */
    public void deliverPackets() {
        for (ServerPlayer player : new ArrayList<>(getPlayers())) {
            player.connection.connection.deliverPackets();
        }
    }

    /** Host: logs every player out. */
    public void stop() {
        for (ServerPlayer player : new ArrayList<>(getPlayers())) {
            removePlayer(player);
        }
    }
}
