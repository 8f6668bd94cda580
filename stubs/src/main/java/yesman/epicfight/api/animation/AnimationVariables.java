// Stand-in for Epic Fight's AnimationVariables (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.asset.AssetAccessor;

/** Per-animator values kept per (variable key, animation). */
public class AnimationVariables {
    private final Map<Key<?>, Map<AssetAccessor<?>, Object>> variables = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <V> Optional<V> get(Key<V> key, AssetAccessor<?> animation) {
        Map<AssetAccessor<?>, Object> values = variables.get(key);
        return Optional.ofNullable(values == null ? null : (V) values.get(animation));
    }

    public <V> void put(Key<V> key, AssetAccessor<?> animation, V value) {
        variables.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value);
    }

    public void remove(Key<?> key, AssetAccessor<?> animation) {
        Map<AssetAccessor<?>, Object> values = variables.get(key);
        if (values != null) {
            values.remove(animation);
        }
    }

    /** One kind of variable (compared by identity). */
    public static final class Key<V> {
    }
}
