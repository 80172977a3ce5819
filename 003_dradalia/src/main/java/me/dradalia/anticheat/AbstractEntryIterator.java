/*
 * Walks the sortedEntries collection of a SortedEntryMap through one Iterator created at
 * construction, and keeps the last DelayedTask returned so that remove can drop that entry's key
 * from the map before removing it from the iteration. hasNext and remove match java.util.Iterator,
 * and the shown subclasses add next on top of advance. A private bootstrap turns an encoded
 * descriptor into a ConstantCallSite over a virtual or static method handle. decodeString supplies
 * the decoded text that bootstrap splits and loads.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

/**
 * Base for the iterators over the sorted entries of a {@link SortedEntryMap}.
 */
abstract class AbstractEntryIterator {
    /**
     * Built once from owner.sortedEntries in the constructor, so every cursor move and removal in
     * this class goes through this single iterator.
     */
    private final Iterator iterator;

    /**
     * Stays null until advance is first called, and remove dereferences it, so remove before
     * advance throws NullPointerException.
     */
    protected DelayedTask current;

    /**
     * Needed by remove, which passes this map to SortedEntryMap.removeFromSuper along with the
     * current key.
     */
    final SortedEntryMap owner;

    AbstractEntryIterator(SortedEntryMap map) {
        this.owner = map;
        this.iterator = map.sortedEntries.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * The raw element is cast to DelayedTask, so an element of any other type throws
     * ClassCastException here. Once the iterator is exhausted, next throws as the Iterator
     * contract requires, and current keeps its previous value.
     */
    public DelayedTask advance() {
        this.current = (DelayedTask) iterator.next();
        return this.current;
    }

    // Drops the current entry's key from the map before removing the entry from the iteration.
    public void remove() {
        // Key removal runs first, so if iterator.remove then throws, the key is already gone from
        // the map.
        SortedEntryMap.removeFromSuper(owner, current.key);
        iterator.remove();
    }

    /**
     * Decodes data with a fixed seed and splits it into opcode, owner class, method name and
     * descriptor. Opcodes 182 and 185 resolve through findVirtual and 184 through findStatic. The
     * handle is then adapted to the call site type and passed through a reflectively loaded
     * adapter's constructor and setter. It is read back through a getter and wrapped in a
     * ConstantCallSite, so it links only once. Every failure, including a short split array or a
     * bad number, surfaces as a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            String[] split = decodeString(data, -1395375059).split(decodeString("", 1596563209));
            int op = Integer.valueOf(split[0]);
            String owner = split[1];
            String methodName = split[2];
            String signature = split[3];
            Object invokeExact = null;
            try {
                ClassLoader classLoader = AbstractEntryIterator.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(signature, classLoader);
                MethodHandle methodHandle = null;
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(clazz, methodName, fromMethodDescriptorString);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(clazz, methodName, fromMethodDescriptorString);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType throws WrongMethodTypeException when the resolved method cannot be
                // adapted to the requested type, and the catch below reports that as
                // BootstrapMethodError.
                MethodHandle target = methodHandle.asType(type);
                Class<?> adapterClass = Class.forName(decodeString(
                        "", 1228406535));
                Class<?> handleClass = Class.forName(decodeString(
                        "", -582949058));
                Constructor<?> constructor = adapterClass.getConstructor(handleClass);
                Object instance = constructor.newInstance(target);
                Method setTarget = adapterClass.getMethod(decodeString("", 2022492870), handleClass);
                setTarget.invoke(instance, target);
                invokeExact = instance;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The getter runs outside the inner try, but the outer catch still turns any failure
            // here into BootstrapMethodError.
            Method getTarget = invokeExact.getClass().getMethod(decodeString("", 912797234));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(invokeExact));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses data as hex, then XORs each byte with a value mixed from three sources. One is a
     * 21-entry key table indexed by position modulo 21. The others are the running startIndex and
     * the hash code of the calling method's name. Because the caller's name feeds the result, the
     * same arguments decode differently when called from a method with another name.
     */
    private static String decodeString(String data, int startInt) {
        byte[] parsed = DatatypeConverter.parseHexBinary(data);
        // Index 1 of the stack trace is the method that called decodeString, here bootstrap.
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int startIndex = startInt;
        for (int i = 0; i < parsed.length; i++) {
            byte key = 0;
            switch (i % 21) {
                case 0:
                    key = -6;
                    break;
                case 1:
                    key = -98;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = -105;
                    break;
                case 6:
                    key = -31;
                    break;
                case 7:
                    key = -127;
                    break;
                case 8:
                    key = -56;
                    break;
                case 9:
                    key = 93;
                    break;
                case 10:
                    key = -1;
                    break;
                case 11:
                    key = -92;
                    break;
                case 12:
                    key = -104;
                    break;
                case 13:
                    key = -110;
                    break;
                case 14:
                    key = 15;
                    break;
                case 15:
                    key = 53;
                    break;
                case 16:
                    key = -93;
                    break;
                case 17:
                    key = -42;
                    break;
                case 18:
                    key = 41;
                    break;
                case 19:
                    key = -62;
                    break;
                case 20:
                    key = 1;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int size = 21;
            // Java's remainder keeps the dividend's sign, so a negative seed can skip this loop.
            // For -1395375059 the remainder is -2, so startIndex and size stay as they are. A seed
            // with remainder 1 runs one pass with j = 0: size stays 21, key is XORed with 20,
            // startIndex is XORed with the caller hash, and size becomes 22. The changed
            // startIndex then sets the pass count for the next byte.
            for (int j = 0; j < startIndex % 3; j++) {
                // Java masks int shift counts to five bits, so for j = 1 the left shift by -1 is a
                // shift by 31. That keeps only the low bit of size, which is ORed with size >>> 1.
                size = (size << -j | size >>> j);
                key = (byte) (key ^ size - 1);
                startIndex ^= caller;
                size++;
            }
            // Only the low eight bits of key ^ size ^ startIndex affect the byte, and XOR is its
            // own inverse.
            parsed[i] = (byte) (parsed[i] ^ (byte) (key ^ size ^ startIndex));
        }
        // Built with the platform default charset, so non-ASCII results depend on the running JVM.
        return new String(parsed);
    }
}
