// Stand-in for Epic Fight's Animations (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MirrorAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;

/** Epic Fight's own animations (namespace "epicfight"), registered when this class loads. */
public final class Animations {
    public static final AnimationAccessor<StaticAnimation> BIPED_IDLE = register("biped/living/idle", new StaticAnimation(2F, true));
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK = register("biped/living/walk", new StaticAnimation(1F, true));
    /** The shield's held block pose (composite, left/right by the used hand). */
    public static final AnimationAccessor<StaticAnimation> BIPED_BLOCK = register("biped/living/shield",
            new MirrorAnimation(0.15F, 1F, 1F, true).inCompositeLayer(Layer.Priority.MIDDLE));
    /** The shield's hit reaction. */
    public static final AnimationAccessor<MirrorAnimation> BIPED_HIT_SHIELD = register("biped/combat/hit_shield",
            new MirrorAnimation(0.05F, 1F, 0.4F, false));
    /** The stun after a guard break. */
    public static final AnimationAccessor<ActionAnimation> BIPED_COMMON_NEUTRALIZED = register("biped/skill/guard_break",
            new ActionAnimation(0.05F, 1F, 1.2F, EntityState.HURT));
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO1 = register("biped/combat/fist_auto1", new AttackAnimation(0.08F, 1F, 0.5F, 0.3F));
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO2 = register("biped/combat/fist_auto2", new AttackAnimation(0.08F, 1F, 0.5F, 0.3F));
    public static final AnimationAccessor<AttackAnimation> FIST_AUTO3 = register("biped/combat/fist_auto3", new AttackAnimation(0.08F, 1F, 0.7F, 0.45F));
    public static final AnimationAccessor<AttackAnimation> FIST_DASH = register("biped/combat/fist_dash", new AttackAnimation(0.06F, 1F, 0.7F, 0.45F));
    public static final AnimationAccessor<AttackAnimation> FIST_AIR_SLASH = register("biped/combat/fist_airslash", new AttackAnimation(0.1F, 1F, 0.6F, 0.4F));

    private Animations() {
    }

    private static <A extends StaticAnimation> AnimationAccessor<A> register(String path, A animation) {
        return AnimationManager.register(new ResourceLocation("epicfight", path), animation);
    }
}
