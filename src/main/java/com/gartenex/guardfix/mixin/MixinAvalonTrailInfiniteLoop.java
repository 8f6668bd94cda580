/*
 * Clamps the step variable in three Avalon trail lambdas to at least 0.001 each time it is stored,
 * and warns for the first five clamps. Because require = 0, missing targets pass silently.
 */
package com.gartenex.guardfix.mixin;

import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "com.merlin204.avalon.util.AvalonEventUtils", remap = false)
public abstract class MixinAvalonTrailInfiniteLoop {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float MIN_STEP = 0.001f;
    private static final AtomicInteger REPORTED = new AtomicInteger();

    @ModifyVariable(
            method = {"lambda$particleTrail$6", "lambda$particleTrail$7", "lambda$groundSplitAtk$5"},
            at = @At("STORE"),
            name = "step",
            remap = false,
            require = 0
    )
    private static float guardfix$sanitizeTrailStep(float step) {
        // NaN fails this comparison too, so it is clamped. For example, 0 or -0.5 becomes 0.001.
        if (step >= MIN_STEP) return step;
        if (REPORTED.getAndIncrement() < 5) {
            LOGGER.warn("guardfix: Avalon trail event had step={} (would loop forever); clamped to {}", step, MIN_STEP);
        }
        return MIN_STEP;
    }
}
