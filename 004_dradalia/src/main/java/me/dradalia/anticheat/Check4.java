/*
 * Holds one check's settings: a double threshold, a CheckType, a ToolMaterial and an enabled flag,
 * which only the constructors assign and the getters read. Alongside sit a private decoder that
 * turns hex text into a string by XOR with a position-dependent key, and a static method with the
 * Lookup, String, MethodType, String parameters of an invokedynamic bootstrap, which decodes a
 * target method description with that decoder and links it as a constant call site.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class Check4 {

    private double threshold;
    private CheckType check;
    private ToolMaterial data;
    private boolean enabled;

    public Check4(double threshold, CheckType check, ToolMaterial data, boolean enabled) {
        this.threshold = threshold;
        this.check = check;
        this.data = data;
        this.enabled = enabled;
    }

    /**
     * Same as the four-argument constructor with enabled set to false.
     */
    public Check4(double threshold, CheckType check, ToolMaterial data) {
        this.threshold = threshold;
        this.check = check;
        this.data = data;
        this.enabled = false;
    }

    public double getThreshold() {
        return threshold;
    }

    public CheckType getCheck() {
        return check;
    }

    public ToolMaterial getData() {
        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // The key stream depends on the name of the calling method.
    private static String decryptString(String s, int p) {
        // parseHexBinary needs an even count of hex digits; an odd length or a non-hex character
        // throws IllegalArgumentException before any byte is decoded.
        byte[] m = javax.xml.bind.DatatypeConverter.parseHexBinary(s);
        // Frame 0 is this method, so frame 1 names its direct caller; that name's hash enters the
        // key only through the inner loop below.
        int x = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < m.length; i++) {
            byte b;
            // The base key byte repeats every 22 positions; i is never negative, so the default
            // branch is not reached.
            switch (i % 22) {
                case 0:
                    b = 2;
                    break;
                case 1:
                    b = 2;
                    break;
                case 2:
                    b = 61;
                    break;
                case 3:
                    b = -87;
                    break;
                case 4:
                    b = 42;
                    break;
                case 5:
                    b = 81;
                    break;
                case 6:
                    b = 42;
                    break;
                case 7:
                    b = 83;
                    break;
                case 8:
                    b = -7;
                    break;
                case 9:
                    b = 17;
                    break;
                case 10:
                    b = -34;
                    break;
                case 11:
                    b = -63;
                    break;
                case 12:
                    b = -117;
                    break;
                case 13:
                    b = 111;
                    break;
                case 14:
                    b = 60;
                    break;
                case 15:
                    b = 26;
                    break;
                case 16:
                    b = 63;
                    break;
                case 17:
                    b = -45;
                    break;
                case 18:
                    b = -117;
                    break;
                case 19:
                    b = 59;
                    break;
                case 20:
                    b = -90;
                    break;
                case 21:
                    b = 28;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 22;
            // The bound p % 3 is re-read after each p ^= x, and p keeps its changes from byte to
            // byte. A negative p gives a remainder of 0, -1 or -2 and skips the loop: for p =
            // -1243155109 the remainder is -1, p never changes, and byte i is XORed with the low
            // byte of base ^ 22 ^ p.
            for (int j = 0; j < p % 3; j++) {
                p ^= x;
                c = c >>> j | c << -j;
                b = (byte) (b ^ c - 1);
                c++;
            }
            int k = c ^ p;
            b = (byte) (b ^ k);
            m[i] = (byte) (m[i] ^ b);
        }
        return new String(m);
    }

    private static Object bootstrap(MethodHandles.Lookup thiz, String name, MethodType mt, String info) {
        try {
            // The decoded info is split on a decoded separator into at least four fields: opcode,
            // owner class name, method name and method descriptor. Too few fields or a non-numeric
            // opcode throws, and the outer catch reports it as BootstrapMethodError.
            String[] elements = decryptString(info, -1243155109).split(decryptString("", -1148533392));
            int opcode = Integer.valueOf(elements[0]);
            String owner = elements[1];
            String methodName = elements[2];
            String desc = elements[3];
            Object bsm = null;
            try {
                ClassLoader declaringClassLoader = Check4.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, declaringClassLoader);
                java.lang.invoke.MethodHandle handleFunction;
                // 184, 182 and 185 are the JVM opcodes invokestatic, invokevirtual and
                // invokeinterface; virtual and interface calls both go through findVirtual, and
                // any other opcode fails.
                switch (opcode) {
                    case 184:
                        handleFunction = thiz.findStatic(clazz, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        handleFunction = thiz.findVirtual(clazz, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site type mt, casting or boxing as needed,
                // and throws WrongMethodTypeException when no conversion exists.
                handleFunction = handleFunction.asType(mt);
                Class<?> reflectiveMethodImplClass = Class.forName(decryptString("", -551626808));
                Class<?> methodHandleClass = Class.forName(decryptString("", -98671600));

                Constructor<?> constructor = reflectiveMethodImplClass.getConstructor(methodHandleClass);
                bsm = constructor.newInstance(handleFunction);
                Method setHandleFunction = reflectiveMethodImplClass.getMethod(decryptString("", 1942974268), methodHandleClass);
                setHandleFunction.invoke(bsm, handleFunction);

            } catch (Throwable t) {
                // Every failure in this block becomes a BootstrapMethodError with no cause
                // attached.
                throw new BootstrapMethodError();
            }

            // A public no-argument method of the built object returns the MethodHandle that
            // becomes the fixed target of the ConstantCallSite.
            Method getCallSite = bsm.getClass().getMethod(decryptString("", -1304586617));
            return new ConstantCallSite((java.lang.invoke.MethodHandle) getCallSite.invoke(bsm));

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }
}
