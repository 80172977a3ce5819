/*
 * Watches outgoing packets through a ProtocolLib adapter and keeps a per-player record of vertical
 * velocity for its PendingTeleport owner. Each packet is wrapped as a VelocityPacket. When
 * ProtocolFlags.getFlags() returns null and the packet's entity id equals the receiving player's
 * own id, the Y velocity replaces that player's entry in the owner's pending-velocities map, keyed
 * by UUID. In every path that does not throw or return early, update is then called for that UUID.
 * Exceptions on the way pass through the linkWrap helpers, which build call sites lazily and cache
 * them, or their failure, in the four Linkage cells.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

/**
 * Registered for whichever packet types the caller passes in, so onPacketSending must cope with
 * any packet that VelocityPacket can wrap.
 */
class EntityIdPacketListener extends PacketAdapter {

    /**
     * Supplies the pending-velocities map through PendingTeleport.getPendingVelocities, so every
     * listener built with the same owner writes into the same map.
     */
    final PendingTeleport owner;

    EntityIdPacketListener(PendingTeleport owner, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // The wrapper is built before any check, so a packet that VelocityPacket cannot read fails
        // here, outside every try block.
        VelocityPacket packet = new VelocityPacket(event.getPacket());

        // A non-null flags array takes the shortcut to the final update, skipping both the
        // entity-id check and the write of a new velocity.
        int[] flags = ProtocolFlags.getFlags();
        // Leaving this block normally reaches the update call at the end, while the inner wrap
        // block ends by throwing, so no failure ever falls through to the update.
        update:
        {
            // Assigned on both failure paths before the throw, which the definite-assignment rules
            // require.
            RuntimeException failure;
            wrap:
            {
                try {
                    try {
                        if (flags != null) {
                            break update;
                        }
                    } catch (RuntimeException e) {
                        // Only the null test sits in this try block, so in practice this path runs
                        // only if linkWrap itself is reached with an exception.
                        throw linkWrap(e);
                    }
                    // Only velocity packets about the receiving player themselves are recorded.
                    if (packet.getEntityId() != event.getPlayer().getEntityId()) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // linkWrapCheck returns the exception to throw; throwing and catching it at
                    // once stores the result in failure, which leaves through the wrap block into
                    // linkWrapUpdate.
                    try {
                        throw linkWrapCheck(e);
                    } catch (RuntimeException wrapped) {
                        failure = wrapped;
                        break wrap;
                    }
                }
                try {
                    // Removing before putting clears the old entry first, so the map never holds a
                    // stale value beside the new one, even if put would not replace it.
                    PendingTeleport.getPendingVelocities(owner).remove(event.getPlayer().getUniqueId());
                    PendingTeleport.getPendingVelocities(owner).put(event.getPlayer().getUniqueId(), packet.getVelocityY());
                    break update;
                } catch (RuntimeException e) {
                    failure = e;
                }
            }
            // Reached only by breaking out of wrap; the failure from the check or from the map
            // writes is rethrown through linkWrapUpdate.
            throw linkWrapUpdate(failure);
        }

        // Runs after a recorded velocity and also on the flags shortcut, but not when a packet
        // about another entity returned early.
        PendingTeleport.getPendingVelocities(owner).update(event.getPlayer().getUniqueId());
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
            String[] parts = decryptString(encoded, -303988113).split(decryptString("", 2119800095));
            // parts must hold at least four entries, or the index throws and the outer catch turns
            // it into a BootstrapMethodError.
            int opi = Integer.valueOf(parts[0]);
            String cln = parts[1];
            String mnm = parts[2];
            String sgr = parts[3];
            Class siteClass = null;
            Object handle;
            try {
                ClassLoader l = EntityIdPacketListener.class.getClassLoader();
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
                // asType throws WrongMethodTypeException when the found method cannot be converted
                // to the requested site type, and that exception is caught just below.
                meth = meth.asType(siteType);

                siteClass = Class.forName(decryptString("", -2011338943));
                Class handleClass = Class.forName(decryptString("", 480391877));
                Object constructor = siteClass.getConstructor(handleClass).newInstance(meth);
                siteClass.getMethod(decryptString("", 200646552), handleClass).invoke(constructor, meth);
                handle = constructor;
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            final Method makeSite = handle.getClass().getMethod(decryptString("", -808015202));
            return new ConstantCallSite((MethodHandle) makeSite.invoke(handle));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XOR-ed with a positional key mixed with the caller's method name hash.
    private static String decryptString(String html, int globalKey) {
        byte[] $d = DatatypeConverter.parseHexBinary(html);
        String name = new Throwable().getStackTrace()[1].getMethodName();
        // Carried over from byte to byte, so each byte's key depends on how many XORs with the
        // name hash came before it.
        int ngKey = globalKey;
        for (int i = 0; i < $d.length; i++) {
            byte lkey = 0;
            // i is never negative, so i % 21 always falls in 0..20 and the default branch cannot
            // run.
            switch (i % 21) {
                case 0:
                    lkey = (byte) 0xb4;
                    break;
                case 1:
                    lkey = (byte) 0x23;
                    break;
                case 2:
                    lkey = (byte) 0x76;
                    break;
                case 3:
                    lkey = (byte) 0x58;
                    break;
                case 4:
                    lkey = (byte) 0xab;
                    break;
                case 5:
                    lkey = (byte) 0x94;
                    break;
                case 6:
                    lkey = (byte) 0x82;
                    break;
                case 7:
                    lkey = (byte) 0x35;
                    break;
                case 8:
                    lkey = (byte) 0x64;
                    break;
                case 9:
                    lkey = (byte) 0x8c;
                    break;
                case 10:
                    lkey = (byte) 0xae;
                    break;
                case 11:
                    lkey = (byte) 0x1c;
                    break;
                case 12:
                    lkey = (byte) 0x0c;
                    break;
                case 13:
                    lkey = (byte) 0x14;
                    break;
                case 14:
                    lkey = (byte) 0x22;
                    break;
                case 15:
                    lkey = (byte) 0xeb;
                    break;
                case 16:
                    lkey = (byte) 0x37;
                    break;
                case 17:
                    lkey = (byte) 0xf9;
                    break;
                case 18:
                    lkey = (byte) 0x59;
                    break;
                case 19:
                    lkey = (byte) 0xeb;
                    break;
                case 20:
                    lkey = (byte) 0xb1;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int iKey = 21;
            // The bound is checked again after each XOR and can be zero or negative for negative
            // keys. For example, -303988113 % 3 is 0, so the loop is skipped and the byte uses
            // only lkey, 21 and ngKey.
            for (int n = 0; n < (ngKey % 3); n++) {
                ngKey ^= name.hashCode();
                // A right rotation by n, since shifting by -n acts as shifting by 32-n. With n=0
                // iKey stays 21 and lkey ^= 20, leaving iKey at 22. With n=1, 22 rotates to 11
                // because its low bit is 0, so lkey ^= 10 and iKey becomes 12.
                iKey = iKey >>> n | iKey << -n;
                lkey ^= iKey - 1;
                iKey++;
            }
            // Only the low 8 bits of the combined int reach the byte.
            $d[i] ^= (byte) (lkey ^ (iKey ^ ngKey));
        }
        return new String($d);
    }

    /**
     * Uses cell 0. The first call builds a call site through the handle from linkHandle, and a
     * LinkageError is cached too, so every later call rethrows it instead of trying again.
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
            // invokeExact needs the exact type (Object)RuntimeException; Linkage.site has already
            // checked that the target has this type.
            return (RuntimeException) linkage.<CallSite>get().getTarget().invokeExact(which);
        } catch (Throwable $t) {
            // Rethrows anything the target throws, checked exceptions included, without wrapping
            // it.
            throw Linkage.pass($t);
        }
    }

    /**
     * Cell 1 caches a static handle on this class with the bootstrap signature. Reflective
     * failures are stored as the matching LinkageError, so a missing method fails the same way on
     * every call.
     */
    private static MethodHandle linkHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == (null)) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityIdPacketListener.class, "", linkBootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return linkage.<MethodHandle>get();
    }

    /**
     * The same shape as bootstrap's parameters: (Lookup, String, MethodType, String) returning
     * Object.
     */
    private static MethodType linkBootstrapType() {
        return MethodType.methodType(Object.class,
            new Class<?>[]{MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class
            }
        );
    }

    /**
     * Both the requested site type and the type checked by invokeExact in the three linkWrap
     * helpers.
     */
    private static MethodType linkWrapType() {
        return MethodType.methodType(RuntimeException.class,
            new Class<?>[]{Object.class
            }
        );
    }

    /**
     * The same steps as linkWrap but with cell 2, so its call site and any failure are cached
     * apart from the other helpers.
     */
    private static RuntimeException linkWrapCheck(Object which) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == (null)) {
            try {
                linkage = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkWrapType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) linkage.<CallSite>get().getTarget().invokeExact(which);
        } catch (Throwable $t) {
            throw Linkage.pass($t);
        }
    }

    /**
     * The same steps as linkWrap but with cell 3, used for failures from the velocity check and
     * the map writes.
     */
    private static RuntimeException linkWrapUpdate(Object which) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == (null)) {
            try {
                linkage = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkWrapType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) linkage.<CallSite>get().getTarget().invokeExact(which);
        } catch (Throwable $t) {
            throw Linkage.pass($t);
        }
    }


    // Lazily linked call sites and handles, cached per index together with any linkage failure.
    private static final class Linkage {
        /**
         * Index 0 is used by linkWrap, 1 by linkHandle, 2 by linkWrapCheck and 3 by
         * linkWrapUpdate.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. A thread that loses gets the stored entry back,
         * so all callers agree on one value or one failure for each index.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        <T> T get() {
            // A stored failure is thrown again on every read, so one failed link makes that helper
            // fail from then on.
            if (error != null) throw error;
            return (T) value;
        }

        /**
         * args[2] must be the MethodType that was asked for. A result that is not a CallSite, or
         * whose target type differs, is rejected. Errors pass through unchanged, and other
         * throwables are wrapped in BootstrapMethodError.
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
         * Rejects a handle with fewer than two parameters or whose first parameter is not Lookup.
         * The result goes through an identity handle of type args[2], which casts it to that
         * class.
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
         * Each later instanceof test overrides the earlier ones, so the most specific error wins.
         * The cause is kept, or the reflective exception itself when it has none.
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
         * The cast to T is erased, so any throwable, checked or not, leaves without being
         * declared. The RuntimeException return type only lets callers write throw before the
         * call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable $t) throws T {
            throw (T) $t;
        }
    }
}
