/*
 * Builds the set of hack types turned on in the plugin configuration, then schedules a repeating
 * sync task that receives this manager. For each type it forms a config key by passing a fresh
 * StringBuilder and the type's name through two linked call sites typed to return StringBuilder,
 * then through one typed to return String, and reads that key as a boolean. Each call site is
 * linked on first use through a shared bootstrap handle, and the result or LinkageError is cached
 * in a four-slot array for later calls. The task reaches the set and the plugin through the two
 * static accessors.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;

/*
 * Stores basic enabled/disabled data from the config
 * Runs HackCheckTask
 */
public class HackManager {
    private AAC plugin;
    /**
     * Filled only in the constructor; getEnabledTypes hands out this same set, so changes made
     * through it show up here.
     */
    private final Set<HackType> enabledTypes;

    public HackManager(AAC plugin) {
        boolean disabled = AAC.disabled;
        this.enabledTypes = new HashSet<>();
        this.plugin = plugin;

        // Collect the hack types enabled in the config
        for (HackType hackType : HackType.values()) {
            // When the plugin-wide disabled flag is set the loop stops on its first pass, leaving
            // the set empty, yet the task below is still scheduled.
            if (disabled) {
                break;
            }

            // getBoolean falls back to the configuration's default, false when none is set, so a
            // type whose key is absent stays out of the set.
            boolean isEnabled = this.plugin.getConfig().getBoolean(
                    stringSite(appendSuffixSite(appendNameSite(new StringBuilder(), hackType.getName()), StringCipher.decrypt(""))));

            if (isEnabled) {
                enabledTypes.add(hackType);
            }
        }

        // Start the repeating check task
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new HackCheckTask(this), 20L, 13L);
    }

    static Set getEnabledTypes(HackManager hackManager) {
        return hackManager.enabledTypes;
    }

    static AAC getPlugin(HackManager hackManager) {
        return hackManager.plugin;
    }

    /**
     * Expects handle to be a MethodHandles.Lookup, arg1 and arg3 to be char arrays or Strings, and
     * arg2 the MethodType to adapt to; any exception along the way surfaces as a
     * BootstrapMethodError with no cause.
     */
    private static Object bootstrap(final Object handle, final Object arg1, final Object arg2, final Object arg3) {
        Object bsm = null;
        int state0 = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;
        char[] oper = null;

        try {
            int[] keys = new int[4];
            boolean fallback = false;
            // The flag is set before the cast, so a failed char[] cast continues into the String
            // branch on the next pass; a null argument passes the cast and fails later inside the
            // try.
            while (true) {
                if (fallback) {
                    oper = ((String) arg1).toCharArray();
                    break;
                }
                try {
                    fallback = true;
                    oper = (char[]) arg1;
                } catch (final Exception t) {
                    continue;
                }

                break;
            }
            // Each key packs two chars with the higher index in the upper 16 bits, e.g. 0x0001 at
            // [0] and 0x0002 at [1] give 0x00020001; fewer than eight chars throws and becomes a
            // BootstrapMethodError.
            keys[0] = oper[1] << 16 | oper[0];
            keys[1] = oper[3] << 16 | oper[2];
            keys[2] = oper[5] << 16 | oper[4];
            keys[3] = oper[7] << 16 | oper[6];
            fallback = false;
            while (true) {
                if (fallback) {
                    oper = ((String) arg3).toCharArray();
                    break;
                }
                try {
                    fallback = true;
                    // When arg3 is a char array it is rewritten in place rather than copied.
                    oper = (char[]) arg3;
                } catch (final Exception t) {
                    continue;
                }

                break;
            }
            int length = oper.length;

            for (int i = 0; i < length; i++) {
                // Remix the key state every eight characters
                if (i % 8 == 0) {
                    // The four states are never reset, so each eight-char block gets masks from
                    // all earlier remixing, not from the data; int arithmetic wraps on overflow.
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keys[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keys[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keys[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keys[round % 4] + round);
                    }
                }

                // Positions 0 and 4 take the high half of state0 and 2 and 6 that of state2, while
                // 1, 5, 3 and 7 take the low half of state1 or state3 through the char cast; XOR
                // with the same masks undoes itself, and the default case cannot be reached.
                switch (i % 8) {
                    case 0:
                        oper[i] = (char) (state0 >> 16 ^ oper[i]);
                        break;

                    case 1:
                        oper[i] = (char) (state1 ^ oper[i]);
                        break;

                    case 2:
                        oper[i] = (char) (state2 >> 16 ^ oper[i]);
                        break;

                    case 3:
                        oper[i] = (char) (state3 ^ oper[i]);
                        break;

                    case 4:
                        oper[i] = (char) (state0 >> 16 ^ oper[i]);
                        break;

                    case 5:
                        oper[i] = (char) (state1 ^ oper[i]);
                        break;

                    case 6:
                        oper[i] = (char) (state2 >> 16 ^ oper[i]);
                        break;

                    case 7:
                        oper[i] = (char) (state3 ^ oper[i]);
                        break;

                    default:
                        break;
                }
            }

            // The result is read as: [0] kind, [1] owner-name length n, owner name from 2,
            // method-name length m at n+2, name from n+3, descriptor for the rest; with n=3 and
            // m=2 the owner is chars 2-4, the name 6-7 and the descriptor starts at 8.
            Class owner = Class.forName(new String(oper, 2, oper[1]));

            // 184 is the invokestatic opcode
            if (oper[0] == 184) {
                bsm = ((MethodHandles.Lookup) handle).findStatic(owner,
                        new String(oper, oper[1] + 3, oper[oper[1] + 2]),
                        MethodType.fromMethodDescriptorString(
                                new String(oper,
                                        oper[1] + oper[oper[1] + 2] + 3,
                                        oper.length - (oper[1] + oper[oper[1] + 2] + 3)),
                                HackManager.class.getClassLoader()));
            } else {
                // Any kind other than 184 resolves a virtual method, whose receiver becomes the
                // handle's first parameter.
                bsm = ((MethodHandles.Lookup) handle).findVirtual(owner,
                        new String(oper, oper[1] + 3, oper[oper[1] + 2]),
                        MethodType.fromMethodDescriptorString(
                                new String(oper,
                                        oper[1] + oper[oper[1] + 2] + 3,
                                        oper.length - (oper[1] + oper[oper[1] + 2] + 3)),
                                HackManager.class.getClassLoader()));
            }

            // A handle that cannot be adapted to the call-site type throws here and is reported as
            // a BootstrapMethodError.
            bsm = ((MethodHandle) bsm).asType((MethodType) arg2);
        } catch (final Exception t) {
            throw new BootstrapMethodError();
        }

        return new ConstantCallSite((MethodHandle) bsm);
    }

    /**
     * Uses slot 0; the target must have the exact type (Object)String, which site checks, or
     * invokeExact fails.
     */
    private static String stringSite(Object arg1) {
        int index = 0;

        LinkageCell linkageCell = LinkageCell.cells.get(index);

        if (linkageCell == null) {
            try {
                // A failed link is cached as well, so every later call rethrows the same error
                // without retrying.
                linkageCell = LinkageCell.keep(index, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = LinkageCell.keep(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            // Rethrows the target's throwable as is, checked or not, without wrapping.
            throw LinkageCell.pass(t);
        }

    }

    /**
     * Slot 1 holds the handle shared by all three call sites; reflection failures are turned into
     * LinkageErrors before caching.
     */
    private static MethodHandle bootstrapHandle() {
        int index = 1;
        LinkageCell linkageCell = LinkageCell.cells.get(index);

        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(index, MethodHandles.lookup().findStatic(HackManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkageCell = LinkageCell.keep(index, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                linkageCell = LinkageCell.keep(index, null, e);
            }
        }

        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                Object.class,
                Object.class,
                Object.class,
                Object.class
        });
    }

    private static MethodType toStringType() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class});
    }

    /**
     * Uses slot 2; links the same way as stringSite but with the two-argument StringBuilder type.
     */
    private static StringBuilder appendSuffixSite(Object arg1, Object arg2) {
        int index = 2;
        LinkageCell linkageCell = LinkageCell.cells.get(index);

        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(index, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = LinkageCell.keep(index, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[]{
                Object.class,
                Object.class
        });
    }

    /**
     * Uses slot 3; shares appendType with appendSuffixSite but links its own call site.
     */
    private static StringBuilder appendNameSite(Object arg1, Object arg2) {
        int index = 3;
        LinkageCell linkageCell = LinkageCell.cells.get(index);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(index, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = LinkageCell.keep(index, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }

    }

    private static final class LinkageCell {

        /**
         * Slots 0 to 3 belong to stringSite, bootstrapHandle, appendSuffixSite and appendNameSite;
         * null means not linked yet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * When two threads race, compareAndSet keeps only the first cell and both return it, so
         * every caller sees one outcome per slot.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached error takes precedence and the same instance is thrown on each call.
         */
        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        /**
         * staticArgs are passed as lookup, name, type and extra argument; the result must be a
         * CallSite whose target type equals staticArgs[2], and Errors pass through while other
         * throwables are wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... staticArgs) {
            Object r;
            try {
                r = bootstrapMethod.invokeWithArguments(staticArgs);
                if (!(r instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(staticArgs[2]))
                    throw new WrongMethodTypeException();
            } catch (Throwable t) {
                if (t instanceof Error)
                    throw (Error) t;
                throw new BootstrapMethodError(t);
            }
            return r;
        }

        /**
         * Requires at least two parameters with a Lookup first; the bootstrap result goes through
         * an identity handle of the class in staticArgs[2], so a value that does not convert to
         * that class fails and is wrapped.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... staticArgs) {
            Object r;
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle mh = MethodHandles.identity((Class<?>) staticArgs[2]);
                r = mh.invoke(bootstrapMethod.invokeWithArguments(staticArgs));
            } catch (Throwable t) {
                if (t instanceof Error)
                    throw (Error) t;
                throw new BootstrapMethodError(t);
            }
            return r;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Exceptions from the reflection API are mapped to the matching linkage errors.
            LinkageError d;
            // A LinkageError cause is returned as is; otherwise e.g. a NoSuchMethodException with
            // no cause becomes a NoSuchMethodError whose cause is that exception, and unlisted
            // types such as ClassNotFoundException become IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                d = (LinkageError) e.getCause();
            else {
                d = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException)
                    d = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException)
                    d = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException)
                    d = new NoSuchFieldError(e.getMessage());
                d.initCause(e.getCause() == null ? e : e.getCause());
            }
            return d;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
