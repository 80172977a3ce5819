/*
 * Builds strings of several random words followed by a number, routing the operations it needs
 * (list creation, random draws, appending, string conversion) through method handles resolved on
 * first use instead of direct calls. Each private helper owns one slot in CallSiteLink.cells. On
 * its first call it asks bootstrap, found through bootstrapHandle, to decode a call descriptor and
 * return a ConstantCallSite. It then caches either that site or the LinkageError it failed with,
 * and every later call invokes the cached target. The word list is built during class
 * initialisation, so slots 0, 2 and 3 are linked before generate can run. The shared Random and
 * the public counter are the only mutable state.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class WordGenerator {

    /**
     * Runs at class initialisation: wordArray's result passes through asListOfArray and then
     * asList, so a link or target failure in slots 3, 2 or 0 makes class initialisation fail and
     * leaves the class unusable.
     */
    private static final List<Word> words = asList(asListOfArray(wordArray()));

    /**
     * Shared by every random draw; it is passed as the first argument of randomStart, randomIndex
     * and randomWordIndex, whose targets receive it typed as Object.
     */
    private static Random random = new Random();

    public static String generate() {
        // Read once, so changing counter while a call is running does not change how that call
        // ends.
        int flag = counter;
        // The word count is 3 plus whatever randomStart's target returns for the bound 4; a result
        // in 0..3 gives 3 to 6 passes of the loop.
        int numWords = 3 + randomStart(random, 4);
        StringBuilder sb = new StringBuilder();
        // With counter zero the loop appends exactly numWords words and falls through to the
        // number; with counter non-zero only the first pass runs.
        while (numWords > 0) {
            numWords--;
            append(sb, pickWord());
            // a non-zero counter stops after the first word, without the number
            if (flag != 0) {
                return builderToString(sb);
            }
        }
        // The number is appended once, after the last word, and only on the zero-counter path; its
        // value comes from randomIndex with the bound 999999.
        appendNumber(sb, randomIndex(random, 999999));
        return builderToString(sb);
    }

    /**
     * The index from randomWordIndex is used directly in words.get, so a result outside 0..size-1
     * throws IndexOutOfBoundsException.
     */
    private static String pickWord() {
        return wordToString(words.get(
                randomWordIndex(random, words.size())
        ));
    }

    /**
     * Public and mutable; any non-zero value switches generate to its one-word form for calls
     * started afterwards.
     */
    public static int counter;

    /**
     * Parameters are Object so that bootstrapType can describe it and CallSiteLink.site can call
     * it through invokeWithArguments. mLookup must be a MethodHandles.Lookup, mName supplies the
     * key, mType is the call-site MethodType, and mCipherString holds the encoded descriptor;
     * mName and mCipherString may each be a char[] or a String.
     */
    private static Object bootstrap(final Object mLookup, final Object mName, final Object mType, final Object mCipherString) {
        MethodHandle m;
        try {
            // The four state words start at zero on every call, so the same key and ciphertext
            // always decode to the same descriptor.
            int state0, state1, state2, state3;
            // KEYGEN
            state0 = 0;
            state1 = 0;
            state2 = 0;
            state3 = 0;
            // Either form is accepted by trying the cast rather than testing with instanceof; any
            // other type fails the String cast, and that ClassCastException ends as
            // BootstrapMethodError below.
            char[] keyChars;
            try {
                keyChars = (char[]) mName;
            } catch (ClassCastException e) {
                keyChars = ((String) mName).toCharArray();
            }
            // Packs the first eight key characters into four ints, with the odd-indexed character
            // in the high half. For example, characters 0x0061 then 0x0062 give key[0] =
            // 0x00620061. The key needs at least eight characters or indexing throws, which also
            // ends as BootstrapMethodError.
            int[] key = new int[4];
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            // DECRYPT
            char[] data;
            // Decoding writes into this array in place: a char[] argument is itself overwritten,
            // while a String is first copied by toCharArray.
            try {
                data = (char[]) mCipherString;
            } catch (ClassCastException e) {
                data = ((String) mCipherString).toCharArray();
            }
            // Each character is XORed with 16 bits of keystream; because XOR undoes itself, the
            // same routine turns plain descriptor text into ciphertext and back.
            for (int i = 0, l = data.length; i < l; i++) {
                // State carries over between blocks, so each block's keystream depends on the key
                // and on all rounds run before it. Characters 0..7 use the state after 48 rounds,
                // characters 8..15 the state after 96, and so on.
                if (i % 8 == 0) // refresh the key stream every 8 chars
                    for (int r = 0; r <= 47; r++) {
                        // Each round mixes each pair of state words with a shift-and-XOR of the
                        // other and adds key[r % 4] + r, which cycles through all four key words
                        // twelve times in 48 rounds; int addition wraps silently, so overflowing
                        // sums stay part of the mix.
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[r % 4] + r);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[r % 4] + r);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[r % 4] + r);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[r % 4] + r);
                    }
                // Within a block, positions 0 and 4 use the same 16 bits, as do 1 and 5, 2 and 6,
                // and 3 and 7. state0 and state2 supply their high halves via >> 16, and state1
                // and state3 supply their low halves through the char cast.
                switch (i % 8) {
                    case 0:
                    case 4:
                        data[i] = (char) (data[i] ^ state0 >> 16);
                        break;
                    case 1:
                    case 5:
                        data[i] = (char) (data[i] ^ state1);
                        break;
                    case 2:
                    case 6:
                        data[i] = (char) (data[i] ^ state2 >> 16);
                        break;
                    case 3:
                    case 7:
                        data[i] = (char) (data[i] ^ state3);
                        break;
                }
            }
            // RUNTIME
            // layout: opcode, owner length, owner, name length, name, descriptor
            Class<?> type = Class.forName(new String(data, 2, data[1]));
            // With owner length L = data[1] and name length N = data[L + 2], the owner is
            // data[2..L+1], the name is data[L+3..L+N+2] and the descriptor is everything from
            // index L + N + 3. For example, L = 5 and N = 3 put the name length at index 7, the
            // name at 8..10 and the descriptor from 11.
            switch (data[0]) { // 0xB8 is invokestatic, anything else is resolved as virtual
                case 0xB8:
                    // The descriptor is parsed with this class's loader, so every type it names
                    // must be visible to that loader, and the lookup passed in decides whether the
                    // member may be accessed.
                    m = ((MethodHandles.Lookup) mLookup).findStatic(type, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), WordGenerator.class.getClassLoader()));
                    break;
                default:
                    m = (((MethodHandles.Lookup) mLookup).findVirtual(type, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), WordGenerator.class.getClassLoader())));
                    break;
            }
            // Adapts the found handle to the exact type the caller requested, for example casting
            // Object parameters to the receiver type, so the helpers' invokeExact calls match; a
            // conversion that is impossible throws and ends as BootstrapMethodError.
            m = m.asType((MethodType) mType);
        } catch (Exception e) {
            // Every Exception from key building, decoding, class loading, lookup or adaptation
            // becomes a BootstrapMethodError with no cause attached, while Errors thrown along the
            // way pass through unchanged.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite's target can never be replaced, so the resolved handle stays fixed
        // for the life of the cached link.
        return new ConstantCallSite(m);
    }

    /**
     * Slot 0, with call-site type (Object)List. The argument is typed Object and the result is
     * cast to List so that the symbolic type seen by invokeExact matches asListType exactly, as
     * invokeExact requires; each helper below follows the same pattern with its own slot and type.
     */
    static private List asList(Object v) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(0);
        // The check and the linking are not locked: two threads may both resolve, but keep stores
        // only the first result and both continue with it.
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        0,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                asListType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linkedMethod = CallSiteLink.keep(0, null, err);
            }

        // Call method
        try {
            return (List) ((CallSite) linkedMethod.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            // pass rethrows the target's Throwable unchanged, checked exceptions included, without
            // wrapping it.
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Resolves, once, a handle to a static method of this class with type (Object, Object, Object,
     * Object)Object, which is bootstrap's own signature, and shares it with every helper through
     * slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink bootstrapMethod = CallSiteLink.cells.get(1);
        if (bootstrapMethod == null)
            try {
                bootstrapMethod = CallSiteLink.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                WordGenerator.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted by failure into the matching
                // LinkageError, so they can be cached and rethrown like any other link error.
                bootstrapMethod = CallSiteLink.keep(
                        1,
                        null,
                        CallSiteLink.failure(e)
                );
            } catch (LinkageError err) {
                bootstrapMethod = CallSiteLink.keep(1, null, err);
            }
        // Throws the cached error if resolution failed, so site is never reached without a handle.
        return (MethodHandle) bootstrapMethod.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType asListType() {
        return MethodType.methodType(List.class, Object.class);
    }

    /**
     * Slot 2, type (Object[])List, fed the Word array from wordArray during class initialisation.
     */
    static private List asListOfArray(Object[] v) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(2);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        2,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                asListArrayType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(2, null, err);
            }

        // Call method
        try {
            return (List) ((CallSite) linkedMethod.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType asListArrayType() {
        return MethodType.methodType(List.class, Object[].class);
    }

    /**
     * Slot 3, type ()Word[], invoked with no arguments.
     */
    static private Word[] wordArray() {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(3);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        3,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                wordArrayType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(3, null, err);
            }

        // Call method
        try {
            return (Word[]) ((CallSite) linkedMethod.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType wordArrayType() {
        return MethodType.methodType(Word[].class);
    }

    /**
     * Slot 4; it shares intType with slots 7 and 10, but each slot links separately, so the three
     * may resolve to different targets.
     */
    static private int randomStart(Object r, int v) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(4);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        4,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                intType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(4, null, err);
            }

        // Call method
        try {
            return (int) ((CallSite) linkedMethod.get()).getTarget().invokeExact(r, v);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType intType() {
        return MethodType.methodType(int.class, Object.class, int.class);
    }

    /**
     * Slot 5; both the builder and the word are passed as Object, and generate ignores the
     * returned builder.
     */
    static private StringBuilder append(Object sb, Object word) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(5);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        5,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                appendType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(5, null, err);
            }

        // Call method
        try {
            return (StringBuilder) ((CallSite) linkedMethod.get()).getTarget().invokeExact(sb, word);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Slot 6; like append, but the value stays a primitive int to match appendNumberType.
     */
    static private StringBuilder appendNumber(Object sb, int value) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(6);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        6,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                appendNumberType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(6, null, err);
            }

        // Call method
        try {
            return (StringBuilder) ((CallSite) linkedMethod.get()).getTarget().invokeExact(sb, value);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType appendNumberType() {
        return MethodType.methodType(StringBuilder.class, Object.class, int.class);
    }

    /**
     * Slot 7; it supplies the trailing number in generate.
     */
    static private int randomIndex(Object r, int v) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(7);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        7,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                intType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(7, null, err);
            }

        // Call method
        try {
            return (int) ((CallSite) linkedMethod.get()).getTarget().invokeExact(r, v);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Slot 8; it shares stringOfObjectType with slot 9 yet links independently.
     */
    static private String builderToString(Object sb) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(8);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        8,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringOfObjectType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(8, null, err);
            }

        // Call method
        try {
            return (String) ((CallSite) linkedMethod.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType stringOfObjectType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Slot 9; it turns a Word from the list into the text that generate appends.
     */
    static private String wordToString(Object word) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(9);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        9,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringOfObjectType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(9, null, err);
            }

        // Call method
        try {
            return (String) ((CallSite) linkedMethod.get()).getTarget().invokeExact(word);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Slot 10; its result indexes words directly in pickWord.
     */
    static private int randomWordIndex(Object r, int v) {
        // Internal class linking
        CallSiteLink linkedMethod = CallSiteLink.cells.get(10);
        if (linkedMethod == null)
            try {
                linkedMethod = CallSiteLink.keep(
                        10,
                        CallSiteLink.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                intType(),
                                ""
                        ), null
                );
            } catch (LinkageError err) {
                linkedMethod = CallSiteLink.keep(10, null, err);
            }

        // Call method
        try {
            return (int) ((CallSite) linkedMethod.get()).getTarget().invokeExact(r, v);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Holds one link result per slot, either a resolved value or the LinkageError that resolution
     * failed with; once stored, a result is never replaced.
     */
    private static final class CallSiteLink {
        /**
         * Eleven slots, 0 to 10: one for each helper plus slot 1 for the bootstrap handle; an
         * index outside that range throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int n, Object v, LinkageError e) {
            // compareAndSet writes only into an empty slot, so the first caller wins and the
            // returned link is whatever ended up stored, not necessarily the one just built.
            cells.compareAndSet(n, null, new CallSiteLink(v, e));
            return cells.get(n);
        }

        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                // The arguments are lookup, name, call-site type and descriptor, in that order,
                // matching bootstrap's parameters.
                Object cs = bootstrapMethod.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; the target must match it exactly because
                // the helpers call it with invokeExact.
                if (!((CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError with the cause kept.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle that takes at least two parameters and whose first parameter is a
         * Lookup, then passes its result through an identity handle for the class in args[2],
         * which casts the result to that class.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();

            LinkageError e;
            e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                e = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                e = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                e = new NoSuchFieldError(cause.getMessage());
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        /**
         * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without
         * being declared. The RuntimeException return type only lets callers write throw pass(t),
         * and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
