// Stand-in for Epic Fight's ClientConfig (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.Item;

public final class ClientConfig {
    /** Items that switch the player to battle mode when held (filled by the user's config; tests add to it). */
    public static final List<Item> combatPreferredItems = new CopyOnWriteArrayList<>();

    private ClientConfig() {
    }
}
