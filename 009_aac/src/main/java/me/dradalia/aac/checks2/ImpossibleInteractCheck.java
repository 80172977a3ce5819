/*
 * Checks block interactions, block breaks, block placements and inventory opens by walking the
 * player's line of sight with a BlockIterator. It tests whether the target could be reached
 * without first passing a block that BlockUtils.isTransparent accepts. Two config toggles, read
 * once in the constructor, gate the checks. Breaks and inventory opens add violations and cancel
 * the event when addViolation returns true. Placements are cancelled directly, and interactions
 * hand off to an ImpossibleInteractTask run on the main thread.
 */
package me.dradalia.aac.checks2;

import java.util.Iterator;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.util2.BlockUtils;
import me.dradalia.aac.mining.BlockBreakTimes;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.BlockIterator;

/**
 * Violation counts live in ViolationManager and are keyed by player UUID.
 */
public class ImpossibleInteractCheck extends ViolationManager {

    /**
     * Gates only the placement-against-liquid branch in onBlockPlace.
     */
    private boolean checkLiquidPlacement = true;
    /**
     * Gates the line-of-sight tests in all four handlers.
     */
    private boolean checkBlockInteraction = true;

    public ImpossibleInteractCheck(AAC plugin) {
        super(plugin);

        // The current field value is the default, so a missing config key leaves the toggle on.
        this.checkLiquidPlacement = this.plugin.getConfig().getBoolean(ConfigKeys.decode(""), this.checkLiquidPlacement);

        this.checkBlockInteraction = this.plugin.getConfig().getBoolean(ConfigKeys.decode(""), this.checkBlockInteraction);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Clicks on air or on no block carry no target to test.
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() == Material.AIR)
            return;
        if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            // Non-block actions, such as clicking air, still count as clean events and lower the
            // count.
            decreaseViolation(event.getPlayer().getUniqueId(), 1);
            return;
        }
        if (plugin.hackManager.isExempt(event.getPlayer()))
            return;
        if (!checkBlockInteraction) {
            decreaseViolation(event.getPlayer().getUniqueId(), 1);
            return;
        }
        // Blocks whose break time is below 2 are skipped, so near-instant blocks are not checked.
        if (BlockBreakTimes.getBreakTime(event.getClickedBlock().getType(), event.getPlayer()) < 2)
            return;
        // Walks at most 7 blocks outward from the player's eyes along the view direction.
        Iterator<Block> itr = new BlockIterator(event.getPlayer(), 7);
        boolean ret = true;
        boolean b = false;
        // Every block is walked; `ret` turns false only for a matching block seen before the
        // clicked one.
        while (itr.hasNext()) {
            Block b1 = itr.next();
            if (b1.equals(event.getClickedBlock())) b = true;
            else if (BlockUtils.isTransparent(b1) && !b) ret = false;
        }
        // The clicked block was reached, but something was in the way before it
        if (!ret && b) {
            // The violation is not raised here; the task gets this check and the event and runs on
            // a later server tick.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ImpossibleInteractTask(this, event));
        }
        // Decrease the amount of violations.
        decreaseViolation(event.getPlayer().getUniqueId(), 1);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // A null or air block has nothing to trace.
        if (event.getBlock() == null || event.getBlock().getType() == Material.AIR) return;
        if (plugin.hackManager.isExempt(event.getPlayer())) return;
        long l = BlockBreakTimes.getBreakTime(event.getBlock().getType(), event.getPlayer());
        // Uses <= 2 here, so a break time of exactly 2 is skipped for breaks but checked for
        // interactions.
        if (l <= 2) return;
        if (!checkBlockInteraction) {
            decreaseViolation(event.getPlayer().getUniqueId(), 1);
            return;
        }
        // This trace is one block shorter than the others, so a target 7 blocks away is never
        // reached and is flagged.
        Iterator<Block> itr = new BlockIterator(event.getPlayer(), 6);
        boolean ret = false;
        while (itr.hasNext()) {
            Block b1 = itr.next();
            if (b1.equals(event.getBlock())) {
                ret = true;
                break;
            }
            // The walk stops at the first matching block, so anything beyond it counts as not
            // reached.
            if (BlockUtils.isTransparent(b1)) break;
        }
        if (!ret) {
            // Adds 2 and then lowers by 1 below, so each flagged break raises the count by a net
            // 1.
            final boolean result = this.addViolation(event.getPlayer().getUniqueId(),
                    2, HackType.IMPOSSIBLEINTERACT, event.getPlayer().getName() + Messages.decode(""));
            if (result) {
                event.setCancelled(true);
            }
        }
        // Decrease the amount of violations.
        decreaseViolation(event.getPlayer().getUniqueId(), 1);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (plugin.hackManager.isExempt(event.getPlayer())) return;
        boolean flagged = false;
        Block b;
        // Only liquid blocks get their own case; every other type goes straight to the sight test.
        switch (event.getBlockAgainst().getType()) {
            case STATIONARY_WATER:
            case WATER:
            case STATIONARY_LAVA:
            case LAVA:
                // Lily pads are the one item allowed to be placed against water or lava.
                if (checkLiquidPlacement && event.getPlayer().getItemInHand().getType() != Material.WATER_LILY) {
                    flagged = addViolation(event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT,
                            event.getPlayer().getName() + Messages.decode(""));
                    if (flagged) event.setCancelled(true);
                }
                // Placements against liquids also get the line of sight check
            default:
                // Returning here skips the sight test even when a liquid violation was already
                // added.
                if (!checkBlockInteraction) return;
                Iterator<Block> itr = new BlockIterator(event.getPlayer(), 7);
                boolean ret = true;
                boolean b1 = false;
                while (itr.hasNext()){
                    b = itr.next();
                    if (b.equals(event.getBlockAgainst())) b1 = true;
                    else if (BlockUtils.isTransparent(b) && !b.equals(event.getBlock()) && !b1){
                        ret = false;
                    }
                }
                if (!ret){
                    // Placements are cancelled on any obstruction without adding a violation.
                    event.setCancelled(true);
                }
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // The outer catch covers the Player cast on the viewer and any other unexpected cast.
        try {
            if (!checkBlockInteraction) return;
            if (plugin.hackManager.isExempt((Player) event.getPlayer())) return;
            if (event.getInventory() == null) return;
            if (event.getInventory().getHolder() == null) return;
            // Minecart inventories have no fixed block to trace to.
            if (event.getInventory().getHolder() instanceof Minecart) return;
            // Entity inventories are not checked
            if (event.getInventory().getHolder() instanceof LivingEntity) return;
            // A double chest has two blocks, and reaching either half counts as reaching the
            // chest.
            if (event.getInventory().getHolder() instanceof DoubleChest) {
                DoubleChest dc = (DoubleChest) event.getInventory().getHolder();
                Iterator<Block> itr = new BlockIterator(event.getPlayer(), 7);
                boolean ret = true;
                boolean b1 = false;
                while (itr.hasNext()) {
                    Block b = itr.next();
                    // Each half is cast to BlockState to get its block; a half of another type
                    // throws and the event is left alone.
                    if (b.equals(((BlockState) dc.getLeftSide()).getBlock()) || b.equals(((BlockState) dc.getRightSide()).getBlock())) b1 = true;
                    else if (BlockUtils.isTransparent(b) && !b1) ret = false;
                }
                if (!ret) {
                    final boolean result = this.addViolation(event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT,
                            event.getPlayer().getName() + Messages.decode(""));
                    if (result) event.setCancelled(true);
                }
                return;
            }
            Block block;
            try {
                // Holders that are not block states throw here and are skipped.
                block = ((BlockState) event.getInventory().getHolder()).getBlock();
            } catch (Exception e) {
                return;
            }
            Iterator<Block> itr = new BlockIterator(event.getPlayer(), 7);
            boolean ret = true;
            boolean b1 = false;
            while (itr.hasNext()) {
                Block b = itr.next();
                if (b.equals(block)) b1 = true;
                else if (BlockUtils.isTransparent(b) && !b1) ret = false;
            }
            if (!ret) {
                final boolean result = this.addViolation(event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT,
                        event.getPlayer().getName() + Messages.decode(""));
                if (result) event.setCancelled(true);
            }
        } catch (ClassCastException ignored) {
            // Viewers or holders of an unexpected type are skipped
        }
    }

    // Lets the delayed interact task raise violations on this check
    static boolean flagViolation(ImpossibleInteractCheck check, UUID uuid, int amount, HackType type, String message) {
        // Exposes the protected addViolation to the task, which is not a subclass.
        return check.addViolation(uuid, amount, type, message);
    }
}
