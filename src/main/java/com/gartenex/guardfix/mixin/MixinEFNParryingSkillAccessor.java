package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.guard.EFNParryingSkill;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

import yesman.epicfight.skill.SkillContainer;

/**
 * Invoker for {@code EFNParryingSkill.getCurrentParryWindow}, used by
 * {@link MixinEFNParryPenaltyReset} to fall back to the original parry window.
 */
@Mixin(value = EFNParryingSkill.class, remap = false)
public interface MixinEFNParryingSkillAccessor {

    /**
     * The name must match the target method exactly, because MixinEFNParryPenaltyReset relies on
     * it for the unchanged parry window.
     */
    @Invoker("getCurrentParryWindow")
    int guardfix$getCurrentParryWindow(SkillContainer container);
}
