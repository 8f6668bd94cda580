// Stand-in for Epic Fight's ServerAnimator (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The server side keeps one animation player per entity. */
public class ServerAnimator extends Animator {
    private final AnimationPlayer animationPlayer = new AnimationPlayer();

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier) {
        animationPlayer.play(entitypatch, nextAnimation, nextAnimation.get().getTransitionTime() + transitionTimeModifier);
    }

    /** Plays {@code nextAnimation} at once, without a link. */
    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> nextAnimation) {
        animationPlayer.play(entitypatch, nextAnimation, 0F);
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> playingAnimation) {
        return animationPlayer;
    }

    @Override
    public void tick() {
        animationPlayer.tick(entitypatch);
    }
}
