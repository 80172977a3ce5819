/*
 * Calls a stored Method reflectively, and when that call fails, builds an error message by
 * invoking a helper method that is located at runtime from packed long keys. Each key is split by
 * decodeString into a pool index and a six-value XOR key that turns that pool entry into text.
 * resolveClass and resolveMethod then parse that text into a Class or Method and write the result
 * back over the pool entry, so later lookups come from the cache. The static initializer runs
 * initTables before anything reads pool or decoded, and whatever invoke ends up throwing, checked
 * or not, is rethrown through sneakyThrow without being declared.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectiveInvoker2 implements MethodInvoker
{
    /**
     * The method every invoke call forwards to; set once in the constructor.
     */
    final Method target;
    /**
     * Text produced once by the static initializer and passed as the single argument to the
     * formatter method when a failure message is built.
     */
    private static final String errorMessageKey;
    /**
     * Four slots indexed by the top bits of a key; each starts as an encoded String and may be
     * replaced by the Class or Method it resolves to, which is how resolved lookups are cached.
     */
    private static Object[] pool;
    /**
     * Decoded text for each pool slot, filled lazily by decodeString; a non-null entry means the
     * slot has already been decoded and is not decoded again.
     */
    private static String[] decoded;
    
    ReflectiveInvoker2(final Method target) {
        super();
        this.target = target;
    }
    
    @Override
    public Object invoke(final Object instance, final Object[] args) {
        // The outer try catches every Throwable, including the RuntimeException built below and
        // any error from the formatter lookup, and rethrows it unchanged.
        try {
            try {
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException,
                // while argument or access problems arrive as other Exception types; all are
                // handled alike below.
                return this.target.invoke(instance, args);
            }
            catch (Exception e) {
                final Object[] formatArgs = wrapArgs(ReflectiveInvoker2.errorMessageKey);
                // Resolved through the pool on the first failure and served from the cached Method
                // after that.
                final Method formatter = resolveMethod(275644536489949L);
                final String message;
                try {
                    // Static call, so the receiver is null; the formatted text is then joined with
                    // the target Method's description.
                    message = (String)formatter.invoke(null, formatArgs);
                }
                catch (InvocationTargetException ite) {
                    // Rethrow what the formatter itself threw rather than the reflection wrapper
                    // around it.
                    throw ite.getTargetException();
                }
                // Keeps the original failure as the cause so its stack trace is not lost.
                throw new RuntimeException(message + this.target, e);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Turns a packed key into a pool index and decodes that slot once. Bits 46 and up give the
     * index, the six bits starting at bit 42 pick an offset from the table below, and the low 42
     * bits hold six 7-bit fields, highest first. Each field minus the offset, wrapped into 0-127,
     * becomes one XOR key.
     */
    private static int decodeString(final long cpx) {
        final int ci = (int)(cpx >>> 46);
        // This early return matters: once resolveClass or resolveMethod has cached a Class or
        // Method in the pool slot, the String cast further down would fail if the slot were
        // decoded again.
        if (ReflectiveInvoker2.decoded[ci] != null) {
            return ci;
        }
        final Object cp = ReflectiveInvoker2.pool[ci];
        final int start;
        // Only six bits are kept, so the selector is always 0-63, and 63 is the one value that
        // falls to the default branch.
        switch ((int)(cpx >>> 42 & 0x3FL)) {
            case 0: {
                start = 3;
                break;
            }
            case 1: {
                start = 9;
                break;
            }
            case 2: {
                start = 41;
                break;
            }
            case 3: {
                start = 39;
                break;
            }
            case 4: {
                start = 46;
                break;
            }
            case 5: {
                start = 6;
                break;
            }
            case 6: {
                start = 61;
                break;
            }
            case 7: {
                start = 31;
                break;
            }
            case 8: {
                start = 42;
                break;
            }
            case 9: {
                start = 32;
                break;
            }
            case 10: {
                start = 19;
                break;
            }
            case 11: {
                start = 23;
                break;
            }
            case 12: {
                start = 27;
                break;
            }
            case 13: {
                start = 21;
                break;
            }
            case 14: {
                start = 33;
                break;
            }
            case 15: {
                start = 48;
                break;
            }
            case 16: {
                start = 15;
                break;
            }
            case 17: {
                start = 17;
                break;
            }
            case 18: {
                start = 20;
                break;
            }
            case 19: {
                start = 30;
                break;
            }
            case 20: {
                start = 37;
                break;
            }
            case 21: {
                start = 18;
                break;
            }
            case 22: {
                start = 8;
                break;
            }
            case 23: {
                start = 43;
                break;
            }
            case 24: {
                start = 4;
                break;
            }
            case 25: {
                start = 45;
                break;
            }
            case 26: {
                start = 62;
                break;
            }
            case 27: {
                start = 56;
                break;
            }
            case 28: {
                start = 40;
                break;
            }
            case 29: {
                start = 52;
                break;
            }
            case 30: {
                start = 44;
                break;
            }
            case 31: {
                start = 49;
                break;
            }
            case 32: {
                start = 53;
                break;
            }
            case 33: {
                start = 10;
                break;
            }
            case 34: {
                start = 22;
                break;
            }
            case 35: {
                start = 57;
                break;
            }
            case 36: {
                start = 11;
                break;
            }
            case 37: {
                start = 51;
                break;
            }
            case 38: {
                start = 0;
                break;
            }
            case 39: {
                start = 47;
                break;
            }
            case 40: {
                start = 34;
                break;
            }
            case 41: {
                start = 1;
                break;
            }
            case 42: {
                start = 13;
                break;
            }
            case 43: {
                start = 24;
                break;
            }
            case 44: {
                start = 14;
                break;
            }
            case 45: {
                start = 54;
                break;
            }
            case 46: {
                start = 59;
                break;
            }
            case 47: {
                start = 58;
                break;
            }
            case 48: {
                start = 55;
                break;
            }
            case 49: {
                start = 25;
                break;
            }
            case 50: {
                start = 29;
                break;
            }
            case 51: {
                start = 28;
                break;
            }
            case 52: {
                start = 36;
                break;
            }
            case 53: {
                start = 26;
                break;
            }
            case 54: {
                start = 2;
                break;
            }
            case 55: {
                start = 35;
                break;
            }
            case 56: {
                start = 7;
                break;
            }
            case 57: {
                start = 50;
                break;
            }
            case 58: {
                start = 60;
                break;
            }
            case 59: {
                start = 16;
                break;
            }
            case 60: {
                start = 12;
                break;
            }
            case 61: {
                start = 5;
                break;
            }
            case 62: {
                start = 63;
                break;
            }
            default: {
                start = 38;
                break;
            }
        }
        final int scrambleBy = start;
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Example: a field of 5 with an offset of 9 gives -4, which wraps to 124.
            int c = (int)(cpx >>> 7 * (5 - i) & 0x7FL) - scrambleBy;
            if (c < 0) {
                c += 128;
            }
            keys[i] = c;
        }
        final char[] string = ((String)cp).toCharArray();
        // Keys repeat every six characters; a zero key stops decoding at that character and leaves
        // the rest of the text as it was.
        for (int j = 0; j < string.length; ++j) {
            final int e = keys[j % keys.length];
            if (e == 0) {
                break;
            }
            final char[] array = string;
            final int n = j;
            array[n] ^= (char)e;
        }
        // Cached by index; the index is returned rather than the text, so callers read decoded[ci]
        // themselves.
        ReflectiveInvoker2.decoded[ci] = new String(string);
        return ci;
    }
    
    /**
     * Must run before decodeString is first called; the static initializer calls it before
     * anything else.
     */
    private static void initTables() {
        ReflectiveInvoker2.decoded = new String[4];
        ReflectiveInvoker2.pool = new Object[4];
        ReflectiveInvoker2.pool[0] = StringDecoder.decode("");
        ReflectiveInvoker2.pool[1] = StringDecoder.decode("");
        ReflectiveInvoker2.pool[2] = StringDecoder.decode("");
        ReflectiveInvoker2.pool[3] = StringDecoder.decode("");
    }
    
    /**
     * Returns the Class for a key, loading it by its decoded name the first time and caching it
     * over the pool slot. A failed load becomes a RuntimeException that carries only the original
     * exception's text, not the exception itself.
     */
    private static Class resolveClass(final long cpx) {
        final int ci = decodeString(cpx);
        final Object cp = ReflectiveInvoker2.pool[ci];
        try {
            if (cp instanceof String) {
                final Class cl2;
                final Class cl = cl2 = Class.forName(ReflectiveInvoker2.decoded[ci]);
                ReflectiveInvoker2.pool[ci] = cl2;
                return cl;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class)cp;
    }
    
    private static Object[] wrapArgs(final Object value) {
        return new Object[] { value };
    }
    
    /**
     * Matches the name, the return type by identity, the parameter count and each parameter type
     * by identity, so subtypes never match. Returns the first hit in getDeclaredMethods order, or
     * null.
     */
    private static Method findDeclaredMethod(final Class clazz, final String name, final Class returnType, final int len, final Class[] params) {
        final Method[] methods = clazz.getDeclaredMethods();
        for (int n = 0; n < methods.length; ++n) {
            final Method method = methods[n];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] types = method.getParameterTypes();
                if (types.length == len) {
                    int p = 0;
                    // Stops at the first differing type; p reaching len means every type matched,
                    // and a len of 0 matches at once.
                    while (p < len && types[p] == params[p]) {
                        ++p;
                    }
                    if (p >= len) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Depth-first: checks the class or interface itself first, then each of its interfaces
     * recursively, returning the first hit.
     */
    private static Method findMethodInInterfaces(final Class clazz, final String name, final Class returnType, final int len, final Class[] params) {
        Method method = findDeclaredMethod(clazz, name, returnType, len, params);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = findMethodInInterfaces(interfaces[i], name, returnType, len, params);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }
    
    /**
     * The decoded text is a record whose fields each end with char 8: a base-36 class key, the
     * method name, then base-36 type keys, the last being the return type. Example, with |
     * standing for char 8: in K|name|A|B| the count n is 2, so paramCount is 1, params holds A and
     * returnType is B.
     */
    private static Method resolveMethod(final long cpx) {
        final int ci = decodeString(cpx);
        final Object cp = ReflectiveInvoker2.pool[ci];
        // Already resolved earlier: the slot holds the cached Method.
        if (!(cp instanceof String)) {
            return (Method)cp;
        }
        final String catalog = ReflectiveInvoker2.decoded[ci];
        int nameStart = catalog.indexOf(8);
        final Class clazz = resolveClass(Long.parseLong(catalog.substring(0, nameStart), 36));
        ++nameStart;
        final int nameEnd = catalog.indexOf(8, nameStart);
        final String name = catalog.substring(nameStart, nameEnd);
        // Count the type entries after the name: parameter types first, the return type last
        int n = -1;
        int pos = nameEnd;
        do {
            ++n;
            ++pos;
        } while ((pos = catalog.indexOf(8, pos)) > -1);
        // The count includes the return type, so there is one fewer parameter.
        final int paramCount = n - 1;
        final Class[] params = new Class[paramCount];
        Class returnType = null;
        int tokenStart = nameEnd + 1;
        // Every token is resolved and overwrites returnType, so after the loop returnType holds
        // the last token's class.
        for (int i = 0; i < n; ++i) {
            final int tokenEnd = catalog.indexOf(8, tokenStart);
            final Class type = resolveClass(Long.parseLong(catalog.substring(tokenStart, tokenEnd), 36));
            returnType = type;
            if (i < paramCount) {
                params[i] = type;
            }
            tokenStart = tokenEnd + 1;
        }
        Class cl = clazz;
        // First pass walks the class and its superclasses for a declared match, stopping once a
        // class with a fixed decoded name has been searched.
        while (true) {
            final Method method = findDeclaredMethod(cl, name, returnType, paramCount, params);
            if (method != null) {
                ReflectiveInvoker2.pool[ci] = method;
                return method;
            }
            if (cl.getName().equals(StringDecoder.decode(""))) {
                break;
            }
            Class searched = cl;
            // With no superclass left, the walk continues from a fixed class resolved by key, and
            // it ends if that is the class just searched.
            if ((cl = cl.getSuperclass()) == null) {
                cl = resolveClass(111937062591183L);
                if (cl == searched) {
                    break;
                }
            }
        }
        // Second pass searches the interfaces of the class and of each superclass recursively,
        // stopping at the same fixed class name.
        Class current = clazz;
        while (true) {
            final Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    final Method method = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, params);
                    if (method != null) {
                        ReflectiveInvoker2.pool[ci] = method;
                        return method;
                    }
                }
            }
            if (current.getName().equals(StringDecoder.decode(""))) {
                break;
            }
            if ((current = current.getSuperclass()) == null) {
                current = resolveClass(111937062591183L);
            }
        }
        // No match in either pass: the message lists the class, return type, method name and
        // parameter type names.
        final StringBuffer sb = new StringBuffer();
        sb.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
        for (int k = 0; k < paramCount; ++k) {
            sb.append(params[k].getName());
            if (k + 1 < paramCount) {
                sb.append(StringDecoder.decode(""));
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }
    
    /**
     * The unchecked cast lets callers throw any Throwable, checked ones included, without
     * declaring it, since T is inferred as RuntimeException at the call site. The RuntimeException
     * return type only lets callers write throw sneakyThrow(t); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
        throw (T)e;
    }
    
    static {
        // The pool and decoded tables have to exist before any key is resolved.
        initTables();
        final char[] charArray = StringDecoder.decode("").toCharArray();
        final int length = charArray.length;
        int i = 0;
        do {
            // Each character is XORed with 245 combined with the next of seven repeating values,
            // and the result is interned as errorMessageKey.
            charArray[i] ^= (char)(245 ^ new int[] { 251, 53, 186, 133, 116, 111, 243 }[i % 7]);
            ++i;
        } while (i < length);
        errorMessageKey = new String(charArray).intern();
    }
}
