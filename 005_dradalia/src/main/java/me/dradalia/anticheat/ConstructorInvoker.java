/*
 * Wraps one reflective Constructor behind Handler.invoke, but reaches every reflective step
 * indirectly: each small helper (castArgs, methodForKey, entryIndex and the rest) lazily links a
 * CallSite through the bootstrap method __, stores it in its own fixed slot of
 * CallSiteLinkage.cells, and then invokes the site's target with invokeExact. The bootstrap
 * decodes its info string with decodeHexString, looks up a virtual or static MethodHandle, and
 * returns it as a ConstantCallSite. The static arrays resolvedCache and nameCache share per-index
 * state: initCaches creates them, ensureDecoded fills nameCache on demand, and resolveClass and
 * resolveMethod replace the resolvedCache entry with the resolved Class or Method. Class
 * initialisation runs initLinkage before building encodedText, which invoke later uses for its
 * error message.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Holds a single Constructor; invoke routes the actual call and the failure message through
 * call-site helpers rather than calling reflection directly.
 */
final class ConstructorInvoker implements Handler {
    /**
     * Used as the receiver of the reflective call in invoke and appended to the failure message.
     */
    final Constructor constructor;

    /**
     * Assigned once in the static initializer and passed to castArgsAlt to build the prefix of
     * invoke's failure message.
     */
    private static final String encodedText;
    /**
     * Per-index slot that holds a String while unresolved and is replaced by a Class
     * (resolveClass) or a Method (resolveMethod); the resolvers therefore test instanceof String
     * to decide whether work is still pending.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per index, null until ensureDecoded fills it; both caches have seven slots, so
     * indices outside 0..6 throw ArrayIndexOutOfBoundsException.
     */
    private static String[] nameCache;

    ConstructorInvoker(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object invoke(final Object[] argsarray) {
        try {
            try {
                Object[] callArgs = castArgs(argsarray);
                // The Method comes from the key-based call site; it is invoked with the
                // constructor as receiver and the converted arguments.
                Method creator = methodForKey(448692799100515L);
                try {
                    return creator.invoke(constructor, callArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the exception thrown by the target itself
                    // is what gets wrapped or rethrown.
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                Object[] messageArgs = castArgsAlt(encodedText);
                // The formatter is called with a null receiver, so the Method returned here must
                // be static.
                Method formatter = methodForKeyAlt(393789192315404L);
                String prefix;
                try {
                    prefix = (String) formatter.invoke(null, messageArgs);
                } catch (InvocationTargetException e1) {
                    // A failure inside the formatter is thrown from the catch block, so the catch
                    // at 39 does not see it; it goes straight to 52.
                    throw e1.getTargetException();
                }
                throw new RuntimeException(builder.append(prefix).append(constructor).toString(), e);
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Derives the decoding parameters from bit fields of key and caches the result in nameCache,
     * so each index is decoded at most once.
     */
    private static int ensureDecoded(long key) {
        // The unsigned shift leaves the top 18 bits; only values 0..6 fit the cache arrays.
        final int index = (int) (key >>> 46);
        if (nameCache[index] != null) return index;
        Object value = resolvedCache[index];
        // Bits 42 through 47 select one of 64 offsets; selectors 0..62 map through the table, and
        // 63 reaches the default of 2.
        int offset_selector = (int) ((key >>> 42) & 0x3f);
        int base_offset = 0;
        switch (offset_selector) {
            case 0: base_offset = 33; break;
            case 1: base_offset = 63; break;
            case 2: base_offset = 20; break;
            case 3: base_offset = 7; break;
            case 4: base_offset = 19; break;
            case 5: base_offset = 16; break;
            case 6: base_offset = 51; break;
            case 7: base_offset = 23; break;
            case 8: base_offset = 61; break;
            case 9: base_offset = 13; break;
            case 10: base_offset = 25; break;
            case 11: base_offset = 53; break;
            case 12: base_offset = 44; break;
            case 13: base_offset = 1; break;
            case 14: base_offset = 4; break;
            case 15: base_offset = 37; break;
            case 16: base_offset = 60; break;
            case 17: base_offset = 38; break;
            case 18: base_offset = 50; break;
            case 19: base_offset = 35; break;
            case 20: base_offset = 62; break;
            case 21: base_offset = 22; break;
            case 22: base_offset = 11; break;
            case 23: base_offset = 26; break;
            case 24: base_offset = 12; break;
            case 25: base_offset = 3; break;
            case 26: base_offset = 32; break;
            case 27: base_offset = 5; break;
            case 28: base_offset = 59; break;
            case 29: base_offset = 29; break;
            case 30: base_offset = 55; break;
            case 31: base_offset = 49; break;
            case 32: base_offset = 9; break;
            case 33: base_offset = 24; break;
            case 34: base_offset = 39; break;
            case 35: base_offset = 14; break;
            case 36: base_offset = 48; break;
            case 37: base_offset = 30; break;
            case 38: base_offset = 57; break;
            case 39: base_offset = 43; break;
            case 40: base_offset = 27; break;
            case 41: base_offset = 42; break;
            case 42: base_offset = 52; break;
            case 43: base_offset = 56; break;
            case 44: base_offset = 8; break;
            case 45: base_offset = 17; break;
            case 46: base_offset = 45; break;
            case 47: base_offset = 34; break;
            case 48: base_offset = 41; break;
            case 49: base_offset = 18; break;
            case 50: base_offset = 6; break;
            case 51: base_offset = 28; break;
            case 52: base_offset = 54; break;
            case 53: base_offset = 36; break;
            case 54: base_offset = 21; break;
            case 55: base_offset = 58; break;
            case 56: base_offset = 46; break;
            case 57: base_offset = 47; break;
            case 58: base_offset = 10; break;
            case 59: base_offset = 15; break;
            case 60: base_offset = 0; break;
            case 61: base_offset = 40; break;
            case 62: base_offset = 31; break;
            default: base_offset = 2; break;
        }
        // Splits the low 42 bits into six 7-bit chunks, highest first, and subtracts the offset
        // modulo 128; for example a chunk of 5 with offset 7 gives -2, corrected to 126.
        int chunks = 6;
        int[] adjusted = new int[chunks];
        for (int i = 0; i < chunks; i++) {
            int part = (int) ((key >>> (7 * (5 - i))) & 0x7f);
            int delta = part - base_offset;
            if (delta < 0) {
                delta += 128;
            }
            adjusted[i] = delta;
        }
        char[] tmp = ((String) value).toCharArray();
        // Each character is XORed with the chunk at position i % 6; the first zero chunk stops the
        // loop and leaves the remaining characters unchanged.
        for (int i = 0; i < tmp.length; i++) {
            int idx = i % adjusted.length;
            int seed = adjusted[idx];
            if (seed == 0) {
                break;
            }
            tmp[i] ^= seed;
        }
        nameCache[index] = new String(tmp);
        return index;
    }

    /**
     * Both arrays get seven slots, and every resolvedCache slot starts as a String, so every slot
     * counts as unresolved until a resolver replaces it.
     */
    private static void initCaches() {
        nameCache = new String[7];
        resolvedCache = new Object[7];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
        resolvedCache[6] = "";
    }

    /**
     * Loads the class named in nameCache for this key's index on first use and caches the Class;
     * later calls return the cached Class through the cast at 177.
     */
    private static Class resolveClass(long key) {
        Class clazz = null;
        int index = entryIndex(key);
        Object RSI = resolvedCache[index];
        try {
            if (RSI instanceof String) {
                // Needs the decoded name for this index already present; Class.forName(null)
                // throws NullPointerException, and that also becomes the RuntimeException below.
                clazz = Class.forName(nameCache[index]);
                resolvedCache[index] = clazz;
                return clazz;
            }
        }
        catch (Exception ex) {
            // Only the exception's toString text is kept; the exception is not attached as a
            // cause.
            throw new RuntimeException(ex.toString());
        }
        clazz = (Class)RSI;
        return clazz;
    }

    /**
     * Packs a single argument into a one-element array, the form Method.invoke accepts for its
     * varargs parameter.
     */
    private static Object[] wrapArgs( Object arg1) {
        return new Object[] {arg1};
    }

    /**
     * Searches only the methods declared on methodClass, not inherited ones, and returns the first
     * with an equal name, the same return type and identical parameter types; subtypes or widening
     * do not match, and the result is null when nothing fits.
     */
    private static Method findDeclaredMethod( Class methodClass, String methodName, Class returnType, int numberOfParams,  Class[] params) {
        Method[] methods = methodClass.getDeclaredMethods();
        for (Method m: methods) {
            if (m.getName().equals(methodName) && m.getReturnType() == returnType) {
                Class[] foundParams = m.getParameterTypes();
                // Checking the count first keeps the loop below from indexing past foundParams;
                // params must still hold at least numberOfParams entries.
                if (foundParams.length != numberOfParams) continue;
                boolean compatible = true;
                for (int i = 0; i < numberOfParams; i++) {
                    if (foundParams[i] == params[i]) continue;
                    compatible = false;
                    break;
                }
                if (!compatible) continue;
                return m;
            }
        }
        return null;
    }

    /**
     * Tries the class through the call site at slot 7, then each directly implemented interface
     * through slot 8; interfaces of those interfaces or of superclasses are not visited.
     */
    private static Method findMethod( Class clazz, String methodName, Class returnType, int numberOfParams,  Class[] params) {
        Method foundMethod = findMethodSite(clazz, methodName, returnType, numberOfParams, params);
        if (foundMethod != null) return foundMethod;
        Class clazzArray[] = clazz.getInterfaces();
        if (clazzArray != null)
            for (int i = 0; i < clazzArray.length; i++) {
                foundMethod = findInterfaceSite(clazzArray[i], methodName, returnType, numberOfParams, params);
                if (foundMethod != null) return foundMethod;
            }
        return null;
    }

    /**
     * Parses a '\b'-separated entry: base-36 owner-class key, method name, then type keys in base
     * 36, each ending with '\b', the last being the return type; for "k\bm\bp\br\b" count is 2, so
     * there is one parameter (p) and r is the return type.
     */
    private static Method resolveMethod(long key) {
        int index = entryIndexAlt(key);
        Object RMI = resolvedCache[index];
        Method method = null;
        if (RMI instanceof String) {
            String methodkey = nameCache[index];
            int endIndex = methodkey.indexOf('\b');
            // endIndex is the first '\b'; the next line reuses it to find the delimiter that ends
            // the method name.
            Class methodClazz = classForKey(Long.parseLong(methodkey.substring(0,endIndex), 36));
            String methodName = methodkey.substring(endIndex+1, endIndex = methodkey.indexOf('\b', endIndex+1));
            // count the type entries that follow the name
            int count = -1; int tmpIndex = endIndex;
            do {
                count++;
                tmpIndex++;
            }
            while ((tmpIndex = methodkey.indexOf('\b', tmpIndex)) > -1);
            // the last type entry is the return type
            Class[] methodParams = new Class[count-1];
            Class returnClazz = null;
            int processed = endIndex+1;
            for (int i = 0; i < count; i++) {
                endIndex = methodkey.indexOf('\b', processed);
                // Every type key is resolved, but only the first count-1 go into methodParams; the
                // one left in returnClazz after the loop is the return type.
                returnClazz = classForKeyAlt(Long.parseLong(methodkey.substring(processed, endIndex), 36));
                if (i < count-1) methodParams[i] = returnClazz;
                processed = endIndex+1;
            }
            // find in the class hierarchy
            Class c = methodClazz;
            // Walks from the owner class up through its superclasses; it stops when the class name
            // equals the compared literal, or when the class supplied at the top of the chain is
            // the one just searched.
            do {
                method = findMatchingSite(c, methodName, returnClazz, count-1, methodParams);
                if (method != null) {
                    // Caching the Method makes later calls for this index take the else branch at
                    // 290 without parsing again.
                    resolvedCache[index] = method;
                    return method;
                }
                if (c.getName().equals("")) break;
                Class searched = c;
                if ((c = c.getSuperclass()) == null) {
                    c = fallbackClassForKey(72706355806411L);
                    if (c == searched) break;
                }
            } while (true);
            // not found, find in interfaces
            c = methodClazz;
            // Repeats the walk over the same chain, this time checking the direct interfaces of
            // each class.
            do {
                Class[] clazzArray;
                if ((clazzArray = c.getInterfaces()) != null) {
                    for (int i = 0; i < clazzArray.length; i++) {
                        method = findInterfaceSiteAlt(clazzArray[i], methodName, returnClazz, count-1, methodParams);
                        if (method != null) {
                            resolvedCache[index] = method;
                            return method;
                        }
                    }
                }
                if (c.getName().equals("")) break;
                if ((c = c.getSuperclass()) == null) {
                    c = interfaceFallbackClassForKey(72706355806411L);
                }
            } while (true);
            // Still not found, so method signature is broken
            StringBuffer msg = new StringBuffer();
            msg.append("")
                    .append(methodClazz.getName()).append(' ')
                    .append(returnClazz.getName()).append(' ')
                    .append(methodName)
                    .append('(');
            for (int i = 0; i < count-1; i++) {
                msg.append(methodParams[i].getName());
                if (i+1 < count-1)
                    msg.append("");
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        else method = (Method)RMI;
        return method;
    }

    /**
     * Bootstrap for the call sites: its parameter list matches bootstrapType(), and
     * CallSiteLinkage.site expects it to return a CallSite whose target type equals the requested
     * type.
     */
    private static Object __( MethodHandles.Lookup caller,  String name,  MethodType type,  String info) {
        try {
            // the call site info holds:
            // <METHOD_KIND> <OWNER_CLASS> <METHOD_NAME> <METHOD_SIGNATURE>
            String[] tokens = decodeHexString(info, -118194657).split(decodeHexString("", 414676084));
            int methodKind = Integer.valueOf(tokens[0]); // method kind
            String methodObf = tokens[1]; // owner class name
            String methodName = tokens[2]; // method name
            String methodInfo = tokens[3]; // method signature
            Object holder;
            try {
                ClassLoader loader = ConstructorInvoker.class.getClassLoader();
                Class instanceClazz = Class.forName(methodObf);
                // The descriptor is resolved with this class's loader, so the types it names must
                // be visible to that loader.
                MethodType resolvedType = MethodType.fromMethodDescriptorString(methodInfo, loader);
                MethodHandle methodHandle;
                switch (methodKind) {
                    case 0xB6: // invokevirtual
                    case 0xB9: // invokeinterface
                        methodHandle = caller.findVirtual(instanceClazz, methodName, resolvedType);
                        break;
                    case 0xB8: // invokestatic
                        methodHandle = caller.findStatic(instanceClazz, methodName, resolvedType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's type; a mismatch makes asType throw,
                // which becomes the BootstrapMethodError at 326.
                MethodHandle m = methodHandle.asType(type);
                Class holderClazz = Class.forName(decodeHexString("", -1176456924));
                Class handleClazz = Class.forName(decodeHexString("", -1483118324));
                // The holder is built from the adapted handle and then given the same handle
                // through a one-argument method; the no-argument method fetched at 328 must return
                // a MethodHandle for the cast below.
                holder = holderClazz.getConstructor(handleClazz).newInstance(m);
                holderClazz.getMethod(decodeHexString("", -1759796104), handleClazz).invoke(holder, m);
            } catch (Throwable ignore) {
                throw new BootstrapMethodError();
            }
            Method target = holder.getClass().getMethod(decodeHexString("", -396836749));
            return new ConstantCallSite(
                    (MethodHandle)target.invoke(holder));
        } catch (Throwable ignore) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes enc and XORs every byte with a value mixed from a 21-entry table, key and the
     * hash of the caller's method name, then builds a String with the platform default charset.
     */
    private static String decodeHexString(String enc, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(enc);
        // the key depends on the name of the calling method
        int nameIndex = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int seed = key;
        for (int i = 0; i < bytes.length; i++) {
            int h = 0x15;
            byte l;
            switch (i % 21) {
                case 0: l = -7; break;
                case 1: l = 11; break;
                case 2: l = -85; break;
                case 3: l = -37; break;
                case 4: l = -91; break;
                case 5: l = -106; break;
                case 6: l = -64; break;
                case 7: l = 13; break;
                case 8: l = 73; break;
                case 9: l = 74; break;
                case 10: l = 27; break;
                case 11: l = 47; break;
                case 12: l = 91; break;
                case 13: l = -11; break;
                case 14: l = 94; break;
                case 15: l = -3; break;
                case 16: l = -126; break;
                case 17: l = -32; break;
                case 18: l = 57; break;
                case 19: l = 57; break;
                case 20: l = -57; break;
                default:
                    // Unreachable, because i is never negative and i % 21 is therefore always
                    // 0..20.
                    throw new BootstrapMethodError();
            }
            // The bound is re-read after each step as seed changes; a negative seed gives a
            // remainder of zero or less, so the loop is skipped.
            for (int k = 0; k < seed % 3; k++) {
                seed = seed ^ nameIndex;
                // Rotates h right by k bits, since shifting left by -k is the same as shifting
                // left by 32 - k for an int.
                h = h >>> k | h << -k;
                l = (byte) (l ^ (h - 1));
                h = h + 1;
            }
            bytes[i] ^= (byte) (l ^ (h ^ seed));
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    static {
        // Runs the call site in slot 0 before encodedText is built, so a linkage failure there
        // stops class initialisation.
        initLinkage();
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR each character with a rotating mask; the first character is always processed
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 207; break;
                case 1: mask = 133; break;
                case 2: mask = 135; break;
                case 3: mask = 82; break;
                case 4: mask = 2; break;
                case 5: mask = 86; break;
                default: mask = 237; break;
            }
            // Each character is XORed with 2 ^ mask, where mask cycles through seven values by
            // position.
            chars[index] = (char) (chars[index] ^ (2 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes the result the canonical pooled instance for its contents.
        encodedText = new String(chars).intern();
    }

    /**
     * Caches the outcome of linking one call site, either the linked value or the LinkageError, so
     * each slot is linked once and a failure is thrown again on every later use.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots, 0..15; each helper below owns a fixed index, and sharing an index would
         * hand one helper another helper's call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race, and get returns
            // whichever result won, so every caller sees the same linkage.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, info) and checks that the result is a
         * CallSite whose target type equals args[2]; Errors pass through, and anything else is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, then passes
         * its result through an identity handle for the type in args[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the underlying LinkageError when there is one; otherwise it maps the reflective
         * exception to the matching LinkageError subtype, and any other kind becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // Attaches the deepest known cause, or the reflective exception itself when it has
            // none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Links slot 0 as a no-argument, void call site and invokes it once; its failures propagate
     * unchecked through pass.
     */
    private static void initLinkage() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        // caller classlookup
                        MethodHandles.lookup(),
                        // calling method
                        "", voidType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap in this class with bootstrapType(); a lookup failure is cached as
     * a LinkageError, so every later helper link rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConstructorInvoker.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveError) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveError));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class);
    }

    /**
     * Every helper below follows this pattern: link its slot on first use, then call the target
     * with invokeExact; castArgs and castArgsAlt share argsType but use slots 2 and 4, so each
     * links its own site.
     */
    private static Object[] castArgs(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", argsType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the argument and cast types here to equal argsType() exactly, or
            // the call throws WrongMethodTypeException.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType argsType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    /**
     * Slots 3 and 5 share methodKeyType, long to Method, and are linked independently.
     */
    private static Method methodForKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType methodKeyType() {
        return MethodType.methodType(Method.class, long.class);
    }

    private static Object[] castArgsAlt(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", argsType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method methodForKeyAlt(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", methodKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static int entryIndex(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", indexKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            // The (int) cast keeps the symbolic type int(long), matching indexKeyType; a boxed
            // cast would fail invokeExact.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType indexKeyType() {
        return MethodType.methodType(int.class, long.class);
    }

    /**
     * Parameters are declared as Object so the invokeExact call matches findMethodType, whose
     * first three parameters are Object.
     */
    private static Method findMethodSite(Object clazz, Object methodName, Object returnType, int count, Class[] params) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, methodName, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    private static Method findInterfaceSite(Object clazz, Object methodName, Object returnType, int count, Class[] params) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, methodName, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses slot 9 with the same type as entryIndex; resolveMethod calls this one, and resolveClass
     * calls entryIndex.
     */
    private static int entryIndexAlt(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", indexKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slots 10, 11, 13 and 15 all have the type long to Class; resolveMethod uses 10 for the owner
     * class, 11 for the type keys and 13 and 15 for the class supplied when getSuperclass returns
     * null.
     */
    private static Class classForKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType classKeyType() {
        return MethodType.methodType(Class.class, long.class);
    }

    private static Class classForKeyAlt(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12 serves the superclass walk in resolveMethod; slot 14 below serves its interface
     * walk.
     */
    private static Method findMatchingSite(Object clazz, Object methodName, Object returnType, int count, Class[] params) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, methodName, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class fallbackClassForKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method findInterfaceSiteAlt(Object clazz, Object methodName, Object returnType, int count, Class[] params) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, methodName, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class interfaceFallbackClassForKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
