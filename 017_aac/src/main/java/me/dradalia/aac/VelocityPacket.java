/*
 * Wraps a ProtocolLib entity-velocity server packet through its integer fields: index 0 is the
 * entity id, and indexes 1 to 3 hold X, Y and Z velocity as fixed-point integers scaled by 8000.
 * Getters divide by 8000, while setters multiply and cast to int, which truncates toward zero.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.anticheat.PacketWrapper;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class VelocityPacket extends PacketWrapper {

    static {
        JLDR.register();
    }

    public static final PacketType velocityType = PacketType.Play.Server.ENTITY_VELOCITY;

    /**
     * A new container's fields start unset, so writeDefaults fills them before any getter reads
     * them.
     */
    public VelocityPacket() {
        super(new PacketContainer(velocityType), velocityType);
        packet.getModifier().writeDefaults();
    }

    /**
     * Wraps an existing container, such as one taken from a PacketEvent, without resetting its
     * fields.
     */
    public VelocityPacket(PacketContainer container) {
        super(container, velocityType);

    }

    public int getEntityId() {
        return packet.getIntegers().read(0);
    }

    public void setEntityId(int entityId) {
        packet.getIntegers().write(0, entityId);
    }

    public Entity getEntity(World world) {
        return packet.getEntityModifier(world).read(0);
    }

    /**
     * Resolves the entity in the world of the player the event belongs to.
     */
    public Entity getEntity(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    public double getVelocityX() {
        return ((double) packet.getIntegers().read(1) / 8000.0D);
    }

    public void setVelocityX(double velocity) {
        // The cast truncates: 1.23456 times 8000 is 9876.48, stored as 9876 and read back as
        // 1.2345, and 0.00001 becomes 0.
        packet.getIntegers().write(1, (int) (velocity * 8000.0D));
    }

    public double getVelocityY() {
        return ((double) packet.getIntegers().read(2) / 8000.0D);
    }

    public void setVelocityY(double velocity) {
        packet.getIntegers().write(2, (int) (velocity * 8000.0D));
    }

    public double getVelocityZ() {
        return ((double) packet.getIntegers().read(3) / 8000.0D);
    }

    public void setVelocityZ(double velocity) {
        packet.getIntegers().write(3, (int) (velocity * 8000.0D));
    }

    public Vector getVelocity() {
        return new Vector(getVelocityX(), getVelocityY(), getVelocityZ());
    }

}
