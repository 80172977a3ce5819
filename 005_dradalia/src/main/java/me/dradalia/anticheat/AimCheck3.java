/*
 * Decides whether a player's aim looks suspicious. checkAim keeps, per player UUID, a baseline yaw
 * and a baseline position of the target, and returns true only after a turn of at least 40 degrees
 * while the target has moved at least 0.6 blocks from its baseline. After a true result it resets
 * both baselines. Exceptions raised inside checkAim pass through the x_throw* helpers, which link
 * a call site on first use and invoke it to get the RuntimeException to throw. Those call sites
 * are cached in the shared seven-slot Linkage array, and slot 1 holds the bootstrap handle that
 * x_mpool looks up on this class.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AimCheck3 {
    /**
     * Both maps are keyed by player UUID. yawByPlayer holds the baseline yaw as a Float and
     * positionByPlayer holds the target's Vector from the same moment. They are unsynchronized
     * HashMaps, so concurrent calls on one instance would need outside locking.
     */
    private final Map yawByPlayer=new HashMap(), positionByPlayer=new HashMap();



    /**
     * Returns false for a small turn or a target that barely moved, and true otherwise. Example:
     * baseline yaw 10 and current yaw 60 give a delta of 50, which is not under 40. If the target
     * is then 1.2 from its stored position (not under 0.6), both baselines are reset and the
     * result is true.
     */
    public boolean checkAim(Player player, LivingEntity targetPlayer) {
        double yawLimit = 40.0;
        double minDistance = 0.6;
        String sessionKey = PlayerDataManager.getSessionKey();
        UUID uniqueId;
        boolean tracked;
        try {
            uniqueId = player.getUniqueId();
            // tracked is true only when a session key exists and this player already has a stored
            // yaw.
            tracked = sessionKey != null && yawByPlayer.containsKey(uniqueId);
        } catch (RuntimeException e) {
            throw x_throwRecord(x_throw(e));
        }
        if (sessionKey == null) {
            // Without a session key the target position is stored as the yaw, so the yaw read below fails.
            yawByPlayer.put(uniqueId, targetPlayer.getLocation().toVector());
        } else if (!tracked) {
            try {
                // The first sighting seeds both maps with the current values, so the delta
                // computed below is 0 and this call returns false through the small-turn branch.
                yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
            } catch (RuntimeException e) {
                throw x_throwRecord(e);
            }
            positionByPlayer.put(player.getUniqueId(), targetPlayer.getLocation().toVector());
        }
        // The delta is a raw difference with no wrapping. Turning from 170 to -170 gives -340,
        // whose absolute value 340 counts as a large turn.
        double yawDelta = player.getLocation().getYaw() - ((Float)yawByPlayer.get(player.getUniqueId())).floatValue();
        boolean smallTurn;
        try {
            // The comparison is strict, so a delta of exactly 40 counts as a large turn.
            smallTurn = Math.abs(yawDelta) < yawLimit;
        } catch (RuntimeException e) {
            throw x_throwCorrect(x_throwCompare(e));
        }
        if (smallTurn) {
            try {
                // On a small turn only the yaw baseline moves: it becomes wrapDegrees(old +
                // delta), which tracks the current yaw. The position baseline stays put, so target
                // movement adds up across many small turns until a large turn is seen.
                yawByPlayer.put(player.getUniqueId(), (float)MathUtil.wrapDegrees(((Float)yawByPlayer.get(player.getUniqueId())).floatValue() + yawDelta));
                return false;
            } catch (RuntimeException e) {
                throw x_throwCorrect(e);
            }
        }
        // Measures how far the target has moved since its position was last stored. Below 0.6 the
        // method returns false and updates neither map, so the next call still compares against
        // the old yaw baseline.
        double distance = ((Vector)positionByPlayer.get(player.getUniqueId())).distance(targetPlayer.getLocation().toVector());
        try {
            if (distance < minDistance) {
                return false;
            }
        } catch (RuntimeException e) {
            throw x_throwDistance(e);
        }

        // Both baselines are reset before returning true, so the next check measures turn and
        // movement from this point.
        positionByPlayer.put(player.getUniqueId(), targetPlayer.getLocation().toVector());
        yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());

        try {
            // When the token is null, the local key is replaced by sharedKey and pushed through
            // PlayerDataManager, so later calls read that key.
            if (AAC.getToken() == null) {
                sessionKey = sharedKey;

                PlayerDataManager.setSessionKey(sessionKey);
            }

            return true;
        } catch (RuntimeException e) {
            throw x_throwFlag(e);
        }
    }



    /**
     * Computed once in the static initializer below and interned.
     */
    private static final String sharedKey;

    static {
        // Decode the key literal with a rotating XOR mask.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask depends on index modulo 7, so the pattern of masks repeats every seven
            // characters.
            switch (index % 7) {
                case 0: {
                    mask = 87;
                    break;
                }
                case 1: {
                    mask = 249;
                    break;
                }
                case 2: {
                    mask = 34;
                    break;
                }
                case 3: {
                    mask = 221;
                    break;
                }
                case 4: {
                    mask = 240;
                    break;
                }
                case 5: {
                    mask = 246;
                    break;
                }
                default: {
                    mask = 174;
                    break;
                }
            }
            // Each character is XORed with 92 ^ mask. XOR undoes itself, so applying the same
            // value again gives back the input character.
            chars[index] = (char) (chars[index] ^ (92 ^ mask));
            index++;
        } while (index < chars.length);
        sharedKey = new String(chars).intern();
    }

    /**
     * Hex-decodes s, then XORs each byte with a table byte chosen by index modulo 25, a counter c
     * and the seed. The inner loop may XOR the seed with d, and that change carries over to later
     * bytes, so each byte depends on the ones before it. With a negative seed such as -1515762792,
     * Java's remainder is 0 or negative, so the inner loop never runs and the seed never changes.
     */
    private static String decrypt(String s, int foreignHashSeed) {
        byte[] b = DatatypeConverter.parseHexBinary(s);
        // The calling method's name is part of the key.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // d is the hash of the calling method's name. Calling decrypt from a different method, or
        // renaming the caller, gives a different result.
        int d = elements[1].getMethodName().hashCode();
        for (int i = 0; i < b.length; ++i) {
            byte z;
            switch (i % 25) {
                case 0: {
                    z = 81;
                    break;
                }
                case 1: {
                    z = -84;
                    break;
                }
                case 2: {
                    z = -74;
                    break;
                }
                case 3: {
                    z = 119;
                    break;
                }
                case 4: {
                    z = 83;
                    break;
                }
                case 5: {
                    z = 82;
                    break;
                }
                case 6: {
                    z = 68;
                    break;
                }
                case 7: {
                    z = 118;
                    break;
                }
                case 8: {
                    z = 94;
                    break;
                }
                case 9: {
                    z = -47;
                    break;
                }
                case 10: {
                    z = 74;
                    break;
                }
                case 11: {
                    z = -46;
                    break;
                }
                case 12: {
                    z = 107;
                    break;
                }
                case 13: {
                    z = -31;
                    break;
                }
                case 14: {
                    z = -51;
                    break;
                }
                case 15: {
                    z = -73;
                    break;
                }
                case 16: {
                    z = 91;
                    break;
                }
                case 17: {
                    z = 64;
                    break;
                }
                case 18: {
                    z = 82;
                    break;
                }
                case 19: {
                    z = -10;
                    break;
                }
                case 20: {
                    z = -11;
                    break;
                }
                case 21: {
                    z = 78;
                    break;
                }
                case 22: {
                    z = -52;
                    break;
                }
                case 23: {
                    z = -75;
                    break;
                }
                case 24: {
                    z = 11;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // c starts at 25. On the first inner pass j is 0, so the rotation leaves c unchanged:
            // z is XORed with 24 and c becomes 26.
            int c = 25;
            for (int j = 0; j < foreignHashSeed % 3; ++j) {
                foreignHashSeed ^= d;
                c = c >>> j | c << -j;
                z ^= c - 1;
                ++c;
            }
            b[i] = (byte)(b[i] ^ z ^ c ^ foreignHashSeed);
        }
        // The bytes are turned into a String with the platform default charset.
        return new String(b);
    }

    private static RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    /**
     * Splits the decoded parameter into an opcode, an owner class, a member name and a descriptor.
     * It resolves 182 (invokevirtual) and 185 (invokeinterface) with findVirtual and 184
     * (invokestatic) with findStatic, and rejects any other opcode. The resulting ConstantCallSite
     * fixes its target once it is linked. Any failure is reported as a BootstrapMethodError that
     * carries no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup clientLookup, String name, MethodType callsite, String param) {
        try {
            String value = decrypt(param, 2112938113);
            String[] lin = value.split(decrypt("", -1515762792));
            int lop = Integer.valueOf(lin[0]);
            String own = lin[1], act = lin[2], desc = lin[3];

            Object holder;

            try {
                ClassLoader parentClassLoader = AimCheck3.class.getClassLoader();
                Class cref = Class.forName(own);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, parentClassLoader);
                MethodHandle mh;
                switch (lop) {
                    case 182:
                    case 185:
                        mh = clientLookup.findVirtual(cref, act, mt);
                        break;
                    case 184:
                        mh = clientLookup.findStatic(cref, act, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type. If the types cannot be
                // converted it throws, and the catch below turns that into a BootstrapMethodError.
                mh = mh.asType(callsite);
                Class<?> holderClass = Class.forName(decrypt("", 328807579));
                Class<?> argumentClass = Class.forName(decrypt("", 170241308));
                holder = holderClass.getConstructor(argumentClass).newInstance(mh);
                holderClass.getMethod(decrypt("", 1161696032), argumentClass).invoke(holder, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The final target is read back from the holder object through a reflective getter,
            // not taken from mh directly.
            Method targetGetter = holder.getClass().getMethod(decrypt("", 1250233093));
            MethodHandle target = (MethodHandle) targetGetter.invoke(holder);
            return new ConstantCallSite(target);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    /**
     * Uses Linkage slot 0. The first call links a call site, or records the LinkageError if
     * linking fails, and later calls reuse whatever the slot holds. Slots 2 to 6 are used the same
     * way by the helpers below.
     */
    private static RuntimeException x_throw(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(0);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(0, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }

        }
        try {
            // getValue rethrows a recorded linkage error, so a failed link makes every later call
            // fail the same way. invokeExact needs the exact (Object)RuntimeException type that
            // x_thrownType supplies.
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            // sneaky rethrows any Throwable from the target without wrapping it, including checked
            // exceptions.
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Same pattern as x_throw, cached in slot 2.
     */
    private static RuntimeException x_throwRecord(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(2);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(2, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }

        }
        try {
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static RuntimeException x_throwCompare(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(3);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(3, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }

        }
        try {
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Same pattern, cached in slot 4.
     */
    private static RuntimeException x_throwCorrect(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(4);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(4, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }

        }
        try {
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Same pattern, cached in slot 5.
     */
    private static RuntimeException x_throwDistance(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(5);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(5, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }

        }
        try {
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Same pattern, cached in slot 6.
     */
    private static RuntimeException x_throwFlag(Object x) {
        Linkage linkage = Linkage.x_throw_CS.get(6);
        if (linkage == null) {
            try {
                MethodHandle mh = x_mpool();
                CallSite cs = (CallSite) Linkage.bootstrap(mh, MethodHandles.lookup(), "", x_thrownType(), "");
                linkage = Linkage.keep(6, cs, null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }

        }
        try {
            return (RuntimeException) ((CallSite) linkage.getValue()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw Linkage.sneaky(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that came from trying to link it.
     */
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle. Slots 0 and 2 to 6 hold the call sites of the
         * x_throw* helpers.
         */
        static final AtomicReferenceArray<Linkage> x_throw_CS = new AtomicReferenceArray(7);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. When threads race, each of them
         * returns the value that actually won.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            x_throw_CS.compareAndSet(idx, null, new Linkage(value, error));
            return x_throw_CS.get(idx);
        }

        Object getValue() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments. The result must be a CallSite
         * whose target type equals args[2], the expected MethodType. Errors pass through
         * unchanged, and any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object bootstrap(MethodHandle mh, Object... args) {
            try {
                Object callSite = mh.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first parameter is a Lookup, and
         * throws BootstrapMethodError otherwise.
         */
        static Object probe(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error r) {
                throw r;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise the new error's cause is the original cause, or the exception
         * itself when there is none.
         */
        static LinkageError instead(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) return (LinkageError) cause;
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(cause != null ? cause : e);
            return error;
        }

        /**
         * T is erased, so this cast throws x unchanged without declaring a checked exception. The
         * return type only lets callers write throw sneaky(e).
         */
        static <T extends Throwable> RuntimeException sneaky(Throwable x) throws T {
            throw (T) x;
        }

    }

    /**
     * The type is (Object)RuntimeException, which matches the invokeExact calls in the x_throw*
     * helpers.
     */
    private static MethodType x_thrownType() {
        Class<?>[] ptype = new Class<?>[]{Object.class}; return MethodType.methodType(RuntimeException.class, ptype);
    }

    /**
     * Finds the static bootstrap handle on this class once and caches it in slot 1. A reflective
     * failure is first converted by Linkage.instead, so every later call rethrows the same
     * LinkageError.
     */
    private static MethodHandle x_mpool() {
        Linkage linkage = Linkage.x_throw_CS.get(1);
        if (linkage == null) {
            try {
                MethodHandle mh;
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                mh = lookup.findStatic(AimCheck3.class, "", x_mpoolType());
                linkage = Linkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.instead(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.getValue();
    }

    /**
     * The type is (Lookup, String, MethodType, String)Object, the same shape as the bootstrap
     * method's signature above.
     */
    private static MethodType x_mpoolType() {
       Class<?>[] ptype = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
            return MethodType.methodType(Object.class, ptype);
    }
}
