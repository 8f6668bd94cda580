// Stand-in for ParCool's FastRun (GuardFix test host): while doing, it forces the server-side sprint flag on
// every tick, and leaves it on when it finishes (ParCool has no stop hook on the server).
package com.alrex.parcool.common.action.impl;

import com.alrex.parcool.common.action.Action;

import net.minecraft.world.entity.player.Player;

public class FastRun extends Action {
    @Override
    protected void onWorkingTick(Player player) {
        if (!player.m_9236_().f_46443_) {
            player.m_6858_(true);
        }
    }
}
