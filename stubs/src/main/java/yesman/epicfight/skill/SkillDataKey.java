// Stand-in for Epic Fight's SkillDataKey (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

/** A kind of skill data with its default value (compared by identity). */
public class SkillDataKey<T> {
    private final String name;
    private final T defaultValue;

    public SkillDataKey(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
