package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/**
 * State-trace diagnostic for the weapon innate skill keybind.
 *
 * Hooks KeyMapping.setDown at HEAD and logs every invocation on the
 * WEAPON_INNATE_SKILL mapping, together with a short stack trace of the caller.
 */
@Mixin(KeyMapping.class)
public abstract class MixinInnateKeyStateDiagnostic {

    @Inject(method = "setDown", at = @At("HEAD"))
    private void guardfix$logInnateKeySetDown(boolean down, CallbackInfo ci) {
        // `this` is the KeyMapping receiving setDown. Identity comparison means only the
        // WEAPON_INNATE_SKILL instance is logged, and all other bindings return at once.
        if ((Object) this != EpicFightKeyMappings.WEAPON_INNATE_SKILL) return;
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // The loop skips frame 0, which is this handler. A cap of 10 leaves at most nine caller
        // frames, or fewer when the trace is shorter.
        int depth = Math.min(trace.length, 10);
        for (int i = 1; i < depth; i++) {
            stack.append("\n    at ").append(trace[i]);
        }
        DebugLog.log("[InnateKeyStateDiagnostic] WEAPON_INNATE_SKILL.setDown({}) called from:{}",
                down, stack);
    }
}
