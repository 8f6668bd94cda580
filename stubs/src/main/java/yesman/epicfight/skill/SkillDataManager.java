// Stand-in for Epic Fight's SkillDataManager (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;

/**
 * A container's skill data: a map holding the registered keys only. Reading an unregistered key gives null;
 * writing one throws. The "Sync" writes also send the value to the client in Epic Fight; the stand-in runs
 * both sides in one JVM with a data map per side, so they just write.
 */
public class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> data = new HashMap<>();

    /** Registers {@code key} with its default value. */
    void registerData(SkillDataKey<?> key) {
        data.put(key, key.defaultValue());
    }

    void clear() {
        data.clear();
    }

    public boolean hasData(SkillDataKey<?> key) {
        return data.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return (T) data.get(key);
    }

    public void setDataRawtype(SkillDataKey<?> key, Object value) {
        if (!hasData(key)) {
            throw new IllegalStateException("Skill data key " + key + " is not registered");
        }
        data.put(key, value);
    }

    public <T> void setDataF(SkillDataKey<T> key, Function<T, T> function) {
        setDataRawtype(key, function.apply(getDataValue(key)));
    }

    public <T> void setData(SkillDataKey<T> key, T value) {
        setDataRawtype(key, value);
    }

    public <T> void setDataSync(SkillDataKey<T> key, T value) {
        setData(key, value);
    }

    public <T> void setDataSync(SkillDataKey<T> key, T value, ServerPlayer player) {
        setData(key, value);
    }

    public <T> void setDataSyncF(SkillDataKey<T> key, Function<T, T> function) {
        setDataF(key, function);
    }

    public <T> void setDataSyncF(SkillDataKey<T> key, Function<T, T> function, ServerPlayer player) {
        setDataF(key, function);
    }
}
