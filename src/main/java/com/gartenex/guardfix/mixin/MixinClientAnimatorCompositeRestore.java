/*
 * After each ClientAnimator tick, replays the composite living-motion animation when its layer has
 * gone off while the base layer is back on the living animation for the current motion. Nothing
 * happens when the config option is off or when the entity state is in action.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.AnimTraceLog;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;

/** Replays the composite living-motion hold once the base layer is back on its plain living animation. */
@Mixin(value = ClientAnimator.class, remap = false)
public abstract class MixinClientAnimatorCompositeRestore {

    /**
     * Shadowed animator fields that hold the current base and composite living motions, read to
     * pick which animations to compare and replay.
     */
    @Shadow(remap = false) private LivingMotion currentMotion;
    @Shadow(remap = false) private LivingMotion currentCompositeMotion;

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void guardfix$restoreCompositeHold(CallbackInfo ci) {
        if (!GuardFixConfig.RESTORE_COMPOSITE_HOLD_AFTER_ACTION.get()) return;

        ClientAnimator self = (ClientAnimator) (Object) this;
        AssetAccessor<? extends StaticAnimation> current = self.baseLayer.animationPlayer.getRealAnimation();
        if (self.getEntityState().inaction()) return;

        AssetAccessor<? extends StaticAnimation> baseLiving = self.getLivingMotion(currentMotion);
        // An identity comparison: the base layer must be playing the exact accessor mapped to the
        // current motion, so any other animation there skips the restore.
        if (baseLiving != null && current == baseLiving) {
            replayCompositeIfOff(self, self.getCompositeLivingMotion(currentCompositeMotion), "restore");
        }
    }

    /** Replays the composite hold if its layer is off. */
    private static void replayCompositeIfOff(ClientAnimator self,
            AssetAccessor<? extends StaticAnimation> composite, String reason) {
        // Null or empty means the current composite motion has no animation to replay.
        if (composite == null || composite.isEmpty()) return;

        // The layer is looked up by the composite animation's priority, and a missing layer also
        // skips the replay.
        Layer layer = self.getCompositeLayer(composite.get().getPriority());
        if (layer == null || !layer.isOff()) return;

        if (DebugLog.enabled()) {
            DebugLog.logIfChanged("compositeRestore", reason + ":" + composite.registryName(),
                    "[ClientAnimator.tick] ({}) composite hold {} was off -- replaying it",
                    reason, composite.registryName());
        }
        if (AnimTraceLog.enabled()) {
            // Trace entries carry the tick count of the entity's level.
            AnimTraceLog.log(self.getEntityPatch().getOriginal().m_9236_().m_46467_(),
                    "GUARDFIX-RESTORE (" + reason + ") replaying composite hold "
                            + AnimTraceLog.describe(composite)
                            + " -- the layer was off while the base layer played its plain living animation");
        }

        self.playAnimation(composite, 0.1F);
    }
}
