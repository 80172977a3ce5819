/*
 * Dispatches a player's check data to the manager's context, but first confirms the player is
 * online whenever DelayedPlayerCheck has no keys. A failure in that online check is passed through
 * two relay methods, and the exception they produce is thrown. Each relay links a call site on
 * first use through the bootstrap method and caches the result, or the linkage error, in a shared
 * atomic array slot. The bootstrap method splits a decoded target string, resolves a static or
 * virtual method handle and wraps it in a constant call site.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

// Hands a player's check context over to its manager
class DispatchTask implements Runnable {

    // Player whose datum is dispatched
    final Player player;
    /**
     * Check data that run pairs with the player in the PlayerEntry it hands on.
     */
    final PlayerCheckTask2 info;

    // Backref for closure
    final PlayerCheckTask2 manager;

    DispatchTask(PlayerCheckTask2 man, Player p, PlayerCheckTask2 info) {
        this.manager = man;
        this.player = p;
        this.info = info;
    }


    // Task payload
    @Override
    public void run() {
        // A non-null key array skips the online check, so the entry is dispatched even for an
        // offline player.
        int[] keys = DelayedPlayerCheck.getKeys();
        // Without keys, the player has to be online
        if (keys == null) {
            // A RuntimeException from isOnline is not swallowed: it goes through
            // relayOnlineFailure, and the result is then passed through relayFailure and thrown.
            try {
                if (!this.player.isOnline())
                    return;
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    // relayOnlineFailure returns an exception rather than throwing it, so this
                    // throw makes that result the failure caught just below.
                    throw relayOnlineFailure(e);
                } catch (RuntimeException e2) {
                    failure = e2;
                }
                throw relayFailure(failure);
            }
        }

        // Reached when keys exist or the player is online; the handler comes from the manager, not
        // from info.
        PlayerCheckTask2.contextOf(manager).handle(
            new PlayerEntry(this.player, this.info));
    }

    // The encoded target holds kind, owner, name and descriptor
    // of the method the call site is bound to

    private static java.lang.RuntimeException identity(java.lang.RuntimeException throwable) {
        return throwable;
    }
    /**
     * Matches bootstrapType: lookup, name, type and encoded target, returning Object. Any failure,
     * such as too few elements or a non-numeric kind, surfaces only as a BootstrapMethodError
     * without a cause.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, java.lang.String invokedName, java.lang.invoke.MethodType invokedType, java.lang.String encodedTarget) {
        try {
            String[] elements = (decodeString(encodedTarget,
                    -2013744633)).split(decodeString("", 1950840140));
            // kind holds JVM opcode numbers: 184 selects findStatic, 182 and 185 select
            // findVirtual, and any other value is rejected.
            int kind = Integer.valueOf(elements[0]);
            String ownerName = elements[1];
            String methodName = elements[2];
            String descriptor = elements[3];
            Object worker = null;
            try {
                ClassLoader classLoader = DispatchTask.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor,
                        classLoader);
                MethodHandle method;
                switch (kind) {
                    // invokestatic
                    case 184:
                        method = caller.findStatic(owner, methodName, methodType);
                        break;
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        method = caller.findVirtual(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the resolved handle to the call site's type and fails if no
                // conversion exists, so the encoded descriptor must be compatible with
                // invokedType.
                MethodHandle worked = method.asType(invokedType);
                Class<?> workerFactory = Class.forName(decodeString("", 1427672414));
                Class<?> rawWorker = Class.forName(decodeString("", 442287902));
                // The worker is built from the adapted handle, receives it again through a second
                // reflective call, and is then asked for the handle the call site wraps.
                worker = workerFactory.getConstructor(rawWorker)
                        .newInstance(worked);
                workerFactory.getMethod(decodeString("",746681581),rawWorker).invoke(worker, worked);
            } catch(Throwable verboseFailure) {
                throw new BootstrapMethodError();
            }
            // worker can only still be null if the inner block threw, and that case has already
            // become a BootstrapMethodError.
            Method callFactory = worker.getClass().getMethod(decodeString("",751797377));
            return new ConstantCallSite((MethodHandle) callFactory.invoke(worker));
        } catch(Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs each byte with a mask built from a 25-entry cycle, the seed
     * and the hash of the calling method's name. When seed%3 is zero or negative, the inner loop
     * does not run and the mask is just the table byte XOR 25 XOR seed. new String uses the
     * platform default charset.
     */
    private static String decodeString(String string, int seed) {
        byte[] bs = javax.xml.bind.DatatypeConverter.parseHexBinary(string);
        // Stack index 1 is the direct caller, such as bootstrap, so when the inner loop runs,
        // calling this from another method changes the output.
        int hcBind = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bs.length; i++) {
            byte b;
            switch (i%25) {
                case 0: b = 117; break;
                case 1: b = 115; break;
                case 2: b = 78; break;
                case 3: b = 2; break;
                case 4: b = 118; break;
                case 5: b = -86; break;
                case 6: b = 55; break;
                case 7: b = -45; break;
                case 8: b = -70; break;
                case 9: b = 53; break;
                case 10: b = 119; break;
                case 11: b = -70; break;
                case 12: b = -38; break;
                case 13: b = 68; break;
                case 14: b = -14; break;
                case 15: b = -14; break;
                case 16: b = -98; break;
                case 17: b = 46; break;
                case 18: b = -21; break;
                case 19: b = 15; break;
                case 20: b = 48; break;
                case 21: b = 124; break;
                case 22: b = 94; break;
                case 23: b = -5; break;
                case 24: b = -109; break;
                default: throw new BootstrapMethodError();
            }
            int nrot = 25;
            // Java's % keeps the sign, so a negative seed gives no rounds. seed is also rewritten
            // inside the loop, which changes the bound it is tested against.
            for (int s = 0; s < (seed%3); s++) {
                seed ^= hcBind;
                // Rotates nrot right by s bits; when s is 0 both shifts are by zero, and nrot is
                // unchanged.
                nrot = (nrot >>> s)|(nrot << -s);
                b ^= (nrot - 1);
                nrot++;
            }
            bs[i] = (byte)(bs[i] ^ (b ^(nrot ^ seed)));
        }
        return new String(bs);
    }

    /**
     * Links on first use: if slot 2 is empty, a call site of type (Object)RuntimeException is
     * built from the bootstrap handle and stored. If linking fails, the error is stored instead,
     * so later calls rethrow it through get rather than retrying.
     */
    private static RuntimeException relayOnlineFailure(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", relayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs exactly (Object)RuntimeException, which is why the parameter is
            // Object and the result is cast; anything the target throws is rethrown unchecked by
            // pass.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same lazy linking as relayOnlineFailure, but cached in slot 3, so the two relays keep
     * separate call sites.
     */
    private static RuntimeException relayFailure(Object exception) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", relayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the static method that matches bootstrapType. Reflective
     * failures are converted to a LinkageError by failure and cached, so every later call rethrows
     * them.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DispatchTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType relayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; once a slot in
     * cells is set, it is never replaced.
     */
    private static final class LinkageCell {
    static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
    final Object value;
    final java.lang.LinkageError error;
    LinkageCell(Object value, java.lang.LinkageError ee) { this.value = value; error = ee; }
    static LinkageCell keep(int index, Object value, java.lang.LinkageError error) {
        // compareAndSet installs a cell only into an empty slot, so if threads race, all of them
        // get the first stored cell and the others' values are dropped.
        cells.compareAndSet(index, null, new LinkageCell(value, error));
        return cells.get(index);
    }
    Object get() { if(error != null) throw error; return value; }
    /**
     * Calls the bootstrap with lookup, name, type and any extra arguments. The result must be a
     * CallSite whose target type equals arguments[2], the requested type. Errors propagate
     * unchanged; other throwables are wrapped in BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bootstrap,
            Object ...arguments) {
        try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if(!(result instanceof java.lang.invoke.CallSite))
                throw new ClassCastException();
            if(!((java.lang.invoke.CallSite)result).getTarget().type()
                    .equals(arguments[2]))
                throw new java.lang.invoke.WrongMethodTypeException();
            return result;
        } catch(java.lang.Error whom) {
            throw whom;
        } catch(java.lang.Throwable whom) {
            throw new BootstrapMethodError(whom);
        }
    }
    /**
     * Requires a handle with at least two parameters, the first being a Lookup. The call's result
     * goes through an identity handle of the class in arguments[2], which casts it to that class
     * or fails.
     */
    static Object constant(java.lang.invoke.MethodHandle call,
            Object ...arguments) {
        try {
            if(call.type().parameterCount() < 2 ||
                    call.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
            return java.lang.invoke.MethodHandles.identity((Class<?>)arguments[2])
                    .invoke(call.invokeWithArguments(arguments));
        } catch(java.lang.Error whom) {
            throw whom;
        } catch(java.lang.Throwable whom) {
            throw new BootstrapMethodError(whom);
        }
    }
    /**
     * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField exceptions map to their Error counterparts, anything else becomes
     * IncompatibleClassChangeError, and the original exception or its cause is kept as the cause.
     */
    static java.lang.LinkageError failure(ReflectiveOperationException cause) {
        if(cause.getCause() instanceof java.lang.LinkageError)
            return (java.lang.LinkageError)cause.getCause();
        java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(cause.getMessage());
        if(cause instanceof java.lang.IllegalAccessException)
            result = new java.lang.IllegalAccessError(cause.getMessage());
        if(cause instanceof java.lang.NoSuchMethodException)
            result = new java.lang.NoSuchMethodError(cause.getMessage());
        if(cause instanceof java.lang.NoSuchFieldException)
            result = new java.lang.NoSuchFieldError(cause.getMessage());
        result.initCause(cause.getCause() == null ? cause : cause.getCause());
        return result;
    }
    /**
     * Rethrows any Throwable without declaring it: T is inferred as RuntimeException and the cast
     * is erased, so checked exceptions escape as themselves. The return type lets callers write
     * throw.
     */
    static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T { throw (T)t; }
}}
