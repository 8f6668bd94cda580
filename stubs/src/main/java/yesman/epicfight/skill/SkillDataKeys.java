// Stand-in for Epic Fight's SkillDataKeys (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

import java.util.function.Supplier;

/** Epic Fight's skill data keys, as registry holders ({@code PENALTY.get()} is the key). */
public final class SkillDataKeys {
    /** Guard: extra stamina multiplier that grows with every blocked hit while the guard is held. */
    public static final Supplier<SkillDataKey<Float>> PENALTY = create("penalty", 0F);
    /** Basic attack: the next auto attack of the combo. */
    public static final Supplier<SkillDataKey<Integer>> COMBO_COUNTER = create("combo_counter", 0);

    private SkillDataKeys() {
    }

    public static <T> Supplier<SkillDataKey<T>> create(String name, T defaultValue) {
        SkillDataKey<T> key = new SkillDataKey<>(name, defaultValue);
        return () -> key;
    }
}
