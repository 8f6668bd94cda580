package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Applies the {@code itemAttackAttributes} config list: each entry maps an item id to the
 * attack damage and attack speed the item should have. Each modifier stores the configured
 * value minus the player's base value (1 damage, 4 speed), in place of the item's own.
 *
 * <p>Malformed entries are logged once and otherwise ignored.</p>
 */
public final class ItemAttackAttributes {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Same UUIDs vanilla uses for the base attack modifiers. */
    private static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private static final UUID BASE_ATTACK_SPEED_UUID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private static final double PLAYER_BASE_DAMAGE = 1.0D;
    private static final double PLAYER_BASE_SPEED = 4.0D;

    /** Config strings already reported as malformed, so one typo does not spam the log. */
    private final Set<String> reported = new HashSet<>();

    @SubscribeEvent
    public void onItemAttributes(ItemAttributeModifierEvent event) {
        // Only main-hand modifiers are changed; other slots keep what they had.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        Item item = event.getItemStack().m_41720_();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) {
            return;
        }
        String id = key.toString();

        for (String entry : GuardFixConfig.ITEM_ATTACK_ATTRIBUTES.get()) {
            // The pipe is escaped because split takes a regex.
            String[] parts = entry.split("\\|");
            // The first entry for this id whose numbers parse wins; later entries for it are never
            // reached.
            if (parts.length == 3 && parts[0].trim().equals(id)) {
                double damage;
                double speed;
                try {
                    damage = Double.parseDouble(parts[1].trim());
                    speed = Double.parseDouble(parts[2].trim());
                } catch (NumberFormatException e) {
                    report(entry);
                    continue;
                }
                // Example: "minecraft:stick|7|1.6" stores +6.0 damage and -2.4 speed, giving
                // totals of 7 and 1.6 on top of the player's base values. The item's own main-hand
                // damage and speed modifiers (a sword's) are replaced, not added to.
                event.removeAttribute(Attributes.f_22281_);
                event.removeAttribute(Attributes.f_22283_);
                event.addModifier(Attributes.f_22281_, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", damage - PLAYER_BASE_DAMAGE,
                        AttributeModifier.Operation.ADDITION));
                event.addModifier(Attributes.f_22283_, new AttributeModifier(
                        BASE_ATTACK_SPEED_UUID, "Weapon modifier", speed - PLAYER_BASE_SPEED,
                        AttributeModifier.Operation.ADDITION));
                return;
            }
            // Wrong-shaped entries before a match are reported on each event; report() keeps that
            // to one log line per entry.
            if (parts.length != 3) {
                report(entry);
            }
        }
    }

    private void report(String entry) {
        if (reported.add(entry)) {
            LOGGER.warn("guardfix: itemAttackAttributes entry '{}' ignored: expected \"item_id|attack_damage|attack_speed\"", entry);
        }
    }
}
