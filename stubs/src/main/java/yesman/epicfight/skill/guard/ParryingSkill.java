// Stand-in for Epic Fight's ParryingSkill (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill.guard;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** A guard whose advanced block is a parry. */
public class ParryingSkill extends GuardSkill {
    /** A parry shows the weapon's ADVANCED_GUARD reaction, or its plain guard reaction when it has none. */
    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType) {
        return weaponReaction(itemCapability, blockType);
    }
}
