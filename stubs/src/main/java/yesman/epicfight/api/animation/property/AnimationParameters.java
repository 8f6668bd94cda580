// Stand-in for Epic Fight's AnimationParameters (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.property;

/** What an animation event handler is told about the tick that fired it (times in seconds). */
public record AnimationParameters(float prevElapsed, float elapsed) {
}
