/*
 * Wraps a ProtocolLib spawn-living-entity packet and gives typed getters and setters over its
 * integer, double, byte and data-watcher fields. Each position accessor reads a version value
 * through a reflected static field and picks one of two layouts: fixed-point ints on VER_1_8,
 * doubles otherwise. Velocity indices shift the same way. Construction from an entity, entity
 * lookup, the version field and the error paths are reached through lazily linked call sites.
 * Those sites are built by one bootstrap method and kept in a shared CallSiteCell array, with two
 * static caches holding decoded strings and resolved classes and fields.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Instance state is only the PacketContainer the superclass keeps as this.packet. All other fields
 * are static and shared by every wrapper, so lazy initialisation in one instance is seen by all.
 */
public class WrapperPlayServerSpawnEntityLiving extends AbstractPacketWrapper {
    /**
     * Assigned in the second static block, after initCallSite has already run in the first, so
     * anything reached from initCallSite still sees TYPE as null.
     */
    public static final PacketType TYPE;
    /**
     * Built on the first createPacket call, using that call's entity as the sample argument, and
     * reused for every later entity.
     */
    private static PacketConstructor cachedConstructor;
    /**
     * One slot per key index. A String entry means not yet resolved; resolveClass and resolveField
     * replace it with the Class or Field they find, so later lookups skip the search.
     */
    private static Object[] cachedValues;
    /**
     * Parallel to cachedValues and filled by cacheString. A null slot means the text at that index
     * has not been decoded yet.
     */
    private static String[] cachedStrings;
    static { initCallSite(); } static {
        TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
    }
    /**
     * Creates an empty container of TYPE for building an outgoing packet from scratch.
     */
    public WrapperPlayServerSpawnEntityLiving() {
        super(new PacketContainer(TYPE), TYPE);
        // Fills every field with a default value, so the getters below read defaults rather than
        // nulls before anything is set.
        this.packet.getModifier().writeDefaults();
    }
    /**
     * Wraps an existing container, such as one taken from a packet event. Reads and writes act
     * directly on that container.
     */
    public WrapperPlayServerSpawnEntityLiving(PacketContainer packet) {
        super(packet, TYPE);
    }
    /**
     * Builds the container through the call site in cell 2 instead of an empty one, so the fields
     * start out describing the given entity.
     */
    public WrapperPlayServerSpawnEntityLiving(Entity entity) {
        super(createContainer(entity), TYPE);
    }

    /**
     * Returns a container produced by the cached PacketConstructor for the entity. The constructor
     * is looked up once and then reused.
     */
    private static PacketContainer createPacket(Entity entity) {
        if (cachedConstructor == null) {
            try {
                // The entity passed here is the sample ProtocolLib uses to choose a matching
                // packet constructor, so later entities must be of compatible types.
                cachedConstructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(TYPE, new Object[]{entity});
            } catch (RuntimeException e) {
                // The exception returned by the cell 4 call site is what the caller sees, not the
                // original RuntimeException.
                throw failCreate(e);
            }
        }
        return cachedConstructor.createPacket(entity);
    }

    /**
     * Integer field 0 holds the entity id in both layouts.
     */
    public int getEntityId() {
        return this.packet.getIntegers().read(0);
    }

    /**
     * Resolves integer field 0 to an entity in the given world through ProtocolLib's entity
     * modifier.
     */
    public Entity getEntity(World world) {
        return this.packet.getEntityModifier(world).read(0);
    }

    /**
     * Passes this wrapper and the receiving player's world to the call site in cell 5 and returns
     * whatever entity it yields.
     */
    public Entity getEntityFromEvent(PacketEvent event) {
        return resolveEntity(this, event.getPlayer().getWorld());
    }

    /**
     * Only changes the id inside this container; it does not touch any live entity.
     */
    public void setEntityId(int value) {
        this.packet.getIntegers().write(0, value);
    }

    /**
     * Integer field 1 holds the numeric type id. Bukkit's fromId gives null for an id with no
     * matching EntityType.
     */
    public EntityType getEntityType() {
        return EntityType.fromId(this.packet.getIntegers().read(1));
    }

    /**
     * getTypeId returns a short, which is widened to the int the packet stores.
     */
    public void setEntityType(EntityType value) {
        this.packet.getIntegers().write(1, (int) value.getTypeId());
    }

    /**
     * Returns X in blocks. On VER_1_8 it divides integer field 2 by 32; otherwise it reads double
     * field 0 unchanged.
     */
    public double getX() {
        try {
            boolean legacy;
            try {
                // Resolves a Field via the call site in cell 6 and reads it statically
                // (get(null)). The value is cast to ExemptionChecker, and its version picks the
                // layout for this one call, so the branch is re-evaluated on every access.
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldX(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    // The exception from wrapReadX is thrown and caught straight away only to hold
                    // it in a variable. That result is then handed to failReadX, whose return
                    // value is what propagates.
                    throw wrapReadX(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failReadX(wrapped);
            }
            // Field 2 is read as an Integer; a null there would fail on unboxing inside the outer
            // catch and be rethrown unchanged.
            if (legacy) {
                Integer raw;
                try {
                    raw = this.packet.getIntegers().read(2);
                } catch (RuntimeException e) {
                    throw failReadX(e);
                }
                // 1.8 sends positions as fixed-point values in 1/32 of a block
                return raw.intValue() / 32.0;
            }
            // Non-legacy layout: X is double field 0, with no scaling.
            return ((Double) this.packet.getDoubles().read(0)).doubleValue();
        } catch (Throwable e) {
            // Rethrows the same throwable, checked or not, without wrapping, so callers see
            // exactly what the failure path produced.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Stores X in the layout chosen by the same version check as getX, so a value written here
     * reads back through getX in the same layout.
     */
    public void setX(double value) {
        try {
            boolean legacy;
            try {
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldSetX(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapWriteX(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failWriteX(wrapped);
            }
            if (legacy) {
                try {
                    // Example: 10.7 becomes floor(342.4) = 342, which getX reads back as 10.6875.
                    // Floor rather than a cast rounds negatives down, so -0.1 gives -4 and reads
                    // back as -0.125.
                    this.packet.getIntegers().write(2, (int) Math.floor(value * 32.0));
                } catch (RuntimeException e) {
                    throw failWriteX(e);
                }
            } else {
                try {
                    // Modern layout keeps the full double precision, so no round trip loss here.
                    this.packet.getDoubles().write(0, value);
                } catch (RuntimeException e) {
                    throw rethrowWriteX(e);
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Same flow as getX, but uses integer field 3 on VER_1_8 and double field 1 otherwise, with
     * its own call sites for the version field and the error paths.
     */
    public double getY() {
        try {
            boolean legacy;
            try {
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldY(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapReadY(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failReadY(wrapped);
            }
            if (legacy) {
                Integer raw;
                try {
                    raw = this.packet.getIntegers().read(3);
                } catch (RuntimeException e) {
                    throw failReadY(e);
                }
                // Example: a raw value of 2048 gives 2048 / 32.0 = 64.0 blocks.
                return raw.intValue() / 32.0;
            }
            return ((Double) this.packet.getDoubles().read(1)).doubleValue();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Mirrors setX for Y: integer field 3 scaled by 32 on VER_1_8, double field 1 otherwise.
     */
    public void setY(double value) {
        try {
            boolean legacy;
            try {
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldSetY(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapWriteY(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failWriteY(wrapped);
            }
            if (legacy) {
                try {
                    // Example: 64.99 becomes floor(2079.68) = 2079, which reads back as 64.96875.
                    this.packet.getIntegers().write(3, (int) Math.floor(value * 32.0));
                } catch (RuntimeException e) {
                    throw failWriteY(e);
                }
            } else {
                try {
                    this.packet.getDoubles().write(1, value);
                } catch (RuntimeException e) {
                    throw rethrowWriteY(e);
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Same flow as getX, with integer field 4 on VER_1_8 and double field 2 otherwise.
     */
    public double getZ() {
        try {
            boolean legacy;
            try {
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldZ(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapReadZ(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failReadZ(wrapped);
            }
            if (legacy) {
                Integer raw;
                try {
                    raw = this.packet.getIntegers().read(4);
                } catch (RuntimeException e) {
                    throw failReadZ(e);
                }
                return raw.intValue() / 32.0;
            }
            return ((Double) this.packet.getDoubles().read(2)).doubleValue();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Mirrors setX for Z: integer field 4 scaled by 32 on VER_1_8, double field 2 otherwise.
     */
    public void setZ(double value) {
        try {
            boolean legacy;
            try {
                legacy = ((me.dradalia.aac.ExemptionChecker) resolveFieldSetZ(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw wrapWriteZ(e);
                } catch (RuntimeException handled) {
                    wrapped = handled;
                }
                throw failWriteZ(wrapped);
            }
            if (legacy) {
                try {
                    // Example: -3.5 becomes floor(-112.0) = -112, which reads back exactly as -3.5
                    // since it is a multiple of 1/32.
                    this.packet.getIntegers().write(4, (int) Math.floor(value * 32.0));
                } catch (RuntimeException e) {
                    throw failWriteZ(e);
                }
            } else {
                try {
                    this.packet.getDoubles().write(2, value);
                } catch (RuntimeException e) {
                    throw rethrowWriteZ(e);
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Byte 0 stores yaw in 256 steps per full turn. The byte is signed, so results run from -180
     * to about 178.6 degrees. Example: byte -64 gives -90.0.
     */
    public float getYaw() {
        return ((Byte) this.packet.getBytes().read(0)).byteValue() * 360.0f / 256.0f;
    }

    public void setYaw(float value) {
        // The float is truncated to int and then to byte, wrapping angles outside a single turn.
        // Example: 200 degrees gives 142, stored as byte -114, which reads back as about -160.3
        // degrees.
        this.packet.getBytes().write(0, (byte) (int) (value * 256.0f / 360.0f));
    }

    /**
     * Byte 1 holds pitch with the same 256-per-turn scale and signed range as yaw.
     */
    public float getPitch() {
        return ((Byte) this.packet.getBytes().read(1)).byteValue() * 360.0f / 256.0f;
    }

    public void setPitch(float value) {
        // Example: 45 degrees gives exactly 32, so it reads back unchanged.
        this.packet.getBytes().write(1, (byte) (int) (value * 256.0f / 360.0f));
    }

    /**
     * Byte 2 holds the head yaw with the same scale as yaw.
     */
    public float getHeadYaw() {
        return ((Byte) this.packet.getBytes().read(2)).byteValue() * 360.0f / 256.0f;
    }

    public void setHeadYaw(float value) {
        // Example: 10 degrees gives 7.11, truncated to 7, which reads back as about 9.84 degrees.
        this.packet.getBytes().write(2, (byte) (int) (value * 256.0f / 360.0f));
    }

    /**
     * Velocity is an int scaled by 8000. Its slot is 5 on VER_1_8 and 2 otherwise, per
     * velocityIndex.
     */
    public double getVelocityX() {
        return ((Integer) this.packet.getIntegers().read(velocityIndex(5))).intValue() / 8000.0;
    }

    public void setVelocityX(double value) {
        // The cast truncates toward zero. Example: 0.5 stores 4000, while -0.0001 gives -0.8 and
        // stores 0.
        this.packet.getIntegers().write(velocityIndex(5), (int) (value * 8000.0));
    }

    /**
     * Same scale as X velocity, using slot 6 on VER_1_8 and 3 otherwise.
     */
    public double getVelocityY() {
        return ((Integer) this.packet.getIntegers().read(velocityIndex(6))).intValue() / 8000.0;
    }

    /**
     * Example: -1.25 stores -10000.
     */
    public void setVelocityY(double value) {
        this.packet.getIntegers().write(velocityIndex(6), (int) (value * 8000.0));
    }

    /**
     * Same scale as X velocity, using slot 7 on VER_1_8 and 4 otherwise.
     */
    public double getVelocityZ() {
        return ((Integer) this.packet.getIntegers().read(velocityIndex(7))).intValue() / 8000.0;
    }

    /**
     * Values above about 268435 blocks per unit overflow the int range, and the cast clamps them
     * to Integer.MAX_VALUE.
     */
    public void setVelocityZ(double value) {
        this.packet.getIntegers().write(velocityIndex(7), (int) (value * 8000.0));
    }

    // 1.8 sends the position as ints 2-4 ahead of the velocity; later versions send it as doubles, so the velocity ints sit three lower
    private static int velocityIndex(int legacyIndex) {
        try {
            // Reuses the cell 6 call site with the same key as getX, so velocity and position
            // always agree on the layout. Example: legacy index 5 maps to 2 when the version is
            // not VER_1_8.
            return ((me.dradalia.aac.ExemptionChecker) resolveFieldX(245333607988224L).get(null)).getVersion() == me.dradalia.aac.ServerVersion.VER_1_8 ? legacyIndex : legacyIndex - 3;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Reads the first data watcher field, which carries the entity metadata sent with the spawn.
     */
    public WrappedDataWatcher getDataWatcher() {
        return (WrappedDataWatcher) this.packet.getDataWatcherModifier().read(0);
    }

    public void setDataWatcher(WrappedDataWatcher value) {
        // Replaces the whole watcher object in the container rather than merging entries.
        this.packet.getDataWatcherModifier().write(0, value);
    }

    /**
     * Returns its argument as is.
     */
    private static RuntimeException unwrapException(RuntimeException e) {
        return e;
    }

    // Decodes the string at the index packed into the key and caches the result.
    private static int cacheString(long key) {
        // The top 18 bits of the key select the cache slot, so keys sharing those bits share one
        // decoded string.
        int index = (int) (key >>> 46);

        // A decoded slot is returned at once, so the decoding below runs at most once per index
        // unless two threads race here.
        if (cachedStrings[index] != null)
            return index;

        String encoded = (String) cachedValues[index];
        // Bits 42 to 47 pick one of 64 offsets from the switch below.
        int selector = (int) (key >>> 42 & 63L);
        int offset;

        // Each selector maps to a fixed offset; selector 63 is the only value that reaches the
        // default branch.
        switch (selector) {
            case 0:
                offset = 47;
                break;
            case 1:
                offset = 5;
                break;
            case 2:
                offset = 3;
                break;
            case 3:
                offset = 23;
                break;
            case 4:
                offset = 36;
                break;
            case 5:
                offset = 63;
                break;
            case 6:
                offset = 58;
                break;
            case 7:
                offset = 42;
                break;
            case 8:
                offset = 38;
                break;
            case 9:
                offset = 57;
                break;
            case 10:
                offset = 18;
                break;
            case 11:
                offset = 4;
                break;
            case 12:
                offset = 37;
                break;
            case 13:
                offset = 27;
                break;
            case 14:
                offset = 59;
                break;
            case 15:
                offset = 28;
                break;
            case 16:
                offset = 13;
                break;
            case 17:
                offset = 0;
                break;
            case 18:
                offset = 53;
                break;
            case 19:
                offset = 39;
                break;
            case 20:
                offset = 2;
                break;
            case 21:
                offset = 31;
                break;
            case 22:
                offset = 33;
                break;
            case 23:
                offset = 19;
                break;
            case 24:
                offset = 40;
                break;
            case 25:
                offset = 32;
                break;
            case 26:
                offset = 29;
                break;
            case 27:
                offset = 45;
                break;
            case 28:
                offset = 51;
                break;
            case 29:
                offset = 15;
                break;
            case 30:
                offset = 16;
                break;
            case 31:
                offset = 11;
                break;
            case 32:
                offset = 35;
                break;
            case 33:
                offset = 26;
                break;
            case 34:
                offset = 14;
                break;
            case 35:
                offset = 44;
                break;
            case 36:
                offset = 12;
                break;
            case 37:
                offset = 10;
                break;
            case 38:
                offset = 52;
                break;
            case 39:
                offset = 25;
                break;
            case 40:
                offset = 41;
                break;
            case 41:
                offset = 34;
                break;
            case 42:
                offset = 9;
                break;
            case 43:
                offset = 1;
                break;
            case 44:
                offset = 22;
                break;
            case 45:
                offset = 50;
                break;
            case 46:
                offset = 49;
                break;
            case 47:
                offset = 20;
                break;
            case 48:
                offset = 61;
                break;
            case 49:
                offset = 62;
                break;
            case 50:
                offset = 6;
                break;
            case 51:
                offset = 17;
                break;
            case 52:
                offset = 54;
                break;
            case 53:
                offset = 46;
                break;
            case 54:
                offset = 60;
                break;
            case 55:
                offset = 48;
                break;
            case 56:
                offset = 8;
                break;
            case 57:
                offset = 30;
                break;
            case 58:
                offset = 55;
                break;
            case 59:
                offset = 24;
                break;
            case 60:
                offset = 43;
                break;
            case 61:
                offset = 21;
                break;
            case 62:
                offset = 56;
                break;
            default:
                offset = 7;
                break;
        }

        int base = offset;
        // Six 7-bit masks are cut from the low 42 bits of the key, most significant group first.
        int[] masks = new int[6];

        for (int i = 0; i < masks.length; ++i) {
            // Each group is shifted down by the offset modulo 128. Example: group 5 with offset 47
            // gives -42, which wraps to 86.
            int part = (int) (key >>> 7 * (5 - i) & 127L) - base;
            if (part < 0) part += 128;

            masks[i] = part;
        }

        char[] chars = encoded.toCharArray();

        // The masks repeat every six characters. The first zero mask stops decoding, leaving the
        // remaining characters as they were.
        for (int i = 0; i < chars.length; ++i) {
            int mask = masks[i % masks.length];

            if (mask == 0)
                break;

            chars[i] ^= mask;
        }

        // The decoded text is stored by index, and the index rather than the string is returned,
        // so callers read cachedStrings themselves.
        cachedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both caches with four slots and seeds every value slot with a String, which
     * resolveClass and resolveField treat as not yet resolved.
     */
    private static void initCaches6() {
        cachedStrings = new String[4];
        cachedValues = new Object[4];
        cachedValues[0] = "";
        cachedValues[1] = "";
        cachedValues[2] = "";
        cachedValues[3] = "";
    }

    /**
     * Turns a key into a Class. The index comes from the cell 27 call site, and the loaded class
     * replaces the slot's String so the next call returns it directly.
     */
    private static Class resolveClass(long key) {
        Class resolved = null;
        int index = resolveClassIndex(key);
        Object cached = cachedValues[index];
        try {
            if (cached instanceof String) {
                // The class name comes from cachedStrings at the same index, so that slot must
                // already be decoded, or Class.forName receives null.
                cachedValues[index] = resolved = Class.forName(cachedStrings[index]);
                return resolved;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException carrying only the original
            // exception's toString text, not its cause.
            throw new RuntimeException(e.toString());
        }
        resolved = (Class) cached;
        return resolved;
    }

    /**
     * Scans only the class's own declared fields and requires an exact type match (==), so a field
     * of a subtype or supertype is not found. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i)
            if (fields[i].getName().equals(name) && fields[i].getType() == type)
                return fields[i];

        return null;
    }

    /**
     * Checks the owner through the cell 28 call site, then each directly implemented interface
     * through cell 29. Superclasses are not searched here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = findDeclaredFieldSite(owner, name, type);
        if (field != null) return field;
        // getInterfaces never returns null, so the null test simply allows an empty array.
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) for (int i = 0; i < interfaces.length; ++i) {
            Field inherited = findInheritedFieldSite(interfaces[i], name, type);
            if (inherited != null) return inherited;
        }
        return null;
    }

    // The cached descriptor holds owner class key, field name and type class key, separated by '\b'.
    private static Field resolveField(long key) {
        // The slot index comes from the cell 30 call site, and the slot is then read from both
        // caches.
        int index = resolveFieldIndex(key);
        Object cached = cachedValues[index];
        // A String entry means the field has not been looked up yet; otherwise the cached Field is
        // returned below.
        if (cached instanceof String) {
            String descriptor = (String) cachedStrings[index];
            // The descriptor is split on backspace characters into an owner key, a field name and
            // a type key.
            int end = descriptor.indexOf('\b');
            // Keys are stored as base-36 text. A malformed one makes Long.parseLong throw
            // NumberFormatException out of this method.
            Class owner = resolveOwnerClass(Long.parseLong(descriptor.substring(0, end), 36));
            int start = end + 1;
            end = descriptor.indexOf('\b', start);
            // With only two separators the remainder after the second one becomes the type key, so
            // a name containing a backspace would break the split.
            String name = (String) descriptor.substring(start, end);
            start = end + 1;
            // The type key is resolved through cell 32, a different call site from the owner key's
            // cell 31.
            Class type = resolveTypeClass(Long.parseLong(descriptor.substring(start), 36));
            Class current = owner;
            // Walks upward from the owner: its own fields, then its interfaces, then its
            // superclass, repeating until a match is cached or the name check throws.
            while (true) {
                Field field = findFieldInClassSite(current, name, type);
                if (field != null) {
                    cachedValues[index] = field;
                    return field;
                }
                // Interfaces are checked after the class's own fields, so a class field shadows an
                // interface constant of the same name and type.
                Class[] interfaces = (Class[]) current.getInterfaces();
                if (interfaces != null) for (int i = 0; i < interfaces.length; ++i) {
                    field = findFieldInInterfaceSite(interfaces[i], name, type);
                    if (field != null) {
                        cachedValues[index] = field;
                        return field;
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    // The message lists owner name, type name and field name separated by spaces,
                    // in that order.
                    message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                // Climbing ends at a class whose superclass is null, such as an interface or
                // Object, and the fallback below then takes over.
                current = current.getSuperclass();
                // Instead of stopping, the walk continues from the class returned by the cell 35
                // call site.
                if (current == null) current = resolveFieldStrict(168278643095003L);
            }
        }
        // Cached path: the earlier search result is returned with no reflection.
        Field field = (Field) cached;
        return field;
    }

    // Links a call site to the static or virtual method named by the encrypted argument.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            // The decoded data must hold at least four parts, or indexing parts[3] throws and is
            // turned into BootstrapMethodError by the outer catch.
            String[] parts = decryptText(data, -1466922812).split(decryptText("", -1178205210));
            // The first part is a JVM invoke opcode; a non-numeric value fails here.
            int opcode = Integer.valueOf(parts[0]).intValue();
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = WrapperPlayServerSpawnEntityLiving.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // The opcode decides how the method is looked up through the caller's Lookup, so
                // access checks use the calling class's rights.
                switch (opcode) {
                    // 182 (invokevirtual) and 185 (invokeinterface) both resolve to a virtual
                    // handle, whose first parameter is the receiver.
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, methodType);
                        break;
                    // 184 (invokestatic) resolves a static handle with no receiver.
                    case 184:
                        handle = lookup.findStatic(owner, memberName, methodType);
                        break;
                    // Any other opcode is rejected, and the catch below replaces this error with a
                    // new BootstrapMethodError.
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type. Boxing or cast mismatches that asType
                // cannot bridge throw here and fail linking.
                handle = handle.asType(type);
                Class holderClass = Class.forName(decryptText("", 1907147284));
                Class handleClass = Class.forName(decryptText("", -1869006563));
                // A holder object is built reflectively from classes named by decoded text, taking
                // the handle as its only constructor argument.
                holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
                // The handle is passed to the holder a second time through a one-argument method
                // looked up by a decoded name.
                holderClass.getMethod(decryptText("", 26394150), handleClass).invoke(holder, new Object[]{handle});
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The call site's target is whatever handle the holder's no-argument getter returns,
            // not necessarily the handle built above.
            Method getter = holder.getClass().getMethod(decryptText("", -535795742));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // Every failure, including a bad descriptor or a missing class, becomes a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    // Decodes hex text with a rolling key mixed with the calling method's name.
    private static String decryptText(String hex, int seed) {
        // The input must be an even-length hex string; other text makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Element 1 of the stack trace is the direct caller, so the output depends on the calling
        // method's name and renaming that method changes every decoded result.
        String callerName = (new Throwable()).getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte keyByte;
            // The key byte repeats every 24 input bytes. The default case cannot occur because i %
            // 24 is always between 0 and 23.
            switch (i % 24) {
                case 0:
                    keyByte = (byte) 171;
                    break;
                case 1:
                    keyByte = (byte) 140;
                    break;
                case 2:
                    keyByte = (byte) 109;
                    break;
                case 3:
                    keyByte = (byte) 89;
                    break;
                case 4:
                    keyByte = (byte) 169;
                    break;
                case 5:
                    keyByte = (byte) 28;
                    break;
                case 6:
                    keyByte = (byte) 155;
                    break;
                case 7:
                    keyByte = (byte) 210;
                    break;
                case 8:
                    keyByte = (byte) 120;
                    break;
                case 9:
                    keyByte = (byte) 74;
                    break;
                case 10:
                    keyByte = (byte) 165;
                    break;
                case 11:
                    keyByte = (byte) 215;
                    break;
                case 12:
                    keyByte = (byte) 253;
                    break;
                case 13:
                    keyByte = (byte) 115;
                    break;
                case 14:
                    keyByte = (byte) 122;
                    break;
                case 15:
                    keyByte = (byte) 25;
                    break;
                case 16:
                    keyByte = (byte) 131;
                    break;
                case 17:
                    keyByte = (byte) 174;
                    break;
                case 18:
                    keyByte = (byte) 35;
                    break;
                case 19:
                    keyByte = (byte) 116;
                    break;
                case 20:
                    keyByte = (byte) 231;
                    break;
                case 21:
                    keyByte = (byte) 116;
                    break;
                case 22:
                    keyByte = (byte) 23;
                    break;
                case 23:
                    keyByte = (byte) 10;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            byte mixed = (byte) keyByte;
            int rotation = 24;
            // Java's remainder keeps the dividend's sign, so a negative seed or a multiple of 3
            // gives zero rounds and leaves mixed equal to the key byte.
            for (int j = 0; j < seed % 3; ++j) {
                int next = callerHash ^ seed;
                // Rotates right by j bits, using the shift-by-negative trick for the left part, so
                // the first round (j = 0) leaves the value unchanged.
                rotation = rotation >>> j | rotation << -j;
                mixed ^= rotation - 1;
                ++rotation;
                // seed is the method parameter itself, so changes made here carry into later bytes
                // and into the loop condition for them.
                seed = next;
            }
            // Only the low byte of rotation and of the current seed affects the result after the
            // byte cast.
            bytes[i] ^= (byte) (mixed ^ rotation ^ seed);
        }
        // Builds the string with the platform default charset, so non-ASCII results depend on the
        // JVM's encoding setting.
        return new String(bytes);
    }

    /**
     * Declares a generic throwable type so a checked exception can be thrown without a throws
     * clause. Callers write throw rethrowUnchecked(e) only to satisfy the compiler, since the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Links cell 0 on first use with a no-argument void type and then invokes its target once,
     * from the class's first static block.
     */
    private static void initCallSite() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(0);
        if (cell == null) try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Any throwable from the target propagates unchanged, which would abort class
            // initialisation of this wrapper.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Supplies the bootstrap handle used by every call site here, looked up once and stored in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(1);
        if (cell == null) try {
            // The lookup uses bootstrapType, which matches the Lookup, String, MethodType, String
            // parameters of bootstrap.
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(WrapperPlayServerSpawnEntityLiving.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException ex) {
            // Reflective failures are mapped to the matching LinkageError and stored, so every
            // later call rethrows the same error.
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Parameter list for the bootstrap method: caller lookup, name, call site type and extra data,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType((Class) Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * Type for the cell 0 site invoked during static initialisation.
     */
    private static MethodType noArgVoidType() {
        return MethodType.methodType((Class) Void.TYPE);
    }

    /**
     * Links cell 2 on first use and invokes it with the entity passed to the wrapper's
     * constructor. invokeExact needs the argument's static type to be Object, matching
     * entityToContainerType.
     */
    private static PacketContainer createContainer(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(2);
        if (cell == null) try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", entityToContainerType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
        }
        try {
            return (PacketContainer) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Changing this type without changing createContainer's parameters or cast breaks invokeExact
     * with WrongMethodTypeException.
     */
    private static MethodType entityToContainerType() {
        return MethodType.methodType((Class) PacketContainer.class, new Class[]{Object.class});
    }

    /**
     * Shared by every error-path site here: it takes the original exception as Object and returns
     * the RuntimeException to throw.
     */
    private static MethodType objectToRuntimeType() {
        return MethodType.methodType((Class) RuntimeException.class, new Class[]{Object.class});
    }

    /**
     * Cell 4 site used by createPacket when building the PacketConstructor fails.
     */
    private static RuntimeException failCreate(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(4);
        if (cell == null) try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5 site taking the wrapper and a world, both passed as Object, and returning an Entity.
     */
    private static Entity resolveEntity(Object wrapper, Object world) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(5);
        if (cell == null) try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToEntityType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
        }
        try {
            return (Entity) ((CallSite) cell.get()).getTarget().invokeExact(wrapper, world);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Two Object parameters, so callers must pass arguments typed as Object for invokeExact to
     * match.
     */
    private static MethodType objectPairToEntityType() {
        return MethodType.methodType((Class) Entity.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 6 site mapping a long key to a Field. getX and velocityIndex read the version object
     * through it.
     */
    private static Field resolveFieldX(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(6);
        if (cell == null) try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by the six position field resolvers, each bound to its own cell.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType((Class) Field.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 7 site producing the intermediate exception when getX cannot read the version field.
     */
    private static RuntimeException wrapReadX(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(7);
        if (cell == null) try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8 site producing the exception getX throws for a version or integer read failure.
     */
    private static RuntimeException failReadX(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(8);
        if (cell == null) try {
            cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9 site giving setX the Field it reads the version from, linked separately from getX's
     * cell 6.
     */
    private static Field resolveFieldSetX(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(9);
        if (cell == null) try {
            cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10 site producing the intermediate exception for setX's version read failure.
     */
    private static RuntimeException wrapWriteX(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(10);
        if (cell == null) try {
            cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11 site producing the exception setX throws for a version failure or a failed integer
     * write.
     */
    private static RuntimeException failWriteX(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(11);
        if (cell == null) try {
            cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12 site producing the exception setX throws when writing the double fails.
     */
    private static RuntimeException rethrowWriteX(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(12);
        if (cell == null) try {
            cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(12, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13 site supplying the version Field for getY.
     */
    private static Field resolveFieldY(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(13);
        if (cell == null) try {
            cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(13, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 14 site producing getY's intermediate exception on a version read failure.
     */
    private static RuntimeException wrapReadY(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(14);
        if (cell == null) try {
            cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(14, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 15 site producing the exception getY throws for version or integer read failures.
     */
    private static RuntimeException failReadY(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(15);
        if (cell == null) try {
            cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(15, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16 site supplying the version Field for setY.
     */
    private static Field resolveFieldSetY(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(16);
        if (cell == null) try {
            cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(16, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17 site producing setY's intermediate exception on a version read failure.
     */
    private static RuntimeException wrapWriteY(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(17);
        if (cell == null) try {
            cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(17, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 18 site producing the exception setY throws for version failures or failed integer
     * writes.
     */
    private static RuntimeException failWriteY(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(18);
        if (cell == null) try {
            cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(18, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19 site producing the exception setY throws when writing the double fails.
     */
    private static RuntimeException rethrowWriteY(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(19);
        if (cell == null) try {
            cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(19, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20 site supplying the version Field for getZ.
     */
    private static Field resolveFieldZ(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(20);
        if (cell == null) try {
            cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(20, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 21 site producing getZ's intermediate exception on a version read failure.
     */
    private static RuntimeException wrapReadZ(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(21);
        if (cell == null) try {
            cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(21, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22 site producing the exception getZ throws for version or integer read failures.
     */
    private static RuntimeException failReadZ(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(22);
        if (cell == null) try {
            cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(22, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 23 site supplying the version Field for setZ.
     */
    private static Field resolveFieldSetZ(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(23);
        if (cell == null) try {
            cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(23, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 24 site producing setZ's intermediate exception on a version read failure.
     */
    private static RuntimeException wrapWriteZ(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(24);
        if (cell == null) try {
            cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(24, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 25 site producing the exception setZ throws for version failures or failed integer
     * writes.
     */
    private static RuntimeException failWriteZ(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(25);
        if (cell == null) try {
            cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(25, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 26 site producing the exception setZ throws when writing the double fails.
     */
    private static RuntimeException rethrowWriteZ(Object argument) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(26);
        if (cell == null) try {
            cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(26, null, error);
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 27 site turning a key into the cache index used by resolveClass. The result is cast to
     * int exactly, as longToIntType requires.
     */
    private static int resolveClassIndex(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(27);
        if (cell == null) try {
            cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(27, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Type shared by the two index sites, cells 27 and 30.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType((Class) Integer.TYPE, new Class[]{Long.TYPE});
    }

    /**
     * Cell 28 site used by findField for the owner's own fields; all three arguments are passed as
     * Object.
     */
    private static Field findDeclaredFieldSite(Object owner, Object name, Object type) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(28);
        if (cell == null) try {
            cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(28, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by the four field-search sites, cells 28, 29, 33 and 34.
     */
    private static MethodType threeObjectsToFieldType() {
        return MethodType.methodType((Class) Field.class, new Class[]{Object.class, Object.class, Object.class});
    }

    /**
     * Cell 29 site used by findField for each directly implemented interface.
     */
    private static Field findInheritedFieldSite(Object owner, Object name, Object type) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(29);
        if (cell == null) try {
            cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(29, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 30 site turning a key into the cache index used by resolveField.
     */
    private static int resolveFieldIndex(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(30);
        if (cell == null) try {
            cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(30, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 31 site resolving the owner class key parsed from a field descriptor.
     */
    private static Class resolveOwnerClass(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(31);
        if (cell == null) try {
            cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(31, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by the three class sites, cells 31, 32 and 35.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType((Class) Class.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 32 site resolving the field type key parsed from a field descriptor.
     */
    private static Class resolveTypeClass(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(32);
        if (cell == null) try {
            cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(32, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 33 site checking one class in resolveField's upward walk.
     */
    private static Field findFieldInClassSite(Object owner, Object name, Object type) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(33);
        if (cell == null) try {
            cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(33, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 34 site checking one interface of the current class in resolveField's walk.
     */
    private static Field findFieldInInterfaceSite(Object owner, Object name, Object type) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(34);
        if (cell == null) try {
            cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(34, null, error);
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 35 site giving resolveField the class to continue from once getSuperclass returns null.
     * Despite its name it returns a Class, not a Field.
     */
    private static Class resolveFieldStrict(long key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(35);
        if (cell == null) try {
            cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(35, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites; a failed link is remembered and rethrown on every use.
    private static final class CallSiteCell {
        /**
         * One slot per call site index, shared across all threads. A null slot means not yet
         * linked; a stored cell is never replaced.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(36);

        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;

        /**
         * The error remembered from a failed link; when set, value is unused.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If two threads link the same slot at once, both run the bootstrap, but compareAndSet
         * keeps only the first result and every caller gets that one back.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the remembered LinkageError on every use, so a failed link never retries.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args must be lookup, name, type and data in that order, since args[2] is compared with
         * the returned site's target type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object instance = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns anything other than a CallSite is rejected, and the
                // ClassCastException is wrapped by the catch below.
                if (!(instance instanceof CallSite)) throw new ClassCastException();
                // Requires an exact type match, so the caller's invokeExact signature and the
                // MethodType passed in must agree.
                if (!((CallSite) instance).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return instance;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant for constant values: it checks the bootstrap's shape and returns its result
         * passed through an identity handle, which casts it to the Class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or it is
                // rejected before being called.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective lookup failures to the linkage error a JVM would raise, so stored
         * failures look like ordinary linkage errors.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the reflective exception's own cause when present,
            // otherwise the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same trick as rethrowUnchecked: it throws the given throwable without wrapping, and
         * callers write throw pass(...) only to end the catch block.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
