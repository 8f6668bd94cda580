/*
 * Makes the stamina cost that PerfectBulwarkSkill.updateContainer charges through consumeForSkill
 * free for eligible weapon and shield combos. Each consumeForSkill call there is redirected:
 * eligible executors get true with nothing consumed, and others pay as usual.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import reascer.wom.skill.guard.PerfectBulwarkSkill;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = PerfectBulwarkSkill.class, remap = false)
public abstract class MixinPerfectBulwarkHoldStaminaFree {

    @Redirect(
        method = "updateContainer",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                     "consumeForSkill(Lyesman/epicfight/skill/Skill;" +
                     "Lyesman/epicfight/skill/Skill$Resource;F)Z"
        )
    )
    private boolean guardfix$freeHoldStamina(
            PlayerPatch<?> executor,
            Skill skill,
            Skill.Resource resource,
            float amount) {

        // Eligibility is checked on every call, so swapping items between updates changes whether
        // the hold costs stamina.
        boolean eligible = GuardFixUtil.isEligibleCombo(executor);
        if (eligible) {
            Player player = executor.getOriginal();
            DebugLog.log("[PerfectBulwarkSkill.updateContainer hold stamina] mainHand={} offHand={} eligible=true amount={} -> FREE",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), amount);
            // Returning true reports the consumption as successful, so updateContainer proceeds as
            // if the cost had been paid.
            return true;
        }
        // Non-eligible executors keep the original result, including false when consumeForSkill
        // refuses.
        return executor.consumeForSkill(skill, resource, amount);
    }
}
