/*
 * Loads a list of HackType values when the class initializes and builds random text labels, and
 * every internal step is reached through lazily linked call sites rather than direct calls. Each
 * linked helper owns one slot of the shared Linkage.cells array. On first use it asks the
 * bootstrap handle for a CallSite, stores either that site or the LinkageError in its slot, and
 * then invokes the site's target. The static initializer must run initLinkage before loadRecords
 * and findInitMethod, and buildLabel relies on random having been set there. The reflection
 * helpers resolve classes and methods from long keys and keep the results in cachedObjects, next
 * to the decoded text in cachedNames, so initTables must allocate both arrays before either is
 * read.
 */
package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * All state and members are static, and the shown code never creates an instance.
 */
public class ReflectiveLinker {
    /**
     * Built once in the static initializer from an array returned by a reflective call;
     * randomHackName indexes it, so an empty list would make nextInt(0) throw
     * IllegalArgumentException.
     */
    private static final List<HackType> hackTypes;
    /**
     * Assigned only after hackTypes succeeds, so if initialization fails nothing in the class is
     * usable.
     */
    private static Random random;

    static {
        // Any Throwable, checked or not, leaves through rethrow unchanged; the JVM then reports
        // non-Error throwables from a static initializer as ExceptionInInitializerError.
        try {
            // Load hack types
            initLinkage();
            // The returned array becomes the argument list of the reflective call below, so its
            // length and element types must match the parameters of the Method that findInitMethod
            // yields.
            Object[] args = loadRecords();
            // The long key goes unchanged into the slot 3 call site, whose target picks the
            // Method.
            Method m = findInitMethod(471838804704213L);
            HackType[] hacks;
            try {
                // A null receiver means the Method must be static; a result that is not a
                // HackType[] fails here with ClassCastException.
                hacks = (HackType[]) m.invoke(null, args);
            } catch (InvocationTargetException e) {
                // The wrapper is unwrapped so callers see the exception raised by the invoked
                // method itself.
                throw e.getTargetException();
            }
            // Arrays.asList is backed by the array without copying, and the unmodifiable view
            // blocks writes through the list.
            hackTypes = Collections.unmodifiableList(Arrays.asList(hacks));
            random = new Random();
        } catch (Throwable t) {
            // rethrow is declared to return RuntimeException only so that this throw statement
            // compiles; it throws t itself.
            throw rethrow(t);
        }
    }

    /**
     * Build a label from random hack names
     *
     * @return The label
     */
    public static String buildLabel() {
        // Traced: if the registry returns a non-null array, exactly one name is appended and the
        // loop breaks with no number. If it returns null, i names are appended and then a number
        // from 0 to 998. Example: i = 3 with a null registry gives name, name, name, number.
        try {
            // Only whether this array is null affects the result below.
            AAC[] checks = CheckRegistry.getChecks();
            // nextInt(9) yields 0 to 8, so i starts between 2 and 10 inclusive and the first pass
            // always takes the i > 0 branch.
            int i = 2 + random.nextInt(9);
            AAC[] checksCopy = checks;
            StringBuilder sb = new StringBuilder();

            while (true) {
                if (i > 0) {
                    try {
                        i--;
                        // loadNames supplies the argument array and findTextMethod the static
                        // Method, which must return a String or the cast fails.
                        Object[] args = loadNames();
                        Method m = findTextMethod(416788993043953L);
                        String name;
                        try {
                            name = (String) m.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        sb.append(name);
                        if (checksCopy != null) {
                            break;
                        }
                        if (checksCopy == null) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        // The RuntimeException goes through the slot 6 call site, and whatever
                        // that returns is what gets thrown.
                        throw wrapRuntime(e);
                    }
                }
                // Reached only after the null-registry path has used up i, so the number always
                // follows the names.
                sb.append(random.nextInt(999));
                break;
            }
            return sb.toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Get a random hack name
     *
     * @return The name
     */
    private static String randomHackName() {
        // Picks uniformly through nextInt(size); it needs the static initializer to have finished,
        // since hackTypes and random are set there.
        return hackTypes.get(random.nextInt(hackTypes.size())).name();
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decoded strings and resolved entries
    private static String[] cachedNames;
    /**
     * Parallel arrays indexed alike: a slot in cachedObjects holds either a String not yet
     * resolved or the resolved Class or Method, and resolveClass and resolveMethod use instanceof
     * String to tell which.
     */
    private static Object[] cachedObjects;

    // Switch-encoded data access arrays
    private static int decodeEntry(long data) {
        // The index is the top 18 bits of data; the unsigned shift keeps it non-negative, but it
        // must still be below the 7 slots made by initTables. A slot already decoded returns at
        // once, so each entry is decoded at most once.
        int index = (int) (data >>> 46);
        // already cached?
        if (cachedNames[index] != null)
            return index;
        // fetch data
        Object encoded = cachedObjects[index];
        int offset;
        // Bits 42 to 47 give a 6-bit selector from 0 to 63, and each selector maps to a different
        // seed from 0 to 63; selector 63 takes the default.
        switch ((int) (data >>> 42 & 0x3f)) {
            case 0:
                offset = 0;
                break;
            case 1:
                offset = 25;
                break;
            case 2:
                offset = 32;
                break;
            case 3:
                offset = 53;
                break;
            case 4:
                offset = 17;
                break;
            case 5:
                offset = 29;
                break;
            case 6:
                offset = 49;
                break;
            case 7:
                offset = 20;
                break;
            case 8:
                offset = 12;
                break;
            case 9:
                offset = 19;
                break;
            case 10:
                offset = 8;
                break;
            case 11:
                offset = 40;
                break;
            case 12:
                offset = 54;
                break;
            case 13:
                offset = 30;
                break;
            case 14:
                offset = 35;
                break;
            case 15:
                offset = 36;
                break;
            case 16:
                offset = 46;
                break;
            case 17:
                offset = 1;
                break;
            case 18:
                offset = 51;
                break;
            case 19:
                offset = 26;
                break;
            case 20:
                offset = 18;
                break;
            case 21:
                offset = 33;
                break;
            case 22:
                offset = 42;
                break;
            case 23:
                offset = 50;
                break;
            case 24:
                offset = 10;
                break;
            case 25:
                offset = 15;
                break;
            case 26:
                offset = 39;
                break;
            case 27:
                offset = 37;
                break;
            case 28:
                offset = 22;
                break;
            case 29:
                offset = 61;
                break;
            case 30:
                offset = 27;
                break;
            case 31:
                offset = 55;
                break;
            case 32:
                offset = 2;
                break;
            case 33:
                offset = 5;
                break;
            case 34:
                offset = 58;
                break;
            case 35:
                offset = 31;
                break;
            case 36:
                offset = 41;
                break;
            case 37:
                offset = 13;
                break;
            case 38:
                offset = 43;
                break;
            case 39:
                offset = 3;
                break;
            case 40:
                offset = 47;
                break;
            case 41:
                offset = 6;
                break;
            case 42:
                offset = 14;
                break;
            case 43:
                offset = 4;
                break;
            case 44:
                offset = 24;
                break;
            case 45:
                offset = 62;
                break;
            case 46:
                offset = 59;
                break;
            case 47:
                offset = 60;
                break;
            case 48:
                offset = 45;
                break;
            case 49:
                offset = 57;
                break;
            case 50:
                offset = 34;
                break;
            case 51:
                offset = 63;
                break;
            case 52:
                offset = 48;
                break;
            case 53:
                offset = 9;
                break;
            case 54:
                offset = 44;
                break;
            case 55:
                offset = 7;
                break;
            case 56:
                offset = 28;
                break;
            case 57:
                offset = 38;
                break;
            case 58:
                offset = 21;
                break;
            case 59:
                offset = 16;
                break;
            case 60:
                offset = 52;
                break;
            case 61:
                offset = 56;
                break;
            case 62:
                offset = 11;
                break;
            default:
                offset = 23;
        }
        // decode string
        final int seed = offset;
        // The six key values are rebuilt on every decode and not stored.
        final int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            // i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6. The seed is subtracted and
            // negatives wrap by adding 128, so each value stays in 0 to 127. Example: group 10
            // with seed 25 gives -15, then 113.
            int c = (int) (data >>> (7 * (5 - i)) & 0x7f) - seed;
            if (c < 0) {
                c = 128 + c;
            }
            key[i] = c;
        }
        // Works on a char copy, so the String held in cachedObjects stays as it was.
        final char[] bytes = ((String) encoded).toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            final int k = key[i % key.length];
            // A zero key value ends decoding at that character, and every later character is left
            // unchanged.
            if (k == 0)
                break;
            // The key repeats every six characters, and since each value is under 128 only the low
            // 7 bits of a char can change.
            bytes[i] ^= k;
        }
        // cache and return
        cachedNames[index] = new String(bytes);
        return index;
    }

    /**
     * Both arrays get 7 slots, and every cachedObjects slot starts as a String, marking it
     * unresolved for resolveClass and resolveMethod. Until this runs, decodeEntry, resolveClass
     * and resolveMethod would hit a null array.
     */
    private static void initTables() {
        cachedNames = new String[7];
        Object[] objects = new Object[7];
        cachedObjects = objects;
        objects[0] = "";
        objects[1] = "";
        objects[2] = "";
        objects[3] = "";
        objects[4] = "";
        objects[5] = "";
        objects[6] = "";
    }

    // Class loader
    private static Class resolveClass(long data) {
        // The index comes from the slot 7 call site. The name must already be decoded into
        // cachedNames, and after the first success the slot holds the Class, so Class.forName runs
        // once per entry.
        Class ret = null;
        // read constant
        int index = cellIndex(data);
        // translate to name
        Object entry = cachedObjects[index];
        try {
            if (entry instanceof String) {
                String name = cachedNames[index];
                // resolve
                ret = Class.forName(name);
                // cache
                cachedObjects[index] = ret;
                return ret;
            }
        } catch (Exception e) {
            // Only the exception's text is kept; its type, cause and stack trace are lost.
            throw new RuntimeException(e.toString());
        }
        // already resolved
        ret = (Class) entry;
        // return
        return ret;
    }

    /**
     * @return a zero-length array
     */
    private static Object[] emptyArgs() {
        // Returns a new array on every call.
        return new Object[0];
    }

    /**
     * Lookup on single-class method using reflection
     *
     * @param clazz The class to search in
     * @param name The name of the method
     * @param ret The return type of the method
     * @param params The number of parameters to the method
     * @param parameters The object types of the parameters
     * @return The method
     */
    private static Method findDeclaredMethod(Class clazz, String name,
                                             Class ret, int params, Class[] parameters) {
        // getDeclaredMethods covers only this class's own methods, not inherited ones. A match
        // needs an equal name, the identical return type and identical parameter types in order;
        // the first match in reflection order wins.
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == ret) {
                Class[] args = m.getParameterTypes();
                if (args.length == params) {
                    boolean match = true;
                    for (int i = 0; i < params; i++) {
                        // parameters must hold at least params entries, or this read throws
                        // ArrayIndexOutOfBoundsException.
                        if (args[i] != parameters[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return m;
                    }
                }
            }
        }
        // Null means no match; callers test for null instead of catching an exception.
        return null;
    }

    /**
     * Full reflection-based method finder
     *
     * @param clazz The class to search in
     * @param name The name of the method
     * @param ret The return type of the method
     * @param params The number of parameters to the method
     * @param parameters The object types of the parameters
     * @return The method
     */
    private static Method findMethod(Class clazz, String name, Class ret,
                                     int params, Class[] parameters) {
        // find in the class itself
        Method res = findMethodLinked(clazz, name, ret, params, parameters);
        // The class's own lookup goes through slot 8 and directly implemented interfaces through
        // slot 9; superclasses are not walked here.
        if (res != null)
            return res;
        // find in interfaces
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                res = findInterfaceMethodLinked(
                        interfaces[i], name, ret, params, parameters);
                if (res != null) {
                    break;
                }
            }
        }
        // Returns null when neither the class nor any direct interface gives a match.
        return res;
    }

    /**
     * Retrieve a method from cache or resolve it if necessary
     *
     * @param data The encoded data
     * @return The method
     */
    private static Method resolveMethod(long data) {
        // get entry index
        int index = cellIndexOf(data);
        // The index comes from the slot 10 call site, which is a different link from cellIndex's
        // slot 7 even though both have the same type.
        Object entry = cachedObjects[index];
        Method method = null;
        if (entry instanceof String) {
            String spec = cachedNames[index];
            // get owner type
            int end = spec.indexOf(8);
            Class owner =
                    resolveClassLinked(Long.parseLong(spec.substring(0, end), 36));
            // get name
            int start = end + 1;
            end = spec.indexOf(8, start);
            // The name is the text between the first and second separators.
            String name = spec.substring(start, end);
            // count the type entries after the name
            int types = -1;
            // types counts the separators after the name's. With fields owner, name, one parameter
            // and return, each ended by a separator, the loop ends with types 2 and params 1. So
            // the last type needs its own separator too.
            int pos = end;
            do {
                types++;
                pos++;
            } while ((pos = spec.indexOf(8, pos)) > -1);
            // The last type field is the return type, so one fewer is a parameter; a spec with no
            // type fields gives -1 and the array allocation throws.
            int params = types - 1;
            Class[] parameters = new Class[params];
            Class ret = null;
            // get argument types, the last entry is the return type
            start = end + 1;
            // Each type key goes through slot 12; ret ends as the last one resolved, and the
            // earlier ones fill parameters in order.
            for (int i = 0; i < types; i++) {
                int next = spec.indexOf(8, start);
                ret = resolveClassLinkedB(Long.parseLong(spec.substring(start, next), 36));
                if (i < params)
                    parameters[i] = ret;
                start = next + 1;
            }
            // find in superclass
            Class dc = owner;
            // Walks from the owner up through superclasses, asking slot 13 at each level, and
            // caches the first hit in place of the spec String.
            do {
                method = findMethodLinkedB(dc, name, ret, params, parameters);
                if (method != null) {
                    cachedObjects[index] = method;
                    return method;
                }
                // The walk also ends when the class name equals the literal compared here.
                if (dc.getName().equals("")) {
                    break;
                }
                Class searched = dc;
                dc = dc.getSuperclass();
                // When getSuperclass returns null, the search goes on from the class given by slot
                // 14. It stops if that is the class just searched, which keeps the walk from
                // repeating one class forever.
                if (dc == null) {
                    dc = resolveFallbackClass(342035277905635L);
                    if (dc == searched) {
                        break;
                    }
                }
            } while (true);
            // find in interfaces
            dc = owner;
            // Second pass: the directly declared interfaces of the owner and of each superclass go
            // to slot 15, and the first hit is cached.
            Class[] interfaces = null;
            do {
                interfaces = dc.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = findInterfaceMethodLinkedB(
                                interfaces[i], name, ret, params, parameters);
                        if (method != null) {
                            cachedObjects[index] = method;
                            return method;
                        }
                    }
                }
                // This pass ends only on the name check; at the top of the hierarchy it goes on
                // from the class given by slot 16.
                if (dc.getName().equals("")) {
                    break;
                }
                dc = dc.getSuperclass();
                if (dc == null) {
                    dc = resolveFallbackClassB(342035277905635L);
                }
            } while (true);
            // couldn't find it
            StringBuffer sb = new StringBuffer();
            // The message lists owner, return type, name and parameter types. Since the slot keeps
            // its String, every later call repeats the full search and throws again.
            sb.append("").append(owner.getName()).append(' ')
                    .append(ret.getName()).append(' ').append(name)
                    .append('(');
            int i = 0;
            while (i < params) {
                sb.append(parameters[i].getName());
                if (++i < params)
                    sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            // Resolved before, so no string parsing or reflection is needed.
            method = (Method) entry;
        }
        return method;
    }

    /**
     * Linker bootstrap method (metafactory-like)
     *
     * @param caller The lookup of the calling class
     * @param methodName The name of the linked method
     * @param callType The type of the link
     * @param encodedConstant The constant encoded with the linker encryption
     * @return A call site for the linkage
     */
    private static Object bootstrap(MethodHandles.Lookup caller,
                                    String methodName, MethodType callType, String encodedConstant) {
        // Any failure, including a malformed constant, ends as a bare BootstrapMethodError with no
        // cause attached.
        try {
            // decode constant
            String s =
                    decodeString(
                            encodedConstant,
                            -1407631777);
            // After the split, the fields are reference kind, declaring class name, method name
            // and method descriptor, in that order.
            String sa[] =
                    s.split(decodeString("",
                            1882506995));
            // relevant data
            Object linkable = null;
            // A non-numeric first field or fewer than four fields throws here and is caught by the
            // outer handler.
            int ref = Integer.valueOf(sa[0]);
            String declType = sa[1];
            String methodName1 = sa[2];
            String descriptor = sa[3];
            try {
                // Resolve type and descriptor
                ClassLoader cl = ReflectiveLinker.class.getClassLoader();
                // Class.forName with one argument uses the loader of this class; the descriptor is
                // parsed with the same loader.
                Class<?> ow = Class.forName(declType);
                // Every class named in the descriptor must be visible to that loader, or parsing
                // fails into BootstrapMethodError.
                MethodType mt = MethodType.fromMethodDescriptorString(
                        descriptor, cl);
                // Get method handle
                MethodHandle mh = null;
                switch (ref) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        mh = caller.findVirtual(ow, methodName1, mt);
                        break;
                    // invokestatic
                    case 184:
                        mh = caller.findStatic(ow, methodName1, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the type of the call site; a type that cannot
                // be converted throws WrongMethodTypeException, which ends in
                // BootstrapMethodError.
                mh = mh.asType(callType);
                // Both classes are named by decoded strings; the second is the single parameter
                // type of the first's constructor and of the method invoked next.
                Class<?> dplink = Class.forName(decodeString("", 1121112591));
                Class<?> mhc = Class.forName(decodeString("", 1998102184));
                // The handle is given both to the constructor and then to the method looked up on
                // the next line.
                linkable = dplink.getConstructor(mhc).newInstance(mh);
                Method m = dplink.getMethod(decodeString("", 1985847134), mhc);
                m.invoke(linkable, mh);
            } catch (Throwable ex) {
                // Lookup, access and reflection errors all end here without a cause, so the reason
                // a link failed is not kept.
                throw new BootstrapMethodError();
            }
            // return CallSite bound to the link
            Method m = linkable.getClass().getMethod(decodeString("", -2079846344));
            // A ConstantCallSite fixes its target, so a link, once made, can never be repointed.
            return new ConstantCallSite((MethodHandle) m.invoke(linkable));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decode an encoded constant string with a XOR key stream
     *
     * @param input The string to decode
     * @param skip Used to "randomize" the algorithms
     * @return The decoded string
     */
    private static String decodeString(String input, int skip) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // Frame 1 is the method that called decodeString, so the key depends on the caller's
        // method name; moving a call into another method changes the output.
        int scrambler = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte keys;
            // The base key byte cycles every 24 bytes according to position.
            switch (i % 24) {
                case 0:
                    keys = 73;
                    break;
                case 1:
                    keys = 79;
                    break;
                case 2:
                    keys = -48;
                    break;
                case 3:
                    keys = -45;
                    break;
                case 4:
                    keys = -90;
                    break;
                case 5:
                    keys = -61;
                    break;
                case 6:
                    keys = -64;
                    break;
                case 7:
                    keys = 38;
                    break;
                case 8:
                    keys = 64;
                    break;
                case 9:
                    keys = -32;
                    break;
                case 10:
                    keys = 96;
                    break;
                case 11:
                    keys = 35;
                    break;
                case 12:
                    keys = 89;
                    break;
                case 13:
                    keys = -79;
                    break;
                case 14:
                    keys = 97;
                    break;
                case 15:
                    keys = 77;
                    break;
                case 16:
                    keys = 62;
                    break;
                case 17:
                    keys = 60;
                    break;
                case 18:
                    keys = -62;
                    break;
                case 19:
                    keys = -71;
                    break;
                case 20:
                    keys = -48;
                    break;
                case 21:
                    keys = 51;
                    break;
                case 22:
                    keys = -53;
                    break;
                case 23:
                    keys = 8;
                    break;
                default:
                    throw new BootstrapMethodError(); // Can't happen
            }

            // aes is reset for every byte, but skip is not, so changes to skip carry over to later
            // bytes.
            int aes = 24;
            // The bound skip % 3 is checked again on each pass after skip changes. A negative skip
            // gives a remainder of zero or less, so the loop is skipped; -1407631777 runs it zero
            // times, and 1882506995 starts with a bound of 2.
            for (int c = 0; c < skip % 3; c++) {
                skip ^= scrambler;
                // This is a right rotation by c bits, the same as Integer.rotateRight; c = 0
                // leaves aes unchanged.
                aes = (aes >>> c) | (aes << -c);
                keys ^= (aes - 1);
                aes++;
            }

            // The int XOR is narrowed back to a byte, so only the low 8 bits of keys, aes and skip
            // take effect.
            bytes[i] ^= (keys ^ aes ^ skip);
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException where it is called, so checked throwables pass without a
     * throws clause; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }

    // Bootstrap cell handling
    private static final class Linkage {
        /**
         * There are 17 slots, 0 to 16, and each linked helper owns exactly one. Cells are written
         * once, so a slot never changes after its first store.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);

        /**
         * Exactly one of value and error is meaningful: keep is called either with a result and a
         * null error or with a null result and an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored Linkage wins when threads race; a losing
         * thread gets the winner's cell, not its own.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every use, so a link that failed once is never
         * retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args are the lookup, name, MethodType and constant, in the order of bootstrapType.
         * Errors pass through unchanged, and any other throwable, including the two thrown below,
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target's type must equal args[2] exactly, because callers use invokeExact
                // with that same type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks only that the handle takes at least two parameters with a Lookup first, then
         * passes the bootstrap result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Invoking the identity handle casts the result to that class, so a value of the
                // wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise the exception type picks
         * the error type, with IncompatibleClassChangeError when none of the three checks match.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(
                    exception.getMessage());

            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());

            // The cause is set to the original cause if there is one, else to the exception
            // itself, so the trace leads back to the reflective failure.
            error.initCause(exception.getCause() == null
                    ? exception : exception.getCause());

            return error;
        }

        /**
         * Works like rethrow: the target's own exceptions reach the caller without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }

    // Bootstrap linkage method
    private static void initLinkage() {
        // Slot 0 has type ()void; the link is made once, but the target runs on every call.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // Failures from site all arrive as Errors; those that are LinkageErrors,
                // BootstrapMethodError among them, are cached, while other Errors pass on
                // uncached.
                cell = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) voidType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(0, null, ex);
            }
        }
        // The statement form with no arguments gives a symbolic type of ()void, which must equal
        // voidType for invokeExact to succeed.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Every linked helper calls this while its own slot is still empty, so slot 1 holds the
        // first cell to be linked. It caches a handle to a static method of this class whose type
        // is bootstrapType.
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // findStatic looks up the method by the literal name passed here and by the exact
                // type from bootstrapType.
                cell = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(ReflectiveLinker.class,
                                "", (MethodType) bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into the matching LinkageError and cached
                // like any other failure.
                cell = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                cell = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The order lookup, name, type, constant must match the arguments each helper gives to
        // Linkage.site, which reads the type from position 2.
        Class<?>[] classes = {
                (Class<?>) MethodHandles.Lookup.class, (Class<?>) String.class,
                (Class<?>) MethodType.class, (Class<?>) String.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType voidType() {
        Class<?>[] classes = new Class<?>[0];
        return MethodType.methodType(void.class, classes);
    }

    // Initializer retrieve method
    private static Object[] loadRecords() {
        // Slot 2 has type ()Object[]; loadNames uses the same type but owns slot 4, so the two
        // links are separate.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) objectArrayType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(2, null, ex);
            }
        }
        try {
            // The Object[] cast sets the return type that invokeExact uses, so it must stay
            // exactly Object[].
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] classes = new Class<?>[0];
        return MethodType.methodType(Object[].class, classes);
    }

    // Hack type init method retrieval
    private static Method findInitMethod(long key) {
        // Slot 3 has type (long)Method; the long key and the Method cast together make up that
        // exact type.
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(3, null, ex);
            }
        }
        try {
            // Widening key or casting to another type would change the symbolic type, and
            // invokeExact would throw WrongMethodTypeException.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longMethodType() {
        Class<?>[] classes = {(Class<?>) long.class};
        return MethodType.methodType(java.lang.reflect.Method.class, classes);
    }

    // Argument array for the name lookup
    private static Object[] loadNames() {
        // Slot 4 gives the argument array for the Method that findTextMethod returns.
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) objectArrayType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Name lookup method retrieval
    private static Method findTextMethod(long key) {
        // Slot 5 has the same (long)Method type as slot 3 but is linked separately.
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException wrapRuntime(Object throwable) {
        // Slot 6 has type (Object)RuntimeException, which is why the parameter is declared Object
        // and not RuntimeException.
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) objectToRuntimeType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(6, null, ex);
            }
        }
        try {
            // buildLabel throws what this returns, so the target decides which exception callers
            // see.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(throwable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] classes = {(Class<?>) Object.class};
        return MethodType.methodType(java.lang.RuntimeException.class, classes);
    }

    // Index loader
    private static int cellIndex(long key) {
        // Slot 7 has type (long)int; the int cast on invokeExact gives the primitive return type
        // the link was made with.
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToIntType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(7, null, ex);
            }
        }
        try {
            // The target's result is used directly as an array index by resolveClass, with no
            // bounds check here.
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] classes = {(Class<?>) long.class};
        return MethodType.methodType(int.class, classes);
    }

    // Linkers for above resolution methods

    // findDeclaredMethod
    private static Method findMethodLinked(Object clazz, Object name,
                                           Object ret, int params, Class[] parameters) {
        // Slot 8: the parameters are declared Object, Object, Object, int, Class[] so that
        // invokeExact's symbolic type equals findMethodType; narrowing them to Class or String
        // would break the exact match.
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) findMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(8, null, ex);
            }
        }
        try {
            // Returns the target's Method, or null, which findMethod treats as not found.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(clazz, name, ret, params, parameters);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] classes = {(Class<?>) Object.class, (Class<?>) Object.class, (Class<?>) Object.class,
                (Class<?>) int.class,
                (Class<?>) java.lang.Class[].class};
        return MethodType.methodType(java.lang.reflect.Method.class, classes);
    }

    // findMethod - Interfaces only
    private static Method findInterfaceMethodLinked(Object clazz, Object name,
                                                    Object ret, int params, Class[] parameters) {
        // Slot 9 shares findMethodType with slot 8 and is asked once for each direct interface in
        // findMethod.
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) findMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(9, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(clazz, name, ret, params, parameters);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int cellIndexOf(long key) {
        // Slot 10 gives resolveMethod's index; its type matches cellIndex, but it is linked
        // separately.
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToIntType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(10, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // getClass
    private static java.lang.Class resolveClassLinked(long key) {
        // Slot 11 has type (long)Class and resolves the owner key parsed from base 36 in
        // resolveMethod.
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToClassType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(11, null, ex);
            }
        }
        try {
            return (java.lang.Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] classes = {(Class<?>) long.class};
        return MethodType.methodType(java.lang.Class.class, classes);
    }

    private static java.lang.Class resolveClassLinkedB(long key) {
        // Slot 12 resolves each parameter and return type key in resolveMethod, kept apart from
        // the owner lookup in slot 11.
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToClassType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(12, null, ex);
            }
        }
        try {
            return (java.lang.Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // findDeclaredMethod
    private static Method findMethodLinkedB(Object clazz, Object name,
                                            Object ret, int params, Class[] parameters) {
        // Slot 13 is asked at each superclass level in resolveMethod's first pass, and a null
        // result moves the walk upward.
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) findMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(13, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(clazz, name, ret, params, parameters);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // getClass
    private static java.lang.Class resolveFallbackClass(long key) {
        // Slot 14 gives the class the superclass walk goes on from after getSuperclass returns
        // null.
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToClassType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(14, null, ex);
            }
        }
        try {
            return (java.lang.Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // findMethod - Interfaces only
    private static Method findInterfaceMethodLinkedB(Object clazz, Object name,
                                                     Object ret, int params, Class[] parameters) {
        // Slot 15 is asked for each interface in resolveMethod's second pass.
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) findMethodType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(15, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(clazz, name, ret, params, parameters);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // getClass
    private static java.lang.Class resolveFallbackClassB(long key) {
        // Slot 16 gives the class the interface pass goes on from once getSuperclass returns null.
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(),
                                "", (MethodType) longToClassType(),
                                (String) ""), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(16, null, ex);
            }
        }
        try {
            return (java.lang.Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
