/*
 * Stops MeenLanceInnate's AnimationBeginEvent handler from running while the skill data flag
 * IS_PRESSING is set.
 */
package com.gartenex.guardfix.mixin;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.skill.weapon_innate.MeenLanceInnate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.MainFrameAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;

@Mixin(value = MeenLanceInnate.class, remap = false)
public abstract class MixinMeenLanceChargeEndReset {

    // Skips the original handler while the key is still pressed, unless the beginning
    // animation is a MainFrameAnimation.
    @Inject(method = "lambda$onInitiate$3", at = @At("HEAD"), cancellable = true, require = 0)
    private void guardfix$keepFullChargeOnClipEnd(SkillContainer container, AnimationBeginEvent event, CallbackInfo ci) {
        // Returning here lets the original handler run for MainFrameAnimation regardless of the
        // key.
        if (event.getAnimation() instanceof MainFrameAnimation) return;
        // A missing value counts as not pressing, so the handler still runs; the Boolean is
        // unboxed only after the null test.
        Boolean pressing = container.getDataManager().getDataValue(EFNSKillDataKeys.IS_PRESSING.get());
        if (pressing != null && pressing) {
            ci.cancel();
        }
    }

}
