// Stand-in for Epic Fight's LivingMotion (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

/** A kind of ongoing movement (idle, walk, block...) that picks a looping animation. */
public interface LivingMotion {
}
