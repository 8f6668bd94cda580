package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/**
 * State-trace diagnostic for the Guard keybind.
 *
 * This mixin hooks {@link net.minecraft.client.KeyMapping#setDown} at
 * the base-class HEAD and logs ONLY when the receiver is the Guard
 * KeyMapping, together with a short stack trace of the caller.
 */
@Mixin(KeyMapping.class)
public abstract class MixinGuardKeyStateDiagnostic {

    @Inject(method = "setDown", at = @At("HEAD"))
    private void guardfix$logGuardKeySetDown(boolean down, CallbackInfo ci) {
        // Mixin merges this handler into KeyMapping, so `this` is whichever mapping received
        // setDown. The identity check skips every other binding before any stack work is done.
        if ((Object) this != EpicFightKeyMappings.GUARD) return;
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frame 0 is this handler itself, so the loop starts at 1. The cap of 10 logs at most nine
        // caller frames, or fewer on a shallower stack.
        int depth = Math.min(trace.length, 10);
        for (int i = 1; i < depth; i++) {
            stack.append("\n    at ").append(trace[i]);
        }
        DebugLog.log("[GuardKeyStateDiagnostic] GUARD.setDown({}) called from:{}",
                down, stack);
    }
}
