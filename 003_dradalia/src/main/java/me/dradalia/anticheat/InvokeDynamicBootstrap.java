/*
 * Resolves invokedynamic call sites. bootstrap decodes its string argument with decrypt into an
 * opcode, an owner class, a method name and a descriptor. It looks up a static or virtual method
 * handle through the caller's lookup, adapts it to the call site type and passes it through a
 * helper object loaded by reflection. It returns a ConstantCallSite on the handle that helper
 * yields. decrypt's output depends on the name of the method that calls it. The int pair and its
 * getters play no part in this path.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class InvokeDynamicBootstrap {

    public InvokeDynamicBootstrap(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    private int first;
    private int second;

    /**
     * Every failure is rethrown as a bare BootstrapMethodError, so the original cause is lost;
     * this includes an argument with fewer than four parts or an opcode that is not a number.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteDescriptor, String data) {
        try {
            String dataDec = decrypt(data, 2115737056);
            String[] parts = dataDec.split(decrypt("", -560184510));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            Object handler = null;
            try {
                ClassLoader classLoader = InvokeDynamicBootstrap.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType callTarget = MethodType.fromMethodDescriptorString(descriptor, classLoader);

                MethodHandle boundImpl;
                // Only the JVM opcodes invokestatic (184), invokevirtual (182) and invokeinterface
                // (185) are accepted; any other value fails the bootstrap.
                switch (opcode) {
                    case 184:
                        boundImpl = lookup.findStatic(ownerClass, name, callTarget);
                        break;
                    case 182:
                    case 185:
                        boundImpl = lookup.findVirtual(ownerClass, name, callTarget);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle's type match callSiteDescriptor exactly, which a
                // ConstantCallSite needs; for a virtual lookup the receiver becomes the first
                // parameter.
                boundImpl = boundImpl.asType(callSiteDescriptor);

                Class lambdaClass = Class.forName(decrypt("", -1364893047));
                Class handleClass = Class.forName(decrypt("", -1317778674));
                // The helper class is built with the handle, then a one-argument method is called
                // with the same handle; both class names and the method name come from decrypt.
                handler = lambdaClass.getConstructor(handleClass).newInstance(boundImpl);
                lambdaClass.getMethod(decrypt("", -1873785530), handleClass).invoke(handler, boundImpl);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The call site target is whatever the helper's no-argument method returns, cast to
            // MethodHandle; a result of any other type throws and turns into BootstrapMethodError.
            Method method = handler.getClass().getMethod(decrypt("", -1382819540));
            return new ConstantCallSite((MethodHandle)method.invoke(handler));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method.
    private static String decrypt(String encrypted, int key1) {
        byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        // Stack frame 1 is the caller, so the key is the hash of the calling method's name; moving
        // a decrypt call into another method changes what it returns.
        int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte specKey;
            // The default branch is unreachable, since i % 20 is always 0 to 19 for a non-negative
            // i.
            switch (i % 20) {
                case 0:
                    specKey = (byte) 0x94;
                    break;
                case 1:
                    specKey = (byte) 0xc6;
                    break;
                case 2:
                    specKey = (byte) 0x6b;
                    break;
                case 3:
                    specKey = (byte) 0x12;
                    break;
                case 4:
                    specKey = (byte) 0x33;
                    break;
                case 5:
                    specKey = (byte) 0xfa;
                    break;
                case 6:
                    specKey = (byte) 0x2c;
                    break;
                case 7:
                    specKey = (byte) 0xdf;
                    break;
                case 8:
                    specKey = (byte) 0x77;
                    break;
                case 9:
                    specKey = (byte) 0x64;
                    break;
                case 10:
                    specKey = (byte) 0x07;
                    break;
                case 11:
                    specKey = (byte) 0x98;
                    break;
                case 12:
                    specKey = (byte) 0x3c;
                    break;
                case 13:
                    specKey = (byte) 0xeb;
                    break;
                case 14:
                    specKey = (byte) 0xfb;
                    break;
                case 15:
                    specKey = (byte) 0x3b;
                    break;
                case 16:
                    specKey = (byte) 0x05;
                    break;
                case 17:
                    specKey = (byte) 0xc4;
                    break;
                case 18:
                    specKey = (byte) 0x3c;
                    break;
                case 19:
                    specKey = (byte) 0xaf;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int thisKey = 20;
            // key1 changes inside this loop and carries over between bytes, so the round count is
            // checked again on every pass; a negative key1 gives a remainder of zero or less and
            // skips the loop. With key1 = 2115737056 the first bound is 1, so the pass with j = 0
            // runs: rotating by 0 keeps thisKey at 20, specKey is XORed with 19 and thisKey
            // becomes 21.
            for (int j = 0; j < (key1 % 3); j++) {
                key1 ^= key;
                // A rotate right by j bits, since an int shift by -j acts as a shift left by 32 -
                // j.
                thisKey = (thisKey >>> j) | (thisKey << -j);
                specKey ^= thisKey - 1;
                thisKey++;
            }
            data[i] ^= (byte) ((thisKey ^ key1) ^ specKey);
        }
        // The bytes are decoded with the platform's default charset.
        return new String(data);
    }
}
