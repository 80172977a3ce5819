/*
 * Adapts a reflective Field to Accessor; get and set forward to Field.get and Field.set and wrap
 * only IllegalAccessException in a RuntimeException, so other Field exceptions, such as a target
 * of the wrong type, pass through unchanged.
 */
package me.dradalia.aac.environment;

import java.lang.reflect.Field;

public final class FieldAccessor implements Accessor {

    final Field field;
    private static final String[] names = new String[] {
        "".intern(), // 0
        "".intern()  // 1
    };

    public FieldAccessor(Field field) {
        this.field = field;
    }

    @Override
    public Object get(Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(names[0], e);
        }
    }

    @Override
    public void set(Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(names[1], e);
        }
    }

    @Override
    public boolean isInstance(Object target) {
        // True when the target's runtime class is the declaring class or a subclass of it; a null
        // target fails on getClass.
        return field.getDeclaringClass().isAssignableFrom(target.getClass());
    }

}
