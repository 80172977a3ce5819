/*
 * Routes calls through lazily linked call sites, and resolves keyed strings, classes and
 * reflective methods for the public check helpers. Each linking helper reads one cell of
 * CallSiteLinkage.cells. On first use it invokes the bootstrap handle to build a CallSite, then
 * invokes that site's target exactly; bootstrap builds the target from a decoded opcode, class,
 * method name and descriptor. The static initializer runs two of these linked calls and then
 * derives decodedText by XOR-transforming a character array. requireNotNull, checkSupported,
 * checkState and probe sit on top of the linked calls, while decodeString, resolveClass and
 * resolveMethod turn long keys into slots of the shared decodedStrings and resolvedCache tables,
 * which initTables must allocate first.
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
 * Final, with a private constructor that is never called here, so the class is used only through
 * its static members.
 */
public final class ObfuscatedCallBridge {
    /**
     * Holds whatever setState last stored; only setState and getState touch it.
     */
    private static int state;
    /**
     * Assigned once, at the end of the static initializer, from the transformed characters;
     * requireNotNull passes it to toObjectArray to build the reflective arguments for its message
     * suffix.
     */
    private static final String decodedText;
    /**
     * Shared slot table indexed like decodedStrings. A slot starts as a String, and resolveClass
     * or resolveMethod overwrite it with the loaded Class or Method, so the entry's runtime type
     * tells whether the slot is already resolved.
     */
    private static Object[] resolvedCache;
    /**
     * Filled lazily by decodeString; a null entry means the slot has not been decoded yet, and a
     * non-null one is reused as is.
     */
    private static String[] decodedStrings;

    static {
        // Initialization depends on two linked calls: when getInitFlag's call site yields nonzero,
        // applyCode(112) runs first, and runInitSteps always runs. Each links its call site
        // through bootstrapHandle on first use, so a linkage failure here aborts class
        // initialization.
        if (getInitFlag() != 0) {
            applyCode(112);
        }
        runInitSteps();
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] source = chars;
        // Fixed key mixed into every character below.
        int shift = 26;
        int phase;
        // Phase 0 transforms the character at index and phase 1 checks whether index has reached
        // the end; a one-character array starts in phase 0, so it is transformed before the first
        // check.
        if (charCount <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int key = shift;
                char[] current = source;
                int pos = index;
                while (true) {
                    char[] target = current;
                    int slot = pos;
                    int keyShift = key;
                    char ch = current[pos];
                    int mask;
                    // The mask cycles with period 7 over index: for index 8, 8 % 7 = 1 picks 43,
                    // and for index 0 the mask 51 makes the applied value 26 ^ 51 = 41.
                    switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 230;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 241;
                        break;
                    }
                    // Each character is XORed in place with shift ^ mask, so applying the same
                    // step twice would restore it.
                    target[slot] = (char) (ch ^ (keyShift ^ mask));
                    index++;
                    // shift stays 26, never zero, so each pass of the inner loop handles exactly
                    // one character and then hands back to the end check.
                    if (shift != 0) {
                        break;
                    }
                    key = shift;
                    current = source;
                    pos = shift;
                }
                phase = 1;
                continue;
            }
            int key = limit;
            char[] current = source;
            int pos = shift;
            limit = key;
            // Once index reaches the array length, every character has been transformed exactly
            // once; the result is interned and becomes decodedText.
            if (key <= index) {
                String text = new String(source).intern();
                int slot = limit;
                decodedText = text;
                break;
            }
            phase = 0;
        }
    }

    private ObfuscatedCallBridge() {
    }

    /**
     * Returns o unchanged when getFlag's linked call yields nonzero or when o is non-null. For a
     * null o it builds s plus a suffix string, obtained by reflectively invoking the Method that
     * findMethodByKey resolves with arguments built from decodedText, and raises a
     * NullPointerException carrying that text. The exception finally thrown is whatever rethrowNpe
     * returns for it. Checked exceptions from the reflective call escape undeclared through
     * rethrow.
     */
    public static Object requireNotNull(Object o, String s) {
        try {
            int flag = getFlag();
            NullPointerException failure;
            handled: {
                try {
                    Object value = o;
                    if (flag != 0) {
                        return value;
                    }
                    if (value != null) {
                        value = o;
                        return value;
                    }
                } catch (NullPointerException ex) {
                    try {
                        throw toNpe(ex);
                    } catch (NullPointerException wrapped) {
                        failure = wrapped;
                        break handled;
                    }
                }
                try {
                    StringBuilder builder = new StringBuilder().append(s);
                    Object[] args = toObjectArray(decodedText);
                    Method method = findMethodByKey(221276988783885L);
                    String suffix;
                    try {
                        suffix = (String) method.invoke(null, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Thrown only to be caught by the next catch, which routes it into failure and
                    // the shared rethrowNpe exit.
                    throw new NullPointerException(builder.append(suffix).toString());
                } catch (NullPointerException ex) {
                    failure = ex;
                }
            }
            throw rethrowNpe(failure);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws UnsupportedOperationException with message when condition is false, and does nothing
     * when it is true.
     */
    public static void checkSupported(boolean condition, String message) {
        try {
            if (!condition) {
                throw new UnsupportedOperationException(message);
            }
        } catch (NullPointerException e) {
            throw unsupportedNpe(e);
        }
    }

    /**
     * The message is formatted only when condition is false, so the formatting cost and any
     * formatting error arise only on failure.
     */
    public static void checkState(boolean condition, String message, Object[] args) {
        try {
            if (!condition) {
                throw new IllegalStateException(String.format(message, args));
            }
        } catch (NullPointerException e) {
            throw stateNpe(e);
        }
    }

    public static void setState(int state) {
        ObfuscatedCallBridge.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 122 when probeFlag's linked call yields 0, and 0 for any other value.
     */
    public static int probe() {
        int flag = probeFlag();
        try {
            if (flag == 0) {
                return 122;
            }
            return 0;
        } catch (NullPointerException e) {
            throw probeNpe(e);
        }
    }

    /**
     * Identity helper that returns the exception it was given.
     */
    private static NullPointerException passThrough(NullPointerException e) {
        return e;
    }

    /**
     * Maps a key to a slot, decodes resolvedCache[slot] into decodedStrings[slot] once, and
     * returns the slot. The top 18 bits (key >>> 46) give the slot, bits 42 to 47 choose an offset
     * from the table below, and the low 42 bits hold six 7-bit shift values. Both tables must
     * already be allocated, as initTables does, and the slot must hold a String.
     */
    private static int decodeString(long key) {
        int slot = (int) (key >>> 46);
        // Already decoded: returning early keeps the XOR from being applied twice.
        if (decodedStrings[slot] != null) {
            return slot;
        }
        Object raw = resolvedCache[slot];
        int unused = 0;
        int offset;
        // Six bits give 64 cases; cases 0 to 62 are listed and the default covers 63.
        switch ((int) (key >>> 42 & 0x3fL)) {
        case 0:
            offset = 21;
            break;
        case 1:
            offset = 53;
            break;
        case 2:
            offset = 20;
            break;
        case 3:
            offset = 52;
            break;
        case 4:
            offset = 41;
            break;
        case 5:
            offset = 14;
            break;
        case 6:
            offset = 42;
            break;
        case 7:
            offset = 18;
            break;
        case 8:
            offset = 34;
            break;
        case 9:
            offset = 54;
            break;
        case 10:
            offset = 45;
            break;
        case 11:
            offset = 32;
            break;
        case 12:
            offset = 10;
            break;
        case 13:
            offset = 47;
            break;
        case 14:
            offset = 37;
            break;
        case 15:
            offset = 28;
            break;
        case 16:
            offset = 27;
            break;
        case 17:
            offset = 44;
            break;
        case 18:
            offset = 24;
            break;
        case 19:
            offset = 13;
            break;
        case 20:
            offset = 11;
            break;
        case 21:
            offset = 3;
            break;
        case 22:
            offset = 60;
            break;
        case 23:
            offset = 30;
            break;
        case 24:
            offset = 6;
            break;
        case 25:
            offset = 33;
            break;
        case 26:
            offset = 48;
            break;
        case 27:
            offset = 49;
            break;
        case 28:
            offset = 51;
            break;
        case 29:
            offset = 0;
            break;
        case 30:
            offset = 19;
            break;
        case 31:
            offset = 39;
            break;
        case 32:
            offset = 35;
            break;
        case 33:
            offset = 55;
            break;
        case 34:
            offset = 62;
            break;
        case 35:
            offset = 40;
            break;
        case 36:
            offset = 61;
            break;
        case 37:
            offset = 22;
            break;
        case 38:
            offset = 58;
            break;
        case 39:
            offset = 29;
            break;
        case 40:
            offset = 63;
            break;
        case 41:
            offset = 8;
            break;
        case 42:
            offset = 46;
            break;
        case 43:
            offset = 15;
            break;
        case 44:
            offset = 38;
            break;
        case 45:
            offset = 57;
            break;
        case 46:
            offset = 50;
            break;
        case 47:
            offset = 7;
            break;
        case 48:
            offset = 36;
            break;
        case 49:
            offset = 1;
            break;
        case 50:
            offset = 4;
            break;
        case 51:
            offset = 31;
            break;
        case 52:
            offset = 9;
            break;
        case 53:
            offset = 23;
            break;
        case 54:
            offset = 2;
            break;
        case 55:
            offset = 17;
            break;
        case 56:
            offset = 59;
            break;
        case 57:
            offset = 56;
            break;
        case 58:
            offset = 5;
            break;
        case 59:
            offset = 12;
            break;
        case 60:
            offset = 16;
            break;
        case 61:
            offset = 25;
            break;
        case 62:
            offset = 26;
            break;
        default:
            offset = 43;
            break;
        }
        int shift = offset;
        int[] shifts = new int[6];
        // Group k comes from bits 7*(5-k) to 7*(5-k)+6, so k = 0 reads bits 35 to 41 and k = 5
        // reads bits 0 to 6; the offset is subtracted modulo 128. Example: a group value of 10
        // with offset 21 gives 10 - 21 = -11, corrected to 117.
        for (int k = 0; k < 6; k++) {
            int v = (int) (key >>> 7 * (5 - k) & 0x7fL) - shift;
            if (v < 0) {
                v += 128;
            }
            shifts[k] = v;
        }
        char[] chars = ((String) raw).toCharArray();
        // The six values are applied cyclically, character k using shifts[k % 6]; a zero value
        // stops decoding and leaves the remaining characters unchanged.
        for (int k = 0; k < chars.length; k++) {
            int v = shifts[k % shifts.length];
            if (v == 0) {
                break;
            }
            chars[k] ^= v;
        }
        // Stored before returning, so later calls for the same slot take the early return.
        decodedStrings[slot] = new String(chars);
        return slot;
    }

    /**
     * Allocates both four-slot tables, so the key-to-slot helpers must yield 0 to 3. Each cache
     * slot starts as a String, which resolveClass and resolveMethod treat as unresolved. Calling
     * this again discards every decoded string and resolved entry.
     */
    private static void initTables() {
        decodedStrings = new String[4];
        Object[] cache = new Object[4];
        resolvedCache = cache;
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    /**
     * Returns the Class for the slot chosen by keyIndex. On first use it loads the class by the
     * name in decodedStrings[slot] and caches the Class over the String entry. A load failure
     * becomes a RuntimeException whose message is the original exception's toString; the original
     * is not attached as the cause.
     */
    private static Class resolveClass(long key) {
        Object cached = null;
        int slot = keyIndex(key);
        Object entry = resolvedCache[slot];
        Class result;
        try {
            if (entry instanceof String) {
                result = Class.forName(decodedStrings[slot]);
                resolvedCache[slot] = result;
                return result;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        // Any non-String entry is taken to be a Class already; another type would fail this cast.
        result = (Class) entry;
        return result;
    }

    /**
     * Packs one value as a single-element array, the form Method.invoke takes for one parameter.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Scans only methods declared directly on owner, not inherited ones, and returns the first
     * whose name is equal and whose return type and parameter types, in order, are identical.
     * Types are compared with ==, so no widening or subtype match is made. paramTypes needs at
     * least paramCount entries. Returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int idx = 0;
                    while (true) {
                        // All paramCount parameters matched, including the zero-parameter case,
                        // where the loop ends at once.
                        if (idx >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[idx] != paramTypes[idx]) {
                            break;
                        }
                        idx++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner itself through linkedDeclaredMethod, then each directly implemented interface
     * through linkedInterfaceMethod in getInterfaces order, returning the first hit or null. How
     * deep the search goes depends on what those linked call sites are bound to.
     */
    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = linkedDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (found != null) {
            return found;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int idx = 0; idx < interfaces.length; idx++) {
                Method candidate = linkedInterfaceMethod(interfaces[idx], name, returnType, paramCount, paramTypes);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Turns a key into a Method: keyIndexOf picks the slot, and if the cache still holds a String,
     * the spec in decodedStrings[slot] is parsed, the method is searched for and the Method is
     * cached over the String. A cached Method is returned directly.
     */
    private static Method resolveMethod(long key) {
        int slot = keyIndexOf(key);
        Object cached = resolvedCache[slot];
        if (cached instanceof String) {
            // spec: owner key, name, parameter keys and the return type key, separated by char 8
            String spec = decodedStrings[slot];
            // The owner class key is the base-36 number before the first separator; the method
            // name lies between the first and second separators.
            int sep = spec.indexOf(8);
            Class owner = resolveClassKey(Long.parseLong(spec.substring(0, sep), 36));
            sep++;
            int sep2 = spec.indexOf(8, sep);
            String name = spec.substring(sep, sep2);
            // count ends as the number of separators after the name, which equals the number of
            // type tokens, since each token must be closed by a separator. With | standing for
            // char 8, the spec 1|run|2|3|4| gives count 3: two parameter types, 2 and 3, and the
            // return type 4.
            int count = -1;
            int scan = sep2;
            do {
                count++;
                scan++;
            } while ((scan = spec.indexOf(8, scan)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = count - 1];
            Class returnType = null;
            int pos = sep2 + 1;
            // Every token is resolved through resolveParamClass; earlier ones fill paramTypes and
            // the last one stays in returnType. A token without a closing separator makes indexOf
            // return -1 and substring throw.
            for (int p = 0; p < count; p++) {
                int sep3 = spec.indexOf(8, pos);
                returnType = resolveParamClass(Long.parseLong(spec.substring(pos, sep3), 36));
                if (p < paramCount) {
                    paramTypes[p] = returnType;
                }
                pos = sep3 + 1;
            }
            // First search covers owner and then its superclasses through linkedFindMethod. When
            // getSuperclass returns null, the walk continues at the class resolveRootClass gives,
            // and it ends once that class is the one just searched.
            Class search = owner;
            while (true) {
                Method m = linkedFindMethod(search, name, returnType, paramCount, paramTypes);
                if (m != null) {
                    resolvedCache[slot] = m;
                    return m;
                }
                if (search.getName().equals("")) {
                    break;
                }
                Class searched = search;
                if ((search = search.getSuperclass()) == null) {
                    search = resolveRootClass(116610483751456L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            // Second search covers the direct interfaces of owner and of each superclass through
            // linkedInterfaceLookup, caching the first match.
            Class ifaceSearch = owner;
            while (true) {
                Class[] ifaces;
                if ((ifaces = ifaceSearch.getInterfaces()) != null) {
                    for (int p = 0; p < ifaces.length; p++) {
                        Method m = linkedInterfaceLookup(ifaces[p], name, returnType, paramCount, paramTypes);
                        if (m != null) {
                            resolvedCache[slot] = m;
                            return m;
                        }
                    }
                }
                if (ifaceSearch.getName().equals("")) {
                    break;
                }
                if ((ifaceSearch = ifaceSearch.getSuperclass()) == null) {
                    ifaceSearch = resolveSuperRoot(116610483751456L);
                }
            }
            // Without a match, the exception message lists the owner, return type, name and
            // parameter type names, so the failed lookup can be identified.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int argIndex = 0;
            while (argIndex < paramCount) {
                sb.append(paramTypes[argIndex].getName());
                if (++argIndex < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) cached;
    }

    /**
     * Bootstrap for the linked call sites: the decoded text is split into opcode, owner class
     * name, method name and method descriptor. A virtual or static handle is found with the
     * caller's lookup and adapted to the call-site type. It is then handed to a helper class
     * loaded by name, and the handle that helper's getter returns becomes the target of a
     * ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decryptString(encoded, -1062605431).split(decryptString("", -272435228));
            // parts needs at least four entries, and Integer.valueOf rejects a non-numeric opcode;
            // either failure ends in a BootstrapMethodError from the outer catch.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object planField = null;
            Object planObj;
            try {
                ClassLoader classLoader = ObfuscatedCallBridge.class.getClassLoader();
                Class owner = Class.forName(className);
                // The descriptor is resolved against this class's loader, so every type it names
                // must be visible there.
                MethodType descriptorType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle direct;
                // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                case 182:
                case 185:
                    direct = lookup.findVirtual(owner, methodName, descriptorType);
                    break;
                case 184:
                    direct = lookup.findStatic(owner, methodName, descriptorType);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // asType must accept the call-site type; a mismatch throws
                // WrongMethodTypeException, which becomes a BootstrapMethodError below.
                MethodHandle adapted = direct.asType(type);
                Class linkerClass = Class.forName(decryptString("", -1482363467));
                Class handleClass = Class.forName(decryptString("", 828962940));
                planObj = linkerClass.getConstructor(handleClass).newInstance(adapted);
                linkerClass.getMethod(decryptString("", -1786142665), handleClass).invoke(planObj, adapted);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method getter = planObj.getClass().getMethod(decryptString("", 1603648240));
            // ConstantCallSite fixes the target, so each call site is linked once and never
            // retargeted.
            return new ConstantCallSite((MethodHandle) getter.invoke(planObj));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the calling method's name.
    private static String decryptString(String encoded, int key) {
        // Input must be valid hex of even length; parseHexBinary rejects anything else with
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
        // Frame 1 is the method that called decryptString, so the same input yields different
        // bytes for different callers; in this class the caller is bootstrap.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int idx = 0; idx < bytes.length; idx++) {
            byte mask;
            // idx % 29 is always 0 to 28 for a non-negative idx, so the default branch is not
            // reached.
            switch (idx % 29) {
            case 0:
                mask = -62;
                break;
            case 1:
                mask = 76;
                break;
            case 2:
                mask = 17;
                break;
            case 3:
                mask = -19;
                break;
            case 4:
                mask = 15;
                break;
            case 5:
                mask = 105;
                break;
            case 6:
                mask = 85;
                break;
            case 7:
                mask = -79;
                break;
            case 8:
                mask = -121;
                break;
            case 9:
                mask = -52;
                break;
            case 10:
                mask = -23;
                break;
            case 11:
                mask = 122;
                break;
            case 12:
                mask = 59;
                break;
            case 13:
                mask = -43;
                break;
            case 14:
                mask = 53;
                break;
            case 15:
                mask = 25;
                break;
            case 16:
                mask = -74;
                break;
            case 17:
                mask = -122;
                break;
            case 18:
                mask = -84;
                break;
            case 19:
                mask = -53;
                break;
            case 20:
                mask = -72;
                break;
            case 21:
                mask = -85;
                break;
            case 22:
                mask = 101;
                break;
            case 23:
                mask = -16;
                break;
            case 24:
                mask = -21;
                break;
            case 25:
                mask = -35;
                break;
            case 26:
                mask = -110;
                break;
            case 27:
                mask = 126;
                break;
            case 28:
                mask = 105;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int state2 = 29;
            // The mixing loop runs key % 3 times, and Java's remainder is zero or negative for a
            // negative key, so then the loop is skipped and state2 stays 29. For -1062605431 the
            // digit sum is 28, giving a remainder of -1, so the loop is skipped. key changes
            // inside the loop, carries over to later bytes and is re-read for the bound after each
            // step.
            for (int step = 0; step < key % 3; step++) {
                key ^= callerHash;
                // Rotates state2 right by step bits; with step 0 it is unchanged.
                state2 = state2 >>> step | state2 << -step;
                mask ^= state2 - 1;
                state2++;
            }
            // Only the low eight bits of mask ^ state2 ^ key affect the byte.
            bytes[idx] ^= (byte) (mask ^ (state2 ^ key));
        }
        // new String(bytes) decodes with the platform default charset, so non-ASCII results depend
        // on that setting.
        return new String(bytes);
    }

    /**
     * Generic unchecked rethrow: T is inferred as RuntimeException at the call site, so a checked
     * Throwable escapes without a throws clause. The return type only lets callers write throw
     * rethrow(x); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Linking pattern shared by the helpers for cells 0 and 2 to 22. On first use the cell's entry
     * is created by invoking the bootstrap handle with a lookup, a name, the expected MethodType
     * and an extra string, and the CallSite target is then invoked exactly. A LinkageError while
     * linking is stored in the cell, so every later call rethrows that error instead of retrying.
     */
    private static int getInitFlag() {
        // The null check is not atomic, so concurrent first calls may each link, but keep's
        // compareAndSet makes all of them use the entry stored first.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsIntType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()int; site has already checked the
            // target against noArgsIntType, and the int cast sets the matching call type.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked or not, passes through unchanged via pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a direct handle to a static method of this class with bootstrapType's
     * signature, the same parameter list as bootstrap. A reflective lookup failure is converted by
     * failure into a LinkageError and stored, so every later linking attempt fails with that
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ObfuscatedCallBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get throws the stored error, if any, before the cast.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, matching the argument order that site
     * passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * ()int, the type of the flag call sites in cells 0, 4 and 11.
     */
    private static MethodType noArgsIntType() {
        Class<?>[] parameters = new Class[] {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 2, of type (int)void: forwards arg to the linked target; the static initializer calls
     * it with 112.
     */
    private static void applyCode(int arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        intVoidType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (int)void, used only by applyCode.
     */
    private static MethodType intVoidType() {
        Class<?>[] parameters = new Class[] {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3, of type ()void; called unconditionally from the static initializer after the
     * optional applyCode step.
     */
    private static void runInitSteps() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsVoidType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * ()void, used only by runInitSteps.
     */
    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = new Class[] {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 4, of type ()int; requireNotNull returns its argument unchecked whenever this yields
     * nonzero.
     */
    private static int getFlag() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsIntType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5, of type (Object)NullPointerException: maps a caught NullPointerException to the one
     * requireNotNull throws.
     */
    private static NullPointerException toNpe(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToNpeType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)NullPointerException, shared by cells 5, 8, 9, 10 and 12.
     */
    private static MethodType objectToNpeType() {
        Class<?>[] parameters = new Class[] {Object.class};
        return MethodType.methodType(NullPointerException.class, parameters);
    }

    /**
     * Cell 6, of type (Object)Object[]: builds the argument array for the reflective call in
     * requireNotNull from decodedText.
     */
    private static Object[] toObjectArray(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToObjectArrayType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameters = new Class[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 7, of type (long)Method: resolves the Method whose String result becomes the
     * NullPointerException message suffix.
     */
    private static Method findMethodByKey(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 8: requireNotNull throws the returned exception as its final failure.
     */
    private static NullPointerException rethrowNpe(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToNpeType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, used by checkSupported.
     */
    private static NullPointerException unsupportedNpe(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToNpeType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, used by checkState.
     */
    private static NullPointerException stateNpe(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToNpeType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, of type ()int; probe maps a 0 from it to 122.
     */
    private static int probeFlag() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsIntType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12, used by probe.
     */
    private static NullPointerException probeNpe(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectToNpeType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, of type (long)int: gives the slot resolveClass uses, which must be 0 to 3 for the
     * tables initTables allocates.
     */
    private static int keyIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long)int, shared by cells 13 and 16.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 14: takes findDeclaredMethod's arguments, typed as Object so that the call type equals
     * findMethodType; findInterfaceMethod uses it for the owner itself.
     */
    private static Method linkedDeclaredMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object, Object, Object, int, Class[]) returning Method, shared by cells 14, 15, 19 and 21;
     * the helpers declare those Object parameters so that invokeExact's call type equals this one.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = new Class[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 15, used by findInterfaceMethod for each direct interface.
     */
    private static Method linkedInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, of type (long)int: the slot lookup for resolveMethod.
     */
    private static int keyIndexOf(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17, of type (long)Class: resolves the owner key parsed from a method spec.
     */
    private static Class resolveClassKey(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (long)Class, shared by cells 17, 18, 20 and 22.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class[] {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 18: resolves each parameter and return-type token of a method spec.
     */
    private static Class resolveParamClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19: the per-class search step in resolveMethod's superclass walk.
     */
    private static Method linkedFindMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20: gives the class the superclass walk continues at when getSuperclass returns null.
     */
    private static Class resolveRootClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21: the per-interface search step in resolveMethod's interface walk.
     */
    private static Method linkedInterfaceLookup(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22: plays the same role as cell 20 for the interface walk, which has no repeat check.
     */
    private static Class resolveSuperRoot(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Per-cell holder for either a linked value (a CallSite, or the bootstrap MethodHandle in cell
     * 1) or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * 23 cells, 0 to 22, one per linking helper; a cell is only ever set from null, so once
         * set it is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the entry only if the cell is still empty, then returns whatever the cell holds,
         * so a caller that loses a race gets the winner's entry and its own is dropped.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call; otherwise returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra) and checks that it returned a
         * CallSite whose target type equals arguments[2]. Errors pass through unchanged. Any other
         * Throwable, including the ClassCastException and WrongMethodTypeException raised by these
         * checks, is wrapped in BootstrapMethodError, a LinkageError, which the callers then
         * store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap with at least two parameters, the first a Lookup, then invokes it
         * and passes the result through an identity handle for the Class in arguments[2], which
         * casts it to that type. Failures follow the same wrapping rules as site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to the matching LinkageError. An existing
         * LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their Error counterparts, and
         * anything else gets an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's cause when present, else the original
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the linking helpers use it so target
         * exceptions keep their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
