// Stand-in for Minecraft's LivingEntity (GuardFix test host): equipment, health, active effects (counted
// down each tick), attributes from base value plus equipment modifiers, and equipment-change detection
// (server side, against the stacks seen last tick -> Forge's LivingEquipmentChangeEvent).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private float health = 20.0F;

    public LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem. */
    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** getUsedItemHand. */
    public InteractionHand m_7655_() {
        return usedItemHand;
    }

    /** getEffect (null when not active). */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** addEffect: kept if new; replaces an active one only when stronger, or as strong and longer. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old != null && (instance.m_19564_() < old.m_19564_()
                || instance.m_19564_() == old.m_19564_() && instance.m_19557_() <= old.m_19557_())) {
            return false;
        }
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    /** removeEffect. */
    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** isAlive. */
    public boolean m_6084_() {
        return health > 0;
    }

    /** isFallFlying. */
    public boolean m_21255_() {
        return m_20089_() == Pose.FALL_FLYING;
    }

    /** broadcastBreakEvent: the break particles and sound; nothing to show in this host. */
    public void m_21166_(EquipmentSlot slot) {
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Health is clamped to a fixed 20 here, while Minecraft clamps it to the entity's
        // max-health attribute.
        this.health = Math.max(0.0F, Math.min(20.0F, health));
    }

    /** Takes the damage (less 20% per Resistance level); false when dead or on the client. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, there are no invulnerability ticks after a hit, no armor reduction and
        // no damage events, so each call in the same tick takes full effect.
        if (!m_6084_() || m_9236_().f_46443_) {
            return false;
        }
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null) {
            amount = amount * Math.max(0, 25 - (resistance.m_19564_() + 1) * 5) / 25.0F;
        }
        setHealth(health - amount);
        return true;
    }

    /** Base value plus the modifiers of every equipped stack for its slot. */
    public double getAttributeValue(Attribute attribute) {
        double added = attribute.getDefaultValue();
        double multiplyBase = 0;
        double multiplyTotal = 1;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.m_41619_()) {
                continue;
            }
            for (AttributeModifier m : stack.getAttributeModifiers(slot).getOrDefault(attribute, List.of())) {
                switch (m.getOperation()) {
                    case ADDITION -> added += m.getAmount();
                    case MULTIPLY_BASE -> multiplyBase += m.getAmount();
                    case MULTIPLY_TOTAL -> multiplyTotal *= 1 + m.getAmount();
                }
            }
        }
        // Minecraft also counts modifiers from effects and other sources and clamps the result to
        // the attribute's range. This stub uses only the default value and equipment modifiers,
        // with no clamp.
        return added * (1 + multiplyBase) * multiplyTotal;
    }

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (!m_9236_().f_46443_) {
            detectEquipmentUpdates();
        }
    }

    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (!ItemStack.matches(last, current)) {
                lastEquipment.put(slot, current.copy());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, current));
            }
        }
    }
}
