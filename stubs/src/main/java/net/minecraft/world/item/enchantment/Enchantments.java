// Stand-in for Minecraft's Enchantments (GuardFix test host): the enchantments GuardFix reads.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    /** UNBREAKING. */
    public static final Enchantment f_44986_ = new Enchantment("minecraft:unbreaking");

    private Enchantments() {
    }
}
