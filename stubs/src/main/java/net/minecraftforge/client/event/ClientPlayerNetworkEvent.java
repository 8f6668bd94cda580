// Stand-in for Forge's ClientPlayerNetworkEvent (GuardFix test host): the client's player joining a server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
