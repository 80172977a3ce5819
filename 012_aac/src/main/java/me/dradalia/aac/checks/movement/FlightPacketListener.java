/*
 * Counts block-place packets per player in the owner BlockPlaceCheck's counters map, and flags the
 * player for SPEED once the count passes the owner's maximum, unless the FLY check reports that
 * player as suspended. ClearCountersTask zeroes these counters, so the maximum bounds placements
 * between two resets. When the flag is taken and teleporting is enabled, the player is moved to
 * the location held for them in the owner's locations map.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

class FlightPacketListener extends PacketAdapter {
    final BlockPlaceCheck owner;

    FlightPacketListener(BlockPlaceCheck owner, Plugin plugin, PacketType... packets) {
        super(plugin, packets);
        this.owner = owner;
    }

    /**
     * Text pieces used below: index 1 names the bypass permission, and indexes 2 and 0 surround
     * the count in the flag message.
     */
    private static final String[] messages = new String[] {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("") ),
    };

    @Override
    public void onPacketReceiving(PacketEvent e) {
        try {
            if (e.getPacketType() != PacketType.Play.Client.BLOCK_PLACE) return;
            if (e.getPlayer().hasPermission(messages[1])) return;

            // If the player has no block place counter yet, add one
            if (!BlockPlaceCheck.getCounters(owner).containsKey(e.getPlayer().getUniqueId())) {
                // A player's first block-place packet only creates the entry at 1, so no player
                // can be flagged on that first packet.
                BlockPlaceCheck.getCounters(owner).put(e.getPlayer().getUniqueId(), 1);
                if (FlyCheck.controlFlag == 0) return;
            }

            // Increment counter
            BlockPlaceCheck.getCounters(owner).put(e.getPlayer().getUniqueId(), BlockPlaceCheck.getCounters(owner).get(e.getPlayer().getUniqueId()) + 1);

            // If counter is not more than max possible count
            if (BlockPlaceCheck.getCounters(owner).get(e.getPlayer().getUniqueId()) <= BlockPlaceCheck.getMaxCount(owner)) return;

            // Reached only when the counter exceeds getMaxCount; for example, with a maximum of 5,
            // a counter value of 6 continues here, while 5 returned above.
            CheckManager checkManager = ((AAC) plugin).checkManager;
            Object[] args = ReflectionHelper.args(HackType.FLY);
            // Fetches the check registered for HackType.FLY from the plugin's check manager; a
            // null result skips the suspension test, and the player is flagged directly.
            Method method = ReflectionHelper.getMethod(12631119748835054L);
            Check flyCheck;
            try {
                flyCheck = (Check) method.invoke(checkManager, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            if (flyCheck != null) {
                CheckManager manager = ((AAC) plugin).checkManager;
                Object[] flyArgs = ReflectionHelper.args(HackType.FLY);
                Method lookup = ReflectionHelper.getMethod(12631119748835054L);
                Object found;
                try {
                    found = lookup.invoke(manager, flyArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // If player is already flagged for flight
                if (((FlyCheck) found).isSuspended(e.getPlayer())) {
                    // Return, ignoring any additional counts
                    return;
                }
            }

            // Flag the player and teleport
            if (BlockPlaceCheck.flagSpeed(owner, e.getPlayer().getUniqueId(), 1, HackType.SPEED,
                    e.getPlayer().getName() + messages[2] + BlockPlaceCheck.getCounters(owner).get(e.getPlayer().getUniqueId()) + messages[0])) {
                // The boolean result of flagSpeed gates the teleport, so a flag call that returns
                // false leaves the player where they are.
                if (BlockPlaceCheck.isTeleportEnabled(owner)) {
                    // SPECTATE is the cause that listeners of PlayerTeleportEvent will see for
                    // this teleport.
                    e.getPlayer().teleport(BlockPlaceCheck.getLocations(owner).get(e.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including one unwrapped from a reflective call, is rethrown unchecked
            // because onPacketReceiving declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) array[0] ^= 0x05;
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
                case 0: mutator = 0x05; break;
                case 1: mutator = 0x46; break;
                case 2: mutator = 0x31; break;
                case 3: mutator = 0x3B; break;
                default: mutator = 0x05; break;
            }
            str[i] ^= mutator;
        }
        return new String(str).intern();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
