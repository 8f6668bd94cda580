/*
 * Redirects three calls inside GuardSkill.guard so that, when GuardFixUtil.isEligibleCombo accepts
 * the guarding player, a block builds no guard penalty and damages the shield instead. The read
 * redirect gives guard a penalty of 0 in place of the stored value. The write redirect stores 0 in
 * place of the value guard computed, so the penalty stays zero on both ends. The third redirect
 * calls GuardFixUtil.damageShield with the configured amount before the original dealEvent runs.
 * Other keys, players who are not eligible, and parried hits go through to the original calls
 * unchanged.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardPenaltyReset {

    /**
     * Every getDataValue call in guard lands here, so the key check is what keeps all other skill
     * data reads untouched; guard's own arguments follow the target's so the executor can be
     * reached through the container.
     */
    @Redirect(
            method = "guard",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;getDataValue(Lyesman/epicfight/skill/SkillDataKey;)Ljava/lang/Object;"
            )
    )
    private <T> T guardfix$readPenalty(SkillDataManager dataManager, SkillDataKey<T> key,
                                        SkillContainer container, CapabilityItem itemCapability,
                                        TakeDamageEvent.Attack event, float knockback, float impact, boolean advanced) {
        if (key == SkillDataKeys.PENALTY.get() && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            // The unchecked cast relies on the penalty key holding a Float.
            return (T) Float.valueOf(0.0F);
        }
        return dataManager.getDataValue(key);
    }

    /**
     * Every setDataSync in guard lands here; for the penalty key and an eligible player the
     * computed value is only logged, e.g. a computed 0.35 is written as 0.0.
     */
    @Redirect(
            method = "guard",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;setDataSync(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V"
            )
    )
    private <T> void guardfix$writePenalty(SkillDataManager dataManager, SkillDataKey<T> key, T data,
                                            SkillContainer container, CapabilityItem itemCapability,
                                            TakeDamageEvent.Attack event, float knockback, float impact, boolean advanced) {
        PlayerPatch<?> executor = container.getExecutor();
        if (key == SkillDataKeys.PENALTY.get() && GuardFixUtil.isEligibleCombo(executor)) {
            Player player = executor.getOriginal();
            DebugLog.log("[GuardSkill.guard PENALTY] mainHand={} offHand={} eligible=true computed={} -> RESET to 0",
                    player.m_21205_().m_41720_(),
                    player.m_21206_().m_41720_(),
                    data);
            // The value is still written, not skipped, so any nonzero penalty stored earlier is
            // cleared as well.
            dataManager.setDataSync(key, (T) Float.valueOf(0.0F));
            return;
        }
        dataManager.setDataSync(key, data);
    }

    /**
     * Shield damage is applied before the original dealEvent, once per unparried block by an
     * eligible player; parried hits leave the shield alone.
     */
    @Redirect(
            method = "guard",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/guard/GuardSkill;dealEvent(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/entity/eventlistener/TakeDamageEvent$Attack;Z)V"
            )
    )
    private void guardfix$damageShieldOnBlock(GuardSkill self, PlayerPatch<?> playerpatch,
                                               TakeDamageEvent.Attack event, boolean advanced) {
        if (!event.isParried() && GuardFixUtil.isEligibleCombo(playerpatch)) {
            GuardFixUtil.damageShield(playerpatch.getOriginal(),
                    GuardFixConfig.SHIELD_DAMAGE_PER_BLOCK.get());
        }
        // The original dealEvent runs in every case, whether or not the shield was damaged.
        self.dealEvent(playerpatch, event, advanced);
    }

}
