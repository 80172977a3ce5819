package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Walks row by row through two matrices of doubles that two static methods return for a
 * SampleBuffer, yielding ArrayPair objects that pair the rows at the same index. Every method is
 * found by reflection from a packed long key. decodeIndex turns the key into a slot of two static
 * tables plus a decoded text, and loadClass and resolveMethod parse that text into a Class or
 * Method and cache the result in the same slot. Matrices are fetched again on each call rather
 * than stored, and exceptions thrown by invoked methods pass through unwrapped.
 */
class ReflectiveMatrixIterator implements Iterator
{

    static {
        // The tables must exist before any key is resolved, so they are built when the class is
        // initialized.
        initTables();
    }

    /**
     * Keeps the buffer that is passed as the only argument to each reflective matrix fetch; the
     * row cursor starts at 0.
     */
    ReflectiveMatrixIterator(SampleBuffer samplebuffer)
    {
        source = samplebuffer;
    }

    /**
     * Fetches both matrices again on every call and pairs their rows at the current cursor before
     * advancing it. For example, with index 2 it returns row 2 of each matrix and leaves index at
     * 3. If the cursor is past the first matrix's length, the array access throws
     * ArrayIndexOutOfBoundsException, which the outer catch passes on unchanged.
     */
    public ArrayPair a()
    {
        try {
            Object aobj[] = singleArgs(source);
            Method method = resolveMethod(581213277637275L);
            double aadouble[][];
            try {
                aadouble = (double[][])method.invoke(null, aobj);
            } catch(InvocationTargetException invocationtargetexception) {
                // Unwraps the invoked method's own exception so callers see it rather than the
                // reflection wrapper; the outer catch then rethrows it unchecked.
                throw invocationtargetexception.getTargetException();
            }
            double row[] = aadouble[index];
            aobj = singleArgs(source);
            method = resolveMethod(661326197774465L);
            double aadouble1[][];
            try {
                aadouble1 = (double[][])method.invoke(null, aobj);
            } catch(InvocationTargetException invocationtargetexception1) {
                throw invocationtargetexception1.getTargetException();
            }
            ArrayPair arraypair = new ArrayPair(row, aadouble1[index]);
            index++;
            return arraypair;
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public boolean hasNext()
    {
        try {
            int flags[] = Check.getState();
            Object aobj[] = singleArgs(source);
            Method method = resolveMethod(581213277637275L);
            double aadouble[][];
            try {
                aadouble = (double[][])method.invoke(null, aobj);
            } catch(InvocationTargetException invocationtargetexception) {
                throw invocationtargetexception.getTargetException();
            }
            if (flags != null) {
                return (aadouble.length & 1) != 0;
            }
            // Rows remain while the cursor is below the row count of the freshly fetched first
            // matrix.
            return aadouble.length > index;
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Delegates to a method on this iterator that is resolved from its key and invoked with no
     * arguments; its result must be an ArrayPair or the cast fails.
     */
    public Object next()
    {
        try {
            Object aobj[] = emptyArgs();
            Method method = resolveMethod(559166700624220L);
            Object obj;
            try {
                obj = (ArrayPair)method.invoke(this, aobj);
            } catch(InvocationTargetException invocationtargetexception) {
                throw invocationtargetexception.getTargetException();
            }
            return obj;
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Removal is not supported; every call throws.
     */
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps a packed key to a table slot and fills stringCache at that slot the first time, so
     * later keys for the same slot return at once. The top 18 bits choose the slot, and bits 42 to
     * 47 pick a base value from the switch. The low 42 bits form six 7-bit fields; each field
     * minus the base, taken modulo 128, becomes one element of a repeating XOR sequence applied to
     * the slot's characters.
     */
    private static int decodeIndex(long one) {
        int tableIdx = (int) (one >>> 46);
        // A decoded slot returns here without touching objectCache, which by then may hold a
        // resolved Class or Method rather than a String.
        if (stringCache[tableIdx] != null) {
            return tableIdx;
        }

        int seed = (int) (one >>> 42 & 0x3F);
        Object sourceObj = objectCache[tableIdx];

        // Each 6-bit value from 0 to 62 has its own case; 63 falls to the default.
        int baseXorKey = switch (seed) {
            case 0 -> 56;
            case 1 -> 16;
            case 2 -> 31;
            case 3 -> 6;
            case 4 -> 22;
            case 5 -> 23;
            case 6 -> 14;
            case 7 -> 59;
            case 8 -> 0;
            case 9 -> 28;
            case 10 -> 45;
            case 11 -> 46;
            case 12 -> 40;
            case 13 -> 20;
            case 14 -> 52;
            case 15 -> 17;
            case 16 -> 27;
            case 17 -> 61;
            case 18 -> 50;
            case 19 -> 36;
            case 20 -> 47;
            case 21 -> 51;
            case 22 -> 26;
            case 23 -> 19;
            case 24 -> 21;
            case 25 -> 2;
            case 26 -> 33;
            case 27 -> 15;
            case 28 -> 12;
            case 29 -> 38;
            case 30 -> 10;
            case 31 -> 41;
            case 32 -> 29;
            case 33 -> 9;
            case 34 -> 5;
            case 35 -> 54;
            case 36 -> 49;
            case 37 -> 57;
            case 38 -> 1;
            case 39 -> 35;
            case 40 -> 55;
            case 41 -> 44;
            case 42 -> 4;
            case 43 -> 25;
            case 44 -> 39;
            case 45 -> 37;
            case 46 -> 43;
            case 47 -> 32;
            case 48 -> 53;
            case 49 -> 13;
            case 50 -> 58;
            case 51 -> 30;
            case 52 -> 11;
            case 53 -> 34;
            case 54 -> 7;
            case 55 -> 8;
            case 56 -> 60;
            case 57 -> 24;
            case 58 -> 3;
            case 59 -> 42;
            case 60 -> 62;
            case 61 -> 48;
            case 62 -> 63;
            default -> 18;
        };

        final int[] xorMix = new int[6];
        for (int idx = 0; idx < 6; idx++) {
            // Example of the wrap: a field of 5 with a base of 9 gives -4, which becomes 124,
            // while a field of 20 gives 11.
            int slice = (int) (one >>> 7 * (5 - idx) & 0x7F) - baseXorKey;
            xorMix[idx] = slice < 0 ? slice + 128 : slice;
        }

        // objectCache still holds the String here, because it is replaced only after stringCache
        // for this slot has been filled, and that case returned above.
        char[] decode = ((String)sourceObj).toCharArray();
        for (int idx = 0; idx < decode.length; idx++) {
            int cipherShift = xorMix[idx % xorMix.length];
            // A zero in the sequence stops decoding and leaves the remaining characters unchanged.
            if (cipherShift == 0)
            {
                break;
            } else {
                decode[idx] = (char) (decode[idx] ^ cipherShift);
            }
        }
        stringCache[tableIdx] = new String(decode);
        return tableIdx;
    }

    /**
     * Both tables have ten slots. objectCache starts with entries that decodeIndex turns into
     * strings, and loadClass or resolveMethod later replaces them with Class or Method objects.
     */
    private static void initTables()
    {
        stringCache = new String[10];
        objectCache = new Object[10];
        objectCache[0] = StringDecoder.p("");
        objectCache[1] = StringDecoder.p("");
        objectCache[2] = StringDecoder.p("");
        objectCache[3] = StringDecoder.p("");
        objectCache[4] = StringDecoder.p("");
        objectCache[5] = StringDecoder.p("");
        objectCache[6] = StringDecoder.p("");
        objectCache[7] = StringDecoder.p("");
        objectCache[8] = StringDecoder.p("");
        objectCache[9] = StringDecoder.p("");
    }

    /**
     * Resolves a key to a Class, loading it by the decoded name on first use and storing the Class
     * in the slot so later calls skip Class.forName. A failed load is rethrown as a
     * RuntimeException that carries only the original exception's text.
     */
    private static Class loadClass(long one) {
        int idx = decodeIndex(one);
        Object ref = objectCache[idx];
        try {
            if (ref instanceof String) {
                Class c = Class.forName((String)stringCache[idx]);
                objectCache[idx] = c;
                return c;
            }
        } catch(Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        return (Class)ref;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as the argument array for Method.invoke.
     */
    private static Object[] singleArgs(Object obj) {
        Object aobj[] = new Object[1];
        aobj[0] = obj;
        return aobj;
    }

    /**
     * Scans only the class's own declared methods for one with the given name, the exact return
     * type and the exact parameter types; the first match wins and null means none. Inherited
     * methods are not seen here, which is why callers walk superclasses and interfaces. aclass
     * must hold at least i entries.
     */
    private static Method findDeclaredMethod(Class clazz, String methodName, Class returnClass, int i, Class aclass[]) {
        Method method;
        Method localmethod[];
        Method method1;
        Class aclass1[];
        int k;
        int j;
        boolean flag;
        localmethod = clazz.getDeclaredMethods();
        Method amethod[] = localmethod;
        int i1 = amethod.length;
        j = 0;
        while(j < i1) {
            label0: {
                method = amethod[j];
                if(method.getName().equals(methodName) && method.getReturnType() == returnClass) {
                    aclass1 = method.getParameterTypes();
                    // A different parameter count skips to the next method without comparing
                    // types.
                    if(aclass1.length != i) {
                        break label0;
                    }
                    flag = true;
                    k = 0;
                    while(k < i) {
                        if(aclass1[k] != aclass[k]) {
                            flag = false;
                            break;
                        }
                        k++;
                    }
                    if(flag) {
                        return method;
                    }
                }
            }
            j++;
        }
        method1 = null;
        return method1;
    }

    /**
     * Depth-first search that checks the type itself, then each interface and its superinterfaces
     * in declaration order, returning the first match or null.
     */
    private static Method findMethodInHierarchy(Class class1, String s, Class class2, int i, Class aclass[]) {
        Object obj;
        Class aclass1[];
        Method method = findDeclaredMethod(class1, s, class2, i, aclass);
        if(method != null) {
            obj = method;
        } else
        if((aclass1 = class1.getInterfaces()) != null) {
            Method method1 = null;
            int j = 0;
            do {
                if(j >= aclass1.length) {
                    break;
                }
                method1 = findMethodInHierarchy(aclass1[j], s, class2, i, aclass);
                if(method1 != null) {
                    break;
                }
                j++;
            } while(true);
            obj = method1;
        } else {
            obj = null;
        }
        return ((Method) (obj));
    }

    /**
     * Decoded entries hold fields separated by character code 8: the owner class key, the method
     * name, then type keys. Every field ends with a separator, including the last. Among the type
     * keys, the last is the return type and the others are parameter types in order.
     */
    private static Method resolveMethod(long one) {
        int idx = decodeIndex(one);
        Method m;
        Object ref = objectCache[idx];
        if (ref instanceof String) {
            String source = stringCache[idx];
            int firstIdx = source.indexOf(8);
            // Class keys are stored as base-36 text and parsed back into the long form that
            // loadClass expects.
            Class owner = loadClass(Long.parseLong(source.substring(0, firstIdx), 36));
            int offset = firstIdx + 1;
            int secondIdx = source.indexOf(8, offset);
            String methodName = source.substring(offset, secondIdx);
            int sep = secondIdx;
            int typeCount = -1;
            // Counts separators after the name. With two parameter types and a return type there
            // are three type fields, so typeCount ends at 3 and pcls gets 2 slots.
            do {
                typeCount++;
                sep++;
            } while ((sep = source.indexOf(8, sep)) > -1);
            Class pcls[] = new Class[typeCount - 1];
            Class ret = null;
            Object typeIdx = secondIdx + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeSep = source.indexOf(8, ((int) (typeIdx)));
                ret = loadClass(Long.parseLong(source.substring(((int) (typeIdx)), typeSep), 36));
                // Every loaded type is written to ret, so after the loop ret holds the last one,
                // the return type, while only the earlier ones go into pcls.
                if (i < pcls.length) {
                    pcls[i] = ret;
                }
                typeIdx = typeSep + 1;
            }
            Class class1 = owner;
            // First pass walks the superclass chain and caches a found Method in objectCache. It
            // stops at the class whose name equals the one StringDecoder supplies.
            while (true) {
                m = findDeclaredMethod(class1, methodName, ret, pcls.length, pcls);
                if (m != null) {
                    objectCache[idx] = m;
                    return m;
                }
                if (class1.getName().equals(StringDecoder.p(""))) {
                    break;
                }
                Class searched = class1;
                class1 = class1.getSuperclass();
                // When the chain ends, the search continues from the class given by a fixed key;
                // if that is the class just searched, the loop ends instead of repeating it.
                if (class1 == null) {
                    class1 = loadClass(489782680282508L);
                    if (class1 == searched) {
                        break;
                    }
                }
            }
            // Pass 2: search interfaces
            class1 = owner;
            while (true) {
                Class ifaces[] = class1.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        m = findMethodInHierarchy(ifaces[i], methodName, ret, pcls.length, pcls);
                        if (m != null) {
                            objectCache[idx] = m;
                            return m;
                        }
                    }
                }
                if (class1.getName().equals(StringDecoder.p(""))) {
                    break;
                }
                class1 = class1.getSuperclass();
                if (class1 == null) {
                    class1 = loadClass(489782680282508L);
                }
            }
            // A lookup that fails both passes ends in a RuntimeException whose message names the
            // owner, return type, method name and parameter types.
            StringBuffer buf = new StringBuffer();
            buf.append(StringDecoder.p("")).append(owner.getName()).append(' ').append(ret.getName()).append(' ')
                    .append(methodName).append('(');
            for (int i = 0; i < pcls.length; i++) {
                buf.append(pcls[i].getName());
                if (i + 1 < pcls.length) {
                    buf.append(StringDecoder.p(""));
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            // Later lookups with the same key reuse the cached Method without any parsing.
            m = (Method) ref;
        }
        return m;
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to the caller's inferred type lets a checked Throwable leave without being
        // declared; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    final SampleBuffer source;
    /**
     * Row cursor read by hasNext and advanced only by the row-pairing method.
     */
    private int index;
    /**
     * Per slot, holds the encoded string until it is replaced by the resolved Class or Method.
     */
    private static Object objectCache[];
    /**
     * Decoded text for each slot, filled lazily by decodeIndex; a non-null slot marks that slot as
     * decoded.
     */
    private static String stringCache[];
}
