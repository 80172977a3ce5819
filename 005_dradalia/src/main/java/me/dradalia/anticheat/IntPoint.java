/*
 * Holds a pair of integer coordinates that only the constructor sets, with no setters. Next to it
 * sit private bootstrap and decrypt helpers. Bootstrap decodes an opcode, class, method and
 * signature, looks the method up through the caller's Lookup and passes the handle through helper
 * classes named by decoded strings. It returns the resulting handle as a constant call site. Here
 * decrypt cycles a 26-byte key table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

/**
 * Object representing an X,Y Point.
 */
public class IntPoint {

    private int x;
    private int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets x
     */
    public int getX() {
        return x;
    }

    /**
     * Gets y
     */
    public int getY() {
        return y;
    }

    /**
     * Resolves an encoded call site to a constant call site.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t, String e) {
        try {
            String[] parts = decrypt(e, 1323409089).split(decrypt("", 623092048));
            // Integer.valueOf throws NumberFormatException on a non-numeric first part, which the
            // outer catch turns into a BootstrapMethodError without its cause.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1]; String methodName = parts[2]; String methodSignature = parts[3];

            MethodHandle methodHandle = null;
            Object filter = null;
            try {
                ClassLoader loader = IntPoint.class.getClassLoader();
                Class<?> clazz = Class.forName(className);

                MethodType type = MethodType.fromMethodDescriptorString(methodSignature, loader);

                // Virtual and interface calls both resolve with findVirtual; a static call uses
                // findStatic, and any other opcode aborts the bootstrap.
                switch (opcode) {
                    case 182: case 185:
                        methodHandle = l.findVirtual(clazz, methodName, type); break;
                    case 184:
                        methodHandle = l.findStatic(clazz, methodName, type); break;
                    default: throw new BootstrapMethodError();
                }

                // Adapting to t makes the handle match the type the call site declares; an
                // impossible conversion throws and ends in BootstrapMethodError.
                methodHandle = methodHandle.asType(t);

                Class<?> annClass = Class.forName(decrypt("", -894224312));
                Class<?> mhClass = Class.forName(decrypt("", -552327281));

                filter = annClass.getConstructor(mhClass).newInstance(methodHandle);
                annClass.getMethod(decrypt("", 761217054), mhClass).invoke(filter, methodHandle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            Method method = filter.getClass().getMethod(decrypt("", -447541981));
            return new ConstantCallSite((MethodHandle) method.invoke(filter));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string with a key derived from the calling method's name.
     */
    private static String decrypt(String param0, int param1) {
        byte[] chars = DatatypeConverter.parseHexBinary(param0);
        int methodHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < chars.length; i++) {
            byte key0;
            switch(i % 26) {
            case 0: key0 =113;break;
            case 1: key0 =62;break;
            case 2: key0 =-78;break;
            case 3: key0 =109;break;
            case 4: key0 =-109;break;
            case 5: key0 =108;break;
            case 6: key0 =0;break;
            case 7: key0 =-39;break;
            case 8: key0 =37;break;
            case 9: key0 =49;break;
            case 10: key0 =-18;break;
            case 11: key0 =-127;break;
            case 12: key0 =-108;break;
            case 13: key0 =30;break;
            case 14: key0 =-70;break;
            case 15: key0 =29;break;
            case 16: key0 =-84;break;
            case 17: key0 =-104;break;
            case 18: key0 =125;break;
            case 19: key0 =-112;break;
            case 20: key0 =100;break;
            case 21: key0 =-47;break;
            case 22: key0 =47;break;
            case 23: key0 =0;break;
            case 24: key0 =-5;break;
            case 25: key0 =36;break;
            default: throw new BootstrapMethodError();
            }
            int l = 26;
            for (int j = 0; j < param1 % 3; j++) {
                // param1 is not reset between bytes, so the XOR with methodHash carries over and
                // the loop bound, recomputed each pass, can change from one byte to the next.
                param1 ^= methodHash;
                // With j = 0 the rotation leaves l unchanged; with j = 1 it rotates right one bit,
                // so 27 becomes 13 with its low bit moved to bit 31.
                l = l >>> j | l << -j;
                key0 ^= l - 1;
                l++;
            }
            // The compound XOR above narrowed key0 back to a byte, but xor is an int; the cast on
            // the next line keeps only its low byte.
            int xor = key0 ^ (l ^ param1);
            chars[i] ^= (byte) xor;
        }

        return new String(chars);
    }
}
