/*
 * Wraps a Player-handling callback so that each call goes through a call site that is linked on
 * first use and then reused. handle casts its argument to Player and passes it with this listener
 * to dispatch. dispatch takes the bootstrap handle from bootstrapHandle and has the bootstrap
 * method __ build the call site, then invokes the site's target. LinkageCache keeps both results,
 * or the first linkage error, in an atomic array shared by all instances, so later calls never
 * link again.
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

class EntityCollisionListener implements Handler2 {

    final DelayedPlayerCheck packetListener;

    EntityCollisionListener(DelayedPlayerCheck packetListener) {
        this.packetListener = packetListener;
    }

    public void onPlayer(Player player) {

    }

    @Override
    public void handle(Object value) {
        // A value that is not a Player fails this cast with ClassCastException before any linking
        // happens; this listener is passed along as the receiver.
        dispatch(this, (Player) value);
    }


    // The name is hashed into the key by decryptString, so it has to stay as it is.
    private static Object __(MethodHandles.Lookup lookup, String invokedName, MethodType methodType, String name) {
        try {
            // The name argument is decoded and split on a decoded separator, and the first four
            // fields are read as an opcode number, class name, method name and descriptor; fewer
            // than four fields throws an index exception, which the outer catch turns into
            // BootstrapMethodError.
            String[] info = decryptString(name, 1427948446).split(decryptString("", 44909990));
            // A non-numeric first field throws NumberFormatException here, which also ends up as
            // BootstrapMethodError.
            int type = Integer.valueOf(info[0]);
            String cls = info[1];
            String methodName = info[2];
            String desc = info[3];
            MethodHandle handle = null;
            Object constantsClassInstance;
            try {
                ClassLoader loader = EntityCollisionListener.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, and the
                // descriptor below is resolved through the same loader, so both the owner and the
                // parameter types come from one class space.
                Class owner = Class.forName(cls);
                MethodType descParsed = MethodType.fromMethodDescriptorString(desc, loader);
                // Only these three numbers are accepted; every other value, including other invoke
                // kinds, is rejected.
                switch (type) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(owner, methodName, descParsed);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(owner, methodName, descParsed);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapting to the call site's type makes the target type equal methodType, which
                // LinkageCache.site requires before it accepts the call site.
                handle = handle.asType(methodType);
                // Both classes are loaded by decoded names; one is built from the handle and a
                // decoded one-argument method is then called on it with the same handle.
                Class<?> constantsClass = Class.forName(decryptString("", -1534744852));
                Class<?> methodHandleClass = Class.forName(decryptString("", -629546483));
                constantsClassInstance = constantsClass.getConstructor(methodHandleClass).newInstance(handle);
                constantsClass.getMethod(decryptString("", 1876038123), methodHandleClass).invoke(constantsClassInstance, handle);
            } catch (Throwable ex) {
                // The cause is dropped, so a failed lookup or reflective call shows up only as a
                // bare BootstrapMethodError.
                throw new BootstrapMethodError();
            }
            // The decoded no-argument method must return a MethodHandle; any other result fails
            // the cast and becomes BootstrapMethodError.
            Method method = constantsClassInstance.getClass().getMethod(decryptString("", -1123005420));
            return new ConstantCallSite((MethodHandle) method.invoke(constantsClassInstance));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and XORs each with a mask built from a 23-entry table, the key
     * and the hash of the calling method's name, so the same input decodes differently if the
     * caller is renamed; an odd-length or non-hex string makes parseHexBinary throw
     * IllegalArgumentException.
     */
    private static String decryptString(String str, int key) {
        byte[] values = DatatypeConverter.parseHexBinary(str);
        // Stack frame 1 is the caller of decryptString, which here is always __.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < values.length; i++) {
            byte v = 0;
            // The table index wraps every 23 bytes, so byte 23 reuses the first table entry.
            switch (i % 23) {
                case 0:
                    v = (byte) 0x91;
                    break;
                case 1:
                    v = (byte) 0x5d;
                    break;
                case 2:
                    v = (byte) 0x79;
                    break;
                case 3:
                    v = (byte) 0x40;
                    break;
                case 4:
                    v = (byte) 0x79;
                    break;
                case 5:
                    v = (byte) 0xd6;
                    break;
                case 6:
                    v = (byte) 0x98;
                    break;
                case 7:
                    v = (byte) 0xb9;
                    break;
                case 8:
                    v = (byte) 0xf5;
                    break;
                case 9:
                    v = (byte) 0x3e;
                    break;
                case 10:
                    v = (byte) 0xec;
                    break;
                case 11:
                    v = (byte) 0x3f;
                    break;
                case 12:
                    v = (byte) 0x03;
                    break;
                case 13:
                    v = (byte) 0x44;
                    break;
                case 14:
                    v = (byte) 0x4c;
                    break;
                case 15:
                    v = (byte) 0x6e;
                    break;
                case 16:
                    v = (byte) 0xba;
                    break;
                case 17:
                    v = (byte) 0x3c;
                    break;
                case 18:
                    v = (byte) 0xd8;
                    break;
                case 19:
                    v = (byte) 0x42;
                    break;
                case 20:
                    v = (byte) 0xd6;
                    break;
                case 21:
                    v = (byte) 0x14;
                    break;
                case 22:
                    v = (byte) 0x58;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The inner loop runs key % 3 times, which is zero for any key that is a multiple of 3
            // and for most negative keys because Java's remainder keeps the sign; with j = 0 the
            // rotate leaves k at 23, v is XORed with 22 and k becomes 24. key is changed inside
            // the loop and carries over to the following bytes.
            int k = 23;
            for (int j = 0; j < (key % 3); j++) {
                key = key ^ hash;
                k = (k >>> j) | (k << (-j));
                v = (byte) (v ^ (k - 1));
                k = k + 1;
            }
            // Only the low byte of v ^ (k ^ key) is used as the mask.
            values[i] = (byte) (values[i] ^ (byte) (v ^ (k ^ key)));
        }
        // The bytes are decoded with the platform default charset.
        return new String(values);
    }

    /**
     * Cell 0 holds the linked call site; on first use it is built from the bootstrap handle with
     * the fixed (Object, Object)void type, and a LinkageError is stored instead, so every later
     * call rethrows that same error.
     */
    private static void dispatch(Object receiver, Object player) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0, null, error);
            }
        }
        // invokeExact needs the exact static type (Object, Object)void, which is why both
        // parameters are declared Object and the result is not used.
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(receiver, player);
        } catch (Throwable throwable) {
            // pass rethrows the target's throwable unchanged, checked ones included, without
            // wrapping.
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method with bootstrapType; reflective
     * lookup failures are stored as matching LinkageErrors, so a failed lookup is not retried.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(EntityCollisionListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cache = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches the signature of __: lookup, invoked name, call-site type and an encoded string,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        };
        Class<?> returnType = Object.class;
        return MethodType.methodType(returnType, args);
    }

    /**
     * This must stay equal to the type used at the invokeExact call in dispatch, or the call
     * throws WrongMethodTypeException.
     */
    private static MethodType dispatchType() {
        Class<?>[] args = new Class<?>[] {Object.class, Object.class};
        Class<?> returnType = void.class;
        return MethodType.methodType(returnType, args);
    }

    /**
     * Each cell is written at most once, holding either a value or the error that stopped it being
     * built.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a cell; a thread that loses the race gets
         * the winner's entry back, so all callers share one result.
         */
        static LinkageCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        /**
         * Returns the stored value, or throws the stored error in every thread that reads this
         * cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle and accepts the result only if it is a CallSite whose target
         * type equals the MethodType at index 2; Errors pass through unchanged and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object value = handle.invokeWithArguments(arguments);
                if (value instanceof CallSite) {
                    if (((CallSite) value).getTarget().type().equals(arguments[2])) {
                        return value;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a handle that takes a Lookup first and at least two parameters; its result
         * is passed through an identity handle of the class at index 2, which casts it to that
         * class.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() >= 2
                        && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(handle.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, defaulting to
         * IncompatibleClassChangeError, unless its cause is already a LinkageError, in which case
         * that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, otherwise
            // the exception itself.
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, is thrown as it is;
         * the RuntimeException return type only lets callers write throw pass(...).
         */
        @SuppressWarnings("unused")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
