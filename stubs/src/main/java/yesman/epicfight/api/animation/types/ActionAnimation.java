// Stand-in for Epic Fight's ActionAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** An action (skill, hit reaction...): the entity is in the given state for the whole clip. */
public class ActionAnimation extends MainFrameAnimation {
    private final EntityState state;

    public ActionAnimation(float transitionTime, float playSpeed, float totalTime, EntityState state) {
        super(transitionTime, playSpeed, totalTime);
        this.state = state;
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime) {
        return state;
    }
}
