/*
 * Flags block breaks that finish sooner than the expected mining time, measured from the player's
 * left-click on the block to its break event. onPlayerInteract records, per player UUID, the last
 * clicked block and when the click started. onBlockBreak reads those to compare elapsed ticks with
 * BreakTimeCalculator's estimate, then stores the break time. When interactEnabled is on,
 * onPlayerInteract also flags a click that arrives within 100ms of that stored break. The three
 * maps are only overwritten, never cleared here.
 */
package me.dradalia.aac.check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.BlockBreakTime;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class FastBreak extends ViolationTracker {
    private int toleranceTicks = 2;
    private boolean cancelViolations = true;
    private boolean interactEnabled = true;

    private Map<UUID, Long> lastClickTimes = new HashMap<>();
    private Map<UUID, Block> lastClickedBlocks = new HashMap<>();
    private Map<UUID, Long> lastBreakTimes = new HashMap<>();

    public FastBreak(AAC aac) {
        super(aac);
        // Each setting is read from config, with the field's initial value as the default when the
        // key is absent.
        toleranceTicks = plugin.getConfig().getInt(StringDecryptor.decrypt(""), toleranceTicks);
        cancelViolations = plugin.getConfig().getBoolean(StringDecryptor.decrypt(""), cancelViolations);
        interactEnabled = plugin.getConfig().getBoolean(StringDecryptor.decrypt(""), interactEnabled);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        //Ignore punching air
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) return;
        // On a repeated click of the same block, the start time is reset only once the full break
        // time has already passed. For example, with a 30-tick block, a re-click after 10 ticks
        // keeps the original start, so the break is still timed from the first click.
        if (event.getClickedBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            // Milliseconds divided by 50 gives game ticks at 20 per second, and integer division
            // truncates, so 149 ms counts as 2 ticks.
            long ticksElapsed = (System.currentTimeMillis() - lastClickTimes.get(event.getPlayer().getUniqueId())) / 50;
            if (ticksElapsed >= BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                lastClickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }

        } else {
            lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
            lastClickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());

        }

        if (interactEnabled && lastBreakTimes.containsKey(event.getPlayer().getUniqueId())) {
            // Only players without haste or mining fatigue are checked here
            int blockCount = BlockBreakTime.getPlayerModifier(event.getPlayer());
            if (blockCount != 0) {
                return;
            }

            long lastBreakTime = lastBreakTimes.get(event.getPlayer().getUniqueId());
            if (System.currentTimeMillis() - lastBreakTime < 100 && event.getClickedBlock() != null) {

                // Clicked within 100ms of the last break
                long ticks = BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer());
                if (ticks < 1) {
                    return; // ~Immune to instant-break blocks (i.e. carrots)
                }

                // A click right after a break counts as weight 2, double the break-time violations
                // below.
                boolean flagged = flagViolation(event.getPlayer().getUniqueId(), 2, HackType.FASTBREAK, event.getPlayer().getName() + StringDecryptor.decrypt(""));
                if (flagged && cancelViolations) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs late and skips breaks that other
     * handlers have already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {

        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }

        if (plugin.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        // Broken block not the clicked block
        if (!event.getBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            // This also fires when the player has no recorded click, since comparing with a
            // missing map entry is never equal.
            boolean flagged = flagViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK, event.getPlayer().getName() + StringDecryptor.decrypt(""));
            if (flagged && cancelViolations) {
                event.setCancelled(true);
            }
        }

        if (lastClickTimes.containsKey(event.getPlayer().getUniqueId())) {

            long breakTime = System.currentTimeMillis() - lastClickTimes.get(event.getPlayer().getUniqueId());
            long ticksToBreak = (breakTime / 50);
            long estimatedCorrectTicks = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());

            // Instant-break blocks return here without updating lastBreakTimes, so they never arm
            // the 100ms interact check.
            if (estimatedCorrectTicks == 0) {
                return;
            }

            // With tolerance 2 and an estimate of 20 ticks, a measured 17 gives 19 < 20 and is
            // flagged. A measured 18 gives 20 and instead lowers the level by 1.
            if (ticksToBreak + toleranceTicks < estimatedCorrectTicks) {
                boolean flagged = flagViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK,
                        event.getPlayer().getName() + StringDecryptor.decrypt("")
                                + ticksToBreak + StringDecryptor.decrypt("")
                                + estimatedCorrectTicks + StringDecryptor.decrypt(""));
                if (flagged && cancelViolations) {
                    event.setCancelled(true);
                }
            } else {
                reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
            }
        }

        // This is recorded even if the break was flagged or cancelled, so the next click is still
        // checked against it.
        lastBreakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
