// Stand-in for ProtocolLib's PacketContainer: a packet type and its fields, by field type.
package com.comphenix.protocol.events;

import java.util.HashMap;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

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

    public StructureModifier<Float> getFloat() {
        return fields(Float.class);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return fields(EnumWrappers.EntityUseAction.class);
    }

    public StructureModifier<String> getStrings() {
        return fields(String.class);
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

    public StructureModifier<int[]> getIntegerArrays() {
        return fields(int[].class);
    }

    public StructureModifier<Vector> getVectors() {
        return fields(Vector.class);
    }

    /** The entity fields, which the packet holds as entity ids, read as the world's players of those ids. */
    public StructureModifier<Entity> getEntityModifier(World world) {
        StructureModifier<Entity> entities = new StructureModifier<Entity>();
        StructureModifier<Integer> ids = getIntegers();
        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.readSafely(i);
            if (id != null) {
                for (Entity entity : world.getPlayers()) {
                    if (entity.getEntityId() == id) {
                        entities.write(i, entity);
                    }
                }
            }
        }
        return entities;
    }

    public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
        return fields(WrappedDataWatcher.class);
    }

    /** The packet object itself; the stand-in has no server packet behind the container. */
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
