// Stand-in for Epic Fight's EpicFightKeyMappings (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.client.input;

import net.minecraft.client.KeyMapping;

/** Epic Fight's key bindings; typed Object so a KeyMapping mixin can compare {@code this} with them. */
public final class EpicFightKeyMappings {
    public static final Object GUARD = new KeyMapping("key.epicfight.guard", 1, "key.epicfight.combat");
    public static final Object WEAPON_INNATE_SKILL = new KeyMapping("key.epicfight.weapon_innate_skill", 0, "key.epicfight.combat");

    private EpicFightKeyMappings() {
    }
}
