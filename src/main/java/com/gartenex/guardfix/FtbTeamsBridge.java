package com.gartenex.guardfix;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.client.KnownClientPlayer;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Plain FTB Teams API calls, kept in their own class so nothing FTB-related gets loaded unless
 * FTB Teams is installed. See {@link TeamProtection} for the availability checks.
 */
public final class FtbTeamsBridge {
    private FtbTeamsBridge() {}

    /** FTB Teams "same team" relation server-side. */
    public static boolean sameTeamServer(UUID a, UUID b) {
        var api = FTBTeamsAPI.api();
        // Answers false rather than throwing while the API or its server manager is not up yet, so
        // the hit or execution goes ahead.
        return api != null && api.isManagerLoaded()
                && api.getManager().arePlayersInSameTeam(a, b);
    }

    /** True when the FTB Teams server manager is loaded. */
    public static boolean managerLoaded() {
        var api = FTBTeamsAPI.api();
        return api != null && api.isManagerLoaded();
    }

    /**
     * Human-readable summary of the player's current FTB team, for diagnostics only.
     */
    public static String describe(ServerPlayer player) {
        var api = FTBTeamsAPI.api();
        if (api == null || !api.isManagerLoaded()) {
            return "FTB Teams manager not loaded";
        }
        // A player with no team gets "no team"; the type label is only for the diagnostic text.
        return api.getManager().getTeamForPlayer(player).map(t -> t.getShortName()
                + " (" + (t.isPartyTeam() ? "party" : t.isPlayerTeam() ? "own player team" : "server team")
                + ", " + t.getTeamId() + ", " + t.getMembers().size() + " member(s))").orElse("no team");
    }

    /** FTB Teams "same team" relation CLIENT-side. False when either player is not known yet. */
    public static boolean sameTeamClient(UUID a, UUID b) {
        var api = FTBTeamsAPI.api();
        // A client manager that is not loaded yet counts as "not teammates", so the hit or
        // execution goes ahead.
        if (api == null || !api.isClientManagerLoaded()) {
            return false;
        }
        var manager = api.getClientManager();
        Optional<KnownClientPlayer> ka = manager.getKnownPlayer(a);
        Optional<KnownClientPlayer> kb = manager.getKnownPlayer(b);
        // Both players must already be known to the client manager; if either is unknown the
        // answer is false.
        return ka.isPresent() && kb.isPresent() && ka.get().teamId().equals(kb.get().teamId());
    }
}
