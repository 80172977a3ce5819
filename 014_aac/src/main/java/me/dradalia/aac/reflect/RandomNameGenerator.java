/*
 * Builds a random name from three or more words drawn from a static word list, followed by a
 * number, and returns it as a String. Every helper that does real work, such as building the list,
 * drawing random values, appending and producing the final text, runs through a call site that is
 * linked on first use. The bootstrap method rebuilds the target's owner class, method name and
 * descriptor from an encoded string keyed by the call-site name. CallSiteLinker keeps each linked
 * call site, or the linkage error it raised, in one of eleven shared cells, so each helper links
 * at most once.
 */
package me.dradalia.aac.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RandomNameGenerator {
    /**
     * Built during class initialization by chaining three linked calls (cells 3, 2 and 0). None of
     * them reads r, so the field order here is harmless.
     */
    private static final List<Word> words = toWordList(listOf(wordArray()));

    private static Random r = new Random();

    public static String generate() {
        // Read once per call; any nonzero value ends the word loop after its first pass, so only
        // one word is appended.
        int flag = FlowControl.flag;
        // The bound passed to randomCount is 4, added to a base of 3; the loop runs that many
        // times unless the flag stops it early.
        int count = 3 + randomCount(r, 4);
        StringBuilder stringBuilder = new StringBuilder();
        while (count > 0) {
            appendText(stringBuilder, pickWord());
            count--;
            if (flag != 0) {
                break;
            }
        }
        // The number is appended after all the words, so it is always the last part of the result.
        appendNumber(stringBuilder, randomNumber(r, 999999));
        return buildString(stringBuilder);
    }

    private static String pickWord() {
        // The drawn index goes straight to words.get, so it must fall within 0 to size minus 1 or
        // the call throws IndexOutOfBoundsException.
        return wordText(words.get(randomIndex(r, words.size())));
    }

    // Unmasks the encoded string with a keystream derived from the call-site name; the result holds
    // the invocation kind, the owner class, the method name and the method descriptor of the target.
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type, String encoded) {
        // 0 means keep trying; a pass sets it to 2 before any work, so the loop body runs only
        // once whether that pass succeeds or fails.
        int done = 0;
        Exception failure = null;
        while (done == 0) {
            MethodHandle handle;
            try {
                done = 2;
                int firstMix = 0;
                int secondMix = 0;
                int thirdMix = 0;
                int fourthMix = 0;
                // The key packs the first eight characters of the call-site name into four ints,
                // two chars each; for example chars 'a' (0x61) and 'b' (0x62) give key[0] =
                // 0x00620061. A name shorter than eight chars throws here and ends in
                // BootstrapMethodError.
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                char[] data = encoded.toCharArray();
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // The four accumulators are never reset, so each 8-char block's mask depends
                    // on every earlier block as well as the key.
                    if (index % 8 == 0) {
                        // Each block runs 48 rounds, cycling through the four key words by round %
                        // 4 and adding the round number.
                        for (int round = 0; round <= 47; round++) {
                            secondMix += firstMix + (firstMix << 6 ^ firstMix >> 8) + (key[round % 4] + round);
                            firstMix += secondMix + (secondMix << 6 ^ secondMix >> 8) + (key[round % 4] + round);
                            fourthMix += thirdMix + (thirdMix << 6 ^ thirdMix >> 8) + (key[round % 4] + round);
                            thirdMix += fourthMix + (fourthMix << 6 ^ fourthMix >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use the high 16 bits of firstMix, 1 and 5 the low 16 bits
                    // of secondMix (the char cast truncates), 2 and 6 the high bits of thirdMix,
                    // and 3 and 7 the low bits of fourthMix.
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (firstMix >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char) (secondMix ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (thirdMix >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (fourthMix ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (firstMix >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (secondMix ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (thirdMix >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (fourthMix ^ data[index]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: data[0] is the call kind, data[1] is the owner name length L,
                // and the name follows from index 2. For L = 5, data[7] is the method name length
                // M; with M = 3 the name sits at 8 to 10 and the descriptor runs from 11 to the
                // end.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle target;
                // 0xB8 is the JVM invokestatic opcode value, so it selects findStatic; any other
                // kind links as a virtual method.
                switch (data[0]) {
                    case '\u00b8':
                        target = l.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), RandomNameGenerator.class.getClassLoader()));
                        break;
                    default:
                        target = l.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), RandomNameGenerator.class.getClassLoader()));
                        break;
                }
                // Adapts the found method to the call site's exact type; an incompatible type
                // throws here and is caught below.
                handle = target.asType(type);
            } catch (Exception caught) {
                // Any lookup, parsing or index failure lands here; since done is already 2, the
                // loop exits and BootstrapMethodError is thrown.
                failure = caught;
                continue;
            }
            // A ConstantCallSite fixes the target for good, so later calls reuse the handle
            // without running bootstrap again.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Each wrapper below follows one pattern: read its cell, link and store it if the cell is
     * empty, then call the target with invokeExact.
     */
    private static List toWordList(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            // site turns every non-Error failure into BootstrapMethodError, a LinkageError, so
            // that catch stores any link failure and later calls rethrow it.
            try { linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", toWordListType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(0, null, error); }
        }
        // invokeExact needs the static call shape to match the linked type exactly; the Object
        // argument and List cast together form (Object)List, as toWordListType declares.
        try { return (List) ((CallSite) linked.get()).getTarget().invokeExact(arg0); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        // Cell 1 holds the bootstrap handle shared by all the other cells; a reflective lookup
        // failure is first turned into a matching LinkageError by failure.
        if (linked == null) { try { linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RandomNameGenerator.class, "", bootstrapType()), null); } catch (ReflectiveOperationException failure) { linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure)); } catch (LinkageError error) { linked = CallSiteLinker.keep(1, null, error); } }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order must match bootstrap's signature exactly, or findStatic throws
        // NoSuchMethodException.
        final Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType toWordListType() {
        final Class<?>[] types = {Object.class};
        return MethodType.methodType(List.class, types);
    }

    private static List listOf(Object[] arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", listOfType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(2, null, error); }
        }
        try { return (List) ((CallSite) linked.get()).getTarget().invokeExact(arg0); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType listOfType() {
        final Class<?>[] types = {Object[].class};
        return MethodType.methodType(List.class, types);
    }

    private static Word[] wordArray() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", wordArrayType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(3, null, error); }
        }
        try { return (Word[]) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType wordArrayType() {
        final Class<?>[] types = {};
        return MethodType.methodType(Word[].class, types);
    }

    /**
     * Shares intType with randomNumber and randomIndex; all three have the shape (Object, int)int
     * but link to separate cells 4, 7 and 10.
     */
    private static int randomCount(Object arg0, int arg1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(4, null, error); }
        }
        try { return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType intType() {
        final Class<?>[] types = {Object.class, int.class};
        return MethodType.methodType(int.class, types);
    }

    /**
     * The builder is passed as Object so the call shape matches appendTextType; the returned
     * StringBuilder is ignored by generate.
     */
    private static StringBuilder appendText(Object arg0, Object arg1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(5, null, error); }
        }
        try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType appendTextType() {
        final Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, types);
    }

    private static StringBuilder appendNumber(Object arg0, int arg1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendNumberType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(6, null, error); }
        }
        try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType appendNumberType() {
        final Class<?>[] types = {Object.class, int.class};
        return MethodType.methodType(StringBuilder.class, types);
    }

    private static int randomNumber(Object arg0, int arg1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(7, null, error); }
        }
        try { return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    /**
     * Uses cell 8 while wordText uses cell 9; both share the shape (Object)String but may link to
     * different targets.
     */
    private static String buildString(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(8, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static MethodType stringType() {
        final Class<?>[] types = {Object.class};
        return MethodType.methodType(String.class, types);
    }

    private static String wordText(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(9, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    private static int randomIndex(Object arg0, int arg1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null); } catch (LinkageError error) { linked = CallSiteLinker.keep(10, null, error); }
        }
        try { return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable throwable) { throw CallSiteLinker.<RuntimeException>pass(throwable); }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, never both, for the
     * wrappers above.
     */
    private static final class CallSiteLinker {
        /**
         * Eleven slots, indexed 0 to 10, one per wrapper plus cell 1 for the shared bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race, the first result
            // wins and every caller reads back that same entry.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same stored error is thrown on each call, so a failed link fails the same
                // way every time.
                throw error;
            }
            return value;
        }

        /**
         * Arguments follow the bootstrap order (lookup, name, type, encoded), so arguments[2] is
         * the expected call-site type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, so
                // invokeExact in the wrappers cannot see a mismatched shape.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a Lookup as the first of at least two parameters, or the call fails
                // before invoking the bootstrap.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // checks and converts it to that type, throwing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // An existing LinkageError cause is returned as is rather than wrapped again.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific reflective exceptions. For example, a NoSuchMethodException with no
            // cause becomes a NoSuchMethodError whose cause is that exception.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Keeps the deepest available cause: the original cause if there is one, else the
            // reflective exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
