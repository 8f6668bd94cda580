// Stand-in for Minecraft's MobCategory (GuardFix test host): spawn categories.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
