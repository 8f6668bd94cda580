// Stand-in for Epic Fight's LocalPlayerPatch (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** The client's own player; its animator is a {@link ClientAnimator} and its input goes through a {@link ControlEngine}. */
public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    private final ControlEngine controlEngine = new ControlEngine(this);

    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    public ClientAnimator getClientAnimator() {
        return (ClientAnimator) animator;
    }

    public ControlEngine getControlEngine() {
        return controlEngine;
    }
}
