/*
 * Presents a CacheBuilder's values as a collection: size, contains and clear delegate to the
 * builder, and iterator picks a value iterator by the class of the builder's backing map. Before
 * iterating, it calls a no-argument method on that map through reflection. The method is named by
 * an encoded long. decodeStringIndex turns the long into descriptor text, resolveMethod parses
 * that text and loads classes through loadClass, and the resolved Class and Method objects replace
 * their strings in the shared cache array, so each is looked up once.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.Iterator;

class MapValues extends AbstractCollection {
    /**
     * The owning cache; size, membership and clear calls go straight to it, so this view keeps no
     * state of its own.
     */
    final CacheBuilder map;
    /**
     * One slot per encoded string. A slot starts as the text from StringDecoder.decode and is
     * replaced by the loaded Class or resolved Method, so the slot's type shows whether its lookup
     * has already happened.
     */
    private static Object[] cache;
    /**
     * Decoded text per slot, null until decodeStringIndex has run for that slot.
     */
    private static String[] strings;

    static {
        initStrings();
    }

    MapValues(final CacheBuilder b) {
        super();
        this.map = b;
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(final Object value) {
        return this.map.containsValue(value);
    }

    @Override
    public Iterator iterator() {
        // Both branches resolve the same encoded key, so they share one cache slot and the same
        // Method, which is invoked with no arguments on the backing map before the iterator is
        // built.
        try {
            try {
                // A RecentEntryMap backing gets a ValueIterator. Any other backing map is cast to
                // SortedValueMap and gets a SortedValueIterator, so a map of a third kind ends in
                // ClassCastException.
                if (CacheBuilder.getBackingMap(map) instanceof RecentEntryMap) {
                    RecentEntryMap nb = (RecentEntryMap) CacheBuilder.getBackingMap(map);
                    final Object[] args = emptyArgs();
                    final Method m = resolveMethod(168182763048423L);
                    try {
                        m.invoke(nb, args);
                    } catch (final InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return new ValueIterator(nb);
                }
            } catch (final RuntimeException $ex) {
                throw unwrap($ex);
            }
            SortedValueMap nb2 = (SortedValueMap) CacheBuilder.getBackingMap(map);
            final Object[] args2 = emptyArgs();
            final Method m2 = resolveMethod(168182763048423L);
            try {
                m2.invoke(nb2, args2);
            } catch (final InvocationTargetException e2) {
                throw e2.getTargetException();
            }
            return new SortedValueIterator(nb2);
        } catch (final Throwable $ex2) {
            // Every Throwable, checked ones included, passes through rethrow unchanged, because
            // iterator cannot declare checked exceptions.
            throw rethrow($ex2);
        }
    }

    @Override
    public int size() {
        return this.map.size();
    }

    /**
     * Returns its argument unchanged, so catch blocks that throw unwrap(ex) rethrow the same
     * RuntimeException.
     */
    private static RuntimeException unwrap(final RuntimeException $ex) {
        return $ex;
    }

    // Decodes the string whose index sits in the top bits of enc, caching it in strings.
    private static int decodeStringIndex(final long enc) {
        // Bits 46 and up hold the slot index. A slot that is already decoded returns at once, so
        // each string is decoded only once.
        int idx = (int) (enc >>> 46);
        if (strings[idx] != null) {
            return idx;
        }
        Object s = cache[idx];
        int key = 0;
        // Bits 42 to 47 form a selector that this table maps to a shift between 0 and 63; only
        // selector 63 falls to the default.
        switch ((int) (enc >>> 42 & 0x3FL)) {
            case 0: {
                key = 17;
                break;
            }
            case 1: {
                key = 28;
                break;
            }
            case 2: {
                key = 53;
                break;
            }
            case 3: {
                key = 22;
                break;
            }
            case 4: {
                key = 46;
                break;
            }
            case 5: {
                key = 36;
                break;
            }
            case 6: {
                key = 32;
                break;
            }
            case 7: {
                key = 54;
                break;
            }
            case 8: {
                key = 58;
                break;
            }
            case 9: {
                key = 18;
                break;
            }
            case 10: {
                key = 47;
                break;
            }
            case 11: {
                key = 19;
                break;
            }
            case 12: {
                key = 42;
                break;
            }
            case 13: {
                key = 23;
                break;
            }
            case 14: {
                key = 43;
                break;
            }
            case 15: {
                key = 4;
                break;
            }
            case 16: {
                key = 24;
                break;
            }
            case 17: {
                key = 21;
                break;
            }
            case 18: {
                key = 56;
                break;
            }
            case 19: {
                key = 8;
                break;
            }
            case 20: {
                key = 30;
                break;
            }
            case 21: {
                key = 2;
                break;
            }
            case 22: {
                key = 3;
                break;
            }
            case 23: {
                key = 62;
                break;
            }
            case 24: {
                key = 10;
                break;
            }
            case 25: {
                key = 16;
                break;
            }
            case 26: {
                key = 63;
                break;
            }
            case 27: {
                key = 25;
                break;
            }
            case 28: {
                key = 6;
                break;
            }
            case 29: {
                key = 34;
                break;
            }
            case 30: {
                key = 26;
                break;
            }
            case 31: {
                key = 41;
                break;
            }
            case 32: {
                key = 9;
                break;
            }
            case 33: {
                key = 50;
                break;
            }
            case 34: {
                key = 60;
                break;
            }
            case 35: {
                key = 59;
                break;
            }
            case 36: {
                key = 45;
                break;
            }
            case 37: {
                key = 39;
                break;
            }
            case 38: {
                key = 7;
                break;
            }
            case 39: {
                key = 12;
                break;
            }
            case 40: {
                key = 37;
                break;
            }
            case 41: {
                key = 14;
                break;
            }
            case 42: {
                key = 44;
                break;
            }
            case 43: {
                key = 29;
                break;
            }
            case 44: {
                key = 11;
                break;
            }
            case 45: {
                key = 31;
                break;
            }
            case 46: {
                key = 40;
                break;
            }
            case 47: {
                key = 13;
                break;
            }
            case 48: {
                key = 57;
                break;
            }
            case 49: {
                key = 38;
                break;
            }
            case 50: {
                key = 5;
                break;
            }
            case 51: {
                key = 49;
                break;
            }
            case 52: {
                key = 52;
                break;
            }
            case 53: {
                key = 33;
                break;
            }
            case 54: {
                key = 61;
                break;
            }
            case 55: {
                key = 15;
                break;
            }
            case 56: {
                key = 35;
                break;
            }
            case 57: {
                key = 1;
                break;
            }
            case 58: {
                key = 20;
                break;
            }
            case 59: {
                key = 48;
                break;
            }
            case 60: {
                key = 55;
                break;
            }
            case 61: {
                key = 51;
                break;
            }
            case 62: {
                key = 0;
                break;
            }
            default: {
                key = 27;
                break;
            }
        }
        final int shift = key;
        final int[] k = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Six 7-bit fields from the low 42 bits, highest first, each have the shift subtracted
            // modulo 128; for example, a field of 5 with shift 17 gives 5 - 17 = -12, which is
            // raised to 116.
            int part = (int) (enc >>> 7 * (5 - i) & 0x7FL) - shift;
            if (part < 0) {
                part += 128;
            }
            k[i] = part;
        }
        final char[] data = ((String) s).toCharArray();
        for (int i = 0; i < data.length; ++i) {
            final int m = k[i % k.length];
            // A zero key element ends decoding, so that character and all characters after it keep
            // their stored values.
            if (m == 0) {
                break;
            }
            final char[] array = data;
            final int n = i;
            array[n] ^= m;
        }
        strings[idx] = new String(data);
        return idx;
    }

    private static void initStrings() {
        // Three slots, so every encoded key used here must carry an index below 3 in its top bits.
        MapValues.strings = new String[3];
        MapValues.cache = new Object[] {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    private static Class loadClass(final long enc) {
        // After decoding, a slot that still holds a String is loaded with Class.forName and
        // replaced by the Class, so later calls skip the load. A failed load is rethrown as a
        // RuntimeException that carries only the exception's text.
        final int off = decodeStringIndex(enc);
        final Object s = cache[off];
        try {
            if (s instanceof String) {
                final Class loaded = Class.forName(strings[off]);
                cache[off] = loaded;
                return loaded;
            }
        } catch (final Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) s;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Method findMethod(final Class k, final String methodName, final Class ret, final int argc, final Class[] args) {
        // Only methods declared by k itself are scanned, not inherited ones. The name, the exact
        // return class, the parameter count and each parameter class must all match, and the first
        // match in getDeclaredMethods order wins.
        final Method[] arr$ = k.getDeclaredMethods();
        for (int len$ = arr$.length, i$ = 0; i$ < len$; ++i$) {
            final Method m = arr$[i$];
            if (m.getName().equals(methodName)) {
                if (m.getReturnType() == ret) {
                    final Class[] pl = m.getParameterTypes();
                    if (pl.length == argc) {
                        boolean good = true;
                        // The loop body is empty: the condition stores each comparison in good and
                        // stops at the first mismatch.
                        for (int i = 0; i < argc && (good = (pl[i] == args[i])); ++i) {
                        }
                        if (good) {
                            return m;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first: k's own declared methods first, then each interface of k in
     * declaration order, recursing into super-interfaces. It returns null when nothing matches.
     */
    private static Method findMethodInInterfaces(final Class k, final String methodName, final Class ret, final int argc, final Class[] args) {
        Method m = findMethod(k, methodName, ret, argc, args);
        if (m != null) {
            return m;
        }
        final Class[] interfaces = k.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length && (m = findMethodInInterfaces(interfaces[i], methodName, ret, argc, args)) == null) {
                ++i;
            }
        }
        return m;
    }

    private static Method resolveMethod(final long enc) {
        // A slot that already holds a Method returns it directly; otherwise the descriptor text is
        // parsed once and its result replaces the text.
        final int off = decodeStringIndex(enc);
        final Object s;
        if (!((s = cache[off]) instanceof String)) {
            return (Method) s;
        }

        // Fields are separated by char 8: owner class key, method name, parameter type keys, return type key.
        final String desc = strings[off];
        int argc;
        int idx;
        int comma;
        int last;
        idx = desc.indexOf(8);
        // The first field is parsed as a base-36 long and handed to loadClass as an encoded key,
        // and the search starts from the class it yields.
        Class decl = loadClass(Long.parseLong(desc.substring(0, idx), 36));
        comma = 1 + idx;
        idx = desc.indexOf(8, comma);
        final String methodName = desc.substring(comma, idx);
        argc = -1;
        comma = idx;
        // Counts the separators after the method name. Each type key, the last one included, ends
        // with a separator, so the count equals parameters plus return; for example, two parameter
        // keys and a return key give argc 3 and an args array of length 2.
        do {
            ++argc;
            ++comma;
        } while ((comma = desc.indexOf(8, comma)) > -1);
        final Class[] args = new Class[argc - 1];
        Class ret = null;
        last = 1 + idx;
        // Every key is loaded in order. The last one, left in ret, is the return type, and the
        // earlier ones fill args.
        for (int i = 0; i < argc; ++i) {
            idx = desc.indexOf(8, last);
            comma = idx;
            ret = loadClass(Long.parseLong(desc.substring(last, comma), 36));
            if (i < args.length) {
                args[i] = ret;
            }
            last = comma + 1;
        }
        Class k = decl;
        // The first pass walks the superclass chain with findMethod. It stops at the class whose
        // name matches a decoded string. When getSuperclass returns null, the walk continues from
        // the class of a fixed encoded key and ends if that is the class just searched.
        while (true) {
            final Method m = findMethod(k, methodName, ret, args.length, args);
            if (m != null) {
                cache[off] = m;
                return m;
            }
            if (k.getName().equals(StringDecoder.decode(""))) {
                break;
            }
            Class searched = k;
            if ((k = k.getSuperclass()) == null) {
                k = loadClass(48530965258973L);
                if (k == searched) {
                    break;
                }
            }
        }
        k = decl;
        // The second pass repeats the walk, this time searching each class's interfaces and their
        // super-interfaces.
        while (true) {
            final Class[] interfaces = k.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    final Method m = findMethodInInterfaces(interfaces[i], methodName, ret, args.length, args);
                    if (m != null) {
                        cache[off] = m;
                        return m;
                    }
                }
            }
            if (k.getName().equals(StringDecoder.decode(""))) {
                break;
            }
            if ((k = k.getSuperclass()) == null) {
                k = loadClass(48530965258973L);
            }
        }
        // When nothing matched, the exception message lists the declaring class, return type,
        // method name and parameter type names.
        final StringBuffer sb = new StringBuffer();
        sb.append(StringDecoder.decode("")).append(decl.getName()).append(' ').append(ret.getName()).append(' ').append(methodName).append('(');
        int i = 0;
        while (i < args.length) {
            sb.append(args[i].getName());
            if (++i < args.length) {
                sb.append(StringDecoder.decode(""));
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /**
     * The cast to the type variable is erased to an unchecked cast, so any Throwable, checked or
     * not, is thrown without wrapping. The RuntimeException return type only lets callers write
     * throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable $ex) throws T {
        throw (T) $ex;
    }
}
