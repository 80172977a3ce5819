/*
 * Provides small numeric helpers (tolerance test, repeated multiplication, degree wrapping,
 * long-to-int clamping), a static int state and a code getter. Each helper picks its branch from
 * an int flag read through a lazily linked CallSite. Each private flag or wrap method owns one
 * slot of CallLinkage.cells. On first use it builds a site by calling the handle from
 * bootstrapHandle through CallLinkage.site, and it caches either the site or the LinkageError.
 * After that it calls the site's target with invokeExact. The static initializer links slots 0 and
 * 2 while the class initializes, so those calls happen before any public helper runs.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class MathUtil {
    /**
     * Written only by setState and read only by getState; none of the shown helpers or flag
     * methods touch it.
     */
    private static int state;

    /**
     * Returns the int produced by the slot-0 site, whose type is ()int; the static initializer
     * compares it with zero to decide whether to call setInitFlag.
     */
    @SuppressWarnings("all")
    private static int initFlag() {
        // Slot 0 is empty until the first call. Two threads may both build a site, but keep stores
        // only the first, so both end up using the same CallLinkage.
        CallLinkage cl = CallLinkage.cells.get(0);
        if (cl == null) {
            try {
                // A LinkageError thrown while the site is built is cached in the slot, so every
                // later call rethrows that same error instead of retrying the linkage.
                cl = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact matches the call's symbolic type exactly, so the (int) cast and the
            // empty argument list must stay in step with noArgIntType; any other return cast would
            // fail with WrongMethodTypeException.
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            // pass throws the caught Throwable as is, checked or not, so the caller sees the
            // target's own exception rather than a wrapper.
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Resolves, once, a static MathUtil method whose type is bootstrapType, and caches the handle
     * in slot 1. Every site-building method calls this before building its site, so a failure
     * cached here makes all later site construction fail with the same error.
     */
    @SuppressWarnings("all")
    private static MethodHandle bootstrapHandle() {
        CallLinkage cl = CallLinkage.cells.get(1);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(1, MethodHandles.lookup().findStatic(MathUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // CallLinkage stores only LinkageError, so the reflective exception is first
                // mapped to the matching error kind by failure.
                cl = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                cl = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)cl.get();
    }

    /**
     * (Lookup, String, MethodType, String) -> Object, the same shape as bootstrap. Keep the order:
     * CallLinkage.site reads arguments[2] as the expected call type.
     */
    @SuppressWarnings("all")
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * ()int, shared by the six flag getters in slots 0, 3, 9, 10, 15 and 18.
     */
    @SuppressWarnings("all")
    private static MethodType noArgIntType() {
        Class[] parameters = new Class[]{};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 2, type (int)void; the only shown call is from the static initializer, with the
     * argument 9.
     */
    @SuppressWarnings("all")
    private static void setInitFlag(int value) {
        CallLinkage cl = CallLinkage.cells.get(2);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intVoidType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(2, null, e);
            }
        }
        try {
            ((CallSite)cl.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    @SuppressWarnings("all")
    private static MethodType intVoidType() {
        Class[] parameters = new Class[]{Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 3; its value steers whether isWithinTolerance does the two-sided range test or the
     * upper-bound-only test.
     */
    @SuppressWarnings("all")
    private static int checkFlag() {
        CallLinkage cl = CallLinkage.cells.get(3);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 4. The twelve wrap methods share one shape: take the caught exception as an Object and
     * return the RuntimeException that the caller then throws. Each uses its own slot, so each
     * catch block links independently and only when it first fires.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapThrowable(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(4);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * (Object) -> RuntimeException. The call sites pass the argument as Object and cast the result
     * to RuntimeException so that invokeExact sees this exact type.
     */
    @SuppressWarnings("all")
    private static MethodType objectToRuntimeType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 5; thrown from isWithinTolerance's middle handler, which covers the flag check and the
     * lower-bound comparison.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapFirst(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(5);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 6; thrown from the outermost handler around isWithinTolerance's comparisons.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapSecond(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(6);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 7; thrown when isWithinTolerance's zero-flag return fails with a RuntimeException.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapThird(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(7);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 8; outer handler for isWithinTolerance's final return.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapFourth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(8);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 9; read once per powerTimes call, before the loop, so the loop behaves the same way for
     * the whole call.
     */
    @SuppressWarnings("all")
    private static int scanFlag() {
        CallLinkage cl = CallLinkage.cells.get(9);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 10; decides which of wrapDegrees' two paths runs.
     */
    @SuppressWarnings("all")
    private static int probeFlag() {
        CallLinkage cl = CallLinkage.cells.get(10);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 11; inner handler around wrapDegrees' comparison with 180.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapFifth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(11);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 12; outer handler around the same comparison with 180.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapSixth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(12);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 13; handler around wrapDegrees' comparison with -180.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapSeventh(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(13);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(13, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 14; handler around wrapDegrees' final +360 adjustment.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapEighth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(14);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 15; decides between clamping and sign-returning in clampToInt.
     */
    @SuppressWarnings("all")
    private static int readFlag() {
        CallLinkage cl = CallLinkage.cells.get(15);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(15, null, e);
            }
        }
        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 16; handler around clampToInt's sign test.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapNinth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(16);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 17; handler around clampToInt's final returns.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapTenth(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(17);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 18; getCode returns 48 only when this yields zero.
     */
    @SuppressWarnings("all")
    private static int countFlag() {
        CallLinkage cl = CallLinkage.cells.get(18);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(18, null, e);
            }
        }
        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Slot 19, the last of the 20 cells; adding another site would need a larger cells array.
     */
    @SuppressWarnings("all")
    private static RuntimeException wrapEleventh(Object thrown) {
        CallLinkage cl = CallLinkage.cells.get(19);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(thrown);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * With a non-zero flag, returns true only when target lies strictly between value - tolerance
     * and value + tolerance. For example, value 5, tolerance 2 and target 6 give upper 7 > 6 and
     * lower 3 < 6, so the result is true. With value 5, tolerance 1 and target 6, upper equals
     * target and the result is false.
     */
    public static boolean isWithinTolerance(double value, double target, double tolerance) {
        int flag = MathUtil.checkFlag();
        int cmp;
        try {
            try {
                try {
                    // The three-way comparison sends NaN to -1, because both > and == are false
                    // for NaN; with a non-zero flag a NaN input therefore returns false.
                    double upper = value + tolerance;
                    cmp = upper > target ? 1 : upper == target ? 0 : -1;
                }
                catch (RuntimeException runtimeException) {
                    throw MathUtil.wrapThrowable(runtimeException);
                }
                if (flag != 0) {
                    if (cmp <= 0) {
                        return false;
                    }
                    // Reached only when upper > target, so the final result depends on the lower
                    // bound alone.
                    double lower = value - tolerance;
                    cmp = lower < target ? -1 : lower == target ? 0 : 1;
                }
            }
            catch (RuntimeException runtimeException) {
                throw MathUtil.wrapFirst(runtimeException);
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapSecond(runtimeException);
        }
        try {
            try {
                if (flag == 0) {
                    // with a zero flag only the upper bound is compared: true unless it equals the target
                    return (cmp & 1) != 0;
                }
            }
            catch (RuntimeException runtimeException) {
                throw MathUtil.wrapThird(runtimeException);
            }
            // cmp here is -1 only when lower < target, which makes both bounds exclusive.
            return cmp < 0;
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapFourth(runtimeException);
        }
    }

    /**
     * With a zero flag, multiplies value by factor exactly times times, giving value *
     * factor^times; for example (2, 3, 2) returns 18. A times of zero or below returns value
     * unchanged.
     */
    public static double powerTimes(double value, double factor, int times) {
        int flag = MathUtil.scanFlag();
        int count = 0;
        // With a non-zero flag and a positive times, the body runs once, giving value * factor.
        while (count < times) {
            value *= factor;
            // a non-zero flag stops after the first multiplication
            if (flag != 0) break;
            ++count;
            if (flag != 0) continue;
        }
        return value;
    }

    /**
     * With a zero flag, maps any finite angle into [-180, 180). For example, 370 becomes 10, 190
     * becomes -170, -190 becomes 170, and 180 becomes -180. A NaN passes through unchanged because
     * every comparison with it is false.
     */
    public static double wrapDegrees(double angle) {
        // Java's % keeps the sign of the dividend, so the angle now lies in (-360, 360), and
        // negative inputs stay negative.
        angle %= 360.0;
        int flag = MathUtil.probeFlag();
        int cmp;
        try {
            try {
                cmp = angle > 180.0 ? 1 : angle == 180.0 ? 0 : -1;
            }
            catch (RuntimeException runtimeException) {
                throw MathUtil.wrapFifth(runtimeException);
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapSixth(runtimeException);
        }
        // Both corrections are needed: after the remainder, an angle can sit above 180 or below
        // -180, and at most one of them applies.
        if (flag == 0) {
            if (cmp >= 0) {
                angle -= 360.0;
            }
            try {
                cmp = angle < -180.0 ? -1 : angle == -180.0 ? 0 : 1;
            }
            catch (RuntimeException runtimeException) {
                throw MathUtil.wrapSeventh(runtimeException);
            }
        }
        try {
            // On the zero-flag path, cmp now comes from the -180 comparison, so 360 is added only
            // to angles below -180.
            if (cmp < 0) {
                angle += 360.0;
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapEighth(runtimeException);
        }
        if (flag != 0) {
            // a non-zero flag never returns
            while (true) {
            }
        }
        return angle;
    }

    /**
     * With a zero flag, returns max for negative values, max for values above max, and otherwise
     * the value itself. For example, with max 100, the value -5 gives 100, 250 gives 100 and 42
     * gives 42.
     */
    public static int clampToInt(long value, int max) {
        int flag = MathUtil.readFlag();
        int cmp;
        try {
            cmp = value < 0L ? -1 : value == 0L ? 0 : 1;
            // The negative case returns before the upper check, so a negative value is never
            // compared with max.
            if (flag == 0 && cmp < 0) {
                return max;
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapNinth(runtimeException);
        }
        if (flag == 0) {
            // The comparison is done in long, so values beyond the int range are still seen
            // correctly as above max.
            cmp = value < (long)max ? -1 : value == (long)max ? 0 : 1;
        }
        try {
            // a non-zero flag yields the sign of the value
            if (flag != 0) {
                return cmp;
            }
            if (cmp > 0) {
                return max;
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapTenth(runtimeException);
        }
        // Reached only when 0 <= value <= max, so the narrowing cast keeps the exact value.
        return (int)value;
    }

    static {
        // Anything thrown here, including a cached LinkageError, aborts class initialization, and
        // later uses of MathUtil then fail as well.
        if (MathUtil.initFlag() == 0) {
            MathUtil.setInitFlag(9);
        }
    }

    public static void setState(int value) {
        MathUtil.state = value;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 48 when countFlag yields zero and 0 otherwise.
     */
    public static int getCode() {
        int flag = MathUtil.countFlag();
        try {
            if (flag == 0) {
                return 48;
            }
        }
        catch (RuntimeException runtimeException) {
            throw MathUtil.wrapEleventh(runtimeException);
        }
        return 0;
    }

    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

    /**
     * Builds a ConstantCallSite from the encoded string. The string is decoded, split into an
     * opcode, an owner class name, a member name and a method descriptor, and resolved through the
     * given lookup. Any failure at any step comes out as a BootstrapMethodError with no cause
     * attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String encoded) {
        try {
            // decryptString mixes in its caller's method name, so these decodings depend on this
            // method keeping the name bootstrap.
            String[] parts = decryptString(encoded, 1369203352).split(decryptString("", -928478294));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            MethodHandle adapted = null;
            MethodHandle found = null;
            MethodType memberType = null;
            Class ownerClass = null;
            Object holder = null;
            Constructor constructor = null;
            Class holderClass = null;
            Class handleClass = null;
            try {
                ClassLoader classLoader = MathUtil.class.getClassLoader();
                // Class.forName here uses MathUtil's own class loader, the same loader passed to
                // fromMethodDescriptorString below.
                ownerClass = Class.forName(ownerName);
                memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                // 184 = invokestatic, 182/185 = invokevirtual/invokeinterface
                switch (opcode) {
                    case 184: {
                        found = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    }
                    case 182: 
                    case 185: {
                        found = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the resolved handle to the call site's type. CallLinkage.site then
                // requires the final target type to equal callType exactly.
                adapted = found.asType(callType);
                // Both class names and the method names below come from decoded strings; the
                // holder is built with the adapted handle and then given the same handle through a
                // one-argument method.
                holderClass = Class.forName(decryptString("", -766370447));
                handleClass = Class.forName(decryptString("", -1831722435));
                constructor = holderClass.getConstructor(handleClass);
                holder = constructor.newInstance(adapted);
                Method method = holderClass.getMethod(decryptString("", -2142363613), handleClass);
                method.invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decryptString("", -1997476552));
            // The handle returned by the holder's no-argument method becomes the permanent target;
            // a ConstantCallSite cannot be relinked.
            return new ConstantCallSite((MethodHandle)method.invoke(holder));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XORs each byte of the hex-decoded input with a byte derived from a fixed 22-entry table, the
     * key and the caller's name hash, then builds a String with the platform default charset.
     * Input that is not valid hex makes parseHexBinary throw IllegalArgumentException.
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int index = 0;
        while (index < bytes.length) {
            byte keyByte = 0;
            // The table entry is chosen by index % 22; index never goes below zero, so only cases
            // 0 to 21 are taken.
            block19 : switch (index % 22) {
                case 0: {
                    keyByte = -28;
                    break;
                }
                case 1: {
                    keyByte = -68;
                    break;
                }
                case 2: {
                    keyByte = 30;
                    break;
                }
                case 3: {
                    keyByte = 6;
                    break;
                }
                case 4: {
                    keyByte = -16;
                    break;
                }
                case 5: {
                    keyByte = -56;
                    break;
                }
                case 6: {
                    keyByte = -28;
                    break;
                }
                case 7: {
                    keyByte = -29;
                    break;
                }
                case 8: {
                    keyByte = 0;
                    break;
                }
                case 9: {
                    keyByte = 49;
                    break;
                }
                case 10: {
                    keyByte = 55;
                    break;
                }
                case 11: {
                    keyByte = -128;
                    break;
                }
                case 12: {
                    keyByte = -52;
                    break;
                }
                case 13: {
                    keyByte = -72;
                    break;
                }
                case 14: {
                    keyByte = -60;
                    break;
                }
                case 15: {
                    keyByte = 110;
                    break;
                }
                case 16: {
                    keyByte = -95;
                    break;
                }
                case 17: {
                    keyByte = -99;
                    break;
                }
                case 18: {
                    keyByte = -117;
                    break;
                }
                case 19: {
                    keyByte = -77;
                    break;
                }
                case 20: {
                    keyByte = 21;
                    break;
                }
                case 21: {
                    keyByte = 61;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // rotation starts from 22 again for every byte, but key does not: it is the parameter
            // itself, so changes made while handling one byte carry over to the next.
            int rotation = 22;
            int round = 0;
            // The loop test re-reads key % 3 after each XOR. Java's remainder is zero or negative
            // for a negative key, so the loop then runs zero rounds.
            while (round < key % 3) {
                key ^= callerHash;
                // This is a right rotation by round bits; in round 0 the value stays unchanged.
                rotation = rotation >>> round | rotation << -round;
                keyByte ^= rotation + -1;
                ++rotation;
                ++round;
            }
            // Only the low 8 bits of keyByte ^ rotation ^ key affect the output byte.
            bytes[index] = (byte)(bytes[index] ^ (byte)(keyByte ^ (rotation ^ key)));
            ++index;
        }
        return new String(bytes);
    }

    /**
     * One immutable cell entry: either a linked value (a MethodHandle or CallSite) or the
     * LinkageError raised while linking it.
     */
    private static final class CallLinkage {
        /**
         * 20 slots, indexed 0 to 19, one per linkage point in MathUtil; each index must be used by
         * exactly one method.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still null. The method returns
         * whatever the slot then holds, so racing threads agree on the first entry, and a cached
         * failure is permanent.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            CallLinkage.cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return CallLinkage.cells.get(cell);
        }

        /**
         * Rethrows the same cached error instance on every call rather than relinking.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra). It rejects a result that is not a
         * CallSite, or whose target type differs from arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)made).getTarget().type().equals(arguments[2])) return made;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                // Errors, including BootstrapMethodError from bootstrap itself, pass through
                // unchanged; other throwables are wrapped with the original as cause.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the closest LinkageError, so it can be cached. For
         * example, NoSuchMethodException("x") becomes NoSuchMethodError("x"). A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The three checks below test disjoint
            // exception types, so at most one of them replaces it.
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
            // The cause is the reflective exception's own cause when it has one; otherwise it is
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Because T is erased, the cast does nothing at run time, so any Throwable, checked ones
         * included, is thrown unchanged. The RuntimeException return type lets callers write throw
         * pass(e), although the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
