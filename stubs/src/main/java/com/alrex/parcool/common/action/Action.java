// Stand-in for ParCool's Action (GuardFix test host): an action a player starts and finishes; while it is
// doing it counts its ticks (Parkourability ticks it at the start of each player tick).
package com.alrex.parcool.common.action;

import net.minecraft.world.entity.player.Player;

public abstract class Action {
    private boolean doing;
    private int doingTick;

    public boolean isDoing() {
        return doing;
    }

    /** Ticks since the action started; 0 when not doing. */
    public int getDoingTick() {
        return doingTick;
    }

    /** Host/test: starts the action, as ParCool does when its input and conditions are met. */
    public void start(Player player) {
        doing = true;
        doingTick = 0;
        onWorkingTick(player);
    }

    public void finish(Player player) {
        doing = false;
        doingTick = 0;
    }

    /** One tick of a doing action. */
    public void tick(Player player) {
        if (doing) {
            doingTick++;
            onWorkingTick(player);
        }
    }

    /** The action's own work while it is doing. */
    protected void onWorkingTick(Player player) {
    }
}
