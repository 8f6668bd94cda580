// Stand-in for Minecraft's ServerGamePacketListenerImpl (GuardFix test host): the server's end of a
// player's connection; handles the packets the client sends.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player. */
    public ServerPlayer f_9743_;
    public final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.f_9743_ = player;
        connection.setListener(this);
        player.connection = this;
    }

    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        switch (packet.m_134320_()) {
            case START_SPRINTING -> f_9743_.m_6858_(true);
            case STOP_SPRINTING -> f_9743_.m_6858_(false);
        }
    }
}
