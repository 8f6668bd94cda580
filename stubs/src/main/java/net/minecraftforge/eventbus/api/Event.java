// Stand-in for Forge's Event (GuardFix test host): base of every bus event (none of them is canceled here).
package net.minecraftforge.eventbus.api;

public class Event {
}
