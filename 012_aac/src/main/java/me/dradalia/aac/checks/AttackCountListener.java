/*
 * Counts every ATTACK Flags packet per player UUID in ProtocolCheck's violation-count map,
 * whatever the target. After each update it sends the player alertPrefix followed by the current
 * count through the plugin's messenger. Unlike AttackCheckListener, it needs no session and never
 * cancels the packet. A nonzero CombatFlags.mode resets the count to 1 instead of letting it grow.
 */
package me.dradalia.aac.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.packet.wrapper.play.client.Flags;

import org.bukkit.plugin.Plugin;

class AttackCountListener extends PacketAdapter {
    final ProtocolCheck owner;

    /**
     * No priority is passed, so the PacketAdapter default applies.
     */
    AttackCountListener(ProtocolCheck owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        if(event.getPacketType() == Flags.TYPE) {
            Flags packetContainer = new Flags(event.getPacket());

            if(packetContainer.getAction().equals(EnumWrappers.EntityUseAction.ATTACK)) {
                if (ProtocolCheck.getViolationCounts(owner).containsKey(event.getPlayer().getUniqueId())) {
                    // For example, a stored 2 becomes 3, and the lines below replace it with 1
                    // when the mode is nonzero.
                    ProtocolCheck.getViolationCounts(owner).put(event.getPlayer().getUniqueId(), ProtocolCheck.getViolationCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
                    if (CombatFlags.mode != 0) {
                        ProtocolCheck.getViolationCounts(owner).put(event.getPlayer().getUniqueId(), 1);
                    }
                } else {
                    ProtocolCheck.getViolationCounts(owner).put(event.getPlayer().getUniqueId(), 1);
                }

                ((AAC)plugin).messenger.send(event.getPlayer(), alertPrefix + ProtocolCheck.getViolationCounts(owner).get(event.getPlayer().getUniqueId()) + "");
            }
        }
    }

    // XOR key cycles through 92, 125, 58, 65, 97
    // a single-char string gets an extra XOR with 0x61; an empty string throws
    private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x61;
        return c;
    }

    /**
     * The XOR changes the passed array in place before the interned string is built. The key is
     * chosen by index modulo 5, so index 7 uses 58.
     */
    private static String decodeString(char[] chars) {
        int l = chars.length;
        for (int i = 0; l > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 92 : i % 5 == 1 ? 125 : i % 5 == 2 ? 58 : i % 5 == 3 ? 65 : 97));
        }
        return new String(chars).intern();
    }

    /**
     * Built once at class initialization and reused for every alert.
     */
    private final static String alertPrefix = decodeString(stringToChars(""));
}
