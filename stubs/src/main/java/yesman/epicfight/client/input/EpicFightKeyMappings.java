// Stand-in for Epic Fight's EpicFightKeyMappings (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.client.input;

import net.minecraft.client.KeyMapping;

public final class EpicFightKeyMappings {
    public static final KeyMapping GUARD = new KeyMapping("key.epicfight.guard", 1, "key.epicfight.combat");
    public static final KeyMapping WEAPON_INNATE_SKILL = new KeyMapping("key.epicfight.weapon_innate_skill", 0, "key.epicfight.combat");

    private EpicFightKeyMappings() {
    }
}
