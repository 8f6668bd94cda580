// Stand-in for Epic Fight's PlayerEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** An event of one player; a listener may cancel it. */
public class PlayerEvent {
    private final PlayerPatch<?> playerpatch;
    private boolean canceled;

    public PlayerEvent(PlayerPatch<?> playerpatch) {
        this.playerpatch = playerpatch;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerpatch;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
