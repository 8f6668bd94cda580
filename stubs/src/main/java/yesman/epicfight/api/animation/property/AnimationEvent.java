// Stand-in for Epic Fight's AnimationEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Something an animation does while it plays; {@code E} is the event's own type, {@code H} its handler's. */
public abstract class AnimationEvent<E extends AnimationEvent<E, H>, H> {
    protected final H handler;

    protected AnimationEvent(H handler) {
        this.handler = handler;
    }

    /** Called for each tick that moved the animation's clock from {@code prevElapsed} to {@code elapsed}. */
    public abstract void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation,
            float prevElapsed, float elapsed);

    @FunctionalInterface
    public interface Handler {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, AnimationParameters parameters);
    }

    /** Fires once at a fixed time: when {@code prevElapsed <= time < elapsed}. */
    public static class InTimeEvent extends AnimationEvent<InTimeEvent, Handler> {
        private final float time;

        public InTimeEvent(float time, Handler handler) {
            super(handler);
            this.time = time;
        }

        public float getTime() {
            return time;
        }

        @Override
        public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation,
                float prevElapsed, float elapsed) {
            if (prevElapsed <= time && time < elapsed) {
                handler.fire(entitypatch, animation, new AnimationParameters(prevElapsed, elapsed));
            }
        }
    }
}
