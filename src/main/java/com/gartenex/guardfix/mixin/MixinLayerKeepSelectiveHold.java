package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.AnimTraceLog;
import com.gartenex.guardfix.GuardFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.SelectiveAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * When {@code Layer.update} is about to switch a layer off for the local player, replays
 * the current composite living-motion animation instead, provided it is an
 * {@code epicfightx} {@link SelectiveAnimation} of this layer's priority, the player is
 * not in an action, and the last replay is more than 10 ticks ago. Active only while
 * {@code RESTORE_COMPOSITE_HOLD_AFTER_ACTION} is on; otherwise the layer is switched off
 * as usual.
 */
@Mixin(value = Layer.class, remap = false)
public abstract class MixinLayerKeepSelectiveHold {

    /** Priority of this layer, compared with the composite animation's priority. */
    @Shadow(remap = false)
    protected Layer.Priority priority;

    /** Game time of the last replay; starts far in the past so the first replay is allowed. */
    @Unique
    private long guardfix$lastKeepTick = Long.MIN_VALUE / 2L;

    /**
     * require = 0: if the off call is not found, Layer.update keeps switching layers off as
     * before.
     */
    @Redirect(
            method = "update",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/animation/Layer;"
                            + "off(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V"
            ),
            require = 0
    )
    private void guardfix$keepSelectiveHold(Layer self, LivingEntityPatch<?> entitypatch) {
        // A null priority, a player that is not local, or the config being off falls through to
        // the ordinary off call.
        if (this.priority != null
                && entitypatch instanceof LocalPlayerPatch localPatch
                && GuardFixConfig.RESTORE_COMPOSITE_HOLD_AFTER_ACTION.get()) {
            ClientAnimator clientAnimator = localPatch.getClientAnimator();
            // While the player is in an action, the layer is switched off as usual and is not
            // held.
            if (clientAnimator != null
                    && !clientAnimator.getEntityState().inaction()) {
                AssetAccessor<? extends StaticAnimation> loop =
                        clientAnimator.getCompositeLivingMotion(localPatch.currentCompositeMotion);
                long now = localPatch.getOriginal().m_9236_().m_46467_();
                // The gap is strict: after a replay at tick 100, the next one is allowed from tick
                // 111. lastKeepTick starts at Long.MIN_VALUE / 2 so that now - lastKeepTick cannot
                // overflow. With Long.MIN_VALUE, 0 - Long.MIN_VALUE would wrap negative and block
                // the first replay.
                if (loop != null && !loop.isEmpty()
                        && loop.get() instanceof SelectiveAnimation
                        && "epicfightx".equals(loop.registryName().m_135827_())
                        && loop.get().getPriority() == this.priority
                        && now - this.guardfix$lastKeepTick > 10L) {
                    // The time is stored per Layer instance, so each layer has its own 10-tick
                    // gap.
                    this.guardfix$lastKeepTick = now;
                    if (AnimTraceLog.enabled()) {
                        AnimTraceLog.log(
                                now,
                                "GUARDFIX-KEEP-HOLD  Layer.update was about to switch "
                                        + this.priority.name() + " off; replaying "
                                        + AnimTraceLog.describe(loop) + " instead");
                    }
                    // Replaying with transition 0 and returning skips off, so the layer stays on.
                    clientAnimator.playAnimation(loop, 0.0F);
                    return;
                }
            }
        }
        // Every case that is not replayed switches the layer off exactly as without the hook.
        self.off(entitypatch);
    }
}
