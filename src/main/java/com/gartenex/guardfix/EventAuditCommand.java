package com.gartenex.guardfix;

import com.mojang.brigadier.arguments.FloatArgumentType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * `/guardfix eventaudit [speed]` — lists every registered animation that loses timed
 * (InTimeEvent) events at a play speed (see GuardFixConfig.REPLAY_SKIPPED_EARLY_EVENTS). The link
 * before a clip is rounded up to whole ticks, so the clip starts a little after 0 and the events
 * timed before that start are skipped. Report: <instance>/guardfix-eventaudit.txt.
 */
public final class EventAuditCommand {
    /** Used without [speed]: a high attack speed, where the skipped window is wide. */
    private static final float DEFAULT_SPEED = 3.0F;

    private EventAuditCommand() {
    }

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("guardfix")
                        .then(Commands.m_82127_("eventaudit")
                                .executes(ctx -> run(ctx.getSource(), DEFAULT_SPEED))
                                .then(Commands.m_82129_("speed", FloatArgumentType.floatArg())
                                        .executes(ctx -> run(ctx.getSource(),
                                                FloatArgumentType.getFloat(ctx, "speed"))))));
    }

    /**
     * Clip time at which a clip starts after its link: one tick advances 0.05 * speed seconds, and
     * the link of {@code transitionTime} seconds lasts a whole number of ticks, rounded up.
     */
    static float clipStart(float transitionTime, float speed) {
        float step = 0.05F * speed;
        int ticks = (int) Math.ceil(transitionTime / step - 1.0E-4F);
        return Math.max(0.0F, ticks * step - transitionTime);
    }

    private static int run(CommandSourceStack source, float speed) {
        if (!(speed > 0.0F) || Float.isInfinite(speed)) {
            source.m_81352_(Component.m_237113_("[guardfix eventaudit] speed must be a positive number, got " + speed));
            return 0;
        }
        List<String> report = new ArrayList<>();
        report.add("guardfix eventaudit at play speed " + speed
                + " (animation | clip start after the link | InTimeEvents skipped before it)");
        int losing = 0;
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor : AnimationManager.registeredAnimations()) {
            StaticAnimation animation = accessor.get();
            float start = clipStart(animation.getTransitionTime(), speed);
            List<String> lost = new ArrayList<>();
            for (AnimationEvent<?, ?> event : animation.getProperty(AnimationProperty.StaticAnimationProperty.TICK_EVENTS).orElse(List.of())) {
                if (event instanceof AnimationEvent.InTimeEvent inTime && inTime.getTime() < start) {
                    lost.add(String.format("%.3f", inTime.getTime()));
                }
            }
            if (!lost.isEmpty()) {
                losing++;
                report.add(accessor.registryName() + " | " + String.format("%.3f", start) + " | " + String.join(", ", lost));
            }
        }
        Path file = FMLPaths.GAMEDIR.get().resolve("guardfix-eventaudit.txt");
        try {
            Files.write(file, report, StandardCharsets.UTF_8);
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_("[guardfix eventaudit] could not write " + file + ": " + e.getMessage()));
            return 0;
        }
        String summary = "[guardfix eventaudit] " + losing + " animation(s) lose events at speed " + speed + "; report: " + file;
        source.m_288197_(() -> Component.m_237113_(summary), false);
        return losing;
    }
}
