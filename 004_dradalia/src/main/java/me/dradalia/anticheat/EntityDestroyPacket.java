/*
 * Wraps a ProtocolLib server ENTITY_DESTROY packet so callers can read and replace its array of
 * entity ids, and adds a private bootstrap routine that turns an encoded text descriptor into a
 * constant call site. Both constructors pass the fixed packet type to the superclass. The
 * no-argument one builds a new container and writes defaults, while the other adopts an existing
 * container as it is. Every accessor targets the first int-array field of the container. bootstrap
 * decodes its descriptor through decodeString, splits it into an opcode, a class name, a member
 * name and a method descriptor, then looks up and adapts a matching handle.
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

public class EntityDestroyPacket extends AbstractPacketWrapper {
    /**
     * Shared by both constructors and handed to the superclass, so every instance is tied to this
     * one packet type.
     */
    public static final PacketType type = PacketType.Play.Server.ENTITY_DESTROY;

    public EntityDestroyPacket() {
        super(new PacketContainer(type), type);
        // Writes the library's default into every field of the new container, so the id array read
        // by the getters holds a value on a freshly built packet.
        packet.getModifier().writeDefaults();
    }

    public EntityDestroyPacket(PacketContainer packet) {
        // Adopts an existing container, such as one taken from a packet event, without writing
        // defaults, so the ids it already holds are kept.
        super(packet, type);
    }

    /**
     * Retrieve the number of entities destroyed.
     *
     * @return Entity count
     */
    public int getEntityCount() {
        // Reads the same field as getEntityIds and returns its length, so an empty id array gives
        // 0.
        return packet.getIntegerArrays().read(0).length;
    }

    /**
     * Retrieve the ids of the destroyed entities.
     *
     * @return Array of destroyed entity ids
     */
    public int[] getEntityIds() {
        // Reads the first int-array field of the container, the one setEntityIds writes.
        return packet.getIntegerArrays().read(0);
    }

    /**
     * Set the entity IDs.
     *
     * @param value - new IDs.
     */
    public void setEntityIds(int[] value) {
        // Replaces the whole id array, so getEntityCount afterwards reports the new array's
        // length.
        packet.getIntegerArrays().write(0, value);
    }

    /**
     * The name argument s is never read; only the lookup, the requested type and the encoded
     * descriptor shape the result.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType type, String encryptedDesc) {
        try {
            String decryptedDesc = decodeString(encryptedDesc, 1980996368); //XOR the String
            // The decoded descriptor must split into at least four parts, or the indexing below
            // throws and the outer catch turns that into a BootstrapMethodError.
            String[] split = decryptedDesc.split(decodeString("", -1765331854));
            // The first part must be decimal text; anything else throws NumberFormatException,
            // which is reported the same way.
            int opcode = Integer.valueOf(split[0]);
            String clazByteCode = split[1];
            String mrByteCode = split[2];
            String methodDesc = split[3];
            MethodHandle mh = null;
            Object casObjInstance = null;
            Method createCallSite;
            try {
                ClassLoader classLoader = EntityDestroyPacket.class.getClassLoader();
                Class caller = Class.forName(clazByteCode);
                // The descriptor is resolved with this class's loader, so its parameter and return
                // types must be visible to that loader.
                MethodType mt = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
                // Virtual and interface opcodes both use findVirtual and the static opcode uses
                // findStatic; any other value fails at once.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = l.findVirtual(caller, mrByteCode, mt);
                        break;
                    case 184: // invokestatic
                        mh = l.findStatic(caller, mrByteCode, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's requested type; an incompatible pair
                // throws WrongMethodTypeException, caught below.
                mh = mh.asType(type);
                // Loads two classes by decoded names, builds an instance of the first from the
                // adapted handle and calls one of its methods with that same handle. Any failure
                // in this block becomes a BootstrapMethodError with no cause attached.
                Class CallSiteGen = Class.forName(decodeString("", 1914767661));
                Class mhClass = Class.forName(decodeString("", 1531286649));
                casObjInstance = CallSiteGen.getConstructor(mhClass).newInstance(mh);
                createCallSite = CallSiteGen.getMethod(decodeString("", -66034165), mhClass);
                createCallSite.invoke(casObjInstance, mh);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on that instance supplies the handle that is finally bound, and
            // wrapping it in a ConstantCallSite fixes the target for good once linking is done.
            Method method = casObjInstance.getClass().getMethod(decodeString("", -368272950));
            MethodHandle casMh = (MethodHandle) method.invoke(casObjInstance);
            return new ConstantCallSite(casMh);

        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex encoded string.
     *
     * @param str         Encrypted String
     * @param constructor Key seed
     * @return Decrypted String
     */
    private static String decodeString(String str, int constructor) {
        // Hex parsing rejects odd-length or non-hex input with IllegalArgumentException before any
        // key is built.
        byte[] encrypted = DatatypeConverter.parseHexBinary(str);
        // the calling method's name is mixed into the key
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte seed;
        for (int ii = 0; ii < encrypted.length; ++ii) {
            // The key byte repeats every 26 positions, so byte 27 uses the same table entry as
            // byte 1.
            switch (ii % 26) {
                case 0:
                    seed = (byte) 0x95;
                    break;
                case 1:
                    seed = (byte) 0xf4;
                    break;
                case 2:
                    seed = (byte) 0x78;
                    break;
                case 3:
                    seed = (byte) 0xed;
                    break;
                case 4:
                    seed = (byte) 0x3d;
                    break;
                case 5:
                    seed = (byte) 0x3b;
                    break;
                case 6:
                    seed = (byte) 0xd7;
                    break;
                case 7:
                    seed = (byte) 0xd8;
                    break;
                case 8:
                    seed = (byte) 0xf7;
                    break;
                case 9:
                    seed = (byte) 0x9e;
                    break;
                case 10:
                    seed = (byte) 0x5b;
                    break;
                case 11:
                    seed = (byte) 0xaf;
                    break;
                case 12:
                    seed = (byte) 0x31;
                    break;
                case 13:
                    seed = (byte) 0x3d;
                    break;
                case 14:
                    seed = (byte) 0x06;
                    break;
                case 15:
                    seed = (byte) 0x7c;
                    break;
                case 16:
                    seed = (byte) 0x98;
                    break;
                case 17:
                    seed = (byte) 0x7a;
                    break;
                case 18:
                    seed = (byte) 0x77;
                    break;
                case 19:
                    seed = (byte) 0xa7;
                    break;
                case 20:
                    seed = (byte) 0xf1;
                    break;
                case 21:
                    seed = (byte) 0x9c;
                    break;
                case 22:
                    seed = (byte) 0xce;
                    break;
                case 23:
                    seed = (byte) 0x5c;
                    break;
                case 24:
                    seed = (byte) 0xcf;
                    break;
                case 25:
                    seed = (byte) 0xab;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The bound constructor % 3 is checked again after each XOR below, so the number of
            // rounds depends on the caller's name hash. A negative key such as -1765331854 gives a
            // remainder of -1 and skips the loop entirely.
            int scrambled = 26;
            for (int j = 0; j < (constructor % 3); ++j) {
                constructor ^= caller;
                // At j=0 the expression ORs the value with itself and leaves it unchanged.
                // Example: 26 stays 26, seed is XORed with 25, and the value becomes 27. At j=1,
                // 27 rotates right by one to 0x8000000D.
                scrambled = (scrambled >>> j) | (scrambled << -j);
                seed ^= (scrambled - 1);
                ++scrambled;
            }
            // constructor is not reset between bytes, so changes made while handling one byte
            // carry into the key of every later byte. The compound XOR keeps only the low 8 bits.
            encrypted[ii] ^= (seed ^ (scrambled ^ constructor));
        }
        // Builds the text from the bytes with the platform's default charset.
        return new String(encrypted);
    }

}
