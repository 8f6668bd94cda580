/*
 * Applies the canExecute decision rule to the isHoldingWeaponAvailable call inside GuardSkill's
 * lambda$onInitiateClient$17, so the client-side check agrees with the server-side one. An
 * eligible combo with an off-hand shield, or a main hand that GuardFixUtil reports as usable as a
 * weapon, returns true. Anything else falls back to the original check. Because require = 0 is
 * set, a lambda without this call keeps its original behaviour instead of failing.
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
public abstract class MixinGuardSkillAvailabilityClient {

    /**
     * The lambda is named exactly; if the name does not match, nothing is redirected and the
     * client uses the original weapon check.
     */
    @Redirect(
            method = "lambda$onInitiateClient$17",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/guard/GuardSkill;isHoldingWeaponAvailable(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/capabilities/item/CapabilityItem;Lyesman/epicfight/skill/guard/GuardSkill$BlockType;)Z"
            ),
            require = 0
    )
    private boolean guardfix$decideClient(GuardSkill self, PlayerPatch<?> playerpatch, CapabilityItem itemCapability, GuardSkill.BlockType blockType) {
        Player player = playerpatch.getOriginal();
        if (GuardFixUtil.hasShieldInOffhand(player)) {
            boolean eligible = GuardFixUtil.isEligibleCombo(playerpatch);
            boolean epicFightMode = playerpatch.isEpicFightMode();
            // log on change only
            if (DebugLog.enabled()) {
                // The key prefix differs from the canExecute one, so client and server state are
                // tracked apart and each logs its own changes.
                DebugLog.logIfChanged(
                        "GuardSkill.onInitiateClient:" + player.m_20148_(),
                        player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_() + "|" + eligible + "|" + epicFightMode,
                        "[GuardSkill.onInitiateClient] mainHand={} offHand={} eligible={} epicFightMode={}",
                        player.m_21205_().m_41720_(),
                        player.m_21206_().m_41720_(),
                        eligible,
                        epicFightMode
                );
            }
            if (eligible) {
                return true;
            }
            // Reached only for players who are not eligible; it keeps any weapon-capable main hand
            // guarding even with a shield.
            if (GuardFixUtil.isMainHandUsableAsWeapon(player)) {
                return true;
            }
            return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
        }
        if (GuardFixUtil.isMainHandUsableAsWeapon(player)) {
            return true;
        }
        // Without an off-hand shield, eligibility is neither checked nor logged.
        return self.isHoldingWeaponAvailable(playerpatch, itemCapability, blockType);
    }

}
