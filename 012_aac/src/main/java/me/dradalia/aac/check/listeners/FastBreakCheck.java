package me.dradalia.aac.check.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A check that stops players from breaking blocks faster than the block's break time allows.
 * Listens for BlockBreakEvent, compares the ticks since the block was first clicked with the expected break time.
 */
public class FastBreakCheck extends Check {

    // Configuration
    private int delayTicks = 2;
    private boolean cancelEvents = true;

    private Map<UUID, Long> lastBreakTimes = new HashMap<>();
    private Map<UUID, Block> lastClickedBlocks = new HashMap<>();

    private static final String[] messages = new String[]{
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    public FastBreakCheck(AAC plugin) {
        super(plugin);
        final boolean bypass = FastPlaceCheck.bypassEnabled;

        // Get config
        delayTicks = this.plugin.getConfig().getInt(messages[3], delayTicks);
        cancelEvents = this.plugin.getConfig().getBoolean(messages[4], cancelEvents);

        if (Check.controlFlag != 0) {
            FastPlaceCheck.bypassEnabled = !bypass;
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        if (event.getClickedBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            final long elapsedTicks = (System.currentTimeMillis() - lastBreakTimes.get(event.getPlayer().getUniqueId())) / 50;
            if (elapsedTicks < BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                return;
            }
            lastBreakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            if (!FastPlaceCheck.bypassEnabled) {
                return;
            }
        }
        lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
        lastBreakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
            return; // Creative exempt

        if (event.getPlayer().hasPermission(messages[1]))
            return; // Permission exempt

        if (!lastBreakTimes.containsKey(event.getPlayer().getUniqueId()))
            return; // First occurrence

        final long breakDelay = (System.currentTimeMillis() - lastBreakTimes.get(event.getPlayer().getUniqueId())) / 50;
        final long realBreakTime = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());
        if (realBreakTime == 0)
            return; // Instant break

        if (breakDelay + delayTicks < realBreakTime) {
            if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK, event.getPlayer().getName() + messages[0] + breakDelay + messages[2] + realBreakTime + "")) {
                if (cancelEvents) {
                    event.setCancelled(true);
                    if (FastPlaceCheck.bypassEnabled) {
                        reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
                    }
                }
            }
        } else {
            reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
        }
    }

    // Static String de-obfuscation
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= (char) '{';
        }
        return cs;
    }
    private static String xorDecode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5 == 0) ? (char) '\r'
                    : (i % 5 == 1) ? (char) 'f'
                    : (i % 5 == 2) ? (char) 'H'
                    : (i % 5 == 3) ? (char) '\u0002'
                    : (char) '{';
        }
        return new String(cs).intern();
    }
}
