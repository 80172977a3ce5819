/*
 * Runs as a task that reads a score and, unless the plugin is disabled, either turns every check
 * returned for the manager back on or logs the score and turns checks off in tiers as the score
 * falls. Each outside call goes through a private static accessor that links a call site on first
 * use. The accessor passes an encoded operand to the bootstrap method, which decodes an owner, a
 * name and a descriptor, finds the method and wraps it. The site, or the linkage error, is then
 * cached in one slot of a shared atomic array. Slot 1 holds the bootstrap handle itself, and slots
 * 0 and 2–19 hold call sites.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

/**
 * Holds only the manager; all linking state lives in the static slot array, so every instance of
 * the task shares the linked sites.
 */
class HackCheckTask implements Runnable {
    /**
     * Passed as the receiver to getEnabledTypes and to every plugin accessor in run.
     */
    final HackManager checks;

    HackCheckTask(HackManager checks) {
        this.checks = checks;
    }

    @Override
    public void run() {
        // The flag is read and the score fetched before the early return, so slot 0 is linked and
        // the score computed even on passes that do nothing.
        boolean flag = AAC.disabled;
        double score = getScore();
        if (flag) {
            return;
        }
        // A high score turns every listed check back on
        if (score > 18.5) {
            for (HackType hackType : getEnabledTypes(checks)) {
                getPlugin(checks).helper.enableCheck(hackType, true);
            }
            // Returning here means a pass that re-enables checks neither logs the score nor
            // reaches any disable tier.
            return;
        }

        // Reached only when the score is at most 18.5. It builds a line by appending a decoded
        // prefix and then the score to a fresh StringBuilder, and passes its text together with
        // the holder on the AAC returned for the manager.
        logPacket(getPacketPlugin(checks).logFormatterHolder, toText(appendDouble(appendText(new StringBuilder(), StringDecoder.decode("")), score)));

        // Lower scores turn checks off
        if (score < 17.5) {
            // The tiers are cumulative ifs, not else-ifs. A score of 15.0 passes the 17.5, 17.0
            // and 16.0 tests and turns off BADPACKETS, FIGHTSPEED, REACH, ANGLE and
            // NORMALMOVEMENTS. A score of 18.0 only logs.
            getMessagePlugin(checks).helper.disableCheck(HackType.BADPACKETS, true);
        }
        if (score < 17.0) {
            getFightSpeedPlugin(checks).helper.disableCheck(HackType.FIGHTSPEED, true);
            getReachPlugin(checks).helper.disableCheck(HackType.REACH, true);
            getAnglePlugin(checks).helper.disableCheck(HackType.ANGLE, true);
        }
        if (score < 16.0) {
            getMovementPlugin(checks).helper.disableCheck(HackType.NORMALMOVEMENTS, true);
        }
        if (score < 13.0) {
            // The message goes out before FLY and GLIDE are turned off, and only in passes where
            // the score is below 13.0.
            sendMessage(getFlightPlugin(checks).logFormatterHolder, StringDecoder.decode(""));
            getFlyPlugin(checks).helper.disableCheck(HackType.FLY, true);
            getGlidePlugin(checks).helper.disableCheck(HackType.GLIDE, true);
        }
        if (score < 10.0) {
            // Below 10.0 every tier runs, so one pass turns off all nine check types named in this
            // method.
            getForcefieldPlugin(checks).helper.disableCheck(HackType.FORCEFIELD, true);
            getSpeedPlugin(checks).helper.disableCheck(HackType.SPEED, true);
        }
    }

    // Decodes the packed owner, name and descriptor and links the call site
    private static Object bootstrap(Object lookup, Object key, Object type, Object encoded) {
        // Receives lookup, name, call-site type and encoded operand, in the same order as the
        // arguments the accessors pass to CallSiteCell.site.
        MethodHandle handle;
        try {
            char[] keyChars;
            // The key may arrive as a char array or a String. A failed array cast is caught and
            // the String path is used instead.
            try {
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            int a = 0;
            int b = 0;
            int c = 0;
            int d = 0;
            int[] enc = new int[4];
            // The first eight key chars are packed pairwise into four ints, with the odd-indexed
            // char in the high 16 bits. A key shorter than eight chars throws here, which ends in
            // a BootstrapMethodError.
            enc[0] = (keyChars[1] << 16) | keyChars[0];
            enc[1] = (keyChars[3] << 16) | keyChars[2];
            enc[2] = (keyChars[5] << 16) | keyChars[4];
            enc[3] = (keyChars[7] << 16) | keyChars[6];
            char[] chars;
            try {
                // When the operand is already a char array, that same array is decoded in place.
                chars = (char[]) encoded;
            } catch (Exception e) {
                chars = ((String) encoded).toCharArray();
            }
            // At the start of each block of eight chars, four state words are stirred for 48
            // rounds using enc[k % 4] + k. The state carries over from block to block, so each
            // block's stream depends on every earlier one.
            for (int i = 0, len = chars.length; i < len; i++) {
                if (i % 8 == 0) {
                    for(int k = 0; k <= 47; k++){b +=a+((a<<6)^(a>>8))+(enc[k%4]+k);a +=b+((b<<6)^(b>>8))+(enc[k%4]+k);d +=c+((c<<6)^(c>>8))+(enc[k%4]+k);c +=d+((d<<6)^(d>>8))+(enc[k%4]+k);}}
                // The position within the block picks the state word. Words a and c contribute
                // their high 16 bits through the shift, and words b and d contribute their low 16
                // bits through the char cast.
                switch (i % 8) {
                    case 0: chars[i] = (char) (chars[i] ^ (a >> 16)); break;
                    case 1: chars[i] = (char) (chars[i] ^ b); break;
                    case 2: chars[i] = (char) (chars[i] ^ (c >> 16)); break;
                    case 3: chars[i] = (char) (chars[i] ^ d); break;
                    case 4: chars[i] = (char) (chars[i] ^ (a >> 16)); break;
                    case 5: chars[i] = (char) (chars[i] ^ b); break;
                    case 6: chars[i] = (char) (chars[i] ^ (c >> 16)); break;
                    case 7: chars[i] = (char) (chars[i] ^ d); break;
                    default:break;
                }
            }
            // The decoded layout is: selector at chars[0], class-name length at chars[1], then the
            // class name. For example, with off = 5 the class name is chars[2..6], chars[7] holds
            // the method-name length n, the method name starts at chars[8], and the descriptor
            // runs from chars[8 + n] to the end.
            int off = chars[1];String className = new String(chars, 2, off);
            Class<?> owner = Class.forName(className);
            String methodName = new String(chars, off + 3, chars[off + 2]);
            String descriptor = new String(chars, off + chars[off + 2] + 3, chars.length -  (off + chars[off + 2] + 3));
            // The selector char picks findStatic, and every other value falls to findVirtual.
            // Descriptors resolve through this class's own loader.
            switch (chars[0]) {
                case '\u00B8': handle = ((MethodHandles.Lookup) lookup).findStatic(owner, methodName, MethodType.fromMethodDescriptorString(descriptor, HackCheckTask.class.getClassLoader())); break;
                default: handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, methodName, MethodType.fromMethodDescriptorString(descriptor, HackCheckTask.class.getClassLoader())); break;
            }
            // Adapts the found handle to the call-site type, for example a virtual receiver typed
            // as the owner class is widened to Object. That lets site() and invokeExact match
            // exactly.
            handle = handle.asType((MethodType) type);
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any Exception during decoding, lookup or adaptation surfaces as a
            // BootstrapMethodError that carries no cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0. The site is linked on the first call, and every later call reuses the cached site or
     * rethrows the cached error.
     */
    private static double getScore() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The arguments after the bootstrap handle become the lookup, name, type and
                // operand of bootstrap. site() then checks that the target's type equals
                // getScoreType().
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getScoreType(), ""), null);
            } catch (LinkageError e) {
                // The error is cached, so later calls rethrow the same LinkageError without trying
                // to link again.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call-site type ()double exactly, and the (double) cast is what
            // supplies that return type.
            return (double) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged. Writing throw in front only tells the
            // compiler the method ends here.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle that all other accessors share. It is resolved through
     * this class's own lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(HackCheckTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError so that they fit
                // the cell's error field.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Four Object parameters returning Object, matching the declared signature of bootstrap.
        return MethodType.methodType(Object.class, new Class<?>[] { Object.class, Object.class, Object.class, Object.class });
    }

    private static MethodType getScoreType() {
        return MethodType.methodType(double.class, new Class<?>[] {  });
    }

    @SuppressWarnings("unchecked")
    private static Set<HackType> getEnabledTypes(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getEnabledTypesType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (Set<HackType>) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType getEnabledTypesType() {
        return MethodType.methodType(Set.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 3. The receiver is typed Object in the site's type, and bootstrap's asType narrows it
     * to the real owner.
     */
    private static AAC getPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType getPluginType() {
        return MethodType.methodType(AAC.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 4. invokeExact is used as a bare statement with no cast, which matches the void return
     * in voidPairType.
     */
    private static void logPacket(Object receiver, Object argument) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Shared by logPacket and sendMessage. Each still links its own site in its own slot with its
     * own operand.
     */
    private static MethodType voidPairType() {
        return MethodType.methodType(void.class, new Class<?>[] { Object.class, Object.class });
    }

    /**
     * Slot 5. It has the same type as getPlugin but is linked on its own, so the two may resolve
     * to different methods.
     */
    private static AAC getPacketPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 6. This turns the StringBuilder that appendDouble returns into the String logged in
     * run.
     */
    private static String toText(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", toTextType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType toTextType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class });
    }

    /**
     * Slot 7. The value stays a primitive double in the site type, so invokeExact passes it
     * unboxed.
     */
    private static StringBuilder appendDouble(Object receiver, double value) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendDoubleType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(receiver, value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType appendDoubleType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, double.class });
    }

    /**
     * Slot 8. It is called first in the chain on the fresh StringBuilder, and its result feeds
     * appendDouble.
     */
    private static StringBuilder appendText(Object receiver, Object argument) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType appendTextType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
    }

    /**
     * Slot 9, used only in the tier below 17.5.
     */
    private static AAC getMessagePlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slots 10, 11 and 12 serve the three accessors used in the tier below 17.0.
     */
    private static AAC getFightSpeedPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static AAC getReachPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static AAC getAnglePlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 13, used only in the tier below 16.0.
     */
    private static AAC getMovementPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 14. Like logPacket, its site returns void.
     */
    private static void sendMessage(Object receiver, Object argument) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slots 15 to 17 serve the accessors used in the tier below 13.0.
     */
    private static AAC getFlightPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static AAC getFlyPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static AAC getGlidePlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slots 18 and 19 serve the accessors used in the tier below 10.0, and they are the last slots
     * of the array.
     */
    private static AAC getForcefieldPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static AAC getSpeedPlugin(Object receiver) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Immutable result of one linking attempt. Exactly one of value and error is meant to be set,
     * and get rethrows the error instead of returning.
     */
    private static final class CallSiteCell {
        /**
         * Its 20 entries match slot indices 0 to 19. An entry stays null until its first
         * successful or failed link.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Installs the new cell only if the slot is still empty. If two threads race, the
            // loser's cell is dropped and both return the winner's, so each slot ends up with one
            // cell.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same error object is thrown on every call, so repeated failures share one
                // stack trace.
                throw error;
            }

            return value;
        }

        /**
         * args[2] must be the MethodType the caller expects. A result that is not a CallSite, or
         * whose target type differs, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                // Errors pass through unwrapped, while checked and runtime throwables are wrapped
                // in BootstrapMethodError with the original as cause.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup, and
                // otherwise fails before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through an identity handle of the class in args[2] makes
                // invoke convert or cast the value to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // subclass; for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message and that exception as cause.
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

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T is erased, so any Throwable, checked ones included, leaves
            // without being declared. The method never returns normally.
            throw (T) thrown;
        }
    }
}
