// Stand-in for Minecraft's player Inventory (GuardFix test host): 36 main slots (hotbar 0-8, selected one
// is the main hand), 4 armor slots (36-39, feet to head) and the offhand list (slot 40).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    /** offhand (one slot). */
    public NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.EMPTY);
    /** player. */
    public Player f_35978_;
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public ItemStack getItem(int slot) {
        return slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : f_35976_.get(slot - 40);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 36) {
            items.set(slot, stack);
        } else if (slot < 40) {
            armor.set(slot - 36, stack);
        } else {
            f_35976_.set(slot - 40, stack);
        }
    }

    /** Host: copies every slot that differs from {@code from} (the server's slot updates to the client). */
    public void copyFrom(Inventory from) {
        for (int slot = 0; slot <= 40; slot++) {
            if (!ItemStack.matches(getItem(slot), from.getItem(slot))) {
                setItem(slot, from.getItem(slot).copy());
            }
        }
        selected = from.selected;
    }
}
