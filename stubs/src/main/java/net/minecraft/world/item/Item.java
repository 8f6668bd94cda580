// Stand-in for Minecraft's Item (GuardFix test host): an item type with max stack size, durability and
// edibility; tests create items with new Item(new Item.Properties()...) and register them in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** maxStackSize (SRG name: GuardFix writes it by reflection). */
    private int f_41370_;
    private final int maxDamage;
    private final boolean edible;

    public Item(Properties properties) {
        this.f_41370_ = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.edible = properties.edible;
    }

    /** getMaxStackSize. */
    public int m_41459_() {
        return f_41370_;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean isEdible() {
        return edible;
    }

    /** Forge: the item's own attribute modifiers in that slot (a sword's attack damage and speed); none here. */
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return Map.of();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered_item" : id.toString();
    }

    /** Host: item settings. */
    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private boolean edible;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** Damageable with this much durability; such items stack to 1. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties edible() {
            this.edible = true;
            return this;
        }
    }
}
