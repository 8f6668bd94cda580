package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Opt-in, config-driven way to put any item into any creative tab - no Java
 * change required.
 *
 * <p>Each line of {@link GuardFixConfig#EXTRA_CREATIVE_TAB_ITEMS} has the form
 * {@code "tab_id|item_id"}.
 *
 * <p>Safety: the config list is user-editable, so misconfiguration must never
 * break tab-building. Entries that are malformed or name an item that isn't
 * registered (mod not installed, or the item was renamed/removed) are ignored.
 * Every distinct bad entry is reported once per session, de-duplicated by the
 * entry's exact string.
 */
public final class CreativeTabAdditions {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Bad entry strings already reported this session, to avoid spamming the
     * same log line every time the tab contents are built. */
    private final Set<String> reported = new HashSet<>();

    @SubscribeEvent
    public void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        ResourceKey<CreativeModeTab> currentTab = event.getTabKey();
        for (String entry : GuardFixConfig.EXTRA_CREATIVE_TAB_ITEMS.get()) {
            int bar = entry.indexOf('|');
            // bar -1 means no '|'; bar 0 means an empty tab; a '|' at the end means an empty item.
            // Only the first '|' splits, so "a|b|c" gives item "b|c".
            if (bar <= 0 || bar == entry.length() - 1) {
                report(entry, "expected \"tab_id|item_id\"");
                continue;
            }

            ResourceLocation tabId = ResourceLocation.m_135820_(entry.substring(0, bar).trim());
            ResourceLocation itemId = ResourceLocation.m_135820_(entry.substring(bar + 1).trim());
            // A null id means the text did not parse as a resource location.
            if (tabId == null || itemId == null) {
                report(entry, "not a valid resource location");
                continue;
            }

            // The tab filter comes before the registry check, so an unregistered item is only
            // reported when its own tab is being built.
            if (!currentTab.equals(ResourceKey.m_135785_(Registries.f_279569_, tabId))) {
                continue;
            }

            // Checked first so a missing id is reported instead of looked up.
            if (!ForgeRegistries.ITEMS.containsKey(itemId)) {
                report(entry, "item is not registered (mod not installed or renamed)");
                continue;
            }

            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item != null) {
                event.m_246326_(item);
            }
        }
    }

    private void report(String entry, String why) {
        // add() is false for a repeat, so each distinct entry logs only once per instance.
        if (reported.add(entry)) {
            LOGGER.warn("guardfix: extraCreativeTabItems entry '{}' ignored: {}", entry, why);
        }
    }
}
