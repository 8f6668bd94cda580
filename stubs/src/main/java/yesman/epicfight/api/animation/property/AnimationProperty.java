// Stand-in for Epic Fight's AnimationProperty (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.property;

import java.util.List;

/** A typed key of an animation's property map. */
public abstract class AnimationProperty<T> {
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** The events a clip runs while it plays, checked every tick. */
        public static final StaticAnimationProperty<List<AnimationEvent<?, ?>>> TICK_EVENTS = new StaticAnimationProperty<>();
    }
}
