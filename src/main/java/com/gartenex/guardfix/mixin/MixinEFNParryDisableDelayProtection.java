/*
 * Redirects the SkillDataManager.setData calls in EFNParryingSkill's resetHolding and
 * resetParryWindow into one shared rule. The rule writes 0 to EFN's delay-protection-end key, in
 * place of the computed value, only when the config disallows the parrying bonus and the executor
 * uses an eligible combo. Every other key or case is written exactly as given. Because require =
 * 0, either redirect is skipped without error if its target call is not found.
 */
package com.gartenex.guardfix.mixin;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.skill.guard.EFNParryingSkill;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataManager;

/**
 * Writes 0 instead of the computed value to EFN's delay-protection-end skill data when the
 * parrying bonus is disabled in the config and the executor uses an eligible combo.
 * Applied to the {@code setData} calls in both {@code resetHolding} and {@code resetParryWindow}.
 */
@Mixin(value = EFNParryingSkill.class, remap = false)
public abstract class MixinEFNParryDisableDelayProtection {

    /**
     * The trailing SkillContainer parameter is the argument of the enclosing resetHolding call,
     * which Mixin passes in so the rule can reach the executor.
     */
    @Redirect(method = "resetHolding",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;" +
                            "setData(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V"
            )
    )
    private <T> void guardfix$disableDelayProtection(SkillDataManager dm, SkillDataKey<T> key, T value, SkillContainer container) {
        // Each call reaches setData exactly once, with either the original value or 0, so the
        // redirect never drops or doubles a write.
        guardfix$applyDelayProtectionRule(dm, key, value, container);
    }

    @Redirect(method = "resetParryWindow",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillDataManager;" +
                            "setData(Lyesman/epicfight/skill/SkillDataKey;Ljava/lang/Object;)V"
            )
    )
    private <T> void guardfix$disableDelayProtectionOnParryWindowReset(SkillDataManager dm, SkillDataKey<T> key, T value, SkillContainer container) {
        guardfix$applyDelayProtectionRule(dm, key, value, container);
    }

    private static <T> void guardfix$applyDelayProtectionRule(SkillDataManager dm, SkillDataKey<T> key, T value, SkillContainer container) {
        // The key is compared by identity with the registered key, and that check runs first, so
        // the config and eligibility lookups are made only for the delay-protection-end key.
        if (key == EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get()
                && !GuardFixConfig.ALLOW_PARRYING_BONUS.get()
                && GuardFixUtil.isEligibleCombo(container.getExecutor())) {
            // The unchecked cast assumes this key stores Integer values; a stored end of 0
            // replaces whatever end the skill computed.
            @SuppressWarnings("unchecked")
            T zero = (T) Integer.valueOf(0);
            dm.setData(key, zero);
            return;
        }
        // Fallback for any other key, or when the bonus is allowed or the combo is not eligible.
        dm.setData(key, value);
    }
}
