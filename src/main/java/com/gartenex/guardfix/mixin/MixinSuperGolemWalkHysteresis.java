package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.GuardFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Adds a dead zone to the super golem's walk/idle selection in SGPatch#updateMotion.
 *
 * <p>The single 0.2f threshold is replaced by two configurable speeds: while the current living
 * motion is WALK the stop speed applies, otherwise the start speed. This turns the one threshold
 * into a hysteresis band. {@code require = 0} keeps loading fine if the constant is not found.
 */
@Mixin(targets = "com.merlin204.sg.entity.super_golem.SGPatch", remap = false)
public abstract class MixinSuperGolemWalkHysteresis {
    /**
     * With no ordinal, every 0.2F in updateMotion is replaced, not just the first.
     */
    @ModifyConstant(method = "updateMotion", constant = @Constant(floatValue = 0.2F), require = 0)
    private float guardfix$walkStopThreshold(float original) {
        // With the flag off, the original 0.2 threshold is used and behaviour is unchanged.
        if (!GuardFixConfig.SUPER_GOLEM_WALK_HYSTERESIS.get()) {
            return original;
        }

        LivingEntityPatch<?> self = (LivingEntityPatch<?>) (Object) this;
        // With stop 0.1 and start 0.3, a walking golem is judged against 0.1 and any other against
        // 0.3. Speeds in between keep the current motion, so stop should be below start.
        return self.currentLivingMotion == LivingMotions.WALK
                ? GuardFixConfig.SUPER_GOLEM_WALK_STOP_SPEED.get().floatValue()
                : GuardFixConfig.SUPER_GOLEM_WALK_START_SPEED.get().floatValue();
    }
}
