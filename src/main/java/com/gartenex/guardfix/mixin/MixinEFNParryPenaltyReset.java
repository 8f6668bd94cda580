/*
 * Replaces four calls inside EFNParryingSkill.guard, each gated by GuardFixUtil.isEligibleCombo on
 * the skill's executor. For eligible executors, guard reads the penalty as 0 and stores 0 through
 * the synced setter, so no penalty is seen or kept. A block that is not a parry first costs shield
 * durability before the event is dealt. The parry window lookup returns Integer.MIN_VALUE when the
 * config also disallows the parrying bonus. Any other key, call or executor goes to the original
 * call with unchanged arguments, and require = 0 lets a redirect be skipped silently if its call
 * is absent.
 */
package com.gartenex.guardfix.mixin;

import com.hm.efn.skill.guard.EFNParryingSkill;
import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Four redirects inside {@code EFNParryingSkill.guard} for executors using an eligible combo.
 */
@Mixin(value = EFNParryingSkill.class, remap = false)
public abstract class MixinEFNParryPenaltyReset {

    /**
     * 1: reads of the penalty skill data return 0.
     */
    @Redirect(method = "guard",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;" +
                            "getDataValue(Lyesman/epicfight/skill/SkillDataKey;)Ljava/lang/Object;"
            )
    )
    private <T> T guardfix$readPenalty(SkillDataManager dm, SkillDataKey<T> key,
                                        SkillContainer container, CapabilityItem item,
                                        TakeDamageEvent.Attack event, float stun, float poise, boolean consumeStamina) {
        // Only the PENALTY key is replaced; reads of any other key inside guard return the stored
        // value even for eligible executors.
        if (key == SkillDataKeys.PENALTY.get() && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            // The cast assumes PENALTY holds Float values, so 0.0F matches the stored type.
            @SuppressWarnings("unchecked")
            T zero = (T) Float.valueOf(0.0F);
            return zero;
        }
        // Other reads pass through unchanged.
        return dm.getDataValue(key);
    }

    /**
     * 2: synced writes of the penalty skill data store 0 instead of the computed value.
     */
    @Redirect(method = "guard",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;" +
                            "setDataSync(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V"
            )
    )
    private <T> void guardfix$writePenalty(SkillDataManager dm, SkillDataKey<T> key, T value,
                                            SkillContainer container, CapabilityItem item,
                                            TakeDamageEvent.Attack event, float stun, float poise, boolean consumeStamina) {
        // The executor is fetched once because it is used for both the eligibility check and the
        // log line.
        PlayerPatch<?> executor = container.getExecutor();
        if (key == SkillDataKeys.PENALTY.get() && GuardFixUtil.isEligibleCombo(executor)) {
            @SuppressWarnings("unchecked")
            T zero = (T) Float.valueOf(0.0F);
            // The computed value is logged before it is discarded, showing what penalty would have
            // been stored.
            DebugLog.log("[EFNParryingSkill.guard PENALTY] mainHand={} offHand={} eligible=true computed={} -> RESET to 0",
                    executor.getOriginal().m_21205_().m_41720_(),
                    executor.getOriginal().m_21206_().m_41720_(),
                    value);
            // Zero is written through the synced setter in place of the computed penalty, so the
            // reset value is what gets synced.
            dm.setDataSync(key, zero);
            return;
        }
        // Other writes pass through unchanged.
        dm.setDataSync(key, value);
    }

    /**
     * 3: damages the shield by the configured amount on a block that is not a parry.
     */
    @Redirect(method = "guard",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/hm/efn/skill/guard/EFNParryingSkill;" +
                            "dealEvent(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                            "Lyesman/epicfight/world/entity/eventlistener/TakeDamageEvent$Attack;Z)V"
            )
    )
    private void guardfix$damageShieldOnBlock(EFNParryingSkill self, PlayerPatch<?> executor,
                                              TakeDamageEvent.Attack event, boolean advanced) {
        // Parried attacks are excluded, so only plain blocks cost durability, and the damage is
        // applied before the event is dealt.
        if (!event.isParried() && GuardFixUtil.isEligibleCombo(executor)) {
            GuardFixUtil.damageShield(
                    executor.getOriginal(),
                    GuardFixConfig.SHIELD_DAMAGE_PER_BLOCK.get());
        }
        // The original dealEvent call always runs with its original arguments, whether or not
        // shield damage was applied.
        self.dealEvent(executor, event, advanced);
    }

    /**
     * 4: closes the parry window by returning {@link Integer#MIN_VALUE} when the parrying
     * bonus is disabled in the config.
     */
    @Redirect(method = "guard",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/hm/efn/skill/guard/EFNParryingSkill;" +
                            "getCurrentParryWindow(Lyesman/epicfight/skill/SkillContainer;)I"
            )
    )
    private int guardfix$disableParryWindow(EFNParryingSkill self, SkillContainer container) {
        // Both conditions must hold; with the bonus allowed, eligible executors get the normal
        // window.
        if (!GuardFixConfig.ALLOW_PARRYING_BONUS.get() && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            return Integer.MIN_VALUE;
        }
        // The cast succeeds because Mixin applies the accessor interface to EFNParryingSkill, so
        // the original window is computed unchanged.
        return ((MixinEFNParryingSkillAccessor) self).guardfix$getCurrentParryWindow(container);
    }
}
