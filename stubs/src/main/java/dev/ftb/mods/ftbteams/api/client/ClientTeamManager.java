// Stand-in for FTB Teams' ClientTeamManager (GuardFix test host): the client's view of the players the
// server manager knows, with their team ids.
package dev.ftb.mods.ftbteams.api.client;

import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Optional;
import java.util.UUID;

public final class ClientTeamManager {
    private final TeamManager server;

    public ClientTeamManager(TeamManager server) {
        this.server = server;
    }

    public Optional<KnownClientPlayer> getKnownPlayer(UUID id) {
        return server == null ? Optional.empty()
                : server.getTeamByPlayerId(id).map(team -> new KnownClientPlayer(id, team.getTeamId()));
    }
}
