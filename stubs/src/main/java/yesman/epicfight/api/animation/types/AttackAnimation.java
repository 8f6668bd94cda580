// Stand-in for Epic Fight's AttackAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * An attack: movement stays locked for the whole clip; from {@code comboWindowStart} (seconds) on the next
 * basic attack is allowed (the combo cancel window).
 */
public class AttackAnimation extends ActionAnimation {
    private static final EntityState COMBO_WINDOW = new EntityState(true, true, false, false, true, false);
    private final float comboWindowStart;

    public AttackAnimation(float transitionTime, float playSpeed, float totalTime, float comboWindowStart) {
        super(transitionTime, playSpeed, totalTime, EntityState.ACTION);
        this.comboWindowStart = comboWindowStart;
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float elapsedTime) {
        return elapsedTime >= comboWindowStart ? COMBO_WINDOW : super.getState(entitypatch, elapsedTime);
    }
}
