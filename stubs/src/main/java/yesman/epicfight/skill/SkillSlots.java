// Stand-in for Epic Fight's SkillSlots (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

public enum SkillSlots {
    BASIC_ATTACK, GUARD, WEAPON_INNATE, WEAPON_PASSIVE
}
