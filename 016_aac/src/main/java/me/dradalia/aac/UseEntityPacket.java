package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.anticheat.PacketWrapper;

import org.bukkit.util.Vector;

public class UseEntityPacket extends PacketWrapper {
    public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

    public UseEntityPacket() {
        super(new PacketContainer(TYPE), TYPE);
        packet.getModifier().writeDefaults();
    }

    public UseEntityPacket(PacketContainer packet) {
        super(packet, TYPE);
    }

    /**
     * Retrieve Target Id.
     * <p>
     * Notes: ID of the entity to use
     *
     * @return The current Target Id
     */
    public int getTargetId() {
        return (Integer) packet.getIntegers().read(0);
    }

    /**
     * Set Target Id.
     * <p>
     * Notes: ID of the entity to use
     *
     * @param value - new value.
     */
    public void setTargetId(int value) {
        packet.getIntegers().write(0, value);
    }

    /**
     * Retrieve the action of the entity use.
     *
     * @return The use action.
     */
    public EnumWrappers.EntityUseAction getAction() {
        return packet.getEntityUseActions().read(0);
    }

    /**
     * Set the use action for the entity use.
     *
     * @param action - the use action
     */
    public void setAction(EnumWrappers.EntityUseAction action) {
        packet.getEntityUseActions().write(0, action);
    }

    /**
     * Retrieve the use vector.
     * @return The use vector.
     */
    public Vector getVector() {
        return packet.getVectors().read(0);
    }

    /**
     * Set the use vector.
     * @param vector - new use vector.
     */
    public void setVector(Vector vector) {
        packet.getVectors().write(0, vector);
    }
}
