/*
 * Writes a message from Messages.message to the Bukkit server logger when run, making the logging
 * call through a method-handle call site that is built lazily. invokeLogger takes that call site
 * from slot 0 of a shared cell array; on first use it builds it by running the bootstrap method,
 * whose handle sits in slot 1. bootstrap decodes a packed string into an owner class, a method
 * name and a descriptor, then links that method. Each slot is filled once, with either its value
 * or the linkage error met while building it, so a failure is rethrown on every later call.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

final class InfoLogTask implements Runnable {

    @Override
    public void run() {
        // Every run goes through invokeLogger, which links the call on first use and reuses the
        // stored call site after that.
        invokeLogger(Bukkit.getLogger(), Messages.message(""));
    }

    // Call site bootstrap: decodes owner class, method name and descriptor from the encoded data and resolves the target.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        String methodName;
        String descriptor;
        MethodType methodType;
        MethodHandle handle = null;
        // state becomes 2 as soon as the try block starts, so the loop body runs at most once. On
        // any exception, continue re-checks the condition and exits, and the method then throws
        // BootstrapMethodError.
        int state = 0;
        int[] key = new int[4];
        while (state == 0) {
            try {
                state = 2;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                char[] nameChars = name.toCharArray();
                // Each key word packs two chars of name, with the higher-index char in the upper
                // 16 bits. For example, 'a' (0x61) at index 0 and 'b' (0x62) at index 1 give
                // key[0] = 0x00620061. A name shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which leads to BootstrapMethodError.
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                char[] chars = data.toCharArray();
                int length = chars.length;
                // At the start of every eight-char block the four mixers advance 48 rounds, each
                // folding in key[round % 4] + round. Mixer values carry over between blocks, so
                // the keystream depends on the block's position as well as on the key.
                for (int index = 0; index < length; ++index) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; ++round) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Both halves of a block use the same pattern: the upper 16 bits of mixA and
                    // mixC and the lower 16 bits of mixB and mixD are XORed into the char in
                    // place, since the char cast keeps only 16 bits. XOR is its own inverse, so
                    // the same key applied twice restores the input.
                    switch (index % 8 ) {
                        case 0: {
                            chars[index] = (char) (mixA >> 16 ^ chars[index]);
                            break;
                        }
                        case 1: {
                            chars[index] = (char) (mixB ^ chars[index]);
                            break;
                        }
                        case 2: {
                            chars[index] = (char) (mixC >> 16 ^ chars[index]);
                            break;
                        }
                        case 3: {
                            chars[index] = (char) (mixD ^ chars[index]);
                            break;
                        }
                        case 4: {
                            chars[index] = (char) (mixA >> 16 ^ chars[index]);
                            break;
                        }
                        case 5: {
                            chars[index] = (char) (mixB ^ chars[index]);
                            break;
                        }
                        case 6: {
                            chars[index] = (char) (mixC >> 16 ^ chars[index]);
                            break;
                        }
                        case 7: {
                            chars[index] = (char) (mixD ^ chars[index]);
                        }
                    }
                }
                // The decoded layout is: chars[0] is a kind code, chars[1] is the length of the
                // class name stored from index 2, then one char gives the method name length, then
                // the name follows, and the descriptor fills the rest. With a 10-char class name,
                // the name length sits at index 12 and the name starts at 13.
                Class klass = Class.forName(new String(chars, 2, chars[1]));
                // 184 is the JVM opcode value of invokestatic, so that kind resolves a static
                // method. Any other code resolves a virtual method, whose handle takes the
                // receiver as its first argument.
                switch (chars[0] ) {
                    case 184: {
                        methodName = new String(chars, chars[1] + 3, chars[chars[1] + 2]);
                        descriptor = new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3));
                        // The descriptor is parsed with this class's loader, so every class it
                        // names must be visible to that loader.
                        methodType = MethodType.fromMethodDescriptorString(descriptor, InfoLogTask.class.getClassLoader());
                        handle = lookup.findStatic(klass, methodName, methodType);
                        break;
                    }
                    default: {
                        methodName = new String(chars, chars[1] + 3, chars[chars[1] + 2]);
                        descriptor = new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3));
                        methodType = MethodType.fromMethodDescriptorString(descriptor, InfoLogTask.class.getClassLoader());
                        handle = lookup.findVirtual(klass, methodName, methodType);
                    }
                }
                // asType adapts the found handle to the requested call-site type. A conversion
                // that cannot be made throws, which ends in BootstrapMethodError.
                handle = handle.asType(type);
            } catch (Exception exception) {
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * The first caller builds the call site with makeCallSite, passing the bootstrap handle and
     * the arguments lookup, name, the (Object, Object)void type and data. A LinkageError raised
     * there is stored in place of the call site, so later calls rethrow it without retrying.
     */
    private static void invokeLogger(Object logger, Object message) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // If two threads race here, keep lets only the first stored cell win, and both
                // threads go on with that cell.
                cell = CallSiteCell.keep(0, CallSiteCell.makeCallSite(InfoLogTask.loggerHandle(), MethodHandles.lookup(), "", InfoLogTask.loggerType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        // invokeExact needs the target type to be exactly (Object, Object)void, which makeCallSite
        // already checked against loggerType. rethrow passes any Throwable from the call through
        // unchanged, checked ones included.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(logger, message);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of a static method on this class with lookupType's signature. A
     * ReflectiveOperationException is turned into a LinkageError by failure and stored, so every
     * later call rethrows that same error.
     */
    private static MethodHandle loggerHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InfoLogTask.class, "", InfoLogTask.lookupType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType lookupType() {
        // This is the signature of bootstrap: (Lookup, String, MethodType, String) returning
        // Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType loggerType() {
        return MethodType.methodType(Void.TYPE, Object.class, Object.class);
    }

    /**
     * Write-once holder for a value or the LinkageError met while computing it. cells holds one
     * slot for the call site and one for the bootstrap handle.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final LinkageError error;
        final Object value;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, so the first cell written is
         * permanent. Re-reading the slot returns the winner, which may differ from the cell built
         * here.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            CallSiteCell.cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with the given arguments, then requires a CallSite whose
         * target type equals arguments[2], the requested type. Errors propagate as they are; any
         * other Throwable, including the ClassCastException and WrongMethodTypeException from
         * these checks, is wrapped in BootstrapMethodError.
         */
        static Object makeCallSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle of the class in
         * arguments[2], which casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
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
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
         * anything else maps to IncompatibleClassChangeError, with the cause set to the original
         * cause or, if there is none, to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the given Throwable is thrown unchanged without being
         * declared. The RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
