package com.gartenex.guardfix;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Movement tracker for sprint/velocity stalls. On the server it optionally clears a stale sprint
 * flag (see {@link #repairStaleSprint}) and, when the dash trace is on, samples movement for
 * DashTraceLog. On the client it only traces the local player's sprint edges.
 */
public class DashAttackMovementTracker {

    /** Ticks of server samples to average before judging movement. @see #sampleForTrace */
    private static final int SPEED_WINDOW = 4;
    /** Streak clamp: prevents int overflow. */
    private static final int MAX_STREAK = 10_000;

    /** Sampling state kept per server player. */
    private static final class Sample {
        /** Ticks in a row the server flag was on while the client's last command was stop.
         * If >= GuardFixConfig.STALE_SPRINT_RESET_TICKS, the stale flag is cleared. */
        int staleTicks;
        /** Game tick of the player's most recent stale reset, to notice the flag being forced on again. */
        long lastStaleResetTime = Long.MIN_VALUE;
        /** Tick until which the stale reset stays "backing off". Set when the flag goes back on right
         * after a reset and ParCool FastRun is not the cause, so the flag isn't reset every tick. */
        long staleBackoffUntil = Long.MIN_VALUE;

        // -- Diagnostic trace (see DashTraceLog) --
        /** Position of the previous sample, to compute speed. */
        double x;
        double z;
        /**
         * False until the first position is stored; the first sample gives no speed.
         */
        boolean primed;
        /** Consecutive ticks with the sprint flag on. */
        int sprintStreak;
        /** Recent per-tick horizontal distance (circular buffer) to compute the average speed
         * of the last SPEED_WINDOW ticks, not just this tick. */
        final double[] speeds = new double[SPEED_WINDOW];
        /**
         * Next slot in speeds[] to overwrite.
         */
        int speedIndex;
        /** Number of valid samples in speeds[] (caps at SPEED_WINDOW); the average is only computed
         * once the window is full. */
        int speedCount;
        /** Average distance over the last SPEED_WINDOW valid samples. */
        double lastAverageSpeed;
        /** Last sprint flag seen, to detect edges (SPRINT-FLAG ON/OFF) instead of logging per-tick. */
        boolean prevSprinting;
        /** True once the STUCK-SPRINT warning has fired for the current sprint, so it doesn't repeat every tick. */
        boolean stuckLogged;

        /** Pose sampled last tick, to detect pose flicker. */
        Pose lastPose;
        /** Start of the current 10-tick pose-change counting window. */
        long poseWindowStart;
        /** Pose changes seen in the current window. */
        int poseChanges;
        /** True once the flicker alert has fired for the current window, so it doesn't repeat. */
        boolean flickerLogged;
    }

    /**
     * Samples per player. WeakHashMap so players that are gone aren't kept alive.
     */
    private static final Map<Player, Sample> SAMPLES = new WeakHashMap<>();

    /**
     * Last sprint command recorded from the client (see {@link #recordClientSprintCommand}),
     * independent of the server player's flag: true = start, false = stop, null = nothing
     * recorded yet for this player (so don't judge).
     */
    private static final Map<Player, Boolean> CLIENT_SPRINT_INTENT = new WeakHashMap<>();

    /** Last client-side sprint / ParCool FastRun state, to log only edges. */
    private static boolean clientPrevSprint;
    private static boolean clientPrevFastRun;
    /**
     * False until the first client trace line, which forces one initial line whatever the state.
     */
    private static boolean clientPrimed;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, so this tick's movement and flag changes have already happened.
        if (event.phase != TickEvent.Phase.END) return;

        if (event.side == LogicalSide.CLIENT) {
            // Client-only diagnostic trace of the local player; nothing functional.
            if (DashTraceLog.enabled() && event.player.m_7578_()) {
                // traceClient keeps its edge state in static fields, so it must see a single
                // player.
                traceClient(event.player);
            }
            return;
        }

        Player player = event.player;

        // Repair runs independently of the trace setting.
        if (GuardFixConfig.FIX_STALE_SERVER_SPRINT.get()) {
            repairStaleSprint(player);
        }

        if (DashTraceLog.enabled()) {
            sampleForTrace(player);
        }
    }

    /**
     * Records the client's latest sprint command for this player: true = start, false = stop.
     *
     * <p>Resets {@link Sample#staleTicks} on every command.
     */
    public static void recordClientSprintCommand(Player player, boolean shouldSprint) {
        CLIENT_SPRINT_INTENT.put(player, shouldSprint);
        // Only clears an existing sample and never creates one.
        Sample s = SAMPLES.get(player);
        if (s != null) {
            s.staleTicks = 0;
        }
    }

    /**
     * Stale sprint repair - server side. If the server sprint flag stays on for
     * GuardFixConfig.STALE_SPRINT_RESET_TICKS ticks while the client's last command was stop,
     * the flag is cleared with setSprinting(false), ending a stuck server-side ParCool FastRun
     * if there is one. If the flag is forced on again within 2 ticks of a reset and FastRun is not
     * the cause, resets back off for 100 ticks. With no recorded client command nothing is done.
     */
    private static void repairStaleSprint(Player player) {
        Boolean clientIntent = CLIENT_SPRINT_INTENT.get(player);

        // Acts only when the last recorded command was stop and the flag is on. A null intent,
        // meaning nothing recorded yet, falls through to the idle reset.
        if (clientIntent != null && !clientIntent && player.m_20142_()) {
            Sample s = SAMPLES.computeIfAbsent(player, p -> new Sample());
            long now = player.m_9236_().m_46467_();
            // Backoff after an unstable reset: do nothing until it expires.
            if (now < s.staleBackoffUntil) {
                return;
            }

            // The flag came back on right after the last reset.
            if (s.lastStaleResetTime != Long.MIN_VALUE && now - s.lastStaleResetTime <= 2) {
                // A stuck server-side FastRun forced it: end it and reset again.
                if (ParCoolBridge.present() && ParCoolBridge.finishFastRunIfDoing(player)) {
                    player.m_6858_(false);
                    s.lastStaleResetTime = now;
                    s.staleTicks = 0;
                    DashTraceLog.log("STALE-SPRINT flag was forced on again -> ended the stuck server-side "
                            + "ParCool FastRun and reset the flag (player={})", player.m_36316_().getName());
                    return;
                }
                // Unknown cause: back off for 100 ticks.
                s.staleBackoffUntil = now + 100;
                s.staleTicks = 0;
                DashTraceLog.log("STALE-SPRINT backing off for 5s: flag was forced on again right "
                        + "after the reset and ParCool FastRun is not the cause (player={})",
                        player.m_36316_().getName());
                return;
            }

            // Example: with a threshold of 10, the reset fires on the 10th consecutive stale
            // tick. A threshold of 0 or 1 fires on the first.
            if (++s.staleTicks >= GuardFixConfig.STALE_SPRINT_RESET_TICKS.get()) {
                // End a stuck server-side FastRun too, so it doesn't turn the flag back on.
                boolean endedFastRun = ParCoolBridge.present() && ParCoolBridge.finishFastRunIfDoing(player);
                player.m_6858_(false);
                s.lastStaleResetTime = now;
                s.staleTicks = 0;
                DashTraceLog.log("STALE-SPRINT reset player={} (server flag was ON but the client's "
                        + "last command was STOP_SPRINTING){} mainHand={}",
                        player.m_36316_().getName(),
                        endedFastRun ? " [ended stuck server-side ParCool FastRun]" : "",
                        player.m_21205_().m_41720_());
            }
            return;
        }
        // Any tick that is not stale resets the count, so only consecutive ticks add up.
        Sample idle = SAMPLES.get(player);
        if (idle != null) {
            idle.staleTicks = 0;
        }
    }

    /**
     * Client-side trace - one line per change of the sprint flag or ParCool FastRun state
     * (edges, not per-tick), for the local player only.
     */
    private static void traceClient(Player player) {
        boolean sprinting = player.m_20142_();
        boolean fast = ParCoolBridge.present() && ParCoolBridge.isFastRunDoing(player);

        // The first call always logs; after that, only a change in either value does.
        if (!clientPrimed || sprinting != clientPrevSprint || fast != clientPrevFastRun) {
            DashTraceLog.log("CLIENT sprintFlag={} parcoolFastRunDoing={} onGround={} "
                    + "speedY={} mainHand={}",
                    sprinting, fast, player.m_20096_(), String.format("%.2f", player.m_20184_().f_82480_),
                    player.m_21205_().m_41720_());
            clientPrevSprint = sprinting;
            clientPrevFastRun = fast;
            clientPrimed = true;
        }
    }

    /**
     * Server-side sampling for the diagnostic trace: horizontal speed per tick (average over the
     * last {@link #SPEED_WINDOW} ticks, not just this tick), pose flicker, the consecutive-sprint
     * streak, the sprint flag edges, and a one-time STUCK-SPRINT warning when the flag stays on for
     * 20+ ticks while the average speed is below 0.05.
     */
    private static void sampleForTrace(Player player) {
        // Creates a sample even if the repair never did.
        Sample s = SAMPLES.computeIfAbsent(player, p -> new Sample());

        double x = player.m_20185_();
        double z = player.m_20189_();
        if (s.primed) {
            double dx = x - s.x;
            double dz = z - s.z;
            // Horizontal distance only; Y is ignored, so jumping or falling in place reads as 0.
            s.speeds[s.speedIndex] = Math.sqrt(dx * dx + dz * dz);
            // Example: the index runs 0, 1, 2, 3, 0, ..., overwriting the oldest of SPEED_WINDOW
            // speeds.
            s.speedIndex = (s.speedIndex + 1) % SPEED_WINDOW;
            if (s.speedCount < SPEED_WINDOW) {
                s.speedCount++;
            }
        }
        s.x = x;
        s.z = z;
        s.primed = true;
        // ---- Pose flicker ----
        // Logs once when the pose changes 6+ times inside a 10-tick window.
        Pose pose = player.m_20089_();
        long poseNow = player.m_9236_().m_46467_();
        if (s.lastPose != null && pose != s.lastPose) {
            // A new window opens on the first change more than 10 ticks after the last window
            // start. poseWindowStart starts at 0, so the first change always opens one.
            if (poseNow - s.poseWindowStart > 10) {
                s.poseWindowStart = poseNow;
                s.poseChanges = 0;
                s.flickerLogged = false;
            }
            s.poseChanges++;
            if (s.poseChanges >= 6 && !s.flickerLogged) {
                s.flickerLogged = true;
                DashTraceLog.log("POSE-FLICKER player={} pose={} (was {}) changed {} times in 10 "
                        + "ticks; server ParCool actions doing={} shiftKeyDown={} mainHand={}",
                        player.m_36316_().getName(), pose, s.lastPose, s.poseChanges,
                        ParCoolBridge.present() ? ParCoolBridge.doingNames(player) : "n/a",
                        player.m_6144_(), player.m_21205_().m_41720_());
            }
        }
        // Updated every tick, so next tick compares against this pose.
        s.lastPose = pose;

        boolean sprinting = player.m_20142_();
        // prevSprinting starts false, so a player already sprinting at the first sample logs an ON
        // edge. Every edge re-arms the STUCK-SPRINT warning.
        if (sprinting != s.prevSprinting) {
            DashTraceLog.log("SPRINT-FLAG {} player={} streakBefore={} avgSpeed={} "
                    + "onGround={} vy={} swimming={} fallFlying={} vehicle={} clientIntent={} mainHand={}",
                    sprinting ? "ON " : "OFF", player.m_36316_().getName(), s.sprintStreak,
                    String.format("%.3f", s.lastAverageSpeed),
                    player.m_20096_(), String.format("%.2f", player.m_20184_().f_82480_),
                    player.m_6069_(), player.m_21255_(), player.m_20202_() != null,
                    CLIENT_SPRINT_INTENT.get(player),
                    player.m_21205_().m_41720_());
            s.prevSprinting = sprinting;
            s.stuckLogged = false;
        }
        // Capped at MAX_STREAK so a long sprint cannot overflow the int.
        s.sprintStreak = sprinting ? Math.min(s.sprintStreak + 1, MAX_STREAK) : 0;

        // Average horizontal distance over the last SPEED_WINDOW ticks; 0 until the buffer is full.
        if (s.speedCount >= SPEED_WINDOW) {
            double sum = 0;
            for (double v : s.speeds) {
                sum += v;
            }
            s.lastAverageSpeed = sum / SPEED_WINDOW;
        } else {
            s.lastAverageSpeed = 0;
        }
        // Example: 0.05 blocks per tick is about 1 block per second at 20 ticks per second.
        if (sprinting && s.sprintStreak >= 20 && s.lastAverageSpeed < 0.05 && !s.stuckLogged) {
            s.stuckLogged = true;
            DashTraceLog.log("STUCK-SPRINT player={} streak={} avgSpeed={} onGround={} vy={} "
                    + "swimming={} fallFlying={} vehicle={} clientIntent={} serverParCoolFastRunDoing={} "
                    + "mainHand={}",
                    player.m_36316_().getName(), s.sprintStreak, String.format("%.3f", s.lastAverageSpeed),
                    player.m_20096_(), String.format("%.2f", player.m_20184_().f_82480_),
                    player.m_6069_(), player.m_21255_(), player.m_20202_() != null,
                    CLIENT_SPRINT_INTENT.get(player),
                    ParCoolBridge.present() ? ParCoolBridge.isFastRunDoing(player) : "n/a",
                    player.m_21205_().m_41720_());
        }
    }

    /**
     * Consecutive-sprint-tick streak seen on the last samples (server trace); 0 if not sampled.
     */
    public static int sprintStreak(Player player) {
        Sample s = SAMPLES.get(player);
        // 0 when the trace never sampled this player.
        return s == null ? 0 : s.sprintStreak;
    }

    /**
     * Average horizontal distance over the last {@link #SPEED_WINDOW} ticks. 0 means not sampled
     * yet or the window isn't full.
     */
    public static double recentAverageSpeed(Player player) {
        Sample s = SAMPLES.get(player);
        return s == null ? 0 : s.lastAverageSpeed;
    }

    /**
     * Last client sprint command recorded in {@link #recordClientSprintCommand}: true = start,
     * false = stop, null = nothing recorded.
     */
    public static Boolean clientSprintIntent(Player player) {
        return CLIENT_SPRINT_INTENT.get(player);
    }
}
