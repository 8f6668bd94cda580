// Stand-in for Cataclysm Spellbooks' CSEntityRegistry (GuardFix test host): registers its two laser-beam
// entity types by id; each type's builder lambda picks the spawn category (MONSTER, as the add-on does).
package net.acetheeldritchking.cataclysm_spellbooks.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.MobCategory;

public final class CSEntityRegistry {
    private static final Map<String, Supplier<MobCategory>> ENTITY_TYPES = new LinkedHashMap<>();

    static {
        ENTITY_TYPES.put("laser_beam", CSEntityRegistry::lambda$static$11);
        ENTITY_TYPES.put("abyssal_laser_beam", CSEntityRegistry::lambda$static$12);
    }

    private CSEntityRegistry() {
    }

    private static MobCategory lambda$static$11() {
        return MobCategory.MONSTER;
    }

    private static MobCategory lambda$static$12() {
        return MobCategory.MONSTER;
    }

    /** Host/test: builds the registered entity type and returns its spawn category. */
    public static MobCategory categoryOf(String id) {
        return ENTITY_TYPES.get(id).get();
    }
}
