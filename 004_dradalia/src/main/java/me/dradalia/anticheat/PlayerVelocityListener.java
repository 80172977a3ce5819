/*
 * A ProtocolLib listener that records, for velocity packets sent to a player about that player's
 * own entity, the horizontal speed and the send time in milliseconds. Both values go into two
 * PlayerStateListener maps keyed by UUID. Runtime exceptions in the handler are handed to
 * passSiteFirst or passSiteSecond, which link a call site through bootstrap on first use and throw
 * whatever the site's target returns. Linked results live in the static CallSiteLinkage.cells
 * array: slots 0 and 2 hold the two call sites and slot 1 the bootstrap handle. The first stored
 * entry per slot wins and a linkage error is cached, so later calls rethrow the same error.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class PlayerVelocityListener extends PacketAdapter {

    /**
     * Owner of the velocity-origin and sent-time maps, reached through static accessors that take
     * this instance.
     */
    final PlayerStateListener tracker;

    PlayerVelocityListener(PlayerStateListener tracker, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        EntityVelocityPacket packet = new EntityVelocityPacket(event.getPacket());
        AAC[] aacs = CheckRegistry.getInstances();
        Vector vector = packet.getVelocity();
        // Only X and Z count, e.g. X = 0.3 and Z = -0.4 give sqrt(0.09 + 0.16) = 0.5; the vertical
        // part is ignored.
        double horizontal = Math.sqrt(Math.pow(vector.getX(), 2.0) + Math.pow(vector.getZ(), 2.0));
        // An exception from the check is rethrown inside the outer try, so it passes through
        // passSiteFirst and then passSiteSecond, while one from the map updates passes only
        // through passSiteSecond.
        try {
            try {
                // Nothing is recorded while CheckRegistry returns null or the packet concerns
                // another entity.
                if (aacs == null || aacs == null || packet.getEntityId() != event.getPlayer().getEntityId()) {
                    return;
                }
            } catch (RuntimeException e) {
                throw passSiteFirst(e);
            }
            // Each put overwrites this player's previous value; the two maps are updated one after
            // the other, not as one step.
            PlayerStateListener.getVelocityOrigins(tracker).put(event.getPlayer().getUniqueId(), horizontal);
            PlayerStateListener.getSentVelocities(tracker).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (RuntimeException e) {
            throw passSiteSecond(e);
        }
    }

    private static RuntimeException passThrough(RuntimeException x) { return x; }


    /**
     * Same linking steps as the other listener: decode, split into four fields, look up by invoke
     * code, adapt to the call-site type, pass through a reflective holder, and wrap in a
     * ConstantCallSite; every failure becomes a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] split = decode(encoded, -74363109).split(decode("", -799652234));
            int invoke = Integer.valueOf(split[0]);
            String owner = split[1];
            String targetName = split[2];
            String methodType = split[3];

            MethodHandle target = null;
            try {
                ClassLoader classLoader = PlayerVelocityListener.class.getClassLoader();
                Class<?> targetClazz = Class.forName(owner);
                MethodType methodTypeType = MethodType.fromMethodDescriptorString(methodType, classLoader);

                // Create target
                switch(invoke) {
                    case 184: target = lookup.findStatic(targetClazz, targetName, methodTypeType); break;
                    case 182:
                    case 185: target = lookup.findVirtual(targetClazz, targetName, methodTypeType); break;
                    default: throw new BootstrapMethodError();
                }

                // Cast target
                target = target.asType(type);

                Class<?> holderClazz = Class.forName(decode("", 601591352));
                Class<?> argumentClazz = Class.forName(decode("", -1193091078));
                Constructor<?> constructor = holderClazz.getConstructor(argumentClazz);
                Object holder = constructor.newInstance(target);
                Method setter = holderClazz.getMethod(decode("", 566791673), argumentClazz);
                setter.invoke(holder, target);

                Method getter = holder.getClass().getMethod(decode("", 446376041));
                MethodHandle methodHandle = (MethodHandle) getter.invoke(holder);

                return new ConstantCallSite(methodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the calling method's name.
    private static String decode(String encoded, int key) {
        // This variant cycles through a 20-entry table and starts each byte's shift at 20; the
        // caller's method name still enters through its hash.
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack[1].getMethodName();
        int hash = name.hashCode();

        for (int i = 0; i < data.length; i++) {
            byte b;
            switch(i % 20) {
                case 0: b = (byte) 159; break;
                case 1: b = (byte) 74; break;
                case 2: b = (byte) 83; break;
                case 3: b = (byte) 76; break;
                case 4: b = (byte) 216; break;
                case 5: b = (byte) 175; break;
                case 6: b = (byte) 112; break;
                case 7: b = (byte) 51; break;
                case 8: b = (byte) 166; break;
                case 9: b = (byte) 51; break;
                case 10: b = (byte) 189; break;
                case 11: b = (byte) 19; break;
                case 12: b = (byte) 99; break;
                case 13: b = (byte) 232; break;
                case 14: b = (byte) 250; break;
                case 15: b = (byte) 5; break;
                case 16: b = (byte) 6; break;
                case 17: b = (byte) 177; break;
                case 18: b = (byte) 183; break;
                case 19: b = (byte) 152; break;
                default: throw new BootstrapMethodError();
            }
            int shift = 20;
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                shift = shift >>> j | shift << -j;
                b ^= shift - 1;
                shift++;
            }

            data[i] ^= (byte) (b ^ (shift ^ key));
        }

        return new String(data);
    }
    /**
     * Uses cell 0: on first use it links a call site by invoking bootstrap with passThroughType,
     * storing either the site or the LinkageError thrown while linking. It then calls the site's
     * target with the argument and returns the result for the caller to throw; anything the target
     * throws leaves unchanged through pass.
     */
    private static RuntimeException passSiteFirst(Object x) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape (Object)RuntimeException to match passThroughType
            // exactly, which is why x is declared as Object and the result is cast.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(x);
        } catch (Throwable xx) {
            throw CallSiteLinkage.pass(xx);
        }
    }

    /**
     * Cell 1 caches the static bootstrap handle; a reflective lookup failure is converted to a
     * LinkageError by failure before caching, so each later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerVelocityListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must equal the bootstrap signature (Lookup, String, MethodType, String)Object exactly,
        // or findStatic finds no match.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType passThroughType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});
    }


    /**
     * Same steps as passSiteFirst but with its own cell 2, so the two handlers link and cache
     * their call sites separately.
     */
    private static RuntimeException passSiteSecond(Object x) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(x);
        } catch (Throwable xx) {
            throw CallSiteLinkage.pass(xx);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; cells has three
     * slots shared by every method of the listener.
     */
    private static final class CallSiteLinkage {
        final Object value; final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet stores only into an empty slot and the slot is then read back, so racing
         * threads all receive the first stored entry and later candidates are discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteLinkage(value, error)); return cells.get(index); }
        /**
         * A cached error is thrown again on every access instead of retrying the link.
         */
        Object get() { if (this.error != null) { throw this.error; } return this.value; }
        /**
         * Runs the bootstrap with the arguments, then requires a CallSite whose target type equals
         * args[2], the requested MethodType. Errors propagate unchanged and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) { try { Object site = boot.invokeWithArguments(args); if (!(site instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite)site).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return site; } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        static Object constant(MethodHandle boot, Object... args) { try { if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        /**
         * A LinkageError cause is returned directly; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and the rest to IncompatibleClassChangeError, each with the original
         * cause attached.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); } LinkageError ret = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) { ret = new IllegalAccessError(e.getMessage()); } if (e instanceof NoSuchMethodException) { ret = new NoSuchMethodError(e.getMessage()); } if (e instanceof NoSuchFieldException) { ret = new NoSuchFieldError(e.getMessage()); } ret.initCause(e.getCause() == null ? e : e.getCause()); return ret; }
        /**
         * T is inferred as an unchecked type, so any throwable, checked or not, leaves without a
         * throws clause; the method never returns, which lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T)e; } }

}
