/*
 * Checks one list entry against a hash chained from a nonce and three caller strings. On a
 * mismatch, or on any of the listed errors, it logs two messages, disables the given plugin
 * through a PluginManager obtained reflectively, and clears the plugin's plugin and instance
 * fields. verifyAndDisable drives the check, and hashHex turns each stage's digest into hex text.
 * Nearly every library call goes through a small private helper that links a call site on first
 * use and caches it in one fixed slot of the shared Linkage.cells array. bootstrap resolves each
 * target from a keyed, encoded string. The stringTable field is built during class initialisation
 * by decodeChars and xorDecode, which use call-site helpers themselves, so linking already runs
 * while the class loads.
 */
package me.dradalia.aac.integrity;

import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.Check;

import org.bukkit.plugin.PluginManager;

public class Integrity {
    /**
     * A nonzero flag changes behaviour in two places: a successful check also increments
     * Check.counter, and hashHex returns after the first digest byte. stringTable holds twelve
     * strings produced at class load by decodeChars and then xorDecode. Every index from 0 to 11
     * is read below, as fixed hash input, as the algorithm argument of hashHex, as log text, as an
     * exception message and as getMethod's and getBytes's second argument. Reordering the entries
     * therefore changes the hashes, and an exception while building them fails class
     * initialisation.
     */
    public static int flag;private static final String[] stringTable = {xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get(""))), xorDecode(decodeChars(IntegrityStrings.get("")))};

    /**
     * Returns true only when the call-site comparison of the element at index 2 against finalHash
     * yields true. Otherwise it disables aac and returns false, or it propagates an exception. A
     * mismatch is turned into an IllegalStateException so that it reaches the same catch as
     * lookup, digest and index failures. A non-String element makes the cast throw
     * ClassCastException, which is outside the multi-catch. That exception, like any Error, skips
     * the disable path and goes straight to the outer catch.
     */
    public static boolean verifyAndDisable(ArrayList<String> listOfLists, String nonce, String randomStringOne, String randomStringTwo, String randomStringThree, AAC aac) {
        // Catches every Throwable, including the throwables that the inner catch throws from
        // getCause results, and rethrows each one unchanged through rethrow. Checked exceptions
        // therefore escape without being declared and without wrapping.
        try {
            try {
                // the expected hash is the third entry of the list
                String userId = (String) getElement(listOfLists, 2);

                // chain of hashes over the inputs, algorithms taken from the string table
                String stage1 = hashHex(stringTable[7], toText(append(append2(append3(append4(append5(new StringBuilder(), stringTable[10]), nonce), stringTable[0]), randomStringOne), randomStringTwo)));
                // Stage one, just above, feeds stringTable[10], nonce, stringTable[0],
                // randomStringOne and randomStringTwo into a fresh builder in that order,
                // innermost call first. This stage appends randomStringTwo to stage1 again, so
                // that string enters the chain twice.
                String stage2 = hashHex(stringTable[1], toText2(append6(append7(new StringBuilder(), stage1), randomStringTwo)));

                // Stage three rehashes stage2's hex text on its own, with nothing added.
                String stage3 = hashHex(stringTable[2], stage2);

                // randomStringThree enters only here, after stage3. Swapping the nesting of the
                // builder calls changes the text that is hashed and so the final result.
                String stage4 = hashHex(stringTable[8], toText3(append8(append9(new StringBuilder(), stage3), randomStringThree)));
                // finalHash is the fifth digest in the chain, and each later stage hashes the hex
                // text of the stage before it.
                String finalHash = hashHex(stringTable[4], stage4);

                // The comparison method is looked up at run time on finalHash's class, by the name
                // in stringTable[9] with a single String parameter, and is then invoked on userId
                // with finalHash as its argument.
                Method equalsMethod = getMethod(finalHash.getClass(), stringTable[9], new Class[]{String.class});

                // compare the computed hash with the expected one
                if (unbox((Boolean) invokeMethod(equalsMethod, userId, new Object[]{finalHash}))) {
                    // With flag nonzero, a match also bumps the shared Check.counter. The method
                    // returns true either way.
                    if (flag != 0) {
                        Check.counter++;
                    }
                    return true;
                }

                // Routes a mismatch into the catch below, so a wrong hash and a failed lookup end
                // the same way.
                throw new IllegalStateException(stringTable[5]);
            } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | IndexOutOfBoundsException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException e) {
                // Reached on a mismatch and on every listed exception. The exception is handed to
                // the printStackTrace call site before anything else runs.
                printStackTrace(e);
                // logger and plugin manager are resolved through reflective method ids
                Object[] loggerArgs = ReflectionHelper.noArgs();
                // The Method comes from ReflectionHelper by a numeric id and is invoked with a
                // null receiver and no arguments. Its result is cast to Logger.
                Method loggerMethod = ReflectionHelper.getMethod(13145863273904663L);
                Logger logger;
                try {
                    logger = (Logger) invokeGetLogger(loggerMethod, null, loggerArgs);
                } catch (InvocationTargetException e1) {
                    // If the invoked method throws, the InvocationTargetException is unwrapped
                    // through the getCause call site and the result is thrown. The outer catch
                    // then rethrows it, so the plugin is not disabled in that case.
                    throw getCause(e1);
                }
                // First of the two messages, which are logged in the order stringTable[3], then
                // stringTable[6].
                logMessage(logger, stringTable[3]);
                Object[] loggerArgs2 = ReflectionHelper.noArgs();
                // The same id is resolved again for the second logger, which goes through its own
                // call-site slots, 21 and 22.
                Method loggerMethod2 = ReflectionHelper.getMethod(13145863273904663L);
                Logger logger2;
                try {
                    logger2 = (Logger) invokeGetLogger2(loggerMethod2, null, loggerArgs2);
                } catch (InvocationTargetException e1) {
                    throw getCause2(e1);
                }
                logMessage2(logger2, stringTable[6]);
                Object[] serverArgs = ReflectionHelper.noArgs();
                // A different id. The object this call returns serves only as the receiver for the
                // next reflective call.
                Method serverMethod = ReflectionHelper.getMethod(10347936777547116L);
                Object server;
                try {
                    server = invokeGetPlugin(serverMethod, null, serverArgs);
                } catch (InvocationTargetException e1) {
                    throw getCause3(e1);
                }
                Object[] managerArgs = ReflectionHelper.noArgs();
                // Third id, invoked on server. Its result must be a PluginManager, or the cast
                // throws a ClassCastException that escapes through the outer catch.
                Method managerMethod = ReflectionHelper.getMethod(11154728889283034L);
                PluginManager pluginManager;
                try {
                    pluginManager = (PluginManager) invokeGetManager(managerMethod, server, managerArgs);
                } catch (InvocationTargetException e1) {
                    throw getCause4(e1);
                }
                // Disabling happens before the two fields are cleared, so disablePlugin still sees
                // aac with both fields set.
                pluginManager.disablePlugin(aac);
                aac.plugin = null;
                aac.instance = null;
                // false is returned only after disablePlugin has returned normally.
                return false;
            }
        } catch (Throwable t) {
            // rethrow never returns. Writing throw here only satisfies the compiler's flow
            // analysis.
            throw rethrow(t);
        }
    }

    /**
     * Digests input under the given algorithm through call sites: it obtains the digest object,
     * resets it, feeds it the bytes of input encoded with stringTable[11], and then emits two hex
     * digits per byte. Each byte is masked to 0-255 and has 0x100 added, so its radix-16 text
     * always has three digits, and the leading 1 is then cut off. Byte -1 gives 0x1FF, "1ff", then
     * "ff". Byte 10 gives 0x10A, "10a", then "0a".
     */
    private static String hashHex(final String algorithm, final String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest md = getDigest(algorithm);
        resetDigest(md);
        updateDigest(md, getBytes(input, stringTable[11]));
        final byte[] digest = digest(md);

        // aux is rebuilt from a new builder for every byte, with the previous text first and the
        // new pair after it.
        String aux = "";
        for (byte aDigest : digest) {
            aux = toText4(append10(append11(new StringBuilder(), aux), substring(toRadixString((aDigest & 0xFF) + 0x100, 16), 1)));
            // When flag is nonzero the loop stops after the first byte. The result is then only
            // two characters long, and every later stage hashes that shorter text.
            if (flag != 0) {
                return aux;
            }
        }
        return aux;
    }

    /**
     * Only a one-character input is changed here, by XOR with 53. Longer arrays are returned
     * exactly as the toCharArray call site produced them. A single character is therefore XORed
     * twice: with 53 here, and again with 117 at index 0 in xorDecode.
     */
    private static char[] decodeChars(final String input) {
        final char array[] = toCharArray(input);
        if (array.length < 2) array[0] = (char)((int)array[0] ^ 53);
        return array;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 117, 17, 86, 48, 53,
     * then repeating, so index 7 uses 86. buf aliases the argument, so the caller's array is
     * changed as well. The resulting text passes through the intern call site.
     */
    private static String xorDecode(final char[] array) {
        final int length = array.length;
        char[] buf = array;
        for (int i = 0; i < length; i++) {
            buf[i] = (char)((int)buf[i] ^ ((i % 5 == 0) ? 117 : (i % 5 == 1) ? 17 : (i % 5 == 2) ? 86 : (i % 5 == 3) ? 48 : 53));
        }
        return intern(new String(buf));
    }

    /**
     * Links one call site. It decrypts encoded with a keystream derived from key, resolves the
     * named method on the named class through lookup, and adapts that method to methodType. key
     * needs at least eight characters. Characters 0 to 7 are packed pairwise into four ints, with
     * the odd-indexed character in the high half, so characters 0x0001 and 0x0002 give keys[0] =
     * 0x00020001.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String key, final MethodType methodType, final String encoded) {
        int state = 0;
        Exception exception = null;
        while (state == 0) {
            try {
                // state is set to 2 before any other work, so the loop body runs at most once. An
                // exception is stored, the loop ends, and the BootstrapMethodError below is thrown
                // without a cause.
                state = 2;
                int k0 = 0;
                int k1 = 0;
                int k2 = 0;
                int k3 = 0;
                final int[] keys = new int[4];
                final char[] keyChars = key.toCharArray();
                keys[0] = (int) keyChars[1] << 16 | (int) keyChars[0];
                keys[1] = (int) keyChars[3] << 16 | (int) keyChars[2];
                keys[2] = (int) keyChars[5] << 16 | (int) keyChars[4];
                keys[3] = (int) keyChars[7] << 16 | (int) keyChars[6];
                final char[] buffer = encoded.toCharArray();
                // Every eighth character triggers 48 mixing rounds that refresh k0 to k3. These
                // are declared outside the loop, so each block's keys build on all earlier rounds
                // and are never reset. Int overflow simply wraps around.
                for (int i = 0, l = buffer.length; i < l; i++) {
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            k1 += k0 + (k0 << 6 ^ k0 >> 8) + (keys[j % 4] + j);
                            k0 += k1 + (k1 << 6 ^ k1 >> 8) + (keys[j % 4] + j);
                            k3 += k2 + (k2 << 6 ^ k2 >> 8) + (keys[j % 4] + j);
                            k2 += k3 + (k3 << 6 ^ k3 >> 8) + (keys[j % 4] + j);
                        }
                    }
                    // A compound XOR on a char keeps only the low 16 bits. Positions 0 and 4 take
                    // the high half of k0, and 2 and 6 the high half of k2. Positions 1 and 5 take
                    // the low half of k1, and 3 and 7 the low half of k3.
                    switch (i % 8) {
                        case 0:
                            buffer[i] ^= k0 >> 16;
                            break;
                        case 1:
                            buffer[i] ^= k1;
                            break;
                        case 2:
                            buffer[i] ^= k2 >> 16;
                            break;
                        case 3:
                            buffer[i] ^= k3;
                            break;
                        case 4:
                            buffer[i] ^= k0 >> 16;
                            break;
                        case 5:
                            buffer[i] ^= k1;
                            break;
                        case 6:
                            buffer[i] ^= k2 >> 16;
                            break;
                        case 7:
                            buffer[i] ^= k3;
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: char 0 selects the lookup kind and char 1 is the class-name
                // length n. Chars 2 to n+1 hold the class name, char n+2 the method-name length m,
                // the m chars from n+3 the method name, and the rest the descriptor. With n = 5,
                // the name length sits at index 7, the name starts at 8 and the descriptor at 8 +
                // m.
                final Class<?> clazz = Class.forName(new String(buffer, 2, (int) buffer[1]));
                final MethodHandle methodHandle;
                // The value 184 selects findStatic. Any other value selects findVirtual, whose
                // handle takes the receiver as its first parameter.
                switch (buffer[0]) {
                    case 184:
                        methodHandle = lookup.findStatic(clazz, new String(buffer, (int) buffer[1] + 3, buffer[(int) buffer[1] + 2]), MethodType.fromMethodDescriptorString(new String(buffer, buffer[1] + buffer[(int) buffer[1] + 2] + 3, buffer.length - (buffer[1] + buffer[(int) buffer[1] + 2] + 3)), Integrity.class.getClassLoader()));
                        break;
                    default:
                        methodHandle = lookup.findVirtual(clazz, new String(buffer, (int) buffer[1] + 3, buffer[(int) buffer[1] + 2]), MethodType.fromMethodDescriptorString(new String(buffer, buffer[1] + buffer[(int) buffer[1] + 2] + 3, buffer.length - (buffer[1] + buffer[(int) buffer[1] + 2] + 3)), Integrity.class.getClassLoader()));
                }
                // asType adapts the found handle to the caller's exact type, for instance by
                // widening a String receiver to Object. ConstantCallSite then fixes that target
                // permanently.
                return new ConstantCallSite(methodHandle.asType(methodType));
            } catch (Exception e) {
                exception = e;
            }
        }
        throw new BootstrapMethodError();
    }

    /**
     * The unchecked cast to the type variable lets any Throwable, checked ones included, leave
     * without a throws clause. The RuntimeException return type exists only so that callers can
     * write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(final Throwable t) throws E {
        throw (E) t;
    }

    /**
     * Each helper of this shape owns one fixed slot in Linkage.cells, here slot 0, and calls its
     * target with invokeExact. The (Object, int)Object type from getElementType must therefore
     * match exactly. A LinkageError raised while linking is cached in the slot too, so later calls
     * rethrow it instead of retrying. What the target does is decided by bootstrap, not by this
     * helper's name.
     */
    private static Object getElement(final Object obj, final int n) {
        Linkage holder = Linkage.cells.get(0);
        if (holder == null) {
            try {
                // keep settles races: if two threads link at the same time, the first holder
                // stored wins and both threads use it.
                holder = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getElementType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(0, null, ex);
            }
        }
        try {
            // Any throwable from the target is passed on unchanged by Linkage.pass, including
            // checked ones.
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, n);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 1 caches the static handle found on Integrity with bootstrapType's signature, which
     * every call-site helper passes to Linkage.site. A reflective failure is first converted by
     * Linkage.failure into the matching LinkageError and then cached, so each later call throws
     * that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage holder = Linkage.cells.get(1);
        if (holder == null) {
            try {
                holder = Linkage.keep(1, MethodHandles.lookup().findStatic(Integrity.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException ex) {
                holder = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (final LinkageError ex2) {
                holder = Linkage.keep(1, null, ex2);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Has the same shape as bootstrap's signature: a Lookup, a String, a MethodType and a String,
     * in that order, returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        array[3] = String.class;
        return MethodType.methodType(Object.class, (Class<?>[]) array);
    }

    /**
     * The int stays primitive so that invokeExact with an int argument matches the linked type.
     */
    private static MethodType getElementType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = Integer.TYPE;
        return MethodType.methodType(Object.class, (Class<?>[]) array);
    }

    /**
     * Slot 2, type (Object)String. It turns stage one's builder into the text that is hashed.
     */
    private static String toText(final Object obj) {
        Linkage holder = Linkage.cells.get(2);
        if (holder == null) {
            try {
                holder = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Shared by five helpers: toText, toText2, toText3, toText4 and intern, in slots 2, 8, 11, 33
     * and 39.
     */
    private static MethodType objectToStringType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(String.class, (Class<?>[]) array);
    }

    /**
     * Slot 3. This is the outermost builder call of stage one: it receives the builder after
     * randomStringOne and adds randomStringTwo.
     */
    private static StringBuilder append(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(3);
        if (holder == null) {
            try {
                holder = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Shared by all eleven builder helpers. The builder is typed Object, so one call-site type
     * serves every slot.
     */
    private static MethodType objectsToBuilderType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, (Class<?>[]) array);
    }

    /**
     * Slot 4. Adds randomStringOne in stage one.
     */
    private static StringBuilder append2(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(4);
        if (holder == null) {
            try {
                holder = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 5. Adds stringTable[0] after the nonce.
     */
    private static StringBuilder append3(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(5);
        if (holder == null) {
            try {
                holder = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 6. Adds the nonce.
     */
    private static StringBuilder append4(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(6);
        if (holder == null) {
            try {
                holder = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(6, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 7. This is the innermost call of stage one: it receives the fresh builder and
     * stringTable[10], so that string comes first in the hashed text.
     */
    private static StringBuilder append5(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(7);
        if (holder == null) {
            try {
                holder = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(7, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 8. Renders stage two's builder as text.
     */
    private static String toText2(final Object obj) {
        Linkage holder = Linkage.cells.get(8);
        if (holder == null) {
            try {
                holder = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 9. Adds randomStringTwo after stage1 in stage two.
     */
    private static StringBuilder append6(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(9);
        if (holder == null) {
            try {
                holder = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(9, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 10. Receives the fresh builder and stage1.
     */
    private static StringBuilder append7(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(10);
        if (holder == null) {
            try {
                holder = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(10, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 11. Renders stage four's builder as text.
     */
    private static String toText3(final Object obj) {
        Linkage holder = Linkage.cells.get(11);
        if (holder == null) {
            try {
                holder = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 12. Adds randomStringThree last in stage four.
     */
    private static StringBuilder append8(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(12);
        if (holder == null) {
            try {
                holder = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(12, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 13. Receives the fresh builder and stage3.
     */
    private static StringBuilder append9(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(13);
        if (holder == null) {
            try {
                holder = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(13, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 14. The body cannot raise NoSuchMethodException itself, but Linkage.pass lets the
     * target's checked exception through. The throws clause also lets verifyAndDisable's
     * multi-catch name that exception.
     */
    private static Method getMethod(final Object obj, final Object obj2, final Class[] array) throws NoSuchMethodException {
        Linkage holder = Linkage.cells.get(14);
        if (holder == null) {
            try {
                holder = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(14, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Typed as the class, the name and the parameter types, returning a Method.
     */
    private static MethodType getMethodType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Class[].class;
        return MethodType.methodType(Method.class, (Class<?>[]) array);
    }

    /**
     * Slot 15, type (Object)boolean. Turns the Boolean from the comparison into a primitive for
     * the if test.
     */
    private static boolean unbox(final Object obj) {
        Linkage holder = Linkage.cells.get(15);
        if (holder == null) {
            try {
                holder = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unboxType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(15, null, ex);
            }
        }
        try {
            return (boolean) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType unboxType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(Boolean.TYPE, (Class<?>[]) array);
    }

    /**
     * Slot 16, with the shape target, receiver, argument array. Its throws clause is what lets
     * verifyAndDisable catch IllegalAccessException and InvocationTargetException.
     */
    private static Object invokeMethod(final Object obj, final Object obj2, final Object[] array) throws IllegalAccessException, InvocationTargetException {
        Linkage holder = Linkage.cells.get(16);
        if (holder == null) {
            try {
                holder = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(16, null, ex);
            }
        }
        try {
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, (Object[])array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType invokeType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object[].class;
        return MethodType.methodType(Object.class, (Class<?>[]) array);
    }

    /**
     * Slot 17, type (Object)void. It receives the caught exception first in the disable path.
     */
    private static void printStackTrace(final Object obj) {
        Linkage holder = Linkage.cells.get(17);
        if (holder == null) {
            try {
                holder = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(17, null, ex);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Shared by printStackTrace and resetDigest.
     */
    private static MethodType voidObjectType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(Void.TYPE, (Class<?>[]) array);
    }

    /**
     * Slot 18, for the first logger lookup. Java only lets a try catch a checked exception that
     * its body can throw, so this throws clause is needed for the surrounding catch.
     */
    private static Object invokeGetLogger(final Object obj, final Object obj2, final Object[] array) throws InvocationTargetException {
        Linkage holder = Linkage.cells.get(18);
        if (holder == null) {
            try {
                holder = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(18, null, ex);
            }
        }
        try {
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, (Object[])array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 19, type (Object)Throwable. The caller throws the result directly, and if the result
     * were null that throw would raise a NullPointerException instead.
     */
    private static Throwable getCause(final Object obj) {
        Linkage holder = Linkage.cells.get(19);
        if (holder == null) {
            try {
                holder = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToThrowableType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(19, null, ex);
            }
        }
        try {
            return (Throwable) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Shared by getCause through getCause4, in slots 19, 22, 25 and 27.
     */
    private static MethodType objectToThrowableType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(Throwable.class, (Class<?>[]) array);
    }

    /**
     * Slot 20. Receives the logger first and stringTable[3] second.
     */
    private static void logMessage(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(20);
        if (holder == null) {
            try {
                holder = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToVoidType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(20, null, ex);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Shared by logMessage and logMessage2.
     */
    private static MethodType objectsToVoidType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(Void.TYPE, (Class<?>[]) array);
    }

    /**
     * Slot 21, for the second logger lookup. It is linked separately from slot 18 although the
     * type is the same.
     */
    private static Object invokeGetLogger2(final Object obj, final Object obj2, final Object[] array) throws InvocationTargetException {
        Linkage holder = Linkage.cells.get(21);
        if (holder == null) {
            try {
                holder = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(21, null, ex);
            }
        }
        try {
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, (Object[])array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 22. Unwraps a failure of the second logger call.
     */
    private static Throwable getCause2(final Object obj) {
        Linkage holder = Linkage.cells.get(22);
        if (holder == null) {
            try {
                holder = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToThrowableType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(22, null, ex);
            }
        }
        try {
            return (Throwable) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 23. Logs stringTable[6].
     */
    private static void logMessage2(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(23);
        if (holder == null) {
            try {
                holder = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToVoidType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(23, null, ex);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 24. Invokes the method resolved from the second numeric id with a null receiver.
     */
    private static Object invokeGetPlugin(final Object obj, final Object obj2, final Object[] array) throws InvocationTargetException {
        Linkage holder = Linkage.cells.get(24);
        if (holder == null) {
            try {
                holder = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(24, null, ex);
            }
        }
        try {
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, (Object[])array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 25. Unwraps a failure from slot 24's call.
     */
    private static Throwable getCause3(final Object obj) {
        Linkage holder = Linkage.cells.get(25);
        if (holder == null) {
            try {
                holder = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToThrowableType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(25, null, ex);
            }
        }
        try {
            return (Throwable) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 26. Invokes the third id's method on the object that slot 24 returned.
     */
    private static Object invokeGetManager(final Object obj, final Object obj2, final Object[] array) throws InvocationTargetException {
        Linkage holder = Linkage.cells.get(26);
        if (holder == null) {
            try {
                holder = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(26, null, ex);
            }
        }
        try {
            return (Object) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2, (Object[])array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 27, the last unwrap in the disable path. What it returns is thrown and escapes through
     * the outer catch, and the plugin stays enabled.
     */
    private static Throwable getCause4(final Object obj) {
        Linkage holder = Linkage.cells.get(27);
        if (holder == null) {
            try {
                holder = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToThrowableType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(27, null, ex);
            }
        }
        try {
            return (Throwable) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 28. It receives hashHex's algorithm string. It declares no checked exception, so a
     * NoSuchAlgorithmException can only arrive through Linkage.pass.
     */
    private static MessageDigest getDigest(final Object obj) {
        Linkage holder = Linkage.cells.get(28);
        if (holder == null) {
            try {
                holder = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToDigestType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(28, null, ex);
            }
        }
        try {
            return (MessageDigest) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType objectToDigestType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(MessageDigest.class, (Class<?>[]) array);
    }

    /**
     * Slot 29. Called right after the digest object is obtained and before the single update.
     */
    private static void resetDigest(final Object obj) {
        Linkage holder = Linkage.cells.get(29);
        if (holder == null) {
            try {
                holder = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(29, null, ex);
            }
        }
        try {
            ((CallSite)holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 30. Feeds the whole encoded input in one update.
     */
    private static void updateDigest(final Object obj, final byte[] array) {
        Linkage holder = Linkage.cells.get(30);
        if (holder == null) {
            try {
                holder = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestUpdateType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(30, null, ex);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(obj, array);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType digestUpdateType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = byte[].class;
        return MethodType.methodType(Void.TYPE, (Class<?>[]) array);
    }

    /**
     * Slot 31. Receives the input text and stringTable[11] and yields the bytes to digest.
     */
    private static byte[] getBytes(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(31);
        if (holder == null) {
            try {
                holder = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBytesType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(31, null, ex);
            }
        }
        try {
            return (byte[]) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType getBytesType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(byte[].class, (Class<?>[]) array);
    }

    /**
     * Slot 32. Its byte count sets hashHex's output length at two characters per byte.
     */
    private static byte[] digest(final Object obj) {
        Linkage holder = Linkage.cells.get(32);
        if (holder == null) {
            try {
                holder = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBytesType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(32, null, ex);
            }
        }
        try {
            return (byte[]) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType objectToBytesType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(byte[].class, (Class<?>[]) array);
    }

    /**
     * Slot 33. Renders the per-byte builder back into aux.
     */
    private static String toText4(final Object obj) {
        Linkage holder = Linkage.cells.get(33);
        if (holder == null) {
            try {
                holder = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 34. This is the outer call in hashHex and adds the two-digit pair after aux.
     */
    private static StringBuilder append10(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(34);
        if (holder == null) {
            try {
                holder = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(34, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 35. Receives the fresh builder and the previous aux.
     */
    private static StringBuilder append11(final Object obj, final Object obj2) {
        Linkage holder = Linkage.cells.get(35);
        if (holder == null) {
            try {
                holder = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBuilderType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(35, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) holder.get()).getTarget().invokeExact(obj, obj2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Slot 36. Called with 1 to drop the leading digit of the three-digit radix text.
     */
    private static String substring(final Object obj, final int n) {
        Linkage holder = Linkage.cells.get(36);
        if (holder == null) {
            try {
                holder = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj, n);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType substringType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = Integer.TYPE;
        return MethodType.methodType(String.class, (Class<?>[]) array);
    }

    /**
     * Slot 37. Both arguments are primitive: the value, in the range 256 to 511, and the radix,
     * 16.
     */
    private static String toRadixString(final int n, final int n2) {
        Linkage holder = Linkage.cells.get(37);
        if (holder == null) {
            try {
                holder = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", radixType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(37, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType radixType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Integer.TYPE;
        array[1] = Integer.TYPE;
        return MethodType.methodType(String.class, (Class<?>[]) array);
    }

    /**
     * Slot 38. Used by decodeChars during class initialisation, so it is among the first slots
     * linked.
     */
    private static char[] toCharArray(final Object obj) {
        Linkage holder = Linkage.cells.get(38);
        if (holder == null) {
            try {
                holder = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCharsType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(38, null, ex);
            }
        }
        try {
            return (char[]) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    private static MethodType objectToCharsType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(char[].class, (Class<?>[]) array);
    }

    /**
     * Slot 39, the last index of the 40-slot array. It is also reached during class
     * initialisation, through xorDecode.
     */
    private static String intern(final Object obj) {
        Linkage holder = Linkage.cells.get(39);
        if (holder == null) {
            try {
                holder = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (final LinkageError ex) {
                holder = Linkage.keep(39, null, ex);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(obj);
        } catch (final Throwable ex2) {
            throw Linkage.pass(ex2);
        }
    }

    /**
     * Holds one slot's outcome: either the linked value or the LinkageError from linking. A stored
     * holder is never replaced, because keep fills only empty slots.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, and the slot is read back instead of returning
         * the new object, so every racing caller gets the same holder.
         */
        static Linkage keep(final int n, final Object o, final LinkageError ex) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, ex));
            return Linkage.cells.get(n);
        }

        /**
         * A cached error is rethrown on each call, so a slot that failed to link fails the same
         * way every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name, type and encoded string, then checks the
         * result. It must be a CallSite whose target type equals array[2], the requested
         * MethodType. Otherwise a ClassCastException or WrongMethodTypeException is raised and
         * wrapped in a BootstrapMethodError. Errors thrown by the handle pass through unwrapped.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error ex) {
                throw ex;
            }
            catch (final Throwable ex2) {
                throw new BootstrapMethodError(ex2);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and passes the result through an identity handle for the class in array[2], which
         * checks the result's type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error ex) {
                throw ex;
            }
            catch (final Throwable ex2) {
                throw new BootstrapMethodError(ex2);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind. IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A LinkageError that is already the cause is returned as it
         * is. Otherwise the new error's cause is the original cause, or the exception itself when
         * it has none.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }

        /**
         * Uses the same unchecked-cast trick as rethrow: the throwable leaves unchanged, and the
         * return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Forty slots, one for each helper index from 0 to 39. A new helper needs a fresh
            // index, which in turn needs a larger array.
            cells = new AtomicReferenceArray<Linkage>(40);
        }
    }
}
