/*
 * Blocks players from moving through solid blocks by remembering, per player, the block they were
 * standing in when they first ended up inside solid terrain, and flagging moves into a different
 * solid block. Each move event either clears both maps (the player is free), records a starting
 * block in one of the two maps, or compares the destination against what was recorded. Entries
 * stay until the player is fully out of solid blocks or quits, so the first recorded block is kept
 * for the whole stay.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

// Checks if a player is phasing (walking through solid blocks)
public class PhaseCheck2 extends Check implements MoveListener {

    /**
     * Block at the player's feet, recorded when a solid block also sits about two blocks above
     * them.
     */
    private Map<UUID, TrackedBlock> lastBlocks;
    /**
     * Block at the player's feet, recorded when nothing solid sits about two blocks above them.
     */
    private Map<UUID, TrackedBlock> lastHeadBlocks;
    /**
     * Index 0 is used as a bypass permission, and indexes 1 and 2 are appended to the player name
     * in the flag message.
     */
    private static final String[] encryptedStrings = {
		    decodeString(stringToChars("")),
		    decodeString(stringToChars("")),
		    decodeString(stringToChars(""))
    };

    public PhaseCheck2(AAC aac) {
        super(aac);
        this.lastBlocks = new HashMap<>();
        this.lastHeadBlocks = new HashMap<>();
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
                // Skip if player has the permission, is in a vehicle or is spectating
                if (event.getPlayer().hasPermission(encryptedStrings[0]) ||
                        event.getPlayer().getVehicle() != null ||
                        event.getPlayer().getGameMode() == GameMode.SPECTATOR)
                    return;

                // Player is not inside a block: forget the tracked blocks
                if (!CallSites.isSolid(event.getPlayer().getLocation().getBlock())
                        && !CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {
                    this.lastBlocks.remove(event.getPlayer().getUniqueId());
                    this.lastHeadBlocks.remove(event.getPlayer().getUniqueId());
                    return;
                }

                // The early return above guarantees the feet or head block is solid here, so the
                // else branch below is always taken when this test fails.
                if (CallSites.isSolid(event.getPlayer().getLocation().add(0, 2.2, 0).getBlock())
                        && (CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())
                        || CallSites.isSolid(event.getPlayer().getLocation().getBlock()))) {
                    // Set last block
                    if (!lastBlocks.containsKey(event.getPlayer().getUniqueId())) {
                        // Recorded only once, so later moves keep being compared to the block the
                        // player first entered.
                        lastBlocks.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                    }
                } else if ((CallSites.isSolid(event.getPlayer().getLocation().getBlock()))
                        || CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {
                    // Set last head block
                    if (!this.lastHeadBlocks.containsKey(event.getPlayer().getUniqueId())) {
                        this.lastHeadBlocks.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                    }
                }

                if (CallSites.isSolid(event.getTo().getBlock())) {
                    // Player is phasing into a block
                    final Location to = event.getTo();

                    // Check against last block
                    if (lastBlocks.containsKey(event.getPlayer().getUniqueId())) {
                        // With a tight-space record, any destination block other than the recorded
                        // one is flagged, for example moving from solid (10,64,5) into solid
                        // (11,64,5).
                        if (!to.getBlock().equals(lastBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))) {
                            final boolean cancel = flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                                    event.getPlayer().getName() + encryptedStrings[2]);

                            // flag reports whether the move should be undone, and resetting the
                            // destination to the origin keeps the player where they were.
                            if (cancel)
                                event.setTo(event.getFrom());
                        }

                        // Returns even when nothing was flagged, so the head-block test below runs
                        // only for players without a tight-space record.
                        return;
                    }

                    // Check against last head block
                    if (this.lastHeadBlocks.containsKey(event.getPlayer().getUniqueId()) &&
                            !to.getBlock().equals(this.lastHeadBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld())) &&
                            !to.clone().add(0, 1, 0).getBlock().equals(this.lastHeadBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld())) &&
                            !to.clone().add(0, 2, 0).getBlock().equals(this.lastHeadBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))) {
                        // Flags only if the recorded block is neither the destination block nor
                        // one or two blocks above it, so stepping from (10,64,5) down to (10,63,5)
                        // passes.
                        final boolean cancel = flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                                event.getPlayer().getName() + encryptedStrings[1]);

                        if (cancel)
                            event.setTo(event.getFrom());
                    }
                }
    }

    @EventHandler
    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Runs the base class quit handling first, then drops this check's per-player entries so
        // they do not outlive the session.
        super.onPlayerQuit(event);
        this.lastBlocks.remove(event.getPlayer().getUniqueId());
        this.lastHeadBlocks.remove(event.getPlayer().getUniqueId());
    }

    /**
     * A one-character input has its first character XORed with the same key used at index
     * positions 4 mod 5 before decoding.
     */
    private static char[] stringToChars(final String content) {
        final char[] chars = content.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0b01100110;
        }

        return chars;
    }

    /**
     * Decodes in place by XORing each character with one of five keys chosen by its index modulo
     * 5.
     */
    private static String decodeString(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 1:
                    chars[i] ^= 0b00011100;
                    break;

                case 2:
                    chars[i] ^= 0b00010100;
                    break;

                case 3:
                    chars[i] ^= 0x73;
                    break;

                case 4:
                    chars[i] ^= 0b01100110;
                    break;

                default:
                    chars[i] ^= 0b00110011;
                    break;
            }
        }

        // Interning lets equal decoded strings share one instance.
        return (new String(chars)).intern();
    }

}
