// Stand-in for Epic Fight Nightfall's RuinsGreatSwordInnate (GuardFix test host): the Ruins Great Sword's
// charge, started on the client like the Meen Spear's (left + right once a basic attack is allowed), ended
// by releasing a button.
package com.hm.efn.skill.weapon_innate;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.hm.efn.gameasset.animations.EFNGreatSwordAnimations;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RuinsGreatSwordInnate extends Skill {
    public RuinsGreatSwordInnate() {
        super(Resource.WEAPON_CHARGE, 0F, 10);
        dataKeys.add(EFNSKillDataKeys.IS_PRESSING.get());
        dataKeys.add(EFNSKillDataKeys.IS_CHARGING.get());
    }

    @Override
    public void updateContainer(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        if (!executor.isLogicalClient()) {
            return;
        }
        boolean pressing = container.getDataManager().getDataValue(EFNSKillDataKeys.IS_PRESSING.get());
        boolean bothDown = MeenLanceInnate.leftAndRightDown();
        if (!pressing && bothDown && executor.getEntityState().canBasicAttack()) {
            MeenLanceInnate.startCharge(container, EFNGreatSwordAnimations.NF_RUINS_CHARGE);
        } else if (pressing && !bothDown) {
            MeenLanceInnate.endCharge(container);
        }
    }
}
