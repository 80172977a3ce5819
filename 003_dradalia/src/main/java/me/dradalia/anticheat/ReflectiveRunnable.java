/*
 * Runs one reflective call into the object that CheckData2.getPlugin returns for the stored
 * CheckData2, and resolves the method to call through a chain of lazily linked call sites. Each
 * bind* helper owns one slot in CallSiteCell.cells. On first use it links a call site by invoking
 * the bootstrap handle from bindHandle, then calls that site's target with its own arguments. A
 * failure while linking is stored in the slot and thrown again on every later call. objectCache
 * and stringCache are shared by index: loadClass and resolveMethod replace a string entry with the
 * Class or Method they resolve, so repeat lookups skip the search. The static initializer links
 * and runs call site 0 before any instance can be used.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Holds only the CheckData2 it was built with; every other field is static, so all instances share
 * the same tables and linked call sites.
 */
class ReflectiveRunnable implements Runnable {

    static {
        // Runs during class initialization, before the constructor or run; a linking error for
        // slot 0 escapes from here and fails the class initialization.
        bindInit();
    }

    /**
     * run passes this to CheckData2.getPlugin to get the receiver of the reflective call.
     */
    final CheckData2 checkData;
    /**
     * Indexed in step with stringCache; a slot starts as a raw String or Class and is replaced by
     * the resolved Class or Method once loadClass or resolveMethod has handled it.
     */
    private static Object[] objectCache;
    /**
     * A non-null slot means the string at that index is already decoded or was pre-filled, and
     * decryptString returns at once.
     */
    private static String[] stringCache;

    ReflectiveRunnable(CheckData2 c) {
        this.checkData = c;
    }

    @Override
    public void run() {
        try {
            AAC aac = CheckData2.getPlugin(this.checkData);
            // The argument array from call site 2 must match the resolved method's parameter count
            // and types, or invoke throws IllegalArgumentException.
            Object[] os = (Object[]) bindObjects();
            // The long key decides which Method call site 3 returns; the receiver from the line
            // above is ignored if that method is static.
            Method method = bindMethod(265320647464219L);
            try {
                method.invoke(aac, os);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // threw, not InvocationTargetException.
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            // run declares no checked exceptions, so they escape through the generic cast in
            // rethrowUnchecked; that helper always throws, so the throw statement is never
            // reached.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes the cached string at the index held in the top bits of the key, using a key derived from the lower bits.
    private static int decryptString(long encoded) {
        // Bits 46 and up form the table index, which must be below the table length of 4 set in
        // initTables.
        int index = (int) (encoded >>> 46);
        // Decoding happens at most once per index; later calls reuse the stored result.
        if (stringCache[index] != null) {
            return index;
        }
        Object raw = objectCache[index];
        int unusedCount = 0;
        // Bits 42 to 47 select one of 64 offsets, and that offset is subtracted from each 7-bit
        // key chunk below.
        int base =
                switch ((int) (encoded >>> 42 & 0x3f)) {
                    case 0 -> 54;
                    case 1 -> 5;
                    case 2 -> 58;
                    case 3 -> 20;
                    case 4 -> 15;
                    case 5 -> 45;
                    case 6 -> 41;
                    case 7 -> 40;
                    case 8 -> 3;
                    case 9 -> 0;
                    case 10 -> 18;
                    case 11 -> 8;
                    case 12 -> 61;
                    case 13 -> 53;
                    case 14 -> 52;
                    case 15 -> 29;
                    case 16 -> 63;
                    case 17 -> 55;
                    case 18 -> 7;
                    case 19 -> 36;
                    case 20 -> 21;
                    case 21 -> 4;
                    case 22 -> 27;
                    case 23 -> 12;
                    case 24 -> 14;
                    case 25 -> 42;
                    case 26 -> 38;
                    case 27 -> 10;
                    case 28 -> 37;
                    case 29 -> 33;
                    case 30 -> 35;
                    case 31 -> 32;
                    case 32 -> 51;
                    case 33 -> 43;
                    case 34 -> 9;
                    case 35 -> 11;
                    case 36 -> 30;
                    case 37 -> 47;
                    case 38 -> 17;
                    case 39 -> 16;
                    case 40 -> 24;
                    case 41 -> 19;
                    case 42 -> 44;
                    case 43 -> 28;
                    case 44 -> 25;
                    case 45 -> 34;
                    case 46 -> 50;
                    case 47 -> 1;
                    case 48 -> 56;
                    case 49 -> 26;
                    case 50 -> 39;
                    case 51 -> 22;
                    case 52 -> 6;
                    case 53 -> 46;
                    case 54 -> 62;
                    case 55 -> 60;
                    case 56 -> 2;
                    case 57 -> 48;
                    case 58 -> 13;
                    case 59 -> 59;
                    case 60 -> 49;
                    case 61 -> 31;
                    case 62 -> 57;
                    default -> 23;
                };
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Chunk k is read from bits 7*(5-k) upward: k=0 takes bits 35 to 41 and k=5 takes bits
            // 0 to 6.
            int keyValue = (int) (encoded >>> 7 * (5 - k) & 0x7f) - base;
            // Wraps the difference into 0 to 127; a chunk of 10 with an offset of 20 gives -10,
            // which becomes 118.
            if (keyValue < 0) {
                keyValue += 128;
            }
            keys[k] = keyValue;
        }
        // The raw entry must be a String or this cast fails; index 1 holds a Class but never gets
        // here, because initTables pre-fills stringCache[1].
        char[] chars = ((String) raw).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            // The six keys repeat, so character 7 uses keys[1].
            int keyValue = keys[k % keys.length];
            // The first zero key stops decoding, so if keys[j] is zero only the first j characters
            // change and the rest are kept as they are.
            if (keyValue == 0) {
                break;
            }
            chars[k] ^= (char) keyValue;
        }
        stringCache[index] = new String(chars);
        return index;
    }

    /**
     * Creates both 4-slot tables. Slots 0, 2 and 3 start as strings that are decoded later. Slot 1
     * starts as a Class and gets its string filled in here, so decryptString skips it.
     */
    private static void initTables() {
        stringCache = new String[4];
        Object[] objects = new Object[4];
        objectCache = objects;
        objects[0] = "";
        objects[1] = void.class;
        stringCache[1] = "";
        objects[2] = "";
        objects[3] = "";
    }

    /**
     * Turns the key into a table index through call site 4. On first use it loads the class named
     * by the decoded string and stores the Class in place of the raw entry.
     */
    private static Class loadClass(long encoded) {
        Object nothing = null;
        int index = bindIndex(encoded);
        Object cached = objectCache[index];
        Class clazz;
        try {
            if (cached instanceof String) {
                // Reads the decoded name from stringCache, not the raw entry, so that slot must
                // already be filled; a null name makes Class.forName throw, and that is wrapped
                // below.
                clazz = Class.forName(stringCache[index]);
                objectCache[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the cause's text is kept, so its stack trace is lost.
            throw new RuntimeException(e.toString());
        }
        // Any entry that is not a String is cast to Class; any other type throws
        // ClassCastException here.
        clazz = (Class) cached;
        return clazz;
    }

    /**
     * Returns a new zero-length array on each call, for use as the argument list of a method with
     * no parameters.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Scans only the methods declared on this class, including non-public ones but not inherited
     * ones. A match needs the same name, the identical return type, the same parameter count and
     * each parameter type equal by identity. Returns the first match in getDeclaredMethods order,
     * which the platform does not fix, or null.
     */
    private static Method findDeclaredMethod(Class clazz, String name,
            Class returnType, int count, Class[] types) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length == count) {
                    int p = 0;
                    while (true) {
                        if (p < count) {
                            // Class objects are compared with ==, so int.class never matches
                            // Integer.class and a subtype never matches its parent; types must
                            // hold at least count entries.
                            if (parameterTypes[p] != types[p]) {
                                break;
                            }
                            p++;
                            continue;
                        }
                        // Reached only when all count parameters matched; with count 0 it returns
                        // on the first name and return-type match.
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the class itself through call site 5, then each directly implemented interface in
     * declaration order through call site 6. Superclasses and the interfaces' own superinterfaces
     * are not searched.
     */
    private static Method findMethod(Class clazz, String name,
            Class returnType, int count, Class[] types) {
        Method found =
                bindFindMethod(clazz, name, returnType, count, types);
        if (found != null) {
            return found;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int idx = 0; idx < interfaces.length; idx++) {
                Method fromIface = bindFindInterface(interfaces[idx], name,
                        returnType, count, types);
                if (fromIface != null) {
                    return fromIface;
                }
            }
        }
        return null;
    }

    // The spec holds owner, name and the parameter and return types, separated by '\b'; the last type is the return type.
    private static Method resolveMethod(long encoded) {
        // Call site 7 maps the key to the table index.
        int index = bindIndexOf(encoded);
        Object cached = objectCache[index];
        if (cached instanceof String) {
            String spec = stringCache[index];
            // Character code 8 is the '\b' separator; the owner field is a base-36 number that
            // call site 8 turns into a Class.
            int sep = spec.indexOf(8);
            Class owner = bindClass(Long.parseLong(spec.substring(0, sep), 36));
            sep++;
            int sep2 = spec.indexOf(8, sep);
            String name = spec.substring(sep, sep2);
            // Counts the separators after the name, and every type field must end with one. For
            // owner\bname\bA\bB\bR\b the loop finds three, so count is 3: two parameters and the
            // return type.
            int count = -1;
            int pos = sep2;
            do {
                count++;
                pos++;
            } while ((pos = spec.indexOf(8, pos)) > -1);
            int paramCount;
            // The last field is the return type, so there are count - 1 parameters.
            Class[] params = new Class[paramCount = count - 1];
            Class returnType = null;
            int start = sep2 + 1;
            for (int idx = 0; idx < count; idx++) {
                int end = spec.indexOf(8, start);
                // Each field is parsed in base 36 and turned into a Class by call site 9; once the
                // loop ends, returnType holds the last field.
                returnType = bindClass2(Long.parseLong(spec.substring(start, end), 36));
                if (idx < paramCount) {
                    params[idx] = returnType;
                }
                start = end + 1;
            }
            // First pass: walks up from the owner through its superclasses, trying call site 10 at
            // each level. When getSuperclass returns null, the walk moves to the class from call
            // site 11, and it stops if that is the class just searched.
            Class search = owner;
            while (true) {
                Method method = bindFindMethod2(search, name, returnType, paramCount, params);
                if (method != null) {
                    objectCache[index] = method;
                    return method;
                }
                if (search.getName().equals("")) {
                    break;
                }
                Class searched = search;
                if ((search = search.getSuperclass()) == null) {
                    search = bindClass3(176007441794283L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            // Second pass: repeats the walk, this time trying each level's direct interfaces
            // through call site 12, with call site 13 taking over when the superclass is null.
            Class searchIface = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searchIface.getInterfaces()) != null) {
                    for (int idx = 0; idx < interfaces.length; idx++) {
                        Method method = bindFindInterface2(interfaces[idx], name,
                                returnType, paramCount, params);
                        if (method != null) {
                            objectCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searchIface.getName().equals("")) {
                    break;
                }
                if ((searchIface = searchIface.getSuperclass()) == null) {
                    searchIface = bindClass4(176007441794283L);
                }
            }
            // When neither pass finds a match, the message names the owner, return type, method
            // name and parameter types. The entry stays a string, so the next call searches again.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ')
                    .append(returnType.getName()).append(' ').append(name).append('(');
            int idx = 0;
            while (idx < paramCount) {
                buffer.append(params[idx].getName());
                if (++idx < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // The entry was resolved earlier; method indices are expected to hold only a String or a
        // Method.
        return (Method) cached;
    }

    // Bootstrap for the dynamic call sites; decryptText keys on this method's name, so it must not be renamed.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded argument splits into four fields: an opcode number, an owner class name,
            // a member name and a method descriptor.
            String[] parts = decryptText(encoded, 1886900907).split(decryptText("", -1837370328));
            // A non-numeric first field throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object target;
            try {
                ClassLoader classLoader = ReflectiveRunnable.class.getClassLoader();
                // Class.forName here uses this class's loader, the same loader used to parse the
                // descriptor on the next line.
                Class c = Class.forName(ownerName);
                MethodType type1 = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // These are the standard JVM opcodes: 182 invokevirtual and 185 invokeinterface
                // both map to findVirtual, 184 invokestatic maps to findStatic, and any other
                // value fails.
                handle = switch (opcode) {
                    case 182, 185 -> lookup.findVirtual(c, memberName, type1);
                    case 184 -> lookup.findStatic(c, memberName, type1);
                    default -> throw new BootstrapMethodError();
                };
                // Adapts the handle to the call site's exact type, with casts or boxing as needed;
                // it throws if the types can't be converted.
                MethodHandle handle1 = handle.asType(type);
                Class c2 = Class.forName(decryptText("", 2035768617));
                Class c3 = Class.forName(decryptText("", 1988894336));
                // The handle is wrapped in an instance of a class whose name, constructor
                // parameter type and method names all come from decryptText at run time.
                target = c2.getConstructor(c3).newInstance(handle1);
                c2.getMethod(decryptText("", 2017997229), c3).invoke(target, handle1);
            } catch (Throwable e) {
                // Any failure during lookup or wrapping becomes a BootstrapMethodError with no
                // cause, so the original exception is dropped.
                throw new BootstrapMethodError();
            }
            Method method = target.getClass().getMethod(decryptText("", 1728612205));
            // The final handle comes from a no-argument method on the wrapper; a ConstantCallSite
            // keeps that target for good once linked.
            return new ConstantCallSite((MethodHandle) method.invoke(target));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XOR-decodes hex input with a mask that depends on the byte position modulo 23, on seed, and
     * on the hash of the calling method's name. The same input decodes differently when called
     * from a different method.
     */
    private static String decryptText(String s, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 0 is decryptText itself and frame 1 is its direct caller, so renaming the caller
        // changes every result.
        int nameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte mask;
        for (int idx = 0; idx < bytes.length; idx++) {
            // The default branch can't be taken, since idx is never negative and idx % 23 is
            // always 0 to 22.
            mask = switch (idx % 23) {
                case 0 -> -76;
                case 1 -> 22;
                case 2 -> -79;
                case 3 -> 21;
                case 4 -> 105;
                case 5 -> -99;
                case 6 -> -127;
                case 7 -> 34;
                case 8 -> -103;
                case 9 -> -23;
                case 10 -> -71;
                case 11 -> 6;
                case 12 -> -120;
                case 13 -> -33;
                case 14 -> 47;
                case 15 -> -73;
                case 16 -> -111;
                case 17 -> 27;
                case 18 -> 9;
                case 19 -> 20;
                case 20 -> 124;
                case 21 -> -31;
                case 22 -> 109;
                default -> throw new BootstrapMethodError();
            };
            int acc = 23;
            // seed % 3 gives 0, 1 or 2 rounds, and a negative seed gives a negative remainder and
            // no rounds. seed is changed in place, so the next byte's round count uses the new
            // value: with seed 4 there is one round and seed becomes 4 ^ nameHash.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= nameHash;
                // Round 0 leaves acc unchanged; in round 1, acc << -1 shifts by 31, so acc is
                // rotated right by one bit.
                acc = acc >>> round | acc << -round;
                mask = (byte) (mask ^ (acc - 1));
                acc++;
            }
            // When no rounds run, acc is 23 and mask is the table entry, so each byte is XORed
            // with mask ^ 23 ^ seed.
            bytes[idx] = (byte) (bytes[idx] ^ (mask ^ (acc ^ seed)));
        }
        // Builds the string with the platform's default charset.
        return new String(bytes);
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is, checked or not. The declared
     * RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 with a no-argument void type, then runs its target; a LinkageError during
     * linking is stored in slot 0 and thrown again from get on this call and every later one.
     */
    private static void bindInit() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so when two threads link at once both end up using the
                // first cell stored.
                linked = CallSiteCell.keep(0, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", initType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method of this class with bootstrapType and caches the handle,
     * or the error, in slot 1; every other bind helper calls this before it links its own slot.
     */
    private static MethodHandle bindHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ReflectiveRunnable.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Converts the checked lookup exception into the matching LinkageError subtype, so
                // get can throw it unchecked.
                linked = CallSiteCell.keep(1, null, CallSiteCell.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of __: lookup, name, call site type and one string argument, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
                MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of call site 0; bindSite checks that the linked target has exactly this type.
     */
    private static MethodType initType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Same pattern for slot 2 with type () -> Object[]; run uses it for the argument array.
     */
    private static Object[] bindObjects() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", objectsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the cast to match the site type exactly, as (Object[]) here and
            // (int), (Class) or (Method) in the other helpers; any other cast throws
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    private static MethodType objectsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 3, (long) -> Method; run uses it to turn its key into the Method to invoke.
     */
    private static Method bindMethod(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 4, (long) -> int; loadClass uses it to get its table index.
     */
    private static int bindIndex(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 5; the first three parameters are typed Object because invokeExact needs the static
     * argument types to equal those in findMethodType.
     */
    private static Method bindFindMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Shared by slots 5, 6, 10 and 12, which all take the same five arguments as
     * findDeclaredMethod.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class,
                int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 6; findMethod uses it for each directly implemented interface.
     */
    private static Method bindFindInterface(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 7, (long) -> int; resolveMethod uses it to get its table index.
     */
    private static int bindIndexOf(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 8; resolveMethod uses it for the owner class.
     */
    private static Class bindClass(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Shared by slots 8, 9, 11 and 13.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 9; resolveMethod uses it for each parameter and return type field.
     */
    private static Class bindClass2(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 10; resolveMethod uses it for the superclass walk.
     */
    private static Method bindFindMethod2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 11; resolveMethod uses it when getSuperclass returns null during the first pass.
     */
    private static Class bindClass3(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 12; resolveMethod uses it for interfaces during the second pass.
     */
    private static Method bindFindInterface2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Slot 13; resolveMethod uses it when getSuperclass returns null during the second pass.
     */
    private static Class bindClass4(long p0) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.bindSite(bindHandle(),
                        MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrowAs(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. A slot never changes
     * once set, so a failed link is never retried.
     */
    private static final class CallSiteCell {

        /**
         * Fourteen slots, indices 0 to 13, one for each bind helper; the atomic array publishes a
         * cell across threads without locks.
         */
        final static AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object c, LinkageError l) {
            this.value = c;
            this.error = l;
        }

        /**
         * Only the first caller's cell is stored; returning cells.get instead of the new cell
         * makes a losing thread use the winner's cell.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(error != null) {
                // The stored error is unchecked and is thrown again each time the slot is read.
                throw error;
            }
            return value;
        }

        /**
         * arguments holds lookup, name, type and the extra argument, so arguments[2] is the
         * MethodType; the result must be a CallSite whose target type equals it exactly.
         */
        static Object bindSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Passing its result
         * through identity on the class in arguments[2] casts it to that class, and a mismatch
         * fails with a wrapped ClassCastException.
         */
        static Object bindConstant(MethodHandle bootstrap,
                Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses an existing LinkageError cause when there is one; otherwise it picks the error
         * subtype by exception class, with IncompatibleClassChangeError as the default. The three
         * exception types below don't overlap, so at most one check applies.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error =
                    new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds; a NoSuchMethodException with
            // no cause becomes a NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrowUnchecked, so exceptions from a call site target leave
         * the bind helpers unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowAs(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
