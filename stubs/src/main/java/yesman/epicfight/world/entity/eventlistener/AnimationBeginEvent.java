// Stand-in for Epic Fight's AnimationBeginEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A clip began on the player. */
public class AnimationBeginEvent extends PlayerEvent {
    private final StaticAnimation animation;

    public AnimationBeginEvent(PlayerPatch<?> playerpatch, StaticAnimation animation) {
        super(playerpatch);
        this.animation = animation;
    }

    public StaticAnimation getAnimation() {
        return animation;
    }
}
