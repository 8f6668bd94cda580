// Stand-in for Minecraft's ServerboundPlayerCommandPacket (GuardFix test host): a player command such as
// start/stop sprinting, sent by the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListenerImpl> {
    private final Action action;

    public ServerboundPlayerCommandPacket(Action action) {
        this.action = action;
    }

    /** getAction. */
    public Action m_134320_() {
        return action;
    }

    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        listener.handlePlayerCommand(this);
    }

    public enum Action {
        START_SPRINTING, STOP_SPRINTING
    }
}
