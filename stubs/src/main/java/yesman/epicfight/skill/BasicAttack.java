// Stand-in for Epic Fight's BasicAttack (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/** The left-click attack: the next auto attack of the held item's combo, its dash attack, or its air attack. */
public class BasicAttack extends Skill {
    public BasicAttack() {
        super(Resource.NONE, 0F, 0);
        dataKeys.add(SkillDataKeys.COMBO_COUNTER.get());
    }

    /** Runs on the server when the player attacks: nothing while the current animation forbids a basic attack. */
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        ServerPlayerPatch executor = (ServerPlayerPatch) container.getExecutor();
        ServerPlayer serverPlayer = executor.getOriginal();
        if (!executor.getEntityState().canBasicAttack()) {
            return;
        }
        BasicAttackEvent event = new BasicAttackEvent(executor);
        executor.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, event);
        if (event.isCanceled()) {
            return;
        }
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo =
                executor.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(executor);
        int autoAttacks = combo.size() - 2;
        int counter = container.getDataManager().getDataValue(SkillDataKeys.COMBO_COUNTER.get());
        AnimationManager.AnimationAccessor<? extends AttackAnimation> attack;
        if (serverPlayer.isSprinting()) {
            attack = combo.get(autoAttacks);
            counter = 0;
        } else if (!serverPlayer.m_20096_()) {
            attack = combo.get(autoAttacks + 1);
            counter = 0;
        } else {
            attack = combo.get(counter % autoAttacks);
            counter = (counter + 1) % autoAttacks;
        }
        container.getDataManager().setData(SkillDataKeys.COMBO_COUNTER.get(), counter);
        if (attack != null) {
            executor.playAnimationSynchronized(attack, 0F);
        }
    }
}
