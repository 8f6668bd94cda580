// Stand-in for Weapons of Miracles' TormentPassiveSkill (GuardFix test host): holding the right button
// (HOLDING_RMB, set by the client) charges Torment; every CHARGE_LEVEL_TICKS held add a charge level. Releasing
// with a level plays the charged attack; releasing before the first level just stops the charge pose.
package reascer.wom.skill.weaponpassive;

import reascer.wom.gameasset.WOMAnimations;
import reascer.wom.skill.WOMSkillDataKeys;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class TormentPassiveSkill extends Skill {
    public static final int CHARGE_LEVEL_TICKS = 20;
    public static final int MAX_CHARGE_LEVEL = 3;

    public TormentPassiveSkill() {
        super(Resource.NONE, 0F, 0);
        dataKeys.add(WOMSkillDataKeys.HOLDING_RMB.get());
        dataKeys.add(WOMSkillDataKeys.CHARGING.get());
        dataKeys.add(WOMSkillDataKeys.CHARGING_TIME.get());
        dataKeys.add(WOMSkillDataKeys.SAVED_CHARGE.get());
        dataKeys.add(WOMSkillDataKeys.CHARGED_ATTACK.get());
        dataKeys.add(WOMSkillDataKeys.MOVESPEED.get());
    }

    @Override
    public void updateContainer(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        SkillDataManager dataManager = container.getDataManager();
        boolean charging = dataManager.getDataValue(WOMSkillDataKeys.CHARGING.get());
        if (dataManager.getDataValue(WOMSkillDataKeys.HOLDING_RMB.get())) {
            if (!charging) {
                dataManager.setData(WOMSkillDataKeys.CHARGING.get(), true);
                dataManager.setData(WOMSkillDataKeys.CHARGING_TIME.get(), 0);
                dataManager.setData(WOMSkillDataKeys.CHARGED_ATTACK.get(), false);
                dataManager.setData(WOMSkillDataKeys.MOVESPEED.get(), -0.5F);
                executor.playAnimationSynchronized(WOMAnimations.TORMENT_CHARGE, 0F);
            } else {
                int time = dataManager.getDataValue(WOMSkillDataKeys.CHARGING_TIME.get()) + 1;
                dataManager.setData(WOMSkillDataKeys.CHARGING_TIME.get(), time);
                dataManager.setData(WOMSkillDataKeys.SAVED_CHARGE.get(), Math.min(time / CHARGE_LEVEL_TICKS, MAX_CHARGE_LEVEL));
            }
        } else if (charging) {
            dataManager.setData(WOMSkillDataKeys.CHARGING.get(), false);
            dataManager.setData(WOMSkillDataKeys.MOVESPEED.get(), 0F);
            if (dataManager.getDataValue(WOMSkillDataKeys.SAVED_CHARGE.get()) > 0) {
                executor.stopPlaying(WOMAnimations.TORMENT_CHARGE);
                dataManager.setData(WOMSkillDataKeys.CHARGED_ATTACK.get(), true);
                executor.playAnimationSynchronized(WOMAnimations.TORMENT_CHARGED_ATTACK, 0F);
            } else {
                // Early release: the charge pose stops.
                executor.stopPlaying(WOMAnimations.TORMENT_CHARGE);
            }
            dataManager.setData(WOMSkillDataKeys.CHARGING_TIME.get(), 0);
            dataManager.setData(WOMSkillDataKeys.SAVED_CHARGE.get(), 0);
        }
    }
}
