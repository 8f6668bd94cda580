// Stand-in for Epic Fight's LinkAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The transition into a clip. With {@code d = 0.05F * playSpeed} (the clip's speed) and {@code T} the link time
 * it lasts {@code ticks = (int) Math.ceil(T / d - 1.0E-4F)} whole ticks; then it ends ({@code end(.., true)}) and
 * the clip starts at {@code nextStartTime = Math.max(0F, ticks * d - T)}.
 */
public class LinkAnimation extends DynamicAnimation {
    protected AssetAccessor<? extends StaticAnimation> toAnimation;
    protected float nextStartTime;
    private final float totalTime;
    private final float playSpeed;
    private final int ticks;
    private int ticksDone;

    public LinkAnimation(AssetAccessor<? extends StaticAnimation> toAnimation, float transitionTime, float playSpeed) {
        float d = 0.05F * playSpeed;
        this.toAnimation = toAnimation;
        this.totalTime = transitionTime;
        this.playSpeed = playSpeed;
        this.ticks = (int) Math.ceil(transitionTime / d - 1.0E-4F);
        this.nextStartTime = Math.max(0F, this.ticks * d - transitionTime);
    }

    @Override
    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch) {
        return playSpeed;
    }

    @Override
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return toAnimation;
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime) {
        return toAnimation.get().getState(entitypatch, 0F);
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch, AnimationPlayer player) {
        if (++ticksDone >= ticks) {
            end(entitypatch, toAnimation, true);
            player.setPlayAnimation(toAnimation, nextStartTime);
        }
    }

    /** Replaced before its end: the clip it led to (already begun) ends too. */
    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        if (!isEnd) {
            toAnimation.get().end(entitypatch, nextAnimation, false);
        }
    }
}
