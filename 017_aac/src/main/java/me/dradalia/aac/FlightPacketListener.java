/*
 * Listens for incoming packets of the given types and reports each one as a flight violation to a
 * FlightCheck unless the sending player is excused. The static initializer rebuilds a message
 * suffix once, when the class loads, and each report appends its decrypted form to the player's
 * name.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.plugin.Plugin;

class FlightPacketListener extends PacketAdapter {
    /**
     * Receives every violation this listener raises; it is set once in the constructor.
     */
    final FlightCheck handler;
    private static final String MESSAGE_SUFFIX;

    static {
        JLDR.register();
        char[] chars = StringVault.fetch("").toCharArray();
        int i = 0;
        // XOR every character with a key that depends on its position
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 228;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 218;
                    break;
                case 5:
                    key = 228;
                    break;
                default:
                    key = 147;
                    break;
            }
            // The mask actually applied is 215 XORed with the cycle value, so the pattern of masks
            // repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (215 ^ key));
            i++;
        } while (i < chars.length);
        MESSAGE_SUFFIX = new String(chars).intern();
    }

    FlightPacketListener(FlightCheck handler, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.handler = handler;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Flagging happens only when this state is null, the player is not allowed to fly, is in
        // neither creative nor spectator mode and is not exempt; a non-null state returns at the
        // exemption test at the latest.
        int[] state = PacketFlags.state();
        if (state == null && event.getPlayer().getAllowFlight()) return;
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) return;
        if (state == null && event.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (((AAC) plugin).exemptionManager.isExempt(event.getPlayer()) || state != null) return;
        // The player's id goes with a weight of 1000 and the FLY type, and the message is the
        // player name followed by the decrypted suffix.
        handler.flag(event.getPlayer().getUniqueId(), 1000, HackType.FLY, event.getPlayer().getName() + StringCrypt.decrypt(MESSAGE_SUFFIX));
    }
}
