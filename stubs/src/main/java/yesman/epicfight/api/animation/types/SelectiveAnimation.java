// Stand-in for Epic Fight's SelectiveAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A composite pose with one sub-animation per state; {@code selector} picks the state for an entity. It never
 * sits on a layer itself: playing it plays the selected sub-animation, and the chosen state is remembered in
 * the animator's {@link #PREVIOUS_STATE} until the selective animation ends.
 */
public class SelectiveAnimation extends StaticAnimation {
    public static final AnimationVariables.Key<Integer> PREVIOUS_STATE = new AnimationVariables.Key<>();
    private final Function<LivingEntityPatch<?>, Integer> selector;
    private final List<AssetAccessor<? extends StaticAnimation>> animationsInEachState;

    public SelectiveAnimation(Function<LivingEntityPatch<?>, Integer> selector,
            List<AssetAccessor<? extends StaticAnimation>> animationsInEachState) {
        super(0F, true);
        this.selector = selector;
        this.animationsInEachState = animationsInEachState;
        inCompositeLayer(animationsInEachState.get(0).get().getPriority());
    }

    /** Picks and remembers the state for the entity now; returns that state's sub-animation. */
    public AssetAccessor<? extends StaticAnimation> select(LivingEntityPatch<?> entitypatch) {
        int state = selector.apply(entitypatch);
        entitypatch.getAnimator().getVariables().put(PREVIOUS_STATE, getAccessor(), state);
        return animationsInEachState.get(state);
    }

    /**
     * The per-tick state check (run by the client animator while this is the composite motion): a state that
     * changed, or one that is no longer remembered, restarts the pose: the layer is switched off and the
     * selected sub-animation played on it again.
     */
    public void lambda$new$3(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> self,
            AnimationParameters parameters) {
        Optional<Integer> previous = entitypatch.getAnimator().getVariables().get(PREVIOUS_STATE, self);
        if (previous.isPresent() && previous.get().equals(selector.apply(entitypatch))) {
            return;
        }
        AssetAccessor<? extends StaticAnimation> sub = select(entitypatch);
        if (entitypatch.getAnimator() instanceof ClientAnimator animator) {
            Layer layer = animator.getCompositeLayer(sub.get().getPriority());
            layer.off(entitypatch);
            layer.playAnimation(sub, entitypatch, 0F);
        }
    }

    /** Forgets the remembered state. */
    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        entitypatch.getAnimator().getVariables().remove(PREVIOUS_STATE, getAccessor());
    }
}
