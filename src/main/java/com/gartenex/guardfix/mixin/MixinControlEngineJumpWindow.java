package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.JumpWindow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Keeps a jump input from being stripped by the {@code copyWith()} in
 * {@code ControlEngine.inputTick} while {@link com.gartenex.guardfix.JumpWindow} reports the
 * combo window as open.
 */
@Mixin(value = ControlEngine.class, remap = false)
public abstract class MixinControlEngineJumpWindow {

    @Shadow(remap = false)
    private LocalPlayerPatch playerPatch;

    /**
     * With require = 0, the mod still loads without this behavior if the copyWith call is not
     * found.
     */
    @Redirect(
            method = "inputTick",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/client/input/PlayerInputState;copyWith(Ljava/lang/Float;Ljava/lang/Float;Ljava/lang/Boolean;Ljava/lang/Boolean;Ljava/lang/Boolean;Ljava/lang/Boolean;Ljava/lang/Boolean;Ljava/lang/Boolean;)Lyesman/epicfight/api/client/input/PlayerInputState;"))
    private PlayerInputState guardfix$keepJumpInComboWindow(PlayerInputState self, Float leftImpulse, Float forwardImpulse, Boolean up, Boolean down, Boolean left, Boolean right, Boolean jumping, Boolean sneaking) {
        // copyWith always runs with the original arguments, so every field except jumping keeps
        // its normal handling.
        PlayerInputState wiped = self.copyWith(leftImpulse, forwardImpulse, up, down, left, right, jumping, sneaking);
        // Only restore when jumping was set in the original state -- never synthesize one.
        if (self.jumping() && JumpWindow.isOpen(this.playerPatch)) {
            // Only the jumping flag is put back; the other values passed to copyWith still apply.
            return wiped.withJumping(true);
        }
        return wiped;
    }
}
