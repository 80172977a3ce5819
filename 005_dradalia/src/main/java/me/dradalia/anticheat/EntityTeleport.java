/*
 * Wraps the server's entity-teleport packet held by a ProtocolLib PacketContainer and exposes its
 * entity ID, position and rotation as plain Java values. Before touching a coordinate, the
 * position accessors read a version object from a static field. When that object is
 * MinecraftVersion.VER_1_8 they use fixed-point integers (value times 32); otherwise they use
 * doubles. Most private static helpers are indirect calls: each links a CallSite once through the
 * bootstrap handle in cell 1, keeps it (or the LinkageError from linking) in its own cell of
 * CallSiteLinkage.cells, and later invokes the cached target with invokeExact. The static
 * initializer links and runs cell 0 before TYPE is assigned, so a failure there stops the class
 * from loading.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Wrapper for the entity teleport packet sent by the server.
 */
public class EntityTeleport extends PacketWrapper {

    /**
     * Assigned in the static block only after initSites has run; the no-argument constructor
     * passes it both to new PacketContainer and to PacketWrapper.
     */
    public static final PacketType TYPE;
    /**
     * Decoded text, kept at the same index as its entry in cachedObjects; a non-null slot makes
     * decryptString(long) return at once without decoding again.
     */
    private static String[] cachedStrings;
    /**
     * Each slot starts as an encoded String and is replaced by the Class or Field it names once
     * resolveClass or resolveField succeeds, so later lookups skip the reflection.
     */
    private static Object[] cachedObjects;

    public EntityTeleport() {
        // Builds an empty teleport packet of TYPE; writeDefaults then fills the packet's fields
        // with default values, so the getters below do not read unset slots.
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public EntityTeleport(PacketContainer packet) {
        // Wraps a packet that already exists, such as one taken from a PacketEvent; no defaults
        // are written, so its current contents are read as they are.
        super(packet, TYPE);
    }

    /**
     * Retrieve Entity ID.
     * <p>
     * Notes: entity's ID
     *
     * @return The current Entity ID
     */
    public int getEntityId() {
        // Integer slot 0 holds the entity ID; on 1.8, slots 1 to 3 carry the fixed-point
        // coordinates read by getX, getY and getZ.
        return handle.getIntegers().read(0);
    }

    /**
     * Set Entity ID.
     *
     * @param value - new value.
     */
    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Retrieve the entity of this server packet.
     *
     * @param world - the current world of the entity.
     * @return The entity of this packet.
     */
    public Entity getEntity(World world) {
        // ProtocolLib resolves the stored entity ID against the given world, so the caller must
        // pass the world the entity is in.
        return handle.getEntityModifier(world).read(0);
    }

    /**
     * Retrieve the entity of this server packet.
     *
     * @param event - the packet event.
     * @return The entity of this packet.
     */
    public Entity getEntityFromEvent(PacketEvent event) {
        // Uses the world of the player the event belongs to, and reaches the lookup through the
        // call site cached in cell 2, passing this wrapper and that world.
        return resolveEntity(this, event.getPlayer().getWorld());
    }

    /**
     * Retrieve X.
     * <p>
     * Notes: x position
     *
     * @return The current X
     */
    public double getX() {
        try {
            Object version;
            try {
                // The version object comes from a static field fetched through the call site in
                // cell 3; Field.get(null) can raise IllegalAccessException, which the outer catch
                // turns into an unchecked throw.
                version = ((VersionProvider) getXVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                // A RuntimeException from the version lookup passes through two helper sites in
                // turn, getXVersionError and then getXError, and whatever they return is thrown.
                throw getXError(getXVersionError(e));
            }
            // The comparison is by identity, so any version object other than the VER_1_8 constant
            // takes the double path.
            if (version != MinecraftVersion.VER_1_8) {
                // Non-1.8 packets keep exact coordinates as doubles, with X in double slot 0.
                return handle.getDoubles().read(0);
            }
            Integer legacyX;
            try {
                legacyX = handle.getIntegers().read(1);
            } catch (RuntimeException e) {
                throw getXError(e);
            }
            // 1.8 stores the coordinate as a fixed-point int in 1/32 units; for example, 48 gives
            // 48 / 32.0 = 1.5.
            return legacyX / 32.0D;
        } catch (IllegalAccessException e) {
            // rethrow lets the checked IllegalAccessException leave without a throws clause; the
            // throw keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(e);
        }
    }

    /**
     * Set X.
     *
     * @param value - new value.
     */
    public void setX(double value) {
        try {
            Object version;
            try {
                // Looked up through its own site in cell 6, separately from getX; a failure here
                // goes through setXVersionError and then setXError.
                version = ((VersionProvider) setXVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                throw setXError(setXVersionError(e));
            }
            if (version == MinecraftVersion.VER_1_8) {
                try {
                    // Math.floor rounds toward negative infinity: 1.5 becomes 48, but -0.01 gives
                    // floor(-0.32) = -1, which reads back as -0.03125. Magnitudes of about
                    // 67,108,864 or more saturate at the int limits when cast.
                    handle.getIntegers().write(1, (int) Math.floor(value * 32));
                } catch (RuntimeException e) {
                    // Failures of the integer write go through setXError, while the double write
                    // below uses the separate setXDoubleError site.
                    throw setXError(e);
                }
            } else {
                try {
                    // Writes the exact value with no rounding, so getX returns it unchanged on
                    // this path.
                    handle.getDoubles().write(0, value);
                } catch (RuntimeException e) {
                    throw setXDoubleError(e);
                }
            }
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    /**
     * Retrieve Y.
     * <p>
     * Notes: y position
     *
     * @return The current Y
     */
    public double getY() {
        try {
            Object version;
            try {
                // Same lookup as getX but through cell 10, with errors mapped by getYVersionError
                // and then getYError.
                version = ((VersionProvider) getYVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                throw getYError(getYVersionError(e));
            }
            if (version != MinecraftVersion.VER_1_8) {
                // Y sits in double slot 1, after X.
                return handle.getDoubles().read(1);
            }
            Integer legacyY;
            try {
                // On 1.8, Y uses integer slot 2, after the entity ID and X.
                legacyY = handle.getIntegers().read(2);
            } catch (RuntimeException e) {
                throw getYError(e);
            }
            // Fixed-point again: 64 reads back as 2.0, and -32 as -1.0.
            return legacyY / 32.0D;
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    /**
     * Set Y.
     *
     * @param value - new value.
     */
    public void setY(double value) {
        try {
            Object version;
            try {
                // Cell 13 holds this site; version errors go through setYVersionError and then
                // setYError.
                version = ((VersionProvider) setYVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                throw setYError(setYVersionError(e));
            }
            if (version == MinecraftVersion.VER_1_8) {
                try {
                    // Same rounding as setX: 2.0 becomes 64 and 2.03 becomes floor(64.96) = 64, so
                    // any detail finer than 1/32 is lost.
                    handle.getIntegers().write(2, (int) Math.floor(value * 32));
                } catch (RuntimeException e) {
                    throw setYError(e);
                }
            } else {
                try {
                    // Double slot 1 mirrors the slot getY reads; setYDoubleError wraps failures of
                    // this write.
                    handle.getDoubles().write(1, value);
                } catch (RuntimeException e) {
                    throw setYDoubleError(e);
                }
            }
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    /**
     * Retrieve Z.
     * <p>
     * Notes: z position
     *
     * @return The current Z
     */
    public double getZ() {
        try {
            Object version;
            try {
                // Cell 17 gives the version field for getZ; errors pass through getZVersionError
                // and then getZError.
                version = ((VersionProvider) getZVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                throw getZError(getZVersionError(e));
            }
            if (version != MinecraftVersion.VER_1_8) {
                // Z is double slot 2, the last of the three coordinates.
                return handle.getDoubles().read(2);
            }
            Integer legacyZ;
            try {
                // Integer slot 3 holds the 1.8 fixed-point Z.
                legacyZ = handle.getIntegers().read(3);
            } catch (RuntimeException e) {
                throw getZError(e);
            }
            // For example, -48 gives -1.5.
            return legacyZ / 32.0D;
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    /**
     * Set Z.
     *
     * @param value - new value.
     */
    public void setZ(double value) {
        try {
            Object version;
            try {
                // Uses cell 20; setZVersionError and then setZError map a failing version lookup.
                version = ((VersionProvider) setZVersionField(229144490172353L).get(null)).getVersion();
            } catch (RuntimeException e) {
                throw setZError(setZVersionError(e));
            }
            if (version == MinecraftVersion.VER_1_8) {
                try {
                    // Floors to 1/32 steps like the other setters: 0.99 becomes floor(31.68) = 31,
                    // which reads back as 0.96875.
                    handle.getIntegers().write(3, (int) Math.floor(value * 32));
                } catch (RuntimeException e) {
                    throw setZError(e);
                }
            } else {
                try {
                    // Written to double slot 2 so getZ reads it back unchanged; failures go
                    // through setZDoubleError.
                    handle.getDoubles().write(2, value);
                } catch (RuntimeException e) {
                    throw setZDoubleError(e);
                }
            }
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    /**
     * Retrieve Yaw.
     * <p>
     * Notes: rotation
     *
     * @return The current Yaw
     */
    public float getYaw() {
        // Byte slot 0 stores yaw as 256 steps per full turn. The byte is signed, so results run
        // from -180 up to 178.59375 degrees; for example, 64 gives 90.0.
        return ((byte) handle.getBytes().read(0)) * 360F / 256F;
    }

    /**
     * Set Yaw.
     *
     * @param value - new value.
     */
    public void setYaw(float value) {
        // The float is cast to int and then narrowed to a byte, which truncates fractions toward
        // zero and wraps. For example, 90 gives 64, and 1 gives 0.711 and so 0. 270 gives 192,
        // which is stored as -64 and read back as -90, the same heading.
        handle.getBytes().write(0, (byte) (value * 256.0f / 360.0f));
    }

    /**
     * Retrieve Pitch.
     * <p>
     * Notes: rotation
     *
     * @return The current Pitch
     */
    public float getPitch() {
        // Byte slot 1 holds pitch with the same 256-step encoding as yaw; -32 gives -45.0.
        return ((byte) handle.getBytes().read(1)) * 360F / 256F;
    }

    /**
     * Set Pitch.
     *
     * @param value - new value.
     */
    public void setPitch(float value) {
        // Same conversion as setYaw: 45 gives 32, and 45.5 gives 32.35, truncated to 32.
        handle.getBytes().write(1, (byte) (value * 256.0f / 360.0f));
    }

    private static RuntimeException unwrapRuntime(RuntimeException ex)
    {
        return ex;
    }

    // Decodes the cached string selected by the key and returns its cache index
    private static int decryptString(long string_index)
    {
        // The top 18 bits of the key pick the cache slot, so all keys sharing those bits decode
        // into the same slot. cachedStrings and cachedObjects must already be allocated, as
        // initCaches does, before this runs.
        int index = (int) (string_index >>> 46L);
        // A slot is decoded only once; any later key that selects it returns the cached result at
        // once.
        if (cachedStrings[index] != null)
            return index;
        Object value = cachedObjects[index];
        int xor = 35;
        // Bits 42 to 47 choose the subtractor; the value 63 matches no case and keeps the initial
        // 35.
        switch ((int) (string_index >>> 42L & 63L))
        {
            case 0:
                xor = 16;
                break;
            case 1:
                xor = 6;
                break;
            case 2:
                xor = 53;
                break;
            case 3:
                xor = 38;
                break;
            case 4:
                xor = 11;
                break;
            case 5:
                xor = 47;
                break;
            case 6:
                xor = 49;
                break;
            case 7:
                xor = 21;
                break;
            case 8:
                xor = 51;
                break;
            case 9:
                xor = 55;
                break;
            case 10:
                xor = 40;
                break;
            case 11:
                xor = 31;
                break;
            case 12:
                xor = 15;
                break;
            case 13:
                xor = 7;
                break;
            case 14:
                xor = 42;
                break;
            case 15:
                xor = 41;
                break;
            case 16:
                xor = 14;
                break;
            case 17:
                xor = 58;
                break;
            case 18:
                xor = 17;
                break;
            case 19:
                xor = 61;
                break;
            case 20:
                xor = 23;
                break;
            case 21:
                xor = 39;
                break;
            case 22:
                xor = 59;
                break;
            case 23:
                xor = 63;
                break;
            case 24:
                xor = 18;
                break;
            case 25:
                xor = 5;
                break;
            case 26:
                xor = 28;
                break;
            case 27:
                xor = 60;
                break;
            case 28:
                xor = 12;
                break;
            case 29:
                xor = 36;
                break;
            case 30:
                xor = 45;
                break;
            case 31:
                xor = 54;
                break;
            case 32:
                xor = 2;
                break;
            case 33:
                xor = 24;
                break;
            case 34:
                xor = 57;
                break;
            case 35:
                xor = 19;
                break;
            case 36:
                xor = 37;
                break;
            case 37:
                xor = 4;
                break;
            case 38:
                xor = 34;
                break;
            case 39:
                xor = 26;
                break;
            case 40:
                xor = 25;
                break;
            case 41:
                xor = 3;
                break;
            case 42:
                xor = 9;
                break;
            case 43:
                xor = 50;
                break;
            case 44:
                xor = 48;
                break;
            case 45:
                xor = 1;
                break;
            case 46:
                xor = 29;
                break;
            case 47:
                xor = 30;
                break;
            case 48:
                xor = 8;
                break;
            case 49:
                xor = 32;
                break;
            case 50:
                xor = 10;
                break;
            case 51:
                xor = 43;
                break;
            case 52:
                xor = 52;
                break;
            case 53:
                xor = 22;
                break;
            case 54:
                xor = 62;
                break;
            case 55:
                xor = 44;
                break;
            case 56:
                xor = 0;
                break;
            case 57:
                xor = 46;
                break;
            case 58:
                xor = 56;
                break;
            case 59:
                xor = 13;
                break;
            case 60:
                xor = 27;
                break;
            case 61:
                xor = 20;
                break;
            case 62:
                xor = 33;
        }
        // Each of the six keys is one 7-bit group of the low 42 bits, highest group first, minus
        // the subtractor modulo 128. For example, with subtractor 47 (case 5), a group of 50 gives
        // 3 and a group of 10 gives -37 + 128 = 91.
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; ++i)
        {
            int rk = ((int) (string_index >>> (5 - i) * 7 & 127L)) - xor;
            if (rk < 0)
            {
                rk += 128;
            }
            keys[i] = rk;
        }
        // Relies on the slot still holding its encoded String; once the slot is decoded, the early
        // return above means this cast is not reached again for it.
        char[] chars = ((String) value).toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            // Keys repeat every six characters; the first zero key stops decoding and leaves that
            // character and all later ones as stored.
            int key = keys[i % keys.length];
            if (key == 0)
            {
                break;
            }
            chars[i] ^= key;
        }
        // Stored before returning, so resolveClass and resolveField read the decoded text from
        // cachedStrings at the same index.
        cachedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates the four-slot parallel caches and seeds every object slot with a String, which is
     * the state resolveClass and resolveField treat as not yet resolved.
     */
    private static void initCaches() {
        cachedStrings = new String[4];
        cachedObjects = new Object[4];
        cachedObjects[0] = "";
        cachedObjects[1] = "";
        cachedObjects[2] = "";
        cachedObjects[3] = "";
    }

    static {
        // Runs before TYPE is set; any throwable from the cell 0 site escapes the initializer, the
        // class fails to initialize, and the wrapper cannot be used.
        initSites();
        TYPE = PacketType.Play.Server.ENTITY_TELEPORT;
    }

    private static Class resolveClass(long param_0)
    {
        // Maps the key to a slot through cell 24; a slot still holding a String is loaded with
        // Class.forName on its decoded text and then replaced by the Class, so loading happens
        // once per slot.
        int index = classCacheIndex(param_0);
        Object value = cachedObjects[index];
        try {
            if (value instanceof String)
            {
                Class aClass = Class.forName(cachedStrings[index]);
                cachedObjects[index] = aClass;
                return aClass;
            }
        } catch (Exception e) {
            // Only the exception's toString survives; the original exception is not attached as
            // the cause.
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot already holds a resolved Class; any other non-String object would
        // fail this cast.
        return (Class) value;
    }

    private static Field findDeclaredField(Class holder, String name, Class type)
    {
        // Scans only the fields declared directly on holder, not inherited ones. The type must
        // match exactly by identity, so a field of a subtype or of a boxed type does not match.
        // Returns null when nothing matches, including for a class with no fields.
        Field[] declaredFields = holder.getDeclaredFields();

        int index = 0;

        while (true) {
            if (index >= declaredFields.length) {
                return null;
            }

            Field field = declaredFields[index];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }

            ++index;
        }
    }

    private static Field findFieldInHierarchy(Class holder, String name, Class type)
    {
        // Checks holder's own fields through the cell 25 site first, then each directly
        // implemented interface through cell 26. Superclasses and the interfaces' own
        // super-interfaces are not searched, and the first match in declaration order wins.
        Field field = declaredField(holder, name, type);
        if (field != null) {
            return field;
        } else {
            Class[] interfaces = holder.getInterfaces();
            if (interfaces != null)
            {
                int index = 0;

                while (index < interfaces.length)
                {
                    field = interfaceField(interfaces[index], name, type);
                    if (field != null)
                    {
                        return field;
                    }

                    ++index;
                }
            }

            return null;
        }
    }

    // Resolves a field from a cached "holder\bname\btype" descriptor, searching superclasses and interfaces
    private static Field resolveField(long param_0)
    {
        // The slot comes from cell 27; once a Field is found it replaces the String in
        // cachedObjects, so the descriptor is parsed only on the first call.
        int index = fieldCacheIndex(param_0);
        Object value = cachedObjects[index];
        if (value instanceof String)
        {
            String data = cachedStrings[index];
            // The decoded text splits on backspace characters into three parts. Holder and type
            // are base-36 numbers passed as keys to fieldHolderClass and fieldTypeClass; for
            // example, 1z parses to 1 × 36 + 35 = 71.
            int delimiter = data.indexOf('\b');
            String holderClassName = data.substring(0, delimiter);
            Class holder = fieldHolderClass(Long.parseLong(holderClassName, 36));
            int start = delimiter + 1;
            delimiter = data.indexOf('\b', start);
            // A descriptor without both delimiters makes substring throw
            // StringIndexOutOfBoundsException, since indexOf then returns -1.
            String name = data.substring(start, delimiter);
            start = delimiter + 1;
            String type = data.substring(start);
            Class typeElement = fieldTypeClass(Long.parseLong(type, 36));
            Class fieldHolder = holder;
            // Each pass checks the current class through cell 30, then its direct interfaces
            // through cell 31, then moves to the superclass. The loop ends only on a match or when
            // the class name passes the check below, which throws with holder, type and field name
            // in its message.
            while (true) {
                Field field = holderField(fieldHolder, name, typeElement);
                if (field != null)
                {
                    cachedObjects[index] = field;
                    return field;
                }
                Class[] interfaces = fieldHolder.getInterfaces();
                if (interfaces != null)
                {
                    for (int i = 0; i < interfaces.length; ++i)
                    {
                        Class interf = interfaces[i];
                        field = holderInterfaceField(interf, name, typeElement);
                        if (field != null)
                        {
                            cachedObjects[index] = field;
                            return field;
                        }
                    }
                }
                if (fieldHolder.getName().equals(""))
                {
                    StringBuffer strb = new StringBuffer();
                    strb.append("").append(holder.getName()).append(' ').append(typeElement.getName()).append(' ').append(name);
                    throw new RuntimeException(strb.toString());
                }
                fieldHolder = fieldHolder.getSuperclass();
                if (fieldHolder == null)
                {
                    // When the superclass chain runs out, rootHolderClass (cell 32) supplies the
                    // class to continue from.
                    fieldHolder = rootHolderClass(200488718007690L);
                }
            }
        }
        else
        {
            // Already resolved: the cached Field is returned without parsing.
            return (Field) value;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup method_handle_lookup, String method_name, MethodType method_type, String info) {
        try {
            // The info string decodes into four parts split by a decoded delimiter: a JVM invoke
            // opcode, the target class name, the method name and its descriptor.
            String[] bootstrapArgs_ = decryptString(info, -141838363).split(decryptString("", -236717635));
            int methodType_ = Integer.valueOf(bootstrapArgs_[0]);
            String targetHolder_ = bootstrapArgs_[1];
            String targetName_ = bootstrapArgs_[2];
            String targetType_ = bootstrapArgs_[3];
            Object bridge;
            try {
                ClassLoader loader = EntityTeleport.class.getClassLoader();
                Class holder = Class.forName(targetHolder_);
                MethodType type = MethodType.fromMethodDescriptorString(targetType_, loader);
                MethodHandle originalHandle;
                // 182 (invokevirtual) and 185 (invokeinterface) both resolve through findVirtual,
                // and 184 (invokestatic) through findStatic; any other kind fails linking.
                switch (methodType_) {
                    case 182:
                    case 185:
                        originalHandle = method_handle_lookup.findVirtual(holder, targetName_, type);
                        break;
                    case 184:
                        originalHandle = method_handle_lookup.findStatic(holder, targetName_, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call-site type so that invokeExact in the
                // helpers matches; CallSiteLinkage.site also compares these types after
                // bootstrapping.
                MethodHandle targetHandle = originalHandle.asType(method_type);
                // A helper class named by decoded text is built around the adapted handle, and its
                // link method is called with the same handle. The handle the object then returns
                // becomes the constant target.
                Class bridgeClass = Class.forName(decryptString("", -1814935842));
                Class parameterClass = Class.forName(decryptString("", -1597084088));
                Constructor constructor = bridgeClass.getConstructor(parameterClass);
                Object instance = constructor.newInstance(targetHandle);
                Method linkMethod = bridgeClass.getMethod(decryptString("", -927590169), parameterClass);
                linkMethod.invoke(instance, targetHandle);
                bridge = instance;
            } catch (Throwable e) {
                // Every failure, inner or outer, becomes a BootstrapMethodError with no cause, so
                // the original reason is not kept.
                throw new BootstrapMethodError();
            }
            Method resultMethod = bridge.getClass().getMethod(decryptString("", 21347325));
            // ConstantCallSite fixes the target permanently, so each helper's cell keeps calling
            // the same handle.
            return new ConstantCallSite((MethodHandle) resultMethod.invoke(bridge));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decryptString(String first, int second)
    {
        // Parses the input as hexadecimal bytes, so it must have an even number of hex digits, or
        // parseHexBinary throws IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(first);
        // Stack element 1 is the direct caller, so calling this from a different method, or from
        // inside a lambda, changes the seed and so the output.
        int seed = (new Throwable().getStackTrace()[1].getMethodName()).hashCode();
        for (int i = 0; i < bytes.length; ++i)
        {
            int rand1;
            // The per-byte base value repeats every 26 bytes.
            switch (i % 26)
            {
                case 0:
                    rand1 = -3;
                    break;
                case 1:
                    rand1 = 80;
                    break;
                case 2:
                    rand1 = 15;
                    break;
                case 3:
                    rand1 = 98;
                    break;
                case 4:
                    rand1 = 114;
                    break;
                case 5:
                    rand1 = -50;
                    break;
                case 6:
                    rand1 = 72;
                    break;
                case 7:
                    rand1 = -110;
                    break;
                case 8:
                    rand1 = 26;
                    break;
                case 9:
                    rand1 = -20;
                    break;
                case 10:
                    rand1 = 90;
                    break;
                case 11:
                    rand1 = 44;
                    break;
                case 12:
                    rand1 = 123;
                    break;
                case 13:
                    rand1 = -43;
                    break;
                case 14:
                    rand1 = 106;
                    break;
                case 15:
                    rand1 = -105;
                    break;
                case 16:
                    rand1 = -2;
                    break;
                case 17:
                    rand1 = -18;
                    break;
                case 18:
                    rand1 = 19;
                    break;
                case 19:
                    rand1 = 76;
                    break;
                case 20:
                    rand1 = 67;
                    break;
                case 21:
                    rand1 = 102;
                    break;
                case 22:
                    rand1 = -121;
                    break;
                case 23:
                    rand1 = -64;
                    break;
                case 24:
                    rand1 = -75;
                    break;
                case 25:
                    rand1 = -46;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rand2 = 26;
            int encryptedByte = rand1;
            // The bound second % 3 is evaluated again after each step, and second changes inside
            // the loop, so the step count can shift mid-loop. A negative second gives a
            // non-positive remainder and no steps. Changes to second also carry over into later
            // bytes.
            for (int k = 0; k < second % 3; ++k)
            {
                second ^= seed;

                // Rotates rand2 right by k bits, since a shift by -k uses a distance of 32 - k;
                // with k = 0 both shifts are by zero and rand2 stays the same.
                rand2  = (rand2 >>> k) | rand2 << (-k);

                encryptedByte ^= rand2 - 1;
                ++rand2;
            }
            // With second = 9, 9 % 3 = 0, so no loop steps run and the mask is the table value XOR
            // 9 XOR 26. The compound XOR on a byte keeps only the low 8 bits of the mask.
            encryptedByte ^= second ^ rand2;
            bytes[i] ^= encryptedByte;
        }
        // Builds the String with the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site, and the cast is unchecked at run time. The RuntimeException return type lets callers
     * write throw rethrow(e), although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private static void initSites()
    {
        // Cell 0 holds a site of type ()void; the first call links it, and later calls reuse
        // whatever is stored, including a cached LinkageError.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (linked == null)
        {
            try
            {
                // A linking error is caught and stored rather than thrown, so every later get()
                // rethrows that same error without trying to link again.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        // The target is invoked on every call, not only the first; only the linking is cached.
        try
        {
            ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            // pass rethrows the original throwable unchanged, checked or not.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Cell 1 caches the handle to the class's static bootstrap method with the signature from
        // bootstrapType; every other cell is linked through this handle.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linked == null)
        {
            try
            {
                // findStatic needs the exact name and signature; a mismatch raises a
                // ReflectiveOperationException, handled below.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntityTeleport.class, "", bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException error)
            {
                // failure turns the reflective exception into a LinkageError, so it can be cached
                // and rethrown by get() like the other cells.
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        // get() throws the cached error if the lookup failed, so every helper linking a new cell
        // afterwards fails in the same way.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        // Must match the bootstrap parameters exactly: lookup, name, call-site type and an extra
        // String, returning Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType voidType()
    {
        // Type of the cell 0 site, which takes and returns nothing.
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    private static Entity resolveEntity(Object wrapper, Object world)
    {
        // Cell 2; both parameters are typed Object so the call matches the (Object,Object)Entity
        // type from entityType exactly, as invokeExact requires.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entityType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try
        {
            // invokeExact requires the static argument and result types here to equal the target
            // type; the Entity cast is part of that match.
            return (Entity)((CallSite)linked.get()).getTarget().invokeExact(wrapper, world);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType entityType()
    {
        // Describes resolveEntity's site; site() rejects any bootstrap result whose target has a
        // different type.
        return MethodType.methodType(Entity.class, new Class[]{Object.class, Object.class});
    }

    private static Field getXVersionField(long key)
    {
        // Cell 3; the long key is passed straight to the target, which returns the static Field
        // that getX reads the version from.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longFieldType()
    {
        // Shared by all six version-field helpers: a primitive long in, a Field out.
        return MethodType.methodType(Field.class, new Class[]{Long.TYPE});
    }

    private static RuntimeException getXVersionError(Object cause)
    {
        // Cell 4; turns the RuntimeException from getX's version lookup into the value getX passes
        // on to getXError.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectExceptionType()
    {
        // Shared by every error helper: one Object in and a RuntimeException out, so callers can
        // throw the result.
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    private static RuntimeException getXError(Object cause)
    {
        // Cell 5; used for getX's version failure after getXVersionError, and for a failing 1.8
        // integer read.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field setXVersionField(long key)
    {
        // Cell 6, setX's own version-field site, linked separately from cell 3.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setXVersionError(Object cause)
    {
        // Cell 7, the first step for a failing version lookup in setX.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setXError(Object cause)
    {
        // Cell 8: maps setX's version failure after setXVersionError, and also failures of the 1.8
        // integer write.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(8, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setXDoubleError(Object cause)
    {
        // Cell 9: only the double write in setX uses it.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(9, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field getYVersionField(long key)
    {
        // Cell 10: version field for getY.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(10, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException getYVersionError(Object cause)
    {
        // Cell 11: first mapping of getY's version failure.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(11, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException getYError(Object cause)
    {
        // Cell 12: second mapping of getY's version failure, and the mapping for its 1.8 integer
        // read.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(12, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field setYVersionField(long key)
    {
        // Cell 13: version field for setY.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(13, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setYVersionError(Object cause)
    {
        // Cell 14: first mapping of a failing setY version lookup.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(14, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setYError(Object cause)
    {
        // Cell 15: used by setY after setYVersionError and for its integer write.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(15, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setYDoubleError(Object cause)
    {
        // Cell 16: wraps failures of setY's double write only.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(16, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field getZVersionField(long key)
    {
        // Cell 17: version field for getZ.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(17, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException getZVersionError(Object cause)
    {
        // Cell 18: first mapping of getZ's version failure.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(18);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(18, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException getZError(Object cause)
    {
        // Cell 19: shared by getZ's version path and its integer read.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(19);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(19, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field setZVersionField(long key)
    {
        // Cell 20: version field for setZ.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(20);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(20, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setZVersionError(Object cause)
    {
        // Cell 21: first step when setZ's version lookup fails.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(21);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(21, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setZError(Object cause)
    {
        // Cell 22: setZ's version path and its 1.8 integer write.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(22);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(22, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException setZDoubleError(Object cause)
    {
        // Cell 23: setZ's double write only.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(23);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(23, (Object)null, error);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int classCacheIndex(long key)
    {
        // Cell 24: maps a long key to a cache slot for resolveClass; the result indexes the
        // four-slot caches, so it must be 0 to 3.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(24);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(24, (Object)null, error);
            }
        }

        try
        {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longIntType()
    {
        // (long)int, the type of both cache-index sites.
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    private static Field declaredField(Object holder, Object name, Object type)
    {
        // Cell 25: the first lookup in findFieldInHierarchy, on the class's own fields.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(25);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(25, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(holder, name, type);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType threeObjectFieldType()
    {
        // Holder, name and type are passed as Object so the call shape is the same for all four
        // field-lookup cells.
        return MethodType.methodType(Field.class, new Class[]{Object.class, Object.class, Object.class});
    }

    private static Field interfaceField(Object holder, Object name, Object type)
    {
        // Cell 26: called for each direct interface in findFieldInHierarchy.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(26);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(26, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(holder, name, type);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int fieldCacheIndex(long key)
    {
        // Cell 27: slot index for resolveField, the same type as cell 24 but linked separately.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(27);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(27, (Object)null, error);
            }
        }

        try
        {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class fieldHolderClass(long key)
    {
        // Cell 28: turns the base-36 holder number from a field descriptor into the Class to
        // search first.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(28);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(28, (Object)null, error);
            }
        }

        try
        {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longClassType()
    {
        // (long)Class, the type of the three class-returning sites.
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    private static Class fieldTypeClass(long key)
    {
        // Cell 29: turns the descriptor's base-36 type number into the Class a matching field must
        // have.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(29);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(29, (Object)null, error);
            }
        }

        try
        {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field holderField(Object holder, Object name, Object type)
    {
        // Cell 30: checks the current class in resolveField's walk up the hierarchy.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(30);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(30, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(holder, name, type);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field holderInterfaceField(Object holder, Object name, Object type)
    {
        // Cell 31: checks each direct interface of the current class in that walk.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(31);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(31, (Object)null, error);
            }
        }

        try
        {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(holder, name, type);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class rootHolderClass(long key)
    {
        // Cell 32: gives the class resolveField continues from once getSuperclass returns null.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(32);
        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(32, (Object)null, error);
            }
        }

        try
        {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds each linked call site, or the error from linking it, in its own cell
    private static final class CallSiteLinkage
    {
        /**
         * One slot per helper, 33 in all, with indices 0 to 32; a slot is written once, by the
         * first successful compareAndSet, and never cleared.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(33);
        /**
         * The linked object, a CallSite, or for cell 1 a MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * Set instead of value when linking failed; get() rethrows it.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error)
        {
            // compareAndSet only fills an empty slot, so if two threads link the same cell at
            // once, the first stored result wins and both return it; a result that lost the race
            // is discarded.
            cells.compareAndSet(cell, (Object)null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get()
        {
            // The same error instance is thrown each time, so its stack trace points to the first
            // linking attempt.
            if (this.error != null)
            {
                throw this.error;
            }
            else
            {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // Calls the bootstrap with the lookup, name, call-site type and info, in that
                // order. The result must be a CallSite whose target type equals arguments[2], the
                // requested type, because the helpers call it with invokeExact.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                else
                {
                    if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    {
                        throw new WrongMethodTypeException();
                    }
                    else
                    {
                        return made;
                    }
                }
            }
            catch (Error error)
            {
                // Errors, including BootstrapMethodError, pass through as they are; anything else
                // is wrapped so that callers only see LinkageError subtypes, which they cache.
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // Refuses a bootstrap handle with fewer than two parameters, or whose first
                // parameter is not a Lookup. Otherwise the bootstrap result is passed through
                // identity for the class in arguments[2], which checks the result against that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                else
                {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown)
        {
            // A LinkageError already carried as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError)
            {
                return (LinkageError)thrown.getCause();
            }
            else
            {
                // Otherwise the kind of reflective exception picks the error class, with
                // IncompatibleClassChangeError as the default; the three types checked are
                // distinct, so at most one replacement applies.
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException)
                {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException)
                {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException)
                {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the underlying cause when there is one, and otherwise the
                // reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            // Same unchecked rethrow as rethrow; the helpers use it so a checked Throwable from
            // invokeExact leaves without being wrapped.
            throw (T) thrown;
        }
    }
}
