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

public class AngleUtil {

    /**
     * Tells whether two numbers are within a certain range of each other
     *
     * @param number1
     * The first number
     * @param number2
     * The second number
     * @param range
     * The range (so, if the two numbers are within this distance of each other, the function will return true)
     * @return
     * If the two numbers are within this range of each other
     */
    public static boolean withinRange(double number1, double number2, double range){
        // Within the defined range of each other?
        return number1 + range > number2 && number1 - range < number2;
    }

    /**
     * Multiplies a number by a multiplier a given number of times
     *
     * @param number
     * The starting number
     * @param multiplier
     * The multiplier
     * @param power
     * How many times the number is multiplied
     * @return
     * The result
     */
    public static double power(double number, double multiplier, int power) {

        // Counts the multiplications done so far; the loop stops once it reaches power, so zero or
        // a negative power returns number unchanged.
        int count = 0;

        // Example: power(2, 3, 2) multiplies 2 by 3 to get 6, then by 3 again to get 18. Large
        // counts can overflow to Infinity, since doubles saturate rather than wrap.
        while (count < power) {
            number *= multiplier;
            count++;
        }

        return number;

    }

    /**
     * Normalize an angle (normalizes the angle between -180 and 180 degrees)
     *
     * @param angle
     * The angle
     * @return
     * The normalized angle
     */
    public static double normalizeAngle(double angle) {

        // Java's % keeps the sign of the dividend, so remainder lies strictly between -360 and 360
        // and only one correction of 360 is ever needed. NaN or an infinite angle gives NaN here,
        // fails both tests below and is returned as NaN.
        double remainder = angle % 360;

        // 180 degrees or more (eg yaw is 270)
        if (remainder >= 180) {

            // Example: 270 leaves remainder 270, which becomes -90. Exactly 180 also lands here
            // and becomes -180, so results fall in [-180, 180).
            return remainder - 360;

        } else {

            // Less than -180 degrees (eg yaw is -270)
            if (remainder < -180) {

                // Example: -270 leaves remainder -270, which becomes 90; -180 itself is not below
                // -180 and is returned unchanged.
                return remainder + 360;

            } else {

                // Between -180 and 180 (eg -90 or 90): we don't need any operations, just return the remainder
                return remainder;

            }

        }

    }

    /**
     * Clamps a value to a bound: negative values and values above the bound give the bound
     *
     * @param value
     * The value
     * @param bound
     * The bound
     * @return
     * The number as an int
     */
    public static int clampToInt(long value, int bound) {

        // A negative value maps to the bound, not to zero: clampToInt(-5, 10) returns 10.
        if(value < 0) {

            return bound;

        }

        // Value more than bound (eg MAX_LONG > MAX_INT)

        if(value > bound) {

            // Example: clampToInt(20, 10) returns 10. If bound is negative, every value ends up
            // here or in the branch above, so the result is always the bound.
            return bound;

        }

        // The cast cannot lose bits because reaching here means 0 <= value <= bound <=
        // Integer.MAX_VALUE.
        return (int) value;

    }

    static {
        // Runs once when the class is initialized: links and calls the slot-0 site, and only if it
        // yields null links and calls the slot-2 site. Anything thrown by either call escapes the
        // initializer and makes initialization of the class fail.
        if (AngleUtil.readLabelForInit() == null) writeLabelForInit("");
    }

    /**
     * One static value shared by every caller; each set replaces the previous value.
     */
    private static String label;

    public static void setLabel(String label) {
        AngleUtil.label = label;
    }

    public static String getLabel() {
        return label;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException identity(RuntimeException exception) {
        return exception;
    }

    /**
     * Has the shape of a call-site bootstrap: lookup, name, requested type and a meta string. meta
     * is decoded and split into four fields, which are taken as a kind code, a class name, a
     * member name and a method descriptor, in that order.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String meta) {
        try {
            String[] parts = decodeString(meta, -1695168125).split(decodeString("", 249598231));
            // A non-numeric kind or fewer than four fields throws here; the outer catch turns that
            // into a BootstrapMethodError.
            int methodType = Integer.valueOf(parts[0]);
            String refClass = parts[1];
            String refMember = parts[2];
            String refType = parts[3];

            Object adapter;
            try {
                ClassLoader loader = AngleUtil.class.getClassLoader();
                // The class is resolved by name, while the descriptor's types are resolved with
                // this class's own loader.
                Class<?> refc = Class.forName(refClass);
                MethodType mtype = MethodType.fromMethodDescriptorString(refType, loader);

                MethodHandle target;
                // Kind 182 or 185 looks up a virtual method, so the receiver becomes the handle's
                // first parameter; 184 looks up a static method; any other code aborts linking.
                switch (methodType) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(refc, refMember, mtype);
                        break;
                    case 184:
                        target = lookup.findStatic(refc, refMember, mtype);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the call site's type with the usual asType
                // conversions (boxing, widening, casts); a type that cannot be adapted throws, and
                // the throw is turned into a BootstrapMethodError.
                MethodHandle realTarget = target.asType(type);

                // Both classes are loaded by decoded names; the adapter must have a public
                // constructor that takes the argument class, and realTarget must be an instance of
                // that class.
                Class<?> adapterClass = Class.forName(decodeString("", 1782583046));
                Class<?> argumentClass = Class.forName(decodeString("", 238291914));

                adapter = adapterClass.getConstructor(argumentClass).newInstance(realTarget);
                // A public one-argument method of the adapter, looked up by decoded name, is then
                // called with realTarget a second time.
                Method adapterMethod = adapterClass.getMethod(decodeString("", -1362272661), argumentClass);
                adapterMethod.invoke(adapter, realTarget);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // A public no-argument method of the adapter supplies the final handle;
            // ConstantCallSite fixes that target for good, so the site never relinks.
            Method targetGetter = adapter.getClass().getMethod(decodeString("", -847647350));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(adapter));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and XORs each byte with a key built from a fixed table, the
     * magic argument and the caller's identity. Odd-length or non-hex input makes parseHexBinary
     * throw IllegalArgumentException.
     */
    private static String decodeString(String string, int magic) {
        byte[] data = DatatypeConverter.parseHexBinary(string);
        // the key also depends on the name of the calling method
        int mix2 = (new Throwable().getStackTrace()[1].getMethodName().hashCode());
        // Each byte is handled on its own, so the output has exactly as many bytes as the decoded
        // input.
        for (int i = 0; i < data.length; i++) {
            byte key;

            keyloop:
            for (; ; ) {
                // The key cycles through a 28-entry table by position; i is never negative, so i %
                // 28 always hits one of cases 0 to 27 and the default cannot be reached.
                switch (i % 28) {
                    case 0:
                        key = -62;
                        break keyloop;
                    case 1:
                        key = -94;
                        break keyloop;
                    case 2:
                        key = 31;
                        break keyloop;
                    case 3:
                        key = -59;
                        break keyloop;
                    case 4:
                        key = 6;
                        break keyloop;
                    case 5:
                        key = -30;
                        break keyloop;
                    case 6:
                        key = 49;
                        break keyloop;
                    case 7:
                        key = 39;
                        break keyloop;
                    case 8:
                        key = 28;
                        break keyloop;
                    case 9:
                        key = 119;
                        break keyloop;
                    case 10:
                        key = 15;
                        break keyloop;
                    case 11:
                        key = -70;
                        break keyloop;
                    case 12:
                        key = 66;
                        break keyloop;
                    case 13:
                        key = 115;
                        break keyloop;
                    case 14:
                        key = 7;
                        break keyloop;
                    case 15:
                        key = -57;
                        break keyloop;
                    case 16:
                        key = 18;
                        break keyloop;
                    case 17:
                        key = -76;
                        break keyloop;
                    case 18:
                        key = 72;
                        break keyloop;
                    case 19:
                        key = 55;
                        break keyloop;
                    case 20:
                        key = 90;
                        break keyloop;
                    case 21:
                        key = 41;
                        break keyloop;
                    case 22:
                        key = 46;
                        break keyloop;
                    case 23:
                        key = 64;
                        break keyloop;
                    case 24:
                        key = 122;
                        break keyloop;
                    case 25:
                        key = -55;
                        break keyloop;
                    case 26:
                        key = 124;
                        break keyloop;
                    case 27:
                        key = -110;
                        break keyloop;
                    default:
                        throw new BootstrapMethodError();
                }
            }
            // Starts every byte at 28, so it is reset for each position before any extra rounds
            // run.
            int mask = 28;
            // The bound magic % 3 is evaluated again after each round, and magic itself changes
            // inside the loop, so the round count depends on mix2 too. Example: a negative magic
            // gives a remainder of 0 or below before any change, so no round runs and mask stays
            // 28.
            for (int rot = 0; rot < (magic % 3); rot++) {
                magic ^= mix2;

                // For rot of zero both shifts are zero and mask is unchanged; for larger rot this
                // is a right rotation by rot bits.
                mask = mask >>> rot | mask << -rot;

                // key is a byte, so the compound XOR keeps only the low eight bits of mask - 1.
                key ^= mask - 1;
                mask++;
            }
            // Only the low eight bits of key ^ mask ^ magic affect the byte.
            data[i] ^= (byte) (key ^ (mask ^ magic));
        }
        // Builds the text with the platform default charset.
        return new String(data);
    }

    /**
     * Links slot 0 at most once: a failed build is stored as its LinkageError, so every later call
     * rethrows that same error instead of retrying.
     */
    private static String readLabelForInit() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // The cast to String is needed: invokeExact takes its expected type from the static
            // types at the call, here ()String, and that must equal the type that site checked
            // when the call site was linked.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows checked throwables unchanged without declaring them; the throw keyword
            // only lets the compiler see that the method ends here.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches in slot 1 a static handle of this class with the bootstrap signature; every other
     * slot is built through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AngleUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // A reflective lookup failure is converted to the matching LinkageError before it
                // is cached, so get() can throw it without a checked-exception declaration.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Object (Lookup, String, MethodType, String): the exact signature that findStatic must match.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * The type for call sites that take nothing and return a String.
     */
    private static MethodType noArgsStringType() {
        return MethodType.methodType(String.class);
    }

    /**
     * Uses slot 2 with type (Object)void; linking follows the same store-once, cache-the-error
     * pattern as slot 0.
     */
    private static void writeLabelForInit(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        // value is statically an Object and the result is discarded, so the exact call type is
        // (Object)void, matching the type slot 2 was linked with.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Void.TYPE is the primitive void return type, not the Void wrapper class.
     */
    private static MethodType objectVoidType() {
        return MethodType.methodType(Void.TYPE, Object.class);
    }

    /**
     * Same pattern as slot 0 but with its own slot 3, so its call site links and caches
     * independently.
     */
    private static String readLabelWithin() {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4, type (Object)RuntimeException; the cast on the result is required so the exact call
     * type has RuntimeException as its return type.
     */
    private static RuntimeException identityRef4(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by every identityRef* slot: one Object in, a RuntimeException out.
     */
    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Same shape as slot 4, stored in slot 5.
     */
    private static RuntimeException identityRef5(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 6.
     */
    private static RuntimeException identityRef6(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 7.
     */
    private static RuntimeException identityRef7(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 8.
     */
    private static RuntimeException identityRef8(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * No-argument String site stored in slot 9.
     */
    private static String readLabelPower() {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * No-argument String site stored in slot 10.
     */
    private static String readLabelAngle() {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 11.
     */
    private static RuntimeException identityRef11(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 12.
     */
    private static RuntimeException identityRef12(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 13.
     */
    private static RuntimeException identityRef13(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 14.
     */
    private static RuntimeException identityRef14(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * No-argument String site stored in slot 15.
     */
    private static String readLabelClamp() {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsStringType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 16.
     */
    private static RuntimeException identityRef16(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same shape as slot 4, stored in slot 17, the last index the array allows.
     */
    private static RuntimeException identityRef17(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Immutable result of one linking attempt: either a value or the LinkageError that stopped it.
     */
    private static final class CallSiteCell {

        /**
         * Slots 0 to 17 hold one cell each; a slot is empty until its first link attempt, and any
         * other index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(18);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored in a slot sticks; a thread that loses the race throws away
         * its own cell and uses the winner's, so all callers see one site even if the bootstrap
         * ran twice.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so one failed link makes that slot fail for
         * good.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are passed to the bootstrap in order as lookup, name, type and meta, so args[2] is
         * the requested MethodType. The result must be a CallSite whose target type equals it
         * exactly. Errors pass through unchanged; any other throwable is wrapped as the cause of a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) created).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle for the class in args[2]; invoke applies asType
         * conversions, so the result is cast or unboxed to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: its cause if that already is one,
         * otherwise an error matched to the exception type, defaulting to
         * IncompatibleClassChangeError. The three exception types are distinct, so at most one
         * override applies, and the cause is kept when there is one.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, is rethrown as is; the method
         * never returns, and its return type exists only so callers can write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
