/*
 * Applies the same availability override as the updateContainer redirect to the
 * isHoldingWeaponAvailable call inside the onInitiate lambda, which the debug log labels the
 * TAKE_DAMAGE gate. A shielded eligible combo passes. A shielded ineligible one defers to the
 * skill's own check. Without a shield, a main hand usable as a weapon passes before the original
 * check is consulted.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import reascer.wom.skill.guard.PerfectBulwarkSkill;

import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = PerfectBulwarkSkill.class, remap = false)
public abstract class MixinPerfectBulwarkGuardListener {

    @Redirect(
        method = "lambda$onInitiate$11",
        at = @At(
            value = "INVOKE",
            target = "Lreascer/wom/skill/guard/PerfectBulwarkSkill;isHoldingWeaponAvailable(" +
                     "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                     "Lyesman/epicfight/world/capabilities/item/CapabilityItem;" +
                     "Lyesman/epicfight/skill/guard/GuardSkill$BlockType;)Z"
        )
    )
    private boolean guardfix$decidePerfectBulwarkGuardListener(
            PerfectBulwarkSkill self,
            PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability,
            GuardSkill.BlockType blockType) {

        Player player = playerpatch.getOriginal();

        // The shield test decides which rule applies; the two branches never combine.
        if (GuardFixUtil.hasShieldInOffhand(player)) {
            boolean eligible = GuardFixUtil.isEligibleCombo(playerpatch);
            DebugLog.log("[PerfectBulwarkSkill.lambda$onInitiate$11 TAKE_DAMAGE gate] mainHand={} offHand={} eligible={}",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), eligible);
            if (eligible) return true;
            // An ineligible shield pair ends here with the skill's own answer, skipping the
            // main-hand shortcut.
            return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
        }

        // No shield: a main hand usable as a weapon is enough; otherwise use the original check.
        if (GuardFixUtil.isMainHandUsableAsWeapon(player)) return true;
        // Without a shield and without a usable main hand, the result is exactly what the skill
        // would have decided.
        return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
    }
}
