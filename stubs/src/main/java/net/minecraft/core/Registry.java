// Stand-in for Minecraft's Registry (GuardFix test host): only used as the type of a registry key.
package net.minecraft.core;

public interface Registry<T> {
}
