package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * For an eligible combo (see {@link GuardFixUtil#isEligibleCombo}), the amount that
 * {@code GuardSkill.guard} passes to {@code ServerPlayerPatch.consumeForSkill} is replaced
 * with 0, so the guard costs nothing.
 *
 * <p>{@code require = 0}: a missing target disables the hook instead of failing at startup.
 */
@Mixin(value = GuardSkill.class, remap = false, priority = 1500)
public abstract class MixinGuardStaminaFreePoiseCompat {

    /** Set at {@code guard} HEAD, read by the consumeForSkill argument modifier below. */
    private static boolean guardfix$eligibleInThisGuard;

    /**
     * This runs at HEAD, so the flag is set before the consumeForSkill call later in the same
     * guard invocation.
     */
    @Inject(method = "guard", at = @At("HEAD"), require = 0)
    private void guardfix$markEligible(
            SkillContainer container,
            CapabilityItem itemCapability,
            TakeDamageEvent.Attack event,
            float amount,
            float knockback,
            boolean advanced,
            CallbackInfo ci) {
        // The field is static and shared by all GuardSkill instances, so the modifier reads
        // whatever the latest guard HEAD wrote. If this hook does not apply, the flag stays false.
        guardfix$eligibleInThisGuard =
                GuardFixUtil.isEligibleCombo(event.getPlayerPatch());
    }

    /** Replaces the amount argument (third parameter) of the consumeForSkill call in {@code guard}. */
    @ModifyArg(
            method = "guard",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/player/"
                            + "ServerPlayerPatch;consumeForSkill("
                            + "Lyesman/epicfight/skill/Skill;"
                            + "Lyesman/epicfight/skill/Skill$Resource;F)Z"
            ),
            index = 2,
            require = 0
    )
    private float guardfix$freeStaminaForEligibleCombo(float consumeAmount) {
        if (DebugLog.enabled()) {
            DebugLog.log(
                    "[GuardSkill.guard stamina poise-compat] eligible={} amount={}",
                    guardfix$eligibleInThisGuard, consumeAmount);
        }
        // Only an eligible combo gets 0. Any other amount passes through unchanged.
        return guardfix$eligibleInThisGuard ? 0.0F : consumeAmount;
    }
}
