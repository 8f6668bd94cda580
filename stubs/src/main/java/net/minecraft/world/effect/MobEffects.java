// Stand-in for Minecraft's MobEffects (GuardFix test host): the effects GuardFix uses.
package net.minecraft.world.effect;

public final class MobEffects {
    /** DAMAGE_RESISTANCE: each amplifier level takes 20% off incoming damage. */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");

    private MobEffects() {
    }
}
