package com.gartenex.guardfix;

import com.alrex.parcool.common.action.Action;
import com.alrex.parcool.common.action.impl.FastRun;
import com.alrex.parcool.common.capability.Parkourability;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Everything that touches ParCool lives here; callers check {@link #present()} first.
 */
public final class ParCoolBridge {
    /** null until first asked. */
    private static Boolean present;

    private ParCoolBridge() {
    }

    /** Cached check whether ParCool is loaded. */
    public static boolean present() {
        // A null ModList counts as absent, and that answer is cached like any other.
        if (present == null) {
            ModList list = ModList.get();
            present = list != null && list.isLoaded("parcool");
        }
        return present;
    }

    /** @return true if an action was actually finished. */
    public static boolean finishFastRunIfDoing(Player player) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) {
            return false;
        }
        FastRun fastRun = parkourability.get(FastRun.class);
        // Finishing only a FastRun that is doing makes the return value say whether anything
        // changed.
        if (fastRun == null || !fastRun.isDoing()) {
            return false;
        }
        fastRun.finish(player);
        return true;
    }

    public static boolean isFastRunDoing(Player player) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) {
            return false;
        }
        FastRun fastRun = parkourability.get(FastRun.class);
        return fastRun != null && fastRun.isDoing();
    }

    /** Number of ParCool actions, 0 without the capability. */
    public static int actionCount(Player player) {
        Parkourability parkourability = Parkourability.get(player);
        return parkourability == null ? 0 : parkourability.getList().size();
    }

    /**
     * One bit per action index, set when that action reports {@code isDoing()}. Indices >= 62
     * are left out of the mask.
     */
    public static long doingMask(Player player) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) {
            return 0L;
        }
        List<Action> actions = parkourability.getList();
        long mask = 0L;
        // Capped at 62, so the highest possible bit is 1L << 61 and bits 62 and 63 stay clear.
        // Example: actions 0 and 3 doing gives mask 9.
        for (int i = 0; i < actions.size() && i < 62; i++) {
            if (actions.get(i).isDoing()) {
                mask |= 1L << i;
            }
        }
        return mask;
    }

    /** List-order names, "-" when nothing is doing, "n/a" without the capability. */
    public static String doingNames(Player player) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) {
            return "n/a";
        }
        StringBuilder sb = new StringBuilder();
        for (Action action : parkourability.getList()) {
            if (!action.isDoing()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(action.getClass().getSimpleName());
        }
        // Example: two doing actions give "A,B" in list order.
        return sb.length() == 0 ? "-" : sb.toString();
    }

    /**
     * Finishes each action the server has doing while the client's mask reports it not doing,
     * once that mismatch has been counted {@code need} times in a row and the action has been
     * doing for at least {@code need} ticks.
     *
     * @param suspects per-action-index suspect counters, persisted by the caller
     * @return comma-separated names of the finished actions, or null if none
     */
    public static String reconcile(Player player, long clientMask, int[] suspects, int need) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) {
            return null;
        }
        List<Action> actions = parkourability.getList();
        StringBuilder finished = null;
        // Same 62 cap as doingMask, so indexes line up with the client's bits; suspects needs at
        // least min(size, 62) slots.
        for (int i = 0; i < actions.size() && i < 62; i++) {
            Action action = actions.get(i);
            // Doing on the server but clear in the client's mask counts as a mismatch; any
            // agreement resets the counter, so mismatches must be uninterrupted.
            if (action.isDoing() && (clientMask & (1L << i)) == 0) {
                suspects[i]++;
                // With need 5, the action is finished on the fifth mismatch in a row, and only
                // once it has been doing for at least 5 ticks.
                if (suspects[i] >= need && action.getDoingTick() >= need) {
                    action.finish(player);
                    // Reset so a finished action needs a fresh run of mismatches before it is
                    // finished again.
                    suspects[i] = 0;
                    if (finished == null) {
                        finished = new StringBuilder();
                    } else {
                        finished.append(',');
                    }
                    finished.append(action.getClass().getSimpleName());
                }
            } else {
                suspects[i] = 0;
            }
        }
        return finished == null ? null : finished.toString();
    }
}
