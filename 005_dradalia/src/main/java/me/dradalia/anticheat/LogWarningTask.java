/*
 * Logs a warning through the Bukkit server logger, using a message made by reflectively calling a
 * static method that is chosen at run time. The static initializer first runs a linked call site,
 * then decodes a character array in place into decodedText, which becomes the argument source in
 * run(). Most private helpers take a long key and go through LinkCell, which links each call site
 * once through a bootstrap method and keeps the result, or the linkage error, in a 14-slot shared
 * table. Class and method lookups keep their results in the static cache and names arrays, so each
 * slot is resolved at most once after it succeeds.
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
 * All state is static, so every instance shares the same tables and linked call sites; an instance
 * only carries the run() entry point.
 */
final class LogWarningTask implements Runnable {
    /**
     * Assigned once at the end of the static initializer and interned; run() passes it through
     * call site 2 to build the reflective call's argument array.
     */
    private static final String decodedText;
    /**
     * Each slot holds either an encoded String or, once resolved, the Class or Method it names;
     * resolveClass and resolveMethod overwrite the slot, so an instanceof String test tells
     * unresolved entries from resolved ones.
     */
    private static Object[] cache;
    /**
     * Decoded text per slot, kept in step with cache by index; a slot stays null until
     * prepareString fills it, and resolveClass and resolveMethod read it without checking.
     */
    private static String[] names;

    static {
        // Runs before any decoding, so the void call site in cell 0 executes before decodedText is
        // assigned; a failure thrown here aborts class initialization and leaves the class
        // unusable.
        runInit();
        // toCharArray returns a fresh array, so decoding in place below never changes the interned
        // literal.
        char[] source = "".toCharArray();
        int length = source.length;
        int index = 0;
        // Each position's mask is this key XORed with one of seven constants picked by index % 7,
        // so the mask pattern repeats every seven characters; index 8, for example, takes case 1
        // just as index 1 does.
        int key = 121;
        // Short inputs decode before the first length check, longer ones check first.
        boolean decodeNext = length <= 1;
        // The loop alternates between a decode step and a bounds step: decoding clears decodeNext,
        // and the bounds step either leaves once index reaches length or sets decodeNext again, so
        // each character is decoded once, in order.
        while (true) {
            if (decodeNext) {
                char encrypted = source[index];
                final char decrypted;
                switch (index % 7) {
                    case 0:
                        decrypted = (char) (encrypted ^ (key ^ 210));
                        break;
                    case 1:
                        decrypted = (char) (encrypted ^ (key ^ 205));
                        break;
                    case 2:
                        decrypted = (char) (encrypted ^ (key ^ 110));
                        break;
                    case 3:
                        decrypted = (char) (encrypted ^ (key ^ 244));
                        break;
                    case 4:
                        decrypted = (char) (encrypted ^ (key ^ 119));
                        break;
                    case 5:
                        decrypted = (char) (encrypted ^ (key ^ 50));
                        break;
                    default:
                        decrypted = (char) (encrypted ^ (key ^ 13));
                        break;
                }

                // Written back into the same array, so after the loop source holds only decoded
                // characters.
                source[index] = decrypted;
                ++index;
                decodeNext = false;
                continue;
            }

            if (length <= index) {
                break;
            }

            decodeNext = true;
        }

        // Interning makes this String identical to any equal literal or other interned string.
        decodedText = new String(source).intern();
    }

    @Override
    public void run() {
        // Every throwable, including checked ones from reflection, is rethrown unchanged through
        // sneakyThrow, so run() can keep the Runnable signature without declaring exceptions.
        try {
            Logger logger = Bukkit.getLogger();
            // Call site 2 turns decodedText into the Object array used as the invocation's
            // arguments.
            Object[] args = (Object[]) linkToObjectArray(decodedText);
            // Call site 3 maps the key to the Method whose result becomes the log message.
            Method method = resolveMethodCall(256956193551179L);
            String message;

            try {
                // A null receiver means the resolved method must be static; a non-String result
                // fails this cast with a ClassCastException, which the outer catch rethrows.
                message = (String) method.invoke((Object) null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping hands the caller the invoked method's own exception instead of the
                // reflection wrapper.
                throw e.getTargetException();
            }

            // Sent at WARNING level to the server-wide logger, not to a plugin-specific one.
            logger.warning(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes names[index] on first use. The key packs three fields: bits 46 and above give the
     * slot index, bits 42 to 47 choose a shift from the table, and the low 42 bits hold six 7-bit
     * parts that become the XOR masks. The index must fall inside the four-slot arrays.
     */
    private static int prepareString(long key) {
        int index = (int) (key >>> 46);
        // A filled slot is returned as is, so each slot is decoded at most once.
        if (names[index] != null) {
            return index;
        } else {
            Object encoded = cache[index];
            int shift;
            // The mask keeps six bits, giving 0 to 63; cases 0 to 62 are listed, and the default
            // covers 63, the only value left.
            switch ((int) (key >>> 42 & 63L)) {
                case 0:
                    shift = 41;
                    break;
                case 1:
                    shift = 40;
                    break;
                case 2:
                    shift = 21;
                    break;
                case 3:
                    shift = 4;
                    break;
                case 4:
                    shift = 19;
                    break;
                case 5:
                    shift = 16;
                    break;
                case 6:
                    shift = 0;
                    break;
                case 7:
                    shift = 34;
                    break;
                case 8:
                    shift = 15;
                    break;
                case 9:
                    shift = 38;
                    break;
                case 10:
                    shift = 55;
                    break;
                case 11:
                    shift = 10;
                    break;
                case 12:
                    shift = 52;
                    break;
                case 13:
                    shift = 25;
                    break;
                case 14:
                    shift = 27;
                    break;
                case 15:
                    shift = 46;
                    break;
                case 16:
                    shift = 61;
                    break;
                case 17:
                    shift = 44;
                    break;
                case 18:
                    shift = 48;
                    break;
                case 19:
                    shift = 53;
                    break;
                case 20:
                    shift = 23;
                    break;
                case 21:
                    shift = 57;
                    break;
                case 22:
                    shift = 6;
                    break;
                case 23:
                    shift = 39;
                    break;
                case 24:
                    shift = 56;
                    break;
                case 25:
                    shift = 37;
                    break;
                case 26:
                    shift = 58;
                    break;
                case 27:
                    shift = 5;
                    break;
                case 28:
                    shift = 17;
                    break;
                case 29:
                    shift = 60;
                    break;
                case 30:
                    shift = 29;
                    break;
                case 31:
                    shift = 24;
                    break;
                case 32:
                    shift = 9;
                    break;
                case 33:
                    shift = 13;
                    break;
                case 34:
                    shift = 30;
                    break;
                case 35:
                    shift = 28;
                    break;
                case 36:
                    shift = 42;
                    break;
                case 37:
                    shift = 26;
                    break;
                case 38:
                    shift = 59;
                    break;
                case 39:
                    shift = 36;
                    break;
                case 40:
                    shift = 31;
                    break;
                case 41:
                    shift = 2;
                    break;
                case 42:
                    shift = 33;
                    break;
                case 43:
                    shift = 12;
                    break;
                case 44:
                    shift = 47;
                    break;
                case 45:
                    shift = 3;
                    break;
                case 46:
                    shift = 7;
                    break;
                case 47:
                    shift = 18;
                    break;
                case 48:
                    shift = 54;
                    break;
                case 49:
                    shift = 35;
                    break;
                case 50:
                    shift = 8;
                    break;
                case 51:
                    shift = 20;
                    break;
                case 52:
                    shift = 1;
                    break;
                case 53:
                    shift = 63;
                    break;
                case 54:
                    shift = 62;
                    break;
                case 55:
                    shift = 43;
                    break;
                case 56:
                    shift = 14;
                    break;
                case 57:
                    shift = 49;
                    break;
                case 58:
                    shift = 45;
                    break;
                case 59:
                    shift = 22;
                    break;
                case 60:
                    shift = 32;
                    break;
                case 61:
                    shift = 51;
                    break;
                case 62:
                    shift = 50;
                    break;
                default:
                    shift = 11;
            }

            int[] keys = new int[6];

            for (int i = 0; i < 6; ++i) {
                // i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6. Subtracting the shift
                // wraps modulo 128: a part of 10 with shift 15 gives -5, which becomes 123.
                int part = (int) (key >>> 7 * (5 - i) & 127L);
                int value = part - shift;
                if (value < 0) {
                    value += 128;
                }

                keys[i] = value;
            }

            char[] chars = ((String) encoded).toCharArray();

            // The six masks are used in turn, position i taking keys[i % 6]; a zero mask ends the
            // loop, leaving that character and every later one unchanged.
            for (int i = 0; i < chars.length; ++i) {
                int mask = keys[i % keys.length];
                if (mask == 0) {
                    break;
                }

                int value = chars[i];
                value ^= mask;
                chars[i] = (char) value;
            }

            // Stored so resolveClass and resolveMethod can read the text by the same index.
            names[index] = new String(chars);
            return index;
        }
    }

    /**
     * Both arrays have four slots, so valid indices run from 0 to 3; names starts as all nulls,
     * which marks every slot as not yet decoded for prepareString.
     */
    private static void initTables() {
        names = new String[4];
        Object[] entries = new Object[4];
        cache = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
    }

    /**
     * Call site 4 maps the key to a slot. An unresolved slot is loaded with Class.forName using
     * names[index], so that name must already be decoded; the Class then replaces the string, so
     * later calls skip the load.
     */
    private static Class resolveClass(long key) {
        int index = keyIndex(key);
        Object entry = cache[index];
        Class resolved;

        try {
            if (entry instanceof String) {
                resolved = Class.forName(names[index]);
                cache[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the exception's toString survives the wrapping, so the original stack trace and
            // cause are lost.
            throw new RuntimeException(e.toString());
        }

        resolved = (Class) entry;
        return resolved;
    }

    /**
     * Packs a single value into a one-element array, for example as varargs for a reflective
     * invoke.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[] {value};
    }

    /**
     * Searches only the methods declared on owner itself, not inherited ones. A match needs the
     * same name, the identical return type, the same parameter count, and each parameter type
     * identical by ==, so a subtype or boxed type never matches. The first match in
     * getDeclaredMethods order is returned, and that order is unspecified; null means none
     * matched.
     */
    private static Method findDeclaredMethod(Class<?> owner, String name, Class<?> returnType, int parameterCount,
            Class<?>[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();
        int count = methods.length;

        for (int i = 0; i < count; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int position = 0;

                    boolean matches;
                    // Walks parameter positions until a mismatch sets matches to false or every
                    // position passes; with zero parameters the loop sets matches to true at once.
                    while (true) {
                        if (position < parameterCount) {
                            if (declaredTypes[position] == parameterTypes[position]) {
                                ++position;
                                continue;
                            }

                            matches = false;
                            break;
                        }

                        matches = true;
                        break;
                    }

                    if (matches) {
                        return method;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries call site 5 on owner first, then call site 6 on each interface owner declares
     * directly, in getInterfaces order, returning the first non-null hit. Interfaces reached only
     * through a superclass or a superinterface are not searched here.
     */
    private static Method findMethodWithInterfaces(Class<?> owner, String name, Class<?> returnType,
            int parameterCount, Class<?>[] parameterTypes) {
        Method method = findMethodLinked(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class<?>[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    method = findInterfaceMethodLinked(interfaces[i], name, returnType, parameterCount,
                            parameterTypes);
                    if (method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Resolves a Method from its encoded spec and caches it in the slot that call site 7 picks;
     * later calls return the cached Method directly. A failed search throws without caching, so
     * the next call searches again.
     */
    private static Method resolveMethod(long key) {
        int index = keyIndex2(key);
        Object entry = cache[index];
        if (entry instanceof String) {
            // Layout: owner key, method name, parameter type keys, then the return type key,
            // each terminated by a backspace character.
            String spec = names[index];
            // Character code 8 ends each field; the owner field is a base-36 number that call site
            // 8 turns into a Class.
            int separator = spec.indexOf(8);
            Class owner = resolveClassSite(Long.parseLong(spec.substring(0, separator), 36));
            separator++;
            int nameEnd = spec.indexOf(8, separator);
            String methodName = spec.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;

            // Counts the separators after the method name: typeCount starts at -1 and rises once
            // per separator found. For the spec a, foo, b, c, each followed by a separator, it
            // ends at 2, so parameterCount is 1 and the last key gives the return type.
            do {
                ++typeCount;
                ++position;
            } while ((position = spec.indexOf(8, position)) > -1);

            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int start = nameEnd + 1;

            // Each type key is resolved through call site 9; returnType ends up holding the last
            // one, and only the first parameterCount are stored as parameters.
            for (int i = 0; i < typeCount; ++i) {
                int end = spec.indexOf(8, start);
                returnType = resolveClassArgSite(Long.parseLong(spec.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }

                start = end + 1;
            }

            Class current = owner;
            // Walks up the superclass chain, trying call site 10 at each level. It stops when a
            // class's name equals the fixed name in the literal, or when call site 11 returns the
            // same class that was just searched, which stops it looping forever on one class.
            while (true) {
                Method method = findMethodInChain(current, methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    cache[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = reportMissingClass(107299388377712L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            Class searched = owner;
            // Second pass: for each class in the chain, tries call site 12 on each directly
            // declared interface. It stops on the same name test, and call site 13 supplies the
            // next class when getSuperclass returns null.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = findInterfaceMethodInChain(interfaces[i], methodName, returnType,
                                parameterCount, parameterTypes);
                        if (method != null) {
                            cache[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    break;
                }

                if ((searched = searched.getSuperclass()) == null) {
                    searched = lookupFallbackClass(107299388377712L);
                }
            }

            // The message lists owner, return type, method name and parameter type names; the slot
            // is left holding its string, so nothing about the failure is remembered.
            StringBuffer message = (new StringBuffer())
                    .append("")
                    .append(owner.getName()).append(' ')
                    .append(returnType.getName()).append(' ')
                    .append(methodName).append('(');

            for (int i = 0; i < parameterCount; ++i) {
                message.append(parameterTypes[i].getName());
                if (i + 1 < parameterCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) entry;
        }
    }

    // The name must stay as it is: decryptString keys its output on the caller's method name.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encodedSpec) {
        // Every failure in parsing, lookup or holder setup ends in a BootstrapMethodError without
        // a cause, so the underlying exception is not kept.
        try {
            // The decrypted spec is split on a decrypted separator that String.split treats as a
            // regular expression; the first four parts are a number, an owner class name, a method
            // name and a method descriptor.
            String[] parts = decryptString(encodedSpec, 541386049).split(decryptString("", 13049856));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = LogWarningTask.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 take the virtual lookup, which needs a receiver as the handle's
                // first argument; 184 takes the static lookup; any other value is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's type so later invokeExact calls with that
                // exact type succeed; types that cannot be converted throw here and become a
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 696874693));
                Class handleClass = Class.forName(decryptString("", 1501253733));
                // The holder class must have a public constructor taking the loaded handle class;
                // the adapted handle is passed both to the constructor and to a one-argument
                // public method afterwards.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -771504963), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(decryptString("", 608358004));
            // A no-argument public method on the holder supplies the final handle; a
            // ConstantCallSite keeps that target fixed for the life of the site.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs each byte with three values: the running key, a rotation, and
     * a mask from a 29-entry table picked by position % 29. Frame 1 of a fresh stack trace is the
     * direct caller, whose method name hash feeds the key.
     */
    private static String decryptString(String encoded, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        int key = seed;
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int position = 0; position < data.length; ++position) {
            byte mask;
            switch (position % 29) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = -122;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = -123;
                    break;
                case 5:
                    mask = 49;
                    break;
                case 6:
                    mask = -14;
                    break;
                case 7:
                    mask = -83;
                    break;
                case 8:
                    mask = 41;
                    break;
                case 9:
                    mask = -107;
                    break;
                case 10:
                    mask = -96;
                    break;
                case 11:
                    mask = -51;
                    break;
                case 12:
                    mask = 39;
                    break;
                case 13:
                    mask = 99;
                    break;
                case 14:
                    mask = 90;
                    break;
                case 15:
                    mask = -120;
                    break;
                case 16:
                    mask = -6;
                    break;
                case 17:
                    mask = 31;
                    break;
                case 18:
                    mask = -14;
                    break;
                case 19:
                    mask = 28;
                    break;
                case 20:
                    mask = 37;
                    break;
                case 21:
                    mask = 31;
                    break;
                case 22:
                    mask = 60;
                    break;
                case 23:
                    mask = 37;
                    break;
                case 24:
                    mask = 20;
                    break;
                case 25:
                    mask = 25;
                    break;
                case 26:
                    mask = -104;
                    break;
                case 27:
                    mask = -94;
                    break;
                case 28:
                    mask = -45;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 29;

            // key % 3 is checked again on every round, and key keeps changing across positions, so
            // the number of rounds varies by byte; a negative key gives a remainder of 0 or less,
            // so no rounds run. Round 0 flips mask with 28 and raises rotation to 30; a second
            // round rotates 30 right by one to 15, flips mask with 14 and sets rotation to 16.
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // With no rounds, position 0 XORs its byte with the low eight bits of key, 29 and 17;
            // the cast keeps only the low eight bits of key.
            data[position] = (byte) (data[position] ^ key ^ rotation ^ mask);
        }

        // The bytes are decoded with the platform's default charset.
        return new String(data);
    }

    /**
     * The unchecked cast to T is erased at run time, so any throwable, checked or not, leaves
     * unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each call-site helper below follows the same pattern: read its own cell; if the cell is
     * empty, link a call site through the bootstrap handle and store it, or store the
     * LinkageError; then invoke the target with invokeExact. A stored error is thrown again on
     * every later call, so a failed link is never retried.
     */
    private static void runInit() {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.store(0, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                        voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkCell.store(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows the target's throwable unchanged, including checked ones.
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, a static method of this class with the (Lookup, String,
     * MethodType, String)Object shape that bootstrapType builds and __ has; reflective lookup
     * failures are turned into LinkageErrors so they can be stored and rethrown like link
     * failures.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.store(1, MethodHandles.lookup()
                                .findStatic(LogWarningTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.store(1, null, LinkCell.toLinkageError(error));
            } catch (LinkageError error) {
                linked = LinkCell.store(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The shape a bootstrap method takes, plus one trailing String for the encoded spec.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class,
                String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The ()void type that linkCallSite requires of cell 0's target before runInit calls it with
     * invokeExact.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 links an (Object)Object[] site; invokeExact needs the static argument and result
     * types here to match that type exactly.
     */
    private static Object[] linkToObjectArray(Object value) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.store(2, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(2, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3 links a (long)Method site, used by run() to pick the method whose result is logged.
     */
    private static Method resolveMethodCall(long key) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.store(3, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(3, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 4 links a (long)int site that gives resolveClass its slot index.
     */
    private static int keyIndex(long key) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.store(4, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(4, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 5 links the five-argument search type; owner, name and return type are typed as Object
     * so the call matches methodFindType exactly.
     */
    private static Method findMethodLinked(Object owner, Object name, Object returnType, int parameterCount,
            Class[] parameterTypes) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.store(5, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodFindType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(5, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    private static MethodType methodFindType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 6 uses the same type as cell 5 but is linked on its own, so both may reach different
     * targets.
     */
    private static Method findInterfaceMethodLinked(Object owner, Object name, Object returnType,
            int parameterCount, Class[] parameterTypes) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.store(6, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodFindType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(6, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 7 has the same (long)int type as cell 4 but its own site; resolveMethod uses it to find
     * its slot.
     */
    private static int keyIndex2(long key) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.store(7, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(7, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 8 links a (long)Class site that resolveMethod uses for the owner key.
     */
    private static Class resolveClassSite(long key) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.store(8, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(8, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 9 shares cell 8's type and resolves each parameter and return type key in
     * resolveMethod.
     */
    private static Class resolveClassArgSite(long key) {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.store(9, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(9, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 10 runs the search at each superclass level in resolveMethod's first pass.
     */
    private static Method findMethodInChain(Object owner, Object name, Object returnType, int parameterCount,
            Class[] parameterTypes) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.store(10, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodFindType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(10, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 11 supplies the class to continue from when getSuperclass returns null in the first
     * pass.
     */
    private static Class reportMissingClass(long key) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.store(11, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(11, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 12 searches one interface at a time in resolveMethod's second pass.
     */
    private static Method findInterfaceMethodInChain(Object owner, Object name, Object returnType,
            int parameterCount, Class[] parameterTypes) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.store(12, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodFindType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(12, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 13 supplies the next class for the second pass when getSuperclass returns null.
     */
    private static Class lookupFallbackClass(long key) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.store(13, LinkCell.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.store(13, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Each cell keeps either a value or a LinkageError, never both, so get() either returns or
     * throws.
     */
    private static final class LinkCell {
        /**
         * Fourteen slots, matching cell indices 0 to 13 used by the helpers above; a slot stays
         * null until its first store.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever cell arrived first; a thread that loses the race drops its
         * own cell and gets back the stored one, so every thread sees one result per slot.
         */
        static LinkCell store(int index, Object value, LinkageError error) {
            LinkCell cell = new LinkCell(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every call, not just the first.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the MethodType handed to the bootstrap, so the site's target must have
         * exactly the type the caller will use with invokeExact. Errors pass through as they are,
         * and any other throwable becomes a BootstrapMethodError with that throwable as its cause.
         */
        static Object linkCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two arguments with a Lookup first; identity on the
         * class in arguments[2] casts or converts the bootstrap's result to that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the error kind
         * follows the exception type, with IncompatibleClassChangeError as the default, and its
         * cause is the original cause if there is one, else the exception itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast trick as sneakyThrow, so the throwable leaves unchanged whether or not
         * it is checked.
         */
        static <X extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws X {
            throw (X) thrown;
        }
    }
}
