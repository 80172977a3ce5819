/*
 * Runs a named background thread that takes text lines from a blocking queue reached through an
 * AacLogger and passes each one to the plugin's log method until the thread is interrupted. Each
 * read of the host's queue, plugin and logger goes through a method handle linked on first use. A
 * bootstrap method XOR-decodes a char array into an owner class, a member name and a descriptor,
 * looks that member up and wraps it in a constant call site. Linked sites, or the linkage error
 * they failed with, are cached in a five-slot atomic array so later calls reuse the stored result.
 */
package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

class MessageWorker extends Thread {

    /**
     * Owner whose queue and plugin are read on every loop pass; set once in the constructor.
     */
    final AacLogger host;

    MessageWorker(AacLogger host, String name) {
        super(name);
        this.host = host;
    }

    @Override
    public void run() {
        try {
            // take() blocks while the queue is empty, so an idle worker waits instead of spinning.
            // The raw queue needs the String cast, and any other element type ends the thread with
            // a ClassCastException.
            while (true) {
                final String message = (String) getPendingLines(host).take();
                getPlugin(host).log(message);
            }
        } catch (InterruptedException ignored) {
            // Interruption is the only way out of the loop. After this report the thread returns,
            // so logging resumes only if a new MessageWorker is started.
            reportMessage(getPluginLogger(host).getLogger(), LangKeys.resolve(""));
        }
    }

    // Decodes the owner class, method name and descriptor from the encoded chars and binds the method to a call site.
    private static Object bootstrap(Object lookup, Object key, Object methodType, Object encoded) {
        MethodHandle bound;
        try {
            int hashA = 0;
            int hashB = 0;
            int hashC = 0;
            int hashD = 0;
            int[] seed = new int[4];
            char[] keyChars;
            // Both arguments may arrive as char[] or String. A failed cast falls through to
            // toCharArray, so a String is decoded as a copy while a char[] is decoded in place.
            try {
                keyChars = (char[]) key;
            } catch (Exception notChars) {
                keyChars = ((String) key).toCharArray();
            }
            // Key chars 0 to 7 are packed in pairs, low char first, into four ints that enter
            // every mixing round. A key shorter than eight chars throws here, and the outer catch
            // turns that into a BootstrapMethodError.
            seed[0] = keyChars[1] << 16 | keyChars[0];
            seed[1] = keyChars[3] << 16 | keyChars[2];
            seed[2] = keyChars[5] << 16 | keyChars[4];
            seed[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                chars = (char[]) encoded;
            } catch (Exception notChars) {
                chars = ((String) encoded).toCharArray();
            }
            int length = chars.length;
            for (int index = 0; index < length; index++) {
                // The four accumulators start at zero and advance 48 rounds at the start of each
                // block of eight chars. Each block therefore gets fresh values that depend only on
                // the key and the block's position.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        hashB += hashA + (hashA << 6 ^ hashA >> 8) + (seed[round % 4] + round);
                        hashA += hashB + (hashB << 6 ^ hashB >> 8) + (seed[round % 4] + round);
                        hashD += hashC + (hashC << 6 ^ hashC >> 8) + (seed[round % 4] + round);
                        hashC += hashD + (hashD << 6 ^ hashD >> 8) + (seed[round % 4] + round);
                    }
                }
                // Each accumulator supplies the value for two chars in a block. A and C give their
                // high 16 bits and B and D their low 16 bits through the char cast. Positions 4 to
                // 7 reuse the values of positions 0 to 3.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (chars[index] ^ hashA >> 16);
                        break;
                    case 1:
                        chars[index] = (char) (chars[index] ^ hashB);
                        break;
                    case 2:
                        chars[index] = (char) (chars[index] ^ hashC >> 16);
                        break;
                    case 3:
                        chars[index] = (char) (chars[index] ^ hashD);
                        break;
                    case 4:
                        chars[index] = (char) (chars[index] ^ hashA >> 16);
                        break;
                    case 5:
                        chars[index] = (char) (chars[index] ^ hashB);
                        break;
                    case 6:
                        chars[index] = (char) (chars[index] ^ hashC >> 16);
                        break;
                    case 7:
                        chars[index] = (char) (chars[index] ^ hashD);
                        break;
                    default:
                        break;
                }
            }
            // In the decoded layout, chars[0] is a kind tag and chars[1] is the owner name length,
            // with the name starting at index 2. One char then gives the method name length, the
            // name follows, and the descriptor runs to the end. With chars[1]=5 and a name length
            // of 3 at index 7, the name spans indices 8 to 10 and the descriptor starts at 11.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle resolved;
            // Only the one tag value shown selects a static lookup. Every other tag is looked up
            // as a virtual method, whose handle takes the receiver as its first argument.
            switch (chars[0]) {
                case '\u00b8':
                    resolved = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), MessageWorker.class.getClassLoader()));
                    break;
                default:
                    resolved = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), MessageWorker.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the type the caller asked for, such as Object in
            // place of the real receiver class. Any failure above, including a bad cast or index,
            // becomes a BootstrapMethodError without a cause.
            bound = resolved.asType((MethodType) methodType);
        } catch (Exception failure) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(bound);
    }

    // Holds each lazily linked call site, or the linkage error it failed with.
    private static final class CallSiteLink {

        /**
         * Slot indices are fixed per accessor: 0 is the queue, 1 the bootstrap handle, 2 the
         * plugin, 3 the report call and 4 the plugin used for the logger.
         */
        static final AtomicReferenceArray<CallSiteLink> cells
                = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet admits only the first result into an empty slot. A thread that loses a
         * race drops its own result and returns the stored one, so every caller sees the same link
         * or error.
         */
        static CallSiteLink keep(int which, Object value, LinkageError error) {
            cells.compareAndSet(which, null, new CallSiteLink(value, error));
            return cells.get(which);
        }

        /**
         * Rethrows the cached error on each call, so a site that failed once keeps failing the
         * same way without relinking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * pieces arrive in bootstrap order (lookup, name, type, extra), so pieces[2] is the
         * expected MethodType, and a site whose target type differs is rejected. Errors pass
         * through unchanged, while other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle recipe, Object... pieces) {
            try {
                Object made = recipe.invokeWithArguments(pieces);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(pieces[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a recipe with at least two parameters and a Lookup first. It passes the
         * recipe's result through an identity handle of class pieces[2], which casts the result to
         * that class.
         */
        static Object constant(MethodHandle recipe, Object... pieces) {
            try {
                if (recipe.type().parameterCount() < 2
                        || recipe.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) pieces[2])
                        .invoke(recipe.invokeWithArguments(pieces));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError kind, or to
         * IncompatibleClassChangeError if none matches. An existing LinkageError cause is returned
         * as it is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                converted = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(cause.getMessage());
            }
            converted.initCause(cause.getCause() == null ? cause : cause.getCause());
            return converted;
        }

        /**
         * T is inferred as RuntimeException at each call, so any Throwable is rethrown unchanged
         * without a throws clause. The return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static BlockingQueue getPendingLines(Object receiver) {
        // Links on the first call and caches the outcome in slot 0. invokeExact needs the target
        // type to be exactly (Object)BlockingQueue, which the Object parameter and the cast
        // supply.
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", pendingLinesType(), ""),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLink.keep(0, null, e);
            }
        }
        try {
            return (BlockingQueue) ((CallSite) link.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Reflective failures are converted by failure before being cached, so slot 1 always holds
        // a handle or a LinkageError.
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(MessageWorker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLink.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's declared signature exactly, which findStatic requires.
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType pendingLinesType() {
        return MethodType.methodType(BlockingQueue.class, Object.class);
    }

    private static AAC getPlugin(Object receiver) {
        // Uses the same lazy pattern in slot 2. The AAC result type must match pluginType for
        // invokeExact to succeed.
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLink.keep(2, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) link.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType pluginType() {
        return MethodType.methodType(AAC.class, Object.class);
    }

    private static void reportMessage(Object receiver, Object message) {
        // Uses slot 3. The statement below uses no result because the site type returns void, and
        // invokeExact needs the call shape to match it exactly.
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", reportType(), ""),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLink.keep(3, null, e);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(receiver, message);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType reportType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static AAC getPluginLogger(Object receiver) {
        // Links separately from getPlugin in slot 4 even though it asks for the same call site
        // type, so each slot holds its own call site.
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4,
                        CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLink.keep(4, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) link.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
}
