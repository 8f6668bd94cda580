package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ShieldItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Variant of guardfix's maybeGuard mixin used when Epic Fight: BK's Poise and
 * Stance is installed. It rewrites the first loaded boolean in
 * ControlEngine.maybeGuard(): the guard cancellation is kept unless the player
 * holds a shield in either hand and the held combo is eligible, a shield is
 * alone in the main hand, or the main hand is usable as a weapon.
 */
@Mixin(value = ControlEngine.class, remap = false)
public abstract class MixinControlEngineMaybeGuardPoiseCompat
{
    /**
     * Ordinal 0 targets the first boolean load in maybeGuard, and the returned value replaces it.
     * If no such load exists, require=0 skips the injection.
     */
    @ModifyVariable(
            method = "maybeGuard",
            at = @At(value = "LOAD", ordinal = 0),
            require = 0)
    private boolean guardfix$keepGuardCastForEligibleCombo(boolean shouldCancelGuard)
    {
        // Nothing to override when the guard isn't being cancelled.
        if (!shouldCancelGuard) return false;

        LocalPlayerPatch playerPatch = ((ControlEngine) (Object) this).getPlayerPatch();
        // While isHoldingAny() is true, the cancellation always stands, whatever is in either
        // hand.
        if (playerPatch.isHoldingAny()) return true;

        Player player = playerPatch.getOriginal();
        // Without a shield in either hand the cancellation stands.
        if (!(player.m_21205_().m_41720_() instanceof ShieldItem)
                && !(GuardFixUtil.getRawOffhandItem(player).m_41720_() instanceof ShieldItem))
        {
            return true;
        }

        boolean eligible = GuardFixUtil.isEligibleCombo(playerPatch);
        boolean shieldAlone = GuardFixUtil.isShieldAloneInMainHand(player);
        boolean mainHandUsableAsWeapon = GuardFixUtil.isMainHandUsableAsWeapon(player);

        if (DebugLog.enabled())
        {
            DebugLog.logIfChanged("ControlEngine.maybeGuard(poise):" + player.m_20148_(),
                    player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_() + "|"
                            + eligible + "|" + shieldAlone + "|" + mainHandUsableAsWeapon,
                    "[ControlEngine.maybeGuard poise-compat] mainHand={} offHand={} eligible={} shieldAlone={} mainHandUsableAsWeapon={}",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(),
                    eligible, shieldAlone, mainHandUsableAsWeapon);
        }

        // The cancellation is kept only when none of the three checks holds. For example, a shield
        // in the offhand with an eligible combo returns false, and the guard goes ahead.
        return !eligible && !shieldAlone && !mainHandUsableAsWeapon;
    }
}
