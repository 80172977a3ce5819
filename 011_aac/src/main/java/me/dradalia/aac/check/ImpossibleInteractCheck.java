/*
 * Checks through Bukkit event handlers that a player's line of sight reaches the block they click,
 * break, place against or whose container they open before any other solid block does. Each such
 * handler builds a BlockIterator of 6 or 7 blocks from the player and walks it, comparing each
 * block with the target and testing it with CallSites.isSolid. Break and inventory misses go to
 * the inherited flagViolation with amount 2, whose result decides cancellation; placement misses
 * cancel directly, and interact misses are handed to an ImpossibleInteractTask on the scheduler.
 * Two config flags read once in the constructor switch the liquid-placement check and the
 * line-of-sight checks.
 */
package me.dradalia.aac.check;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;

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

public class ImpossibleInteractCheck extends ViolationTracker {

    /**
     * Both flags default to true, and those defaults are passed as the fallback when the config
     * lacks the key.
     */
    private boolean placeChecksEnabled = true;
    private boolean blockChecksEnabled = true;

    public ImpossibleInteractCheck(AAC plugin) {
        super(plugin);

        placeChecksEnabled = this.plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), placeChecksEnabled);
        blockChecksEnabled = this.plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), blockChecksEnabled);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {

        // Clicking air gives no clicked block, so this guard also avoids a null dereference in the
        // walk below.
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() == Material.AIR) {
            return;
        }

        // Physical actions such as stepping on plates skip the check but still reach the level
        // reduction at the end.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (AAC.exemptions.isExempt(event.getPlayer())) {
                return;
            }

            if (blockChecksEnabled) {
                // Blocks whose computed break time is below 2 end the handler here, before any
                // reduction of the level.
                if (BreakTimeCalculator.getBreakTime(event.getClickedBlock().getType(), event.getPlayer()) < 2) {
                    return;
                }

                BlockIterator itr;
                try {
                    // BlockIterator throws IllegalStateException when it cannot find the player's
                    // starting block; the handler then gives up quietly.
                    itr = new BlockIterator(event.getPlayer(), 7);
                } catch (IllegalStateException e) {
                    return;
                }

                // Walk the line of sight and note whether a solid block comes before the clicked one
                boolean foundBlockOnMouse = false;
                // Order inside the loop matters: the found flag is set before the solid test, so
                // the clicked block itself never counts as an obstruction. For air, stone, clicked
                // chest, the stone is solid while found is still false, so the flag drops to
                // false.
                boolean suppliedLookingTowardsBlock = true;
                while (itr.hasNext()) {
                    Block block = itr.next();
                    if (block.equals(event.getClickedBlock())) {
                        foundBlockOnMouse = true;
                    }

                    if (CallSites.isSolid(block) && !foundBlockOnMouse) {
                        suppliedLookingTowardsBlock = false;
                    }
                }

                // Looks not good
                if (!suppliedLookingTowardsBlock && foundBlockOnMouse) {
                    // The task gets the check and the event and runs on the main thread on a later
                    // tick, so this handler neither flags nor cancels itself.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ImpossibleInteractTask(this, event));
                }
            }
        }

        // Runs after the walk even when a task was just scheduled.
        reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getBlock() == null || event.getBlock().getType() == Material.AIR) {
            return;
        }
        if (AAC.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        long result = BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer());
        // The threshold here is inclusive, so a break time of exactly 2 skips the check, unlike
        // the interact handler.
        if (result <= 2) {
            return;
        }

        if (blockChecksEnabled) {
            BlockIterator itr;
            try {
                itr = new BlockIterator(event.getPlayer(), 6);
            } catch (IllegalStateException e) {
                return;
            }

            // Stop at the broken block or at the first solid block in the line of sight
            boolean foundBlockOnMouse = false;
            // Unlike the interact walk, this stops at the first solid block, so the broken block
            // counts as seen only if nothing solid lies before it within 6 blocks.
            while (itr.hasNext()) {
                Block block = itr.next();
                if (block.equals(event.getBlock())) {
                    foundBlockOnMouse = true;
                    break;
                }

                if (CallSites.isSolid(block)) {
                    break;
                }
            }

            if (!foundBlockOnMouse) {
                // The player is passed 2 here and then 1 to reduceViolationLevel at the end of the
                // same call.
                if (flagViolation(
                        event.getPlayer().getUniqueId(),
                        2,
                        HackType.IMPOSSIBLEINTERACT,
                        event.getPlayer().getName() + StringDecryptor.decrypt(""))) {

                    event.setCancelled(true);
                }
            }
        }

        reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (AAC.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        Material type = event.getBlockAgainst().getType();
        // Placing against a liquid
        if (type == Material.LAVA || type == Material.WATER || type == Material.STATIONARY_LAVA || type == Material.STATIONARY_WATER) {
            // Lily pads are the exception because they are meant to sit on water.
            if (placeChecksEnabled && event.getPlayer().getItemInHand().getType() != Material.WATER_LILY) {
                // Flagging here does not stop the sight check below from running for the same
                // event.
                if (flagViolation(
                        event.getPlayer().getUniqueId(),
                        2,
                        HackType.IMPOSSIBLEINTERACT,
                        event.getPlayer().getName() + ConfigKeys.decrypt(""))) {

                    event.setCancelled(true);
                }
            }
        }

        if (blockChecksEnabled) {
            BlockIterator itr;
            try {
                itr = new BlockIterator(event.getPlayer(), 7);
            } catch (IllegalStateException e) {
                return;
            }

            // A solid block other than the placed one before the clicked block obstructs the view
            boolean foundBlockOnMouse = false;
            boolean suppliedLookingTowardsBlock = true;
            while (itr.hasNext()) {
                Block block = itr.next();
                if (block.equals(event.getBlockAgainst())) {
                    foundBlockOnMouse = true;
                }

                // The newly placed block already occupies its position when the event fires and
                // can lie on the sight line, so it is left out of the obstruction test.
                if (CallSites.isSolid(block) && !block.equals(event.getBlock()) && !foundBlockOnMouse) {
                    suppliedLookingTowardsBlock = false;
                }
            }

            if (!suppliedLookingTowardsBlock) {
                // Cancels without calling flagViolation, so placement obstructions never raise the
                // level, and this handler never reduces it.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {

        if (!blockChecksEnabled) {
            return;
        }

        boolean exempt;
        try {
            // The event's human entity may not be a Player; a failed cast ends the handler.
            exempt = AAC.exemptions.isExempt((Player) event.getPlayer());
        } catch (ClassCastException e) {
            return;
        }

        try {
            if (exempt) {
                return;
            }
            if (event.getInventory() == null) {
                return;
            }
            if (event.getInventory().getHolder() == null) {
                return;
            }
            // Minecart and mob inventories have no fixed block to aim at, so they are not checked.
            if (event.getInventory().getHolder() instanceof Minecart || event.getInventory().getHolder() instanceof LivingEntity) {
                return;
            }

            if (event.getInventory().getHolder() instanceof DoubleChest) {
                DoubleChest dc = (DoubleChest) event.getInventory().getHolder();
                BlockIterator itr;
                try {
                    itr = new BlockIterator(event.getPlayer(), 7);
                } catch (IllegalStateException e) {
                    return;
                }

                boolean foundBlockOnMouse = false;
                boolean suppliedLookingTowardsBlock = true;
                while (itr.hasNext()) {
                    Block iblock = itr.next();
                    // Looking at either half of the double chest counts as seeing it; the casts of
                    // the halves to BlockState fail into the outer catch if a half is not a block
                    // state.
                    if (iblock.equals(((BlockState) dc.getLeftSide()).getBlock()) || iblock.equals(((BlockState) dc.getRightSide()).getBlock())) {
                        foundBlockOnMouse = true;
                    }

                    if (CallSites.isSolid(iblock) && !foundBlockOnMouse) {
                        suppliedLookingTowardsBlock = false;
                    }
                }

                if (!suppliedLookingTowardsBlock && flagViolation(event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT, event.getPlayer().getName() + StringDecryptor.decrypt(""))) {
                    event.setCancelled(true);
                }
                // Returning here keeps the single-block path below from treating the double chest
                // holder as a BlockState.
                return;
            }

            Block block;
            try {
                // Any holder that cannot be cast to a BlockState or yield a block ends the check
                // without flagging.
                block = ((BlockState) event.getInventory().getHolder()).getBlock();
            } catch (Exception e) {
                return;
            }
            BlockIterator itr;
            try {
                itr = new BlockIterator(event.getPlayer(), 7);
            } catch (IllegalStateException e) {
                return;
            }

            boolean foundBlockOnMouse = false;
            boolean suppliedLookingTowardsBlock = true;
            while (itr.hasNext()) {
                Block iblock = itr.next();
                if (iblock.equals(block)) {
                    foundBlockOnMouse = true;
                }

                if (CallSites.isSolid(iblock) && !foundBlockOnMouse) {
                    suppliedLookingTowardsBlock = false;
                }
            }

            if (!suppliedLookingTowardsBlock && flagViolation(event.getPlayer().getUniqueId(), 2, HackType.IMPOSSIBLEINTERACT, event.getPlayer().getName() + StringDecryptor.decrypt(""))) {
                event.setCancelled(true);
            }
        } catch (ClassCastException e) {
            // The holder is not backed by a block; nothing to check
        }
    }

    // Lets other classes of this package raise a violation for a given check
    static boolean flagViolationOf(ImpossibleInteractCheck check, UUID uuid, int amount, HackType type, String message) {
        // Goes straight to the given instance's flagViolation, so levels are tracked by that check
        // object.
        return check.flagViolation(uuid, amount, type, message);
    }
}
