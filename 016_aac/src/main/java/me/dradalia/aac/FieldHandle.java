package me.dradalia.aac;

import java.lang.reflect.Field;

// Written from its caller (ReflectionHelper2.findFieldRecursive): the KeyValueStore over one field.
final class FieldHandle implements KeyValueStore {
    final Field field;

    FieldHandle(Field field) {
        this.field = field;
    }

    @Override
    public Object get(Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void put(Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean contains(Object target) {
        return field.getDeclaringClass().isAssignableFrom(target.getClass());
    }
}
