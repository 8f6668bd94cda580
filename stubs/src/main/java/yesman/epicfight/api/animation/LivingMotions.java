// Stand-in for Epic Fight's LivingMotions (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, BLOCK, BLOCK_SHIELD
}
