// Stand-in for Minecraft's Connection (GuardFix test host): the in-JVM client -> server link; sent packets
// queue up until the host delivers them to the server's listener (Main.tick).
package net.minecraft.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Connection {
    private final Queue<Packet<ServerGamePacketListenerImpl>> pending = new ConcurrentLinkedQueue<>();
    private ServerGamePacketListenerImpl listener;

    public void setListener(ServerGamePacketListenerImpl listener) {
        this.listener = listener;
    }

    /** The server's end of this connection. */
    public ServerGamePacketListenerImpl getPacketListener() {
        return listener;
    }

    public void send(Packet<ServerGamePacketListenerImpl> packet) {
        pending.add(packet);
    }

    /** Host: hands every queued packet to the server's listener, in order. */
    public void deliverPackets() {
        for (Packet<ServerGamePacketListenerImpl> packet; (packet = pending.poll()) != null; ) {
            if (listener != null) {
                packet.handle(listener);
            }
        }
    }
}
