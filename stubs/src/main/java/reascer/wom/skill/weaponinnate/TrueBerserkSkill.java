// Stand-in for Weapons of Miracles' TrueBerserkSkill (GuardFix test host): using the skill toggles berserk
// mode (ACTIVE); while it is on, TIMER counts the ticks.
package reascer.wom.skill.weaponinnate;

import net.minecraft.network.FriendlyByteBuf;

import reascer.wom.skill.WOMSkillDataKeys;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;

public class TrueBerserkSkill extends Skill {
    public TrueBerserkSkill() {
        super(Resource.NONE, 0F, 0);
        dataKeys.add(WOMSkillDataKeys.ACTIVE.get());
        dataKeys.add(WOMSkillDataKeys.TIMER.get());
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        SkillDataManager dataManager = container.getDataManager();
        dataManager.setDataSync(WOMSkillDataKeys.ACTIVE.get(), !dataManager.getDataValue(WOMSkillDataKeys.ACTIVE.get()));
        dataManager.setDataSync(WOMSkillDataKeys.TIMER.get(), 0);
    }

    @Override
    public void updateContainer(SkillContainer container) {
        SkillDataManager dataManager = container.getDataManager();
        if (dataManager.getDataValue(WOMSkillDataKeys.ACTIVE.get())) {
            dataManager.setData(WOMSkillDataKeys.TIMER.get(), dataManager.getDataValue(WOMSkillDataKeys.TIMER.get()) + 1);
        }
    }
}
