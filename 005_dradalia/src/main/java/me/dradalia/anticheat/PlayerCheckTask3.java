/*
 * Runs a delayed check for one player and routes the exceptions that run can raise through lazily
 * linked call sites. run reads DelayedPlayerCheck.getKeys(), skips the isOnline test when that
 * result is non-null, otherwise returns early for an offline player, and finally passes the player
 * to the handler returned by DelayedPlayerCheck.dataOf for the owner. Each catch hands the
 * exception to one of three passThroughSite methods. Each such method obtains a call site from
 * bootstrap on first use, through a method handle to a static method of this class, and invokes
 * its target with the exception. CallSiteCache stores every linked site, the bootstrap handle and
 * any linkage error in four atomic slots, so linking happens at most once per slot and a failure
 * is replayed on every later call.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class PlayerCheckTask3 implements Runnable {
    /**
     * Set once by the constructor and read on each run.
     */
    final Player player;
    final DelayedPlayerCheck owner;

    PlayerCheckTask3(DelayedPlayerCheck owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        // A non-null result from getKeys makes run skip the online test and go straight to the
        // handler.
        int[] keys = DelayedPlayerCheck.getKeys();
        try {
            try {
                boolean skipOnlineCheck;
                try {
                    skipOnlineCheck = keys != null;
                } catch (RuntimeException ex) {
                    // The result of a passThroughSite call is thrown here. The outer catches can
                    // receive it again, so one exception may pass through up to three sites before
                    // leaving run.
                    throw passThroughSite0(ex);
                }
                if (!skipOnlineCheck && !this.player.isOnline()) {
                    return;
                }
            } catch (RuntimeException ex) {
                throw passThroughSite1(ex);
            }
        } catch (RuntimeException ex) {
            throw passThroughSite2(ex);
        }
        // This line is reached either when the online test is skipped or when the player is still
        // online.
        DelayedPlayerCheck.dataOf(this.owner).handle(this.player);
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Behaves like the bootstrap in BootstrapHelper, but with its own keys and byte table. It is
     * found reflectively by bootstrapHandle through bootstrapType, so its parameter list must stay
     * as it is.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String s) {
        try {
            String[] parts = decodeString(s, 928602248).split(decodeString("", -1719989397));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];

            Object wrapper;
            try {
                ClassLoader cl = PlayerCheckTask3.class.getClassLoader();

                MethodHandle result;
                Class<?> ownerCl = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        result = caller.findVirtual(ownerCl, methodName, methodType);
                        break;
                    case 184: // invokestatic
                        result = caller.findStatic(ownerCl, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                result = result.asType(type);
                Class<?> wrapperCl = Class.forName(decodeString("",
                        -970104421));
                Class<?> paramCl = Class.forName(decodeString("", -2108825232));
                wrapper = wrapperCl.getConstructor(new Class<?>[] { paramCl }).newInstance(result);
                Method applyMethod = wrapperCl.getMethod(decodeString("", -1095707047), paramCl);
                applyMethod.invoke(wrapper, result);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method handleGetter = wrapper.getClass().getMethod(decodeString("", -593790725));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Uses a table of 23 entries and starts mask2 at 23. The caller-name hash means output decoded
     * here differs from output for the same text decoded from any other method.
     */
    private static String decodeString(String cryptic, int step) {
        byte[] data = DatatypeConverter.parseHexBinary(cryptic);
        // the name of the calling method is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int dI = 0; dI < data.length; dI++) {
            byte mask;
            switch (dI % 23) {
                case 0: mask = (byte)20; break;
                case 1: mask = (byte)140; break;
                case 2: mask = (byte)13; break;
                case 3: mask = (byte)20; break;
                case 4: mask = (byte)35; break;
                case 5: mask = (byte)214; break;
                case 6: mask = (byte)254; break;
                case 7: mask = (byte)253; break;
                case 8: mask = (byte)64; break;
                case 9: mask = (byte)103; break;
                case 10: mask = (byte)200; break;
                case 11: mask = (byte)254; break;
                case 12: mask = (byte)239; break;
                case 13: mask = (byte)35; break;
                case 14: mask = (byte)56; break;
                case 15: mask = (byte)114; break;
                case 16: mask = (byte)86; break;
                case 17: mask = (byte)174; break;
                case 18: mask = (byte)207; break;
                case 19: mask = (byte)58; break;
                case 20: mask = (byte)24; break;
                case 21: mask = (byte)14; break;
                case 22: mask = (byte)244; break;
                default:
                    throw new BootstrapMethodError();
            }

            // For a table position p, the byte key is table[p % 23] mixed with the running step.
            // step carries over between bytes, so decoding must run front to back in one call.
            int mask2 = 23;
            for (int t = 0; t < step % 3; t++) {
                step ^= callerHash;
                mask2 = mask2 >>> t | mask2 << -t;
                mask ^= mask2 - 1;
                mask2++;
            }
            data[dI] ^= (byte) (mask ^ (mask2 ^ step));
        }
        return new String(data);
    }

    /**
     * Slot 0 holds this site. The first call links it; later calls reuse the stored CallSite, or
     * rethrow the LinkageError that linking raised.
     */
    private static RuntimeException passThroughSite0(Object thrown) {
        RuntimeException $result;
        CallSiteCache $cache = CallSiteCache.cells.get(0);
        if ($cache == null) {
            try {
                $cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                $cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the exact type (Object)RuntimeException, which passType
            // supplies and site checks against the target. The cast to RuntimeException and the
            // Object argument make the call's symbolic type match.
            $result = (RuntimeException) ((CallSite) $cache.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            // pass rethrows any Throwable from the target without wrapping it, checked ones
            // included.
            throw CallSiteCache.pass(t);
        }
        return $result;
    }

    /**
     * Slot 1 is shared by all three passThroughSite methods, so the static lookup runs once. A
     * reflective failure is stored as the LinkageError that failure maps it to.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache $cache = CallSiteCache.cells.get(1);
        if ($cache == null) {
            try {
                $cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerCheckTask3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                $cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                $cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) $cache.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType, String) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        MethodType type = MethodType.methodType(Object.class, params);
        return type;
    }

    /**
     * Each site's target must take one Object and return a RuntimeException.
     */
    private static MethodType passType() {
        Class<?>[] params = { Object.class };
        MethodType type = MethodType.methodType(RuntimeException.class, params);
        return type;
    }

    /**
     * Same as passThroughSite0, but uses slot 2.
     */
    private static RuntimeException passThroughSite1(Object thrown) {
        RuntimeException $result;
        CallSiteCache $cache = CallSiteCache.cells.get(2);
        if ($cache == null) {
            try {
                $cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                $cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            $result = (RuntimeException) ((CallSite) $cache.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
        return $result;
    }

    /**
     * Same as passThroughSite0, but uses slot 3.
     */
    private static RuntimeException passThroughSite2(Object thrown) {
        RuntimeException $result;
        CallSiteCache $cache = CallSiteCache.cells.get(3);
        if ($cache == null) {
            try {
                $cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                $cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            $result = (RuntimeException) ((CallSite) $cache.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
        return $result;
    }

    /**
     * One immutable cell per slot, holding either a value or a LinkageError. The shared array has
     * exactly four slots: 0, 2 and 3 for the sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot. The method re-reads the slot
         * afterwards, so threads racing to link the same slot all get the first cell stored, and a
         * losing thread's result is dropped.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        /**
         * args follows the bootstrap order: lookup, name, type, then extra data. args[2] must be
         * the expected MethodType. A result that is not a CallSite, or whose target type differs,
         * is rejected. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object cs = handle.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first parameter is a Lookup.
         * identity on the Class in args[2] casts the bootstrap result to that class, so a mismatch
         * fails as a ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback. The cause chain keeps the original cause
         * when one exists, and the exception itself otherwise.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so the compiler accepts the rethrow of
         * any Throwable without a throws clause. The declared return type only lets callers write
         * throw pass(t); the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
