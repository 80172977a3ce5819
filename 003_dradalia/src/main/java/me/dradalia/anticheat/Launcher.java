package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class Launcher {

    public static void start2(AAC context) {
        final CallSiteHost thread = new CallSiteHost(context);
        thread.start();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type,
                                    String info) {
        try {
            String[] parts = decryptString(info, 2137633862).split(decryptString("", -973435662));
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;
            try {
                ClassLoader classLoader = Launcher.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (kind) {
                    case 184: // I_INVOKESTATIC
                        handle = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    case 182: // I_INVOKEVIRTUAL
                    case 185: // I_INVOKEINTERFACE
                        handle = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(type);
                Class<?> pluginAccess = Class.forName(decryptString("", -1262875179));
                Class<?> methodHandle = Class.forName(decryptString("", -1204800462));
                Object obj = pluginAccess.getConstructor(methodHandle).newInstance(handle);
                pluginAccess.getMethod(decryptString("", -1345274570), methodHandle).invoke(obj, handle);
                Method m = obj.getClass().getMethod(decryptString("", -2096202424));
                return new ConstantCallSite((MethodHandle) m.invoke(obj));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encText, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(encText);
        StackTraceElement[] ste = new Throwable().getStackTrace();
        int v1 = seed;
        int v2 = ste[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; i++) {
            byte v4 = 0;
            int v5 = 0;
            switch (i % 20) {
                case 0:
                    v4 = 0x12;
                    v5 = 0x14;
                    break;
                case 1:
                    v4 = 0x23;
                    v5 = 0x14;
                    break;
                case 2:
                    v4 = 0x60;
                    v5 = 0x14;
                    break;
                case 3:
                    v4 = 0xe0 - 0x100;
                    v5 = 0x14;
                    break;
                case 4:
                    v4 = 0x59;
                    v5 = 0x14;
                    break;
                case 5:
                    v4 = 0x5b;
                    v5 = 0x14;
                    break;
                case 6:
                    v4 = 0xe6 - 0x100;
                    v5 = 0x14;
                    break;
                case 7:
                    v4 = 0xd6 - 0x100;
                    v5 = 0x14;
                    break;
                case 8:
                    v4 = 0x8;
                    v5 = 0x14;
                    break;
                case 9:
                    v4 = 0xb9 - 0x100;
                    v5 = 0x14;
                    break;
                case 10:
                    v4 = 0x4a;
                    v5 = 0x14;
                    break;
                case 11:
                    v4 = 0x8b - 0x100;
                    v5 = 0x14;
                    break;
                case 12:
                    v4 = 0x44;
                    v5 = 0x14;
                    break;
                case 13:
                    v4 = 0x6d;
                    v5 = 0x14;
                    break;
                case 14:
                    v4 = 0xee - 0x100;
                    v5 = 0x14;
                    break;
                case 15:
                    v4 = 0x89 - 0x100;
                    v5 = 0x14;
                    break;
                case 16:
                    v4 = 0xf3 - 0x100;
                    v5 = 0x14;
                    break;
                case 17:
                    v4 = 0x73;
                    v5 = 0x14;
                    break;
                case 18:
                    v4 = 0xab - 0x100;
                    v5 = 0x14;
                    break;
                case 19:
                    v4 = 0x87 - 0x100;
                    v5 = 0x14;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            for (int j = 0; j < v1 % 3; j++) {
                v1 ^= v2;
                v5 = v5 >>> j | v5 << -j;
                v4 ^= v5 - 1;
                v5++;
            }
            buf[i] ^= ((byte) (v4 ^ (v1 ^ v5)));
        }
        return new String(buf);
    }

}
