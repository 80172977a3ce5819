// Stand-in for ProtocolLib's WrappedDataWatcher: an entity's metadata values, by index.
package com.comphenix.protocol.wrappers;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Entity;

public class WrappedDataWatcher {
    private final Map<Integer, Object> values = new HashMap<>();

    public WrappedDataWatcher() {
    }

    public static WrappedDataWatcher getEntityWatcher(Entity entity) {
        return new WrappedDataWatcher();
    }

    public WrappedDataWatcher deepClone() {
        WrappedDataWatcher clone = new WrappedDataWatcher();
        clone.values.putAll(values);
        return clone;
    }

    public Object getObject(int index) {
        return values.get(index);
    }

    public void setObject(int index, Object value) {
        values.put(index, value);
    }

    /** As setObject(index, value); the stand-in has no clients to send the update to. */
    public void setObject(int index, Object value, boolean update) {
        setObject(index, value);
    }
}
