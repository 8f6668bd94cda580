// Stand-in for Epic Fight's WeaponItem (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Item;

/** Epic Fight's own weapon items. */
public class WeaponItem extends Item {
    public WeaponItem(Item.Properties properties) {
        super(properties);
    }
}
