// Stand-in for Epic Fight Nightfall's great sword animations (GuardFix test host): the Ruins Great Sword charge.
package com.hm.efn.gameasset.animations;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;

public final class EFNGreatSwordAnimations {
    /** The left+right charge (its path contains "charge"). */
    public static final AnimationAccessor<AttackAnimation> NF_RUINS_CHARGE = AnimationManager.register(
            new ResourceLocation("efn", "biped/greatsword/nf_ruins_charge"), new AttackAnimation(0.1F, 1F, 2.4F, 1.8F));

    private EFNGreatSwordAnimations() {
    }
}
