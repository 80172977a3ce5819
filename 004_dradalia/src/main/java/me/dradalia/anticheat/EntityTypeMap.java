/*
 * Maps Bukkit EntityType values to small integers through an array indexed by ordinal, filled once
 * in the static initializer: BOAT to 1, HORSE to 2 and PIG to 3, with every other type left at 0.
 * The class also carries bootstrap and decrypt helpers with the same flow as those in BypassState,
 * but with its own keys and a 22-entry table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

class EntityTypeMap {
    /**
     * Sized from values() when the class initializes, so every ordinal has a slot and any unmapped
     * type reads 0.
     */
    static final int[] entityTypeIndex = new int[EntityType.values().length];

    static {
        // Each assignment has its own try, so if a constant is missing from the EntityType in use,
        // the NoSuchFieldError skips only that entry. For example, without HORSE, BOAT still maps
        // to 1 and PIG to 3.
        try {
            entityTypeIndex[EntityType.BOAT.ordinal()] = 1;
        } catch (NoSuchFieldError err) {
        }
        try {
            entityTypeIndex[EntityType.HORSE.ordinal()] = 2;
        } catch (NoSuchFieldError err) {
        }
        try {
            entityTypeIndex[EntityType.PIG.ordinal()] = 3;
        } catch (NoSuchFieldError err) {
        }
    }

    /**
     * Decodes data into opcode, owner, name and descriptor, resolves the handle, adapts it to the
     * call-site type, and wraps the handle produced through the decoded helper class in a
     * ConstantCallSite. Any failure becomes a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            String[] decryptData = decrypt(data, 406501986).split(decrypt("", 122220770));
            int opcode = Integer.valueOf(decryptData[0]);
            String owner = decryptData[1];
            String methodName = decryptData[2];
            String descriptor = decryptData[3];
            Object r = null;
            try {
                ClassLoader classLoader = EntityTypeMap.class.getClassLoader();
                Class c = Class.forName(owner);
                MethodType descType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle h;

                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        h = caller.findVirtual(c, methodName, descType);
                        break;
                    case 184: // invokestatic
                        h = caller.findStatic(c, methodName, descType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // The adapted type must match the call site exactly; a mismatch throws and is
                // turned into BootstrapMethodError below.
                h = h.asType(type);

                Class bmClass = Class.forName(decrypt("", 1484951581));
                Class handleClass = Class.forName(decrypt("", -1607110885));
                Object bm = bmClass.getConstructor(handleClass).newInstance(h);
                bmClass.getMethod(decrypt("", -2041877747), handleClass).invoke(bm, h);

                r = bm;
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method builderMethod = r.getClass().getMethod(decrypt("", 744972));
            return new ConstantCallSite((MethodHandle) builderMethod.invoke(r));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text and XORs each byte with one of 22 table entries picked by position,
     * mixed with key, the caller hash and a counter that starts at 22.
     */
    private static String decrypt(String data, int key) {
        byte k[] = DatatypeConverter.parseHexBinary(data);
        // the key stream also depends on the name of the calling method
        int fn = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < k.length; i++) {
            byte xor1 = 0;
            // i % 22 stays within 0 to 21, so the default is not reached, and bytes 22 positions
            // apart share an entry.
            switch (i % 22) {
                case 0:
                    xor1 = (byte) 0x13;
                    break;
                case 1:
                    xor1 = (byte) 0x88;
                    break;
                case 2:
                    xor1 = (byte) 0x0;
                    break;
                case 3:
                    xor1 = (byte) 0xf6;
                    break;
                case 4:
                    xor1 = (byte) 0x72;
                    break;
                case 5:
                    xor1 = (byte) 0xaa;
                    break;
                case 6:
                    xor1 = (byte) 0x12;
                    break;
                case 7:
                    xor1 = (byte) 0x29;
                    break;
                case 8:
                    xor1 = (byte) 0xce;
                    break;
                case 9:
                    xor1 = (byte) 0x77;
                    break;
                case 10:
                    xor1 = (byte) 0x5d;
                    break;
                case 11:
                    xor1 = (byte) 0xac;
                    break;
                case 12:
                    xor1 = (byte) 0x89;
                    break;
                case 13:
                    xor1 = (byte) 0xcd;
                    break;
                case 14:
                    xor1 = (byte) 0xbe;
                    break;
                case 15:
                    xor1 = (byte) 0x6;
                    break;
                case 16:
                    xor1 = (byte) 0x4b;
                    break;
                case 17:
                    xor1 = (byte) 0x28;
                    break;
                case 18:
                    xor1 = (byte) 0xa3;
                    break;
                case 19:
                    xor1 = (byte) 0xd1;
                    break;
                case 20:
                    xor1 = (byte) 0xe8;
                    break;
                case 21:
                    xor1 = (byte) 0x81;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int n = 22;
            // With key 406501986 from bootstrap the remainder is 0, so this loop never runs and
            // key never changes. Each byte is then XORed with its table entry and the low byte of
            // 406501986 ^ 22.
            for (int iter = 0; iter < (key % 3); iter++) {
                key = key ^ fn;
                n = (n >>> iter) | (n << (-iter));
                xor1 = (byte) (xor1 ^ (n - 1));
                n++;
            }
            xor1 = (byte) (xor1 ^ (key ^ n));
            k[i] = (byte) (k[i] ^ xor1);
        }
        // Bytes become a String in the platform default charset, as in BypassState.
        return new String(k);
    }
}
