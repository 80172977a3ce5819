/*
 * Logs a warning through the server logger, and the warning text comes from a static method that
 * is found and invoked reflectively inside run(). The method and its arguments are reached through
 * lazily linked call sites, each cached in its own cell of CallSiteLinkage.cells and created by
 * invoking a static method of this class with the bootstrap signature. Class and method references
 * are kept as encoded strings in resolvedCache. decodeString writes their plain text into
 * decodedStrings, and loadClass and resolveMethod then replace each cache entry with the resolved
 * Class or Method so later lookups reuse it. The static initializer links and invokes call site 0
 * before it builds payload.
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
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * Runnable whose only public entry is run(). Everything else is static linkage and lookup
 * machinery shared by every instance.
 */
final class WarningReporter implements Runnable {

    /**
     * Built once in the static initializer by XOR-decoding a character array. run() passes it to
     * decodeArgs to build the reflective call's arguments.
     */
    private static final String payload;
    /**
     * Each slot first holds an encoded String. loadClass or resolveMethod later replace it with
     * the resolved Class or Method, and that change of type is how they tell a resolved slot from
     * an unresolved one.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text, one entry per resolvedCache slot. A null entry means decodeString has not yet
     * run for that slot.
     */
    private static String[] decodedStrings;

    /**
     * Each call goes through the cached call sites again, so the reflective method is resolved
     * only once but invoked afresh on every run.
     */
    @Override
    public void run() {
        try {
            final Logger logger = Bukkit.getLogger();
            final Object[] args = decodeArgs(payload);
            // The long is passed unchanged to the linked target, which turns it into the Method to
            // invoke.
            final Method method = reportMethod(264110787199857L);
            final String message;
            try {
                // A null receiver means the target must be static, and the reflected result is
                // cast to String, so the target must return a String or null.
                message = (String) method.invoke(null, args);
            }
            catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception thrown inside the target reaches
                // the outer catch as itself.
                throw e.getTargetException();
            }
            logger.warning(message);
        }
        catch (Throwable t) {
            // rethrow lets any Throwable, checked or not, leave run() even though Runnable.run
            // declares no exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Decodes the string for one cache slot and returns that slot index. The key packs three
     * fields: bits 46 and up give the slot, bits 42 to 47 choose a shift from the switch table,
     * and bits 0 to 41 hold six 7-bit mask seeds. A slot that is already decoded returns at once,
     * so repeated calls cost one array read.
     */
    private static int decodeString(final long key) {
        // The slot must be below the array length set in initCaches, or the array access throws.
        final int slot = (int)(key >>> 46);
        if (WarningReporter.decodedStrings[slot] != null) {
            return slot;
        }
        final Object encoded = WarningReporter.resolvedCache[slot];
        int shift;
        // The selector takes six bits, 0 to 63. Cases 0 to 62 are listed, and 63 falls to the
        // default.
        switch ((int)(key >>> 42 & 63L)) {
            case 0: {
                shift = 36;
                break;
            }
            case 1: {
                shift = 15;
                break;
            }
            case 2: {
                shift = 11;
                break;
            }
            case 3: {
                shift = 45;
                break;
            }
            case 4: {
                shift = 16;
                break;
            }
            case 5: {
                shift = 19;
                break;
            }
            case 6: {
                shift = 17;
                break;
            }
            case 7: {
                shift = 8;
                break;
            }
            case 8: {
                shift = 33;
                break;
            }
            case 9: {
                shift = 12;
                break;
            }
            case 10: {
                shift = 25;
                break;
            }
            case 11: {
                shift = 60;
                break;
            }
            case 12: {
                shift = 42;
                break;
            }
            case 13: {
                shift = 0;
                break;
            }
            case 14: {
                shift = 59;
                break;
            }
            case 15: {
                shift = 24;
                break;
            }
            case 16: {
                shift = 3;
                break;
            }
            case 17: {
                shift = 48;
                break;
            }
            case 18: {
                shift = 5;
                break;
            }
            case 19: {
                shift = 40;
                break;
            }
            case 20: {
                shift = 30;
                break;
            }
            case 21: {
                shift = 54;
                break;
            }
            case 22: {
                shift = 31;
                break;
            }
            case 23: {
                shift = 53;
                break;
            }
            case 24: {
                shift = 58;
                break;
            }
            case 25: {
                shift = 18;
                break;
            }
            case 26: {
                shift = 13;
                break;
            }
            case 27: {
                shift = 44;
                break;
            }
            case 28: {
                shift = 21;
                break;
            }
            case 29: {
                shift = 7;
                break;
            }
            case 30: {
                shift = 27;
                break;
            }
            case 31: {
                shift = 35;
                break;
            }
            case 32: {
                shift = 62;
                break;
            }
            case 33: {
                shift = 38;
                break;
            }
            case 34: {
                shift = 2;
                break;
            }
            case 35: {
                shift = 61;
                break;
            }
            case 36: {
                shift = 9;
                break;
            }
            case 37: {
                shift = 34;
                break;
            }
            case 38: {
                shift = 14;
                break;
            }
            case 39: {
                shift = 43;
                break;
            }
            case 40: {
                shift = 47;
                break;
            }
            case 41: {
                shift = 28;
                break;
            }
            case 42: {
                shift = 41;
                break;
            }
            case 43: {
                shift = 29;
                break;
            }
            case 44: {
                shift = 1;
                break;
            }
            case 45: {
                shift = 57;
                break;
            }
            case 46: {
                shift = 6;
                break;
            }
            case 47: {
                shift = 26;
                break;
            }
            case 48: {
                shift = 32;
                break;
            }
            case 49: {
                shift = 55;
                break;
            }
            case 50: {
                shift = 49;
                break;
            }
            case 51: {
                shift = 37;
                break;
            }
            case 52: {
                shift = 46;
                break;
            }
            case 53: {
                shift = 4;
                break;
            }
            case 54: {
                shift = 39;
                break;
            }
            case 55: {
                shift = 23;
                break;
            }
            case 56: {
                shift = 51;
                break;
            }
            case 57: {
                shift = 22;
                break;
            }
            case 58: {
                shift = 50;
                break;
            }
            case 59: {
                shift = 63;
                break;
            }
            case 60: {
                shift = 20;
                break;
            }
            case 61: {
                shift = 10;
                break;
            }
            case 62: {
                shift = 52;
                break;
            }
            default: {
                shift = 56;
                break;
            }
        }
        final int[] masks = new int[6];
        for (int i = 0; i < 6; ++i) {
            // The seeds are read from the highest 7-bit field down, and the shift is subtracted
            // modulo 128. For example, a seed of 50 with shift 36 gives mask 14, while a seed of
            // 20 with shift 36 gives -16, which wraps to 112.
            final int value = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            masks[i] = ((value < 0) ? (value + 128) : value);
        }
        // The slot must still hold the encoded String here, because the cast fails once loadClass
        // or resolveMethod has replaced it.
        final char[] chars = ((String)encoded).toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            // The six masks repeat in a cycle, so characters 0, 6, 12 and so on all use masks[0].
            final int mask = masks[j % masks.length];
            // A zero mask ends decoding, and every character from that position on is kept
            // unchanged.
            if (mask == 0) {
                break;
            }
            chars[j] ^= (char)mask;
        }
        // Only decodedStrings is written. The encoded entry stays in resolvedCache, so loadClass
        // and resolveMethod can still see that the slot is unresolved.
        WarningReporter.decodedStrings[slot] = new String(chars);
        return slot;
    }

    /**
     * Must run before any decode or lookup touches the two arrays, which both have four slots. It
     * also resets every slot to its encoded form and discards decoded text.
     */
    private static void initCaches() {
        WarningReporter.decodedStrings = new String[4];
        (WarningReporter.resolvedCache = new Object[4])[0] = "";
        WarningReporter.resolvedCache[1] = "";
        WarningReporter.resolvedCache[2] = "";
        WarningReporter.resolvedCache[3] = "";
    }

    /**
     * Loads the class named by the decoded string in the slot the key maps to, then caches the
     * Class object in that slot. Later calls skip the cast branch and return the cached Class.
     */
    private static Class loadClass(final long key) {
        final int index = decodeIndex(key);
        final Object cached = WarningReporter.resolvedCache[index];
        try {
            if (cached instanceof String) {
                // Uses the decoded text, which must already be present. If decodedStrings[index]
                // is null, forName throws, and that exception is converted below.
                final Class loaded = Class.forName(WarningReporter.decodedStrings[index]);
                WarningReporter.resolvedCache[index] = loaded;
                return loaded;
            }
        }
        catch (Exception ex) {
            // Only the exception's text survives. The original exception is not attached as the
            // cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) cached;
    }

    /**
     * Wraps one value as a one-element argument array, the form Method.invoke takes for a
     * single-parameter target.
     */
    private static Object[] wrapArgs(final Object o) {
        return new Object[] { o };
    }

    /**
     * Looks for a method declared directly on clazz with this name, return type and exact
     * parameter list, comparing every class by identity. It returns the first match in
     * getDeclaredMethods order, or null if none matches. parameterTypes must hold at least
     * parameterCount entries.
     */
    private static Method findDeclaredMethod(Class<?> clazz, final String name, final Class<?> returnType, final int parameterCount, final Class<?>[] parameterTypes) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        final int length = declaredMethods.length;
    nextMethod:
        for (int i = 0; i < length; ++i) {
            final Method method = declaredMethods[i];
            // The return type is compared with ==, so a method returning a subtype does not match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class<?>[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int j = 0;
                    while (j < parameterCount) {
                        if (declaredTypes[j] != parameterTypes[j]) {
                            // The first differing parameter type abandons this candidate and moves
                            // on to the next declared method.
                            continue nextMethod;
                        }
                        ++j;
                    }
                    // Reached only after all parameterCount types matched. With a count of 0, any
                    // same-named method that has no parameters and the same return type matches at
                    // once.
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Checks the methods declared on clazz first, then each directly implemented interface in
     * order, and returns the first non-null result. Both searches run through linked call sites.
     */
    private static Method findMethodInHierarchy(Class<?> clazz, final String name, final Class<?> returnType, final int parameterCount, final Class<?>[] parameterTypes) {
        final Method method = searchDeclaredMethods(clazz, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        // Only the interfaces clazz itself lists are visited here. Whether deeper interfaces are
        // searched depends on the target that searchInterfaceMethods links to.
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = searchInterfaceMethods(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    // The descriptor holds the owner class key, the method name, the parameter class keys
    // and the return class key, each terminated by a backspace character.
    private static Method resolveMethod(final long key) {
        // A slot that still holds a String is parsed and resolved. Any other slot content is
        // returned as the cached Method at the end.
        final int slot = decodeSlot(key);
        final Object cached = WarningReporter.resolvedCache[slot];
        if (cached instanceof String) {
            final String descriptor = WarningReporter.decodedStrings[slot];
            // Character 8 ends each field. The owner key is parsed in base 36, so a key written as
            // "a" becomes 10.
            final int ownerEnd = descriptor.indexOf(8);
            final Class ownerClass = resolveOwnerClass(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
            final int nameStart = ownerEnd + 1;
            final int nameEnd = descriptor.indexOf(8, nameStart);
            final String methodName = descriptor.substring(nameStart, nameEnd);
            // Counts the separators after the method name, which gives the number of class keys.
            // For owner, name, "b" and "c", each ended by character 8, the count goes 0, 1, 2 and
            // stops when indexOf returns -1, so classCount is 2.
            int classCount = -1;
            int position = nameEnd;
            do {
                ++classCount;
            } while ((position = descriptor.indexOf(8, position + 1)) > -1);
            // The last class key is the return type, so one parameter is listed in the example.
            // The descriptor must hold at least one key after the name, or the array size goes
            // negative.
            final Class[] parameterTypes = new Class[classCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < classCount; ++i) {
                final int end = descriptor.indexOf(8, start);
                // Every key is resolved, but only the value from the final iteration is kept as
                // the return type. Earlier values are copied into parameterTypes.
                returnType = resolveParamClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterTypes.length) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            // Walks from the owner up through its superclasses and returns the first exact match
            // found at any level.
            Class currentClass = ownerClass;
            while (true) {
                final Method found = searchClassMethods(currentClass, methodName, returnType, parameterTypes.length, parameterTypes);
                if (found != null) {
                    WarningReporter.resolvedCache[slot] = found;
                    return found;
                }
                // The class name check is one of two exits from the walk.
                if (currentClass.getName().equals("")) {
                    break;
                }
                Class searched = currentClass;
                if ((currentClass = currentClass.getSuperclass()) == null) {
                    // When getSuperclass returns null, as it does for Object, interfaces and
                    // primitives, a class from another call site is used instead. If that class is
                    // the one just searched, the loop stops rather than searching it forever.
                    currentClass = missingSuperclass(123989239548516L);
                    if (currentClass == searched) {
                        break;
                    }
                }
            }
            // A second pass over the same chain tries each level's direct interfaces once the
            // class walk finds nothing.
            Class interfaceOwner = ownerClass;
            while (true) {
                final Class[] interfaces = interfaceOwner.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method found = searchInheritedInterfaceMethods(interfaces[j], methodName, returnType, parameterTypes.length, parameterTypes);
                        if (found != null) {
                            WarningReporter.resolvedCache[slot] = found;
                            return found;
                        }
                    }
                }
                if (interfaceOwner.getName().equals("")) {
                    break;
                }
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    // This pass has no check for the same class. It ends only through the name
                    // check or a match.
                    interfaceOwner = fallbackSuperclass(123989239548516L);
                }
            }
            // Builds a failure message from the owner, return type, name and parameter list.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(ownerClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int k = 0; k < parameterTypes.length; ++k) {
                sb.append(parameterTypes[k].getName());
                if (k + 1 < parameterTypes.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            // Nothing is cached on failure, so every later call with this key parses and searches
            // again.
            throw new RuntimeException(sb.toString());
        }
        return (Method)cached;
    }

    // Resolves an encoded invokedynamic target into a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String encoded) {
        // Any failure at any step, including a bad split or an unknown kind, ends as a
        // BootstrapMethodError with no cause attached.
        try {
            // The decoded argument holds four fields: an integer kind, a class name, a member name
            // and a method descriptor.
            final String[] split = decryptString(encoded, -163069634).split(decryptString("", 1926704585));
            // Integer.valueOf throws NumberFormatException on a non-numeric field, and the outer
            // catch turns that into a BootstrapMethodError.
            final int opcode = Integer.valueOf(split[0]);
            final String className = split[1];
            final String targetName = split[2];
            final String targetDescriptor = split[3];
            Object instance;
            try {
                final ClassLoader classLoader = WarningReporter.class.getClassLoader();
                final Class<?> targetClass = Class.forName(className);
                // The descriptor's types are loaded through this class's loader, while forName
                // above uses the caller's loader, which is the same loader here.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(targetDescriptor, classLoader);
                MethodHandle methodHandle;
                // Kinds 182 and 185 both bind an instance method, so the receiver becomes the
                // handle's first parameter. Kind 184 binds a static method, and every other kind
                // fails.
                switch (opcode) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(targetClass, targetName, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(targetClass, targetName, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the looked-up handle to the call site's declared type, so
                // invokeExact at the call site matches exactly. If the types cannot be converted,
                // this throws.
                final MethodHandle adaptedHandle = methodHandle.asType(methodType);
                // Both classes are named by decoded strings. The holder must have a public
                // constructor taking the handle class.
                final Class<?> holderClass = Class.forName(decryptString("", 1159281876));
                final Class<?> handleClass = Class.forName(decryptString("", -1178618478));
                // The holder receives the adapted handle through its constructor and again through
                // a one-argument method. This reflective pair must succeed before a call site is
                // returned.
                instance = holderClass.getConstructor(handleClass).newInstance(adaptedHandle);
                holderClass.getMethod(decryptString("", -755721846), handleClass).invoke(instance, adaptedHandle);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The call site's target is read back from the holder through a no-argument getter,
            // which must return a MethodHandle or the cast fails.
            final Method targetGetter = instance.getClass().getMethod(decryptString("", 1989832874));
            // A ConstantCallSite keeps its first target, so the binding made here is permanent for
            // that call site.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(instance));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The key mixes in the hash of the calling method's name.
    private static String decryptString(final String s, final int salt) {
        // The input is hex text. Two hex digits become one byte, so the output has half as many
        // characters as the input.
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Index 1 of the stack trace is the caller of this method. The key therefore depends on
        // which method calls it, and moving a call into another method changes the decoded result.
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int hash = methodName.hashCode();
        int seed = salt;
        for (int i = 0; i < bytes.length; ++i) {
            byte key = 0;
            // The position modulo 23 picks a fixed byte, so the 23-entry table repeats along the
            // input.
            switch (i % 23) {
                case 0: {
                    key = 127;
                    break;
                }
                case 1: {
                    key = 2;
                    break;
                }
                case 2: {
                    key = 5;
                    break;
                }
                case 3: {
                    key = -28;
                    break;
                }
                case 4: {
                    key = 121;
                    break;
                }
                case 5: {
                    key = 1;
                    break;
                }
                case 6: {
                    key = 35;
                    break;
                }
                case 7: {
                    key = 37;
                    break;
                }
                case 8: {
                    key = 57;
                    break;
                }
                case 9: {
                    key = 90;
                    break;
                }
                case 10: {
                    key = -22;
                    break;
                }
                case 11: {
                    key = -20;
                    break;
                }
                case 12: {
                    key = -78;
                    break;
                }
                case 13: {
                    key = 47;
                    break;
                }
                case 14: {
                    key = -104;
                    break;
                }
                case 15: {
                    key = -38;
                    break;
                }
                case 16: {
                    key = -77;
                    break;
                }
                case 17: {
                    key = -47;
                    break;
                }
                case 18: {
                    key = 96;
                    break;
                }
                case 19: {
                    key = -16;
                    break;
                }
                case 20: {
                    key = -46;
                    break;
                }
                case 21: {
                    key = 48;
                    break;
                }
                case 22: {
                    key = 72;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // A fresh rotation value of 23 is set for each byte, but seed carries over from byte
            // to byte and changes inside the loop.
            int rotation = 23;
            // The bound is recomputed after each step from the changed seed. A negative seed gives
            // a remainder of zero or less, so the loop is skipped.
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= hash;
                // When j is 0 both shifts are by zero, so rotation stays 23 and the key is XORed
                // with 22 before rotation becomes 24.
                rotation = ((rotation >>> j) | rotation << -j);
                key ^= (byte)(rotation - 1);
                ++rotation;
            }
            // Each byte is XORed with the table byte, the rotation and the low bits of seed. Only
            // the low eight bits of that combination matter after the cast.
            bytes[i] ^= (byte)(key ^ (rotation ^ seed));
        }
        // The bytes become a string in the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws t unchanged, including checked exceptions. The RuntimeException return type only lets
     * callers write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // This runs first, so anything the linked target needs is done before payload is assigned.
        initLinkage();
        final char[] chars = "".toCharArray();
        final char base = '\u0092';
        int index = 0;
        // Each character is XORed with the base and a seven-entry key.
        do {
            int key;
            switch (index % 7) {
                case 0: {
                    key = 149;
                    break;
                }
                case 1: {
                    key = 209;
                    break;
                }
                case 2: {
                    key = 104;
                    break;
                }
                case 3: {
                    key = 173;
                    break;
                }
                case 4: {
                    key = 164;
                    break;
                }
                case 5: {
                    key = 172;
                    break;
                }
                default: {
                    key = 42;
                    break;
                }
            }
            // The base and the key for this position, index modulo 7, are XORed into one value,
            // and that value is XORed into the character. For example, key 42 combines with base
            // 146 to give 184.
            chars[index] = (char)(chars[index] ^ (base ^ key));
            ++index;
        } while (index < chars.length);
        // Interning makes payload the same object as any equal interned literal.
        payload = new String(chars).intern();
    }

    /**
     * Links call site 0, typed with no arguments and a void result, and invokes it once. It is
     * called from the static initializer, so an error here stops the class from initializing.
     */
    private static void initLinkage() {
        // The cell is read first so a finished link, or a recorded failure, is reused without
        // calling bootstrap again.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The cell is filled only if it is still empty, so when two threads race, both use
                // the first stored record.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of linking again.
                callSiteLinkage = CallSiteLinkage.keep(0, (Object) null, linkageError);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            // Exceptions from the target pass out unchanged and unwrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Returns the shared bootstrap handle cached in cell 1. Unlike the other cells, this one
     * stores a MethodHandle rather than a CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // Finds a static method of this class with the signature from bootstrapType, which
                // is the same shape as bootstrap().
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WarningReporter.class, "", bootstrapType()), (LinkageError) null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective lookup exceptions are converted into the matching LinkageError so
                // that they can be cached and rethrown like the other linkage errors.
                callSiteLinkage = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, (Object) null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed, so every caller of bootstrapHandle sees
        // the same failure.
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Matches the parameters a call-site bootstrap receives: a lookup, a name, the site's type,
     * and one extra string argument.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * The type of call site 0, which takes nothing and returns nothing.
     */
    private static MethodType initType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    /**
     * Call site 2 maps one Object to an argument array. run() uses the result as the reflective
     * call's arguments.
     */
    private static Object[] decodeArgs(final Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeArgsType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, (Object) null, linkageError);
            }
        }
        try {
            // invokeExact needs the target's type to be (Object)Object[]. CallSiteLinkage.site
            // already checked that type when the site was built.
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The type of call site 2.
     */
    private static MethodType decodeArgsType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    /**
     * Call site 3 turns a long key into a Method. It is linked on first use and reused afterwards.
     */
    private static Method reportMethod(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", reportMethodType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, (Object) null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The type of call site 3.
     */
    private static MethodType reportMethodType() {
        return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
    }

    /**
     * Call site 4 maps a key to an int index. loadClass uses that index for both resolvedCache and
     * decodedStrings.
     */
    private static int decodeIndex(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, (Object) null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by call sites 4 and 7. The cells stay separate, so each site keeps its own link.
     */
    private static MethodType indexType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }

    /**
     * Call site 5 performs the first step of findMethodInHierarchy. The Object-typed parameters
     * match the erased type of methodSearchType.
     */
    private static Method searchDeclaredMethods(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, (Object) null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by call sites 5, 6, 10 and 12: owner, name, return type, parameter count and
     * parameter types, returning a Method or null.
     */
    private static MethodType methodSearchType() {
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
    }

    /**
     * Call site 6 is used for each direct interface in findMethodInHierarchy.
     */
    private static Method searchInterfaceMethods(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, (Object) null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 7 maps a key to the resolvedCache slot that resolveMethod parses.
     */
    private static int decodeSlot(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, (Object) null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 8 resolves the owner class key parsed from a method descriptor.
     */
    private static Class resolveOwnerClass(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, (Object) null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by call sites 8, 9, 11 and 13, each of which maps a long key to a Class.
     */
    private static MethodType classLookupType() {
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }

    /**
     * Call site 9 resolves each parameter and return type key in resolveMethod.
     */
    private static Class resolveParamClass(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, (Object) null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 10 searches one class level during resolveMethod's superclass walk.
     */
    private static Method searchClassMethods(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, (Object) null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 11 supplies the next class when getSuperclass returns null in the first walk of
     * resolveMethod.
     */
    private static Class missingSuperclass(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, (Object) null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 12 searches one interface during resolveMethod's second pass.
     */
    private static Method searchInheritedInterfaceMethods(final Object owner, final Object name, final Object returnType, final int parameterCount, final Class[] parameterTypes) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, (Object) null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Call site 13 supplies the next class when getSuperclass returns null in the interface pass.
     */
    private static Class fallbackSuperclass(final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError) null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, (Object) null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the result of one linkage attempt, either a value or the error it raised, in a
     * write-once cell.
     */
    private static final class CallSiteLinkage
    {
        /**
         * One cell per cached link, indexed 0 to 13. A cell is empty until its first use.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * A CallSite, or a MethodHandle in cell 1. It is null when linkage failed.
         */
        final Object value;
        /**
         * When not null, get() throws this error instead of returning the value.
         */
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores a record only in an empty cell, and the stored record is read back.
         * A caller that lost a race gets the winner's record, not its own.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }
        
        /**
         * The same error object is thrown on every call after a failed link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with the lookup, name, type and extra argument, and accepts
         * only a CallSite whose target has exactly the requested type.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // Any other result, including null, is rejected.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType passed by the caller. A mismatch here would otherwise
                // surface later as a failed invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors such as BootstrapMethodError pass through unchanged, while other
                // throwables are wrapped below.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Invokes a bootstrap-style handle and passes the result through an identity handle for
         * the class in array[2], so a value of another type fails the cast.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle needs at least two parameters, and the first must be a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective lookup exception into a LinkageError so it can be stored in a
         * cell. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // method and field failures, and a later match overwrites an earlier one.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause chain keeps the underlying cause when one exists, and the reflective
            // exception itself otherwise.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Throws t without wrapping it, like rethrow in the outer class, so call-site targets can
         * throw checked exceptions through these helpers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Fourteen cells cover indices 0 to 13, matching every cell index used by the outer
            // class.
            cells = new AtomicReferenceArray<CallSiteLinkage>(14);
        }
    }
}
