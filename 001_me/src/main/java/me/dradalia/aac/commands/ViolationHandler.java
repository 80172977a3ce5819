/*
 * Decides per player when a missed-packet count should trigger punishment, and carries it out by
 * firing a cancellable PlayerViolationCommandEvent and running the event's command from the
 * console. A per-UUID flag makes shouldPunish fire once on crossing the threshold and rearm only
 * after the count falls back below it. The flag writes, the flag read and command formatting each
 * go through one of six lazily linked call sites. Each is built once by invoking a bootstrap
 * method handle, then stored in a CallSiteCache cell and reused, and any link failure is cached
 * and rethrown on later calls.
 */
package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ViolationHandler {
    /**
     * The count must exceed this value to fire, and must fall below it to rearm; see shouldPunish.
     */
    private final int threshold;
    private final String checkName;
    /**
     * Per-player arm flag keyed by UUID. An entry is added on a player's first check and never
     * removed in this class, and the map is not synchronized.
     */
    private Map<UUID, Boolean> flags;
    final Object owner; // 013's commands.PunishmentHandler, 012's linkage.LoginTracker or 009's linkage.LoginManager, the punishment managers

    public ViolationHandler(Object owner, int threshold, String checkName) {
        this.owner = owner;
        this.flags = new HashMap<>();
        this.threshold = threshold;
        this.checkName = checkName;
    }

    /**
     * Listeners of the event may cancel it, which skips the command. Otherwise the console runs
     * the string formatCommandSite builds from owner, the event's command and the player. The
     * command is read only after listeners have run.
     */
    public void runViolation(Player p, HackType hackType) {
        PlayerViolationCommandEvent event = new PlayerViolationCommandEvent(p, hackType, checkName);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommandSite(owner,event.getCommand(),p));
    }

    /**
     * Returns true only on the check where an armed player's count first exceeds threshold, and
     * then disarms. A disarmed player rearms once the count drops below threshold, and that check
     * returns false. With threshold 10, counts 8, 12, 15, 10, 9, 11 give false, true, false,
     * false, false (rearmed), true.
     */
    public boolean shouldPunish(Player p, int missedPackets) {
        // A player seen for the first time gets a flag built from true before the read below, so
        // that read never receives a missing entry.
        if (!flags.containsKey(p.getUniqueId())) {
            flags.put(p.getUniqueId(), boxBooleanSite(true));
        }
        if (unboxBooleanSite(flags.get(p.getUniqueId()))) {
            // A count equal to threshold does not fire; only a strictly larger count does.
            if (missedPackets <= threshold) {
                return false;
            }
            // Disarm, so later high counts do not fire again on every call.
            flags.put(p.getUniqueId(), boxBooleanPutSite(false));
            return true;
        } else {
            // stays disarmed until the count drops below the threshold again
            if (missedPackets >= threshold) {
                return false;
            }
            // Rearming itself returns false; the next count above threshold fires.
            flags.put(p.getUniqueId(), boxBooleanResetSite(true));
            return false;
        }
    }

    public String getCheckName() {
        return checkName;
    }

    
    /**
     * Builds a ConstantCallSite by decoding s1 with a key taken from s, then resolving the method
     * it names. The loop body runs at most once: i is set to 2 before anything can throw, so any
     * exception ends the loop and a BootstrapMethodError with no cause is thrown.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t, String s1) {
        int i = 0;
        Object o = null;
        Exception e = null;
        while (i == 0) {
            MethodHandle mh;
            try {
                i = 2;
                int a = 0, b = 0, c = 0, d = 0;
                int[] o2 = new int[4];
                char[] charArray = s.toCharArray();
                // Characters 0 to 7 of s are packed pairwise into four key ints, with the
                // odd-indexed character in the high 16 bits; an s shorter than eight characters
                // throws here.
                o2[0] = charArray[1] << 16 | charArray[0];
                o2[1] = charArray[3] << 16 | charArray[2];
                o2[2] = charArray[5] << 16 | charArray[4];
                o2[3] = charArray[7] << 16 | charArray[6];
                char[] f = s1.toCharArray();
                int l1 = f.length;
                int i1 = 0;
                while (i1 < l1) {
                    // At the start of each block of eight characters, 48 mixing rounds advance a,
                    // b, c and d. Each round adds the step index plus the key int chosen by j1 %
                    // 4, and the state carries over from block to block.
                    if (i1 % 8 == 0) {
                        int j1 = 0;
                        while (j1 <= 47) {
                            a += b + (b << 6 ^ b >> 8) + (o2[j1 % 4] + j1);
                            b += a + (a << 6 ^ a >> 8) + (o2[j1 % 4] + j1);
                            c += d + (d << 6 ^ d >> 8) + (o2[j1 % 4] + j1);
                            d += c + (c << 6 ^ c >> 8) + (o2[j1 % 4] + j1);
                            j1++;
                        }
                    }
                    // Positions 0 and 4 of each block are XORed with b >> 16, positions 1 and 5
                    // with a, 2 and 6 with d >> 16, and 3 and 7 with c; the char cast keeps only
                    // the low 16 bits.
                    switch (i1 % 8) {
                        case 0:
                            f[i1] = (char) ((b) >> 16 ^ f[i1]);
                            break;
                        case 1:
                            f[i1] = (char) (a ^ f[i1]);
                            break;
                        case 2:
                            f[i1] = (char) ((d) >> 16 ^ f[i1]);
                            break;
                        case 3:
                            f[i1] = (char) (c ^ f[i1]);
                            break;
                        case 4:
                            f[i1] = (char) ((b) >> 16 ^ f[i1]);
                            break;
                        case 5:
                            f[i1] = (char) (a ^ f[i1]);
                            break;
                        case 6:
                            f[i1] = (char) ((d) >> 16 ^ f[i1]);
                            break;
                        case 7:
                            f[i1] = (char) (c ^ f[i1]);
                            break;
                    }
                    i1++;
                }
                // In the decoded array, f[1] is the class-name length, and the name starts at
                // index 2. The char at f[1] + 2 is the method-name length, and the name follows
                // it; the rest is the method descriptor. With f[1] = 5 and f[7] = 4, the class
                // name is f[2..6], the method name is f[8..11] and the descriptor starts at 12.
                Class<?> clazz = Class.forName(new String(f, 2, f[1]));
                MethodHandle mh2;
                // f[0] selects the lookup: the one marker character gives findStatic, and any
                // other gives findVirtual, whose handle takes the receiver as its first parameter.
                switch (f[0]) {
                    case '¸':
                        mh2 = l.findStatic(clazz, new String(f, f[1] + 3, f[f[1] + 2]), MethodType.fromMethodDescriptorString(new String(f, f[1] + f[f[1] + 2] + 3, f.length - (f[1] + f[f[1] + 2] + 3)), ViolationHandler.class.getClassLoader()));
                        break;
                    default:
                        mh2 = l.findVirtual(clazz, new String(f, f[1] + 3, f[f[1] + 2]), MethodType.fromMethodDescriptorString(new String(f, f[1] + f[f[1] + 2] + 3, f.length - (f[1] + f[f[1] + 2] + 3)), ViolationHandler.class.getClassLoader()));
                }
                // asType adapts the found handle to the call-site type t by casting, boxing or
                // unboxing. A mismatch it cannot adapt throws, which ends in BootstrapMethodError.
                mh = mh2.asType(t);
            } catch (Exception ex) {
                e = ex;
                continue;
            }
            return new ConstantCallSite(mh);
        }
        Exception e1 = e;
        throw new BootstrapMethodError();
    }

    
    /**
     * Links cell 0 on first use with the (Object, Object, Object)String type, then calls its
     * target. invokeExact needs the String cast and the Object arguments here to match that type
     * exactly. A LinkageError while linking is cached, so every later call rethrows it. Throwables
     * from the target are rethrown unchanged through pass.
     */
    private static String formatCommandSite(Object p0, Object p1, Object p2) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",formatCommandType(),""),null);
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(0,null, linkage);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(p0,p1,p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Resolves, once, the static ViolationHandler method that has the bootstrap signature under
     * the name given to findStatic, and caches it in cell 1. failure turns a reflective exception
     * into the matching LinkageError, which is cached, so each later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,MethodHandles.lookup().findStatic(ViolationHandler.class,"",bootstrapType()),null);
            } catch (ReflectiveOperationException reflective) {
                cached = CallSiteCache.keep(1,null,CallSiteCache.failure(reflective));
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(1,null, linkage);
            }
        }
        return (MethodHandle)cached.get();
    }

    
    /**
     * Gives the type (Lookup, String, MethodType, String)Object, the same as bootstrap's
     * parameters; site passes its arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class,params);
    }

    
    private static MethodType formatCommandType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = Object.class;
        params[1] = Object.class;
        params[2] = Object.class;
        return MethodType.methodType(String.class,params);
    }

    
    /**
     * Cell 2 serves the first-seen write in shouldPunish. It shares booleanBoxType with cells 4
     * and 5, but each cell links its own call site.
     */
    private static Boolean boxBooleanSite(boolean p0) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",booleanBoxType(),""),null);
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(2,null, linkage);
            }
        }
        try {
            return (Boolean)((CallSite) cached.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    private static MethodType booleanBoxType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = boolean.class;
        return MethodType.methodType(Boolean.class,params);
    }

    
    /**
     * Cell 3 turns the stored flag back into a boolean for shouldPunish's branch. The parameter is
     * Object, so the map value is passed without a cast.
     */
    private static boolean unboxBooleanSite(Object p0) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",booleanUnboxType(),""),null);
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(3,null, linkage);
            }
        }
        try {
            return (boolean)((CallSite) cached.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    private static MethodType booleanUnboxType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(boolean.class,params);
    }

    
    /**
     * Cell 4 serves the disarm write in shouldPunish, following the same link-once pattern as
     * boxBooleanSite.
     */
    private static Boolean boxBooleanPutSite(boolean p0) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",booleanBoxType(),""),null);
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(4,null, linkage);
            }
        }
        try {
            return (Boolean)((CallSite) cached.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 5 serves the rearm write in shouldPunish.
     */
    private static Boolean boxBooleanResetSite(boolean p0) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5,CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"",booleanBoxType(),""),null);
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(5,null, linkage);
            }
        }
        try {
            return (Boolean)((CallSite) cached.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either one resolved value or one linkage failure per cell. cells has six slots: 0 for
     * formatting, 1 for the bootstrap handle, and 2 to 5 for the flag sites.
     */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell. When two threads link the same cell at once, the
         * first stored result wins, both return it, and the other result is dropped.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value,error));
            return cells.get(idx);
        }

        /**
         * Throws the cached failure instead of returning null, so a failed link fails the same way
         * on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (Lookup, name, MethodType, extra String), so args[2] is the expected type. A
         * result that is not a CallSite, or whose target type differs from that type, is rejected.
         * Errors pass through unchanged, and any other throwable becomes the cause of a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error invokeboostrap) {
                throw invokeboostrap;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        /**
         * Calls bootstrap only if it takes at least two parameters and its first parameter is
         * Lookup. The result goes through an identity handle for the Class in args[2], so invoke
         * converts it to that class by casting or unboxing.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                     || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle constant = MethodHandles.identity((Class<?>) args[2]);
                return constant.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error invokeboostrap) {
                throw invokeboostrap;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. If its cause is already a LinkageError,
         * that cause is returned. Otherwise it becomes an IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by type, or an IncompatibleClassChangeError for anything else. The new
         * error's cause is the original cause, or the exception itself if there is none.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError){
                return (LinkageError) reflective.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                err = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(reflective.getMessage());
            }
            err.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return err;
        }

        /**
         * Rethrows t unchanged, checked or not, because the cast to T is erased. It never returns;
         * the RuntimeException return type only lets callers write throw pass(t).
         */
        @SuppressWarnings({"unchecked","rawtypes"})
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
