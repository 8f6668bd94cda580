package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.weapon_innate.MeenLanceInnate;
import com.gartenex.guardfix.ChargePriority;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.skill.SkillContainer;

/**
 * Replaces the basic-attack gate in the Meen Lance innate skill's container update.
 * Input is blocked while the third auto attack locks it; otherwise a pending charge
 * may preempt the current state.
 */
@Mixin(value = MeenLanceInnate.class, remap = false)
public abstract class MixinMeenLanceChargePriority {
    /**
     * require = 0 lets the mod load even when updateContainer has no canBasicAttack call to
     * redirect. In that case the gate keeps its unmodified behaviour.
     */
    @Redirect(
            method = "updateContainer",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/api/animation/types/EntityState;canBasicAttack()Z"),
            require = 0
    )
    private boolean guardfix$chargePriority(EntityState state, SkillContainer container) {
        // The lock is checked first so that a pending charge can never override it.
        if (ChargePriority.isMeenAuto3LockingInput(container)) {
            return false;
        }
        // A pending charge only widens the gate. A state that already allows a basic attack passes
        // without consulting shouldPreempt.
        return state.canBasicAttack() || ChargePriority.shouldPreempt(container);
    }
}
