// Stand-in for Epic Fight's GuardSkill (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill.guard;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ShieldItem;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Guarding with the held weapon. While the guard is held ({@link PlayerPatch#startHolding}), every hit
 * (TAKE_DAMAGE_EVENT_ATTACK) is blocked by {@link #guard}: it costs {@code damage * (1 + PENALTY)} stamina and
 * raises PENALTY by 0.2; without enough stamina the guard breaks. On the client the held guard shows the BLOCK
 * composite motion. A shield in the offhand leaves guarding to the shield, so the weapon does not guard then.
 */
public class GuardSkill extends Skill {
    private static final UUID EVENT_UUID = UUID.fromString("b422f7a0-f378-11eb-9a03-0242ac130003");
    private static final float PENALTY_PER_BLOCK = 0.2F;

    public GuardSkill() {
        super(Resource.STAMINA, 0F, 0);
        dataKeys.add(SkillDataKeys.PENALTY.get());
    }

    @Override
    public void onInitiate(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        executor.getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, event -> {
            if (executor.getHoldingSkill() == container) {
                this.guard(container, executor.getHoldingItemCapability(InteractionHand.MAIN_HAND), event,
                        event.getAmount() * 0.1F, event.getAmount(), false);
            }
        });
        if (executor.isLogicalClient()) {
            onInitiateClient(container);
        }
    }

    public void onInitiateClient(SkillContainer container) {
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.UPDATE_COMPOSITE_MOTION_EVENT,
                EVENT_UUID, event -> this.lambda$onInitiateClient$17(container, event));
    }

    /** Client: the held guard shows the BLOCK composite motion when the weapon can guard. */
    private void lambda$onInitiateClient$17(SkillContainer container, UpdatePlayerMotionEvent.CompositeLayer event) {
        PlayerPatch<?> executor = container.getExecutor();
        if (executor.getHoldingSkill() == container
                && this.isHoldingWeaponAvailable(executor, executor.getHoldingItemCapability(InteractionHand.MAIN_HAND), BlockType.GUARD)) {
            event.setMotion(LivingMotions.BLOCK);
        }
    }

    @Override
    public void onRemoved(SkillContainer container) {
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.UPDATE_COMPOSITE_MOTION_EVENT, EVENT_UUID);
    }

    /** The block penalty lasts while the guard is held. */
    @Override
    public void updateContainer(SkillContainer container) {
        SkillDataManager dataManager = container.getDataManager();
        if (container.getExecutor().getHoldingSkill() != container && dataManager.getDataValue(SkillDataKeys.PENALTY.get()) > 0F) {
            dataManager.setData(SkillDataKeys.PENALTY.get(), 0F);
        }
    }

    @Override
    public boolean canExecute(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        return executor.isEpicFightMode()
                && this.isHoldingWeaponAvailable(executor, executor.getHoldingItemCapability(InteractionHand.MAIN_HAND), BlockType.GUARD);
    }

    /** A weapon guards when the offhand item is valid with it and is not a shield (a shield guards by itself). */
    public boolean isHoldingWeaponAvailable(PlayerPatch<?> playerpatch, CapabilityItem itemCapability, BlockType blockType) {
        return itemCapability instanceof WeaponCapability && itemCapability.checkOffhandValid(playerpatch)
                && !(playerpatch.getOriginal().m_21206_().m_41720_() instanceof ShieldItem);
    }

    /** Blocks one hit on the server (see the class comment); plays the guard motion and deals the event. */
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event, float knockback,
            float impact, boolean advanced) {
        SkillDataManager dataManager = container.getDataManager();
        ServerPlayerPatch playerpatch = (ServerPlayerPatch) event.getPlayerPatch();
        float penalty = dataManager.getDataValue(SkillDataKeys.PENALTY.get());
        boolean enough = playerpatch.consumeForSkill(this, Skill.Resource.STAMINA, impact * (1F + penalty));
        BlockType blockType = !enough ? BlockType.GUARD_BREAK : advanced ? BlockType.ADVANCED_GUARD : BlockType.GUARD;
        dataManager.setDataSync(SkillDataKeys.PENALTY.get(), penalty + PENALTY_PER_BLOCK);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion = this.getGuardMotion(container, playerpatch, itemCapability, blockType);
        if (motion != null) {
            playerpatch.playAnimationSynchronized(motion, 0F);
        }
        if (blockType == BlockType.GUARD_BREAK) {
            playerpatch.resetHolding();
        }
        this.dealEvent(playerpatch, event, advanced);
    }

    /** The reaction to a block: the weapon's own for that type, the neutralized stun for a guard break. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container, PlayerPatch<?> playerpatch,
            CapabilityItem itemCapability, BlockType blockType) {
        if (blockType == BlockType.GUARD_BREAK) {
            return Animations.BIPED_COMMON_NEUTRALIZED;
        }
        return itemCapability instanceof WeaponCapability weapon ? weapon.getGuardMotion(blockType) : null;
    }

    /** For subclasses that pick their reaction themselves: the weapon's own (an advanced guard falls back to the plain one), the stun for a guard break. */
    protected static AnimationManager.AnimationAccessor<? extends StaticAnimation> weaponReaction(CapabilityItem itemCapability, BlockType blockType) {
        if (blockType == BlockType.GUARD_BREAK) {
            return Animations.BIPED_COMMON_NEUTRALIZED;
        }
        if (!(itemCapability instanceof WeaponCapability weapon)) {
            return null;
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion = weapon.getGuardMotion(blockType);
        return motion == null && blockType == BlockType.ADVANCED_GUARD ? weapon.getGuardMotion(BlockType.GUARD) : motion;
    }

    /** The guard takes the hit: the attack is cancelled, and marked parried for an advanced guard. */
    public void dealEvent(PlayerPatch<?> playerpatch, TakeDamageEvent.Attack event, boolean advanced) {
        event.setCanceled(true);
        event.setParried(advanced);
    }

    public enum BlockType {
        GUARD_BREAK, GUARD, ADVANCED_GUARD
    }
}
