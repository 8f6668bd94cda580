/*
 * Injects at the head of Inventory.setItem, so it runs before the slot is written. It logs only
 * calls that put an m_41619_ stack into slot 40 while the single stack in f_35976_ does not pass
 * m_41619_. Because the body has not run yet, the logged current offhand is the stack about to be
 * replaced.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class MixinInventoryOffhandClearStackTrace {

    /**
     * Only index 0 of this list is read, as the offhand stack being overwritten.
     */
    @Shadow public NonNullList<ItemStack> f_35976_; // offhand
    @Shadow public Player f_35978_; // player

    @Inject(method = "setItem", at = @At("HEAD"))
    private void guardfix$logOffhandClear(int slot, ItemStack itemStack, CallbackInfo ci) {
        if (slot != 40) return; // SLOT_OFFHAND = 40
        // With these three early returns, a call like setItem(40, stack) where the stack does not
        // pass m_41619_ returns here without building a trace, and so does any slot other than 40.
        if (!itemStack.m_41619_()) return;
        if (this.f_35976_.get(0).m_41619_()) return;

        // The trace is collected only after every filter has passed.
        StringBuilder st = new StringBuilder();
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            st.append("\n    at ").append(el);
        }
        DebugLog.log("[MixinInventoryOffhandClearStackTrace] {} Inventory.setItem(SLOT_OFFHAND, empty) called, current offhand={}, mainHand={}{}",
            this.f_35978_.m_7755_().getString(),
            this.f_35976_.get(0).m_41720_(),
            this.f_35978_.m_21205_().m_41720_(),
            st);
    }
}
