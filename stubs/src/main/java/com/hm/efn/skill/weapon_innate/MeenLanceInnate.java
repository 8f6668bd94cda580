// Stand-in for Epic Fight Nightfall's MeenLanceInnate (GuardFix test host): the Meen Spear's charge. On the
// client, pressing left and right together starts the charge (IS_PRESSING, IS_CHARGING, the charge clip) once
// the current animation allows a basic attack; releasing a button ends it. Any other clip beginning ends it too.
package com.hm.efn.skill.weapon_innate;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.gameasset.animations.EFNLanceAnimations;

import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class MeenLanceInnate extends Skill {
    private static final UUID EVENT_UUID = UUID.fromString("9d3b6a52-6c1e-4f0a-8f5e-2f7c1b0d4e21");

    public MeenLanceInnate() {
        super(Resource.WEAPON_CHARGE, 0F, 10);
        dataKeys.add(EFNSKillDataKeys.IS_PRESSING.get());
        dataKeys.add(EFNSKillDataKeys.IS_CHARGING.get());
    }

    @Override
    public void onInitiate(SkillContainer container) {
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, EVENT_UUID,
                event -> this.lambda$onInitiate$3(container, event));
    }

    @Override
    public void onRemoved(SkillContainer container) {
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, EVENT_UUID);
    }

    /** A clip other than the charge began: the charge ends. */
    private void lambda$onInitiate$3(SkillContainer container, AnimationBeginEvent event) {
        if (event.getAnimation() != EFNLanceAnimations.NF_MEEN_CHARGE.get()) {
            endCharge(container);
        }
    }

    @Override
    public void updateContainer(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        if (!executor.isLogicalClient()) {
            return;
        }
        boolean pressing = container.getDataManager().getDataValue(EFNSKillDataKeys.IS_PRESSING.get());
        boolean bothDown = leftAndRightDown();
        if (!pressing && bothDown && executor.getEntityState().canBasicAttack()) {
            startCharge(container, EFNLanceAnimations.NF_MEEN_CHARGE);
        } else if (pressing && !bothDown) {
            endCharge(container);
        }
    }

    /** Left and right mouse buttons both held, with no screen open. */
    static boolean leftAndRightDown() {
        Minecraft mc = Minecraft.m_91087_();
        long window = mc.m_91268_().m_85439_();
        return mc.f_91080_ == null
                && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS
                && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
    }

    static void startCharge(SkillContainer container, AssetAccessor<? extends StaticAnimation> chargeAnimation) {
        SkillDataManager dataManager = container.getDataManager();
        dataManager.setData(EFNSKillDataKeys.IS_PRESSING.get(), true);
        dataManager.setData(EFNSKillDataKeys.IS_CHARGING.get(), true);
        container.getExecutor().playAnimationSynchronized(chargeAnimation, 0F);
    }

    static void endCharge(SkillContainer container) {
        SkillDataManager dataManager = container.getDataManager();
        dataManager.setData(EFNSKillDataKeys.IS_PRESSING.get(), false);
        dataManager.setData(EFNSKillDataKeys.IS_CHARGING.get(), false);
    }
}
