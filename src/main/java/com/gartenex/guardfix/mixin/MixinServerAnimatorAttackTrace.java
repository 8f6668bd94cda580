/*
 * Logs animations started on server players through ServerAnimator's two play methods while
 * DashTraceLog is enabled. Each HEAD hook forwards the incoming accessor and a label to a shared
 * trace helper. The helper filters out disabled tracing, empty accessors, non-player entities and
 * non-action living-motion animations. It then records the animation being replaced, classifies
 * the new one, and logs movement data from DashAttackMovementTracker together with the callers.
 * The hooks only read state and never change what is played.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DashAttackMovementTracker;
import com.gartenex.guardfix.DashTraceLog;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Trace of animations started on server players through {@code ServerAnimator.playAnimation}
 * and {@code playAnimationInstantly}, logged via {@link DashTraceLog} while it is enabled:
 * the kind of animation, the animation it replaces, movement state and the calling stack.
 *
 * <p>At the HEAD of the play methods {@code getPlayerFor(null)} still holds the animation
 * that is about to be replaced.
 */
@Mixin(value = ServerAnimator.class, remap = false)
public abstract class MixinServerAnimatorAttackTrace {

    /**
     * The full descriptor selects the (AssetAccessor, float) overload; require = 0 skips the hook
     * if it is not found.
     */
    @Inject(
            method = "playAnimation(Lyesman/epicfight/api/asset/AssetAccessor;F)V",
            at = @At("HEAD"),
            require = 0
    )
    private void guardfix$traceAttackPlay(
            AssetAccessor<? extends StaticAnimation> animationAccessor,
            float transitionTimeModifier,
            CallbackInfo callbackInfo) {
        // The label names the play method in the log line, which keeps the two entry points apart.
        guardfix$trace(animationAccessor, "playAnimation");
    }

    /**
     * Descriptor for the single-argument instant-play overload, hooked at HEAD like the other.
     */
    @Inject(
            method = "playAnimationInstantly(Lyesman/epicfight/api/asset/AssetAccessor;)V",
            at = @At("HEAD"),
            require = 0
    )
    private void guardfix$traceAttackPlayInstantly(
            AssetAccessor<? extends StaticAnimation> animationAccessor,
            CallbackInfo callbackInfo) {
        // Same helper with its own label; the missing transition time is not logged.
        guardfix$trace(animationAccessor, "playAnimationInstantly");
    }

    /**
     * Shared by both hooks; the checks run from cheapest to most costly before any formatting
     * work.
     */
    private void guardfix$trace(
            AssetAccessor<? extends StaticAnimation> nextAnimation,
            String via) {
        // Returns before any lookup when tracing is off or there is nothing to play.
        if (!DashTraceLog.enabled() || nextAnimation == null || nextAnimation.isEmpty()) {
            return;
        }
        ServerAnimator animator = (ServerAnimator) (Object) this;
        // Only ServerPlayer entities pass; the binding supplies the player used for the movement
        // fields.
        if (!(animator.getEntityPatch().getOriginal() instanceof ServerPlayer player)) {
            return;
        }
        // Non-action living-motion animations (idle, walk, ...) are not traced.
        boolean actionClass = nextAnimation.get() instanceof ActionAnimation;
        // An ActionAnimation is always traced even if its name contains "/living/"; a non-action
        // animation is skipped only with that segment, otherwise it is traced and labelled OTHER.
        if (!actionClass && String.valueOf(nextAnimation.registryName()).contains("/living/")) {
            return;
        }

        // "none" stays when no animation is currently playing.
        String previousSnapshot = "none";
        // The lookup is wrapped so a failure in it never stops the trace or the play call.
        try {
            // At HEAD the null-keyed player still holds the animation about to be replaced.
            AnimationPlayer playerFor = animator.getPlayerFor(null);
            // The player, its emptiness and its animation accessor are all checked before the name
            // is read.
            if (playerFor != null && !playerFor.isEmpty()
                    && playerFor.getAnimation() != null
                    && !playerFor.getAnimation().isEmpty()) {
                previousSnapshot = String.valueOf(playerFor.getAnimation().registryName())
                        + "@" + String.format("%.2f", playerFor.getElapsedTime());
            }
        } catch (RuntimeException ignored) {
            // "?" marks a failed lookup and differs from "none", which means nothing was playing.
            previousSnapshot = "?";
        }

        // AttackAnimation is tested first, so an animation matching both types is labelled ATTACK.
        String attackClass = nextAnimation.get() instanceof AttackAnimation ? "ATTACK"
                : nextAnimation.get() instanceof ActionAnimation ? "ACTION" : "OTHER";
        // vy uses two decimals and avgSpeed three; sprint streak, average speed and client intent
        // come from DashAttackMovementTracker for this player, and callers(8) supplies the stack.
        DashTraceLog.log(
                "{} (replaces {}) via ServerAnimator.{} animation={} started for {}: "
                        + "mainHand={} isSprinting={} onGround={} vy={} | sprintStreak={} "
                        + "avgSpeed={} clientIntent={} | by: {}",
                attackClass,
                previousSnapshot,
                via,
                nextAnimation.registryName(),
                player.m_36316_().getName(),
                player.m_21205_().m_41720_(),
                player.m_20142_(),
                player.m_20096_(),
                String.format("%.2f", player.m_20184_().f_82480_),
                DashAttackMovementTracker.sprintStreak(player),
                String.format("%.3f", DashAttackMovementTracker.recentAverageSpeed(player)),
                DashAttackMovementTracker.clientSprintIntent(player),
                DashTraceLog.callers(8));
    }
}
