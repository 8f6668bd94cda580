// Stand-in for Minecraft's Items (GuardFix test host): only AIR, the item of an empty stack.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = ForgeRegistries.ITEMS.register("minecraft:air", new Item(new Item.Properties()));

    private Items() {
    }
}
