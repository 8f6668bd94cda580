// Stand-in for Epic Fight Nightfall's EFNParryingSkill (GuardFix test host): a parrying guard. A hit within
// the parry window after raising the guard is parried (free; the window and the delay protection reopen).
// Until the delay protection ends, blocks are free; later blocks cost impact * (1 + PENALTY) stamina and
// raise PENALTY by 0.2. Holding the guard costs HOLD_STAMINA_PER_TICK.
package com.hm.efn.skill.guard;

import com.hm.efn.gameasset.EFNSKillDataKeys;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.guard.ParryingSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class EFNParryingSkill extends ParryingSkill {
    public static final int PARRY_WINDOW_TICKS = 6;
    public static final int DELAY_PROTECTION_TICKS = 10;
    public static final float HOLD_STAMINA_PER_TICK = 0.05F;

    public EFNParryingSkill() {
        dataKeys.add(EFNSKillDataKeys.EFN_HOLD_START.get());
        dataKeys.add(EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get());
    }

    /** Raising the guard starts the parry window and the delay protection; holding costs stamina. */
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        PlayerPatch<?> executor = container.getExecutor();
        SkillDataManager dataManager = container.getDataManager();
        if (executor.getHoldingSkill() != container) {
            dataManager.setData(EFNSKillDataKeys.EFN_HOLD_START.get(), -1);
            return;
        }
        if (dataManager.getDataValue(EFNSKillDataKeys.EFN_HOLD_START.get()) < 0) {
            resetHolding(container);
        }
        if (!consumeGuardStamina(container)) {
            executor.resetHolding();
        }
    }

    protected boolean consumeGuardStamina(SkillContainer container) {
        PlayerPatch<?> patch = container.getExecutor();
        return patch.consumeForSkill(this, Skill.Resource.STAMINA, HOLD_STAMINA_PER_TICK);
    }

    /** The guard was raised now. */
    protected void resetHolding(SkillContainer container) {
        SkillDataManager dataManager = container.getDataManager();
        int now = now(container.getExecutor());
        dataManager.setData(EFNSKillDataKeys.EFN_HOLD_START.get(), now);
        dataManager.setData(EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get(), now + DELAY_PROTECTION_TICKS);
    }

    /** After a parry the window and the delay protection start again. */
    protected void resetParryWindow(SkillContainer container) {
        SkillDataManager dataManager = container.getDataManager();
        int now = now(container.getExecutor());
        dataManager.setData(EFNSKillDataKeys.EFN_HOLD_START.get(), now);
        dataManager.setData(EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get(), now + DELAY_PROTECTION_TICKS);
    }

    /** Ticks after raising the guard in which a hit is parried. */
    protected int getCurrentParryWindow(SkillContainer container) {
        return PARRY_WINDOW_TICKS;
    }

    @Override
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event, float knockback,
            float impact, boolean advanced) {
        SkillDataManager dataManager = container.getDataManager();
        ServerPlayerPatch serverpatch = (ServerPlayerPatch) event.getPlayerPatch();
        int now = now(serverpatch);
        if (dataManager.getDataValue(EFNSKillDataKeys.EFN_HOLD_START.get()) < 0) {
            resetHolding(container);
        }
        float penalty = dataManager.getDataValue(SkillDataKeys.PENALTY.get());
        int heldFor = now - dataManager.getDataValue(EFNSKillDataKeys.EFN_HOLD_START.get());
        boolean parried = heldFor <= this.getCurrentParryWindow(container);
        BlockType blockType = BlockType.GUARD;
        if (parried) {
            blockType = BlockType.ADVANCED_GUARD;
            event.setParried(true);
            resetParryWindow(container);
        } else if (now >= dataManager.getDataValue(EFNSKillDataKeys.EFN_DELAY_PROTECTION_END.get())) {
            if (!serverpatch.consumeForSkill(this, Skill.Resource.STAMINA, impact * (1F + penalty))) {
                blockType = BlockType.GUARD_BREAK;
            }
            dataManager.setDataSync(SkillDataKeys.PENALTY.get(), penalty + 0.2F);
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion =
                this.getGuardMotion(container, serverpatch, itemCapability, blockType, impact, knockback, AttackDirection.FRONT);
        if (motion != null) {
            serverpatch.playAnimationSynchronized(motion, 0F);
        }
        if (blockType == BlockType.GUARD_BREAK) {
            serverpatch.resetHolding();
        }
        this.dealEvent(serverpatch, event, parried);
    }

    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType) {
        return weaponReaction(itemCapability, blockType);
    }

    /** With the hit's impact (the stand-in's reactions do not depend on it). */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType, float impact) {
        return weaponReaction(itemCapability, blockType);
    }

    /** With impact, knockback and the side the hit came from (the stand-in's reactions do not depend on them). */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType, float impact, float knockback, AttackDirection direction) {
        return weaponReaction(itemCapability, blockType);
    }

    private static int now(PlayerPatch<?> patch) {
        return (int) patch.getOriginal().m_9236_().m_46467_();
    }

    public enum AttackDirection {
        FRONT, LEFT, RIGHT, BACK
    }
}
