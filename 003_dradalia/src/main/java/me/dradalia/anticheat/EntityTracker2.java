/*
 * Builds bounding-box snapshots of entities from a map of stored positions keyed by entity id,
 * falling back to the entity's live location when no position is stored. The size always comes
 * from EntitySize. The map and the last location and velocity vectors are fixed by the constructor
 * and read through static accessors. Exceptions raised while checking the map pass through
 * linkWrap, which shares the lazily built call-site machinery with its own two-cell Linkage cache.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

class EntityTracker2 {

    /**
     * A raw map, so the int ids are boxed to Integer for the lookups; entries only match when the
     * keys are Integer.
     */
    private final Map positions;
    private final Vector lastLocation;
    private final Vector lastVelocity;

    final CheckContext context;

    private EntityTracker2(CheckContext context, Map positions,
                            Vector lastLocation, Vector lastVelocity) {
        this.context = context;
        this.positions = positions;
        this.lastLocation = lastLocation;
        this.lastVelocity = lastVelocity;
    }

    /**
     * Only containsKey is inside the try block. Exceptions from get, from the Vector cast or from
     * EntitySize propagate directly and skip linkWrap.
     */
    private BoundingBox snapshot(Entity entity) {
        int key = Flags.getKey();
        try {
            if (!positions.containsKey(entity.getEntityId())) {
                return new BoundingBox(entity.getLocation().toVector(), new EntitySize(entity).getSize(EntitySize.INSTANCE));
            }
        } catch (RuntimeException e) {
            throw linkWrap(e);
        }

        // The stored value is cast to Vector, so a value of another type fails here with
        // ClassCastException.
        BoundingBox box = new BoundingBox((Vector) positions.get(entity.getEntityId()), new EntitySize(entity).getSize(EntitySize.INSTANCE));
        if (key != 0) return box;
        return box;
    }

    /**
     * Static access to the private field, for code that holds a tracker.
     */
    static Vector getLastLocation(EntityTracker2 tracker) {
        return tracker.lastLocation;
    }

    static Vector getLastVelocity(EntityTracker2 tracker) {
        return tracker.lastVelocity;
    }

    /**
     * The tag only gives this constructor a signature apart from the private one; its value is
     * never used.
     */
    EntityTracker2(CheckContext context, Map positions, Vector lastLocation, Vector lastVelocity, ConstructorTag tag) {
        this(context, positions, lastLocation, lastVelocity);
    }


    /**
     * Hands back the same instance with no change.
     */
    private static RuntimeException wrapException(RuntimeException e) {
        return e;
    }

    // Resolves an encoded "opcode owner name descriptor" target into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType siteType, String encoded) {
        try {
            String[] parts = decryptString(encoded, 1073842514).split(decryptString("", 1529150350));
            // Fewer than four parts or a non-numeric first part throws, and the outer catch turns
            // that into a BootstrapMethodError.
            int opi = Integer.valueOf(parts[0]);
            String cln = parts[1];
            String mnm = parts[2];
            String sgr = parts[3];
            Class siteClass = null;
            Object handle;
            try {
                ClassLoader l = EntityTracker2.class.getClassLoader();
                Class owner = Class.forName(cln);
                MethodType type = MethodType.fromMethodDescriptorString(sgr, l);
                MethodHandle meth;
                switch (opi) {
                    case 182:
                    case 185:
                        meth = lookup.findVirtual(owner, mnm, type);
                        break;
                    case 184:
                        meth = lookup.findStatic(owner, mnm, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                meth = meth.asType(siteType);

                siteClass = Class.forName(decryptString("", 1649201578));
                Class handleClass = Class.forName(decryptString("", -335217550));
                Object constructor = siteClass.getConstructor(handleClass).newInstance(meth);
                siteClass.getMethod(decryptString("", -424194221), handleClass).invoke(constructor, meth);
                handle = constructor;
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            final Method makeSite = handle.getClass().getMethod(decryptString("", 93202312));
            return new ConstantCallSite((MethodHandle) makeSite.invoke(handle));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XOR-ed with a positional key mixed with the caller's method name hash.
    private static String decryptString(String html, int globalKey) {
        byte[] $d = DatatypeConverter.parseHexBinary(html);
        String name = new Throwable().getStackTrace()[1].getMethodName();
        int ngKey = globalKey;
        for (int i = 0; i < $d.length; i++) {
            byte lkey = 0;
            // i % 26 always lies in 0..25, so the default branch cannot run.
            switch (i % 26) {
                case 0:
                    lkey = (byte) 0x2c;
                    break;
                case 1:
                    lkey = (byte) 0x33;
                    break;
                case 2:
                    lkey = (byte) 0x1b;
                    break;
                case 3:
                    lkey = (byte) 0x24;
                    break;
                case 4:
                    lkey = (byte) 0x3b;
                    break;
                case 5:
                    lkey = (byte) 0xd3;
                    break;
                case 6:
                    lkey = (byte) 0x20;
                    break;
                case 7:
                    lkey = (byte) 0x6b;
                    break;
                case 8:
                    lkey = (byte) 0x51;
                    break;
                case 9:
                    lkey = (byte) 0x9d;
                    break;
                case 10:
                    lkey = (byte) 0xf8;
                    break;
                case 11:
                    lkey = (byte) 0x0c;
                    break;
                case 12:
                    lkey = (byte) 0x89;
                    break;
                case 13:
                    lkey = (byte) 0xee;
                    break;
                case 14:
                    lkey = (byte) 0x82;
                    break;
                case 15:
                    lkey = (byte) 0x2e;
                    break;
                case 16:
                    lkey = (byte) 0x1a;
                    break;
                case 17:
                    lkey = (byte) 0x1f;
                    break;
                case 18:
                    lkey = (byte) 0x4d;
                    break;
                case 19:
                    lkey = (byte) 0x3e;
                    break;
                case 20:
                    lkey = (byte) 0xe8;
                    break;
                case 21:
                    lkey = (byte) 0x87;
                    break;
                case 22:
                    lkey = (byte) 0x45;
                    break;
                case 23:
                    lkey = (byte) 0x8c;
                    break;
                case 24:
                    lkey = (byte) 0x28;
                    break;
                case 25:
                    lkey = (byte) 0x6c;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int iKey = 26;
            // The bound is checked again after ngKey changes. For 1073842514 the first bound is 2
            // (35 digit sum, so remainder 2), but whether a second pass runs depends on the name
            // hash.
            for (int n = 0; n < (ngKey % 3); n++) {
                ngKey ^= name.hashCode();
                // With n=0 iKey stays 26, lkey ^= 25 and iKey becomes 27. With n=1, 27 is odd, so
                // its low bit rotates to the top, giving 0x8000000D; lkey then takes the low byte
                // 0x0C of iKey-1.
                iKey = iKey >>> n | iKey << -n;
                lkey ^= iKey - 1;
                iKey++;
            }
            $d[i] ^= (byte) (lkey ^ (iKey ^ ngKey));
        }
        return new String($d);
    }

    /**
     * Uses cell 0. The first successful link or the first LinkageError is cached, and later calls
     * reuse it or rethrow it.
     */
    private static RuntimeException linkWrap(Object which) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == (null)) {
            try {
                linkage = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkWrapType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (RuntimeException) linkage.<CallSite>get().getTarget().invokeExact(which);
        } catch (Throwable $t) {
            throw Linkage.pass($t);
        }
    }

    /**
     * Cell 1 holds the static handle with the bootstrap signature, or the LinkageError converted
     * from a reflective failure.
     */
    private static MethodHandle linkHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == (null)) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityTracker2.class, "", linkBootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return linkage.<MethodHandle>get();
    }

    private static MethodType linkBootstrapType() {
        return MethodType.methodType(Object.class,
            new Class<?>[]{MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class
            }
        );
    }

    private static MethodType linkWrapType() {
        return MethodType.methodType(RuntimeException.class,
            new Class<?>[]{Object.class
            }
        );
    }


    // Lazily linked call sites and handles, cached per index together with any linkage failure.
    private static final class Linkage {
        /**
         * Two cells: index 0 for linkWrap and 1 for linkHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first compareAndSet wins, so a cached failure stays for the life of the class.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        <T> T get() {
            if (error != null) throw error;
            return (T) value;
        }

        /**
         * Checks that the result is a CallSite whose target type equals args[2]. Errors pass
         * through, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then casts the result to the class
         * in args[2] through an identity handle.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if ((handle.type().parameterCount() < 2) || (handle.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Later instanceof tests override earlier ones. A LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Erasure makes the cast unchecked, so checked exceptions are rethrown undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable $t) throws T {
            throw (T) $t;
        }
    }
}
