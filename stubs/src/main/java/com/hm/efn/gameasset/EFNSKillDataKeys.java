// Stand-in for Epic Fight Nightfall's EFNSKillDataKeys (GuardFix test host): the skill data keys GuardFix reads
// and the EFN stand-in skills use, as registry holders ({@code IS_PRESSING.get()} is the key).
package com.hm.efn.gameasset;

import java.util.function.Supplier;

import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;

public final class EFNSKillDataKeys {
    /** Charge innates: left and right button held since the charge started (client). */
    public static final Supplier<SkillDataKey<Boolean>> IS_PRESSING = SkillDataKeys.create("efn_is_pressing", false);
    /** Charge innates: the charge is building. */
    public static final Supplier<SkillDataKey<Boolean>> IS_CHARGING = SkillDataKeys.create("efn_is_charging", false);
    /** Parrying: game tick the guard was raised (or the parry window reopened); -1 while not guarding. */
    public static final Supplier<SkillDataKey<Integer>> EFN_HOLD_START = SkillDataKeys.create("efn_hold_start", -1);
    /** Parrying: game tick until which blocks are free (delay protection). */
    public static final Supplier<SkillDataKey<Integer>> EFN_DELAY_PROTECTION_END = SkillDataKeys.create("efn_delay_protection_end", 0);

    private EFNSKillDataKeys() {
    }
}
