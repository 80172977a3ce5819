/*
 * Keeps one template data watcher per entity type and hands out deep copies of it. The first time
 * a type is asked for, it builds the template by spawning a real entity, copying its watcher and
 * removing the entity. getCachedWatcher reads a static EnumMap that only grows, and while
 * ExecutionGuard reports enabled it creates nothing and only copies what is cached. Exceptions
 * from the map read go through two call sites that a bootstrap method links on first use; each
 * result, or its linkage failure, is kept in one of three slots of an atomic array. The class also
 * publishes an unmodifiable list built from MobTypeList when the class initializes.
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

public class WatcherCache {

    /**
     * Assigned once in the static initializer; it is a read-only view, so add or remove calls on
     * it throw UnsupportedOperationException.
     */
    public static final List readOnlyEntityTypes;
    /**
     * Maps each EntityType to its template watcher; entries are added here and never removed, so
     * each type is built at most once while it stays cached.
     */
    private static final EnumMap watcherCache = new EnumMap<>(EntityType.class);

    public static WrappedDataWatcher getCachedWatcher(EntityType type, World world) {
        // The guard is read once, before the lookup, so one call sees a single guard state even if
        // it changes midway.
        boolean guarded = ExecutionGuard.isEnabled();
        Object dataWatcher;
        try {
            dataWatcher = watcherCache.get(type);
        } catch (RuntimeException original) {
            // Lookup failures are routed through the linked pass-through call sites before being rethrown
            RuntimeException linked;
            try {
                throw linkPassThrough(original);
            } catch (RuntimeException thrown) {
                linked = thrown;
            }
            throw linkPassThroughAgain(linked);
        }
        if (!guarded) {
            if (dataWatcher == null) {
                // The entity is only a source for its default metadata; it is placed at x 0, y
                // 256, z 0 of the given world, so world must be non-null when the type is not
                // cached yet.
                Entity entity = world.spawnEntity(new Location(world, 0, 256, 0), type);
                // The copy is detached from the live entity, so later edits do not reach the
                // entity, which is removed below.
                WrappedDataWatcher watcher = WrappedDataWatcher.getEntityWatcher(entity).deepClone();
                // Sets bit 5 of the byte at metadata index 0, keeping the other bits: a byte of 0
                // becomes 32 and a byte of 3 becomes 35.
                watcher.setObject(0, (byte) (((byte) watcher.getObject(0)) | 1 << 5), false);
                // The cache stores its own clone, so the returned watcher can be changed by the
                // caller without altering the template.
                watcherCache.put(type, watcher.deepClone());
                entity.remove();
                return watcher;
            }
            try {
                dataWatcher = watcherCache.get(type);
            } catch (RuntimeException original) {
                throw linkPassThroughAgain(original);
            }
        }
        // Every cache hit returns a fresh deep copy, so no two callers share the cached instance.
        return ((WrappedDataWatcher) dataWatcher).deepClone();
    }

    private static RuntimeException passThrough(RuntimeException original) {
        return original;
    }

    // The name of this method is part of the key used by decrypt, so it must not change
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String payload) {
        try {
            // The decoded payload is split into four fields, read in order as opcode, owner class
            // name, member name and method descriptor.
            String[] segments = decrypt(payload, -858531164).split(decrypt("", -827644529));
            int op = Integer.valueOf(segments[0]);
            String owner = segments[1];
            String member = segments[2];
            String signature = segments[3];
            MethodHandle handle;
            Object linkage = null;
            try {
                ClassLoader loader = (WatcherCache.class.getClassLoader());
                Class<?> declaring = Class.forName(owner);
                MethodType resolvedType = MethodType.fromMethodDescriptorString(signature, loader);
                switch (op) {
                    case 184: // invokestatic
                        handle = lookup.findStatic(declaring, member, resolvedType);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(declaring, member, resolvedType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the resolved handle to the call site's type; an incompatible type throws
                // here and ends in the BootstrapMethodError below.
                handle = handle.asType(type);
                // Two classes are loaded by decoded name; an instance of the first is built from
                // the handle, then given the handle again through a decoded one-argument method.
                Class<?> linkageClass = Class.forName(decrypt("", 28638639));
                Class<?> targetType = Class.forName(decrypt("", 344588844));
                linkage = linkageClass.getConstructor(targetType).newInstance(handle);
                linkageClass.getMethod(decrypt("", 1764847650), targetType).invoke(linkage, handle);
            } catch (Throwable caught) {
                throw new BootstrapMethodError();
            }
            // A decoded no-argument method of the built object supplies the handle that is fixed
            // into a constant call site. Every failure in this method becomes a
            // BootstrapMethodError with no cause.
            Method method = linkage.getClass().getMethod(decrypt("", 1373311492));
            return new ConstantCallSite((MethodHandle) method.invoke(linkage));
        } catch (Throwable caught) {
            throw new BootstrapMethodError();
        }
    }

    private static String decrypt(String hex, int key) {
        byte[] arr = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of the stack trace is the caller of decrypt, so the same hex and key decode
        // differently when called from a method with another name.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < arr.length; i++) {
            byte head;
            switch (i % 25) {
                case 0: {
                    head = (byte) 0x26;
                    break;
                }
                case 1: {
                    head = (byte) 0x7e;
                    break;
                }
                case 2: {
                    head = (byte) 0xfc;
                    break;
                }
                case 3: {
                    head = (byte) 0x84;
                    break;
                }
                case 4: {
                    head = (byte) 0x64;
                    break;
                }
                case 5: {
                    head = (byte) 0x0b;
                    break;
                }
                case 6: {
                    head = (byte) 0x25;
                    break;
                }
                case 7: {
                    head = (byte) 0xfb;
                    break;
                }
                case 8: {
                    head = (byte) 0xa7;
                    break;
                }
                case 9: {
                    head = (byte) 0xee;
                    break;
                }
                case 10: {
                    head = (byte) 0x92;
                    break;
                }
                case 11: {
                    head = (byte) 0x56;
                    break;
                }
                case 12: {
                    head = (byte) 0x48;
                    break;
                }
                case 13: {
                    head = (byte) 0x42;
                    break;
                }
                case 14: {
                    head = (byte) 0x3f;
                    break;
                }
                case 15: {
                    head = (byte) 0x7f;
                    break;
                }
                case 16: {
                    head = (byte) 0x83;
                    break;
                }
                case 17: {
                    head = (byte) 0xaf;
                    break;
                }
                case 18: {
                    head = (byte) 0xe2;
                    break;
                }
                case 19: {
                    head = (byte) 0x55;
                    break;
                }
                case 20: {
                    head = (byte) 0x8d;
                    break;
                }
                case 21: {
                    head = (byte) 0x50;
                    break;
                }
                case 22: {
                    head = (byte) 0xd4;
                    break;
                }
                case 23: {
                    head = (byte) 0xc9;
                    break;
                }
                case 24: {
                    head = (byte) 0x4d;
                    break;
                }
                default:
                    throw new BootstrapMethodError();
            }
            // The loop runs key % 3 times, and never when key is negative or a multiple of 3. For
            // key % 3 == 1 it runs once: the rotation by 0 leaves tail at 25, head is XORed with
            // 24 and tail becomes 26.
            int tail = 25;
            for (int j = 0; j < key % 3; j++) {
                key ^= seed;
                tail = (tail >>> (j)) | (tail << (32 - (j)));
                head ^= tail - 1;
                tail += 1;
            }
            // XOR with the same mask undoes itself, so decoding uses the same key and calling
            // method as encoding. The result is built with the platform default charset.
            arr[i] ^= (byte) (head ^ (tail ^ key));
        }
        return new String(arr);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the first pass-through call site, slot 1 the bootstrap handle and slot 2
         * the second pass-through call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot, and the stored value is read back,
         * so racing threads all use one result, including a stored failure.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage failure is thrown again on every use; nothing retries the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and payload, and accepts only a CallSite
         * whose target type equals the requested type. Errors pass through unchanged; other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object raw = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) (args[2])).invoke(raw);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A LinkageError already held
         * as the cause is returned as is; otherwise access, missing method and missing field map
         * to their Error types, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            err.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return err;
        }

        /**
         * Rethrows any throwable, checked ones included, without declaring it, because T is
         * inferred as an unchecked type. The return type lets callers write throw pass(x) even
         * though it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static RuntimeException linkPassThrough(Object original) {
        // Links slot 0 on first use. invokeExact needs exactly an Object argument and a
        // RuntimeException result, which the casts and the declared parameter supply.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) (0));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(original);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Finds a static method of this class with the four-argument bootstrap signature. A reflective
     * failure is mapped by failure and kept, so each later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) (1));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WatcherCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveErr) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveErr));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Has the same shape as the resolver method above: lookup, name, call site type and
        // encoded payload, returning Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType passThroughType() {
        // Type of both pass-through call sites: an Object goes in and a RuntimeException comes out
        // for the caller to throw.
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    private static RuntimeException linkPassThroughAgain(Object original) {
        // Works like linkPassThrough but links and uses slot 2, so each of the two call sites is
        // linked once and kept apart from the other.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) (2));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(original);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    static {
        readOnlyEntityTypes = Collections.unmodifiableList(new MobTypeList());
    }
}
