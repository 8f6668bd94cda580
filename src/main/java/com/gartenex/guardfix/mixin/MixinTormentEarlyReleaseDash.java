package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.GuardFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import reascer.wom.gameasset.WOMAnimations;
import reascer.wom.skill.weaponpassive.TormentPassiveSkill;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Redirects the second stopPlaying call in TormentPassiveSkill#updateContainer.
 *
 * <p>With the config flag on, the Torment dash animation is played synchronized instead of
 * stopping the animation; with the flag off, the original stopPlaying call runs unchanged.
 */
@Mixin(value = TormentPassiveSkill.class, remap = false)
public abstract class MixinTormentEarlyReleaseDash {
    /**
     * ordinal = 1 is zero-based, so this is the second stopPlaying call. If calls are added or
     * reordered in updateContainer, a different call is redirected.
     */
    @Redirect(method = "updateContainer", at = @At(value = "INVOKE", target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;stopPlaying(Lyesman/epicfight/api/asset/AssetAccessor;)V", ordinal = 1))
    private void guardfix$restoreDashOnEarlyRelease(PlayerPatch<?> executor, AssetAccessor<? extends StaticAnimation> recoverAnimation) {
        if (GuardFixConfig.RESTORE_TORMENT_EARLY_RELEASE_DASH.get()) {
            // On this path recoverAnimation is not stopped; the dash is played in its place.
            executor.playAnimationSynchronized(WOMAnimations.TORMENT_DASH, 0);
        } else {
            // Flag off: the redirected call runs with the same receiver and argument.
            executor.stopPlaying(recoverAnimation);
        }
    }
}
