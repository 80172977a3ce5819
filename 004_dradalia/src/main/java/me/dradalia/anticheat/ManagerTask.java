/*
 * Runs the listener's check despawn routine each time it is scheduled. It also carries its own
 * copies of the bootstrap and decodeString routines, keyed separately. The listener is fixed when
 * the task is constructed, but its check field is read again on every run, so the task always uses
 * whatever check object the listener holds at that moment. bootstrap decodes an encoded descriptor
 * with decodeString, resolves a virtual or static handle from it, and binds the result in a
 * constant call site.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

// Runnable that forwards each run to the listener's check
class ManagerTask implements Runnable {
    /**
     * Fixed for the task's lifetime; run depends on it being non-null.
     */
    final EntityPacketListener2 manager;

    ManagerTask(EntityPacketListener2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A null check field or an exception from despawn propagates out of run to whatever
        // scheduler invoked the task.
        manager.check.despawn();
    }

    /**
     * The name argument is not read; a malformed descriptor, an unknown opcode or a failed lookup
     * all end in a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType type, String encryptedDesc) {
        try {
            String decryptedDesc = decodeString(encryptedDesc, 617085939); //XOR the String
            String[] split = decryptedDesc.split(decodeString("", 1545570122));
            int opcode = Integer.valueOf(split[0]);
            String clazByteCode = split[1];
            String mrByteCode = split[2];
            String methodDesc = split[3];
            MethodHandle mh = null;
            Object casObjInstance = null;
            Method createCallSite;
            try {
                ClassLoader classLoader = ManagerTask.class.getClassLoader();
                Class caller = Class.forName(clazByteCode);
                // Resolves the descriptor's types through this class's loader.
                MethodType mt = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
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
                // The handle must be convertible to the call site's requested type, or the inner
                // catch reports failure.
                mh = mh.asType(type);
                Class CallSiteGen = Class.forName(decodeString("", 1294825901));
                Class mhClass = Class.forName(decodeString("", 231947543));
                casObjInstance = CallSiteGen.getConstructor(mhClass).newInstance(mh);
                createCallSite = CallSiteGen.getMethod(decodeString("", 187301410), mhClass);
                createCallSite.invoke(casObjInstance, mh);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            // The handle returned here, not the adapted one, is what the ConstantCallSite binds.
            Method method = casObjInstance.getClass().getMethod(decodeString("", -285876649));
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
        // Non-hex or odd-length input throws IllegalArgumentException before the key loop runs.
        byte[] encrypted = DatatypeConverter.parseHexBinary(str);
        // the calling method's name is mixed into the key
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte seed;
        for (int ii = 0; ii < encrypted.length; ++ii) {
            // The key table repeats every 21 bytes.
            switch (ii % 21) {
                case 0:
                    seed = (byte) 0x50;
                    break;
                case 1:
                    seed = (byte) 0x7a;
                    break;
                case 2:
                    seed = (byte) 0x1b;
                    break;
                case 3:
                    seed = (byte) 0x01;
                    break;
                case 4:
                    seed = (byte) 0x90;
                    break;
                case 5:
                    seed = (byte) 0x07;
                    break;
                case 6:
                    seed = (byte) 0x44;
                    break;
                case 7:
                    seed = (byte) 0x98;
                    break;
                case 8:
                    seed = (byte) 0xac;
                    break;
                case 9:
                    seed = (byte) 0x68;
                    break;
                case 10:
                    seed = (byte) 0x89;
                    break;
                case 11:
                    seed = (byte) 0x32;
                    break;
                case 12:
                    seed = (byte) 0xbf;
                    break;
                case 13:
                    seed = (byte) 0xc1;
                    break;
                case 14:
                    seed = (byte) 0xb9;
                    break;
                case 15:
                    seed = (byte) 0x29;
                    break;
                case 16:
                    seed = (byte) 0x5d;
                    break;
                case 17:
                    seed = (byte) 0x86;
                    break;
                case 18:
                    seed = (byte) 0xc1;
                    break;
                case 19:
                    seed = (byte) 0x20;
                    break;
                case 20:
                    seed = (byte) 0x50;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // With this class's bootstrap key 617085939 the remainder is 0, so the first byte
            // skips the rounds. Later bytes run the same loop with the key left by the bytes
            // before them.
            int scrambled = 21;
            for (int j = 0; j < (constructor % 3); ++j) {
                constructor ^= caller;
                scrambled = (scrambled >>> j) | (scrambled << -j);
                seed ^= (scrambled - 1);
                ++scrambled;
            }
            // Only the low 8 bits of the combined key change the byte.
            encrypted[ii] ^= (seed ^ (scrambled ^ constructor));
        }
        // Decodes the bytes with the platform's default charset.
        return new String(encrypted);
    }

}
