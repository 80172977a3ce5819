/*
 * Reads a numeric level through a lazily linked call site and, unless a global halt flag is set,
 * enables or disables hack checks on the plugin's hack manager according to that level. Every
 * outside call in run goes through a small static helper. On first use, that helper runs this
 * class's bootstrap method to build a ConstantCallSite and stores the site, or the linking error,
 * in a fixed slot of CallSiteCell.cells. The bootstrap derives a key from the call name and XORs
 * the descriptor with a key stream built from it. It then reads an owner class, method name and
 * method type from the result. Later calls reuse the stored site or rethrow the stored error.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

/**
 * Holds only the DataManager; all linking state is static and shared by every instance, so a site
 * linked by one task is reused by the others.
 */
class HackChecksTask implements Runnable {

    /**
     * Passed as the Object argument to each pluginOf helper, whose linked target yields the AAC
     * instance whose config and hackManager are used.
     */
    final DataManager context;

    HackChecksTask(DataManager dataManager) {
        this.context = dataManager;
    }

    @Override
    public void run() {
        // The flag is read before the level, but readLevel still runs when halted, so linking
        // happens and any linking error is thrown even on a halted run.
        boolean halted = ControlFlags.halted;
        double level = readLevel();
        if (halted) {
            return;
        }
        // Above 18.5 every check switched on in the config is enabled; below 17.5 and each lower level a check is disabled
        if (level > 18.5) {
            // Only checks whose config key reads true are enabled; checks switched off in the
            // config are left as they are rather than disabled.
            for (HackType hackType : HackType.values()) {
                // The key is built by appending the check's name and a StringDecoder suffix to a
                // fresh builder, then turned into a String by the keyOf site before the config
                // lookup.
                if (pluginOf4(this.context)
                        .getConfig().getBoolean(keyOf(append(concat(new StringBuilder(), hackType.getName()),
                        StringDecoder.decode("")))))
                    pluginOf5(this.context).hackManager
                            .enableCheck(hackType, true);
            }
        } else if (level < 17.5) {
            // This branch runs only when the level is below 17.5; a level from 17.5 up to 18.5
            // inclusive, such as 18.0, matches neither branch, and since it is not below 17.0 the
            // run changes nothing.
            pluginOf6(this.context).hackManager
                    .disableCheck(HackType.BADPACKETS, true);
        }
        // The remaining thresholds are independent ifs, so every check whose threshold lies above
        // the level is disabled: at 13.5, FIGHTSPEED, REACH, KNOCKBACK and FASTBOW go, along with
        // BADPACKETS from the branch above, while ANGLE and FORCEFIELD stay.
        if (level < 17.0) {
            pluginOf7(this.context).hackManager
                    .disableCheck(HackType.FIGHTSPEED, true);
        }
        if (level < 16.0) {
            pluginOf8(this.context).hackManager
                    .disableCheck(HackType.REACH, true);
        }
        if (level < 15.0) {
            pluginOf9(this.context).hackManager
                    .disableCheck(HackType.KNOCKBACK, true);
        }
        if (level < 14.0) {
            pluginOf10(this.context).hackManager
                    .disableCheck(HackType.FASTBOW, true);
        }
        if (level < 13.0) {
            pluginOf11(this.context).hackManager
                    .disableCheck(HackType.ANGLE, true);
        }
        if (level < 12.5) {
            pluginOf12(this.context).hackManager
                    .disableCheck(HackType.FORCEFIELD, true);
        }
    }

    /**
     * Bootstrap for every call site in this class: the name supplies the key and the descriptor
     * holds the encoded target, and the returned ConstantCallSite never changes its target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        MethodHandle handle;
        try {
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int[] key = new int[4];
            char[] nameChars = name.toCharArray();
            // Each key word packs two name characters, the odd-index one in the high 16 bits, so
            // the name must have at least eight characters or the array access throws and the call
            // ends as a BootstrapMethodError.
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars = descriptor.toCharArray();
            int length = chars.length;

            for (int index = 0; index < length; index++) {
                // The key stream is advanced every eight characters
                if (index % 8 == 0) {
                    // A block of 48 mixing rounds runs before every eight characters, with round %
                    // 4 cycling through the key words. Because first to fourth carry over from
                    // block to block, each block's stream depends on all earlier ones, and
                    // characters must be processed front to back.
                    for (int round = 0; round <= 47; round++) {
                        second += first + (first << 6 ^ first >> 8) + (key[round % 4] + round);
                        first += second + (second << 6 ^ second >> 8) + (key[round % 4] + round);
                        fourth += third + (third << 6 ^ third >> 8) + (key[round % 4] + round);
                        third += fourth + (fourth << 6 ^ fourth >> 8) + (key[round % 4] + round);
                    }
                }

                // Even positions use the high 16 bits of first or third, and odd positions use the
                // low 16 bits of second or fourth through the char cast. Position 0 takes first >>
                // 16, and position 1 takes second's low half.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (first >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (second ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (third >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (fourth ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (first >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (second ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (third >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (fourth ^ chars[index]);
                        break;
                    default:
                        break;
                }
            }

            // The decoded layout is: kind at 0, owner-name length n at 1, owner name at 2 to n+1,
            // method-name length m at n+2, method name from n+3, and the method descriptor from
            // n+m+3 to the end.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            // The first decoded character selects a static (184) or a virtual target
            switch (chars[0]) {
                case 184:
                    // With n = 5 and m = 3, the name is chars 8 to 10 and the descriptor starts at
                    // 11; 184 is the JVM invokestatic opcode, and any other kind is resolved as an
                    // instance method.
                    target = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), HackChecksTask.class.getClassLoader()));
                    break;
                default:
                    target = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), HackChecksTask.class.getClassLoader()));
                    break;
            }

            // Adapts the found handle to the call site's type; an incompatible target throws here
            // and is reported as a BootstrapMethodError.
            handle = target.asType(type);
        } catch (Exception exception) {
            // Every checked or runtime exception collapses into a BootstrapMethodError with no
            // cause attached.
            throw new BootstrapMethodError();
        }

        return new ConstantCallSite(handle);
    }

    /**
     * Slot 0 holds the level call site typed ()double; the (double) cast below makes invokeExact
     * match that type exactly, and changing it would throw WrongMethodTypeException.
     */
    private static double readLevel() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", levelType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows the target's Throwable unchanged, including a cached LinkageError from get,
            // without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to this class's static bootstrap, shared by every other slot's
     * linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(HackChecksTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted so the cell can hold them as a LinkageError
                // and rethrow them on every later call.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature of Lookup, String, MethodType and String returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType levelType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Double.TYPE, parameters);
    }

    /**
     * Slot 2 turns the builder passed in as Object into the config key String; the Object
     * parameter and String cast must stay as they are to fit keyType for invokeExact.
     */
    private static String keyOf(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType keyType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 3; it shares appendType with concat, but its separate slot lets the two bind different
     * targets.
     */
    private static StringBuilder append(Object builder, Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType appendType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 4; in run it receives the new builder and the check name, and its result feeds append.
     */
    private static StringBuilder concat(Object builder, Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slots 5 to 13 each hold their own site of type (Object)AAC; the AAC cast and Object argument
     * must match pluginType exactly for invokeExact.
     */
    private static AAC pluginOf4(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    /**
     * Slot 6; it is used only when the config enables a check, so it is linked the first time that
     * happens.
     */
    private static AAC pluginOf5(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 7; it is reached only on the level < 17.5 branch, so the site is first linked when that
     * branch first runs.
     */
    private static AAC pluginOf6(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static AAC pluginOf7(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static AAC pluginOf8(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static AAC pluginOf9(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static AAC pluginOf10(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static AAC pluginOf11(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13; it is linked only once a run sees a level below 12.5.
     */
    private static AAC pluginOf12(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches one linking outcome per slot, either a value or the error raised while producing it.
     */
    private static final class CallSiteCell {
        /**
         * Fourteen slots, 0 to 13, one per helper in this class; a new helper needs an unused
         * index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            CallSiteCell created = new CallSiteCell(value, error);
            // The first cell stored wins. Threads racing on the same slot may each run the
            // bootstrap, but all return the one stored cell, so a failure once stored is never
            // retried.
            cells.compareAndSet(cell, null, created);
            return cells.get(cell);
        }

        /**
         * Throws the stored error on each call, so a failed link fails every call the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the lookup, name, type and descriptor; arguments[2] is the
         * expected MethodType, and the produced site must be a CallSite of exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors such as a BootstrapMethodError from the bootstrap pass through as they
                // are, and anything else is wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It returns the
         * bootstrap's result after passing it through an identity handle for the Class in
         * arguments[2], which checks it against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM uses for the same failure:
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, and
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the original's own cause when present, or else the original
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
