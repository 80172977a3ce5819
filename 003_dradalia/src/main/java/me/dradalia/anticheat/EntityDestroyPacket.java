/*
 * Wraps a ProtocolLib server entity-destroy packet so callers can read and write its entity IDs,
 * which are stored in the packet's first int-array field. It also holds a bootstrap routine and a
 * decoder. The bootstrap turns an encoded four-part descriptor into a method handle inside a
 * constant call site. Both that descriptor and the reflective names used in bootstrap pass through
 * the decoder, which mixes in the name of the method that calls it.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class EntityDestroyPacket extends PacketWrapper {
    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_DESTROY;

    /**
     * Builds a fresh packet of this type; writeDefaults fills its fields with ProtocolLib defaults
     * before any setter runs.
     */
    public EntityDestroyPacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public EntityDestroyPacket(PacketContainer packet) {
        super(packet, TYPE);
    }


    /**
     * Retrieve Entity Count.
     *
     * @return The current Entity Count
     */
    public int getEntityCount() {
        // Reads the same int-array field as getEntityIds, so that field must hold an array; with
        // three IDs written it returns 3.
        return ((int[]) handle.getIntegerArrays().read(0)).length;
    }

    /**
     * Retrieve Entity IDs.
     *
     * @return The current Entity IDs
     */
    public int[] getEntityIds() {
        return (int[]) handle.getIntegerArrays().read(0);
    }

    /**
     * Set Entity IDs.
     *
     * @param value - new value.
     */
    public void setEntityIds(int[] value) {
        // Replaces the whole ID array at index 0; the count comes from the array's length, so no
        // separate count field is written.
        handle.getIntegerArrays().write(0, value);
    }

    /**
     * Links a call site: mapData decodes into four parts split by a decoded separator: an opcode
     * number, an owner class name, a method name and a method descriptor. Any failure, from too
     * few parts to a missing class, ends as a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType indyType, String mapData) {
        try {
            String[] dataParts = decodeHexString(mapData, -158843979).split(decodeHexString("", 438547540));

            int encodedType = Integer.valueOf(dataParts[0]);
            String ownerStr = dataParts[1];
            String callStr = dataParts[2];
            String argStr = dataParts[3];

            MethodHandle delegate;
            {
                Object acceptor = null;
                try {
                    ClassLoader loader = EntityDestroyPacket.class.getClassLoader();
                    Class<?> owner = Class.forName(ownerStr);
                    // The descriptor is resolved with this class's loader, so its parameter and
                    // return types must be visible there.
                    MethodType callType = MethodType.fromMethodDescriptorString(argStr, loader);
                    // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                    switch (encodedType) {
                        case 182:
                        case 185:
                            // findVirtual also resolves interface methods, so 182 and 185 share a
                            // branch; the receiver becomes the handle's first parameter.
                            delegate = caller.findVirtual(owner, callStr, callType);
                            break;
                        case 184:
                            delegate = caller.findStatic(owner, callStr, callType);
                            break;
                        default:
                            throw new BootstrapMethodError();
                    }
                    // Adapts the handle to the call site's own type; if the types cannot be
                    // converted, asType throws and linking fails.
                    delegate = delegate.asType(indyType);

                    // Two classes are loaded by decoded name; the first is built with the delegate
                    // and then called through a decoded method with the same handle.
                    Class<?> acceptorClass = Class.forName(decodeHexString("", -473221084));
                    Class<?> condyType = Class.forName(decodeHexString("", -1313714399));
                    acceptor = acceptorClass.getConstructor(condyType).newInstance(delegate);
                    acceptorClass.getMethod(decodeHexString("", 563950229), condyType).invoke(acceptor, delegate);
                } catch (Throwable x) {
                    throw new BootstrapMethodError();
                }
                Method m = acceptor.getClass().getMethod(EntityDestroyPacket.decodeHexString("", -411449141));
                // The acceptor's zero-argument method must return a MethodHandle, which becomes
                // the fixed target of this site.
                return new ConstantCallSite((MethodHandle) m.invoke(acceptor));
            }
        } catch (Throwable x) {
            throw new BootstrapMethodError();
        }
    }

    // XORs the hex-decoded bytes with a fixed key table, mixed with the key and the caller's method name hash
    private static String decodeHexString(String hexString, int enigma) {
        byte[] data = DatatypeConverter.parseHexBinary(hexString);
        // Frame 1 is the direct caller, so the same arguments decode differently when called from
        // another method; renaming or moving a caller changes its output.
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyHash = key.hashCode();
        for (int i = 0; i < data.length; i++) {
            byte byteKey;
            switch (i % 21) {
                case 0:
                    byteKey = -45;
                    break;
                case 1:
                    byteKey = 7;
                    break;
                case 2:
                    byteKey = -89;
                    break;
                case 3:
                    byteKey = -13;
                    break;
                case 4:
                    byteKey = 14;
                    break;
                case 5:
                    byteKey = 83;
                    break;
                case 6:
                    byteKey = 57;
                    break;
                case 7:
                    byteKey = -11;
                    break;
                case 8:
                    byteKey = 74;
                    break;
                case 9:
                    byteKey = -76;
                    break;
                case 10:
                    byteKey = -37;
                    break;
                case 11:
                    byteKey = -18;
                    break;
                case 12:
                    byteKey = -66;
                    break;
                case 13:
                    byteKey = 48;
                    break;
                case 14:
                    byteKey = 108;
                    break;
                case 15:
                    byteKey = -26;
                    break;
                case 16:
                    byteKey = 9;
                    break;
                case 17:
                    byteKey = -83;
                    break;
                case 18:
                    byteKey = 98;
                    break;
                case 19:
                    byteKey = 94;
                    break;
                case 20:
                    byteKey = -66;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int r = 21;
            // The bound enigma % 3 is re-read after each enigma ^= keyHash, and it is zero or
            // negative for any negative enigma or multiple of 3, in which case the body is skipped
            // and r stays 21.
            for (int s = 0; s < enigma % 3; s++) {
                enigma ^= keyHash;
                // rotate right
                r = (r >>> s) | (r << -s);
                // On the first pass s is 0, so the rotation leaves r at 21; byteKey is then XORed
                // with 20 and r becomes 22.
                byteKey = (byte) (((r - 1) ^ byteKey));
                r++;
            }
            data[i] ^= (byte) (byteKey ^ (r ^ enigma));
        }
        // new String uses the platform default charset.
        return new String(data);
    }

}
