/*
 * Runs one pass that may call a CheckManager method, found through ReflectionHelper, with
 * arguments built for each HackType, depending on one reading from ServerVersion.getTps and on
 * FlowControl.flag. Above 18.5 it walks every HackType and acts only on types whose config boolean
 * is true; that boolean is keyed by the type name plus a decoded suffix. Below 17.5 it applies a
 * cumulative ladder of fixed types, down to FORCEFIELD below 12.5. Most calls in run go through
 * small private wrappers. Each wrapper links a dynamic call site once through bootstrap, caches it
 * in its own slot of a shared 31-slot array and reuses it afterwards. Any throwable from run is
 * rethrown unchecked.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.ServerVersion;

/**
 * Keeps the CheckScheduler that created it. Every getAAC wrapper in run receives this owner as its
 * only argument, and the class has no other instance state.
 */
class HackTypeRunner implements Runnable {
    /**
     * Set once in the constructor and never null-checked here, so a null owner reaches the linked
     * call sites as it is.
     */
    final CheckScheduler owner;

    HackTypeRunner(CheckScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // All of run sits inside one try, so any Throwable ends in the catch and leaves through
        // rethrow, including checked ones from the dynamic calls.
        try {
            // The flag is read once, before any work, so later changes to FlowControl.flag during
            // this pass are not seen.
            int flags = FlowControl.flag;
            // Every threshold below compares against this single reading, so one call decides
            // which branches the whole pass takes.
            double version = ServerVersion.getTps();
            // The test is strictly greater. At exactly 18.5 this block is skipped, and 18.5 also
            // fails every lower threshold, so run returns at the final check without invoking
            // anything.
            if (version > 18.5) {
                for (HackType hackType : HackType.values()) {
                    // A nonzero flag returns on the first iteration, before any config lookup, so
                    // the loop does work only when flags is 0.
                    if (flags != 0) {
                        return;
                    }
                    // Builds the config key from a fresh StringBuilder by appending the type name
                    // and then configSuffix, converts it with toText1 and reads it as a boolean.
                    // Types whose key is false are skipped.
                    if (getAAC1(owner).getConfig().getBoolean(toText1(append1(append2(new StringBuilder(), hackType.getName()), configSuffix)))) {
                        CheckManager checkManager = getAAC2(owner).checkManager;
                        // The arguments and the Method are fetched again for each enabled type.
                        // findMethod gets a fixed numeric id that differs from the one used by the
                        // fallback branches below.
                        Object[] arguments = ReflectionHelper.arguments(hackType, true);
                        Method method = ReflectionHelper.findMethod(15678527428723070L);
                        try {
                            // the dynamic call may throw this, which the compiler cannot see
                            if (false) {
                                throw (InvocationTargetException) null;
                            }
                            // The reflective call goes through a linked call site that takes the
                            // Method, the CheckManager receiver and the argument array; run
                            // discards its return value.
                            invokeMethod1(method, checkManager, arguments);
                        } catch (InvocationTargetException invocationTargetException) {
                            // unwrap1 maps the caught exception to the Throwable thrown here.
                            // Because this is still inside the outer try, it finally leaves run
                            // through rethrow.
                            throw unwrap1(invocationTargetException);
                        }
                    }
                }
                // With flags 0, arriving here means the loop visited every type, so the pass ends
                // without touching the fallback ladder.
                if (flags == 0) {
                    return;
                }
            }
            // These are independent ifs, not else-ifs, so a lower reading triggers every branch
            // above it. With 14.5, BADPACKETS, FIGHTSPEED, REACH and KNOCKBACK run in that order.
            // FASTBOW does not run, since 14.5 is not below 14.0, and the final check then
            // returns. A reading from 17.5 up to 18.5 invokes nothing.
            if (version < 17.5) {
                // Each fallback branch has its own getAAC, invokeMethod and unwrap wrappers, so
                // each keeps separate cached call sites even though all of them pass the same
                // owner.
                CheckManager checkManager = getAAC3(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.BADPACKETS, true);
                // Every fallback branch uses this same method id; only the HackType given to
                // ReflectionHelper.arguments changes.
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod2(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap2(invocationTargetException);
                }
            }
            // Same shape as the BADPACKETS branch, with FIGHTSPEED and the next three cache slots;
            // any reading below 17.0 has already run BADPACKETS.
            if (version < 17.0) {
                CheckManager checkManager = getAAC4(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.FIGHTSPEED, true);
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod3(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap3(invocationTargetException);
                }
            }
            // REACH branch, taken below 16.0, after both branches above have run in this pass.
            if (version < 16.0) {
                CheckManager checkManager = getAAC5(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.REACH, true);
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod4(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap4(invocationTargetException);
                }
            }
            // KNOCKBACK branch, taken below 15.0, after the three branches above.
            if (version < 15.0) {
                CheckManager checkManager = getAAC6(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.KNOCKBACK, true);
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod5(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap5(invocationTargetException);
                }
            }
            // FASTBOW branch, taken below 14.0.
            if (version < 14.0) {
                CheckManager checkManager = getAAC7(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.FASTBOW, true);
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod6(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap6(invocationTargetException);
                }
            }
            // ANGLE branch. At 12.8 this runs and FORCEFIELD does not, because 12.8 is not below
            // 12.5.
            if (version < 13.0) {
                CheckManager checkManager = getAAC8(owner).checkManager;
                Object[] arguments = ReflectionHelper.arguments(HackType.ANGLE, true);
                Method method = ReflectionHelper.findMethod(15382189419749973L);
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    invokeMethod7(method, checkManager, arguments);
                } catch (InvocationTargetException invocationTargetException) {
                    throw unwrap7(invocationTargetException);
                }
            }
            // The inverted test returns for any reading of 12.5 or more. Only below 12.5 does the
            // last branch run, and by then all six earlier fallbacks have run in this pass.
            if (!(version < 12.5)) {
                return;
            }
            CheckManager checkManager = getAAC9(owner).checkManager;
            Object[] arguments = ReflectionHelper.arguments(HackType.FORCEFIELD, true);
            Method method = ReflectionHelper.findMethod(15382189419749973L);
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                invokeMethod8(method, checkManager, arguments);
            } catch (InvocationTargetException invocationTargetException) {
                throw unwrap8(invocationTargetException);
            }
            // End of the FORCEFIELD path; nothing follows inside the try.
            return;
        } catch (Throwable throwable) {
            // rethrow never returns normally. The throw in front of it lets the compiler accept
            // that the catch block cannot complete.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes the raw chars from decodeChars and edits them in place. A one-element array has its
     * single char XORed with 68 here, and decodeString later XORs index 0 again with 48. Longer
     * arrays come back untouched.
     */
    private static char[] prepareChars(String encoded) {
        char[] chars = (char[]) decodeChars(encoded);
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    /**
     * Undoes a five-step XOR key in place; the key for each char depends on its index modulo 5 and
     * cycles through 48, 72, 27, 62 and 68. Index 7 gives 7 % 5 = 2, so that char is XORed with
     * 27. Index 9 gives 4 and falls to the default arm, which uses 68. Applying the routine twice
     * restores the input.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            @SuppressWarnings("all") int value = chars[i];
            char decoded;
            switch (i % 5) {
                case 0:
                    decoded = (char) (value ^ 48);
                    chars[i] = decoded;
                    break;
                case 1:
                    decoded = (char) (value ^ 72);
                    chars[i] = decoded;
                    break;
                case 2:
                    decoded = (char) (value ^ 27);
                    chars[i] = decoded;
                    break;
                case 3:
                    decoded = (char) (value ^ 62);
                    chars[i] = decoded;
                    break;
                default:
                    decoded = (char) (value ^ 68);
                    chars[i] = decoded;
                    break;
            }
        }
        // The decoded chars become a new String, which goes through the toText2 call site before
        // it is returned.
        return toText2(new String(chars));
    }

    // Decrypts the packed class, method name and descriptor and links them into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String key4, MethodType requestedType, @SuppressWarnings("all") String data) {
        // flags and result are never read; block alone drives the loop. block is set to 2 before
        // anything can throw, so the body runs at most once, whether linking succeeds or fails.
        int flags = 0;
        Object result = null;
        int block = 0;
        Exception pendingException = null;
        while (block == 0) {
            MethodHandle adapted;
            try {
                block = 2;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int state4 = 0;
                // The first eight chars of key4 form the key. Each pair is packed as high char <<
                // 16 | low char, so k[0] takes chars 1 and 0. A key4 shorter than eight chars
                // throws here and ends in BootstrapMethodError.
                int[] k = new int[4];
                char[] k4Chars = key4.toCharArray();
                k[0] = k4Chars[1] << 16 | k4Chars[0];
                k[1] = k4Chars[3] << 16 | k4Chars[2];
                k[2] = k4Chars[5] << 16 | k4Chars[4];
                k[3] = k4Chars[7] << 16 | k4Chars[6];
                // The payload is decrypted in place with a keystream from the four state words.
                // The words start at 0 and carry over from one block of eight chars to the next.
                char[] payloadChars = data.toCharArray();
                int payloadLength = payloadChars.length;
                int index = 0;
                while (index < payloadLength) {
                    // At the start of each block of eight chars, the state words are mixed for 48
                    // rounds. Each round adds shifted and XORed copies of the paired word, plus
                    // key word round % 4, plus the round number. Int overflow wraps silently, as
                    // Java defines it.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            state2 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (k[round % 4] + round);
                            state1 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (k[round % 4] + round);
                            state4 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (k[round % 4] + round);
                            state3 += state4 + ((state4 << 6) ^ (state4 >> 8)) + (k[round % 4] + round);
                        }
                    }
                    // Within a block, positions 0 and 4 use the high 16 bits of state1, and
                    // positions 1 and 5 use the low 16 bits of state2, since the char cast drops
                    // the rest. Positions 2 and 6 use the high bits of state3, and positions 3 and
                    // 7 the low bits of state4. Index 13 is position 5 of the second block, so it
                    // uses state2 after the second 48-round mix.
                    switch (index % 8) {
                        case 0:
                            payloadChars[index] = (char) (payloadChars[index] ^ state1 >> 16);
                            break;
                        case 1:
                            payloadChars[index] = (char) (payloadChars[index] ^ state2);
                            break;
                        case 2:
                            payloadChars[index] = (char) (payloadChars[index] ^ state3 >> 16);
                            break;
                        case 3:
                            payloadChars[index] = (char) (payloadChars[index] ^ state4);
                            break;
                        case 4:
                            payloadChars[index] = (char) (payloadChars[index] ^ state1 >> 16);
                            break;
                        case 5:
                            payloadChars[index] = (char) (payloadChars[index] ^ state2);
                            break;
                        case 6:
                            payloadChars[index] = (char) (payloadChars[index] ^ state3 >> 16);
                            break;
                        case 7:
                            payloadChars[index] = (char) (payloadChars[index] ^ state4);
                            break;
                    }
                    index++;
                }
                // Decoded layout: char 0 is a kind tag and char 1 is the class name length n,
                // followed by the name. Char n+2 holds the method name length m, followed by the
                // name, and the remaining chars are a method descriptor. With n = 5 and m = 3, the
                // class name is chars 2 to 6, char 7 holds 3, the method name is chars 8 to 10 and
                // the descriptor starts at 11.
                String targetClassName = new String(payloadChars, 2, payloadChars[1]);
                // The class is loaded with Class.forName, and the descriptor's types are resolved
                // with this class's loader, so both must be visible from HackTypeRunner.
                Class<?> targetClass = Class.forName(targetClassName);
                MethodHandle targetHandle;
                // Tag 184 selects a static lookup. Any other tag is treated as a virtual method,
                // whose handle then takes the receiver as an extra leading parameter.
                switch (payloadChars[0]) {
                    case 184:
                        targetHandle = lookup.findStatic(targetClass, new String(payloadChars, payloadChars[1] + 3, payloadChars[payloadChars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(payloadChars, payloadChars[1] + payloadChars[payloadChars[1] + 2] + 3,
                                        payloadChars.length - (payloadChars[1] + payloadChars[payloadChars[1] + 2] + 3)), HackTypeRunner.class.getClassLoader()));
                        break;
                    default:
                        targetHandle = lookup.findVirtual(targetClass, new String(payloadChars, payloadChars[1] + 3, payloadChars[payloadChars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(payloadChars, payloadChars[1] + payloadChars[payloadChars[1] + 2] + 3,
                                        payloadChars.length - (payloadChars[1] + payloadChars[payloadChars[1] + 2] + 3)), HackTypeRunner.class.getClassLoader()));
                        break;
                }
                // asType adapts the argument and return types to the type the call site requested.
                // CallSiteLinkage.site rejects any target whose type differs from that requested
                // type, so this step is what lets its check pass.
                adapted = targetHandle.asType(requestedType);
            } catch (Exception caught) {
                // Any failure lands here, from a short key to a missing class or method or an
                // impossible type conversion. continue then re-tests the loop condition, which is
                // now false.
                pendingException = caught;
                continue;
            }
            // The target of a ConstantCallSite cannot be replaced, so each call site stays linked
            // to one method for its lifetime.
            return new ConstantCallSite(adapted);
        }
        Exception bootstrapException = pendingException;
        // Callers receive a BootstrapMethodError with no cause; the caught exception stays only in
        // the local.
        throw new BootstrapMethodError();
    }

    /**
     * Computed once during class initialization through decrypt, prepareChars and decodeString, so
     * a throw in any of these steps fails initialization of HackTypeRunner. run appends this
     * suffix to every HackType name when it forms config keys.
     */
    private static final String configSuffix = decodeString(prepareChars(StringDecryptor.decrypt("")));

    /**
     * Caches the outcome of linking one call site: the linked value on success, or the
     * LinkageError that linking raised. The callers shown set only one of the two.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per wrapper. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 30 hold
         * the other wrappers' call sites, so the length 31 must cover index 30.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. When threads race, the first stored result wins,
         * and every caller returns that stored entry, which may not be the one it built. A stored
         * failure is permanent: later calls rethrow the same error and never retry linking.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call after a failed link; otherwise it returns the
         * linked value, which callers cast to CallSite or MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name, type and data. The result is accepted
         * only if it is a CallSite whose target type equals the requested type in arguments[2].
         * Errors propagate untouched. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes that
         * handle and passes the result through an identity handle typed to the class in
         * arguments[2], which casts the result to that type. Any other handle shape gets
         * BootstrapMethodError, and exceptions are wrapped the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError. A cause that is
         * already a LinkageError is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError and anything else becomes
         * IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error takes the exception's own cause when it has one, and the exception
            // itself otherwise, so the original stack trace stays reachable.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it: T is inferred as an unchecked type at the
         * call, and the cast is erased at runtime. The RuntimeException return type exists only so
         * callers can write throw pass(t); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * The same unchecked rethrow as pass. run uses it so that checked exceptions can leave it even
     * though Runnable.run declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Turns the StringBuilder built in run into the config key String, using call site slot 0. The
     * site is linked with textType, which takes an Object and returns a String. invokeExact needs
     * the static types at this call, an Object argument and a String cast, to match that type
     * exactly; changing either gives WrongMethodTypeException.
     */
    private static String toText1(Object object) {
        // Lazy initialization without a lock: a null slot means the site is not yet linked. Under
        // contention, linking may run more than once, but keep publishes a single result.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                // Links through bootstrapHandle with this class's own lookup, so the resolved
                // target must be accessible from HackTypeRunner.
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError linkageError) {
                // Failures are cached as well, so every later call fails at once with the same
                // error.
                cached = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            // Whatever the target throws, checked or not, propagates unchanged through pass
            // instead of being wrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the handle that every wrapper's site call invokes, cached in slot 1. It looks up a
     * static method of this class with bootstrapType, the same four-parameter shape as bootstrap.
     * A reflective failure is converted by failure and cached like any other outcome.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HackTypeRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached LinkageError if the lookup failed, so linking then fails the same way
        // in every wrapper.
        return (MethodHandle) cached.get();
    }

    /**
     * A Lookup, a name, the requested type and a data String in, an Object out; these match the
     * arguments that site passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * The shape shared by toText1 and toText2: one Object in, a String out.
     */
    private static MethodType textType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Slot 2. run uses it as the outer append: it takes the StringBuilder returned by append2 and
     * configSuffix, and returns a StringBuilder for toText1 to convert.
     */
    private static StringBuilder append1(Object object, Object object2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cached.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a StringBuilder result, shared by both append wrappers.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Slot 3. run calls it first, with a new StringBuilder and the hack type name, and its result
     * feeds append1.
     */
    private static StringBuilder append2(Object object, Object object2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cached.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4. It receives owner in the config branch of run and must return the AAC whose
     * getConfig supplies the per-type booleans.
     */
    private static AAC getAAC1(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            // The AAC cast and the Object argument must match aacType exactly for invokeExact.
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The shape used by all nine getAAC wrappers: the owner as an Object in, an AAC out.
     */
    private static MethodType aacType() {
        return MethodType.methodType(AAC.class, Object.class);
    }

    /**
     * Slot 5. It is a separate call site from getAAC1 and is used to reach checkManager for each
     * enabled type in the loop.
     */
    private static AAC getAAC2(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6. It is called in the HackType loop with the found Method, the CheckManager receiver
     * and the argument array, and its Object result is ignored by run.
     */
    private static Object invokeMethod1(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            // The Object return cast and the Object[] third parameter must stay exactly as
            // declared, or invokeExact rejects the call.
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared by invokeMethod1 to invokeMethod8: two Objects and an Object[] in, an Object out.
     */
    private static MethodType invokeType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    /**
     * Slot 7. It maps the InvocationTargetException caught in the loop to the Throwable that run
     * throws.
     */
    private static Throwable unwrap1(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared by all eight unwrap wrappers: one Object in, a Throwable out.
     */
    private static MethodType throwableType() {
        return MethodType.methodType(Throwable.class, Object.class);
    }

    /**
     * Slot 8, the owner lookup for the BADPACKETS branch. Each branch owns its own slots, so a
     * linking failure cached for one branch does not block the others.
     */
    private static AAC getAAC3(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9, the reflective call for the BADPACKETS branch.
     */
    private static Object invokeMethod2(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10, the exception mapping for the BADPACKETS branch.
     */
    private static Throwable unwrap2(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11, the owner lookup for the FIGHTSPEED branch.
     */
    private static AAC getAAC4(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12, the reflective call for the FIGHTSPEED branch.
     */
    private static Object invokeMethod3(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13, the exception mapping for the FIGHTSPEED branch.
     */
    private static Throwable unwrap3(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14, the owner lookup for the REACH branch.
     */
    private static AAC getAAC5(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15, the reflective call for the REACH branch.
     */
    private static Object invokeMethod4(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16, the exception mapping for the REACH branch.
     */
    private static Throwable unwrap4(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17, the owner lookup for the KNOCKBACK branch.
     */
    private static AAC getAAC6(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18, the reflective call for the KNOCKBACK branch.
     */
    private static Object invokeMethod5(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19, the exception mapping for the KNOCKBACK branch.
     */
    private static Throwable unwrap5(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 20, the owner lookup for the FASTBOW branch.
     */
    private static AAC getAAC7(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 21, the reflective call for the FASTBOW branch.
     */
    private static Object invokeMethod6(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 22, the exception mapping for the FASTBOW branch.
     */
    private static Throwable unwrap6(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 23, the owner lookup for the ANGLE branch.
     */
    private static AAC getAAC8(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24, the reflective call for the ANGLE branch.
     */
    private static Object invokeMethod7(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 25, the exception mapping for the ANGLE branch.
     */
    private static Throwable unwrap7(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 26, the owner lookup for the FORCEFIELD branch, the last one in run.
     */
    private static AAC getAAC9(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (AAC) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 27, the reflective call for the FORCEFIELD branch.
     */
    private static Object invokeMethod8(Object object, Object object2, Object[] object3) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(object, object2, object3);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 28, the exception mapping for the FORCEFIELD branch.
     */
    private static Throwable unwrap8(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 29. It gives prepareChars the char array that it edits in place. It runs while
     * configSuffix is being initialized, so a linking failure here shows up as a failed class
     * initialization.
     */
    private static char[] decodeChars(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charsType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            // The char[] cast must match charsType for invokeExact to accept the call.
            return (char[]) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One Object in, a char[] out.
     */
    private static MethodType charsType() {
        return MethodType.methodType(char[].class, Object.class);
    }

    /**
     * Slot 30, the last step of decodeString. It shares textType with toText1 but keeps its own
     * slot and call site.
     */
    private static String toText2(Object object) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
