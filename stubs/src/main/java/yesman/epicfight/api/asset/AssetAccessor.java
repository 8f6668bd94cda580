// Stand-in for Epic Fight's AssetAccessor (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A handle on an asset: the asset itself ({@link #get()}) and, for a registered one, its id. */
public interface AssetAccessor<O> extends Supplier<O> {
    /** The id it was registered under; null for a direct (unregistered) accessor. */
    ResourceLocation registryName();

    /** True when the registry maps {@link #registryName()} to this very accessor. */
    boolean inRegistry();

    default boolean isEmpty() {
        return get() == null;
    }
}
