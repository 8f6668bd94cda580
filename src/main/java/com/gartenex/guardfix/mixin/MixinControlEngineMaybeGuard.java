package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Overrides the shield check in {@code ControlEngine.maybeGuard()} so that guarding is not
 * treated as a shield guard while the player uses an eligible combo, holds a shield alone in
 * the main hand, or has a main-hand item usable as a weapon.
 */
@Mixin(value = ControlEngine.class, remap = false)
public abstract class MixinControlEngineMaybeGuard {

    /**
     * This catches every isAssignableFrom call in maybeGuard, not just the shield one. Any true
     * result from such a call goes through the checks below.
     */
    @Redirect(method = "maybeGuard", at = @At(
            value = "INVOKE",
            target = "Ljava/lang/Class;isAssignableFrom(Ljava/lang/Class;)Z"))
    private boolean guardfix$dontCancelGuardForEligibleCombo(Class<?> shieldClass, Class<?> itemClass) {
        // Non-shield results pass through unchanged.
        boolean isShield = shieldClass.isAssignableFrom(itemClass);
        if (!isShield) {
            return false;
        }

        // The patch and the player are read only after a true result, so non-shield calls cost
        // nothing extra.
        LocalPlayerPatch playerPatch = ((ControlEngine) (Object) this).getPlayerPatch();
        Player player = playerPatch.getOriginal();

        boolean eligible = GuardFixUtil.isEligibleCombo(playerPatch);
        boolean shieldAlone = GuardFixUtil.isShieldAloneInMainHand(player);
        boolean mainHandUsableAsWeapon = GuardFixUtil.isMainHandUsableAsWeapon(player);
        // holdingAny is only logged; it never changes the result.
        boolean holdingAny = playerPatch.isHoldingAny();
        if (DebugLog.enabled()) {
            // The value joins both hand items and the flags, so a line is written only when that
            // combination changes for this key.
            DebugLog.logIfChanged(
                    "ControlEngine.maybeGuard:" + player.m_20148_(),
                    player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_() + "|" + eligible + "|" + shieldAlone + "|" + mainHandUsableAsWeapon + "|" + holdingAny,
                    "[ControlEngine.maybeGuard shield-cancel check] mainHand={} offHand={} eligible={} shieldAlone={} mainHandUsableAsWeapon={} isHoldingAny={}",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), eligible, shieldAlone, mainHandUsableAsWeapon, holdingAny
            );
        }

        // Any one of these conditions is enough.
        if (eligible || shieldAlone || mainHandUsableAsWeapon) {
            // Report "not a shield" so the shield-specific branch is skipped.
            return false;
        }

        // Any other case: original behavior unchanged.
        return true;
    }
}
