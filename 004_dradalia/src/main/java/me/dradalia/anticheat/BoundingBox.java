/*
 * Models an axis-aligned box in block space and answers movement and hit questions about it: block
 * and material lookups near an anchor point, translation, growth, union, overlap, vertical gap and
 * ray slab tests. A box built from a Location is a one-block cube anchored at its minimum corner
 * and carries a world and its own block cache; boxes built from corners or a bottom-centred size
 * carry only the two corner vectors. Several methods first read a shared anti-cheat array through
 * a linked call site and return a shorter alternate result when that array is non-null. Every link
 * helper follows one pattern: the first call runs a bootstrap over an encoded descriptor, the
 * resulting call site (or its linkage error) is stored in one slot of a static atomic array, and
 * later calls reuse that slot. Strings and reflective class and method names are decoded on first
 * use into small static caches.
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
import java.lang.reflect.InvocationTargetException;
import org.bukkit.util.Vector;

public class BoundingBox {
    /**
     * Exact coordinates of the Location the box was built from; block lookups floor origin plus
     * offset, so sub-block precision is kept here and only dropped per lookup. Only the Location
     * constructor sets these, so boxes from the other constructors keep 0.
     */
    private double originX;
    private double originY;
    private double originZ;
    /**
     * Set only by the Location constructor; boxes from the corner or centre constructors leave it
     * null, so their block lookups have no world to read from.
     */
    private World world;

    /**
     * Per-box map from a key built from three block coordinates to the Block found there; each box
     * gets its own empty map, including the new box returned by offset, so nothing cached by one
     * box is seen by another.
     */
    private Map blockCache;

    /**
     * Static, so one array is shared by every box; it is written only by setAnticheatInstances.
     */
    private static AAC[] anticheatInstances;
    /**
     * Assigned once in the first static initialiser and passed to AAC.reportMissingInstances when
     * the constructor finds no anti-cheat instances.
     */
    private static final String decodedString;

    static {
        // Runs before the string decoding below: links slot 0 of CallSiteLinkage.cells and hands
        // its target a fresh two-element array, so a linkage failure here fails class
        // initialisation.
        linkInit(new AAC[2]);

        // Decodes the obfuscated constant into decodedString
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        // Fixed key mixed into every character; it is never reassigned, which is what makes the
        // inner loop below stop after one character.
        int key = 10;
        int state;
        // A two-state loop: state 0 decodes the character at index, state 1 checks whether index
        // has reached the end.
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] current = buffer;
                int position = index;
                while (true) {
                    char[] target = current;
                    int targetPosition = position;
                    int keyCopy = currentKey;
                    char ch = current[position];
                    int mask;
                    // The mask cycles through seven values by position, so characters 0, 7, 14,
                    // ... share one mask.
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 202;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 65;
                            break;
                        case 4:
                            mask = 239;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 244;
                            break;
                    }
                    // Each character is XORed in place with key ^ mask, for example with mask 75
                    // at position 0 the character is XORed with 10 ^ 75 = 65.
                    target[targetPosition] = (char) (ch ^ (keyCopy ^ mask));
                    index++;
                    // key stays 10, so this break is always taken and the inner loop handles
                    // exactly one character per pass.
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    current = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            // Once every character has been processed the buffer becomes the interned constant and
            // the loop ends; before that, control returns to state 0 for the next character.
            if (limit <= index) {
                decodedString = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    /**
     * Builds a unit cube whose minimum corner is the location, not one centred on it: a location
     * at (3.5, 64, 2) gives min (3.5, 64, 2) and max (4.5, 65, 3).
     */
    public BoundingBox(Location location) {
        // Read through linked slot 2 before the try, so a failure to link or run that site
        // propagates as is instead of going through linkPassThrough.
        AAC[] instances = anticheatsGet();
        try {
            // A fresh cache per instance; the block lookup methods rely on it being non-null.
            this.blockCache = new HashMap();
            this.originX = location.getX();
            this.originY = location.getY();
            this.originZ = location.getZ();
            this.world = location.getWorld();
            this.min = new Vector(location.getX(), location.getY(), location.getZ());
            this.max = new Vector(location.getX() + 1.0D, location.getY() + 1.0D, location.getZ() + 1.0D);
            // A null array is reported through AAC but does not stop construction; the box is
            // returned fully set up either way.
            if (instances == null) {
                AAC.reportMissingInstances(decodedString);
            }
            return;
        } catch (RuntimeException e) {
            throw linkPassThrough(e);
        }
    }

    /**
     * Adds each offset to the exact origin before flooring, so fractions combine first: origin x
     * 10.7 with offset -1.2 gives floor(9.5) = 9. Math.floor rather than an int cast matters below
     * zero, where origin x -0.3 with offset 0 must give block -1, not 0.
     */
    public Block getBlockOffset(double xOffset, double yOffset, double zOffset) {
        return this.getCachedBlockAt((int) Math.floor(this.originX+xOffset),(int)Math.floor(this.originY + yOffset), (int) java.lang.Math.floor(this.originZ + zOffset));
    }

    /**
     * Mirror of getBlockOffset that subtracts the offsets, so getBlockBehind(1, 0, 0) reads the
     * same block as getBlockOffset(-1, 0, 0).
     */
    public Block getBlockBehind(double xOffset, double yOffset, double zOffset) {
        return getCachedBlockAt((int) java.lang.Math.floor(this.originX - xOffset),(int) java.lang.Math.floor(this.originY - yOffset),((int)java.lang.Math.floor(this.originZ - zOffset)));
    }

    /**
     * The box and the three numbers go unchanged to the target linked in slot 4, and the material
     * of the Block it returns is read; a null Block from that target ends in a
     * NullPointerException here.
     */
    public Material getMaterialAt(double x, double y, double z) {
        return linkMaterialAt(this,x,y,z).getType();
    }

    /**
     * Same shape as getMaterialAt but linked through slot 5; the numbers reach the target
     * unchanged and no flooring happens in this method.
     */
    public Material getMaterialOffset(double xOffset, double yOffset, double zOffset) {
        return linkMaterialOffset(this,xOffset,yOffset,zOffset).getType();

    }

    /**
     * Looks up a block by integer coordinates, memoising the world lookup per box; all public
     * block accessors funnel through here.
     */
    private Block getCachedBlockAt(int x, int y, int z) {
        ObfuscatedKeyTriple key = new ObfuscatedKeyTriple(x, y, z);
        // Linked slot 6; its result decides whether the cache check below is honoured.
        AAC[] instances = anticheatsLookup();
        // The raw map needs a cast; a missing entry yields null.
        Block cached = (Block) this.blockCache.get(key);
        Block result;
        resolve:
        {
            try {
                result = cached;
                // Without registered instances the cached value is stored and returned as is
                if (instances == null) {
                    break resolve;
                }
                // A cached hit is returned without touching the world or rewriting the map.
                if (result != null) {
                    return cached;
                }
            } catch (RuntimeException e) {
                throw linkPassThroughCached(e);
            }
            // Cache miss with instances present: ask the world, which needs world to be non-null,
            // and fall through to store the result.
            result = this.world.getBlockAt(x, y, z);
        }
        // Reached both from a miss and from the null-instances branch; in the latter the value
        // stored is whatever was cached, which is null on the first lookup of that position.
        this.blockCache.put(key, result);
        return result;
    }

    /**
     * Block containing the exact origin, for example origin (-0.5, 64.9, 3.2) floors to block (-1,
     * 64, 3).
     */
    public Block getBlock() {
        return getCachedBlockAt((int) Math.floor(originX),(int) Math.floor(originY),((int) Math.floor(originZ)));
    }

    /**
     * Translates by building a new unit box at the shifted origin in the same world; the new box
     * starts with an empty block cache and reads the anti-cheat array again in its constructor.
     */
    public BoundingBox offset(double dx, double dy, double dz) {
        return new BoundingBox(new Location(this.world, this.originX + dx, this.originY + dy, this.originZ + dz));
    }

    public double getX() {
        return this.originX;
    }

    public double getY() {
        return this.originY;
    }

    public double getZ() {
        return this.originZ;
    }

    public World getWorld() {
        return this.world;
    }

    /**
     * Stores the array reference as given; later changes to its elements are seen by every caller
     * of getAnticheatInstances.
     */
    public static void setAnticheatInstances(AAC[] inst) {
        BoundingBox.anticheatInstances = inst;
    }

    public static AAC[] getAnticheatInstances()
    {
        return anticheatInstances;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Builds a call site from an encoded descriptor: the descriptor decodes to four fields (an
     * opcode number, a class name, a method name and a method descriptor), the named method is
     * looked up through the caller's Lookup and adapted to the call site type, and the handle is
     * passed through reflectively loaded helper classes before being wrapped in a
     * ConstantCallSite. Any failure anywhere becomes a bare BootstrapMethodError, so the original
     * cause is not kept.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String string) {
        try {
            // Both the descriptor and the separator are decoded with fixed keys; because
            // decryptString mixes in its caller's method name, renaming this method changes both
            // results.
            String[] parts = decryptString(string, -1627327382).split(decryptString("", -1868838104));
            // parts[0] must be a decimal integer, otherwise Integer.valueOf throws and the outer
            // catch turns that into BootstrapMethodError.
            int i = Integer.valueOf(parts[0]);
            String c = parts[1];
            String nM = parts[2];
            String t = parts[3];
            Object cE = null;
            try {
                // Class names inside the method descriptor are resolved through this class's
                // loader, while the owner class itself uses Class.forName from here.
                ClassLoader l = BoundingBox.class.getClassLoader();
                Class oClass = Class.forName(c);
                MethodType mT = MethodType.fromMethodDescriptorString(t, l);
                MethodHandle hM;
                // Values 182 and 185 look up an instance method (the receiver becomes the first
                // handle parameter) and 184 a static one; any other value is rejected.
                switch (i) {
                    case 182:
                    case 185: {
                        hM = caller.findVirtual(oClass, nM, mT);
                        break;
                    }
                    case 184: {
                        hM = caller.findStatic(oClass, nM, mT);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType makes the handle match the exact type the call site will be invoked with,
                // since the link helpers use invokeExact; a handle that cannot be converted throws
                // and ends as BootstrapMethodError.
                MethodHandle hA = hM.asType(type);
                // Two classes are loaded by decoded names, an instance of the first is built from
                // the handle through a constructor taking the second, and a decoded method is then
                // called on it with the handle again.
                Class hI = Class.forName(decryptString("", -1019450984));
                Class mHC = Class.forName(decryptString("", -716531796));
                cE = hI.getConstructor(mHC).newInstance(hA);
                hI.getMethod(decryptString("", 1262913592), mHC).invoke(cE, hA);
            } catch (Throwable t2) {
                throw new BootstrapMethodError();
            }
            // A decoded no-argument method on the helper instance yields the handle that becomes
            // the constant target.
            Method m = cE.getClass().getMethod(decryptString("", 1768495954));
            return new ConstantCallSite((MethodHandle) m.invoke(cE));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into text: each byte is XORed with a table entry chosen by i % 24, then
     * mixed with a rolling key that is XORed with the hash of the calling method's name for as
     * many rounds as the key modulo 3, re-read after each round. Because the caller's name feeds
     * the hash, the same input decodes differently from different callers. For a negative key such
     * as -1627327382, the key % 3 is -2, the mixing loop never runs, and each byte is XORed with
     * its table entry and the low byte of 24 ^ key.
     */
    private static String decryptString(String s, int k) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        int mk = k;
        // Stack element 1 is the method that called decryptString; element 0 would be
        // decryptString itself.
        String mn = new Throwable().getStackTrace()[1].getMethodName();
        int c = mn.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // i % 24 is always 0 to 23, so the default branch is never taken.
            switch (i % 24) {
                case 0: {
                    b ^= -51;
                    break;
                }
                case 1: {
                    b ^= -67;
                    break;
                }
                case 2: {
                    b ^= -11;
                    break;
                }
                case 3: {
                    b ^= 79;
                    break;
                }
                case 4: {
                    b ^= 106;
                    break;
                }
                case 5: {
                    b ^= 73;
                    break;
                }
                case 6: {
                    b ^= -80;
                    break;
                }
                case 7: {
                    b ^= 90;
                    break;
                }
                case 8: {
                    b ^= -99;
                    break;
                }
                case 9: {
                    b ^= 68;
                    break;
                }
                case 10: {
                    b ^= -72;
                    break;
                }
                case 11: {
                    b ^= 38;
                    break;
                }
                case 12: {
                    b ^= -25;
                    break;
                }
                case 13: {
                    b ^= -95;
                    break;
                }
                case 14: {
                    b ^= 32;
                    break;
                }
                case 15: {
                    b ^= -71;
                    break;
                }
                case 16: {
                    b ^= -45;
                    break;
                }
                case 17: {
                    b ^= 90;
                    break;
                }
                case 18: {
                    b ^= -12;
                    break;
                }
                case 19: {
                    b ^= 93;
                    break;
                }
                case 20: {
                    b ^= -97;
                    break;
                }
                case 21: {
                    b ^= 58;
                    break;
                }
                case 22: {
                    b ^= -113;
                    break;
                }
                case 23: {
                    b ^= -125;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n = 24;
            // mk is not reset between bytes, so a round that changes it also changes how many
            // rounds later bytes get.
            for (int j = 0; j < mk % 3; j++) {
                mk ^= c;
                // At j = 0 both shifts are by 0, so n is unchanged; at j = 1 the left shift by -1
                // is a shift by 31 in Java, giving a rotate-like mix of n.
                n = (n << -j) | (n >>> j);
                b ^= n - 1;
                n++;
            }
            // Only the low 8 bits of n ^ mk survive the byte cast.
            bytes[i] = (byte) (b ^ (n ^ mk));
        }
        // The bytes become a String in the platform default charset.
        return new String(bytes);
    }

    // Caches the linked call site (or its linkage error) per call-site index
    private static final class CallSiteLinkage {
        /**
         * One slot per linked site; slots 0 to 7 are used, each by exactly one of linkInit,
         * bootstrapHandle, anticheatsGet, linkPassThrough, linkMaterialAt, linkMaterialOffset,
         * anticheatsLookup and linkPassThroughCached in that order.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        /**
         * Exactly one of value and error is meant to be set: a linked call site or handle on
         * success, the linkage failure otherwise.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first stored result
         * wins and every thread gets that same stored entry back; a failure is stored the same
         * way, so a site that fails to link keeps failing with the same error.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Replays a stored linkage failure on every use instead of retrying the bootstrap.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type, descriptor) and accepts the result
         * only if it is a CallSite whose target type equals args[2], the requested MethodType, so
         * invokeExact on the target will not fail on type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for constant-producing bootstraps: the handle must take a Lookup first and at
         * least two parameters, and its result is run through an identity handle of the class in
         * args[2], which checks and converts it to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                MethodType type = bsm.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>) args[2];
                return MethodHandles.identity(constantType).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError the JVM would raise: a LinkageError
         * cause is returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the underlying cause when there is one, else the exception itself, so the
            // stack of the real failure is not lost.
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * Rethrows any throwable without declaring it: T is inferred as RuntimeException at the
         * call sites, so checked exceptions escape unchanged. It never returns; callers write
         * throw in front of it only so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Linked site in slot 0 taking an AAC array and returning nothing; the first static
     * initialiser calls it with a new two-element array.
     */
    private static void linkInit(AAC[] value) {
        int n=0;
        CallSiteLinkage linkageCell;
        // Fast path: once the slot holds an entry, no bootstrap runs again.
        if((linkageCell = CallSiteLinkage.cells.get(n)) == null){
            try {
                // The bootstrap is called with this class's own Lookup and linkInitType, so site()
                // rejects any call site whose target is not (AAC[])void.
                linkageCell = CallSiteLinkage.keep(n, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkInitType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = CallSiteLinkage.keep(n, null, e);
            }
        }
        // Any throwable from the target, checked or not, leaves through CallSiteLinkage.pass
        // unchanged.
        try {
            ((CallSite)linkageCell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
	}

    /**
     * Finds and caches in slot 1 the static method of this class with bootstrapType's signature;
     * every link helper of this group uses the handle it returns.
     */
    private static MethodHandle bootstrapHandle() {
        int i=1;
        CallSiteLinkage linkageCell;
        // A ReflectiveOperationException from findStatic is converted by failure() and cached, so
        // each later call rethrows that LinkageError.
        if((linkageCell = CallSiteLinkage.cells.get(i)) == null)
            try
            {linkageCell = CallSiteLinkage.keep(i, MethodHandles.lookup().findStatic(BoundingBox.class, "", bootstrapType()), null);}
            catch (ReflectiveOperationException e){linkageCell = CallSiteLinkage.keep(i, null, CallSiteLinkage.failure(e));}
            catch (LinkageError e){linkageCell = CallSiteLinkage.keep(i, null, e);}
        return (MethodHandle) linkageCell.get();
    }

	/**
	 * (Lookup, String, MethodType, String) returning Object, the same parameter list bootstrap
	 * declares.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] ptypes = new Class<?>[] { MethodHandles.Lookup.class,
				String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, ptypes);
	}

	/**
	 * Type of the slot 0 site: one AAC array in, nothing out.
	 */
	private static MethodType linkInitType() {
		Class<?>[] ptypes = new Class<?>[] { AAC[].class };
		return MethodType.methodType(void.class, ptypes);
	}

	/**
	 * Linked site in slot 2 returning an AAC array with no arguments; the Location constructor
	 * uses it to decide whether to report missing instances.
	 */
	private static AAC[] anticheatsGet() {
        try {
            int i = 2;
            CallSiteLinkage linkageCell;
            if ((linkageCell = CallSiteLinkage.cells.get(i)) == null) {
                try {
                    linkageCell = CallSiteLinkage.keep(i, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", anticheatsType(), ""), null);
                } catch (LinkageError e) {
                    linkageCell = CallSiteLinkage.keep(i, null, e);
                }
            }
            // invokeExact needs the cast to AAC[] so the call's type matches ()AAC[] exactly.
            return (AAC[]) ((CallSite) linkageCell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	/**
	 * No parameters, AAC array result; shared by the slot 2 and slot 6 sites.
	 */
	private static MethodType anticheatsType() {
		Class<?>[] ptypes = new Class<?>[] {  };
		return MethodType.methodType(AAC[].class, ptypes);
	}

	/**
	 * Linked site in slot 3 that takes a caught exception as Object and returns the
	 * RuntimeException the constructor then throws.
	 */
	private static RuntimeException linkPassThrough(Object object) {
        try {
            int i = 3;
            CallSiteLinkage linkageCell;
            if ((linkageCell = CallSiteLinkage.cells.get(i)) == null) {
                try {
                    linkageCell = CallSiteLinkage.keep(i, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
                } catch (LinkageError e) {
                    linkageCell = CallSiteLinkage.keep(i, null, e);
                }
            }
            // The Object parameter and RuntimeException cast must stay as written so the
            // invokeExact call type equals throwableType.
            return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	/**
	 * (Object)RuntimeException, used by the two exception pass-through sites of this group.
	 */
	private static MethodType throwableType() {
		Class<?>[] ptypes = new Class<?>[] { Object.class };
		return MethodType.methodType(RuntimeException.class, ptypes);
	}

	/**
	 * Linked site in slot 4 of type (Object, double, double, double)Block; getMaterialAt passes
	 * the box as the Object.
	 */
	private static Block linkMaterialAt(Object object, double d, double d2, double d3) {
		try {
			int i = 4;
			CallSiteLinkage linkageCell;
      if ((linkageCell = CallSiteLinkage.cells.get(i)) == null) {
        try {
					linkageCell = CallSiteLinkage.keep(
							i,
							CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",blockType(),""),
							null);
        } catch (LinkageError e) {
          linkageCell = CallSiteLinkage.keep(i, null, e);
        }
      }
			// The argument list must stay Object plus three doubles, since invokeExact checks the
			// static types against blockType.
			return (Block) ((CallSite) linkageCell.get()).getTarget()
					.invokeExact(object, d, d2, d3);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

	/**
	 * Shared by the slot 4 and slot 5 sites.
	 */
	private static MethodType blockType() {
		Class<?>[] ptypes = new Class<?>[] { Object.class, double.class,
				double.class, double.class };
		return MethodType.methodType(Block.class, ptypes);
	}

    /**
     * Linked site in slot 5 with the same type as slot 4; getMaterialOffset uses it. Here the
     * linking step sits outside the try, which is harmless because it can only throw LinkageError,
     * which it catches and caches.
     */
    private static Block linkMaterialOffset(Object object, double d, double d2, double d3) {
        int i = 5;
        CallSiteLinkage linkageCell;
        if((linkageCell = CallSiteLinkage.cells.get(i)) == null){
            try {
                linkageCell = CallSiteLinkage.keep(i, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = CallSiteLinkage.keep(i, null, e);
            }
        }
        try {
            return (Block) ((CallSite) linkageCell.get()).getTarget().invokeExact(object, d, d2, d3);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Linked site in slot 6 with the same type as slot 2; getCachedBlockAt calls it on every
     * lookup.
     */
    private static AAC[] anticheatsLookup() {
        try {
            int i = 6;
            CallSiteLinkage c;
            if ((c = CallSiteLinkage.cells.get(i)) == null)
                try {
                    c = CallSiteLinkage.keep(i, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", anticheatsType(), ""), null);
                } catch (LinkageError e) {
                    c = CallSiteLinkage.keep(i, null, e);
                }
            return (AAC[]) ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	/**
	 * Linked site in slot 7 with the slot 3 type; getCachedBlockAt routes a caught
	 * RuntimeException through it before rethrowing.
	 */
	private static RuntimeException linkPassThroughCached(Object object) {
		try {
			int i = 7;
			CallSiteLinkage linkageCell;
			if ((linkageCell = CallSiteLinkage.cells.get(i)) == null) {
				try {
					linkageCell = CallSiteLinkage.keep(i, CallSiteLinkage.site(
							bootstrapHandle(), MethodHandles.lookup(), "",
							throwableType(), ""), null);
				} catch (LinkageError e) {
					linkageCell = CallSiteLinkage.keep(i, null, e);
				}
			}
			return (RuntimeException) ((CallSite) linkageCell.get())
					.getTarget().invokeExact(object);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

    /**
     * In the same block units as the coordinates; BoundingBox(center, playerWidth, playerHeight)
     * spans 0.3 either side of the centre in x and z and 1.65 upward.
     */
    public static final double playerWidth = 0.6;
    public static final double playerHeight = 1.65;

    /**
     * Minimum corner; getMin and getMax hand out copies so callers cannot change the box through
     * them.
     */
    private Vector min;
    /**
     * Maximum corner; nothing checks that it lies above min on every axis, and the overlap and ray
     * tests assume it does.
     */
    private Vector max;

    /**
     * Static anti-cheat array with its own setter and getter, separate from anticheatInstances.
     */
    private static AAC[] antiCheats;
    /**
     * Encoded strings filled by the second static initialiser; decodeString reads them by index.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings; a null slot means that string has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Per slot, first the encoded name String and later the Class or Method it resolved to;
     * resolveClass and resolveMethod replace the String on success.
     */
    private static Object[] resolvedObjects;
    /**
     * Decoded names parallel to resolvedObjects; decodeName fills a slot once and returns early
     * afterwards.
     */
    private static String[] decodedNames;

    /**
     * Takes the two corners as given with no reordering; boxes made here have no world, origin or
     * block cache, so the block lookup methods cannot be used on them.
     */
    public BoundingBox(double x, double y, double z, double x2, double y2, double z2) {
        this.min = new Vector(x, y, z);
        this.max = new Vector(x2, y2, z2);
    }

    /**
     * Bottom-centred box: centre (0, 64, 0) with width 0.6 and height 1.8 gives min (-0.3, 64,
     * -0.3) and max (0.3, 65.8, 0.3); the centre's y is the floor of the box, not its middle.
     */
    public BoundingBox(Vector center, double width, double height) {
        this.min = new Vector(center.getX() - width / 2, center.getY(), center.getZ() - width / 2);
        this.max = new Vector(center.getX() + width / 2, center.getY() + height, center.getZ() + width / 2);
    }

    /**
     * Delegates with the width and height taken from the EntitySize.
     */
    public BoundingBox(Vector center, EntitySize threshold) {
        this(center, threshold.getWidth(), threshold.getHeight());
    }

    /**
     * Sweeps the box along a motion vector by pushing only the face it points toward: direction
     * (0.5, -0.2, 0) raises max x by 0.5, lowers min y by 0.2 and leaves z unchanged. The original
     * box is not modified.
     */
    public BoundingBox expand(Vector direction) {
        // Linked through slot 3 of CallSiteLinkageF2; the result only decides whether the marker
        // below is set.
        AAC[] antiCheats = antiCheatsSite2();
        double minX;
        double growX;
        try {
            minX = min.getX();
            growX = direction.getX() < 0 ? direction.getX() : 0;
        } catch (RuntimeException e) {
            throw unwrapSite3(e);
        }
        BoundingBox expanded = new BoundingBox(minX + growX,
                min.getY() + (direction.getY() < 0 ? direction.getY() : 0),
                min.getZ() + (direction.getZ() < 0 ? direction.getZ() : 0),
                max.getX() + (direction.getX() > 0 ? direction.getX() : 0),
                max.getY() + (direction.getY() > 0 ? direction.getY() : 0),
                max.getZ() + (direction.getZ() > 0 ? direction.getZ() : 0));
        // With an anti-cheat array present the expanded box is still returned, after a decoded
        // string is handed to AAC.setMarker.
        if (antiCheats != null) {
            AAC.setMarker(decodeStringSite4(28116, 24136));
        }
        return expanded;
    }

    /**
     * Grows each side by the matching component, so each axis gains twice the amount in total; a
     * negative component shrinks the box and can leave min above max.
     */
    public BoundingBox inflate(Vector amount) {
        return new BoundingBox(min.getX() - amount.getX(), min.getY() - amount.getY(), min.getZ() - amount.getZ(),
                max.getX() + amount.getX(), max.getY() + amount.getY(), max.getZ() + amount.getZ());
    }

    /**
     * Translates both corners; unlike offset(dx, dy, dz) the result has no world or block cache.
     */
    public BoundingBox offset(Vector amount) {
        return new BoundingBox(min.getX() + amount.getX(), min.getY() + amount.getY(), min.getZ() + amount.getZ(),
                max.getX() + amount.getX(), max.getY() + amount.getY(), max.getZ() + amount.getZ());
    }

    /**
     * Vertical separation from another box that overlaps this one in x and z: returns 0 when they
     * do not overlap in x or z or when they overlap vertically. With other entirely below, the
     * result is min y minus other's max y (this min y 64, other max y 63.5 gives 0.5); with other
     * entirely above, it is max y minus other's min y (max y 65, other min y 65.3 gives -0.3).
     */
    public double computeOffset(BoundingBox other) {
        AAC[] antiCheats = antiCheatsSite5();
        double otherMaxX;
        try {
            otherMaxX = other.max.getX();
            // With an anti-cheat array present the method stops at once and returns other's max x,
            // skipping every overlap test.
            if (antiCheats != null) {
                return otherMaxX;
            }
            // Overlap tests are strict, so boxes that only touch on an x or z face count as not
            // overlapping and give 0.
            if (!(otherMaxX > min.getX())) {
                return 0.0D;
            }
        } catch (RuntimeException e) {
            throw unwrapSite7(unwrapSite6(e));
        }
        double otherMinX;
        try {
            otherMinX = other.min.getX();
        } catch (RuntimeException e) {
            throw unwrapSite7(e);
        }
        double otherMaxZ;
        try {
            if (!(otherMinX < max.getX())) {
                return 0.0D;
            }
            otherMaxZ = other.max.getZ();
        } catch (RuntimeException e) {
            throw unwrapSite8(e);
        }
        double otherMinZ;
        try {
            if (!(otherMaxZ > min.getZ())) {
                return 0.0D;
            }
            otherMinZ = other.min.getZ();
        } catch (RuntimeException e) {
            throw unwrapSite9(e);
        }
        double otherMaxY;
        try {
            if (!(otherMinZ < max.getZ())) {
                return 0.0D;
            }
            otherMaxY = other.max.getY();
        } catch (RuntimeException e) {
            throw unwrapSite10(e);
        }
        int comparisonY;
        try {
            double minY = min.getY();
            // Three-way comparison written out so that NaN falls into the positive case and skips
            // the below branch.
            comparisonY = otherMaxY < minY ? -1 : otherMaxY == minY ? 0 : 1;
        } catch (RuntimeException e) {
            throw unwrapSite12(unwrapSite11(e));
        }
        // Covers touching from below as well: other max y equal to this min y returns 0.0 through
        // this branch.
        if (comparisonY <= 0) {
            try {
                return min.getY() - other.max.getY();
            } catch (RuntimeException e) {
                throw unwrapSite12(e);
            }
        }
        double otherMinY;
        double maxY;
        try {
            otherMinY = other.min.getY();
            maxY = max.getY();
        } catch (RuntimeException e) {
            throw unwrapSite13(e);
        }
        // Touching from above, other min y equal to this max y, also yields 0.0 here.
        if (otherMinY >= maxY) {
            try {
                return max.getY() - other.min.getY();
            } catch (RuntimeException e) {
                throw unwrapSite14(e);
            }
        }
        // Reached when the boxes overlap in y, or when a NaN coordinate defeats both comparisons.
        return 0.0D;
    }

    /**
     * Slab test for a ray from origin along direction: tmax is the nearest far-plane crossing over
     * all axes and tmin the farthest near-plane crossing. The ray hits when tmax is not negative
     * and tmin does not exceed tmax; origin (0, 0, 0), direction (1, 0, 0) and box (2, -1, -1) to
     * (3, 1, 1) give tmin 2 and tmax 3, a hit.
     */
    public boolean intersectsRay(Vector origin, Vector direction) {
        AAC[] antiCheats = antiCheatsSite15();
        double slabs[] = computeSlabs(origin, direction);

        int comparison;
        try {
            // A NaN tmax, which comes from 0 times infinity when the origin lies exactly on a face
            // plane of an axis the ray does not move along, compares neither above nor equal to 0
            // and so lands in the negative case.
            double tmax = Math.min(Math.min(Math.max(slabs[0], slabs[1]), Math.max(slabs[2], slabs[3])), Math.max(slabs[4], slabs[5]));
            comparison = tmax > 0 ? 1 : tmax == 0 ? 0 : -1;
        } catch (RuntimeException e) {
            throw unwrapSite18(unwrapSite17(unwrapSite16(e)));
        }
        try {
            if (antiCheats != null) {
                // any non-zero comparison counts as a hit here
                return (comparison & 1) != 0;
            }
        } catch (RuntimeException e) {
            throw unwrapSite20(unwrapSite19(e));
        }
        try {
            // A box entirely behind the origin has its far crossing before t = 0 and is rejected
            // here; tmax of exactly 0 passes on to the next test.
            if (comparison < 0) {
                return false;
            }
        } catch (RuntimeException e) {
            throw unwrapSite18(unwrapSite17(e));
        }
        try {
            // Both extremes are recomputed from the same slabs, so tmax matches the value tested
            // above.
            double tmin = Math.max(Math.max(Math.min(slabs[0], slabs[1]), Math.min(slabs[2], slabs[3])), Math.min(slabs[4], slabs[5]));
            double tmax = Math.min(Math.min(Math.max(slabs[0], slabs[1]), Math.max(slabs[2], slabs[3])), Math.max(slabs[4], slabs[5]));
            comparison = tmin < tmax ? -1 : tmin == tmax ? 0 : 1;
        } catch (RuntimeException e) {
            throw unwrapSite18(e);
        }
        try {
            // tmin equal to tmax, a ray grazing an edge or corner, is still counted as a hit.
            if (comparison > 0) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw unwrapSite20(e);
        }
    }

    /**
     * Parameter t along direction at which the ray enters the box, found by the same slab test as
     * intersectsRay; it is in units of the direction's length, so it equals a distance in blocks
     * only for a unit direction. A miss gives NaN, and an origin inside the box gives a negative
     * t; the intersectsRay example returns 2.
     */
    public double rayEntryDistance(Vector origin, Vector direction) {
        double slabs[] = computeSlabs(origin, direction);

        double tmin = Math.max(Math.max(Math.min(slabs[0], slabs[1]), Math.min(slabs[2], slabs[3])), Math.min(slabs[4], slabs[5]));
        // Linked through slot 22; a non-null array makes the method return the exit parameter tmax
        // instead of the entry parameter.
        AAC[] antiCheats = antiCheatsSite21();
        double tmax = Math.min(Math.min(Math.max(slabs[0], slabs[1]), Math.max(slabs[2], slabs[3])), Math.max(slabs[4], slabs[5]));

        try {
            if (antiCheats != null) {
                return tmax;
            }
            // The whole box lies behind the origin.
            if (tmax < 0) {
                return Double.NaN;
            }
        } catch (RuntimeException e) {
            throw unwrapSite23(unwrapSite22(e));
        }
        try {
            // The ray passes beside the box: it leaves one slab before entering another.
            if (tmin > tmax) {
                return Double.NaN;
            }
        } catch (RuntimeException e) {
            throw unwrapSite24(e);
        }

        return tmin;
    }

    /**
     * Returns the plane-crossing parameters as pairs per axis: indexes 0 and 1 for x, 2 and 3 for
     * y, 4 and 5 for z, each pair in min-plane then max-plane order, which is not necessarily near
     * then far.
     */
    private double[] computeSlabs(Vector origin, Vector direction) {
        // A zero direction component gives an infinite inverse in double arithmetic rather than an
        // exception, so that axis's slabs become plus or minus infinity, or NaN when the origin
        // sits on the plane.
        Vector inv = new Vector(1D / direction.getX(), 1D / direction.getY(), 1D / direction.getZ());

        double slabs[] = new double[6];

        slabs[0] = (min.getX() - origin.getX()) * inv.getX();
        slabs[1] = (max.getX() - origin.getX()) * inv.getX();
        slabs[2] = (min.getY() - origin.getY()) * inv.getY();
        slabs[3] = (max.getY() - origin.getY()) * inv.getY();
        slabs[4] = (min.getZ() - origin.getZ()) * inv.getZ();
        slabs[5] = (max.getZ() - origin.getZ()) * inv.getZ();

        return slabs;
    }

    /**
     * Smallest box containing both; like the other corner-built results it has no world or block
     * cache.
     */
    public BoundingBox union(BoundingBox other) {
        return new BoundingBox(Math.min(this.min.getX(), other.min.getX()), Math.min(this.min.getY(), other.min.getY()), Math.min(this.min.getZ(), other.min.getZ()),
                Math.max(this.max.getX(), other.max.getX()), Math.max(this.max.getY(), other.max.getY()), Math.max(this.max.getZ(), other.max.getZ()));
    }

    /**
     * True only when the boxes overlap with positive volume: every axis needs this min below
     * other's max and this max above other's min, strictly. Boxes [0, 1] and [1, 2] on x share
     * only a face and do not intersect.
     */
    public boolean intersects(BoundingBox other) {
        AAC[] antiCheats = antiCheatsSite25();
        int compare;
        try {
            double minX = this.min.getX();
            double otherMaxX = other.max.getX();
            compare = minX < otherMaxX ? -1 : minX == otherMaxX ? 0 : 1;
            // With an anti-cheat array present only the first x comparison decides: -1 and 1 both
            // have bit 0 set and return true, while equality returns false.
            if (antiCheats != null) {
                return (compare & 1) != 0;
            }
        } catch (RuntimeException e) {
            throw unwrapSite28(unwrapSite27(unwrapSite26(e)));
        }
        try {
            // Equality or NaN on this axis ends the test as no overlap; the same pattern repeats
            // for each remaining face pair.
            if (compare >= 0) return false;
        } catch (RuntimeException e) {
            throw unwrapSite28(unwrapSite27(e));
        }
        try {
            double maxX = this.max.getX();
            double otherMinX = other.min.getX();
            compare = maxX > otherMinX ? 1 : maxX == otherMinX ? 0 : -1;
        } catch (RuntimeException e) {
            throw unwrapSite28(e);
        }
        try {
            if (compare <= 0) return false;
        } catch (RuntimeException e) {
            throw unwrapSite31(unwrapSite30(unwrapSite29(e)));
        }
        try {
            double minY = this.min.getY();
            double otherMaxY = other.max.getY();
            compare = minY < otherMaxY ? -1 : minY == otherMaxY ? 0 : 1;
        } catch (RuntimeException e) {
            throw unwrapSite31(e);
        }
        try {
            if (compare >= 0) return false;
        } catch (RuntimeException e) {
            throw unwrapSite34(unwrapSite33(unwrapSite32(e)));
        }
        try {
            double maxY = this.max.getY();
            double otherMinY = other.min.getY();
            compare = maxY > otherMinY ? 1 : maxY == otherMinY ? 0 : -1;
        } catch (RuntimeException e) {
            throw unwrapSite34(e);
        }
        try {
            if (compare <= 0) return false;
        } catch (RuntimeException e) {
            throw unwrapSite37(unwrapSite36(unwrapSite35(e)));
        }
        try {
            double minZ = this.min.getZ();
            double otherMaxZ = other.max.getZ();
            compare = minZ < otherMaxZ ? -1 : minZ == otherMaxZ ? 0 : 1;
        } catch (RuntimeException e) {
            throw unwrapSite37(e);
        }
        try {
            if (compare >= 0) return false;
        } catch (RuntimeException e) {
            throw unwrapSite40(unwrapSite39(unwrapSite38(e)));
        }
        try {
            double maxZ = this.max.getZ();
            double otherMinZ = other.min.getZ();
            compare = maxZ > otherMinZ ? 1 : maxZ == otherMinZ ? 0 : -1;
        } catch (RuntimeException e) {
            throw unwrapSite40(e);
        }
        try {
            // All six strict comparisons passed.
            if (compare <= 0) return false;
            return true;
        } catch (RuntimeException e) {
            throw unwrapSite42(unwrapSite41(e));
        }
    }

    /**
     * Returns a copy so the caller can change it freely.
     */
    public Vector getMin() {
        return min.clone();
    }

    public Vector getMax() {
        return max.clone();
    }

    /**
     * Joins a decoded prefix, min, a decoded separator, max and a decoded suffix; each decoded
     * piece comes from a static Method resolved from an encoded number and invoked with one
     * wrapped string argument.
     */
    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            // Linked sites 44 and 45 build the single-element argument array for the reflective
            // call.
            Object[] prefixArgs = wrapArgsSite43(decodeStringSite44(28118, 3015));
            // The encoded number 248396166200319 shifted right by 46 is 3, so resolving it through
            // resolveMethod would use cache slot 3; the same number is used for all three pieces.
            Method prefixMethod = resolveMethodSite45(248396166200319L);
            String prefix;
            try {
                // A null receiver means the resolved method must be static, otherwise
                // Method.invoke throws.
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the method's own exception propagates, via
                // sneakyThrow, instead of InvocationTargetException.
                throw e.getTargetException();
            }
            builder.append(prefix).append(this.min.toString());
            Object[] separatorArgs = wrapArgsSite46(decodeStringSite47(28119, 20154));
            Method separatorMethod = resolveMethodSite48(248396166200319L);
            String separator;
            try {
                separator = (String) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(separator).append(this.max.toString());
            Object[] suffixArgs = wrapArgsSite49(decodeStringSite50(28117, -7236));
            Method suffixMethod = resolveMethodSite51(248396166200319L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return builder.append(suffix).toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Two boxes are equal when both corners are equal by Vector.equals; the world, origin and
     * block cache play no part.
     */
    @Override
    public boolean equals(Object o) {
        AAC[] antiCheats = antiCheatsSite52();
        // With a non-null anti-cheat array candidate stays this, so the comparison below is made
        // against this box's own min and o is never examined.
        Object candidate = this;
        // Only this branch performs the identity and type checks, so only here does a
        // non-BoundingBox argument, including null, return false.
        if (antiCheats == null) {
            try {
                if (this == o) return true;
            } catch (RuntimeException e) {
                throw unwrapSite54(unwrapSite53(e));
            }
            try {
                if (!(o instanceof BoundingBox)) return false;
            } catch (RuntimeException e) {
                throw unwrapSite55(e);
            }
            candidate = o;
        }

        BoundingBox that = (BoundingBox) candidate;

        boolean equal = min.equals(that.min);
        // The anti-cheat path stops after comparing min.
        if (antiCheats != null) return equal;
        try {
            if (!equal) return false;
        } catch (RuntimeException e) {
            throw unwrapSite58(unwrapSite57(unwrapSite56(e)));
        }
        try {
            // Reached only when min matched; max then decides the result.
            equal = max.equals(that.max);
        } catch (RuntimeException e) {
            throw unwrapSite58(e);
        }
        try {
            return equal;
        } catch (RuntimeException e) {
            throw unwrapSite60(unwrapSite59(e));
        }
    }

    /**
     * Consistent with equals on the normal path since both use only the corners; swapping min and
     * max gives the same hash, and a box whose min equals max hashes to 0.
     */
    @Override
    public int hashCode() {
        return min.hashCode() ^ max.hashCode();
    }

    /**
     * Stores the reference as given; the second static initialiser calls the linked slot 2 site
     * with null before the tables are decoded.
     */
    public static void setAntiCheats(AAC[] antiCheats) {
        BoundingBox.antiCheats = antiCheats;
    }

    public static AAC[] getAntiCheats() {
        return antiCheats;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    /**
     * Decodes the string at the slot derived from id and caches it, so each slot is decoded at
     * most once and later calls ignore key.
     */
    private static String decodeString(int id, int key) {
        // id 28116 (0x6dd4) maps to slot 0, so with the four-slot cache only ids 28116 to 28119
        // are in range; 28119 gives 28119 ^ 28116 = 3.
        int index = (id ^ 0x6dd4) & 0xFFFF;
        // A null slot means not yet decoded; the first caller's key determines the cached text.
        if (BoundingBox.decodedStrings[index] == null) {
            char[] collection = BoundingBox.encodedStrings[index].toCharArray();
            // The first character is masked to 0–255 and every value from 0x00 to 0xFF has a case,
            // so the initial 206 is always replaced.
            int dataMap = collection[0] & 0xFF;
            int seed = 206;
            switch (dataMap) {
                case 0x00:
                    seed = 0x0C;
                    break;
                case 0x01:
                    seed = 0xFF;
                    break;
                case 0x02:
                    seed = 0x4C;
                    break;
                case 0x03:
                    seed = 0x80;
                    break;
                case 0x04:
                    seed = 0xFE;
                    break;
                case 0x05:
                    seed = 0x58;
                    break;
                case 0x06:
                    seed = 0x8E;
                    break;
                case 0x07:
                    seed = 0xC4;
                    break;
                case 0x08:
                    seed = 0xAA;
                    break;
                case 0x09:
                    seed = 0x74;
                    break;
                case 0x0A:
                    seed = 0x35;
                    break;
                case 0x0B:
                    seed = 0xB7;
                    break;
                case 0x0C:
                    seed = 0x91;
                    break;
                case 0x0D:
                    seed = 0x05;
                    break;
                case 0x0E:
                    seed = 0xA2;
                    break;
                case 0x0F:
                    seed = 0x70;
                    break;
                case 0x10:
                    seed = 0xE5;
                    break;
                case 0x11:
                    seed = 0x92;
                    break;
                case 0x12:
                    seed = 0x24;
                    break;
                case 0x13:
                    seed = 0xA8;
                    break;
                case 0x14:
                    seed = 0xAC;
                    break;
                case 0x15:
                    seed = 0x43;
                    break;
                case 0x16:
                    seed = 0x1F;
                    break;
                case 0x17:
                    seed = 0xE6;
                    break;
                case 0x18:
                    seed = 0x00;
                    break;
                case 0x19:
                    seed = 0x4E;
                    break;
                case 0x1A:
                    seed = 0x53;
                    break;
                case 0x1B:
                    seed = 0x60;
                    break;
                case 0x1C:
                    seed = 0x11;
                    break;
                case 0x1D:
                    seed = 0x4F;
                    break;
                case 0x1E:
                    seed = 0x81;
                    break;
                case 0x1F:
                    seed = 0x44;
                    break;
                case 0x20:
                    seed = 0x46;
                    break;
                case 0x21:
                    seed = 0xF8;
                    break;
                case 0x22:
                    seed = 0x93;
                    break;
                case 0x23:
                    seed = 0x3C;
                    break;
                case 0x24:
                    seed = 0x6D;
                    break;
                case 0x25:
                    seed = 0x2F;
                    break;
                case 0x26:
                    seed = 0xF0;
                    break;
                case 0x27:
                    seed = 0xE3;
                    break;
                case 0x28:
                    seed = 0x9B;
                    break;
                case 0x29:
                    seed = 0x1D;
                    break;
                case 0x2A:
                    seed = 0x1C;
                    break;
                case 0x2B:
                    seed = 0x26;
                    break;
                case 0x2C:
                    seed = 0x0E;
                    break;
                case 0x2D:
                    seed = 0xBE;
                    break;
                case 0x2E:
                    seed = 0x62;
                    break;
                case 0x2F:
                    seed = 0x63;
                    break;
                case 0x30:
                    seed = 0xB3;
                    break;
                case 0x31:
                    seed = 0x9D;
                    break;
                case 0x32:
                    seed = 0xAD;
                    break;
                case 0x33:
                    seed = 0x57;
                    break;
                case 0x34:
                    seed = 0xEA;
                    break;
                case 0x35:
                    seed = 0x47;
                    break;
                case 0x36:
                    seed = 0xFD;
                    break;
                case 0x37:
                    seed = 0x03;
                    break;
                case 0x38:
                    seed = 0x71;
                    break;
                case 0x39:
                    seed = 0xF2;
                    break;
                case 0x3A:
                    seed = 0x5B;
                    break;
                case 0x3B:
                    seed = 0xAE;
                    break;
                case 0x3C:
                    seed = 0xDD;
                    break;
                case 0x3D:
                    seed = 0xE9;
                    break;
                case 0x3E:
                    seed = 0x4A;
                    break;
                case 0x3F:
                    seed = 0xC7;
                    break;
                case 0x40:
                    seed = 0xB8;
                    break;
                case 0x41:
                    seed = 0x99;
                    break;
                case 0x42:
                    seed = 0x08;
                    break;
                case 0x43:
                    seed = 0x22;
                    break;
                case 0x44:
                    seed = 0xF3;
                    break;
                case 0x45:
                    seed = 0x8D;
                    break;
                case 0x46:
                    seed = 0x86;
                    break;
                case 0x47:
                    seed = 0x6E;
                    break;
                case 0x48:
                    seed = 0x32;
                    break;
                case 0x49:
                    seed = 0xEB;
                    break;
                case 0x4A:
                    seed = 0x2C;
                    break;
                case 0x4B:
                    seed = 0xF5;
                    break;
                case 0x4C:
                    seed = 0x2E;
                    break;
                case 0x4D:
                    seed = 0x15;
                    break;
                case 0x4E:
                    seed = 0xA0;
                    break;
                case 0x4F:
                    seed = 0xE8;
                    break;
                case 0x50:
                    seed = 0x61;
                    break;
                case 0x51:
                    seed = 0xB6;
                    break;
                case 0x52:
                    seed = 0x4B;
                    break;
                case 0x53:
                    seed = 0x69;
                    break;
                case 0x54:
                    seed = 0x54;
                    break;
                case 0x55:
                    seed = 0xBB;
                    break;
                case 0x56:
                    seed = 0xAF;
                    break;
                case 0x57:
                    seed = 0x37;
                    break;
                case 0x58:
                    seed = 0xEE;
                    break;
                case 0x59:
                    seed = 0x89;
                    break;
                case 0x5A:
                    seed = 0x83;
                    break;
                case 0x5B:
                    seed = 0xD5;
                    break;
                case 0x5C:
                    seed = 0xCB;
                    break;
                case 0x5D:
                    seed = 0x1B;
                    break;
                case 0x5E:
                    seed = 0xA6;
                    break;
                case 0x5F:
                    seed = 0x33;
                    break;
                case 0x60:
                    seed = 0xA4;
                    break;
                case 0x61:
                    seed = 0x30;
                    break;
                case 0x62:
                    seed = 0x1E;
                    break;
                case 0x63:
                    seed = 0x2A;
                    break;
                case 0x64:
                    seed = 0x7B;
                    break;
                case 0x65:
                    seed = 0x07;
                    break;
                case 0x66:
                    seed = 0xC2;
                    break;
                case 0x67:
                    seed = 0x31;
                    break;
                case 0x68:
                    seed = 0x14;
                    break;
                case 0x69:
                    seed = 0xC9;
                    break;
                case 0x6A:
                    seed = 0xC1;
                    break;
                case 0x6B:
                    seed = 0x34;
                    break;
                case 0x6C:
                    seed = 0x23;
                    break;
                case 0x6D:
                    seed = 0x13;
                    break;
                case 0x6E:
                    seed = 0xD8;
                    break;
                case 0x6F:
                    seed = 0x39;
                    break;
                case 0x70:
                    seed = 0x78;
                    break;
                case 0x71:
                    seed = 0x9A;
                    break;
                case 0x72:
                    seed = 0x02;
                    break;
                case 0x73:
                    seed = 0x09;
                    break;
                case 0x74:
                    seed = 0xD2;
                    break;
                case 0x75:
                    seed = 0xD0;
                    break;
                case 0x76:
                    seed = 0x87;
                    break;
                case 0x77:
                    seed = 0xE7;
                    break;
                case 0x78:
                    seed = 0x48;
                    break;
                case 0x79:
                    seed = 0x75;
                    break;
                case 0x7A:
                    seed = 0xCC;
                    break;
                case 0x7B:
                    seed = 0x6C;
                    break;
                case 0x7C:
                    seed = 0xD1;
                    break;
                case 0x7D:
                    seed = 0x98;
                    break;
                case 0x7E:
                    seed = 0xFB;
                    break;
                case 0x7F:
                    seed = 0x85;
                    break;
                case 0x80:
                    seed = 0x41;
                    break;
                case 0x81:
                    seed = 0x5E;
                    break;
                case 0x82:
                    seed = 0xFC;
                    break;
                case 0x83:
                    seed = 0x88;
                    break;
                case 0x84:
                    seed = 0x10;
                    break;
                case 0x85:
                    seed = 0x0B;
                    break;
                case 0x86:
                    seed = 0x12;
                    break;
                case 0x87:
                    seed = 0x9C;
                    break;
                case 0x88:
                    seed = 0x18;
                    break;
                case 0x89:
                    seed = 0x2D;
                    break;
                case 0x8A:
                    seed = 0xF6;
                    break;
                case 0x8B:
                    seed = 0xF9;
                    break;
                case 0x8C:
                    seed = 0xDE;
                    break;
                case 0x8D:
                    seed = 0x76;
                    break;
                case 0x8E:
                    seed = 0xC3;
                    break;
                case 0x8F:
                    seed = 0xF7;
                    break;
                case 0x90:
                    seed = 0xD9;
                    break;
                case 0x91:
                    seed = 0x49;
                    break;
                case 0x92:
                    seed = 0x7F;
                    break;
                case 0x93:
                    seed = 0xA1;
                    break;
                case 0x94:
                    seed = 0x64;
                    break;
                case 0x95:
                    seed = 0xAB;
                    break;
                case 0x96:
                    seed = 0x28;
                    break;
                case 0x97:
                    seed = 0x38;
                    break;
                case 0x98:
                    seed = 0x6F;
                    break;
                case 0x99:
                    seed = 0xD7;
                    break;
                case 0x9A:
                    seed = 0xA7;
                    break;
                case 0x9B:
                    seed = 0x19;
                    break;
                case 0x9C:
                    seed = 0x50;
                    break;
                case 0x9D:
                    seed = 0x96;
                    break;
                case 0x9E:
                    seed = 0x20;
                    break;
                case 0x9F:
                    seed = 0x97;
                    break;
                case 0xA0:
                    seed = 0x59;
                    break;
                case 0xA1:
                    seed = 0x5D;
                    break;
                case 0xA2:
                    seed = 0x27;
                    break;
                case 0xA3:
                    seed = 0x55;
                    break;
                case 0xA4:
                    seed = 0x17;
                    break;
                case 0xA5:
                    seed = 0xD4;
                    break;
                case 0xA6:
                    seed = 0x7C;
                    break;
                case 0xA7:
                    seed = 0x77;
                    break;
                case 0xA8:
                    seed = 0x7D;
                    break;
                case 0xA9:
                    seed = 0x51;
                    break;
                case 0xAA:
                    seed = 0x3B;
                    break;
                case 0xAB:
                    seed = 0x6A;
                    break;
                case 0xAC:
                    seed = 0x68;
                    break;
                case 0xAD:
                    seed = 0x8B;
                    break;
                case 0xAE:
                    seed = 0xD3;
                    break;
                case 0xAF:
                    seed = 0xE2;
                    break;
                case 0xB0:
                    seed = 0x52;
                    break;
                case 0xB1:
                    seed = 0xA9;
                    break;
                case 0xB2:
                    seed = 0x36;
                    break;
                case 0xB3:
                    seed = 0x1A;
                    break;
                case 0xB4:
                    seed = 0x3D;
                    break;
                case 0xB5:
                    seed = 0x40;
                    break;
                case 0xB6:
                    seed = 0xEF;
                    break;
                case 0xB7:
                    seed = 0x94;
                    break;
                case 0xB8:
                    seed = 0xC5;
                    break;
                case 0xB9:
                    seed = 0x72;
                    break;
                case 0xBA:
                    seed = 0x90;
                    break;
                case 0xBB:
                    seed = 0x9F;
                    break;
                case 0xBC:
                    seed = 0x67;
                    break;
                case 0xBD:
                    seed = 0xC8;
                    break;
                case 0xBE:
                    seed = 0x25;
                    break;
                case 0xBF:
                    seed = 0x8A;
                    break;
                case 0xC0:
                    seed = 0xED;
                    break;
                case 0xC1:
                    seed = 0x0F;
                    break;
                case 0xC2:
                    seed = 0x3A;
                    break;
                case 0xC3:
                    seed = 0x66;
                    break;
                case 0xC4:
                    seed = 0xDF;
                    break;
                case 0xC5:
                    seed = 0x7E;
                    break;
                case 0xC6:
                    seed = 0xEC;
                    break;
                case 0xC7:
                    seed = 0x73;
                    break;
                case 0xC8:
                    seed = 0xF1;
                    break;
                case 0xC9:
                    seed = 0xE0;
                    break;
                case 0xCA:
                    seed = 0x8F;
                    break;
                case 0xCB:
                    seed = 0xB0;
                    break;
                case 0xCC:
                    seed = 0x4D;
                    break;
                case 0xCD:
                    seed = 0x29;
                    break;
                case 0xCE:
                    seed = 0x65;
                    break;
                case 0xCF:
                    seed = 0x16;
                    break;
                case 0xD0:
                    seed = 0x8C;
                    break;
                case 0xD1:
                    seed = 0x7A;
                    break;
                case 0xD2:
                    seed = 0x45;
                    break;
                case 0xD3:
                    seed = 0xDB;
                    break;
                case 0xD4:
                    seed = 0x6B;
                    break;
                case 0xD5:
                    seed = 0x79;
                    break;
                case 0xD6:
                    seed = 0x06;
                    break;
                case 0xD7:
                    seed = 0x42;
                    break;
                case 0xD8:
                    seed = 0x3F;
                    break;
                case 0xD9:
                    seed = 0xBD;
                    break;
                case 0xDA:
                    seed = 0x2B;
                    break;
                case 0xDB:
                    seed = 0x5C;
                    break;
                case 0xDC:
                    seed = 0x9E;
                    break;
                case 0xDD:
                    seed = 0xD6;
                    break;
                case 0xDE:
                    seed = 0x0A;
                    break;
                case 0xDF:
                    seed = 0x01;
                    break;
                case 0xE0:
                    seed = 0xB1;
                    break;
                case 0xE1:
                    seed = 0xDA;
                    break;
                case 0xE2:
                    seed = 0xF4;
                    break;
                case 0xE3:
                    seed = 0xCD;
                    break;
                case 0xE4:
                    seed = 0x3E;
                    break;
                case 0xE5:
                    seed = 0xCA;
                    break;
                case 0xE6:
                    seed = 0x84;
                    break;
                case 0xE7:
                    seed = 0xBF;
                    break;
                case 0xE8:
                    seed = 0x04;
                    break;
                case 0xE9:
                    seed = 0xE1;
                    break;
                case 0xEA:
                    seed = 0xA3;
                    break;
                case 0xEB:
                    seed = 0xB4;
                    break;
                case 0xEC:
                    seed = 0x95;
                    break;
                case 0xED:
                    seed = 0xBA;
                    break;
                case 0xEE:
                    seed = 0xB9;
                    break;
                case 0xEF:
                    seed = 0x21;
                    break;
                case 0xF0:
                    seed = 0x5F;
                    break;
                case 0xF1:
                    seed = 0x5A;
                    break;
                case 0xF2:
                    seed = 0xBC;
                    break;
                case 0xF3:
                    seed = 0xDC;
                    break;
                case 0xF4:
                    seed = 0xFA;
                    break;
                case 0xF5:
                    seed = 0xB5;
                    break;
                case 0xF6:
                    seed = 0x82;
                    break;
                case 0xF7:
                    seed = 0xCF;
                    break;
                case 0xF8:
                    seed = 0xA5;
                    break;
                case 0xF9:
                    seed = 0x56;
                    break;
                case 0xFA:
                    seed = 0xB2;
                    break;
                case 0xFB:
                    seed = 0x0D;
                    break;
                case 0xFC:
                    seed = 0xC0;
                    break;
                case 0xFD:
                    seed = 0xE4;
                    break;
                case 0xFE:
                    seed = 0xC6;
                    break;
                case 0xFF:
                    seed = 0xCE;
                    break;
            }
            // Even and odd characters each use their own rolling key derived from the low and high byte.
            int evenKey = (key & 0xFF) - seed;
            // Wraps the difference back into 0–255; for example key 24136 has low byte 72, and
            // with seed 0x0C the even key starts at 60.
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // The first character is decoded too, even though its undecoded value already chose
            // the seed.
            for (int i = 0; i < collection.length; i++) {
                if (i % 2 == 0) {
                    collection[i] ^= evenKey;
                    // Each key advances by an 8-bit right rotation by 3, kept to 8 bits by the
                    // mask, XORed with the just-decoded character, so every character depends on
                    // all earlier ones of the same parity.
                    evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ collection[i];
                    evenKey &= 0xFF;
                } else {
                    collection[i] ^= oddKey;
                    oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ collection[i];
                    oddKey &= 0xFF;
                }
            }
            // Interned so equal decoded strings share one instance.
            BoundingBox.decodedStrings[index] = (new String(collection)).intern();
        }
        return BoundingBox.decodedStrings[index];
    }

    /**
     * Decodes the name stored at the slot given by the top bits of the encoded number, caches it
     * and returns the slot index for resolveClass and resolveMethod.
     */
    private static int decodeName(long classToDecode) {
        // The top 18 bits select the slot, so 248396166200319 gives 3 and 77713639132349 gives 1;
        // a value of 4 or more would run past the four-slot arrays.
        int index = (int) (classToDecode >>> 46);
        // Slots already decoded return at once without reading the other bits.
        if (BoundingBox.decodedNames[index] != null) return index;

        // Must still be the original String here; it is only replaced by a Class or Method after
        // decodedNames is filled, so the cast below holds on the first decode.
        Object typeName = BoundingBox.resolvedObjects[index];

        // Pick the key according to bits 42 to 47.
        int key = 6;
        // Bits 46 and 47 are shared with the slot index above; cases 0 to 62 are listed, so only a
        // field value of 63 keeps the default key 6.
        switch ((int) ((classToDecode >>> 42) & 0x3F)) {
            case 0:
                key = 41;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 45;
                break;
            case 4:
                key = 62;
                break;
            case 5:
                key = 61;
                break;
            case 6:
                key = 60;
                break;
            case 7:
                key = 37;
                break;
            case 8:
                key = 9;
                break;
            case 9:
                key = 53;
                break;
            case 10:
                key = 20;
                break;
            case 11:
                key = 3;
                break;
            case 12:
                key = 0;
                break;
            case 13:
                key = 50;
                break;
            case 14:
                key = 14;
                break;
            case 15:
                key = 46;
                break;
            case 16:
                key = 30;
                break;
            case 17:
                key = 5;
                break;
            case 18:
                key = 35;
                break;
            case 19:
                key = 52;
                break;
            case 20:
                key = 55;
                break;
            case 21:
                key = 28;
                break;
            case 22:
                key = 63;
                break;
            case 23:
                key = 44;
                break;
            case 24:
                key = 42;
                break;
            case 25:
                key = 36;
                break;
            case 26:
                key = 21;
                break;
            case 27:
                key = 12;
                break;
            case 28:
                key = 47;
                break;
            case 29:
                key = 15;
                break;
            case 30:
                key = 26;
                break;
            case 31:
                key = 11;
                break;
            case 32:
                key = 31;
                break;
            case 33:
                key = 10;
                break;
            case 34:
                key = 16;
                break;
            case 35:
                key = 19;
                break;
            case 36:
                key = 39;
                break;
            case 37:
                key = 33;
                break;
            case 38:
                key = 49;
                break;
            case 39:
                key = 43;
                break;
            case 40:
                key = 48;
                break;
            case 41:
                key = 38;
                break;
            case 42:
                key = 1;
                break;
            case 43:
                key = 59;
                break;
            case 44:
                key = 40;
                break;
            case 45:
                key = 2;
                break;
            case 46:
                key = 7;
                break;
            case 47:
                key = 27;
                break;
            case 48:
                key = 24;
                break;
            case 49:
                key = 29;
                break;
            case 50:
                key = 18;
                break;
            case 51:
                key = 34;
                break;
            case 52:
                key = 51;
                break;
            case 53:
                key = 58;
                break;
            case 54:
                key = 22;
                break;
            case 55:
                key = 23;
                break;
            case 56:
                key = 4;
                break;
            case 57:
                key = 17;
                break;
            case 58:
                key = 56;
                break;
            case 59:
                key = 8;
                break;
            case 60:
                key = 13;
                break;
            case 61:
                key = 32;
                break;
            case 62:
                key = 25;
                break;
        }

        int value = key;

        // Extract key values.
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            // Takes six 7-bit fields from bit 35 down to bit 0, subtracts the key and wraps into
            // 0–127; with key 41 a field of 10 becomes 10 - 41 + 128 = 97.
            int tempV = (int) ((classToDecode >>> (7 * (5 - i))) & 0x7F) - value;
            if (tempV < 0) {
                tempV += 128;
            }
            values[i] = tempV;
        }

        // Decode the name; a zero key value stops the decoding.
        char[] name = ((String) typeName).toCharArray();

        for (int i = 0; i < name.length; i++) {
            int valueToUse = values[i % values.length];
            // The six values repeat over the name, so character 6 uses values[0] again; decoding
            // stops before the first position whose value is 0, leaving the rest as stored.
            if (valueToUse == 0) break;
            name[i] ^= valueToUse;
        }

        BoundingBox.decodedNames[index] = new String(name);

        return index;
    }

    /**
     * Sets up the four-slot name and object caches with encoded names; decodeName, resolveClass
     * and resolveMethod index these arrays and fail if this has not run.
     */
    private static void initCaches() {
        decodedNames = new String[4];
        Object[] objects = new Object[4];
        resolvedObjects = objects;
        objects[0] = ("");
        objects[1] = ("");
        objects[2] = ("");
        objects[3] = ("");
    }

    /**
     * Resolves a class from an encoded number, loading it by its decoded name on first use and
     * storing the Class back into the slot so later calls skip Class.forName.
     */
    private static Class resolveClass(long encodedClass) {
        int index = decodeNameSite61(encodedClass);
        Object value = BoundingBox.resolvedObjects[index];
        try {
            // A slot already holding a Class skips loading; a slot holding a Method would fail the
            // final cast instead.
            if (value instanceof String) {
                Class clazz = Class.forName(BoundingBox.decodedNames[index]);
                BoundingBox.resolvedObjects[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the exception's text survives; the original exception is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) value;
    }

    /**
     * One-element argument array for Method.invoke.
     */
    private static Object[] wrapArgs(Object obj) {
        Object[] objs = new Object[1];
        objs[0] = obj;
        return objs;
    }

    /**
     * Finds a method declared directly on currentClass, not inherited, whose name, return type and
     * parameter types all match exactly by class identity, so a subtype or boxed type does not
     * match. The first match in getDeclaredMethods order wins, and null means no match.
     */
    private static Method findDeclaredMethod(Class currentClass, String name, Class retType, int argLength, Class[] args) {
        Method[] methods;
        Method m;
        Class[] argClasses;
        methods = currentClass.getDeclaredMethods();
        int methodCount = methods.length;
        for (int i = 0; i < methodCount; i++) {
            m = methods[i];
            if (!m.getName().equals(name) || m.getReturnType() != retType) continue;
            argClasses = m.getParameterTypes();

            // The length check comes first so the element loop below never reads past either
            // array.
            if (argClasses.length != argLength) continue;
            boolean ok = true;
            for (int j = 0; j < argLength; j++) {
                if (argClasses[j] != args[j]) {
                    ok = false;
                    break;
                }
            }

            if (ok) {
                return m;
            }
        }
        return null;
    }

    /**
     * Looks at the class's own declarations and then each directly implemented interface, stopping
     * at the first match; superclasses and superinterfaces are not searched.
     */
    private static Method findMethod(Class currentClass, String name, Class retType, int argLength,
            Class[] args) {

        Method declared = findDeclaredMethodSite62(currentClass, name, retType, argLength, args);
        if (declared != null) return declared;

        Class[] interfaces = currentClass.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method m = findDeclaredMethodSite63(interfaces[i], name, retType, argLength, args);
                if (m != null) return m;
            }
        }

        return null;

    }

    /**
     * Resolves a Method from an encoded number whose decoded name holds, separated by backspace
     * characters, a base-36 number for the owner class, the method name, then base-36 numbers for
     * each parameter type and lastly the return type. A layout such as class, name, A, B, R, each
     * followed by a backspace, gives two parameter types A and B and return type R. The Method
     * found is cached in the slot.
     */
    private static Method resolveMethod(long encodedMethod) {
        int index = decodeNameSite64(encodedMethod);
        Object value = BoundingBox.resolvedObjects[index];
        if (value instanceof String) {
            String descriptor = BoundingBox.decodedNames[index];

            // Split into three parts by '\b'
            // First part: method class.
            int firstIndex = descriptor.indexOf('\b');
            // The class number is base 36, so its digits are 0–9 and a–z.
            Class methodClass = resolveClassSite65(Long.parseLong(descriptor.substring(0, firstIndex), 36));

            // Second part: Name of method.
            int secondIndex = descriptor.indexOf('\b', firstIndex + 1);
            String methodName = descriptor.substring(firstIndex + 1, secondIndex);

            // Third part: argument types followed by the return type.

            int argc = -1;
            int position = secondIndex;
            // Counts the backspace characters after the name's terminator; every type field, the
            // return type included, must end with one. At least one field must be present or the
            // parameter array below gets a negative size.
            while (true) {
                argc++;
                position += 1;
                if ((position = descriptor.indexOf('\b', position)) <= -1) {
                    break;
                }
            }
            // argc = number of following items, the last one is the return type.

            Class[] argTypes = new Class[argc - 1];
            Class returnType = null;

            // Walks the fields in order; each resolved class is kept as the return type, so after
            // the loop returnType is the last field while the earlier ones fill argTypes.
            int index1 = secondIndex + 1;
            int index2;
            for (int i = 0; i < argc; i++) {
                index2 = descriptor.indexOf('\b', index1);
                returnType = resolveClassSite66(Long.parseLong(descriptor.substring(index1, index2), 36));

                if (i < argTypes.length) {
                    argTypes[i] = returnType;
                }

                index1 = index2 + 1;
            }

            // Get the method.
            Class searchClass = methodClass;
            Method m;

            // Searches the owner class and then its superclasses for a declared match; the walk
            // stops at the class whose name equals the literal, or, when a superclass is missing,
            // after trying the class resolved from 77713639132349, which is slot 1.
            while (true) {

                m = findDeclaredMethodSite67(searchClass, methodName, returnType, argTypes.length, argTypes);
                if (m != null) {
                    BoundingBox.resolvedObjects[index] = m;
                    return m;
                }

                if (searchClass.getName().equals("")) break;

                Class searched = searchClass;
                searchClass = searchClass.getSuperclass();
                if (searchClass == null) {
                    searchClass = resolveClassSite68(77713639132349L);
                    // Stops when the fallback class is the one just searched, so that class is not
                    // searched twice.
                    if (searchClass == searched) break;
                }
            }

            // Look for method in interfaces
            searchClass = methodClass;
            // Second pass: checks the directly implemented interfaces of the owner and each
            // superclass, using the same fallback class when getSuperclass returns null.
            while (true) {
                Class[] interfaces = searchClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        m = findDeclaredMethodSite69(interfaces[i], methodName, returnType, argTypes.length, argTypes);

                        if (m != null) {
                            BoundingBox.resolvedObjects[index] = m;
                            return m;
                        }
                    }
                }

                if (searchClass.getName().equals("")) break;

                searchClass = searchClass.getSuperclass();
                if (searchClass == null) searchClass = resolveClassSite70(77713639132349L);
            }

            // Throw an exception to indicate that the method couldn't be retrieved.
            StringBuffer methodNameBuilder = new StringBuffer();
            // Builds a readable signature (owner, return type, name and parameter types) for the
            // failure message.
            methodNameBuilder.append("");
            methodNameBuilder.append(methodClass.getName());
            methodNameBuilder.append(' ');
            methodNameBuilder.append(returnType.getName());
            methodNameBuilder.append(' ');
            methodNameBuilder.append(methodName);
            methodNameBuilder.append('(');
            for (int i = 0; i < argTypes.length; i++) {
                methodNameBuilder.append(argTypes[i].getName());
                if (i + 1 < argTypes.length) {
                    methodNameBuilder.append("");
                }
            }
            methodNameBuilder.append(')');
            // Thrown as unchecked; the slot keeps its String so a later call tries the search
            // again.
            throw new RuntimeException(methodNameBuilder.toString());
        }
        return ((Method) value);
    }

    // The name stays "__": decryptStringF2 keys its output on the calling method's name.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String methodDetails) {
        try {
            // The decoded details are split on a decoded separator into opcode, owner class,
            // method name and method descriptor.
            String[] details = decryptStringF2(methodDetails, -6662073).split(decryptStringF2("",
                    -1989477985));
            // Must parse as a decimal integer; any failure ends in BootstrapMethodError from the
            // outer catch.
            int opcode = Integer.valueOf(details[0]);
            String owner = details[1];
            String methodName = details[2];
            String methodSignature = details[3];
            Object callSite = null;
            try {
                ClassLoader classLoader = BoundingBox.class.getClassLoader();
                Class inputClass = Class.forName(owner);
                MethodHandle mh;

                // Parameter and return types in the descriptor are resolved through this class's
                // loader.
                MethodType mt = MethodType.fromMethodDescriptorString(methodSignature, classLoader);

                switch (opcode) {
                    case 184: // invokestatic
                        mh = lookup.findStatic(inputClass, methodName, mt);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = lookup.findVirtual(inputClass, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Convert method to correct type - conversions
                mh = mh.asType(methodType);

                // Both helper classes are named by decoded strings; an instance of the first is
                // built from the adapted handle and a decoded method is called on it with the
                // handle again.
                Class constantCallSiteClass = Class.forName(decryptStringF2("", -627380737));
                Class methodHandlesClass = Class.forName(decryptStringF2("", 505632103));

                callSite = constantCallSiteClass.getConstructor(methodHandlesClass).newInstance(mh);
                Method getTargetMethod = constantCallSiteClass.getMethod(decryptStringF2(
                        "", -1782205480), methodHandlesClass);
                getTargetMethod.invoke(callSite, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            // Put it inside a constant call site
            Method getTargetMethod = callSite.getClass().getMethod(decryptStringF2("",
                    2064245787));
            // A decoded no-argument method on the helper yields the handle that becomes the
            // constant target.
            return new ConstantCallSite((MethodHandle) getTargetMethod.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Same scheme as decryptString with its own 24-entry table and counter: hex bytes, XOR by
     * position, and a key mixed with the caller's method-name hash for key % 3 rounds, re-read
     * after each round. The key sits in a one-element array and carries over from byte to byte.
     */
    private static String decryptStringF2(String encodedString, int key) {
        final byte[] strBytes = DatatypeConverter.parseHexBinary(encodedString);
        // Element 1 of the stack is the caller, here __, which is why renaming that method changes
        // every result.
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int[] temp = {key};
        final int methodNameHash = methodName.hashCode();
        for (int i = 0; i < strBytes.length; i++) {
            byte patch;

            // Position 22 has a patch of 0, so bytes at positions 22, 46, ... are changed only by
            // coeff and the key.
            switch (i % 24) {
                case 0:
                    patch = 94;
                    break;
                case 1:
                    patch = -94;
                    break;
                case 2:
                    patch = -28;
                    break;
                case 3:
                    patch = 118;
                    break;
                case 4:
                    patch = -94;
                    break;
                case 5:
                    patch = 115;
                    break;
                case 6:
                    patch = -69;
                    break;
                case 7:
                    patch = 114;
                    break;
                case 8:
                    patch = -96;
                    break;
                case 9:
                    patch = -14;
                    break;
                case 10:
                    patch = -118;
                    break;
                case 11:
                    patch = -42;
                    break;
                case 12:
                    patch = 14;
                    break;
                case 13:
                    patch = 23;
                    break;
                case 14:
                    patch = -118;
                    break;
                case 15:
                    patch = -4;
                    break;
                case 16:
                    patch = -71;
                    break;
                case 17:
                    patch = 66;
                    break;
                case 18:
                    patch = -13;
                    break;
                case 19:
                    patch = -10;
                    break;
                case 20:
                    patch = 31;
                    break;
                case 21:
                    patch = 6;
                    break;
                case 22:
                    patch = 0;
                    break;
                case 23:
                    patch = -1;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // With no mixing rounds coeff stays 24, and each byte is XORed with patch ^ 24 ^ key,
            // of which only the low 8 bits matter.
            int coeff = 24;

            // Mix the key with the caller's method name hash.
            for (int j = 0; j < temp[0] % 3; j++) {
                temp[0] = temp[0] ^ methodNameHash;
                coeff = coeff << (-j) | coeff >>> j;
                patch ^= coeff - 1;
                coeff += 1;
            }

            // The compound assignment narrows the int result back to a byte.
            strBytes[i] ^= patch ^ coeff ^ temp[0];
        }
        // Decoded with the platform default charset.
        return new String(strBytes);
    }

    /**
     * Rethrows any throwable without declaring it; T is inferred as RuntimeException, so checked
     * exceptions escape toString unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Same slot cache as CallSiteLinkage for the second group of link helpers: a site named with
     * number N uses slot N + 1, slot 0 belongs to the static initialiser and slot 1 to
     * bootstrapHandleF2.
     */
    private static final class CallSiteLinkageF2 {
        /**
         * 72 slots, 0 to 71, matching the highest site number 70 plus one.
         */
        static final AtomicReferenceArray<CallSiteLinkageF2> cells =
            new AtomicReferenceArray<CallSiteLinkageF2>(72);

        final Object value;
        final LinkageError error;

        CallSiteLinkageF2(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins; racing threads all get the stored entry, and a cached failure is
         * never replaced.
         */
        static CallSiteLinkageF2 keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkageF2(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linkage failure on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals the
         * MethodType in args[2]; errors pass through and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Constant-producing variant: requires a Lookup first parameter and at least two
         * parameters, and passes the result through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                    || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure to the matching LinkageError, reusing a
         * LinkageError cause directly and keeping the cause chain otherwise.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Unchecked rethrow; it never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Links slot 0 with a no-argument void type and runs it before the tables below are
        // decoded; a failure escapes through pass and fails class initialisation.
        try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(0);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(0, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(0, null, e);
              } }
            ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        }

        // Four slots shared by both tables, so together they may hold at most four segments.
        String[] table = new String[4];
        int count = 0;
        // Slot 2 site; it runs before encodedStrings and decodedStrings are assigned.
        setAntiCheatsSite1(null);
        // Two packed tables of length-prefixed segments, XOR-decoded with 164 and then with 64.
        String data = "";
        int dataLength = data.length();
        // The first segment's length is fixed here; every later length is read from the character
        // that follows the previous segment.
        int segmentLength = 6;
        int position = -1;
        int key = 164;
        boolean secondTable = false;
        while (true) {
            // position starts one before the segment, so this increment either moves to 0 or steps
            // over the length character just read.
            position++;
            // For the first table the segment is characters 0 to 5; character 6 then gives the
            // next length L and the next segment spans 7 to 6 + L.
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Masks cycle by position within the segment, not within the whole data.
                switch (i % 7) {
                    case 0:
                        mask = 223;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 227;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 176;
                        break;
                    default:
                        mask = 252;
                        break;
                }
                // The compound assignment keeps the result a char; with key 164 and mask 223,
                // character 0 is XORed with 123.
                chars[i] ^= key ^ mask;
            }
            // Interned so that equal decoded segments share one String.
            table[count++] = new String(chars).intern();
            // More data remains, so the next character is taken as the next segment's length.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // The second table ends the loop; the first table hands over to it.
            if (secondTable) {
                break;
            }
            // Resets the scan for the second table, whose first segment has length 2.
            data = "";
            dataLength = data.length();
            segmentLength = 2;
            position = -1;
            key = 64;
            secondTable = true;
        }
        // The decoded segments become the encoded inputs that decodeString reads by slot.
        encodedStrings = table;
        // Same size as table, so every slot index valid for encodedStrings is valid here.
        decodedStrings = new String[4];
    }

    /**
     * Finds and caches in slot 1 the static method of this class with bootstrapTypeF2's signature;
     * every site of this group calls it before linking.
     */
    private static MethodHandle bootstrapHandleF2() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(1);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(1, MethodHandles.lookup().findStatic(BoundingBox.class, "", bootstrapTypeF2()), null);
              } catch (ReflectiveOperationException e) {
                current = CallSiteLinkageF2.keep(1, null, CallSiteLinkageF2.failure(e));
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(1, null, e);
              } }
            return (MethodHandle) current.get();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Same parameter list as __: Lookup, name, MethodType and a descriptor string, returning
     * Object.
     */
    private static MethodType bootstrapTypeF2() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class}); }

    /**
     * Type of the slot 0 site run by the static initialiser.
     */
    private static MethodType noArgsVoidType() {
    return MethodType.methodType(void.class, new Class<?>[]{}); }

    /**
     * Slot 2 site taking an AAC array and returning nothing; the static initialiser passes null.
     */
    private static void setAntiCheatsSite1(AAC[] arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(2);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(2, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsSetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(2, null, e);
              } }
            ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * One AAC array in, nothing out.
     */
    private static MethodType antiCheatsSetterType() {
    return MethodType.methodType(void.class, new Class<?>[]{AAC[].class}); }

    /**
     * Slot 3 site returning an AAC array; expand reads it to decide whether to set the marker.
     */
    private static AAC[] antiCheatsSite2() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(3);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(3, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(3, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * No parameters, AAC array result; shared by the sites read at the start of expand,
     * computeOffset, intersectsRay, rayEntryDistance, intersects and equals.
     */
    private static MethodType antiCheatsGetterType() {
    return MethodType.methodType(AAC[].class, new Class<?>[]{}); }

    /**
     * Slot 4 exception pass-through; expand hands it a RuntimeException caught while reading min x
     * and the direction.
     */
    private static RuntimeException unwrapSite3(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(4);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(4, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(4, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Object in, RuntimeException out; the call sites cast and throw the result, and a null result
     * would itself end in a NullPointerException at the throw.
     */
    private static MethodType unwrapType() {
    return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class}); }

    /**
     * Slot 5 site taking two ints and returning a String; expand uses it for the marker text.
     */
    private static String decodeStringSite4(int arg0, int arg1) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(5);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(5, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(5, null, e);
              } }
            return (String) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Two int parameters and a String result, matching decodeString's signature.
     */
    private static MethodType decodeStringType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, int.class}); }

    /**
     * Slot 6 site; a non-null result makes computeOffset return other's max x at once.
     */
    private static AAC[] antiCheatsSite5() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(6);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(6, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(6, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 7 exception pass-through; computeOffset's first catch applies it before the slot 8
     * site.
     */
    private static RuntimeException unwrapSite6(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(7);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(7, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(7, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 8 exception pass-through; computeOffset uses it after slot 7 and alone when reading
     * other's min x fails.
     */
    private static RuntimeException unwrapSite7(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(8);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(8, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(8, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 9 exception pass-through; computeOffset uses it around the second x test and the read
     * of other's max z.
     */
    private static RuntimeException unwrapSite8(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(9);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(9, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(9, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 10 exception pass-through; computeOffset uses it around the first z test.
     */
    private static RuntimeException unwrapSite9(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(10);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(10, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(10, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 11 exception pass-through; computeOffset uses it around the second z test and the read
     * of other's max y.
     */
    private static RuntimeException unwrapSite10(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(11);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(11, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(11, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 12 exception pass-through; computeOffset applies it to the y comparison before slot 13.
     */
    private static RuntimeException unwrapSite11(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(12);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(12, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(12, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 13 exception pass-through; computeOffset uses it after slot 12 and for the below-gap
     * subtraction.
     */
    private static RuntimeException unwrapSite12(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(13);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(13, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(13, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 14 exception pass-through; computeOffset uses it when reading the y values for the
     * above test.
     */
    private static RuntimeException unwrapSite13(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(14);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(14, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(14, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 15 exception pass-through; computeOffset uses it for the above-gap subtraction.
     */
    private static RuntimeException unwrapSite14(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(15);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(15, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(15, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 16 site; a non-null result makes intersectsRay decide from the sign of tmax alone.
     */
    private static AAC[] antiCheatsSite15() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(16);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(16, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(16, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 17 exception pass-through; intersectsRay applies it first when computing tmax fails.
     */
    private static RuntimeException unwrapSite16(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(17);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(17, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(17, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 18 exception pass-through; intersectsRay chains it after slot 17 on the tmax and
     * sign-test paths.
     */
    private static RuntimeException unwrapSite17(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(18);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(18, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(18, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 19 exception pass-through; intersectsRay ends its tmax, sign-test and tmin chains with
     * it.
     */
    private static RuntimeException unwrapSite18(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(19);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(19, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(19, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 20 exception pass-through; intersectsRay applies it on the anti-cheat branch before
     * slot 21.
     */
    private static RuntimeException unwrapSite19(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(20);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(20, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(20, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 21 exception pass-through; intersectsRay uses it after slot 20 and around the final
     * tmin comparison.
     */
    private static RuntimeException unwrapSite20(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(21);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(21, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(21, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 22 site; a non-null result makes rayEntryDistance return tmax.
     */
    private static AAC[] antiCheatsSite21() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(22);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(22, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(22, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 23 exception pass-through; rayEntryDistance applies it first in the tmax checks.
     */
    private static RuntimeException unwrapSite22(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(23);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(23, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(23, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 24 exception pass-through; rayEntryDistance chains it after slot 23.
     */
    private static RuntimeException unwrapSite23(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(24);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(24, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(24, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 25 exception pass-through; rayEntryDistance uses it around the tmin greater than tmax
     * test.
     */
    private static RuntimeException unwrapSite24(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(25);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(25, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(25, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 26 site; a non-null result makes intersects decide from the first x comparison alone.
     */
    private static AAC[] antiCheatsSite25() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(26);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(26, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(26, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 27 exception pass-through; intersects applies it first when the first x comparison
     * fails.
     */
    private static RuntimeException unwrapSite26(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(27);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(27, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(27, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 28 exception pass-through; intersects chains it after slot 27 in the first x steps.
     */
    private static RuntimeException unwrapSite27(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(28);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(28, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(28, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 29 exception pass-through; intersects ends the first x chains with it and uses it alone
     * around the second x comparison.
     */
    private static RuntimeException unwrapSite28(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(29);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(29, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(29, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 30 exception pass-through; intersects applies it first around the second x test.
     */
    private static RuntimeException unwrapSite29(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(30);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(30, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(30, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 31 exception pass-through; intersects chains it after slot 30.
     */
    private static RuntimeException unwrapSite30(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(31);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(31, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(31, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 32 exception pass-through; intersects ends the second x chain with it and uses it
     * around the first y comparison.
     */
    private static RuntimeException unwrapSite31(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(32);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(32, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(32, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 33 exception pass-through; intersects applies it first around the first y test.
     */
    private static RuntimeException unwrapSite32(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(33);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(33, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(33, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 34 exception pass-through; intersects chains it after slot 33.
     */
    private static RuntimeException unwrapSite33(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(34);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(34, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(34, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 35 exception pass-through; intersects ends the first y chain with it and uses it around
     * the second y comparison.
     */
    private static RuntimeException unwrapSite34(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(35);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(35, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(35, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 36 exception pass-through; intersects applies it first around the second y test.
     */
    private static RuntimeException unwrapSite35(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(36);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(36, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(36, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 37 exception pass-through; intersects chains it after slot 36.
     */
    private static RuntimeException unwrapSite36(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(37);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(37, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(37, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 38 exception pass-through; intersects ends the second y chain with it and uses it
     * around the first z comparison.
     */
    private static RuntimeException unwrapSite37(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(38);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(38, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(38, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 39 exception pass-through; intersects applies it first around the first z test.
     */
    private static RuntimeException unwrapSite38(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(39);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(39, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(39, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 40 exception pass-through; intersects chains it after slot 39.
     */
    private static RuntimeException unwrapSite39(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(40);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(40, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(40, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 41 exception pass-through; intersects ends the first z chain with it and uses it around
     * the second z comparison.
     */
    private static RuntimeException unwrapSite40(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(41);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(41, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(41, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 42 exception pass-through; intersects applies it first around the final test.
     */
    private static RuntimeException unwrapSite41(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(42);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(42, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(42, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 43 exception pass-through; intersects chains it after slot 42 around the final test and
     * return.
     */
    private static RuntimeException unwrapSite42(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(43);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(43, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(43, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 44 site taking one Object and returning an Object array; toString uses it to build the
     * prefix call's arguments.
     */
    private static Object[] wrapArgsSite43(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(44);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(44, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(44, null, e);
              } }
            return (Object[]) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Object in, Object array out, matching wrapArgs.
     */
    private static MethodType wrapArgsType() {
    return MethodType.methodType(Object[].class, new Class<?>[]{Object.class}); }

    /**
     * Slot 45 site with decodeString's shape; toString uses it for the prefix argument.
     */
    private static String decodeStringSite44(int arg0, int arg1) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(45);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(45, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(45, null, e);
              } }
            return (String) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 46 site taking a long and returning a Method; toString uses it to find the prefix
     * method.
     */
    private static Method resolveMethodSite45(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(46);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(46, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(46, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * long in, Method out, matching resolveMethod.
     */
    private static MethodType resolveMethodType() {
    return MethodType.methodType(Method.class, new Class<?>[]{long.class}); }

    /**
     * Slot 47 site; toString wraps the separator argument with it.
     */
    private static Object[] wrapArgsSite46(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(47);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(47, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(47, null, e);
              } }
            return (Object[]) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 48 site; toString uses it for the separator argument.
     */
    private static String decodeStringSite47(int arg0, int arg1) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(48);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(48, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(48, null, e);
              } }
            return (String) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 49 site; toString uses it to find the separator method.
     */
    private static Method resolveMethodSite48(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(49);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(49, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(49, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 50 site; toString wraps the suffix argument with it.
     */
    private static Object[] wrapArgsSite49(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(50);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(50, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(50, null, e);
              } }
            return (Object[]) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 51 site; toString uses it for the suffix argument.
     */
    private static String decodeStringSite50(int arg0, int arg1) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(51);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(51, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeStringType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(51, null, e);
              } }
            return (String) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 52 site; toString uses it to find the suffix method.
     */
    private static Method resolveMethodSite51(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(52);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(52, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(52, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 53 site; its result picks between the normal and the anti-cheat path in equals.
     */
    private static AAC[] antiCheatsSite52() { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(53);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(53, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", antiCheatsGetterType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(53, null, e);
              } }
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 54 exception pass-through; equals applies it first around the identity check.
     */
    private static RuntimeException unwrapSite53(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(54);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(54, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(54, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 55 exception pass-through; equals chains it after slot 54.
     */
    private static RuntimeException unwrapSite54(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(55);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(55, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(55, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 56 exception pass-through; equals uses it around the instanceof check.
     */
    private static RuntimeException unwrapSite55(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(56);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(56, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(56, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 57 exception pass-through; equals applies it first around the min result test.
     */
    private static RuntimeException unwrapSite56(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(57);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(57, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(57, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 58 exception pass-through; equals chains it after slot 57.
     */
    private static RuntimeException unwrapSite57(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(58);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(58, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(58, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 59 exception pass-through; equals ends the min chain with it and uses it around the max
     * comparison.
     */
    private static RuntimeException unwrapSite58(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(59);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(59, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(59, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 60 exception pass-through; equals applies it first around the final return.
     */
    private static RuntimeException unwrapSite59(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(60);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(60, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(60, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 61 exception pass-through; equals chains it after slot 60.
     */
    private static RuntimeException unwrapSite60(Object arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(61);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(61, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", unwrapType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(61, null, e);
              } }
            return (RuntimeException) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 62 site taking a long and returning an int; resolveClass uses it to get the slot index
     * of a decoded class name.
     */
    private static int decodeNameSite61(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(62);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(62, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeNameType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(62, null, e);
              } }
            return (int) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * long in, int out, matching decodeName.
     */
    private static MethodType decodeNameType() {
    return MethodType.methodType(int.class, new Class<?>[]{long.class}); }

    /**
     * Slot 63 site with a five-argument lookup shape; findMethod uses it for the class's own
     * declarations.
     */
    private static Method findDeclaredMethodSite62(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(63);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(63, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", findMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(63, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Declared with Object for the first three parameters, so a target with narrower types has to
     * be adapted to this shape with asType, as __ does.
     */
    private static MethodType findMethodType() {
    return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class}); }

    /**
     * Slot 64 site; findMethod uses it for each directly implemented interface.
     */
    private static Method findDeclaredMethodSite63(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(64);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(64, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", findMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(64, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 65 site; resolveMethod uses it to get the slot index of a decoded descriptor.
     */
    private static int decodeNameSite64(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(65);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(65, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", decodeNameType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(65, null, e);
              } }
            return (int) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 66 site taking a long and returning a Class; resolveMethod uses it for the owner class.
     */
    private static Class resolveClassSite65(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(66);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(66, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveClassType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(66, null, e);
              } }
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * long in, Class out, matching resolveClass.
     */
    private static MethodType resolveClassType() {
    return MethodType.methodType(Class.class, new Class<?>[]{long.class}); }

    /**
     * Slot 67 site; resolveMethod uses it for each parameter type and the return type.
     */
    private static Class resolveClassSite66(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(67);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(67, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveClassType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(67, null, e);
              } }
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 68 site; resolveMethod uses it in the superclass walk.
     */
    private static Method findDeclaredMethodSite67(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(68);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(68, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", findMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(68, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 69 site; resolveMethod uses it for the fallback class when a superclass is missing
     * during the superclass walk.
     */
    private static Class resolveClassSite68(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(69);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(69, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveClassType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(69, null, e);
              } }
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 70 site; resolveMethod uses it in the interface walk.
     */
    private static Method findDeclaredMethodSite69(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(70);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(70, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", findMethodType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(70, null, e);
              } }
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }

    /**
     * Slot 71, the last slot; resolveMethod uses it for the fallback class during the interface
     * walk.
     */
    private static Class resolveClassSite70(long arg0) { try { CallSiteLinkageF2 current = CallSiteLinkageF2.cells.get(71);
            if (current == null) {
              try {
                current = CallSiteLinkageF2.keep(71, CallSiteLinkageF2.site(bootstrapHandleF2(), MethodHandles.lookup(), "", resolveClassType(), ""), null);
              } catch (LinkageError e) {
                current = CallSiteLinkageF2.keep(71, null, e);
              } }
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkageF2.pass(t);
        } }
}
