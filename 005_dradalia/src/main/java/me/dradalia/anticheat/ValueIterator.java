/*
 * Walks the entry set of a LinkedEntry with one iterator taken at construction, returning each
 * entry's value as a ScheduledTask and removing through that same iterator. It also carries a
 * private bootstrap and decoder built like EntryIterator4's, with their own key constants and a
 * 23-entry byte cycle.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

abstract class ValueIterator {
    private final Iterator entries;
    private ScheduledTask current;
    final LinkedEntry table;

    ValueIterator(LinkedEntry table) {
        this.table = table;
        // The iterator is taken once, so its order and remove behaviour are those of the map's
        // entry set at that moment.
        entries = this.table.entrySet().iterator();
    }

    public boolean hasNext() {
        return entries.hasNext();
    }

    public ScheduledTask nextValue() {
        // A value that is not a ScheduledTask fails this cast with ClassCastException.
        current = (ScheduledTask) ((Map.Entry) entries.next()).getValue();
        return current;
    }

    public void remove() {
        // Removes the entry most recently returned by that same iterator.
        entries.remove();
    }

    /**
     * Works like the linking routine in EntryIterator4: it needs four decoded fields, maps tags
     * 0xB6 and 0xB9 to virtual lookups and 0xB8 to a static one, and turns every failure into a
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encrypted) {
        try {
            // For key 1317401082 the remainder mod 3 is 0, so no mixing rounds run.
            String[] decrypted = decodeString(encrypted, 1317401082).split(decodeString("", -1245342949));
            int tag = Integer.valueOf(decrypted[0]);
            String className = decrypted[1];
            String methodName = decrypted[2];
            String methodType = decrypted[3];
            Object wrapper = null;
            try {
                ClassLoader stringLoader = ValueIterator.class.getClassLoader();
                Class ownerClass = Class.forName(className);
                MethodType type = MethodType.fromMethodDescriptorString(methodType, stringLoader);
                MethodHandle method;
                switch (tag) {
                    case 0xB6 -> {
                        method = caller.findVirtual(ownerClass, methodName, type);
                    }
                    case 0xB8 -> {
                        method = caller.findStatic(ownerClass, methodName, type);
                    }
                    case 0xB9 -> {
                        method = caller.findVirtual(ownerClass, methodName, type);
                    }
                    default -> throw new BootstrapMethodError();
                }
                // Adapting to invokedType keeps the target type equal to what the call site asked
                // for.
                method = method.asType(invokedType);
                Class holderClass = Class.forName(decodeString("", 140207051));
                Class parameterClass = Class.forName(decodeString("", -434868424));
                wrapper = holderClass.getConstructor(parameterClass).newInstance(method);
                holderClass.getMethod(decodeString("", 1472023376), parameterClass).invoke(wrapper, method);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method method = wrapper.getClass().getMethod(decodeString("", 1164557513));
            return new ConstantCallSite((MethodHandle) method.invoke(wrapper));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key mixed from the calling method's name.
    private static String decodeString(String encrypted, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        // Decoding depends on the caller's method name, so the same input decodes differently from
        // different callers.
        int k1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < data.length; ++index) {
            byte xor2 = switch (index % 23) {
                case 0 -> -82;
                case 1 -> 109;
                case 2 -> -113;
                case 3 -> -67;
                case 4 -> 14;
                case 5 -> 99;
                case 6 -> -101;
                case 7 -> -99;
                case 8 -> 47;
                case 9 -> -122;
                case 10 -> -120;
                case 11 -> 3;
                case 12 -> -70;
                case 13 -> -14;
                case 14 -> -44;
                case 15 -> -113;
                case 16 -> 14;
                case 17 -> 81;
                case 18 -> -97;
                case 19 -> 20;
                case 20 -> 4;
                case 21 -> 101;
                case 22 -> -43;
                default -> throw new BootstrapMethodError();
            };
            // The rotation starts from 23, the cycle length, where EntryIterator4's starts from
            // 22.
            int k2 = 23;
            for (int r = 0; r < key % 3; ++r) {
                key ^= k1;
                k2 = k2 >>> r | k2 << -r;
                xor2 ^= k2 - 1;
                ++k2;
            }
            // Each output byte is the input XORed with the cycle byte, k2 and key, truncated to
            // eight bits.
            data[index] = (byte) (data[index] ^ (xor2 ^ (k2 ^ key)));
        }
        return new String(data);
    }
}
