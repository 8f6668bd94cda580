package com.gartenex.guardfix;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Ends ParCool actions that are stuck on the server.
 *
 * <p>Client side: the local player reports which ParCool actions it believes are in
 * progress, whenever that changes and at least every {@link #REPORT_KEEPALIVE_TICKS} ticks.</p>
 *
 * <p>Server side: any action the server has doing that keeps getting reported as not doing
 * is finished. A stale report or a differing action count makes the server stand down.</p>
 */
public class ParCoolReconciler {
    /** Longest interval between client reports while nothing changes. */
    private static final int REPORT_KEEPALIVE_TICKS = 40;

    private static final class Report {
        final int count;
        final long mask;
        final long time;

        Report(int count, long mask, long time) {
            this.count = count;
            this.mask = mask;
            this.time = time;
        }
    }

    /** Server: latest report per player; the entry dies with the player. */
    private static final Map<Player, Report> REPORTS = new WeakHashMap<>();
    /** Server: per-player suspect counters (ticks) per action index. */
    private static final Map<Player, int[]> SUSPECT = new WeakHashMap<>();

    /** Client: what was last sent (dedup). */
    private static long lastSentMask = -1L;
    private static int lastSentCount = -1;
    /**
     * These start values never match a real report: counts sent are above 0 and doingMask never
     * sets bit 63, so the first eligible tick always sends.
     */
    private static long lastSentTime = Long.MIN_VALUE;

    public static void onReport(ServerPlayer player, int count, long mask) {
        // Stamped with the server's game time on arrival; serverTick ages it against the same
        // clock.
        REPORTS.put(player, new Report(count, mask, player.m_9236_().m_46467_()));
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so each side acts once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!GuardFixConfig.RECONCILE_PARCOOL_ACTIONS.get() || !ParCoolBridge.present()) return;
        if (event.side == LogicalSide.CLIENT) {
            // Only the local player reports.
            if (event.player.m_7578_()) {
                clientTick(event.player);
            }
        } else {
            serverTick(event.player);
        }
    }

    // ── client ──────────────────────────────────────────────────────────────

    private static void clientTick(Player player) {
        int count = ParCoolBridge.actionCount(player);
        if (count <= 0 || count > 62) {
            return; // absent, or beyond the mask — see ParCoolBridge.doingMask
        }
        long mask = ParCoolBridge.doingMask(player);
        long now = player.m_9236_().m_46467_();
        // A clock that went backwards also forces a send; otherwise the difference would stay
        // negative and the keepalive would never fire.
        if ((mask != lastSentMask || count != lastSentCount || now < lastSentTime
                || now - lastSentTime >= REPORT_KEEPALIVE_TICKS)
                && GuardFixNetClient.send(count, mask)) {
            // The dedup state only advances after a successful send, so a failed send is retried
            // on the next tick.
            lastSentMask = mask;
            lastSentCount = count;
            lastSentTime = now;
        }
    }

    // ── server ──────────────────────────────────────────────────────────────

    private static void serverTick(Player player) {
        Report report = REPORTS.get(player);
        if (report == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        int count = ParCoolBridge.actionCount(player);
        // 100 ticks is 2.5 keepalive intervals, so one lost report does not stand down. The count
        // must match exactly so the mask bits refer to the same actions.
        if (now - report.time > 100L || report.count != count || count <= 0
                || count > 62) {
            // Stale report, action count mismatch, or beyond the mask: stand down.
            SUSPECT.remove(player);
            return;
        }
        // 64 slots cover the 62 indexes reconcile may touch.
        int[] suspects = SUSPECT.computeIfAbsent(player, p -> new int[64]);
        // The latest report is reused each tick until a new one arrives, so suspect counters count
        // server ticks, not reports.
        String finished = ParCoolBridge.reconcile(player, report.mask, suspects,
                GuardFixConfig.RECONCILE_PARCOOL_TICKS.get());
        if (finished != null) {
            DashTraceLog.log("PARCOOL-RECONCILE player={} ended stuck server-side ParCool action(s): {} "
                            + "(the client reported them as not doing for {}+ ticks) pose={}",
                    player.m_36316_().getName(), finished,
                    GuardFixConfig.RECONCILE_PARCOOL_TICKS.get(), player.m_20089_());
        }
    }
}
