/*
 * Replaces two consumeForSkill calls in EFNParryingSkill: one on PlayerPatch inside
 * consumeGuardStamina, the other on ServerPlayerPatch inside guard. For an executor using an
 * eligible combo, the real call is skipped and true is returned, so the caller sees a successful
 * payment while no resource is spent. Otherwise the original call runs and its own result is
 * returned. The two handlers differ only in logging: the first builds its log only when DebugLog
 * is enabled and goes through logIfChanged, while the second calls DebugLog.log on every eligible
 * guard.
 */
package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.guard.EFNParryingSkill;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Makes the parry skill's stamina consumption free for eligible combo weapons.
 */
@Mixin(value = EFNParryingSkill.class, remap = false)
public abstract class MixinEFNParryStaminaFree {

    /**
     * Stamina consumed through {@code consumeGuardStamina}.
     */
    @Redirect(method = "consumeGuardStamina",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                            "consumeForSkill(Lyesman/epicfight/skill/Skill;Lyesman/epicfight/skill/Skill$Resource;F)Z"
            )
    )
    private boolean guardfix$freeGuardStaminaForEligibleCombo(PlayerPatch<?> patch, Skill skill,
                                                              Skill.Resource resource, float amount) {
        // Eligibility is judged on the patch the skill was charging, not on a separately looked-up
        // player.
        if (GuardFixUtil.isEligibleCombo(patch)) {
            Player player = patch.getOriginal();
            // enabled() is checked first, so the key and value strings, built from the player's
            // m_20148_ value and both hand items, are only made when logging is on.
            if (DebugLog.enabled()) {
                DebugLog.logIfChanged(
                        "EFNParryingSkill.consumeGuardStamina:" + player.m_20148_(),
                        player.m_21205_().m_41720_() + "|" + player.m_21206_().m_41720_(),
                        "[EFNParryingSkill.consumeGuardStamina] mainHand={} offHand={} eligible=true -> FREE",
                        player.m_21205_().m_41720_(), player.m_21206_().m_41720_());
            }
            // Returning true reports the cost as paid, so the skill proceeds as if stamina had
            // been consumed.
            return true;
        }
        // Not eligible: the real consumption runs, and its result decides whether the skill
        // proceeds.
        return patch.consumeForSkill(skill, resource, amount);
    }

    /**
     * Stamina consumed directly in {@code guard} through {@code ServerPlayerPatch}.
     */
    @Redirect(method = "guard",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/player/ServerPlayerPatch;" +
                            "consumeForSkill(Lyesman/epicfight/skill/Skill;Lyesman/epicfight/skill/Skill$Resource;F)Z"
            )
    )
    private boolean guardfix$freeStaminaForEligibleCombo(ServerPlayerPatch patch, Skill skill,
                                                          Skill.Resource resource, float amount) {
        if (GuardFixUtil.isEligibleCombo(patch)) {
            Player player = patch.getOriginal();
            // The requested amount is logged to show how much stamina was waived.
            DebugLog.log("[EFNParryingSkill.guard stamina] mainHand={} offHand={} eligible=true amount={} -> FREE",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), amount);
            // Same success signal as the other handler, without charging the ServerPlayerPatch.
            return true;
        }
        // Not eligible: the original charge and its result are kept.
        return patch.consumeForSkill(skill, resource, amount);
    }
}
