package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Decides whether a player's hit or execution on another player is refused: same FTB Teams team
 * (friendly fire and execution) or PvP disabled on the server (execution). FTB Teams classes are
 * only reached through {@link FtbTeamsBridge} after a {@link ModList} check, so nothing breaks
 * when FTB Teams is not installed.
 */
public final class TeamProtection {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean warned;

    // ---- [team] diagnostic: dedup'd per attacker+victim pair and hard-capped per session.
    private static final Map<String, Long> LAST_LOGGED = new ConcurrentHashMap<>();
    private static final AtomicInteger LOGGED_LINES = new AtomicInteger();
    private static final int MAX_LOGGED_LINES = 40;
    private static final long LOG_INTERVAL_MS = 30_000L; // re-log the same pair at most this often

    /** Logs a refused hit at most once per pair per interval, capped per session. */
    private static void logBlocked(String kind, Entity attacker, Entity victim, String detail) {
        // The key holds kind plus both UUIDs, so friendly fire and execution for the same pair are
        // throttled separately.
        String key = kind + ":" + attacker.m_20148_() + ">" + victim.m_20148_();
        long now = System.currentTimeMillis();
        Long last = LAST_LOGGED.get(key);
        // Example: the same pair refused at 0 s, 10 s and 31 s logs at 0 s and 31 s only.
        if (last != null && now - last < LOG_INTERVAL_MS) {
            return;
        }
        LAST_LOGGED.put(key, now);
        // The counter keeps rising after the cap, so after 40 lines no refusal is logged again
        // this session.
        int n = LOGGED_LINES.incrementAndGet();
        if (n <= MAX_LOGGED_LINES) {
            LOGGER.info("guardfix: [team] {} {} -> {} refused ({}){}", kind,
                    attacker.m_7755_().getString(), victim.m_7755_().getString(), detail,
                    n == MAX_LOGGED_LINES ? " -- further [team] lines are suppressed this session" : "");
        }
    }

    private TeamProtection() {
    }

    private static boolean ftbLoaded() {
        // Computed on first use and kept for the session. A null ModList at that moment is stored
        // as false.
        if (ftb == null) {
            ModList list = ModList.get();
            ftb = list != null && list.isLoaded("ftbteams");
        }
        return ftb;
    }

    private static Boolean ftb;

    /** Same FTB Teams team, safe to call on either side (the bridge only runs with the mod loaded). */
    private static boolean sameTeam(Entity a, Entity b) {
        // Non-players and a player paired with themselves are never teammates, so those calls
        // return before any FTB Teams lookup.
        if (!(a instanceof Player pa) || !(b instanceof Player pb) || pa == pb) return false;
        // Comparing UUIDs also catches two distinct entity objects for the same player.
        if (pa.m_20148_().equals(pb.m_20148_())) return false;
        if (!ftbLoaded()) return false;
        try {
            // When this level flag is set the client manager is asked, otherwise the server
            // manager.
            return pa.m_9236_().f_46443_
                    ? FtbTeamsBridge.sameTeamClient(pa.m_20148_(), pb.m_20148_())
                    : FtbTeamsBridge.sameTeamServer(pa.m_20148_(), pb.m_20148_());
        } catch (Throwable t) {
            warn("FTB Teams lookup failed", t);
            return false;
        }
    }

    /** True when a server player's hit on another server player is refused because they share an FTB team. */
    public static boolean blockFriendlyFire(Entity attacker, Entity victim) {
        // Only pairs of ServerPlayer are checked, so any call with other entity types never
        // blocks.
        if (attacker instanceof ServerPlayer && victim instanceof ServerPlayer
                && GuardFixConfig.BLOCK_TEAM_FRIENDLY_FIRE.get()) {
            boolean ally = sameTeam(attacker, victim);
            if (ally) {
                logBlocked("friendly-fire", attacker, victim, "same FTB team, treated like PvP disabled");
            } else if (DebugLog.enabled()) {
                DebugLog.logIfChanged("teamFriendlyFireNo:" + attacker.m_20148_() + ">" + victim.m_20148_(), "x",
                        "[guardfix][team] player hit {} -> {} NOT blocked: not on the same FTB team (FTB Teams: {} / {})",
                        attacker.m_7755_().getString(), victim.m_7755_().getString(),
                        describe((ServerPlayer) attacker), describe((ServerPlayer) victim));
            }
            return ally;
        }
        return false;
    }

    /**
     * Execution gate between players: refused when PvP is disabled on the server or when both
     * players share an FTB team. Non-player executors or targets are never touched.
     */
    public static boolean blockExecution(LivingEntity executor, LivingEntity target) {
        try {
            if (!(executor instanceof Player) || !(target instanceof Player)) return false;
            if (!GuardFixConfig.BLOCK_PLAYER_EXECUTION.get()) return false;
            // The PvP test only runs when the level flag is unset and a server is present.
            // Otherwise only the team check can refuse.
            boolean pvpOff = !executor.m_9236_().f_46443_
                    && executor.m_9236_().m_7654_() != null
                    && !executor.m_9236_().m_7654_().m_129799_();
            // When PvP is off the team lookup is skipped, and the log reports PvP as the reason.
            boolean blocked = pvpOff || sameTeam(executor, target);
            if (blocked) {
                logBlocked("execution", executor, target,
                        pvpOff ? "PvP is disabled" : "same FTB team");
            }
            return blocked;
        } catch (Throwable t) {
            warn("execution check failed", t);
            return false;
        }
    }

    public static String describe(ServerPlayer p) {
        try {
            // Used for command and debug text, so failures come back as a message instead of an
            // exception.
            return ftbLoaded() ? FtbTeamsBridge.describe(p) : "FTB Teams not installed";
        } catch (Throwable t) {
            return "lookup failed: " + t;
        }
    }

    /** True when the FTB Teams mod is installed (the {@code ftbteams} MOD id). */
    public static boolean ftbInstalled() {
        return ftbLoaded();
    }

    private static void warn(String what, Throwable t) {
        // Only the first failure of any kind is logged; later ones pass silently.
        if (!warned) {
            warned = true;
            LOGGER.warn("guardfix: [team] {} (reported once, vanilla behaviour stays)", what, t);
        }
    }

    /** Carried by hooked classes; {@code /guardfix teamcheck} checks it to report whether a hook applied. */
    public interface Marker {
    }
}
