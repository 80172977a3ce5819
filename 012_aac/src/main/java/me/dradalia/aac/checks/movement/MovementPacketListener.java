/*
 * Counts each player's FLYING, POSITION, POSITION_LOOK and LOOK packets in the MovementCheck's
 * violations map, and cancels packets once the count exceeds the check's tolerance plus one extra
 * packet for every 50 ms of ping. This listener only creates and increments counts; the join
 * handler in MovementCheck sets them back to 0. Players with the permission in messages[1] are
 * skipped, and each cancelled packet is logged through the plugin debugger for players it targets.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.plugin.Plugin;

class MovementPacketListener extends PacketAdapter {
    final MovementCheck owner;

    MovementPacketListener(MovementCheck owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    /**
     * Index 1 is the bypass permission; indexes 0 and 2 frame the tolerance and the current count
     * in the debug line.
     */
    private static final String[] messages = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("") ),
    };

    @Override
    public void onPacketReceiving(PacketEvent e) {
        if (e.getPacketType() == PacketType.Play.Client.FLYING ||
                e.getPacketType() == PacketType.Play.Client.POSITION ||
                e.getPacketType() == PacketType.Play.Client.POSITION_LOOK ||
                e.getPacketType() == PacketType.Play.Client.LOOK) {

            if (e.getPlayer().hasPermission(messages[1])) return;

            try {
                // If the player has no violation counter yet, add one
                if (!MovementCheck.getViolations(owner).containsKey(e.getPlayer().getUniqueId())) {
                    // The first packet only creates the count at 1 and is never cancelled.
                    MovementCheck.getViolations(owner).put(e.getPlayer().getUniqueId(), 1);
                } else { // Player already has a violation counter
                    // Increment violations counter
                    MovementCheck.getViolations(owner).put(e.getPlayer().getUniqueId(), MovementCheck.getViolations(owner).get(e.getPlayer().getUniqueId()) + 1);

                    // Integer division sets the allowance; for example, with a tolerance of 10 and
                    // a ping of 120 ms, 120 / 50 gives 2, so the limit is 12, and every packet is
                    // cancelled while the count stays at 13 or above.
                    if (MovementCheck.getViolations(owner).get(e.getPlayer().getUniqueId()) > MovementCheck.getTolerance(owner) + LatencyUtil.getPing(e.getPlayer()) / 50) { // Adjust the maximum number of violations based on the player's ping
                        ((AAC) plugin).debugger.logIfTargeted(e.getPlayer(),
                                messages[0] + MovementCheck.getTolerance(owner) + messages[2] + MovementCheck.getViolations(owner).get(e.getPlayer().getUniqueId()) + "");
                        // Cancel all movement
                        e.setCancelled(true);
                        if (FlyCheck.controlFlag != 0) {
                            MovementCheck.getViolations(owner).put(e.getPlayer().getUniqueId(), 1);
                        }
                    }
                }
            } catch (NullPointerException ignored) {
                // Missing player data ends the check quietly
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) array[0] ^= 0x15;
        return array;
    }

    /**
     * Produces each message by XORing every character with one of five keys picked by position
     * modulo 5, then interning the result.
     */
    private static String decryptString(char[] str) {
        for (int i = 0, strLength = str.length; i < strLength; i++) {
            int mutator;
            switch (i % 5) {
                case 0: mutator = 0x23; break;
                case 1: mutator = 0x10; break;
                case 2: mutator = 0x09; break;
                case 3: mutator = 0x41; break;
                default: mutator = 0x15; break;
            }
            str[i] ^= mutator;
        }
        return new String(str).intern();
    }
}
