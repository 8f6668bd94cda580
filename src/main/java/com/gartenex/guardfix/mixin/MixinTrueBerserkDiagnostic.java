/*
 * Adds two logging hooks to the TrueBerserk innate skill. One runs at the start of
 * executeOnServer, before the skill acts, and logs the ACTIVE flag as it was, its negation and up
 * to seven caller frames. The other runs after each updateContainer and logs the container's state
 * unless every tracked value is at rest. Both only read the container and its data manager and
 * hand the values to DebugLog.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import reascer.wom.skill.WOMSkillDataKeys;
import reascer.wom.skill.weaponinnate.TrueBerserkSkill;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;

/**
 * Diagnostic: log TrueBerserk state and every toggle attempt.
 *
 * - updateContainer TAIL: logs whenever any of active/stack/duration/resource/timer/replace cooldown is non-zero
 * - executeOnServer HEAD: logs when a toggle arrives regardless of outcome
 */
@Mixin(value = TrueBerserkSkill.class, remap = false)
public abstract class MixinTrueBerserkDiagnostic {

    /**
     * HEAD runs before the skill's own code, so wasActive is the value from before the toggle; the
     * "will become" value is simply !active and is never checked against what the method then
     * does.
     */
    @Inject(method = "executeOnServer", at = @At("HEAD"))
    private void guardfix$logToggleAttempt(SkillContainer container, FriendlyByteBuf args, CallbackInfo ci) {
        Player player = container.getExecutor().getOriginal();
        boolean active = container.getDataManager().getDataValue(WOMSkillDataKeys.ACTIVE.get());
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frame 0 is this handler itself, so the loop starts at 1. Capping depth at 8 prints at
        // most seven caller frames: a 30-frame trace prints frames 1 to 7, and a 5-frame trace
        // prints frames 1 to 4.
        int depth = Math.min(trace.length, 8);
        for (int i = 1; i < depth; i++) {
            stack.append("\n    at ").append(trace[i]);
        }
        DebugLog.log("[TrueBerserkToggle] player={} wasActive={} -> will become {} remainDuration={} called from:{}",
                player.m_7755_().getString(), active, !active, container.getRemainDuration(), stack);
    }

    @Inject(method = "updateContainer", at = @At("TAIL"))
    private void guardfix$logState(SkillContainer container, CallbackInfo ci) {
        SkillDataManager dm = container.getDataManager();
        Player player = container.getExecutor().getOriginal();
        boolean active = dm.getDataValue(WOMSkillDataKeys.ACTIVE.get());
        int stack = container.getStack();
        int remain = container.getRemainDuration();
        float resource = container.getResource();
        int timer = dm.getDataValue(WOMSkillDataKeys.TIMER.get());
        int replaceCd = container.getReplaceCooldown();

        // Idle filter: a line is written only when ACTIVE is true or one of the five numbers is
        // non-zero, so a resting skill adds nothing to the log on each update. resource is
        // compared exactly with 0f, so even a tiny leftover fraction counts as non-zero.
        if (!active && stack == 0 && remain == 0 && resource == 0f && timer == 0 && replaceCd == 0) {
            return;
        }

        // isActivated comes from the container while active comes from the ACTIVE data key;
        // logging both shows when the two flags disagree.
        DebugLog.log("[TrueBerserkState] side={} player={} isActivated={} active={} stack={} remainDuration={} " +
                        "resource={} timer={} replaceCooldown={}",
                container.getExecutor().isLogicalClient() ? "CLIENT" : "SERVER",
                player.m_7755_().getString(), container.isActivated(),
                active, stack, remain, resource, timer, replaceCd);
    }
}
