// Stand-in for ProtocolLib's PacketContainer: a packet type and its fields, by field type.
package com.comphenix.protocol.events;

import java.util.HashMap;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

public class PacketContainer {
    private final PacketType type;
    private final Map<Class<?>, StructureModifier<?>> fields = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> fields(Class<T> fieldType) {
        return (StructureModifier<T>) fields.computeIfAbsent(fieldType, k -> new StructureModifier<T>());
    }

    public StructureModifier<Integer> getIntegers() {
        return fields(Integer.class);
    }

    public StructureModifier<Double> getDoubles() {
        return fields(Double.class);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return fields(EnumWrappers.EntityUseAction.class);
    }

    public StructureModifier<Boolean> getBooleans() {
        return fields(Boolean.class);
    }

    public StructureModifier<Byte> getBytes() {
        return fields(Byte.class);
    }

    /** All fields of the packet, of any type. */
    public StructureModifier<Object> getModifier() {
        return fields(Object.class);
    }

    /** Entity fields; the stand-in keeps the entities themselves, so the world is not needed to look them up. */
    public StructureModifier<Entity> getEntityModifier(World world) {
        return fields(Entity.class);
    }

    public StructureModifier<Vector> getVectors() {
        return fields(Vector.class);
    }

    public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
        return fields(WrappedDataWatcher.class);
    }

    /** The stand-in has no native packet object; the container is its own handle. */
    public Object getHandle() {
        return this;
    }

    public PacketContainer deepClone() {
        PacketContainer clone = new PacketContainer(type);
        for (Map.Entry<Class<?>, StructureModifier<?>> entry : fields.entrySet()) {
            clone.fields.put(entry.getKey(), entry.getValue().copy());
        }
        return clone;
    }
}
