/*
 * Wraps a ProtocolLib container for the server entity-destroy packet and reads or writes its first
 * int-array field, the entity ids. Both constructors pass the same packet type to the superclass.
 * The no-argument constructor builds a fresh container and fills in defaults. The other wraps a
 * container that already exists. The file also has its own bootstrap and decryptString pair, which
 * turns an encoded method reference into a constant call site.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntityDestroy extends PacketWrapper {

    public static final PacketType TYPE =
            PacketType.Play.Server.ENTITY_DESTROY;

    public WrapperPlayServerEntityDestroy() {
        super(new PacketContainer(TYPE), TYPE);
        // Gives each field of the new packet a default value before any setter runs.
        handle.getModifier().writeDefaults();
    }

    public WrapperPlayServerEntityDestroy(PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getEntityCount() {
        // Reads the whole array just to count it, so the count matches getEntityIds at that
        // moment.
        return handle.getIntegerArrays().read(0).length;
    }

    public int[] getEntityIds() {
        return handle.getIntegerArrays().read(0);
    }

    public void setEntityIds(int[] value) {
        // Writes into the same first int-array field that both getters read.
        handle.getIntegerArrays().write(0, value);
    }

    // Resolves an encoded call target into a constant call site.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String encoded) {
        try {
            // decryptString must yield at least four parts. Too few parts, or a non-numeric kind,
            // becomes a BootstrapMethodError.
            String[] parts = decryptString(encoded, 176996364).split(decryptString("", -1516476535));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String repr = parts[3];
            java.lang.Object facade = null;
            try {
                ClassLoader loader = WrapperPlayServerEntityDestroy.class.getClassLoader();
                Class iface = Class.forName(owner);
                java.lang.invoke.MethodType mtype = java.lang.invoke.MethodType.fromMethodDescriptorString(repr, loader);
                java.lang.invoke.MethodHandle mhandle;
                // 182 and 185 resolve instance methods and 184 static ones. Any other kind is
                // rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        mhandle = lookup.findVirtual(iface, member, mtype);
                        break;

                    case 184:
                        mhandle = lookup.findStatic(iface, member, mtype);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the requested call type and throws if it
                // cannot.
                java.lang.invoke.MethodHandle mhbox = mhandle.asType(type);
                Class backingcls = Class.forName(decryptString("", -1960506749));
                Class mhcls = Class.forName(decryptString("", 556419242));
                facade = backingcls.getConstructor(mhcls).newInstance(mhbox);
                backingcls.getMethod(decryptString("", -1763352819), mhcls).invoke(facade, mhbox);
            } catch (Throwable exception) {
                throw new BootstrapMethodError();
            }

            java.lang.reflect.Method getter = facade.getClass().getMethod(decryptString("", -1251278432));
            // The target is the handle returned by the facade's getter, fixed permanently in a
            // ConstantCallSite.
            return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) getter.invoke(facade));
        } catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }

    // XOR decoding of a hex string, keyed by the calling method's name.
    private static java.lang.String decryptString(java.lang.String hex, int key) {
        byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the caller of decryptString, so its method name feeds into the decoding.
        int callerHash = new java.lang.Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; index++) {
            byte keyByte;
            // The 22 key bytes cycle, so byte 22 reuses entry 0.
            switch(index % 22) {
                case 0:
                    keyByte = 30;
                    break;
                case 1:
                    keyByte = 9;
                    break;
                case 2:
                    keyByte = -86;
                    break;
                case 3:
                    keyByte = -105;
                    break;
                case 4:
                    keyByte = -125;
                    break;
                case 5:
                    keyByte = -12;
                    break;
                case 6:
                    keyByte = 52;
                    break;
                case 7:
                    keyByte = -12;
                    break;
                case 8:
                    keyByte = -66;
                    break;
                case 9:
                    keyByte = -81;
                    break;
                case 10:
                    keyByte = 33;
                    break;
                case 11:
                    keyByte = 17;
                    break;
                case 12:
                    keyByte = -38;
                    break;
                case 13:
                    keyByte = -100;
                    break;
                case 14:
                    keyByte = -91;
                    break;
                case 15:
                    keyByte = -18;
                    break;
                case 16:
                    keyByte = 52;
                    break;
                case 17:
                    keyByte = 84;
                    break;
                case 18:
                    keyByte = -126;
                    break;
                case 19:
                    keyByte = 100;
                    break;
                case 20:
                    keyByte = -61;
                    break;
                case 21:
                    keyByte = -62;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 22;
            // The bound is re-read after each XOR of key with callerHash, and key stays changed
            // for later bytes. For 176996364, key % 3 is 2, so round 0 XORs keyByte with 21 and
            // sets rotation to 23.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = (rotation >>> round) | (rotation << -round);
                keyByte ^= rotation - 1;

                rotation += 1;
            }

            // The byte narrowing keeps only the low eight bits of keyByte ^ rotation ^ key.
            bytes[index] ^= keyByte ^ rotation ^ key;
        }

        // Decodes with the platform default charset.
        return new java.lang.String(bytes);
    }
}
