/*
 * Applies the same guard-motion swap as the GuardSkill hook to ParryingSkill's own getGuardMotion.
 * GuardMotionShield.swap gets the player patch, block type and original accessor, and the return
 * value is replaced only when swap yields a different object.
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
import yesman.epicfight.skill.guard.ParryingSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Guard motion swap for {@code ParryingSkill#getGuardMotion} — see {@link MixinGuardMotionShield}. */
@Mixin(value = ParryingSkill.class, remap = false)
public abstract class MixinParryingSkillMotionShield {

    /**
     * Hooks every return of ParryingSkill.getGuardMotion; require = 0 lets startup continue
     * without the hook if the target method is not found.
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
        // The original accessor chosen by ParryingSkill is passed in, so swap can return it
        // unchanged.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> swapped = GuardMotionShield.swap(
                entitypatch, blockType, cir.getReturnValue());
        // Identity comparison; when swap returns the original object nothing is overwritten.
        if (swapped != cir.getReturnValue()) {
            // Setting the return value of this cancellable callback makes the method return the
            // replacement.
            cir.setReturnValue(swapped);
        }
    }
}
