// Stand-in for Minecraft's DamageSource (GuardFix test host): a damage type and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity attacker;

    /** Host: e.g. new DamageSource("player", attacker), or ("generic", null). */
    public DamageSource(String type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** getEntity: the attacker, or null. */
    public Entity m_7639_() {
        return attacker;
    }

    @Override
    public String toString() {
        return type + (attacker == null ? "" : " by " + attacker.m_7755_().getString());
    }
}
