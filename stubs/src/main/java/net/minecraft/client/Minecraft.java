// Stand-in for Minecraft's client (GuardFix test host): the local player, open screen, window (mouse
// buttons), connection to the in-JVM server, client level and the client resource-pack repository.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** player. */
    public LocalPlayer f_91074_;
    /** screen (null when none is open). */
    public Screen f_91080_;
    private final Window window = new Window();
    private final PackRepository resourcePackRepository = new PackRepository();
    private ClientPacketListener connection;
    private Level level;

    /** getInstance. */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** getConnection (null when not connected). */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    /** Host: presses or releases a mouse button (GLFW.GLFW_MOUSE_BUTTON_LEFT / _RIGHT). */
    public void setMouseButton(int button, boolean pressed) {
        window.setMouseButton(button, pressed);
    }

    /** Host: joins as the given server player over its connection (ClientPlayerNetworkEvent.LoggingIn). */
    public void joinServer(ServerPlayer serverPlayer) {
        Connection link = serverPlayer.connection.connection;
        connection = new ClientPacketListener(link);
        level = new Level(true, null);
        f_91074_ = new LocalPlayer(level, serverPlayer.m_36316_(), connection);
        f_91074_.m_150109_().copyFrom(serverPlayer.m_150109_());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Host: leaves the server. */
    public void disconnect() {
        f_91074_ = null;
        f_91080_ = null;
        connection = null;
        level = null;
    }

    /** Host: one client tick: level time and the local player (PlayerTickEvent START/END, client side). */
    public void tick() {
        if (level == null || f_91074_ == null) {
            return;
        }
        level.tickTime();
        LocalPlayer player = f_91074_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }
}
