/*
 * Keeps a bounded window of double samples in an ArrayDeque, dropping the oldest when a new value
 * arrives at capacity, and offers averaging, a fullness test, clearing and iteration over the held
 * values. Alongside the window, static helpers resolve text, classes and methods at run time. Each
 * wrapper method lazily links a call site through a bootstrap method handle, stores either the
 * result or the linkage error in a shared atomic cell array under its own slot number, and then
 * invokes the linked target exactly. The static initializer links and runs slot 0 before building
 * prefixKey. toString resolves a method by numeric id through these helpers and invokes it to
 * produce a prefix for the sample listing.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A RingBuffer that holds samples
 */
public class SampleWindow implements Iterable<Double> {
    /**
     * Holds boxed Double values in insertion order, oldest at the head; addSample, average,
     * isFull, reset and iterator all work on this one deque, and getSamples hands it out directly.
     */
    private Deque samples;
    private int capacity;

    /**
     * Constructs a fixed-size ring buffer
     *
     * @param capacity the size of the window
     */
    public SampleWindow(int capacity) {
        this.capacity = capacity;
        // ArrayDeque grows as needed and its constructor argument only sizes the initial storage,
        // so the capacity bound is kept by addSample, not by the deque itself.
        this.samples = new ArrayDeque(capacity);
    }

    /**
     * Add a sample to the buffer
     *
     * @param value The value to add to the buffer
     */
    public void addSample(double value) {
        boolean ready = PlayerDataManager.isReady();
        // exceptions are passed through the linked call sites before being rethrown
        try {
            int size;
            // A failure in size() is passed to getObj and the returned exception is thrown inside
            // the outer try, so it then also goes through getObj2; failures from poll or add go
            // only through getObj2.
            try {
                size = samples.size();
                if (!ready) return;
            } catch (RuntimeException e) {
                throw getObj(e);
            }
            // At or above capacity the head is removed before appending, so the size stays put;
            // e.g. capacity 3 holding [1, 2, 3], adding 4 leaves [2, 3, 4].
            if (size >= capacity) {
                samples.poll();
                samples.add(value);
                return;
            }
        } catch (RuntimeException e) {
            throw getObj2(e);
        }
        // Below capacity the value is appended with no eviction; autoboxing turns the double into
        // a Double.
        samples.add(value);
    }

    /**
     * Get the samples as a collection
     *
     * @return The samples
     */
    public Collection getSamples() {
        // Returns the live deque, not a copy, so adds or removals made through it skip the
        // capacity rule in addSample.
        return samples;
    }

    /**
     * Get the average of the samples
     *
     * @return the average for the data set
     */
    public double average() {
        boolean enabled = PlayerDataManager.isEnabled();
        // The sum is built by unboxing each Double; e.g. [2, 4, 6] sums to 12, and 12 / 3 gives 4.
        double val = 0.0D;
        for (Double d : (Deque<Double>) samples) {
            val += d;
            if (enabled) return val;
        }
        // On an empty window the loop does nothing and 0.0 / 0 evaluates to NaN under double
        // arithmetic rather than throwing.
        val = val / samples.size();
        return val;
    }

    /**
     * Clear the sample buffer
     */
    public void reset() {
        // Only the contents go; capacity is unchanged, so later adds fill the window from empty
        // again.
        samples.clear();
    }

    /**
     * Whether the sample window is at capacity
     *
     * @return true if the window is at capacity, otherwise false
     */
    public boolean isFull() {
        boolean ready = PlayerDataManager.isReady();
        int size;
        // An exception from size() is first passed to getObj3; the exception that comes back is
        // thrown and caught by the next enclosing handler, so it then goes through getObj4 and
        // finally getObj5, innermost first.
        try {
            try {
                try {
                    size = samples.size();
                } catch (RuntimeException e) {
                    throw getObj3(e);
                }
            } catch (RuntimeException e) {
                throw getObj4(e);
            }
        } catch (RuntimeException e) {
            throw getObj5(e);
        }
        if (!ready) return (size & 1) != 0;
        // Equality, not >=; for a positive capacity with addSample as the only writer, the size
        // tops out at capacity, so e.g. capacity 5 gives true only after five adds without a
        // reset.
        return size == capacity;
    }

    /**
     * Iterates from oldest to newest, following ArrayDeque's head-to-tail order; the iterator
     * belongs to the deque itself, so removing through it changes the window.
     */
    @Override
    public Iterator<Double> iterator() {
        return samples.iterator();
    }


    /**
     * Built once by the static initializer and passed by toString as the only argument to the
     * method it resolves.
     */
    private static final String prefixKey;

    static {
        // main links slot 0 and invokes its target before any field here is built; if that throws,
        // class initialization stops.
        main();
        char[] chars = "".toCharArray();
        int pos = 0;
        // the first character is decoded before the length is checked
        do {
            int mask;
            // The mask cycles through seven values by position modulo 7; e.g. position 8 takes
            // case 1.
            switch (pos % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 192;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 48;
                    break;
            }
            // Each character is XORed with 48 ^ mask, so the same position always gets the same
            // change.
            chars[pos] = (char) (chars[pos] ^ (48 ^ mask));
            pos++;
        } while (pos < chars.length);
        // intern returns the JVM's canonical instance of the decoded text.
        prefixKey = new String(chars).intern();
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }


    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            // argumentArray turns prefixKey into the argument array through slot 7, and find
            // resolves the target Method for the numeric id through slot 8.
            Object[] args = argumentArray(prefixKey);
            Method method = find(258286102758198L);
            String prefix;
            try {
                // A null receiver means the resolved method is invoked as a static method.
                prefix = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the invoked method's own exception propagates;
                // rethrow then lets it leave as is, whether or not it is checked.
                throw e.getTargetException();
            }
            // The result is the prefix followed by the deque's own listing: bracketed,
            // comma-separated values, oldest first.
            return builder.append(prefix).append(samples.toString()).toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decoded text per slot, filled lazily by checkEntry and read by getClass and getMethod; slot
     * numbers match those in cache.
     */
    private static String[] strings;

    private static int checkEntry(long id) {
        // The top 18 bits of id choose the slot; once a slot holds decoded text it is returned at
        // once without decoding again.
        int i = (int) (id >>> 46);
        if (strings[i] != null) return i;
        Object entry = cache[i];
        // Bits 42 to 47 of id, a value from 0 to 63, choose an offset from a fixed 64-entry table.
        int offset = switch ((int) ((id >>> 42) & 63)) {
            case 0 : yield 17;
            case 1 : yield 60;
            case 2 : yield 38;
            case 3 : yield 1;
            case 4 : yield 51;
            case 5 : yield 62;
            case 6 : yield 61;
            case 7 : yield 7;
            case 8 : yield 48;
            case 9 : yield 20;
            case 10 : yield 5;
            case 11 : yield 49;
            case 12 : yield 63;
            case 13 : yield 4;
            case 14 : yield 19;
            case 15 : yield 43;
            case 16 : yield 0;
            case 17 : yield 45;
            case 18 : yield 50;
            case 19 : yield 31;
            case 20 : yield 29;
            case 21 : yield 33;
            case 22 : yield 14;
            case 23 : yield 40;
            case 24 : yield 54;
            case 25 : yield 27;
            case 26 : yield 21;
            case 27 : yield 15;
            case 28 : yield 23;
            case 29 : yield 11;
            case 30 : yield 59;
            case 31 : yield 28;
            case 32 : yield 39;
            case 33 : yield 58;
            case 34 : yield 34;
            case 35 : yield 10;
            case 36 : yield 53;
            case 37 : yield 41;
            case 38 : yield 32;
            case 39 : yield 6;
            case 40 : yield 2;
            case 41 : yield 8;
            case 42 : yield 55;
            case 43 : yield 16;
            case 44 : yield 26;
            case 45 : yield 42;
            case 46 : yield 36;
            case 47 : yield 13;
            case 48 : yield 52;
            case 49 : yield 56;
            case 50 : yield 57;
            case 51 : yield 22;
            case 52 : yield 47;
            case 53 : yield 35;
            case 54 : yield 44;
            case 55 : yield 9;
            case 56 : yield 37;
            case 57 : yield 3;
            case 58 : yield 12;
            case 59 : yield 18;
            case 60 : yield 30;
            case 61 : yield 25;
            case 62 : yield 24;
            default : yield 46;
        };
        int[] key = new int[6];
        for (int k = 0; k < 6; k++) {
            // The low 42 bits give six 7-bit fields, highest first, each lowered by the offset and
            // wrapped into 0 to 127; e.g. field value 5 with offset 17 gives 5 - 17 + 128 = 116.
            int value = ((int) ((id >>> (7 * (5 - k))) & 127)) - offset;
            if (value < 0) value += 128;
            key[k] = value;
        }
        char[] charArray = ((String) entry).toCharArray();
        for (int n = 0; n < charArray.length; n++) {
            int value = key[n % key.length];
            // A key value of 0 ends the XOR pass, leaving that character and all later ones as
            // stored.
            if (value == 0) break;
            charArray[n] = (char) (charArray[n] ^ value);
        }
        strings[i] = new String(charArray);
        return i;
    }

    /**
     * Per slot, holds the raw String until it is resolved, then the Class or Method it names;
     * getClass and getMethod treat an instanceof String check as "not yet resolved".
     */
    private static Object[] cache;

    private static void initTables() {
        // Both tables get four slots, so any slot index derived from an id must fall between 0 and
        // 3.
        strings = new String[4];
        cache = new Object[4];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    private static Class getClass(long id) {
        // The slot's text must already be decoded into strings, because Class.forName reads
        // strings[index], not the raw cache entry.
        int index = index(id);
        Object entry = cache[index];
        try {
            if (entry instanceof String) {
                Class<?> cls = Class.forName(strings[index]);
                cache[index] = cls;
                return cls;
            }
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException carrying only the original's toString
            // text, with no cause attached.
            throw new RuntimeException(e.toString());
        }
        return (Class) entry;
    }

    private static Object[] wrap(Object obj) {
        // A one-element array, the shape Method.invoke takes for a single argument.
        return new Object[]{obj};
    }

    /**
     * Checks declared methods only, not inherited ones, matching exact name, identical return type
     * and the exact parameter classes by identity; returns the first match in getDeclaredMethods
     * order, or null.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int count, Class[] types) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    boolean matches = true;
                    for (int k = 0; k < count; k++) {
                        if (parameterTypes[k] != types[k]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) return method;
                }
            }
        }
        return null;
    }

    private static Method findMethodDeep(Class cls, String name, Class returnType, int count, Class[] types) {
        // Tries the class itself through the linked find (slot 10), then each direct interface
        // through findDeep (slot 11) in declaration order, returning the first hit.
        Method found = find(cls, name, returnType, count, types);
        if (found != null) return found;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces == null) return null;
        for (int k = 0; k < interfaces.length; k++) {
            found = findDeep(interfaces[k], name, returnType, count, types);
            if (found != null) return found;
        }
        return null;
    }

    private static Method getMethod(long id) {
        int index = index2(id);
        Object entry = cache[index];
        if (entry instanceof String) {
            // The decoded record is split on '\b': base-36 owner-class id, method name, then one
            // '\b'-terminated base-36 id per type, the last being the return type; e.g.
            // owner\bname\bA\bB\bR\b gives parameters A and B and return type R.
            String str = strings[index];
            int separator = str.indexOf('\b');
            Class owner = getClass2(Long.parseLong(str.substring(0, separator), 36));
            separator++;
            int nameEnd = str.indexOf('\b', separator);
            String name = str.substring(separator, nameEnd);
            int typeCount = -1;
            int pos = nameEnd;
            // Counts the '\b' characters after the name, which equals the number of type ids since
            // each one is '\b'-terminated.
            do {
                typeCount++;
                pos++;
            } while ((pos = str.indexOf('\b', pos)) > -1);
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int n = 0; n < typeCount; n++) {
                int end = str.indexOf('\b', start);
                returnType = getClass3(Long.parseLong(str.substring(start, end), 36));
                // Every type passes through returnType, so after the loop it holds the last id,
                // and only the first paramCount go into paramTypes.
                if (n < paramCount) paramTypes[n] = returnType;
                start = end + 1;
            }
            // First pass: searches the owner and then its superclasses through find2; when
            // getSuperclass returns null, the class for id 116154238286764L (via getClass4) is
            // searched next, and the loop stops once that class has itself been searched.
            Class current = owner;
            while (true) {
                Method found = find2(current, name, returnType, paramCount, paramTypes);
                if (found != null) {
                    cache[index] = found;
                    return found;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = getClass4(116154238286764L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Second pass: for the owner and each superclass in turn, searches every direct
            // interface through findDeep2, falling back to the class from getClass5 when the
            // superclass chain ends.
            current = owner;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        Method found = findDeep2(interfaces[n], name, returnType, paramCount, paramTypes);
                        if (found != null) {
                            cache[index] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) current = getClass5(116154238286764L);
            }
            // When no match is found, the message lists owner, return type, name and parameter
            // type names; nothing is cached, so a later call repeats the whole search.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int n = 0;
            while (n < paramCount) {
                stringBuffer.append(paramTypes[n].getName());
                n++;
                if (n < paramCount) stringBuffer.append("");
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        // Once resolved, the Method is served straight from cache.
        return (Method) entry;
    }

    // Bootstrap for the linked call sites; its name is part of the key used by decrypt
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String str) {
        try {
            // The decrypted payload is split into four fields: opcode, class name, method name and
            // JVM method descriptor.
            String[] data = decrypt(str, -873430579).split(decrypt("", 876024788));
            int gate = Integer.valueOf(data[0]);
            String className = data[1];
            String methodName = data[2];
            String descriptor = data[3];
            Object subsiteObj;
            try {
                ClassLoader classLoader = SampleWindow.class.getClassLoader();
                Class clazz = Class.forName(className);
                MethodType mt = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (gate) {
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes and map to
                // findVirtual; 184 is invokestatic and maps to findStatic; any other value fails
                // linking.
                case 182:
                case 185:
                    handle = lookup.findVirtual(clazz, methodName, mt);
                    break;
                case 184:
                    handle = lookup.findStatic(clazz, methodName, mt);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type, adding casts or boxing as
                // needed; if the types cannot be adapted it throws, and the catch turns that into
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(methodType);
                Class<?> clsSubHandle1 = Class.forName(decrypt("", 319846775));
                Class<?> clsSubHandle2 = Class.forName(decrypt("", 1383400506));
                // Reflectively builds an object of a class named by decrypted text, passing the
                // adapted handle, then calls a one-argument method on it with the same handle.
                subsiteObj = clsSubHandle1.getConstructor(clsSubHandle2).newInstance(adapted);
                clsSubHandle1.getMethod(decrypt("", -1218542172), clsSubHandle2).invoke(subsiteObj, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method m = subsiteObj.getClass().getMethod(decrypt("", 1073363132));
            // A no-argument method on that object supplies the MethodHandle that becomes the call
            // site's fixed target.
            return new ConstantCallSite((MethodHandle) m.invoke(subsiteObj));
        } catch (Throwable e) {
            // Every failure, including decryption or parsing, surfaces as a bare
            // BootstrapMethodError with no cause.
            throw new BootstrapMethodError();
        }
    }

    private static String decrypt(String str, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(str);
        // the calling method's name is part of the key
        str = new Throwable().getStackTrace()[1].getMethodName();
        // Index 1 of the stack trace is the immediate caller, so renaming that method, or calling
        // decrypt through another method, changes the hash and so the output.
        int hashCode = str.hashCode();
        for (int pos = 0; pos < bytes.length; pos++) {
            byte b;
            switch (pos % 26) {
                case 0:
                    b = -63;
                    break;
                case 1:
                    b = -59;
                    break;
                case 2:
                    b = -22;
                    break;
                case 3:
                    b = 37;
                    break;
                case 4:
                    b = 37;
                    break;
                case 5:
                    b = -78;
                    break;
                case 6:
                    b = 118;
                    break;
                case 7:
                    b = 114;
                    break;
                case 8:
                    b = 11;
                    break;
                case 9:
                    b = 122;
                    break;
                case 10:
                    b = -20;
                    break;
                case 11:
                    b = 0;
                    break;
                case 12:
                    b = 16;
                    break;
                case 13:
                    b = -80;
                    break;
                case 14:
                    b = -85;
                    break;
                case 15:
                    b = -125;
                    break;
                case 16:
                    b = 112;
                    break;
                case 17:
                    b = 21;
                    break;
                case 18:
                    b = -122;
                    break;
                case 19:
                    b = Byte.MAX_VALUE;
                    break;
                case 20:
                    b = 93;
                    break;
                case 21:
                    b = -33;
                    break;
                case 22:
                    b = -102;
                    break;
                case 23:
                    b = -73;
                    break;
                case 24:
                    b = 64;
                    break;
                case 25:
                    b = -121;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The round count is recomputed from the current key for each byte, and key keeps its
            // changes from byte to byte; a negative key gives key % 3 of 0 or less, so no rounds
            // run.
            int shift = 26;
            for (int round = 0; round < (key % 3); round++) {
                key ^= hashCode;
                shift = (shift >>> round) | (shift << (-round));
                b = (byte) (b ^ (shift - 1));
                shift++;
            }
            // Each byte is XORed with the table byte, shift and key combined; the byte cast keeps
            // only the low 8 bits.
            bytes[pos] = (byte) (bytes[pos] ^ (b ^ shift ^ key));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }
    /**
     * The cast to a type parameter erases to Throwable, so any throwable leaves without being
     * declared; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 through the bootstrap from run() with type ()void and then invokes it; a
     * LinkageError from linking is stored in the slot, so every later call rethrows that same
     * error.
     */
    private static void main() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(0, CallSiteCache.site(run(), MethodHandles.lookup(), "", public_(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static MethodHandle run() {
        // Slot 1 caches a handle to a static method of this class with the bootstrap shape
        // (Lookup, String, MethodType, String) returning Object; every other slot links through
        // it.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(1, MethodHandles.lookup().findStatic(SampleWindow.class, "", private_()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are mapped to a LinkageError by coerce and cached
                // like any other linkage failure.
                linked = CallSiteCache.put(1, null, CallSiteCache.coerce(e));
            } catch (LinkageError th) {
                linked = CallSiteCache.put(1, null, th);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType private_() {
        // Builds the bootstrap method type (Lookup, String, MethodType, String) returning Object,
        // used by run.
        Class<?>[] clsArr = new Class[4];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        clsArr[3] = String.class;
        MethodType methodType = MethodType.methodType(Object.class, clsArr);
        return methodType;
    }

    private static MethodType public_() {
        // The no-argument void type that the slot-0 call site must have.
        MethodType methodType = MethodType.methodType(void.class, new Class[0]);
        return methodType;
    }

    private static RuntimeException getObj(Object value) {
        // Slot 2, type (Object)RuntimeException; the caller throws whatever exception the target
        // returns.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(2, CallSiteCache.site(run(), MethodHandles.lookup(), "", unvoidly(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Type shared by getObj through getObj5: takes an Object and returns a RuntimeException.
     */
    private static MethodType unvoidly() {
        MethodType methodType = MethodType.methodType(RuntimeException.class, Object.class);
        return methodType;
    }

    private static RuntimeException getObj2(Object value) {
        // Slot 3; same shape as getObj, used for the outer handler in addSample.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(3, CallSiteCache.site(run(), MethodHandles.lookup(), "", unvoidly(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static RuntimeException getObj3(Object value) {
        // Slot 4; the innermost handler in isFull.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(4, CallSiteCache.site(run(), MethodHandles.lookup(), "", unvoidly(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static RuntimeException getObj4(Object value) {
        // Slot 5; the middle handler in isFull.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(5, CallSiteCache.site(run(), MethodHandles.lookup(), "", unvoidly(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static RuntimeException getObj5(Object value) {
        // Slot 6; the outermost handler in isFull.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(6, CallSiteCache.site(run(), MethodHandles.lookup(), "", unvoidly(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Object[] argumentArray(Object value) {
        // Slot 7, type (Object)Object[]; toString uses it to build the argument array for the
        // resolved method.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(7, CallSiteCache.site(run(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(7, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static MethodType objectArrayType() {
        MethodType methodType = MethodType.methodType(Object[].class, Object.class);
        return methodType;
    }

    private static Method find(long id) {
        // Slot 8, type (long)Method; resolves a Method from a numeric id for toString.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(8, CallSiteCache.site(run(), MethodHandles.lookup(), "", staticallyExecutable(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Builds the (long)Method type used by find.
     */
    private static MethodType staticallyExecutable() {
        MethodType methodType = MethodType.methodType(Method.class, Long.TYPE);
        return methodType;
    }

    private static int index(long id) {
        // Slot 9, type (long)int; getClass uses it to turn an id into a table slot.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(9, CallSiteCache.site(run(), MethodHandles.lookup(), "", semanticThis(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Builds the (long)int type used by index and index2.
     */
    private static MethodType semanticThis() {
        MethodType methodType = MethodType.methodType(Integer.TYPE, Long.TYPE);
        return methodType;
    }

    private static Method find(Object owner, Object name, Object returnType, int count, Class[] types) {
        // Slot 10; linked with the five-argument lookup type and called by findMethodDeep for the
        // class itself.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(10, CallSiteCache.site(run(), MethodHandles.lookup(), "", findVirtual(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(10, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Builds a MethodType of (Object, Object, Object, int, Class[]) returning Method; it performs
     * no lookup itself.
     */
    private static MethodType findVirtual() {
        MethodType methodType = MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
        return methodType;
    }

    private static Method findDeep(Object owner, Object name, Object returnType, int count, Class[] types) {
        // Slot 11; findMethodDeep uses it for each direct interface.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(11, CallSiteCache.site(run(), MethodHandles.lookup(), "", findVirtual(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(11, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static int index2(long id) {
        // Slot 12; the id-to-slot step used by getMethod.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(12, CallSiteCache.site(run(), MethodHandles.lookup(), "", semanticThis(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(12, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Class getClass2(long id) {
        // Slot 13, type (long)Class; resolves the owner class in getMethod.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(13, CallSiteCache.site(run(), MethodHandles.lookup(), "", assumed(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Builds the (long)Class type shared by getClass2 through getClass5.
     */
    private static MethodType assumed() {
        MethodType methodType = MethodType.methodType(Class.class, Long.TYPE);
        return methodType;
    }

    private static Class getClass3(long id) {
        // Slot 14; resolves each parameter and return type in getMethod.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(14, CallSiteCache.site(run(), MethodHandles.lookup(), "", assumed(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(14, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Method find2(Object owner, Object name, Object returnType, int count, Class[] types) {
        // Slot 15; the per-class search in getMethod's superclass pass.
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(15, CallSiteCache.site(run(), MethodHandles.lookup(), "", findVirtual(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(15, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Class getClass4(long id) {
        // Slot 16; supplies the class searched when the superclass chain ends in the first pass.
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(16, CallSiteCache.site(run(), MethodHandles.lookup(), "", assumed(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(16, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Method findDeep2(Object owner, Object name, Object returnType, int count, Class[] types) {
        // Slot 17; the per-interface search in getMethod's second pass.
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(17, CallSiteCache.site(run(), MethodHandles.lookup(), "", findVirtual(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(17, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    private static Class getClass5(long id) {
        // Slot 18; supplies the fallback class for the second pass.
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.put(18, CallSiteCache.site(run(), MethodHandles.lookup(), "", assumed(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.put(18, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable e2) {
            throw CallSiteCache.pass(e2);
        }
    }

    /**
     * Immutable cell holding either a linked value or the LinkageError from linking it, so a
     * slot's outcome is fixed after the first stored cell.
     */
    private static final class CallSiteCache {
        /**
         * 19 slots, numbered 0 to 18, one for each wrapper method above.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(19);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache put(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first stored cell
            // wins and every caller gets that same cell back from cells.get.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                // Invokes the bootstrap with (lookup, name, type, extra); args[2] is the expected
                // MethodType, and the returned call site's target must have exactly that type.
                Object target = methodHandle.invokeWithArguments(args);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)target).getTarget().type().equals(args[2])) {
                    return target;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object get(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or linking
                // fails at once.
                if (bootstrap.type().parameterCount() < 2 || !MethodHandles.Lookup.class.equals(bootstrap.type().parameterType(0))) {
                    throw new java.lang.BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in args[2],
                // which checks it against that class.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError coerce(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to the
            // matching errors, any other exception to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)  t = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)   t = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)    t = new NoSuchFieldError(e.getMessage());
            // The new error keeps the original cause, or the exception itself when there is none.
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }

        /**
         * Same erasure trick as rethrow: throws any throwable unchecked, while the return type
         * lets callers write throw pass(e).
         */
        static <T extends Throwable>RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    };
}
