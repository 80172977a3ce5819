// Stand-in for ProtocolLib's PacketContainer: a packet type and its fields, by field type.
package com.comphenix.protocol.events;

import java.util.HashMap;
import java.util.Map;

import com.comphenix.protocol.PacketType;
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

    public PacketContainer deepClone() {
        PacketContainer clone = new PacketContainer(type);
        for (Map.Entry<Class<?>, StructureModifier<?>> entry : fields.entrySet()) {
            clone.fields.put(entry.getKey(), entry.getValue().copy());
        }
        return clone;
    }
}
