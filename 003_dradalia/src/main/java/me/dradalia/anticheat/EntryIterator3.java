/*
 * Walks the entries of a LinkedEntryMap and hands out each entry's value as a DelayedTask, keeping
 * the last one in current; removal goes through the same entry-set iterator. Callers follow the
 * Iterator order: hasNext before nextValue, and remove only after a nextValue. The static
 * bootstrap links a call site from a packed descriptor that decodeString unpacks, looks the target
 * up as a virtual or static method and fixes it in a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

abstract class EntryIterator3 {
    /**
     * Taken once from the map's entry set in the constructor, so every call on this object
     * advances or edits that single cursor.
     */
    private final Iterator iterator;
    /**
     * Value most recently returned by nextValue; null until the first call.
     */
    private DelayedTask current;
    final LinkedEntryMap map;

    EntryIterator3(LinkedEntryMap map) {
        this.map = map;
        this.iterator = this.map.entrySet().iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public DelayedTask nextValue() {
        // Each entry's value must be a DelayedTask, or the cast throws ClassCastException after
        // the cursor has already moved past the entry.
        Map.Entry entry = (Map.Entry) iterator.next();
        current = (DelayedTask) entry.getValue();
        return current;
    }

    public void remove() {
        // Drops the entry last returned by nextValue from the backing map; under the Iterator
        // contract a second call, or a call before any nextValue, is an error.
        iterator.remove();
    }

    /**
     * Invokedynamic-style bootstrap: info decodes to four separator-split fields, opcode, owner
     * class name, member name and method descriptor; a missing field, a bad number or any lookup
     * failure ends in a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType type, String info) {
        try {
            String[] split = decodeString(info, 816285296).split(decodeString("", -169873625));
            int type2 = Integer.valueOf(split[0]);
            String owner = split[1];
            String name = split[2];
            String desc = split[3];
            MethodHandle mh = null;
            Object handle;
            try {
                ClassLoader classLoader = EntryIterator3.class.getClassLoader();
                // Both the owner and the descriptor's types resolve through this class's defining
                // loader.
                Class<?> clazz = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, classLoader);
                // Opcodes 182 and 185 share a virtual lookup and 184 is static; any other value is
                // rejected.
                switch (type2) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = lookup.findVirtual(clazz, name, mt);
                        break;
                    case 184: // invokestatic
                        mh = lookup.findStatic(clazz, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's type; an incompatible signature fails
                // here.
                MethodHandle target = mh.asType(type);
                // The holder class, its constructor parameter type and the method that is handed
                // target again are known only through decodeString results.
                Class<?> mhClass = Class.forName(decodeString("", -1431423249));
                Class<?> handleClass = Class.forName(decodeString("", -1323154200));
                Constructor<?> cons = mhClass.getConstructor(handleClass);
                handle = cons.newInstance(target);
                Method method = mhClass.getMethod(decodeString("", 540944733), handleClass);
                method.invoke(handle, target);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder yields the handle that is fixed in a
            // ConstantCallSite, so the site's target never changes after linking.
            Method method = handle.getClass().getMethod(decodeString("", 1952910648));
            return new ConstantCallSite((MethodHandle) method.invoke(handle));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes input, then XORs each byte with a table entry picked by i % 27, the running
     * inner value and the low byte of seed; seed starts at context and mixes in the calling
     * method's name hash, so the same input gives different text for a different caller or
     * context.
     */
    private static String decodeString(String input, int context) {
        // XOR-decodes the hex input with a fixed key table, mixed with the caller's method-name hash
        byte[] raw = DatatypeConverter.parseHexBinary(input);
        int seed = context;
        // Stack frame 1 is the method that called decodeString, so renaming the caller changes
        // every result it decodes.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int methodHash = methodName.hashCode();
        for (int i = 0; i < raw.length; i++) {
            int multiplier = 0;
            int inner = 27;
            byte secondaryMask;
            switch (i % 27) {
                case 0:
                    secondaryMask = 75;
                    break;
                case 1:
                    secondaryMask = 19;
                    break;
                case 2:
                    secondaryMask = -38;
                    break;
                case 3:
                    secondaryMask = 127;
                    break;
                case 4:
                    secondaryMask = 113;
                    break;
                case 5:
                    secondaryMask = -42;
                    break;
                case 6:
                    secondaryMask = 123;
                    break;
                case 7:
                    secondaryMask = -92;
                    break;
                case 8:
                    secondaryMask = 101;
                    break;
                case 9:
                    secondaryMask = -117;
                    break;
                case 10:
                    secondaryMask = 0;
                    break;
                case 11:
                    secondaryMask = 122;
                    break;
                case 12:
                    secondaryMask = 115;
                    break;
                case 13:
                    secondaryMask = 50;
                    break;
                case 14:
                    secondaryMask = 16;
                    break;
                case 15:
                    secondaryMask = -4;
                    break;
                case 16:
                    secondaryMask = 17;
                    break;
                case 17:
                    secondaryMask = 62;
                    break;
                case 18:
                    secondaryMask = -61;
                    break;
                case 19:
                    secondaryMask = 4;
                    break;
                case 20:
                    secondaryMask = -28;
                    break;
                case 21:
                    secondaryMask = -53;
                    break;
                case 22:
                    secondaryMask = 112;
                    break;
                case 23:
                    secondaryMask = 32;
                    break;
                case 24:
                    secondaryMask = 65;
                    break;
                case 25:
                    secondaryMask = -53;
                    break;
                case 26:
                    secondaryMask = -85;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The bound seed % 3 is read again after seed changes in each round and is zero or
            // negative for many seeds, which skips the mixing; a round with multiplier 0 rotates
            // inner by 0, leaving 27, XORs the mask with 26 and moves inner to 28.
            while (multiplier < (seed % 3)) {
                seed ^= methodHash;
                inner = (inner >>> multiplier) | (inner << -multiplier);
                secondaryMask ^= (inner - 1);
                ++inner;
                ++multiplier;
            }
            // seed is not reset per byte, so a round's XOR with methodHash carries into every
            // later byte.
            raw[i] ^= secondaryMask ^ inner ^ seed;
        }
        return new String(raw);
    }
}
