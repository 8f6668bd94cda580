// Stand-in for Epic Fight's UpdatePlayerMotionEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.client.forgeevent;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEvent;

public final class UpdatePlayerMotionEvent {
    private UpdatePlayerMotionEvent() {
    }

    /**
     * Asks a player's listeners which living motion the composite layer should show this tick
     * (PlayerEventListener.EventType.UPDATE_COMPOSITE_MOTION_EVENT); it starts as the base living motion.
     */
    public static class CompositeLayer extends PlayerEvent {
        private LivingMotion motion;

        public CompositeLayer(PlayerPatch<?> playerpatch, LivingMotion motion) {
            super(playerpatch);
            this.motion = motion;
        }

        public LivingMotion getMotion() {
            return motion;
        }

        public void setMotion(LivingMotion motion) {
            this.motion = motion;
        }
    }
}
