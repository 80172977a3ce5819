package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.event.player.PlayerMoveEvent;

public class PacketReplayTask implements Runnable {
    final PlayerMoveEvent event;
    final PacketContainer packet;
    final PacketReplayOwner owner;

    private static final String logPrefix = xorDecode(toXorChars(""));

    public PacketReplayTask(PacketReplayOwner owner, PlayerMoveEvent event, PacketContainer packet) {
        this.owner = owner;
        this.event = event;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(event.getPlayer(), packet, false);
        } catch (Exception e) {
            owner.replayPlugin().debugger.log(logPrefix + e.getMessage());
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= (char) ']';
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5 == 0) ? (char) 'O'
                    : (i % 5 == 1) ? (char) '#'
                    : (i % 5 == 2) ? (char) 'd'
                    : (i % 5 == 3) ? (char) '\u0001'
                    : (char) ']';
        }
        return new String(cs).intern();
    }
}
