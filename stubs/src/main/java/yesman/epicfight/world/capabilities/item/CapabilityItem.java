// Stand-in for Epic Fight's CapabilityItem (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** What Epic Fight knows about an item; the base (and {@link #EMPTY}, an unarmed hand) fights with fists. */
public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem();
    /** Auto attacks 1-3, then the dash attack and the air attack. */
    private static final List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> BASIC_AUTO_ATTACK_MOTION = List.of(
            Animations.FIST_AUTO1, Animations.FIST_AUTO2, Animations.FIST_AUTO3, Animations.FIST_DASH, Animations.FIST_AIR_SLASH);

    public static List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getBasicAutoAttackMotion() {
        return BASIC_AUTO_ATTACK_MOTION;
    }

    /** The combo: the auto attacks, then the dash attack, then the air attack. */
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return getBasicAutoAttackMotion();
    }

    public Styles getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.ONE_HAND;
    }

    /** Whether the offhand item may be used with this main-hand item: a two-handed style needs an empty offhand. */
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return getStyle(entitypatch) != Styles.TWO_HAND || entitypatch.getOriginal().m_21206_().m_41619_();
    }

    /** The living motions this item gives animations of its own when held in {@code hand}. */
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return Map.of();
    }

    public enum Styles {
        ONE_HAND, TWO_HAND
    }
}
