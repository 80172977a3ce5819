/*
 * Injects a prepared client packet for one player as though that player had sent it, scheduled by
 * NoFallMoveTask one tick after the packet is built. The false argument turns off filtering, so
 * ProtocolLib's packet listeners do not see the injected packet. Any exception is caught and its
 * message is logged through the NoFall plugin's debugger, reached through the owning move task.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

class PacketReplayTask2 implements Runnable {
    final Player player;
    final PacketContainer packet;
    final NoFallMoveTask owner;

    PacketReplayTask2(NoFallMoveTask task, Player player, PacketContainer container) {
        this.owner = task;
        this.player = player;
        this.packet = container;
    }

    @Override
    public void run() {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(player, packet, false);
        } catch (Exception ex) {
            // owner.owner is the NoFall check that created the move task.
            NoFall.getPlugin(owner.owner).debugger.log(errorPrefix + ex.getMessage());
        }
    }

    // Start encrypted strings
    private static final String errorPrefix = xorDecode(toXorChars(""));

    /**
     * Gives back the string's characters, XORing the first one with a fixed value when the input
     * is shorter than two characters.
     */
    private static char[] toXorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0xc;
        }
        return out;
    }

    /**
     * Each character is XORed with one of five fixed values chosen by index modulo 5; the string
     * is interned.
     */
    private static String xorDecode(char[] message) {
        for (int i = 0, c = message.length; i < c; i++) {
            message[i] ^= switch (i%5) {
                case 0 -> 0b1;
                case 1 -> 0b1011101;
                case 2 -> 0b1111101;
                case 3 -> 0b11000;
                default -> 0b1100;
            };
        }
        return new String(message).intern();
    }
    // End encrypted strings
}
