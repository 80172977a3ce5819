/*
 * Wraps a ProtocolLib entity-velocity packet, reading and writing the entity id and three velocity
 * components stored as integers in units of 1/8000. Getting the entity from a packet event, and
 * getting the whole velocity vector, both go through private static call-site methods. Each of
 * these links once through the class's bootstrap and caches the result, or the linking error, in a
 * shared atomic slot array. Slot 1 holds the bootstrap handle and is filled before any call-site
 * slot, because each site asks for that handle first. The bootstrap decodes a descriptor to choose
 * its target, using a decoder that depends on its caller's method name.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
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

public class WrapperPlayServerEntityVelocity extends PacketWrapper {
    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_VELOCITY;

    public WrapperPlayServerEntityVelocity() {
        super(new PacketContainer(TYPE), TYPE);
        // Fills every field of the new packet with a default value before any setter runs.
        handle.getModifier().writeDefaults();
    }

    public WrapperPlayServerEntityVelocity(PacketContainer packet) {
        super(packet, TYPE);
    }

    /**
     * Retrieve Entity ID.
     * <p>
     * Notes: entity's ID
     *
     * @return The current Entity ID
     */
    public int getEntityID() {
        // Integer field 0 holds the entity id; fields 1 to 3 hold the X, Y and Z velocity.
        return handle.getIntegers().read(0);
    }

    /**
     * Set Entity ID.
     *
     * @param value - new value.
     */
    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Retrieve the entity of this server packet.
     *
     * @param world - the current world of the entity.
     * @return The entity associated with this packet.
     */
    public Entity getEntity(World world) {
        return handle.getEntityModifier(world).read(0);
    }

    /**
     * Retrieve the entity of this server packet.
     *
     * @param event - the packet event.
     * @return The entity associated with this packet.
     */
    public Entity getEntity(PacketEvent event) {
        // Passes this wrapper and the event player's world to call-site slot 0, whose target is
        // whatever the bootstrap resolves.
        return callEntitySite(this, event.getPlayer().getWorld());
    }

    /**
     * Retrieve Velocity X.
     * <p>
     * Notes: velocity is stored in units of 1/8000
     *
     * @return The current Velocity X
     */
    public double getVelocityX() {
        // Fixed-point decode: a stored 4000 reads back as 0.5.
        return (double) (handle.getIntegers().read(1)) / 8000.0D;
    }

    /**
     * Set Velocity X.
     *
     * @param value - new value.
     */
    public void setVelocityX(double value) {
        // The cast truncates toward zero, so 0.00012 becomes 0 (0.96 truncated), and values beyond
        // the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        handle.getIntegers().write(1, (int) (value * 8000.0D));
    }

    /**
     * Retrieve Velocity Y.
     * <p>
     * Notes: velocity is stored in units of 1/8000
     *
     * @return The current Velocity Y
     */
    public double getVelocityY() {
        return (double) (handle.getIntegers().read(2)) / 8000.0D;
    }

    /**
     * Set Velocity Y.
     *
     * @param value - new value.
     */
    public void setVelocityY(double value) {
        handle.getIntegers().write(2, (int) (value * 8000.0D));
    }

    /**
     * Retrieve Velocity Z.
     * <p>
     * Notes: velocity is stored in units of 1/8000
     *
     * @return The current Velocity Z
     */
    public double getVelocityZ() {
        return (double) (handle.getIntegers().read(3)) / 8000.0D;
    }

    /**
     * Set Velocity Z.
     *
     * @param value - new value.
     */
    public void setVelocityZ(double value) {
        handle.getIntegers().write(3, (int) (value * 8000.0D));
    }

    /**
     * Retrieve Velocity
     *
     * @return The current Velocity
     */
    public Vector getVelocity() {
        // Each component is read through its own cached call site with this wrapper as receiver:
        // slots 2, 3 and 4 for X, Y and Z.
        return new Vector(callXSite(this), callYSite(this), callZSite(this));
    }

    // Resolves a call site target from an encoded descriptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // Four parts are read from the decoded descriptor, so fewer end in
            // BootstrapMethodError.
            String[] parts = decryptString(descriptor, 437067466).split(decryptString("", 1338971360));
            int invokeKind = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object unused = null;
            Object instance;
            try {
                ClassLoader classLoader = WrapperPlayServerEntityVelocity.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle target;
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcode values and 184
                // is invokestatic; other kinds fail.
                switch (invokeKind) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        target = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle match the requested site type exactly; site() later
                // checks this equality.
                MethodHandle adapted = target.asType(type);
                Class instanceClass = Class.forName(decryptString("",
                        1758996157));
                Class parameterClass = Class.forName(decryptString("", 1399514098));
                // The helper class, its constructor parameter type and the method called with the
                // handle are all named by decoded strings.
                instance = instanceClass.getConstructor(parameterClass).newInstance(adapted);
                instanceClass.getMethod(decryptString("", 1249744045), parameterClass).invoke(instance, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The helper's no-argument method must return the MethodHandle that becomes the fixed
            // target.
            Method method = instance.getClass().getMethod(decryptString("", -833729165));
            return new ConstantCallSite((MethodHandle) method.invoke(instance));
        } catch (Throwable e) {
            // Any failure becomes a BootstrapMethodError with no cause.
            throw new BootstrapMethodError();
        }
    }

    // XOR decoding keyed by the calling method's name
    private static String decryptString(String data, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // The method name of the direct caller is hashed, so output is tied to the calling method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // This decoder uses a 24-entry table, so the mask pattern repeats every 24 bytes.
            switch (index % 24) {
                case 0:
                    mask = -42;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = -107;
                    break;
                case 3:
                    mask = -80;
                    break;
                case 4:
                    mask = -54;
                    break;
                case 5:
                    mask = 64;
                    break;
                case 6:
                    mask = 70;
                    break;
                case 7:
                    mask = -121;
                    break;
                case 8:
                    mask = -50;
                    break;
                case 9:
                    mask = -75;
                    break;
                case 10:
                    mask = -103;
                    break;
                case 11:
                    mask = 21;
                    break;
                case 12:
                    mask = -20;
                    break;
                case 13:
                    mask = -110;
                    break;
                case 14:
                    mask = -91;
                    break;
                case 15:
                    mask = -51;
                    break;
                case 16:
                    mask = -119;
                    break;
                case 17:
                    mask = -71;
                    break;
                case 18:
                    mask = -119;
                    break;
                case 19:
                    mask = -56;
                    break;
                case 20:
                    mask = -36;
                    break;
                case 21:
                    mask = 6;
                    break;
                case 22:
                    mask = 8;
                    break;
                case 23:
                    mask = -65;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 24;
            // A negative key or a multiple of 3 gives zero rounds; the updated key carries over to
            // the next byte.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Round 0 is a zero rotation, masking with 23 and leaving 25; round 1 rotates 25
                // right by one, moving its low bit into the sign bit.
                shift = shift >>> round | shift << -round;
                mask ^= shift - 1;
                shift++;
            }
            bytes[index] ^= (byte) (mask ^ (shift ^ key));
        }
        // Uses the platform default charset.
        return new String(bytes);
    }

    /**
     * Links slot 0 on first use with an (Object, Object)Entity type; a LinkageError from linking
     * is stored, so every later call rethrows it instead of linking again.
     */
    private static Entity callEntitySite(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entitySiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The Entity cast and the Object arguments make the invokeExact type equal the site
            // type that site() verified; pass rethrows whatever the target throws, unchanged and
            // unwrapped.
            return (Entity) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with the (Lookup, String, MethodType, String)Object
     * shape that bootstrap has; reflective failures are turned into matching LinkageErrors and
     * cached just like a success.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WrapperPlayServerEntityVelocity.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If the lookup failed, the cached error is thrown here on each call.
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
     * Same pattern as callEntitySite, using slot 2 and an (Object)double site type.
     */
    private static double callXSite(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // The double cast keeps the primitive return type exact for invokeExact; without it
            // the call would not match the site type.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType doubleSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 3, otherwise the same as callXSite.
     */
    private static double callYSite(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4, otherwise the same as callXSite.
     */
    private static double callZSite(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One cached link outcome, holding either a value or the error raised while producing it; once
     * stored, it is never replaced.
     */
    private static final class CallSiteLinkage {
        /**
         * Five slots: 0 the entity site, 1 the bootstrap handle, and 2 to 4 the X, Y and Z sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object o, LinkageError error) {
            this.value = o;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty slot, so among racing threads the first stored
         * outcome wins and every caller gets that same object back.
         */
        static CallSiteLinkage keep(int i, Object o, LinkageError error) {
            cells.compareAndSet(
                    i,
                    null,
                    new CallSiteLinkage(o, error));
            return cells.get(i);
        }

        /**
         * A cached failure is thrown again on every use, never retried.
         */
        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        /**
         * args are lookup, name, type and descriptor, so args[2] is the requested MethodType; the
         * result must be a CallSite whose target type equals it exactly.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object o = method.invokeWithArguments(args);

                if (!(o instanceof CallSite))
                    throw new ClassCastException();

                if (!(((CallSite) o).getTarget().type().equals(args[2])))
                    throw new WrongMethodTypeException();

                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() >= 2
                        && method.type().parameterType(0) == MethodHandles.Lookup.class)
                    return
                            MethodHandles.identity(
                                            (Class<?>) args[2])
                                    .invoke(method.invokeWithArguments(args));

                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * such as NoSuchMethodException becoming NoSuchMethodError, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                t = new IllegalAccessError(e.getMessage());

            if (e instanceof NoSuchMethodException)
                t = new NoSuchMethodError(e.getMessage());

            if (e instanceof NoSuchFieldException)
                t = new NoSuchFieldError(e.getMessage());

            // The cause becomes the exception's own cause if it has one, otherwise the exception
            // itself.
            t.initCause(e.getCause() == null
                    ? e
                    : e.getCause());
            return t;
        }

        /**
         * Erasure removes the cast, so checked throwables escape without being declared; this
         * never returns, and the return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
