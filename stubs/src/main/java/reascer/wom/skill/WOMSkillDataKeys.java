// Stand-in for Weapons of Miracles' WOMSkillDataKeys (GuardFix test host): the skill data keys GuardFix reads
// and the WoM stand-in skills use, as registry holders ({@code CHARGE.get()} is the key).
package reascer.wom.skill;

import java.util.function.Supplier;

import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;

public final class WOMSkillDataKeys {
    /** Perfect Bulwark: charge built by blocked hits. */
    public static final Supplier<SkillDataKey<Integer>> CHARGE = SkillDataKeys.create("wom_charge", 0);
    /** Torment: the right button is held (the client sets it). */
    public static final Supplier<SkillDataKey<Boolean>> HOLDING_RMB = SkillDataKeys.create("wom_holding_rmb", false);
    public static final Supplier<SkillDataKey<Boolean>> CHARGING = SkillDataKeys.create("wom_charging", false);
    public static final Supplier<SkillDataKey<Integer>> CHARGING_TIME = SkillDataKeys.create("wom_charging_time", 0);
    /** Torment: charge level reached so far. */
    public static final Supplier<SkillDataKey<Integer>> SAVED_CHARGE = SkillDataKeys.create("wom_saved_charge", 0);
    /** Torment: the last release was a charged attack. */
    public static final Supplier<SkillDataKey<Boolean>> CHARGED_ATTACK = SkillDataKeys.create("wom_charged_attack", false);
    /** Torment: movement speed modifier while charging. */
    public static final Supplier<SkillDataKey<Float>> MOVESPEED = SkillDataKeys.create("wom_movespeed", 0F);
    /** True Berserk: the mode is on. */
    public static final Supplier<SkillDataKey<Boolean>> ACTIVE = SkillDataKeys.create("wom_active", false);
    /** True Berserk: ticks since the mode went on. */
    public static final Supplier<SkillDataKey<Integer>> TIMER = SkillDataKeys.create("wom_timer", 0);

    private WOMSkillDataKeys() {
    }
}
