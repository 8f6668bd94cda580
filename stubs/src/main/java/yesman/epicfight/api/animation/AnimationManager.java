// Stand-in for Epic Fight's AnimationManager (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

/** The animation registry (id -> accessor) and the datapack "no constructor" warning filter. */
public final class AnimationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(AnimationManager.class);
    private static final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> REGISTRY = new LinkedHashMap<>();
    private static final Set<String> NO_WARNING_MOD_IDS = ConcurrentHashMap.newKeySet();

    static {
        // Epic Fight's own animations register themselves while Animations loads.
        Object loaded = Animations.BIPED_IDLE;
    }

    private AnimationManager() {
    }

    public static synchronized <A extends StaticAnimation> AnimationAccessor<A> register(ResourceLocation id, A animation) {
        AnimationAccessor<A> accessor = new AnimationAccessor<>(id, animation);
        REGISTRY.put(id, accessor);
        animation.setAccessor(accessor);
        return accessor;
    }

    public static synchronized Collection<AnimationAccessor<? extends StaticAnimation>> registeredAnimations() {
        return List.copyOf(REGISTRY.values());
    }

    /** Animation files of this namespace no longer warn about missing constructor information. */
    public static void addNoWarningModId(String modId) {
        NO_WARNING_MOD_IDS.add(modId);
    }

    /**
     * Reads the datapack animation file of {@code id}. A file without a "constructor" block is logged as a
     * WARN unless its namespace was added with {@link #addNoWarningModId}. Returns whether it warned.
     */
    public static boolean readDatapackAnimation(ResourceLocation id, boolean hasConstructor) {
        if (hasConstructor || NO_WARNING_MOD_IDS.contains(id.m_135827_())) {
            return false;
        }
        LOGGER.warn("Datapack animation reading failed: No constructor information has provided: {}", id);
        return true;
    }

    /** Accessor of one animation; an id of null makes a direct (unregistered) accessor. */
    public static class AnimationAccessor<A extends DynamicAnimation> implements AssetAccessor<A> {
        private final ResourceLocation id;
        private final A animation;

        public AnimationAccessor(ResourceLocation id, A animation) {
            this.id = id;
            this.animation = animation;
        }

        @Override
        public A get() {
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }

        @Override
        public boolean inRegistry() {
            synchronized (AnimationManager.class) {
                return id != null && REGISTRY.get(id) == this;
            }
        }

        @Override
        public String toString() {
            return id == null ? "(direct)" : id.toString();
        }
    }
}
