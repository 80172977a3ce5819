// Stand-in for ProtocolLib's StructureModifier: the fields of one type of a packet, by index.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final List<T> values = new ArrayList<>();

    public T read(int index) {
        if (index < 0 || index >= values.size()) {
            throw new IndexOutOfBoundsException("No field with index " + index);
        }
        return values.get(index);
    }

    public T readSafely(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    public int size() {
        return values.size();
    }

    public StructureModifier<T> writeSafely(int index, T value) {
        return write(index, value);
    }

    /** Sets the fields to their defaults; the stand-in's fields start empty, which reads as the defaults. */
    public StructureModifier<T> writeDefaults() {
        return this;
    }

    public StructureModifier<T> copy() {
        StructureModifier<T> copy = new StructureModifier<>();
        copy.values.addAll(values);
        return copy;
    }
}
