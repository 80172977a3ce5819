/*
 * Wraps the server's entity-teleport packet so callers can read and write the entity id, position
 * and rotation as plain numbers, and resolves classes, fields and method calls lazily through
 * linked call sites. Position accessors read a version value through a reflectively resolved
 * static field. For the 1.8 value they use the packet's fixed-point integer slots 1 to 3 instead
 * of double slots 0 to 2. Each callSite helper links its call site once through bootstrapHandle
 * and bootstrap, stores the outcome in one slot of CallSiteLinkage.cells, and invokes the stored
 * target on every later call. decodeString, loadClass and resolveField share the cache and
 * decodedStrings arrays, replacing encoded entries with decoded text, classes or fields on first
 * use.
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
 * The only instance state is the packet held through AbstractPacketWrapper; all caches and linked
 * call sites are static and shared by every instance.
 */
public class EntityTeleportWrapper extends AbstractPacketWrapper {

    /**
     * Assigned in the static block only after initCallSites returns, so code running inside
     * initCallSites would still see it as null.
     */
    public static final PacketType packetType;
    /**
     * One slot per encoded index: it starts as encoded text and is replaced in place by the Class
     * from loadClass or the Field from resolveField, so later lookups skip decoding and
     * reflection.
     */
    private static Object[] cache;
    /**
     * Decoded text per index, filled on first request by decodeString; a non-null slot is reused
     * as is.
     */
    private static String[] decodedStrings;

    static {
        // Links and runs the void call site in cell 0 before packetType is assigned; a failure
        // there escapes the static block and so fails initialization of the class.
        initCallSites();
        packetType = PacketType.Play.Server.ENTITY_TELEPORT;
    }

    /**
     * Builds a fresh teleport packet; writeDefaults fills the container's fields with default
     * values so the getters below do not read empty boxes right after construction.
     */
    public EntityTeleportWrapper() {
        super(new PacketContainer(packetType), packetType);
        packet.getModifier().writeDefaults();
    }

    /**
     * Wraps a packet received or created elsewhere; the container is used as is, with no defaults
     * written.
     */
    public EntityTeleportWrapper(PacketContainer packet) {
        super(packet, packetType);
    }

    /**
     * The entity id is the first integer field, so on the 1.8 layout it sits before the three
     * fixed-point coordinates at integer indexes 1 to 3.
     */
    public int getEntityId() {
        return (int) packet.getIntegers().read(0);
    }

    public void setEntityId(int value) {
        packet.getIntegers().write(0, value);
    }

    /**
     * ProtocolLib maps the entity id in integer slot 0 to an Entity of the given world, so the
     * world passed must be the one the entity is in.
     */
    public Entity getEntity(World world) {
        return packet.getEntityModifier(world).read(0);
    }

    /**
     * Passes this wrapper and the world of the event's player to the call site in cell 2, whose
     * target was chosen at link time; failures from linking or the target come out unchanged
     * through CallSiteLinkage.pass.
     */
    public Entity getEntityFromEvent(PacketEvent event) {
        return callSite1(this, event.getPlayer().getWorld());
    }

    /**
     * Reads the version from the static field returned by callSite2 (Field.get with a null
     * receiver works only for static fields) and picks the packet layout from it: the 1.8 value
     * uses integer slot 1 in 1/32 block units, any other value uses double slot 0.
     */
    public double getX() {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            Object version;
            try {
                // A failure while resolving the field or reading the version is routed through
                // callSite3 and then callSite4, and the exception returned by callSite4 is what
                // leaves the method.
                version = ((me.dradalia.aac.ExemptionChecker) callSite2(219336827118678L).get(null)).getVersion();
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    throw callSite3(e);
                } catch (RuntimeException rethrown) {
                    failure = rethrown;
                }
                throw callSite4(failure);
            }
            // The layout choice below applies only when getStrings returns null.
            if (flags == null) {
                if (version == me.dradalia.aac.ServerVersion.VER_1_8) {
                    // 1.8 sends fixed-point coordinates (1/32 block)
                    Integer legacy;
                    try {
                        legacy = packet.getIntegers().read(1);
                    } catch (RuntimeException e) {
                        throw callSite4(e);
                    }
                    // The double literal keeps this from being integer division: a stored 160
                    // gives 5.0 and a stored 161 gives 5.03125.
                    return legacy.intValue() / 32.0;
                }
                // Layouts other than 1.8 store the coordinate directly as a double.
                return packet.getDoubles().read(0);
            }
            // only reached while the control flags are set
            Object value = (Double) version;
            return ((Integer) value).intValue() / 32.0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Mirrors getX: for the 1.8 version it writes the coordinate as fixed point to integer slot 1
     * and returns, otherwise it writes the double to slot 0.
     */
    public void setX(double value) {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            if (flags == null) {
                boolean legacy;
                try {
                    // The version check reads the same static field key as getX but through its
                    // own call site, callSite5, so each accessor links its own sites on first use.
                    legacy = ((me.dradalia.aac.ExemptionChecker) callSite5(219336827118678L).get(null)).getVersion()
                            == me.dradalia.aac.ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    RuntimeException failure;
                    try {
                        throw callSite6(e);
                    } catch (RuntimeException rethrown) {
                        failure = rethrown;
                    }
                    throw callSite7(failure);
                }
                if (legacy) {
                    try {
                        // Math.floor before the cast rounds toward negative infinity: 5.03 * 32 =
                        // 160.96 stores 160, and -0.01 * 32 = -0.32 stores -1 rather than the 0 a
                        // plain cast would give.
                        packet.getIntegers().write(1, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw callSite7(e);
                    }
                    // Returning here means only the integer slot is written on the 1.8 version.
                    return;
                }
            }
            try {
                // keeps writing while the control flags are set
                do {
                    packet.getDoubles().write(0, value);
                } while (flags != null);
            } catch (RuntimeException e) {
                // A failed write to the double slot is handed to callSite8, and the exception it
                // returns is thrown.
                throw callSite8(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same scheme as getX for the vertical axis: integer slot 2 on the 1.8 version, double slot 1
     * otherwise, with its own call sites callSite9 to callSite11.
     */
    public double getY() {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            Object version;
            try {
                version = ((me.dradalia.aac.ExemptionChecker) callSite9(219336827118678L).get(null)).getVersion();
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    throw callSite10(e);
                } catch (RuntimeException rethrown) {
                    failure = rethrown;
                }
                throw callSite11(failure);
            }
            if (flags == null) {
                if (version == me.dradalia.aac.ServerVersion.VER_1_8) {
                    Integer legacy;
                    try {
                        legacy = packet.getIntegers().read(2);
                    } catch (RuntimeException e) {
                        throw callSite11(e);
                    }
                    // Example: a stored 2048 gives 64.0, and a stored -16 gives -0.5.
                    return legacy.intValue() / 32.0;
                }
                return packet.getDoubles().read(1);
            }
            Object value = (Double) version;
            return ((Integer) value).intValue() / 32.0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes Y as fixed point to integer slot 2 for the 1.8 version, otherwise as a double to slot
     * 1, linking through callSite12 to callSite15.
     */
    public void setY(double value) {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            if (flags == null) {
                boolean legacy;
                try {
                    legacy = ((me.dradalia.aac.ExemptionChecker) callSite12(219336827118678L).get(null)).getVersion()
                            == me.dradalia.aac.ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    RuntimeException failure;
                    try {
                        throw callSite13(e);
                    } catch (RuntimeException rethrown) {
                        failure = rethrown;
                    }
                    throw callSite14(failure);
                }
                if (legacy) {
                    try {
                        // Example: 64.5 * 32 = 2064 is exact and stored as is, while 64.51 * 32 =
                        // 2064.32 also floors to 2064, so the 1.8 layout keeps positions only to
                        // 1/32 block.
                        packet.getIntegers().write(2, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw callSite14(e);
                    }
                    return;
                }
            }
            try {
                do {
                    packet.getDoubles().write(1, value);
                } while (flags != null);
            } catch (RuntimeException e) {
                throw callSite15(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Z counterpart of getX: integer slot 3 for the 1.8 version, double slot 2 otherwise, linked
     * through callSite16 to callSite18.
     */
    public double getZ() {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            Object version;
            try {
                version = ((me.dradalia.aac.ExemptionChecker) callSite16(219336827118678L).get(null)).getVersion();
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    throw callSite17(e);
                } catch (RuntimeException rethrown) {
                    failure = rethrown;
                }
                throw callSite18(failure);
            }
            if (flags == null) {
                if (version == me.dradalia.aac.ServerVersion.VER_1_8) {
                    Integer legacy;
                    try {
                        legacy = packet.getIntegers().read(3);
                    } catch (RuntimeException e) {
                        throw callSite18(e);
                    }
                    // Example: a stored -320 gives -10.0.
                    return legacy.intValue() / 32.0;
                }
                return packet.getDoubles().read(2);
            }
            Object value = (Double) version;
            return ((Integer) value).intValue() / 32.0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Z counterpart of setX, writing integer slot 3 or double slot 2 and linking through
     * callSite19 to callSite22.
     */
    public void setZ(double value) {
        try {
            String[] flags = AbstractPacketWrapper.getStrings();
            if (flags == null) {
                boolean legacy;
                try {
                    legacy = ((me.dradalia.aac.ExemptionChecker) callSite19(219336827118678L).get(null)).getVersion()
                            == me.dradalia.aac.ServerVersion.VER_1_8;
                } catch (RuntimeException e) {
                    RuntimeException failure;
                    try {
                        throw callSite20(e);
                    } catch (RuntimeException rethrown) {
                        failure = rethrown;
                    }
                    throw callSite21(failure);
                }
                if (legacy) {
                    try {
                        // The int cast saturates, so any value above Integer.MAX_VALUE / 32, about
                        // 67108864 blocks, stores Integer.MAX_VALUE, and NaN stores 0.
                        packet.getIntegers().write(3, (int) Math.floor(value * 32.0));
                    } catch (RuntimeException e) {
                        throw callSite21(e);
                    }
                    return;
                }
            }
            try {
                do {
                    packet.getDoubles().write(2, value);
                } while (flags != null);
            } catch (RuntimeException e) {
                throw callSite22(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Yaw is one signed byte with 256 steps per full turn; reading widens the signed byte, so
     * stored steps 128 to 255 come back as negative angles, for example byte -64 gives -90.0.
     */
    public float getYaw() {
        return (float) packet.getBytes().read(0).byteValue() * 360F / 256F;
    }

    public void setYaw(float value) {
        // Scales degrees to 256ths of a turn and truncates toward zero before narrowing to a byte:
        // 90 gives 64, while 200 gives 142.2, truncated to 142, which as a byte is -114 and reads
        // back as about -160.3, the same direction. Fractions smaller than one step, 1.40625
        // degrees, are lost.
        packet.getBytes().write(0, (byte) (int) (value * 256F / 360F));
    }

    /**
     * Same encoding as yaw, taken from byte slot 1.
     */
    public float getPitch() {
        return (float) packet.getBytes().read(1).byteValue() * 360F / 256F;
    }

    /**
     * Example: a pitch of -45 gives -32 steps and reads back as exactly -45.0, while 45.5 gives
     * 32.36, is stored as 32, and reads back as 45.0.
     */
    public void setPitch(float value) {
        packet.getBytes().write(1, (byte) (int) (value * 256F / 360F));
    }

    /**
     * Returns its argument unchanged, so throwing its result throws the same exception object.
     */
    private static RuntimeException passThrough(RuntimeException value) {
        return value;
    }

    /**
     * Splits the key into fields. Bits 46 and up give the slot index in cache and decodedStrings,
     * and bits 42 to 47 pick an offset from the table below. The lowest 42 bits form six 7-bit
     * parts. The slot's encoded text is XORed with those parts and stored, and the index is
     * returned.
     */
    private static int decodeString(long key) {
        int index = (int) (key >>> 46);
        // Decoding happens once per index; a later call with any key of the same index returns at
        // once, even if its other bits differ.
        if (decodedStrings[index] != null) return index;
        Object encoded = cache[index];
        int shift;
        // Six bits select one of 64 offsets: values 0 to 62 have their own case and 63 falls to
        // default. Every offset lies in 0 to 63, so subtracting one from a 7-bit part never goes
        // below -63.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 2;
                break;
            case 1:
                shift = 6;
                break;
            case 2:
                shift = 14;
                break;
            case 3:
                shift = 16;
                break;
            case 4:
                shift = 33;
                break;
            case 5:
                shift = 63;
                break;
            case 6:
                shift = 40;
                break;
            case 7:
                shift = 38;
                break;
            case 8:
                shift = 46;
                break;
            case 9:
                shift = 55;
                break;
            case 10:
                shift = 5;
                break;
            case 11:
                shift = 8;
                break;
            case 12:
                shift = 23;
                break;
            case 13:
                shift = 13;
                break;
            case 14:
                shift = 39;
                break;
            case 15:
                shift = 58;
                break;
            case 16:
                shift = 29;
                break;
            case 17:
                shift = 41;
                break;
            case 18:
                shift = 4;
                break;
            case 19:
                shift = 47;
                break;
            case 20:
                shift = 24;
                break;
            case 21:
                shift = 19;
                break;
            case 22:
                shift = 56;
                break;
            case 23:
                shift = 3;
                break;
            case 24:
                shift = 10;
                break;
            case 25:
                shift = 43;
                break;
            case 26:
                shift = 18;
                break;
            case 27:
                shift = 54;
                break;
            case 28:
                shift = 37;
                break;
            case 29:
                shift = 59;
                break;
            case 30:
                shift = 26;
                break;
            case 31:
                shift = 49;
                break;
            case 32:
                shift = 36;
                break;
            case 33:
                shift = 48;
                break;
            case 34:
                shift = 44;
                break;
            case 35:
                shift = 52;
                break;
            case 36:
                shift = 61;
                break;
            case 37:
                shift = 31;
                break;
            case 38:
                shift = 0;
                break;
            case 39:
                shift = 7;
                break;
            case 40:
                shift = 57;
                break;
            case 41:
                shift = 32;
                break;
            case 42:
                shift = 50;
                break;
            case 43:
                shift = 17;
                break;
            case 44:
                shift = 42;
                break;
            case 45:
                shift = 15;
                break;
            case 46:
                shift = 21;
                break;
            case 47:
                shift = 34;
                break;
            case 48:
                shift = 62;
                break;
            case 49:
                shift = 53;
                break;
            case 50:
                shift = 51;
                break;
            case 51:
                shift = 25;
                break;
            case 52:
                shift = 12;
                break;
            case 53:
                shift = 20;
                break;
            case 54:
                shift = 22;
                break;
            case 55:
                shift = 9;
                break;
            case 56:
                shift = 27;
                break;
            case 57:
                shift = 45;
                break;
            case 58:
                shift = 60;
                break;
            case 59:
                shift = 35;
                break;
            case 60:
                shift = 30;
                break;
            case 61:
                shift = 1;
                break;
            case 62:
                shift = 11;
                break;
            default:
                shift = 28;
                break;
        }
        // six 7-bit key parts, each offset by the selected shift
        int[] mask = new int[6];
        for (int part = 0; part < 6; part++) {
            // Part 0 is bits 35 to 41 of the key and part 5 is bits 0 to 6; for example a part of
            // 5 with offset 14 gives -9, which the next line wraps to 119.
            int value = (int) (key >>> 7 * (5 - part) & 0x7fL) - shift;
            // Adding 128 keeps each mask value in 0 to 127.
            if (value < 0) value += 128;
            mask[part] = value;
        }
        char[] chars = ((String) encoded).toCharArray();
        // Mask values repeat every six characters, so character 7 uses mask[1].
        for (int i = 0; i < chars.length; i++) {
            int value = mask[i % mask.length];
            // A zero mask value ends decoding at that position, leaving the remaining characters
            // as they were.
            if (value == 0) break;
            chars[i] ^= value;
        }
        // Storing the result is what makes the early return above work; the encoded entry in cache
        // stays until loadClass or resolveField replaces it.
        decodedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both arrays with four slots and fills cache with the encoded texts. decodeString,
     * loadClass and resolveField index these arrays, so this must have run first, and an index of
     * 4 or more fails with ArrayIndexOutOfBoundsException.
     */
    private static void initCaches() {
        decodedStrings = new String[4];
        cache = new Object[4];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    /**
     * Turns the index returned by callSite23 into a Class, loading it by its decoded name the
     * first time and afterwards returning the Class stored in cache.
     */
    private static Class loadClass(long key) {
        int index = callSite23(key);
        Object cached = cache[index];
        try {
            // A String in the slot means not yet loaded; the name is then taken from
            // decodedStrings at the same index, so that slot must already hold the decoded text.
            if (cached instanceof String) {
                Class loaded = Class.forName(decodedStrings[index]);
                cache[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException whose message is the original's
            // toString, with no cause attached.
            throw new RuntimeException(e.toString());
        }
        return (Class) cached;
    }

    /**
     * Scans only fields declared by owner itself, of any visibility, and matches both name and
     * exact type identity, so a field declared with a subtype or supertype of type does not match;
     * null means no match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) return field;
        }
        return null;
    }

    /**
     * Checks owner through callSite24 and then each interface that owner implements directly
     * through callSite25, stopping at the first hit. Superclasses and the interfaces' own parents
     * are not searched, and null means nothing matched.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = callSite24(owner, name, type);
        if (field != null) return field;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = callSite25(interfaces[i], name, type);
                if (inherited != null) return inherited;
            }
        }
        return null;
    }

    /**
     * Resolves the Field for an encoded index once and stores it in cache, so later calls return
     * the stored Field without parsing or reflection.
     */
    private static Field resolveField(long key) {
        int index = callSite26(key);
        Object cached = cache[index];
        if (cached instanceof String) {
            // owner key, field name and type key separated by char 8
            String spec = decodedStrings[index];
            int separator = spec.indexOf(8);
            // Owner and type are written as base-36 numbers, parsed to long keys and resolved
            // through class-loading call sites; for example the text 1z parses to 71 (1 × 36 +
            // 35).
            Class owner = callSite27(Long.parseLong(spec.substring(0, separator), 36));
            // Both increments step past a separator: the name is the text between the first and
            // second separators, and the type key is everything after the second.
            separator++;
            int nameEnd = spec.indexOf(8, separator);
            String name = spec.substring(separator, nameEnd);
            nameEnd++;
            Class type = callSite28(Long.parseLong(spec.substring(nameEnd), 36));
            Class current = owner;
            // Walks from owner up the superclass chain, checking at each level the class itself
            // and then its directly implemented interfaces, so a field on a nearer class wins over
            // one on a farther class.
            while (true) {
                Field field = callSite29(current, name, type);
                if (field != null) {
                    // Storing the Field replaces the encoded String, which sends later calls
                    // straight to the final cast.
                    cache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = callSite30(interfaces[i], name, type);
                        if (inherited != null) {
                            cache[index] = inherited;
                            return inherited;
                        }
                    }
                }
                // The search ends with an exception when the current class name matches the
                // checked text; the message names owner, type and field, separated by spaces.
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                current = current.getSuperclass();
                // When the superclass chain runs out, a class resolved from a fixed key through
                // callSite31 is searched next instead of stopping.
                if (current == null) current = callSite31(210766940130926L);
            }
        }
        return (Field) cached;
    }

    /**
     * Builds the call site for one linked call: it decrypts spec into four parts, looks up a
     * method handle from them, adapts it to the requested type, and returns it in a
     * ConstantCallSite whose target never changes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            String[] parts = decryptText(spec, 2055241331).split(decryptText("", 83869311));
            // The first part is a JVM invoke opcode number, followed by the owner class name, the
            // method name and the method descriptor.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = EntityTeleportWrapper.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is parsed with this class's loader, so every type it names must
                // be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // invokevirtual and invokeinterface both resolve through findVirtual, where the
                // receiver becomes the handle's first parameter; invokestatic uses findStatic; any
                // other opcode makes linking fail.
                switch (opcode) {
                    case 182:  // invokevirtual
                    case 185:  // invokeinterface
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:  // invokestatic
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts between the call site's exact types, such as Object parameters,
                // and the real method type; it throws when no conversion exists, which ends in
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptText("", -249093339));
                Class handleClass = Class.forName(decryptText("", -163517403));
                // The adapted handle goes into a holder object created and filled by reflection,
                // and the handle returned by the holder's getter becomes the call site's target.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptText("", 1252051542), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Any failure here, including an unknown opcode, surfaces as a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decryptText("", -753148265));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes param and XORs each byte with a value built from a 26-entry table chosen by
     * position, the key, and the hash of the calling method's name, then turns the bytes into a
     * String.
     */
    private static String decryptText(String param, int key) {
        byte[] parse = DatatypeConverter.parseHexBinary(param);
        // the name of the calling method is mixed into the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parse.length; i++) {
            byte c;
            // The table position repeats every 26 bytes, and i % 26 stays within 0 to 25 for the
            // non-negative i used here.
            switch (i % 26) {
                case 0:
                    c = -102;
                    break;
                case 1:
                    c = -54;
                    break;
                case 2:
                    c = 20;
                    break;
                case 3:
                    c = -97;
                    break;
                case 4:
                    c = 83;
                    break;
                case 5:
                    c = 48;
                    break;
                case 6:
                    c = -13;
                    break;
                case 7:
                    c = -93;
                    break;
                case 8:
                    c = 6;
                    break;
                case 9:
                    c = 8;
                    break;
                case 10:
                    c = -29;
                    break;
                case 11:
                    c = -86;
                    break;
                case 12:
                    c = 59;
                    break;
                case 13:
                    c = 49;
                    break;
                case 14:
                    c = -72;
                    break;
                case 15:
                    c = 121;
                    break;
                case 16:
                    c = 22;
                    break;
                case 17:
                    c = -15;
                    break;
                case 18:
                    c = 51;
                    break;
                case 19:
                    c = -61;
                    break;
                case 20:
                    c = 106;
                    break;
                case 21:
                    c = -68;
                    break;
                case 22:
                    c = 5;
                    break;
                case 23:
                    c = -11;
                    break;
                case 24:
                    c = -24;
                    break;
                case 25:
                    c = -65;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // seed restarts at 26 for every byte, while changes to key carry over from one byte to
            // the next. When key % 3 is zero or negative, as for any negative key, no rounds run
            // for that byte.
            int seed = 26;
            // the key changes inside the loop, so the bound is re-evaluated each round
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Rotates seed right by round bits, since a left shift by -round is a shift by 32
                // - round; in round 0 both shifts are zero and seed stays the same.
                seed = seed >>> round | seed << -round;
                c ^= seed - 1;
                seed++;
            }
            // Only the low 8 bits of c ^ (seed ^ key) affect the byte.
            parse[i] ^= (byte) (c ^ (seed ^ key));
        }
        // new String without a charset decodes with the platform default, so non-ASCII results
        // depend on the JVM's setting.
        return new String(parse);
    }

    /**
     * Throws x as is while the compiler treats it as unchecked: T is inferred as RuntimeException
     * at each call and the cast is erased, so checked exceptions pass without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links cell 0 with the void type and then invokes its target once with no arguments; this
     * runs from the static block, before any accessor.
     */
    private static void initCallSites() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError e) {
                // Storing the LinkageError means every later use of cell 0 rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            // pass rethrows whatever the target or a stored error threw, without wrapping.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Looks up the static bootstrap method of this class once and keeps it in cell 1; every call
     * site helper links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EntityTeleportWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns reflection errors into the matching LinkageError subtype, so cell
                // 1 holds either a handle or a LinkageError.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Has the shape Object(Lookup, String, MethodType, String), the same as bootstrap's parameters
     * and return type, which findStatic needs for an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bArray = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, bArray);
    }

    /**
     * Type of the call site in cell 0: no parameters and a void return, matching the argument-less
     * invokeExact in initCallSites.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[0]);
    }

    /**
     * Uses cell 2 and type Entity(Object, Object); invokeExact demands an exact match, so the
     * (Entity) cast and the two Object parameters must stay as written.
     */
    private static Entity callSite1(Object target, Object world) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // keep returns whatever occupies the cell after its compareAndSet, so if two
                // threads link at once both use the first stored result.
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (Entity) ((CallSite) linked.get()).getTarget().invokeExact(target, world);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * The return and parameter types must equal the cast and argument types at the invokeExact in
     * callSite1; link also checks the linked target against this type.
     */
    private static MethodType siteType2() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Entity.class, parameters);
    }

    /**
     * Field(long) call site in cell 3, used by getX; the key is passed as a primitive long,
     * matching siteType3.
     */
    private static Field callSite2(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shared by callSite2, 5, 9, 12, 16 and 19, each with its own cell, so each links separately
     * despite having the same type.
     */
    private static MethodType siteType3() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * RuntimeException(Object) site in cell 4; the accessors throw what it returns, so its target
     * decides which exception the caller sees.
     */
    private static RuntimeException callSite3(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shared by callSite3, 4, 6, 7, 8, 10, 11, 13, 14, 15, 17, 18, 20, 21 and 22.
     */
    private static MethodType siteType4() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 5; getX uses it both on the result of callSite3 and when reading integer slot 1 fails.
     */
    private static RuntimeException callSite4(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6, the field lookup for setX.
     */
    private static Field callSite5(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7, the first handler when setX fails to read the version.
     */
    private static RuntimeException callSite6(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8; setX throws its result both after callSite6 and when writing integer slot 1 fails.
     */
    private static RuntimeException callSite7(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9, used only when the double write in setX fails.
     */
    private static RuntimeException callSite8(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10, the field lookup for getY.
     */
    private static Field callSite9(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11, the first handler when getY fails to read the version.
     */
    private static RuntimeException callSite10(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 12; getY uses it after callSite10 and when reading integer slot 2 fails.
     */
    private static RuntimeException callSite11(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13, the field lookup for setY.
     */
    private static Field callSite12(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14, the first handler when setY fails to read the version.
     */
    private static RuntimeException callSite13(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15; setY uses it after callSite13 and when writing integer slot 2 fails.
     */
    private static RuntimeException callSite14(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 16, used only when the double write in setY fails.
     */
    private static RuntimeException callSite15(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 17, the field lookup for getZ.
     */
    private static Field callSite16(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 18, the first handler when getZ fails to read the version.
     */
    private static RuntimeException callSite17(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 19; getZ uses it after callSite17 and when reading integer slot 3 fails.
     */
    private static RuntimeException callSite18(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 20, the field lookup for setZ.
     */
    private static Field callSite19(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 21, the first handler when setZ fails to read the version.
     */
    private static RuntimeException callSite20(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 22; setZ uses it after callSite20 and when writing integer slot 3 fails.
     */
    private static RuntimeException callSite21(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 23, used only when the double write in setZ fails.
     */
    private static RuntimeException callSite22(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * int(long) site in cell 24 that loadClass uses to turn a key into a cache index.
     */
    private static int callSite23(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shared by callSite23 and callSite26; it has the same int(long) shape as decodeString.
     */
    private static MethodType siteType5() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Field(Object, Object, Object) site in cell 25, the first lookup in findField.
     */
    private static Field callSite24(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shared by callSite24, 25, 29 and 30; the Object parameters let owner, name and type be
     * passed without casts.
     */
    private static MethodType siteType6() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 26, the per-interface lookup in findField.
     */
    private static Field callSite25(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 27, the index lookup for resolveField.
     */
    private static int callSite26(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Class(long) site in cell 28 that resolves the owner key parsed in resolveField.
     */
    private static Class callSite27(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shared by callSite27, 28 and 31.
     */
    private static MethodType siteType7() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 29, which resolves the field type key in resolveField.
     */
    private static Class callSite28(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 30, the per-class lookup during resolveField's walk up the hierarchy.
     */
    private static Field callSite29(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 31, the per-interface lookup during resolveField's walk.
     */
    private static Field callSite30(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 32, the last of the 33 cells, which supplies the class searched once the superclass
     * chain ends.
     */
    private static Class callSite31(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * One immutable link result, either a value or the LinkageError that linking raised, plus the
     * shared array of cells in which each helper's first stored result lives for the life of the
     * class.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 0 serves initCallSites, slot 1 the bootstrap handle, and slots 2 to 32 callSite1 to
         * callSite31.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new result only if the cell is still empty and then returns the cell's content,
         * so the first stored result wins and later racers discard theirs.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with the given arguments (lookup, name, type, extra text) and
         * accepts the result only if it is a CallSite whose target has exactly the requested type,
         * which arguments[2] holds.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap that yields a plain value rather than a call site, requiring at least
         * two parameters with Lookup first. It passes the result through an identity handle for
         * the class in arguments[2], which converts it to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the error's type picks IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError for anything else, and the original
         * cause, or the error itself when there is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(error.getMessage());
            if (!(!(error instanceof IllegalAccessException))) {
                link = new IllegalAccessError(error.getMessage());
            }
            if (!(!(error instanceof NoSuchMethodException))) {
                link = new NoSuchMethodError(error.getMessage());
            }
            if (!(!(error instanceof NoSuchFieldException))) {
                link = new NoSuchFieldError(error.getMessage());
            }
            link.initCause(error.getCause() == null ? error : error.getCause());
            return link;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by initCallSites and every call site
         * helper.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
