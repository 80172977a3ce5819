/*
 * Runs a method, looked up at runtime, on the plugin held by an AACHolder, and supplies the
 * runtime support that lookup relies on. Shared static arrays `objects` and `strings` are indexed
 * together: an entry starts as encoded text and is replaced by its decoded string, loaded Class or
 * found Method, so repeat lookups return the cached value. Most internal steps are reached through
 * the *Site methods. Each one links its own CallSiteLinkage cell once through bootstrapHandle and
 * `bootstrap`, caches either the call site or the LinkageError, and then calls the target with
 * exactly its own argument types. The static initializer invokes cell 0 before the class can be
 * used.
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
 * Runnable whose only work is to forward to the plugin obtained from `holder`, so it can be
 * scheduled wherever a plain Runnable is accepted.
 */
class ReflectiveRunner implements Runnable {
    /**
     * Passed to AACHolder.getPlugin on every run, so the plugin is looked up at run time rather
     * than when the task is built.
     */
    final AACHolder holder;

    // Decrypted strings and the encrypted values or resolved objects they belong to
    private static Object[] objects;
    /**
     * A non-null slot here means the entry at the same index in `objects` has already been
     * decoded; decryptString checks it first and skips all work.
     */
    private static String[] strings;

    static {
        // Any Throwable from this call makes class initialization fail, so no instance or static
        // helper can run unless cell 0 links and runs cleanly.
        initSite();
    }

    ReflectiveRunner(AACHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            // The plugin is fetched again each time run is called.
            AAC plugin = AACHolder.getPlugin(holder);
            Object[] args = emptyArgsSite();
            // Resolution goes through the call site in cell 3; once found, the Method is cached in
            // `objects`, so later runs skip the search.
            Method method = resolveMethodSite(274458265831648L);
            try {
                // The zero-length argument array means the resolved method must take no
                // parameters; otherwise invoke throws IllegalArgumentException, which the outer
                // catch passes on unchanged.
                method.invoke(plugin, args);
                return;
            }
            catch (InvocationTargetException e) {
                // Unwrapping hands callers the exception thrown by the plugin method itself rather
                // than the reflection wrapper.
                throw e.getTargetException();
            }
        }
        catch (Throwable t) {
            // rethrow lets checked exceptions leave run even though Runnable.run declares none,
            // without wrapping them.
            throw rethrow(t);
        }
    }

    /**
     * Decodes the encoded string for the key `v` and returns its index. The top 18 bits (v >>> 46)
     * give the index, bits 42 to 47 choose an offset, and the low 42 bits hold six 7-bit key
     * fields. The index must be below the array length, otherwise the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptString(long v) {
        int index = (int) (v >>> 46);

        // Already done
        if (strings[index] != null) return index;

        // Look up the encrypted value in the array
        Object entry = objects[index];
        // The entry must still be a String here. Index 1 holds void.class, but initTables presets
        // strings[1], so the early return above prevents this cast from failing for it.
        final String s = (String) entry;

        int offset;
        // The selector is masked to six bits, so it ranges over 0 to 63 and the default branch
        // covers exactly 63.
        switch ((int) ((v >>> 42) & 63L)) {
            case 0:
                offset = 7;
                break;
            case 1:
                offset = 25;
                break;
            case 2:
                offset = 23;
                break;
            case 3:
                offset = 45;
                break;
            case 4:
                offset = 6;
                break;
            case 5:
                offset = 27;
                break;
            case 6:
                offset = 62;
                break;
            case 7:
                offset = 11;
                break;
            case 8:
                offset = 17;
                break;
            case 9:
                offset = 24;
                break;
            case 10:
                offset = 49;
                break;
            case 11:
                offset = 33;
                break;
            case 12:
                offset = 22;
                break;
            case 13:
                offset = 40;
                break;
            case 14:
                offset = 9;
                break;
            case 15:
                offset = 55;
                break;
            case 16:
                offset = 37;
                break;
            case 17:
                offset = 12;
                break;
            case 18:
                offset = 5;
                break;
            case 19:
                offset = 1;
                break;
            case 20:
                offset = 38;
                break;
            case 21:
                offset = 39;
                break;
            case 22:
                offset = 28;
                break;
            case 23:
                offset = 2;
                break;
            case 24:
                offset = 36;
                break;
            case 25:
                offset = 18;
                break;
            case 26:
                offset = 43;
                break;
            case 27:
                offset = 21;
                break;
            case 28:
                offset = 56;
                break;
            case 29:
                offset = 30;
                break;
            case 30:
                offset = 16;
                break;
            case 31:
                offset = 15;
                break;
            case 32:
                offset = 14;
                break;
            case 33:
                offset = 52;
                break;
            case 34:
                offset = 51;
                break;
            case 35:
                offset = 34;
                break;
            case 36:
                offset = 41;
                break;
            case 37:
                offset = 26;
                break;
            case 38:
                offset = 0;
                break;
            case 39:
                offset = 35;
                break;
            case 40:
                offset = 42;
                break;
            case 41:
                offset = 29;
                break;
            case 42:
                offset = 4;
                break;
            case 43:
                offset = 19;
                break;
            case 44:
                offset = 59;
                break;
            case 45:
                offset = 48;
                break;
            case 46:
                offset = 13;
                break;
            case 47:
                offset = 54;
                break;
            case 48:
                offset = 10;
                break;
            case 49:
                offset = 32;
                break;
            case 50:
                offset = 8;
                break;
            case 51:
                offset = 53;
                break;
            case 52:
                offset = 61;
                break;
            case 53:
                offset = 58;
                break;
            case 54:
                offset = 50;
                break;
            case 55:
                offset = 47;
                break;
            case 56:
                offset = 44;
                break;
            case 57:
                offset = 57;
                break;
            case 58:
                offset = 46;
                break;
            case 59:
                offset = 31;
                break;
            case 60:
                offset = 3;
                break;
            case 61:
                offset = 60;
                break;
            case 62:
                offset = 20;
                break;
            default:
                offset = 63;
        }

        // unpack values into an int[]
        int[] keys = new int[6];
        // Field j is read from bits 35-7j upward, so keys[0] comes from bits 35 to 41 and keys[5]
        // from bits 0 to 6. Subtracting the offset wraps into 0..127: a field of 10 with offset 25
        // gives -15, then 113.
        for (int j = 0; j < keys.length; j++)
            if ((keys[j] = (int) ((v >>> (7 * (5 - j))) & 127L) - offset) < 0) keys[j] += 128;

        // decrypt
        char[] c = s.toCharArray();
        // Keys repeat every six characters: for an eight-character string, characters 6 and 7
        // reuse keys[0] and keys[1].
        for (int j = 0; j < c.length; j++) {
            int key = keys[j % keys.length];
            // A zero key ends decoding, and every character from that position on is left as
            // stored.
            if (key == 0) break;
            else c[j] ^= key;
        }

        // cache the String and return the index
        strings[index] = new String(c);
        // The decoded text is cached before returning, so two callers asking for the same index
        // get the same String instance.
        return index;

    }

    /**
     * Fills the two shared arrays with four slots each. Until this runs both arrays are null, and
     * decryptString, loadClass and resolveMethod would throw NullPointerException on their first
     * access.
     */
    private static void initTables() {
        strings = new String[4];
        objects = new Object[4];
        objects[0] = "";
        objects[1] = void.class;
        strings[1] = "";
        objects[2] = "";
        objects[3] = "";

    }

    /**
     * Loads and caches the class named by an entry. The index comes from the cell-4 call site. If
     * the entry is still text, its decoded name in `strings` is passed to Class.forName and the
     * Class replaces the text. A load failure becomes a RuntimeException that carries only the
     * original's toString, not the exception itself as cause.
     */
    private static Class loadClass(long v) {
        String s;
        Class c;
        Object o;
        int i = 0;
        i = decryptIndexSite(v);
        o = objects[i];
        try {
            if (o instanceof String) {
                s = strings[i];
                c = Class.forName(s);
                objects[i] = c;
                return c;
            }
        } catch (Exception x) {
            throw new RuntimeException(x.toString());
        }
        // When the entry is already resolved it is returned as is; an entry of any other kind
        // would fail this cast.
        return (Class) o;
    }

    private static Object[] emptyArgs() {
        // A new array is made on every call, so callers never share one.
        return new Object[0];
    }

    /**
     * Looks only at methods declared on `owner` itself, not inherited ones. It requires an equal
     * name, the identical return type (== rather than assignability), the same parameter count and
     * the identical type at each position. It returns the first match in getDeclaredMethods order,
     * or null. `parameterTypes` needs at least `parameterCount` entries.
     */
    private static Method findDeclaredMethod(Class<?> owner, String methodName, Class<?> returnType, int parameterCount, Class<?>[] parameterTypes) {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(methodName)) {
                if (m.getReturnType() != returnType) continue;
                Class<?>[] actual = m.getParameterTypes();
                if (actual.length != parameterCount) continue;
                boolean matches = true;
                for (int i = 0; i < parameterCount; i++) {
                    if (actual[i] != parameterTypes[i]) {
                        matches = false;
                        break;
                    }
                }
                if (matches) return m;
            }
        }
        return null;
    }

    /**
     * Searches `owner` through the cell-5 call site first. It then tries each direct interface
     * from getInterfaces, in order, through cell 6, and returns the first non-null result or null.
     * It does not climb to superclasses; resolveMethod does that itself.
     */
    private static Method findMethodInHierarchy(Class<?> owner, String methodName, Class<?> returnType, int parameterCount, Class<?>[] parameterTypes) {

        // Look for the method declared on the class itself
        Method m = declaredMethodSite(owner, methodName, returnType, parameterCount, parameterTypes);
        if (m != null) return m;

        // Then check the interfaces
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method m2 = findInterfaceMethodSite(interfaces[i], methodName, returnType, parameterCount, parameterTypes);
                if (m2 != null) return m2;
            }
        }
        return null;
    }

    /**
     * Finds the Method described by an entry and caches it in `objects` in place of the text, so
     * each entry is resolved at most once. The owner and every type token are base-36 numbers,
     * each turned into a Class by its own call site.
     */
    private static Method resolveMethod(long v) {
        String s;
        int j, k, l;
        Object o;
        l = resolveIndexSite(v);
        o = objects[l];
        if (o instanceof String) {
            // Entry layout: owner, name, parameter types..., return type; separated by '\b'
            s = strings[l];
            j = s.indexOf('\b');
            // Everything before the first separator is the owner token; cell 8 turns it into the
            // Class where the search begins.
            Class owner = resolveClassSite(Long.parseLong(s.substring(0, j), 36));
            k = s.indexOf('\b', j + 1);
            String name = s.substring(j + 1, k);
            j = k;
            int numTokens = -1;
            // Counts the separators after the name, and each one closes one type token, so the
            // text must end with a separator. For "1\bfoo\b2\b3\b" the count is 2: one parameter
            // type plus the return type.
            do numTokens++; while ((j = s.indexOf('\b', j + 1)) > -1);
            int numParameterTypes = numTokens - 1;
            Class[] parameterTypes = new Class[numParameterTypes];
            Class returnType = null;
            j = k + 1;
            // Every token is turned into a Class through cell 9. All but the last fill
            // parameterTypes; because returnType is overwritten on each pass, it ends up holding
            // the last token. In the example above, token 2 becomes parameter 0 and token 3
            // becomes the return type.
            for (int g = 0; g < numTokens; g++) {
                k = s.indexOf('\b', j);
                returnType = parameterClassSite(Long.parseLong(s.substring(j, k), 36));
                if (g < numParameterTypes) parameterTypes[g] = returnType;
                j = k + 1;
            }
            Method method;
            Class parent = owner;
            // First pass: walks up the class chain from the owner, trying each class through cell
            // 10. When getSuperclass returns null, the class from cell 11 is tried next, and the
            // walk stops if that class is the one just searched.
            while (true) {
                method = hierarchyMethodSite(parent, name, returnType, numParameterTypes, parameterTypes);
                if (method != null) {
                    objects[l] = method;
                    return method;
                } else {
                    if (parent.getName().equals("")) break;
                    Class searched = parent;
                    parent = parent.getSuperclass();
                    if (parent == null) {
                        parent = missingClassSite(175968299880872L);
                        if (parent == searched) break;
                    }
                }
            }
            Class[] aclass;
            String blank = "";
            Class iparent = owner;
            // Second pass: for the owner and each superclass in turn, tries every direct interface
            // through cell 12. A null superclass is replaced by the class from cell 13.
            for (; ; ) {
                aclass = iparent.getInterfaces();
                if (aclass != null) {
                    for (int h = 0; h < aclass.length; h++) {
                        Method method2 = interfaceMethodSite(aclass[h], name, returnType, numParameterTypes, parameterTypes);
                        if (method2 != null) {
                            objects[l] = method2;
                            return method2;
                        }
                    }
                }
                if (iparent.getName().equals(blank)) break;
                else {
                    iparent = iparent.getSuperclass();
                    if (iparent == null) iparent = missingClassSite2(175968299880872L);
                }
            }
            // When both passes fail, the thrown message names the owner, the return type, the
            // method name and the parameter type names in parentheses.
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(blank).append(owner.getName());
            stringbuffer.append(' ');
            stringbuffer.append(returnType.getName());
            stringbuffer.append(' ');
            stringbuffer.append(name);
            stringbuffer.append('(');
            int n = 0;
            while (n < numParameterTypes) {
                stringbuffer.append(parameterTypes[n].getName());
                if (++n < numParameterTypes) stringbuffer.append(blank);
            }
            stringbuffer.append(')');
            throw new RuntimeException(stringbuffer.toString());
        } else return (Method) o;
    }

    /**
     * Bootstrap for the call sites, with the (Lookup, String, MethodType, String) shape given by
     * bootstrapType. The decoded description splits into four fields: handle kind, owner class
     * name, method name and method descriptor. Each lookup runs with the caller's Lookup, and any
     * failure at all becomes a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type, String description) {
        try {
            String info = decodeHexString(description, -866388098);
            String[] temp = info.split(decodeHexString("", 1176156796));
            // A non-numeric kind field throws NumberFormatException here, which the outer catch
            // turns into BootstrapMethodError.
            int handleType = Integer.valueOf(temp[0]);
            String owner = temp[1];
            String name = temp[2];
            String desc = temp[3];

            MethodHandle handle = null;
            Object virtualCaller = null;
            try {
                ClassLoader loader = ReflectiveRunner.class.getClassLoader();
                Class calledClass = Class.forName(owner);
                // Classes named in the descriptor are resolved through this class's loader, while
                // the owner is loaded by Class.forName from this class.
                MethodType calledType = MethodType.fromMethodDescriptorString(desc, loader);

                switch (handleType) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(calledClass, name, calledType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(calledClass, name, calledType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the call site declares; if the types cannot
                // be converted, asType throws WrongMethodTypeException and linking fails.
                MethodHandle adapted = handle.asType(type);

                Class wrapperClass = Class.forName(decodeHexString("", -1929197407));
                Class handleClass = Class.forName(decodeHexString("", 1542128865));
                // A class loaded by name is built around the adapted handle, and one of its
                // methods is then called with that same handle.
                virtualCaller = wrapperClass.getConstructor(handleClass).newInstance(adapted);
                wrapperClass.getMethod(decodeHexString("", -433134772), handleClass).invoke(virtualCaller, adapted);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }

            Method getTargetMethod = virtualCaller.getClass().getMethod(decodeHexString("", 1031852830));
            // The handle read back from the wrapper is fixed in a ConstantCallSite, so each linked
            // site keeps one target for the life of the class.
            return new ConstantCallSite((MethodHandle) getTargetMethod.invoke(virtualCaller));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex into bytes and XORs each byte with a mask built from a 29-entry table, the `key`
     * argument and the hash of the calling method's name. Because the caller's name is read from
     * stack frame 1, the output changes if the call is moved into another method. The result is
     * built with the platform default charset.
     */
    private static String decodeHexString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The calling method's name takes part in the key
        final String callerName = new Throwable().getStackTrace()[1].getMethodName();
        final int hash = callerName.hashCode();

        for (int i = 0; i < bytes.length; i++) {
            int diff = 0;

            // `i` is never negative, so i % 29 stays within 0..28 and the default throw is not
            // reached.
            switch (i % 29) {
                case 0:
                    diff = 224;
                    break;
                case 1:
                    diff = 8;
                    break;
                case 2:
                    diff = 168;
                    break;
                case 3:
                    diff = 87;
                    break;
                case 4:
                    diff = 128;
                    break;
                case 5:
                    diff = 168;
                    break;
                case 6:
                    diff = 128;
                    break;
                case 7:
                    diff = 165;
                    break;
                case 8:
                    diff = 31;
                    break;
                case 9:
                    diff = 160;
                    break;
                case 10:
                    diff = 246;
                    break;
                case 11:
                    diff = 166;
                    break;
                case 12:
                    diff = 255;
                    break;
                case 13:
                    diff = 84;
                    break;
                case 14:
                    diff = 182;
                    break;
                case 15:
                    diff = 75;
                    break;
                case 16:
                    diff = 66;
                    break;
                case 17:
                    diff = 53;
                    break;
                case 18:
                    diff = 198;
                    break;
                case 19:
                    diff = 243;
                    break;
                case 20:
                    diff = 87;
                    break;
                case 21:
                    diff = 20;
                    break;
                case 22:
                    diff = 144;
                    break;
                case 23:
                    diff = 14;
                    break;
                case 24:
                    diff = 204;
                    break;
                case 25:
                    diff = 159;
                    break;
                case 26:
                    diff = 3;
                    break;
                case 27:
                    diff = 70;
                    break;
                case 28:
                    diff = 3;
                    break;
                default:
                    throw new BootstrapMethodError();

            }

            int diff2 = 29;

            // The loop bound is re-read after each step and `key` changes inside the loop, so the
            // state carries on to later bytes. Java's remainder takes the sign of the dividend, so
            // a negative key gives zero or fewer passes and no change. In the first pass (j = 0)
            // the rotation leaves diff2 at 29, diff is XORed with 28, and diff2 becomes 30.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                diff2 = (diff2 >>> j) | (diff2 << -j);
                diff ^= diff2 - 1;
                diff2++;
            }

            // The compound XOR narrows back to a byte, so only the low eight bits of diff ^ diff2
            // ^ key affect the result.
            bytes[i] ^= diff ^ diff2 ^ key;
        }

        return new String(bytes);
    }

    /**
     * The throwable is thrown unchanged: the cast to T has no effect at run time, and T is
     * inferred as an unchecked type at the call. The method never returns; its RuntimeException
     * return type lets callers write `throw rethrow(t)` so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * An immutable record holding either a linked value or the LinkageError from linking it,
     * shared through a fixed table of cells.
     */
    private static final class CallSiteLinkage {

        /**
         * One cell for each index used by the *Site methods and bootstrapHandle, 0 through 13.
         * Cells start null, meaning not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(14);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so when threads race, the first record
            // stored wins. The later record is dropped, and every caller gets the stored one back.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every call, so a cell that failed to link keeps
            // failing with the same error instead of retrying.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, extra), where args[2] must be the
         * MethodType the caller will invoke with. The check requires the linked target's type to
         * equal it exactly, which keeps the later invokeExact from failing. Errors pass through as
         * they are; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle booter, Object... args) {
            try {
                Object value = booter.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle booter, Object... args) {
            try {
                // Requires a handle with at least two parameters whose first is a Lookup, as a
                // bootstrap method has.
                if (booter.type().parameterCount() < 2 || booter.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // args[2] is used as a Class here, and the identity handle checks that the
                // bootstrap result fits that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(booter.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup exception into the matching LinkageError: a plain
         * IncompatibleClassChangeError unless the exception is an access, missing-method or
         * missing-field case. The cause is kept, and a LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(x.getMessage());
                if (x instanceof IllegalAccessException) error = new IllegalAccessError(x.getMessage());
                if (x instanceof NoSuchMethodException) error = new NoSuchMethodError(x.getMessage());
                if (x instanceof NoSuchFieldException) error = new NoSuchFieldError(x.getMessage());
                error.initCause(x.getCause() == null ? x : x.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: the throwable leaves unchanged and unchecked.
         */
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable x) throws T {
            throw (T) x;
        }
    }

    /**
     * Links cell 0 as a ()void site and calls it. A non-linkage Error raised while linking leaves
     * the cell empty, so the next call tries again.
     */
    private static void initSite() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(0, null, e);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Every call site shares this handle, which findStatic looks up on this class using
     * bootstrapType. Lookup exceptions go through `failure`, so the cell stores a LinkageError
     * just as the other cells do.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(ReflectiveRunner.class, "", bootstrapType()),
                    null);
        } catch (ReflectiveOperationException e) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(1, null, e);
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Must match the parameter list and Object result of `bootstrap`, or findStatic in
     * bootstrapHandle will not find it.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static java.lang.invoke.MethodType voidType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 2 is linked as ()Object[]. The cast on the result is part of what invokeExact checks,
     * so removing or changing it would cause WrongMethodTypeException.
     */
    private static java.lang.Object[] emptyArgsSite() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(2, null, e);
        }
        try {
            return (java.lang.Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType objectArrayType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 3, of type (long)Method, is the path run uses to get the method it invokes.
     */
    private static java.lang.reflect.Method resolveMethodSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(3, null, e);
        }
        try {
            return (java.lang.reflect.Method) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType methodLookupType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Cell 4, of type (long)int, supplies loadClass with the table index for a key.
     */
    private static int decryptIndexSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(4, null, e);
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType longToIntType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 5. The parameters are declared as Object so the call's symbolic type matches
     * findMethodType exactly; narrowing them to Class or String would break invokeExact.
     */
    private static Method declaredMethodSite(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    5,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(5, null, e);
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType findMethodType() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Cell 6 has the same type as cell 5 but is linked on its own, so its target can differ;
     * findMethodInHierarchy calls it once per interface.
     */
    private static Method findInterfaceMethodSite(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    6,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(6, null, e);
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7, of type (long)int, gives resolveMethod the table index for its key.
     */
    private static int resolveIndexSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    7,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(7, null, e);
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8 resolves the owner token in resolveMethod to a Class.
     */
    private static java.lang.Class resolveClassSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    8,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(8, null, e);
        }
        try {
            return (java.lang.Class) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodType longToClassType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Class.class, ptypes);
    }

    /**
     * Cell 9 resolves each parameter and return type token in resolveMethod.
     */
    private static java.lang.Class parameterClassSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    9,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(9, null, e);
        }
        try {
            return (java.lang.Class) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10 checks one class per step of resolveMethod's superclass walk.
     */
    private static Method hierarchyMethodSite(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    10,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(10, null, e);
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11 supplies the class resolveMethod tries next when the superclass chain ends.
     */
    private static java.lang.Class missingClassSite(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    11,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(11, null, e);
        }
        try {
            return (java.lang.Class) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12 checks one interface at a time during resolveMethod's interface pass.
     */
    private static Method interfaceMethodSite(Object owner, Object methodName, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    12,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(12, null, e);
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, methodName, returnType, parameterCount, parameterTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13 supplies the class the interface pass continues with when a superclass is null.
     */
    private static java.lang.Class missingClassSite2(long v) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(
                    13,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                    null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(13, null, e);
        }
        try {
            return (java.lang.Class) ((CallSite) linkage.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
