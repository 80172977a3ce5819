package me.dradalia.aac.bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.dradalia.aac.core.CoreState;
import me.dradalia.aac.linkage.Check;
import me.dradalia.aac.linkage.Verdict;

/**
 * Map whose keys are stored in their enciphered form.
 */
public class EncryptedStringMap {
    /**
     * Shared by all instances and not synchronized; put flips it only while CoreState.state is
     * nonzero, and no code in this class reads it otherwise.
     */
    public static boolean flag;

    /**
     * Holds values under the enciphered text of their keys, never the keys themselves; as a
     * TreeMap it orders entries by that text's natural order and cannot take a null key.
     */
    private Map<String, Object> map = new TreeMap<>();

    /**
     * Stores value under the enciphered form of key: a SecretKeySpec is built from deriveKey's
     * bytes, a cipher is created, initialised in ENCRYPT_MODE and run over toBytes(key), and the
     * output bytes become the map key. Returns this map object, not any value stored before. Each
     * helper reaches its target through its own lazily linked call site, in CallSiteCell slots 0
     * and 2 to 12.
     */
    public Object put(String key, Object value) {
        // Snapshot taken before any work, so the toggle below negates the value seen at entry, not
        // whatever another thread may have written in the meantime.
        boolean previous = flag;
        String mapKey;
        try {
            // deriveKey's target receives the caller's key as its second argument, so the key
            // material is computed per stored key.
            SecretKeySpec k = new SecretKeySpec(deriveKey(StringDecryptor.decrypt(""), key), StringDecryptor.decrypt(""));
            Cipher cipher = newCipher(StringDecryptor.decrypt(""));
            byte[] bytes = toBytes(key);
            // The cipher is local to this call, so initialisation must come after creation and
            // before doFinal, and no cipher state carries over between calls.
            initCipher(cipher, Cipher.ENCRYPT_MODE, k);
            // The output bytes are decoded with the platform default charset, so the map key
            // depends on that charset and get must run under the same one to find the entry.
            mapKey = new String(doFinal(cipher, bytes));
        } catch (Exception e) {
            // On any Exception from the steps above, the key becomes text built without reference
            // to key: currentCheck feeds verdictOf, then describe, then appendSecond onto a fresh
            // builder, then appendFirst with errorSuffix, then toText. Arguments evaluate left to
            // right, so errorSuffix runs after appendSecond. If this chain throws, the throwable
            // leaves put before the map or flag is touched.
            mapKey = toText(appendFirst(appendSecond(new StringBuilder(), describe(verdictOf(currentCheck()))), errorSuffix()));
        }
        // A key whose enciphered text equals an existing one replaces that entry's value.
        map.put(mapKey, value);
        // With CoreState.state equal to 0 the flag keeps its value; otherwise it ends as the
        // opposite of the entry snapshot.
        if (CoreState.state != 0) {
            flag = !previous;
        }
        return this;
    }

    /**
     * Finds a value by computing the enciphered key the same way put does, but through
     * StringDecryptorAlt and the separate call-site slots 13 to 24. Returns null when no entry
     * matches, and never changes flag.
     */
    public Object get(String key) {
        String mapKey;
        try {
            SecretKeySpec k = new SecretKeySpec(deriveKeyForGet(StringDecryptorAlt.decrypt(""), key), StringDecryptorAlt.decrypt(""));
            Cipher cipher = newCipherForGet(StringDecryptorAlt.decrypt(""));
            byte[] bytes = toBytesForGet(key);
            // ENCRYPT_MODE here as in put: stored keys are never deciphered; the lookup key is
            // enciphered again and compared as text.
            initCipherForGet(cipher, Cipher.ENCRYPT_MODE, k);
            mapKey = new String(doFinalForGet(cipher, bytes));
        } catch (Exception e) {
            // Same fallback chain as put, linked through the ForGet slots, so the text comes from
            // separately linked calls.
            mapKey = toTextForGet(appendFirstForGet(appendSecondForGet(new StringBuilder(), describeForGet(verdictOfForGet(currentCheckForGet()))), errorSuffixForGet()));
        }
        // A difference in any linked step gives a different string and so a null result rather
        // than an error.
        return map.get(mapKey);
    }

    // Deciphers the call-site descriptor and links it to the named static or virtual method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String keyText, MethodType type, String encoded) {
        // The loop body runs at most once: done is set true at the top of the try, so after a
        // caught exception continue re-tests the condition, leaves the loop and reaches the
        // BootstrapMethodError at the end.
        boolean done = false;
        // The BootstrapMethodError thrown at the end is created without this as its cause.
        Throwable failure = null;
        while (!done) {
            MethodHandle handle;
            try {
                done = true;
                // Keystream state of four ints starting at zero, so the stream depends only on
                // keyText.
                int[] h1 = {
                        0,
                        0,
                        0,
                        0
                };
                int[] hr = new int[4];
                // keyText needs at least eight chars; a shorter one throws
                // ArrayIndexOutOfBoundsException, which the catch turns into BootstrapMethodError.
                // Chars past the eighth are ignored.
                char[] key = keyText.toCharArray();
                // Two 16-bit chars pack into one int, low char first: chars 0x0041 and 0x0042 give
                // 0x00420041.
                hr[0] = key[0] | (key[1] << 0x10);
                hr[1] = key[2] | (key[3] << 0x10);
                hr[2] = key[4] | (key[5] << 0x10);
                hr[3] = key[6] | (key[7] << 0x10);
                char[] array = encoded.toCharArray();
                // Deciphers array in place, one char per step.
                for (int i = 0, k = array.length; i < k; ++i) {
                    // The state is re-mixed before each block of eight chars, so chars 0 to 7 use
                    // the first mix, 8 to 15 the second, and so on, each mix starting from the
                    // previous one's state.
                    if (i % 8 == 0) {
                        // 48 rounds, j from 0 to 0x2f; each round adds hr[j % 4] plus j into all
                        // four words, with words 0 and 1 feeding each other and words 2 and 3
                        // likewise. Sums overflow and wrap as 32-bit ints.
                        for (int j = 0; j <= 0x2f; j++) {
                            h1[1] += h1[0] + ((h1[0] << 0x6) ^ (h1[0] >> 0x8)) + (hr[j % 0x4] + j);
                            h1[0] += h1[1] + ((h1[1] << 0x6) ^ (h1[1] >> 0x8)) + (hr[j % 0x4] + j);
                            h1[3] += h1[2] + ((h1[2] << 0x6) ^ (h1[2] >> 0x8)) + (hr[j % 0x4] + j);
                            h1[2] += h1[3] + ((h1[3] << 0x6) ^ (h1[3] >> 0x8)) + (hr[j % 0x4] + j);
                        }
                    }
                    // Each position XORs with a 16-bit slice of one state word: positions 0 and 4
                    // use the high half of h1[0], 1 and 5 the low half of h1[1], 2 and 6 the high
                    // half of h1[2], 3 and 7 the low half of h1[3]. The char cast keeps only the
                    // low 16 bits, so the sign fill from >> never reaches the result.
                    switch (i % 8) {
                        case 0:
                            array[i] = (char) (h1[0] >> 0x10 ^ array[i]);
                            break;
                        case 1:
                            array[i] = (char) (h1[1] ^ array[i]);
                            break;
                        case 2:
                            array[i] = (char) (h1[2] >> 0x10 ^ array[i]);
                            break;
                        case 3:
                            array[i] = (char) (h1[3] ^ array[i]);
                            break;
                        case 4:
                            array[i] = (char) (h1[0] >> 0x10 ^ array[i]);
                            break;
                        case 5:
                            array[i] = (char) (h1[1] ^ array[i]);
                            break;
                        case 6:
                            array[i] = (char) (h1[2] >> 0x10 ^ array[i]);
                            break;
                        case 7:
                            array[i] = (char) (h1[3] ^ array[i]);
                            break;
                    }
                }
                // Deciphered layout: char 0 picks the lookup kind, char 1 is the owner name length
                // n, chars 2 to n+1 the owner class name, char n+2 the method name length m, chars
                // n+3 to n+m+2 the name, and the rest the method descriptor. With n = 5, m = 3 and
                // 20 chars, the name is chars 8 to 10 and the descriptor chars 11 to 19.
                key = array;
                // Class.forName resolves the owner through this class's loader; an unknown name
                // throws ClassNotFoundException, which ends in BootstrapMethodError.
                Class<?> owner = Class.forName(new String(key, 2, key[1]));
                MethodHandle r;
                // The value 184 links a static method through findStatic; any other value links a
                // virtual one through findVirtual, whose handle takes the receiver as its first
                // argument.
                switch (key[0]) {
                    case 184:
                        // The descriptor is parsed with this class's loader, so every type named
                        // in it must be visible from there.
                        r = lookup.findStatic(owner, new String(key, key[1] + 3, key[key[1] + 2]), MethodType.fromMethodDescriptorString(new String(key, key[1] + key[key[1] + 2] + 3, key.length - (key[1] + key[key[1] + 2] + 3)), EncryptedStringMap.class.getClassLoader()));
                        break;
                    default:
                        r = lookup.findVirtual(owner, new String(key, key[1] + 3, key[key[1] + 2]), MethodType.fromMethodDescriptorString(new String(key, key[1] + key[key[1] + 2] + 3, key.length - (key[1] + key[key[1] + 2] + 3)), EncryptedStringMap.class.getClassLoader()));
                        break;
                }
                // Adapts the handle to the call site's type, casting the Object parameters to the
                // target's real types; an impossible adaptation throws WrongMethodTypeException
                // and ends in BootstrapMethodError.
                handle = r.asType(type);
            } catch (Exception e) {
                failure = e;
                continue;
            }
            // A ConstantCallSite fixes its target for good; callers cache it in a CallSiteCell, so
            // each slot is linked once.
            return new ConstantCallSite(handle);
        }
        // Reached only after a caught exception.
        throw new BootstrapMethodError();
    }

    /**
     * Calls the target linked in slot 0 with name and key and returns its byte array; the first
     * call links the slot through bootstrap, later calls reuse it.
     */
    private static byte[] deriveKey(Object name, Object key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // If two threads link at once, keep lets the first stored cell win and both go on
                // with that one.
                cell = CallSiteCell.keep(
                    0,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        deriveKeyType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so each later call rethrows the same error
                // instead of linking again.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to equal deriveKeyType exactly; site has already
            // checked that, so a mismatch shows up at linking, not here.
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(name, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Returns the handle of this class's bootstrap method, looked up once and cached in slot 1;
     * every other slot links through it. A failed lookup is cached as a LinkageError and rethrown
     * on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(
                            EncryptedStringMap.class,
                            "",
                            bootstrapType()
                        ),
                    null
                );
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into the matching LinkageError so the cell can
                // hold and rethrow it.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Lookup, String, MethodType, String, returning Object: the argument order site passes to
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared by slots 0 and 13; the Object parameters let one call type serve whatever the target
     * really takes, with asType doing the casts.
     */
    private static MethodType deriveKeyType() {
        Class<?>[] parameters = {
            Object.class,
            Object.class
        };
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Slot 2; its Cipher result is the one put initialises and runs.
     */
    private static Cipher newCipher(Object name) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    2,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        newCipherType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (Cipher) ((CallSite) cell.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 2 and 14.
     */
    private static MethodType newCipherType() {
        Class<?>[] parameters = {
            Object.class
        };
        return MethodType.methodType(Cipher.class, parameters);
    }

    /**
     * Slot 3; returns the byte array the target produces from its argument, which put enciphers.
     */
    private static byte[] toBytes(Object encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    3,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toBytesType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 3 and 15.
     */
    private static MethodType toBytesType() {
        Class<?>[] parameters = {
            Object.class
        };
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Slot 4; its target returns nothing, so the call below must be a bare statement.
     */
    private static void initCipher(Object cipher, int mode, Object spec) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    4,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        initCipherType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        // Written as a statement, the call's symbolic type returns void, matching initCipherType;
        // assigning or casting the result would make invokeExact fail.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(cipher, mode, spec);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * The int stays primitive, so the mode is passed unboxed; shared by slots 4 and 16.
     */
    private static MethodType initCipherType() {
        Class<?>[] parameters = {
            Object.class,
            Integer.TYPE,
            Object.class
        };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 5; returns the target's byte array for the cipher and input, which put turns into the
     * map key.
     */
    private static byte[] doFinal(Object cipher, byte[] bytes) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    5,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        doFinalType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(cipher, bytes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 5 and 17.
     */
    private static MethodType doFinalType() {
        Class<?>[] parameters = {
            Object.class,
            byte[].class
        };
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Slot 6; the last step of put's fallback text.
     */
    private static String toText(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    6,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toTextType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One argument to String, shared by toText, describe and their get counterparts in slots 6, 9,
     * 18 and 21.
     */
    private static MethodType toTextType() {
        Class<?>[] parameters = {
            Object.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 7; appendFirst and appendSecond share a type yet use different slots, so each links its
     * own target.
     */
    private static StringBuilder appendFirst(Object builder, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    7,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        appendType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 7, 8, 19 and 20.
     */
    private static MethodType appendType() {
        Class<?>[] parameters = {
            Object.class,
            Object.class
        };
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 8; in put's fallback it receives the fresh StringBuilder.
     */
    private static StringBuilder appendSecond(Object builder, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    8,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        appendType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9; turns verdictOf's result into the text appended in the fallback.
     */
    private static String describe(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    9,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toTextType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10; the cast to Verdict matches verdictOfType's return, which invokeExact requires.
     */
    private static Verdict verdictOf(Object check) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    10,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        verdictOfType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Verdict) ((CallSite) cell.get()).getTarget().invokeExact(check);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 10 and 22.
     */
    private static MethodType verdictOfType() {
        Class<?>[] parameters = {
            Object.class
        };
        return MethodType.methodType(Verdict.class, parameters);
    }

    /**
     * Slot 11; takes no arguments and is the first call the fallback chain makes.
     */
    private static Check currentCheck() {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    11,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        currentCheckType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Check) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * An empty parameter array gives a no-argument type; shared by slots 11 and 23.
     */
    private static MethodType currentCheckType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Check.class, parameters);
    }

    /**
     * Slot 12; evaluated last among the fallback's calls.
     */
    private static String errorSuffix() {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    12,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        errorSuffixType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 12 and 24.
     */
    private static MethodType errorSuffixType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 13; slots 13 to 24 mirror 0 and 2 to 12 for get, and sharing no cells with put means
     * each side links and caches its own targets.
     */
    private static byte[] deriveKeyForGet(Object name, Object key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    13,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        deriveKeyType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(name, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14; supplies the cipher get initialises and runs.
     */
    private static Cipher newCipherForGet(Object name) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    14,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        newCipherType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Cipher) ((CallSite) cell.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15; produces the bytes get enciphers from its key.
     */
    private static byte[] toBytesForGet(Object encoded) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    15,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toBytesType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16; void target, so the call below is a bare statement for the same reason as in
     * initCipher.
     */
    private static void initCipherForGet(Object cipher, int mode, Object spec) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    16,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        initCipherType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(cipher, mode, spec);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17; its bytes become get's lookup key.
     */
    private static byte[] doFinalForGet(Object cipher, byte[] bytes) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    17,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        doFinalType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(cipher, bytes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18; final step of get's fallback text.
     */
    private static String toTextForGet(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    18,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toTextType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 19; appends errorSuffixForGet's text in get's fallback.
     */
    private static StringBuilder appendFirstForGet(Object builder, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    19,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        appendType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20; receives the fresh StringBuilder in get's fallback.
     */
    private static StringBuilder appendSecondForGet(Object builder, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    20,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        appendType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 21; turns verdictOfForGet's result into text.
     */
    private static String describeForGet(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    21,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        toTextType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 22; its Verdict feeds describeForGet.
     */
    private static Verdict verdictOfForGet(Object check) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    22,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        verdictOfType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (Verdict) ((CallSite) cell.get()).getTarget().invokeExact(check);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 23; no-argument start of get's fallback chain.
     */
    private static Check currentCheckForGet() {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    23,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        currentCheckType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (Check) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 24; evaluated last among get's fallback calls.
     */
    private static String errorSuffixForGet() {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    24,
                    CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        errorSuffixType(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Per-slot cache of linking results: each slot of cells holds at most one CallSiteCell, either
     * the linked value or the LinkageError met while linking.
     */
    private static final class CallSiteCell {
        /**
         * 25 slots, indexes 0 to 24, each used by exactly one method above; an
         * AtomicReferenceArray, so a slot written by one thread is seen by the others.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(25);

        /**
         * Null when linking failed; then error is set instead.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, so a slot is set once; reading it back
         * returns the winner's cell even when this thread lost the race.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call rather than returning a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and the extra string, so arguments[2] is the
         * call type. Rejects a result that is not a CallSite and a target whose type differs from
         * that call type, since invokeExact would fail later. Errors pass through unchanged; other
         * throwables become a BootstrapMethodError with that cause.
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
         * For bootstrap methods that yield a constant: after checking for at least two parameters
         * with Lookup first, runs it and passes the result through an identity handle of the class
         * in arguments[2], which converts it to that class. Errors pass through; other throwables
         * are wrapped in BootstrapMethodError.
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
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their matching error, and any other exception IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the stack trace keeps the underlying problem.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it: T is inferred as RuntimeException at call
         * sites and erases to Throwable, so the cast is unchecked and checked exceptions escape
         * undeclared. It never returns; the return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
