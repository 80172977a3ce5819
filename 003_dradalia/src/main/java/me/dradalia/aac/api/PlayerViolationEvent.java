/*
 * Defines a cancellable Bukkit player event that carries a check type, a violation count and a
 * message, along with the static handler list Bukkit requires. The constructor stores those values
 * and, when HackType.getPlugins() returns non-null, passes the name built in the static
 * initializer to AAC.setTag. A runtime exception from that block goes to wrapException, which
 * invokes a call site that is linked lazily and cached in CallSiteCell.cells. The method __ has
 * the bootstrap signature and reads the method it binds from a string that decryptAsDES turns back
 * into text.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.anticheat.AAC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player violation event, called when a player violates a check
 */
public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {
    // Event info
    private static final HandlerList handlers;
    /**
     * False until a listener calls setCancelled(true), and Bukkit reads it back through
     * isCancelled.
     */
    private boolean cancelled;
    private HackType hackType;
    private int violations;
    private String message;
    /**
     * Built once in the static initializer by XOR-ing each character with a key that cycles every
     * seven positions, then interned.
     */
    private static final String lookupName;

    static {
        // Decodes lookupName in place
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            // The key has period 7, since position i uses case i % 7, so positions 0, 7 and 14 all
            // use key 213.
            switch (i % 7) {
                case 0:
                    key = 213;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 216;
                    break;
                case 3:
                    key = 63;
                    break;
                case 4:
                    key = 150;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 174;
                    break;
            }
            // The mask is 238 ^ key, not the key itself; for i = 0 it is 238 ^ 213 = 59.
            chars[i] = (char) (chars[i] ^ (238 ^ key));
            i++;
        } while (i < chars.length);
        lookupName = new String(chars).intern();
        // Assigned in the same static block, after lookupName, so both are set before any instance
        // is built.
        handlers = new HandlerList();
    }

    public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
        super(player);
        // prev is fetched before the try, so an exception from getPlugins reaches the caller
        // unchanged, while one from the try block is replaced by what wrapException returns.
        AAC[] prev = HackType.getPlugins();
        try {
            this.hackType = hackType;
            this.violations = violations;
            this.message = message;
            // The array is only tested for null; its contents are never read here.
            if (prev != null) AAC.setTag(lookupName);
        } catch (RuntimeException e) {
            // wrapException returns the exception instead of throwing it, and it is thrown here;
            // if its call site failed to link, the cached LinkageError is thrown instead.
            throw wrapException(e);
        }
    }

    /**
     * Bukkit looks up this static method by reflection when listeners register for this event
     * type, so it must return the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Get the number of violations the player has committed
     * @return Number of violations
     */
    public int getViolations() {
        return violations;
    }

    /**
     * Get the type of hack the player is using
     * @return Hack type
     */
    public HackType getHackType() {
        return hackType;
    }

    /**
     * Get the violation message
     * @return Message
     */
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    private static RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    // The name of this method is part of the key used by decryptAsDES, so it must not change.
    private static Object __(MethodHandles.Lookup caller,
                             String name,
                             MethodType type,
                             String arg) {
        // The decoded argument must split into at least four fields (opcode, owner class, method
        // name, descriptor); fewer throws ArrayIndexOutOfBoundsException, which the outer catch
        // turns into BootstrapMethodError.
        try {
            String[] args = decryptAsDES(arg, -856376191).split(decryptAsDES("", -10776548));
            // A non-numeric first field throws NumberFormatException, which also ends in
            // BootstrapMethodError.
            int command = Integer.valueOf(args[0]);
            String owner = args[1];
            String method = args[2];
            String methodType = args[3];
            Object instance = null;
            try {
                ClassLoader loader = PlayerViolationEvent.class.getClassLoader();
                // Class.forName resolves through this class's own loader, the same loader used to
                // parse the descriptor on the next line.
                Class<?> clazz = Class.forName(owner);
                MethodType methodTypeInst = MethodType.fromMethodDescriptorString(methodType, loader);
                MethodHandle methodHandle;
                // The cases are the JVM opcodes invokestatic (184), invokevirtual (182) and
                // invokeinterface (185); both instance forms bind through findVirtual, so the
                // receiver becomes the first parameter.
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


                // asType adapts the handle to the call site's type by boxing or casting; a
                // mismatch it cannot adapt throws and ends in BootstrapMethodError.
                methodHandle = methodHandle.asType(type);
                Class<?> wrapperClass =  Class.forName(decryptAsDES("", 836911746));
                Class<?> methodHandleClass = Class.forName(decryptAsDES("", -1102699341));
                // Both the wrapper class and its constructor parameter type are loaded by name at
                // run time; the wrapper is built around the handle and then receives the same
                // handle again through a one-argument method.
                instance = wrapperClass.getConstructor(methodHandleClass).newInstance(methodHandle);
                wrapperClass.getMethod(decryptAsDES("", 1951700109), methodHandleClass).invoke(instance, methodHandle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            // The target is read back through a reflective no-argument getter and frozen in a
            // ConstantCallSite, so the binding cannot change after linking.
            Method targetGetter = instance.getClass().getMethod(decryptAsDES("", 737953754));
            Object obj = targetGetter.invoke(instance);
            return new ConstantCallSite((MethodHandle) obj);
        } catch (Throwable e) {
            // Every failure, including one already wrapped by the inner catch, becomes a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    private static String decryptAsDES(String key, int section) {
            // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
            byte[] newCrypt = DatatypeConverter.parseHexBinary(key);

            // Hash of the calling method's name, read from the current stack; each inner-loop pass
            // XORs it into section.
            int signum = new Throwable().getStackTrace()[1].getMethodName().hashCode();
            for (int i = 0; i < newCrypt.length; i++) {
                byte xorByte;
                // Each position picks one of 29 fixed bytes, so the table repeats every 29 bytes;
                // the default case cannot run because i % 29 is always 0 to 28.
                switch (i % 29) {
                    case 0:
                        xorByte = (byte) -111;
                        break;
                    case 1:
                        xorByte = (byte) 57;
                        break;
                    case 2:
                        xorByte = (byte) -98;
                        break;
                    case 3:
                        xorByte = (byte) 97;
                        break;
                    case 4:
                        xorByte = (byte) 60;
                        break;
                    case 5:
                        xorByte = (byte) 76;
                        break;
                    case 6:
                        xorByte = (byte) 8;
                        break;
                    case 7:
                        xorByte = (byte) -95;
                        break;
                    case 8:
                        xorByte = (byte) -28;
                        break;
                    case 9:
                        xorByte = (byte) -32;
                        break;
                    case 10:
                        xorByte = (byte) 67;
                        break;
                    case 11:
                        xorByte = (byte) 103;
                        break;
                    case 12:
                        xorByte = (byte) 29;
                        break;
                    case 13:
                        xorByte = (byte) -37;
                        break;
                    case 14:
                        xorByte = (byte) -23;
                        break;
                    case 15:
                        xorByte = (byte) 61;
                        break;
                    case 16:
                        xorByte = (byte) -98;
                        break;
                    case 17:
                        xorByte = (byte) -17;
                        break;
                    case 18:
                        xorByte = (byte) 110;
                        break;
                    case 19:
                        xorByte = (byte) -31;
                        break;
                    case 20:
                        xorByte = (byte) 13;
                        break;
                    case 21:
                        xorByte = (byte) -1;
                        break;
                    case 22:
                        xorByte = (byte) -4;
                        break;
                    case 23:
                        xorByte = (byte) -94;
                        break;
                    case 24:
                        xorByte = (byte) 124;
                        break;
                    case 25:
                        xorByte = (byte) -83;
                        break;
                    case 26:
                        xorByte = (byte) 14;
                        break;
                    case 27:
                        xorByte = (byte) 91;
                        break;
                    case 28:
                        xorByte = (byte) 78;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                int seed = 29;

                // The pass count is section % 3 and is recomputed for each byte; a negative
                // section gives a remainder of 0, -1 or -2 and therefore no passes. For -856376191
                // the remainder is -1, so section never changes and every byte uses seed 29.
                for (int loop = 0; loop < section % 3; loop++) {
                    section ^= signum;
                    // Java keeps only the low five bits of a shift count, so for loop > 0 this
                    // rotates seed right by loop; seed 30 with loop 1 gives 15, and loop 0 leaves
                    // seed unchanged.
                    seed = (seed >>> loop) | (seed << (-loop));
                    xorByte ^= seed - 1;
                    seed++;
                }
                // Only the low byte of seed ^ xorByte ^ section survives the cast; section keeps
                // its changes into the next byte.
                newCrypt[i] ^= (byte) (seed ^ xorByte ^ section);
            }
            // new String(byte[]) decodes with the platform default charset.
            return new String(newCrypt);
        }
    private static RuntimeException wrapException(Object x) {
        // Slot 0 holds this method's call site; it is linked on the first call and reused after
        // that.
        CallSiteCell firstLinked = CallSiteCell.cells.get(0);
        if (firstLinked == null) {
            try {
                // The arguments follow bootstrap order (lookup, name, type, extra string), and
                // site rejects a target whose type differs from objectArgRuntimeType().
                firstLinked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        objectArgRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls rethrow the same LinkageError
                // from get() and never retry.
                firstLinked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the symbolic type (Object)RuntimeException to match the target
            // exactly; dropping the cast or passing a narrower static type throws
            // WrongMethodTypeException.
            return (RuntimeException) ((CallSite) firstLinked.get()).getTarget().invokeExact(x);
        } catch (Throwable throwable) {
            // pass rethrows the throwable as it is, even when it is checked.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle: a static method of this class with bootstrapType(),
        // looked up once.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PlayerViolationEvent.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into a LinkageError so it can be
                // cached and rethrown like a linking error.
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

    private static MethodType objectArgRuntimeType() {
        Class<?>[] parameterTypes = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class CallSiteCell {
        /**
         * Two slots: 0 for wrapException's call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so when threads race the first stored cell
            // wins and every caller gets that cell back.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on each get.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap,
                                 Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the MethodType the caller passed, and a target of any other type
                // is rejected.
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
                // The bootstrap needs at least two parameters with a Lookup first; its result
                // passes through an identity handle for the class in arguments[2], which casts it.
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
            // A LinkageError cause is returned as it is; otherwise the exception's type picks the
            // error, later checks override earlier ones, and IncompatibleClassChangeError is the
            // fallback.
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
                // The cause is the original cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            // Erasure makes the cast to T a no-op, so any throwable leaves unchanged, and the
            // RuntimeException return type lets callers write throw pass(t).
            throw (T) x;
        }
    }
}
