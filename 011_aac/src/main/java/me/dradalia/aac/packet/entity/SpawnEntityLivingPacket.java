/*
 * Wraps a ProtocolLib container for the server packet that spawns a living entity, with typed
 * getters and setters over its raw fields. Integer slot 0 holds the entity id, 1 the type id, 2 to
 * 4 the position in 1/32-block steps and 5 to 7 the velocity in 1/8000 units. Byte slots 0 to 2
 * hold yaw, pitch and head yaw in 1/256 of a turn. Each accessor converts between these raw units
 * and blocks or degrees, so a value read back can differ slightly from the one written.
 */
package me.dradalia.aac.packet.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.anticheat.PacketWrapper;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class SpawnEntityLivingPacket extends PacketWrapper {
    public static final PacketType TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;

    private static PacketConstructor constructor;

    public SpawnEntityLivingPacket() {
        super(new PacketContainer(TYPE), TYPE);
        // Filling in defaults gives the accessors below set fields to read from a new, empty
        // container.
        packet.getModifier().writeDefaults();
    }

    /**
     * Wraps an existing container, such as one taken from a packet event.
     */
    public SpawnEntityLivingPacket(PacketContainer packet) {
        super(packet, TYPE);
    }

    public SpawnEntityLivingPacket(Entity entity) {
        super(createPacket(entity), TYPE);
    }

    private static PacketContainer createPacket(Entity entity) {
        // The packet constructor is created once and shared
        if ((PacketWrapper.getKey() == 0 ? constructor == null : 1 == 0))
            constructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(TYPE, entity);
        return constructor.createPacket(entity);
    }

    public int getEntityId() {
        return packet.getIntegers().read(0);
    }

    public Entity getEntity(World world) {
        // Resolves the stored entity id through ProtocolLib in the given world. getEntityFromEvent
        // passes the world of the event's player.
        return packet.getEntityModifier(world).read(0);
    }

    public Entity getEntityFromEvent(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    public void setEntityId(int value) {
        packet.getIntegers().write(0, value);
    }

    public EntityType getEntityType() {
        return EntityType.fromId(packet.getIntegers().read(1));
    }

    public void setEntityType(EntityType value) {
        packet.getIntegers().write(1, (int) value.getTypeId());
    }

    public double getX() {
        return packet.getIntegers().read(2) / 32.0;
    }

    public void setX(double value) {
        // Rounds down to a 1/32-block step. For example, 10.3 becomes floor(329.6) = 329, which
        // getX reads back as 10.28125.
        packet.getIntegers().write(2, (int) Math.floor(value * 32.0));
    }

    public double getY() {
        return packet.getIntegers().read(3) / 32.0;
    }

    public void setY(double value) {
        packet.getIntegers().write(3, (int) Math.floor(value * 32.0));
    }

    public double getZ() {
        return packet.getIntegers().read(4) / 32.0;
    }

    public void setZ(double value) {
        packet.getIntegers().write(4, (int) Math.floor(value * 32.0));
    }

    public float getYaw() {
        return packet.getBytes().read(0) * 360.f / 256.0f;
    }

    public void setYaw(float value) {
        // The angle maps onto 256 steps, and the cast wraps. For example, 200 degrees gives 142,
        // stored as the byte -114, which getYaw reads as -160.3125, pointing the same way as
        // 199.6875.
        packet.getBytes().write(0, (byte) (value * 256.0f / 360.0f));
    }

    public float getPitch() {
        return packet.getBytes().read(1) * 360.f / 256.0f;
    }

    public void setPitch(float value) {
        packet.getBytes().write(1, (byte) (value * 256.0f / 360.0f));
    }

    public float getHeadYaw() {
        return packet.getBytes().read(2) * 360.f / 256.0f;
    }

    public void setHeadYaw(float value) {
        // The key is read before the write and set to that value plus one afterwards, but only
        // when ViolationTracker.guardCounter is nonzero. The write itself does not depend on the
        // key.
        int n = getKey();
        packet.getBytes().write(2, (byte) (value * 256.0f / 360.0f));
        if (ViolationTracker.guardCounter != 0)
            setKey(n + 1);
    }

    public double getVelocityX() {
        return packet.getIntegers().read(5) / 8000.0;
    }

    public void setVelocityX(double value) {
        // The cast truncates toward zero. For example, 0.5 becomes 4000 and -0.00001 becomes 0.
        packet.getIntegers().write(5, (int) (value * 8000.0));
    }

    public double getVelocityY() {
        return packet.getIntegers().read(6) / 8000.0;
    }

    public void setVelocityY(double value) {
        packet.getIntegers().write(6, (int) (value * 8000.0));
    }

    public double getVelocityZ() {
        return packet.getIntegers().read(7) / 8000.0;
    }

    public void setVelocityZ(double value) {
        packet.getIntegers().write(7, (int) (value * 8000.0));
    }

    public WrappedDataWatcher getMetadata() {
        return packet.getDataWatcherModifier().read(0);
    }

    public void setMetadata(WrappedDataWatcher value) {
        packet.getDataWatcherModifier().write(0, value);
    }
}
