package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DashAttackMovementTracker;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.BasicAttack;

/**
 * Stuck-prevention: tie the dash-attack motion to movement.
 *
 * BasicAttack#executeOnServer picks the dash-attack motion based on whether the player
 * is sprinting. If the sprint flag stays set while the player is no longer moving, every
 * attack keeps replaying the dash motion instead of a normal combo.
 *
 * We @Redirect the `isSprinting` read inside executeOnServer so that, when the config
 * option is enabled, a sprinting player only gets the dash attack if the movement tracker
 * saw real movement within DASH_ATTACK_MOVE_GRACE_TICKS; otherwise the attack is
 * downgraded to a non-dash (normal combo) attack. Toggle off via the config to restore
 * the original behavior.
 */
@Mixin(value = BasicAttack.class, remap = false)
public abstract class MixinBasicAttackDashAttackMovementGate {

    /**
     * require and allow both 1 make mixin loading fail unless exactly one isSprinting call in
     * executeOnServer matches, so a changed target method cannot silently skip the gate.
     */
    @Redirect(
            method = "executeOnServer",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;isSprinting()Z",
                    remap = true
            ),
            require = 1,
            allow = 1
    )
    private boolean guardfix$dashAttackRequiresMovement(ServerPlayer player) {
        boolean sprinting = player.m_20142_();
        // A player who is not sprinting, or a disabled option, passes through unchanged; the
        // tracker is only consulted for sprinting players.
        if (!sprinting || !GuardFixConfig.PREVENT_STUCK_DASH_ATTACK.get()) {
            return sprinting;
        }

        long ticksSinceMoved = DashAttackMovementTracker.ticksSinceLastMoved(player);
        long grace = GuardFixConfig.DASH_ATTACK_MOVE_GRACE_TICKS.get();
        // Inclusive bound: with grace 5, a move exactly 5 ticks ago still allows the dash, while 6
        // ticks downgrades it.
        boolean movedRecently = ticksSinceMoved <= grace;

        DebugLog.log("[BasicAttackDashAttackMovementGate] mainHand={} isSprinting=true, ticksSinceLastRealMove={} (grace={}) -> {}",
                player.m_21205_().m_41720_(),
                ticksSinceMoved,
                grace,
                movedRecently ? "DASH allowed" : "downgraded to NON-dash (normal combo attack)");

        // Returning false makes executeOnServer pick the normal combo instead of the dash motion.
        return movedRecently;
    }
}
