// Stand-in for Epic Fight Nightfall's EFNLanceAnimations (GuardFix test host): the Meen Spear clips.
package com.hm.efn.gameasset.animations;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;

public final class EFNLanceAnimations {
    public static final AnimationAccessor<AttackAnimation> NF_MEEN_AUTO3 = lance("nf_meen_auto3", 1.0F);
    /** The left+right charge (its path contains "charge"). */
    public static final AnimationAccessor<AttackAnimation> NF_MEEN_CHARGE = lance("nf_meen_charge", 2.0F);

    private EFNLanceAnimations() {
    }

    private static AnimationAccessor<AttackAnimation> lance(String name, float totalTime) {
        return AnimationManager.register(new ResourceLocation("efn", "biped/lance/" + name),
                new AttackAnimation(0.1F, 1F, totalTime, totalTime * 0.7F));
    }
}
