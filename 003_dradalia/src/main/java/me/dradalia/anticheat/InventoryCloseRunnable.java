/*
 * Handles one inventory close for a player and clears that player's tracked PlayerData entry
 * afterwards. run() resolves the event's player and continues only while the player's open view is
 * the CRAFTING type. It then looks up the player's PlayerData by UUID, returns early if that data
 * asks to stay open, passes null to the close callback and removes the tracking entry. When
 * MenuItem.getKeys() returns null, the non-player, missing-data, keep-open and missing-callback
 * guards are skipped. Each guarded step hands any RuntimeException to its own rethrowN helper, and
 * each helper links a call site once through bootstrap and decrypt and caches it, or its linkage
 * failure, in one slot of the shared Linkage.cells array.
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

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * A Runnable that carries a single close event; all of its work happens in run(), on whatever
 * thread runs it.
 */
class InventoryCloseRunnable implements Runnable {

    /**
     * Read twice in run(): once for the Player test and once more to get the entity that is cast.
     */
    final InventoryCloseEvent event;
    final PlayerData owner;

    InventoryCloseRunnable(PlayerData owner, InventoryCloseEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // A null result turns off the non-player, missing-data, keep-open and missing-callback
        // guards below; the CRAFTING-view check applies either way.
        int[] keys = MenuItem.getKeys();

        HumanEntity entity;
        resolve:
        try {
            try {
                try {
                    // With keys null, the labelled break leaves the resolve block before the
                    // instanceof test, so the cast below is reached without the Player test.
                    entity = event.getPlayer();
                    if (keys == null) {
                        break resolve;
                    }
                } catch (RuntimeException e) {
                    // Each catch passes the exception to a different rethrowN helper and throws
                    // what that helper returns; the helper matters because each one owns a
                    // separate cache slot in Linkage.cells.
                    throw rethrow0(e);
                }
                // A closer that is a HumanEntity but not a Player ends the task with nothing
                // removed.
                if (!(entity instanceof Player)) {
                    return;
                }
            } catch (RuntimeException e) {
                throw rethrow1(e);
            }
            // Read again after the test, so entity holds the event's player on both paths into the
            // cast.
            entity = event.getPlayer();
        } catch (RuntimeException e) {
            throw rethrow2(e);
        }

        Player player = (Player) entity;
        // current is null when the player has no entry in the tracking map.
        PlayerData current = (PlayerData) PlayerData.getTracked().get(player.getUniqueId());

        try {
            try {
                try {
                    // Bukkit reports CRAFTING for a player's own inventory view, so the task goes
                    // on only if no other container is open when it runs; if another menu has been
                    // opened by then, the entry stays.
                    if (player.getOpenInventory().getType() != InventoryType.CRAFTING) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw rethrow3(e);
                }
            } catch (RuntimeException e) {
                throw rethrow4(e);
            }
            // With no tracked data there is no callback to fire and no entry to remove, so the
            // task stops.
            if (keys != null && current == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw rethrow5(e);
        }

        check:
        try {
            try {
                try {
                    if (keys == null) {
                        break check;
                    }
                } catch (RuntimeException e) {
                    throw rethrow6(e);
                }
                // A keep-open entry stays tracked, because returning here skips both the callback
                // and the removal.
                if (current.isKeepOpen()) {
                    return;
                }
            } catch (RuntimeException e) {
                throw rethrow7(e);
            }
        } catch (RuntimeException e) {
            throw rethrow8(e);
        }

        Callback callback;
        notify:
        {
            invoke:
            try {
                try {
                    try {
                        // The callback is read once here and again after the checks; with keys
                        // non-null, a null callback jumps past accept to the removal, so a player
                        // without a callback is still untracked.
                        callback = current.getCloseCallback();
                        if (keys == null) {
                            break invoke;
                        }
                    } catch (RuntimeException e) {
                        throw rethrow9(e);
                    }
                    if (callback == null) {
                        break notify;
                    }
                } catch (RuntimeException e) {
                    throw rethrow10(e);
                }
                callback = current.getCloseCallback();
            } catch (RuntimeException e) {
                throw rethrow11(e);
            }
            // The callback gets null as its argument, and it runs while the player's entry is
            // still in the tracking map.
            callback.accept(null);
        }

        // Runs on every path that reaches the callback stage; each early return above leaves the
        // entry in place.
        PlayerData.getTracked().remove(player.getUniqueId());
    }

    // Resolves the call site target described by the encoded descriptor.
    private static final Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            // The decoded data must split into at least four fields: a numeric selector, the owner
            // class name, the method name and a JVM method descriptor. Fewer fields, or a
            // non-numeric selector, throw here and come out as BootstrapMethodError.
            String[] parts = decrypt(data, -2021126227).split(decrypt("", 689535100));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = InventoryCloseRunnable.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                // Types named in the descriptor are resolved with this class's loader, so they
                // must be visible to it.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // Selectors 182 and 185 both use findVirtual and 184 uses findStatic; any other
                // value fails the link.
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
                // asType adapts the handle to the type the caller asked for, which Linkage.site
                // later compares for exact equality.
                MethodHandle adapted = handle.asType(type);
                // The holder class and its parameter type are named by decoded strings. The holder
                // is built around the adapted handle, then a one-argument method on it is called
                // with that same handle.
                Class holderClass = Class.forName(decrypt("",
                        -1065571941));
                Class handleClass = Class.forName(decrypt("", 1439615675));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decrypt("", -704366971), handleClass).invoke(holder, adapted);
            } catch (Throwable error) {
                // Any failure in lookup, adaptation or holder setup becomes a BootstrapMethodError
                // with no cause attached.
                throw new BootstrapMethodError();
            }
            // A no-argument getter on the holder supplies the handle that becomes the site's
            // target.
            Method getter = holder.getClass().getMethod(decrypt("", -1596912551));
            // ConstantCallSite fixes the target, so once a site is linked it never changes.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable error) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key mixed from the given number and the caller's method name.
    private static final String decrypt(String data, int key) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // Frame 1 is the direct caller, so the same data and key give different bytes when decrypt
        // is called from a method with another name; moving a call into another method changes its
        // output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // The mask repeats every 24 byte positions; the default branch can't be reached
            // because i is never negative.
            switch (i % 24) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = -98;
                    break;
                case 2:
                    mask = -94;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = -19;
                    break;
                case 5:
                    mask = 90;
                    break;
                case 6:
                    mask = -54;
                    break;
                case 7:
                    mask = -19;
                    break;
                case 8:
                    mask = 33;
                    break;
                case 9:
                    mask = 118;
                    break;
                case 10:
                    mask = 46;
                    break;
                case 11:
                    mask = -125;
                    break;
                case 12:
                    mask = 1;
                    break;
                case 13:
                    mask = -14;
                    break;
                case 14:
                    mask = 9;
                    break;
                case 15:
                    mask = 70;
                    break;
                case 16:
                    mask = 9;
                    break;
                case 17:
                    mask = 111;
                    break;
                case 18:
                    mask = -124;
                    break;
                case 19:
                    mask = -99;
                    break;
                case 20:
                    mask = 76;
                    break;
                case 21:
                    mask = -61;
                    break;
                case 22:
                    mask = -14;
                    break;
                case 23:
                    mask = 87;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 24;
            // key % 3 is checked again on every round and for every byte, and the XOR changes key,
            // so the number of rounds can differ from byte to byte; whenever key is negative the
            // remainder is negative and no rounds run.
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                // (x >>> j) | (x << -j) rotates right by j bits, because Java uses only the low
                // five bits of an int shift count. Round j=0 leaves 24, XORs 23 into mask and
                // makes shift 25; round j=1 rotates 25 to 0x8000000C, XORs 0x8000000B into mask
                // and makes shift 0x8000000D.
                shift = (shift >>> j) | (shift << -j);
                mask ^= shift - 1;
                shift -= -1;
            }
            // Only the low eight bits of mask ^ shift ^ key reach the byte; with no rounds, shift
            // stays 24 and each byte is XORed with its table entry, 24 and key's low byte.
            bytes[i] ^= (byte) (mask ^ (shift ^ key));
        }
        // The String constructor decodes with the platform default charset.
        return new String(bytes);
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Resolves, once, a static handle on this class with bootstrapType's signature and caches it
     * in cell 1. Reflective failures go through Linkage.failure and are cached as well, so later
     * calls throw the same error from get() without trying the lookup again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cache = Linkage.cells.get(1);
        if (cache == null) {
            try {
                cache = Linkage.keep(1, MethodHandles.lookup().findStatic(InventoryCloseRunnable.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cache = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                cache = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // This list matches bootstrap's parameters: a lookup, a name, the requested type and the
        // encoded data.
        Class[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every rethrow helper links its site with this type. The helper's parameter is declared
     * Object because invokeExact needs the static argument and return types to match
     * (Object)RuntimeException exactly.
     */
    private static MethodType rethrowType() {
        Class[] parameters = new Class[] { Object.class };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Uses cell 0. The other helpers use cells 2 to 12 and skip cell 1, which belongs to
     * bootstrapHandle, so each of the 13 slots has one owner. The first call links through
     * Linkage.site, and a LinkageError there is cached and thrown on every later call.
     */
    private static RuntimeException rethrow0(Object e) {
        Linkage cache = Linkage.cells.get(0);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    0,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(0, null, error);
            }
        }
        try {
            // The RuntimeException cast and the Object argument give this call the exact symbolic
            // type the site was checked against.
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            // pass throws the target's Throwable unchanged, even a checked one; the throw keyword
            // only satisfies the compiler, because pass never returns.
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 2; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow1(Object e) {
        Linkage cache = Linkage.cells.get(2);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    2,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 3; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow2(Object e) {
        Linkage cache = Linkage.cells.get(3);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    3,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 4; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow3(Object e) {
        Linkage cache = Linkage.cells.get(4);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    4,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 5; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow4(Object e) {
        Linkage cache = Linkage.cells.get(5);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    5,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 6; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow5(Object e) {
        Linkage cache = Linkage.cells.get(6);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    6,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 7; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow6(Object e) {
        Linkage cache = Linkage.cells.get(7);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    7,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 8; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow7(Object e) {
        Linkage cache = Linkage.cells.get(8);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    8,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 9; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow8(Object e) {
        Linkage cache = Linkage.cells.get(9);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    9,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 10; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow9(Object e) {
        Linkage cache = Linkage.cells.get(10);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    10,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 11; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow10(Object e) {
        Linkage cache = Linkage.cells.get(11);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    11,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Cell 12, the last slot of the 13-cell array; otherwise works like rethrow0.
     */
    private static RuntimeException rethrow11(Object e) {
        Linkage cache = Linkage.cells.get(12);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                    12,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        rethrowType(),
                        ""
                    ),
                    null
                );
            }
            catch (LinkageError error) {
                cache = Linkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget()
                    .invokeExact(e);
        }
        catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * An immutable cache entry holding either a linked value or the LinkageError raised while
     * linking it.
     */
    private static final class Linkage {
        /**
         * Thirteen write-once slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 12
         * hold the twelve rethrow helpers' sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so when two threads link the same site at
            // once the first entry wins and both get it back; the later thread's result is
            // discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access, so a site that failed to link is
            // never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name, type and data, so arguments[2] is the requested
         * MethodType; the target must equal it exactly or the callers' invokeExact would fail.
         * Errors pass through unchanged; any other Throwable is wrapped as BootstrapMethodError, a
         * LinkageError the callers then cache.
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
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // The cause chain keeps the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T erases to Throwable, so any Throwable is thrown without having
         * to be declared; the RuntimeException return type lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
