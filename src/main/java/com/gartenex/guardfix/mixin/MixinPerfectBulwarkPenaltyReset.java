/*
 * Adjusts three calls inside PerfectBulwarkSkill.guard for executors holding an eligible combo.
 * Reads of the PENALTY key return 0. Writes to PENALTY store 0 instead of the computed value, so
 * the penalty never builds up between blocks. Before the skill's dealEvent call, a non-parried
 * block costs the shield the durability set by SHIELD_DAMAGE_PER_BLOCK. Every redirect uses
 * require = 0, so the mixin still applies if guard has no matching call; other keys and
 * non-eligible executors get the original calls.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import reascer.wom.skill.guard.PerfectBulwarkSkill;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mixin(value = PerfectBulwarkSkill.class, remap = false)
public abstract class MixinPerfectBulwarkPenaltyReset {

    // ---- PENALTY read -> reports 0 for eligible combos ------------------------------

    /**
     * Return 0 for the PENALTY key when the executor carries an eligible pair.
     */
    @Redirect(
        method = "guard",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/skill/SkillDataManager;getDataValue(Lyesman/epicfight/skill/SkillDataKey;)Ljava/lang/Object;"
        ),
        require = 0  // optional; body may not read PENALTY via getDataValue
    )
    private <T> T guardfix$readPenalty(
            SkillDataManager dataManager, SkillDataKey<T> key,
            SkillContainer container, CapabilityItem itemCapability,
            TakeDamageEvent.Attack event, float knockback, float impact, boolean advanced) {

        // Identity comparison against the registered PENALTY key; any other key read in guard goes
        // to the real manager.
        if (key == SkillDataKeys.PENALTY.get()
                && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            // Returns 0.0F, the same value the write redirect stores, so reads and writes agree
            // for eligible combos.
            return (T) Float.valueOf(0.0F);
        }
        return dataManager.getDataValue(key);
    }

    // ---- PENALTY write -> does not accumulate across hits -----------------------------

    /**
     * Write 0 instead of the computed penalty for eligible combos.
     */
    @Redirect(
        method = "guard",
        at = @At(
            value = "INVOKE",
            target = "Lyesman/epicfight/skill/SkillDataManager;setDataSync(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V"
        ),
        require = 0
    )
    private <T> void guardfix$writePenalty(
            SkillDataManager dataManager, SkillDataKey<T> key, T data,
            SkillContainer container, CapabilityItem itemCapability,
            TakeDamageEvent.Attack event, float knockback, float impact, boolean advanced) {

        PlayerPatch<?> executor = container.getExecutor();
        // Both conditions must hold; writes of other keys made by guard pass through below.
        if (key == SkillDataKeys.PENALTY.get() && GuardFixUtil.isEligibleCombo(executor)) {
            Player player = executor.getOriginal();
            DebugLog.log("[PerfectBulwarkSkill.guard PENALTY] mainHand={} offHand={} eligible=true computed={} -> RESET to 0",
                    player.m_21205_().m_41720_(), player.m_21206_().m_41720_(), data);
            // setDataSync is still called, but with 0, so the stored value is reset rather than
            // left at an earlier hit's value. Example: a computed 0.6 is logged, then replaced by
            // 0.
            dataManager.setDataSync(key, (T) Float.valueOf(0.0F));
            return;
        }
        // Non-eligible executors and other keys store exactly what guard computed.
        dataManager.setDataSync(key, data);
    }

    @Redirect(
        method = "guard",
        at = @At(
            value = "INVOKE",
            target = "Lreascer/wom/skill/guard/PerfectBulwarkSkill;dealEvent(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;" +
                     "Lyesman/epicfight/world/entity/eventlistener/TakeDamageEvent$Attack;Z)V"
        ),
        require = 0
    )
    private void guardfix$damageShieldOnBlock(
            PerfectBulwarkSkill self, PlayerPatch<?> playerPatch,
            TakeDamageEvent.Attack event, boolean advanced) {
        // Parried hits cost the shield nothing; only a plain block with an eligible combo damages
        // it.
        if (!event.isParried() && GuardFixUtil.isEligibleCombo(playerPatch)) {
            GuardFixUtil.damageShield(playerPatch.getOriginal(),
                    GuardFixConfig.SHIELD_DAMAGE_PER_BLOCK.get());
        }
        // dealEvent always runs afterwards with the original arguments, so the skill's own
        // handling is kept for every executor.
        self.dealEvent(playerPatch, event, advanced);
    }
}
