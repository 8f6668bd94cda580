// Stand-in for Forge's NetworkDirection (GuardFix test host).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
