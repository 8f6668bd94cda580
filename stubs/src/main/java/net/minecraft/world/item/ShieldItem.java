// Stand-in for Minecraft's ShieldItem (GuardFix test host): a shield item type.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
