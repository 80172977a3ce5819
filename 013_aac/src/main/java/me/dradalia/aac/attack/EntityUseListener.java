/*
 * Handles client packets through ProtocolLib and tracks attacks. For a USE_ENTITY attack it checks
 * whether the player's UUID is already in an ExpiringCache reached from the tracker, then
 * schedules either a check task or a record task to run later. Any other packet type puts false
 * under the player's UUID in a cache. The cache lookups and the boolean boxing go through method
 * handles that are linked lazily. Each helper resolves its call site once through the bootstrap
 * below, keeps the result or the failure in a shared four-slot array, and reuses it on every later
 * call.
 */
package me.dradalia.aac.attack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.packet.entity.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class EntityUseListener extends PacketAdapter {

    /**
     * Passed as the sole argument to the cache helpers, which read the ExpiringCache through it.
     */
    final AttackTracker tracker;

    /**
     * The types are the packet types this adapter is registered for, so only those packets reach
     * onPacketReceiving.
     */
    EntityUseListener(AttackTracker tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A USE_ENTITY packet whose action is not ATTACK falls through and does nothing.
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            UseEntityPacket wrapper = new UseEntityPacket(event.getPacket());

            if (wrapper.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                if (getCache(tracker).containsKey(event.getPlayer().getUniqueId())) {
                    // The task runs on the server's main thread 200 ticks later and receives both
                    // this listener and the original event, so it reads the packet state after the
                    // delay.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AttackCheckTask(this, event), 10 * 20); // 10 seconds
                } else {
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AttackRecordTask(this, event), 10 * 20);
                }
            }
        } else {
            // any other packet resets the player's entry
            fetchCache(tracker).put(event.getPlayer().getUniqueId(), boxBoolean(false));
        }
    }

    // Decodes the encoded member reference and links a call site to it.
    private static Object bootstrap(Object caller, Object name, Object type, Object escaped) {
        // The body runs exactly once because attempted is set before any work, so any exception
        // leaves the loop and ends in BootstrapMethodError.
        for (boolean attempted = false; !attempted;) {
            try {
                attempted = true;
                MethodHandles.Lookup lookup = (MethodHandles.Lookup) caller;
                int level = 0;
                char[] next = null;
                int[] block = new int[4];
                while (true) {
                    // First pass tries a char[] cast. A ClassCastException is swallowed and level
                    // 2 makes the next pass read a String instead.
                    if (level == 0) {
                        level = 2;
                        try {
                            next = (char[]) (char[]) name;
                            break;
                        } catch (Exception phase) {
                            // not a char array, read it as a string instead
                        }
                    } else {
                        next = ((String) name).toCharArray();
                        break;
                    }
                }
                // Packs the first eight chars of name into four ints, two chars each with the odd
                // char in the high half. A name shorter than eight chars throws here and fails the
                // link.
                block[0] = next[1] << 16 | next[0];
                block[1] = next[3] << 16 | next[2];
                block[2] = next[5] << 16 | next[4];
                block[3] = next[7] << 16 | next[6];
                level = 0;
                char[] target = null;
                while (true) {
                    if (level == 0) {
                        level = 2;
                        try {
                            target = (char[]) (char[]) escaped;
                            break;
                        } catch (Exception phase) {
                            // not a char array, read it as a string instead
                        }
                    } else {
                        target = ((String) escaped).toCharArray();
                        break;
                    }
                }
                int scramble1 = 0;
                int shift1 = 0;
                int scramble2 = 0;
                int shift2 = 0;
                int size = target.length;
                // Decodes the escaped chars in place with XOR. The two state pairs are remixed for
                // 48 rounds over the key before every eighth char, so indexes 0, 8 and 16 each
                // start a fresh block.
                for (int index = 0; index < size; index++) {
                    if (index % 8 == 0) {
                        for (int step = 0; step <= 47; step++) {
                            shift1 += scramble1 + (scramble1 << 6 ^ scramble1 >> 8) + (block[step % 4] + step);
                            scramble1 += shift1 + (shift1 << 6 ^ shift1 >> 8) + (block[step % 4] + step);
                            shift2 += scramble2 + (scramble2 << 6 ^ scramble2 >> 8) + (block[step % 4] + step);
                            scramble2 += shift2 + (shift2 << 6 ^ shift2 >> 8) + (block[step % 4] + step);
                        }
                    }
                    // Each block XORs its eight chars with the high half of scramble1, the low
                    // half of shift1, the high half of scramble2, then the low half of shift2, and
                    // repeats that order once.
                    switch (index % 8) {
                    case 0:
                        target[index] ^= (char) (scramble1 >> 16);
                        break;
                    case 1:
                        target[index] ^= (char) (shift1);
                        break;
                    case 2:
                        target[index] ^= (char) (scramble2 >> 16);
                        break;
                    case 3:
                        target[index] ^= (char) (shift2);
                        break;
                    case 4:
                        target[index] ^= (char) (scramble1 >> 16);
                        break;
                    case 5:
                        target[index] ^= (char) (shift1);
                        break;
                    case 6:
                        target[index] ^= (char) (scramble2 >> 16);
                        break;
                    case 7:
                        target[index] ^= (char) (shift2);
                        break;
                    default:
                    }
                }
                // Decoded layout: char 0 is the kind, char 1 the class-name length, then the class
                // name, then one char giving the method-name length, then the method name, and the
                // rest is the descriptor. For example, with a class length of 5 the name spans
                // indexes 2 to 6, index 7 holds the method length, and a length of 3 puts the
                // descriptor at index 11.
                String holder = new String(target, 2, target[1]);
                Class host = Class.forName(holder);
                MethodHandle direct = null;
                // The value 0xb8 selects a static lookup, and every other value looks up a virtual
                // method, which takes the receiver as its first argument.
                switch (target[0]) {
                case 0xb8:
                    direct = lookup.findStatic(host, 
                                               new String(target, 1 + target[1] + 1 + 1, target[1 + target[1] + 1]), 
                                               MethodType.fromMethodDescriptorString(new String(target, 1 + target[1] + target[1 + target[1] + 1] + 1 + 1, target.length - (1 + target[1] + target[1 + target[1] + 1] + 1 + 1)), 
                                                                                     EntityUseListener.class.getClassLoader()));
                    break;
                default:
                    direct = lookup.findVirtual(host, 
                                                new String(target, 1 + target[1] + 1 + 1, target[1 + target[1] + 1]), 
                                                MethodType.fromMethodDescriptorString(new String(target, 1 + target[1] + target[1 + target[1] + 1] + 1 + 1, target.length - (1 + target[1] + target[1 + target[1] + 1] + 1 + 1)), 
                                                                                      EntityUseListener.class.getClassLoader()));
                    break;
                }
                // Adapts the found handle to the call site's type, for example casting an Object
                // argument to the receiver class. The ConstantCallSite then fixes that target for
                // good.
                MethodHandle adapted = direct.asType((MethodType) type);
                return new ConstantCallSite(adapted);
            } catch (Exception problem) {
                continue;
            }
        }
        throw new BootstrapMethodError();
    }

    /**
     * Holds the linked value for a slot, or the LinkageError that stopped linking, so a failure is
     * replayed instead of retried.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored Linkage. A thread that loses a race gets the
         * winner's entry back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage) cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call once linking has failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError. arguments[2] is the requested MethodType, which the resulting
         * target must match exactly.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Throwable thrown;
            try {
                Object made;
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable caught) {
                thrown = caught;
            }

            throw new BootstrapMethodError(thrown);
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            Throwable thrown;
            try {
                if ((bootstrap.type()).parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) (Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable caught) {
                thrown = caught;
            }

            throw new BootstrapMethodError(thrown);
        }

        /**
         * Returns a cause that is already a LinkageError. Otherwise it picks
         * IncompatibleClassChangeError, narrowed to an access, method or field error by the
         * exception's class, and chains the original cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * T is inferred as RuntimeException at each call site, so checked throwables are rethrown
         * unchanged without being declared. The return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Uses slot 0. invokeExact needs the static type (Object)ExpiringCache, so changing the
     * parameter type or the cast makes the call throw WrongMethodTypeException.
     */
    private static ExpiringCache getCache(Object param) {
        Linkage link = (Linkage) Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                link = Linkage.keep(0, (Object) null, error);
            }
        }

        try {
            return (ExpiringCache) ((CallSite) link.get()).getTarget().invokeExact(param);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1 and resolves the bootstrap as a static method of this class with four Object
     * parameters. A lookup failure is turned into a stored LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = (Linkage) Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityUseListener.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException thrown) {
                link = Linkage.keep(1, (Object) null, Linkage.failure(thrown));
            } catch (LinkageError error) {
                link = Linkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class[] args = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Shared by getCache and fetchCache, though each helper links through its own slot.
     */
    private static MethodType cacheType() {
        Class[] args = new Class[]{Object.class};
        return MethodType.methodType(ExpiringCache.class, args);
    }

    /**
     * Uses slot 2 with the exact type (boolean)Boolean, so the argument must stay a primitive
     * boolean for invokeExact.
     */
    private static Boolean boxBoolean(boolean value) {
        Linkage link = (Linkage) Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (Boolean) ((CallSite) link.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class[] args = new Class[]{Boolean.TYPE};
        return MethodType.methodType(Boolean.class, args);
    }

    /**
     * Same shape as getCache but keeps its call site in slot 3, so both helpers link
     * independently.
     */
    private static ExpiringCache fetchCache(Object param) {
        Linkage link = (Linkage) Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (ExpiringCache) ((CallSite) link.get()).getTarget().invokeExact(param);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
