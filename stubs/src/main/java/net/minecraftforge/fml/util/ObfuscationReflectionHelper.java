// Stand-in for Forge's ObfuscationReflectionHelper (GuardFix test host): reflection on the named member
// (names are used as written; there is no mapping here).
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String fieldName) {
        try {
            Field field = classToAccess.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new UnableToAccessFieldException(e);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        UnableToAccessFieldException(Exception cause) {
            super(cause);
        }
    }
}
