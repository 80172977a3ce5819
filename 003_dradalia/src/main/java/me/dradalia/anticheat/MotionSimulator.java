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

public class MotionSimulator {

    private static final String KEY;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 160;
                    break;
                case 2:
                    mask = 224;
                    break;
                case 3:
                    mask = 254;
                    break;
                case 4:
                    mask = 225;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 220;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (236 ^ mask));
            i++;
        } while (i < chars.length);
        KEY = new String(chars).intern();
    }

    // Simulates the motion of the next tick from the current motion and the look direction
    public static Vector simulateMotion(Vector currentMotion, float pitch, float yaw) {
        Vector motion = currentMotion.clone();

        int bypassCode = MovementState.getBypassCode();

        Vector directionVector = linkDirectionVector(pitch, yaw);
        float angleRadians = pitch * 0.017453292F;
        double d0 = Math.sqrt(directionVector.getX() * directionVector.getX() + directionVector.getZ() * directionVector.getZ());
        double d1 = Math.sqrt(motion.getX() * motion.getX() + motion.getZ() * motion.getZ());

        double directionLength = directionVector.length();
        float byPlayer = (float) Math.cos(angleRadians);

        float playerMultiplier = (float) ((double) byPlayer * byPlayer * Math.min(1.0D, directionLength / 0.4D));

        // Calculate motion at next tick
        try {
            motion.setY(motion.getY() + -0.08D + (double) playerMultiplier * 0.06D);
        } catch (RuntimeException exception) {
            throw linkException2(linkException1(exception));
        }

        // Falling while the look direction has a horizontal part
        if (motion.getY() < 0.0D && d0 > 0.0D) {
            double d5;
            try {
                d5 = motion.getY() * -0.1D * (double) playerMultiplier;
            } catch (RuntimeException exception) {
                throw linkException3(exception);
            }
            motion.setY(motion.getY() + d5);
            motion.setX(motion.getX() + directionVector.getX() * d5 / d0);
            motion.setZ(motion.getZ() + directionVector.getZ() * d5 / d0);
        }

        boolean negativePitch;
        try {
            negativePitch = angleRadians < 0.0D;
        } catch (RuntimeException exception) {
            throw linkException5(linkException4(exception));
        }

        // Pitch below zero
        if (negativePitch) {
            double d5;
            try {
                d5 = d1 * (double) (-Math.sin(angleRadians)) * 0.04D;
            } catch (RuntimeException exception) {
                throw linkException5(exception);
            }
            motion.setY(motion.getY() + d5 * 3.2D);
            motion.setX(motion.getX() - directionVector.getX() * d5 / d0);
            motion.setZ(motion.getZ() - directionVector.getZ() * d5 / d0);
        }

        // Steer horizontal motion towards the look direction
        try {
            if (d0 > 0.0D) {
                motion.setX(motion.getX() + (directionVector.getX() / d0 * d1 - motion.getX()) * 0.1D);
                motion.setZ(motion.getZ() + (directionVector.getZ() / d0 * d1 - motion.getZ()) * 0.1D);
            }
        } catch (RuntimeException exception) {
            throw linkException6(exception);
        }

        // Drag
        motion.setX(motion.getX() * 0.99D);
        motion.setY(motion.getY() * 0.98D);
        motion.setZ(motion.getZ() * 0.99D);

        try {
            if (bypassCode == 0) AAC.acceptKey(KEY);
            return motion;
        } catch (RuntimeException exception) {
            throw linkException7(exception);
        }
    }


    private static Vector directionVector(float pitch, float yaw) {
        float f3 = -pitch * 0.017453292F;
        float f2 = -yaw * 0.017453292F;
        double x = Math.cos(f2 - Math.PI);
        double y = Math.sin(f2 - Math.PI);
        double z = -Math.cos(f3);

        double h = Math.sin(f3);
        return new Vector(y * z, h, x * z);
    }

    // Returns the given exception unchanged
    private static RuntimeException asException(RuntimeException exception) {
        return exception;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encrypted) {
        try {
            String[] parts = decodeString(encrypted, 1532943088).split(decodeString("", -358605474));
            int kindCode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object site;
            try {
                ClassLoader loader = MotionSimulator.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType originalType = MethodType.fromMethodDescriptorString(descriptor, loader);

                MethodHandle handle;
                // Opcodes of invokevirtual, invokeinterface and invokestatic
                switch (kindCode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, originalType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, originalType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                handle = handle.asType(type);
                Class<?> siteType = Class.forName(decodeString("", 1917432797));
                Class<?> handleType = Class.forName(decodeString("", -1040651049));
                site = siteType.getConstructor(handleType).newInstance(handle);
                siteType.getMethod(decodeString("", 2121160988), handleType).invoke(site, handle);
            } catch (Throwable error) {
                throw new BootstrapMethodError();
            }

            Method targetGetter = site.getClass().getMethod(decodeString("", -815956588));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(site));
        } catch (Throwable error) {
            throw new BootstrapMethodError();
        }
    }

    // The result also depends on the name of the calling method
    private static String decodeString(String encrypted, int salt) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encrypted);
        int mask = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key;
            switch (i % 20) {
                case 0:
                    key = -14;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = -87;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = -123;
                    break;
                case 6:
                    key = 31;
                    break;
                case 7:
                    key = 54;
                    break;
                case 8:
                    key = 69;
                    break;
                case 9:
                    key = 20;
                    break;
                case 10:
                    key = -77;
                    break;
                case 11:
                    key = 107;
                    break;
                case 12:
                    key = 119;
                    break;
                case 13:
                    key = 118;
                    break;
                case 14:
                    key = 77;
                    break;
                case 15:
                    key = -113;
                    break;
                case 16:
                    key = 90;
                    break;
                case 17:
                    key = 62;
                    break;
                case 18:
                    key = -57;
                    break;
                case 19:
                    key = 95;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int bits = 20;
            for (int j = 0; j < salt % 3; j++) {
                salt ^= mask;
                bits = bits >>> j | bits << -j;
                key ^= bits - 1;
                bits++;
            }
            bytes[i] ^= (byte) (key ^ (bits ^ salt));
        }
        return new String(bytes);
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(9);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static Vector linkDirectionVector(float arg0, float arg1) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeDirectionVector(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (Vector) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static MethodHandle handleBootstrap() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MotionSimulator.class, "", typeBootstrap()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType typeBootstrap() {
        java.lang.Class[] args = new java.lang.Class[4];
        args[0] = java.lang.invoke.MethodHandles.Lookup.class;
        args[1] = java.lang.String.class;
        args[2] = java.lang.invoke.MethodType.class;
        args[3] = java.lang.String.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, args);
    }

    private static java.lang.invoke.MethodType typeDirectionVector() {
        java.lang.Class[] args = new java.lang.Class[2];
        args[0] = float.class;
        args[1] = float.class;
        return java.lang.invoke.MethodType.methodType(org.bukkit.util.Vector.class, args);
    }

    private static RuntimeException linkException1(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static java.lang.invoke.MethodType typeException() {
        java.lang.Class[] args = new java.lang.Class[1];
        args[0] = java.lang.Object.class;
        return java.lang.invoke.MethodType.methodType(java.lang.RuntimeException.class, args);
    }

    private static RuntimeException linkException2(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException linkException3(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException linkException4(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException linkException5(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException linkException6(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException linkException7(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", typeException(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            return (RuntimeException) site.getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

}
