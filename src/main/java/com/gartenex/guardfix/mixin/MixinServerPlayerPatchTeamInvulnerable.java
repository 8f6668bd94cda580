/*
 * Makes Epic Fight's server player patch report teammates as invulnerable targets. A hook on the
 * return of isTargetInvulnerable forces the result to true when TeamProtection.blockFriendlyFire
 * accepts the patched player and target.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.TeamProtection;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mixin(value = ServerPlayerPatch.class, remap = false)
public abstract class MixinServerPlayerPatchTeamInvulnerable implements TeamProtection.Marker {

    /**
     * 队友完全无敌
     * require = 0 , 因为 isTargetInvulnerable 来自前置模组, 找不到时不影响本模组启动.
     * RETURN 注入: 只在原方法返回 false(目标非无敌)时介入 , 队友 → 改写成 true(无敌).
     */
    @Inject(method = "isTargetInvulnerable", at = @At("RETURN"), cancellable = true, require = 0)
    private void guardfix$teammatesAreInvulnerable(Entity target, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) return;
        // The cast through Object reaches the real ServerPlayerPatch instance, and getOriginal
        // supplies the attacking entity; blockFriendlyFire takes the attacker first and the target
        // second.
        if (TeamProtection.blockFriendlyFire(((ServerPlayerPatch) (Object) this).getOriginal(), target)) {
            cir.setReturnValue(true);
        }
    }
}
