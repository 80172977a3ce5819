/*
 * Advances a player motion vector by one step: gravity reduced by a pitch-dependent factor,
 * falling speed turned into forward speed, forward speed turned into lift when looking up,
 * steering toward the look direction, then drag. The look vector and each exception rewrap come
 * from lazily linked call sites: each helper reads its slot in LinkageCell.cells, links it once
 * through the bootstrap method and decode, and invokes the target exactly. Successful links and
 * link errors are both cached per slot, so the first outcome is reused by later calls. When
 * BypassState reports enabled, the two conversion blocks are skipped and message is passed to
 * AAC.report before the result is returned.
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

import org.bukkit.util.Vector;

/**
 * Provides a method for player movement simulation.
 */
public class MotionSimulator {
    /**
     * Built once in the static initializer and passed to AAC.report only when bypassCollision is
     * set in simulateMotion.
     */
    private static final String message;

    static {
        // Decodes the obfuscated message
        char[] chars = "".toCharArray();
        // Each character is XORed with 179 combined with a key picked by its position modulo 7, so
        // the key sequence repeats every seven characters; XORing again with the same keys
        // restores the input.
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 49;
                    break;
                }
                case 1: {
                    key = 178;
                    break;
                }
                case 2: {
                    key = 211;
                    break;
                }
                case 3: {
                    key = 217;
                    break;
                }
                case 4: {
                    key = 154;
                    break;
                }
                case 5: {
                    key = 112;
                    break;
                }
                default: {
                    key = 9;
                }
            }
            chars[i] = (char) (chars[i] ^ (179 ^ key));
            i++;
        } while (i < chars.length);
        message = new String(chars).intern();
    }

    /**
     * Simulates motion.
     *
     * @param motion Motion vector of player
     * @param pitch  Pitch angle
     * @param yaw    Yaw angle
     * @return Vector after calculations
     */
    public static Vector simulateMotion(Vector motion, float pitch, float yaw) {

        // Works on a clone so the caller's vector is left unchanged; every later step reads and
        // writes m.
        Vector m = motion.clone();

        // Read once per call, so a change in BypassState during the computation cannot mix the two
        // branches.
        boolean bypassCollision = BypassState.getEnabled();

        // Calculate look vector
        Vector lookVector = MotionSimulator.lookVectorLink(pitch, yaw);

        // Divisor for the look-vector length below; any length of at least 0.4 makes the min in bq
        // saturate at 1.
        double HorizontalSpeed = 0.4D;

        // Calculate vectors
        float a = pitch * 0.017453292F;
        double r = Math.sqrt(lookVector.getX() * lookVector.getX() + lookVector.getZ() * lookVector.getZ()); // Horizontal length of the look vector
        double p = Math.sqrt(m.getX() * m.getX() + m.getZ() * m.getZ()); // Horizontal length of current motion
        double s = lookVector.length(); // Full length of the look vector
        // a is the pitch in radians and j its cosine, so bq is cos² of the pitch scaled by the
        // look length against 0.4. Example: pitch 0 with a unit look vector gives j=1, min(1,
        // 2.5)=1, bq=1; pitch 60 gives j=0.5 and bq=0.25.
        float j = (float) Math.cos(a);
        float bq = (float) ((double) j * j * Math.min(1.0D, s / HorizontalSpeed));

        int sign;
        boolean falling;
        try {
            // Gravity, and factor counteracting gravity depending on the pitch
            m.setY(m.getY() + -0.08D + bq * 0.06D);
            // With bq=1 the net vertical change is -0.08+0.06=-0.02; with bq=0 (pitch of ±90) the
            // full -0.08 applies. sign keeps the sign of the new vertical motion, and falling is
            // true when it is negative.
            double y = m.getY();
            sign = y < 0.0 ? -1 : y == 0.0 ? 0 : 1;
            falling = sign < 0;
        } catch (RuntimeException e) {
            // A failure here passes through two wrappers: the gravity wrapper's result is thrown
            // and caught so it can be handed to the lift wrapper, whose result leaves the method.
            RuntimeException wrapped;
            try {
                throw wrapGravityException(e);
            } catch (RuntimeException thrown) {
                wrapped = thrown;
            }
            throw wrapLiftException(wrapped);
        }
        // Runs only with bypass off. sign is reused: first for the horizontal look length r, then,
        // on exit, for the pitch, which the next block reads.
        if (!bypassCollision) {
            if (falling) {
                try {
                    // r is zero when the look vector is vertical; the conversion below divides by
                    // r, so it runs only for r>0.
                    sign = r > 0.0 ? 1 : r == 0.0 ? 0 : -1;
                } catch (RuntimeException e) {
                    throw wrapLiftException(e);
                }
                if (sign > 0) {
                    double d;
                    try {
                        // y is negative here, so d is a positive tenth of the falling speed.
                        // Example: y=-0.5 with bq=1 gives lift 0.05, so y becomes -0.45 and 0.05
                        // is added along the unit horizontal look direction (lookX/r, lookZ/r).
                        d = m.getY() * -0.1;
                    } catch (RuntimeException e) {
                        throw wrapDescentException(e);
                    }
                    // Falling speed turned into forward speed
                    double lift = d * bq;
                    m.setY(m.getY() + lift);
                    m.setX(m.getX() + lookVector.getX() * lift / r);
                    m.setZ(m.getZ() + lookVector.getZ() * lift / r);
                }
            }
            // The pitch sign decides the next block; a negative pitch means looking up, which the
            // block below treats as climbing.
            sign = a < 0.0 ? -1 : a == 0.0 ? 0 : 1;
        }

        if (!bypassCollision) {
            boolean climbing;
            try {
                // With bypass off, sign always holds the pitch sign set at the end of the previous
                // block.
                climbing = sign < 0;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapPitchException(e);
                } catch (RuntimeException thrown) {
                    wrapped = thrown;
                }
                throw wrapClimbException(wrapped);
            }
            if (climbing) {
                double d;
                try {
                    // a is negative, so -sin(a) is positive and d is the horizontal speed scaled
                    // by how steeply the look points up. Example: p=1 and pitch -30 give d=0.5 and
                    // climb=0.02, so y rises by 0.064 and 0.02 is taken off along the horizontal
                    // look direction.
                    d = p * -Math.sin(a);
                } catch (RuntimeException e) {
                    throw wrapClimbException(e);
                }
                // Forward speed turned into upward speed when looking up
                double climb = d * 0.04;
                m.setY(m.getY() + climb * 3.2);
                m.setX(m.getX() - lookVector.getX() * climb / r);
                m.setZ(m.getZ() - lookVector.getZ() * climb / r);
            }
            // Reset to the sign of r so steering runs only when the look vector has a horizontal
            // part.
            sign = r > 0.0 ? 1 : r == 0.0 ? 0 : -1;
        }

        try {
            // With bypass on, both blocks above are skipped and sign still holds the sign of the
            // vertical motion from the gravity step.
            if (sign > 0) {
                // Steer horizontal motion towards the look direction
                m.setX(m.getX() + (lookVector.getX() / r * p - m.getX()) * 0.1);
                // Each axis moves 10% of the way toward the horizontal look direction scaled to
                // the current horizontal speed p, so speed is redirected rather than added.
                // Example: x=1, z=0, p=1 while facing +z gives x=0.9 and z=0.1.
                m.setZ(m.getZ() + (lookVector.getZ() / r * p - m.getZ()) * 0.1);
            }
        } catch (RuntimeException e) {
            throw wrapSteerException(e);
        }

        // Drag
        m.setX(m.getX() * 0.99);
        // Applied after every other step: horizontal speeds keep 99% and vertical speed keeps 98%,
        // so y=-0.02 ends as -0.0196.
        m.setY(m.getY() * 0.98);
        m.setZ(m.getZ() * 0.99);

        try {
            if (bypassCollision) {
                // Reporting follows the full computation; a RuntimeException from it goes through
                // the result wrapper instead of m being returned.
                AAC.report(message);
            }
            return m;
        } catch (RuntimeException e) {
            throw wrapResultException(e);
        }
    }

    /**
     * Returns a Vector equal to the look vector.
     *
     * @param pitch Pitch
     * @param yaw   Yaw
     * @return Look vector
     */
    private static Vector getLookVector(float pitch, float yaw) {
        double cos = Math.cos(-yaw * 0.017453292F - Math.PI);
        double sin = Math.sin(-yaw * 0.017453292F - Math.PI);
        double horizontal = -Math.cos(-pitch * 0.017453292F);
        double vertical = Math.sin(-pitch * 0.017453292F);
        return new Vector(sin * horizontal, vertical, cos * horizontal);
    }

    private static RuntimeException passException(RuntimeException rntexc) {
        return rntexc;
    }

    /**
     * Resolves an invokedynamic call site from an encoded member reference.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The encoded argument decodes to a string that is split into at least four parts: an
            // opcode, an owner class name, a member name and a method descriptor.
            String[] parts = MotionSimulator.decode(encoded, 1384452119).split(MotionSimulator.decode("", -1747130727));
            // A non-numeric opcode or fewer than four parts throws here, and the outer catch turns
            // that into a BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = MotionSimulator.class.getClassLoader();
                // Class.forName uses this class's defining loader, and the descriptor is resolved
                // with the same loader, so both names must be visible to it.
                Class<?> owner = Class.forName(className);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // Opcodes 182 and 185 resolve an instance method, whose handle takes the receiver
                // as its first parameter; 184 resolves a static one; any other value fails the
                // link.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type and throws if the types
                // cannot be converted; the catch below turns that into a BootstrapMethodError with
                // no cause.
                MethodHandle adapted = handle.asType(type);
                Class<?> holderClass = Class.forName(MotionSimulator.decode("", -1935131941));
                Class<?> parameterClass = Class.forName(MotionSimulator.decode("", 643459139));
                // The adapted handle goes to a reflectively loaded holder class twice, once to its
                // constructor and once to a named method; the holder, not the handle, supplies the
                // target below.
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                holderClass.getMethod(MotionSimulator.decode("", -1583425338), parameterClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(MotionSimulator.decode("", 1377537340));
            // A ConstantCallSite fixes its target, so each linked slot calls the same method for
            // the life of the class.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decode(String string, int n) {
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // Index 1 of the stack trace is the method that called decode, so the output depends on
        // the caller's name: moving a call into another method changes what is produced.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte key;
            // The per-byte key cycles through 27 fixed values by position; the default branch is
            // never reached for a non-negative index.
            switch (index % 27) {
                case 0: {
                    key = -75;
                    break;
                }
                case 1: {
                    key = 38;
                    break;
                }
                case 2: {
                    key = 121;
                    break;
                }
                case 3: {
                    key = -57;
                    break;
                }
                case 4: {
                    key = 110;
                    break;
                }
                case 5: {
                    key = 124;
                    break;
                }
                case 6: {
                    key = 43;
                    break;
                }
                case 7: {
                    key = -100;
                    break;
                }
                case 8: {
                    key = 50;
                    break;
                }
                case 9: {
                    key = -7;
                    break;
                }
                case 10: {
                    key = -44;
                    break;
                }
                case 11: {
                    key = 67;
                    break;
                }
                case 12: {
                    key = -22;
                    break;
                }
                case 13: {
                    key = -66;
                    break;
                }
                case 14: {
                    key = -45;
                    break;
                }
                case 15: {
                    key = 121;
                    break;
                }
                case 16: {
                    key = 2;
                    break;
                }
                case 17: {
                    key = -84;
                    break;
                }
                case 18: {
                    key = -29;
                    break;
                }
                case 19: {
                    key = 30;
                    break;
                }
                case 20: {
                    key = 13;
                    break;
                }
                case 21: {
                    key = 118;
                    break;
                }
                case 22: {
                    key = 9;
                    break;
                }
                case 23: {
                    key = -54;
                    break;
                }
                case 24: {
                    key = 95;
                    break;
                }
                case 25: {
                    key = 125;
                    break;
                }
                case 26: {
                    key = -110;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int mix = 27;
            // The bound n % 3 is re-read each round after n is XORed with the caller hash, so the
            // round count varies; a negative n gives a non-positive remainder and no rounds.
            // Changes to n carry over to later bytes.
            for (int round = 0; round < n % 3; round++) {
                n ^= callerHash;
                // Rotates mix right by round bits, since a shift by -round uses its low five bits;
                // round 0 leaves it unchanged. Example: a first round keeps mix at 27, XORs key
                // with 26 and leaves mix at 28.
                mix = mix >>> round | mix << -round;
                key ^= mix - 1;
                mix++;
            }
            // Each byte is XORed with the low byte of key^mix^n; the result is turned into a
            // String with the platform default charset.
            bytes[index] ^= (byte) (key ^ (mix ^ n));
        }
        return new String(bytes);
    }

    private static Vector lookVectorLink(float pitch, float yaw) {
        // Slot 0 is linked on the first call; later calls reuse the cached call site, or rethrow
        // the cached error through get.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.lookVectorType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly: two float arguments and a
            // Vector result, the type lookVectorType builds and site checks. Changing the argument
            // types or the cast would throw WrongMethodTypeException.
            return (Vector) ((CallSite) linked.get()).getTarget().invokeExact(pitch, yaw);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable unchanged, even a checked one, so callers see
            // the target's own exception.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to this class's static bootstrap method, found by the signature
        // from bootstrapType; every other slot is linked through it.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MotionSimulator.class, "", MotionSimulator.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become linkage errors so they can be cached and
                // rethrown like other link failures.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameters in order: lookup, name, call-site type and encoded
        // string, with an Object result.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for slot 0; site compares it against the linked target's type.
     */
    private static MethodType lookVectorType() {
        Class<?>[] parameters = {float.class, float.class};
        return MethodType.methodType(Vector.class, parameters);
    }

    /**
     * Slots 2 to 8 follow the same pattern as lookVectorLink with type (Object)RuntimeException.
     * The parameter is declared Object so the symbolic type of invokeExact matches exactly; a
     * RuntimeException-typed argument would not.
     */
    private static RuntimeException wrapGravityException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared type for all seven exception sites in slots 2 to 8.
     */
    private static MethodType exceptionSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 3; receives the gravity wrapper's result and direct failures from the sign-of-r check.
     */
    private static RuntimeException wrapLiftException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4; wraps failures while computing the descent share d.
     */
    private static RuntimeException wrapDescentException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5; its result is passed on to the climb wrapper rather than thrown directly.
     */
    private static RuntimeException wrapPitchException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6; wraps climb-check failures after the pitch wrapper, and failures computing the climb
     * share directly.
     */
    private static RuntimeException wrapClimbException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7; wraps failures in the steering step.
     */
    private static RuntimeException wrapSteerException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8; wraps failures from the final report.
     */
    private static RuntimeException wrapResultException(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8,
                        LinkageCell.site(MotionSimulator.bootstrapHandle(), MethodHandles.lookup(), "", MotionSimulator.exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches linked call sites and bootstrap handles, or the error that linking raised.
     */
    private static final class LinkageCell {
        /**
         * Nine slots: 0 for the look vector site, 1 for the bootstrap handle, 2 to 8 for the
         * exception sites. A slot stays null until its first link attempt.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // Only the first cell stored for a slot is kept; a thread that loses the race discards
            // its own cell and returns the winner, so every caller sees one outcome.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached link failure is rethrown on every use, so a failed slot is never relinked.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, name, expected type and encoded string, passed to
                // bootstrap in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; the target must have exactly that
                // type, which the invokeExact callers depend on.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError and anything else to
         * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is erased, so the cast is unchecked and the Throwable is thrown as is, checked or not;
         * the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * value holds the call site or handle when linking succeeded; error is set instead when it
         * failed, and get checks error first.
         */
        final Object value;
        final LinkageError error;
    }
}
