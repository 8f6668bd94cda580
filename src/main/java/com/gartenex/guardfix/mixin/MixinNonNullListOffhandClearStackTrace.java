/*
 * Hooks set on every NonNullList to catch direct writes of an m_41619_ ItemStack at index 0 of a
 * one-element list. It logs a write only when that exact list is some server player's f_35976_ and
 * the player's m_21206_ stack does not pass m_41619_. The owner is found by walking each level's
 * players on the current server.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NonNullList.class)
public abstract class MixinNonNullListOffhandClearStackTrace {

    /**
     * The handler uses CallbackInfoReturnable because List.set returns the element it replaces.
     */
    @Inject(method = "set", at = @At("HEAD"))
    private void guardfix$logOffhandListSet(int index, Object element, CallbackInfoReturnable<Object> cir) {
        List<?> self = (List<?>)(Object) this;
        // This hook runs for every NonNullList, so the cheap size and index test comes first. Only
        // one-element lists written at index 0 go on to the server lookup.
        if (self.size() != 1 || index != 0) return;
        if (!(element instanceof ItemStack s) || !s.m_41619_()) return;

        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        // When no server is running there are no server players to match, so nothing is logged.
        if (srv == null) return;
        // Find the player whose offhand list is being written
        for (ServerLevel level : srv.m_129785_()) {
            for (ServerPlayer sp : level.m_6907_()) {
                // The test uses == rather than equals, so only the very list that player holds
                // matches, not another list with equal contents.
                if (sp.m_150109_().f_35976_ == self && !sp.m_21206_().m_41619_()) {
                    StringBuilder st = new StringBuilder();
                    for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
                        st.append("\n    at ").append(el);
                    }
                    DebugLog.log("[MixinNonNullListOffhandClearStackTrace] {} Inventory.offhand.set(0, empty) called directly, current offhand={}, mainHand={}{}",
                        sp.m_7755_().getString(),
                        sp.m_21206_().m_41720_(),
                        sp.m_21205_().m_41720_(),
                        st);
                    // Stops after the first owner is found, so one write logs at most once.
                    return;
                }
            }
        }
    }
}
