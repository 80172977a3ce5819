/*
 * Holds a player's last-known movement state in public fields, and when the class initializes it
 * reads a static String array through a lazily linked call site. If that read returns null, it
 * stores a fresh two-element array through a second site. Linking runs through LinkageCell:
 * bootstrapHandle finds a static method of this class with the bootstrap signature, and site
 * invokes it and checks that the result is a CallSite of the requested type. keep caches each
 * result or linkage error in one of three slots, and later calls reuse it.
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
 * Object representing the last-known movement stats of a player
 */
public class PlayerMoveData {
    static {
        // An error thrown while linking or invoking either site here makes class initialization
        // fail.
        String[] strings = (String[]) (PlayerMoveData.loadStrings());
        if(strings==null) PlayerMoveData.storeStrings(new String[2]);
    }
    /**
     * The array is stored as given, so the caller and this class share one array object.
     */
    public static void setStrings(String[] strings) {
        PlayerMoveData.strings = strings;
    }

    public static String[] getStrings() {
        return PlayerMoveData.strings;
    }

    /**
     * Location the player moved to
     */
    public Location location = null;
    /**
     * The x motion
     */
    public double deltaX = 0.0;
    /**
     * The y motion
     */
    public double deltaY = 0.0;
    /**
     * True if onGround
     */
    public boolean onGround = false;
    /**
     * True if the player was in air afterwards
     */
    public boolean inAir = false;
    /**
     * The amount of moves this player has done this tick
     */
    public int ticks = 0;
    /**
     * This field has no initializer, so although its declaration follows the static block, class
     * initialization does not overwrite what that block stored.
     */
    private static String[] strings;

    /**
     * Resolves an encoded call site to a constant call site.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t, String e) {
        try {
            String[] parts = decrypt(e, -9388607).split(decrypt("", 926832773));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1]; String methodName = parts[2]; String methodSignature = parts[3];

            MethodHandle methodHandle = null;
            Object filter = null;
            try {
                ClassLoader loader = PlayerMoveData.class.getClassLoader();
                Class<?> clazz = Class.forName(className);

                MethodType type = MethodType.fromMethodDescriptorString(methodSignature, loader);

                // Interface and virtual opcodes share findVirtual; only 184 uses findStatic, and
                // anything else is rejected.
                switch (opcode) {
                    case 182: case 185:
                        methodHandle = l.findVirtual(clazz, methodName, type); break;
                    case 184:
                        methodHandle = l.findStatic(clazz, methodName, type); break;
                    default: throw new BootstrapMethodError();
                }

                // The handle must match the call site's type t; asType fails if the types can't be
                // converted.
                methodHandle = methodHandle.asType(t);

                Class<?> annClass = Class.forName(decrypt("", -2144307714));
                Class<?> mhClass = Class.forName(decrypt("", 201958679));

                // The reflected helper receives the handle in its constructor and again through a
                // named one-argument method; a no-argument method named later must return the
                // MethodHandle that becomes the site's fixed target.
                filter = annClass.getConstructor(mhClass).newInstance(methodHandle);
                annClass.getMethod(decrypt("", -804698916), mhClass).invoke(filter, methodHandle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            Method method = filter.getClass().getMethod(decrypt("", -1011347008));
            return new ConstantCallSite((MethodHandle) method.invoke(filter));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string with a key derived from the calling method's name.
     */
    private static String decrypt(String param0, int param1) {
        byte[] chars = DatatypeConverter.parseHexBinary(param0);
        // The key depends on the caller's name from the stack, so decrypt only gives matching
        // output when called from the method its inputs were prepared for.
        int methodHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < chars.length; i++) {
            byte key0;
            // With 22 entries the key byte repeats every 22 bytes; the default branch can't be
            // reached for non-negative i.
            switch(i % 22) {
            case 0: key0 =-109;break;
            case 1: key0 =-75;break;
            case 2: key0 =40;break;
            case 3: key0 =53;break;
            case 4: key0 =32;break;
            case 5: key0 =23;break;
            case 6: key0 =-52;break;
            case 7: key0 =98;break;
            case 8: key0 =53;break;
            case 9: key0 =-51;break;
            case 10: key0 =127;break;
            case 11: key0 =85;break;
            case 12: key0 =-90;break;
            case 13: key0 =52;break;
            case 14: key0 =-107;break;
            case 15: key0 =-81;break;
            case 16: key0 =99;break;
            case 17: key0 =92;break;
            case 18: key0 =-79;break;
            case 19: key0 =77;break;
            case 20: key0 =-5;break;
            case 21: key0 =4;break;
            default: throw new BootstrapMethodError();
            }
            int l = 22;
            for (int j = 0; j < param1 % 3; j++) {
                param1 ^= methodHash;
                l = l >>> j | l << -j;
                key0 ^= l - 1;
                l++;
            }
            int xor = key0 ^ (l ^ param1);
            chars[i] ^= (byte) xor;
        }

        return new String(chars);
    }
    private static final class LinkageCell {
        /**
         * Slot 0 holds the load site, slot 1 the bootstrap handle and slot 2 the store site.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first stored cell
            // wins and every racer returns it, dropping its own result.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown as the same error object on every call, so linking is
            // never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; matching it exactly lets callers use
                // invokeExact on the target without a WrongMethodTypeException later.
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] casts it,
                // so a wrong result type becomes a ClassCastException wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the reflective exception is returned as is.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();

            // IncompatibleClassChangeError is the fallback; a NoSuchMethodException with no cause,
            // for example, becomes a NoSuchMethodError whose cause is that exception.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged;
            // the RuntimeException return type lets callers write throw pass(e).
            throw (T) throwable;
        }
    }

    private static String[] loadStrings() {
        // Checking the slot first means only the first call links the site; after that the cached
        // cell is used directly.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringsType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        CallSite callSite = (CallSite) cell.get();
        try {
            // invokeExact needs the call's static type, no arguments returning String[], to equal
            // the target type, which site checked before caching.
            return (String[]) callSite.getTarget().invokeExact();
        } catch (Throwable e1){
            throw LinkageCell.pass(e1);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // A missing or inaccessible method is turned by failure into the matching
                // LinkageError and cached, so every later call reports it the same way.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerMoveData.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(cause));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[4];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        parameterTypes[3] = String.class;
        // This shape must match the bootstrap method above: it returns Object and takes a lookup,
        // a name, a call-site type and an encoded string.
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringsType() {
        Class<?>[] parameterTypes = new Class<?>[0];
        return MethodType.methodType(String[].class, parameterTypes);
    }

    private static void storeStrings(String[] strings) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                // This links the same way as loadStrings, but uses slot 2 and the (String[])void
                // type.
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        CallSite callSite = (CallSite) cell.get();
        try {
            // The String[] argument and void result match storeType exactly, as invokeExact
            // demands; any throwable leaves through pass unchanged.
            callSite.getTarget().invokeExact(strings);
        } catch (Throwable e1){
            throw LinkageCell.pass(e1);
        }
    }

    private static MethodType storeType() {
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = String[].class;
        return MethodType.methodType(void.class, parameterTypes);
    }
}
