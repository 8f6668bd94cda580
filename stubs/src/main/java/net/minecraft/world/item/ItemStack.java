// Stand-in for Minecraft's ItemStack (GuardFix test host): item, count and tag (damage and enchantments are
// kept in the tag); hurtAndBreak wears it down and breaks it like vanilla; attribute modifiers fire
// Forge's ItemAttributeModifierEvent.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final Random RANDOM = new Random();

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem (AIR when empty). */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    /** getCount. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** isEdible. */
    public boolean m_41614_() {
        return !m_41619_() && item.isEdible();
    }

    /** isDamageableItem. */
    public boolean m_41763_() {
        return !m_41619_() && item.getMaxDamage() > 0;
    }

    /** getDamageValue. */
    public int m_41773_() {
        return tag == null ? 0 : tag.getInt("Damage");
    }

    public void setDamageValue(int damage) {
        getOrCreateTag().putInt("Damage", Math.max(0, damage));
    }

    /** getMaxDamage. */
    public int m_41776_() {
        return m_41720_().getMaxDamage();
    }

    /** hasTag. */
    public boolean m_41782_() {
        return tag != null;
    }

    /** getTag (null when none). */
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return tag == null ? 0 : tag.getCompound("Enchantments").getInt(enchantment.getId());
    }

    /** Host: adds an enchantment at the given level. */
    public void enchant(Enchantment enchantment, int level) {
        CompoundTag enchantments = getOrCreateTag().getCompound("Enchantments");
        enchantments.putInt(enchantment.getId(), level);
        tag.put("Enchantments", enchantments);
    }

    /**
     * hurtAndBreak: server side, not for creative players; each point may be ignored by Unbreaking
     * (chance level/(level+1)); at full damage onBroken runs and the stack shrinks by one.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !m_41763_() || entity instanceof Player p && p.m_7500_()) {
            return;
        }
        int unbreaking = getEnchantmentLevel(Enchantments.f_44986_);
        int taken = 0;
        for (int i = 0; i < amount; i++) {
            if (unbreaking <= 0 || RANDOM.nextInt(unbreaking + 1) == 0) {
                taken++;
            }
        }
        if (taken <= 0) {
            return;
        }
        setDamageValue(m_41773_() + taken);
        if (m_41773_() >= m_41776_()) {
            onBroken.accept(entity);
            shrink(1);
            setDamageValue(0);
        }
    }

    /** Forge: the item's attribute modifiers in that slot, as listeners of ItemAttributeModifierEvent change them. */
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot) {
        Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();
        m_41720_().getAttributeModifiers(slot, this).forEach((attribute, list) -> modifiers.put(attribute, new ArrayList<>(list)));
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, modifiers);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    public ItemStack copy() {
        if (m_41619_()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** Same item, count and tag. */
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.item == b.item && a.count == b.count && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
