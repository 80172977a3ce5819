/*
 * Builds bounding boxes for entities, and carries a position vector, a velocity vector and a
 * HitboxReachCheck reference alongside a map of stored positions keyed by entity id. A box starts
 * from the stored position when the id is in the map and from the entity's live location
 * otherwise. A RuntimeException raised while checking the map goes to wrapSite. wrapSite links a
 * call site once through the bootstrap method __ and caches it in the two-slot Linkage table, so
 * later calls reuse it. The bootstrap decodes its descriptor with decryptString, resolves a
 * virtual or static method handle and adapts it to the requested type. It then wraps that handle
 * in a ConstantCallSite.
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

import me.dradalia.aac.HitboxReachCheck;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class EntityHistory {
    /**
     * Entity id to Vector position; the code reads it with boxed Integer keys, so entries must be
     * keyed by Integer to be found.
     */
    private final Map positions;
    private final Vector velocity;
    private final Vector position;
    final HitboxReachCheck data;

    private EntityHistory(HitboxReachCheck data, Map positions, Vector position, Vector velocity) {
        this.data = data;
        this.positions = positions;
        this.position = position;
        this.velocity = velocity;
    }

    /**
     * Both paths size the box the same way: the EntitySize of the entity combined through max with
     * EntitySize.INSTANCE. Only the origin vector differs, stored versus current location.
     */
    private BoundingBox snapshot(Entity entity) {
        boolean log = BuildFlags.isDebug();
        try {
            // The int id is autoboxed to Integer here, the same key type that Integer.valueOf
            // produces for the get below.
            if (!this.positions.containsKey(entity.getEntityId())) {
                return new BoundingBox(entity.getLocation().toVector(), (new EntitySize(entity)).max(EntitySize.INSTANCE));
            }
        } catch (RuntimeException e) {
            // wrapSite returns the exception to throw, so a failure in the lookup still ends this
            // method with a throw.
            throw wrapSite(e);
        }
        // Reached only when the map held the id, so the entry returned is the stored one, cast to
        // Vector.
        BoundingBox box = new BoundingBox((Vector) this.positions.get(Integer.valueOf(entity.getEntityId())), (new EntitySize(entity)).max(EntitySize.INSTANCE));
        if (log) {
            return box;
        }
        return box;
    }

    /**
     * Static entry point so code elsewhere in the package can reach the private snapshot.
     */
    static BoundingBox snapshotOf(EntityHistory history, Entity entity) {
        return history.snapshot(entity);
    }

    public static Vector getPosition(EntityHistory history) {
        return history.position;
    }

    public static Vector getVelocity(EntityHistory history) {
        return history.velocity;
    }

    /**
     * The marker argument is not stored; it only gives this public signature a shape that differs
     * from the private constructor it delegates to.
     */
    public EntityHistory(HitboxReachCheck data, Map positions, Vector position, Vector velocity, me.dradalia.aac.linkage.Marker marker) {
        this(data, positions, position, velocity);
    }

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    // The name of this method is read back through the stack trace in decryptString and keys the decoding.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        // The decoded descriptor must split into at least four parts: a numeric kind, an owner
        // class name, a method name and a JVM method descriptor. Too few parts throws inside this
        // try and ends as BootstrapMethodError.
        try {
            String[] parts = decryptString(descriptor, 1082823974).split(decryptString("", 1028780558));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object pending = null;

            Object holder;
            try {
                ClassLoader classLoader = EntityHistory.class.getClassLoader();
                // Class.forName without a loader argument uses this class's defining loader, the
                // same loader the descriptor is resolved against below.
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // Kinds 182 and 185 both resolve an instance method through findVirtual, and 184
                // resolves a static method through findStatic. Any other value stops linking with
                // BootstrapMethodError.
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

                // asType makes the handle's type equal the call site's type, which a
                // ConstantCallSite needs. An incompatible conversion throws here and is turned
                // into BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", -2006688584));
                Class parameterClass = Class.forName(decryptString("", 1311712836));
                // The holder class named by a decoded string is built with the adapted handle and
                // then also given it through a decoded setter. The handle is read back from the
                // holder further down.
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                Method storeMethod = holderClass.getMethod(decryptString("", 317766905), parameterClass);
                storeMethod.invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure in lookup, adaptation or reflection becomes a BootstrapMethodError
                // with no cause attached.
                throw new BootstrapMethodError();
            }

            Method fetchMethod = holder.getClass().getMethod(decryptString("", -1661528958));
            // A ConstantCallSite cannot be relinked, so each call site resolves its target exactly
            // once.
            return new ConstantCallSite((MethodHandle) fetchMethod.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each hex-decoded byte is XORed with an entry from a 20-entry mask table, mixed with a
     * rotation value and the running key. The key stays mutated from one byte to the next. For a
     * key that is zero, negative or a multiple of three, the loop never runs and each byte is
     * XORed with mask ^ (20 ^ key).
     */
    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The index is never negative, so index % 20 always lands in 0..19 and the default
            // case is never chosen.
            switch (index % 20) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = -6;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = -104;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = -107;
                    break;
                case 6:
                    mask = -114;
                    break;
                case 7:
                    mask = -94;
                    break;
                case 8:
                    mask = -106;
                    break;
                case 9:
                    mask = 117;
                    break;
                case 10:
                    mask = 17;
                    break;
                case 11:
                    mask = 2;
                    break;
                case 12:
                    mask = -95;
                    break;
                case 13:
                    mask = -28;
                    break;
                case 14:
                    mask = 94;
                    break;
                case 15:
                    mask = 97;
                    break;
                case 16:
                    mask = -127;
                    break;
                case 17:
                    mask = 77;
                    break;
                case 18:
                    mask = -19;
                    break;
                case 19:
                    mask = 38;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // rotation restarts at 20 for every byte. When a round runs, round 0 shifts by zero
            // and leaves it at 20, XORs the mask with 19, then raises rotation to 21.
            int rotation = 20;
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // The cast keeps only the low 8 bits of mask ^ rotation ^ key.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // The String constructor used here decodes the bytes with the platform default charset.
        return new String(bytes);
    }

    // Dynamic call site that passes the caught exception through the bootstrap-linked target.
    private static RuntimeException wrapSite(Object exception) {
        // Cell 0 caches the linked call site. If linking fails, the LinkageError is cached
        // instead, and every later call rethrows that same error from get without trying again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call shape (Object)RuntimeException to match wrapType
            // exactly, which the Object parameter and the cast give it.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchecked, so checked exceptions from the target leave
            // without being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle looked up on this class with bootstrapType's
        // signature. A reflective failure is turned into the matching LinkageError by failure, and
        // that error is cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityHistory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches __'s parameters (Lookup, String, MethodType, String) and its Object return.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static final class Linkage {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle. Each slot stores either a
         * value or the LinkageError raised while computing it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell. When threads race, the first result
            // wins and every caller gets back the stored entry, which need not be its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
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
                // The bootstrap must take at least two parameters, with Lookup first. Its result
                // is then passed through identity on the class in arguments[2], which converts it
                // to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception is mapped to the
            // matching Error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other kind.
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
            // The cause, or the exception itself when it has none, is attached so stack traces
            // still show the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred unchecked at the call, so a checked Throwable escapes undeclared. The
         * erased cast checks nothing at runtime, and the return type only lets callers write
         * throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
