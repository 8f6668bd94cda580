package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * GuardFix: applies the {@code itemMaxStackSizeOverrides} config list by writing
 * {@code Item.maxStackSize} through {@link ObfuscationReflectionHelper} (SRG name
 * {@link #MAX_STACK_SIZE_FIELD}).
 *
 * <p><b>Entries are config text:</b> {@code "namespace:item_id|size"}. A malformed entry
 * or a size outside 1-99 is logged and ignored; unknown ids are skipped silently. The rest
 * still apply.</p>
 */
public final class ItemStackSizeOverrides {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** SRG name of {@code Item.maxStackSize}. */
    private static final String MAX_STACK_SIZE_FIELD = "f_41370_";

    private ItemStackSizeOverrides() {
    }

    /**
     * Writes {@code maxStackSize} for every valid config entry. Idempotent.
     * A failed write is logged for that item and the remaining entries still apply.
     */
    public static void apply() {
        for (String entry : GuardFixConfig.ITEM_MAX_STACK_SIZE_OVERRIDES.get()) {
            int separator = entry.indexOf('|');
            // Rejects a missing separator, an empty id ("|16") and an empty size ("x|"). Only the
            // first pipe splits, so "a|b|c" yields size text "b|c", which fails to parse.
            if (separator <= 0 || separator == entry.length() - 1) {
                LOGGER.warn("guardfix: itemMaxStackSizeOverrides entry '{}' ignored: expected \"item_id|size\"", entry);
                continue;
            }
            // A null id is rejected together with the size range check below.
            ResourceLocation id = ResourceLocation.m_135820_(entry.substring(0, separator).trim());
            int size;
            try {
                size = Integer.parseInt(entry.substring(separator + 1).trim());
            } catch (NumberFormatException parseFailure) {
                LOGGER.warn("guardfix: itemMaxStackSizeOverrides entry '{}' ignored: size is not a number", entry);
                continue;
            }
            if (id == null || size < 1 || size > 99) {
                LOGGER.warn("guardfix: itemMaxStackSizeOverrides entry '{}' ignored: bad item id or size outside 1-99", entry);
                continue;
            }
            // Unregistered ids are skipped without a warning, so entries for items that are not
            // loaded stay quiet.
            if (!ForgeRegistries.ITEMS.containsKey(id)) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) {
                continue;
            }
            try {
                int before = item.m_41459_();
                if (before == size) {
                    // Already at the target size.
                    continue;
                }
                ObfuscationReflectionHelper.setPrivateValue(Item.class, item, size, MAX_STACK_SIZE_FIELD);
                // The value read back after the write is logged, so a write that did not take
                // shows the old size on both sides.
                LOGGER.info("guardfix: max stack size of {} changed {} -> {}", id, before, item.m_41459_());
            } catch (RuntimeException | LinkageError writeFailure) {
                LOGGER.warn("guardfix: could not change the max stack size of {}", id, writeFailure);
            }
        }
    }
}
