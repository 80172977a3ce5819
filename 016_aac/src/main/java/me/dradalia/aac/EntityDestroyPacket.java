package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class EntityDestroyPacket extends AbstractPacket {
	public static final PacketType TYPE = PacketType.Play.Server.ENTITY_DESTROY;
	
	public EntityDestroyPacket() {
		super(new PacketContainer(TYPE), TYPE);
		handle.getModifier().writeDefaults();
	}
	
	public EntityDestroyPacket(PacketContainer packet) {
		super(packet, TYPE);
	}

	/**
	 * Retrieve the number of entities to destroy.
	 * @return The number of entities
	 */
	public int getEntityCount() {
		return handle.getIntegerArrays().read(0).length;
	}
	
	/**
	 * Retrieve a list of all entities that will be destroyed upon receiving this packet.
	 * @return The current IDs
	 */
	public int[] getEntityIds() {
		return handle.getIntegerArrays().read(0);
	}

	/**
	 * Set the entities to destroy.
	 * @param value - ID of every entity to destroy.
	 */
	public void setEntityIds(int[] value) {
		handle.getIntegerArrays().write(0, value);
	}
}
