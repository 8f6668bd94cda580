// Stand-in for Epic Fight's TakeDamageEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** The player is about to take {@code amount} damage; cancelling it blocks the damage. */
public abstract class TakeDamageEvent extends PlayerEvent {
    private final float amount;

    protected TakeDamageEvent(PlayerPatch<?> playerpatch, float amount) {
        super(playerpatch);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    /** An attack hits the player; a guard may block or parry it. */
    public static class Attack extends TakeDamageEvent {
        private boolean parried;

        public Attack(PlayerPatch<?> playerpatch, float amount) {
            super(playerpatch, amount);
        }

        public boolean isParried() {
            return parried;
        }

        public void setParried(boolean parried) {
            this.parried = parried;
        }
    }
}
