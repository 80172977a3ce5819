/*
 * Holds a fixed point in a world, copied from a Bukkit Location, and answers which block lies at
 * that point or at an offset from it. Offsets are added to or subtracted from the stored doubles
 * and floored to whole block coordinates. Each resulting Block is memoised per instance in a map
 * keyed by an IntTriple. Several methods go through private static call sites that are linked on
 * first use: a bootstrap builds a method handle from an encoded target description and wraps it in
 * a ConstantCallSite. Each site, or the linkage error it raised, is stored once in a shared
 * Linkage cell for reuse.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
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

public class BlockPosition {

    /**
     * Raw coordinates stay unfloored; flooring happens only at lookup, so a fractional offset such
     * as 0.3 can still cross a block boundary.
     */
    private final double x, y, z;
    private final World world;
    /**
     * Raw-typed memo of looked-up blocks keyed by IntTriple of block coordinates, so reads are
     * cast back to Block; entries are never removed and live as long as this instance.
     */
    private final Map blockCache = new HashMap();

    /**
     * Copies x, y, z and world out of the location. First fetches an array from a linked site;
     * when it is non-null, a fixed message is printed through AAC.printMessage.
     */
    public BlockPosition(Location location) {
        String[] currentStrings = constructorStringsSite();
        x = location.getX();
        try {
            y = location.getY();
            z = location.getZ();
            world = location.getWorld();
            if (currentStrings != null) {
                AAC.printMessage(DECODED_TEXT);
            }
        } catch (RuntimeException e) {
            // The value returned by the linked site for e is what gets thrown, so the exception
            // leaving the constructor is decided by that site's target.
            throw constructorExceptionSite(e);
        }
    }

    /**
     * Example: x = 10.7 with xOff = 0.5 gives floor(11.2) = 11. For x = -0.2 with xOff = 0, floor
     * gives -1, where a plain int cast would round toward zero and give 0.
     */
    public Block getBlockOffset(double xOff, double yOff, double zOff) {
        return this.getCachedBlock((int) Math.floor(this.x + xOff), (int) Math.floor(this.y + yOff), (int) Math.floor(this.z + zOff));
    }

    /**
     * Mirror of getBlockOffset that subtracts: x = 10.7 with xOff = 0.5 gives floor(10.2) = 10.
     */
    public Block getBlockInverseOffset(double xOff, double yOff, double zOff) {
        return this.getCachedBlock((int) Math.floor(this.x - xOff), (int) Math.floor(this.y - yOff), (int) Math.floor(this.z - zOff));
    }

    /**
     * The Block comes from a linked site called with this instance and the three offsets; only its
     * Material is returned, and a null Block would make getType throw NullPointerException.
     */
    public Material getMaterialAt(double xOff, double yOff, double zOff) {
        return materialAtSite(this, xOff, yOff, zOff).getType();
    }

    /**
     * Same shape as getMaterialAt but linked through its own cell, so the two methods can resolve
     * to different targets.
     */
    public Material getMaterialAtOffset(double xOff, double yOff, double zOff) {
        return materialAtOffsetSite(this, xOff, yOff, zOff).getType();
    }

    /**
     * A cache hit needs IntTriple to treat equal coordinates as equal keys, since a new key object
     * is built on every call.
     */
    private Block getCachedBlock(final int x, final int y, final int z) {
        final IntTriple key = new IntTriple(x, y, z);
        Block block = (Block) this.blockCache.get(key);
        // A second array is read from its own site on every call; whether it is null decides every
        // branch below.
        String[] currentStrings = cacheStringsSite();

        try {
            // Cache hit path, taken only when the site returned null and a block is already
            // stored.
            if (currentStrings == null && block != null) {
                return block;
            }
        } catch (RuntimeException e) {
            throw cacheExceptionSite(e);
        }

        // With strings set, the cached value is stored again without a world lookup
        if (currentStrings == null) {
            // First lookup for these coordinates while the array is null goes to the world
            // directly.
            block = this.world.getBlockAt(x, y, z);
        }
        // Runs on both paths; with a non-null array and no cached entry, null is stored and
        // returned.
        this.blockCache.put(key, block);

        return block;
    }

    public Block getBlock() {
        // Routed through its own linked site with zero offsets.
        return blockSite(this, 0.0, 0.0, 0.0);
    }

    /**
     * Returns a new position and leaves this one unchanged. Offsets are added before any flooring,
     * so an x offset of 0.5 from 10.7 yields 11.2. The new instance starts with an empty block
     * cache.
     */
    public BlockPosition offsetBy(double x, double y, double z) {
        return new BlockPosition(new Location(world, this.x + x, this.y + y, this.z + z));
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
     * One array shared by every instance through the static accessors; the setter keeps the
     * caller's array itself, not a copy.
     */
    private static String[] strings;
    /**
     * Fixed message printed by the constructor; assigned once in the static initializer and
     * interned.
     */
    private static final String DECODED_TEXT;
    public static void setStrings(String[] strings) {
        BlockPosition.strings = strings;
    }
    public static String[] getStrings() {
        return BlockPosition.strings;
    }
    private static RuntimeException passThrough(RuntimeException e) { return e; }
    static {
        // Runs the first linked site, with a null array argument, before the message text is
        // built.
        initStringsSite(null);
        // XOR-decode the stored text with a repeating seven-entry key
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 129;
                    break;
                default:
                    key = 242;
                    break;
            }
            // Each char is XORed with 123 combined with the key entry for its position modulo 7,
            // so entry 0 applies at positions 0, 7, 14 and so on.
            chars[index] = (char) (chars[index] ^ (123 ^ key));
            index++;
        } while (index < length);
        DECODED_TEXT = new String(chars).intern();
    }

    // Bootstrap for the dynamic call sites; resolves an encoded "opcode owner name descriptor" target
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded descriptor must split into at least four fields, or the index reads
            // below throw and linkage fails.
            String[] parts = decode(encoded, 253680181).split(decode("", 979307623));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = BlockPosition.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // Opcodes 182 and 185 (JVM invokevirtual and invokeinterface) both resolve with
                // findVirtual, 184 (invokestatic) with findStatic; any other value fails linkage.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the site's declared type, so the ConstantCallSite
                // target has exactly the type that Linkage.site checks.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decode("",
                        -1158963486));
                Class handleClass = Class.forName(decode("", 1261034877));
                // The adapted handle passes through a helper class loaded by name: it goes to that
                // class's constructor and to one of its methods. A no-argument method on the
                // instance then yields the handle used as the site target.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decode("", 1343769391), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decode("", -318245096));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            // Every failure, including an unknown opcode, surfaces as a BootstrapMethodError with
            // no cause attached.
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs with a key that depends on the calling method's name
    private static String decode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller, so the same hex and key decode differently depending
        // on which method calls decode; moving a call into another method changes its output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            switch (index % 20) {
                case 0:
                    mask = -61;
                    break;
                case 1:
                    mask = -59;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 72;
                    break;
                case 6:
                    mask = -17;
                    break;
                case 7:
                    mask = 27;
                    break;
                case 8:
                    mask = 110;
                    break;
                case 9:
                    mask = -88;
                    break;
                case 10:
                    mask = 45;
                    break;
                case 11:
                    mask = -35;
                    break;
                case 12:
                    mask = -88;
                    break;
                case 13:
                    mask = -17;
                    break;
                case 14:
                    mask = -16;
                    break;
                case 15:
                    mask = 75;
                    break;
                case 16:
                    mask = -111;
                    break;
                case 17:
                    mask = 39;
                    break;
                case 18:
                    mask = -43;
                    break;
                case 19:
                    mask = -127;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 20;
            // The round count comes from key % 3, which is re-read after each round because the
            // round XORs key with the caller hash; a negative key gives 0, -1 or -2 and runs no
            // rounds.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // In round 0 both shifts are by zero, so rotation stays 20, the mask is XORed with
                // 19 and rotation becomes 21.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low eight bits of mask ^ rotation ^ key survive the byte cast.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Reads cell 0; on first use it invokes the bootstrap and stores the site, or the
     * LinkageError, before calling. invokeExact needs argument and return types to match the site
     * type exactly.
     */
    private static void initStringsSite(String[] argument) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayConsumerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A failure is stored as well, so later calls rethrow the same error instead of
                // running the bootstrap again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows any Throwable from the target unchanged, checked or not.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Handle to the static bootstrap, looked up once and kept in cell 1. A reflective failure is
     * turned into a LinkageError and cached like a site failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BlockPosition.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature the bootstrap must have: Lookup, String, MethodType and String in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringArrayConsumerType() {
        Class<?>[] parameters = {String[].class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2: a no-argument site returning String[], read by the constructor.
     */
    private static String[] constructorStringsSite() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArraySupplierType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringArraySupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String[].class, parameters);
    }

    /**
     * Cell 3: takes the caught exception as Object and returns the RuntimeException the
     * constructor throws.
     */
    private static RuntimeException constructorExceptionSite(Object argument) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionFilterType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType exceptionFilterType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 4, used by getMaterialAt; receiver and offsets are passed as Object and three doubles.
     */
    private static Block materialAtSite(Object target, double dx, double dy, double dz) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(target, dx, dy, dz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType blockLookupType() {
        Class<?>[] parameters = {Object.class, double.class, double.class, double.class};
        return MethodType.methodType(Block.class, parameters);
    }

    /**
     * Cell 5, used by getMaterialAtOffset, with the same type as cell 4 but linked separately.
     */
    private static Block materialAtOffsetSite(Object target, double dx, double dy, double dz) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(target, dx, dy, dz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6: the array read on every getCachedBlock call.
     */
    private static String[] cacheStringsSite() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArraySupplierType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7: the exception filter used by getCachedBlock.
     */
    private static RuntimeException cacheExceptionSite(Object argument) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionFilterType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8: the zero-offset lookup behind getBlock.
     */
    private static Block blockSite(Object target, double dx, double dy, double dz) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(target, dx, dy, dz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Nine cells, indexes 0 to 8: cell 1 holds the bootstrap handle and each other cell one
         * site, shared by all threads.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is empty, so when two threads link at once
         * the first stored result wins and both return it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage failure is rethrown on every access, so a site that failed keeps
         * failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the site's MethodType; a result that is not a CallSite, or whose target
         * type differs, is rejected. Errors pass through unchanged, while those rejections and any
         * other non-Error are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts, anything else IncompatibleClassChangeError, with the cause
         * attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The generic cast is unchecked at run time, so the original Throwable is thrown
         * unchanged; the RuntimeException return type lets callers write throw
         * Linkage.pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
