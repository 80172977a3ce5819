/*
 * Keeps a map from entity id to a recorded position vector and builds bounding boxes for entities
 * from that map, falling back to the entity's live location when no position is recorded. The
 * class also holds origin and offset vectors, which are read through static accessors. The
 * remaining static methods link method-handle call sites at runtime. A hex-encoded descriptor is
 * decoded against a per-index key, resolved to a static or virtual method handle, and wrapped in a
 * constant call site. Linked results and failures are cached in a two-slot atomic array, so each
 * slot is linked at most once.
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

class EntityPositionTracker {

    /**
     * Keys are the boxed int values of Entity.getEntityId(), so lookups must use the same int id
     * to hit.
     */
    private final Map entityPositions; // Map<Integer, Vector>
    private final Vector origin;
    private final Vector offset;
    /**
     * Package-visible so other classes in the package can reach the shared server context
     * directly.
     */
    final ServerContext context;

    private EntityPositionTracker(ServerContext context, Map entityPositions, Vector origin, Vector offset) {
        this.context = context;
        this.entityPositions = entityPositions;
        this.origin = origin;
        this.offset = offset;
    }

    EntityPositionTracker(ServerContext context, Map entityPositions, Vector origin, Vector offset, AccessTag tag) {
        this(context, entityPositions, origin, offset);
    }

    /**
     * Both paths size the box from the entity's dimensions, raised to at least the default
     * dimensions by max(); only the corner vector differs between them.
     */
    private BoundingBox snapshot(Entity entity) {
        CheckRegistry2.getInstances();
        try {
            // No tracked position for this entity: fall back to its current location.
            if (!entityPositions.containsKey(entity.getEntityId())) {
                return new BoundingBox(entity.getLocation().toVector(),
                        new EntityDimensions(entity).max(
                                EntityDimensions.DEFAULT
                        )
                );
            }
        } catch (RuntimeException e) { throw siteHelper(e); }
        // Reached only when the id is present, so the cast reads the stored vector rather than a
        // null from a missing key.
        return new BoundingBox(
                (Vector) entityPositions.get(entity.getEntityId()), new EntityDimensions(entity).max(
                EntityDimensions.DEFAULT
        )
        );
    }

    static Vector getOrigin(EntityPositionTracker t) {
        return t.origin;
    }

    static Vector getOffset(EntityPositionTracker t) {
        return t.offset;
    }

    private static RuntimeException passThrough(RuntimeException e) { return e; }

    /**
     * Resolves an encoded method reference into a constant call site.
     */
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // The decoded info must contain four fields after splitting: opcode, class name,
            // method name and descriptor, in that order.
            String[] split = decrypt(info, -1804648744).split(decrypt("", -820448519));
            int bootstrapType = Integer.valueOf(split[0]);
            String clazzName = split[1];
            String methodName = split[2];
            String descriptor = split[3];
            Object holder;
            MethodHandle methodHandle;
            try {
                ClassLoader classLoader = EntityPositionTracker.class.getClassLoader();
                // The class is resolved with the loader of this class, while the descriptor's
                // parameter types are resolved with the loader fetched just above.
                Class<?> clazz = Class.forName(clazzName);
                MethodType nativeMethodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);

                // The numbers are JVM invoke opcodes; invokeinterface shares the virtual lookup
                // because findVirtual also resolves interface methods.
                switch (bootstrapType) {
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(clazz, methodName, nativeMethodType);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(clazz, methodName, nativeMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the resolved handle to the call site's expected type, so a later
                // invokeExact against that type matches.
                methodHandle = methodHandle.asType(type);
                Class<?> holderClass = Class.forName(decrypt("", -765870724));
                Class<?> handleClass = Class.forName(decrypt("", 1274781017));
                // The holder class is built reflectively from the handle, then given the handle a
                // second time through a named method before its target is read back.
                holder = holderClass.getConstructor(handleClass).newInstance(methodHandle);
                holderClass.getMethod(decrypt("", -576286507), handleClass).invoke(holder, methodHandle);
            } catch (Throwable e) {
                // Every lookup or reflection failure collapses into a BootstrapMethodError with no
                // cause attached, so the original reason is lost.
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decrypt("", -1241883889));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));

        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Output depends on the input hex, the seed and the name of the calling method, so the same
     * input decodes differently when called from another method.
     */
    private static String decrypt(String in, int seed) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(in);
        // Hash of the calling method's name
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encrypted.length; i++) {
            byte rotatingKey;
            // The key repeats every 25 bytes, so byte 25 uses the same base key as byte 0.
            switch (i % 25) {
                case 0: rotatingKey = 'b'; break;
                case 1: rotatingKey = -29; break;
                case 2: rotatingKey = -116; break;
                case 3: rotatingKey = -118; break;
                case 4: rotatingKey = -48; break;
                case 5: rotatingKey = 12; break;
                case 6: rotatingKey = 27; break;
                case 7: rotatingKey = -85; break;
                case 8: rotatingKey = -55; break;
                case 9: rotatingKey = -61; break;
                case 10: rotatingKey = -14; break;
                case 11: rotatingKey = 47; break;
                case 12: rotatingKey = -111; break;
                case 13: rotatingKey = 45; break;
                case 14: rotatingKey = 24; break;
                case 15: rotatingKey = 'm'; break;
                case 16: rotatingKey = '|'; break;
                case 17: rotatingKey = -115; break;
                case 18: rotatingKey = -25; break;
                case 19: rotatingKey = 'w'; break;
                case 20: rotatingKey = -29; break;
                case 21: rotatingKey = 38; break;
                case 22: rotatingKey = 14; break;
                case 23: rotatingKey = '{'; break;
                case 24: rotatingKey = -83; break;
                default: throw new BootstrapMethodError();
            }
            // Augment
            int augmented = 25;
            // With a negative seed the Java remainder is zero or negative, so this loop is skipped
            // and augmented stays 25.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                // left & right rotation
                augmented = augmented >>> round | augmented << -round;
                // Traced for two rounds: round 0 XORs the key with 24 and raises augmented to 26;
                // round 1 rotates it to 13, XORs the key with 12 and raises it to 14.
                rotatingKey ^= (augmented - 1);
                augmented += 1;
            }
            // Only the low eight bits of the mixed int reach the byte, since the result is cast
            // before the XOR.
            encrypted[i] ^= (byte) (rotatingKey ^ (augmented ^ seed));
        }
        // Bytes are turned into text with the platform default charset.
        return new String(encrypted);
    }

    /**
     * Slot 0 caches the call site; its target must have type (Object)RuntimeException for the
     * invokeExact below to match.
     */
    private static RuntimeException siteHelper(Object recipe0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                handleHelper(),
                                MethodHandles.lookup(),
                                "",
                                runtimeExceptionType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError e) {
                // A linkage error is stored in the slot, so every later call rethrows that same
                // error instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(recipe0);
        } catch (Throwable t) {
            // pass rethrows any throwable unchecked, so errors from the target escape unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 caches a static handle on this class whose type is bootstrapType(), the same shape as
     * bootstrap's own parameter list.
     */
    private static MethodHandle handleHelper() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                EntityPositionTracker.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException roe) {
                // Reflective lookup failures are turned into the matching linkage error before
                // caching, so get() can throw them.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class,
                        String.class
                }
        );
    }

    private static MethodType runtimeExceptionType() {
        return MethodType.methodType(
                RuntimeException.class,
                new Class[] {
                        Object.class
                }
        );
    }

    /*
     * Lazily linked value or linkage failure, stored once per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Index 0 holds the call site and index 1 the bootstrap handle; each index is written
         * once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object mSite;
        final LinkageError error;

        CallSiteLinkage(Object site, LinkageError error) {
            mSite = site;
            this.error = error;
        }

        static CallSiteLinkage keep(int storage, Object site, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; racing callers all get back
            // whichever entry was stored first.
            cells.compareAndSet(storage, null, new CallSiteLinkage(site, error));
            return cells.get(storage);
        }

        /**
         * A stored error is thrown on every call, and a successful entry returns its value.
         */
        Object get() {
            if (error != null)
                throw error;
            return mSite;
        }

        /**
         * The factory is called with (lookup, name, type, info), so args[2] is the MethodType the
         * returned site's target must match exactly.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The factory must take at least two parameters with a Lookup first, and args[2] must be a
         * Class used as the expected result type.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The identity handle for that class casts the factory's result, failing if it is
                // not an instance of the class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Maps a reflective failure to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException cause) {
            // A linkage error already set as the cause is returned as is; otherwise the exception
            // type picks the error, with IncompatibleClassChangeError for unlisted kinds.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError)
                        cause.getCause();
            LinkageError link = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                link = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                link = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                link = new NoSuchFieldError(cause.getMessage());
            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself.
            link.initCause(cause.getCause() == null ? cause : cause.getCause());
            return link;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable t)
                throws T {
            // The cast to T is erased, so t is thrown unchanged; the RuntimeException return type
            // lets callers write throw pass(t).
            throw (T) t;
        }
    }
}
