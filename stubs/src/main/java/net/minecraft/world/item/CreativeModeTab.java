// Stand-in for Minecraft's CreativeModeTab (GuardFix test host): a registered tab and its display items,
// filled by BuildCreativeModeTabContentsEvent (ModLoader.buildCreativeModeTabs()).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTab {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();

    static {
        register("minecraft:combat");
    }

    private final List<ItemStack> displayItems = new ArrayList<>();

    /** Host: registers a tab under this id (or returns the one already there). */
    public static synchronized CreativeModeTab register(String id) {
        return TABS.computeIfAbsent(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(id)),
                key -> new CreativeModeTab());
    }

    /** Host: every registered tab by key. */
    public static synchronized Map<ResourceKey<CreativeModeTab>, CreativeModeTab> all() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(TABS));
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
