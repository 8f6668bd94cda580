package com.gartenex.guardfix.mixin;

import com.gartenex.guardfix.TeamProtection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Team-aware execution guard. Soft-depends on Combat Evolution's
 * ExecutionHandler (@Pseudo): when canExecute would allow an execution that
 * TeamProtection blocks, the result is turned to false. If the method is
 * missing the injection is skipped instead of crashing (require=0).
 */
@Pseudo
@Mixin(targets = "net.shelmarow.combat_evolution.execution.ExecutionHandler", remap = false)
public abstract class MixinCombatEvolutionTeamExecution implements TeamProtection.Marker
{
    /**
     * Runs at RETURN and only narrows the result, so a false from canExecute is never turned true.
     * The handler is static to match the static canExecute.
     */
    @Inject(method = "canExecute", at = @At("RETURN"), cancellable = true, require = 0)
    private static void guardfix$noTeamExecution(LivingEntity executor, LivingEntityPatch<?> executorPatch,
            LivingEntity target, LivingEntityPatch<?> targetPatch, CallbackInfoReturnable<Boolean> cir)
    {
        // TeamProtection is only consulted when an execution would otherwise go ahead.
        if (!cir.getReturnValueZ()) return;
        if (TeamProtection.blockExecution(executor, target))
        {
            cir.setReturnValue(false);
        }
    }
}
