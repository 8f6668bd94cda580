// Stand-in for Minecraft's Packet (GuardFix test host): a message handled by the receiving listener.
package net.minecraft.network.protocol;

@FunctionalInterface
public interface Packet<T> {
    void handle(T listener);
}
