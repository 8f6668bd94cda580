package com.gartenex.guardfix;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Swaps a player's weapon-guard block reaction to the shield's {@code BIPED_HIT_SHIELD} when the
 * config toggle is on and the current combo is eligible. Guard breaks keep their own animation.
 */
public final class GuardMotionShield {

    private GuardMotionShield() {
    }

    /**
     * Returns the animation to actually play. Identical to {@code original} whenever any check
     * fails (toggle off, guard break, not a player, combo not eligible); wrapped in try/catch
     * so a broken lookup can never remove a hit reaction entirely.
     */
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> swap(
            PlayerPatch<?> holderPatch, GuardSkill.BlockType blockType,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> original) {
        try {
            // The cheapest checks come first so most calls return before the combo lookup.
            if (!GuardFixConfig.SHIELD_MOTION_FOR_WEAPON_GUARD.get()) return original;
            // GUARD_BREAK keeps the weapon's own break animation.
            if (blockType == GuardSkill.BlockType.GUARD_BREAK) return original;
            // This also covers a null patch, so a non-player holder always keeps its own reaction.
            if (holderPatch == null || !(holderPatch.getOriginal() instanceof Player)) return original;
            if (!GuardFixUtil.isEligibleCombo(holderPatch)) return original;

            // The log key joins the original animation's name and the block type, so each distinct
            // swap gets its own entry.
            if (DebugLog.enabled()) {
                DebugLog.logIfChanged("shieldGuardMotion",
                        String.valueOf(original == null ? null : original.registryName()) + "|" + blockType,
                        "[guardfix][guardmotion] {} block reaction {} replaced by the shield's {}",
                        blockType,
                        original == null ? null : original.registryName(),
                        Animations.BIPED_HIT_SHIELD.registryName());
            }
            return Animations.BIPED_HIT_SHIELD;
        } catch (Throwable t) {
            DebugLog.log("[guardfix][guardmotion] swap failed, the weapon's own motion stays: {}", t);
            return original;
        }
    }
}
