/*
 * Holds movement data for one state object plus a static tick counter shared by all instances. The
 * static helpers readIntZero, readIntOne, writeInt and wrapException each invoke their own call
 * site, linked on first use and cached with any linking error in a five-slot CallSiteCell.cells
 * array. During class initialization readIntZero is called, and if it returns 0 then writeInt(56)
 * is called; getBypassCode maps readIntOne's result to 110 or 0. The method __ has the bootstrap
 * signature and reads the method it binds from a string that decryptAsDES turns back into text.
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

import org.bukkit.Location;

/**
 * Instances are mutable records with public fields and no locking; only ticks and the call-site
 * cache are static.
 */
public class MovementState {
    /**
     * Fields start at zero or false and location at null, so readers must handle a null location
     * before the first update.
     */
    public Location location = null;
    public double lastY = 0;
    public double velocityY = 0;
    public boolean onGround = false;
    public int airTicks = 0;
    /**
     * A single counter shared by every instance, written here only through setTicks.
     */
    private static int ticks;

    static {
        // Runs during class initialization, linking slot 1, then slot 0, and slot 2 when the read
        // returns 0; an exception here fails initialization, and later uses of the class then fail
        // with NoClassDefFoundError.
        if (readIntZero() == 0) {
            writeInt(56);
        }
    }

    public static void setTicks(int ticks) {
        // Overwrites the single shared counter for all instances.
        MovementState.ticks = ticks;
    }

    public static int getTicks() {
        return ticks;
    }

    public static int getBypassCode() {
            // readIntOne is called outside the try, so its exceptions reach the caller directly; a
            // result of 0 gives 110 and any other value gives 0.
            int code = readIntOne();
            try {
                if (code == 0) return 110;
                else return 0;
            } catch (RuntimeException e) {
                // wrapException returns the exception, and it is thrown here.
                throw wrapException(e);
            }
    }

    private static RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    // The name of this method is part of the key used by decryptAsDES, so it must not change.
    private static Object __(MethodHandles.Lookup caller,
                             String name,
                             MethodType type,
                             String arg) {
        try {
            // The decoded argument must split into at least four fields (opcode, owner, method
            // name, descriptor); fewer throws, and the outer catch turns that into
            // BootstrapMethodError.
            String[] args = decryptAsDES(arg, 681026315).split(decryptAsDES("", 177638258));
            int command = Integer.valueOf(args[0]);
            String owner = args[1];
            String method = args[2];
            String methodType = args[3];
            Object instance = null;
            try {
                ClassLoader loader = MovementState.class.getClassLoader();
                // Class.forName resolves through MovementState's loader, the same loader used to
                // parse the descriptor.
                Class<?> clazz = Class.forName(owner);
                MethodType methodTypeInst = MethodType.fromMethodDescriptorString(methodType, loader);
                MethodHandle methodHandle;
                // Opcodes invokestatic (184), invokevirtual (182) and invokeinterface (185); both
                // instance forms use findVirtual, so the receiver becomes the first parameter.
                switch (command) {
                    case 184: //static call
                        methodHandle = caller.findStatic(clazz, method, methodTypeInst);
                        break;
                    case 185: //interface call
                    case 182: //virtual call
                        methodHandle = caller.findVirtual(clazz, method, methodTypeInst);
                        break;
                    default: //something unknown
                        throw new BootstrapMethodError();
                }


                // Adapts the handle to the call site's type; a mismatch it cannot adapt ends in
                // BootstrapMethodError.
                methodHandle = methodHandle.asType(type);
                Class<?> wrapperClass =  Class.forName(decryptAsDES("", -867021507));
                Class<?> methodHandleClass = Class.forName(decryptAsDES("", -1009201693));
                // The wrapper and its parameter type are loaded by name at run time; the handle is
                // passed to its constructor and then again to a one-argument method.
                instance = wrapperClass.getConstructor(methodHandleClass).newInstance(methodHandle);
                wrapperClass.getMethod(decryptAsDES("", -396112276), methodHandleClass).invoke(instance, methodHandle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            // The target is read through a reflective getter and fixed in a ConstantCallSite that
            // never relinks.
            Method targetGetter = instance.getClass().getMethod(decryptAsDES("", 1188262780));
            Object obj = targetGetter.invoke(instance);
            return new ConstantCallSite((MethodHandle) obj);
        } catch (Throwable e) {
            // Any failure becomes a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    private static String decryptAsDES(String key, int section) {
            // Throws IllegalArgumentException for odd-length or non-hex input.
            byte[] newCrypt = DatatypeConverter.parseHexBinary(key);

            // Hash of the caller's method name, taken from the stack and XOR-ed into section on
            // each pass.
            int signum = new Throwable().getStackTrace()[1].getMethodName().hashCode();
            for (int i = 0; i < newCrypt.length; i++) {
                byte xorByte;
                // Picks one of 24 fixed bytes by position, so the pattern repeats every 24 bytes;
                // the default case cannot run.
                switch (i % 24) {
                    case 0:
                        xorByte = (byte) -25;
                        break;
                    case 1:
                        xorByte = (byte) 38;
                        break;
                    case 2:
                        xorByte = (byte) -80;
                        break;
                    case 3:
                        xorByte = (byte) 66;
                        break;
                    case 4:
                        xorByte = (byte) 102;
                        break;
                    case 5:
                        xorByte = (byte) 65;
                        break;
                    case 6:
                        xorByte = (byte) 74;
                        break;
                    case 7:
                        xorByte = (byte) 115;
                        break;
                    case 8:
                        xorByte = (byte) 28;
                        break;
                    case 9:
                        xorByte = (byte) -105;
                        break;
                    case 10:
                        xorByte = (byte) 8;
                        break;
                    case 11:
                        xorByte = (byte) 50;
                        break;
                    case 12:
                        xorByte = (byte) -36;
                        break;
                    case 13:
                        xorByte = (byte) -78;
                        break;
                    case 14:
                        xorByte = (byte) 108;
                        break;
                    case 15:
                        xorByte = (byte) 107;
                        break;
                    case 16:
                        xorByte = (byte) 58;
                        break;
                    case 17:
                        xorByte = (byte) -94;
                        break;
                    case 18:
                        xorByte = (byte) -18;
                        break;
                    case 19:
                        xorByte = (byte) 53;
                        break;
                    case 20:
                        xorByte = (byte) -11;
                        break;
                    case 21:
                        xorByte = (byte) 69;
                        break;
                    case 22:
                        xorByte = (byte) -80;
                        break;
                    case 23:
                        xorByte = (byte) 50;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                int seed = 24;

                // For 681026315 the remainder is 2: seed goes 24, then 25, then rotates to
                // 0x8000000C (its odd low bit moves to the sign bit) and ends at 0x8000000D, so
                // xorByte is XOR-ed with 23 and then with the low byte 11. The two XORs with
                // signum cancel, so section returns to 681026315 and every byte takes the same two
                // passes.
                for (int loop = 0; loop < section % 3; loop++) {
                    section ^= signum;
                    seed = (seed >>> loop) | (seed << (-loop));
                    xorByte ^= seed - 1;
                    seed++;
                }
                // Only the low byte of the combined value is applied to the data.
                newCrypt[i] ^= (byte) (seed ^ xorByte ^ section);
            }
            // Decodes with the platform default charset.
            return new String(newCrypt);
        }

    private static int readIntZero() {
        // Slot 0 is this method's call site, linked on the first call and reused after that.
        CallSiteCell firstLinked = CallSiteCell.cells.get(0);
        if (firstLinked == null) {
            try {
                firstLinked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(),
        MethodHandles.lookup(),
        "",
        noArgIntType(),
        ""),
                        null);
            } catch (LinkageError error) {
                firstLinked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the type ()int, and the (int) cast is part of that symbolic type.
            return (int) ((CallSite) firstLinked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, a static method of this class looked up once with
        // bootstrapType().
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(MovementState.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is converted into a LinkageError so it can be cached.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class,
                String.class, MethodType.class, String.class};
        // Same shape as __: (Lookup, String, MethodType, String) returning Object.
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType noArgIntType() {
        Class<?>[] parameterTypes = new Class<?>[]{};
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static void writeInt(int x) {
        // Slot 2 is writeInt's own call site, linked only when writeInt first runs.
        CallSiteCell firstLinked = CallSiteCell.cells.get(2);
        if (firstLinked == null) {
            try {
                firstLinked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(),
        MethodHandles.lookup(),
        "",
        intArgVoidType(),
        ""),
                        null);
            } catch (LinkageError error) {
                firstLinked = CallSiteCell.keep(2, null, error);
            }
        }
        // As an expression statement this call has the symbolic type (int)void, which must match
        // the linked target exactly.
        try {
            ((CallSite) firstLinked.get()).getTarget().invokeExact(x);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType intArgVoidType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static int readIntOne() {
        // Slot 3 has the same type as slot 0 but is linked and cached on its own.
        CallSiteCell firstLinked = CallSiteCell.cells.get(3);
        if (firstLinked == null) {
            try {
                firstLinked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(),
        MethodHandles.lookup(),
        "",
        noArgIntType(),
        ""),
                        null);
            } catch (LinkageError error) {
                firstLinked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) firstLinked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static RuntimeException wrapException(Object x) {
        // Slot 4 holds wrapException's call site.
        CallSiteCell firstLinked = CallSiteCell.cells.get(4);
        if (firstLinked == null) {
            try {
                firstLinked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectArgRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                firstLinked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            // The cast and the Object argument give (Object)RuntimeException, which must match the
            // target exactly.
            return (RuntimeException) ((CallSite) firstLinked.get()).getTarget().invokeExact(x);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType objectArgRuntimeType() {
        Class<?>[] parameterTypes = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class CallSiteCell {
        /**
         * Five slots: 0 readIntZero, 1 bootstrap handle, 2 writeInt, 3 readIntOne, 4
         * wrapException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // Fills only an empty slot, so the first cell stored wins a race and every caller gets
            // that one.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking error is rethrown on each call, with no retry.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap,
                                 Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // Rejects a target whose type differs from the MethodType passed as arguments[2].
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap,
                                     Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first, then casts
                // its result through an identity handle for the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // Returns a LinkageError cause directly; otherwise later type checks override earlier
            // ones, with IncompatibleClassChangeError as the fallback.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }
                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            // Erasure makes the cast a no-op, so checked throwables escape unchanged while callers
            // can still write throw pass(t).
            throw (T) x;
        }
    }
}
