// Stand-in for Epic Fight's ServerPlayerPatch (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    /** Targets this player's Epic Fight attacks pass through: itself and players in creative mode. */
    public boolean isTargetInvulnerable(Entity entity) {
        return entity == original || entity instanceof Player player && player.m_7500_();
    }

    /**
     * A hit on this player: TAKE_DAMAGE_EVENT_ATTACK reaches the listeners (a held guard blocks it by cancelling
     * the event); an uncancelled hit hurts the player. Returns whether the player was hurt.
     */
    public boolean takeAttack(DamageSource source, float amount) {
        TakeDamageEvent.Attack event = new TakeDamageEvent.Attack(this, amount);
        getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, event);
        return !event.isCanceled() && original.hurt(source, event.getAmount());
    }
}
