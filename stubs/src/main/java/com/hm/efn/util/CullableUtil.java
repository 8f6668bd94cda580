// Stand-in for Epic Fight Nightfall's CullableUtil (GuardFix test host): EFN's culling helpers, written
// against Entity Culling's versionless Cullable interface. Like EFN, they fail with NoClassDefFoundError
// when only the older dev.tr7zw.entityculling.access.Cullable is installed.
package com.hm.efn.util;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.world.entity.Entity;

public final class CullableUtil {
    private static final String CULLABLE = "dev.tr7zw.entityculling.versionless.access.Cullable";

    private CullableUtil() {
    }

    public static boolean isCulled(Entity entity) {
        return (Boolean) call(entity, "isCulled", false);
    }

    public static boolean isForcedVisible(Entity entity) {
        return (Boolean) call(entity, "isForcedVisible", true);
    }

    public static void setCulled(Entity entity, boolean culled) {
        call(entity, "setCulled", null, culled);
    }

    public static void setTimeout(Entity entity) {
        call(entity, "setTimeout", null);
    }

    public static void setAlwaysVisible(Entity entity) {
        call(entity, "setCulled", null, false);
        call(entity, "setOutOfCamera", null, false);
        call(entity, "setTimeout", null);
    }

    /** Calls the versionless Cullable method on the entity; {@code fallback} for a non-Cullable entity. */
    private static Object call(Entity entity, String method, Object fallback, Boolean... flag) {
        Class<?> cullable;
        try {
            cullable = Class.forName(CULLABLE, false, CullableUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(CULLABLE.replace('.', '/'));
        }
        if (!cullable.isInstance(entity)) {
            return fallback;
        }
        try {
            return flag.length == 0 ? cullable.getMethod(method).invoke(entity)
                    : cullable.getMethod(method, boolean.class).invoke(entity, flag[0]);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
