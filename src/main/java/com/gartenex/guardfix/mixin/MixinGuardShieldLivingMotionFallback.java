/*
 * Intercepts the setMotion call in GuardSkill's client motion-update lambda and may change the
 * living motion passed to it. Only a BLOCK motion on a player that GuardFixUtil.isEligibleCombo
 * accepts is considered. BLOCK_SHIELD replaces it when the main-hand item has no BLOCK entry of
 * its own for the main hand, or when SHIELD_MOTION_FOR_WEAPON_GUARD is on. Every call, changed or
 * not, ends in the original setMotion.
 */
package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.DebugLog;
import com.gartenex.guardfix.GuardFixConfig;
import com.gartenex.guardfix.GuardFixUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * When GuardSkill's client motion update would set {@link LivingMotions#BLOCK} for an
 * eligible player (see {@link GuardFixUtil#isEligibleCombo}), uses
 * {@link LivingMotions#BLOCK_SHIELD} instead, unless the main-hand item defines its own
 * BLOCK living motion and {@code SHIELD_MOTION_FOR_WEAPON_GUARD} is off.
 */
@Mixin(value = GuardSkill.class, remap = false)
public abstract class MixinGuardShieldLivingMotionFallback {

    @Redirect(
            method = "lambda$onInitiateClient$17",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/forgeevent/UpdatePlayerMotionEvent$CompositeLayer;"
                            + "setMotion(Lyesman/epicfight/api/animation/LivingMotion;)V"
            )
    )
    private void guardfix$fallbackToShieldBlockMotion(
            UpdatePlayerMotionEvent.CompositeLayer playerCompositeAnimationEvent,
            LivingMotion modifiedLivingMotion) {
        // The player patch is read from the event layer being updated, not passed in separately.
        LivingEntityPatch<?> entitypatch = playerCompositeAnimationEvent.getPlayerPatch();
        // The cheap BLOCK identity check runs first, so any other motion skips the player test and
        // the eligibility check; the pattern binding gives the Player needed for the main-hand
        // item.
        if (modifiedLivingMotion == LivingMotions.BLOCK
                && entitypatch.getOriginal() instanceof Player player
                && GuardFixUtil.isEligibleCombo(entitypatch)) {
            // Does the main-hand item's capability bind its own BLOCK motion for the main hand?
            boolean hasOwnBlockMotion = EpicFightCapabilities.getItemCapability(player.m_21205_())
                    .map(cap -> cap.getLivingMotionModifier(entitypatch,
                            InteractionHand.MAIN_HAND).containsKey(LivingMotions.BLOCK))
                    .orElse(false);
            // Example: a main-hand item whose capability maps BLOCK, with the config off, keeps
            // BLOCK; the same item with the config on, or any item without a capability
            // (orElse(false)), gets BLOCK_SHIELD.
            if (!hasOwnBlockMotion || GuardFixConfig.SHIELD_MOTION_FOR_WEAPON_GUARD.get()) {
                // Only the local parameter changes; the actual replacement happens at the final
                // setMotion call.
                modifiedLivingMotion = LivingMotions.BLOCK_SHIELD;
                // The log arguments are built only when debug logging is on, avoiding the item
                // lookups otherwise.
                if (DebugLog.enabled()) {
                    // A per-player key and the main-hand item's string are passed so logIfChanged
                    // can compare them across repeated motion updates.
                    DebugLog.logIfChanged(
                            "guardShieldLivingMotionFallback:" + player.m_20148_(),
                            player.m_21205_().m_41720_().toString(),
                            "[GuardSkill.onInitiateClient] mainHand={} has no own LivingMotions.BLOCK pose "
                                    + "-> using LivingMotions.BLOCK_SHIELD (epicfight:biped/living/shield) instead",
                            player.m_21205_().m_41720_());
                }
            }
        }
        // Always reached, so the layer receives the original or the replaced motion; skipping it
        // would leave the motion unset.
        playerCompositeAnimationEvent.setMotion(modifiedLivingMotion);
    }
}
