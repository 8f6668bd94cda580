package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.AnimTraceLog;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Toggle-gated trace of the client animator tick for the local player: what
 * the animator's base layer is playing, when it ends, and which branch it
 * took. Inactive unless AnimTraceLog is enabled; the injections are
 * require=0 so a missing target can't fail the mixin apply.
 */
@Mixin(value = ClientAnimator.class, remap = false)
public abstract class MixinClientAnimatorTrace
{
    @Shadow(remap = false) private LivingMotion currentMotion;

    @Shadow(remap = false) private LivingMotion currentCompositeMotion;

    /**
     * Holds the last snapshot logged by this animator instance. A new snapshot is logged only when
     * its text differs from this one.
     */
    @Unique private String guardfix$lastSnapshotKey = "";

    /**
     * With no ordinal, this fires before every updateMotion(boolean) call inside tick. If the
     * method is missing, require=0 skips the injection.
     */
    @Inject(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;updateMotion(Z)V"),
            require = 0)
    private void guardfix$traceFirstBranch(CallbackInfo ci)
    {
        if (!AnimTraceLog.enabled()) return;
        ClientAnimator self = (ClientAnimator) (Object) this;
        LivingEntityPatch<?> patch = self.getEntityPatch();
        // Animators belonging to any entity other than the local player return here and are never
        // traced.
        if (!(patch instanceof LocalPlayerPatch)) return;
        AnimTraceLog.log(patch.getOriginal().m_9236_().m_46467_(),
                "FIRST-BRANCH  (base animation ended, next==null -> EF replays composite + living anim now)"
                        + " patch.living=" + patch.currentLivingMotion
                        + " patch.composite=" + patch.currentCompositeMotion);
    }

    /**
     * Snapshot at the tick's tail, change-gated so only state flips log:
     * which animation the base layer holds, its next animation, what every
     * composite layer is playing and whether it is off, what EF wants for
     * living/composite now, the entity state flags, and the held item.
     */
    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void guardfix$traceSnapshot(CallbackInfo ci)
    {
        if (!AnimTraceLog.enabled()) return;
        ClientAnimator self = (ClientAnimator) (Object) this;
        LivingEntityPatch<?> patch = self.getEntityPatch();
        if (!(patch instanceof LocalPlayerPatch)) return;
        EntityState state = patch.getEntityState();
        Layer.BaseLayer base = self.baseLayer;

        StringBuilder key = new StringBuilder();
        key.append("base=").append(AnimTraceLog.describe(base.animationPlayer.getAnimation()))
                .append(" end=").append(base.animationPlayer.isEnd())
                .append(" next=").append(AnimTraceLog.describe(base.getNextAnimation()))
                .append(" basePrio=").append(base.getBaseLayerPriority());
        // Every priority gets an entry, including layers that are off. A layer switching on or off
        // therefore changes the key and produces a log line.
        for (Layer.Priority priority : Layer.Priority.values())
        {
            Layer layer = self.getCompositeLayer(priority);
            key.append(" | ").append(priority.name()).append('=')
                    .append(layer.isOff() ? "OFF" : "on").append(':')
                    .append(AnimTraceLog.describe(layer.animationPlayer.getAnimation()));
        }
        // Active composite layers whose priority is above the base layer's own
        // priority this tick.
        key.append(" | shown=");
        // Compares by enum ordinal. For example, with the base layer at ordinal 1, only composite
        // layers that are on and have ordinal 2 or higher are listed.
        for (Layer.Priority priority : Layer.Priority.values())
        {
            Layer layer = self.getCompositeLayer(priority);
            if (!layer.isOff() && priority.ordinal() > base.getBaseLayerPriority().ordinal())
            {
                key.append(priority.name()).append(' ');
            }
        }
        key.append(" | living=").append(patch.currentLivingMotion)
                .append(" composite=").append(patch.currentCompositeMotion)
                .append(" animator.living=").append(currentMotion)
                .append(" animator.composite=").append(currentCompositeMotion)
                .append(" | wantsBase=").append(AnimTraceLog.describe(
                        self.getLivingMotion(patch.currentLivingMotion)))
                .append(" wantsComposite=").append(AnimTraceLog.describe(
                        self.getCompositeLivingMotion(patch.currentCompositeMotion)))
                .append(" | inaction=").append(state.inaction())
                .append(" updateLiving=").append(state.updateLivingMotion())
                .append(" canBasicAttack=").append(state.canBasicAttack())
                .append(" hurt=").append(state.hurt())
                .append(" | held=").append(patch.getOriginal().m_21205_().m_41720_());
        // The key excludes baseTime. Elapsed time moves every tick and would otherwise log each
        // tick; it is added only to the printed line.
        String snapshot = key.toString();
        if (snapshot.equals(guardfix$lastSnapshotKey)) return;
        guardfix$lastSnapshotKey = snapshot;
        AnimTraceLog.log(patch.getOriginal().m_9236_().m_46467_(),
                "SNAPSHOT " + snapshot + " | baseTime="
                        + String.format("%.2f/%.2f", base.animationPlayer.getElapsedTime(),
                        base.animationPlayer.getAnimation().get().getTotalTime()));
    }
}
