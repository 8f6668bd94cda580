/*
 * Cancels damage to a server player at the start of hurt whenever TeamProtection.blockFriendlyFire
 * approves the source's attacker against this player.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.TeamProtection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class MixinServerPlayerTeamHurt implements TeamProtection.Marker{

    /**
     * Injecting at HEAD means setting the return value skips the whole hurt body, and require = 0
     * lets loading continue if hurt is not matched.
     */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true, require = 0)
    private void guardfix$noTeamFriendlyFire(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        Entity attacker = source.m_7639_();
        if (TeamProtection.blockFriendlyFire(attacker, (ServerPlayer) (Object) this)) {
            cir.setReturnValue(false); // 不播受击、不扣血, 直接当这次伤害从没发生 
        }
    }
}
