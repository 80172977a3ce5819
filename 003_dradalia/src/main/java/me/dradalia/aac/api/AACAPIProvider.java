/*
 * Gives static access to the API object held in a static field that is found at run time rather
 * than referenced directly. getAPI and isAPILoaded pass a long key to forwarding methods; each of
 * these links a call site once through bootstrapHandle and CallLinkage.site, keeps it in its own
 * CallLinkage cell, and then calls its target with invokeExact. Class names and field descriptors
 * are stored in encoded form and turned into text by decryptString and decodeString. resolveClass
 * and resolveField then replace the String placeholders in resolvedCache with the loaded Class or
 * Field. The static initializer links and runs cell 0 when the class is initialized, so that
 * happens before any public method runs.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Provides static access to the API instance, if it's loaded.
 */
public final class AACAPIProvider {
    /**
     * Per-slot resolution cache: a slot that still holds a String is unresolved, and resolveClass
     * or resolveField overwrites it with the Class or Field it finds, so the instanceof String
     * test is the only "resolved yet?" flag.
     */
    private static Object[] resolvedCache;
    /**
     * Parallel to resolvedCache: decodedStrings[i] holds the decoded text for slot i once
     * decryptString has run for it, and resolveClass and resolveField read their names from here
     * rather than from resolvedCache.
     */
    private static String[] decodedStrings;

    /**
     * Throwing here means even a reflective constructor call fails, so the class can only be used
     * through its static methods.
     */
    private AACAPIProvider() {
        throw new AssertionError();
    }

    /**
     * The resolved Field is read with get(null), so it must be a static field; if the field holds
     * null this returns null rather than throwing, and an IllegalAccessException from the read
     * goes straight to the caller.
     */
    public static AACAPI getAPI() throws IllegalAccessException {
        return (AACAPI) getApiFieldLinked(229681441611311L).get(null);
    }

    /**
     * Uses the same key as getAPI but a separate linked cell (3 instead of 2); returns true only
     * when the field's current value is non-null.
     */
    public static boolean isAPILoaded() {
        try {
            try {
                return ((AACAPI) findApiField(229681441611311L).get(null)) != null;
            } catch (RuntimeException rex) {
                // The RuntimeException goes through the call site in cell 4 and whatever comes
                // back is thrown.
                throw castRuntime(rex);
            }
        } catch (Throwable throwable) {
            // rethrow never returns normally; the outer catch lets any Throwable, checked or not,
            // leave this method even though it declares no exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    @SuppressWarnings("SameParameterValue")
    private static RuntimeException passRuntime(RuntimeException e) {
        return e;
    }

    /**
     * Decodes the String in resolvedCache[ref] into decodedStrings[ref] and returns ref; the
     * result is memoized, so a second call with the same ref does no work.
     */
    private static int decryptString(long key) {
        // Unsigned shift keeps the top 18 bits of the key as the slot index, which must be below
        // the length of both cache arrays.
        int ref = ((int) (key >>> 46));

        // Already decoded, so the stored text is reused.
        if (decodedStrings[ref] != null) return ref;
        Object s = resolvedCache[ref];

        int seed = 0;

        // Bits 42 to 47 give a selector from 0 to 63; every table entry, including the default for
        // 63, yields a seed in the range 0..63.
        final int i = (int) (key >>> 42) & 0x3F;
        switch (i) {
            case 0:
                seed = 51;
                break;
            case 1:
                seed = 14;
                break;
            case 2:
                seed = 10;
                break;
            case 3:
                seed = 37;
                break;
            case 4:
                seed = 28;
                break;
            case 5:
                seed = 38;
                break;
            case 6:
                seed = 7;
                break;
            case 7:
                seed = 50;
                break;
            case 8:
                seed = 40;
                break;
            case 9:
                seed = 58;
                break;
            case 10:
                seed = 33;
                break;
            case 11:
                seed = 43;
                break;
            case 12:
                seed = 1;
                break;
            case 13:
                seed = 24;
                break;
            case 14:
                seed = 2;
                break;
            case 15:
                seed = 31;
                break;
            case 16:
                seed = 26;
                break;
            case 17:
                seed = 13;
                break;
            case 18:
                seed = 34;
                break;
            case 19:
                seed = 55;
                break;
            case 20:
                seed = 19;
                break;
            case 21:
                seed = 30;
                break;
            case 22:
                seed = 8;
                break;
            case 23:
                seed = 54;
                break;
            case 24:
                seed = 60;
                break;
            case 25:
                seed = 9;
                break;
            case 26:
                seed = 16;
                break;
            case 27:
                seed = 6;
                break;
            case 28:
                seed = 45;
                break;
            case 29:
                seed = 32;
                break;
            case 30:
                seed = 20;
                break;
            case 31:
                seed = 53;
                break;
            case 32:
                seed = 36;
                break;
            case 33:
                seed = 62;
                break;
            case 34:
                seed = 61;
                break;
            case 35:
                seed = 23;
                break;
            case 36:
                seed = 39;
                break;
            case 37:
                seed = 12;
                break;
            case 38:
                seed = 17;
                break;
            case 39:
                seed = 21;
                break;
            case 40:
                seed = 52;
                break;
            case 41:
                seed = 41;
                break;
            case 42:
                seed = 48;
                break;
            case 43:
                seed = 35;
                break;
            case 44:
                seed = 0;
                break;
            case 45:
                seed = 29;
                break;
            case 46:
                seed = 11;
                break;
            case 47:
                seed = 18;
                break;
            case 48:
                seed = 44;
                break;
            case 49:
                seed = 56;
                break;
            case 50:
                seed = 46;
                break;
            case 51:
                seed = 22;
                break;
            case 52:
                seed = 57;
                break;
            case 53:
                seed = 47;
                break;
            case 54:
                seed = 5;
                break;
            case 55:
                seed = 63;
                break;
            case 56:
                seed = 49;
                break;
            case 57:
                seed = 59;
                break;
            case 58:
                seed = 27;
                break;
            case 59:
                seed = 3;
                break;
            case 60:
                seed = 42;
                break;
            case 61:
                seed = 4;
                break;
            case 62:
                seed = 15;
                break;
            default:
                seed = 25;
        }
        // Builds six key values from 7-bit groups of the key: for i1 = 0..5 the shift is 7 * (5 -
        // i1), i.e. 35, 28, 21, 14, 7, 0, so bits 0 to 41 are used.
        long yy = key;
        int[] dd = new int[6];
        for (int i1 = 0; i1 < 6; i1++) {
            int s1 = i1;
            int g = 7;
            int ww = 5;
            s1 = (int) (yy >>> (g * (ww - s1)) & 0x7F);
            // Subtraction modulo 128: for example, a group value of 10 with seed 25 gives 10 - 25
            // = -15, which becomes 128 - 15 = 113.
            int result = s1 - seed;
            if (result < 0) result = 0x80 + result;
            dd[i1] = result;
        }

        // The slot must still hold its String here; a slot already replaced by a Class or Field
        // would fail this cast.
        char[] chars = ((String) s).toCharArray();
        // Characters are XORed with the six key values in a cycle; the loop stops at the first
        // zero key value, so with dd[2] == 0 only the first two characters change and the rest are
        // kept as they are.
        for (int i1 = 0; i1 < chars.length; i1++) {
            int key2 = dd[i1 % dd.length];
            if (key2 != 0) chars[i1] = (char) (chars[i1] ^ key2);
            else break;
        }
        decodedStrings[ref] = new String(chars);
        return ref;
    }

    /**
     * Allocates four slots in each cache; filling every resolvedCache slot with a String marks all
     * four as unresolved for resolveClass and resolveField.
     */
    private static void initCaches() {
        decodedStrings = new String[4];

        resolvedCache = new Object[4];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
    }

    /**
     * Gets the slot index through cell 5; on first use it loads the class named by the decoded
     * text and caches the Class, and on later calls it returns the cached Class.
     */
    private static Class resolveClass(long key) {
        Object result = null;
        int index = resolveClassIndex(key);

        String name;
        Class theReal;
        Object tempRes = resolvedCache[index];

        try {
            if (tempRes instanceof String) {
                name = decodedStrings[index];
                theReal = Class.forName(name);
                resolvedCache[index] = theReal;
                return theReal;
            }
        } catch (Exception e) {
            // Only the cause's toString is kept, so the original stack trace is not attached to
            // the thrown exception.
            throw new RuntimeException(e.toString());
        }
        return (Class) tempRes;
    }

    /**
     * Linear scan of the owner's own declared fields (inherited ones are not included), matching
     * the name and the exact field type by identity, so a subtype of fieldType does not match;
     * returns the first match or null.
     */
    private static Field findDeclaredField(Class owner, String fieldName, Class fieldType) {
        Field field;

        Field[] fields = owner.getDeclaredFields();
        for (Field value : fields) {
            field = value;
            if (field.getName().equals(fieldName) && field.getType() == fieldType)
                return field;
        }
        return null;
    }

    /**
     * Checks the owner through cell 6, then each directly implemented interface through cell 7,
     * and returns the first non-null result; it does not walk up to superclasses or into
     * superinterfaces.
     */
    private static Field findFieldInHierarchy(Class owner, String fieldName, Class fieldType) {
        int i = 0;
        Field result;
        result = findDeclaredFieldLinked(owner, fieldName, fieldType);
        if (result != null) return result;

        Class[] interfaces;
        interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (i = 0; i < interfaces.length; i++) {
                result = findInterfaceFieldLinked(interfaces[i], fieldName, fieldType);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Like resolveClass but for fields: on first use it parses the decoded descriptor, resolves
     * the owner and field type through cells 9 and 10, and searches for a matching field, caching
     * the Field in the slot once found.
     */
    private static Field resolveField(long key) {
        Class<?> ownerClass;
        Class<?> fieldClass;
        String fieldName;
        Class<?> currentClass;
        Object tempRes;
        int i;
        int i2 = resolveIndexLinked(key);
        tempRes = resolvedCache[i2];
        if (tempRes instanceof String) {
            // Encoded as "<owner id>\b<field name>\b<field type id>", ids in base 36
            String coolString = decodedStrings[i2];
            // Separators are char 8; the post-increments step past each one. For example, with
            // separators at positions 3 and 7, the owner id is chars 0 to 2, the name is chars 4
            // to 6, and the type id starts at 8.
            int x = coolString.indexOf(8);
            ownerClass = resolveOwnerClassLinked(Long.parseLong(coolString.substring(0, x++), Character.MAX_RADIX));
            int y = coolString.indexOf(8, x);
            fieldName = coolString.substring(x, y++);
            fieldClass = resolveTargetClassLinked(Long.parseLong(coolString.substring(y), Character.MAX_RADIX));

            currentClass = ownerClass;
            Field result;
            // Each pass checks the current class, then its direct interfaces, then moves to the
            // superclass; a match is cached before it is returned, so the walk runs once per slot.
            while (true) {
                result = findFieldInClassLinked(currentClass, fieldName, fieldClass);
                if (result != null) {
                    resolvedCache[i2] = result;
                    return result;
                }

                Class[] interfaces;
                interfaces = currentClass.getInterfaces();
                if (interfaces != null) {
                    for (i = 0; i < interfaces.length; i++) {
                        result = findFieldInInterfaceLinked(interfaces[i], fieldName, fieldClass);
                        if (result != null) {
                            resolvedCache[i2] = result;
                            return result;
                        }
                    }
                }

                if (currentClass.getName().equals("")) {
                    break;
                }
                currentClass = currentClass.getSuperclass();
                // Past the top of the hierarchy the search does not stop; it carries on from the
                // class resolved through cell 13.
                if (currentClass == null) {
                    currentClass = fallbackClassLinked(161041353132033L);
                    continue;
                }
            }
            // The failure message lists the owner name, field type name and field name separated
            // by spaces.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(ownerClass.getName()).append(' ').append(fieldClass.getName()).append(' ').append(fieldName);
            throw new RuntimeException(sb.toString());
        }
        return (Field) tempRes;
    }

    /**
     * Bootstrap with the shape given by bootstrapType: the decoded data splits into an opcode,
     * owner class name, member name and method descriptor; the method finds that member, adapts it
     * to the requested call site type and returns a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String fieldName, MethodType methodHandle, String convertedData) {
        try {
            String classBytes = decodeString(convertedData, -1438886127);
            String[] data = classBytes.split(decodeString("", 332884426));
            // A non-numeric first part throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int type = Integer.valueOf(data[0]);
            String fieldClassStr = data[1];
            String nameStr = data[2];
            String descriptorStr = data[3];

            Object s = null;
            CallSite callSite;
            try {
                ClassLoader loader = AACAPIProvider.class.getClassLoader();
                // The owner class is loaded by name, and the class loader of this class is used to
                // parse the descriptor's parameter and return types.
                Class ownerClass = Class.forName(fieldClassStr);
                MethodType type2 = MethodType.fromMethodDescriptorString(descriptorStr, loader);
                MethodHandle mh;
                // The cases are the JVM opcode numbers for invokestatic, invokevirtual and
                // invokeinterface; findVirtual also resolves interface methods, so the last two
                // share one branch, and any other opcode is rejected.
                switch (type) {
                    case MethodCall.INVOKESTATIC: {
                        mh = callerClass.findStatic(ownerClass, nameStr, type2);
                        break;
                    }
                    case MethodCall.INVOKEVIRTUAL:
                    case MethodCall.INVOKEINTERFACE: {
                        mh = callerClass.findVirtual(ownerClass, nameStr, type2);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType makes the handle's type equal the call site type, so the forwarding
                // methods' invokeExact calls match; a type that cannot be converted throws, and
                // the catch below turns that into BootstrapMethodError.
                mh = mh.asType(methodHandle);
                // A class loaded by decoded name is constructed with the handle, given the handle
                // again through a decoded one-argument method, and a decoded no-argument method
                // supplies the MethodHandle that the ConstantCallSite fixes as its target.
                Class<?> cls = Class.forName(decodeString("", -758476605));
                Class<?> mhClass = Class.forName(decodeString("", 744360010));
                Constructor<?> con = cls.getConstructor(mhClass);
                Object callsiteshit = con.newInstance(mh);
                Method meth = cls.getMethod(decodeString("", -405131857), mhClass);
                meth.invoke(callsiteshit, mh);
                Method method2 = callsiteshit.getClass().getMethod(decodeString("", 1473282514));
                callSite = new ConstantCallSite((MethodHandle) method2.invoke(callsiteshit));
            } catch (Throwable e) {
                // The cause is dropped, so any lookup or invoke failure reaches CallLinkage.site
                // as a bare BootstrapMethodError.
                throw new BootstrapMethodError();
            }
            return callSite;
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes the input and XORs it with a rolling key mixed with the caller's method name hash
    private static String decodeString(String dat, int seed) {
        // Two hex digits per byte; input of odd length or with non-hex characters makes
        // parseHexBinary throw IllegalArgumentException.
        byte[] info = DatatypeConverter.parseHexBinary(dat);
        // Stack element 1 is the method that called decodeString, so the same input decodes
        // differently if the call is moved to another method; in this class only bootstrap calls
        // it.
        int seed2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i0 = 0; i0 < info.length; i0++) {
            byte merp;
            // i0 is never negative, so i0 % 22 is always in 0..21 and the default branch is never
            // reached.
            switch (i0 % 22) {
                case 0:
                    merp = -5;
                    break;
                case 1:
                    merp = 76;
                    break;
                case 2:
                    merp = 95;
                    break;
                case 3:
                    merp = -73;
                    break;
                case 4:
                    merp = -57;
                    break;
                case 5:
                    merp = 81;
                    break;
                case 6:
                    merp = 39;
                    break;
                case 7:
                    merp = 64;
                    break;
                case 8:
                    merp = 18;
                    break;
                case 9:
                    merp = 71;
                    break;
                case 10:
                    merp = 61;
                    break;
                case 11:
                    merp = 47;
                    break;
                case 12:
                    merp = -33;
                    break;
                case 13:
                    merp = -26;
                    break;
                case 14:
                    merp = 64;
                    break;
                case 15:
                    merp = -75;
                    break;
                case 16:
                    merp = 55;
                    break;
                case 17:
                    merp = -39;
                    break;
                case 18:
                    merp = 85;
                    break;
                case 19:
                    merp = 36;
                    break;
                case 20:
                    merp = 79;
                    break;
                case 21:
                    merp = 101;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int s0 = 0;
            int s1 = 22;
            // The loop runs seed % 3 times, which is zero times for a negative seed because Java's
            // remainder keeps the sign; seed is the parameter itself, so changes made for one byte
            // carry over to the following bytes.
            for (int i1 = 0; i1 < seed % 3; i1++) {
                seed ^= seed2;
                // Rotates s1 right by i1 bits; on the first pass i1 is 0 and s1 is left unchanged.
                s1 = s1 >>> i1 | s1 << -i1;
                merp ^= s1 - 1;
                s1++;
            }
            s0 = (s1 ^ seed);
            // Only the low eight bits of merp ^ s0 survive the byte cast.
            info[i0] ^= (byte) (merp ^ s0);
        }
        // Bytes are turned into text with the platform default charset.
        return new String(info);
    }

    /**
     * T is inferred as RuntimeException at each call site, so any Throwable, checked or not,
     * escapes unchanged; the declared return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("ConstantConditions")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * One lazily linked result per cell, holding either a value or the LinkageError raised while
     * linking; a cell once set is never replaced, so a failure is remembered and the same error is
     * rethrown on every later use.
     */
    private static final class CallLinkage {
        /**
         * Fourteen cells with one fixed index per user: 0 for initStatic, 1 for the bootstrap
         * handle, and 2 to 13 for the forwarding methods below.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(14);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell; when two threads race, both get
         * back the winner's entry, so every caller sees the same value.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The stored error instance is thrown as is, so repeated calls throw the same object.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, data) and accepts only a CallSite whose
         * target type equals args[2]; Errors pass through unchanged and any other Throwable is
         * wrapped with its cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default. For example, a NoSuchFieldException without
         * a cause becomes a NoSuchFieldError whose cause is that exception; a cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        @SuppressWarnings("ConstantConditions")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static final class MethodCall {
        /**
         * JVM opcode numbers that bootstrap compares against the first decoded part.
         */
        public static final int INVOKESTATIC = 184;
        public static final int INVOKEVIRTUAL = 182;
        public static final int INVOKEINTERFACE = 185;

        /**
         * Holder of constants only, so it cannot be created.
         */
        private MethodCall() {
            throw new RuntimeException();
        }
    }

    /**
     * Links cell 0 with a void no-argument type and runs its target once; since the static
     * initializer calls this, an exception here stops the class from initializing and makes later
     * uses of the class fail.
     */
    private static void initStatic() {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle that every other cell links through; a reflective
     * lookup failure is converted by failure(), so later calls rethrow that same LinkageError
     * instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AACAPIProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameter list exactly, or findStatic cannot find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    /**
     * Pattern shared by every forwarding method: read the cell, link it on first use, keep the
     * LinkageError if linking fails, then call the target with invokeExact, which works because
     * site() has checked that the target type equals long to Field.
     */
    private static Field getApiFieldLinked(long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            // Whatever the target throws leaves through pass unchanged, including checked
            // exceptions.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[]{long.class});
    }

    /**
     * Same shape as getApiFieldLinked but with its own cell 3, so each call site is linked and
     * cached independently.
     */
    private static Field findApiField(long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4 links a call site typed Object to RuntimeException; isAPILoaded throws what it
     * returns.
     */
    private static RuntimeException castRuntime(Object value) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});
    }

    /**
     * Cell 5, long to int; resolveClass uses the result as its slot index.
     */
    private static int resolveClassIndex(long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 6; parameters are declared Object so that Class and String arguments match the call
     * site type without conversion.
     */
    private static Field findDeclaredFieldLinked(Object receiver, Object key, Object value) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(receiver, key, value);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodType threeObjectsToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[]{Object.class, Object.class, Object.class});
    }

    /**
     * Cell 7, same type as cell 6; findFieldInHierarchy calls it once per interface.
     */
    private static Field findInterfaceFieldLinked(Object receiver, Object key, Object value) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(receiver, key, value);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8, long to int; gives resolveField its slot index.
     */
    private static int resolveIndexLinked(long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9, long to Class; resolves the owner id parsed in resolveField.
     */
    private static Class resolveOwnerClassLinked(long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 10, long to Class; resolves the field type id parsed in resolveField.
     */
    private static Class resolveTargetClassLinked(long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; resolveField calls it for each class on the superclass walk.
     */
    private static Field findFieldInClassLinked(Object receiver, Object key, Object value) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(receiver, key, value);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; resolveField calls it for each direct interface of the current class.
     */
    private static Field findFieldInInterfaceLinked(Object receiver, Object key, Object value) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(receiver, key, value);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13, long to Class; supplies the class that resolveField moves to when getSuperclass
     * returns null.
     */
    private static Class fallbackClassLinked(long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    static {
        // Runs during class initialization, before getAPI or isAPILoaded can be called.
        initStatic();
    }
}
