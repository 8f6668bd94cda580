package com.gartenex.guardfix;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-side check for an attack's combo cancel window, where a jump is allowed when the
 * config enables it: movement is locked but a basic attack is possible, the entity is
 * neither hurt nor knocked down, and an attack animation is playing.
 */
public final class JumpWindow {
    private JumpWindow() {
    }

    public static boolean isOpen(LivingEntityPatch<?> patch) {
        // Server-side patches and a disabled config never open the window.
        if (patch == null || !patch.isLogicalClient() || !GuardFixConfig.ALLOW_JUMP_AT_COMBO_CANCEL_WINDOW.get()) {
            return false;
        }
        EntityState state = patch.getEntityState();
        if (!state.movementLocked() || !state.canBasicAttack() || state.hurt() || state.knockDown()) {
            return false;
        }
        // The base layer's animation player.
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // Either a missing player or a missing animation closes the window.
        if (player == null || player.getAnimation() == null) {
            return false;
        }
        DynamicAnimation animation = player.getAnimation().get();
        // Only an AttackAnimation as the real animation opens the window; a null animation closes
        // it.
        return animation != null && animation.getRealAnimation().get() instanceof AttackAnimation;
    }
}
