// Stand-in for Forge's LogicalSide (GuardFix test host).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
