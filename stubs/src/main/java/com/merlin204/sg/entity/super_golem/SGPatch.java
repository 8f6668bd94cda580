// Stand-in for Super Golem's SGPatch (GuardFix test host): the golem's Epic Fight patch; it walks while its
// horizontal speed (blocks moved since the last update) is above 0.2, otherwise it idles.
package com.merlin204.sg.entity.super_golem;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SGPatch<T extends LivingEntity> extends LivingEntityPatch<T> {
    private double lastX = Double.NaN;
    private double lastZ;

    public SGPatch(T original) {
        super(original);
    }

    @Override
    public void updateMotion(boolean considerInaction) {
        double x = original.m_20185_();
        double z = original.m_20189_();
        float speed = Double.isNaN(lastX) ? 0F : (float) Math.hypot(x - lastX, z - lastZ);
        lastX = x;
        lastZ = z;
        if (considerInaction && getEntityState().inaction()) {
            return;
        }
        currentLivingMotion = speed > 0.2F ? LivingMotions.WALK : LivingMotions.IDLE;
    }
}
