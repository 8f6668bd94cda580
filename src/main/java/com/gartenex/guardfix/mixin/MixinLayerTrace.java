/*
 * Traces Layer animation changes for the local player while AnimTraceLog is enabled. Two HEAD
 * injections, on off and on playAnimation, log before the layer changes anything. Each line
 * records the layer's priority, the animation still playing and the five calling frames from
 * AnimTraceLog.callers. The timestamp is a number read from the original entity. Every other
 * entity patch is ignored.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.AnimTraceLog;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = Layer.class, remap = false)
public abstract class MixinLayerTrace {

    /**
     * Shadowed so each trace can name its layer; a null priority is reported as BASE.
     */
    @Shadow(remap = false) protected Layer.Priority priority;

    @Inject(method = "off(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V",
            at = @At("HEAD"), require = 0)
    private void guardfix$traceOff(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Both tests come before any string is built, so with tracing off or for other entities
        // the hook only costs two checks.
        if (!AnimTraceLog.enabled() || !(entitypatch instanceof LocalPlayerPatch)) return;
        // Casting through Object gives access to Layer's animationPlayer field, which this mixin
        // class does not declare.
        Layer self = (Layer) (Object) this;
        AnimTraceLog.log(
                entitypatch.getOriginal().m_9236_().m_46467_(),
                "LAYER.off  layer=" + (this.priority == null ? "BASE" : this.priority.name())
                        + " wasPlaying=" + AnimTraceLog.describe(self.animationPlayer.getAnimation())
                        + " by: " + AnimTraceLog.callers(5));
    }

    @Inject(method = "playAnimation(Lyesman/epicfight/api/asset/AssetAccessor;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;F)V",
            at = @At("HEAD"), require = 0)
    private void guardfix$tracePlay(AssetAccessor<? extends StaticAnimation> next,
                                    LivingEntityPatch<?> entitypatch, float transition, CallbackInfo ci) {
        if (!AnimTraceLog.enabled() || !(entitypatch instanceof LocalPlayerPatch)) return;
        Layer self = (Layer) (Object) this;
        // At HEAD, wasPlaying is still the animation being replaced and next is the incoming one,
        // so each line shows the full change.
        AnimTraceLog.log(
                entitypatch.getOriginal().m_9236_().m_46467_(),
                "LAYER.play layer=" + (this.priority == null ? "BASE" : this.priority.name())
                        + " next=" + AnimTraceLog.describe(next)
                        + " wasPlaying=" + AnimTraceLog.describe(self.animationPlayer.getAnimation())
                        + " transition=" + transition
                        + " by: " + AnimTraceLog.callers(5));
    }

}
