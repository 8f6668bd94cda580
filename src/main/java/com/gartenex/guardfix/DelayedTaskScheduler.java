package com.gartenex.guardfix;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Tick-based scheduler for delayed one-shots that must not run right now.
 */
public final class DelayedTaskScheduler {
    /**
     * The int[] is a mutable countdown inside an otherwise immutable record.
     */
    private record Task(int[] ticksLeft, Runnable action) {}

    private static final List<Task> TASKS = new ArrayList<>();

    /** Runs {@code action} at the end of a server tick after {@code delayTicks} ticks (negative counts as 0). */
    public static void schedule(int delayTicks, Runnable action) {
        TASKS.add(new Task(new int[]{Math.max(delayTicks, 0)}, action));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || TASKS.isEmpty()) return;
        List<Task> due = new ArrayList<>();
        // Due tasks are collected and run after removeIf, so a task that schedules another does
        // not touch TASKS mid-iteration. New tasks wait at least until the next tick.
        TASKS.removeIf(task -> {
            // Post-decrement: delay 0 runs at the first END tick after scheduling, delay 2 at the
            // third.
            if (task.ticksLeft()[0]-- <= 0) {
                due.add(task);
                return true;
            }
            return false;
        });
        for (Task task : due) {
            try {
                task.action().run();
            } catch (Exception e) {
                DebugLog.log("[DelayedTaskScheduler] task threw: {}", e);
            }
        }
    }
}
