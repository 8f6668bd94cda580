// Stand-in for Epic Fight's EntityState (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

/** What the animation playing now allows the entity to do. */
public record EntityState(boolean movementLocked, boolean canBasicAttack, boolean hurt, boolean knockDown,
        boolean inaction, boolean updateLivingMotion) {
    public static final EntityState DEFAULT = new EntityState(false, true, false, false, false, true);
    public static final EntityState ACTION = new EntityState(true, false, false, false, true, false);
    public static final EntityState HURT = new EntityState(true, false, true, false, true, false);
}
