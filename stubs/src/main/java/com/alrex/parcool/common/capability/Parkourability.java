// Stand-in for ParCool's Parkourability capability (GuardFix test host): each player's list of ParCool
// actions, ticked at the START of every player tick on both sides.
package com.alrex.parcool.common.capability;

import com.alrex.parcool.common.action.Action;
import com.alrex.parcool.common.action.impl.FastRun;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Parkourability {
    private static final Map<Player, Parkourability> ALL = new WeakHashMap<>();

    static {
        MinecraftForge.EVENT_BUS.register(Parkourability.class);
    }

    /**
     * Holds FastRun alone, where ParCool's list carries its whole set of actions.
     */
    private final List<Action> actions = List.of(new FastRun());

    private Parkourability() {
    }

    /**
     * Never gives null, because one is made on first request, unlike ParCool, which reads a
     * capability attached to the player.
     */
    public static Parkourability get(Player player) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(player, p -> new Parkourability());
        }
    }

    public <T extends Action> T get(Class<T> type) {
        for (Action action : actions) {
            if (type.isInstance(action)) {
                return type.cast(action);
            }
        }
        return null;
    }

    public List<Action> getList() {
        return actions;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Parkourability parkourability;
        synchronized (ALL) {
            parkourability = ALL.get(event.player);
        }
        if (parkourability != null) {
            for (Action action : parkourability.actions) {
                action.tick(event.player);
            }
        }
    }
}
