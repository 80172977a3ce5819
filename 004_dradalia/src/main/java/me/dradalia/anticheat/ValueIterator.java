/*
 * Walks the values of an OrderedEntryMap one entry at a time, casts each to ScheduledEntry, and
 * can remove the entry just returned. The entry-set iterator is taken once in the constructor, so
 * hasNext, nextValue and remove all act on that same pass. bootstrap and decodeString resolve
 * invokedynamic call sites from hex-encoded member references. Decoding also depends on the
 * calling method's name.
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

/**
 * Abstract with no abstract methods here, so it can be instantiated only through subclasses.
 */
abstract class ValueIterator {
    /**
     * Created once from map.entrySet() and never rewound, so a new pass needs a new instance.
     */
    private final Iterator iterator;
    /**
     * The value nextValue last returned; it stays set after remove.
     */
    private ScheduledEntry currentValue;

    /**
     * Package-visible, so subclasses and other classes in the package can reach the map being
     * walked.
     */
    final OrderedEntryMap map;

    ValueIterator(OrderedEntryMap orderedMap) {
        this.map = orderedMap;
        this.iterator = map.entrySet().iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * Throws NoSuchElementException once the entries run out, and ClassCastException if a value is
     * not a ScheduledEntry.
     */
    public ScheduledEntry nextValue() {
        this.currentValue = (ScheduledEntry) ((Map.Entry) this.iterator.next()).getValue();
        return this.currentValue;
    }

    /**
     * Removes the entry from the last nextValue call through the entry-set iterator. Calling it
     * before nextValue, or twice in a row, breaks the Iterator contract and normally throws
     * IllegalStateException.
     */
    public void remove() {
        this.iterator.remove();
    }

    // Links an invokedynamic call site from an encoded "opcode, owner, name, descriptor" reference.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            // The decoded reference splits into opcode, owner, name and descriptor. Missing parts
            // or a non-numeric opcode end as BootstrapMethodError.
            final String[] split = decodeString(s2, 1447887730).split(decodeString("", -1385667586));
            final int intValue = Integer.valueOf(split[0]);
            final String s3 = split[1];
            final String s4 = split[2];
            final String s5 = split[3];
            Object newInstance;
            try {
                final ClassLoader classLoader = ValueIterator.class.getClassLoader();
                final Class<?> forName = Class.forName(s3);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s5, classLoader);
                MethodHandle methodHandle;
                // 184 (invokestatic) uses findStatic. 182 (invokevirtual) and 185
                // (invokeinterface) use findVirtual, which adds the receiver as the first
                // parameter.
                switch (intValue) {
                    case 184: {
                        methodHandle = lookup.findStatic(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle asType = methodHandle.asType(methodType);
                // Decoded names pick a class built around the adapted handle, and a method that is
                // then invoked with that handle.
                final Class<?> forName2 = Class.forName(decodeString("", 791244519));
                final Class<?> forName3 = Class.forName(decodeString("", 1600825595));
                newInstance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", 1293198163), forName3).invoke(newInstance, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A decoded no-argument method on that object returns the handle that becomes the
            // fixed call-site target.
            final Method method = newInstance.getClass().getMethod(decodeString("", 1622019644));
            return new ConstantCallSite((MethodHandle)method.invoke(newInstance));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }
    
    // Decodes a hex string XOR-keyed by a fixed table, the given number and the caller's method name.
    private static String decodeString(final String s, final int n) {
        int intValue = n;
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Stack trace index 1 names the method that called decodeString, and the hash of that name
        // feeds every key.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b = 0;
            // The key comes from a 23-entry table indexed by i % 23. i is never negative, so the
            // default case cannot run.
            switch (i % 23) {
                case 0: {
                    b = 46;
                    break;
                }
                case 1: {
                    b = 97;
                    break;
                }
                case 2: {
                    b = 91;
                    break;
                }
                case 3: {
                    b = -69;
                    break;
                }
                case 4: {
                    b = 86;
                    break;
                }
                case 5: {
                    b = -60;
                    break;
                }
                case 6: {
                    b = -3;
                    break;
                }
                case 7: {
                    b = 91;
                    break;
                }
                case 8: {
                    b = 20;
                    break;
                }
                case 9: {
                    b = 73;
                    break;
                }
                case 10: {
                    b = -122;
                    break;
                }
                case 11: {
                    b = 50;
                    break;
                }
                case 12: {
                    b = -69;
                    break;
                }
                case 13: {
                    b = -19;
                    break;
                }
                case 14: {
                    b = -97;
                    break;
                }
                case 15: {
                    b = 3;
                    break;
                }
                case 16: {
                    b = 79;
                    break;
                }
                case 17: {
                    b = -121;
                    break;
                }
                case 18: {
                    b = -57;
                    break;
                }
                case 19: {
                    b = 72;
                    break;
                }
                case 20: {
                    b = -68;
                    break;
                }
                case 21: {
                    b = 42;
                    break;
                }
                case 22: {
                    b = -92;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int j = 23;
            int k = 0;
            // At most two rounds run, and none for a non-positive intValue % 3. The xored intValue
            // is kept for the next byte.
            while (k < intValue % 3) {
                intValue ^= hashCode;
                // From j = 23, round 0 xors b with 22 and sets j to 24. Round 1 rotates 24 right
                // by one to 12, xors b with 11 and sets j to 13.
                j = (j >>> k | j << -k);
                b ^= (byte)(j - 1);
                ++j;
                ++k;
            }
            final byte[] array = parseHexBinary;
            final int n2 = i;
            // Only the low byte of b ^ j ^ intValue changes the data.
            array[n2] ^= (byte)(b ^ (j ^ intValue));
        }
        return new String(parseHexBinary);
    }
}
