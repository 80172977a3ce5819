/*
 * Counts block-place packets per player in the shared Settings map and, once a count passes the
 * configured maximum, records a SPEED violation and may pull the player back. ResetAllTask sets
 * the count to zero, and the return location is the one SnapshotTask last stored, so this listener
 * depends on both tasks running alongside it.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

class BlockPlaceAdapter extends PacketAdapter {
    /**
     * Built once at class load; index 1 is used as a bypass permission, and indexes 2 and 0 wrap
     * the count in the violation message.
     */
    private static final String[] messages = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };
    final Settings owner;

    BlockPlaceAdapter(Settings settings, Plugin plugin, PacketType... packetTypes) {
        super(plugin, packetTypes);
        owner = settings;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != PacketType.Play.Client.BLOCK_PLACE) return;
        if (event.getPlayer().hasPermission(messages[1])) return;
        // A player's first packet only creates the entry with 1, so it is never compared against
        // the maximum.
        if (!Settings.getBlockPlaceCounts(owner).containsKey(event.getPlayer().getUniqueId()))
            Settings.getBlockPlaceCounts(owner).put(event.getPlayer().getUniqueId(), 1);
        else {
            Settings.getBlockPlaceCounts(owner).put(event.getPlayer().getUniqueId(), (Integer) Settings.getBlockPlaceCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
            // Strictly greater: with a maximum of 5, the sixth packet since the last reset is the
            // first to flag.
            if ((Integer) Settings.getBlockPlaceCounts(owner).get(event.getPlayer().getUniqueId()) > Settings.getMaxBlockPlaces(owner)) {
                // Skipped when the FLY check exists and already flags this player.
                if (((AAC) plugin).checkManager.getCheck(HackType.FLY) != null)
                    if (((MovementCheck) ((AAC) plugin).checkManager.getCheck(HackType.FLY)).isFlagged(event.getPlayer()))
                        return;
                // Adds one SPEED violation; a false result ends handling before any teleport.
                if (!Settings.flag(owner, event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + messages[2] + Settings.getBlockPlaceCounts(owner).get(event.getPlayer().getUniqueId()) + messages[0])) return;
                if (!Settings.shouldTeleportBack(owner)) return;
                event.getPlayer().teleport((Location) Settings.getLastLocations(owner).get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
            }
        }
    }

    private static char[] toXorChars(String message) {
        char[] enchanted = message.toCharArray();
        if (enchanted.length < 2)
            enchanted[0] ^= '\u001E';
        return enchanted;
    }

    private static String xorToString(char[] enchanted) {
        for (int i = 0, len = enchanted.length; i < len; i++) {
            enchanted[i] ^= (".:3 \u001E".charAt(i % 5));
        }
        return new String(enchanted).intern();
    }
}
