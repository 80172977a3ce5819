package me.dradalia.aac.packet.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class SpawnEntityLivingPacket extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;

    private static PacketConstructor constructor;

    public SpawnEntityLivingPacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public SpawnEntityLivingPacket(PacketContainer packet) {
        super(packet, TYPE);
    }

    public SpawnEntityLivingPacket(Entity entity) {
        super(createPacket(entity), TYPE);
    }

    private static PacketContainer createPacket(Entity entity) {
        // The packet constructor is created once and shared
        if ((AbstractPacket.guardCounter == 0 ? constructor == null : 1 == 0))
            constructor = ProtocolLibrary.getProtocolManager().createPacketConstructor(TYPE, entity);
        return constructor.createPacket(entity);
    }

    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    public Entity getEntity(World world) {
        return handle.getEntityModifier(world).read(0);
    }

    public Entity getEntityFromEvent(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    public EntityType getEntityType() {
        return EntityType.fromId(handle.getIntegers().read(1));
    }

    public void setEntityType(EntityType value) {
        handle.getIntegers().write(1, (int) value.getTypeId());
    }

    public double getX() {
        return handle.getIntegers().read(2) / 32.0;
    }

    public void setX(double value) {
        handle.getIntegers().write(2, (int) Math.floor(value * 32.0));
    }

    public double getY() {
        return handle.getIntegers().read(3) / 32.0;
    }

    public void setY(double value) {
        handle.getIntegers().write(3, (int) Math.floor(value * 32.0));
    }

    public double getZ() {
        return handle.getIntegers().read(4) / 32.0;
    }

    public void setZ(double value) {
        handle.getIntegers().write(4, (int) Math.floor(value * 32.0));
    }

    public float getYaw() {
        return handle.getBytes().read(0) * 360.f / 256.0f;
    }

    public void setYaw(float value) {
        handle.getBytes().write(0, (byte) (value * 256.0f / 360.0f));
    }

    public float getPitch() {
        return handle.getBytes().read(1) * 360.f / 256.0f;
    }

    public void setPitch(float value) {
        handle.getBytes().write(1, (byte) (value * 256.0f / 360.0f));
    }

    public float getHeadYaw() {
        return handle.getBytes().read(2) * 360.f / 256.0f;
    }

    public void setHeadYaw(float value) {
        int n = guardCounter;
        handle.getBytes().write(2, (byte) (value * 256.0f / 360.0f));
        if (ViolationTracker.guardCounter != 0)
            guardCounter = n + 1;
    }

    public double getVelocityX() {
        return handle.getIntegers().read(5) / 8000.0;
    }

    public void setVelocityX(double value) {
        handle.getIntegers().write(5, (int) (value * 8000.0));
    }

    public double getVelocityY() {
        return handle.getIntegers().read(6) / 8000.0;
    }

    public void setVelocityY(double value) {
        handle.getIntegers().write(6, (int) (value * 8000.0));
    }

    public double getVelocityZ() {
        return handle.getIntegers().read(7) / 8000.0;
    }

    public void setVelocityZ(double value) {
        handle.getIntegers().write(7, (int) (value * 8000.0));
    }

    public WrappedDataWatcher getMetadata() {
        return handle.getDataWatcherModifier().read(0);
    }

    public void setMetadata(WrappedDataWatcher value) {
        handle.getDataWatcherModifier().write(0, value);
    }
}
