package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Lets a shield be held in the offhand together with a weapon that EP's
 * CapabilityItem.checkOffhandValid would otherwise reject.
 *
 * RETURN injection that turns a false result into true when all of the following are true:
 * - offHand isn't empty
 * - The offhand is a shield
 * - Config permits shield-weapon combos (ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD)
 * - Main hand item is not blacklisted
 *
 * Cases where checkOffhandValid already passes are left unaffected.
 */
@Mixin(value = CapabilityItem.class, remap = false)
public abstract class MixinShieldOffhandWithTwoHandedWeapon {

    /**
     * A RETURN injection sees the final result. It can only widen false to true and never reverses
     * an accepted offhand.
     */
    @Inject(method = "checkOffhandValid", at = @At("RETURN"), cancellable = true)
    private void guardfix$allowShieldWithTwoHandedWeapon(LivingEntityPatch<?> entitypatch, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) return; // not touching valid cases

        if (!(entitypatch.getOriginal() instanceof Player player)) {
            return; // Not a player (mob etc.) => defer to EP's decision
        }
        if (player.m_21206_().m_41619_()) {
            return; // Empty offhand: leave EP's decision as-is.
        }

        boolean hasShield = GuardFixUtil.hasShieldInOffhand(player);
        boolean allowed = GuardFixConfig.ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD.get();
        // The blacklist applies to the main-hand item only. A shield in the offhand and the config
        // flag are both required as well.
        boolean override = hasShield && allowed && !GuardFixUtil.isBlacklisted(player.m_21205_());
        // The state string and log are built only with debug on. logIfChanged writes once per
        // change of main|off|override for that player, not every call.
        if (DebugLog.enabled()) {
            String state = player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_() + "|" + override;
            DebugLog.logIfChanged("checkOffhandValid:" + player.m_20148_(), state,
                    "[CapabilityItem.checkOffhandValid] mainHand={} offHand={} originalResult=false hasShield={} allowTwoHandedWeaponWithShield={} blacklisted={} -> {}",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(),
                    hasShield, allowed, GuardFixUtil.isBlacklisted(player.m_21205_()),
                    override ? "OVERRIDE to true" : "left false");
        }
        if (!override) {
            return;
        }

        cir.setReturnValue(true);
    }
}
