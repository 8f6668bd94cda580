// Stand-in for Weapons of Miracles' PerfectBulwarkSkill (GuardFix test host): a guard that costs stamina
// while held and charges with every blocked hit; the charge shows as the skill's stacks, and at
// PERFECT_CHARGE stacks the next block is a perfect one (a free parry that spends the charge).
package reascer.wom.skill.guard;

import java.util.UUID;

import net.minecraft.world.InteractionHand;

import reascer.wom.skill.WOMSkillDataKeys;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class PerfectBulwarkSkill extends GuardSkill {
    public static final float HOLD_STAMINA_PER_TICK = 0.05F;
    public static final int MAX_CHARGE = 8;
    public static final int PERFECT_CHARGE = 5;
    private static final UUID EVENT_UUID = UUID.fromString("4c1e1f5e-2a7b-4d3c-9a61-6f0f3d2b8e11");

    public PerfectBulwarkSkill() {
        dataKeys.add(WOMSkillDataKeys.CHARGE.get());
    }

    @Override
    public void onInitiate(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        executor.getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID,
                event -> this.lambda$onInitiate$11(container, event));
        if (executor.isLogicalClient()) {
            onInitiateClient(container);
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID);
    }

    /** TAKE_DAMAGE: a held bulwark blocks the hit when the weapon can guard. */
    private void lambda$onInitiate$11(SkillContainer container, TakeDamageEvent.Attack event) {
        PlayerPatch<?> executor = container.getExecutor();
        CapabilityItem itemCapability = executor.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (executor.getHoldingSkill() == container && this.isHoldingWeaponAvailable(executor, itemCapability, BlockType.GUARD)) {
            this.guard(container, itemCapability, event, event.getAmount() * 0.1F, event.getAmount(), false);
        }
    }

    /** Holding costs stamina each tick (the guard drops without the weapon or the stamina); the charge shows as stacks. */
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        PlayerPatch<?> executor = container.getExecutor();
        if (executor.getHoldingSkill() == container) {
            CapabilityItem itemCapability = executor.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            if (!this.isHoldingWeaponAvailable(executor, itemCapability, BlockType.GUARD)
                    || !executor.consumeForSkill(this, Skill.Resource.STAMINA, HOLD_STAMINA_PER_TICK)) {
                executor.resetHolding();
            }
        }
        int charge = container.getDataManager().getDataValue(WOMSkillDataKeys.CHARGE.get());
        container.setStack(charge);
    }

    /**
     * Blocks one hit: none at 0 stamina (guard break); a perfect block (stacks at PERFECT_CHARGE) is free and
     * parries, spending the charge; a plain block costs {@code impact * (1 + PENALTY)}, raises PENALTY by 0.2
     * and adds one charge.
     */
    @Override
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event, float knockback,
            float impact, boolean advanced) {
        PlayerPatch<?> executor = container.getExecutor();
        SkillDataManager dataManager = container.getDataManager();
        BlockType blockType = BlockType.GUARD_BREAK;
        if (executor.getStamina() > 0F) {
            boolean perfect = container.getStack() >= PERFECT_CHARGE;
            float penalty = dataManager.getDataValue(SkillDataKeys.PENALTY.get());
            if (perfect || executor.consumeForSkill(this, Skill.Resource.STAMINA, impact * (1F + penalty))) {
                blockType = perfect ? BlockType.ADVANCED_GUARD : BlockType.GUARD;
            }
            event.setParried(perfect);
            if (!perfect) {
                dataManager.setDataSync(SkillDataKeys.PENALTY.get(), penalty + 0.2F);
            }
            int charge = dataManager.getDataValue(WOMSkillDataKeys.CHARGE.get());
            dataManager.setData(WOMSkillDataKeys.CHARGE.get(), blockType == BlockType.GUARD ? Math.min(charge + 1, MAX_CHARGE) : 0);
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion = this.getGuardMotion(container, executor, itemCapability, blockType);
        if (motion != null) {
            executor.playAnimationSynchronized(motion, 0F);
        }
        if (blockType == BlockType.GUARD_BREAK) {
            executor.resetHolding();
        }
        this.dealEvent(executor, event, blockType == BlockType.ADVANCED_GUARD);
    }

    /** The weapon's reaction for the block type (a perfect block shows the plain guard reaction when it has none). */
    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType) {
        return weaponReaction(itemCapability, blockType);
    }
}
