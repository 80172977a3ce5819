/*
 * Wraps a ProtocolLib container for the spawn-living-entity packet and exposes its fields as typed
 * getters and setters. Each accessor reads or writes a fixed slot in the container's integer,
 * double, byte or data-watcher list. For position and velocity, the slot and the encoding depend
 * on whether AAC reports the 1.8 server version. An instance can start from default values, wrap
 * an existing container, or be built from a live entity through one shared packet constructor.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class SpawnLivingEntityPacket extends PacketWrapper {
    static {
        JLDR.register();
    }

    // This is the packet type
    public static final PacketType TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;

    public SpawnLivingEntityPacket() {
        super(new PacketContainer(TYPE), TYPE);
        // Writes defaults into the fields so that getters return defaults instead of nulls before
        // any setter runs.
        this.handle.getModifier().writeDefaults();
    }

    public SpawnLivingEntityPacket(PacketContainer c) {
        super(c, TYPE);
    }

    public SpawnLivingEntityPacket(Entity e) {
        super(createPacket(e), TYPE);
    }

    /**
     * Shared by every instance; it stays null until the first entity-based construction fills it.
     */
    private static PacketConstructor packetConstructor;

    // The constructor is created lazily from the first entity and then reused
    private static PacketContainer createPacket(Entity e) {
        PacketConstructor constructor = SpawnLivingEntityPacket.packetConstructor;
        if (constructor == null) {
            constructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(TYPE, e);
            SpawnLivingEntityPacket.packetConstructor = constructor;
        }
        return constructor.createPacket(e);
    }

    public int getEntityId() {
        return (int) handle.getIntegers().read(0);
    }

    public Entity getEntity(World w) {
        // Resolves the entity id held in the first entity slot against the given world.
        return handle.getEntityModifier(w).read(0);
    }

    public Entity getEntityFromEvent(PacketEvent event) {
        // Uses the world of the player that the packet event belongs to.
        return getEntity(event.getPlayer().getWorld());
    }

    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    public EntityType getEntityType() {
        // Integer slot 1 holds the numeric type id, which EntityType.fromId turns back into a
        // type.
        return EntityType.fromId((int)handle.getIntegers().read(1));
    }

    public void setEntityType(EntityType value) {
        handle.getIntegers().write(1, (int) value.getTypeId());
    }

    public double getX() {
        // On 1.8 the position is a fixed-point int in 1/32 of a block at integer slots 2 to 4, so
        // a stored 336 reads as 10.5. Other versions store plain doubles at double slots 0 to 2.
        return AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? (int)handle.getIntegers().read(2)/32.0 : handle.getDoubles().read(0);
    }

    public void setX(double value) {
        // The value is floored before the cast, so -0.01 becomes floor(-0.32) = -1, which reads
        // back as -0.03125 rather than 0.
        if (AAC.versionInfo.getVersion() == ServerVersion.VER_1_8) handle.getIntegers().write(2, (int) Math.floor(value*32.0));
        else handle.getDoubles().write(0, value);
    }

    public double getY() {
        return AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? (int)handle.getIntegers().read(3)/32.0 : handle.getDoubles().read(1);
    }

    public void setY(double value) {
        if (AAC.versionInfo.getVersion() == ServerVersion.VER_1_8) handle.getIntegers().write(3, (int) Math.floor(value*32.0));
        else handle.getDoubles().write(1, value);
    }

    public double getZ() {
        return AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? (int)handle.getIntegers().read(4)/32.0 : handle.getDoubles().read(2);
    }

    public void setZ(double value) {
        if (AAC.versionInfo.getVersion() == ServerVersion.VER_1_8) handle.getIntegers().write(4, (int) Math.floor(value*32.0));
        else handle.getDoubles().write(2, value);
    }

    public float getYaw() {
        // An angle is one byte, with 256 steps to a full turn, so 90 degrees is 64. The byte is
        // signed, so a stored -64 reads as -90 degrees.
        return (handle.getBytes().read(0))*360.f/256.f;
    }

    public void setYaw(float value) {
        // The float is narrowed through int to byte, dropping fractions and wrapping past 127. For
        // example, 200 degrees gives 142, stored as -114, which reads back as about -160.3
        // degrees, the same direction.
        handle.getBytes().write(0, (byte)(value*256.f/360.f));
    }

    public float getPitch() {
        return (handle.getBytes().read(1))*360.f/256.f;
    }

    public void setPitch(float value) {
        handle.getBytes().write(1, (byte)(value * 256.f / 360.f));
    }

    public float getHeadYaw() {
        return (handle.getBytes().read(2))*360.f/256.f;
    }

    public void setHeadYaw(float value) {
        handle.getBytes().write(2, (byte)(value * 256.f / 360.f));
    }

    public double getVelocityX() {
        // Velocity is an int in units of 1/8000, so 0.5 is stored as 4000. 1.8 keeps it after the
        // position ints, at indices 5 to 7; other versions, with the position in doubles, at 2 to 4.
        return (int)handle.getIntegers().read(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 5 : 2)/8000.0;
    }

    public void setVelocityX(double value) {
        // The cast truncates toward zero, so 0.0001 is stored as 0 and reads back as no motion.
        handle.getIntegers().write(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 5 : 2, (int)(value * 8000));
    }

    public double getVelocityY() {
        return (int)handle.getIntegers().read(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 6 : 3)/8000.0;
    }

    public void setVelocityY(double value) {
        handle.getIntegers().write(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 6 : 3, (int)(value * 8000));
    }

    public double getVelocityZ() {
        return (int)handle.getIntegers().read(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 7 : 4)/8000.0;
    }

    public void setVelocityZ(double value) {
        handle.getIntegers().write(AAC.versionInfo.getVersion() == ServerVersion.VER_1_8 ? 7 : 4, (int)(value * 8000));
    }

    public WrappedDataWatcher getMetadata() {
        // Slot 0 of the data-watcher list holds the entity metadata carried by this packet.
        return handle.getDataWatcherModifier().read(0);
    }

    public void setMetadata(WrappedDataWatcher value) {
        handle.getDataWatcherModifier().write(0, value);
    }

}
