/*
 * Watches outgoing entity-velocity packets through a ProtocolLib PacketAdapter. When
 * MessageSender.getState() is non-zero and the packet concerns the receiving player's own entity,
 * it records two entries under the player's UUID in the owner tracker: the horizontal speed, and
 * the current time in milliseconds. Runtime exceptions from the entity check go through the call
 * site in slot 0, and the exception that produces is then passed through the call site in slot 2.
 * bootstrap, decryptString and Linkage resolve and cache those call sites and the bootstrap handle
 * in a three-slot atomic array shared by all threads.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class VelocityPacketListener extends PacketAdapter {

    /**
     * This tracker receives the recorded values. Its maps are reached through static getters that
     * take the tracker as an argument.
     */
    final PlayerActivityTracker owner;

    /**
     * types decides which packets reach onPacketSending, and every packet it gets is wrapped as an
     * entity-velocity packet.
     */
    VelocityPacketListener(PlayerActivityTracker owner, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Wrapping assumes the packet is an entity-velocity packet. Registering other packet types
        // would make the fields be read as if they were one.
        WrapperPlayServerEntityVelocity packet = new WrapperPlayServerEntityVelocity(event.getPacket());
        Vector vector = packet.getVelocity();
        // The state and the speed are worked out before the entity check, so they are computed
        // even for packets that are then ignored.
        int i = MessageSender.getState();
        // This is the horizontal speed, with Y ignored. For example, X = 0.3 and Z = 0.4 give 0.5.
        double k2 = Math.sqrt(Math.pow(vector.getX(), 2) + Math.pow(vector.getZ(), 2));

        try {
            try {
                // The method returns without recording when the state is zero, or when the
                // velocity is for any entity other than the player receiving the packet.
                if(i == 0 || i == 0 || packet.getId() != event.getPlayer().getEntityId()) return;
            } catch (RuntimeException e) {
                // The exception returned for slot 0 is thrown inside the outer try, so the outer
                // catch then passes it through slot 2 as well.
                throw isMentionedLightspeed(e);
            }
            // Both maps use the player's UUID as the key. Each qualifying packet overwrites the
            // previous speed and then the previous timestamp.
            PlayerActivityTracker.getHitTimes(owner).put(event.getPlayer().getUniqueId(), k2);
            PlayerActivityTracker.getHitSources(owner).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (RuntimeException e) {
            // Besides exceptions from the two puts, this also catches the exception thrown from
            // the inner handler.
            throw isMentionedLightspeed3(e);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }
    
    /**
     * This has the (Lookup, String, MethodType, String) to Object signature that
     * getFalseThrowedNoURISupport describes for the slot-1 handle.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType methodType, String obfuscated) {
        try {
            // The decoded descriptor must have at least four fields: opcode, class, method name
            // and descriptor. Missing fields end in BootstrapMethodError.
            final String[] split = decryptString(obfuscated, 1236570176).split(decryptString("", 1068617920));
            final int methodOpcode = Integer.valueOf(split[0]); // Opcode
            final Class<?> methodClass = Class.forName(split[1]); // Class
            final String methodMethodName = split[2]; // Method name
            final MethodType methodMethodType = MethodType.fromMethodDescriptorString(split[3], VelocityPacketListener.class.getClassLoader()); // Method type

            final MethodHandle rawHandle;
            // 184 (invokestatic) uses findStatic. 182 (invokevirtual) and 185 (invokeinterface)
            // share findVirtual. Any other value fails.
            switch (methodOpcode) {
                case 184:
                    rawHandle = caller.findStatic(methodClass, methodMethodName, methodMethodType);
                    break;
                case 182:
                case 185:
                    rawHandle = caller.findVirtual(methodClass, methodMethodName, methodMethodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // asType casts or boxes the handle to the type the call site expects. A mismatch
            // throws and is turned into BootstrapMethodError below.
            final MethodHandle methodHandle = rawHandle.asType(methodType);

            // The loaded class must expose a constructor and a one-argument method, both taking
            // argumentClass, plus a no-argument method whose result is the handle placed in the
            // ConstantCallSite.
            final Class<?> wrapperClass = Class.forName(me.dradalia.anticheat.VelocityPacketListener.decryptString("", -2010668253));
            final Class<?> argumentClass = Class.forName(me.dradalia.anticheat.VelocityPacketListener.decryptString("", 1696738912));

            // Call the constructor
            final Object wrapper = wrapperClass.getConstructor(argumentClass).newInstance(methodHandle);
            wrapperClass.getMethod(me.dradalia.anticheat.VelocityPacketListener.decryptString("", 2102152295), argumentClass).invoke(wrapper, methodHandle);

            // Return the MethodHandle in a ConstantCallSite
            return new ConstantCallSite((MethodHandle) wrapper.getClass().getMethod(me.dradalia.anticheat.VelocityPacketListener.decryptString("", 148151527)).invoke(wrapper));
        } catch(Throwable t) {
            // Every failure ends here as a BootstrapMethodError without the original cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex input is turned into bytes. Each byte is XORed with a table value for i % 22, combined
     * with key and with the hash of the calling method's name.
     */
    private static String decryptString(String string, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // The hash comes from the direct caller's method name. Moving a call to a different method
        // changes the output whenever the inner loop runs.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < bytes.length; i++) {
            byte k;
            
            switch (i % 22) {
                case 0: {
                    k = (byte) 0xe5;
                    break;
                }
                case 1: {
                    k = (byte) 0x0f;
                    break;
                }
                case 2: {
                    k = (byte) 0x36;
                    break;
                }
                case 3: {
                    k = (byte) 0x8c;
                    break;
                }
                case 4: {
                    k = (byte) 0xb8;
                    break;
                }
                case 5: {
                    k = (byte) 0x2d;
                    break;
                }
                case 6: {
                    k = (byte) 0xe9;
                    break;
                }
                case 7: {
                    k = (byte) 0x80;
                    break;
                }
                case 8: {
                    k = (byte) 0x73;
                    break;
                }
                case 9: {
                    k = (byte) 0x4e;
                    break;
                }
                case 10: {
                    k = (byte) 0x17;
                    break;
                }
                case 11: {
                    k = (byte) 0x8a;
                    break;
                }
                case 12: {
                    k = (byte) 0x54;
                    break;
                }
                case 13: {
                    k = (byte) 0x74;
                    break;
                }
                case 14: {
                    k = (byte) 0xd9;
                    break;
                }
                case 15: {
                    k = (byte) 0xfe;
                    break;
                }
                case 16: {
                    k = (byte) 0xcb;
                    break;
                }
                case 17: {
                    k = (byte) 0xc0;
                    break;
                }
                case 18: {
                    k = (byte) 0xb9;
                    break;
                }
                case 19: {
                    k = (byte) 0x2f;
                    break;
                }
                case 20: {
                    k = (byte) 0x25;
                    break;
                }
                case 21: {
                    k = (byte) 0x9c;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n = 22;
            // The loop runs key % 3 times, which is zero for negative keys because % keeps the
            // sign. key changes across bytes, so each byte can run a different number of rounds.
            for(int j = 0; j < key % 3; j++) {
                key ^= hash;
                // This rotates n right by j bits. In the first round j = 0 leaves 22 unchanged,
                // and then n++ makes it 23.
                n = n >>> j | n << -j;
                k ^= n - 1;
                n++;
            }
            // Only the low 8 bits of k ^ n ^ key reach the byte, because the compound assignment
            // narrows to byte.
            bytes[i] ^= (k ^ n ^ key);
        }
        return new String(bytes);
    }

    /**
     * Each instance stores a resolved value or the LinkageError from resolving it. get returns the
     * value or rethrows the error.
     */
    private final static class Linkage {
        
        /**
         * Slot 0 is used by isMentionedLightspeed, slot 1 by getConsumerAccessConnectionContext,
         * and slot 2 by isMentionedLightspeed3.
         */
        final static AtomicReferenceArray<VelocityPacketListener.Linkage> cells = new AtomicReferenceArray<VelocityPacketListener.Linkage>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static VelocityPacketListener.Linkage keep(int index, Object value, LinkageError error) {
            // Only the first store into an empty slot succeeds. Racing threads all return the
            // stored entry, so a failure stays cached and is rethrown each time.
            VelocityPacketListener.Linkage.cells.compareAndSet(index, null, new VelocityPacketListener.Linkage(value, error));
            return VelocityPacketListener.Linkage.cells.get(index);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * This checks that the handle has at least two parameters and that the first is a Lookup,
         * invokes it, and converts the result to the class in args[2] through identity.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                }
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * The bootstrap handle's result must be a CallSite whose target type equals args[2]. A
         * wrong object type or a wrong target type is wrapped as BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * This turns reflective exceptions into the LinkageError the JVM would raise for the same
         * problem, keeping a LinkageError cause as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if(e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }
                if(e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }
                if(e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }
                // The cause is the wrapped cause when one exists, otherwise the exception itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * The erased generic cast rethrows any Throwable, including checked ones, without a throws
         * clause, and it never returns normally.
         */
        static <Type extends Throwable> RuntimeException pass(Throwable throwable) throws Type {
            throw (Type) throwable;
        }
    }

    // Lazily links the call site in cell 0 and applies its target to the given value
    private static RuntimeException isMentionedLightspeed(Object obj) {
        VelocityPacketListener.Linkage linkage = VelocityPacketListener.Linkage.cells.get(0);
        if(linkage == null) {
            try {
                // The first caller resolves the call site. A LinkageError is cached by the catch
                // below so later callers fail the same way.
                linkage = VelocityPacketListener.Linkage.keep(0, VelocityPacketListener.Linkage.site(getConsumerAccessConnectionContext(), MethodHandles.lookup(), "", getRemovedInvalidLinefeed(), ""), null);
            } catch(LinkageError e) {
                linkage = VelocityPacketListener.Linkage.keep(0, null, e);
            }
        }
        try {
            // The Object argument and the RuntimeException cast match the target type exactly,
            // which invokeExact needs. Changing either one throws WrongMethodTypeException.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch(Throwable throwable) {
            // Anything the target throws propagates unchanged.
            throw VelocityPacketListener.Linkage.pass(throwable);
        }
    }

    private static MethodHandle getConsumerAccessConnectionContext() {
        VelocityPacketListener.Linkage linkage = VelocityPacketListener.Linkage.cells.get(1);
        if(linkage == null) {
            try {
                // The static bootstrap handle in this class is resolved once and shared by both
                // call-site slots.
                linkage = VelocityPacketListener.Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityPacketListener.class, "", getFalseThrowedNoURISupport()), null);
            } catch(ReflectiveOperationException e) {
                // Reflective exceptions are mapped to LinkageError so the cached entry can be
                // rethrown by get.
                linkage = VelocityPacketListener.Linkage.keep(1, null, VelocityPacketListener.Linkage.failure(e));
            } catch(LinkageError e) {
                linkage = VelocityPacketListener.Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType getFalseThrowedNoURISupport() {
        Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType getRemovedInvalidLinefeed() {
        // This is the target type that both call sites must have: Object in, RuntimeException out.
        Class<?>[] parameterArray = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameterArray);
    }

    // Lazily links the call site in cell 2 and applies its target to the given value
    private static RuntimeException isMentionedLightspeed3(Object obj) {
        VelocityPacketListener.Linkage linkage = VelocityPacketListener.Linkage.cells.get(2);
        if(linkage == null) {
            try {
                // Slot 2 is resolved the same way as slot 0, but it is cached separately, so a
                // failure in one slot does not affect the other.
                linkage = VelocityPacketListener.Linkage.keep(2, VelocityPacketListener.Linkage.site(getConsumerAccessConnectionContext(), MethodHandles.lookup(), "", getRemovedInvalidLinefeed(), ""), null);
            } catch(LinkageError e) {
                linkage = VelocityPacketListener.Linkage.keep(2, null, e);
            }
        }
        try {
            // The exception this returns is the one onPacketSending throws from its outer catch.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch(Throwable throwable) {
            throw VelocityPacketListener.Linkage.pass(throwable);
        }
    }
}
