/*
 * Wraps a ProtocolLib entity velocity packet and reads or writes its integer fields. Index 0 holds
 * the entity id, and indices 1 to 3 hold velocity as fixed-point values scaled by 8000. The
 * setters multiply and truncate to int, and the getters divide. getEntity(PacketEvent) and
 * getVelocity do not call the accessors directly. They go through dynamic call sites, each linked
 * on first use and cached in its own Linkage slot. Those sites get their targets from bootstrap,
 * which resolves a method named by strings that decodeHexString decodes.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.PacketContainer;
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

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class VelocityPacket extends PacketWrapper {
    /**
     * The packet type is passed to both constructors' superclass call, and the no-argument
     * constructor also uses it to create the container.
     */
    public static final PacketType VELOCITY_TYPE = Server.ENTITY_VELOCITY;

    public VelocityPacket() {
        super(new PacketContainer(VELOCITY_TYPE), VELOCITY_TYPE);
        // Fills every field of the new container with ProtocolLib's default values before any
        // getter or setter touches it.
        packet.getModifier().writeDefaults();
    }

    public VelocityPacket(PacketContainer packet){
        super(packet, VELOCITY_TYPE);
    }

    public int getEntityId() {
        return (Integer) packet.getIntegers().read(0);
    }

    public void setEntityId(int value) {
        packet.getIntegers().write(0, value);
    }

    /**
     * Uses ProtocolLib's entity modifier to look up the entity whose id is in field 0 within the
     * given world.
     */
    public Entity getEntity(World world) {
        return (Entity) packet.getEntityModifier(world).read(0);
    }

    public Entity getEntity(PacketEvent event) {
        // Passes this packet and the world of the event's player to callEntitySite, which invokes
        // the linked target with exactly those two arguments.
        return callEntitySite(this, event.getPlayer().getWorld());
    }

    public double getVelocityX() {
        // Example: a raw value of 4000 reads as 4000 / 8000.0 = 0.5.
        return (double) this.packet.getIntegers().read(1) / 8000.0D;
    }

    public void setVelocityX(double value) {
        // Example: 0.12345 * 8000 = 987.6, which the cast truncates to 987, so reading it back
        // gives 0.123375. Java narrowing clamps results outside the int range to Integer.MIN_VALUE
        // or Integer.MAX_VALUE.
        this.packet.getIntegers().write(1, (int) (value * 8000.0D));
    }

    public double getVelocityY() {
        return (double) this.packet.getIntegers().read(2) / 8000.0D;
    }

    public void setVelocityY(double value) {
        // Truncation goes toward zero, so -0.0001 * 8000 = -0.8 is stored as 0.
        this.packet.getIntegers().write(2, (int) (value * 8000.0D));
    }

    public double getVelocityZ() {
        return (double) this.packet.getIntegers().read(3) / 8000.0D;
    }

    public void setVelocityZ(double value) {
        this.packet.getIntegers().write(3, (int) (value * 8000.0D));
    }

    public Vector getVelocity() {
        // Each component goes through its own call site, in slots 2, 3 and 4, with this packet as
        // the only argument. The three sites are linked separately on first use.
        return new Vector(callXSite(this), callYSite(this), callZSite(this));
    }

    /**
     * Splits the decoded arg3 into an opcode, a class name, a method name and a descriptor.
     * Opcodes 182 and 185 match invokevirtual and invokeinterface and look up a virtual method.
     * Opcode 184 matches invokestatic and looks up a static one. The handle is converted to the
     * site type arg2 with asType and handed to a wrapper object created by reflection. A handle
     * fetched back from that object is fixed in a ConstantCallSite. Any failure becomes a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, String arg1, final MethodType arg2, String arg3) {

        try {
            // Decode arg3
            String[] data;
            Object delegateInstance;
            MethodHandle methodHandle;

            // Fewer than four decoded parts, or a non-numeric opcode, throws and is reported as a
            // BootstrapMethodError by the outer catch.
            data = decodeHexString(arg3, 730020757).split(decodeHexString("", 14010570));
            // Get opcode
            int opcode = Integer.valueOf(data[0]);

            // Get class
            String clazzName = data[1];

            // Get method
            String methodName = data[2];
            String descriptor = data[3];

            delegateInstance = null;
            try {
                // Get loader
                ClassLoader loader = VelocityPacket.class.getClassLoader();

                // Lookup delegate
                Class clazz = Class.forName(clazzName);
                // The descriptor is resolved against this class's loader, and the class name is
                // resolved through Class.forName from this class.
                MethodType type = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle delegate = null;
                switch (opcode) {
                    case 182:
                    case 185:
                        delegate = lookup.findVirtual(clazz, methodName, type);
                        break;
                    case 184:
                        delegate = lookup.findStatic(clazz, methodName, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapt delegate to the call site type
                MethodHandle hotspotFix = delegate.asType(arg2);

                // The wrapper class must offer a public constructor and a public method, both
                // taking parameterClass. The adapted handle must be an instance of parameterClass.
                Class<?> wrapperClass = Class.forName(decodeHexString("", -181324292));
                Class<?> parameterClass = Class.forName(decodeHexString("", 1488771716));
                delegateInstance = wrapperClass.getConstructor(parameterClass).newInstance(hotspotFix);
                Method handleMethod = wrapperClass.getMethod(decodeHexString("", -1027943974), parameterClass);
                handleMethod.invoke(delegateInstance, hotspotFix);
            } catch (Throwable throwable) {
                BootstrapMethodError bootstrapMethodError = new BootstrapMethodError();
                throw bootstrapMethodError;
            }

            // This line is reached only when the inner block completes, so delegateInstance is
            // set.
            Class<?> instanceClass = delegateInstance.getClass();

            // Fetch the resulting handle
            Method handleGetter = instanceClass.getMethod(decodeHexString("", 573889111));
            methodHandle = (MethodHandle) handleGetter.invoke(delegateInstance);

            // Return constant call site
            ConstantCallSite constantCallSite = new ConstantCallSite(methodHandle);
            return constantCallSite;
        } catch (Throwable throwable) {
            BootstrapMethodError bootstrapMethodError;
            bootstrapMethodError = new BootstrapMethodError();
            throw bootstrapMethodError;
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with an entry from a 20-byte table, chosen by
     * index modulo 20. The entry is adjusted by a mixing loop whose bound, n % 3, is re-read on
     * every pass while n changes inside it. The output depends on key and on the hash of the
     * direct caller's method name. n carries over from byte to byte. Example: key 3 gives 3 % 3 =
     * 0, so factor stays 20 and each byte is XORed with its table entry ^ 20 ^ 3.
     */
    private static String decodeHexString(String hexString, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(hexString);
        // Store key n
        int n = key;
        // Hash of the calling method's name
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // Decode
        for (int i = 0; i < data.length; i++) {
            byte val;
            switch (i % 20) {
                 case 0: val = (byte) 0xd8; break;
                 case 1: val = (byte) 0xae; break;
                 case 2: val = (byte) 0x76; break;
                 case 3: val = (byte) 0x09; break;
                 case 4: val = (byte) 0x35; break;
                 case 5: val = (byte) 0x7c; break;
                 case 6: val = (byte) 0x51; break;
                 case 7: val = (byte) 0x9b; break;
                 case 8: val = (byte) 0x50; break;
                 case 9: val = (byte) 0xae; break;
                 case 10: val = (byte) 0xe2; break;
                 case 11: val = (byte) 0x8c; break;
                 case 12: val = (byte) 0xca; break;
                 case 13: val = (byte) 0xaa; break;
                 case 14: val = (byte) 0x40; break;
                 case 15: val = (byte) 0xb7; break;
                 case 16: val = (byte) 0x92; break;
                 case 17: val = (byte) 0xe2; break;
                 case 18: val = (byte) 0x2d; break;
                 case 19: val = (byte) 0xaa; break;
                default: throw new BootstrapMethodError();
            }
            // The compound XOR into the byte val keeps only the low 8 bits of factor - 1.
            int factor = 20;
            for (int x = 0; x < n % 3; x++) {
                // Xor n
                n ^= callerHash;
                // Rotate factor
                factor = (factor >>> x) | (factor << (-x));
                // Mix factor into the key byte
                val ^= factor - 1;
                factor++;
            }
            // Xor byte
            data[i] ^= (val ^ factor ^ n);
        }

        // Return decoded string
        return new String(data);
    }

    // Lazily links and invokes a dynamically bootstrapped call site
    private static Entity callEntitySite(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entitySiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // Slot 0 caches this site. The site type is (Object, Object)Entity, and the Entity
            // cast on invokeExact must match it exactly, or the call throws
            // WrongMethodTypeException.
            return (Entity) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the static bootstrap method with the type from bootstrapType.
     * Reflective failures are mapped to LinkageErrors by failure, so every failure can be cached
     * and rethrown the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityPacket.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType entitySiteType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Entity.class, parameters);
    }

    /**
     * Slot 2 caches the X site. The (double) cast sets the return type used by invokeExact.
     * Without it the symbolic type would not match (Object)double, and the call would throw.
     */
    private static double callXSite(Object target) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The X, Y and Z sites all share this type, so site checks each of their targets against
     * (Object)double.
     */
    private static MethodType doubleSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 3 caches the Y site. Apart from the slot index it behaves like callXSite.
     */
    private static double callYSite(Object target) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4 caches the Z site. A link failure stored here affects only getVelocity's Z component
     * read, not the X and Y sites.
     */
    private static double callZSite(Object target) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

/**
 * Holds either a linked value or the LinkageError raised while linking it. The five slots are 0
 * for the entity site, 1 for the bootstrap handle, and 2 to 4 for the X, Y and Z sites.
 */
private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int variable, Object value, LinkageError error) {
            // Keep first
            cells.compareAndSet(variable, null, new Linkage(value, error));
            // Return the kept version
            return cells.get(variable);
        }
        Object get() {
            // A cached failure is rethrown on every call, so a site that failed to link never
            // retries.
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Invokes the bootstrap with lookup, name, expected type and extra string, in that order.
         * It rejects a non-CallSite result and any target whose type differs from args[2]. An
         * Error is rethrown as is. Any other Throwable is wrapped, keeping it as the cause.
         */
        static Object site(MethodHandle bootstrap, Object...args) {
            try {
                Object potential = bootstrap.invokeWithArguments(args);
                if (!(potential instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Ensure call site type for validity
                if (!((CallSite) potential).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return potential;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Checks that the bootstrap method takes a Lookup first and has at least two parameters.
         * It then passes the result through an identity handle for the class in args[2], which
         * checks the result's type.
         */
        static Object constant(MethodHandle bootstrap, Object...args) {
            try {
                // Check bootstrap signature
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Returns a LinkageError cause directly. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError. The error's cause is the exception's own cause if present,
         * or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Erasure makes the cast to T a no-op, so checked exceptions pass through undeclared. The
         * return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Rethrow unchecked
            throw (T) throwable;
        }
    }
}
