package com.gartenex.guardfix;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Trace "guardfix-dashtrace.log" - escrito pela telemetria de movimentação/sprint
 * (ver DashAttackMovementTracker).
 */
public final class DashTraceLog {
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private static final AsyncFileLog FILE = new AsyncFileLog("guardfix-dashtrace.log", "guardfix-dashtrace-writer");

    private DashTraceLog() {}

    /** True if the trace logging is on. */
    public static boolean enabled() {
        return GuardFixConfig.DASH_ATTACK_TRACE_LOGGING.get();
    }

    /** Puts this in "guardfix-dashtrace.log", timestamped, with SLF4J-style "{}" placeholders
     * filled in order. Does nothing (not even formatting) if the trace is off. */
    public static void log(String format, Object... args) {
        // The format work is skipped when the trace is off, but arguments such as String.format
        // calls have already been evaluated by the caller.
        if (!enabled()) {
            return;
        }
        // Unlike AnimTraceLog, no game tick goes in the line.
        FILE.offer("[" + LocalDateTime.now().format(TIMESTAMP) + "] " + AsyncFileLog.format(format, args));
    }

    /** Wrapper público de AsyncFileLog.callers: quem chamou, fora do com.gartenex.guardfix+JDK. */
    public static String callers(int max) {
        return AsyncFileLog.callers(max);
    }
}
