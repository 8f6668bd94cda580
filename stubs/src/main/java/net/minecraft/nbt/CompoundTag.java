// Stand-in for Minecraft's CompoundTag (GuardFix test host): named int, string and nested compound values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    /** 0 when absent or not an int. */
    public int getInt(String key) {
        return tags.get(key) instanceof Integer i ? i : 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    public void put(String key, CompoundTag value) {
        tags.put(key, value);
    }

    /** The nested compound; an empty new one when absent. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** Deep copy. */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof CompoundTag c ? c.m_6426_() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
