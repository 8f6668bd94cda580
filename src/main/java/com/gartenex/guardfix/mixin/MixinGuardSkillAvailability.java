/*
 * Replaces the weapon check that GuardSkill.canExecute makes through isHoldingWeaponAvailable with
 * a wider rule for whether the player may guard. An eligible combo or a main hand that
 * GuardFixUtil reports as usable as a weapon allows guarding outright; otherwise the original
 * check decides. When a shield is in the off hand, the hand items, eligibility and mode are sent
 * to DebugLog under a key for each player. Because require = 0 is set, a missing call leaves
 * canExecute unchanged instead of failing.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardSkillAvailability {

    /**
     * The tests run in a fixed order: eligibility first, then the main-hand test, then the
     * original check. Without an off-hand shield, eligibility is never computed and nothing is
     * logged.
     */
    @Redirect(
            method = "canExecute",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/guard/GuardSkill;isHoldingWeaponAvailable(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/capabilities/item/CapabilityItem;Lyesman/epicfight/skill/guard/GuardSkill$BlockType;)Z"
            ),
            require = 0
    )
    private boolean guardfix$decide(GuardSkill self, PlayerPatch<?> playerpatch, CapabilityItem itemCapability, GuardSkill.BlockType blockType) {
        Player player = playerpatch.getOriginal();
        if (GuardFixUtil.hasShieldInOffhand(player)) {
            boolean eligible = GuardFixUtil.isEligibleCombo(playerpatch);
            boolean epicFightMode = playerpatch.isEpicFightMode();
            // log on change only
            if (DebugLog.enabled()) {
                // The second argument is the state string, e.g. mainHand|offHand|true|false,
                // compared against the last one stored under the first argument's per-player key.
                DebugLog.logIfChanged(
                        "GuardSkill.canExecute:" + player.m_20148_(),
                        player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_() + "|" + eligible + "|" + epicFightMode,
                        "[GuardSkill.canExecute] mainHand={} offHand={} eligible={} epicFightMode={}",
                        player.m_21205_().m_41720_(),
                        player.m_21206_().m_41720_(),
                        eligible,
                        epicFightMode
                );
            }
            if (eligible) {
                return true;
            }
            // a main hand usable as a weapon always allows guarding
            if (GuardFixUtil.isMainHandUsableAsWeapon(player)) {
                return true;
            }
            return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
        }
        // This gives the same result as the shield branch minus the eligibility shortcut.
        if (GuardFixUtil.isMainHandUsableAsWeapon(player)) {
            return true;
        }
        return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
    }

}
