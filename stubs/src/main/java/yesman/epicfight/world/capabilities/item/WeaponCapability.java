// Stand-in for Epic Fight's WeaponCapability (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities.item;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A weapon: its style, the animations it gives living motions in the main hand (e.g. its own BLOCK pose) and its
 * guard reactions per block type. Built with the fluent {@link #livingMotion} / {@link #guardMotion}.
 */
public class WeaponCapability extends CapabilityItem {
    private final Styles style;
    private final Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> livingMotions = new HashMap<>();
    private final Map<GuardSkill.BlockType, AnimationManager.AnimationAccessor<? extends StaticAnimation>> guardMotions =
            new EnumMap<>(GuardSkill.BlockType.class);

    public WeaponCapability(Styles style) {
        this.style = style;
    }

    public WeaponCapability livingMotion(LivingMotion motion, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        livingMotions.put(motion, animation);
        return this;
    }

    public WeaponCapability guardMotion(GuardSkill.BlockType blockType, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        guardMotions.put(blockType, animation);
        return this;
    }

    /** The weapon's reaction to a block of that type; null when it has none. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(GuardSkill.BlockType blockType) {
        return guardMotions.get(blockType);
    }

    @Override
    public Styles getStyle(LivingEntityPatch<?> entitypatch) {
        return style;
    }

    @Override
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? livingMotions : Map.of();
    }
}
