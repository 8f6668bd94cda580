package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.MirrorAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * While an eligible player plays the shield block or shield hit pose
 * ({@code BIPED_BLOCK} / {@code BIPED_HIT_SHIELD}), {@code MirrorAnimation.begin} is told
 * the used hand is the off hand, so the pose is picked for the off-hand side. Every other
 * animation and entity gets the real used hand.
 */
@Mixin(value = MirrorAnimation.class, remap = false)
public abstract class MixinGuardShieldMirrorHandFix {

    /**
     * The real hand is read first, so every case that is not matched returns exactly what begin
     * would have seen.
     */
    @Redirect(
            method = "begin",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_7655_()Lnet/minecraft/world/InteractionHand;"
            )
    )
    private InteractionHand guardfix$reportOffhandForShieldBlockPose(
            LivingEntity self, LivingEntityPatch<?> entitypatch) {
        InteractionHand real = self.m_7655_();
        // This is an identity check against the two registered animations. Every other
        // MirrorAnimation keeps the real hand.
        if ((Object) this != Animations.BIPED_BLOCK.get()
                && (Object) this != Animations.BIPED_HIT_SHIELD.get()) {
            return real;
        }
        // Non-players and ineligible combos keep the real hand. Only an eligible player in one of
        // the two poses reports OFF_HAND.
        if (!(entitypatch.getOriginal() instanceof Player) || !GuardFixUtil.isEligibleCombo(entitypatch)) {
            return real;
        }
        return InteractionHand.OFF_HAND;
    }
}
