// Stand-in for FTB Teams' server TeamManager (GuardFix test host): teams hold members; a player outside
// a party is in its own player team (created when first asked for), createParty is the host's way to make parties.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class TeamManager {
    private final Map<UUID, Team> teamOf = new HashMap<>();
    private final Map<UUID, Team> playerTeams = new HashMap<>();

    public synchronized boolean arePlayersInSameTeam(UUID a, UUID b) {
        Team ta = teamOf.get(a);
        return a.equals(b) || ta != null && ta == teamOf.get(b);
    }

    public synchronized Optional<Team> getTeamForPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        Team team = teamOf.get(id);
        if (team == null) {
            team = playerTeam(id, player.m_36316_().getName());
            team.members.add(id);
            teamOf.put(id, team);
        }
        return Optional.of(team);
    }

    /** Host/test: creates a party team and moves the given players into it (out of their previous team). */
    public synchronized Team createParty(String name, ServerPlayer... players) {
        Team party = new Team(UUID.randomUUID(), name, true);
        for (ServerPlayer player : players) {
            UUID id = player.m_20148_();
            playerTeam(id, player.m_36316_().getName());
            Team old = teamOf.put(id, party);
            if (old != null) {
                old.members.remove(id);
            }
            party.members.add(id);
        }
        return party;
    }

    /** The team a player is in, if the manager knows the player. */
    public synchronized Optional<Team> getTeamByPlayerId(UUID id) {
        return Optional.ofNullable(teamOf.get(id));
    }

    private Team playerTeam(UUID id, String name) {
        return playerTeams.computeIfAbsent(id, k -> new Team(k, name, false));
    }
}
