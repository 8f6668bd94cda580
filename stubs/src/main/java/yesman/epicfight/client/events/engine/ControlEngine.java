// Stand-in for Epic Fight's ControlEngine (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ShieldItem;

import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillSlots;

/** The local player's input handling. */
public class ControlEngine {
    private LocalPlayerPatch playerPatch;

    public ControlEngine(LocalPlayerPatch playerPatch) {
        this.playerPatch = playerPatch;
    }

    public LocalPlayerPatch getPlayerPatch() {
        return playerPatch;
    }

    /** This tick's movement input: while the current animation locks movement, all of it is dropped. */
    public PlayerInputState inputTick(PlayerInputState state) {
        if (playerPatch.getEntityState().movementLocked()) {
            state = state.copyWith(0F, 0F, false, false, false, false, false, false);
        }
        return state;
    }

    /**
     * The guard key was pressed. With a shield in either hand the key is left to the shield (vanilla blocking)
     * and false is returned; otherwise the player starts holding its GUARD skill (true if it could).
     */
    public boolean maybeGuard() {
        LocalPlayer player = playerPatch.getOriginal();
        boolean cancel = ShieldItem.class.isAssignableFrom(player.m_21205_().m_41720_().getClass())
                || ShieldItem.class.isAssignableFrom(player.m_21206_().m_41720_().getClass());
        if (cancel) {
            return false;
        }
        return playerPatch.startHolding(playerPatch.getSkill(SkillSlots.GUARD));
    }
}
