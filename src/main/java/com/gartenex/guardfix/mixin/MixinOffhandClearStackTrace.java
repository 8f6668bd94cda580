/*
 * Injects at the head of Player.setItemSlot. It logs calls that put an m_41619_ stack into
 * EquipmentSlot.OFFHAND while m_21206_ does not yet pass m_41619_. The log line gives the player's
 * name, the outgoing offhand item, the main-hand item and the calling stack trace. Since the slot
 * has not changed yet, m_21206_ still returns the stack being replaced.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Diagnostic mixin to log when the offhand slot is cleared via setItemSlot.
 */
@Mixin(Player.class)
public abstract class MixinOffhandClearStackTrace {

    @Inject(method = "setItemSlot", at = @At("HEAD"))
    private void guardfix$logOffhandClear(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a Player subtype at compile
        // time.
        Player self = (Player)(Object) this;
        if (slot != EquipmentSlot.OFFHAND) return;
        if (!stack.m_41619_()) return;
        if (self.m_21206_().m_41619_()) return; // only log if actually clearing a filled slot

        // The trace is built only after all three filters have passed.
        StringBuilder st = new StringBuilder();
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            st.append("\n    at ").append(el);
        }
        DebugLog.log("[MixinOffhandClearStackTrace] {} setItemSlot(OFFHAND, empty) called, current offhand={}, mainHand={}{}",
            self.m_7755_().getString(),
            self.m_21206_().m_41720_(),
            self.m_21205_().m_41720_(),
            st);
    }
}
