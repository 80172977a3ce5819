/*
 * Resolves a call-site target at run time. bootstrap decodes its hex text argument into an opcode,
 * an owner class, a method name and a descriptor, then looks up a matching virtual or static
 * method handle through the caller's lookup. It adapts that handle to the call-site type and
 * returns it fixed in a ConstantCallSite. decodeString performs every decoding step, and its
 * output depends on the key, a fixed byte table and the name of whichever method calls it, so both
 * methods must keep their names for the stored texts to decode correctly.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class BootstrapHelper {

    /**
     * Any failure surfaces as a bare BootstrapMethodError with no cause attached, including a
     * split that yields fewer than four parts, a missing class, or a reflective error. The JVM
     * then reports only a linkage failure at the call site.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String s) {
        try {
            String[] parts = decodeString(s, 1633069514).split(decodeString("", 316771371));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];

            Object wrapper;
            try {
                ClassLoader cl = BootstrapHelper.class.getClassLoader();

                MethodHandle result;
                Class<?> ownerCl = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
                // Opcodes 182 and 185 share findVirtual, so an interface method is looked up like
                // a virtual one. Every other opcode, including a constructor or special call, is
                // rejected.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        result = caller.findVirtual(ownerCl, methodName, methodType);
                        break;
                    case 184: // invokestatic
                        result = caller.findStatic(ownerCl, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle's type equal the call-site type; the JVM refuses to link
                // a call site whose target type differs.
                result = result.asType(type);
                Class<?> wrapperCl = Class.forName(decodeString("",
                        -149318668));
                Class<?> paramCl = Class.forName(decodeString("", 372932131));
                // The handle is passed to a constructor of a class named by a decoded text and
                // then to a one-argument method of that class. The handle finally installed is
                // whatever a getter on that object returns, not result itself.
                wrapper = wrapperCl.getConstructor(new Class<?>[] { paramCl }).newInstance(result);
                Method applyMethod = wrapperCl.getMethod(decodeString("", 1028108850), paramCl);
                applyMethod.invoke(wrapper, result);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method handleGetter = wrapper.getClass().getMethod(decodeString("", -477354958));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * The hex text becomes bytes, and each byte is XORed with a value mixed from a table entry
     * chosen by index mod 27, the running step and the caller's name hash.
     */
    private static String decodeString(String cryptic, int step) {
        byte[] data = DatatypeConverter.parseHexBinary(cryptic);
        // the name of the calling method is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int dI = 0; dI < data.length; dI++) {
            byte mask;
            switch (dI % 27) {
                case 0: mask = (byte)216; break;
                case 1: mask = (byte)74; break;
                case 2: mask = (byte)223; break;
                case 3: mask = (byte)119; break;
                case 4: mask = (byte)237; break;
                case 5: mask = (byte)7; break;
                case 6: mask = (byte)141; break;
                case 7: mask = (byte)255; break;
                case 8: mask = (byte)217; break;
                case 9: mask = (byte)117; break;
                case 10: mask = (byte)120; break;
                case 11: mask = (byte)254; break;
                case 12: mask = (byte)15; break;
                case 13: mask = (byte)57; break;
                case 14: mask = (byte)4; break;
                case 15: mask = (byte)108; break;
                case 16: mask = (byte)214; break;
                case 17: mask = (byte)144; break;
                case 18: mask = (byte)158; break;
                case 19: mask = (byte)167; break;
                case 20: mask = (byte)157; break;
                case 21: mask = (byte)179; break;
                case 22: mask = (byte)187; break;
                case 23: mask = (byte)144; break;
                case 24: mask = (byte)204; break;
                case 25: mask = (byte)150; break;
                case 26: mask = (byte)62; break;
                default:
                    throw new BootstrapMethodError();
            }

            int mask2 = 27;
            // step % 3 is re-evaluated after each XOR, so the round count varies, and a zero or
            // negative remainder skips the loop. In two rounds from 27, mask2 goes 27 then 28,
            // then 14 then 15, because 28 << -1 keeps only its cleared low bit.
            for (int t = 0; t < step % 3; t++) {
                step ^= callerHash;
                mask2 = mask2 >>> t | mask2 << -t;
                mask ^= mask2 - 1;
                mask2++;
            }
            // step is never reset, so each byte's key depends on every earlier round; only the low
            // eight bits of the mix reach the byte.
            data[dI] ^= (byte) (mask ^ (mask2 ^ step));
        }
        return new String(data);
    }
}
