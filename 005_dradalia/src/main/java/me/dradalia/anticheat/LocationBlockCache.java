/*
 * Wraps one world position and caches the Bukkit Block objects looked up around it, keyed by
 * integer block coordinates, so repeated neighbour queries on one instance reach the world once
 * per coordinate. Offsets are added to or subtracted from the stored doubles and floored before
 * lookup, and offset builds a fresh instance with its own empty cache. The material and block
 * getters and the state reads in the static initializer, constructor and cache lookup go through
 * private link methods. Each link method resolves a call site once into a shared ten-slot array
 * through bootstrap, then invokes that site's target with an exact type.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * blockCache is an unsynchronized HashMap, so this class does nothing to coordinate use of one
 * instance from several threads.
 */
public class LocationBlockCache {
    /**
     * The exact position is copied from the Location at construction, and offsets are applied to
     * these doubles, not to block coordinates.
     */
    private final double x, y, z;
    private final World world;
    /**
     * Raw map from the coordinate key built in getCachedBlock to the Block found there; it grows
     * with each distinct coordinate and nothing here clears it.
     */
    private final Map blockCache;

    static {
        // Runs once at class load: when the int array read through slot 0 is null, a new
        // four-element array is passed on through slot 2.
        if (linkGetState() == null) {
            linkSetState(new int[4]);
        }
    }

    public LocationBlockCache(Location location) {
        // A null location makes getX throw NullPointerException, which the catch hands to
        // linkPassThrough before rethrowing.
        int[] flowState = linkGetStateForConstructor();
        blockCache = new HashMap();
        try {
            x = location.getX();
            y = location.getY();
            z = location.getZ();
            world = location.getWorld();
            // AAC receives a new two-element array only when the state read above came back null.
            if (flowState == null) {
                AAC.setState(new AAC[2]);
            }
        } catch (RuntimeException e) {
            // linkPassThrough returns the exception and it is thrown here, so the constructor ends
            // with no final field left unassigned.
            throw linkPassThrough(e);
        }
    }

    public Block getBlockOffset(double x, double y, double z) {
        // The sum is floored before the int cast, so negative positions round down: base x 10.7
        // with offset -0.9 gives 9.8, then 9, and base -0.2 with offset 0 gives -1, not the 0 a
        // bare cast would give.
        return getCachedBlock((int) Math.floor(this.x + x), (int) Math.floor(this.y + y), (int) Math.floor(this.z + z));
    }

    public Block getBlockOffsetNegative(double x, double y, double z) {
        // Same flooring as getBlockOffset with the offset subtracted: base y 64.0 minus 0.5 gives
        // 63.5, then block 63.
        return getCachedBlock((int) Math.floor(this.x - x), (int) Math.floor(this.y - y), (int) Math.floor(this.z - z));
    }

    public Material getMaterialAt(double x, double y, double z) {
        // The Block comes from the call site in slot 5, called with this instance and the three
        // doubles; only its type is returned, so a null Block would raise NullPointerException
        // here.
        return linkGetMaterialAt(this, x, y, z).getType();
    }

    public Material getMaterialAtOffset(double x, double y, double z) {
        // Same as getMaterialAt, but through the call site in slot 6.
        return linkGetMaterialAtOffset(this, x, y, z).getType();
    }

    /**
     * When the state array is non-null, a hit returns the stored Block without touching the world,
     * and a miss asks the world once and stores the answer. Hits depend on how Version compares
     * keys built from the three ints.
     */
    private Block getCachedBlock(int x, int y, int z) {
        Version key = new Version(x, y, z);
        int[] flowState = linkGetStateForCache();
        Block cachedValue = (Block) blockCache.get(key);
        Block block;
        lookup: {
            try {
                block = cachedValue;
                if (flowState == null) {
                    break lookup;
                }
                if (block != null) {
                    return cachedValue;
                }
            } catch (RuntimeException e) {
                // Runtime exceptions from the map read are routed through slot 8 and rethrown.
                throw linkPassThroughCache(e);
            }
            block = world.getBlockAt(x, y, z);
        }
        // Storing the result here lets the next call with the same coordinates return it from the
        // map.
        blockCache.put(key, block);
        return block;
    }

    public Block getBlock() {
        // Delegates to the call site in slot 9 with a zero offset on every axis.
        return linkGetBlock(this, 0, 0, 0);
    }

    public LocationBlockCache offset(double x, double y, double z) {
        // The new instance starts with an empty cache, so blocks already cached here are not
        // carried over.
        return new LocationBlockCache(new Location(world, this.x + x, this.y + y, this.z + z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Static array written by setState and read by getState with no synchronization.
     */
    private static int[] state;

    public static void setState(int[] s) {
        state = s;
    }

    public static int[] getState() {
        return state;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Turns a decoded descriptor into a ConstantCallSite whose target is adapted to the requested
     * type; every failure surfaces as BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup callerContext, String name, MethodType type, String info) {
        Object hInvoke = null;

        try {
            // The decoded text must split into at least four fields: a reference kind, a class
            // name, a method name and a method descriptor.
            final String infoArray[] = decodeString(info, -807755333).split(decodeString("", 544162226));
            final int refKind = Integer.valueOf(infoArray[0]);
            final String targetClass = infoArray[1];
            final String stringMethodName = infoArray[2];
            final String methodType = infoArray[3];

            try {
                final ClassLoader loader = LocationBlockCache.class.getClassLoader();
                // The target class is found with Class.forName, while the descriptor's parameter
                // types resolve against this class's loader.
                final Class<?> cFound = Class.forName(targetClass);
                final MethodType mtMethodType = MethodType.fromMethodDescriptorString(methodType, loader);
                final MethodHandle mhFound;
                // 184, 182 and 185 are the JVM opcodes invokestatic, invokevirtual and
                // invokeinterface; virtual and interface calls both take findVirtual, whose handle
                // has the receiver as its first parameter.
                switch (refKind) {
                    case 184:
                        mhFound = callerContext.findStatic(cFound, stringMethodName, mtMethodType);
                        break;
                    case 182:
                    case 185:
                        mhFound = callerContext.findVirtual(cFound, stringMethodName, mtMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType converts the found handle to the call site's type, for example widening a
                // concrete receiver to Object; an impossible conversion throws and becomes
                // BootstrapMethodError below.
                final MethodHandle mhFinal = mhFound.asType(type);

                // Wrap the adapted handle in an instance of a class resolved at runtime
                final Class<?> handlerProxyClass = Class.forName(decodeString("", -196416722));
                // Both class names come from decodeString. The proxy class needs a public
                // constructor and a one-argument public method that both take the handler class.
                final Class<?> handlerClass = Class.forName(decodeString("", 1588482583));
                hInvoke = handlerProxyClass.getConstructor(handlerClass).newInstance(mhFinal);

                handlerProxyClass.getMethod(decodeString("", 276277970), handlerClass).invoke(hInvoke, mhFinal);

            } catch (final Throwable e) {
                // No cause is attached, so the original exception does not appear in the thrown
                // error.
                throw new BootstrapMethodError();
            }

            // Obtain the final method handle from the wrapper and return a call site
            Method invokeMethod = hInvoke.getClass().getMethod(decodeString("", 1841622852));
            // A no-argument method on the wrapper yields the handle that the ConstantCallSite
            // fixes as its target for good.
            @SuppressWarnings("unchecked")
            MethodHandle cleaned = (MethodHandle) invokeMethod.invoke(hInvoke);
            return new ConstantCallSite(cleaned);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XORs the bytes parsed from the hex text with a key built from a fixed table, the xor
     * argument and the calling method's name, then returns them as a String.
     */
    private static String decodeString(String hex, int xor) {
        byte buf[] = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the caller, so the same input gives different output when called from a
        // different method.
        int val = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; i++) {
            byte b;
            // The key byte is picked by position modulo 22; because i is never negative, the
            // default branch is not reached.
            switch(i % 22) {
            case 0:
      b = 105;
      break;
            case 1:
      b = -115;
      break;
            case 2:
      b = -1;
      break;
            case 3:
      b = -36;
      break;
            case 4:
      b = -37;
      break;
            case 5:
      b = 58;
      break;
            case 6:
      b = 110;
      break;
            case 7:
      b = -87;
      break;
            case 8:
      b = 74;
      break;
            case 9:
      b = 63;
      break;
            case 10:
      b = 68;
      break;
            case 11:
      b = 80;
      break;
            case 12:
      b = -1;
      break;
            case 13:
      b = 51;
      break;
            case 14:
      b = 55;
      break;
            case 15:
      b = 14;
      break;
            case 16:
      b = -101;
      break;
            case 17:
      b = 117;
      break;
            case 18:
      b = 3;
      break;
            case 19:
      b = 21;
      break;
            case 20:
      b = 72;
      break;
            case 21:
      b = -23;
      break;
            default:
            throw new BootstrapMethodError();
            }
            int a = 22;
            // The bound is re-read on each pass from the changing xor; for a negative xor, xor % 3
            // is zero or negative and the loop is skipped.
            for (int j = 0; j < xor % 3; j++) {
    xor ^= val;
    // Rotates a right by j bits; on the first pass j is 0, so a stays 22.
    a = (a >>> j) | (a << -j);
    b ^= (a - 1);
    a++;
            }
            buf[i] ^= (byte) (b ^ (a ^ xor));
        }
        // Bytes become a String using the platform default charset.
        return new String(buf);
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, so a link method
     * settles once and afterwards gives the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 9 each belong to exactly one link method below; slot 1 holds the handle
         * shared by the others.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(10);

        final Object value; // Write Once
        final LinkageError error; // Also Write Once

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, so when threads race, each one reads
            // back whichever result was stored first, including a stored error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every later use instead of retrying resolution.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap method and checks that the call site it
         * returns has the requested type.
         *
         * @param bootstrap Bootstrap method handle
         * @param args Bootstrap arguments; the third one is the expected type
         * @return Call site
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            final Object site;
            try {
                site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the link method passed; checking it here turns a
                // mismatch into an error at link time instead of at the later invokeExact.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (final Error e) {
                // Errors pass through untouched so an existing BootstrapMethodError is not wrapped
                // a second time.
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        /**
         * Invokes a bootstrap method and returns its result as a value of
         * the requested type.
         *
         * @param bootstrap Bootstrap method handle
         * @param args Bootstrap arguments; the third one is the value's class
         * @return Value
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            final Object site;
            try {
                if (bootstrap.type().parameterCount() < 2
                   || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                site = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as it stands.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it, and the
            // last matching check wins.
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
            // The cause chain points at the original cause when there is one, otherwise at the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolves slot 0 on first use with the handle from slot 1 and a no-argument type returning
     * int[], then invokes the target.
     */
    private static int[] linkGetState() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(int[].class);
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact matches the call's symbolic type exactly, so the int[] cast is part of
            // that type; dropping it would throw WrongMethodTypeException.
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Finds a static method of this class with the signature from bootstrapType and caches it in
     * slot 1; reflective failures are stored as LinkageErrors.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            MethodHandle bootstrap;
            try {
                bootstrap = MethodHandles.lookup().findStatic(LocationBlockCache.class,
                        "", bootstrapType());
                linked = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String, MethodType, String returning Object, the same signature bootstrap
        // declares.
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2 takes one int[] and returns void; the static initializer calls it when the state read
     * is null.
     */
    private static void linkSetState(int[] arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(void.class, int[].class);
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 3 has the same type as slot 0 but its own cell, so it is resolved separately for the
     * constructor.
     */
    private static int[] linkGetStateForConstructor() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(int[].class);
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 4 takes an Object and returns a RuntimeException; the constructor's catch throws
     * whatever it returns.
     */
    private static RuntimeException linkPassThrough(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(RuntimeException.class, Object.class);
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 5 takes the instance and three doubles and must yield a Block for getMaterialAt.
     */
    private static Block linkGetMaterialAt(Object arg0, double arg1, double arg2, double arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(Block.class, Object.class, double.class, double.class, double.class);
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 6 has the same type as slot 5 and serves getMaterialAtOffset.
     */
    private static Block linkGetMaterialAtOffset(Object arg0, double arg1, double arg2, double arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(Block.class, Object.class, double.class, double.class, double.class);
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 7 supplies the state array read on every getCachedBlock call.
     */
    private static int[] linkGetStateForCache() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(int[].class);
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 8 has the same type as slot 4 and serves the catch in getCachedBlock.
     */
    private static RuntimeException linkPassThroughCache(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(RuntimeException.class, Object.class);
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 9 serves getBlock, which always passes zero offsets.
     */
    private static Block linkGetBlock(Object arg0, double arg1, double arg2, double arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                MethodHandle bootstrap =
                        linkHandle();
                MethodType type = MethodType.methodType(Block.class, Object.class, double.class, double.class, double.class);
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", type, ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }
}
