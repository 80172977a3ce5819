/*
 * Typed access to a ProtocolLib use-entity packet, which carries an entity id, an action and a
 * target vector, plus a call-site bootstrap and its hex decoder. Both constructors tie the wrapper
 * to PacketType.Play.Client.USE_ENTITY. The no-argument one starts from a fresh container with
 * default field values, and the other wraps an existing packet. Each getter and setter reads or
 * writes slot 0 of the matching typed StructureModifier on the shared packet, so the wrapper holds
 * no state of its own. __ decodes a four-field descriptor, resolves a MethodHandle, routes it
 * through a reflectively loaded helper, and returns the helper's handle in a ConstantCallSite.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.util.Vector;

/**
 * A packet wrapper for the Client Use Entity packet.
 */
public class WrapperPlayUseEntity extends PacketWrapper {

    /**
     * Packet type passed to the superclass by both constructors.
     */
    public static final PacketType type = PacketType.Play.Client.USE_ENTITY;

    /**
     * Creates a wrapper for the packet we're wrapping, from scratch.
     */
    public WrapperPlayUseEntity() {
        // A new PacketContainer of this type is created before the superclass stores it in packet.
        super(new PacketContainer(type), type);
        // writeDefaults fills every field of the new packet with default values, so the getters do
        // not read unset fields on a freshly built wrapper.
        packet.getModifier().writeDefaults();
    }

    /**
     * Creates a packet wrapper for an existing packet.
     */
    public WrapperPlayUseEntity(PacketContainer packet) {
        // The given container is used as is, and the superclass receives the expected type
        // alongside it.
        super(packet, type);
    }

    /**
     * Retrieve entity ID.
     * @return The current EID
     */
    public int getEntityId() {
        // The first integer field of the packet holds the entity id, and it is unboxed into an int
        // here.
        return (Integer) packet.getIntegers().read(0);
    }

    /**
     * Set entity ID.
     * @param value - new value.
     */
    public void setEntityId(int value) {
        // Overwrites that same first integer slot in place on the wrapped packet.
        packet.getIntegers().write(0, value);
    }

    /**
     * Retrieve action.
     * @return The current Action
     */
    public EntityUseAction getAction() {
        // The action is read through ProtocolLib's EntityUseAction converter at index 0.
        return packet.getEntityUseActions().read(0);
    }

    /**
     * Set action.
     * @param value - new value.
     */
    public void setAction(EntityUseAction value) {
        // Writing goes through the same converter, so the packet holds the server-side form of the
        // action.
        packet.getEntityUseActions().write(0, value);
    }

    /**
     * Retrieve the target position of the interaction.
     *
     * @return The target position
     */
    public Vector getVector() {
        // The target position is read from the first vector field as a Bukkit Vector.
        return packet.getVectors().read(0);
    }

    /**
     * Set the target position of the interaction.
     *
     * @param value - new value.
     */
    public void setVector(Vector value) {
        // Replaces the first vector field with the given Bukkit Vector.
        packet.getVectors().write(0, value);
    }

    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String data) {
        try {
            // keySeed -2113061854 makes seed % 3 non-positive, so decoding data uses a fixed seed
            // for every byte. The split result needs at least four fields or indexing throws.
            String[] splited = decodeHexString(data, -2113061854).split(decodeHexString("", 563326637));
            // A non-integer kind field throws, and the outer catch reports it as
            // BootstrapMethodError.
            int type = Integer.valueOf(splited[0]);
            String className = splited[1];
            String methodName = splited[2];
            String signature = splited[3];

            Object intrface = null;
            try {
                ClassLoader classLoader = WrapperPlayUseEntity.class.getClassLoader();
                Class objectClass = Class.forName(className);
                // The descriptor's types and the target class are both resolved through this
                // class's loader.
                MethodType methodSignature = MethodType.fromMethodDescriptorString(signature, classLoader);

                MethodHandle handle;
                // 184 chooses a static lookup, 182 and 185 a virtual one with the receiver as
                // first argument, and anything else aborts.
                switch (type) {
                    case 184: handle = lookup.findStatic(objectClass, methodName, methodSignature);
                        break;
                    case 182:
                    case 185: handle = lookup.findVirtual(objectClass, methodName, methodSignature);
                        break;
                    default: throw new BootstrapMethodError();
                }

                // The handle is converted to the call site's type; a mismatch throws and becomes
                // BootstrapMethodError.
                handle = handle.asType(methodType);

                Class auxiliar = Class.forName(decodeHexString("", -257094394));
                Class parameterClass = Class.forName(decodeHexString("", 2096638179));

                Constructor constructor = auxiliar.getConstructor(parameterClass);
                // This requires a public constructor on the helper class that takes
                // parameterClass.
                intrface = constructor.newInstance(handle);

                Method method = auxiliar.getMethod(decodeHexString("", -922447432), parameterClass);
                method.invoke(intrface, handle);
            } catch (Throwable ignored) { throw new BootstrapMethodError(); }

            Method method = intrface.getClass().getMethod(decodeHexString("", 1007035795));

            // The helper's no-argument method must return a MethodHandle, and ConstantCallSite
            // makes it the permanent target.
            return new ConstantCallSite((MethodHandle) method.invoke(intrface));
        } catch (Throwable ignored) { throw new BootstrapMethodError(); }
    }

    private static String decodeHexString(String data, int keySeed) {

        // Non-hex or odd-length input throws IllegalArgumentException from parseHexBinary.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyIndex = 28;

        int seed = keySeed;
        int hash = key.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xorWithValue;
            // Since i is never negative, i % 28 always hits one of the 28 cases, and the key bytes
            // cycle every 28 positions.
            switch (i%keyIndex) {
                case 0: xorWithValue = (byte) 0x1D; break;
                case 1: xorWithValue = (byte) 0xC2; break;
                case 2: xorWithValue = (byte) 0x2D; break;
                case 3: xorWithValue = (byte) 0xCF; break;
                case 4: xorWithValue = (byte) 0xE0; break;
                case 5: xorWithValue = (byte) 0x75; break;
                case 6: xorWithValue = (byte) 0x7A; break;
                case 7: xorWithValue = (byte) 0x62; break;
                case 8: xorWithValue = (byte) 0xD4; break;
                case 9: xorWithValue = (byte) 0x6E; break;
                case 10: xorWithValue = (byte) 0x46; break;
                case 11: xorWithValue = (byte) 0xC0; break;
                case 12: xorWithValue = (byte) 0xEC; break;
                case 13: xorWithValue = (byte) 0x68; break;
                case 14: xorWithValue = (byte) 0xA2; break;
                case 15: xorWithValue = (byte) 0xE4; break;
                case 16: xorWithValue = (byte) 0x8A; break;
                case 17: xorWithValue = (byte) 0xAB; break;
                case 18: xorWithValue = (byte) 0x1C; break;
                case 19: xorWithValue = (byte) 0xC3; break;
                case 20: xorWithValue = (byte) 0x59; break;
                case 21: xorWithValue = (byte) 0x26; break;
                case 22: xorWithValue = (byte) 0x22; break;
                case 23: xorWithValue = (byte) 0xDD; break;
                case 24: xorWithValue = (byte) 0xEB; break;
                case 25: xorWithValue = (byte) 0x75; break;
                case 26: xorWithValue = (byte) 0xBC; break;
                case 27: xorWithValue = (byte) 0xE0; break;
                default: throw new BootstrapMethodError();
            }

            int mod = 28;
            // Pairing mod>>>j with mod<<-j rotates mod right by j, because only five bits of a
            // shift distance are used. Starting from 28: j=0 XORs the table byte with 27 and makes
            // mod 29; j=1 rotates 29 to 0x8000000E and XORs with low byte 13. The bound seed%3 is
            // re-checked after each seed^=hash, and seed keeps its value for later bytes.
            for (int j = 0; j < seed%3; ++j) { seed^=hash; mod=mod>>>j|mod<<-j; xorWithValue^=mod-1; mod++; }
            // Only the low byte of the combined XOR is applied to the data.
            byte xor = (byte) (seed ^ mod ^ xorWithValue);

            bytes[i] ^= xor;
        }
        // The decoded bytes are turned into text with the platform default charset.
        return new String(bytes);
    }
}
