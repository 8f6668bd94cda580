package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * For an eligible combo (see {@link GuardFixUtil#isEligibleCombo}), the
 * {@code ServerPlayerPatch.consumeForSkill} call in {@code GuardSkill.guard} succeeds without
 * running, so the guard costs no stamina. The standard twin of
 * {@link MixinGuardStaminaFreePoiseCompat}; the plugin applies exactly one of the two.
 */
@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardStaminaFree {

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
            if (DebugLog.enabled()) {
                Player player = patch.getOriginal();
                DebugLog.log("[GuardSkill.guard stamina] mainHand={} offHand={} eligible=true amount={} -> FREE",
                        player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), amount);
            }
            return true;
        }
        return patch.consumeForSkill(skill, resource, amount);
    }
}
