package com.gartenex.guardfix;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Trace "guardfix-animtrace.log" - telemetria da cadeia de animação (ver
 * GuardFixConfig.ANIMATOR_TRACE_LOGGING). Mesmo desenho do DashTraceLog.
 */
public final class AnimTraceLog {
    /**
     * Hour-level time only; lines from different days cannot be told apart by this stamp.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private static final AsyncFileLog FILE =
            new AsyncFileLog("guardfix-animtrace.log", "guardfix-animtrace-writer");

    private AnimTraceLog() {}

    /** True quando o diagnóstico da cadeia de animação está ligado na config. */
    public static boolean enabled() {
        return GuardFixConfig.ANIMATOR_TRACE_LOGGING.get();
    }

    /** Enfileira UMA linha de trace (carimbo de tempo + tique), pronta para o arquivo. */
    public static void log(long gameTick, String line) {
        // Enqueues whether or not the trace is enabled, unlike DashTraceLog.log; callers check
        // enabled() before building the line.
        FILE.offer("[" + LocalDateTime.now().format(TIMESTAMP) + "] tick=" + gameTick + " " + line);
    }

    /**
     * Descreve UMA AssetAccessor para o trace da cadeia de animações. Curto e defensivo:
     * nunca lança; uma falha vira "describe-failed:&lt;exceção&gt;".
     * Formato: {@code id<Classe>{real=id}}, onde {@code (direct)} marca uma accessor fora do registro
     * e o sufixo {@code real} só aparece quando a animação real é outra.
     */
    public static String describe(AssetAccessor<? extends DynamicAnimation> accessor) {
        if (accessor == null) {
            return "null";
        }
        try {
            DynamicAnimation anim = accessor.get();
            if (anim == null) {
                return "null-anim";
            }
            // Accessors outside the registry have no usable name, so they all print as "(direct)".
            String id = accessor.inRegistry() ? String.valueOf(accessor.registryName()) : "(direct)";
            String text = id + "<" + anim.getClass().getSimpleName() + ">";
            AssetAccessor<? extends DynamicAnimation> real = anim.getRealAnimation();
            // The suffix is added only when both the accessor and the resolved animation differ,
            // so an accessor that resolves to itself prints no "real".
            if (real != null && real != accessor && real.get() != anim) {
                text += "{real=" + (real.inRegistry() ? String.valueOf(real.registryName()) : "(direct)") + "}";
            }
            return text;
        } catch (Throwable t) {
            return "describe-failed:" + t.getClass().getSimpleName();
        }
    }

    /** Wrapper público de AsyncFileLog.callers: quem chamou, fora do guardfix+JDK. */
    public static String callers(int max) {
        return AsyncFileLog.callers(max);
    }
}
