// Stand-in for Minecraft's Player (GuardFix test host): profile, inventory-backed equipment, creative flag.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private boolean creative;

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getGameProfile. */
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** isCreative. */
    public boolean m_7500_() {
        // Always false, as nothing here sets creative; in Minecraft this method is abstract, and
        // ServerPlayer reads the game mode.
        return creative;
    }

    /** isLocalPlayer. */
    public boolean m_7578_() {
        return false;
    }

    /** Main hand = selected hotbar slot, offhand = offhand list, armor = armor list (FEET first). */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Only stores the stack; Minecraft's Player also runs verifyEquippedItem and onEquipItem
        // here.
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + profile.getName() + "]";
    }
}
