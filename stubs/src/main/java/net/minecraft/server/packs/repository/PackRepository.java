// Stand-in for Minecraft's PackRepository (GuardFix test host): the packs its sources offer, by id.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private final Map<String, Pack> available = new LinkedHashMap<>();

    public void addSource(RepositorySource source) {
        sources.add(source);
    }

    /** Asks every source again for its packs. */
    public void reload() {
        available.clear();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> available.put(pack.getId(), pack));
        }
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Pack getPack(String id) {
        return available.get(id);
    }
}
