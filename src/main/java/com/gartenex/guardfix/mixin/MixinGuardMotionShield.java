/*
 * Swaps the guard motion that GuardSkill's getGuardMotion returns: after the original method has
 * chosen an animation accessor, GuardMotionShield.swap gets the player patch, the block type and
 * that accessor. Its result becomes the return value only when it is a different object.
 */
package com.gartenex.guardfix.mixin;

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
 * Lets {@link GuardMotionShield} replace the guard motion returned by
 * {@code GuardSkill#getGuardMotion}; a different result is written back as the return value.
 */
@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardMotionShield {

    /**
     * Runs at each return of getGuardMotion, so the original choice is available through cir; with
     * require = 0, a target that is not found leaves the method unhooked instead of failing at
     * startup.
     */
    @Inject(
            method = "getGuardMotion",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void guardfix$shieldReaction(
            SkillContainer container,
            PlayerPatch<?> entitypatch,
            CapabilityItem itemCapability,
            GuardSkill.BlockType blockType,
            CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> cir) {
        // The three-argument swap receives the original accessor and returns either it or a
        // replacement.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> swapped = GuardMotionShield.swap(
                entitypatch, blockType, cir.getReturnValue());
        // Reference comparison: if swap hands back the same object, the callback is left alone and
        // the original return proceeds unchanged.
        if (swapped != cir.getReturnValue()) {
            // setReturnValue on a cancellable callback ends the method with the replacement
            // accessor.
            cir.setReturnValue(swapped);
        }
    }
}
