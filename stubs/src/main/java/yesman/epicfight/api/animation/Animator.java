// Stand-in for Epic Fight's Animator (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationVariables animationVariables = new AnimationVariables();

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** Plays {@code nextAnimation} through a link of its transition time plus {@code transitionTimeModifier}. */
    public abstract void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier);

    /** The player of {@code playingAnimation}; null asks for the main (base) one. */
    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> playingAnimation);

    public abstract void tick();

    public AnimationVariables getVariables() {
        return animationVariables;
    }

    public LivingEntityPatch<?> getEntityPatch() {
        return entitypatch;
    }

    /** The state the main animation puts the entity in now ({@link EntityState#DEFAULT} when none plays). */
    public EntityState getEntityState() {
        AnimationPlayer player = getPlayerFor(null);
        return player.isEmpty() || player.isEnd() ? EntityState.DEFAULT
                : player.getAnimation().get().getState(entitypatch, player.getElapsedTime());
    }
}
