// Stand-in for Epic Fight's AnimationPlayer (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Holds the animation that plays and its clock. One tick advances it by {@code 0.05F * playSpeed} seconds;
 * a clip played with a positive link time first plays a {@link LinkAnimation} into it.
 */
public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> play;
    private float elapsedTime;
    private float prevElapsedTime;
    private boolean isEnd = true;

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return play;
    }

    /** The clip behind what plays (the target of a link). */
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return isEmpty() ? null : play.get().getRealAnimation();
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    /** True once a non-repeating clip played to its end, after {@link #stop}, and before anything played. */
    public boolean isEnd() {
        return isEnd;
    }

    public boolean isEmpty() {
        return play == null || play.isEmpty();
    }

    /** Ends what plays now early, then begins {@code next}, through a link when {@code linkTime > 0}. */
    public void play(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> next, float linkTime) {
        stop(entitypatch, next);
        next.get().begin(entitypatch);
        if (linkTime > 0F) {
            LinkAnimation link = new LinkAnimation(next, linkTime, next.get().getPlaySpeed(entitypatch));
            setPlayAnimation(new AnimationManager.AnimationAccessor<>(null, link), 0F);
        } else {
            setPlayAnimation(next, 0F);
        }
    }

    /** Ends what plays now before its end ({@code end(patch, next, false)}). */
    public void stop(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next) {
        if (!isEmpty() && !isEnd) {
            isEnd = true;
            play.get().end(entitypatch, next, false);
        }
    }

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation, float startTime) {
        play = animation;
        elapsedTime = startTime;
        prevElapsedTime = startTime;
        isEnd = false;
    }

    public void tick(LivingEntityPatch<?> entitypatch) {
        if (isEmpty() || isEnd) {
            return;
        }
        DynamicAnimation animation = play.get();
        prevElapsedTime = elapsedTime;
        elapsedTime += 0.05F * animation.getPlaySpeed(entitypatch);
        animation.tick(entitypatch, this);
        if (animation instanceof LinkAnimation) {
            return;
        }
        float total = animation.getTotalTime();
        // A repeating clip wraps around and fires the events of the new lap's start too.
        while (animation.isRepeat() && total > 0F && elapsedTime >= total) {
            prevElapsedTime -= total;
            elapsedTime -= total;
            animation.tick(entitypatch, this);
        }
        if (!animation.isRepeat() && elapsedTime >= total) {
            isEnd = true;
            animation.end(entitypatch, null, true);
        }
    }
}
