/*
 * A HEAD injection on Player.getItemBySlot answers OFFHAND requests itself, while every other slot
 * runs the normal method.
 */
package com.gartenex.guardfix.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Player.getItemBySlot(OFFHAND) always returns the stack held in the inventory's
 * offhand list, bypassing any other handling of that slot.
 */
@Mixin(value = Player.class, priority = 100)
public abstract class MixinPlayerOffhandReadFix {

    @Inject(method = "getItemBySlot", at = @At("HEAD"), cancellable = true)
    private void guardfix$fixOffhandRead(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        if (slot == EquipmentSlot.OFFHAND) {
            Player self = (Player) (Object) this;
            // setReturnValue on this cancellable callback ends the call, so the original body
            // never runs for OFFHAND; element 0 of the list is read fresh on each call.
            cir.setReturnValue(self.m_150109_().f_35976_.get(0));
        }
    }
}
