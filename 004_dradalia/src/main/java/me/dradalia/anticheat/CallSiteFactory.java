package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class CallSiteFactory {

    // Resolves an encoded "opcode:class:name:descriptor" reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
            MethodType type, String s) {
        try {
            String[] split = decryptString(s, 1663984719).split(decryptString("", 801410288));
            int acces = Integer.valueOf(split[0]);
            String cls = split[1];
            String n = split[2];
            String descriptor = split[3];
            Object mf;
            try {
                ClassLoader loader = CallSiteFactory.class.getClassLoader();
                Class class_ = Class.forName(cls);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle findVirtual;
                switch (acces) {
                case 182: // invokevirtual
                case 185: // invokeinterface
                    findVirtual = caller.findVirtual(class_, n, methodType);
                    break;
                case 184: // invokestatic
                    findVirtual = caller.findStatic(class_, n, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                MethodHandle h = findVirtual.asType(type);
                Class c = Class.forName(decryptString("",
                        -2143741843));
                Class cl = Class.forName(decryptString("", -750537137));
                mf = c.getConstructor(cl).newInstance(h);
                c.getMethod(decryptString("", 459477464), cl).invoke(mf, h);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method m = mf.getClass().getMethod(decryptString("", 1796201966));
            return new ConstantCallSite((MethodHandle) m.invoke(mf));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    
    // XOR-decodes a hex string; the key mixes in the calling method's name
    private static String decryptString(String bin, int k) {
        byte[] bytes = DatatypeConverter.parseHexBinary(bin);
        int i1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int i3 = 0;
        while (i3 < bytes.length) {
            byte b1;
            switch (i3 % 22) {
            case 0:
                b1 = 0x70;
                break;
            case 1:
                b1 = 0x29;
                break;
            case 2:
                b1 = 0x25;
                break;
            case 3:
                b1 = (byte) 0x9d;
                break;
            case 4:
                b1 = 0x59;
                break;
            case 5:
                b1 = (byte) 0x7d;
                break;
            case 6:
                b1 = (byte) 0xcc;
                break;
            case 7:
                b1 = (byte) 0xc8;
                break;
            case 8:
                b1 = (byte) 0x9e;
                break;
            case 9:
                b1 = (byte) 0x9a;
                break;
            case 10:
                b1 = (byte) 0x4a;
                break;
            case 11:
                b1 = (byte) 0xd6;
                break;
            case 12:
                b1 = (byte) 0xe1;
                break;
            case 13:
                b1 = (byte) 0xba;
                break;
            case 14:
                b1 = (byte) 0x6e;
                break;
            case 15:
                b1 = (byte) 0xb5;
                break;
            case 16:
                b1 = 0x21;
                break;
            case 17:
                b1 = 0x30;
                break;
            case 18:
                b1 = (byte) 0xd3;
                break;
            case 19:
                b1 = (byte) 0x83;
                break;
            case 20:
                b1 = (byte) 0xf7;
                break;
            case 21:
                b1 = (byte) 0xe0;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int j = 22;
            int n6 = 0;
            while (n6 < k % 3) {
                k ^= i1;
                j = (j >>> n6) | (j << (-n6));
                b1 = (byte) (b1 ^ (j - 1));
                ++j;
                ++n6;
            }
            bytes[i3] ^= b1 ^ j ^ k;
            ++i3;
        }
        return new String(bytes);
    }
}
