package com.gartenex.guardfix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Tiny, testable rule for slot-change gating: decides whether a before/after equipment pair
 * differs only by durability.
 */
public final class EquipChangeUtil {

    private EquipChangeUtil() {
    }

    /**
     * True only when both slots hold the SAME item (same type, same count, damageable, different
     * damage value) and every NBT key other than {@code Damage} is identical. Different items,
     * empties, unchanged damage and any other NBT difference return false.
     */
    public static boolean durabilityOnly(ItemStack from, ItemStack to) {
        // Each check returns early, so the tag comparison below only runs for a same-type,
        // same-count, damageable pair whose damage actually changed.
        if (from.m_41619_() || to.m_41619_()) return false;
        if (from.m_41720_() != to.m_41720_() || from.m_41613_() != to.m_41613_()) return false;
        if (!from.m_41763_()) return false;
        if (from.m_41773_() == to.m_41773_()) return false;
        // When this check fails an empty tag is used, so a stack whose only key is Damage compares
        // equal to one with no tag.
        CompoundTag a = from.m_41782_() ? from.m_41783_().m_6426_() : new CompoundTag();
        CompoundTag b = to.m_41782_() ? to.m_41783_().m_6426_() : new CompoundTag();
        // Damage is dropped from both sides so equals() sees every other key, including
        // enchantments and names.
        a.m_128473_("Damage");
        b.m_128473_("Damage");
        return a.equals(b);
    }
}
