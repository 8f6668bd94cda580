// Stand-in for Weapons of Miracles' WOMAnimations (GuardFix test host): the Torment clips its passive plays.
package reascer.wom.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;

public final class WOMAnimations {
    /** Held while Torment charges (right button down). */
    public static final AnimationAccessor<ActionAnimation> TORMENT_CHARGE = AnimationManager.register(
            new ResourceLocation("wom", "biped/skill/torment_charge"), new ActionAnimation(0.1F, 1F, 10F, EntityState.ACTION));
    /** The released full charge. */
    public static final AnimationAccessor<AttackAnimation> TORMENT_CHARGED_ATTACK = AnimationManager.register(
            new ResourceLocation("wom", "biped/skill/torment_charged_attack"), new AttackAnimation(0.1F, 1F, 1.2F, 0.9F));
    /** The dash an early release goes into. */
    public static final AnimationAccessor<AttackAnimation> TORMENT_DASH = AnimationManager.register(
            new ResourceLocation("wom", "biped/skill/torment_dash"), new AttackAnimation(0.1F, 1F, 0.8F, 0.6F));

    private WOMAnimations() {
    }
}
