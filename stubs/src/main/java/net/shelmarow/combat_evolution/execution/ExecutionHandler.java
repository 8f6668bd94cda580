// Stand-in for Combat Evolution's ExecutionHandler (GuardFix test host): the add-on's execution rule,
// plainly: a living executor with an Epic Fight patch may execute another living target that has one.
package net.shelmarow.combat_evolution.execution;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ExecutionHandler {
    private ExecutionHandler() {
    }

    public static boolean canExecute(LivingEntity executor, LivingEntityPatch<?> executorPatch,
            LivingEntity target, LivingEntityPatch<?> targetPatch) {
        return executor != target && executorPatch != null && targetPatch != null
                && executor.m_6084_() && target.m_6084_();
    }
}
