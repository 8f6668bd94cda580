/*
 * Post-processes every guard-reaction animation that EFNParryingSkill returns. Each of the three
 * getGuardMotion overloads is named by its full descriptor, so each injection binds to exactly one
 * overload. Each injection runs at RETURN and hands the player patch, block type and original
 * accessor to GuardMotionShield.swap through one shared helper. The return value is overwritten
 * only when swap yields a different accessor object. The extra amount, knockback and direction
 * arguments of the longer overloads are taken only to match the signature and are not used.
 */
package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.guard.EFNParryingSkill;
import com.gartenex.guardfix.GuardMotionShield;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Passes the guard motion returned by each of EFNParryingSkill's
 * getGuardMotion overloads through GuardMotionShield and replaces it when the
 * swap picks a different animation. Each injection is require=0, so a
 * missing overload is simply skipped.
 */
@Mixin(value = EFNParryingSkill.class, remap = false)
public abstract class MixinEfnParryMotionShield
{
    /**
     * Single funnel so that all three overloads apply the same swap rule. It adds nothing beyond
     * delegating to GuardMotionShield.
     */
    private static AnimationManager.AnimationAccessor<? extends StaticAnimation> guardfix$swap(
            PlayerPatch<?> patch, GuardSkill.BlockType blockType,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> original)
    {
        return GuardMotionShield.swap(patch, blockType, original);
    }

    @Inject(method = "getGuardMotion(Lyesman/epicfight/skill/SkillContainer;" +
            "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
            "Lyesman/epicfight/world/capabilities/item/CapabilityItem;" +
            "Lyesman/epicfight/skill/guard/GuardSkill$BlockType;)" +
            "Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void guardfix$shieldReaction(SkillContainer container, PlayerPatch<?> patch,
                                         CapabilityItem itemCapability, GuardSkill.BlockType blockType,
                                         CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> cir)
    {
        // The value EFN computed is passed in as the original, so swap can hand it back unchanged
        // when no replacement applies.
        var swapped = guardfix$swap(patch, blockType, cir.getReturnValue());
        // Compares by reference: the return value is replaced only when swap hands back a
        // different accessor object, so returning the same accessor keeps EFN's result untouched.
        if (swapped != cir.getReturnValue()) cir.setReturnValue(swapped);
    }

    /**
     * Overload with an extra float amount; its descriptor differs from the first only by the F
     * before the closing parenthesis.
     */
    @Inject(method = "getGuardMotion(Lyesman/epicfight/skill/SkillContainer;" +
            "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
            "Lyesman/epicfight/world/capabilities/item/CapabilityItem;" +
            "Lyesman/epicfight/skill/guard/GuardSkill$BlockType;F)" +
            "Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void guardfix$shieldReactionWithAmount(SkillContainer container, PlayerPatch<?> patch,
                                                   CapabilityItem itemCapability, GuardSkill.BlockType blockType,
                                                   float amount,
                                                   CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> cir)
    {
        // The amount argument plays no part in the swap; only the patch and block type matter.
        var swapped = guardfix$swap(patch, blockType, cir.getReturnValue());
        if (swapped != cir.getReturnValue()) cir.setReturnValue(swapped);
    }

    /**
     * Longest overload, with two floats and EFN's AttackDirection; its descriptor must name
     * EFNParryingSkill$AttackDirection exactly, or this require=0 injection silently binds to
     * nothing.
     */
    @Inject(method = "getGuardMotion(Lyesman/epicfight/skill/SkillContainer;" +
            "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
            "Lyesman/epicfight/world/capabilities/item/CapabilityItem;" +
            "Lyesman/epicfight/skill/guard/GuardSkill$BlockType;FF" +
            "Lcom/hm/efn/skill/guard/EFNParryingSkill$AttackDirection;)" +
            "Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void guardfix$shieldReactionWithKnockback(SkillContainer container, PlayerPatch<?> patch,
                                                      CapabilityItem itemCapability, GuardSkill.BlockType blockType,
                                                      float amount, float knockback, EFNParryingSkill.AttackDirection direction,
                                                      CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> cir)
    {
        // The knockback and direction arguments are ignored here as well, so every overload gives
        // the same animation for the same patch and block type.
        var swapped = guardfix$swap(patch, blockType, cir.getReturnValue());
        if (swapped != cir.getReturnValue()) cir.setReturnValue(swapped);
    }
}
