/*
 * Two redirects inside PerfectBulwarkSkill.updateContainer change what the skill sees. The first
 * replaces each isHoldingWeaponAvailable call. With a shield in the offhand, an eligible combo
 * passes outright. Without a shield, a main hand usable as a weapon passes. Every other case
 * returns the skill's own check. The second wraps each getDataValue call in updateContainer and
 * caps only the CHARGE value at 4, and only when config disables the parrying bonus and the
 * executor holds an eligible combo.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import reascer.wom.skill.WOMSkillDataKeys;
import reascer.wom.skill.guard.PerfectBulwarkSkill;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = PerfectBulwarkSkill.class, remap = false)
public abstract class MixinPerfectBulwarkAvailability {

    // ---- VSkill eligibility decision ---------------------------------------

    @Redirect(
        method = "updateContainer",
        at = @At(
            value = "INVOKE",
            target = "Lreascer/wom/skill/guard/PerfectBulwarkSkill;isHoldingWeaponAvailable("
                   + "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;"
                   + "Lyesman/epicfight/world/capabilities/item/CapabilityItem;"
                   + "Lyesman/epicfight/skill/guard/GuardSkill$BlockType;)Z"
        )
    )
    private boolean guardfix$decidePerfectBulwark(
            PerfectBulwarkSkill self,
            PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability,
            GuardSkill.BlockType blockType) {

        // The Player is read once and reused for the shield test, the main-hand test and the debug
        // log.
        Player player = playerpatch.getOriginal();

        // Eligible weapon+shield combos are always available; others fall back to the original check.
        if (GuardFixUtil.hasShieldInOffhand(player)) {
            boolean eligible = GuardFixUtil.isEligibleCombo(playerpatch);
            // Logged before the fallback, so both outcomes of the eligibility test appear in the
            // debug log along with the items reported for each hand.
            DebugLog.log("[PerfectBulwarkSkill.updateContainer] mainHand={} offHand={} eligible={}",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), eligible);
            if (eligible) return true;
            // A shielded but ineligible pair returns here, so it never reaches the no-shield
            // main-hand shortcut below.
            return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
        }

        // No shield: a main hand usable as a weapon is enough; otherwise use the original check.
        if (GuardFixUtil.isMainHandUsableAsWeapon(player)) return true;
        return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
    }

    // ---- Charge cap when the parrying bonus is disabled ---------------------

    @Redirect(
        method = "updateContainer",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/skill/SkillDataManager;getDataValue(Lyesman/epicfight/skill/SkillDataKey;)Ljava/lang/Object;"
        )
    )
    private <T> T guardfix$capChargeForParryDisable(
            SkillDataManager dataManager, SkillDataKey<T> key, SkillContainer container) {

        // The key is compared by identity with the registered CHARGE key. The tests short-circuit
        // in order, so isEligibleCombo is only evaluated for CHARGE reads while the bonus is off.
        if (key == WOMSkillDataKeys.CHARGE.get()
                && !GuardFixConfig.ALLOW_PARRYING_BONUS.get()
                && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            int actual = (Integer) dataManager.getDataValue(key);
            // Example: a stored charge of 7 reads as 4, while 3 stays 3. Only the value
            // updateContainer sees is capped; nothing is written back.
            return (T) Integer.valueOf(Math.min(actual, 4));
        }
        // Every other key, and CHARGE when any condition fails, passes through unchanged.
        return dataManager.getDataValue(key);
    }
}
