package com.gartenex.guardfix;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.types.SelectiveAnimation;

/**
 * Client-side report, on joining a world, of whether the {@link SelectiveAnimation} state-wipe
 * guard was applied (shown by {@link Marker} being present on that class).
 */
public final class HoldFixArmed {

    private HoldFixArmed() {
    }

    /** Called ONLY from {@link GuardFixMod}'s client branch. */
    public static void register() {
        // The handler is an instance method, so an instance is registered, not the class.
        MinecraftForge.EVENT_BUS.register(new HoldFixArmed());
    }

    @SubscribeEvent
    public void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Diagnostic only.
        if (!DebugLog.enabled()) return;
        // A reflective check on the class itself. No animation instance is needed, and the result
        // is fixed for the whole session.
        boolean armed = Marker.class.isAssignableFrom(SelectiveAnimation.class);
        DebugLog.log("[guardfix][hold] ARMED CLIENT: SelectiveAnimation state-wipe guard={} | "
                        + "restoreCompositeHoldAfterAction={} | animatorTraceLogging={}",
                armed ? "APPLIED"
                        : "MISSING (lambda name differs in this Epic Fight build -> the hold "
                                + "flash is not fixed at the source!)",
                GuardFixConfig.RESTORE_COMPOSITE_HOLD_AFTER_ACTION.get(),
                GuardFixConfig.ANIMATOR_TRACE_LOGGING.get());
    }

    /**
     * Presence proof for the state-wipe guard: {@link SelectiveAnimation} implements it only when
     * the guard was applied.
     */
    public interface Marker {
    }
}
