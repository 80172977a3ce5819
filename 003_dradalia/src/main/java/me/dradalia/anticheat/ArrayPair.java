/*
 * Holds two double arrays as one fixed pair of references. It also has two static helpers that
 * turn an encoded descriptor into a constant call site. bootstrap decodes its string argument with
 * decodeString and resolves the named class and method into a method handle. It passes that handle
 * through a holder object loaded by reflection, then wraps the handle the holder gives back in a
 * ConstantCallSite. decodeString XORs hex-parsed bytes with a key mixed from a table, a running
 * state started from the seed, and the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class ArrayPair {

    /**
     * The constructor stores both arrays as given without copying them. Writes through the
     * caller's array or through a getter's result are seen by everyone who holds this pair, and
     * either array may be null.
     */
    private final double[] first;
    private final double[] second;

    public ArrayPair(double[] first, double[] second) {
        this.first = first;
        this.second = second;
    }

    public double[] getFirst() {
        return first;
    }

    public double[] getSecond() {
        return second;
    }

    /**
     * Static access for code in the same package; a null pair throws NullPointerException here.
     */
    static double[] firstOf(ArrayPair pair) {
        return pair.first;
    }

    static double[] secondOf(ArrayPair pair) {
        return pair.second;
    }

    /**
     * The decoded form of encoded must split into at least four fields: a kind code, a class name,
     * a method name and a method descriptor. A bad number in the first field, too few fields, or
     * any later failure all end in a plain BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType siteType, String encoded) {
        try {
            // The separator is itself produced by decodeString. Both keys depend on the calling
            // method's name, so these calls give different text if they are moved out of
            // bootstrap.
            String[] strings = decodeString(encoded, 1039457113).split(decodeString("", -456624672));
            int typeUnobf = Integer.valueOf(strings[0]);
            String classUnobf = strings[1];
            String methodUnobf = strings[2];
            String signatureUnobf = strings[3];
            Object holder = null;
            try {
                ClassLoader classLoader = ArrayPair.class.getClassLoader();
                // Class.forName resolves through the loader of this class, and the same loader
                // resolves the types named in the descriptor.
                Class targetClass = Class.forName(classUnobf);
                MethodType methodType = MethodType.fromMethodDescriptorString(signatureUnobf, classLoader);
                MethodHandle handle;
                // Code 184 selects a static method, 182 or 185 a virtual one, and any other code
                // throws. asType then adapts the handle to the call site's type and fails if the
                // two cannot be converted.
                switch (typeUnobf) {
                    default:
                        throw new BootstrapMethodError();
                    case 184: {
                        handle = lookup.findStatic(targetClass, methodUnobf, methodType);
                        break;
                    }
                    case 185:
                    case 182: {
                        handle = lookup.findVirtual(targetClass, methodUnobf, methodType);
                        break;
                    }
                }
                MethodHandle adapted = handle.asType(siteType);
                // The holder and its parameter type are named by decoded strings. The adapted
                // handle is given to the holder twice, once to its constructor and once through a
                // decoded method, and the call site binds whatever the decoded getter returns.
                Class holderClass = Class.forName(decodeString("", 366916136));
                Class handleClass = Class.forName(decodeString("", -417101029));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", 1478172410), handleClass).invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", 1188939587));
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key mixed from the table, the seed and the caller's method name.
    private static String decodeString(final String hex, final int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the method that called decodeString, so calling from a
        // differently named method changes every key.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int state = seed;
        // state carries over from byte to byte, so each byte's round count depends on the bytes
        // before it. When state is negative, state % 3 is zero or below and that byte gets no
        // rounds.
        for (int index = 0; index < bytes.length; ++index) {
            int key = 0;
            switch (index % 27) {
                case 0: {
                    key = 125;
                    break;
                }
                case 1: {
                    key = 172;
                    break;
                }
                case 2: {
                    key = 141;
                    break;
                }
                case 3: {
                    key = 12;
                    break;
                }
                case 4: {
                    key = 193;
                    break;
                }
                case 5: {
                    key = 147;
                    break;
                }
                case 6: {
                    key = 231;
                    break;
                }
                case 7: {
                    key = 83;
                    break;
                }
                case 8: {
                    key = 124;
                    break;
                }
                case 9: {
                    key = 238;
                    break;
                }
                case 10: {
                    key = 54;
                    break;
                }
                case 11: {
                    key = 227;
                    break;
                }
                case 12: {
                    key = 144;
                    break;
                }
                case 13: {
                    key = 0;
                    break;
                }
                case 14: {
                    key = 2;
                    break;
                }
                case 15: {
                    key = 179;
                    break;
                }
                case 16: {
                    key = 0;
                    break;
                }
                case 17: {
                    key = 109;
                    break;
                }
                case 18: {
                    key = 48;
                    break;
                }
                case 19: {
                    key = 140;
                    break;
                }
                case 20: {
                    key = 33;
                    break;
                }
                case 21: {
                    key = 227;
                    break;
                }
                case 22: {
                    key = 218;
                    break;
                }
                case 23: {
                    key = 80;
                    break;
                }
                case 24: {
                    key = 15;
                    break;
                }
                case 25: {
                    key = 150;
                    break;
                }
                case 26: {
                    key = 175;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotor = 27;
            // Each round XORs state with callerHash, so two rounds restore it. Round 0 rotates by
            // zero; for example, from rotor 27 one round sets key ^= 26 and leaves rotor at 28.
            for (int round = 0; round < state % 3; ++round) {
                state = (state ^ callerHash);
                rotor = (rotor >>> round | rotor << -round);
                key ^= rotor - 1;
                ++rotor;
            }
            // Only the low eight bits of key ^ rotor ^ state change the byte. The bytes are read
            // back as text in the platform default charset.
            bytes[index] ^= (byte)(key ^ (rotor ^ state));
        }
        return new String(bytes);
    }
}
