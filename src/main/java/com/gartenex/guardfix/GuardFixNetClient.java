package com.gartenex.guardfix;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** The client half of {@link GuardFixNet}. */
public final class GuardFixNetClient {
    private GuardFixNetClient() {
    }

    /** Sends one report. Returns false when there is no connection or the server lacks the GuardFix channel. */
    public static boolean send(int count, long mask) {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        // Sending is skipped when the server lacks the channel; the caller then keeps its old
        // state and retries on the next tick.
        if (listener == null || !GuardFixNet.CHANNEL.isRemotePresent(listener.m_104910_())) {
            return false;
        }
        GuardFixNet.CHANNEL.sendToServer(new GuardFixNet.ParCoolStateReport(count, mask));
        return true;
    }
}
