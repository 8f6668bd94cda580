// Stand-in for Epic Fight Extra's AnimationsX (GuardFix test host): its own five fist attacks, registered
// under the "epicfightx" namespace (GuardFix reads these fields by reflection).
package com.asanginxst.epicfightx.gameassets.animations;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;

public final class AnimationsX {
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO1 = fist("fist_auto1", 0.5F);
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO2 = fist("fist_auto2", 0.5F);
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO3 = fist("fist_auto3", 0.7F);
    public static final AnimationAccessor<AttackAnimation> FIST_DASH = fist("fist_dash", 0.8F);
    public static final AnimationAccessor<AttackAnimation> FIST_AIR_SLASH = fist("fist_airslash", 0.8F);

    private AnimationsX() {
    }

    private static AnimationAccessor<AttackAnimation> fist(String name, float totalTime) {
        return AnimationManager.register(new ResourceLocation("epicfightx", "biped/combat/" + name),
                new AttackAnimation(0.1F, 1F, totalTime, totalTime * 0.6F));
    }
}
