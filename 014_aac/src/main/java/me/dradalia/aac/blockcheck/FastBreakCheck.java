/*
 * Checks each survival player's block breaks against how long digging could have taken. A left
 * click on a block records that block and the time digging started. When the break arrives, the
 * elapsed milliseconds are turned into ticks and compared with BreakTimeCalculator's required
 * time, allowing a configurable tolerance. Too-fast breaks add a violation and may be cancelled.
 * The constructor reads shared static state with FastPlaceCheck, so which of the two is
 * constructed first changes both checks' behaviour.
 */
package me.dradalia.aac.blockcheck;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.mining.BreakTimeCalculator;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class FastBreakCheck extends Check {

    /**
     * Extra ticks added to the elapsed time before it is compared, so small timing jitter is not
     * flagged; the config value read in the constructor replaces this default.
     */
    private int tolerance = 2;
    private boolean cancelOnFail = true;

    /**
     * Start time in milliseconds of digging on the player's current block, written only in
     * onInteract; entries are never removed here.
     */
    private Map<UUID, Long> lastBreakTime = new HashMap<>();
    /**
     * Block the player last left-clicked, always stored together with a lastBreakTime entry, so a
     * match on it means a start time exists.
     */
    private Map<UUID, Block> lastClickedBlock = new HashMap<>();

    public FastBreakCheck(AAC plugin) {
        super(plugin);
        tolerance = this.plugin.getConfig().getInt(messages[3], tolerance);
        cancelOnFail = this.plugin.getConfig().getBoolean(messages[4], cancelOnFail);
        // The two checks share this static state: the count raised here is what FastPlaceCheck's
        // constructor tests before flipping its enabled flag.
        if (FastPlaceCheck.enabled) {
            Check.flowCounter++;
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        // With no entry, get returns null and equals is false, so the click is handled as a new
        // block.
        if (event.getClickedBlock().equals(lastClickedBlock.get(event.getPlayer().getUniqueId()))) {
            long time = (System.currentTimeMillis() - lastBreakTime.get(event.getPlayer().getUniqueId())) / 50L;
            // Clicking the same block again before its break time has passed keeps the original
            // start time, so repeated clicks cannot restart the clock and shorten the measured
            // dig.
            if (time < BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                return;
            }
            // Whichever path follows, the start time ends up as now and the clicked block stays
            // the same.
            lastBreakTime.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            if (!FastPlaceCheck.enabled) {
                return;
            }
        }
        lastClickedBlock.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
        lastBreakTime.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }
        if (event.getPlayer().hasPermission(messages[0])) {
            return;
        }
        if (lastBreakTime.containsKey(event.getPlayer().getUniqueId())) {
            long time = (System.currentTimeMillis() - lastBreakTime.get(event.getPlayer().getUniqueId())) / 50L;
            // Elapsed time is converted from milliseconds to ticks to match the break time
            long requiredTime = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());
            // Example: 300 ms elapsed is 6 ticks; with tolerance 2 that gives 8, so a block
            // needing 10 ticks is flagged and one needing 8 passes.
            if (time + tolerance < requiredTime) {
                if (cancelOnFail) {
                    event.setCancelled(true);
                }
                addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK, event.getPlayer().getName() + messages[2] + time + messages[1] + requiredTime + "");
                if (!FastPlaceCheck.enabled) {
                    return;
                }
            }
            // A passing break lowers the violation count by one; whether a failing break also does
            // this depends on FastPlaceCheck.enabled.
            reduceViolations(event.getPlayer().getUniqueId(), 1);
        }
    }

    // Start encrypted strings
    private final static String[] messages = new String[]{xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    /**
     * Turns the string into a char array and, for input shorter than two characters, XORs the
     * first character with a fixed value.
     */
    private static char[] xorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x4c;
        }
        return out;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by its index modulo 5,
     * then returns the interned result.
     */
    private static String xorDecode(char[] message) {
        for (int i = 0, c = message.length; i < c; i++) {
            message[i] ^= switch (i%5) {
                case 0 -> 0b11000;
                case 1 -> 0b1000;
                case 2 -> 0b110010;
                case 3 -> 0b101110;
                default -> 0b1001100;
            };
        }
        return new String(message).intern();
    }
    // End encrypted strings

}
