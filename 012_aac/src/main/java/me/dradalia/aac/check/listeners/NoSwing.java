/*
 * Sets up the no-swing check. The constructor builds one packet listener for Flags.TYPE packets,
 * keeps it in the inherited packetListeners list and registers it with ProtocolLib, so inspection
 * starts as soon as the check is constructed. The static helpers let the listener and its task,
 * both in this package, reach violation methods inherited from Check.
 */
package me.dradalia.aac.check.listeners;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.protocol.wrapper.play.client.Flags;

public class NoSwing extends Check {
    public NoSwing(AAC plugin) {
        super(plugin);
        NoSwingListener listener = new NoSwingListener(this, this.plugin, Flags.TYPE);

        this.packetListeners.add(listener);

        // Registration has to follow the list add, so every listener the manager holds is also
        // tracked by the check.
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    static boolean accessAddViolation(NoSwing check, UUID uuid, int amount, HackType hackType, String info) {
        return check.addViolation(uuid, amount, hackType, info);
    }

    static void accessReduceViolationLevel(NoSwing check, UUID uuid, int type) {
        check.reduceViolationLevel(uuid, type);
    }
}
