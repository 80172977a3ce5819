/*
 * Links dynamic call sites from encoded descriptors, and decodes the hex strings those descriptors
 * use. bootstrap decodes its descriptor and the field delimiter through decodeString, then splits
 * out four fields: a handle kind, an owner class, a method name and a method descriptor. It
 * resolves a virtual or static handle through the caller's lookup, adapts the handle to the
 * requested type and passes it through two classes loaded by decoded name. The result is fixed in
 * a ConstantCallSite, and any failure along the way surfaces as a bare BootstrapMethodError.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class CallSiteBootstrap3 {

    // Resolves an encoded call site descriptor into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String rawParams) {
        try {
            // Both decodes run with bootstrap as the caller, so their key includes that method's
            // name hash. Fewer than four fields makes a later index throw, and the outer catch
            // turns that into BootstrapMethodError.
            String[] params = decodeString(rawParams, 1628117873).split(decodeString("",-1981221494));
            int handleType = Integer.valueOf(params[0]);
            String className = params[1];
            String methodName = params[2];
            String methodDesc = params[3];

            Object result;

            try {
                Class<?> clazz = Class.forName(className);
                MethodType call = MethodType.fromMethodDescriptorString(methodDesc, CallSiteBootstrap3
                        .class.getClassLoader());
                MethodHandle methodHandle;

                // 182, 184 and 185 are the JVM opcode values of invokevirtual, invokestatic and
                // invokeinterface; interface calls also resolve through findVirtual.
                switch(handleType) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(clazz, methodName, call);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(clazz, methodName, call);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType throws when the found handle cannot be adapted to the call site's type,
                // and that also ends in BootstrapMethodError.
                MethodHandle methodHandle1 = methodHandle.asType(type);
                Class<?> wrapper1 = Class.forName(decodeString("", -2005636676));
                Class<?> wrapper2 = Class.forName(decodeString("", -761487732));
                result = wrapper1.getConstructor(wrapper2).newInstance(methodHandle1);
                wrapper1.getMethod(decodeString("", -1816019864), wrapper2).invoke(result, methodHandle1);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getCallSite = result.getClass().getMethod(decodeString("", -1652799973));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(result));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    // Decodes a hex string with a key derived from the seed and the caller's method name.
    private static String decodeString(String string, int seed) {
        byte data[] = DatatypeConverter.parseHexBinary(string);
        // Frame 1 is the caller, so the same hex and seed decode differently if the call moves to
        // a method with another name.
        int factor = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < data.length; i++){
            byte b;
            switch(i % 26) {
                case 0:b=(byte) 0x38;break;
                case 1:b=(byte) 0xca;break;case 2:b=(byte) 0xf9;break;case 3:b=(byte) 0xf2;break;case 4:b=(byte) 0xd7;break;case 5:b=(byte) 0x21;break;case 6:b=(byte) 0xef;break;case 7:b=(byte) 0x28;break;case 8:b=(byte) 0xf5;break;case 9:b=(byte) 0xe9;break;case 10:b=(byte) 0x38;break;case 11:b=(byte) 0x70;break;case 12:b=(byte) 0x03;break;case 13:b=(byte) 0xc9;break;case 14:b=(byte) 0xed;break;case 15:b=(byte) 0x2f;break;case 16:b=(byte) 0xff;break;case 17:b=(byte) 0x27;break;case 18:b=(byte) 0x72;break;case 19:b=(byte) 0xbd;break;case 20:b=(byte) 0xa4;break;case 21:b=(byte) 0x1d;break;case 22:b=(byte) 0xa2;break;case 23:b=(byte) 0x27;break;case 24:b=(byte) 0x1b;break;case 25:b=(byte) 0x6c;break;default:
                throw new BootstrapMethodError();
            }
            int r = 26;
            // The bound is reread after each pass because seed changes inside the loop, and seed
            // stays changed for later bytes. A negative seed gives a remainder of zero or less, so
            // no pass runs.
            for(int j = 0; j < seed % 3; j++){
                seed ^= factor;
                // Rotates r right by j bits. On the first pass r stays 26 and becomes 27 after the
                // increment; a second pass rotates 27 into 0x8000000D.
                r = r >>> j | r << (-j);
                b ^= (r - 1);
                r++;
            }
            data[i] ^= (b ^ (seed ^ (r)));

        }
        return new String(data);

    }

}
