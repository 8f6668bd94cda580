/*
 * When a LinkAnimation ends into its target clip at a nextStartTime above 0, runs that clip's
 * InTimeEvents over the skipped window [0, nextStartTime). This only happens for player patches
 * and only while REPLAY_SKIPPED_EARLY_EVENTS is on. The fields toAnimation and nextStartTime are
 * shadowed from the link. Any Throwable is caught so that end still returns normally. The first
 * failure is logged as a warning and later ones are dropped, using the shared FAILED flag.
 */
package com.gartenex.guardfix.mixin;

import com.mojang.logging.LogUtils;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = LinkAnimation.class, remap = false)
public abstract class MixinLinkAnimationSkippedEvents {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by every LinkAnimation; compareAndSet lets only the first failure through, even when
     * the client and server threads fail together.
     */
    private static final AtomicBoolean FAILED = new AtomicBoolean();

    @Shadow protected AssetAccessor<? extends StaticAnimation> toAnimation;
    // clip time at which the incoming animation starts after the link
    @Shadow protected float nextStartTime;

    @Inject(method = "end(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lyesman/epicfight/api/asset/AssetAccessor;Z)V",
            at = @At("RETURN"), require = 0)
    private void guardfix$replaySkippedEarlyEvents(LivingEntityPatch<?> patch,
                                                   AssetAccessor<? extends DynamicAnimation> next,
                                                   boolean isEnd, CallbackInfo ci) {
        try {
            // The guard order is cheap checks first; nothing runs unless isEnd is true and the
            // target starts past 0, e.g. a nextStartTime of 0.15 leaves [0, 0.15) to replay.
            if (!isEnd || this.nextStartTime <= 0.0F) return;
            if (!(patch instanceof PlayerPatch)) return;
            if (!GuardFixConfig.REPLAY_SKIPPED_EARLY_EVENTS.get()) return;
            // Reading the accessor only once it is known to be non-null and not empty keeps get()
            // from being reached without an animation.
            if (this.toAnimation == null || this.toAnimation.isEmpty()) return;
            StaticAnimation real = this.toAnimation.get();
            List<AnimationEvent<?, ?>> events = real.getProperty(AnimationProperty.StaticAnimationProperty.TICK_EVENTS).orElse(null);
            if (events == null || events.isEmpty()) return;

            int examined = 0;
            for (AnimationEvent<?, ?> event : events) {
                // only InTimeEvents are replayed over the skipped window [0, nextStartTime)
                if (!(event instanceof AnimationEvent.InTimeEvent)) continue;
                examined++;
                // Each event gets 0 and nextStartTime as its time range, so whether it actually
                // fires is left to the event's own time test.
                event.execute(patch, this.toAnimation, 0.0F, this.nextStartTime);
            }
            // examined counts the InTimeEvents passed to execute, not the ones that fired, and
            // nothing is logged when the clip has none.
            if (examined > 0 && DebugLog.enabled()) {
                DebugLog.log("[anim][replay] {} {}: clip starts at {} (link rounded up to whole ticks), replayed {} InTimeEvent(s) for the skipped window [0, {})",
                        patch.isLogicalClient() ? "CLIENT" : "SERVER",
                        this.toAnimation.registryName(),
                        String.format("%.3f", this.nextStartTime),
                        examined,
                        String.format("%.3f", this.nextStartTime));
            }
        } catch (Throwable t) {
            // Only the first caller to flip FAILED logs the warning; the hook goes on catching
            // every later failure.
            if (FAILED.compareAndSet(false, true)) {
                LOGGER.warn("guardfix: replaying skipped early animation events failed (reported once)", t);
            }
        }
    }

}
