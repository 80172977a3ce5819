/*
 * Flags players who move through solid blocks. While a player's feet or torso block is solid, the
 * first such block is remembered, and a move whose destination is a different solid block is
 * flagged as PHASE and reverted to its origin when flag returns true. Players whose block 2.2
 * above is also solid go into snapshots and are judged strictly. The rest go into altSnapshots,
 * where climbing straight up one or two blocks is allowed. Both entries are dropped once the
 * player stands clear of solid blocks, or quits.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Checks for players phasing into or through blocks.
 */
public class PhaseCheck3 extends Check implements MoveListener {
    /**
     * Per player, the block they stood in when first found with the head and also feet or torso
     * inside solid blocks; kept until they leave solid blocks or quit.
     */
    private Map<UUID, TrackedBlock> snapshots = new HashMap<>();

    // Used for players stuck in a block with their head free
    private Map<UUID, TrackedBlock> altSnapshots = new HashMap<>();

    /**
     * Construct the check
     *
     * @param plugin The AAC plugin
     */
    public PhaseCheck3(AAC plugin) {
        super(plugin);
    }

    /**
     * Index 1 is the permission that exempts a player; indexes 2 and 0 are appended to the player
     * name in the snapshots and altSnapshots flag messages.
     */
    private static final String[] lookupStrings = {xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))};

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {

        // Ignore exempt players, passengers and spectators
        if (event.getPlayer().hasPermission(lookupStrings[1])
                || event.getPlayer().getVehicle() != null
                || event.getPlayer().getGameMode() == GameMode.SPECTATOR) return;

        // Initially: If standing in a solid block
        if (CollisionUtils.isSolid(event.getPlayer().getLocation().getBlock()) || CollisionUtils.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {

            // Head stuck together with foot or torso
            if (CollisionUtils.isSolid(event.getPlayer().getLocation().add(0, 2.2, 0).getBlock())
                    && (CollisionUtils.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())
                    || CollisionUtils.isSolid(event.getPlayer().getLocation().getBlock()))) {
                // Only the first block is stored, so a player creeping along inside a wall is
                // compared with where they first got stuck, not with their previous tick.
                if (!snapshots.containsKey(event.getPlayer().getUniqueId())) {
                    snapshots.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                }
            } else {
                // Foot or torso stuck
                if (CollisionUtils.isSolid(event.getPlayer().getLocation().getBlock())
                        || CollisionUtils.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {
                    if (!altSnapshots.containsKey(event.getPlayer().getUniqueId())) {
                        // Same first-entry rule as snapshots; a player can be in both maps if
                        // their head becomes stuck later.
                        altSnapshots.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                    }
                }
            }

            // Only moves that end in a solid block are judged, so stepping out into open space is
            // never flagged here.
            if (CollisionUtils.isSolid(event.getTo().getBlock())) {
                Location to = event.getTo();
                // snapshots wins when a player is in both maps, so the stricter test runs and the
                // upward allowance does not. Short-circuiting means flag is called only after the
                // block has really changed.
                if (snapshots.containsKey(event.getPlayer().getUniqueId())) {
                    // The player has moved block
                    if (!to.getBlock().equals(snapshots.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                            // They have violations
                            && flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + lookupStrings[2])) {
                        // Cancel
                        event.setTo(event.getFrom());
                    }
                } else if (altSnapshots.containsKey(event.getPlayer().getUniqueId())
                        // The player moved block
                        && !to.getBlock().equals(altSnapshots.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                        // And did not just move one or two blocks up
                        && !to.clone().subtract(0, 1, 0).getBlock().equals(altSnapshots.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                        && !to.clone().subtract(0, 2, 0).getBlock().equals(altSnapshots.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                        // They have violations
                        && flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + lookupStrings[0])) {
                    // Cancel
                    event.setTo(event.getFrom());
                }
            }
        } else {
            // Clearing here means that re-entering a solid block takes a fresh snapshot.
            snapshots.remove(event.getPlayer().getUniqueId());
            altSnapshots.remove(event.getPlayer().getUniqueId());
        }


    }

    /**
     * Player quit event
     *
     * @param event Quit event
     */
    @Override
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Runs the base Check quit handling first, then drops both snapshots so a rejoining player
        // starts with none.
        super.onPlayerQuit(event);
        snapshots.remove(event.getPlayer().getUniqueId());
        altSnapshots.remove(event.getPlayer().getUniqueId());
    }

    // Start generated code
    private static String xorDecode(char[] buf) {
        // Overwrites buf in place, XOR-ing each char with a key chosen by its index modulo 5, and
        // returns the interned String.
        char[] out = buf;
        for (int i = 0, len = out.length; i < len; i++) {
            int j = 0;
            switch (i % 5) {
                case 0:
                    j = 0x24;
                    break;
                case 1:
                    j = 0x3d;
                    break;
                case 2:
                    j = 0x46;
                    break;
                case 3:
                    j = 0x72;
                    break;
                default:
                    j = 0x58;
            }
            out[i] = (char) (buf[i] ^ j);
        }
        return (new String(out).intern());
    }

    /**
     * All three locals alias one array, so the XOR applied to a single-char input is the array
     * that is returned.
     */
    private static char[] xorChars(String text) {
        char[] in = text.toCharArray();
        char[] out = in;
        char[] in2 = in;
        if (in2.length < 2) {
            in2[0] ^= 0x58;
        }
        return out;
    }
}
