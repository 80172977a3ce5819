/*
 * Keeps a bounded window of the most recent double samples in an ArrayDeque, dropping the oldest
 * when a new one arrives at capacity, and offers the mean, a fullness test and iteration over the
 * live deque. Several methods read FlagStore.getFlags() and behave differently when it returns
 * null. toString gets its prefix by invoking a static method found through reflection: decodeIndex
 * turns a packed long into a table index and xor keys, resolveMethod splits the decoded text into
 * class, name and type ids, and the shared slots table caches each resolved Class or Method.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

public class RollingWindow implements Iterable<Double> {

    private Deque<Double> samples;
    /**
     * Maximum number of samples kept; set once in the constructor.
     */
    private int capacity;
    /**
     * Sole argument passed to the reflectively resolved method in toString; derived in the static
     * block at the end of the class.
     */
    private static final String key;

    public RollingWindow(int capacity) {
        this.capacity = capacity;
        this.samples = new ArrayDeque<>(capacity);
    }

    public void add(double value) {
        int[] flags = FlagStore.getFlags();
        // A null flags array makes add a no-op, so the window keeps its old contents.
        if (flags == null) {
            return;
        }
        // At capacity the oldest sample is polled from the head before appending, e.g. capacity 3
        // after adding 1, 2, 3, 4 holds [2, 3, 4].
        if (samples.size() >= capacity) {
            samples.poll();
            samples.add(value);
        } else {
            samples.add(value);
        }
    }

    /**
     * Returns the live deque rather than a copy, so changes made through it alter the window.
     */
    public Collection<Double> getSamples() {
        return samples;
    }

    public double average() {
        double sum = 0;
        int[] flags = FlagStore.getFlags();

        for (double sample : samples) {
            sum += sample;
            if (flags == null) {
                return sum;
            }
        }

        // Mean of the kept samples, e.g. [2, 3, 4] gives 9 / 3 = 3.0; an empty window divides 0 by
        // 0 and yields NaN.
        return sum / samples.size();
    }

    public void clear() {
        samples.clear();
    }

    public boolean isFull() {
        int[] flags = FlagStore.getFlags();
        if (flags == null) {
            return (samples.size() & 1) != 0;
        }
        // True once size reaches capacity; add never lets the deque grow past it.
        return samples.size() == capacity;
    }

    @Override
    public Iterator<Double> iterator() {
        return samples.iterator();
    }

    @Override
    public String toString() {
        try {
            // The resolved method is invoked statically with a null receiver and key as its one
            // argument; the deque's bracketed list follows its result.
            return new StringBuilder().append((String) resolveMethod(242253075790975L).invoke(null, wrapArgs(key))).append(samples.toString())
                    .toString();
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the invoked method and rethrows it unchanged
            // without declaring it.
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Bits 46 and up give the table index, (packed >>> 42) & 63 picks a subtraction value from the
     * switch, and the low 42 bits hold six 7-bit groups that become the xor keys for that index's
     * string; the result is cached in names.
     */
    private static int decodeIndex(long packed) {
        int i = (int) (packed >>> 46);
        // Already decoded: the cached text is reused and nothing is recomputed.
        if (names[i] != null) return i;
        Object holder = slots[i];
        int selector = (int) ((packed >>> 42) & 63);
        int xorKey;
        switch (selector) {
            case 0: xorKey = 52; break;
            case 1: xorKey = 38; break;
            case 2: xorKey = 35; break;
            case 3: xorKey = 39; break;
            case 4: xorKey = 15; break;
            case 5: xorKey = 36; break;
            case 6: xorKey = 56; break;
            case 7: xorKey = 7; break;
            case 8: xorKey = 61; break;
            case 9: xorKey = 4; break;
            case 10: xorKey = 6; break;
            case 11: xorKey = 63; break;
            case 12: xorKey = 57; break;
            case 13: xorKey = 19; break;
            case 14: xorKey = 48; break;
            case 15: xorKey = 5; break;
            case 16: xorKey = 33; break;
            case 17: xorKey = 25; break;
            case 18: xorKey = 2; break;
            case 19: xorKey = 54; break;
            case 20: xorKey = 21; break;
            case 21: xorKey = 11; break;
            case 22: xorKey = 55; break;
            case 23: xorKey = 42; break;
            case 24: xorKey = 45; break;
            case 25: xorKey = 62; break;
            case 26: xorKey = 31; break;
            case 27: xorKey = 14; break;
            case 28: xorKey = 0; break;
            case 29: xorKey = 60; break;
            case 30: xorKey = 1; break;
            case 31: xorKey = 17; break;
            case 32: xorKey = 53; break;
            case 33: xorKey = 49; break;
            case 34: xorKey = 26; break;
            case 35: xorKey = 10; break;
            case 36: xorKey = 8; break;
            case 37: xorKey = 34; break;
            case 38: xorKey = 59; break;
            case 39: xorKey = 23; break;
            case 40: xorKey = 20; break;
            case 41: xorKey = 16; break;
            case 42: xorKey = 22; break;
            case 43: xorKey = 29; break;
            case 44: xorKey = 50; break;
            case 45: xorKey = 58; break;
            case 46: xorKey = 12; break;
            case 47: xorKey = 9; break;
            case 48: xorKey = 18; break;
            case 49: xorKey = 46; break;
            case 50: xorKey = 28; break;
            case 51: xorKey = 51; break;
            case 52: xorKey = 37; break;
            case 53: xorKey = 30; break;
            case 54: xorKey = 13; break;
            case 55: xorKey = 24; break;
            case 56: xorKey = 44; break;
            case 57: xorKey = 27; break;
            case 58: xorKey = 3; break;
            case 59: xorKey = 40; break;
            case 60: xorKey = 41; break;
            case 61: xorKey = 47; break;
            case 62: xorKey = 32; break;
            default: xorKey = 43; break;
        }

        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Group k comes from shift 35 - 7k; e.g. a group of 5 with a subtraction value of 7
            // gives -2, wrapped to 126.
            int v = (int) ((packed >>> (7 * (5 - k))) & 127) - xorKey;
            if (v < 0) v += 128;
            keys[k] = v;
        }

        String encoded = (String) holder;
        char[] data = encoded.toCharArray();
        for (int j = 0; j < data.length; j++) {
            int v = keys[j % keys.length];
            // A zero key ends the xor pass, leaving the remaining characters as stored.
            if (v == 0) break;
            data[j] ^= v;
        }
        names[i] = new String(data);
        return i;
    }

    /**
     * Four-entry tables: slots start as strings and are later replaced by the Class or Method they
     * resolve to, while names holds decoded text.
     */
    private static void initTables() {
        names = new String[4];
        slots = new Object[4];
        slots[0] = StringDecoder.decode("");
        slots[1] = StringDecoder.decode("");
        slots[2] = StringDecoder.decode("");
        slots[3] = StringDecoder.decode("");
    }

    /**
     * On first use a string slot is loaded with Class.forName on its decoded name and replaced by
     * the Class, so later calls return it directly; a failed load is rethrown as a
     * RuntimeException carrying only the original exception's toString text.
     */
    private static Class loadClass(long packed) {
        int i = decodeIndex(packed);
        Object holder = slots[i];
        try {
            if (holder instanceof String) {
                Class c = Class.forName(names[i]);
                slots[i] = c;
                return c;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) holder;
    }

    private static Object[] wrapArgs(Object obj) {
        return new Object[] {obj};
    }

    /**
     * Returns the first method declared by cl itself whose name, exact return type, parameter
     * count and each parameter type in order all match, or null.
     */
    private static Method findMethod(Class cl, String name, Class ret, int numParams, Class[] params) {
        Method[] methods = cl.getDeclaredMethods();
        label:for (int j = 0; j < methods.length; j++) {
            Method method = methods[j];
            if (!method.getName().equals(name) ||
                method.getReturnType() != ret) continue;
            Class[] mparams = method.getParameterTypes();
            if (mparams.length != numParams) continue;
            int p = 0;
            do {
                if (p >= numParams) return method;
                // A parameter mismatch continues the outer loop with the next method.
                if (mparams[p] != params[p]) continue label;
                p++;
            } while (true);
        }
        return null;
    }

    /**
     * Searches cl, then each of its interfaces depth-first through their super-interfaces,
     * returning the first match or null.
     */
    private static Method findInterfaceMethod(Class cl, String name, Class ret, int numParams, Class[] params) {
        Method method = findMethod(cl, name, ret, numParams, params);
        if (method != null) {
            return method;
        }
        Class[] intfs;
        if ((intfs = cl.getInterfaces()) != null) {
            for (int j = 0; j < intfs.length; j++) {
                method = findInterfaceMethod(intfs[j], name, ret, numParams, params);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The decoded text is fields each ended by a backspace character: base-36 class id, method
     * name, parameter type ids, then the return type id. E.g. with fields C, m, P, Q, R the count
     * loop below starts at the separator after m, finds four separators, and the decrement leaves
     * numParams = 2, so P and Q are parameters and R is the return type.
     */
    private static Method resolveMethod(long packed) {
        int i = decodeIndex(packed);
        Object holder = slots[i];
        if (holder instanceof String) {
            String fullName = names[i];
            int k = fullName.indexOf('\b');
            Class clazz = loadClass(Long.parseLong(fullName.substring(0, k), 36));
            int start = k + 1;
            int end = fullName.indexOf('\b', start);
            String name = fullName.substring(start, end);

            int numParams = -1;
            k = end;
            do {
                numParams++;
                k++;
            } while ((k = fullName.indexOf('\b', k)) > -1);
            --numParams;

            Class rtype = null;
            Class params[] = new Class[numParams];

            start = end + 1;
            // Reads numParams + 1 type ids; the last one read stays in rtype as the return type.
            for (int j = 0; j < numParams + 1; j++) {
                end = fullName.indexOf('\b', start);
                rtype = loadClass(Long.parseLong(fullName.substring(start, end), 36));
                if (j < numParams) {
                    params[j] = rtype;
                }
                start = end + 1;
            }

            Method m = null;
            Class scan = clazz;
            // Walks clazz up its superclasses; the walk stops at the class whose name equals the
            // decoded string, and when getSuperclass gives null it moves to the class loaded from
            // the fixed id, ending if that is the class just searched.
            do {
                Method method = findMethod(scan, name, rtype, numParams, params);
                if (method != null) {
                    m = method;
                    break;
                }
                if (scan.getName().equals(StringDecoder.decode(""))) break;
                Class searched = scan;
                if ((scan = scan.getSuperclass()) != null) continue;
                scan = loadClass(91992437149939L);
                if (scan == searched) break;
            } while (true);
            if (m != null) {
                // Caching the Method lets later calls with the same index skip the search.
                slots[i] = m;
                return m;
            }
            
            // Second pass checks the interfaces of clazz and of each superclass, stopping at the
            // same named class.
            scan = clazz;
            Class intfs[];
            do {
                if ((intfs = scan.getInterfaces()) != null) {
                    for (int j = 0; j < intfs.length; j++) {
                        Method method = findInterfaceMethod(intfs[j], name, rtype, numParams,
                                                           params);
                        if (method != null) {
                            m = method;
                            slots[i] = m;
                            return m;
                        }
                    }
                }
                if (scan.getName().equals(StringDecoder.decode(""))) break;
                if ((scan = scan.getSuperclass()) == null) {
                    scan = loadClass(91992437149939L);
                }
            } while (true);
            // No match anywhere: the message lists class, return type, name and parameter types.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(clazz.getName())
                .append(' ')
                .append(rtype.getName())
                .append(' ')
                .append(name)
                .append('(');
            for (int j = 0; j < numParams; j++) {
                sb.append(params[j].getName());
                if (j + 1 < numParams) sb.append(StringDecoder.decode(""));
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) holder;
    }

    private static String[] names;
    private static Object[] slots;

    static {
        // Fills names and slots, which have no initializers of their own.
        initTables();
        int length;
        char data[] = StringDecoder.decode("").toCharArray();
        length = data.length;
        // The loop alternates: the else branch arms decodeNext while offset is below length, the
        // if branch changes data[offset] and advances, so each character is changed once before
        // the break.
        boolean decodeNext = length <= 1;
        int offset = 0;
        // xor every character of the key string
        while (true) {
            if (decodeNext) {
                // The mask is 193 xored with one of seven values chosen by offset % 7, so the
                // pattern repeats every seven characters.
                data[offset] ^= 193 ^ switch (offset % 7) {
                    case 0: yield 125;
                    case 1: yield 185;
                    case 2: yield 198;
                    case 3: yield 156;
                    case 4: yield 255;
                    case 5: yield 240;
                    default: yield 2;
                };
                offset++;
                decodeNext = false;
            } else {
                if (length > offset) decodeNext = true;
                else break;
            }
        }
        key = new String(data).intern();
    }
}
