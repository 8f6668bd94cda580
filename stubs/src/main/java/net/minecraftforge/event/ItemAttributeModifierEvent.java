// Stand-in for Forge's ItemAttributeModifierEvent (GuardFix test host): fired when a stack's attribute
// modifiers for a slot are asked for; listeners may add modifiers and remove an attribute's.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Map<Attribute, List<AttributeModifier>> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Map<Attribute, List<AttributeModifier>> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.modifiers = modifiers;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        // Changes go straight into the map the caller passed in, while Forge's event copies the
        // original modifiers into a map of its own first.
        return modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
    }

    public Collection<AttributeModifier> removeAttribute(Attribute attribute) {
        List<AttributeModifier> removed = modifiers.remove(attribute);
        return removed == null ? List.of() : removed;
    }

    public Map<Attribute, List<AttributeModifier>> getModifiers() {
        return Collections.unmodifiableMap(modifiers);
    }
}
