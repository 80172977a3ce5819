/*
 * Bukkit player event that carries a hack type, a violation count and a message, and can be
 * cancelled by listeners. Building it may send a fixed text, decoded once in the static
 * initializer, to AAC.report when HackType.isReportEnabled() is true. Runtime exceptions raised in
 * the constructor pass through unwrapSite, which links a call site on first use through
 * bootstrapHandle and bootstrap. CallLinkage caches each linked value or linking error in one of
 * two atomic cells, so later calls reuse the first result.
 */
package me.dradalia.aac.api;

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

import me.dradalia.anticheat.AAC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {
    /**
     * Shared by every instance; Bukkit looks up an event's listeners through the static
     * getHandlerList, and getHandlers returns the same list.
     */
    private static final HandlerList handlerList = new HandlerList();
    private static final String reportText;
    private boolean cancelled;
    private HackType hackType;
    private int violations;
    private String message;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decode the text in place, at least one character
        do {
            int key;
            // The key cycles with a period of seven, so characters 0 and 7 use the same key; each
            // key is XORed with 120 before it is applied.
            switch (index % 7) {
                case 0:
                    key = 159;
                    break;
                case 1:
                    key = 208;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 181;
                    break;
                case 4:
                    key = 165;
                    break;
                case 5:
                    key = 178;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (120 ^ key));
            index++;
        } while (index < chars.length);
        reportText = new String(chars).intern();
    }

    public PlayerViolationEvent(Player p, HackType hackType, int violations, String message) {
        super(p);
        // Read before any field is set, so the report choice depends only on HackType's state at
        // construction time.
        boolean shouldReport = HackType.isReportEnabled();

        this.hackType = hackType;
        try {
            this.violations = violations;
            this.message = message;

            if (shouldReport) AAC.report(reportText);
        } catch (RuntimeException ex) {
            // The exception is passed to the linked call site, and whatever it returns is what
            // gets thrown.
            throw unwrapSite(ex);
        }
    }

    /**
     * Static because Bukkit's event system needs it on the event class itself, not on an instance.
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public int getViolations() {
        return violations;
    }

    public HackType getHackType() {
        return hackType;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }


    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    // resolves an encoded method reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        String[] parts;
        MethodHandle handle;
        CallSite callSite;
        try {
            // Expects four fields after splitting: a numeric opcode, an owner class name, a method
            // name and a method descriptor. A missing field or a bad number ends up as
            // BootstrapMethodError through the outer catch.
            parts = decrypt(data, -1275068658).split(decrypt("", 2127942277));
            int op = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String method = parts[2];
            String desc = parts[3];

            Object holder;
            try {
                ClassLoader loader = PlayerViolationEvent.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType mtype = MethodType.fromMethodDescriptorString(desc, loader);
                // 182 and 185 both resolve to findVirtual, 184 to findStatic; any other opcode
                // fails linking.
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = caller.findVirtual(ownerClass, method, mtype);
                        break;
                    case 184: // invokestatic
                        handle = caller.findStatic(ownerClass, method, mtype);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the call site's type so the ConstantCallSite below
                // matches what the caller expects.
                handle = handle.asType(type);

                Class<?> holderClass = Class.forName(decrypt("", -709583123));
                Class<?> handleType = Class.forName(decrypt("", 1539541230));

                // The handle is passed to the holder's constructor, stored again through the
                // setter, then read back through the getter. The getter's result is the call site
                // target.
                Constructor<?> holderConstructor = holderClass.getConstructor(handleType);
                holder = holderConstructor.newInstance(handle);

                Method setter = holderClass.getMethod(decrypt("", -9697014), handleType);
                setter.invoke(holder, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(decrypt("", -385705295));
            Object target = getter.invoke(holder);

            callSite = new ConstantCallSite((MethodHandle) target);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
        return callSite;
    }

    private static String decrypt(String s, int seed) {
        byte b[] = DatatypeConverter.parseHexBinary(s);
        // The key depends on the calling method's name, taken from the stack, so the same input
        // decodes differently when called from a different method.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int modi = methodName.hashCode();
        for (int i = 0; i < b.length; i++) {
            byte b2 = 0;
            // i is never negative, so i % 28 is always 0 to 27 and the default branch cannot be
            // reached.
            switch (i % 28) {
                case 0:
                    b2 = -11;
                    break;
                case 1:
                    b2 = -62;
                    break;
                case 2:
                    b2 = 111;
                    break;
                case 3:
                    b2 = -58;
                    break;
                case 4:
                    b2 = 63;
                    break;
                case 5:
                    b2 = -109;
                    break;
                case 6:
                    b2 = -18;
                    break;
                case 7:
                    b2 = 80;
                    break;
                case 8:
                    b2 = 84;
                    break;
                case 9:
                    b2 = 25;
                    break;
                case 10:
                    b2 = 109;
                    break;
                case 11:
                    b2 = 16;
                    break;
                case 12:
                    b2 = -89;
                    break;
                case 13:
                    b2 = -55;
                    break;
                case 14:
                    b2 = -41;
                    break;
                case 15:
                    b2 = -80;
                    break;
                case 16:
                    b2 = 1;
                    break;
                case 17:
                    b2 = -40;
                    break;
                case 18:
                    b2 = -127;
                    break;
                case 19:
                    b2 = 26;
                    break;
                case 20:
                    b2 = 72;
                    break;
                case 21:
                    b2 = 40;
                    break;
                case 22:
                    b2 = -15;
                    break;
                case 23:
                    b2 = -6;
                    break;
                case 24:
                    b2 = 94;
                    break;
                case 25:
                    b2 = -27;
                    break;
                case 26:
                    b2 = 43;
                    break;
                case 27:
                    b2 = 29;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int a = 28;
            // For a negative seed, seed % 3 is zero or negative, so this loop is skipped. The call
            // with -1275068658 takes this path and uses a = 28. For 2127942277, seed % 3 is 1, so
            // it runs once.
            for (int j = 0; j < seed % 3; j++) {
                seed = seed ^ modi;
                // Shift counts are taken mod 32, so (a << -j) | (a >>> j) rotates a right by j
                // bits; with j = 0 it leaves a unchanged.
                a = (a << -j) | (a >>> j);
                b2 ^= (a - 1);
                a++;
            }
            // Only the low eight bits of b2 ^ (a ^ seed) are kept by the byte cast.
            b[i] ^= (byte) (b2 ^ (a ^ seed));
        }
        // Bytes are decoded with the platform default charset.
        return new String(b);
    }

    private static RuntimeException unwrapSite(Object exception) {
        // Cell 0 holds the linked call site. If it is empty, it is built and stored once, and a
        // linking error is stored instead so later calls fail the same way.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchecked, so checked exceptions from invokeExact escape
            // without a throws clause.
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle. Reflective failures are converted to a
        // LinkageError first so they can be stored and rethrown.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerViolationEvent.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object return
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] $ = new Class<?>[4];
        $[0] = MethodHandles.Lookup.class;
        $[1] = String.class;
        $[2] = MethodType.class;
        $[3] = String.class;
        return MethodType.methodType(Object.class, $);
    }

    /**
     * The type the linked target must have, taking an Object and returning a RuntimeException;
     * site rejects a call site whose target differs.
     */
    private static MethodType siteType() {
        Class<?>[] $ = new Class<?>[1];
        $[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, $);
    }

    private static final class CallLinkage {
        /**
         * Index 0 holds the call site from unwrapSite; index 1 holds the handle from
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race, the first stored
         * result wins. Every caller gets that stored result back, not necessarily its own.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linking error is thrown on every access instead of linking again.
            if (error != null) throw error;
            return value;
        }

        /**
         * rest[2] is the expected MethodType; the result must be a CallSite whose target type
         * equals it exactly.
         */
        static Object site(MethodHandle bsm, Object... rest) {
            try {
                Object o = bsm.invokeWithArguments(rest);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(rest[2]))
                    throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bsm, Object... rest) {
            try {
                // Requires a bootstrap taking at least two parameters with Lookup first. The
                // result is passed through an identity handle for the class in rest[2], which
                // casts it to that class.
                if (bsm.type().parameterCount() < 2 ||
                        bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) rest[2]).invoke(bsm.invokeWithArguments(rest));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned directly. Otherwise the most specific matching
            // subclass is chosen, defaulting to IncompatibleClassChangeError. Its cause is set to
            // the exception's cause, or to the exception itself when there is none.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) e = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) e = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) e = new NoSuchFieldError(ex.getMessage());
            e.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return e;
        }

        /**
         * T is inferred as RuntimeException at the call site, so any Throwable is thrown
         * unchecked. The method never returns normally, and its return type only lets callers
         * write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
