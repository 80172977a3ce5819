/*
 * Runs periodically to turn player violation levels into scheduled punishments: for every online
 * player and every HackType whose check is enabled, it reads the level and asks each configured
 * ViolationHandler whether to act. Each approved handler is wrapped in a PunishmentTask and
 * scheduled on the server's main thread. The helper accessors such as apiOf and shouldPunish do
 * not reach their targets directly. Each links a call site once through bootstrap, caches the
 * outcome in a shared static slot of CallSiteLinkage.cells, and invokes the cached target on later
 * calls.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Checks for player violation levels and acts accordingly
 */
class CheckTask implements Runnable {
    /**
     * Manager passed to every accessor; the plugin, its check manager and both handler maps are
     * all reached through it.
     */
    final ViolationManager owner;

    CheckTask(ViolationManager violationManager) {
        owner = violationManager;
    }

    @Override
    public void run() {
        // Work grows as online players times HackType values, with several accessor calls per
        // pair.
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            for (HackType type : HackType.values()) {
                // Disabled check types are skipped before any violation level is read.
                if (apiOf(owner).checkManager.isEnabled(type)) {
                    // The level is read per player and per type and is passed unchanged to
                    // shouldPunish.
                    int violationLevel = (apiForCheck(owner)).checkManager.getCheck(type).getViolationLevel(p);

                    // A type with no entry in this map is skipped entirely.
                    if (violations(owner).get(type) != null) {
                        // Unchecked cast: every element must be a ViolationHandler, or the loop
                        // throws ClassCastException.
                        for (ViolationHandler violationHandler : (List<ViolationHandler>) commandsByHack(owner).get(type)) {
                            // fire punishment
                            if (shouldPunish(violationHandler, p, violationLevel)) {
                                // run on the main thread
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(pluginOf(owner), new PunishmentTask(this, type, violationHandler, p));
                            }
                        }
                    }
                }
            }
        }
    }

    // Decodes an encrypted member reference and links it as a constant call site.
    private static Object bootstrap(Object caller, Object decoderKey, Object callType, Object encodedMember) {
        Exception fault = null;
        boolean branched = false;
        // The body runs at most once, because branched is set before any work; a caught exception
        // leaves the loop and reaches the BootstrapMethodError below.
        while (!branched) {
            MethodHandle handle;
            try {
                branched = true;
                int mask = 0;
                int cursor = 0;
                int seed = 0;
                int value = 0;
                int[] key = new int[4];
                char[] data;
                try {
                    // Either a char array or a String is accepted; when the cast fails, the value
                    // is treated as a String.
                    data = (char[]) decoderKey;
                } catch (Exception ex) {
                    data = ((String) decoderKey).toCharArray();
                }
                // Four 32-bit key words are built from the first eight chars, low char in the low
                // half. For example, chars 0x0001 then 0x0002 give key[0] = 0x00020001. Fewer than
                // eight chars throws, which ends linking.
                key[0] = data[1] << 16 | data[0];
                key[1] = data[3] << 16 | data[2];
                key[2] = data[5] << 16 | data[4];
                key[3] = data[7] << 16 | data[6];
                char[] entry;
                try {
                    entry = (char[]) encodedMember;
                } catch (Exception ex) {
                    entry = ((String) encodedMember).toCharArray();
                }
                int length = entry.length;
                // The member text is decoded in place, one char at a time.
                for (int index = 0; index < length; index++) {
                    // At indexes 0, 8, 16 and so on, the four state words are stirred for 48 more
                    // steps. The state carries over from block to block and is never reset.
                    if (index % 8 == 0) {
                        for (int mutation = 0; mutation <= 47; mutation++) {
                            cursor += mask + (mask << 6 ^ mask >> 8) + (key[mutation % 4] + mutation);
                            mask += cursor + (cursor << 6 ^ cursor >> 8) + (key[mutation % 4] + mutation);
                            value += seed + (seed << 6 ^ seed >> 8) + (key[mutation % 4] + mutation);
                            seed += value + (value << 6 ^ value >> 8) + (key[mutation % 4] + mutation);
                        }
                    }
                    // The position within each eight-char block picks the keystream word. Mask and
                    // seed give their upper 16 bits; cursor and value give their low 16 bits
                    // through the char cast. For example, index 9 falls in case 1 and uses cursor.
                    switch (index % 8) {
                        case 0:
                            entry[index] = (char) (mask >> 16 ^ entry[index]);
                            break;
                        case 1:
                            entry[index] = (char) (cursor ^ entry[index]);
                            break;
                        case 2:
                            entry[index] = (char) (seed >> 16 ^ entry[index]);
                            break;
                        case 3:
                            entry[index] = (char) (value ^ entry[index]);
                            break;
                        case 4:
                            entry[index] = (char) (mask >> 16 ^ entry[index]);
                            break;
                        case 5:
                            entry[index] = (char) (cursor ^ entry[index]);
                            break;
                        case 6:
                            entry[index] = (char) (seed >> 16 ^ entry[index]);
                            break;
                        case 7:
                            entry[index] = (char) (value ^ entry[index]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: entry[0] is the call kind and entry[1] is the class-name length
                // n, so the name occupies chars 2 to n+1. entry[n+2] is the member-name length m,
                // the name starts at n+3, and the rest is a method descriptor. For example, with
                // n=5 and m=3, the class is at 2..6, its name length at 7, the member at 8..10,
                // and the descriptor from 11 on.
                Class<?> owner = Class.forName(new String(entry, 2, entry[1]));
                MethodHandles.Lookup lookup = ((MethodHandles.Lookup) caller);
                String memberName = new String(entry, entry[1] + 3, entry[entry[1] + 2]);
                // The descriptor's types are resolved with CheckTask's class loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(new String(entry, entry[1] + entry[entry[1] + 2] + 3, entry.length - (entry[1] + entry[entry[1] + 2] + 3)), CheckTask.class.getClassLoader());
                MethodHandle found;
                // 184 is the invokestatic opcode
                switch (entry[0]) {
                    case 184:
                        found = lookup.findStatic(owner, memberName, methodType);
                        break;
                    default:
                        // Any other kind links a virtual method, so the receiver becomes the
                        // handle's first parameter.
                        found = lookup.findVirtual(owner, memberName, methodType);
                        break;
                }
                // The handle is adapted to the requested call-site type, for example an Object
                // parameter cast to the receiver class. A type that cannot be adapted throws,
                // which the catch below handles.
                handle = found.asType((MethodType) callType);
            } catch (Exception ex) {
                fault = ex;
                continue;
            }
            // A constant call site fixes the target, so it is linked only once.
            return new ConstantCallSite(handle);

        }
        throw new BootstrapMethodError();
    }

    /**
     * Memoized result of one linking attempt: either the linked object or the LinkageError it
     * produced.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per linked site: 1 holds the bootstrap handle, and 0 and 2 to 6 hold the
         * accessor call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object link, LinkageError linkageError) {
            value = link;
            error = linkageError;
        }

        static CallSiteLinkage keep(int index, Object link, LinkageError linkageError) {
            // Stores only into an empty slot. Reading the slot back means racing threads all
            // receive the first stored result.
            cells.compareAndSet(index, null, new CallSiteLinkage(link, linkageError));
            return cells.get(index);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with args, where args[2] must be the expected MethodType. The
         * result must be a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object dynamic = method.invokeWithArguments(args);
                if (!(dynamic instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) dynamic).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return dynamic;
            } catch (Error error) {
                throw error;
            } catch (Throwable permanent) {
                throw new BootstrapMethodError(permanent);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2
                        || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable permanent) {
                throw new BootstrapMethodError(permanent);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. For example,
         * NoSuchMethodException becomes NoSuchMethodError, and IllegalAccessException becomes
         * IllegalAccessError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(problem.getMessage());

            if (problem instanceof IllegalAccessException) {
                error = new IllegalAccessError(problem.getMessage());
            }

            if (problem instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(problem.getMessage());
            }

            if (problem instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(problem.getMessage());
            }

            // The new error's cause is the underlying cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(problem.getCause() == null ? problem : problem.getCause());
            return error;
        }

        /**
         * The generic throw lets checked throwables escape without a throws clause. It never
         * returns, and the return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType bootstrapType() {
        // Four Object parameters and an Object result, matching bootstrap's own signature.
        Class<?>[] p = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType apiType() {
        // Call-site type (Object)AAC, shared by apiOf, apiForCheck and pluginOf.
        Class<?>[] p = new Class[]{Object.class};
        return MethodType.methodType(AAC.class, p);
    }

    private static MethodType mapType() {
        Class<?>[] p = new Class[]{Object.class};
        return MethodType.methodType(Map.class, p);
    }

    private static MethodType shouldPunishType() {
        // Call-site type (Object, Object, int)boolean, used by shouldPunish.
        Class<?>[] p = new Class[]{Object.class, Object.class, int.class};
        return MethodType.methodType(boolean.class, p);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, so the lookup happens once.
        CallSiteLinkage i = CallSiteLinkage.cells.get(1);
        if (i == null) {
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();

                MethodHandle handle = l.findStatic(CheckTask.class, "", bootstrapType());

                i = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted and cached like any other linkage
                // error.
                i = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                i = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) i.get();
    }

    private static AAC apiOf(Object owner) {
        // Slot 0 caches this accessor's call site; the first call links it and later calls reuse
        // it.
        CallSiteLinkage j = CallSiteLinkage.cells.get(0);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", apiType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (Object)AAC type, so the argument stays Object and only
            // the result is cast.
            return (AAC) ((CallSite) j.get()).getTarget().invokeExact(owner);
        } catch (Throwable state) {
            // Any throwable from the target is rethrown unchanged.
            throw CallSiteLinkage.pass(state);
        }
    }

    private static AAC apiForCheck(Object owner) {
        // Slot 2 is a separate call site from apiOf, even though it has the same type, so each
        // links its own member.
        CallSiteLinkage j = CallSiteLinkage.cells.get(2);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", apiType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (AAC) ((CallSite) j.get()).getTarget().invokeExact(owner);
        } catch (Throwable state) {
            throw CallSiteLinkage.pass(state);
        }
    }

    private static Map violations(Object owner) {
        // Slot 3 holds this (Object)Map call site; run null-checks the map's entry for a type.
        CallSiteLinkage j = CallSiteLinkage.cells.get(3);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (Map) ((CallSite) j.get()).getTarget().invokeExact(owner);
        } catch (Throwable state) {
            throw CallSiteLinkage.pass(state);
        }
    }

    private static Map commandsByHack(Object owner) {
        // Slot 4 holds a second (Object)Map call site; run iterates the handler list it returns
        // for a type.
        CallSiteLinkage j = CallSiteLinkage.cells.get(4);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (Map) ((CallSite) j.get()).getTarget().invokeExact(owner);
        } catch (Throwable state) {
            throw CallSiteLinkage.pass(state);
        }
    }

    private static boolean shouldPunish(Object handler, Object player, int level) {
        // Slot 5: the level stays a primitive int because the exact type declares int.
        CallSiteLinkage j = CallSiteLinkage.cells.get(5);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", shouldPunishType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (boolean) ((CallSite) j.get()).getTarget().invokeExact(handler, player, level);
        } catch (Throwable state) {
            throw CallSiteLinkage.pass(state);
        }
    }

    private static AAC pluginOf(Object owner) {
        // Slot 6: the returned AAC is the plugin the scheduler runs PunishmentTask under.
        CallSiteLinkage j = CallSiteLinkage.cells.get(6);
        if (j == null) {
            try {
                j = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", apiType(), ""), null);
            } catch (LinkageError e) {
                j = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (AAC) ((CallSite) j.get()).getTarget().invokeExact(owner);
        } catch (Throwable state) {
            throw CallSiteLinkage.pass(state);
        }
    }
}
