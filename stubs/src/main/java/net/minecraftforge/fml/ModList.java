// Stand-in for Forge's ModList (GuardFix test host): ids of the loaded mods ("minecraft", "forge",
// "epicfight", the mods found by ModLoader, and ids a test marks loaded) and the loaded mods' files.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private final Map<String, ModFileInfo> files = new ConcurrentHashMap<>();

    private ModList() {
        loaded.addAll(Set.of("minecraft", "forge", "epicfight"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The file of a loaded mod (null for ids without a file here). */
    public ModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }

    /** Host: marks mod ids as loaded (an add-on a test installs, e.g. "ftbteams", "parcool"). */
    public void markLoaded(String... modIds) {
        loaded.addAll(Set.of(modIds));
    }

    void addMod(String modId, ModFile file) {
        loaded.add(modId);
        files.put(modId, new ModFileInfo(file));
    }
}
