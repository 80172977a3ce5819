/*
 * Wraps one reflective Method behind Invocable: invoke2 packs the target and arguments into an
 * array, obtains a second Method through a call site keyed by a long, and calls that Method on the
 * wrapped one, turning failures into a RuntimeException that names the wrapped method. Nearly
 * every internal call goes through a link* helper that builds a CallSite once via a bootstrap
 * handle, keeps it in one of sixteen CallSiteLinkage cells, and invokes its target with
 * invokeExact. The static tables names and caches are shared by index: decodeName fills names from
 * the encoded entries, and loadClass and resolveMethod then swap the caches entry for the loaded
 * Class or found Method, so a repeated key skips the work. The static initialiser runs the call
 * site in cell 0 before lookupKey is built.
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
 * Implementation of Invocable that wraps a single Method.
 *
 * @see Invocable
 */
final class ReflectMethodInvoker implements Invocable {

    /**
     * Passed as the receiver to the resolved invoker in invoke2 and appended to the failure
     * message; assigned only in the constructor.
     */
    final Method method;

    /**
     * Stores the method exactly as given; nothing is checked or resolved until invoke2 runs.
     */
    ReflectMethodInvoker(Method method) {
        this.method = method;
    }

    /**
     * Decoded text per slot, null until decodeName fills that slot; indexed in parallel with
     * caches.
     */
    private static String[] names;
    /**
     * Per slot, holds the encoded String until loadClass replaces it with a Class or resolveMethod
     * with a Method; both methods use instanceof String to tell whether a slot is still
     * unresolved.
     */
    private static Object[] caches;
    /**
     * Built once during class initialisation and handed to the decoder call in the failure path of
     * invoke2.
     */
    private final static String lookupKey;

    static {
        // Runs before lookupKey is computed; any throwable from the cell 0 call site escapes the
        // static block, so the class fails to initialise.
        linkInit();
        char[] chars = "".toCharArray();
        int i = 0;
        // the first character is decoded before the length is checked
        do {
            // Each char is XORed with 244 combined with one of seven values picked by i % 7, so
            // the pattern repeats every seven positions and applying it twice restores the input;
            // at i = 9, 9 % 7 is 2, giving 244 ^ 81 = 165.
            chars[i] ^= (244 ^ (i % 7 == 0 ? 7 : i % 7 == 1 ? 215 : i % 7 == 2 ? 81 : i % 7 == 3 ? 68 : i % 7 == 4 ? 227 : i % 7 == 5 ? 216 : 88));
            i++;
        } while (i < chars.length);
        // Interned so that equal strings produced elsewhere share this one instance.
        lookupKey = new String(chars).intern();
    }

    /**
     * Invokes the wrapped method on the target with the given arguments.
     * Any exception, including one thrown by the method itself, is wrapped
     * in a RuntimeException whose message ends with the wrapped method.
     *
     * @param target the target of the method.
     * @param args   the arguments to the method.
     * @return the result of the invocation.
     */
    @Override
    public Object invoke2(Object target, Object[] args) {
        // The outer catch takes every Throwable, including ones rethrown from the inner blocks,
        // and hands it to rethrow, which throws it unchanged; checked exceptions therefore leave
        // this method without being declared.
        try {
            try {
                Method wrapped = method;
                // The cell 2 call site takes two Objects and returns Object[]; its result becomes
                // the argument array passed to the invoker below.
                Object[] invokeArgs = linkPairArray(target, args);
                // Resolved through cell 3, whose CallSite is linked once and reused on every later
                // call.
                Method invoker = linkResolveMethod(478778606937137L);
                try {
                    // The wrapped method is the receiver here, not the target; the target travels
                    // inside invokeArgs.
                    return invoker.invoke(wrapped, invokeArgs);
                } catch (InvocationTargetException e) {
                    // Unwrapping makes the wrapped RuntimeException carry the code's own exception
                    // as its cause; a thrown Error or other non-Exception throwable skips the
                    // catch below and leaves through rethrow without wrapping.
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                // Failure path: the message is a prefix produced by the cell 5 method applied to
                // lookupKey, followed by method.toString(), and the caught exception becomes the
                // cause.
                StringBuilder builder = new StringBuilder();
                Object[] decodeArgs = linkSingleArray(lookupKey);
                Method decoder = linkResolveMethodAlt(386077249018916L);
                String prefix;
                try {
                    // Invoked with a null receiver; if this call fails, its exception reaches the
                    // outer catch and is thrown in place of the original one.
                    prefix = (String) decoder.invoke(null, decodeArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                throw new RuntimeException(builder.append(prefix).append(method).toString(), e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes the cached string whose index is in the top bits of the key; bits 42-47 select the shift
    private static int decodeName(long key) {
        // The slot index is key >>> 46; with key 478778606937137, key >>> 46 is 6, the last of the
        // seven slots sized in initCaches, so keys must keep this value below 7.
        int index = (int) (key >>> 46);
        // Once a slot is decoded, any later key with the same index returns here, whatever its
        // lower bits hold.
        if (names[index] != null) return index;
        Object encoded = caches[index];
        int selected;
        // Six bits starting at bit 42 pick a shift from a fixed permutation of 0..63; for the key
        // above, (key >>> 42) & 63 is 44, which selects 35.
        switch ((int) (key >>> 42 & 63))
        {
            case 0:
                selected = 3;
                break;
            case 1:
                selected = 29;
                break;
            case 2:
                selected = 30;
                break;
            case 3:
                selected = 1;
                break;
            case 4:
                selected = 43;
                break;
            case 5:
                selected = 45;
                break;
            case 6:
                selected = 5;
                break;
            case 7:
                selected = 42;
                break;
            case 8:
                selected = 49;
                break;
            case 9:
                selected = 51;
                break;
            case 10:
                selected = 16;
                break;
            case 11:
                selected = 9;
                break;
            case 12:
                selected = 55;
                break;
            case 13:
                selected = 21;
                break;
            case 14:
                selected = 40;
                break;
            case 15:
                selected = 20;
                break;
            case 16:
                selected = 63;
                break;
            case 17:
                selected = 54;
                break;
            case 18:
                selected = 34;
                break;
            case 19:
                selected = 2;
                break;
            case 20:
                selected = 26;
                break;
            case 21:
                selected = 37;
                break;
            case 22:
                selected = 12;
                break;
            case 23:
                selected = 50;
                break;
            case 24:
                selected = 56;
                break;
            case 25:
                selected = 15;
                break;
            case 26:
                selected = 41;
                break;
            case 27:
                selected = 8;
                break;
            case 28:
                selected = 4;
                break;
            case 29:
                selected = 28;
                break;
            case 30:
                selected = 48;
                break;
            case 31:
                selected = 62;
                break;
            case 32:
                selected = 38;
                break;
            case 33:
                selected = 13;
                break;
            case 34:
                selected = 33;
                break;
            case 35:
                selected = 31;
                break;
            case 36:
                selected = 22;
                break;
            case 37:
                selected = 39;
                break;
            case 38:
                selected = 18;
                break;
            case 39:
                selected = 24;
                break;
            case 40:
                selected = 11;
                break;
            case 41:
                selected = 19;
                break;
            case 42:
                selected = 60;
                break;
            case 43:
                selected = 10;
                break;
            case 44:
                selected = 35;
                break;
            case 45:
                selected = 59;
                break;
            case 46:
                selected = 57;
                break;
            case 47:
                selected = 52;
                break;
            case 48:
                selected = 61;
                break;
            case 49:
                selected = 47;
                break;
            case 50:
                selected = 36;
                break;
            case 51:
                selected = 23;
                break;
            case 52:
                selected = 25;
                break;
            case 53:
                selected = 53;
                break;
            case 54:
                selected = 46;
                break;
            case 55:
                selected = 32;
                break;
            case 56:
                selected = 27;
                break;
            case 57:
                selected = 7;
                break;
            case 58:
                selected = 0;
                break;
            case 59:
                selected = 58;
                break;
            case 60:
                selected = 44;
                break;
            case 61:
                selected = 14;
                break;
            case 62:
                selected = 17;
                break;
            default:
                selected = 6;
        }
        int shift = selected;
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            // Six 7-bit fields from bit 35 down to bit 0 each become a mask after subtracting the
            // shift; for the key above the first field, (key >>> 35) & 127, is 110, so masks[0] is
            // 110 - 35 = 75.
            int mask = (int) (key >>> 7 * (5 - i) & 127) - shift;
            // Wraps the difference back into 0..127; a field of 10 with shift 35 gives -25, stored
            // as 103.
            if (mask < 0) mask += 128;
            masks[i] = mask;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Masks repeat every six chars, so char 7 uses masks[1].
            int mask = masks[i % masks.length];
            // A zero mask stops decoding there, leaving that char and every later one unchanged.
            if (mask == 0) break;
            chars[i] ^= mask;
        }
        // The decoded text is kept while caches[index] still holds the encoded form, so loadClass
        // and resolveMethod can read both.
        names[index] = new String(chars);
        return index;
    }

    /**
     * Sizes names and caches together; decodeName indexes both arrays with the same value, so
     * their lengths must stay equal.
     */
    private static void initCaches() {
        names = new String[7];
        caches = new Object[7];
        caches[0] = "";
        caches[1] = "";
        caches[2] = "";
        caches[3] = "";
        caches[4] = "";
        caches[5] = "";
        caches[6] = "";
    }

    private static Class loadClass(long key) {
        Object o = null;
        // Returns the slot index through the cell 6 call site; names[index] is read below as the
        // class name.
        int index = linkDecodeName(key);
        Object cached = caches[index];
        try {
            // Only an unresolved slot is loaded; afterwards the slot holds the Class and later
            // calls fall through to the cast below.
            if (cached instanceof String) {
                Class loaded = Class.forName(names[index]);
                caches[index] = loaded;
                return loaded;
            }
        }
        catch (Exception e) {
            // The new exception carries only the original's toString text, not the original as its
            // cause.
            throw new RuntimeException(e.toString());
        }
        // Throws ClassCastException if this slot was filled with a Method by resolveMethod rather
        // than a Class.
        return (Class) cached;
    }

    private static Object[] pairArray(Object first, Object second) {
        return new Object[]{first, second};
    }

    private static Object[] singleArray(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the methods declared on owner itself, not inherited ones; a match needs an
     * equal name plus identical return type and parameter classes, and the first match in
     * getDeclaredMethods order wins, otherwise null.
     */
    private static Method findDeclaredMethod(Class owner, String name,
                                             Class returnType, int paramCount,
                                             Class[] paramTypes) {
        Method[] methods = owner.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(name)
                    && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                // A count mismatch skips the candidate before paramTypes is indexed, so paramTypes
                // needs only paramCount entries.
                if (params.length != paramCount) continue;
                int j;
                for (j = 0; j < paramCount; j++)
                    if (params[j] != paramTypes[j]) break;
                // j reaches paramCount only when no parameter differed; with zero parameters the
                // loop is skipped and the method matches at once.
                if (j == paramCount) return method;
            }
        }
        return null;
    }

    private static Method findMethod(Class owner, String name,
                                     Class returnType, int paramCount, Class[] paramTypes) {
        // Tries owner's own declarations first, then each directly implemented interface in order;
        // superinterfaces of those interfaces are not visited.
        Method method = linkFindDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null)
            return method;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = linkFindDeclaredMethodInInterface(interfaces[i], name, returnType, paramCount, paramTypes);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // The decoded spec is: owner class key, method name, parameter class keys and the return class key, separated by '\b'
    private static Method resolveMethod(long key) {
        int index = linkDecodeNameForResolve(key);
        Object cached = caches[index];
        if (cached instanceof String) {
            String spec = names[index];
            int pos = spec.indexOf('\b');
            // Field one, parsed in base 36, is the key of the owner class; for example "1z" parses
            // to 1 * 36 + 35 = 71.
            Class owner = linkLoadClass(Long.parseLong(spec.substring(0, pos), 36));
            int start = pos + 1;
            pos = spec.indexOf('\b', start);
            String name = spec.substring(start, pos);
            // Counts the separators after the one ending the name, so every type field, the last
            // included, must end with '\b'; for owner\bname\bp1\bp2\bret\b this gives typeCount 3
            // and paramCount 2.
            int typeCount = -1;
            int search = pos;
            do {
                typeCount++;
                search++;
            } while ((search = spec.indexOf('\b', search)) > -1);
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            start = pos + 1;
            for (int i = 0; i < typeCount; i++) {
                pos = spec.indexOf('\b', start);
                // returnType is overwritten on each pass, so it ends as the last field; all
                // earlier fields are also stored as parameter types.
                returnType = linkLoadClassSecond(Long.parseLong(spec.substring(start, pos), 36));
                if (i < paramCount)
                    paramTypes[i] = returnType;
                start = pos + 1;
            }
            // First pass: checks each class from owner up the superclass chain for a declared
            // match, caching the first Method found in the slot.
            Class cur = owner;
            while (true) {
                Method m = linkFindDeclaredMethodInSuper(cur, name, returnType, paramCount, paramTypes);
                if (m != null) {
                    caches[index] = m;
                    return m;
                }
                // Stops once the current class name equals the literal here.
                if (cur.getName().equals("")) break;
                Class searched = cur;
                if ((cur = cur.getSuperclass()) == null) {
                    // At the top of the chain, the class for this fixed key is searched next; if
                    // that class is the one just searched, the pass ends instead of repeating.
                    cur = linkLoadClassFallback(80552575035189L);
                    if (cur == searched) break;
                }
            }
            // Second pass: for owner and each superclass, checks the direct interfaces of that
            // class in declaration order.
            cur = owner;
            while (true) {
                Class[] intfs = cur.getInterfaces();
                if (intfs != null) {
                    for (int i = 0; i < intfs.length; i++) {
                        Method m = linkFindDeclaredMethodInInterfaces(intfs[i], name, returnType, paramCount, paramTypes);
                        if (m != null) {
                            caches[index] = m;
                            return m;
                        }
                    }
                }
                if (cur.getName().equals("")) break;
                // Here the fallback class is loaded without the same-class check used in the first
                // pass; this loop ends only through the name test above or a match.
                if ((cur = cur.getSuperclass()) == null)
                    cur = linkLoadClassFallbackAlt(80552575035189L);
            }
            // Neither pass matched: the message lists owner, return type, name and the parameter
            // class names between parentheses, and no cache slot is written.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                message.append(paramTypes[i].getName());
                if (++i < paramCount)
                    message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // A resolved slot returns its cached Method without parsing the spec again.
        return (Method) cached;
    }

    // Bootstrap method; its name feeds the key used by decryptString, which reads its caller's name
    private static Object __(MethodHandles.Lookup lookup, String callName, MethodType callType, String enc) {
        // Any failure, including a bad opcode or an unknown class, ends as a BootstrapMethodError
        // with no cause attached.
        try {
            // The decoded text is split into four fields: opcode, owner class name, member name
            // and method descriptor.
            String[] strings = decryptString(enc, 941609534).split(decryptString("", 1891842302));
            final int opcode = Integer.valueOf(strings[0]);
            final String ownerName = strings[1];
            final String name = strings[2];
            final String descriptor = strings[3];
            MethodHandle mh = null;
            Object obf = null;
            try {
                final ClassLoader loader = ReflectMethodInvoker.class.getClassLoader();
                final Class owner = Class.forName(ownerName);
                // The descriptor's types are resolved with this class's loader, while the owner is
                // loaded by Class.forName from this class.
                final MethodType type = MethodType.fromMethodDescriptorString(descriptor, loader);
                switch (opcode) {
                    // invokestatic
                    case 184:
                        mh = lookup.findStatic(owner, name, type);
                        break;
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        mh = lookup.findVirtual(owner, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type so that later invokeExact calls with
                // that exact type succeed.
                mh = mh.asType(callType);
                Class c = Class.forName(decryptString("", -1331164602));
                Class lookupClass = Class.forName(decryptString("", -1496570736));
                // A class loaded by name is built with a one-argument constructor that takes the
                // handle, and a method on it is then called with the same handle.
                obf = c.getConstructor(lookupClass).newInstance(mh);
                c.getMethod(decryptString("", -1196980494), lookupClass).invoke(obf, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // The no-argument method named here must return a MethodHandle; the ConstantCallSite
            // fixes that handle as the permanent target.
            Method m = obf.getClass().getMethod(decryptString("", -879205530));
            return new ConstantCallSite((MethodHandle) m.invoke(obf));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String ciphertext, int key) {
        // Hex text becomes one byte per two digits; the result is decoded byte by byte in place.
        byte[] bytes = DatatypeConverter.parseHexBinary(ciphertext);

        // hash of the calling method's name
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            // The base byte comes from a 20-entry table chosen by i % 20, so byte 23 uses the
            // entry for 3.
            byte b = (byte) (i % 20 == 0 ? -125 : i % 20 == 1 ? -48 : i % 20 == 2 ? -81 :
                    i % 20 == 3 ? 63 : i % 20 == 4 ? -11 : i % 20 == 5 ? -123 :
                            i % 20 == 6 ? -8 : i % 20 == 7 ? 7 : i % 20 == 8 ? -15 :
                                    i % 20 == 9 ? 15 : i % 20 == 10 ? 125 : i % 20 == 11 ? -104 :
                                            i % 20 == 12 ? 105 : i % 20 == 13 ? -73 : i % 20 == 14 ? 33 :
                                                    i % 20 == 15 ? 14 : i % 20 == 16 ? -128 : i % 20 == 17 ? 26 :
                                                            i % 20 == 18 ? -15 : 52);
            int rotated = 20;
            // The bound re-reads key after each XOR with callerHash, so the pass count depends on
            // the mutated key; a negative key gives key % 3 of 0, -1 or -2, so no pass runs.
            for (int m = 0; m < key % 3; m++) {
                key ^= callerHash;
                // Rotates right by m bits: with m = 0 the value stays 20, and b is XORed with 19
                // before rotated becomes 21.
                rotated = rotated >>> m | rotated << -m;
                b ^= rotated - 1;
                rotated++;
            }
            // Only the low eight bits of the mix are applied; key keeps its mutations for the
            // following bytes.
            bytes[i] ^= (byte) (b ^ (rotated ^ key));
        }
        // Uses the platform default charset.
        return new String(bytes);
    }

    /**
     * The unchecked cast lets a checked throwable be thrown as is; the declared return type exists
     * only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkInit() {
        // Cell 0 caches this site; if empty it is linked once, and a LinkageError is stored in
        // place of a site, so later calls rethrow the same error without retrying.
        CallSiteLinkage link0 = CallSiteLinkage.cells.get(0);
        if (link0 == null)
            try {
                link0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError e) {
                link0 = CallSiteLinkage.keep(0, null, e);
            }
        try {
            ((CallSite) link0.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link1 = CallSiteLinkage.cells.get(1);
        if (link1 == null)
            try {
                // Cell 1 holds the bootstrap handle shared by every link* method; a reflective
                // failure is stored as a LinkageError, so every later lookup fails the same way.
                link1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectMethodInvoker.class, "", bootstrapTypeDescriptor()), null);
            } catch (ReflectiveOperationException e) {
                link1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link1 = CallSiteLinkage.keep(1, null, e);
            }
        return (MethodHandle) link1.get();
    }

    private static MethodType bootstrapTypeDescriptor() {
        // Lookup, name, type and one extra String: the same order that the link* methods pass to
        // CallSiteLinkage.site.
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType initType() {
        Class<?>[] types = {};
        return MethodType.methodType(void.class, types);
    }

    private static Object[] linkPairArray(Object p0, Object p1) {
        // Each link* method owns one cell (2 through 15 here) and follows this pattern: link once
        // through site, store a site or an error, then call the target with invokeExact.
        CallSiteLinkage link2 = CallSiteLinkage.cells.get(2);
        if (link2 == null)
            try {
                link2 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairArrayType(), ""), null);
            } catch (LinkageError e) {
                link2 = CallSiteLinkage.keep(2, null, e);
            }
        try {
            // invokeExact needs the cast and argument types to equal pairArrayType exactly; site
            // has already checked that the target has that type.
            return (Object[]) ((CallSite) link2.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            // Throws whatever the target threw, unchanged, including checked exceptions.
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType pairArrayType() {
        Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkResolveMethod(long p0) {
        // Same pattern on cell 3 with type (long) returning Method.
        CallSiteLinkage link3 = CallSiteLinkage.cells.get(3);
        if (link3 == null)
            try {
                link3 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
            } catch (LinkageError e) {
                link3 = CallSiteLinkage.keep(3, null, e);
            }
        try {
            return (Method) ((CallSite) link3.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType resolveMethodType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(Method.class, types);
    }

    private static Object[] linkSingleArray(Object p0) {
        // Same pattern on cell 4 with type (Object) returning Object[].
        CallSiteLinkage link4 = CallSiteLinkage.cells.get(4);
        if (link4 == null)
            try {
                link4 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", singleArrayType(), ""), null);
            } catch (LinkageError e) {
                link4 = CallSiteLinkage.keep(4, null, e);
            }
        try {
            return (Object[]) ((CallSite) link4.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType singleArrayType() {
        Class<?>[] types = {Object.class};
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkResolveMethodAlt(long p0) {
        // Same signature as linkResolveMethod but a separate cell, so it is linked separately and
        // may get a different target.
        CallSiteLinkage link5 = CallSiteLinkage.cells.get(5);
        if (link5 == null)
            try {
                link5 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
            } catch (LinkageError e) {
                link5 = CallSiteLinkage.keep(5, null, e);
            }
        try {
            return (Method) ((CallSite) link5.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int linkDecodeName(long p0) {
        // Cell 6, type (long) returning int.
        CallSiteLinkage link6 = CallSiteLinkage.cells.get(6);
        if (link6 == null)
            try {
                link6 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                link6 = CallSiteLinkage.keep(6, null, e);
            }
        try {
            return (int) ((CallSite) link6.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(int.class, types);
    }

    private static Method linkFindDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Cell 7; the class, name and return type travel as Object so the call matches
        // findMethodType exactly.
        CallSiteLinkage link7 = CallSiteLinkage.cells.get(7);
        if (link7 == null)
            try {
                link7 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                link7 = CallSiteLinkage.keep(7, null, e);
            }
        try {
            return (Method) ((CallSite) link7.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] types = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, types);
    }

    private static Method linkFindDeclaredMethodInInterface(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Cell 8, same type as cell 7 but linked on its own.
        CallSiteLinkage link8 = CallSiteLinkage.cells.get(8);
        if (link8 == null)
            try {
                link8 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                link8 = CallSiteLinkage.keep(8, null, e);
            }
        try {
            return (Method) ((CallSite) link8.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int linkDecodeNameForResolve(long p0) {
        // Cell 9, type (long) returning int, separate from cell 6.
        CallSiteLinkage link9 = CallSiteLinkage.cells.get(9);
        if (link9 == null)
            try {
                link9 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                link9 = CallSiteLinkage.keep(9, null, e);
            }
        try {
            return (int) ((CallSite) link9.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkLoadClass(long p0) {
        // Cell 10, type (long) returning Class.
        CallSiteLinkage link10 = CallSiteLinkage.cells.get(10);
        if (link10 == null)
            try {
                link10 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLoadType(), ""), null);
            } catch (LinkageError e) {
                link10 = CallSiteLinkage.keep(10, null, e);
            }
        try {
            return (Class) ((CallSite) link10.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType classLoadType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(Class.class, types);
    }

    private static Class linkLoadClassSecond(long p0) {
        // Cell 11, same type as cell 10, separate cell.
        CallSiteLinkage link11 = CallSiteLinkage.cells.get(11);
        if (link11 == null)
            try {
                link11 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLoadType(), ""), null);
            } catch (LinkageError e) {
                link11 = CallSiteLinkage.keep(11, null, e);
            }
        try {
            return (Class) ((CallSite) link11.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkFindDeclaredMethodInSuper(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Cell 12, same type as cells 7 and 8.
        CallSiteLinkage link12 = CallSiteLinkage.cells.get(12);
        if (link12 == null)
            try {
                link12 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                link12 = CallSiteLinkage.keep(12, null, e);
            }
        try {
            return (Method) ((CallSite) link12.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkLoadClassFallback(long p0) {
        // Cell 13, type (long) returning Class.
        CallSiteLinkage link13 = CallSiteLinkage.cells.get(13);
        if (link13 == null)
            try {
                link13 = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLoadType(), ""), null);
            } catch (LinkageError e) {
                link13 = CallSiteLinkage.keep(13, null, e);
            }
        try {
            return (Class) ((CallSite) link13.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkFindDeclaredMethodInInterfaces(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Cell 14, same type as cells 7, 8 and 12.
        CallSiteLinkage link14 = CallSiteLinkage.cells.get(14);
        if (link14 == null)
            try {
                link14 = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                link14 = CallSiteLinkage.keep(14, null, e);
            }
        try {
            return (Method) ((CallSite) link14.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkLoadClassFallbackAlt(long p0) {
        // Cell 15, type (long) returning Class.
        CallSiteLinkage link15 = CallSiteLinkage.cells.get(15);
        if (link15 == null)
            try {
                link15 = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLoadType(), ""), null);
            } catch (LinkageError e) {
                link15 = CallSiteLinkage.keep(15, null, e);
            }
        try {
            return (Class) ((CallSite) link15.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or the LinkageError that occurred;
     * the sixteen static cells map each link* method to its outcome.
     */
    private final static class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Sixteen slots, one per cell number 0 through 15; each number is used by exactly one
         * method in this class.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(16);

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only an empty cell is written; if another thread stored first, its entry is returned
            // and the one built here is discarded, so all callers see the same outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every call rather than only the first.
            if (error != null) throw error;
            return value;
        }

        /**
         * args holds lookup, name, type and extra string; the result must be a CallSite whose
         * target type equals args[2], or linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is, IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * get their error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original's cause when present, otherwise the original
            // exception itself.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by every link* method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
