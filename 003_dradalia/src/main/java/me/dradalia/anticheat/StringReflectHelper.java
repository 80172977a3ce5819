/*
 * Supplies null, argument and state checks whose outcome partly depends on indirect calls,
 * together with the machinery behind those calls. Each callXxx helper links its call site lazily
 * on first use by running a bootstrap handle through CallSiteLinker.site, records the CallSite or
 * the LinkageError in a shared 23-cell array, and then invokes the target with an exact type.
 * decode fills strings from packed longs, while loadClass and resolveMethod turn cache slots from
 * encoded text into a cached Class or Method. bootstrap decrypts its descriptor through decrypt,
 * finds the target through the caller's Lookup and returns a ConstantCallSite.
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
 * All state is static and shared by every caller: the enabled flag, the two slot arrays and the
 * cells of CallSiteLinker. No locks guard any of it; only CallSiteLinker.keep uses an atomic
 * update.
 */
public final class StringReflectHelper {
    /**
     * Plain static flag written only by setEnabled and read only by isEnabled; it is not volatile,
     * so a write on one thread has no guaranteed visibility on another without other
     * synchronization.
     */
    private static boolean enabled = false;
    /**
     * Assigned once by the static initializer from the xor loop below and interned; checkNotNull
     * passes it to callToArray5 to build the arguments of its reflective call.
     */
    private static final String text;
    /**
     * Per-slot state: a String while the slot is unresolved, replaced by a Class in loadClass or
     * by a Method in resolveMethod, so their instanceof String checks tell whether work is still
     * pending. Allocated by initArrays.
     */
    private static Object[] cache;
    /**
     * Decoded text per slot, filled lazily by decode; a non-null entry means the slot is already
     * decoded, which is how decode skips the xor pass on later calls.
     */
    private static String[] strings;

    static {
        // These indirect calls run before the decoding loop, so an exception from any of them
        // fails class initialization, and later uses of the class then raise NoClassDefFoundError.
        if (callBoolean0()) {
            // callVoidBoolean1 is reached only when callBoolean0 returns true; otherwise it is not
            // called at all.
            callVoidBoolean1(true);
        }
        // Runs on every class initialization, after the conditional call and before text is built.
        callVoid2();
        // xor-decode the constant with a rotating seven-entry mask
        final char[] chars = "".toCharArray();
        // pos indexes chars and also picks the mask as pos % 7, so the mask pattern repeats every
        // seven characters.
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 190;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 244;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 146;
                    break;
            }
            // Each char is xored with 196 ^ mask rather than the mask itself; at pos 8 the
            // selector is 8 % 7 = 1, so the char is xored with 196 ^ 41 = 237. Xor is its own
            // inverse, so applying the loop twice restores the input.
            chars[pos] = (char) (chars[pos] ^ (196 ^ mask));
            pos++;
        } while (pos < chars.length);
        // intern returns the pooled instance, so text is the same object (==) as any equal string
        // literal.
        text = new String(chars).intern();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private StringReflectHelper() {
    }

    /**
     * Returns object unchanged when callBoolean3 returns false or object is non-null. Otherwise it
     * builds the text message plus a suffix obtained by reflectively invoking the Method that
     * callResolveMethod6 returns for a fixed id, with arguments from callToArray5(text); the
     * resulting NullPointerException is handed to callNpe7 and the exception it returns is thrown.
     * Every throwable leaving the body passes through rethrow, so checked exceptions escape
     * undeclared and unwrapped.
     */
    public static Object checkNotNull(Object object, String message) {
        try {
            // Read once per call before the null test, so the indirect call runs even when object
            // is non-null.
            boolean active = callBoolean3();
            NullPointerException caught;
            try {
                try {
                    if (!active) {
                        return object;
                    }
                    if (object != null) {
                        return object;
                    }
                } catch (NullPointerException e) {
                    // The exception returned by callNpe4 is thrown inside the middle try, so it is
                    // caught again below and then also passed through callNpe7.
                    throw callNpe4(e);
                }
                // The message comes first and the suffix after it; StringBuilder appends a null
                // message as the text null.
                StringBuilder builder = new StringBuilder().append(message);
                Object[] args = callToArray5(text);
                Method method = callResolveMethod6(244185584893609L);
                String suffix;
                try {
                    // A null receiver works only for a static method; for an instance method
                    // Method.invoke throws NullPointerException, which the handler below routes
                    // through callNpe7. The cast requires the result to be a String or null.
                    suffix = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the exception raised inside the invoked method so it propagates
                    // directly instead of as InvocationTargetException.
                    throw e.getTargetException();
                }
                // Caught at once by the handler below, so callers never receive this instance
                // directly, only what callNpe7 returns for it.
                throw new NullPointerException(builder.append(suffix).toString());
            } catch (NullPointerException e) {
                caught = e;
            }
            // The exception returned by callNpe7 is what gets thrown; if it returned null, throw
            // would raise a fresh NullPointerException, which the outer handler then rethrows.
            throw callNpe7(caught);
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword only tells the compiler that
            // control ends here.
            throw rethrow(t);
        }
    }

    /**
     * Throws UnsupportedOperationException carrying message when expression is false and returns
     * silently when it is true. Only a NullPointerException raised inside the try goes to
     * callNpe8; the UnsupportedOperationException itself is not caught here.
     */
    public static void checkArgument(boolean expression, String message) {
        try {
            if (!expression) {
                throw new UnsupportedOperationException(message);
            }
        } catch (NullPointerException e) {
            throw callNpe8(e);
        }
    }

    /**
     * message is formatted with args only when state is false, so formatting costs nothing on
     * success. A malformed format raises an IllegalFormatException that escapes uncaught, while
     * the NullPointerException from a null message goes to callNpe9 and the exception it returns
     * is thrown.
     */
    public static void checkState(boolean state, String message, Object[] args) {
        try {
            if (!state) {
                throw new IllegalStateException(String.format(message, args));
            }
        } catch (NullPointerException e) {
            throw callNpe9(e);
        }
    }

    public static void setEnabled(boolean newState) {
        enabled = newState;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the inverse of callBoolean10: true when it returns false, false when it returns
     * true. The call sits outside the try, so an exception from it is not seen by the
     * NullPointerException handler.
     */
    public static boolean isActive() {
        boolean flag = callBoolean10();
        try {
            if (!flag) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            throw callNpe11(e);
        }
    }

    private static NullPointerException passThrough(NullPointerException e) {
        return e;
    }

    // upper bits select the slot, the next six bits the base, the low 42 bits hold six 7-bit key parts
    private static int decode(long sec) {
        // The slot index is the top 18 bits of sec, returned in both branches so the caller reads
        // strings at that index. It must fall within the four slots allocated by initArrays.
        final int stringIndex = (int) (sec >>> 46);
        // An already decoded slot returns at once, so each slot is decoded only once and later
        // callers share the stored String.
        if (strings[stringIndex] != null) {
            return stringIndex;
        } else {
            // The cast to String further down requires this slot to still hold its unresolved
            // text.
            Object obj = cache[stringIndex];
            int base;
            // Bits 42 to 47 pick one of 64 bases from the table; the default branch covers
            // selector 63.
            switch ((int) (sec >>> 42 & 0x3fL)) {
                case 0:
                    base = 0;
                    break;
                case 1:
                    base = 25;
                    break;
                case 2:
                    base = 9;
                    break;
                case 3:
                    base = 6;
                    break;
                case 4:
                    base = 12;
                    break;
                case 5:
                    base = 43;
                    break;
                case 6:
                    base = 49;
                    break;
                case 7:
                    base = 30;
                    break;
                case 8:
                    base = 44;
                    break;
                case 9:
                    base = 15;
                    break;
                case 10:
                    base = 8;
                    break;
                case 11:
                    base = 50;
                    break;
                case 12:
                    base = 53;
                    break;
                case 13:
                    base = 22;
                    break;
                case 14:
                    base = 21;
                    break;
                case 15:
                    base = 27;
                    break;
                case 16:
                    base = 52;
                    break;
                case 17:
                    base = 33;
                    break;
                case 18:
                    base = 35;
                    break;
                case 19:
                    base = 23;
                    break;
                case 20:
                    base = 24;
                    break;
                case 21:
                    base = 61;
                    break;
                case 22:
                    base = 1;
                    break;
                case 23:
                    base = 31;
                    break;
                case 24:
                    base = 10;
                    break;
                case 25:
                    base = 45;
                    break;
                case 26:
                    base = 38;
                    break;
                case 27:
                    base = 32;
                    break;
                case 28:
                    base = 63;
                    break;
                case 29:
                    base = 56;
                    break;
                case 30:
                    base = 29;
                    break;
                case 31:
                    base = 36;
                    break;
                case 32:
                    base = 11;
                    break;
                case 33:
                    base = 41;
                    break;
                case 34:
                    base = 7;
                    break;
                case 35:
                    base = 20;
                    break;
                case 36:
                    base = 39;
                    break;
                case 37:
                    base = 37;
                    break;
                case 38:
                    base = 34;
                    break;
                case 39:
                    base = 42;
                    break;
                case 40:
                    base = 58;
                    break;
                case 41:
                    base = 46;
                    break;
                case 42:
                    base = 60;
                    break;
                case 43:
                    base = 62;
                    break;
                case 44:
                    base = 2;
                    break;
                case 45:
                    base = 19;
                    break;
                case 46:
                    base = 17;
                    break;
                case 47:
                    base = 54;
                    break;
                case 48:
                    base = 40;
                    break;
                case 49:
                    base = 57;
                    break;
                case 50:
                    base = 26;
                    break;
                case 51:
                    base = 5;
                    break;
                case 52:
                    base = 48;
                    break;
                case 53:
                    base = 16;
                    break;
                case 54:
                    base = 55;
                    break;
                case 55:
                    base = 59;
                    break;
                case 56:
                    base = 51;
                    break;
                case 57:
                    base = 47;
                    break;
                case 58:
                    base = 3;
                    break;
                case 59:
                    base = 28;
                    break;
                case 60:
                    base = 13;
                    break;
                case 61:
                    base = 4;
                    break;
                case 62:
                    base = 14;
                    break;
                default:
                    base = 18;
                    break;
            }
            // Six keys come from the low 42 bits, most significant group first: i = 0 reads bits
            // 35 to 41 and i = 5 reads bits 0 to 6. Each 7-bit group has base subtracted modulo
            // 128, so with base 25 a group of 10 gives 10 - 25 = -15, raised to 113, while a group
            // of 30 gives 5.
            final int[] decodeKeys = new int[6];
            for (int i = 0; i < decodeKeys.length; ++i) {
                int val = (int) (sec >>> 7 * (5 - i) & 0x7fL) - base;
                // A group is at most 127 and a base at most 63, so a single addition of 128 always
                // brings the key into 0 to 127.
                if (val < 0) {
                    val += 128;
                }
                decodeKeys[i] = val;
            }
            final char[] chars = ((String) obj).toCharArray();
            // Keys repeat every six characters: character 7 uses decodeKeys[1].
            for (int i = 0; i < chars.length; ++i) {
                final int key = decodeKeys[i % decodeKeys.length];
                // A zero key ends the pass, leaving that character and every later one unchanged;
                // with a zero first key the text is stored exactly as encoded.
                if (key == 0) {
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Stored before returning, so the next call for this slot takes the early return
            // above.
            strings[stringIndex] = new String(chars);
            return stringIndex;
        }
    }

    /**
     * Allocates four slots, each starting with encoded text in cache and no decoded text in
     * strings; decode, loadClass and resolveMethod all index these arrays, so they require this
     * allocation to have happened first.
     */
    private static void initArrays() {
        strings = new String[4];
        cache = new Object[]{"", "", "", ""};
    }

    /**
     * Loads a slot's class once: while the slot holds a String, Class.forName loads the class
     * named by strings[idx] and the Class replaces the cache entry; later calls return that Class.
     * The index comes from callDecodeIndex12, and strings[idx] must already hold the class name
     * while the slot is unresolved.
     */
    private static Class loadClass(long index) {
        final int idx = callDecodeIndex12(index);
        final Object cachedObject = cache[idx];
        Class clazz;
        try {
            if (cachedObject instanceof String) {
                clazz = Class.forName(strings[idx]);
                cache[idx] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // A failed load becomes a RuntimeException carrying only the original's toString text,
            // without its cause or stack trace. Errors such as ExceptionInInitializerError are not
            // Exception subclasses and propagate unchanged.
            throw new RuntimeException(e.toString());
        }
        // Reached only when the slot no longer holds a String, in which case it is expected to
        // hold the Class stored by an earlier call.
        clazz = (Class) cachedObject;
        return clazz;
    }

    /**
     * Packs one value into a new one-element array.
     */
    private static Object[] wrap(Object o) {
        return new Object[]{o};
    }

    /**
     * Looks only at methods declared directly on clazz, not inherited ones, and returns the first
     * whose name, return type and each parameter type match by Class identity; a subtype or boxed
     * type is not a match. Returns null when nothing matches, and types must hold at least
     * paramLength entries. getDeclaredMethods gives no guaranteed order, so with several matches
     * which one is returned is unspecified.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class ret, int paramLength, Class[] types) {
        for (Method method : clazz.getDeclaredMethods()) {
            // Name and return type are checked first, so the parameter array is fetched only for
            // candidates.
            if (method.getName().equals(name) && method.getReturnType() == ret) {
                final Class[] paramTypes = method.getParameterTypes();
                if (paramTypes.length == paramLength) {
                    boolean match = true;
                    for (int i = 0; i < paramLength; ++i) {
                        if (paramTypes[i] != types[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return method;
                }
            }
        }
        return null;
    }

    /**
     * Tries callFindMethod13 on clazz first and, if that gives null, each interface clazz directly
     * implements, in getInterfaces order, through callFindInterfaceMethod14, returning the first
     * non-null result. This method itself visits no superclass and no interface beyond clazz's
     * direct ones.
     */
    private static Method findMethodWithInterfaces(Class clazz, String name, Class ret, int paramLength, Class[] types) {
        Method ret2 = callFindMethod13(clazz, name, ret, paramLength, types);
        if (ret2 != null) {
            return ret2;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                ret2 = callFindInterfaceMethod14(interfaces[i], name, ret, paramLength, types);
                if (ret2 != null) {
                    return ret2;
                }
            }
        }
        return null;
    }

    // descriptor: owner id, method name, parameter ids, return id; each part ends with '\b', ids in base 36
    private static Method resolveMethod(long index) {
        // Resolves a slot to a Method once: while the slot holds a String, strings[idx] is parsed
        // as a descriptor, the method is searched along the owner's class chain and then that
        // chain's interfaces, and the hit replaces the cache entry. Later calls take the else
        // branch and return the stored Method.
        final int idx = callDecodeIndex15(index);
        final Object callSite = cache[idx];
        if (callSite instanceof String) {
            // For a descriptor shaped a\bm\bb\bc\b, a is the owner id, m the method name, b the
            // only parameter id, and c, the last id, the return type id.
            final String monster = strings[idx];
            int left = monster.indexOf('\b');
            // The owner id is parsed in base 36 before any search, so a malformed id fails here
            // with NumberFormatException.
            final Class owner = callLoadClass16(Long.parseLong(monster.substring(0, left), 36));
            left++;
            final int right = monster.indexOf('\b', left);
            final String name = monster.substring(left, right);
            // Counts the '\b' separators after the name, which equals the number of ids that
            // follow. For a\bm\bb\bc\b the separators sit at 1, 3, 5 and 7, right is 3, the loop
            // finds 5, then 7, then -1, leaving count at 2.
            int count = -1;
            int next = right;
            do {
                ++count;
                ++next;
            } while ((next = monster.indexOf('\b', next)) > -1);
            // The last id is the return type, so the parameter count is one less: count 2 gives
            // length 1.
            final int length = count - 1;
            final Class[] types = new Class[length];
            Class ret = null;
            int start = right + 1;
            // Every id is loaded in order; the first length ids fill types and the last, loaded on
            // the final pass, remains in ret as the return type. Each id must be followed by '\b',
            // or indexOf returns -1 and substring throws.
            for (int i = 0; i < count; ++i) {
                final int end = monster.indexOf('\b', start);
                ret = callLoadClass17(Long.parseLong(monster.substring(start, end), 36));
                if (i < length) {
                    types[i] = ret;
                }
                start = end + 1;
            }
            // First pass: walks from owner up its superclasses, asking callFindMethod18 at each
            // level for an exact match.
            Class cur = owner;
            while (true) {
                final Method m = callFindMethod18(cur, name, ret, length, types);
                if (m != null) {
                    cache[idx] = m;
                    return m;
                }
                // Ends the upward walk once the current class's name equals the literal it is
                // compared with.
                if (cur.getName().equals("")) {
                    break;
                }
                Class searched = cur;
                // When the chain runs out, the class loaded from a fixed id becomes the next class
                // searched; if it is the class just searched, the walk ends, so that class is
                // searched only once.
                if ((cur = cur.getSuperclass()) == null) {
                    cur = callLoadClass19(78289056243001L);
                    if (cur == searched) {
                        break;
                    }
                }
            }
            // Second pass: restarts at owner and, for each class on the same chain, checks its
            // direct interfaces through callFindInterfaceMethod20, caching and returning the first
            // match.
            cur = owner;
            while (true) {
                final Class[] interfaces = cur.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Method m = callFindInterfaceMethod20(interfaces[i], name, ret, length, types);
                        if (m != null) {
                            cache[idx] = m;
                            return m;
                        }
                    }
                }
                if (cur.getName().equals("")) {
                    break;
                }
                // A null superclass is replaced by the class loaded from the same fixed id as in
                // the first pass.
                if ((cur = cur.getSuperclass()) == null) {
                    cur = callLoadClass21(78289056243001L);
                }
            }
            // Neither pass matched: the exception text names the owner, return type, method name
            // and parameter types so the unresolved descriptor can be identified.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < length; ++i) {
                sb.append(types[i].getName());
                if (i + 1 < length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            // A resolved slot returns the stored Method without parsing or searching again.
            return (Method) callSite;
        }
    }

    /**
     * Serves as a bootstrap method taking the calling Lookup, a site name, the site's MethodType
     * and an encrypted descriptor. The descriptor decrypts with a fixed key and splits on a
     * decrypted separator into a numeric tag, an owner class name, a method name and a method
     * descriptor. The handle found through caller is adapted to type, passed through two
     * reflectively loaded classes, and the MethodHandle that comes back becomes the fixed target
     * of a ConstantCallSite. Every failure leaves as a BootstrapMethodError with no message or
     * cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            // decrypt mixes in the name of the method calling it, so these calls give their
            // intended result only while they are made from a method with this method's name.
            final String[] infos = decrypt(info, 2055503406).split(decrypt("", 297812830));
            // A non-numeric tag raises NumberFormatException and fewer than four parts raise
            // ArrayIndexOutOfBoundsException; the outer handler turns both into
            // BootstrapMethodError.
            final int tag = Integer.valueOf(infos[0]);
            final String owner = infos[1];
            final String methodName = infos[2];
            final String mt = infos[3];
            MethodHandle mh;
            final ClassLoader loader;
            final Class ownerClass;
            final MethodType refType;
            try {
                // Class.forName and the descriptor's types both resolve through this class's
                // loader, so every named type must be visible to it.
                loader = StringReflectHelper.class.getClassLoader();
                ownerClass = Class.forName(owner);
                refType = MethodType.fromMethodDescriptorString(mt, loader);
                // Tags 182 and 185 both select a virtual lookup on ownerClass, 184 a static
                // lookup, and any other tag fails linking.
                switch (tag) {
                    case 185:
                    case 182:
                        mh = caller.findVirtual(ownerClass, methodName, refType);
                        break;
                    case 184:
                        mh = caller.findStatic(ownerClass, methodName, refType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the site's exact type, casting or boxing as
                // needed; if no conversion exists it throws and linking fails.
                mh = mh.asType(type);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Object obj;
            try {
                // Two classes named by decrypted strings are loaded; the first is constructed
                // through a constructor taking the second type, receiving mh, and a method of it
                // found by a decrypted name is then invoked with mh as well.
                final Class constantsClass = Class.forName(decrypt("", 861570802));
                final Class constantClass = Class.forName(decrypt("", 533058000));
                obj = constantsClass.getConstructor(constantClass).newInstance(mh);
                constantsClass.getMethod(decrypt("", 568982447), constantClass).invoke(obj, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The no-argument method found by a decrypted name must return a MethodHandle; that
            // handle becomes the ConstantCallSite's target, which never changes afterwards.
            final Method constantMethod = obj.getClass().getMethod(decrypt("", 1001499153));
            return new ConstantCallSite((MethodHandle) constantMethod.invoke(obj));
        } catch (Throwable t) {
            // Catches everything, including the BootstrapMethodErrors thrown by the inner steps,
            // and replaces it with a new BootstrapMethodError, so the original cause is never
            // attached.
            throw new BootstrapMethodError();
        }
    }

    // hex input, xored with a fixed table mixed with the key and the hash of the caller's method name
    private static String decrypt(String data, int key) {
        // parseHexBinary requires an even number of hex digits and throws IllegalArgumentException
        // otherwise; each digit pair becomes one byte.
        final byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // Frame 1 of a fresh stack trace is the method that called decrypt, so the output depends
        // on that method's name through its hashCode; moving a call into a method with another
        // name changes its result.
        final int stackHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            // The table entry is selected by i % 28, so the pattern repeats every 28 bytes.
            switch (i % 28) {
                case 0:
                    b = 60;
                    break;
                case 1:
                    b = 106;
                    break;
                case 2:
                    b = 125;
                    break;
                case 3:
                    b = -3;
                    break;
                case 4:
                    b = 37;
                    break;
                case 5:
                    b = -119;
                    break;
                case 6:
                    b = -43;
                    break;
                case 7:
                    b = 91;
                    break;
                case 8:
                    b = 113;
                    break;
                case 9:
                    b = -97;
                    break;
                case 10:
                    b = 98;
                    break;
                case 11:
                    b = 105;
                    break;
                case 12:
                    b = -13;
                    break;
                case 13:
                    b = 97;
                    break;
                case 14:
                    b = 90;
                    break;
                case 15:
                    b = -57;
                    break;
                case 16:
                    b = -50;
                    break;
                case 17:
                    b = -10;
                    break;
                case 18:
                    b = -94;
                    break;
                case 19:
                    b = 125;
                    break;
                case 20:
                    b = -119;
                    break;
                case 21:
                    b = 42;
                    break;
                case 22:
                    b = -121;
                    break;
                case 23:
                    b = 103;
                    break;
                case 24:
                    b = -1;
                    break;
                case 25:
                    b = 39;
                    break;
                case 26:
                    b = 85;
                    break;
                case 27:
                    b = 73;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The inner loop runs while j < key % 3, re-evaluated after each pass; key is xored
            // with stackHash on each pass and is never reset, so the pass count and mixing for
            // later bytes depend on earlier bytes. A negative key gives a remainder of zero or
            // less and skips the loop. With key 3 the loop is skipped and byte i is xored with its
            // table entry ^ 28 ^ 3.
            int mangledKey = 28;
            for (int j = 0; j < key % 3; ++j) {
                key ^= stackHash;
                // A right rotation of mangledKey by j bits; at j = 0 both shifts are by zero, so
                // the value is unchanged.
                mangledKey = (mangledKey >>> j | mangledKey << -j);
                b ^= mangledKey - 1;
                ++mangledKey;
            }
            // The cast keeps only the low eight bits of b ^ mangledKey ^ key for the xor.
            bytes[i] ^= (byte) (b ^ mangledKey ^ key);
        }
        // Bytes are turned into text with the platform default charset, so non-ASCII output can
        // differ between platforms.
        return new String(bytes);
    }

    /**
     * Declared to throw T, which the compiler infers as an unchecked type at the call site, so any
     * Throwable, checked ones included, is thrown as is without wrapping. The RuntimeException
     * return type lets callers write throw rethrow(t) to mark the end of control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call-site cell 0 on first use, then calls its target with no arguments for a boolean.
     * Every callXxx helper below follows this pattern with its own cell and MethodType.
     */
    private static boolean callBoolean0() {
        // A null cell means nothing is stored yet; two threads may both link, but keep stores only
        // the first outcome and both use it.
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // site verifies that the target type equals noArgBooleanType, which the
                // invokeExact below relies on.
                linker = StringReflectHelper.CallSiteLinker.keep(0, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            } catch (LinkageError linked) {
                // A LinkageError is stored instead of a site, so each later call rethrows the same
                // error from get without linking again.
                linker = StringReflectHelper.CallSiteLinker.keep(0, null, linked);
            }
        }
        try {
            // The (boolean) cast is part of the exact call type; changing it to Boolean or
            // dropping it makes invokeExact throw WrongMethodTypeException.
            return (boolean) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Anything the target throws is rethrown unchanged through pass, checked exceptions
            // included.
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the MethodHandle of a static method of this class with the bootstrapType
     * signature, found by name, rather than a CallSite; every callXxx helper passes this handle to
     * site as its bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringReflectHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A missing or inaccessible method becomes the matching LinkageError via failure
                // and is stored, so later calls rethrow it without looking up again.
                linker = StringReflectHelper.CallSiteLinker.keep(1, null, StringReflectHelper.CallSiteLinker.failure(error));
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(1, null, linked);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Lookup, String, MethodType, String returning Object, the same shape as bootstrap's parameter
     * list.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * No arguments, boolean result; shared by cells 0, 4 and 11.
     */
    private static MethodType noArgBooleanType() {
        Class<?>[] params = {};
        return MethodType.methodType(boolean.class, params);
    }

    /**
     * Cell 2: a site taking one boolean and returning nothing, given arg0; the static initializer
     * calls it only after callBoolean0 returns true.
     */
    private static void callVoidBoolean1(boolean arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(2, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanVoidType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(2, null, linked);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType booleanVoidType() {
        Class<?>[] params = {boolean.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Cell 3: a site with no arguments and no result, called unconditionally during class
     * initialization.
     */
    private static void callVoid2() {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(3, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(3, null, linked);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType noArgVoidType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Cell 4: supplies the flag that checkNotNull reads before its null test.
     */
    private static boolean callBoolean3() {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(4, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(4, null, linked);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5: receives the NullPointerException from checkNotNull's early checks and returns the
     * exception that is thrown in its place. The Object parameter lets the exception pass without
     * a cast while the call type stays fixed.
     */
    private static NullPointerException callNpe4(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(5, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(5, null, linked);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shared by cells 5, 8, 9, 10 and 12.
     */
    private static MethodType objectToNpeType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(NullPointerException.class, params);
    }

    /**
     * Cell 6: turns one Object, the interned text, into the argument array for checkNotNull's
     * reflective invoke.
     */
    private static Object[] callToArray5(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(6, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(6, null, linked);
            }
        }
        try {
            return (Object[]) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 7: maps a long id to the Method that checkNotNull invokes for its message suffix.
     */
    private static Method callResolveMethod6(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(7, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(7, null, linked);
            }
        }
        try {
            return (Method) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 8: receives the NullPointerException caught in checkNotNull and returns the one
     * actually thrown.
     */
    private static NullPointerException callNpe7(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(8, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(8, null, linked);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9: handles NullPointerExceptions raised inside checkArgument's check.
     */
    private static NullPointerException callNpe8(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(9, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(9, null, linked);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10: handles NullPointerExceptions raised inside checkState's check, including one from
     * a null format.
     */
    private static NullPointerException callNpe9(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(10, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(10, null, linked);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11: its result is inverted by isActive.
     */
    private static boolean callBoolean10() {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(11, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(11, null, linked);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12: receives NullPointerExceptions caught in isActive's try block.
     */
    private static NullPointerException callNpe11(Object arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(12, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToNpeType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(12, null, linked);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13: maps loadClass's long argument to the slot index it reads from cache and strings.
     */
    private static int callDecodeIndex12(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(13, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(13, null, linked);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    /**
     * Cell 14: the class-level search used first by findMethodWithInterfaces. The Object
     * parameters let Class and String arguments widen without casts while the exact call type
     * stays fixed.
     */
    private static Method callFindMethod13(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(14, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(14, null, linked);
            }
        }
        try {
            return (Method) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Shared by cells 14, 15, 19 and 21.
     */
    private static MethodType findMethodType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 15: the per-interface search in findMethodWithInterfaces.
     */
    private static Method callFindInterfaceMethod14(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(15, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(15, null, linked);
            }
        }
        try {
            return (Method) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16: maps resolveMethod's long argument to its slot index.
     */
    private static int callDecodeIndex15(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(16, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(16, null, linked);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17: loads resolveMethod's owner class from its base-36 id.
     */
    private static Class callLoadClass16(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(17, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(17, null, linked);
            }
        }
        try {
            return (Class) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Cell 18: loads each parameter and return type id in resolveMethod.
     */
    private static Class callLoadClass17(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(18, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(18, null, linked);
            }
        }
        try {
            return (Class) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19: the per-class search in resolveMethod's superclass pass.
     */
    private static Method callFindMethod18(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(19, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(19, null, linked);
            }
        }
        try {
            return (Method) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20: loads the fallback class when the first pass reaches a null superclass.
     */
    private static Class callLoadClass19(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(20, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(20, null, linked);
            }
        }
        try {
            return (Class) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21: the per-interface search in resolveMethod's second pass.
     */
    private static Method callFindInterfaceMethod20(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(21, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(21, null, linked);
            }
        }
        try {
            return (Method) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22: loads the fallback class for the second pass; it is the last of the 23 cells.
     */
    private static Class callLoadClass21(long arg0) {
        StringReflectHelper.CallSiteLinker linker = StringReflectHelper.CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = StringReflectHelper.CallSiteLinker.keep(22, StringReflectHelper.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linked) {
                linker = StringReflectHelper.CallSiteLinker.keep(22, null, linked);
            }
        }
        try {
            return (Class) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw StringReflectHelper.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write-once record of one linking outcome: a value, either a CallSite or the bootstrap
     * MethodHandle, or the LinkageError that stopped linking; the static cells array holds one per
     * index from 0 to 22.
     */
    private static final class CallSiteLinker {
        /**
         * Shared by all call helpers; a null entry means not yet linked, and keep's compareAndSet
         * ensures an entry never changes once set.
         */
        static final AtomicReferenceArray<StringReflectHelper.CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StringReflectHelper.CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet installs the new record only while the cell is empty; a losing
            // thread's record is discarded and the winner read back, so all threads use one
            // outcome.
            cells.compareAndSet(index, null, new StringReflectHelper.CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A recorded failure is rethrown as the same LinkageError instance on each call, so every
         * rethrow carries the stack trace from when it was created.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs bootstrap with args, which the helpers pass as lookup, name, MethodType and info,
         * so args[2] is the expected type. The result must be a CallSite whose target type equals
         * it exactly. Errors pass through unchanged; any other throwable becomes a
         * BootstrapMethodError with the original as cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and treats
         * args[2] as a Class: the bootstrap's value goes through an identity handle of that class
         * with invoke's conversions, so a value of the wrong type raises ClassCastException.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error ex) {
                throw ex;
            } catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError with the same meaning: a
         * LinkageError cause is returned as is, IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. The new error's
         * cause is the original cause when present, otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError resolved = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                resolved = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                resolved = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                resolved = new NoSuchFieldError(error.getMessage());
            }
            resolved.initCause(error.getCause() == null ? error : error.getCause());
            return resolved;
        }

        /**
         * The same unchecked rethrow as rethrow; callers write throw pass(thrown) so the compiler
         * sees control end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Twenty-three cells: index 1 for the bootstrap handle, index 0 and 2 to 22 for the
            // call helpers.
            cells = new AtomicReferenceArray(23);
        }
    }
}
