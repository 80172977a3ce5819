/*
 * Holds three integer counters together with the ArmSwingUseEntityCheck it is created for. The
 * package-visible constructor takes an extra Marker argument that it does not use and passes on to
 * the private one. The class also carries the same invokedynamic-style bootstrap and decrypt pair
 * as its neighbours, with a 21-byte key cycle.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class EntityTracker {
    /**
     * pendingCount, index and limit start at 0, and nothing in this class changes them, so any
     * updates come from code in the same package.
     */
    int pendingCount;
    int index;
    int limit;
    /**
     * Set once at construction, so each tracker stays tied to one check for its whole life.
     */
    final ArmSwingUseEntityCheck armSwingCheck;

    private EntityTracker(final ArmSwingUseEntityCheck armSwingUseEntityCheck) {
        this.armSwingCheck = armSwingUseEntityCheck;
    }

    /**
     * The marker argument only makes this constructor's signature different. Its value is never
     * read or stored.
     */
    EntityTracker(final ArmSwingUseEntityCheck armSwingUseEntityCheck, final me.dradalia.aac.linkage.Marker marker) {
        this(armSwingUseEntityCheck);
    }

    // Resolves an encoded invokedynamic target into a constant call site
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            // The decoded text must split into opcode, owner, name and descriptor fields. A
            // shorter result throws and ends as a BootstrapMethodError in the outer catch.
            final String[] parts = decrypt(encoded, 831170404).split(decrypt("", 1613249221));
            final int opcode = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = EntityTracker.class.getClassLoader();
                final Class<?> owner = Class.forName(className);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // 184 links a static method. 182 and 185, the virtual and interface call opcodes,
                // both resolve through findVirtual. Anything else fails the link.
                switch (opcode) {
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // The handle is adapted to the call site's own type before it is stored. A
                // mismatch throws and is mapped to BootstrapMethodError.
                final MethodHandle typedHandle = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decrypt("", -2086117110));
                final Class<?> handleClass = Class.forName(decrypt("", 1651939801));
                holder = holderClass.getConstructor(handleClass).newInstance(typedHandle);
                final Method method = holderClass.getMethod(decrypt("", -2043778628), handleClass);
                method.invoke(holder, typedHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method getter = holder.getClass().getMethod(decrypt("", 1425249049));
            // A ConstantCallSite fixes the target after first link, so later calls skip the
            // bootstrap work.
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name
    private static String decrypt(final String s, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // The caller's method name is hashed, so the result depends on which method called decrypt
        // as well as on the key.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b = 0;
            // The byte pattern repeats every 21 positions, and the default case is unreachable.
            switch (i % 21) {
                case 0: {
                    b = 24;
                    break;
                }
                case 1: {
                    b = 53;
                    break;
                }
                case 2: {
                    b = -26;
                    break;
                }
                case 3: {
                    b = 52;
                    break;
                }
                case 4: {
                    b = 41;
                    break;
                }
                case 5: {
                    b = 36;
                    break;
                }
                case 6: {
                    b = 62;
                    break;
                }
                case 7: {
                    b = 57;
                    break;
                }
                case 8: {
                    b = -22;
                    break;
                }
                case 9: {
                    b = -97;
                    break;
                }
                case 10: {
                    b = -128;
                    break;
                }
                case 11: {
                    b = 77;
                    break;
                }
                case 12: {
                    b = 91;
                    break;
                }
                case 13: {
                    b = 23;
                    break;
                }
                case 14: {
                    b = 107;
                    break;
                }
                case 15: {
                    b = 15;
                    break;
                }
                case 16: {
                    b = -118;
                    break;
                }
                case 17: {
                    b = 39;
                    break;
                }
                case 18: {
                    b = -18;
                    break;
                }
                case 19: {
                    b = -43;
                    break;
                }
                case 20: {
                    b = -76;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int mix = 21;
            // For key 831170404, 831170404 % 3 is 1, so the first byte runs one pass: key ^=
            // hashCode, mix rotates by 0 and stays 21, b ^= 20, and mix becomes 22. Later bytes
            // recheck the bound with the changed key.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                mix = (mix >>> j | mix << -j);
                b ^= (byte)(mix - 1);
                ++mix;
            }
            // Only the low 8 bits of the combined value alter the byte.
            bytes[i] ^= (byte)(b ^ (mix ^ key));
        }
        return new String(bytes);
    }
}
