/*
 * Presents a ScheduledTask as a read-only Map.Entry. getKey and getValue read the task's key and
 * value fields on every call, so the entry follows later changes to that task rather than holding
 * a snapshot, and setValue always throws UnsupportedOperationException. A private bootstrap
 * resolves an encoded static, virtual or interface method into a ConstantCallSite. It gets its
 * text from decodeString, which uses a 22-entry XOR table mixed with a seed and the caller's
 * method-name hash.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

final class CacheEntryAdapter implements Map.Entry {

    final ScheduledTask entry;

    CacheEntryAdapter(ScheduledTask e) { this.entry = e; }

    @Override
    public Object getKey() { return entry.key; }

    @Override
    public Object getValue() { return entry.value; }

    @Override
    public Object setValue(Object v) { throw new UnsupportedOperationException(); }

    // Resolves an encoded target (opcode, owner, name, descriptor) into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String stageFour) {
        Object dynamicMethodImpl = null;
        try {
            // The decoded descriptor must yield at least four tokens: opcode, class name, method
            // name and descriptor. A shorter result or a non-numeric first token throws inside
            // this try and surfaces as BootstrapMethodError.
            String[] tokens = decodeString(stageFour, -129322856).split(decodeString("", -1163369409));
            int opcode = Integer.valueOf(tokens[0]);
            String methodType = tokens[1], methodName = tokens[2], javaMethodType = tokens[3];
            MethodHandle temp;
            MethodType dynamicMethodType;
            try {
                ClassLoader cloader = CacheEntryAdapter.class.getClassLoader();
                Class<?> dynamicMethodCls = Class.forName(methodType);
                dynamicMethodType = MethodType.fromMethodDescriptorString(javaMethodType, cloader);
                // Opcode 184 (invokestatic) uses findStatic, 182 and 185 (invokevirtual,
                // invokeinterface) share findVirtual, and any other opcode aborts linkage.
                switch(opcode) {
                    case 184:
                        MethodHandle dynamicMethod = lookup.findStatic(dynamicMethodCls, methodName, dynamicMethodType);
                        temp = dynamicMethod.asType(type);
                        break;
                    case 182:
                    case 185:
                        dynamicMethod = lookup.findVirtual(dynamicMethodCls, methodName, dynamicMethodType);
                        temp = dynamicMethod.asType(type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Both class names come from decodeString. The holder is constructed with the
                // adapted handle and then receives it again through a decoded method; any failure
                // in this block becomes BootstrapMethodError.
                Class<?> dynamicMethodProxyCls = Class.forName(decodeString("", 730809436));
                Class<?> dynamicMethodHandleCls = Class.forName(decodeString("", -1252861135));
                dynamicMethodImpl = dynamicMethodProxyCls.getConstructor(dynamicMethodHandleCls).newInstance(temp);
                Method loadInternalMethod = dynamicMethodProxyCls.getMethod(decodeString("", -1501943339), dynamicMethodHandleCls);
                loadInternalMethod.invoke(dynamicMethodImpl, temp);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The holder's decoded accessor supplies the handle that is fixed into a
            // ConstantCallSite, which never relinks.
            Method getCallSite = dynamicMethodImpl.getClass().getMethod(decodeString("", -1531129570));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(dynamicMethodImpl));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str and XORs each byte with a mask derived from the table below, the seed and
     * the hash of the calling method's name, then returns the bytes as a String in the default
     * charset.
     */
    private static String decodeString(String str, int seed) {
        byte[] chars = DatatypeConverter.parseHexBinary(str);
        // the key depends on the name of the calling method
        String currentMethodName = (new Throwable()).getStackTrace()[1].getMethodName();
        int key = currentMethodName.hashCode();
        for (int i = 0; i < chars.length; ++i) {
            byte b = 0x0;
            // With 22 entries, byte 22 reuses entry 0, byte 23 reuses entry 1, and so on.
            switch (i % 22) {
                case 0:
                    b = 57;
                    break;
                case 1:
                    b = 8;
                    break;
                case 2:
                    b = -71;
                    break;
                case 3:
                    b = -58;
                    break;
                case 4:
                    b = 40;
                    break;
                case 5:
                    b = 64;
                    break;
                case 6:
                    b = 3;
                    break;
                case 7:
                    b = -29;
                    break;
                case 8:
                    b = -36;
                    break;
                case 9:
                    b = -12;
                    break;
                case 10:
                    b = 127;
                    break;
                case 11:
                    b = -34;
                    break;
                case 12:
                    b = 12;
                    break;
                case 13:
                    b = -115;
                    break;
                case 14:
                    b = 76;
                    break;
                case 15:
                    b = 70;
                    break;
                case 16:
                    b = -46;
                    break;
                case 17:
                    b = -45;
                    break;
                case 18:
                    b = -55;
                    break;
                case 19:
                    b = -7;
                    break;
                case 20:
                    b = 65;
                    break;
                case 21:
                    b = 84;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte v = b;
            int j = 22;
            // For a negative seed such as -129322856 the remainder is -2, so this loop is skipped
            // and the mask is simply b XOR the low byte of (22 XOR seed).
            for(int g = 0; g < seed % 3; ++g) {
                j = j >>> g | j << -g;
                seed ^= key;
                v ^= (byte) (j - 1);
                ++j;
            }
            // This step always runs, so the seed affects every byte even when the loop above did
            // nothing.
            v ^= (byte) (j ^ seed);
            chars[i] ^= v;
        }
        return new String(chars);
    }
}
