/*
 * Builds and caches, per entity type, a copy of a data watcher with the invisibility bit set,
 * taken from a briefly spawned real entity, and hands out deep clones so callers never share the
 * cached template. Lookups in getCachedWatcher pass any RuntimeException through two handlers that
 * are linked lazily through method handles. bootstrap resolves a target method from an encoded
 * descriptor and wraps the resulting handle in a constant call site. decodeString turns the
 * encoded hex strings back into text using a key table, a seed and the caller's method name.
 * CallSiteLinkage keeps the linked results in three atomic slots, with failures remembered and
 * rethrown.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class EntityWatchers {

    /**
     * Unmodifiable view over a new WatcherEntries list; any attempt to change it through this
     * field throws UnsupportedOperationException.
     */
    public static final List watcherList = Collections.unmodifiableList(new WatcherEntries());

    /**
     * One template watcher per entity type, filled on demand by getCachedWatcher; the stored
     * objects are never returned directly, only deep clones of them.
     */
    private static final EnumMap<EntityType, WrappedDataWatcher> watcherCache = new EnumMap<>(EntityType.class);

    /**
     * The label from AngleUtil gates creation: an entry counts as missing only when the label is
     * non-null and nothing is cached for the type. A missing entry is built from a real entity
     * spawned in the given world; otherwise a deep clone of the cached template is returned, so
     * callers may modify the result freely.
     */
    public static WrappedDataWatcher getCachedWatcher(EntityType entityType, World world) {
        String label = AngleUtil.getLabel();
        WrappedDataWatcher cached;
        boolean missing;
        try {
            try {
                cached = watcherCache.get(entityType);
                missing = label != null && cached == null;
            } catch (RuntimeException e) {
                // The first handler's result is thrown inside the outer try, so it is caught again
                // and also passed to the second handler.
                throw invokeFirstWrapper(e);
            }
            if (label != null && !missing) {
                cached = watcherCache.get(entityType);
            }
        } catch (RuntimeException e) {
            throw invokeSecondWrapper(e);
        }
        // Spawn, clone, flag change and removal run in this order so the watcher is copied while
        // the entity still exists; the entity is placed at x 0, y 256, z 0.
        if (missing) {
            // Spawn the entity
            Entity entity = world.spawnEntity(new Location(world, 0, 256, 0), entityType);

            // Get the entity's watcher
            WrappedDataWatcher watcher = WrappedDataWatcher.getEntityWatcher(entity).deepClone();

            // Add the invisibility flag.
            watcher.setObject(0, (byte) (((Byte) watcher.getObject(0)).byteValue() | 0x20), false);

            // Add the watcher to the cache
            watcherCache.put(entityType, watcher.deepClone());

            // Remove the spawned entity again.
            entity.remove();
            // The caller gets one clone and the cache another, so edits to the returned watcher
            // leave the template untouched. Example: a flags byte of 0x08 becomes 0x28 after the
            // OR with 0x20.
            return watcher;
        }
        return cached.deepClone();
    }

    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }


    /**
     * The decoded info is split into tag, owner class, method name and descriptor; the matching
     * handle is found through lookup, adapted to the call site's type, then given to a helper
     * class loaded by decoded name whose accessor supplies the final handle for a
     * ConstantCallSite. Every failure ends as a BootstrapMethodError carrying no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            String[] parts = decodeString(info, -1712274766).split(decodeString("", 1378200846));
            // A non-numeric tag makes Integer.valueOf throw NumberFormatException, which the outer
            // catch turns into BootstrapMethodError.
            int tag = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];

            String descriptor = parts[3];
            Class<?> clazz;
            MethodHandle target;
            Object converter;
            try {
                ClassLoader cl = EntityWatchers.class.getClassLoader();
                clazz = Class.forName(owner);
                MethodType mtype = MethodType.fromMethodDescriptorString(descriptor, cl);
                // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                switch (tag) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(clazz, methodName, mtype);
                        break;
                    case 184:
                        target = lookup.findStatic(clazz, methodName, mtype);
                        break;
                    // Any other tag, such as 183 for invokespecial, is rejected.
                    default:
                        throw new BootstrapMethodError();
                }
                // For virtual methods the receiver is an extra leading parameter; asType must fit
                // that to the requested type or throw WrongMethodTypeException, which also ends as
                // BootstrapMethodError.
                target = target.asType(type);

                Class<?> converterClass = Class.forName(decodeString("", 976931113));
                Class<?> handleClass = Class.forName(decodeString("", -476873294));
                // Instantiate the decoded helper class around the target handle
                converter = converterClass.getConstructor(handleClass).newInstance(target);
                // The helper receives the target twice: once through its constructor and once
                // through this one-argument method.
                converterClass.getMethod(decodeString("", -1257228490), handleClass).invoke(converter, target);

            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Class<?> dispense = converter.getClass();
            try {
                // Look up the accessor for the resulting handle
                Method selectMethod = dispense.getMethod(decodeString("", -1774695167));
                // Invoke it
                MethodHandle handle = (MethodHandle) selectMethod.invoke(converter);
                // Wrap it in a constant call site
                return new ConstantCallSite(handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses data as hex, then XORs each byte with a key value chosen by position modulo 22, mixed
     * with the seed and n. The mixing uses the hash of the name of the method that called
     * decodeString, read from the stack trace, so the same arguments decode differently from
     * another caller. The bytes become a String in the platform default charset.
     */
    private static String decodeString(String data, int seed) {
        byte[] out = DatatypeConverter.parseHexBinary(data);
        String caller = new Throwable().getStackTrace()[1].getMethodName();
        int inc = caller.hashCode();
        for (int i = 0; i < out.length; i++) {
            int constant = 0;
            switch (i % 22) {
                case 0:
                    constant = -101;
                    break;
                case 1:
                    constant = -114;
                    break;
                case 2:
                    constant = 93;
                    break;
                case 3:
                    constant = -7;
                    break;
                case 4:
                    constant = -102;
                    break;
                case 5:
                    constant = 41;
                    break;
                case 6:
                    constant = -85;
                    break;
                case 7:
                    constant = -110;
                    break;
                case 8:
                    constant = -57;
                    break;
                case 9:
                    constant = -100;
                    break;
                case 10:
                    constant = -80;
                    break;
                case 11:
                    constant = 65;
                    break;
                case 12:
                    constant = 13;
                    break;
                case 13:
                    constant = -106;
                    break;
                case 14:
                    constant = 8;
                    break;
                case 15:
                    constant = 52;
                    break;
                case 16:
                    constant = 65;
                    break;
                case 17:
                    constant = 69;
                    break;
                case 18:
                    constant = 97;
                    break;
                case 19:
                    constant = -83;
                    break;
                case 20:
                    constant = 64;
                    break;
                case 21:
                    constant = 91;
                    break;
                // i is never negative, so i % 22 stays within 0 to 21 and this branch is not
                // reached.
                default:
                    throw new BootstrapMethodError();
            }
            // Mix the key byte with the seed and the caller's name hash
            int n = 22;
            // Java's % keeps the dividend's sign, so a negative seed gives seed % 3 of zero or
            // less and no mixing runs, leaving n at 22. seed changes inside the loop, so the bound
            // is re-evaluated and the changed seed carries over to later bytes.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= inc;
                // Rotates n right by j bits; with j equal to 0, n is unchanged.
                n = (n >>> j) | (n << -j);
                constant ^= n - 1;
                n++;
            }
            // Only the low eight bits of the combined int survive the byte cast.
            out[i] ^= (byte) (constant ^ (seed ^ n));
        }
        return new String(out);
    }

    /**
     * On first use the call site built through bootstrapHandle is stored in slot 0, or the
     * LinkageError if linking fails, so later calls reuse it or rethrow that same error.
     */
    private static RuntimeException invokeFirstWrapper(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to match the site's exactly, which is why the
            // argument is typed Object and the result cast to RuntimeException, matching
            // wrapperType.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the bootstrap signature and keeps it in slot 1;
     * reflective failures become LinkageErrors through failure, so callers only see errors of that
     * kind.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntityWatchers.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (Object) to RuntimeException type that both handler call sites must have; site checks
     * each linked target against it.
     */
    private static MethodType wrapperType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Links the same way as invokeFirstWrapper but stores into slot 2, so the two handlers are
     * resolved and cached independently.
     */
    private static RuntimeException invokeSecondWrapper(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in three shared slots: 0
     * and 2 for the handler call sites, 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first entry wins and
         * every caller returns what is actually stored, not its own attempt.
         */
        static CallSiteLinkage keep(int index, Object result, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(result, failure));
            return cells.get(index);
        }

        /**
         * A stored failure is rethrown on every access, so linking is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Requires the bootstrap to return a CallSite whose target type equals arguments[2], the
         * requested MethodType. Errors propagate as they are; other throwables, including the
         * ClassCastException and WrongMethodTypeException raised here, are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Verify the type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments)
                );
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned itself; otherwise the three named exception
         * kinds map to their Error counterparts and anything else to IncompatibleClassChangeError.
         * Example: a NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is
         * that exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws e unchanged while the compiler infers E as RuntimeException, so checked
         * throwables escape without a throws clause; the return type only lets callers write throw
         * pass(t), and it never returns.
         */
        static <E extends Throwable> RuntimeException pass(Throwable e) throws E {
            throw (E) e;
        }
    }
}
