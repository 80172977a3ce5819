/*
 * Builds a lookup table that maps Bukkit Material constants, by ordinal, to small integer codes.
 * Fence, wall and glass-pane types get 1 to 11, door types get 12 to 18, and every other material
 * stays 0. The static initializer fills the table once, when the class loads. Each assignment is
 * guarded on its own, so a constant absent from the running server's Material enum leaves only
 * that slot at 0. Two private static helpers sit alongside it: a hex decoder with a fixed mixing
 * table, and a call-site bootstrap that uses the decoder to resolve a method handle.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class MaterialIds {
    /**
     * Follows the invokedynamic bootstrap signature. The decoded data string is split into a tag,
     * an owning class name, a method name and a descriptor. The result is a ConstantCallSite, so
     * the target is resolved once and stays fixed for that call site. Any exception at any step is
     * replaced by a bare BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            // The decoded text must hold at least four fields in the order read below; otherwise
            // indexing parts throws and the outer catch turns that into BootstrapMethodError.
            String[] parts = decryptString(data, -577129067).split(decryptString("", 2106183569));
            int tag = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object proxy = null;
            try {
                ClassLoader loader = MaterialIds.class.getClassLoader();
                Class<?> clazz = Class.forName(className);
                // The descriptor is parsed with this class's loader, so every parameter and return
                // type it names must be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle mh;
                // Tag values match JVM invoke opcodes. 182 and 185 both go to findVirtual, because
                // a virtual lookup also resolves interface methods. 184 goes to findStatic, and
                // any other tag aborts.
                switch (tag) {
                    case 182 /*Opcodes.INVOKEVIRTUAL*/:
                    case 185 /*Opcodes.INVOKEINTERFACE*/:
                        mh = caller.findVirtual(clazz, methodName, methodType);
                        break;
                    case 184 /*Opcodes.INVOKESTATIC*/:
                        mh = caller.findStatic(clazz, methodName, methodType);
                        break;
                    default:
                        // Not happening
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's declared type. A type that cannot be
                // converted throws WrongMethodTypeException, which the catch below reports as
                // BootstrapMethodError.
                mh = mh.asType(type);

                // A helper class is loaded by a decoded name and constructed with the handle. One
                // of its methods taking that handle type is then invoked with the same handle.
                Class<?> proxyClass = Class.forName(decryptString("", 1067587321));
                Class<?> methodHandleClass = Class.forName(decryptString("", 1838881966));
                proxy = proxyClass.getConstructor(methodHandleClass).newInstance(mh);
                proxyClass.getMethod(decryptString("", -1685011627), methodHandleClass).invoke(proxy, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            // The call site is bound to the handle that the helper object returns from a
            // no-argument method, not to mh directly.
            Method getMh = proxy.getClass().getMethod(decryptString("", -1245973136));
            MethodHandle mh = (MethodHandle) getMh.invoke(proxy);
            return new ConstantCallSite(mh);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input, then XORs each byte with a mask built from a per-position table
     * entry, a loop value j and the running key. The bytes are turned into a String with the
     * platform default charset. Odd-length or non-hex input makes parseHexBinary throw
     * IllegalArgumentException.
     */
    private static String decryptString(String hex, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);

        // m is the hash of the calling method's name, taken from stack frame 1. The same hex and
        // key therefore decode differently depending on which method makes the call, so moving a
        // call into another method changes its output.
        int m = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b;
            // The table repeats every 23 bytes; byte 25, for example, uses entry 25 % 23 = 2.
            switch (i % 23) {
                case 0:
                    b = 42;
                    break;
                case 1:
                    b = -73;
                    break;
                case 2:
                    b = 27;
                    break;
                case 3:
                    b = 87;
                    break;
                case 4:
                    b = -14;
                    break;
                case 5:
                    b = -111;
                    break;
                case 6:
                    b = -47;
                    break;
                case 7:
                    b = 45;
                    break;
                case 8:
                    b = -101;
                    break;
                case 9:
                    b = -108;
                    break;
                case 10:
                    b = 123;
                    break;
                case 11:
                    b = -110;
                    break;
                case 12:
                    b = 74;
                    break;
                case 13:
                    b = 43;
                    break;
                case 14:
                    b = 115;
                    break;
                case 15:
                    b = 109;
                    break;
                case 16:
                    b = -8;
                    break;
                case 17:
                    b = -100;
                    break;
                case 18:
                    b = -15;
                    break;
                case 19:
                    b = -55;
                    break;
                case 20:
                    b = -107;
                    break;
                case 21:
                    b = 123;
                    break;
                case 22:
                    b = -80;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int j = 23;
            // Java's remainder keeps the dividend's sign. When key % 3 is zero or negative the
            // loop is skipped and j stays 23; when it is 1 or 2 the loop runs that many times. key
            // is the parameter itself, so changes made here carry over to every later byte.
            for (int k = 0; k < key % 3; k++) {
                key ^= m;
                // At k = 0 this is j << 0 | j >>> 0, leaving j unchanged. At k = 1 the shift j <<
                // -1 moves by 31, because int shift counts use only their low five bits.
                j = j << (-k) | j >>> k;
                b ^= j - 1;
                ++j;
            }
            // The compound assignment narrows the int mask, so only its low eight bits change the
            // byte.
            data[i] ^= b ^ j ^ key;
        }

        return new String(data);
    }

    /**
     * Sized to the whole Material enum so that any constant's ordinal is a valid index. Slots not
     * assigned below keep Java's default of 0.
     */
    static final int[] materialIds = new int[Material.values().length];

    static {
        try {
            // Each assignment has its own try. A constant missing at runtime throws
            // NoSuchFieldError here alone, the rest still run, and every code stays the same
            // whichever constants exist.
            materialIds[Material.ACACIA_FENCE.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.BIRCH_FENCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.COBBLE_WALL.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.DARK_OAK_FENCE.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.FENCE.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.IRON_FENCE.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.JUNGLE_FENCE.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.NETHER_FENCE.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.SPRUCE_FENCE.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 10;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 11;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            // Codes 12 to 18 mark the door materials.
            materialIds[Material.ACACIA_DOOR.ordinal()] = 12;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.BIRCH_DOOR.ordinal()] = 13;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.DARK_OAK_DOOR.ordinal()] = 14;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.IRON_DOOR_BLOCK.ordinal()] = 15;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.JUNGLE_DOOR.ordinal()] = 16;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.SPRUCE_DOOR.ordinal()] = 17;
        } catch (NoSuchFieldError ignore) {
        }

        try {
            materialIds[Material.WOODEN_DOOR.ordinal()] = 18;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
