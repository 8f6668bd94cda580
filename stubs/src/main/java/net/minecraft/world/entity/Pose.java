// Stand-in for Minecraft's Pose (GuardFix test host): the entity poses the host uses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SWIMMING, CROUCHING
}
