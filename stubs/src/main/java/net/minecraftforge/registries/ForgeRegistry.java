// Stand-in for Forge's registry (GuardFix test host): ids <-> objects; tests and other stand-ins register.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    /** The object with this id, or null. */
    public synchronized V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Host: registers (or replaces) the object under this id ("namespace:path") and returns it. */
    public synchronized <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        V old = byId.put(key, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, key);
        return value;
    }
}
