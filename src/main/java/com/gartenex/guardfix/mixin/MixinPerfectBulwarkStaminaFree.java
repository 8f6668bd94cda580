/*
 * Removes stamina as an obstacle to blocking in PerfectBulwarkSkill.guard for eligible combos. One
 * redirect turns each consumeForSkill call in guard into a free success. Another makes each
 * getStamina call in guard report 1.0 for those executors. Together they skip the cost and keep
 * any stamina test from seeing zero, while other executors use the real calls.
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
public abstract class MixinPerfectBulwarkStaminaFree {

    // ---- Block-time stamina free --------------------------------------------

    @Redirect(
        method = "guard",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                     "consumeForSkill(Lyesman/epicfight/skill/Skill;" +
                     "Lyesman/epicfight/skill/Skill$Resource;F)Z"
        )
    )
    private boolean guardfix$freeStaminaConsume(
            PlayerPatch<?> executor,
            Skill skill,
            Skill.Resource resource,
            float amount) {

        // Eligibility is evaluated per block, using the items held at that moment.
        boolean eligible = GuardFixUtil.isEligibleCombo(executor);
        if (eligible) {
            Player player = executor.getOriginal();
            DebugLog.log("[PerfectBulwarkSkill.guard stamina] mainHand={} offHand={} eligible=true amount={} -> FREE",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), amount);
            // True means the cost counts as paid, though stamina is untouched.
            return true;
        }
        // Non-eligible executors pay normally and may get false when stamina is short.
        return executor.consumeForSkill(skill, resource, amount);
    }

    // ---- 0-stamina preflight check ------------------------------------------

    @Redirect(
        method = "guard",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;getStamina()F"
        )
    )
    private float guardfix$fakeStaminaForZeroCheck(PlayerPatch<?> executor) {
        // This redirect covers every getStamina call in guard, so any comparison there sees 1.0
        // for eligible combos, not only the zero test.
        if (GuardFixUtil.isEligibleCombo(executor)) {
            return 1.0F; // report nonzero stamina so the 0-stamina gate never fires
        }
        // Everyone else sees their real stamina.
        return executor.getStamina();
    }
}
