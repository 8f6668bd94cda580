// Stand-in for Minecraft's Attributes (GuardFix test host): attack damage (base 1) and attack speed (base 4),
// the player's base values.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** ATTACK_DAMAGE. */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 1.0D);
    /** ATTACK_SPEED. */
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0D);

    private Attributes() {
    }
}
