/*
 * Logs a text message to the server logger when run, building that text at class initialisation
 * from a stored encoded string. The input passes through decodeChars, a position-keyed XOR in
 * decodeToString and then decodeString. Those two helpers and the final log call are not direct
 * calls. They are method handles resolved on first use through bootstrap, which decrypts an owner,
 * a name and a descriptor and looks the method up. Each resolved result, or the LinkageError from
 * resolving it, is cached in a fixed slot of CallSiteLinkage.cells, so later calls reuse the same
 * target or rethrow the same error.
 */
package me.dradalia.aac.detection;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

/**
 * Running it only performs the log call. Any decoding failure surfaces earlier, during class
 * initialisation, because the message field is computed there.
 */
final class StartupLogger implements Runnable {
    /**
     * Computed once when the class initialises, so an exception from any decoding step fails
     * initialisation of the class rather than a call to run.
     */
    private static final String message = decodeToString(encodedToChars(StringVault.read("")));

    @Override
    public void run() {
        // The logger is passed as a plain Object because the log call site has type (Object,
        // Object)void.
        logMessage(Bukkit.getLogger(), message);
    }

    /**
     * Gets a char array from the linked decodeChars call site. When that array is shorter than
     * two, its first character is also XORed with 0x31; longer arrays are returned as produced.
     */
    private static char[] encodedToChars(String input) {
        char[] chars = (char[]) decodeChars((Object)input);

        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5, cycling through 26, 44,
     * 8, 34 and 49. For example, index 7 gives 7 % 5 = 2 and key 8. The array is modified rather
     * than copied, and the rebuilt string goes to the linked decodeString call site.
     */
    private static String decodeToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 49;
                    break;
            }
            // XOR is its own inverse, so applying the same key cycle to the output would restore
            // the input.
            chars[i] = (char) (current ^ key);
        }
        return decodeString((Object)new String(chars));
    }

    /**
     * Resolves the method described by the encrypted descriptor and binds it to a constant call site.
     * The first eight characters of the call site name form the decryption key.
     *
     * @param lookup        the lookup
     * @param callSiteName  the call site name
     * @param callSiteType  the call site type
     * @param encodedString the encrypted owner, name and descriptor of the target method
     * @return the call site
     * @throws BootstrapMethodError if the target method cannot be resolved
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType, String encodedString) {
        MethodHandle callSite;
        try {
            // All four state words start at zero, so the key stream depends only on the key taken
            // from the call site name.
            int stateA = 0;
            int stateB = 0;
            int stateC = 0;
            int stateD = 0;
            int[] key = new int[4];
            char[] nameChars = callSiteName.toCharArray();
            // Each key word packs two name characters: the higher-indexed one in the upper 16 bits
            // and the lower-indexed one in the lower 16 bits. A name shorter than eight characters
            // throws an index exception, which the catch below turns into BootstrapMethodError.
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];

            char[] nameCharBuffer = encodedString.toCharArray();
            int length = nameCharBuffer.length;
            for (int nameCharOffset = 0; nameCharOffset < length; nameCharOffset++) {
                // Refresh the key stream every eight characters
                if (nameCharOffset % 8 == 0) {
                    // Runs 48 mixing rounds per refresh. State carries over between refreshes, so
                    // each block of eight characters gets new key material; int additions wrap on
                    // overflow as Java defines.
                    for (int round = 0; round <= 47; round++) {
                        stateB += stateA + (stateA << 6 ^ stateA >> 8) + (key[round % 4] + round);
                        stateA += stateB + (stateB << 6 ^ stateB >> 8) + (key[round % 4] + round);
                        stateD += stateC + (stateC << 6 ^ stateC >> 8) + (key[round % 4] + round);
                        stateC += stateD + (stateD << 6 ^ stateD >> 8) + (key[round % 4] + round);
                    }
                }

                // Decrypt the character
                switch (nameCharOffset % 8) {
                    case 0:
                        // Per block, stateA and stateC contribute their upper 16 bits and stateB
                        // and stateD their lower 16 bits through the char cast. Offsets 4 to 7
                        // reuse the same words as offsets 0 to 3.
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ (stateA >> 16));
                        break;
                    case 1:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ stateB);
                        break;
                    case 2:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ (stateC >> 16));
                        break;
                    case 3:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ stateD);
                        break;
                    case 4:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ (stateA >> 16));
                        break;
                    case 5:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ stateB);
                        break;
                    case 6:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ (stateC >> 16));
                        break;
                    case 7:
                        nameCharBuffer[nameCharOffset] = (char) (nameCharBuffer[nameCharOffset] ^ stateD);
                        break;
                    default:
                        break;
                }
            }

            // Layout: invocation kind, owner length, owner, name length, name, descriptor
            Class<?> declaringType = Class.forName(new String(nameCharBuffer, 2, nameCharBuffer[1]));

            // Check whether it is a static method call
            MethodHandle methodHandle;
            switch (nameCharBuffer[0]) {
                default:
                    methodHandle = lookup.findVirtual(declaringType,
                            new String(nameCharBuffer, 3 + nameCharBuffer[1], nameCharBuffer[2 + nameCharBuffer[1]]),
                            MethodType.fromMethodDescriptorString(new String(nameCharBuffer, 3 + nameCharBuffer[1] + nameCharBuffer[2 + nameCharBuffer[1]], nameCharBuffer.length - (3 + nameCharBuffer[1] + nameCharBuffer[2 + nameCharBuffer[1]])), StartupLogger.class.getClassLoader()));
                    break;
                case '\u00b8':
                    methodHandle = lookup.findStatic(declaringType,
                            new String(nameCharBuffer, 3 + nameCharBuffer[1], nameCharBuffer[2 + nameCharBuffer[1]]),
                            MethodType.fromMethodDescriptorString(new String(nameCharBuffer, 3 + nameCharBuffer[1] + nameCharBuffer[2 + nameCharBuffer[1]], nameCharBuffer.length - (3 + nameCharBuffer[1] + nameCharBuffer[2 + nameCharBuffer[1]])), StartupLogger.class.getClassLoader()));
                    break;
            }

            // Adapts the found handle to the requested type, such as logMessage's (Object,
            // Object)void. An incompatible type throws here and is reported as
            // BootstrapMethodError.
            callSite = methodHandle.asType(callSiteType);
        } catch (Exception ex) {
            // The cause is not attached, so lookup, class-loading and decryption failures all
            // reach callers as a bare BootstrapMethodError.
            throw new BootstrapMethodError();
        }
        // A constant call site, so its target cannot change after linking.
        return new ConstantCallSite(callSite);
    }

    private static void logMessage(Object target, Object text) {
        // Slot 0 holds the log call site. If two threads link it at once, store keeps only the
        // first entry and both threads use that one.
        CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.store(0,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                logType(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                // A failure is cached as well, so every later call rethrows the same error instead
                // of linking again.
                cs = CallSiteLinkage.store(0, null, ex);
            }
        }

        try {
            ((CallSite) cs.get()).getTarget().invokeExact(target, text);
        } catch (Throwable ex) {
            // Lets the target's checked exceptions propagate unwrapped.
            throw CallSiteLinkage.rethrow(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap, which all three call sites share.
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(StartupLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are mapped to matching LinkageError subclasses so they can
                // be cached and later thrown unchecked.
                cs = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.store(1, null, ex);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: lookup, call site name, call site type and encoded
        // string, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType logType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static char[] decodeChars(Object input) {
        // Slot 2 holds the call site for the first decoding step, typed (Object)char[].
        CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.store(2,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeCharsType(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.store(2, null, ex);
            }
        }

        try {
            return (char[]) ((CallSite) cs.get()).getTarget().invokeExact(input);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrow(ex);
        }
    }

    private static MethodType decodeCharsType() {
        return MethodType.methodType(char[].class, Object.class);
    }

    private static String decodeString(Object input) {
        // Slot 3 holds the call site for the final decoding step, typed (Object)String.
        CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.store(3,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                decodeStringType(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                cs = CallSiteLinkage.store(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(input);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrow(ex);
        }
    }

    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    // Helper class for linkage
    private static final class CallSiteLinkage {
        /**
         * Slots are 0 for the log call, 1 for the bootstrap handle, 2 for decodeChars and 3 for
         * decodeString. A null slot means linking has not been attempted yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        /**
         * Set when linking failed; get then throws this instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. Reading the slot back gives a thread that lost the race the
         * winner's entry instead of its own.
         */
        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra) and requires a CallSite whose
         * target type equals args[2]. Errors pass through, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap that has at least two parameters with a Lookup first, then returns
         * its result passed through an identity handle for the class in args[2].
         */
        static Object linkConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 ||
                        bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Reuses a LinkageError cause when present. Otherwise it maps access, method and field
         * lookup exceptions to the matching Error types, with IncompatibleClassChangeError as the
         * fallback, and attaches the original cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            } else if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            } else if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        /**
         * The cast to T is unchecked and erased, so any Throwable is thrown as it is. The
         * RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
