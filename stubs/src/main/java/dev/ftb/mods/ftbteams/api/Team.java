// Stand-in for FTB Teams' Team (GuardFix test host): a party team or a player's own team, with its members.
package dev.ftb.mods.ftbteams.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class Team {
    private final UUID id;
    private final String shortName;
    private final boolean party;
    final Set<UUID> members = new LinkedHashSet<>();

    Team(UUID id, String shortName, boolean party) {
        this.id = id;
        this.shortName = shortName;
        this.party = party;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isPartyTeam() {
        return party;
    }

    public boolean isPlayerTeam() {
        return !party;
    }

    public UUID getTeamId() {
        return id;
    }

    public Set<UUID> getMembers() {
        return Collections.unmodifiableSet(members);
    }
}
