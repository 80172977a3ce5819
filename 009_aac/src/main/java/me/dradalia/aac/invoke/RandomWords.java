/*
 * Builds a random string from words in a word list plus a trailing number, sending each helper
 * call through a cached call site. generate reads a shared abort flag, picks a word count, appends
 * words from pickWord and then, unless aborted, a number, and finally turns the builder into text.
 * Each helper wrapper owns one slot in CallSiteLinkage.cells: on first use it links a CallSite
 * through bootstrapHandle and CallSiteLinkage.site and stores either the site or the LinkageError,
 * and later calls reuse that stored outcome. bootstrap decodes a target description into a method
 * handle adapted to the requested call type.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RandomWords {
    /**
     * Filled once during class initialization by passing the wordArray result through asList and
     * then freeze; it does not depend on random, so it can be initialized before random is
     * assigned.
     */
    private static final List<Word> words = freeze(asList(wordArray()));
    /**
     * Shared by every generate call and passed as the receiver argument to randomLength,
     * randomIndex and randomNumber.
     */
    private static Random random = new Random();

    public static String generate() {
        // The flag is read once, so a change during the loop does not affect this call.
        boolean aborted = ConfigData.abortFlag;
        // For example, if randomLength returns 2, length starts at 5, so five words are appended
        // before the number.
        int length = 3 + randomLength(random, 4);
        StringBuilder builder = new StringBuilder();
        while (true) {
            if (length > 0) {
                try {
                    length--;
                    // length is decremented before appending, so the loop ends after exactly the
                    // starting count of words when not aborted.
                    appendText(builder, pickWord());
                    if (aborted) {
                        // Leaving the while loop here also skips appendNumber, so an aborted call
                        // returns a single word with no number.
                        break;
                    }
                    if (!aborted) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    // Runtime failures from the helper call sites are rethrown unchanged.
                    throw e;
                }
            }
            // Reached only once length has dropped to zero, which gives one number after all the
            // words.
            appendNumber(builder, randomNumber(random, 999999));
            break;
        }
        return toText(builder);
    }

    private static String pickWord() {
        // The list size is passed as the bound for randomIndex, and the chosen Word is turned into
        // text through textOf.
        return textOf(words.get(randomIndex(random, words.size())));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String bsmName, MethodType type, String info) {
        int i = 0;
        Object result = null;
        int n = 0;
        Exception e = null;
        while (n == 0) {
            MethodHandle methodHandle;
            try {
                // n is set before any step that can throw, so a caught exception's continue leaves
                // the loop and reaches the BootstrapMethodError below.
                n = 2;
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;

                // the key is taken from the first eight characters of the call site name
                int[] keyI = new int[4];
                // The name must be at least eight characters long; a shorter one throws an index
                // exception, which ends in BootstrapMethodError.
                char[] chars = bsmName.toCharArray();
                // Each key int packs two characters, with the odd-indexed one in the high 16 bits
                // and the even-indexed one in the low 16 bits.
                keyI[0] = chars[1] << 16 | chars[0];
                keyI[1] = chars[3] << 16 | chars[2];
                keyI[2] = chars[5] << 16 | chars[4];
                keyI[3] = chars[7] << 16 | chars[6];

                // decode the target description: kind, class name, method name and descriptor
                char[] tcc = info.toCharArray();
                int len = tcc.length;
                for (int j = 0; j < len; j++) {
                    // At the start of every block of eight characters, the four state words a, b,
                    // c and d are stirred for 48 rounds using the key, so each block gets fresh
                    // mask values.
                    if (j % 8 == 0) {
                        for (int k = 0; k <= 47; k++) {
                            b += (a + ((a << 6) ^ (a >> 8)) + (keyI[k % 4] + k));
                            a += (b + ((b << 6) ^ (b >> 8)) + (keyI[k % 4] + k));
                            d += (c + ((c << 6) ^ (c >> 8)) + (keyI[k % 4] + k));
                            c += (d + ((d << 6) ^ (d >> 8)) + (keyI[k % 4] + k));
                        }
                    }

                    // Each position in a block XORs its character with the low 16 bits of one
                    // state word, either shifted right 16 or unshifted, cycling through a, b, c, d
                    // twice per block.
                    switch (j % 8) {
                        case 0:
                            tcc[j] = (char) (((a >> 16) ^ tcc[j]));
                            break;
                        case 1:
                            tcc[j] = (char) ((b ^ tcc[j]));
                            break;
                        case 2:
                            tcc[j] = (char) (((c >> 16) ^ tcc[j]));
                            break;
                        case 3:
                            tcc[j] = (char) ((d ^ tcc[j]));
                            break;
                        case 4:
                            tcc[j] = (char) (((a >> 16) ^ tcc[j]));
                            break;
                        case 5:
                            tcc[j] = (char) ((b ^ tcc[j]));
                            break;
                        case 6:
                            tcc[j] = (char) (((c >> 16) ^ tcc[j]));
                            break;
                        case 7:
                            tcc[j] = (char) ((d ^ tcc[j]));
                            break;
                    }
                }
                // Decoded layout: tcc[0] is the kind, tcc[1] is the class-name length, the class
                // name follows, then a method-name length, the method name, and the descriptor to
                // the end. For example, with tcc[1] = 5 and tcc[7] = 3, the class name is indices
                // 2 to 6, the method name 8 to 10, and the descriptor starts at 11.
                Class<?> target = Class.forName(new String(tcc, 2, tcc[1]));
                switch (tcc[0]) {
                    case '\u00b8': {
                        methodHandle = caller.findStatic(target, new String(tcc, tcc[1] + 3, tcc[tcc[1] + 2]), MethodType.fromMethodDescriptorString(new String(tcc, tcc[1] + tcc[tcc[1] + 2] + 3, tcc.length - (tcc[1] + tcc[tcc[1] + 2] + 3)), RandomWords.class.getClassLoader()));
                        break;
                    }
                    default: {
                        methodHandle = caller.findVirtual(target, new String(tcc, tcc[1] + 3, tcc[tcc[1] + 2]), MethodType.fromMethodDescriptorString(new String(tcc, tcc[1] + tcc[tcc[1] + 2] + 3, tcc.length - (tcc[1] + tcc[tcc[1] + 2] + 3)), RandomWords.class.getClassLoader()));
                        break;
                    }
                }
                //noinspection UnnecessaryLocalVariable
                MethodHandle decodedOR = methodHandle;
                // asType adapts the found handle to the call site's type, which
                // CallSiteLinkage.site later checks for exact equality.
                methodHandle = decodedOR.asType(type);
            } catch (Exception ex) {
                e = ex;
                continue;
            }
            return new ConstantCallSite(methodHandle);
        }
        throw new BootstrapMethodError();
    }



    /**
     * Memoizes one linkage outcome per index, either a value or a LinkageError, so each call site
     * is resolved at most once per slot.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven slots cover indices 0 to 10 used by the wrappers below, so adding a wrapper needs
         * a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError e) {
            CallSiteLinkage link = new CallSiteLinkage(value, e);
            // compareAndSet installs only into an empty slot, so when callers race, every one of
            // them gets back whichever outcome was stored first.
            cells.compareAndSet(index, null, link);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access, so a failed link fails the same way
                // each time instead of retrying.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... info) {
            try {
                Object cs = bsm.invokeWithArguments(info);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // info[2] is the requested MethodType; the linked target must match it exactly, or
                // invokeExact in the wrappers would fail.
                if (!((CallSite) cs).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... info) {
            try {
                // The bootstrap handle must take at least two parameters, starting with a Lookup,
                // before it is invoked.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle for the class in info[2]
                // converts or checks it against that type.
                return MethodHandles.identity((Class<?>) info[2]).invoke(bsm.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError e;
            // A LinkageError that is already the cause is returned as it is, without any new
            // wrapping.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                // IncompatibleClassChangeError is the default, and it is replaced by the error
                // type matching the reflective exception; the three checks test types that cannot
                // overlap.
                e = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    e = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(cause.getMessage());
                }
                // The chain keeps the innermost available cause, falling back to the reflective
                // exception itself.
                e.initCause(cause.getCause() == null ? cause : cause.getCause());
                return e;
            }
        }

        /**
         * Because of type erasure, the cast to T does nothing at runtime, so checked throwables
         * escape without being declared; the RuntimeException return type only lets callers write
         * throw pass(e), and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }


    private static List freeze(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", freezeType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the argument type Object and the List cast to match freezeType
            // exactly; changing either causes WrongMethodTypeException.
            return (List) ((CallSite) link.get()).getTarget().invokeExact(obj);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                // Slot 1 caches the bootstrap handle itself rather than a call site, and every
                // other wrapper shares it.
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RandomWords.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted into matching LinkageErrors, so they
                // can be stored and rethrown like other linkage failures.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter and return types of bootstrap, which the lookup needs in order to
        // find it.
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType freezeType() {
        return MethodType.methodType(List.class, new Class[] {Object.class});
    }

    private static List asList(Object[] obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asListType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            // The Object[] parameter and List cast make the call's symbolic type equal asListType,
            // as invokeExact requires.
            return (List) ((CallSite) link.get()).getTarget().invokeExact(obj);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType asListType() {
        return MethodType.methodType(List.class, new Class[] {Object[].class});
    }

    private static Word[] wordArray() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wordArrayType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            // Takes no arguments and must be cast to Word[] to match wordArrayType exactly.
            return (Word[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType wordArrayType() {
        return MethodType.methodType(Word[].class, new Class[] {});
    }

    private static int randomLength(Object obj, int n) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextIntType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(obj, n);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType nextIntType() {
        // Shared by the call sites in slots 4, 7 and 10, each of which is linked separately.
        return MethodType.methodType(Integer.TYPE, new Class[] {Object.class, Integer.TYPE});
    }

    private static StringBuilder appendText(Object obj, Object obj2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            // Both arguments are typed as Object to match appendTextType, even though generate
            // passes a StringBuilder and a String.
            return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType appendTextType() {
        return MethodType.methodType(StringBuilder.class, new Class[] {Object.class, Object.class});
    }

    private static StringBuilder appendNumber(Object obj, int n) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendNumberType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            // The int parameter must stay primitive, since boxing it would change the symbolic
            // type and break invokeExact.
            return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(obj, n);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType appendNumberType() {
        return MethodType.methodType(StringBuilder.class, new Class[] {Object.class, Integer.TYPE});
    }

    private static int randomNumber(Object obj, int n) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextIntType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(obj, n);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String toText(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toTextType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(obj);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType toTextType() {
        // Shared by toText and textOf, which use separate slots 8 and 9, so their targets are
        // resolved independently.
        return MethodType.methodType(String.class, new Class[] {Object.class});
    }

    private static String textOf(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toTextType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(obj);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int randomIndex(Object obj, int n) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextIntType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            // Slot 10 is the last index the cells array can hold.
            return (int) ((CallSite) link.get()).getTarget().invokeExact(obj, n);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
