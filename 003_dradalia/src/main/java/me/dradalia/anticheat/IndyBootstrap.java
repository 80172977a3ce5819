/*
 * Computes file digests and hexadecimal strings through reflective calls whose target methods are
 * found at run time, together with the machinery that links and caches those lookups. digestFile
 * and digestHex each get a Method from a long key, invoke it, and unwrap InvocationTargetException
 * so the callee's own exception reaches the caller. Many private helpers are call-site stubs: each
 * links a CallSite once through the bootstrap method, stores it (or the LinkageError) in its own
 * CallSiteLinkage cell, and calls the target with invokeExact. The values and names arrays are
 * shared by slot index; a values slot starts as a String and is replaced by the Class or Method it
 * resolves to. lookupKey is set in the static initializer, which first calls initialize().
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class IndyBootstrap {
    /**
     * Assigned only in the static initializer; digestFile passes it through keyToArgs to build the
     * arguments of the method that supplies the digest algorithm name.
     */
    private static final String lookupKey;
    /**
     * Slot store shared with names by index: a slot holds a String until resolveClass or
     * resolveMethod replaces it with the Class or Method, so later lookups skip reflection.
     */
    private static Object[] values;
    /**
     * Decoded text per slot; a null entry is decodeName's signal that the slot has not been
     * decoded yet.
     */
    private static String[] names;

    /**
     * Streams the file through a MessageDigest in 1024-byte chunks; the algorithm name is the
     * String returned by invoking the Method resolved from the key with arguments built from
     * lookupKey.
     */
    public static byte[] digestFile(String name) throws Throwable {
        AAC[] ctxs = CheckRegistry.instances();
        InputStream input = new FileInputStream(name);
        byte[] buffer = new byte[1024];
        Object[] args = keyToArgs(lookupKey);
        Method method = methodByKey(390530065615667L);
        String algorithm;
        try {
            algorithm = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        int length;
        while (true) {
            // A read that returns 0 matches neither branch and simply reads again; only -1 leads
            // to the close and the return.
            length = input.read(buffer);
            if (length > 0) {
                digest.update(buffer, 0, length);
            } else if (length == -1) {
                input.close();
                if (ctxs == null) {
                    return digest.digest();
                }
                digest.update(buffer, 0, length);
            }
        }
    }

    /**
     * Obtains a byte array by invoking the Method resolved from the key with arguments built from
     * value, then renders it as lowercase hexadecimal.
     */
    public static String digestHex(String value) throws Throwable {
        Object[] args = stringToArgs(value);
        Method method = methodByKeyAlt(435865679886200L);
        byte[] bytes;
        try {
            bytes = (byte[]) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        AAC[] ctxs = CheckRegistry.instances();
        String hex = "";
        int index = 0;
        while (index < bytes.length) {
            // Adding 256 forces a three-digit base-16 string so substring(1) keeps exactly two
            // digits: byte -1 gives 255+256=511, "1ff", then "ff"; byte 10 gives 266, "10a", then
            // "0a".
            hex = hex + Integer.toString((bytes[index] & 255) + 256, 16).substring(1);
            if (ctxs != null) {
                return hex;
            }
            index++;
            if (ctxs != null) {
                return hex;
            }
        }
        return hex;
    }

    // Decodes the cached name at the index packed into the key, using a per-key XOR schedule
    private static int decodeName(long packed) {
        // The top 18 bits select the slot; an already decoded slot returns at once, so each slot
        // is decoded at most once.
        int index = (int)(packed >>> 46);
        if (names[index] != null) {
            return index;
        }
        Object source = values[index];
        int offset;
        // Bits 42 to 47 give six bits, values 0 to 63; cases 0 to 62 are listed and the default
        // covers 63.
        switch ((int)(packed >>> 42 & 63L)) {
            case 0 -> offset = 8;
            case 1 -> offset = 29;
            case 2 -> offset = 22;
            case 3 -> offset = 34;
            case 4 -> offset = 25;
            case 5 -> offset = 21;
            case 6 -> offset = 52;
            case 7 -> offset = 38;
            case 8 -> offset = 2;
            case 9 -> offset = 7;
            case 10 -> offset = 53;
            case 11 -> offset = 19;
            case 12 -> offset = 56;
            case 13 -> offset = 42;
            case 14 -> offset = 5;
            case 15 -> offset = 15;
            case 16 -> offset = 31;
            case 17 -> offset = 28;
            case 18 -> offset = 60;
            case 19 -> offset = 6;
            case 20 -> offset = 30;
            case 21 -> offset = 50;
            case 22 -> offset = 59;
            case 23 -> offset = 44;
            case 24 -> offset = 11;
            case 25 -> offset = 48;
            case 26 -> offset = 1;
            case 27 -> offset = 45;
            case 28 -> offset = 0;
            case 29 -> offset = 27;
            case 30 -> offset = 12;
            case 31 -> offset = 51;
            case 32 -> offset = 13;
            case 33 -> offset = 36;
            case 34 -> offset = 40;
            case 35 -> offset = 54;
            case 36 -> offset = 46;
            case 37 -> offset = 61;
            case 38 -> offset = 3;
            case 39 -> offset = 58;
            case 40 -> offset = 10;
            case 41 -> offset = 14;
            case 42 -> offset = 43;
            case 43 -> offset = 32;
            case 44 -> offset = 63;
            case 45 -> offset = 62;
            case 46 -> offset = 39;
            case 47 -> offset = 37;
            case 48 -> offset = 47;
            case 49 -> offset = 49;
            case 50 -> offset = 23;
            case 51 -> offset = 33;
            case 52 -> offset = 20;
            case 53 -> offset = 26;
            case 54 -> offset = 24;
            case 55 -> offset = 57;
            case 56 -> offset = 55;
            case 57 -> offset = 17;
            case 58 -> offset = 35;
            case 59 -> offset = 9;
            case 60 -> offset = 4;
            case 61 -> offset = 16;
            case 62 -> offset = 18;
            default -> offset = 41;
        }
        // The low 42 bits hold six 7-bit fields, read from the highest (shift 35) down to the
        // lowest (shift 0).
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Subtraction is taken modulo 128: a field of 10 with offset 8 gives 2, while a field
            // of 3 with offset 8 gives -5, which becomes 123.
            int value = (int)(packed >>> 7 * (5 - i) & 127L) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        char[] chars = ((String) source).toCharArray();
        int i = 0;
        // The six keys repeat cyclically over the characters; a zero key stops decoding there and
        // leaves the remaining characters as stored.
        while (i < chars.length) {
            int key = keys[i % keys.length];
            if (key == 0) {
                break;
            }
            chars[i] ^= key;
            i++;
        }
        // Storing the result makes the null check above return early on later calls.
        names[index] = new String(chars);
        return index;
    }

    /**
     * Sizes both arrays to seven slots; names stays all null so each slot is decoded on first use,
     * and values starts with a String in every slot so resolution treats each as unresolved.
     */
    private static void initCaches() {
        names = new String[7];
        values = new Object[]{"", "", "", "", "", "", ""};
    }

    /**
     * Turns a slot's text into a Class on first request and then serves the cached Class; it needs
     * names[index] to be filled already, since Class.forName reads it.
     */
    private static Class resolveClass(long packed) {
        Class resolved;
        int index = indexOfClassKey(packed);
        Object stored = values[index];
        try {
            if (stored instanceof String) {
                resolved = Class.forName(names[index]);
                // Overwriting the String with the Class is what makes the instanceof check fail on
                // later calls, so forName runs once per slot.
                values[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept; the original stack trace is dropped.
            throw new RuntimeException(e.toString());
        }
        return (Class) stored;
    }

    /**
     * Builds the one-element argument array that Method.invoke expects for a single-parameter
     * call.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the methods the class itself declares, not inherited ones, and returns the
     * first whose name, return type and every parameter type match exactly by Class identity; null
     * when none matches.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        // parameterTypes must hold at least parameterCount entries, since each
                        // position up to that count is read.
                        if (types[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the class itself through findMethodSite, then each directly implemented interface in
     * getInterfaces order through findInterfaceMethodSite, returning the first non-null result or
     * null.
     */
    private static Method findMethodWithInterfaces(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findMethodSite(clazz, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findInterfaceMethodSite(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // Metadata is owner id, method name, then type ids separated by '\b'; the last type id is the return type
    private static Method resolveMethod(long packed) {
        // A slot already holding a Method skips parsing and returns it from the final line.
        int index = indexOfMethodKey(packed);
        Object stored = values[index];
        if (stored instanceof String) {
            String metadata = names[index];
            // Character 8 is the '\b' field separator.
            int end = metadata.indexOf(8);
            // Type and owner ids are base-36 longs, so an id field such as "z" parses to 35.
            long rawId = Long.parseLong(metadata.substring(0, end), 36);
            Class owner = declaringClassKey(rawId);
            int next = end + 1;
            end = metadata.indexOf(8, next);
            String methodName = metadata.substring(next, end);
            // Counts separators from the one ending the method name: for "o\bm\bA\bB\bR\b" it
            // finds four, so parts is 3, meaning two parameter types plus a return type; every
            // type id must end with '\b' to be counted.
            int parts = -1;
            for (int scan = end; scan > -1; scan = metadata.indexOf(8, scan + 1)) {
                parts++;
            }
            // At least one type id is required; with none, parts is 0 and the array size becomes
            // -1.
            Class[] parameterTypes = new Class[parts - 1];
            Class returnType = null;
            next = end + 1;
            for (int i = 0; i < parts; i++) {
                end = metadata.indexOf(8, next);
                long typeId = Long.parseLong(metadata.substring(next, end), 36);
                // returnType is overwritten each round, so after the loop it holds the last id's
                // Class, which is the return type, while the earlier ones fill parameterTypes.
                returnType = parameterClassKey(typeId);
                if (i < parameterTypes.length) {
                    parameterTypes[i] = returnType;
                }
                next = end + 1;
            }
            // First pass walks the owner and its superclasses, caching and returning the first
            // match from findMethodInChain.
            Class clazz = owner;
            while (true) {
                Method found = findMethodInChain(clazz, methodName, returnType, parameterTypes.length, parameterTypes);
                if (found != null) {
                    values[index] = found;
                    return found;
                }
                if (clazz.getName().equals("")) {
                    break;
                }
                Class searched = clazz;
                clazz = clazz.getSuperclass();
                // When the chain runs out, sentinelClass supplies the next class to search; if
                // that is the class just searched, the walk stops instead of repeating it.
                if (clazz == null) {
                    clazz = sentinelClass(74472930342382L);
                    if (clazz == searched) {
                        break;
                    }
                }
            }
            // Second pass checks the direct interfaces of each class in the same chain, again
            // caching the first match.
            Class searchClass = owner;
            while (true) {
                Class[] interfaces = searchClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findInterfaceMethodInChain(interfaces[i], methodName, returnType, parameterTypes.length, parameterTypes);
                        if (method != null) {
                            values[index] = method;
                            return method;
                        }
                    }
                }
                if (searchClass.getName().equals("")) {
                    break;
                }
                searchClass = searchClass.getSuperclass();
                if (searchClass == null) {
                    searchClass = sentinelClassAlt(74472930342382L);
                }
            }
            // No match anywhere: the message lists owner, return type, method name and parameter
            // type names to identify the missing signature.
            StringBuffer message = new StringBuffer();
            message.append("")
                    .append(owner.getName())
                    .append(' ')
                    .append(returnType.getName())
                    .append(' ')
                    .append(methodName)
                    .append('(');
            for (int i = 0; i < parameterTypes.length; i++) {
                message.append(parameterTypes[i].getName());
                if (i + 1 < parameterTypes.length) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) stored;
    }

    /**
     * Bootstrap method with the standard (Lookup, String, MethodType, extra) shape: it decodes the
     * extra String into a handle kind, owner class, member name and descriptor, and links a handle
     * to that member.
     */
    private static Object bootstrap(Lookup caller, String lookupName, MethodType callSiteType, String encoded) {
        try {
            String[] parts = decodeString(encoded, -1822429360).split(decodeString("", 1598734346));
            // parts must contain at least four fields; a shorter split fails with an index
            // exception, which the outer catch turns into BootstrapMethodError.
            int handleKind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            Object callSite = null;
            try {
                ClassLoader loader = IndyBootstrap.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle target;
                // Kinds 182 and 185 are looked up as virtual methods and 184 as static; any other
                // kind is rejected.
                switch (handleKind) {
                    case 182, 185 -> target = caller.findVirtual(ownerClass, name, targetType);
                    case 184 -> target = caller.findStatic(ownerClass, name, targetType);
                    default -> throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's own type, so the site's target
                // type matches what the caller passes to invokeExact.
                MethodHandle adapted = target.asType(callSiteType);
                // The call-site holder class and the handle class are loaded by names decoded at
                // run time, so the object is built and set through reflection.
                Class adapterClass = Class.forName(decodeString("", -2069419099));
                Class mhClass = Class.forName(decodeString("", -579937163));
                Constructor adapterCtor = adapterClass.getConstructor(mhClass);
                callSite = adapterCtor.newInstance(adapted);
                Method setter = adapterClass.getMethod(decodeString("", -2120368982), mhClass);
                setter.invoke(callSite, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The handle is read back from the holder and frozen into a ConstantCallSite, so the
            // link is never retargeted.
            Class siteClass = callSite.getClass();
            Method accessor = siteClass.getMethod(decodeString("", 1310630063));
            return new ConstantCallSite((MethodHandle) accessor.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method
    private static String decodeString(String hexValue, int key) {
        // Each pair of hex digits becomes one byte, so the output has half as many bytes as the
        // input has digits.
        byte[] data = DatatypeConverter.parseHexBinary(hexValue);
        Throwable thr = new Throwable();
        // Frame 1 of a fresh stack trace is the method that called decodeString; its name's
        // hashCode is the seed.
        int seed = thr.getStackTrace()[1].getMethodName().hashCode();
        int index = 0;
        while (index < data.length) {
            // A fixed 25-entry table supplies the base mask, chosen by byte position modulo 25.
            int b = switch (index % 25) {
                case 0 -> -89;
                case 1 -> 87;
                case 2 -> -70;
                case 3 -> 91;
                case 4 -> -34;
                case 5 -> -42;
                case 6 -> 48;
                case 7 -> 66;
                case 8 -> 81;
                case 9 -> 125;
                case 10 -> 66;
                case 11 -> -103;
                case 12 -> -119;
                case 13 -> 103;
                case 14 -> -86;
                case 15 -> 105;
                case 16 -> -15;
                case 17 -> 99;
                case 18 -> 85;
                case 19 -> 59;
                case 20 -> -33;
                case 21 -> -18;
                case 22 -> -114;
                case 23 -> -127;
                case 24 -> 48;
                default -> throw new BootstrapMethodError();
            };
            // state restarts at 25 for each byte, but key is the parameter itself, so any change
            // made by the inner loop carries over to later bytes.
            int state = 25;
            int i = 0;
            // Java's remainder takes the dividend's sign, so a negative key gives 0 or fewer
            // rounds: for -1822429360, key % 3 is -1, the loop never runs, and every byte is XORed
            // with the low bits of table ^ 25 ^ key.
            while (i < key % 3) {
                key ^= seed;
                // Rotates state right by i bits; a negative shift count uses its low five bits, so
                // << -i is the matching left shift.
                state = state >>> i | state << -i;
                b ^= state - 1;
                state++;
                i++;
            }
            data[index] ^= (byte) (b ^ (state ^ key));
            index++;
        }
        // new String(byte[]) uses the platform default charset.
        return new String(data);
    }

    /**
     * Links call-site cell 0 on first use with an empty name and a ()void type, then runs its
     * target.
     */
    private static void initialize() {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // pass rethrows any Throwable, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap handle once and caches it, or the failure, in cell 1 for every
     * stub to share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(IndyBootstrap.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                // A reflective failure is turned into the matching LinkageError so the cell stores
                // the same kind of error as a linkage failure would.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType voidType() {
        Class<?>[] parameterTypes = new Class[0];
        return MethodType.methodType(Void.TYPE, parameterTypes);
    }

    /**
     * Cell 2 holds a site typed (Object)Object[].
     */
    private static Object[] keyToArgs(Object argument) {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), "");
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            // invokeExact checks the call's static types against the site type exactly; the Object
            // argument and the Object[] cast must stay as they are, or a WrongMethodTypeException
            // is thrown.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectArgsType() {
        Class<?>[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    /**
     * Cell 3 holds a site typed (long)Method used by digestFile.
     */
    private static Method methodByKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longMethodType() {
        Class<?>[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Same type as keyToArgs but its own cell 4, so the two stubs can link to different targets.
     */
    private static Object[] stringToArgs(Object argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5, the (long)Method stub used by digestHex.
     */
    private static Method methodByKeyAlt(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6 maps a long key to a slot index for resolveClass.
     */
    private static int indexOfClassKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longIntType() {
        Class<?>[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameterTypes);
    }

    /**
     * Parameters are typed Object where findMethodType says Object, which invokeExact requires.
     */
    private static Method findMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                linkage = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * (Object, Object, Object, int, Class[]) returning Method, the shape shared by the four
     * method-search stubs.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameterTypes = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Method findInterfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                linkage = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9 maps a long key to a slot index for resolveMethod.
     */
    private static int indexOfMethodKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10 gives the owner Class for the id parsed from metadata.
     */
    private static Class declaringClassKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longClassType() {
        Class<?>[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    /**
     * Cell 11 gives a parameter or return Class for a type id.
     */
    private static Class parameterClassKey(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; resolveMethod calls this for each class in the superclass walk.
     */
    private static Method findMethodInChain(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                linkage = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13 supplies the class searched once the superclass chain ends.
     */
    private static Class sentinelClass(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; checks one interface during resolveMethod's second pass.
     */
    private static Method findInterfaceMethodInChain(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Object site;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                linkage = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; used in the interface pass in place of sentinelClass.
     */
    private static Class sentinelClassAlt(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A linkage result: either a value or the LinkageError produced while linking it, stored once
     * per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per stub, indices 0 to 15; each stub uses its own index, and sharing an index
         * would make two stubs share one linked site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result; a thread that loses the race returns the
         * winner's entry, so all threads use one site per cell.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, data) and checks that the result is a
         * CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle handle, Object... parameterTypes) {
            try {
                Object result = handle.invokeWithArguments(parameterTypes);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // parameterTypes[2] is the MethodType argument.
                if (!((CallSite) result).getTarget().type().equals(parameterTypes[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors such as BootstrapMethodError pass through unchanged; anything else is
                // wrapped in one.
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For a handle whose first parameter is Lookup, invokes it and passes the result through
         * an identity handle on the class in argument 2, which casts it to that type.
         */
        static Object constant(MethodHandle handle, Object... parametrts) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == Lookup.class) {
                    return MethodHandles.identity((Class) parametrts[2]).invoke(handle.invokeWithArguments(parametrts));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError: a LinkageError cause is returned as is;
         * IllegalAccess, NoSuchMethod and NoSuchField exceptions become the matching errors;
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as an unchecked type at each call site, so checked exceptions escape
         * without a throws clause; the RuntimeException return type lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // initialize() runs before lookupKey is assigned.
        initialize();
        // The first character is always decoded, then the rest while any remain
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            // Seven-entry key table chosen by character position modulo 7.
            switch (index % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 224;
                    break;
                case 2:
                    key = 226;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 134;
                    break;
                case 5:
                    key = 245;
                    break;
                default:
                    key = 248;
                    break;
            }
            // Each character is XORed with 101 ^ key, so applying the same step twice restores the
            // original.
            chars[index] ^= (char) (101 ^ key);
            index++;
        } while (index < chars.length);

        // intern returns the canonical String instance for these characters.
        lookupKey = new String(chars).intern();
    }
}
