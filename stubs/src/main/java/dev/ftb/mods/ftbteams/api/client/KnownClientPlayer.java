// Stand-in for FTB Teams' KnownClientPlayer (GuardFix test host): a player the client knows, and its team.
package dev.ftb.mods.ftbteams.api.client;

import java.util.UUID;

public record KnownClientPlayer(UUID id, UUID teamId) {
}
