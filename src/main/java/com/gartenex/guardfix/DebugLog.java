package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;

/**
 * Log de debug "guardfix-debug.log" (raiz do jogo) e o log do jogo, ligado por
 * GuardFixConfig.DEBUG_LOGGING_ENABLED. Mesmo desenho do DashTraceLog.
 */
public final class DebugLog {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private static final AsyncFileLog FILE = new AsyncFileLog("guardfix-debug.log", "guardfix-debug-writer");

    /** Last value logged under each logIfChanged key. */
    private static final Map<String, Object> LAST = new HashMap<>();

    private DebugLog() {}

    /** True if the debug log is on. */
    public static boolean enabled() {
        return GuardFixConfig.DEBUG_LOGGING_ENABLED.get();
    }

    /** Writes the "{}"-filled line to guardfix-debug.log and the game log. Does nothing while the log is off. */
    public static void log(String format, Object... args) {
        if (!enabled()) {
            return;
        }
        String line = AsyncFileLog.format(format, args);
        LOGGER.info(line);
        FILE.offer("[" + LocalDateTime.now().format(TIMESTAMP) + "] " + line);
    }

    /** As {@link #log}, but only when {@code value} differs from the last value logged under {@code key}. */
    public static void logIfChanged(String key, Object value, String format, Object... args) {
        if (!enabled()) {
            return;
        }
        synchronized (LAST) {
            if (LAST.containsKey(key) && Objects.equals(LAST.get(key), value)) {
                return;
            }
            LAST.put(key, value);
        }
        log(format, args);
    }
}
