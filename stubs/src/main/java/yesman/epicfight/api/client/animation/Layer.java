// Stand-in for Epic Fight's Layer (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * One animation layer of the client animator. A composite layer (arms-only poses) switches itself off when its
 * clip ended or when the base layer plays something of the same or a higher priority.
 */
public class Layer {
    protected Layer.Priority priority;
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    private boolean off = true;

    public Layer(Layer.Priority priority) {
        this.priority = priority;
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, LivingEntityPatch<?> entitypatch,
            float transitionTimeModifier) {
        off = false;
        animationPlayer.play(entitypatch, nextAnimation, nextAnimation.get().getTransitionTime() + transitionTimeModifier);
    }

    public void update(LivingEntityPatch<?> entitypatch) {
        if (off) {
            return;
        }
        animationPlayer.tick(entitypatch);
        Layer.Priority base = entitypatch.getAnimator() instanceof ClientAnimator animator
                ? animator.baseLayer.getBaseLayerPriority() : Priority.LOWEST;
        if (animationPlayer.isEnd() || base.ordinal() >= priority.ordinal()) {
            this.off(entitypatch);
        }
    }

    public void off(LivingEntityPatch<?> entitypatch) {
        if (!off) {
            off = true;
            animationPlayer.stop(entitypatch, null);
        }
    }

    public boolean isOff() {
        return off;
    }

    public enum Priority {
        LOWEST, LOW, MIDDLE, HIGH, HIGHEST
    }

    /** The full-body layer: it never switches off (the animator puts the living motion back when a clip ends). */
    public static class BaseLayer extends Layer {
        public BaseLayer() {
            super(null);
        }

        @Override
        public void update(LivingEntityPatch<?> entitypatch) {
            animationPlayer.tick(entitypatch);
        }

        /** The clip the link that plays now leads to; null when no link plays. */
        public AssetAccessor<? extends DynamicAnimation> getNextAnimation() {
            return !animationPlayer.isEmpty() && animationPlayer.getAnimation().get() instanceof LinkAnimation
                    ? animationPlayer.getRealAnimation() : null;
        }

        /** The priority of what the base layer plays; composite layers up to it are hidden. */
        public Layer.Priority getBaseLayerPriority() {
            return animationPlayer.isEmpty() || animationPlayer.isEnd() ? Priority.LOWEST
                    : animationPlayer.getRealAnimation().get().getPriority();
        }
    }
}
