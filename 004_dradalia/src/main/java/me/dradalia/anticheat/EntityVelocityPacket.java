/*
 * Wraps a ProtocolLib ENTITY_VELOCITY packet. It exposes an entity id and three velocity
 * components, each stored as an integer in units of 1/8000 of a block. getEntityFromEvent and
 * getVelocity do not call the getters directly; they go through entityInWorldSite and
 * linkVelocityX, linkVelocityY and linkVelocityZ. On first use, each of these links a call site by
 * invoking the handle from bootstrapHandle, stores the result in its own slot of Linkage.cells,
 * and then calls the site's target with invokeExact. A failed link is stored in the same slot, so
 * later calls rethrow that error and never try linking again.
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

public class EntityVelocityPacket extends AbstractPacketWrapper {
    /**
     * The packet type every instance is bound to, passed to the superclass by both constructors.
     */
    public static final PacketType type = PacketType.Play.Server.ENTITY_VELOCITY;

    public EntityVelocityPacket() {
        super(new PacketContainer(type), type);
        // Fills every field with library defaults, so the id and the three scaled components have
        // values before any setter runs.
        packet.getModifier().writeDefaults();
    }

    public EntityVelocityPacket(PacketContainer packet) {
        super(packet, type);
    }

    public int getEntityId() {
        // Integer field 0 holds the entity id, and fields 1 to 3 hold the X, Y and Z components.
        return packet.getIntegers().read(0);
    }

    public void setEntityId(int value) {
        packet.getIntegers().write(0, value);
    }

    public Entity getEntityInWorld(World world) {
        // Asks the library to resolve the packet's entity id into an entity within the given
        // world.
        return packet.getEntityModifier(world).read(0);
    }

    public Entity getEntityFromEvent(PacketEvent event) {
        // Uses the event player's world and goes through the call site in slot 0, whose target
        // takes two Object arguments and returns an Entity.
        return entityInWorldSite(this, event.getPlayer().getWorld());
    }

    /**
     * Retrieve X of velocity in blocks.
     *
     * @return X of velocity in blocks
     */
    public double getVelocityX() {
        // Divides by 8000.0 in floating point; for example, a stored 4000 reads back as 0.5.
        return packet.getIntegers().read(1) / 8000.0D;
    }

    /**
     * Set X of velocity in blocks.
     *
     * @param value - new X.
     */
    public void setVelocityX(double value) {
        // The cast truncates toward zero, so 0.0001 becomes 0.8 and then 0. Results beyond the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE under Java's narrowing rules.
        packet.getIntegers().write(1, (int) (value * 8000));
    }

    /**
     * Retrieve Y of velocity in blocks.
     *
     * @return Y of velocity in blocks
     */
    public double getVelocityY() {
        // Same 1/8000 scaling as X, read from integer field 2.
        return packet.getIntegers().read(2) / 8000.0D;
    }

    /**
     * Set Y of velocity in blocks.
     *
     * @param value - new Y.
     */
    public void setVelocityY(double value) {
        // Same truncating conversion as setVelocityX, written to integer field 2.
        packet.getIntegers().write(2, (int) (value * 8000));
    }

    /**
     * Retrieve Z of velocity in blocks.
     *
     * @return Z of velocity in blocks.
     */
    public double getVelocityZ() {
        // Same 1/8000 scaling, read from integer field 3.
        return packet.getIntegers().read(3) / 8000.0D;
    }

    /**
     * Set Z of velocity in blocks.
     *
     * @param value - new Z.
     */
    public void setVelocityZ(double value) {
        // Same truncating conversion, written to integer field 3.
        packet.getIntegers().write(3, (int) (value * 8000));
    }

    /**
     * Retrieve velocity.
     *
     * @return New velocity
     */
    public Vector getVelocity() {
        // Each component comes from the call site in slot 2, 3 or 4; all three share the
        // double(Object) type from velocityType.
        return new Vector(linkVelocityX(this), linkVelocityY(this), linkVelocityZ(this));
    }

    /**
     * Follows the same decode, split and look-up steps as the bootstrap routines elsewhere, with
     * its own key, and turns every failure into a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType type, String encryptedDesc) {
        try {
            String decryptedDesc = decryptText(encryptedDesc, 1730122813); //XOR the String
            // Fewer than four parts after the split makes the indexing throw, which is reported as
            // a BootstrapMethodError.
            String[] split = decryptedDesc.split(decryptText("", 1673831932));
            int opcode = Integer.valueOf(split[0]);
            String clazByteCode = split[1];
            String mrByteCode = split[2];
            String methodDesc = split[3];
            MethodHandle mh = null;
            Object casObjInstance = null;
            Method createCallSite;
            try {
                ClassLoader classLoader = EntityVelocityPacket.class.getClassLoader();
                Class caller = Class.forName(clazByteCode);
                MethodType mt = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
                // Opcodes 182 and 185 share findVirtual, 184 uses findStatic, and any other opcode
                // fails.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = l.findVirtual(caller, mrByteCode, mt);
                        break;
                    case 184: // invokestatic
                        mh = l.findStatic(caller, mrByteCode, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapting to the requested type is what lets site accept the result, because it
                // compares the target type with that requested type.
                mh = mh.asType(type);
                Class CallSiteGen = Class.forName(decryptText("", -1956941997));
                Class mhClass = Class.forName(decryptText("", 1198074549));
                casObjInstance = CallSiteGen.getConstructor(mhClass).newInstance(mh);
                createCallSite = CallSiteGen.getMethod(decryptText("", 1120929104), mhClass);
                createCallSite.invoke(casObjInstance, mh);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            // The handle from this no-argument method is the one bound permanently by the
            // ConstantCallSite.
            Method method = casObjInstance.getClass().getMethod(decryptText("", 1367328142));
            MethodHandle casMh = (MethodHandle) method.invoke(casObjInstance);
            return new ConstantCallSite(casMh);

        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex encoded string.
     *
     * @param str         Encrypted String
     * @param constructor Key seed
     * @return Decrypted String
     */
    private static String decryptText(String str, int constructor) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(str);
        // the calling method's name is mixed into the key
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte seed;
        for (int ii = 0; ii < encrypted.length; ++ii) {
            // The key table repeats every 27 bytes.
            switch (ii % 27) {
                case 0:
                    seed = (byte) 0xb8;
                    break;
                case 1:
                    seed = (byte) 0x2d;
                    break;
                case 2:
                    seed = (byte) 0xeb;
                    break;
                case 3:
                    seed = (byte) 0x8c;
                    break;
                case 4:
                    seed = (byte) 0x28;
                    break;
                case 5:
                    seed = (byte) 0x6c;
                    break;
                case 6:
                    seed = (byte) 0xae;
                    break;
                case 7:
                    seed = (byte) 0x60;
                    break;
                case 8:
                    seed = (byte) 0xe6;
                    break;
                case 9:
                    seed = (byte) 0xf5;
                    break;
                case 10:
                    seed = (byte) 0xb6;
                    break;
                case 11:
                    seed = (byte) 0xc4;
                    break;
                case 12:
                    seed = (byte) 0x8c;
                    break;
                case 13:
                    seed = (byte) 0xc2;
                    break;
                case 14:
                    seed = (byte) 0xdf;
                    break;
                case 15:
                    seed = (byte) 0x1e;
                    break;
                case 16:
                    seed = (byte) 0x3f;
                    break;
                case 17:
                    seed = (byte) 0x50;
                    break;
                case 18:
                    seed = (byte) 0x79;
                    break;
                case 19:
                    seed = (byte) 0x1f;
                    break;
                case 20:
                    seed = (byte) 0x57;
                    break;
                case 21:
                    seed = (byte) 0xf5;
                    break;
                case 22:
                    seed = (byte) 0xec;
                    break;
                case 23:
                    seed = (byte) 0x6a;
                    break;
                case 24:
                    seed = (byte) 0xaf;
                    break;
                case 25:
                    seed = (byte) 0x2e;
                    break;
                case 26:
                    seed = (byte) 0xce;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // Example for one round count: 27 stays 27 at j=0, seed is XORed with 26, and the
            // value becomes 28. At j=1, 28 rotates to 14 and seed is XORed with 13. The round
            // bound is checked again after each XOR with the caller's name hash.
            int scrambled = 27;
            for (int j = 0; j < (constructor % 3); ++j) {
                constructor ^= caller;
                scrambled = (scrambled >>> j) | (scrambled << -j);
                seed ^= (scrambled - 1);
                ++scrambled;
            }
            // constructor keeps its changes from earlier bytes, so each byte's key depends on
            // every byte before it.
            encrypted[ii] ^= (seed ^ (scrambled ^ constructor));
        }
        return new String(encrypted);
    }

    /**
     * Slot 0 holds the call site; the first caller builds it, and later callers reuse whatever the
     * slot holds.
     */
    private static Entity entityInWorldSite(Object thiz, Object world) {
        final int cs = 0;
        Linkage l = Linkage.cells.get(cs);
        if (l == null) {
            try {
                // A LinkageError from linking, including one rethrown from bootstrapHandle, is
                // stored in place of a site. If another thread fills the slot first, keep returns
                // that thread's result instead.
                l = Linkage.keep(cs, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entityInWorldType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(cs, null, e);
            }
        }
        try {
            // invokeExact needs the exact (Object,Object)Entity type; site has already checked
            // that the target's type equals entityInWorldType.
            return (Entity) ((CallSite) l.get()).getTarget().invokeExact(thiz, world);
        } catch (Throwable t) {
            // pass rethrows anything the target throws, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle, so every call site shares one lookup, and a failed
     * lookup is remembered too.
     */
    private static MethodHandle bootstrapHandle() {
        final int cs = 1;
        Linkage l = Linkage.cells.get(cs);
        if (l == null) {
            try {
                // Looks up a static method of this class with the four-argument type from
                // bootstrapType.
                l = Linkage.keep(cs, MethodHandles.lookup().findStatic(EntityVelocityPacket.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError, so the
                // slot always stores an Error subtype.
                l = Linkage.keep(cs, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(cs, null, e);
            }
        }
        // If the lookup failed, get throws the stored error on this call and on every later one.
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter order that site passes through invokeWithArguments: lookup, name,
        // requested type, encoded descriptor.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType entityInWorldType() {
        // Parameters are plain Object, so the call site in entityInWorldSite can be invoked with
        // this wrapper and a World without casts.
        return MethodType.methodType(Entity.class, Object.class, Object.class);
    }

    /**
     * Slot 2; links and invokes in the same way as entityInWorldSite, but with a single argument.
     */
    private static double linkVelocityX(Object thiz) {
        final int cs = 2;
        Linkage l = Linkage.cells.get(cs);
        if (l == null) {
            try {
                l = Linkage.keep(cs, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", velocityType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(cs, null, e);
            }
        }
        try {
            return (double) ((CallSite) l.get()).getTarget().invokeExact(thiz);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType velocityType() {
        return MethodType.methodType(double.class, Object.class);
    }

    /**
     * Slot 3, sharing velocityType with the X and Z sites.
     */
    private static double linkVelocityY(Object thiz) {
        final int cs = 3;
        Linkage l = Linkage.cells.get(cs);
        if (l == null) {
            try {
                l = Linkage.keep(cs, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", velocityType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(cs, null, e);
            }
        }
        try {
            return (double) ((CallSite) l.get()).getTarget().invokeExact(thiz);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 4, the last of the five slots in Linkage.cells.
     */
    private static double linkVelocityZ(Object thiz) {
        final int cs = 4;
        Linkage l = Linkage.cells.get(cs);
        if (l == null) {
            try {
                l = Linkage.keep(cs, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", velocityType(), ""), null);
            } catch (LinkageError e) {
                l = Linkage.keep(cs, null, e);
            }
        }
        try {
            return (double) ((CallSite) l.get()).getTarget().invokeExact(thiz);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Each slot ends up holding one Linkage that carries either a linked value or the error that
     * stopped linking.
     */
    private static final class Linkage {
        /**
         * Lazily filled cells, one per linked call site or bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

        /**
         * Set when linking worked; null when error is set.
         */
        final Object value;
        /**
         * When non-null, get throws it in place of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // only the first wrapper stored in a cell is kept
            cells.compareAndSet(cell, null, new Linkage(value, error));
            // Returns whatever the slot holds after the attempt, so every racing caller ends up
            // with the same Linkage.
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name, the requested MethodType at index 2, and the descriptor.
         * The result must be a CallSite whose target type equals args[2] exactly, or linking
         * fails.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors raised during linking pass through unchanged; any other throwable is
                // wrapped in a BootstrapMethodError that keeps it as the cause.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise a specific error is
         * built, where later instanceof checks override earlier ones, and it is given the original
         * cause or the exception itself as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } // else make one:
            LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ret = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(e.getMessage());
            }
            ret.initCause(e.getCause() == null ? e : e.getCause());
            return ret;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause. The
         * RuntimeException return type only lets callers write throw in front of the call.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
