package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.weapon_innate.RuinsGreatSwordInnate;
import com.gartenex.guardfix.ChargePriority;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.skill.SkillContainer;

/**
 * The Ruins Great Sword twin of {@link MixinMeenLanceChargePriority}: a pending left+right charge
 * may preempt the current attack in the innate skill's container update. There is no auto3 lock
 * here; that one is the Meen Spear's alone.
 */
@Mixin(value = RuinsGreatSwordInnate.class, remap = false)
public abstract class MixinRuinsGreatSwordChargePriority {
    @Redirect(
            method = "updateContainer",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/api/animation/types/EntityState;canBasicAttack()Z"),
            require = 0
    )
    private boolean guardfix$chargePriority(EntityState state, SkillContainer container) {
        return state.canBasicAttack() || ChargePriority.shouldPreempt(container);
    }
}
