/*
 * Tracks violations for packet-level checks. The constructor builds one listener for client look
 * and position-look packets, keeps it in the inherited listener list and registers it with
 * ProtocolLib. The package-level violate helper lets that listener report flags through this
 * tracker.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check2.ViolationTracker;

public final class CheckFlags extends ViolationTracker {
	public CheckFlags(AAC plugin) {
		super(plugin);
		HeadRollPacketListener hrpl = new HeadRollPacketListener(this, this.plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
		packetListeners.add(hrpl);
		ProtocolLibrary.getProtocolManager().addPacketListener(hrpl);
	}

	/**
	 * Static accessor for {@code flagViolation} on the given instance.
	 */
	static boolean violate(final CheckFlags instance, final UUID uuid, final int amount, final HackType type, final String text) {
		return instance.flagViolation(uuid, amount, type, text);
	}
}
