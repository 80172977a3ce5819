/*
 * Wraps a ProtocolLib packet container for the server-sent living-entity spawn packet and exposes
 * typed accessors for entity id, type, position, rotation, velocity and data watcher. The position
 * and velocity accessors read a server version through a static field resolved by a link method.
 * They then pick between integer slots holding fixed-point values on 1.8 and double slots on later
 * versions, which also shifts the velocity integer indices. Most helper calls go through linkN
 * methods: each one lazily builds a CallSite from bootstrapHandle, stores the site or its
 * LinkageError in its own CallSiteCache.cells slot, and then calls the target with invokeExact.
 * Class, field and string lookups share the parallel cachedValues and cachedNames arrays, indexed
 * by bits of a long key.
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

public class WrapperPlayServerSpawnEntityLiving extends PacketWrapper {
    /**
     * Assigned only after linkInit returns, so any code reached from linkInit that reads TYPE sees
     * null.
     */
    public static final PacketType TYPE;
    /**
     * Shared by all instances; createPacket fills it from ProtocolLib on first use and then reuses
     * it, so the constructor matched for the first entity's class also serves later entities.
     */
    private static PacketConstructor packetConstructor;
    /**
     * Parallel to cachedNames by index: an entry starts as a string and is replaced by the
     * resolved Class (loadClass3) or Field (resolveField), so a non-String entry marks a finished
     * lookup.
     */
    private static Object[] cachedValues;
    /**
     * Decoded text per slot; a null entry means decodeString has not yet run for that slot, and a
     * non-null one makes decodeString return at once.
     */
    private static String[] cachedNames;

    static {
        // Runs the no-argument call site in slot 0 of CallSiteCache.cells during class
        // initialization; if linking or the call throws, the error escapes the static block and
        // class initialization fails.
        linkInit();
        TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
    }

    /**
     * writeDefaults fills the fresh container's fields with ProtocolLib defaults, so getters do
     * not meet unset fields before the setters run.
     */
    public WrapperPlayServerSpawnEntityLiving() {
        super(new PacketContainer(TYPE), TYPE);
        packet.getModifier().writeDefaults();
    }

    /**
     * Wraps a container built elsewhere; no defaults are written, so field values are whatever the
     * container already holds.
     */
    public WrapperPlayServerSpawnEntityLiving(PacketContainer packet) {
        super(packet, TYPE);
    }

    /**
     * Builds the container from a live entity through the call site in slot 2 (link1), whose
     * target takes the entity as an Object and returns the PacketContainer.
     */
    public WrapperPlayServerSpawnEntityLiving(Entity entity) {
        super(link1(entity), TYPE);
    }

    /**
     * Reuses the shared ProtocolLib PacketConstructor to build a packet from the entity's current
     * state. A RuntimeException while reading the cache is passed through link2 and then link3,
     * and one from creating the constructor goes through link3 only; in both cases the
     * RuntimeException returned by the link method is what gets thrown.
     */
    private static PacketContainer createPacket(Entity entity) {
        int check = PacketWrapper.getCheckValue();
        PacketConstructor constructor;
        try {
            constructor = WrapperPlayServerSpawnEntityLiving.packetConstructor;
        } catch (RuntimeException e) {
            throw link3(link2(e));
        }
        if (check != 0) {
            // the constructor is created once and cached
            if (constructor == null) {
                try {
                    // createPacketConstructor matches a packet constructor against the runtime
                    // class of the entity passed here, so the constructor is chosen from the first
                    // entity seen.
                    constructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(TYPE, entity);
                } catch (RuntimeException e) {
                    throw link3(e);
                }
                // Stored so later calls skip the lookup; the read just after picks up whatever the
                // shared field holds at that moment.
                WrapperPlayServerSpawnEntityLiving.packetConstructor = constructor;
            }
            constructor = WrapperPlayServerSpawnEntityLiving.packetConstructor;
        }
        // Invokes the matched constructor with the entity and returns the result as a
        // PacketContainer.
        return constructor.createPacket(entity);
    }

    public int getEntityId() {
        // Integer slot 0 holds the entity id and is unboxed here, so the slot must be present in
        // the packet.
        return (int) packet.getIntegers().read(0);
    }

    public Entity getEntity(World world) {
        // Reads through ProtocolLib's entity modifier, which resolves the stored id against
        // entities of the given world instead of returning the raw number.
        return (Entity) packet.getEntityModifier(world).read(0);
    }

    public Entity getEntityFromEvent(PacketEvent event) {
        // Resolves through the receiving player's current world by passing this wrapper and that
        // world to the call site in slot 5 (link4).
        return link4(this, event.getPlayer().getWorld());
    }

    public void setEntityId(int value) {
        // Writes integer slot 0; nothing checks that an entity with this id exists.
        packet.getIntegers().write(0, value);
    }

    public EntityType getEntityType() {
        // Integer slot 1 holds the numeric type id; Bukkit's EntityType.fromId returns null for an
        // id it does not know, so callers should expect null.
        return EntityType.fromId((int) packet.getIntegers().read(1));
    }

    public void setEntityType(EntityType value) {
        // The enum's numeric id goes into integer slot 1, the same slot that getEntityType reads
        // back.
        packet.getIntegers().write(1, (int) value.getTypeId());
    }

    // On 1.8 the position is sent as a fixed-point integer (1/32 block), later as a double.
    public double getX() {
        try {
            int check = PacketWrapper.getCheckValue();
            Object obj;
            try {
                // Field.get(null) reads a static field. The field comes from link5 keyed by a
                // fixed long, and its value is cast to ExemptionChecker to ask for the running
                // server version. The lookup repeats on each call; nothing is cached here.
                obj = ((ExemptionChecker) link5(264842709810037L).get(null)).getServerVersion();
            } catch (RuntimeException e) {
                // A failing lookup is passed through link6 and then link7, and the
                // RuntimeException that comes back is thrown.
                throw link7(link6(e));
            }
            if (check == 0) {
                obj = (Double) obj;
                return ((Integer) obj).intValue() / 32.0;
            }
            // Identity test against the 1.8 constant: any other version value reads double slot 0
            // as the exact coordinate.
            if (obj != ServerVersion.VER_1_8) {
                return ((Double) packet.getDoubles().read(0)).doubleValue();
            }
            try {
                // On 1.8, integer slot 2 holds X in 1/32-block units.
                obj = packet.getIntegers().read(2);
            } catch (RuntimeException e) {
                throw link7(e);
            }
            // The division is done in double, so 3216 gives 100.5 and -1 gives -0.03125 instead of
            // truncating.
            return ((Integer) obj).intValue() / 32.0;
        } catch (Throwable e) {
            // Any Throwable, checked or not, leaves unchanged through rethrow; the throw keyword
            // only satisfies the compiler's need for a return or throw.
            throw rethrow(e);
        }
    }

    /**
     * Writes X into the slot that matches the server version: the floored fixed-point integer slot
     * 2 on 1.8, the double slot 0 otherwise. Each call writes only one of the two representations.
     */
    public void setX(double value) {
        try {
            int check = PacketWrapper.getCheckValue();
            boolean useDoubles = false;
            if (check != 0) {
                try {
                    // useDoubles becomes true for any version other than 1.8, read through the
                    // static field that link8 resolves.
                    useDoubles = ((ExemptionChecker) link8(264842709810037L).get(null)).getServerVersion() != ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    throw link10(link9(e));
                }
                if (!useDoubles) {
                    try {
                        // Math.floor rounds toward negative infinity, so -0.01 gives floor(-0.32)
                        // = -1 where a plain cast would give 0. Very large values saturate at
                        // Integer.MAX_VALUE in the int cast, which happens past 2^31 / 32 =
                        // 67,108,864 blocks.
                        packet.getIntegers().write(2, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw link10(e);
                    }
                }
            }
            try {
                // The raw double is stored unscaled in double slot 0, matching what getX reads on
                // servers other than 1.8.
                if (useDoubles || check == 0) {
                    do {
                        packet.getDoubles().write(0, value);
                    } while (check == 0);
                }
            } catch (RuntimeException e) {
                // Failures while writing the double are routed through link11 before being thrown.
                throw link11(e);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Same scheme as getX, for Y: on 1.8 integer slot 3 is divided by 32, otherwise double slot 1
     * is read; for example, 2048 gives 64.0.
     */
    public double getY() {
        try {
            int check = PacketWrapper.getCheckValue();
            Object obj;
            try {
                // Version lookup through link12; a RuntimeException goes through link13 and then
                // link14.
                obj = ((ExemptionChecker) link12(264842709810037L).get(null)).getServerVersion();
            } catch (RuntimeException e) {
                throw link14(link13(e));
            }
            if (check == 0) {
                obj = (Double) obj;
                return ((Integer) obj).intValue() / 32.0;
            }
            if (obj != ServerVersion.VER_1_8) {
                return ((Double) packet.getDoubles().read(1)).doubleValue();
            }
            try {
                obj = packet.getIntegers().read(3);
            } catch (RuntimeException e) {
                throw link14(e);
            }
            return ((Integer) obj).intValue() / 32.0;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Mirrors setX for Y. On 1.8, floor(value * 32) goes into integer slot 3, so 64.9 gives
     * floor(2076.8) = 2076; otherwise the raw value goes into double slot 1.
     */
    public void setY(double value) {
        try {
            int check = PacketWrapper.getCheckValue();
            boolean useDoubles = false;
            if (check != 0) {
                try {
                    // Version read through link15; errors pass through link16 and then link17.
                    useDoubles = ((ExemptionChecker) link15(264842709810037L).get(null)).getServerVersion() != ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    throw link17(link16(e));
                }
                if (!useDoubles) {
                    try {
                        packet.getIntegers().write(3, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw link17(e);
                    }
                }
            }
            try {
                if (useDoubles || check == 0) {
                    do {
                        packet.getDoubles().write(1, value);
                    } while (check == 0);
                }
            } catch (RuntimeException e) {
                // Failures of the double write for Y are routed through link18.
                throw link18(e);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads Z from integer slot 4 scaled by 1/32 on 1.8, or from double slot 2 on later versions.
     */
    public double getZ() {
        try {
            int check = PacketWrapper.getKey();
            Object obj;
            try {
                // Version read through link19; lookup errors pass through link20 and then link21.
                obj = ((ExemptionChecker) link19(264842709810037L).get(null)).getServerVersion();
            } catch (RuntimeException e) {
                throw link21(link20(e));
            }
            if (check != 0) {
                obj = (Double) obj;
                return ((Integer) obj).intValue() / 32.0;
            }
            if (obj != ServerVersion.VER_1_8) {
                return ((Double) packet.getDoubles().read(2)).doubleValue();
            }
            try {
                obj = packet.getIntegers().read(4);
            } catch (RuntimeException e) {
                throw link21(e);
            }
            return ((Integer) obj).intValue() / 32.0;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Mirrors setX for Z: integer slot 4 takes floor(value * 32) on 1.8 and double slot 2 takes
     * the raw value otherwise. For example, -2.5 gives floor(-80.0) = -80, which reads back
     * exactly.
     */
    public void setZ(double value) {
        try {
            int check = PacketWrapper.getCheckValue();
            boolean useDoubles = false;
            if (check != 0) {
                try {
                    // Version read through link22; errors pass through link23 and then link24.
                    useDoubles = ((ExemptionChecker) link22(264842709810037L).get(null)).getServerVersion() != ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    throw link24(link23(e));
                }
                if (!useDoubles) {
                    try {
                        packet.getIntegers().write(4, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw link24(e);
                    }
                }
            }
            try {
                if (useDoubles || check == 0) {
                    do {
                        packet.getDoubles().write(2, value);
                    } while (check == 0);
                }
            } catch (RuntimeException e) {
                // Failures of the double write for Z are routed through link25.
                throw link25(e);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Angles are stored as one signed byte counting 1/256 turns. The byte widens with its sign, so
     * raw 64 gives 90.0 and raw -128 gives -180.0, and results lie in [-180, 178.59375].
     */
    public float getYaw() {
        return ((byte) packet.getBytes().read(0)) * 360.0f / 256.0f;
    }

    public void setYaw(float value) {
        // Scales degrees to 1/256 turns, truncates toward zero in the int cast, then keeps the low
        // 8 bits. For example, 45.5 gives 32.36, then 32, which reads back as 45.0; 270 gives 192,
        // stored as byte -64, which reads back as -90.0.
        packet.getBytes().write(0, (byte) ((int) (value * 256.0f / 360.0f)));
    }

    /**
     * Pitch uses byte slot 1 with the same 360/256 scale as yaw.
     */
    public float getPitch() {
        return ((byte) packet.getBytes().read(1)) * 360.0f / 256.0f;
    }

    /**
     * Same truncating byte conversion as setYaw, into byte slot 1: -30 gives -21.33, truncated to
     * -21, which reads back as -29.53125.
     */
    public void setPitch(float value) {
        packet.getBytes().write(1, (byte) ((int) (value * 256.0f / 360.0f)));
    }

    /**
     * Head rotation sits in byte slot 2 and is decoded like yaw.
     */
    public float getHeadYaw() {
        return ((byte) packet.getBytes().read(2)) * 360.0f / 256.0f;
    }

    /**
     * Encoded like setYaw into byte slot 2. Values outside -180..180 wrap: 450 gives 320, kept as
     * byte 64, which reads back as 90.0.
     */
    public void setHeadYaw(float value) {
        packet.getBytes().write(2, (byte) ((int) (value * 256.0f / 360.0f)));
    }

    /**
     * Velocity is an integer in units of 1/8000, so 4000 reads as 0.5. The slot index comes from
     * velocityIndex: 5 on 1.8 and 2 otherwise.
     */
    public double getVelocityX() {
        return ((int) packet.getIntegers().read(velocityIndex(5))) / 8000.0;
    }

    public void setVelocityX(double value) {
        // The int cast truncates toward zero, so 0.0001 gives 0.8 and stores 0; no clamping is
        // applied here.
        packet.getIntegers().write(velocityIndex(5), (int) (value * 8000.0));
    }

    /**
     * Y component, at index 6 on 1.8 and 3 otherwise, with the same 1/8000 scale: -1600 reads as
     * -0.2.
     */
    public double getVelocityY() {
        return ((int) packet.getIntegers().read(velocityIndex(6))) / 8000.0;
    }

    public void setVelocityY(double value) {
        // Same truncating scale; -0.25 stores -2000.
        packet.getIntegers().write(velocityIndex(6), (int) (value * 8000.0));
    }

    /**
     * Z component, at index 7 on 1.8 and 4 otherwise.
     */
    public double getVelocityZ() {
        return ((int) packet.getIntegers().read(velocityIndex(7))) / 8000.0;
    }

    public void setVelocityZ(double value) {
        // With the same scale, 1.5 stores 12000.
        packet.getIntegers().write(velocityIndex(7), (int) (value * 8000.0));
    }

    // 1.8 sends the position as ints 2-4 ahead of the velocity; later versions send it as doubles, so the velocity ints sit three lower
    private static int velocityIndex(int legacyIndex) {
        try {
            // Uses the same static field lookup as getX (link5, slot 6) on every call; legacy
            // index 5 becomes 2 on later versions.
            return ((ExemptionChecker) link5(264842709810037L).get(null)).getServerVersion() == ServerVersion.VER_1_8 ? legacyIndex : legacyIndex - 3;
        } catch (Throwable e) {
            // Rethrows anything from the lookup unchanged.
            throw rethrow(e);
        }
    }

    public WrappedDataWatcher getDataWatcher() {
        // Reads data watcher slot 0 through ProtocolLib's data watcher modifier as a
        // WrappedDataWatcher.
        return (WrappedDataWatcher) packet.getDataWatcherModifier().read(0);
    }

    public void setDataWatcher(WrappedDataWatcher value) {
        // Replaces the watcher in slot 0 with the given one.
        packet.getDataWatcherModifier().write(0, value);
    }

    private static RuntimeException unwrap(RuntimeException outer) {
        // Returns its argument unchanged.
        return outer;
    }

    // Decodes the cached string selected by the top bits of the key and returns its slot.
    private static int decodeString(long key) {
        // The top 18 bits of the key pick the slot. If that slot was already decoded, the method
        // returns at once, so a slot is decoded once and then reused.
        int cache0 = (int) (key >>> 46);
        if ((cachedNames[cache0]) != null)
            return cache0;
        else {
            Object obj = cachedValues[cache0];
            // Bits 42 to 47 form a 6-bit selector from 0 to 63, and the table below maps each
            // selector to a base offset; selector 63 falls to the default.
            int shift = (int) ((key >>> 42) & 0x3FL);
            int shift0;
            switch (shift) {
                case 0:
                    shift0 = 6;
                    break;
                case 1:
                    shift0 = 62;
                    break;
                case 2:
                    shift0 = 44;
                    break;
                case 3:
                    shift0 = 22;
                    break;
                case 4:
                    shift0 = 4;
                    break;
                case 5:
                    shift0 = 13;
                    break;
                case 6:
                    shift0 = 30;
                    break;
                case 7:
                    shift0 = 47;
                    break;
                case 8:
                    shift0 = 54;
                    break;
                case 9:
                    shift0 = 23;
                    break;
                case 10:
                    shift0 = 58;
                    break;
                case 11:
                    shift0 = 29;
                    break;
                case 12:
                    shift0 = 57;
                    break;
                case 13:
                    shift0 = 2;
                    break;
                case 14:
                    shift0 = 46;
                    break;
                case 15:
                    shift0 = 31;
                    break;
                case 16:
                    shift0 = 34;
                    break;
                case 17:
                    shift0 = 43;
                    break;
                case 18:
                    shift0 = 20;
                    break;
                case 19:
                    shift0 = 32;
                    break;
                case 20:
                    shift0 = 40;
                    break;
                case 21:
                    shift0 = 14;
                    break;
                case 22:
                    shift0 = 33;
                    break;
                case 23:
                    shift0 = 41;
                    break;
                case 24:
                    shift0 = 1;
                    break;
                case 25:
                    shift0 = 17;
                    break;
                case 26:
                    shift0 = 24;
                    break;
                case 27:
                    shift0 = 21;
                    break;
                case 28:
                    shift0 = 37;
                    break;
                case 29:
                    shift0 = 5;
                    break;
                case 30:
                    shift0 = 59;
                    break;
                case 31:
                    shift0 = 36;
                    break;
                case 32:
                    shift0 = 50;
                    break;
                case 33:
                    shift0 = 10;
                    break;
                case 34:
                    shift0 = 26;
                    break;
                case 35:
                    shift0 = 27;
                    break;
                case 36:
                    shift0 = 18;
                    break;
                case 37:
                    shift0 = 52;
                    break;
                case 38:
                    shift0 = 48;
                    break;
                case 39:
                    shift0 = 16;
                    break;
                case 40:
                    shift0 = 19;
                    break;
                case 41:
                    shift0 = 56;
                    break;
                case 42:
                    shift0 = 12;
                    break;
                case 43:
                    shift0 = 8;
                    break;
                case 44:
                    shift0 = 63;
                    break;
                case 45:
                    shift0 = 61;
                    break;
                case 46:
                    shift0 = 11;
                    break;
                case 47:
                    shift0 = 39;
                    break;
                case 48:
                    shift0 = 25;
                    break;
                case 49:
                    shift0 = 55;
                    break;
                case 50:
                    shift0 = 51;
                    break;
                case 51:
                    shift0 = 45;
                    break;
                case 52:
                    shift0 = 35;
                    break;
                case 53:
                    shift0 = 53;
                    break;
                case 54:
                    shift0 = 0;
                    break;
                case 55:
                    shift0 = 15;
                    break;
                case 56:
                    shift0 = 42;
                    break;
                case 57:
                    shift0 = 60;
                    break;
                case 58:
                    shift0 = 38;
                    break;
                case 59:
                    shift0 = 49;
                    break;
                case 60:
                    shift0 = 28;
                    break;
                case 61:
                    shift0 = 7;
                    break;
                case 62:
                    shift0 = 9;
                    break;
                default:
                    shift0 = 3;
                    break;
            }

            int bits = shift0;
            int keyLength = 6;
            int[] keyBits = new int[keyLength];
            for (int i = 0; i < keyLength; i++) {
                // The low 42 bits are split into six 7-bit groups, most significant first (i = 0
                // uses bits 35 to 41). Each group minus the offset, wrapped into 0..127, becomes
                // one keyBits entry; for example, group 5 with offset 6 gives -1, which wraps to
                // 127.
                int nibble = (int) ((key >>> (7 * (keyLength - i - 1))) & 0x7F);
                nibble -= bits;
                if (nibble < 0)
                    nibble += 128;
                keyBits[i] = nibble;
            }
            char[] chars = ((String) obj).toCharArray();
            // Each character is XORed with keyBits in turn, cycling every six characters. A zero
            // entry stops the loop and leaves that character and the rest as they were.
            for (int i = 0; i < chars.length; i++) {
                int k = keyBits[(i % keyBits.length)];
                if (k != 0)
                    chars[i] ^= (char) k;
                else break;
            }
            // The result goes into cachedNames; cachedValues keeps its original entry, which
            // loadClass3 and resolveField later replace.
            cachedNames[cache0] = new String(chars);
            return cache0;
        }
    }

    /**
     * Allocates both caches with four slots each. cachedNames starts all null, so each slot is
     * decoded on first use, and slot indices taken from keys must stay below 4.
     */
    private static void initCaches4() {
        cachedNames = new String[4];
        Object[] tmp = new Object[4];
        cachedValues = tmp;
        tmp[0] = "";
        tmp[1] = "";
        tmp[2] = "";
        tmp[3] = "";
    }

    /**
     * Gets the slot index from the call site in slot 27 (link26). While the stored entry is still
     * a string, it loads the class named in cachedNames for that slot with Class.forName and
     * caches the Class in cachedValues, so later calls return it directly. A load failure becomes
     * a RuntimeException that carries only the exception's toString, with no cause attached.
     */
    private static Class loadClass3(long key) {
        Object obj = null;
        int cache0 = link26(key);
        Object obj0 = cachedValues[cache0];
        Class class0;
        try {
            if (obj0 instanceof String) {
                cachedValues[cache0] = (class0 = Class.forName((cachedNames[cache0])));
                return class0;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        class0 = (Class) obj0;
        return class0;
    }

    /**
     * Matches only fields declared directly on clazz, by name and exact type identity, so a field
     * whose type is a subclass or superclass of type does not match; returns null when none
     * matches.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.getName().equals(name) && f.getType() == type)
                return f;
        }
        return null;
    }

    /**
     * Tries clazz through link27, then each directly implemented interface through link28 in
     * declaration order. Superclasses and interfaces of interfaces are not searched here, and null
     * comes back if nothing matches.
     */
    private static Field findField(Class clazz, String name, Class type) {
        Field f = link27(clazz, name, type);
        if (f != null)
            return f;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = link28(interfaces[i], name, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    // Resolves a field from a cached "owner<8>name<8>type" descriptor, walking up the hierarchy.
    private static Field resolveField(long key) {
        // Gets the slot from link29; a String in cachedValues means the field has not been
        // resolved yet.
        int cache0 = link29(key);
        Object obj = cachedValues[cache0];
        boolean cache1 = (obj) instanceof String;
        if (cache1) {
            String data = (cachedNames[cache0]);
            // The decoded descriptor is split at char 8 into owner id, field name and type id.
            int sep1 = data.indexOf(8);
            // Owner and type ids are base-36 longs (for example, "1z" parses to 71) that link30
            // and link31 turn into classes.
            Class owner = link30(Long.parseLong(data.substring(0, sep1), 36));
            int sep2 = data.indexOf(8, sep1 + 1);
            String name = data.substring(sep1 + 1, sep2);
            Class type = link31(Long.parseLong(data.substring(sep2 + 1), 36));
            Class clazz = owner;
            // Search order per level: the class itself through link32, then its direct interfaces
            // through link33, then the superclass. The first hit is cached in cachedValues and
            // returned.
            do {
                Field f = link32(clazz, name, type);
                if (f != null) {
                    cachedValues[cache0] = f;
                    return f;
                }
                Class[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        f = link33(interfaces[i], name, type);
                        if (f != null) {
                            cachedValues[cache0] = f;
                            return f;
                        }
                    }
                }
                if ((clazz.getName()).equals("")) {
                    StringBuffer sb = new StringBuffer();
                    // The error message lists the owner name, type name and field name, separated
                    // by spaces.
                    sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                // When getSuperclass returns null, as for an interface or Object, the search
                // continues from the class returned by link34 instead of ending.
                clazz = clazz.getSuperclass();
                if (clazz == null)
                    clazz = link34(200895432475278L);

            } while (true);
        }
        // Later calls return the cached Field without parsing.
        return (Field) obj;
    }

    // Bootstrap for the call sites: data holds "opcode owner name descriptor" of the real target.
    private static Object bootstrap(MethodHandles.Lookup caller, String callName, MethodType callType, String data) {
        try {
            // The data string and its separator both go through decodeHexString. parts[0] must
            // parse as an int opcode and at least four parts must exist; otherwise the outer catch
            // turns the failure into a BootstrapMethodError.
            String[] parts = decodeHexString(data, 1725470083).split(decodeHexString("", 1238825405));
            int opCode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            Object obj;
            try {
                ClassLoader loader = WrapperPlayServerSpawnEntityLiving.class.getClassLoader();
                // Class.forName here uses the loader of this class, the same loader used to
                // resolve the types in the descriptor.
                Class cls = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle target;
                switch (opCode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // findVirtual adds the receiver as the first parameter, which matches the
                        // link methods passing the target object as their first Object argument.
                        target = (caller.findVirtual(cls, name, methodType));
                        break;
                    case 184: // invokestatic
                        target = (caller.findStatic(cls, name, methodType));
                        break;
                    default:
                        // Only opcodes 182, 184 and 185 are accepted.
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's exact type, for example casting
                // Object parameters to the target's real types, so the invokeExact calls in the
                // link methods match.
                target = target.asType(callType);
                Class instanceClass = Class.forName(decodeHexString("", -1521792632));
                Class parameterClass = Class.forName(decodeHexString("", -276846748));
                // The adapted handle is handed to a constructor and a method of a class loaded by
                // name, and the handle returned by a no-argument method on that object becomes the
                // fixed target of the ConstantCallSite.
                obj = instanceClass.getConstructor(parameterClass).newInstance(target);
                instanceClass.getMethod(decodeHexString("", -1563593825), parameterClass).invoke(obj, target);
            } catch (Throwable throwable) {
                // Any failure inside, including a lookup miss, becomes a BootstrapMethodError with
                // no cause attached, so the underlying reason is lost.
                throw new BootstrapMethodError();
            }
            Method m = obj.getClass().getMethod(decodeHexString("", -1825685689));
            return new ConstantCallSite((MethodHandle) m.invoke(obj));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // The key is mixed with the hash of the calling method's name.
    private static String decodeHexString(String data, int key) {
        // The input is parsed as hex, two characters per byte.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[1] is the method that called decodeHexString, so the output depends on the
        // caller's name: moving a call into another method changes the result.
        String name = stack[1].getMethodName();
        int hash = name.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte localKey;
            // Each byte takes an entry from a fixed 21-entry table, cycled by position.
            switch (i % 21) {
                case 0:
                    localKey = 84;
                    break;
                case 1:
                    localKey = -9;
                    break;
                case 2:
                    localKey = 91;
                    break;
                case 3:
                    localKey = -25;
                    break;
                case 4:
                    localKey = 77;
                    break;
                case 5:
                    localKey = -118;
                    break;
                case 6:
                    localKey = 13;
                    break;
                case 7:
                    localKey = -24;
                    break;
                case 8:
                    localKey = -30;
                    break;
                case 9:
                    localKey = 48;
                    break;
                case 10:
                    localKey = -37;
                    break;
                case 11:
                    localKey = -72;
                    break;
                case 12:
                    localKey = 55;
                    break;
                case 13:
                    localKey = 73;
                    break;
                case 14:
                    localKey = 60;
                    break;
                case 15:
                    localKey = 37;
                    break;
                case 16:
                    localKey = -119;
                    break;
                case 17:
                    localKey = -96;
                    break;
                case 18:
                    localKey = 126;
                    break;
                case 19:
                    localKey = -9;
                    break;
                case 20:
                    localKey = 68;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int v = 21;
            // The round count is key % 3, re-read after key changes inside the loop. For a
            // negative key the remainder is zero or negative, so no round runs; for key 5, round
            // one runs because 5 % 3 = 2, then key ^= hash and the bound is checked again.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                int shift = j;
                // Rotates v right by j bits; for j = 0, v is left unchanged.
                v = (v >>> shift) | (v << -(shift));
                localKey ^= (v - 1);
                v += 1;
            }
            // Each byte is XORed with the table entry, v and the low 8 bits of key combined.
            bytes[i] ^= (byte) (localKey ^ (v ^ key));
        }
        // new String(bytes) decodes with the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws t as it is. T is inferred as RuntimeException at call sites, so checked exceptions
     * escape without a throws clause, and the declared return type lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 holds a call site of type ()void; the first caller links it, and later callers reuse
     * the stored site or rethrow the stored LinkageError.
     */
    private static void linkInit() {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        // The target is invoked with no arguments; anything it throws leaves unchanged through
        // CallSiteCache.pass.
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with the bootstrap signature from
     * methodType0. A ReflectiveOperationException is turned into a matching LinkageError by
     * failure, stored, and then rethrown by get on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(WrapperPlayServerSpawnEntityLiving.class, "", methodType0()),
                        null);
            } catch (ReflectiveOperationException e) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType methodType0() {
        // (Lookup, String, MethodType, String) returning Object, the same shape as bootstrap.
        Class<?>[] rtypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, rtypes);
    }

    private static MethodType methodType1() {
        // ()void, the type of the slot-0 call site.
        Class<?>[] rtypes = {};
        return MethodType.methodType(void.class, rtypes);
    }

    /**
     * Shape shared by all linkN methods: read the slot; if it is empty, get the bootstrap from
     * bootstrapHandle, run it through CallSiteCache.site with a lookup on this class and the
     * wanted MethodType, and store the site or the LinkageError with keep; then call the target
     * with invokeExact. This one uses slot 2, type (Object)PacketContainer.
     */
    private static PacketContainer link1(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                // keep stores the new entry only if the slot is still empty and returns the slot's
                // content, so threads racing here all end up with the first stored site.
                callSite = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            // invokeExact needs the PacketContainer cast and the Object argument to match
            // methodType2 exactly; a different static type would fail with
            // WrongMethodTypeException.
            return (PacketContainer) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType2() {
        // (Object)PacketContainer, the type link1's site is checked against.
        Class<?>[] rtypes = {Object.class};
        return MethodType.methodType(PacketContainer.class, rtypes);
    }

    /**
     * Slot 3, type (Object)RuntimeException; createPacket passes its output on to link3.
     */
    private static RuntimeException link2(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType3() {
        // (Object)RuntimeException, reused by every link method that maps an exception.
        Class<?>[] rtypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, rtypes);
    }

    /**
     * Slot 4, same type; the exception it returns is what createPacket throws.
     */
    private static RuntimeException link3(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 5, type (Object, Object)Entity; getEntityFromEvent passes the wrapper and a World.
     */
    private static Entity link4(Object sym0, Object sym1) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (Entity) ((CallSite) callSite.get()).getTarget().invokeExact(sym0, sym1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType4() {
        // Two Object parameters returning Entity.
        Class<?>[] rtypes = {Object.class, Object.class};
        return MethodType.methodType(Entity.class, rtypes);
    }

    /**
     * Slot 6, type (long)Field; getX and velocityIndex both call it, so they share one linked
     * site.
     */
    private static Field link5(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType5() {
        // (long)Field, used by every link method that fetches the version field.
        Class<?>[] rtypes = {long.class};
        return MethodType.methodType(Field.class, rtypes);
    }

    /**
     * Slot 7; the first exception step in getX.
     */
    private static RuntimeException link6(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 8; the second exception step in getX, also applied directly to a failed integer read.
     */
    private static RuntimeException link7(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 9, (long)Field for setX's version lookup.
     */
    private static Field link8(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 10; the first step for setX lookup failures.
     */
    private static RuntimeException link9(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 11; maps setX errors, both the output of link9 and failures of the integer write.
     */
    private static RuntimeException link10(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 12; maps failures of setX's double write.
     */
    private static RuntimeException link11(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 13, (long)Field for getY's version lookup.
     */
    private static Field link12(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 14; the first exception step in getY.
     */
    private static RuntimeException link13(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 15; the second exception step in getY and the mapper for its integer read.
     */
    private static RuntimeException link14(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 16, (long)Field for setY's version lookup.
     */
    private static Field link15(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 17; the first step for setY lookup failures.
     */
    private static RuntimeException link16(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 18; maps setY errors from link16 and from the integer write.
     */
    private static RuntimeException link17(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 19; maps failures of setY's double write.
     */
    private static RuntimeException link18(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 20, (long)Field for getZ's version lookup.
     */
    private static Field link19(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 21; the first exception step in getZ.
     */
    private static RuntimeException link20(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 22; the second exception step in getZ and the mapper for its integer read.
     */
    private static RuntimeException link21(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 23, (long)Field for setZ's version lookup.
     */
    private static Field link22(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 24; the first step for setZ lookup failures.
     */
    private static RuntimeException link23(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 25; maps setZ errors from link23 and from the integer write.
     */
    private static RuntimeException link24(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 26; maps failures of setZ's double write.
     */
    private static RuntimeException link25(Object sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 27, type (long)int; loadClass3 uses the returned int as an index into both caches.
     */
    private static int link26(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (int) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType6() {
        // (long)int, shared with link29.
        Class<?>[] rtypes = {long.class};
        return MethodType.methodType(int.class, rtypes);
    }

    /**
     * Slot 28, type (Object, Object, Object)Field; findField passes the class, name and type.
     */
    private static Field link27(Object sym0, Object sym1, Object sym2) {
        CallSiteCache callSite = CallSiteCache.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0, sym1, sym2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType7() {
        // Three Object parameters returning Field, shared by the four field-search links.
        Class<?>[] rtypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, rtypes);
    }

    /**
     * Slot 29, same type; used for the interface pass in findField.
     */
    private static Field link28(Object sym0, Object sym1, Object sym2) {
        CallSiteCache callSite = CallSiteCache.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0, sym1, sym2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 30, (long)int slot lookup for resolveField.
     */
    private static int link29(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(30);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (int) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 31, (long)Class that resolves the owner id in resolveField.
     */
    private static Class link30(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(31);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (Class) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodType8() {
        // (long)Class, shared by link30, link31 and link34.
        Class<?>[] rtypes = {long.class};
        return MethodType.methodType(Class.class, rtypes);
    }

    /**
     * Slot 32; resolves the field type id in resolveField.
     */
    private static Class link31(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(32);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (Class) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 33; the class-level field search in resolveField.
     */
    private static Field link32(Object sym0, Object sym1, Object sym2) {
        CallSiteCache callSite = CallSiteCache.cells.get(33);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0, sym1, sym2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 34; the interface-level field search in resolveField.
     */
    private static Field link33(Object sym0, Object sym1, Object sym2) {
        CallSiteCache callSite = CallSiteCache.cells.get(34);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (Field) ((CallSite) callSite.get()).getTarget().invokeExact(sym0, sym1, sym2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 35; supplies the class used when the superclass chain runs out.
     */
    private static Class link34(long sym0) {
        CallSiteCache callSite = CallSiteCache.cells.get(35);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (Class) ((CallSite) callSite.get()).getTarget().invokeExact(sym0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * One immutable entry per slot, holding either a linked value or the LinkageError from
     * linking; the 36 cells cover slots 0 to 35 used by linkInit, bootstrapHandle and the link
     * methods.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(36);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot; the value returned is whatever the
            // slot holds afterwards, possibly another thread's entry.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown on each call, so a failed link keeps failing the same way
            // and is not retried.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args are (lookup, name, MethodType, data), so args[2] is the expected type, and the
         * result must be a CallSite whose target has exactly that type. Errors pass through as
         * they are; other throwables become a BootstrapMethodError with the original as cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or whose first parameter is not
         * Lookup, then passes its result through an identity handle for the class in args[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to linkage errors. An existing LinkageError cause is returned
         * as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts and anything else to
         * IncompatibleClassChangeError, with the original cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as rethrow, used by every link method to let call-site
         * failures escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
