/*
 * Wraps a ProtocolLib entity-teleport packet (the Play.Server type) and gives typed access to its
 * entity id, position, yaw and pitch. Reads and writes go through the inherited packet container's
 * field modifiers. Each position accessor first reads the server version from a static field that
 * a linked call site resolves. It then uses integer slots 1 to 3 (1/32-block fixed point) when
 * that version is VER_1_8, and double slots 0 to 2 otherwise. Most private helpers are lazily
 * linked call sites: each caches one CallSiteLinker in a shared 33-slot array, built once through
 * bootstrapHandle and bootstrap.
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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * The constructors bind an instance to one PacketContainer, and every accessor reads or writes
 * that container in place. Two wrappers built around the same container therefore see each other's
 * changes.
 */
public class EntityTeleportPacket extends BasePacket {
    /**
     * Assigned only after initLinks returns, so any code reached from initLinks during class
     * initialisation sees this field as null.
     */
    public static final PacketType TYPE;
    /**
     * Each slot starts as a String and is replaced in place by the Class or Field it resolves to.
     * loadClass2 and resolveField tell the two states apart with an instanceof String test, so a
     * slot must never hold any other kind of object.
     */
    private static Object[] cachedObjects;
    /**
     * Runs parallel to cachedObjects by index. A null entry means decodeStringAt has not yet
     * processed that index, and a non-null one is reused without decoding again.
     */
    private static String[] decodedStrings;

    static {
        // Runs before TYPE is set and before any constructor can run, so whatever the linked
        // target does is finished before the first packet is built.
        initLinks();
        TYPE = PacketType.Play.Server.ENTITY_TELEPORT;
    }

    /**
     * writeDefaults fills every field of the new container with a default value, so getters called
     * before the matching setter read defaults instead of nulls.
     */
    public EntityTeleportPacket() {
        super(new PacketContainer(TYPE), TYPE);
        this.packet.getModifier().writeDefaults();
    }

    /**
     * Wraps a container as it is, for example one taken from a PacketEvent. No defaults are
     * written, so the fields keep the values the container already held.
     */
    public EntityTeleportPacket(PacketContainer container) {
        super(container, TYPE);
    }

    /**
     * Integer slot 0 is the entity id. On VER_1_8 the same integer modifier also carries X, Y and
     * Z in slots 1 to 3, so these indices must stay in step with the position accessors.
     */
    public int getEntityId() {
        return (Integer) this.packet.getIntegers().read(0);
    }

    public void setEntityId(int entityId) {
        this.packet.getIntegers().write(0, entityId);
    }

    /**
     * ProtocolLib's entity modifier looks up the entity by the id held in the packet, within the
     * given world only. An entity in another world is not found there.
     */
    public Entity getEntity(World world) {
        return (Entity) this.packet.getEntityModifier(world).read(0);
    }

    /**
     * Passes this wrapper and the world of the player bound to the event to linked call site 2,
     * and returns whatever that target produces as an Entity.
     */
    public Entity getEntityFromEvent(PacketEvent packetEvent) {
        return linkEntity(this, packetEvent.getPlayer().getWorld());
    }

    // 1.8 stores coordinates as fixed-point integers (1/32 block), newer versions as doubles
    public double getX() {
        // Exceptions move outward through three layers. A RuntimeException from the version lookup
        // goes to wrapVersionError, and whatever that returns is thrown. The outer catch hands
        // that, or any other RuntimeException, to failGetX. The last catch passes any Throwable
        // through rethrow unchanged, so checked exceptions escape without being declared.
        try {
            Object version;
            try {
                try {
                    // The field comes from linkVersionField with a fixed key. get(null) requires
                    // it to be static, and its value must be a VersionProvider or the cast throws
                    // ClassCastException.
                    version = ((VersionProvider) linkVersionField(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapVersionError(e);
                }
                // The version is compared by reference, so the provider must return the identical
                // VER_1_8 object for the fixed-point branch to be chosen.
                if (version == ServerVersion.VER_1_8) {
                    // Fixed point at 32 units per block: a stored 3200 reads as 100.0, and a
                    // stored -48 reads as -1.5.
                    return (double) ((Integer) this.packet.getIntegers().read(1)).intValue() / 32.0;
                }
            } catch (RuntimeException e) {
                throw failGetX(e);
            }
            // Any version other than VER_1_8 reads X as a double from double slot 0, with no
            // scaling.
            return (Double) this.packet.getDoubles().read(0);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Uses the same exception layering as getX, with one extra catch around the double write so a
     * failure there goes to failSetWrite instead of failSetX.
     */
    public void setX(double x) {
        try {
            Object version;
            try {
                try {
                    // Uses the same key as getX but its own call-site cell, linkVersionFieldSet in
                    // slot 6.
                    version = ((VersionProvider) linkVersionFieldSet(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapSetError(e);
                }
                if (version == ServerVersion.VER_1_8) {
                    // floor rounds toward negative infinity rather than toward zero. For example,
                    // x = -0.01 becomes floor(-0.32) = -1, which reads back as -0.03125, while a
                    // plain cast would give 0. Values beyond about ±67,108,864 blocks saturate at
                    // the int limits when cast.
                    this.packet.getIntegers().write(1, (int) Math.floor(x * 32.0));
                    // Returning here skips the double write, so on VER_1_8 only the integer slot
                    // changes.
                    return;
                }
            } catch (RuntimeException e) {
                throw failSetX(e);
            }
            try {
                // Non-1.8 versions store the value unscaled in double slot 0, which is the slot
                // getX reads.
                this.packet.getDoubles().write(0, x);
            } catch (RuntimeException e) {
                throw failSetWrite(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors getX for the Y axis: integer slot 2 with 1/32 scaling on VER_1_8, double slot 1
     * otherwise. Its call sites are cells 10, 11 and 12.
     */
    public double getY() {
        try {
            Object version;
            try {
                try {
                    version = ((VersionProvider) linkVersionFieldY(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapVersionErrorY(e);
                }
                if (version == ServerVersion.VER_1_8) {
                    // A stored 2048 reads as 64.0 blocks.
                    return (double) ((Integer) this.packet.getIntegers().read(2)).intValue() / 32.0;
                }
            } catch (RuntimeException e) {
                throw failGetY(e);
            }
            return (Double) this.packet.getDoubles().read(1);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors setX for the Y axis, with version lookup, error wrapping and write handled by cells
     * 13 to 16.
     */
    public void setY(double y) {
        try {
            Object version;
            try {
                try {
                    version = ((VersionProvider) linkVersionFieldSetY(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapSetErrorY(e);
                }
                if (version == ServerVersion.VER_1_8) {
                    // The same floor-based rounding as setX: y = 64.99 becomes floor(2079.68) =
                    // 2079, which reads back as 64.96875.
                    this.packet.getIntegers().write(2, (int) Math.floor(y * 32.0));
                    return;
                }
            } catch (RuntimeException e) {
                throw failSetY(e);
            }
            try {
                // Writes double slot 1, the slot getY reads on non-1.8 versions.
                this.packet.getDoubles().write(1, y);
            } catch (RuntimeException e) {
                throw failSetYWrite(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors getX for the Z axis: integer slot 3 on VER_1_8, double slot 2 otherwise. Its call
     * sites are cells 17, 18 and 19.
     */
    public double getZ() {
        try {
            Object version;
            try {
                try {
                    version = ((VersionProvider) linkVersionFieldZ(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapVersionErrorZ(e);
                }
                if (version == ServerVersion.VER_1_8) {
                    return (double) ((Integer) this.packet.getIntegers().read(3)).intValue() / 32.0;
                }
            } catch (RuntimeException e) {
                throw failGetZ(e);
            }
            return (Double) this.packet.getDoubles().read(2);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors setX for the Z axis, with call sites in cells 20 to 23.
     */
    public void setZ(double z) {
        try {
            Object version;
            try {
                try {
                    version = ((VersionProvider) linkVersionFieldSetZ(212935768057782L).get(null)).getServerVersion();
                } catch (RuntimeException e) {
                    throw wrapSetErrorZ(e);
                }
                if (version == ServerVersion.VER_1_8) {
                    // Integer slot 3, the same slot getZ reads, so a value written here on VER_1_8
                    // round-trips through getZ after 1/32 rounding.
                    this.packet.getIntegers().write(3, (int) Math.floor(z * 32.0));
                    return;
                }
            } catch (RuntimeException e) {
                throw failSetZ(e);
            }
            try {
                // Writes double slot 2, the slot getZ reads on non-1.8 versions.
                this.packet.getDoubles().write(2, z);
            } catch (RuntimeException e) {
                throw failSetZWrite(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The angle is stored as a signed byte with 256 steps per full turn. A byte of 64 reads as
     * 90.0, and a byte of -64 reads as -90.0, so results fall between -180.0 and about 178.6.
     */
    public float getYaw() {
        return (float) ((Byte) this.packet.getBytes().read(0)).byteValue() * 360.0F / 256.0F;
    }

    /**
     * The int cast truncates toward zero, and the byte cast keeps only the low 8 bits. For
     * example, 270 degrees gives 192, which becomes byte -64 and reads back as -90.0. 1.0 degree
     * gives 0.71, which truncates to 0.
     */
    public void setYaw(float yaw) {
        this.packet.getBytes().write(0, (byte) ((int) (yaw * 256.0F / 360.0F)));
    }

    /**
     * Byte slot 1 uses the same 256-steps-per-turn encoding as yaw, read from the second byte
     * field.
     */
    public float getPitch() {
        return (float) ((Byte) this.packet.getBytes().read(1)).byteValue() * 360.0F / 256.0F;
    }

    /**
     * The same truncation and wrap-around as setYaw: 45 degrees stores 32, and -45 stores -32.
     */
    public void setPitch(float pitch) {
        this.packet.getBytes().write(1, (byte) ((int) (pitch * 256.0F / 360.0F)));
    }

    /**
     * Returns its argument unchanged, so it can be used in the form throw passThrough(e) without
     * changing which exception is thrown.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the cached string at the index held in the top bits of the key, once
    private static int decodeStringAt(long d) {
        // The top 18 bits of the key are the table index, and it must be below the table length.
        // The early return means each index is processed once, and it also skips the String cast
        // below once loadClass2 or resolveField has replaced the slot.
        int index = (int) (d >>> 46);
        if (decodedStrings[index] != null) return index;
        Object cached = cachedObjects[index];
        int base = 50;
        // Bits 42 to 47 of the key choose a base through this table. The value 0x3F has no case,
        // so it keeps the initial base of 50.
        switch ((int) (d >>> 42 & 0x3FL)) {
            case 0x0: {
                base = 4;
                break;
            }
            case 0x1: {
                base = 37;
                break;
            }
            case 0x2: {
                base = 19;
                break;
            }
            case 0x3: {
                base = 18;
                break;
            }
            case 0x4: {
                base = 12;
                break;
            }
            case 0x5: {
                base = 58;
                break;
            }
            case 0x6: {
                base = 11;
                break;
            }
            case 0x7: {
                base = 53;
                break;
            }
            case 0x8: {
                base = 59;
                break;
            }
            case 0x9: {
                base = 23;
                break;
            }
            case 0xA: {
                base = 26;
                break;
            }
            case 0xB: {
                base = 56;
                break;
            }
            case 0xC: {
                base = 42;
                break;
            }
            case 0xD: {
                base = 51;
                break;
            }
            case 0xE: {
                base = 8;
                break;
            }
            case 0xF: {
                base = 47;
                break;
            }
            case 0x10: {
                base = 2;
                break;
            }
            case 0x11: {
                base = 29;
                break;
            }
            case 0x12: {
                base = 31;
                break;
            }
            case 0x13: {
                base = 45;
                break;
            }
            case 0x14: {
                base = 39;
                break;
            }
            case 0x15: {
                base = 1;
                break;
            }
            case 0x16: {
                base = 21;
                break;
            }
            case 0x17: {
                base = 61;
                break;
            }
            case 0x18: {
                base = 32;
                break;
            }
            case 0x19: {
                base = 22;
                break;
            }
            case 0x1A: {
                base = 6;
                break;
            }
            case 0x1B: {
                base = 33;
                break;
            }
            case 0x1C: {
                base = 13;
                break;
            }
            case 0x1D: {
                base = 63;
                break;
            }
            case 0x1E: {
                base = 46;
                break;
            }
            case 0x1F: {
                base = 30;
                break;
            }
            case 0x20: {
                base = 44;
                break;
            }
            case 0x21: {
                base = 34;
                break;
            }
            case 0x22: {
                base = 52;
                break;
            }
            case 0x23: {
                base = 15;
                break;
            }
            case 0x24: {
                base = 20;
                break;
            }
            case 0x25: {
                base = 54;
                break;
            }
            case 0x26: {
                base = 60;
                break;
            }
            case 0x27: {
                base = 36;
                break;
            }
            case 0x28: {
                base = 7;
                break;
            }
            case 0x29: {
                base = 24;
                break;
            }
            case 0x2A: {
                base = 55;
                break;
            }
            case 0x2B: {
                base = 10;
                break;
            }
            case 0x2C: {
                base = 48;
                break;
            }
            case 0x2D: {
                base = 0;
                break;
            }
            case 0x2E: {
                base = 9;
                break;
            }
            case 0x2F: {
                base = 40;
                break;
            }
            case 0x30: {
                base = 16;
                break;
            }
            case 0x31: {
                base = 28;
                break;
            }
            case 0x32: {
                base = 3;
                break;
            }
            case 0x33: {
                base = 43;
                break;
            }
            case 0x34: {
                base = 57;
                break;
            }
            case 0x35: {
                base = 5;
                break;
            }
            case 0x36: {
                base = 27;
                break;
            }
            case 0x37: {
                base = 38;
                break;
            }
            case 0x38: {
                base = 49;
                break;
            }
            case 0x39: {
                base = 14;
                break;
            }
            case 0x3A: {
                base = 25;
                break;
            }
            case 0x3B: {
                base = 41;
                break;
            }
            case 0x3C: {
                base = 17;
                break;
            }
            case 0x3D: {
                base = 35;
                break;
            }
            case 0x3E: {
                base = 62;
                break;
            }
        }
        // The low 42 bits form six 7-bit groups, taken from the highest group down. Each group
        // minus the base, wrapped into 0 to 127, gives one key. For example, a group of 10 with a
        // base of 50 gives -40 + 128 = 88.
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = ((int) (d >>> 7 * (5 - i)) & 0x7F) - base;
            if (key < 0) key += 128;
            keys[i] = key;
        }
        // Needs the slot to still hold a String. This holds because the slot is replaced only
        // after its decodedStrings entry exists, and the check above returns first in that case.
        char[] chars = ((String) cached).toCharArray();
        // Each char is XORed with the keys in turn, cycling every six chars. The first zero key
        // stops the loop and leaves the rest unchanged: if keys[2] is 0, only chars 0 and 1
        // change.
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0) break;
            chars[i] ^= key;
        }
        decodedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both tables with four slots each. It must run before any indexed access. Calling
     * it again replaces both arrays and discards every cached Class, Field and decoded entry.
     */
    private static void initTables() {
        decodedStrings = new String[4];
        Object[] objs = new Object[4];
        cachedObjects = objs;
        objs[0] = "";
        objs[1] = "";
        objs[2] = "";
        objs[3] = "";
    }

    /**
     * Resolves an index through call site 24. On first use it loads the class named by
     * decodedStrings at that index, so that entry must already be filled. It then stores the Class
     * in place of the String, and later calls take the cast at the end without loading again.
     */
    private static Class loadClass2(long key) {
        Object o = null;
        int i = loadIndex(key);
        o = cachedObjects[i];
        Class c;
        try {
            if (o instanceof String) {
                c = Class.forName(decodedStrings[i]);
                cachedObjects[i] = c;
                return c;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException that carries only the original
            // exception's toString text, not the original exception as its cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) o;
    }

    /**
     * Scans only the fields declared by c itself, private ones included, and not inherited ones. A
     * field matches when its name is equal and its type is the identical Class. The first match in
     * declaration order wins, and null means none matched.
     */
    private static Field findDeclaredField(Class c, String name, Class fieldType) {
        Field[] fields = c.getDeclaredFields();
        int count = fields.length;

        for (int index = 0; index < count; ++index) {
            Field f = fields[index];
            if (f.getName().equals(name) && f.getType() == fieldType) {
                return f;
            }
        }

        return null;
    }

    /**
     * Checks c through call site 25, then each directly implemented interface through call site
     * 26, in getInterfaces order. It does not walk superclasses or superinterfaces itself. It
     * returns null when nothing matches.
     */
    private static Field findField(Class c, String name, Class fieldType) {
        Field f = linkFindField(c, name, fieldType);
        if (f != null) {
            return f;
        } else {
            Class[] interfaces = c.getInterfaces();
            if (interfaces != null) {
                for (int index = 0; index < interfaces.length; ++index) {
                    Class i = interfaces[index];
                    f = linkFindFieldInInterface(i, name, fieldType);
                    if (f != null) {
                        return f;
                    }
                }
            }

            return null;
        }
    }

    // Resolves an "owner<8>name<8>type" descriptor to a field, searching superclasses and interfaces
    private static Field resolveField(long key) {
        // The index comes from call site 27. Once a Field is cached at that index, the whole parse
        // below is skipped and the final cast returns it.
        int i = resolveIndex(key);
        Object o = cachedObjects[i];
        if (o instanceof String) {
            String s = decodedStrings[i];
            // The decoded entry holds three parts separated by the char with code 8. The first and
            // last parts are base-36 numbers, so a part reading "2s" parses as 2*36 + 28 = 100. A
            // missing separator makes indexOf return -1 and substring throw.
            int dl = s.indexOf(8);
            Class ownerClass = linkOwnerClass(Long.parseLong(s.substring(0, dl), 36));
            dl++;
            int dl2 = s.indexOf(8, dl);
            String fieldName = s.substring(dl, dl2);
            dl2++;
            Class fieldType = linkFieldClass(Long.parseLong(s.substring(dl2), 36));
            Class c = ownerClass;

            // Each pass tries the current class through call site 30, then its direct interfaces
            // through call site 31. The first field found is cached in the slot and returned.
            // Otherwise the search moves up one class.
            while (true) {
                Field f = linkFindFieldInLoop(c, fieldName, fieldType);
                if (f != null) {
                    cachedObjects[i] = f;
                    return f;
                }

                Class[] interfaces = c.getInterfaces();
                if (interfaces != null) {
                    for (int i2 = 0; i2 < interfaces.length; ++i2) {
                        Class iface = interfaces[i2];
                        f = linkFindFieldInInterfaceLoop(iface, fieldName, fieldType);
                        if (f != null) {
                            cachedObjects[i] = f;
                            return f;
                        }
                    }
                }

                // This is the only way out of the loop without a result: a RuntimeException whose
                // message lists the owner class name, the field type name and the field name,
                // separated by spaces.
                if (c.getName().equals("")) {
                    StringBuffer failure = new StringBuffer();
                    failure.append("").append(ownerClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(failure.toString());
                }

                c = c.getSuperclass();
                // getSuperclass returns null for Object, interfaces and primitive types. The walk
                // then continues from the class that call site 32 returns for a fixed key, instead
                // of ending.
                if (c == null) {
                    c = linkSuperclass(154397866413019L);
                }
            }
        }

        return (Field) o;
    }

    /**
     * Its parameters match bootstrapType. Any failure, whether in decoding, parsing, lookup or
     * reflection, surfaces as a BootstrapMethodError with no cause attached, so the original error
     * is not kept.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            // After decoding, data must split into at least four parts: an opcode number, an owner
            // class name, a method name and a method descriptor. A non-numeric first part makes
            // Integer.valueOf throw NumberFormatException.
            String[] parts = decodeHexString(data, -7077471).split(decodeHexString("", -985336077));
            int type2 = Integer.valueOf(parts[0]);
            String ownerClassName = parts[1];
            String methodName = parts[2];
            String methodType = parts[3];

            Object handle;
            try {
                ClassLoader classLoader = EntityTeleportPacket.class.getClassLoader();
                // Class.forName with one argument uses the defining loader of this class. The
                // descriptor is parsed with the same loader, so both resolve types alike.
                Class ownerClass = Class.forName(ownerClassName);
                MethodType parsedType = MethodType.fromMethodDescriptorString(methodType, classLoader);
                MethodHandle unboundMethod = null;

                // These are JVM opcode values: 184 is invokestatic, and 182 and 185 are
                // invokevirtual and invokeinterface. Both virtual forms use findVirtual, which
                // puts the receiver first in the handle's parameter list. Any other value fails.
                switch (type2) {
                    case 184:
                        unboundMethod = caller.findStatic(ownerClass, methodName, parsedType);
                        break;
                    case 182:
                    case 185:
                        unboundMethod = caller.findVirtual(ownerClass, methodName, parsedType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the found handle to the call site's type, for example by casting
                // the Object parameters that the link methods pass into the target's real
                // parameter types. A type that cannot be adapted throws and fails the bootstrap.
                MethodHandle targetMethod = unboundMethod.asType(type);
                Class holderClass = Class.forName(decodeHexString("", 1445126451));
                Class methodHandleParameterType = Class.forName(decodeHexString("", 1402295357));
                // A holder class loaded by name is built with the adapted handle and then given
                // the handle again through a named method. The call site's final target is
                // whatever its no-argument getter returns, not the handle found above.
                handle = holderClass.getConstructor(methodHandleParameterType).newInstance(targetMethod);
                holderClass.getMethod(decodeHexString("", 775786248), methodHandleParameterType).invoke(handle, targetMethod);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Class handleClass = handle.getClass();
            Method getInvoker = handleClass.getMethod(decodeHexString("", 114475008));
            MethodHandle invoker = (MethodHandle) getInvoker.invoke(handle);
            // A ConstantCallSite never changes target, so each cell links once and calls the same
            // handle from then on.
            return new ConstantCallSite(invoker);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key is mixed with the hash of the calling method's name
    private static String decodeHexString(String text, int key) {
        // The input must be an even-length string of hex digits, or parseHexBinary throws
        // IllegalArgumentException. Each parsed byte is then changed in place.
        byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // Frame 1 of a fresh stack trace is the caller, so the output depends on the calling
        // method's name. Renaming bootstrap, or calling this from another method, changes every
        // result.
        int keyChange = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; ++i) {
            byte b = 0;
            // i % 28 is always between 0 and 27 for a non-negative i, so the default case is never
            // reached.
            switch (i % 28) {
                case 0: {
                    b = 101;
                    break;
                }
                case 1: {
                    b = 82;
                    break;
                }
                case 2: {
                    b = -94;
                    break;
                }
                case 3: {
                    b = -63;
                    break;
                }
                case 4: {
                    b = -86;
                    break;
                }
                case 5: {
                    b = 88;
                    break;
                }
                case 6: {
                    b = 85;
                    break;
                }
                case 7: {
                    b = -41;
                    break;
                }
                case 8: {
                    b = 28;
                    break;
                }
                case 9: {
                    b = 116;
                    break;
                }
                case 10: {
                    b = -39;
                    break;
                }
                case 11: {
                    b = 114;
                    break;
                }
                case 12: {
                    b = 114;
                    break;
                }
                case 13: {
                    b = 59;
                    break;
                }
                case 14: {
                    b = 77;
                    break;
                }
                case 15: {
                    b = 96;
                    break;
                }
                case 16: {
                    b = -34;
                    break;
                }
                case 17: {
                    b = -81;
                    break;
                }
                case 18: {
                    b = -52;
                    break;
                }
                case 19: {
                    b = -103;
                    break;
                }
                case 20: {
                    b = 103;
                    break;
                }
                case 21: {
                    b = 43;
                    break;
                }
                case 22: {
                    b = 30;
                    break;
                }
                case 23: {
                    b = 17;
                    break;
                }
                case 24: {
                    b = -102;
                    break;
                }
                case 25: {
                    b = -6;
                    break;
                }
                case 26: {
                    b = 32;
                    break;
                }
                case 27: {
                    b = 82;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }

            int keyIndex = 28;

            // The bound key % 3 is checked again after each pass, and key changes inside the loop,
            // so the pass count can shift mid-loop. A negative remainder means no passes. key is
            // not reset between bytes, so later bytes depend on earlier passes.
            for (int j = 0; j < key % 3; ++j) {
                key ^= keyChange;
                // This is a right rotation by j bits, and j = 0 leaves the value as it is. On the
                // first pass keyIndex stays 28, b is XORed with 27, and keyIndex becomes 29.
                keyIndex = keyIndex >>> j | keyIndex << -j;
                b ^= keyIndex - 1;
                ++keyIndex;
            }

            // Only the low 8 bits of b ^ keyIndex ^ key reach the byte, and the result is turned
            // into a String using the platform default charset.
            bytes[i] ^= (byte) (b ^ keyIndex ^ key);
        }

        return new String(bytes);
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown unchanged
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(t), but the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 links a call site of type ()void and then invokes it. A LinkageError during linking
     * is stored in the cell, so every later call throws the same error instead of linking again.
     */
    private static void initLinks() {
        Object caller = CallSiteLinker.cells.get(0);
        if (caller == null) {
            try {
                caller = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                caller = CallSiteLinker.keep(0, null, e);
            }
        }

        try {
            // get throws the stored error if linking failed. That error and any Throwable from the
            // target both pass through pass unchanged.
            MethodHandle m = ((CallSite) ((CallSiteLinker) caller).get()).getTarget();
            m.invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 caches a handle to this class's bootstrap method, found with bootstrapType, and every
     * link method shares it.
     */
    private static MethodHandle bootstrapHandle() {
        Object cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                MethodHandle bootstrap = lookup.findStatic(EntityTeleportPacket.class, "", type);
                cached = CallSiteLinker.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is first turned into the matching LinkageError, so the cell
                // always holds either a handle or an Error.
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) ((CallSiteLinker) cached).get();
    }

    /**
     * Must match bootstrap's parameter list exactly (Lookup, String, MethodType, String) returning
     * Object, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arr = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, arr);
    }

    /**
     * The ()void type used for cell 0 in initLinks.
     */
    private static MethodType voidType() {
        Class<?>[] arr = {};
        return MethodType.methodType(void.class, arr);
    }

    /**
     * Cell 2, type (Object, Object) returning Entity, called from getEntityFromEvent. invokeExact
     * needs both arguments typed as Object, which is why the parameters are declared that way.
     */
    private static Entity linkEntity(Object p0, Object p1) {
        Object cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", entityType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Entity) m.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (Object, Object) returning Entity type checked against cell 2's target in site.
     */
    private static MethodType entityType() {
        Class<?>[] arr = {Object.class, Object.class};
        return MethodType.methodType(Entity.class, arr);
    }

    /**
     * Cell 3, type (long) returning Field, called from getX. Each link method has its own cell, so
     * a failure here does not affect the other accessors.
     */
    private static Field linkVersionField(long p0) {
        Object cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (long) returning Field type shared by the six version-field call sites.
     */
    private static MethodType longToFieldType() {
        Class<?>[] arr = {Long.TYPE};
        return MethodType.methodType(Field.class, arr);
    }

    /**
     * Cell 4, called from getX with a RuntimeException from the version lookup. getX throws
     * whatever this returns.
     */
    private static RuntimeException wrapVersionError(Object p0) {
        Object cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (Object) returning RuntimeException type shared by every error-wrapping call site.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] arr = {Object.class};
        return MethodType.methodType(RuntimeException.class, arr);
    }

    /**
     * Cell 5, called from getX with any RuntimeException escaping the version check or the 1.8
     * read.
     */
    private static RuntimeException failGetX(Object p0) {
        Object cached = CallSiteLinker.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6, the version-field lookup for setX.
     */
    private static Field linkVersionFieldSet(long p0) {
        Object cached = CallSiteLinker.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7, wraps RuntimeExceptions from setX's version lookup.
     */
    private static RuntimeException wrapSetError(Object p0) {
        Object cached = CallSiteLinker.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8, wraps RuntimeExceptions from setX's version check or fixed-point write.
     */
    private static RuntimeException failSetX(Object p0) {
        Object cached = CallSiteLinker.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9, wraps RuntimeExceptions from setX's double write.
     */
    private static RuntimeException failSetWrite(Object p0) {
        Object cached = CallSiteLinker.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10, the version-field lookup for getY.
     */
    private static Field linkVersionFieldY(long p0) {
        Object cached = CallSiteLinker.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11, wraps RuntimeExceptions from getY's version lookup.
     */
    private static RuntimeException wrapVersionErrorY(Object p0) {
        Object cached = CallSiteLinker.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12, wraps RuntimeExceptions from getY's version check or fixed-point read.
     */
    private static RuntimeException failGetY(Object p0) {
        Object cached = CallSiteLinker.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13, the version-field lookup for setY.
     */
    private static Field linkVersionFieldSetY(long p0) {
        Object cached = CallSiteLinker.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14, wraps RuntimeExceptions from setY's version lookup.
     */
    private static RuntimeException wrapSetErrorY(Object p0) {
        Object cached = CallSiteLinker.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15, wraps RuntimeExceptions from setY's version check or fixed-point write.
     */
    private static RuntimeException failSetY(Object p0) {
        Object cached = CallSiteLinker.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16, wraps RuntimeExceptions from setY's double write.
     */
    private static RuntimeException failSetYWrite(Object p0) {
        Object cached = CallSiteLinker.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17, the version-field lookup for getZ.
     */
    private static Field linkVersionFieldZ(long p0) {
        Object cached = CallSiteLinker.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 18, wraps RuntimeExceptions from getZ's version lookup.
     */
    private static RuntimeException wrapVersionErrorZ(Object p0) {
        Object cached = CallSiteLinker.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19, wraps RuntimeExceptions from getZ's version check or fixed-point read.
     */
    private static RuntimeException failGetZ(Object p0) {
        Object cached = CallSiteLinker.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 20, the version-field lookup for setZ.
     */
    private static Field linkVersionFieldSetZ(long p0) {
        Object cached = CallSiteLinker.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21, wraps RuntimeExceptions from setZ's version lookup.
     */
    private static RuntimeException wrapSetErrorZ(Object p0) {
        Object cached = CallSiteLinker.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22, wraps RuntimeExceptions from setZ's version check or fixed-point write.
     */
    private static RuntimeException failSetZ(Object p0) {
        Object cached = CallSiteLinker.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 23, wraps RuntimeExceptions from setZ's double write. This is the highest error cell,
     * and cells 24 to 32 serve the table helpers.
     */
    private static RuntimeException failSetZWrite(Object p0) {
        Object cached = CallSiteLinker.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (RuntimeException) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 24, turns a key into the table index that loadClass2 uses. invokeExact returns a
     * primitive int, matching longToIntType.
     */
    private static int loadIndex(long p0) {
        Object cached = CallSiteLinker.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (int) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (long) returning int type for cells 24 and 27.
     */
    private static MethodType longToIntType() {
        Class<?>[] arr = {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, arr);
    }

    /**
     * Cell 25, the first lookup in findField, with the class, name and type passed as Objects.
     */
    private static Field linkFindField(Object p0, Object p1, Object p2) {
        Object cached = CallSiteLinker.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (Object, Object, Object) returning Field type for the four field-search call sites.
     */
    private static MethodType threeObjectsToFieldType() {
        Class<?>[] arr = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, arr);
    }

    /**
     * Cell 26, the per-interface lookup in findField.
     */
    private static Field linkFindFieldInInterface(Object p0, Object p1, Object p2) {
        Object cached = CallSiteLinker.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 27, turns a key into the table index that resolveField uses.
     */
    private static int resolveIndex(long p0) {
        Object cached = CallSiteLinker.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (int) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28, turns the base-36 number from the first descriptor part into the owner Class.
     */
    private static Class linkOwnerClass(long p0) {
        Object cached = CallSiteLinker.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Class) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The (long) returning Class type for cells 28, 29 and 32.
     */
    private static MethodType longToClassType() {
        Class<?>[] arr = {Long.TYPE};
        return MethodType.methodType(Class.class, arr);
    }

    /**
     * Cell 29, turns the base-36 number from the last descriptor part into the field's type.
     */
    private static Class linkFieldClass(long p0) {
        Object cached = CallSiteLinker.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Class) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 30, the per-class lookup in resolveField's loop.
     */
    private static Field linkFindFieldInLoop(Object p0, Object p1, Object p2) {
        Object cached = CallSiteLinker.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 31, the per-interface lookup in resolveField's loop.
     */
    private static Field linkFindFieldInInterfaceLoop(Object p0, Object p1, Object p2) {
        Object cached = CallSiteLinker.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Field) m.invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32, gives resolveField the class to continue from when getSuperclass returns null.
     */
    private static Class linkSuperclass(long p0) {
        Object cached = CallSiteLinker.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            MethodHandle m = ((CallSite) ((CallSiteLinker) cached).get()).getTarget();
            return (Class) m.invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Each instance holds the outcome of one linking attempt: a value, or a LinkageError to
     * rethrow. Fields are final and instances are stored through atomic operations, so threads
     * that read a cell see a fully built outcome.
     */
    private static final class CallSiteLinker {
        /**
         * Ids 0 to 32 are used by the methods above, so the array length must grow with any new
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(33);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills the cell only while it is empty. When two threads link at once, both
         * return whichever outcome was stored first and discard their own.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * A failed link rethrows the same stored error instance on every call, and never tries
         * again.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the MethodType each link method passes. Checking the target type against it
         * is what makes the caller's invokeExact safe. Both checks throw RuntimeExceptions, so
         * they surface wrapped in BootstrapMethodError, while Errors pass unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. The identity handle for
         * the class in args[2] casts the bootstrap result to that class, and a mismatch ends up as
         * a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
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
         * A LinkageError cause is returned as it is. Otherwise the exception kind picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError. The message is kept, and the cause is the exception's own
         * cause or, failing that, the exception itself.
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
         * The same unchecked, erased throw as rethrow. It lets every link method send on any
         * Throwable from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
