/*
 * Sends the event's player a chat message built from AAC.prefix, two TextCipher.decode results and
 * a value obtained from AAC.class through packageOf and toName. Each string-building and
 * reflective step in run goes through a private static helper that links a call site on first use
 * through bootstrap. That call site is kept in a shared slot of CallSiteCache.cells, so later
 * calls reuse it. A link that fails is stored as an error and thrown again on every later call to
 * that helper.
 */
package me.dradalia.aac.commands;

import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

class PacketMessageTask implements Runnable {
    /**
     * The event whose player receives the message in run.
     */
    final PacketEvent event;
    final PacketHandler handler;

    PacketMessageTask(PacketHandler handler, PacketEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        // Java evaluates arguments left to right, so appendFourth runs first on a fresh builder
        // and the prefix. Then come appendThird, toName(packageOf(...)), appendSecond and
        // appendFirst, and toText turns the builder into the message; the first run also links
        // each helper's call site.
        event.getPlayer().sendMessage(toText(appendFirst(
                appendSecond(appendThird(appendFourth(new StringBuilder(), AAC.prefix), TextCipher.decode("")),
                        toName(packageOf(AAC.class))),
                TextCipher.decode(""))));
    }

    // Resolves an invokedynamic call site from an encoded owner, method name and descriptor.
    private static Object bootstrap(Object lookup, Object name, Object type, Object data) {
        // Set to true at the start of the attempt, so the continue after an exception leaves the
        // loop and ends in a BootstrapMethodError; the body runs at most once.
        boolean finished = false;

        Exception except = null;
        while (!finished) {
            MethodHandle target;
            try {
                finished = true;
                int a = 0, b = 0, c = 0, d = 0;
                int[] key = new int[4];
                char[] keyChars;
                try {
                    // A name that is not a char[] fails the cast with ClassCastException and is
                    // read as a String instead.
                    keyChars = (char[]) name;
                } catch (Exception e) {
                    keyChars = ((String) name).toCharArray();
                }
                // Each key int packs two chars with the odd-indexed one in the upper 16 bits, for
                // example chars 0x0001 and 0x0002 give 0x00020001; the name needs at least eight
                // chars.
                key[0] = (keyChars[1] << 16) | keyChars[0];
                key[1] = (keyChars[3] << 16) | keyChars[2];
                key[2] = (keyChars[5] << 16) | keyChars[4];
                key[3] = (keyChars[7] << 16) | keyChars[6];
                char[] dataX;
                try {
                    // A char[] is decoded in place, so the caller's array is overwritten;
                    // String.toCharArray gives a new array.
                    dataX = (char[]) data;
                } catch (Exception e) {
                    dataX = ((String) data).toCharArray();
                }
                for (int i = 0; i < dataX.length; ++i) {
                    // Every eight chars the four state ints go through 48 more mixing rounds,
                    // carrying over from the previous block, so each block gets a different
                    // keystream.
                    if (i % 8 == 0)
                        for (int j = 0; j <= 47; ++j) {
                            b += a + (a << 6 ^ a >> 8) + (key[j % 4] + j);
                            a += b + (b << 6 ^ b >> 8) + (key[j % 4] + j);
                            d += c + (c << 6 ^ c >> 8) + (key[j % 4] + j);
                            c += d + (d << 6 ^ d >> 8) + (key[j % 4] + j);
                        }
                    // Compound XOR narrows to char, so only the low 16 bits of a>>16, b, c>>16 and
                    // d are used; positions 4 to 7 reuse the same values as 0 to 3.
                    switch (i % 8) {
                    case 0:
                        dataX[i] ^= a >> 16;
                        break;
                    case 1:
                        dataX[i] ^= b;
                        break;
                    case 2:
                        dataX[i] ^= c >> 16;
                        break;
                    case 3:
                        dataX[i] ^= d;
                        break;
                    case 4:
                        dataX[i] ^= a >> 16;
                        break;
                    case 5:
                        dataX[i] ^= b;
                        break;
                    case 6:
                        dataX[i] ^= c >> 16;
                        break;
                    case 7:
                        dataX[i] ^= d;
                        break;
                    }
                }
                // Decoded layout: char 0 is a kind tag, char 1 is the owner length n, the owner
                // name follows, char n+2 is the method-name length m, then the name, then the
                // descriptor; with n=3 and m=2 the owner is chars 2 to 4, the name chars 6 to 7
                // and the descriptor starts at 8.
                Class owner = Class.forName(new String(dataX, 2, dataX[1]));
                // The descriptor's classes are resolved with this class's loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(
                        new String(dataX, dataX[1] + dataX[(dataX[1] + 2)] + 3,
                                dataX.length - (dataX[1] + dataX[(dataX[1] + 2)] + 3)),
                        PacketMessageTask.class.getClassLoader());
                switch (dataX[0]) {
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup).findStatic(owner,
                            new String(dataX, dataX[1] + 3, dataX[(dataX[1] + 2)]), methodType);

                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                            new String(dataX, dataX[1] + 3, dataX[(dataX[1] + 2)]), methodType);
                }
                // Adapts the handle to the call site's type, so the helpers' invokeExact calls
                // with Object arguments match exactly.
                target = target.asType((MethodType) type);
            } catch (Exception e) {
                except = e;
                continue;
            }
            // A ConstantCallSite keeps this target for good, which lets the helpers cache the site
            // once.
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    // Lazily linked call sites and handles, one cell per slot; a failed link is remembered and rethrown.
    private static final class CallSiteCache {
        /**
         * Slot 0 is toText, 1 the bootstrap handle, 2 to 5 the four append helpers, 6 toName and 7
         * packageOf.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first cell stored for a slot is kept; threads that race to link read back
            // that winner, so all callers share one value or error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A recorded link failure is thrown again on every call, so a slot that failed once never
         * retries.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, data) and accepts only a CallSite whose
         * target type equals args[2]; Errors pass through unchanged and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Needs at least two parameters with a Lookup first; the result is passed through an
         * identity handle of the class in args[2], so a mismatched result fails there and is
         * wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError, with IncompatibleClassChangeError for other
         * kinds; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError es = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                es = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                es = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                es = new NoSuchFieldError(e.getMessage());
            es.initCause(e.getCause() == null ? e : e.getCause());
            return es;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, leaves unchanged; it never
         * returns, and callers write throw pass(t) only to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Finds the static method in this class with bootstrapType and keeps it in slot 1; a
     * reflective failure is stored as its mapped LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(PacketMessageTask.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        return (MethodHandle) cache.get();
    }

    /**
     * Four Object parameters returning Object, matching bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    /**
     * Links slot 0 with type (Object)String on first use; a LinkageError from linking is stored so
     * later calls rethrow it, and errors from the call itself leave through pass unwrapped.
     */
    private static String toText(Object arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                textType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Same pattern as toText on slot 2 with a two-argument call returning StringBuilder.
     */
    private static StringBuilder appendFirst(Object arg0, Object arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                appendType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Shared by the four append helpers; bootstrap adapts each target to this type.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Slot 3, otherwise the same as appendFirst.
     */
    private static StringBuilder appendSecond(Object arg0, Object arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                appendType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4, otherwise the same as appendFirst.
     */
    private static StringBuilder appendThird(Object arg0, Object arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                appendType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5; in run it receives the fresh builder and AAC.prefix.
     */
    private static StringBuilder appendFourth(Object arg0, Object arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                appendType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6 with type (Object)String, the same as toText.
     */
    private static String toName(Object arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                textType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7 with type (Object)Package; in run it receives AAC.class.
     */
    private static Package packageOf(Object arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                packageType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        try {
            return (Package) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType packageType() {
        return MethodType.methodType(Package.class, Object.class);
    }
}
