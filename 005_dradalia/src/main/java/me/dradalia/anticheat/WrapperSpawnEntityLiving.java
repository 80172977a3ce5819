/*
 * Wraps a ProtocolLib living-entity spawn packet so callers can read and write its entity id,
 * type, position, rotation, velocity and data watcher by name. Position and velocity accessors
 * first ask whether the server runs 1.8. They get the answer from an ExemptionChecker read out of
 * a static field that a linked lookup returns, because 1.8 stores position as fixed-point ints
 * while later versions store doubles and move the velocity ints down. Most helpers run through
 * numbered slots in CallSiteLinkage.cells. Each slot is linked once through bootstrap, and the
 * resulting call site, or the linkage error, is reused on every later call. Decoded strings and
 * resolved classes and fields are cached on first use in the parallel arrays strings2 and cache.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class WrapperSpawnEntityLiving extends PacketWrapper {
    /**
     * Assigned in the static initializer, after linkStatic has run, so anything reached during
     * linkStatic still sees this field as null.
     */
    public static final PacketType spawnPacketType;
    /**
     * Built on the first createPacket call and reused afterwards; the arguments of that first call
     * decide which constructor ProtocolLib picks.
     */
    private static PacketConstructor constructor;
    /**
     * Parallel to strings2, with one slot per table entry. A slot starts as a String and is
     * replaced by the Class or Field resolved from it, so its runtime type tells whether
     * resolution has already happened.
     */
    private static Object[] cache;
    /**
     * Decoded text for each cache slot, filled lazily by decodeStringIndex; a null entry means the
     * slot has not been decoded yet.
     */
    private static String[] strings2;

    /**
     * Starts from an empty spawn packet and fills every field with ProtocolLib defaults, so
     * getters do not meet null boxes before the setters are called.
     */
    public WrapperSpawnEntityLiving() {
        super(new PacketContainer(spawnPacketType), spawnPacketType);
        this.packet.getModifier().writeDefaults();
    }

    /**
     * Wraps an existing container, for example one taken from a PacketEvent; the superclass
     * receives the spawn type next to the packet.
     */
    public WrapperSpawnEntityLiving(PacketContainer packet) {
        super(packet, spawnPacketType);
    }

    /**
     * Builds the packet from a live entity through linked call site slot 2 instead of calling
     * createPacket directly.
     */
    public WrapperSpawnEntityLiving(Entity entity) {
        super(linkCreatePacket(entity), spawnPacketType);
    }

    /**
     * The template array holds only the entity, so the cached constructor matches constructors
     * that take one argument of that entity's shape. Later calls skip the lookup. Two threads
     * arriving at the same time may each build a constructor, and whichever write lands last is
     * the one kept.
     */
    private static PacketContainer createPacket(Entity entity) {
        PacketConstructor c = constructor;
        if (c == null) {
            c = constructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(spawnPacketType, new Object[]{entity});
        }

        return c.createPacket(new Object[]{entity});
    }

    /**
     * The entity id is always the first int in the packet, in every version branch this class
     * handles.
     */
    public int getEntityId() {
        return ((Integer) this.packet.getIntegers().read(0)).intValue();
    }

    /**
     * Lets ProtocolLib map the id stored in the packet to an entity in the given world; the result
     * depends on what the entity modifier finds there.
     */
    public Entity getEntity(World world) {
        return (Entity) this.packet.getEntityModifier(world).read(0);
    }

    /**
     * Uses the receiving player's current world. The lookup itself runs through linked slot 5,
     * with this wrapper and the world passed as plain Objects.
     */
    public Entity getEntityFromEvent(PacketEvent event) {
        return getEntityInWorld(this, event.getPlayer().getWorld());
    }

    public void setEntityId(int value) {
        this.packet.getIntegers().write(0, Integer.valueOf(value));
    }

    /**
     * EntityType.fromId and getTypeId are the deprecated numeric-id API, hence the suppression.
     * The type id sits in int slot 1, directly after the entity id.
     */
    @SuppressWarnings("deprecation")
    public EntityType getEntityType() {
        return EntityType.fromId(((Integer) this.packet.getIntegers().read(1)).intValue());
    }

    public void setEntityType(EntityType entityType) {
        this.packet.getIntegers().write(1, Integer.valueOf(entityType.getTypeId()));
    }

    /**
     * On 1.8 the x coordinate is a fixed-point int at int slot 2 in thirty-seconds of a block, so
     * 3200 reads as 100.0. On later versions it is the first double. Any failure in the version
     * lookup is rethrown unchecked.
     */
    public double getX() {
        try {
            return ((ExemptionChecker) linkField(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8 ? (double) ((Integer) this.packet.getIntegers().read(2)).intValue() / 32.0D : (Double) this.packet.getDoubles().read(0);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The 1.8 branch floors instead of truncating, so negative coordinates round down. -0.5
     * becomes floor(-16.0) = -16, and 10.3 becomes floor(329.6) = 329, which reads back as
     * 10.28125. The getter and setter use different link slots, 6 and 9, that are set up in the
     * same way.
     */
    public void setX(double value) {
        try {
            if (((ExemptionChecker) linkField2(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8) {
                this.packet.getIntegers().write(2, Integer.valueOf((int) Math.floor(value * 32.0D)));
            } else {
                this.packet.getDoubles().write(0, Double.valueOf(value));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same fixed-point rule as getX, using int slot 3 on 1.8 and the second double otherwise; the
     * version check runs through link slot 13.
     */
    public double getY() {
        try {
            return ((ExemptionChecker) linkField3(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8 ? (double) ((Integer) this.packet.getIntegers().read(3)).intValue() / 32.0D : (Double) this.packet.getDoubles().read(1);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors setX for y, with int slot 3 or double slot 1; the version lookup runs through link
     * slot 16.
     */
    public void setY(double value) {
        try {
            if (((ExemptionChecker) linkField4(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8) {
                this.packet.getIntegers().write(3, Integer.valueOf((int) Math.floor(value * 32.0D)));
            } else {
                this.packet.getDoubles().write(1, Double.valueOf(value));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same rule for z, using int slot 4 on 1.8 and the third double otherwise, through link slot
     * 20.
     */
    public double getZ() {
        try {
            return ((ExemptionChecker) linkField5(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8 ? (double) ((Integer) this.packet.getIntegers().read(4)).intValue() / 32.0D : (Double) this.packet.getDoubles().read(2);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors setX for z, with int slot 4 or double slot 2, through link slot 23.
     */
    public void setZ(double value) {
        try {
            if (((ExemptionChecker) linkField6(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8) {
                this.packet.getIntegers().write(4, Integer.valueOf((int) Math.floor(value * 32.0D)));
            } else {
                this.packet.getDoubles().write(2, Double.valueOf(value));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Angles are stored as signed bytes in 256ths of a turn. A byte of 64 reads as 90.0 degrees,
     * and -128 reads as -180.0, so results fall between -180 and just under 180.
     */
    public float getYaw() {
        return (float) this.packet.getBytes().read(0).byteValue() * 360.0F / 256.0F;
    }

    public void setYaw(float value) {
        // The int cast truncates toward zero before the narrowing byte cast wraps the value. 270
        // degrees gives 192, stored as -64, which reads back as -90.0, the same direction. 1
        // degree gives 0.71, truncated to 0, so small angles are lost.
        this.packet.getBytes().write(0, (byte) ((int) (value * 256.0F / 360.0F)));
    }

    /**
     * Pitch uses byte slot 1 with the same 256-step encoding as yaw.
     */
    public float getPitch() {
        return (float) this.packet.getBytes().read(1).byteValue() * 360.0F / 256.0F;
    }

    /**
     * Same truncate-then-wrap encoding as setYaw, written to byte slot 1.
     */
    public void setPitch(float value) {
        this.packet.getBytes().write(1, (byte) ((int) (value * 256.0F / 360.0F)));
    }

    /**
     * Head yaw sits in byte slot 2, after yaw and pitch.
     */
    public float getHeadYaw() {
        return (float) this.packet.getBytes().read(2).byteValue() * 360.0F / 256.0F;
    }

    /**
     * Same encoding as setYaw, written to byte slot 2; body yaw and head yaw are stored separately
     * and can differ.
     */
    public void setHeadYaw(float value) {
        this.packet.getBytes().write(2, (byte) ((int) (value * 256.0F / 360.0F)));
    }

    /**
     * Velocity is stored in 8000ths of a block per tick, so 4000 reads as 0.5. The int slot is 5
     * on 1.8 and 2 on later versions, chosen by velocityIndex.
     */
    public double getVelocityX() {
        return (double) ((Integer) this.packet.getIntegers().read(velocityIndex(5))).intValue() / 8000.0D;
    }

    /**
     * The int cast truncates toward zero, so 0.00001 stores as 0. The packet holds the value in an
     * int box; the narrower range the client may accept is not enforced here.
     */
    public void setVelocityX(double value) {
        this.packet.getIntegers().write(velocityIndex(5), Integer.valueOf((int) (value * 8000.0D)));
    }

    /**
     * The y velocity slot is 6 on 1.8 and 3 on later versions.
     */
    public double getVelocityY() {
        return (double) ((Integer) this.packet.getIntegers().read(velocityIndex(6))).intValue() / 8000.0D;
    }

    /**
     * Encodes y velocity like setVelocityX; -1.25 stores as -10000.
     */
    public void setVelocityY(double value) {
        this.packet.getIntegers().write(velocityIndex(6), Integer.valueOf((int) (value * 8000.0D)));
    }

    /**
     * The z velocity slot is 7 on 1.8 and 4 on later versions.
     */
    public double getVelocityZ() {
        return (double) ((Integer) this.packet.getIntegers().read(velocityIndex(7))).intValue() / 8000.0D;
    }

    /**
     * Encodes z velocity like setVelocityX, truncating toward zero.
     */
    public void setVelocityZ(double value) {
        this.packet.getIntegers().write(velocityIndex(7), Integer.valueOf((int) (value * 8000.0D)));
    }

    // 1.8 sends the position as ints 2-4 ahead of the velocity; later versions send it as doubles, so the velocity ints sit three lower
    private static int velocityIndex(int legacyIndex) {
        // Uses the same link slot 6 as getX, so both read the version through the same linked
        // lookup.
        try {
            return ((ExemptionChecker) linkField(218039000301952L).get(null)).getVersion() == MinecraftVersion.VER_1_8 ? legacyIndex : legacyIndex - 3;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The data watcher holds the entity's metadata; it is read as the first data-watcher field of
     * the packet.
     */
    public WrappedDataWatcher getDataWatcher() {
        return (WrappedDataWatcher) this.packet.getDataWatcherModifier().read(0);
    }

    /**
     * Replaces the packet's metadata wholesale; the wrapper stored is whatever the caller passes.
     */
    public void setDataWatcher(WrappedDataWatcher value) {
        this.packet.getDataWatcherModifier().write(0, value);
    }

    /**
     * Returns its argument unchanged, so a caller can write "throw passThrough(e)" for an
     * exception it already holds.
     */
    private static RuntimeException passThrough(RuntimeException t) {
        return t;
    }

    // Decodes the string table entry selected by the packed key once and caches the result.
    private static int decodeStringIndex(long payload) {
        // The top 18 bits of the key pick the slot, and the slot must fall inside the arrays. Both
        // are allocated by initCaches, which must have run first, or the reads below fail with a
        // NullPointerException.
        int cacheIndex = (int) (payload >>> 46);
        if (strings2[cacheIndex] != null) {
            return cacheIndex;
        } else {
            Object source = cache[cacheIndex];
            // Bits 42 to 47 select one of 64 cases. Cases 0 to 62 are listed and 63 falls to the
            // default, and each case yields a base between 0 and 63 that is subtracted from every
            // chunk.
            int selector = (int) (payload >>> 42 & 63L);
            short keyBase;
            switch (selector) {
                case 0:
                    keyBase = 44;
                    break;
                case 1:
                    keyBase = 50;
                    break;
                case 2:
                    keyBase = 20;
                    break;
                case 3:
                    keyBase = 54;
                    break;
                case 4:
                    keyBase = 29;
                    break;
                case 5:
                    keyBase = 18;
                    break;
                case 6:
                    keyBase = 13;
                    break;
                case 7:
                    keyBase = 42;
                    break;
                case 8:
                    keyBase = 27;
                    break;
                case 9:
                    keyBase = 35;
                    break;
                case 10:
                    keyBase = 51;
                    break;
                case 11:
                    keyBase = 31;
                    break;
                case 12:
                    keyBase = 59;
                    break;
                case 13:
                    keyBase = 33;
                    break;
                case 14:
                    keyBase = 37;
                    break;
                case 15:
                    keyBase = 1;
                    break;
                case 16:
                    keyBase = 45;
                    break;
                case 17:
                    keyBase = 56;
                    break;
                case 18:
                    keyBase = 48;
                    break;
                case 19:
                    keyBase = 19;
                    break;
                case 20:
                    keyBase = 61;
                    break;
                case 21:
                    keyBase = 24;
                    break;
                case 22:
                    keyBase = 57;
                    break;
                case 23:
                    keyBase = 10;
                    break;
                case 24:
                    keyBase = 23;
                    break;
                case 25:
                    keyBase = 3;
                    break;
                case 26:
                    keyBase = 47;
                    break;
                case 27:
                    keyBase = 22;
                    break;
                case 28:
                    keyBase = 34;
                    break;
                case 29:
                    keyBase = 26;
                    break;
                case 30:
                    keyBase = 0;
                    break;
                case 31:
                    keyBase = 32;
                    break;
                case 32:
                    keyBase = 55;
                    break;
                case 33:
                    keyBase = 2;
                    break;
                case 34:
                    keyBase = 36;
                    break;
                case 35:
                    keyBase = 4;
                    break;
                case 36:
                    keyBase = 63;
                    break;
                case 37:
                    keyBase = 25;
                    break;
                case 38:
                    keyBase = 11;
                    break;
                case 39:
                    keyBase = 39;
                    break;
                case 40:
                    keyBase = 21;
                    break;
                case 41:
                    keyBase = 40;
                    break;
                case 42:
                    keyBase = 52;
                    break;
                case 43:
                    keyBase = 28;
                    break;
                case 44:
                    keyBase = 15;
                    break;
                case 45:
                    keyBase = 46;
                    break;
                case 46:
                    keyBase = 41;
                    break;
                case 47:
                    keyBase = 12;
                    break;
                case 48:
                    keyBase = 49;
                    break;
                case 49:
                    keyBase = 30;
                    break;
                case 50:
                    keyBase = 5;
                    break;
                case 51:
                    keyBase = 62;
                    break;
                case 52:
                    keyBase = 16;
                    break;
                case 53:
                    keyBase = 58;
                    break;
                case 54:
                    keyBase = 14;
                    break;
                case 55:
                    keyBase = 43;
                    break;
                case 56:
                    keyBase = 60;
                    break;
                case 57:
                    keyBase = 38;
                    break;
                case 58:
                    keyBase = 17;
                    break;
                case 59:
                    keyBase = 9;
                    break;
                case 60:
                    keyBase = 7;
                    break;
                case 61:
                    keyBase = 8;
                    break;
                case 62:
                    keyBase = 53;
                    break;
                default:
                    keyBase = 6;
            }

            short byteMask = keyBase;
            // The low 42 bits hold six 7-bit chunks, and chunk 0 is taken from the highest group.
            int[] chunks = new int[6];

            int decoded;
            for (decoded = 0; decoded < 6; ++decoded) {
                // The subtraction wraps modulo 128. A raw chunk of 10 with a base of 44 gives -34,
                // and adding 128 makes 94, so every chunk ends up between 0 and 127.
                int part = (int) (payload >>> 7 * (5 - decoded) & 127L) - byteMask;
                if (part < 0) {
                    part += 128;
                }
                chunks[decoded] = part;
            }

            // Assumes the slot still holds its source String; a slot already replaced by a Class
            // or Field would fail this cast.
            char[] chars = ((String) source).toCharArray();

            for (decoded = 0; decoded < chars.length; ++decoded) {
                // The six chunks repeat across the text, so character 7 uses chunk 1. The first
                // zero chunk ends the loop, and every later character is left unchanged, not just
                // that one.
                int mask = chunks[decoded % chunks.length];
                if (mask == 0) {
                    break;
                }

                chars[decoded] ^= mask;
            }

            // The decoded form is cached under the same index, and the index is returned instead
            // of the String, so callers read strings2 themselves.
            strings2[cacheIndex] = new String(chars);
            return cacheIndex;
        }
    }

    /**
     * Both arrays have four slots, which limits decodeStringIndex to slot indices 0 to 3. Each
     * cache entry starts as a String so the lazy resolvers can tell unresolved slots apart.
     */
    private static void initCaches() {
        strings2 = new String[4];
        cache = new Object[4];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    /**
     * The slot comes from linked slot 27. The name used is the already decoded strings2 entry, so
     * that slot must have been decoded first, or Class.forName receives null and fails.
     */
    private static Class loadClass2(long payload) {
        Class result = null;
        int cacheIndex = linkIndex(payload);
        Object source = cache[cacheIndex];

        try {
            if (source instanceof String) {
                result = Class.forName(strings2[cacheIndex]);
                // Replaces the String so later calls skip Class.forName. Two threads can both load
                // the class, and the second write stores the same Class again.
                cache[cacheIndex] = result;
                return result;
            }
        } catch (Exception e) {
            // The new exception carries only the original's toString text, not the original as its
            // cause.
            throw new RuntimeException(e.toString());
        }

        // The slot already holds a Class from an earlier call; any other non-String object here
        // ends in a ClassCastException.
        result = (Class) source;
        return result;
    }

    /**
     * Searches only the fields the class itself declares, and the type must be exactly equal, so a
     * field of a subtype or supertype is skipped. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class clazz, String fieldName, Class fieldType) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.getName().equals(fieldName) && f.getType() == fieldType) {
                return f;
            }
        }

        return null;
    }

    /**
     * Checks the class through linked slot 28, then each directly implemented interface through
     * slot 29. Interfaces of those interfaces are not searched here. Returns the first hit or
     * null.
     */
    private static Field findField(Class clazz, String fieldName, Class fieldType) {
        Field f = findFieldLink(clazz, fieldName, fieldType);
        if (f != null) {
            return f;
        } else {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    f = findInterfaceFieldLink(interfaces[i], fieldName, fieldType);
                    if (f != null) {
                        return f;
                    }
                }
            }

            return null;
        }
    }

    // Resolves an "owner\bname\btype" entry to a field, searching superclasses and interfaces.
    private static Field resolveField(long payload) {
        // The slot index comes from linked slot 30. A String in the cache means the field is still
        // unresolved, and a Field means it was resolved earlier.
        int cacheIndex = linkIndex2(payload);
        Object source = cache[cacheIndex];
        int num;
        if (source instanceof String) {
            String entry = strings2[cacheIndex];
            // The entry has three parts separated by char 8: the owner class key, the field name
            // and the field type key. The two keys are base-36 longs handed to the class linkers
            // in slots 31 and 32.
            int sep = entry.indexOf(8);
            Class owner = linkClass(Long.parseLong(entry.substring(0, sep), 36));
            num = sep + 1;
            sep = entry.indexOf(8, num);
            String sfieldName = entry.substring(num, sep);
            Class ftype = linkClass2(Long.parseLong(entry.substring(sep + 1), 36));
            Class cl = owner;

            // Walks up from the owner. At each level it tries the hierarchy finder, then each
            // direct interface, and caches the first Field found so later calls return at once.
            while (true) {
                Field f = findHierarchyFieldLink(cl, sfieldName, ftype);
                if (f != null) {
                    source = cache[cacheIndex] = f;
                    return (Field) source;
                }

                Class[] interfaces = cl.getInterfaces();
                if (interfaces != null) {
                    for (num = 0; num < interfaces.length; ++num) {
                        f = findInterfaceFieldLink2(interfaces[num], sfieldName, ftype);
                        if (f != null) {
                            cache[cacheIndex] = f;
                            return f;
                        }
                    }
                }

                // Compares the current class name with a fixed stop name. When it matches, the
                // search gives up with a message listing the owner, the field type and the field
                // name.
                if (cl.getName().equals("")) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("").append(owner.getName()).append(' ').append(ftype.getName()).append(' ')
                            .append(sfieldName);
                    throw new RuntimeException(msg.toString());
                }

                // Once the chain runs out, the search continues from the class that linked slot 35
                // returns; after that it stops only by a match, the stop name or an exception.
                cl = cl.getSuperclass();
                if (cl == null) {
                    cl = linkClass3(207423233815760L);
                }
            }
        } else {
            return (Field) source;
        }
    }

    // Builds a constant call site for the encoded "opcode, class, name, descriptor" target.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType,
            String info) {
        try {
            // The info string is decoded and split into four parts: the opcode as decimal text,
            // then the class name, the method name and the method descriptor.
            String[] parts = decryptString(info, -1505662835).split(decryptString("", 1544700590));
            int invocation = Integer.valueOf(parts[0]).intValue();
            String className = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];
            Object adapter = null;

            Method m;
            try {
                // The descriptor's parameter and return classes are resolved through this class's
                // loader, while the owner class comes from Class.forName, which uses the same
                // loader here.
                ClassLoader loader = WrapperSpawnEntityLiving.class.getClassLoader();
                Class targetClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, loader);
                MethodHandle target;
                // These are the JVM opcode numbers: 182 is invokevirtual, 185 is invokeinterface,
                // and both resolve as virtual lookups. 184 is invokestatic. Any other opcode fails
                // to link.
                switch (invocation) {
                    case 182:
                    case 185:
                        target = caller.findVirtual(targetClass, methodName, methodType);
                        break;
                    case 184:
                        target = caller.findStatic(targetClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the exact type the call site declares, which
                // CallSiteLinkage.site later checks and invokeExact requires.
                MethodHandle adapted = target.asType(invokedType);
                // Two classes are named by decoded strings. The adapter is built around the
                // handle, passed the handle once more, and later asked for the handle it finally
                // exposes.
                Class adapterClass = Class.forName(decryptString("", -1417726495));
                Class handleClass = Class.forName(decryptString("", -321296737));
                adapter = adapterClass.getConstructor(handleClass).newInstance(adapted);
                m = adapterClass.getMethod(decryptString("", 234419047), handleClass);
                m.invoke(adapter, adapted);
            } catch (Throwable e) {
                // Every failure inside, reflective ones included, becomes a BootstrapMethodError
                // without a cause, so the original reason is not carried along.
                throw new BootstrapMethodError();
            }

            // The adapter's no-argument method supplies the final handle, which is fixed in a
            // ConstantCallSite so the target never changes after linking.
            m = adapter.getClass().getMethod(decryptString("", -469174182));
            return new ConstantCallSite((MethodHandle) m.invoke(adapter));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs the bytes with a key mixed from the seed and the caller's method name.
    private static String decryptString(String path, int seedArg) {
        // Hex parsing needs an even-length string of hex digits, or it throws.
        byte[] value = DatatypeConverter.parseHexBinary(path);
        // Frame 1 of the stack is the calling method, so the same input decodes differently when
        // called from a different method. Moving a call into another method changes its output.
        String qualifier = (new Throwable()).getStackTrace()[1].getMethodName();
        int key = qualifier.hashCode();

        for (int i = 0; i < value.length; ++i) {
            byte target;
            // The key bytes repeat every 24 positions, so byte 25 uses the same table entry as
            // byte 1.
            switch (i % 24) {
                case 0:
                    target = -31;
                    break;
                case 1:
                    target = 37;
                    break;
                case 2:
                    target = 36;
                    break;
                case 3:
                    target = 38;
                    break;
                case 4:
                    target = 100;
                    break;
                case 5:
                    target = 30;
                    break;
                case 6:
                    target = 1;
                    break;
                case 7:
                    target = 0;
                    break;
                case 8:
                    target = 67;
                    break;
                case 9:
                    target = -119;
                    break;
                case 10:
                    target = -89;
                    break;
                case 11:
                    target = 105;
                    break;
                case 12:
                    target = -82;
                    break;
                case 13:
                    target = 74;
                    break;
                case 14:
                    target = 73;
                    break;
                case 15:
                    target = 70;
                    break;
                case 16:
                    target = 15;
                    break;
                case 17:
                    target = -53;
                    break;
                case 18:
                    target = 112;
                    break;
                case 19:
                    target = 35;
                    break;
                case 20:
                    target = 52;
                    break;
                case 21:
                    target = -124;
                    break;
                case 22:
                    target = -51;
                    break;
                case 23:
                    target = 42;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int p = 24;

            // The bound is taken again after each pass, and Java's remainder keeps the dividend's
            // sign. For -1505662835 the remainder is -2, so the loop does not run and p stays 24.
            // Changes made to seedArg last for all later bytes, while p restarts at 24 for each
            // byte.
            for (int r = 0; r < seedArg % 3; ++r) {
                seedArg ^= key;
                // Rotates p right by r bits, the same as Integer.rotateRight(p, r); on the first
                // pass r is 0 and p is unchanged.
                p = p >>> r | p << -r;
                target = (byte) (target ^ p - 1);
                ++p;
            }

            value[i] = (byte) (value[i] ^ (byte) (target ^ (p ^ seedArg)));
        }

        // Builds the String with the platform default charset, so bytes above 127 may decode
        // differently on different JVMs.
        return new String(value);
    }

    /**
     * Throws the given Throwable unchecked. T is inferred as RuntimeException, so checked
     * exceptions pass without being declared. The return type lets callers write "throw
     * rethrow(t)" so the compiler treats the path as finished.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkStatic() {
        // Slot 0 holds the link for a no-argument void call made once from the static initializer.
        // A stored linkage error is rethrown by get on every attempt.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkStaticType(),
                        "");
                // keep stores only the first result for a slot, so when two threads race, both use
                // the winner's call site even if each ran bootstrap.
                linked = CallSiteLinkage.keep(0, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs the target type to be exactly ()void, and CallSiteLinkage.site
            // checked that when linking.
            target.invokeExact();
        } catch (Throwable t) {
            // pass throws t itself, so the cast and throw around it never run; they only let the
            // method compile.
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle used to bootstrap every other slot, so each link first runs
        // this lookup, which is itself done once.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with bootstrapType, the same parameter
                // and return types that bootstrap declares.
                Object handle = MethodHandles.lookup().findStatic(
                        WrapperSpawnEntityLiving.class,
                        "",
                        bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError through failure, so every
                // slot stores errors in one form.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, invoked name, invoked type and an info string, returning Object; this must stay in
     * step with the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] args = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The ()void type checked for slot 0.
     */
    private static MethodType linkStaticType() {
        Class[] args = new Class[0];
        return MethodType.methodType(Void.TYPE, args);
    }

    private static PacketContainer linkCreatePacket(Object entity) {
        // Slot 2 links the call that turns an entity into a PacketContainer for the entity
        // constructor; its type comes from containerType.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        containerType(),
                        "");
                linked = CallSiteLinkage.keep(2, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // The argument goes in as Object and the result comes out as PacketContainer, exactly
            // matching containerType, so invokeExact accepts the call.
            return (PacketContainer) target.invokeExact(entity);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)PacketContainer, the shape that slot 2 is checked against.
     */
    private static MethodType containerType() {
        Class[] args = new Class[] { Object.class };
        return MethodType.methodType(PacketContainer.class, args);
    }

    private static RuntimeException wrapException(Object t) {
        // Slot 3 links a one-argument call returning RuntimeException. The wrapException methods
        // share this shape and differ only in slot number.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(3, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // The double cast changes nothing at run time; the target's declared return type is
            // already RuntimeException.
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)RuntimeException, shared by every wrapException slot.
     */
    private static MethodType exceptionType() {
        Class[] args = new Class[] { Object.class };
        return MethodType.methodType(RuntimeException.class, args);
    }

    private static RuntimeException wrapException2(Object t) {
        // Slot 4, with the same shape as slot 3 but its own call site and its own stored error.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(4, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Entity getEntityInWorld(Object source, Object world) {
        // Slot 5 links the entity lookup used by getEntityFromEvent; both arguments pass as Object
        // to match entityWorldType.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        entityWorldType(),
                        "");
                linked = CallSiteLinkage.keep(5, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Entity) target.invokeExact(source, world);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object)Entity, the shape checked for slot 5.
     */
    private static MethodType entityWorldType() {
        Class[] args = new Class[] { Object.class, Object.class };
        return MethodType.methodType(Entity.class, args);
    }

    private static Field linkField(long payload) {
        // Slot 6 links the long-to-Field lookup used by getX and velocityIndex. The Field returned
        // is read statically with get(null) by those callers.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(6, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // The primitive long passes unboxed, matching the (long)Field type from
            // longToFieldType.
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Field, shared by slots 6, 9, 13, 16, 20 and 23.
     */
    private static MethodType longToFieldType() {
        Class[] args = new Class[] { Long.TYPE };
        return MethodType.methodType(Field.class, args);
    }

    private static RuntimeException wrapException3(Object t) {
        // Slot 7, another RuntimeException-returning link with its own cell.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(7, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException4(Object t) {
        // Slot 8, same shape as slot 7.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(8, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkField2(long payload) {
        // Slot 9, used by setX. It is linked separately from slot 6 even though both callers pass
        // the same key.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(9, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException5(Object t) {
        // Slot 10, a RuntimeException-returning link.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(10, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException6(Object t) {
        // Slot 11, same shape as slot 10.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(11, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException7(Object t) {
        // Slot 12, same shape as slot 10.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(12, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkField3(long payload) {
        // Slot 13, used by getY for its version check.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(13, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException8(Object t) {
        // Slot 14, a RuntimeException-returning link.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(14, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException9(Object t) {
        // Slot 15, same shape as slot 14.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(15, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkField4(long payload) {
        // Slot 16, used by setY for its version check.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(16, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException10(Object t) {
        // Slot 17, a RuntimeException-returning link.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(17, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException11(Object t) {
        // Slot 18, same shape as slot 17.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(18, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException12(Object t) {
        // Slot 19, same shape as slot 17.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(19, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkField5(long payload) {
        // Slot 20, used by getZ for its version check.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(20, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException13(Object t) {
        // Slot 21, a RuntimeException-returning link.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(21, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException14(Object t) {
        // Slot 22, same shape as slot 21.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(22, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static Field linkField6(long payload) {
        // Slot 23, used by setZ for its version check.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToFieldType(),
                        "");
                linked = CallSiteLinkage.keep(23, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException15(Object t) {
        // Slot 24, a RuntimeException-returning link.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(24, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException16(Object t) {
        // Slot 25, same shape as slot 24.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(25, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException wrapException17(Object t) {
        // Slot 26, same shape as slot 24.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        "");
                linked = CallSiteLinkage.keep(26, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) ((RuntimeException) target.invokeExact(t));
        } catch (Throwable thrown) {
            throw (RuntimeException) CallSiteLinkage.pass(thrown);
        }
    }

    private static int linkIndex(long payload) {
        // Slot 27 links the long-to-int call that loadClass2 uses to turn its key into a cache
        // index.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        "");
                linked = CallSiteLinkage.keep(27, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // The (int) cast makes the call site's return type int, which invokeExact needs to
            // match longToIntType.
            return (int) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)int, shared by slots 27 and 30.
     */
    private static MethodType longToIntType() {
        Class[] args = new Class[] { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, args);
    }

    private static Field findFieldLink(Object cl, Object fieldName, Object fieldType) {
        // Slot 28 links the first finder findField uses on the class itself. All three arguments
        // pass as Object to match fieldFinderType.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        fieldFinderType(),
                        "");
                linked = CallSiteLinkage.keep(28, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(cl, fieldName, fieldType);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object, Object)Field, shared by the four field-finder slots 28, 29, 33 and 34.
     */
    private static MethodType fieldFinderType() {
        Class[] args = new Class[] { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, args);
    }

    private static Field findInterfaceFieldLink(Object cl, Object fieldName, Object fieldType) {
        // Slot 29 links the finder findField tries on each direct interface.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        fieldFinderType(),
                        "");
                linked = CallSiteLinkage.keep(29, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(cl, fieldName, fieldType);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static int linkIndex2(long payload) {
        // Slot 30 gives resolveField its cache index, linked separately from slot 27.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        "");
                linked = CallSiteLinkage.keep(30, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static Class linkClass(long payload) {
        // Slot 31 turns resolveField's base-36 owner key into a Class.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        "");
                linked = CallSiteLinkage.keep(31, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Class, shared by slots 31, 32 and 35.
     */
    private static MethodType longToClassType() {
        Class[] args = new Class[] { Long.TYPE };
        return MethodType.methodType(Class.class, args);
    }

    private static Class linkClass2(long payload) {
        // Slot 32 turns resolveField's base-36 field-type key into a Class.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        "");
                linked = CallSiteLinkage.keep(32, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static Field findHierarchyFieldLink(Object cl, Object fieldName, Object fieldType) {
        // Slot 33 links the per-level finder resolveField tries first at each class in the walk.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        fieldFinderType(),
                        "");
                linked = CallSiteLinkage.keep(33, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(cl, fieldName, fieldType);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static Field findInterfaceFieldLink2(Object cl, Object fieldName, Object fieldType) {
        // Slot 34 links the interface finder resolveField tries at each level.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        fieldFinderType(),
                        "");
                linked = CallSiteLinkage.keep(34, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Field) target.invokeExact(cl, fieldName, fieldType);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    private static Class linkClass3(long payload) {
        // Slot 35 supplies the class the resolveField walk restarts from when getSuperclass
        // returns null.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        "");
                linked = CallSiteLinkage.keep(35, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(payload);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteLinkage.pass(t);
        }
    }

    static {
        // Must stay before the assignment below; initializer statements run in order, so the
        // linked call runs while spawnPacketType is still null.
        linkStatic();
        spawnPacketType = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
    }

    // Caches each linked call site (or its linkage error) once per slot.
    private static final class CallSiteLinkage {
        /**
         * One cell per link slot, 36 in all, numbered 0 to 35. Any new linked method needs a free
         * index below the array length, or get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(36);
        final Object value;
        final LinkageError error;

        /**
         * A cell holds exactly one outcome: a value, or the LinkageError from trying to link it.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first keep for a slot takes effect. Later calls return the stored cell, so
         * every thread ends up with the same outcome.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(slot);
        }

        /**
         * A failed link is not retried; the same error object is thrown again on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args must be lookup, name, type and info in that order, because the check compares the
         * target's type with args[2]. A result that is not a CallSite, or whose type differs, is
         * rejected. Errors pass through unchanged, and any other Throwable is wrapped as the
         * BootstrapMethodError's cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Needs a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. The result goes through an identity handle built from args[2] as a Class,
         * which checks that it fits that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type decides: illegal
         * access, missing method and missing field map to their Error counterparts, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                // Prefers the underlying cause when there is one, so the chain points at the real
                // failure rather than the reflective wrapper.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow. Callers cast its declared result and throw
         * it only to satisfy the compiler, since it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
