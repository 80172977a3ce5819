package me.dradalia.aac;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;

// Checks whether a player is in webs or near pistons, whether the space above is blocked, and
// clears tracked state on block break, vehicle and flight-toggle events.
public final class FlightCheck extends Check implements MoveHandler {
    /**
     * Raw map keyed by player UUID. Entries are dropped on flight toggle, vehicle enter or exit,
     * and when a block under the player is broken. Removing an absent key does nothing.
     */
    private Map exemptions = new HashMap<>();
    private static final String[] strings = new String[0];

    // Returns false only when def is set, one of the two blocks above is solid and one of the
    // two blocks below is solid; otherwise true.
    public static boolean isBlockedAbove(final PlayerMoveEvent event, final boolean def, boolean checkonground, Position from, Position to) {
        if (!def) {
            return true;
        }
        // Checks the blocks two and three above the target position. Either one being solid counts
        // as blocked.
        boolean blockedabove = to.getBlockPlus(0.0, 3.0, 0.0).getType().isSolid()
                || to.getBlockPlus(0.0, 2.0, 0.0).getType().isSolid();
        if (!blockedabove) {
            return true;
        }
        // Checks the blocks one and two below the target position.
        boolean solidBelow = to.getBlockMinus(0.0, 1.0, 0.0).getType().isSolid()
                || to.getBlockMinus(0.0, 2.0, 0.0).getType().isSolid();
        return !solidBelow;
    }


    /**
     * Samples a 3x3 grid with 0.3 offsets on x and z at heights 0, 0.9 and 1.8, which is 27
     * points. The set merges points that land in the same block. For example, at x = 10.5 both
     * 10.2 and 10.8 fall in block 10.
     */
    public static boolean isInWeb(Position to) {
        Set<Block> blocks = new HashSet<>();
        blocks.add(to.getBlockPlus(0.0, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.0, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.0, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 0.0, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, -0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.0, 0.0, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.9, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.9, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 0.9, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, -0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.0, 0.9, 0.0));
        blocks.add(to.getBlockPlus(0.0, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, 0.0));
        blocks.add(to.getBlockPlus(0.0, 1.8, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 1.8, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 1.8, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, -0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.0, 1.8, 0.0));

        // Returns on the first web found. Set order does not matter because any match gives true.
        for (Block block : blocks) {
            if (isWeb(block)) {
                return true;
            }
        }
        if (AAC.getInstance() != null) {
            ExemptionRegistry.setFlags(new int[2]);
        }

        return false;
    }

    /**
     * Samples nine points 0.1 below the feet. Each sampled block also counts its neighbours
     * directly above and below, so pistons up to one block under or level with the feet are
     * caught.
     */
    public static boolean isNearPiston(Position to) {
        boolean isOnPiston = false;
        Set<Block> blocks = new HashSet<Block>();
        blocks.add(to.getBlockMinus(0.0, .1, 0.3));
        blocks.add(to.getBlockMinus(0.3, .1, 0.0));
        blocks.add(to.getBlockMinus(0.0, .1, -0.3));
        blocks.add(to.getBlockMinus(-0.3, .1, 0.0));
        blocks.add(to.getBlockMinus(-0.3, .1, -0.3));
        blocks.add(to.getBlockMinus(-0.3, .1, 0.3));
        blocks.add(to.getBlockMinus(0.3, .1, -0.3));
        blocks.add(to.getBlockMinus(0.3, .1, 0.3));
        blocks.add(to.getBlockMinus(0.0, .1, 0.0));
        for (Block block : blocks) {
            //Check to see if the block the player is on or the block below or above it is a piston.
            Block above = block.getRelative(BlockFace.UP);
            Block below = block.getRelative(BlockFace.DOWN);
            if (isPiston(block) || isPiston(below) || isPiston(above)) {
                isOnPiston = true;
                break;
            }
        }
        return isOnPiston;
    }


    private static boolean isWeb(Block block) {
        return block.getType() == Material.WEB;
    }


    /**
     * Counts bases, extensions and moving pieces, so a piston is detected while it is extending.
     */
    private static boolean isPiston(Block block) {
        return (block.getType() == Material.PISTON_BASE || block.getType() == Material.PISTON_EXTENSION || block.getType() == Material.PISTON_MOVING_PIECE || block.getType() == Material.PISTON_STICKY_BASE);
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
        exemptions.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onVehicleEnter(VehicleEnterEvent e) {
        exemptions.remove(e.getEntered().getUniqueId());
    }

    @EventHandler
    public void onVehicleExit(VehicleExitEvent e) {
        exemptions.remove(e.getExited().getUniqueId());
    }

    /**
     * Scans every online player on each break, which is linear in player count. Only the eight
     * outer points 0.2 below the feet are compared, so the centre point alone never matches.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Position pTo = new Position(player.getLocation());
            if (pTo.getBlockMinus(0.0, 0.2, 0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, 0.0).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.0, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, 0.0).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, 0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, 0.3).equals(e.getBlock())) {
                exemptions.remove(player.getUniqueId());
            }
        }
    }
}
