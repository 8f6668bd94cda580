package com.gartenex.guardfix;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * `/guardfix teamcheck [player]` — one-stop answer to "are these two players on the same FTB team
 * right now, and would my swing still hurt them or would the combo still execute them?".
 * Reports FTB Teams + Combat Evolution availability, the two feature config flags, whether the
 * matching mixin hooks were actually applied in this session, and, when a second player is named,
 * whether a hit (same FTB team) or an execution (same FTB team OR PvP disabled) would be refused
 * for that specific pair — the same check the real code uses.
 */
public final class TeamCheckCommand {

    private TeamCheckCommand() {
    }

    public static void register(RegisterCommandsEvent event) {
        // Without an argument the command runs with a null target, and only the summary and your
        // own team are shown.
        event.getDispatcher().register(
                Commands.m_82127_("guardfix")
                        .then(Commands.m_82127_("teamcheck")
                                .executes(ctx -> run(ctx, null))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> run(ctx,
                                                EntityArgument.m_91474_(ctx, "player"))))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        CommandSourceStack source = ctx.getSource();
        try {
            // From the console or a command block this is null, so no pair result can be computed.
            ServerPlayer self = source.m_81373_() instanceof ServerPlayer sp ? sp : null;

            // ---- installation + config + applied-hook summary ----
            boolean ftb = TeamProtection.ftbInstalled();
            // Checked by mod id so no Combat Evolution class is touched unless the mod is present.
            boolean ce = ModList.get().isLoaded("combat_evolution");
            boolean serverPvp = source.m_81377_().m_129799_();
            send(source, "[guardfix teamcheck] FTB Teams: " + (ftb ? "installed" : "NOT installed")
                    + " | Combat Evolution: " + (ce ? "installed" : "NOT installed")
                    + " | server PvP: " + (serverPvp ? "enabled" : "disabled"));
            send(source, "  config blockTeamFriendlyFire=" + GuardFixConfig.BLOCK_TEAM_FRIENDLY_FIRE.get()
                    + ", blockPlayerExecutionForTeamOrNoPvp=" + GuardFixConfig.BLOCK_PLAYER_EXECUTION.get());
            // Looked up by name so this class works without Combat Evolution installed.
            String ceHook;
            if (ce) {
                try {
                    // Loading by name keeps this class free of any compile-time or load-time link
                    // to Combat Evolution. A renamed class is reported, not thrown.
                    Class<?> execClass = Class.forName(
                            "net.shelmarow.combat_evolution.execution.ExecutionHandler");
                    boolean applied = TeamProtection.Marker.class.isAssignableFrom(execClass);
                    ceHook = applied ? "APPLIED" : "MISSING";
                } catch (ClassNotFoundException notFound) {
                    ceHook = "class not found";
                }
            } else {
                ceHook = "not installed";
            }
            // A hooked class carries TeamProtection.Marker.
            boolean serverPlayerHook = TeamProtection.Marker.class.isAssignableFrom(ServerPlayer.class);
            boolean epicFightHook = TeamProtection.Marker.class.isAssignableFrom(ServerPlayerPatch.class);
            send(source, "  hooks: ServerPlayer.hurt (arrows / other damage) = "
                    + (serverPlayerHook ? "APPLIED" : (ftb ? "MISSING" : "off (no FTB Teams)"))
                    + " | Epic Fight attack target filter = "
                    + (epicFightHook ? "APPLIED" : (ftb ? "MISSING" : "off (no FTB Teams)"))
                    + " | Combat Evolution execution gate = " + ceHook);

            // ---- your own team (always shown) ----
            if (self != null) {
                send(source, "  you (" + self.m_7755_().getString() + "): " + TeamProtection.describe(self));
            }

            // ---- optional pair result ----
            if (target != null) {
                // Naming yourself is allowed. The pair result is then always false, because a
                // player never counts as their own teammate.
                send(source, "  " + target.m_7755_().getString() + ": " + TeamProtection.describe(target));
                if (self != null) {
                    // These call the same TeamProtection checks, so the config flags apply too.
                    // With blockTeamFriendlyFire off, ff is false even between teammates.
                    boolean ff = TeamProtection.blockFriendlyFire(self, target);
                    boolean ex = TeamProtection.blockExecution(self, target);
                    send(source, "  you -> " + target.m_7755_().getString()
                            + ": attacks refused (friendly fire block) = " + ff
                            + " | execution refused = " + ex);
                } else {
                    send(source, "  (run it as a player to see the pair result)");
                }
            } else {
                send(source, "  tip: /guardfix teamcheck <player> shows what would happen between "
                        + "you and another online player");
            }
            // The dispatcher reads 1 as success and 0 as failure.
            return 1;
        } catch (Throwable t) {
            // Log the trace, show one line.
            LogUtils.getLogger().warn("guardfix: /guardfix teamcheck failed", t);
            source.m_81352_(Component.m_237113_(
                    "guardfix teamcheck failed: " + t + " (see latest.log)"));
            return 0;
        }
    }

    private static void send(CommandSourceStack source, String line) {
        source.m_288197_(() -> Component.m_237113_(line), false);
    }
}
