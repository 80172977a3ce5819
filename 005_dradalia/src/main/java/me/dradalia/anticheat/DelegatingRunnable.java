/*
 * Lets a PacketGuard's processor be run as a Runnable: each run reads pg.processor again and calls
 * process on it. The class also carries its own private linking bootstrap and hex string decoder.
 * They work as in DelayedPlayerCheck, except that the decoder uses a 27-entry key table and
 * different keys are passed in.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

/**
 * Runnable that tells the processor held by a {@link PacketGuard} to process its data.
 */
class DelegatingRunnable implements Runnable {

    /**
     * The guard is fixed at construction, but its processor field is read again on every run.
     */
    final PacketGuard pg;

    DelegatingRunnable(PacketGuard pg) {
        this.pg = pg;
    }

    @Override
    public void run() {
        // If processor is null at run time, this throws a NullPointerException.
        pg.processor.process();
    }
    // Resolves a call site from an encoded "opcode, owner, name, descriptor" payload.
    private static Object bootstrap(MethodHandles.Lookup caller, String renamed, MethodType type, String payload) {
        // Every failure ends as a BootstrapMethodError with no cause, so the original exception is
        // lost.
        try {
            // Decoding the payload and the separator gives the invocation kind, owner, member name
            // and descriptor. The decoder sees bootstrap as its caller, so the hash it mixes in
            // comes from that method name.
            String[] segments = decodeString(payload, -947612501).split(decodeString("", 1200900182));
            int opcode = Integer.valueOf(segments[0]);
            String ownerName = segments[1];
            String methodName = segments[2];
            String methodDesc = segments[3];
            Object info = null;
            try {
                ClassLoader loader = DelegatingRunnable.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, loader);
                MethodHandle target;
                // 184 looks up a static method, and 182 or 185 a virtual one; any other kind is
                // rejected.
                switch (opcode) {
                    case 184:
                        target = caller.findStatic(ownerClass, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        target = caller.findVirtual(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type once, so a mismatch fails at link
                // time.
                MethodHandle adapter = target.asType(type);
                Class hooksClass = Class.forName(decodeString("", -105215150));
                Class handleClass = Class.forName(decodeString("", -367295227));
                // An instance of a decoded class is built with the adapted handle and then called
                // with it. At 564 its decoded no-argument method supplies the handle that the
                // ConstantCallSite fixes for good.
                info = hooksClass.getConstructor(handleClass).newInstance(adapter);
                hooksClass.getMethod(decodeString("", 190127390), handleClass).invoke(info, adapter);
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method method = info.getClass().getMethod(decodeString("", -750236250));
            return new ConstantCallSite((MethodHandle)method.invoke(info, new Object[0]));
        }
        catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }
    // Decodes a hex string XORed with a key stream that also depends on the calling method's name.
    private static String decodeString(String string, int transformKey) {
        // Input of odd length or with non-hex characters throws IllegalArgumentException.
        byte[] dataVar = DatatypeConverter.parseHexBinary(string);
        // Frame 1 is the direct caller, and its name's hash enters the key stream, so the same
        // input can decode differently depending on the calling method.
        String strVar = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = strVar.hashCode();
        for (int index = 0; index < dataVar.length; ++index) {
            byte byteVar;
            // The base key byte cycles through a 27-entry table, chosen by the byte's index.
            switch (index % 27) {
                case 0: {
                    byteVar = 46;
                    break;
                }
                case 1: {
                    byteVar = 0;
                    break;
                }
                case 2: {
                    byteVar = 43;
                    break;
                }
                case 3: {
                    byteVar = -79;
                    break;
                }
                case 4: {
                    byteVar = 88;
                    break;
                }
                case 5: {
                    byteVar = 73;
                    break;
                }
                case 6: {
                    byteVar = 105;
                    break;
                }
                case 7: {
                    byteVar = -67;
                    break;
                }
                case 8: {
                    byteVar = 44;
                    break;
                }
                case 9: {
                    byteVar = 99;
                    break;
                }
                case 10: {
                    byteVar = 7;
                    break;
                }
                case 11: {
                    byteVar = -40;
                    break;
                }
                case 12: {
                    byteVar = -72;
                    break;
                }
                case 13: {
                    byteVar = -88;
                    break;
                }
                case 14: {
                    byteVar = -16;
                    break;
                }
                case 15: {
                    byteVar = -35;
                    break;
                }
                case 16: {
                    byteVar = 26;
                    break;
                }
                case 17: {
                    byteVar = 98;
                    break;
                }
                case 18: {
                    byteVar = -85;
                    break;
                }
                case 19: {
                    byteVar = -91;
                    break;
                }
                case 20: {
                    byteVar = -52;
                    break;
                }
                case 21: {
                    byteVar = -56;
                    break;
                }
                case 22: {
                    byteVar = -59;
                    break;
                }
                case 23: {
                    byteVar = -108;
                    break;
                }
                case 24: {
                    byteVar = -110;
                    break;
                }
                case 25: {
                    byteVar = 32;
                    break;
                }
                case 26: {
                    byteVar = 23;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rot = 27;
            // A negative key gives a negative remainder and no rounds, leaving rot at 27.
            // Otherwise each round XORs the caller hash into transformKey, and that change carries
            // over to later bytes and to the loop test.
            for (int option = 0; option < transformKey % 3; ++option) {
                transformKey ^= callerHash;
                rot = rot >>> option | rot << -option;
                byteVar ^= rot - 1;
                ++rot;
            }
            // Only the low byte of the combined int XOR is applied to the data.
            dataVar[index] ^= (byte)(byteVar ^ (rot ^ transformKey));
        }
        // Builds the string with the platform default charset.
        return new String(dataVar);
    }
}
