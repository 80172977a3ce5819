/*
 * A cancellable Bukkit player event carrying a hack type, a violation count and a message, all
 * fixed at construction; a single static HandlerList serves both getHandlers and getHandlerList.
 * The constructor reads HackType's shared counter and, when it is non-zero, gives AAC a new
 * four-element instance array; a RuntimeException there is handed to siteCall, and whatever that
 * returns is thrown. siteCall links its call site once through bootstrapHandle and Linkage.site,
 * caching the result or error in Linkage.cells. bootstrap turns decoded text into an opcode, owner
 * class, name and descriptor, finds that method and wraps it in a ConstantCallSite.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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
     * Bukkit requires this one static list to back both getHandlers and getHandlerList.
     */
    private static final HandlerList handlerList = new HandlerList();
    private boolean cancelled;
    private HackType hackType;
    /**
     * Stored as given; no range check is made here.
     */
    private int violations;
    private String message;

    public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
        super(player);
        this.hackType = hackType;
        this.violations = violations;
        // Any non-zero counter, negative included, triggers the replacement; zero leaves AAC
        // untouched.
        int c = HackType.getCounter();
        this.message = message;
        try {
            if(c != 0) {
                // Each such construction stores a new array of four null slots.
                AAC.setInstances(new AAC[4]);
            }
        }
        catch(RuntimeException exc) {
            // The thrown value is siteCall's result, or the linkage error if linking fails.
            throw siteCall(exc);
        }
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public int getViolations() {
        return this.violations;
    }

    public HackType getHackType() {
        return this.hackType;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }
    
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * name is unused; the returned ConstantCallSite's handle is adapted to type, so Linkage.site's
     * type check passes.
     */
    private static Object bootstrap(Lookup lookup, String name, MethodType type, String text) {
        try {
            // At least four fields are needed after splitting; fewer cause an index exception that
            // ends as BootstrapMethodError.
            String[] arr = decodeString(text, 1042339587).split(decodeString("", 1569787251));
            int opcode = Integer.valueOf(arr[0]);
            String declaringClass = arr[1];
            String actualName = arr[2];
            String actualType = arr[3];
            Class<?> bootstrapClass = PlayerViolationEvent.class;
            Object supplier = null;
            try {
            	ClassLoader cl = bootstrapClass.getClassLoader();
                Class<?> owner = Class.forName(declaringClass);
                MethodType mt = MethodType
                    .fromMethodDescriptorString(actualType, cl);
                MethodHandle mh = null;
                // Opcodes 182 and 185 take findVirtual, which covers interface methods as well;
                // 184 takes findStatic; any other opcode fails linking.
                switch (opcode) {
                case 182: // INVOKEVIRTUAL
                case 185: // INVOKEINTERFACE
                    mh = lookup.findVirtual(owner, actualName, mt);
                    break;
                case 184: // INVOKESTATIC
                    mh = lookup.findStatic(owner, actualName, mt);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // Converts argument and return types to type, throwing when no conversion exists.
                mh = mh.asType(type);
                // Class names and method names here all come from decodeString and are resolved
                // reflectively; the handle is passed to both the constructor and the named method.
                Class<?> mhSupplierClass = Class.forName(decodeString("",  138003994));
                Class<?> parameterClass  = Class.forName(decodeString("", -1606950645));
                Constructor<?> ctor = mhSupplierClass.getConstructor(parameterClass);
                supplier = ctor.newInstance(mh);
                Method m = mhSupplierClass.getMethod(decodeString("", 1880711213), parameterClass);
                m.invoke(supplier, mh);
            }
            catch(Throwable x) {
                // Any failure in resolution, reflective InvocationTargetException included, ends
                // as a BootstrapMethodError without a cause.
                throw new BootstrapMethodError();
            }
            // The returned handle becomes the fixed target of a ConstantCallSite.
            Method m = supplier.getClass().getMethod(decodeString("", 1460669018));
            MethodHandle mh = (MethodHandle)m.invoke(supplier);
            return new ConstantCallSite(mh);
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes text and XORs each byte with a value from a 28-entry position table, the key
     * argument and key2, then builds a String with the platform default charset.
     */
    private static String decodeString(String text, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(text);
        // key2 is the hash of the direct caller's name, so the output depends on which method
        // calls this.
        int key2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int i = 0; i < data.length; ++i) {
            int b = 0;
            // i % 28 stays in 0..27 for non-negative i, so the default branch cannot run.
            switch(i % 28) {
            case 0: b = 21   ; break;
            case 1: b = 106  ; break;
            case 2: b = 45   ; break;
            case 3: b = -15  ; break;
            case 4: b = 34   ; break;
            case 5: b = -21  ; break;
            case 6: b = 109  ; break;
            case 7: b = 69   ; break;
            case 8: b = 95   ; break;
            case 9: b = 11   ; break;
            case 10: b = -114 ; break;
            case 11: b = -38  ; break;
            case 12: b = 0   ; break;
            case 13: b = -112 ; break;
            case 14: b = -74  ; break;
            case 15: b = -7   ; break;
            case 16: b = -110 ; break;
            case 17: b = -39  ; break;
            case 18: b = 44   ; break;
            case 19: b = -9   ; break;
            case 20: b = -23  ; break;
            case 21: b = 65   ; break;
            case 22: b = -80  ; break;
            case 23: b = 30   ; break;
            case 24: b = -112 ; break;
            case 25: b = -9   ; break;
            case 26: b = -5   ; break;
            case 27: b = -115 ; break;
            default: throw new BootstrapMethodError();
            }
            int key3 = 28;
            // key keeps its XOR updates across bytes, so the iteration count can differ per byte;
            // a negative key yields a negative remainder and no iterations.
            for (int j = 0; j < key % 3; ++j) {
            	key = key ^ key2;
            	// With key3 at 28, j = 0 leaves it 28 so b ^= 27 and key3 becomes 29; j = 1
            	// rotates 29 right one bit to 0x8000000E, so b ^= 0x8000000D.
            	key3 = (key3 >>> (j)) | (key3 << (-(j)));
            	b = b ^ (key3 - 1);
            	key3 = key3 + 1;
            }
            b = b ^ (key ^ key3);
            // The byte cast keeps only b's low eight bits.
            data[i] ^= (byte)b;
        }
        return new String(data);
    }

    // call site caching helper
    private static RuntimeException siteCall(Object arg0) {
        // Slot 0 caches the call site or its creation error; once filled, the bootstrap is not run
        // again and a cached error is rethrown by get.
        Linkage linked = Linkage.cells.get(0);
        if(linked == null) {
            try {
                // site requires a CallSite whose target type equals siteType, else it throws.
                linked = Linkage.keep(
                    0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), null);
            }
            catch(LinkageError x) {
                // compareAndSet in keep lets the first stored entry win a race between threads.
                linked = Linkage.keep(0, null, x);
            }
        }
        try {
            MethodHandle handle = ((CallSite)linked.get()).getTarget();
            // invokeExact needs the exact static type (Object)RuntimeException, supplied by the
            // parameter and this cast.
            return ((RuntimeException)handle.invokeExact(arg0));
        }
        catch(Throwable x) {
            // Throws x unwrapped, checked or not; the return type only makes this a valid throw
            // expression.
            throw Linkage.<RuntimeException>pass(x);
        }
    }

    // bootstrap handle lazy initialization
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; reflective lookup failures are mapped to
        // LinkageErrors by failure before caching.
        Linkage linked = Linkage.cells.get(1);
        if(linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerViolationEvent.class, "", bootstrapType()), null);
            }
            catch(ReflectiveOperationException x) {
                linked = Linkage.keep(1, null, Linkage.failure(x));
            }
            catch(LinkageError x) {
                linked = Linkage.keep(1, null, x);
            }
        }
        return ((MethodHandle)linked.get());
    }

    /**
     * Must equal bootstrap's signature exactly for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class, new Class<?>[] { 
                Lookup.class, String.class, 
                MethodType.class, String.class
            });
    }

    /**
     * Same shape as siteCall: Object in, RuntimeException out.
     */
    private static MethodType siteType() {
        return MethodType.methodType(
            RuntimeException.class, new Class<?>[] { 
                Object.class 
            });
    }

    private static final class Linkage {
        /**
         * Index 0 holds the linked call site, index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * May return another thread's entry if that thread stored first.
         */
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }

        Object get() {
            if(error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object value = mh.invokeWithArguments(args);
                if(!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so any target of another type is rejected.
                if(!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch(Error e) {
                // Errors propagate unchanged; other throwables are wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or without Lookup first, then casts the
         * handle's result to the class in args[2] through identity.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if(mh.type().parameterCount() < 2 ||
                    mh.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
            }
            catch(Error e) {
                throw e;
            }
            catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is reused; otherwise the exception class picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError by default.
            if(cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if(cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if(cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Keeps the wrapped cause when there is one, else the exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Erasure turns the cast to T into a no-op, letting checked exceptions escape without a
         * throws clause at the caller.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }
}
