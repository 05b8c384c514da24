/*
 * Reads one field reflectively, lifting access checks first.
 */
package unnamed;

import java.lang.reflect.Field;

public class ReflectUtil {

    // The value of the field declared by clazz on target, private or not.
    public static Object getFieldValue(Object target, Class<?> clazz, String fieldName) throws Exception {
        // Looks only at clazz itself, not its superclasses. A missing field throws
        // NoSuchFieldException, and a target of the wrong type throws IllegalArgumentException.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }
}
