/*
 * Copies a map's entries into a new LinkedHashMap in the order EntryValueComparator gives them, so
 * iterating the result follows that order. sortEntries reads FlowGuard.state() once before copying
 * and stops copying when that value is zero. bootstrap and decodeString resolve invokedynamic call
 * sites from hex-encoded member references. decodeString's output also depends on the name of the
 * method that calls it.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/** A utility class that sorts the entries of a map.*/
public class MapSorter {
    /**
     * Copies a Map object's entries, in sorted order, into a new insertion-ordered map.
     *
     * @param map     The map to sort.
     */
    public static Map sortEntries(Map map) {
        // The state is read once, before sorting, so the zero check inside the loop gives the same
        // answer on every pass.
        int state = FlowGuard.state();
        // A null map throws NullPointerException here. Sorting this copy leaves the source map's
        // own order unchanged.
        List entries = new LinkedList(map.entrySet());

        // Collections.sort is stable, so entries the comparator ranks equal keep the order the
        // source map's iterator gave them.
        Collections.sort(entries, new EntryValueComparator());

        // LinkedHashMap keeps insertion order, which is what carries the sorted order to the
        // caller. Keys are already unique because they come from one map.
        Map sortedMap = new LinkedHashMap();

        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            try {
                Map.Entry entry = (Map.Entry) (it.next());

                // A zero state stops the copy and returns what has been collected so far.
                if (state == 0) {
                    return sortedMap;
                }
                // Each put adds a new key, so with a non-zero state the result holds as many
                // entries as the source map. An empty map gives an empty result.
                sortedMap.put(entry.getKey(), entry.getValue());
            } catch (RuntimeException e) {
                // rethrow hands back the same exception object, so it leaves the loop unwrapped
                // and unchanged.
                throw rethrow(e);
            }
        }

        return sortedMap;
    }

    /**
     * Returns its argument as is, letting the caller write throw rethrow(e).
     */
    private static RuntimeException rethrow(RuntimeException throwable) {
        return throwable;
    }

    // Links an invokedynamic call site from an encoded "opcode, owner, name, descriptor" reference.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            // The decoded reference needs opcode, owner, name and descriptor parts. Too few parts,
            // or a non-numeric opcode, throws and is turned into BootstrapMethodError.
            final String[] split = decodeString(s2, -445505719).split(decodeString("", 516022509));
            final int intValue = Integer.valueOf(split[0]);
            final String s3 = split[1];
            final String s4 = split[2];
            final String s5 = split[3];
            Object newInstance;
            try {
                final ClassLoader classLoader = MapSorter.class.getClassLoader();
                final Class<?> forName = Class.forName(s3);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s5, classLoader);
                MethodHandle methodHandle;
                // 184 (invokestatic) maps to findStatic. 182 (invokevirtual) and 185
                // (invokeinterface) both use findVirtual, so the receiver becomes the first handle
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
                // The handle is adapted to the site's type and passed to a reflectively built
                // object named by decoded strings. A decoded no-argument method of that object
                // then supplies the final target.
                final MethodHandle asType = methodHandle.asType(methodType);
                final Class<?> forName2 = Class.forName(decodeString("", -335058528));
                final Class<?> forName3 = Class.forName(decodeString("", -635623609));
                newInstance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", -1038562960), forName3).invoke(newInstance, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method method = newInstance.getClass().getMethod(decodeString("", 1041253553));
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
        // Index 1 of the stack trace is the method calling decodeString, and the hash of its name
        // changes every key.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b = 0;
            // The key byte cycles through a 28-entry table. The default case cannot run, since i
            // is never negative.
            switch (i % 28) {
                case 0: {
                    b = 113;
                    break;
                }
                case 1: {
                    b = -128;
                    break;
                }
                case 2: {
                    b = -35;
                    break;
                }
                case 3: {
                    b = 29;
                    break;
                }
                case 4: {
                    b = 73;
                    break;
                }
                case 5: {
                    b = -8;
                    break;
                }
                case 6: {
                    b = -107;
                    break;
                }
                case 7: {
                    b = -120;
                    break;
                }
                case 8: {
                    b = 54;
                    break;
                }
                case 9: {
                    b = 54;
                    break;
                }
                case 10: {
                    b = -4;
                    break;
                }
                case 11: {
                    b = -25;
                    break;
                }
                case 12: {
                    b = 109;
                    break;
                }
                case 13: {
                    b = 52;
                    break;
                }
                case 14: {
                    b = 85;
                    break;
                }
                case 15: {
                    b = -64;
                    break;
                }
                case 16: {
                    b = -126;
                    break;
                }
                case 17: {
                    b = 45;
                    break;
                }
                case 18: {
                    b = -57;
                    break;
                }
                case 19: {
                    b = 67;
                    break;
                }
                case 20: {
                    b = 33;
                    break;
                }
                case 21: {
                    b = -59;
                    break;
                }
                case 22: {
                    b = 97;
                    break;
                }
                case 23: {
                    b = 119;
                    break;
                }
                case 24: {
                    b = -16;
                    break;
                }
                case 25: {
                    b = 38;
                    break;
                }
                case 26: {
                    b = -107;
                    break;
                }
                case 27: {
                    b = -10;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int j = 28;
            int k = 0;
            // At most two rounds run, and none when intValue % 3 is zero or negative. intValue
            // keeps its xored value into the next byte.
            while (k < intValue % 3) {
                intValue ^= hashCode;
                // With j starting at 28, round k = 0 leaves j as is, xors b with 27 and moves j to
                // 29. Round k = 1 rotates 29 right to 0x8000000E, xors b with 13 and leaves j at
                // 0x8000000F.
                j = (j >>> k | j << -k);
                b ^= (byte)(j - 1);
                ++j;
                ++k;
            }
            final byte[] array = parseHexBinary;
            final int n2 = i;
            // Only the low byte of b ^ j ^ intValue is applied.
            array[n2] ^= (byte)(b ^ (j ^ intValue));
        }
        return new String(parseHexBinary);
    }
}
