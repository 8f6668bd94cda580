package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.HoldFixArmed;

import java.util.List;
import java.util.function.Function;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.animation.types.SelectiveAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * On the logical client, when a {@link SelectiveAnimation}'s {@code PREVIOUS_STATE} is
 * missing although the sub-animation chosen by its selector is already playing on its
 * composite layer, the state is written back and Epic Fight's branch (which would restart
 * the pose and switch the layer off) is skipped.
 */
@Mixin(value = SelectiveAnimation.class, remap = false)
public abstract class MixinSelectiveAnimationStateWipe implements HoldFixArmed.Marker {

    /**
     * Only read here, to pick the same sub-animation Epic Fight's branch would pick.
     */
    @Shadow(remap = false)
    @Final
    private Function<LivingEntityPatch<?>, Integer> selector;

    @Shadow(remap = false)
    @Final
    private List<AssetAccessor<? extends StaticAnimation>> animationsInEachState;

    /**
     * Targets a lambda in the constructor of {@link SelectiveAnimation}.
     * {@code require = 0}: if the lambda is not found, the injector applies zero times and
     * Epic Fight's branch behaves as without the hook.
     */
    @Inject(method = "lambda$new$3", at = @At("HEAD"), cancellable = true, require = 0)
    private void guardfix$restoreWipedState(
            LivingEntityPatch<?> entitypatch,
            AssetAccessor<? extends StaticAnimation> self,
            AnimationParameters parameters,
            CallbackInfo ci) {
        // Any return without cancel lets Epic Fight's branch run as usual.
        try {
            // The server side and non-client animators are never touched.
            if (!entitypatch.isLogicalClient()
                    || !(entitypatch.getAnimator() instanceof ClientAnimator clientAnimator)) {
                return;
            }
            SelectiveAnimation selectiveAnimation = (SelectiveAnimation) (Object) this;
            AnimationVariables variables = entitypatch.getAnimator().getVariables();
            // State still recorded: the ordinary branch, left to Epic Fight.
            if (variables.get(SelectiveAnimation.PREVIOUS_STATE, selectiveAnimation.getAccessor()).isPresent()) {
                return;
            }
            // Sub-animation the selector currently picks and the layer it plays on.
            int fallbackState = this.selector.apply(entitypatch);
            // The selector's result indexes animationsInEachState. An index outside the list
            // throws and lands in the catch, so Epic Fight's branch runs.
            AssetAccessor<? extends StaticAnimation> fallbackSub = this.animationsInEachState.get(fallbackState);
            // The layer is looked up by the sub-animation's own priority, not by the priority of
            // the selective animation.
            Layer layer = clientAnimator.getCompositeLayer(fallbackSub.get().getPriority());
            // With no layer or an off layer the pose is not playing, so Epic Fight's restart is
            // what is wanted.
            if (layer == null || layer.isOff()) {
                return;
            }
            AssetAccessor<?> playing = layer.animationPlayer.getRealAnimation();
            // A match by accessor equality or by the same animation object both count as already
            // playing.
            if (playing == null || playing.isEmpty()
                    || !(playing.equals(fallbackSub) || playing.get() == fallbackSub.get())) {
                return;
            }
            // Already playing: restore the state and skip the replay.
            variables.put(SelectiveAnimation.PREVIOUS_STATE, selectiveAnimation.getAccessor(), fallbackState);
            // The state is written before cancelling, so the next call finds PREVIOUS_STATE
            // present and returns early above.
            ci.cancel();
            if (DebugLog.enabled()) {
                // The key is the animation name and the compared value is the restored state.
                DebugLog.logIfChanged(
                        "selectiveStateWipe:" + selectiveAnimation.getAccessor().registryName(),
                        String.valueOf(fallbackState),
                        "[guardfix][hold] {}: PREVIOUS_STATE was wiped (stale end() of an earlier "
                                + "instance) while sub-animation #{} {} is already playing on its layer "
                                + "-> state restored, replay skipped (Epic Fight would restart the pose "
                                + "and switch the layer off)",
                        selectiveAnimation.getAccessor().registryName(), fallbackState, fallbackSub.registryName());
            }
        } catch (Throwable throwable) {
            // Any hook fault leaves Epic Fight's own branch running.
            DebugLog.log(
                    "[guardfix][hold] SelectiveAnimation state-wipe guard failed, Epic Fight's own "
                            + "branch runs: {}",
                    throwable);
        }
    }
}
