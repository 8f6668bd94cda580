// Stand-in for Epic Fight's BasicAttackEvent (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A basic attack is about to start; cancelling it stops the attack. */
public class BasicAttackEvent extends PlayerEvent {
    public BasicAttackEvent(PlayerPatch<?> playerpatch) {
        super(playerpatch);
    }
}
