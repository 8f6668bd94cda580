/*
 * Injects at the head of ItemStack.shrink and setCount, but only for stacks whose item is a
 * ShieldItem. It logs the call, the count before it, the count expected after it, and the calling
 * stack trace. Both hooks pass their expected count to the shared log helper, which reads the
 * current count itself.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class MixinShieldShrinkStackTrace {

    @Inject(method = "shrink", at = @At("HEAD"))
    private void guardfix$logShieldShrink(int amount, CallbackInfo ci) {
        ItemStack self = (ItemStack)(Object) this;
        if (!(self.m_41720_() instanceof ShieldItem)) return;
        // The expected count is clamped at zero, so a count of 1 with shrink(3) logs 1 -> 0.
        log("shrink(" + amount + ")", self, Math.max(self.m_41613_() - amount, 0));
    }

    @Inject(method = "setCount", at = @At("HEAD"))
    private void guardfix$logShieldSetCount(int newCount, CallbackInfo ci) {
        ItemStack self = (ItemStack)(Object) this;
        if (!(self.m_41720_() instanceof ShieldItem)) return;
        // Only decreases are logged. With a count of 1, setCount(1) or setCount(2) returns here,
        // while setCount(0) logs 1 -> 0.
        if (newCount >= self.m_41613_()) return;
        log("setCount(" + newCount + ")", self, newCount);
    }

    /**
     * Both hooks run at HEAD, so the m_41613_ read here is the count before the change.
     */
    private static void log(String call, ItemStack self, int resulting) {
        StringBuilder st = new StringBuilder();
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            st.append("\n    at ").append(el);
        }
        DebugLog.log("[MixinShieldShrinkStackTrace] ItemStack.{} called on a shield, count {} -> {}{}",
            call, self.m_41613_(), resulting, st);
    }
}
