/*
 * Runs NoFall's delayed check for one player after a move, using the fall distance NoFall has
 * recorded. A player with no recorded distance, or with a pending one, is skipped. A player with a
 * movement modifier has their airborne and fall state cleared and their ground height set to the
 * move's destination. Otherwise the player is flagged. If the flag succeeds and resetting is on,
 * the recorded distance plus 3 is applied as fall distance, and a ground packet may be replayed
 * one tick later through PacketReplayTask2. The recorded distance is removed at the end of every
 * path that gets past the early returns.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

class NoFallMoveTask implements Runnable {
    final UUID playerId;
    final PlayerMoveEvent moveEvent;
    final NoFall owner;

    NoFallMoveTask(NoFall owner, UUID uuid, PlayerMoveEvent event) {
        this.owner = owner;
        this.playerId = uuid;
        this.moveEvent = event;
    }

    @Override
    public void run() {
        if (!NoFall.getFallDistances(owner).containsKey(playerId)) {
            return;
        }
        if (NoFall.getPendingFallDistances(owner).containsKey(playerId)) {
            return;
        }
        Player player = Bukkit.getPlayer(playerId);
        // The state is keyed by the move event's player, which is the same player looked up from
        // playerId.
        if (CollisionUtils.hasMovementModifier(player)) {
            NoFall.getAirborne(owner).remove(moveEvent.getPlayer().getUniqueId());
            NoFall.getFallDistances(owner).remove(moveEvent.getPlayer().getUniqueId());
            NoFall.getGroundY(owner).put(moveEvent.getPlayer().getUniqueId(), moveEvent.getTo().getY());
            return;
        }
        if (NoFall.flagPlayer(owner, player.getUniqueId(), 1, HackType.NOFALL, player.getName() + messageParts[0] + (NoFall.getFallDistances(owner).get(player.getUniqueId()) + 3.0) + messageParts[1])) {
            // Only acts when flagPlayer returns true and NoFall's reset option is set.
            if (NoFall.isResetFallDistance(owner)) {
                boolean onGround = player.isOnGround();
                if (onGround) {
                    player.setFallDistance(NoFall.getFallDistances(owner).get(player.getUniqueId()) + 3);
                }
                // An airborne player, or any player while FlyCheck.counter is nonzero, gets the
                // fall distance set and a FLYING packet with its first boolean written as true,
                // replayed one tick later rather than now.
                if (!onGround || FlyCheck.counter != 0) {
                    PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
                    packet.getBooleans().write(0, true);
                    player.setFallDistance(NoFall.getFallDistances(owner).get(player.getUniqueId()) + 3);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(NoFall.getPlugin(owner), new PacketReplayTask2(this, player, packet), 1L);
                }
            }
        }
        NoFall.getFallDistances(owner).remove(playerId);
    }

    // Start encrypted strings
    private final static String[] messageParts = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * Converts the string to a char array and, for input shorter than two characters, XORs the
     * first character with a fixed value.
     */
    private static char[] toXorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x76;
        }
        return out;
    }

    /**
     * XORs each character with one of five fixed values picked by index modulo 5 and interns the
     * result.
     */
    private static String xorDecode(char[] message) {
        for (int i = 0, c = message.length; i < c; i++) {
            message[i] ^= switch (i%5) {
                case 0 -> 0b1101110;
                case 1 -> 0b111101;
                case 2 -> 0b10001;
                case 3 -> 0b10;
                default -> 0b1110110;
            };
        }
        return new String(message).intern();
    }
    // End encrypted strings
}
