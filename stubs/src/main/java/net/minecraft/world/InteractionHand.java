// Stand-in for Minecraft's InteractionHand (GuardFix test host).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
