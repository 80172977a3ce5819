/*
 * Predicts the next motion vector of a player from the current motion and the pitch and yaw angles
 * in degrees. It starts from a look vector, adds gravity reduced by a lift factor that falls with
 * steeper pitch, turns part of a fall into speed along the look direction, trades horizontal speed
 * for height when pitch is negative, steers toward the look direction and then applies drag. The
 * look vector and each rethrown exception go through call sites that are linked lazily and cached
 * in the CallSiteCell slots. bootstrap reads the member to link from a string that decodeString
 * turns into text.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.util.Vector;

public class MovementPredictor {

    /**
     * Works on a copy, so the caller's startMotion is left as it was. horizontalSpeed and
     * horizontalLook are read once, before any change, and every later step uses these starting
     * values.
     */
    public static Vector predictMovement(Vector startMotion, float pitch, float yaw) {
        Vector motion = startMotion.clone();
        // Only a non-null result runs the falling and looking-up block below.
        String[] strings = PlayerMoveData.getStrings();

        Vector look = directionVectorSite(pitch, yaw);
        // 0.017453292F is pi/180, which turns degrees into radians; pitch 60 gives about 1.047
        // rad.
        float pitchRadians = pitch * 0.017453292F;
        // Length of the look vector projected on the X/Z plane, used below to scale look's X and Z
        // to a unit direction.
        double horizontalLook = Math.sqrt(look.getX() * look.getX() + look.getZ() * look.getZ());
        double horizontalSpeed = Math.sqrt(motion.getX() * motion.getX() + motion.getZ() * motion.getZ());
        double lookLength = look.length();
        float lift = (float) Math.cos(pitchRadians);
        // lift is cos² of pitch, scaled down only when the look vector is shorter than 0.4. Pitch
        // 60 gives cos 0.5, so lift is 0.25 when the look length is at least 0.4.
        lift = (float) ((double) lift * (double) lift * Math.min(1.0D, lookLength / 0.4D));

        int sign;
        try {
            // Gravity of 0.08 is partly offset by lift: level pitch (lift 1) adds -0.02 to Y, and
            // pitch 60 (lift 0.25) adds -0.08 + 0.015 = -0.065.
            motion.setY(motion.getY() + -0.08D + (double) lift * 0.06D);
            double y = motion.getY();
            // sign holds the direction of the new vertical speed, and the next block's branch
            // reads it as "falling".
            sign = y < 0.0D ? -1 : y == 0.0D ? 0 : 1;
        } catch (RuntimeException exception) {
            RuntimeException passed;
            try {
                throw passThroughSite1(exception);
            } catch (RuntimeException caught) {
                passed = caught;
            }
            throw passThroughSite2(passed);
        }

        if (strings != null) {
            // falling: part of the descent is turned into speed along the look direction
            if (sign < 0) {
                try {
                    // sign is reused to hold whether the look vector has a horizontal part, so the
                    // divisions by horizontalLook below never divide by zero.
                    sign = horizontalLook > 0.0D ? 1 : horizontalLook == 0.0D ? 0 : -1;
                } catch (RuntimeException exception) {
                    throw passThroughSite2(exception);
                }
                if (sign > 0) {
                    double fallSpeed;
                    try {
                        // Ten percent of the downward speed, as a positive number: Y = -0.5 gives
                        // 0.05.
                        fallSpeed = motion.getY() * -0.1D;
                    } catch (RuntimeException exception) {
                        throw passThroughSite3(exception);
                    }
                    double boost = fallSpeed * lift;
                    motion.setY(motion.getY() + boost);
                    // look.getX() / horizontalLook is the X part of the unit horizontal look
                    // direction. With Y = -0.5 and lift 0.25, boost is 0.0125, so Y rises to
                    // -0.4875 and the same 0.0125 is added along the horizontal look direction.
                    motion.setX(motion.getX() + look.getX() * boost / horizontalLook);
                    motion.setZ(motion.getZ() + look.getZ() * boost / horizontalLook);
                }
            }
            // Negative pitch means the look vector points upward, which is the case the next
            // branch handles.
            sign = pitchRadians < 0.0D ? -1 : pitchRadians == 0.0D ? 0 : 1;

            // looking up: horizontal speed is traded for height
            boolean lookingUp;
            try {
                lookingUp = sign < 0;
            } catch (RuntimeException exception) {
                RuntimeException passed;
                try {
                    throw passThroughSite4(exception);
                } catch (RuntimeException caught) {
                    passed = caught;
                }
                throw passThroughSite5(passed);
            }
            if (lookingUp) {
                double climb;
                try {
                    // -sin of a negative pitch is positive, so climb grows with both the starting
                    // horizontal speed and how far up the look is.
                    climb = horizontalSpeed * -Math.sin(pitchRadians);
                } catch (RuntimeException exception) {
                    throw passThroughSite5(exception);
                }
                // Example: horizontal speed 1.0 and pitch -30 give 1.0 * 0.5 * 0.04 = 0.02, so Y
                // gains 0.064 and 0.02 is taken from the horizontal motion along the look
                // direction.
                climb *= 0.04D;
                motion.setY(motion.getY() + climb * 3.2D);
                motion.setX(motion.getX() - look.getX() * climb / horizontalLook);
                motion.setZ(motion.getZ() - look.getZ() * climb / horizontalLook);
            }
            // Resets sign to the sign of horizontalLook, so the steering step runs only when the
            // look has a horizontal part.
            sign = horizontalLook > 0.0D ? 1 : horizontalLook == 0.0D ? 0 : -1;
        }

        try {
            if (sign > 0) {
                // Moves each horizontal part 10% of the way toward the starting horizontal speed
                // pointed along the look. Motion X 0, unit look X 1 and speed 1.0 give a new X of
                // 0.1.
                motion.setX(motion.getX() + (look.getX() / horizontalLook * horizontalSpeed - motion.getX()) * 0.1D);
                motion.setZ(motion.getZ() + (look.getZ() / horizontalLook * horizontalSpeed - motion.getZ()) * 0.1D);
            }
        } catch (RuntimeException exception) {
            throw passThroughSite6(exception);
        }

        do {
            // Drag: X and Z keep 99% and Y keeps 98%, so a Y of -0.5 becomes -0.49.
            motion.setX(motion.getX() * 0.99D);
            motion.setY(motion.getY() * 0.98D);
            motion.setZ(motion.getZ() * 0.99D);
        } while (strings == null);

        try {
            if (strings == null) {
                AAC.handleInstances(new AAC[3]);
            }
            return motion;
        } catch (RuntimeException exception) {
            throw passThroughSite7(exception);
        }
    }

    /**
     * Turns pitch and yaw in degrees into a vector of length 1, since cos² of pitch times (sin² +
     * cos²) of yaw plus sin² of pitch is 1. Yaw 0 and pitch 0 give about (0, 0, 1), and pitch 90
     * gives Y = -1, so positive pitch points down.
     */
    private static Vector directionVector(final float pitch, final float yaw) {
        final float yawRadians = -yaw * 0.017453292F;
        final float pitchRadians = -pitch * 0.017453292F;
        final double pitchCos = -Math.cos(pitchRadians);
        final double yawSin = Math.sin(yawRadians - 3.141592653589793);
        final double yawCos = Math.cos(yawRadians - 3.141592653589793);
        return new Vector(yawSin * pitchCos, Math.sin(pitchRadians), yawCos * pitchCos);
    }

    /**
     * Bootstrap and string decoding helpers
     */
    private static RuntimeException passThrough(RuntimeException exception) {
        // Returns its argument unchanged, so the caller can write throw passThrough(e).
        return exception;
    }

    /**
     * Links one call site. The decoded string holds four parts: a reference kind, a class name, a
     * member name and a method descriptor. Any failure, including one inside the inner block, ends
     * as a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String string) {
        // Load call site
        try {
            String[] info = decodeString(string,843964647).split(decodeString("",884266023));
            // Throws NumberFormatException if the first part is not an integer, and
            // ArrayIndexOutOfBoundsException if there are fewer than four parts; the outer catch
            // turns both into BootstrapMethodError.
            int refKind = Integer.valueOf(info[0]);
            String className = info[1];
            String memberName = info[2];
            String descriptor = info[3];
            Object callsite = null;
            // Find target handle
            try {
                ClassLoader loader = MovementPredictor.class.getClassLoader();
                // The owner class is resolved with Class.forName, while the descriptor's types are
                // resolved with this class's loader.
                Class<?> owner = Class.forName(className);
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle target;
                // 184 links a static method, and 185 or 182 link a virtual or interface method;
                // any other reference kind fails linking.
                if (refKind == 184 /* invokestatic */) {
                    target = lookup.findStatic(owner, memberName, targetType);
                } else if (refKind == 185 /* invokeinterface */
                        || refKind == 182 /* invokevirtual */) {
                    target = lookup.findVirtual(owner, memberName, targetType);
                } else {
                    throw new BootstrapMethodError();
                }
                // Type cast call so the type matches (throws WrongMethodTypeException if not compatible)
                MethodHandle casted = target.asType(type);

                // The class names and the method names used below come from decodeString, and the
                // object they build is asked, through reflection, for the handle that is finally
                // linked.
                Class<?> cs = Class.forName(decodeString("",950839962));
                Class<?> mh = Class.forName(decodeString("",-2124053558));
                Object impl = cs.getConstructor(mh).newInstance(casted);
                cs.getMethod(decodeString("",47011434), mh).invoke(impl, casted);
                callsite = impl;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            // Ask the created object for the final target handle
            callsite = callsite.getClass().getMethod(decodeString("",1674929986)).invoke(callsite);

            // The returned handle is fixed into a ConstantCallSite, so the target can never be
            // relinked.
            return new ConstantCallSite((MethodHandle) callsite);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Reads s as hex and XORs each byte with a key built from a 29-entry table, the salt and a
     * seed. The seed is the hash of the calling method's name, so the same input decodes
     * differently when called from a method with another name.
     */
    private static String decodeString(String s, int salt) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);

        // the calling method's name takes part in the key
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // An empty or zero-length s returns an empty string without reading the key table.
        for(int i = 0; i < bytes.length; i++) {
            byte key;
            switch(i % 29) {
                case 0: key = 0x55; break;
                case 1: key = 0x28; break;
                case 2: key = (byte) 0xDE; break;
                case 3: key = 0x15; break;
                case 4: key = (byte) 0xE8; break;
                case 5: key = (byte) 0x8f; break;
                case 6: key = (byte) 0xC7; break;
                case 7: key = 0x7b; break;
                case 8: key = (byte) 0xa9; break;
                case 9: key = 0x34; break;
                case 10: key = 0x2b; break;
                case 11: key = 0x6f; break;
                case 12: key = (byte) 0xAB; break;
                case 13: key = 0x43; break;
                case 14: key = 0x65; break;
                case 15: key = (byte) 0x96; break;
                case 16: key = 0x29; break;
                case 17: key = (byte) 0xAE; break;
                case 18: key = 0x7e; break;
                case 19: key = (byte) 0xa4; break;
                case 20: key = 0x6d; break;
                case 21: key = 0x79; break;
                case 22: key = (byte) 0xCA; break;
                case 23: key = (byte) 0xE2; break;
                case 24: key = 0x7e; break;
                case 25: key = 0x00; break;
                case 26: key = (byte) 0xF9; break;
                case 27: key = (byte) 0xEB; break;
                case 28: key = 0x7e; break;
                // Unreachable for the non-negative i used here, since i % 29 then lies in 0 to 28.
                default: throw new BootstrapMethodError();
            }

            int block = 29;
            // salt % 3 is read again on each pass, after salt has changed. A salt that is negative
            // or divisible by 3 skips the loop, leaving block at 29.
            for(int j = 0; j < salt % 3; j++) {
                salt ^= seed;

                // Rotates block right by j bits; at j = 0 this is block | block, which leaves it
                // unchanged.
                block = block >>> j | block << -j;

                key ^= block - 1;
                block++;
            }

            // Only the low 8 bits of key ^ block ^ salt take part, because of the byte cast.
            bytes[i] ^= (byte) (key ^ (block ^ salt));
        }

        // Builds the text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * {@code invokedynamic} callsites
     */
    private static Vector directionVectorSite(float pitch, float yaw) {
        // Slot 0 caches the linked site; a LinkageError from linking is cached in its place, so
        // later calls throw the same error again instead of linking again.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.directionVectorType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(0, null, linkageError); }
        try {
            // invokeExact needs the exact (float, float) -> Vector type, so the cast to Vector is
            // part of the call's signature. Any Throwable is rethrown unchanged through pass.
            return (Vector) ((CallSite) cell.get()).getTarget().invokeExact(pitch, yaw);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) try {
            // Slot 1 caches the bootstrap handle. A ReflectiveOperationException is turned into
            // the matching LinkageError by failure before it is cached.
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(MovementPredictor.class, "", MovementPredictor.bootstrapType()), null);
        } catch (ReflectiveOperationException reflectiveOperationException) { cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException)); } catch (LinkageError linkageError) { cell = CallSiteCell.keep(1, null, linkageError); }
        return (MethodHandle) cell.get();
    }

    /**
     * Lookup, String, MethodType, String -> Object: the same shape as bootstrap's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType directionVectorType() {
        Class<?>[] args = {Float.TYPE, Float.TYPE};
        return MethodType.methodType(Vector.class, args);
    }

    private static RuntimeException passThroughSite1(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(2, null, linkageError); }
        try {
            // Same lazy, cached linking as directionVectorSite, but in slot 2 and with the
            // (Object) -> RuntimeException type.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static MethodType passThroughType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(RuntimeException.class, args);
    }

    private static RuntimeException passThroughSite2(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(3, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static RuntimeException passThroughSite3(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(4, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static RuntimeException passThroughSite4(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(5, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static RuntimeException passThroughSite5(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(6, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static RuntimeException passThroughSite6(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(7, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    private static RuntimeException passThroughSite7(Object thrown) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) try {
            cell = CallSiteCell.keep(8, CallSiteCell.site(MovementPredictor.bootstrapHandle(), MethodHandles.lookup(), "", MovementPredictor.passThroughType(), ""), null);
        } catch (LinkageError linkageError) { cell = CallSiteCell.keep(8, null, linkageError); }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(thrown);
        } catch (Throwable throwable) { throw CallSiteCell.pass(throwable); }
    }

    /**
     * Call site helper class
     */
    private static final class CallSiteCell {
        /**
         * Nine slots: 0 for the look-vector site, 1 for the bootstrap handle, and 2 to 8 for the
         * seven pass-through sites.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        /**
         * Holds either a linked value or the LinkageError from linking it; get throws the error if
         * one is set.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored at an index is kept. A thread that loses the race drops its
         * own cell and gets the stored one back, so every caller sees the same value or error.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            MovementPredictor.CallSiteCell cell = new CallSiteCell(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object info, Object name, Object type, Object obfuscatedStr) {
            Object call;
            try {
                // info arrives as a Lookup, name as a String, type as a MethodType and the last
                // argument as a String, matching bootstrapType.
                call = bootstrap.invokeWithArguments(info,name,type,obfuscatedStr);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target must have the exact type the caller asked for, so that the
                // later invokeExact matches.
                if (!((CallSite) call).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }

            return call;
        }

        static Object constant(MethodHandle bootstrap, Object info, Object name, Object type, Object obfuscatedStr) {
            Object callsite;
            try {
                // Rejects a bootstrap handle whose first parameter is not a Lookup or that takes
                // fewer than two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                callsite = bootstrap.invokeWithArguments(info,name,type,obfuscatedStr);
                // Here type must be a Class, and the result is passed through an identity handle
                // for that class, which converts it to that type or fails.
                return MethodHandles.identity((Class<?>) type).invoke(callsite);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other kind.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Type erasure turns the cast to T into no cast at all, so checked Throwables are rethrown
         * without being declared. The method never returns; the RuntimeException return type only
         * lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
