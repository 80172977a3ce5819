/*
 * Walks the tasks in a SortedValueMap's sortedValues collection in that collection's order, and
 * remembers the last task handed out so that remove can drop it from both the map and the
 * collection. Subclasses supply the Iterator face, while hasNext, advance and remove here form the
 * shared core. remove is only valid after advance has returned a task. A private bootstrap method
 * turns an encoded descriptor string into a ConstantCallSite, and decodeString recovers each piece
 * of text it needs.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

abstract class AbstractEntryIterator {

    /**
     * Created once in the constructor over m.sortedValues, so removals made through this iterator
     * keep the walk usable.
     */
    private final Iterator iterator;

    /**
     * Set by advance and read by remove; it stays null until the first advance, so a remove before
     * then fails on current.key.
     */
    protected ScheduledTask current;

    final SortedValueMap map;

    AbstractEntryIterator(SortedValueMap m) {
        map = m;
        iterator = m.sortedValues.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public ScheduledTask advance() {
        // Stores the task before returning it so that a later remove knows which key to delete;
        // once the walk is exhausted, the underlying iterator's exception passes through.
        return (current = (ScheduledTask) iterator.next());
    }

    public void remove() {
        // The map entry is dropped by key first, then the same task leaves the sorted collection
        // through the iterator rather than directly, which keeps the iteration itself valid.
        SortedValueMap.callSuperRemove(map, current.key);
        iterator.remove();
    }

    // Resolves an encoded target (opcode, owner, name, descriptor) into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String stageFour) {
        Object dynamicMethodImpl = null;
        try {
            // The decoded descriptor is split into four tokens: a JVM invoke opcode, the owning
            // class name, the method name and a method descriptor. Fewer tokens, or a non-numeric
            // first token, throw here and become BootstrapMethodError in the outer catch.
            String[] tokens = decodeString(stageFour, 980211053).split(decodeString("", 1713525614));
            int opcode = Integer.valueOf(tokens[0]);
            String methodType = tokens[1], methodName = tokens[2], javaMethodType = tokens[3];
            MethodHandle temp;
            MethodType dynamicMethodType;
            try {
                ClassLoader cloader = AbstractEntryIterator.class.getClassLoader();
                Class<?> dynamicMethodCls = Class.forName(methodType);
                dynamicMethodType = MethodType.fromMethodDescriptorString(javaMethodType, cloader);
                // 184 is invokestatic and resolves with findStatic. 182 (invokevirtual) and 185
                // (invokeinterface) both resolve with findVirtual. asType then adapts the handle
                // to the call site's type, so a shape that cannot be adapted fails linkage.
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
                // A holder class and its constructor's parameter type are loaded by decoded names.
                // The holder is built around the handle, and a decoded method is then called with
                // the same handle before the handle is read back out.
                Class<?> dynamicMethodProxyCls = Class.forName(decodeString("", -950440547));
                Class<?> dynamicMethodHandleCls = Class.forName(decodeString("", 2061093781));
                dynamicMethodImpl = dynamicMethodProxyCls.getConstructor(dynamicMethodHandleCls).newInstance(temp);
                Method loadInternalMethod = dynamicMethodProxyCls.getMethod(decodeString("", -108083255), dynamicMethodHandleCls);
                loadInternalMethod.invoke(dynamicMethodImpl, temp);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The handle from the holder's decoded accessor is fixed into a ConstantCallSite, so
            // the target never changes after this bootstrap.
            Method getCallSite = dynamicMethodImpl.getClass().getMethod(decodeString("", -739573215));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(dynamicMethodImpl));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str and XORs each byte with a mask that mixes a per-position table entry, the
     * seed and the caller's method-name hash, then builds a String with the platform default
     * charset; parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException.
     */
    private static String decodeString(String str, int seed) {
        byte[] chars = DatatypeConverter.parseHexBinary(str);
        // the key depends on the name of the calling method
        String currentMethodName = (new Throwable()).getStackTrace()[1].getMethodName();
        int key = currentMethodName.hashCode();
        for (int i = 0; i < chars.length; ++i) {
            byte b = 0x0;
            // The table repeats every 27 bytes, so byte 27 uses the same entry as byte 0; i is
            // never negative, so the default branch is not reached.
            switch (i % 27) {
                case 0:
                    b = 10;
                    break;
                case 1:
                    b = -98;
                    break;
                case 2:
                    b = -65;
                    break;
                case 3:
                    b = 90;
                    break;
                case 4:
                    b = 70;
                    break;
                case 5:
                    b = -3;
                    break;
                case 6:
                    b = -111;
                    break;
                case 7:
                    b = -80;
                    break;
                case 8:
                    b = -21;
                    break;
                case 9:
                    b = -122;
                    break;
                case 10:
                    b = -13;
                    break;
                case 11:
                    b = -111;
                    break;
                case 12:
                    b = -97;
                    break;
                case 13:
                    b = -107;
                    break;
                case 14:
                    b = 55;
                    break;
                case 15:
                    b = 87;
                    break;
                case 16:
                    b = 110;
                    break;
                case 17:
                    b = -54;
                    break;
                case 18:
                    b = 18;
                    break;
                case 19:
                    b = -96;
                    break;
                case 20:
                    b = -122;
                    break;
                case 21:
                    b = -76;
                    break;
                case 22:
                    b = 34;
                    break;
                case 23:
                    b = 104;
                    break;
                case 24:
                    b = 116;
                    break;
                case 25:
                    b = -81;
                    break;
                case 26:
                    b = -44;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte v = b;
            int j = 27;
            // Java's % keeps the sign, so a negative seed runs this loop zero times. For seed
            // 980211053 the remainder is 2, giving two passes. j starts at 27, becomes 28, then
            // rotates to 14 (28 >>> 1, with 28 << 31 giving 0) and ends at 15. The masks XORed in
            // are 26 and 13, and seed is XORed with key twice, which restores it.
            for(int g = 0; g < seed % 3; ++g) {
                j = j >>> g | j << -g;
                seed ^= key;
                v ^= (byte) (j - 1);
                ++j;
            }
            // The last step folds in the low byte of j XOR seed, so each byte depends on the table
            // entry and on whatever seed this loop left behind.
            v ^= (byte) (j ^ seed);
            chars[i] ^= v;
        }
        return new String(chars);
    }
}
