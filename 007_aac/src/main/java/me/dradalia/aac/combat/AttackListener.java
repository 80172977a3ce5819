/*
 * Watches incoming client packets and, for each attack on an entity, records a hit for the player
 * through the tracker at 85% of a per-player limit. The hit is recorded at once when the player's
 * UUID is absent from one cache, and 150 ticks later when it is present; any other packet type
 * puts false into a cache under the player's UUID. The static helpers find their targets lazily
 * through call sites built by bootstrap, and Linkage keeps each one in a six-slot atomic array. A
 * linkage failure is stored in its slot and thrown again on every later call.
 */
package me.dradalia.aac.combat;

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

import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.packet.listener.AttackCheck;

import org.bukkit.plugin.Plugin;

class AttackListener extends PacketAdapter {
    /**
     * Passed unchanged as the first argument to every linked helper, so the resolved targets read
     * and write state through it.
     */
    final AttackCheck tracker;

    /**
     * The listener only receives the packet types given here, so the non-attack branch covers
     * whatever other types the caller registers.
     */
    AttackListener(final AttackCheck tracker, final Plugin plugin, final PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Attack
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            // The wrapper reads the action from the raw ProtocolLib container, and only ATTACK
            // actions go on to record a hit.
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            if (packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                // In the delayed branch, both limitFor and the player lookup run when the task
                // fires, not when the packet arrived. A limit that changes within the 150 ticks is
                // therefore read at its later value.
                if (lookupCache(tracker).containsKey(event.getPlayer().getUniqueId())) {
                    // Player already has an entry: handle the hit 150 ticks later
                    this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin,
                            () -> recordHit(tracker, event.getPlayer(), (int) (limitFor(tracker, event.getPlayer()) * 0.85)), 150);
                } else {
                    // The limit is scaled and truncated toward zero. For example, a limit of 10
                    // gives 10 * 0.85 = 8.5, which becomes 8.
                    recordHit(tracker, event.getPlayer(), (int) (limitFor(tracker, event.getPlayer()) * 0.85));
                }
            }
        } else {
            // Any other packet stores false for the player
            cacheOf(tracker).put(event.getPlayer().getUniqueId(), boxed(false));
        }
    }

    // Resolves a call site from an encrypted descriptor: owner class, method name and type
    private static Object bootstrap(Object l, Object n, Object t, Object p) {
        // Any Exception in the body becomes a BootstrapMethodError with no cause, while Errors
        // such as a LinkageError from the lookup pass through unchanged.
        MethodHandle handle;
        try {
            MethodHandle v1;
            int v2 = 0;
            int v3 = 0;
            int v4 = 0;
            int v5 = 0;
            int[] v6 = new int[4];
            char[] seed;
            // The cast fails with ClassCastException when n is a String, and the catch then copies
            // its chars instead. A char[] argument is used directly.
            try {
                seed = (char[]) n;
            } catch (Exception e) {
                seed = ((String) n).toCharArray();
            }
            // Packs the first eight seed chars into four ints, with the odd-index char in the high
            // half. A seed shorter than eight chars throws an index error, which ends as a
            // BootstrapMethodError.
            v6[0] = seed[1] << 16 | seed[0];
            v6[1] = seed[3] << 16 | seed[2];
            v6[2] = seed[5] << 16 | seed[4];
            v6[3] = seed[7] << 16 | seed[6];

            char[] ciphertext;
            try {
                // When p is a char[], the loop below decrypts the caller's own array in place
                // rather than a copy.
                ciphertext = (char[]) p;
            } catch (Exception e) {
                ciphertext = ((String) p).toCharArray();
            }
            // Decrypts the descriptor in place
            int u = ciphertext.length;
            for (int i = 0; i < u; i++) {
                // Every eighth char, the four state words are mixed for 48 more rounds, so each
                // block of eight chars uses a fresh keystream derived from all previous rounds.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        v3 += v2 + (v2 << 6 ^ v2 >> 8) + (v6[j % 4] + j);
                        v2 += v3 + (v3 << 6 ^ v3 >> 8) + (v6[j % 4] + j);
                        v5 += v4 + (v4 << 6 ^ v4 >> 8) + (v6[j % 4] + j);
                        v4 += v5 + (v5 << 6 ^ v5 >> 8) + (v6[j % 4] + j);
                    }
                }
                // Even cases take the high 16 bits of v2 or v4, and odd cases take the low 16 bits
                // of v3 or v5. The pattern repeats after index 3.
                switch (i % 8) {
                    case 0:
                        ciphertext[i] ^= (char) (v2 >> 16);
                        break;
                    case 1:
                        ciphertext[i] ^= (char) v3;
                        break;
                    case 2:
                        ciphertext[i] ^= (char) (v4 >> 16);
                        break;
                    case 3:
                        ciphertext[i] ^= (char) v5;
                        break;
                    case 4:
                        ciphertext[i] ^= (char) (v2 >> 16);
                        break;
                    case 5:
                        ciphertext[i] ^= (char) v3;
                        break;
                    case 6:
                        ciphertext[i] ^= (char) (v4 >> 16);
                        break;
                    case 7:
                        ciphertext[i] ^= (char) v5;
                        break;
                }
            }
            // In the decrypted layout, char 1 is the class-name length and the name starts at
            // index 2. The method-name length follows at index len+2 and the method descriptor
            // fills the rest. For example, a class length of 5 and a method length of 3 put the
            // descriptor at 5 + 3 + 3 = 11.
            Class clazz = Class.forName(new String(ciphertext, 2, ciphertext[1]));
            // Char 0 chooses the lookup kind: 184 gives a static lookup, and every other value
            // gives a virtual one.
            switch (ciphertext[0]) {
                case 184:
                    v1 = ((MethodHandles.Lookup) l).findStatic(clazz,
                            new String(ciphertext, ciphertext[1] + 3, ciphertext[ciphertext[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(ciphertext,
                                            ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3,
                                            ciphertext.length - (ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3)),
                                    AttackListener.class.getClassLoader()));
                    break;
                default:
                    v1 = ((MethodHandles.Lookup) l).findVirtual(clazz,
                            new String(ciphertext, ciphertext[1] + 3, ciphertext[ciphertext[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(ciphertext,
                                            ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3,
                                            ciphertext.length - (ciphertext[1] + ciphertext[ciphertext[1] + 2] + 3)),
                                    AttackListener.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the type the caller asked for. A mismatch throws and is
            // turned into the BootstrapMethodError above.
            handle = v1.asType((MethodType) t);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static CacheBuilder lookupCache(Object arg) {
        // Slot 0 belongs to this helper. After the first successful or failed linkage, calls skip
        // straight to dynamic.get().
        Linkage dynamic = Linkage.cells.get(0);
        if (dynamic == null) {
            try {
                dynamic = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError error) {
                dynamic = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to match (Object)CacheBuilder exactly.
            // Linkage.site already verified this against cacheType().
            return (CacheBuilder) ((CallSite) dynamic.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that all the other helpers share.
        Linkage dynamic = Linkage.cells.get(1);
        if (dynamic == null) {
            try {
                dynamic = Linkage.keep(1, MethodHandles.lookup().findStatic(AttackListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Turns the reflective exception into the matching LinkageError, so the stored
                // failure is rethrown as an Error on each later call.
                dynamic = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                dynamic = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) dynamic.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType cacheType() {
        return MethodType.methodType(CacheBuilder.class, Object.class);
    }

    private static void recordHit(Object arg, Object arg1, int arg2) {
        Linkage dynamic = Linkage.cells.get(2);
        if (dynamic == null) {
            try {
                // Uses its own slot 2, so this target is linked independently of the other helpers
                // even when their types match.
                dynamic = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType(), ""), null);
            } catch (LinkageError error) {
                dynamic = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) dynamic.get()).getTarget().invokeExact(arg, arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType recordType() {
        return MethodType.methodType(void.class, Object.class, Object.class, int.class);
    }

    private static int limitFor(Object arg, Object arg1) {
        Linkage dynamic = Linkage.cells.get(3);
        if (dynamic == null) {
            try {
                dynamic = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", limitType(), ""), null);
            } catch (LinkageError error) {
                dynamic = Linkage.keep(3, null, error);
            }
        }
        try {
            // The cast to int must match the call-site return type exactly, as limitType()
            // declares.
            return (int) ((CallSite) dynamic.get()).getTarget().invokeExact(arg, arg1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType limitType() {
        return MethodType.methodType(int.class, Object.class, Object.class);
    }

    private static Boolean boxed(boolean arg) {
        Linkage dynamic = Linkage.cells.get(4);
        if (dynamic == null) {
            try {
                dynamic = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxedType(), ""), null);
            } catch (LinkageError error) {
                dynamic = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) dynamic.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType boxedType() {
        return MethodType.methodType(Boolean.class, boolean.class);
    }

    private static CacheBuilder cacheOf(Object arg) {
        Linkage dynamic = Linkage.cells.get(5);
        if (dynamic == null) {
            try {
                // This helper shares cacheType() with lookupCache but links through slot 5, so the
                // two may resolve to different targets.
                dynamic = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError error) {
                dynamic = Linkage.keep(5, null, error);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) dynamic.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static final class Linkage {
        /**
         * Holds one slot per linked value, indices 0 to 5. A null slot means the value has not
         * been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static Linkage keep(int i, Object v, LinkageError e) {
            // The first thread to store wins, and racing threads all return that winner's Linkage,
            // so a slot is written at most once.
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // The arguments are lookup, name, type and descriptor, matching bootstrap's four
                // Object parameters.
                Object s = (Object) bsm.invokeWithArguments(args);
                if (!(s instanceof CallSite))
                    throw new ClassCastException();
                // Checks that the returned target has exactly the requested type (args[2]), which
                // the callers' invokeExact calls rely on.
                if (!((CallSite) s).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return s;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // This path only accepts bootstraps whose first parameter is a Lookup and that
                // take at least two arguments. The result is passed through an identity of class
                // args[2], which checks its type.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // When a linkage error caused the reflective failure, it is reused directly. Otherwise
            // the checks below pick the most specific error, and later matches override earlier
            // ones.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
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
            // Chains the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
