package com.gartenex.guardfix;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * GuardFix's own packet channel.
 */
public final class GuardFixNet {
    /**
     * Peers must carry this same string; one with a different value is refused, one without the
     * channel is still accepted.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("guardfix", "parcool_state"),
            () -> PROTOCOL,
            // acceptMissingOr: a peer without the channel still connects; it just never
            // exchanges reports.
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL));

    private GuardFixNet() {
    }

    public static void init() {
        // Registered for PLAY_TO_SERVER only, so the server handles this message solely when a
        // client sends it.
        CHANNEL.registerMessage(0, ParCoolStateReport.class,
                ParCoolStateReport::encode,
                ParCoolStateReport::decode,
                ParCoolStateReport::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Client -> server report of which ParCool actions the client believes are in progress:
     * {@code count} carries the action list's total size (so the server can detect a
     * mismatch and stand down), {@code mask} carries one bit per action index, set when
     * {@code action.isDoing()} on the client.
     */
    public static final class ParCoolStateReport {
        final int count;
        final long mask;

        public ParCoolStateReport(int count, long mask) {
            this.count = count;
            this.mask = mask;
        }

        void encode(FriendlyByteBuf buf) {
            // Written as count then mask; decode must read them in the same order.
            buf.m_130130_(count);
            buf.writeLong(mask);
        }

        static ParCoolStateReport decode(FriendlyByteBuf buf) {
            return new ParCoolStateReport(buf.m_130242_(), buf.readLong());
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // The work runs on the main server thread, the same thread that reads the reconciler's
            // maps during player ticks.
            context.enqueueWork(() -> {
                ServerPlayer sender = context.getSender();
                // A report without a sending player is dropped.
                if (sender != null) ParCoolReconciler.onReport(sender, count, mask);
            });
            context.setPacketHandled(true);
        }
    }
}
