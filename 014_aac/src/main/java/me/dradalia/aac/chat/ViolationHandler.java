/*
 * Decides per player when a ping reading should count as a violation, and runs a configured
 * console command as the punishment. checkViolation keeps one flag per player UUID in a map that
 * acts as a latch. Crossing above the threshold reports a violation once, and the latch re-arms
 * only after the ping drops back below the threshold. punish raises a cancellable event that
 * carries the command, then dispatches the event's command after formatting. The private static
 * helpers each link a call site on first use through the bootstrap method, cache it in a shared
 * LinkCell slot, and invoke its target on every call.
 */
package me.dradalia.aac.chat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationHandler {
    final Settings plugin;
    /**
     * Readings equal to the threshold neither trigger a violation nor re-arm the latch, because
     * the checks use strict greater-than and less-than.
     */
    private final int threshold;
    private final String command;
    /**
     * Keyed by UUID, so state follows the player across name changes. It is a plain HashMap with
     * no synchronization in this class.
     */
    private Map<UUID, Boolean> playerStates;
    public ViolationHandler(Settings plugin, int threshold, String command) {
        this.plugin = plugin;
        playerStates = new HashMap<>();
        this.threshold = threshold;
        this.command = command;
    }

    /**
     * Listeners can cancel the event or replace its command. The dispatched command is the one
     * read back from the event, not the field, and it runs as the console sender after
     * formatCommand receives the settings, that command and the player.
     */
    public void punish(Player player, HackType type) {
        PlayerViolationCommandEvent event = new PlayerViolationCommandEvent(player, type, command);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled())
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommand(plugin, event.getCommand(), player));
    }

    /**
     * Returns true only on the call where the stored flag tests true and ping exceeds the
     * threshold, then stores the boxed false. If the helpers round-trip the flag, threshold 200
     * with pings 150, 250, 300, 180, 260 gives false, true, false, false, true: 250 trips and
     * disarms, 300 is ignored, 180 re-arms, 260 trips again.
     */
    public boolean checkViolation(Player player, int ping) {
        // A new player starts armed, so their first high reading counts at once.
        if (!playerStates.containsKey(player.getUniqueId()))
            playerStates.put(player.getUniqueId(), boxBoolean(true));
        if (isTrue(playerStates.get(player.getUniqueId()))) {
            if (ping > threshold) {
                playerStates.put(player.getUniqueId(), boxFalse(false));
                return true;
            }
        } else {
            // Re-arming happens without reporting anything. This call still returns false.
            if (ping < threshold)
                playerStates.put(player.getUniqueId(), boxTrue(true));
        }

        return false;
    }

    // Caches each linked call site (or its linkage failure) by slot.
    private static final class LinkCell {
        /**
         * Six slots, indexed 0 to 5. Each one caches the result for one helper (format, bootstrap
         * handle, box, test, box false, box true).
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(6);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) { this.value = value; this.error = error;}
        /**
         * compareAndSet keeps whichever cell reached the slot first, so racing threads end up
         * sharing one result. The method returns the slot's current cell, which may be another
         * thread's.
         */
        static LinkCell keep(int cell, Object value, LinkageError error) {cells.compareAndSet(cell, null, new LinkCell(value, error)); return cells.get(cell);}
        /**
         * A cached linkage failure is rethrown on every call, so a slot that failed once keeps
         * failing the same way.
         */
        Object get() {if(this.error != null) throw this.error; return this.value;}
        /**
         * arguments are (lookup, name, type, data). The result must be a CallSite whose target
         * type equals arguments[2], otherwise a ClassCastException or WrongMethodTypeException is
         * raised and then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            }
            catch(Error error) {throw error;}
            catch(Throwable throwable) {throw new BootstrapMethodError(throwable);}
        }
        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through an identity handle for the class in arguments[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if((bootstrap.type().parameterCount() < 2) || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch(Error error) {throw error;}
            catch(Throwable throwable) {throw new BootstrapMethodError(throwable);}
        }
        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error: IllegalAccess, NoSuchMethod or NoSuchField, with
         * IncompatibleClassChangeError as the default. The cause is set to the underlying cause,
         * or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if(exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if(exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if(exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }
        /**
         * The unchecked generic cast lets a checked Throwable escape without being declared.
         * Callers write "throw pass(...)" so the compiler sees a terminating statement.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {throw (T) exception;}
    }

    // Decodes owner class, method name and descriptor from data using the key, then links a call site to that method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapKey, MethodType type, String data) {
        // The loop body runs once. Any Exception from decoding, class loading or lookup ends in a
        // BootstrapMethodError with no cause attached.
        for (Exception exception = null;;) {
            try {
                int seed = 0;
                int A;
                int B;
                int C;
                int D;
                int i;
                A = 0;
                B = 0;
                C = 0;
                D = 0;
                // The first eight key chars are packed in pairs into four ints, with the odd-index
                // char in the high 16 bits. A shorter key throws inside the try.
                int[] K = new int[4];
                char[] key = bootstrapKey.toCharArray();
                K[0] = (key[1] << 16) | key[0];
                K[1] = (key[3] << 16) | key[2];
                K[2] = (key[5] << 16) | key[4];
                K[3] = (key[7] << 16) | key[6];
                char[] encrypted = data.toCharArray();
                // seed is reused here only as the loop bound, holding the data length.
                for (i = 0, seed = encrypted.length; i < seed; i++) {
                    // Before each block of eight chars, the four state words run 48 mixing rounds
                    // keyed by K[k % 4] + k. The state carries over between blocks, so every block
                    // is XORed with different values.
                    if (i % 8 == 0) {
                        for (int k = 0; k <= 47; k++) {
                            B += A + ((A << 6) ^ (A >> 8)) + (K[k % 4] + k);
                            A += B + ((B << 6) ^ (B >> 8)) + (K[k % 4] + k);
                            D += C + ((C << 6) ^ (C >> 8)) + (K[k % 4] + k);
                            C += D + ((D << 6) ^ (D >> 8)) + (K[k % 4] + k);
                        }
                    }
                    // Positions 0 and 4 use A's high half, 1 and 5 use B, 2 and 6 use C's high
                    // half, and 3 and 7 use D. The char cast keeps only the low 16 bits of each
                    // value.
                    switch (i % 8) {
                        case 0:
                            encrypted[i] = (char) (encrypted[i] ^ (A >> 16));
                            break;
                        case 1:
                            encrypted[i] = (char) (encrypted[i] ^ B);
                            break;
                        case 2:
                            encrypted[i] = (char) (encrypted[i] ^ (C >> 16));
                            break;
                        case 3:
                            encrypted[i] = (char) (encrypted[i] ^ D);
                            break;
                        case 4:
                            encrypted[i] = (char) (encrypted[i] ^ (A >> 16));
                            break;
                        case 5:
                            encrypted[i] = (char) (encrypted[i] ^ B);
                            break;
                        case 6:
                            encrypted[i] = (char) (encrypted[i] ^ (C >> 16));
                            break;
                        case 7:
                            encrypted[i] = (char) (encrypted[i] ^ D);
                            break;
                    }
                }
                // Decoded layout: char 0 is the kind, char 1 is the owner length n, then the owner
                // name, then the name length m at n+2, then the name. Example: n=3, m=2, length 12
                // gives the owner at 2..4, the name at 6..7 and the descriptor at 8..11.
                Class<?> owner = Class.forName(new String(encrypted, 2, (int) encrypted[1]));
                String name = new String(encrypted, encrypted[1] + 3, encrypted[encrypted[1] + 2]);
                // Kind 184 selects findStatic, and any other value selects findVirtual, whose
                // handle takes the receiver as its first parameter. asType adapts either one to
                // the call-site type.
                switch (encrypted[0]) {
                    default:
                        return new ConstantCallSite(lookup.findVirtual(owner, name, MethodType.fromMethodDescriptorString(new String(encrypted, encrypted[1] + encrypted[encrypted[1] + 2] + 3, encrypted.length - (encrypted[1] + encrypted[encrypted[1] + 2] + 3)), ViolationHandler.class.getClassLoader())).asType(type));
                    case 184:
                        return new ConstantCallSite(lookup.findStatic(owner, name, MethodType.fromMethodDescriptorString(new String(encrypted, encrypted[1] + encrypted[encrypted[1] + 2] + 3, encrypted.length - (encrypted[1] + encrypted[encrypted[1] + 2] + 3)), ViolationHandler.class.getClassLoader())).asType(type));
                }
            }
            catch (Exception e) {
                exception = e;
            }
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0, typed (Object, Object, Object) String. invokeExact needs these exact static types,
     * so the arguments stay Object and the result is cast.
     */
    private static String formatCommand(Object object1, Object object2, Object object3) {
        LinkCell linkCell;
        // Two threads may both link here at the same time. keep makes them agree on a single cell.
        if ((linkCell = LinkCell.cells.get(0)) == null) {
            try {
                linkCell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", formatCommandType(), ""), null);
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkCell.get()).getTarget().invokeExact(object1, object2, object3);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to the static bootstrap method. Reflective lookup failures are
     * converted to LinkageErrors before caching.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linkCell;
        if ((linkCell = LinkCell.cells.get(1)) == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(me.dradalia.aac.chat.ViolationHandler.class, "", bootstrapType());
                linkCell = LinkCell.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkCell = LinkCell.keep(1, null, LinkCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkCell.get();
    }

    private static MethodType bootstrapType() {
        // Despite its name, this array holds the parameter types (Lookup, String, MethodType,
        // String), which match the bootstrap method's signature.
        Class<?>[] returnType = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, returnType);
    }

    private static MethodType formatCommandType() {
        Class<?>[] returnType = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, returnType);
    }

    /**
     * Slot 2, typed (boolean) Boolean. Only checkViolation's first-sighting path uses it.
     */
    private static Boolean boxBoolean(boolean object1) {
        LinkCell linkCell;
        if ((linkCell = LinkCell.cells.get(2)) == null) {
            try {
                linkCell = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanBoxType(), ""), null);
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(2, null, linkageError);
            }
        }
        try {
            return (Boolean) ((CallSite) linkCell.get()).getTarget().invokeExact(object1);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType booleanBoxType() {
        Class<?>[] returnType = new Class<?>[]{Boolean.TYPE};
        return MethodType.methodType(Boolean.class, returnType);
    }

    /**
     * Slot 3, typed (Object) boolean. It tests the map entry read in checkViolation.
     */
    private static boolean isTrue(Object object1) {
        LinkCell linkCell;
        if ((linkCell = LinkCell.cells.get(3)) == null) {
            try {
                linkCell = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(3, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linkCell.get()).getTarget().invokeExact(object1);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] returnType = new Class<?>[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, returnType);
    }

    /**
     * Slot 4. It has the same type as boxBoolean but its own slot, so it links and caches
     * separately.
     */
    private static Boolean boxFalse(boolean object1) {
        LinkCell linkCell;
        if ((linkCell = LinkCell.cells.get(4)) == null) {
            try {
                linkCell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanBoxType(), ""), null);
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(4, null, linkageError);
            }
        }
        try {
            return (Boolean) ((CallSite) linkCell.get()).getTarget().invokeExact(object1);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 5, used when the latch re-arms. Like slots 2 and 4, it is typed (boolean) Boolean.
     */
    private static Boolean boxTrue(boolean object1) {
        LinkCell linkCell;
        if ((linkCell = LinkCell.cells.get(5)) == null) {
            try {
                linkCell = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanBoxType(), ""), null);
            } catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(5, null, linkageError);
            }
        }
        try {
            return (Boolean) ((CallSite) linkCell.get()).getTarget().invokeExact(object1);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }
}
