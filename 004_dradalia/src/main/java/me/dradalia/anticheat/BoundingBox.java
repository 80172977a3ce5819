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

public class BoundingBox {
    private final double originX;
    private final double originY;
    private final double originZ;
    private final World world;

    private final Map blockCache;

    private static AAC[] anticheatInstances;
    private static final String decodedString;

    static {
        linkInit(new AAC[2]);

        // Decodes the obfuscated constant into decodedString
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 10;
        int state;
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
                    target[targetPosition] = (char) (ch ^ (keyCopy ^ mask));
                    index++;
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
            if (limit <= index) {
                decodedString = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    public BoundingBox(Location location) {
        AAC[] instances = anticheatsGet();
        try {
            this.blockCache = new HashMap();
            this.originX = location.getX();
            this.originY = location.getY();
            this.originZ = location.getZ();
            this.world = location.getWorld();
            if (instances == null) {
                AAC.reportMissingInstances(decodedString);
            }
            return;
        } catch (RuntimeException e) {
            throw linkPassThrough(e);
        }
    }

    public Block getBlockOffset(double xOffset, double yOffset, double zOffset) {
        return this.getCachedBlockAt((int) Math.floor(this.originX+xOffset),(int)Math.floor(this.originY + yOffset), (int) java.lang.Math.floor(this.originZ + zOffset));
    }

    public Block getBlockBehind(double xOffset, double yOffset, double zOffset) {
        return getCachedBlockAt((int) java.lang.Math.floor(this.originX - xOffset),(int) java.lang.Math.floor(this.originY - yOffset),((int)java.lang.Math.floor(this.originZ - zOffset)));
    }

    public Material getMaterialAt(double x, double y, double z) {
        return linkMaterialAt(this,x,y,z).getType();
    }

    public Material getMaterialOffset(double xOffset, double yOffset, double zOffset) {
        return linkMaterialOffset(this,xOffset,yOffset,zOffset).getType();

    }

    private Block getCachedBlockAt(int x, int y, int z) {
        ObfuscatedKeyTriple key = new ObfuscatedKeyTriple(x, y, z);
        AAC[] instances = anticheatsLookup();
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
                if (result != null) {
                    return cached;
                }
            } catch (RuntimeException e) {
                throw linkPassThroughCached(e);
            }
            result = this.world.getBlockAt(x, y, z);
        }
        this.blockCache.put(key, result);
        return result;
    }

    public Block getBlock() {
        return getCachedBlockAt((int) Math.floor(originX),(int) Math.floor(originY),((int) Math.floor(originZ)));
    }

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

    public static void setAnticheatInstances(AAC[] inst) {
        BoundingBox.anticheatInstances = inst;
    }

    public static AAC[] getAnticheatInstances()
    {
        return anticheatInstances;
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String string) {
        try {
            String[] parts = decryptString(string, -1627327382).split(decryptString("", -1868838104));
            int i = Integer.valueOf(parts[0]);
            String c = parts[1];
            String nM = parts[2];
            String t = parts[3];
            Object cE = null;
            try {
                ClassLoader l = BoundingBox.class.getClassLoader();
                Class oClass = Class.forName(c);
                MethodType mT = MethodType.fromMethodDescriptorString(t, l);
                MethodHandle hM;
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
                MethodHandle hA = hM.asType(type);
                Class hI = Class.forName(decryptString("", -1019450984));
                Class mHC = Class.forName(decryptString("", -716531796));
                cE = hI.getConstructor(mHC).newInstance(hA);
                hI.getMethod(decryptString("", 1262913592), mHC).invoke(cE, hA);
            } catch (Throwable t2) {
                throw new BootstrapMethodError();
            }
            Method m = cE.getClass().getMethod(decryptString("", 1768495954));
            return new ConstantCallSite((MethodHandle) m.invoke(cE));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String s, int k) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        int mk = k;
        String mn = new Throwable().getStackTrace()[1].getMethodName();
        int c = mn.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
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
            for (int j = 0; j < mk % 3; j++) {
                mk ^= c;
                n = (n << -j) | (n >>> j);
                b ^= n - 1;
                n++;
            }
            bytes[i] = (byte) (b ^ (n ^ mk));
        }
        return new String(bytes);
    }

    // Caches the linked call site (or its linkage error) per call-site index
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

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
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static void linkInit(AAC[] value) {
        int n=0;
        CallSiteLinkage linkageCell;
        if((linkageCell = CallSiteLinkage.cells.get(n)) == null){
            try {
                linkageCell = CallSiteLinkage.keep(n, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkInitType(), ""), null);
            } catch (LinkageError e) {
                linkageCell = CallSiteLinkage.keep(n, null, e);
            }
        }
        try {
            ((CallSite)linkageCell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
	}

    private static MethodHandle bootstrapHandle() {
        int i=1;
        CallSiteLinkage linkageCell;
        if((linkageCell = CallSiteLinkage.cells.get(i)) == null)
            try
            {linkageCell = CallSiteLinkage.keep(i, MethodHandles.lookup().findStatic(BoundingBox.class, "", bootstrapType()), null);}
            catch (ReflectiveOperationException e){linkageCell = CallSiteLinkage.keep(i, null, CallSiteLinkage.failure(e));}
            catch (LinkageError e){linkageCell = CallSiteLinkage.keep(i, null, e);}
        return (MethodHandle) linkageCell.get();
    }

	private static MethodType bootstrapType() {
		Class<?>[] ptypes = new Class<?>[] { MethodHandles.Lookup.class,
				String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, ptypes);
	}

	private static MethodType linkInitType() {
		Class<?>[] ptypes = new Class<?>[] { AAC[].class };
		return MethodType.methodType(void.class, ptypes);
	}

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
            return (AAC[]) ((CallSite) linkageCell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	private static MethodType anticheatsType() {
		Class<?>[] ptypes = new Class<?>[] {  };
		return MethodType.methodType(AAC[].class, ptypes);
	}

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
            return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(object);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

	private static MethodType throwableType() {
		Class<?>[] ptypes = new Class<?>[] { Object.class };
		return MethodType.methodType(RuntimeException.class, ptypes);
	}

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
			return (Block) ((CallSite) linkageCell.get()).getTarget()
					.invokeExact(object, d, d2, d3);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

	private static MethodType blockType() {
		Class<?>[] ptypes = new Class<?>[] { Object.class, double.class,
				double.class, double.class };
		return MethodType.methodType(Block.class, ptypes);
	}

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
}
