// Stand-in for ProtocolLib's WrappedWatchableObject: one metadata value of an entity, by index.
package com.comphenix.protocol.wrappers;

public class WrappedWatchableObject {
    private final int index;
    private final Object value;

    public WrappedWatchableObject(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }
}
