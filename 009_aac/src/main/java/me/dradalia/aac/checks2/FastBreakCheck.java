package me.dradalia.aac.checks2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.mining.BreakTimeCalculator;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class FastBreakCheck extends ViolationManager {

    private int tolerance = 2;
    private boolean cancelBreaks = true;
    private boolean interactEnabled = true;

    private Map<UUID, Long> lastActionTimes = new HashMap<>();
    private Map<UUID, Block> lastClickedBlocks = new HashMap<>();
    private Map<UUID, Long> lastInteractTimes = new HashMap<>();

    public FastBreakCheck(final AAC plugin) {
        super(plugin);
        this.tolerance = this.plugin.getConfig().getInt(Strings.get(""), tolerance);
        this.cancelBreaks = this.plugin.getConfig().getBoolean(Strings.get(""), cancelBreaks);
        this.interactEnabled = this.plugin.getConfig().getBoolean(Strings.get(""), interactEnabled);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) return;

        Block b = event.getClickedBlock();
        if (b.equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            // Block is the same, restart the timer once its break time has passed
            long blocksBroken = (System.currentTimeMillis() - lastActionTimes.get(event.getPlayer().getUniqueId())) / 50;
            if (blocksBroken >= BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer())) {
                lastActionTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        } else {
            // Block is different
            lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
            lastActionTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        }

        if (!interactEnabled) return;

        if (!lastInteractTimes.containsKey(event.getPlayer().getUniqueId())) return;
        long lastInteractTime = lastInteractTimes.get(event.getPlayer().getUniqueId());
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastInteractTime < 50) {
            if (event.getClickedBlock() == null) return;
            // Digging started within a tick of the last broken block
            b = event.getClickedBlock();
            long breakTime = BreakTimeCalculator.getBreakTime(b.getType(), event.getPlayer());
            if (breakTime < 2) return;
            // If there was more than one tick while breaking this block, log.
            boolean cancel = addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK, event.getPlayer().getName() + Strings.get(""));

            if (cancel) {
                if (this.cancelBreaks) event.setCancelled(true);
            }

        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Don't check people in creative
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) return;

        // Exemption support
        if (plugin.helper.isExempt(event.getPlayer())) return;

        // The broken block should be the one the player started digging
        if (!event.getBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
            // This must be a different block! Log it
            boolean cancel = addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK, event.getPlayer().getName() + Strings.get(""));

            if (cancel) {
                if (this.cancelBreaks) event.setCancelled(true);
            }
        }

        // No digging start time recorded for this player
        if (!lastActionTimes.containsKey(event.getPlayer().getUniqueId())) {
            lastInteractTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }

        // Ticks since the player started digging
        long blocksBroken = (System.currentTimeMillis() - lastActionTimes.get(event.getPlayer().getUniqueId())) / 50;

        // Get how long this block takes to break
        long breakTime = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());

        // A break time of 0 is not checked
        if (breakTime == 0) return;

        // Broken faster than its break time allows, within the tolerance
        if (blocksBroken + tolerance < breakTime) {
            boolean cancel = addViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTBREAK,
                    event.getPlayer().getName() + Strings.get("") + blocksBroken + Strings.get("") + breakTime + Strings.get(""));
            if (cancel) {
                if (this.cancelBreaks) event.setCancelled(true);
            }
        } else {
            decreaseViolation(event.getPlayer().getUniqueId(), 1);
        }

        lastInteractTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

}
