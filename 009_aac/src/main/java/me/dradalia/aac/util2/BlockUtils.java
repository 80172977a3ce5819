package me.dradalia.aac.util2;

import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// The block tests that part 009's checks call and no file holds; written from those callers. Its solid,
// partial-block, liquid, climbing and ground tests are 012's linkage2.CallSites, which they call.
public final class BlockUtils {

    private BlockUtils() {
    }

    public static boolean isSolid(Material type) {
        return type != null && type.isSolid();
    }

    // A fence or wall (1.5 blocks high) at the place or under it (HackManager's move dispatch), by 012's
    // CallSites.isFenceOrWall.
    public static boolean isNearFence(Location location) {
        return CallSites.isFenceOrWall(location.getBlock().getType())
                || CallSites.isFenceOrWall(location.clone().subtract(0, 0.5, 0).getBlock().getType());
    }

    public static boolean isLiquid(Material type) {
        return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
                || type == Material.STATIONARY_LAVA;
    }

    // 011's tasks.PhaseCheck tests with it the points around a player for water or lava (007's copy of it
    // calls it so, on a block).
    public static boolean isLiquid(Block block) {
        return block != null && isLiquid(block.getType());
    }

    // Blocks that stop or soften a fall.
    public static boolean isFallExempt(Material type) {
        return isLiquid(type) || type == Material.LADDER || type == Material.VINE || type == Material.WEB
                || type == Material.SLIME_BLOCK;
    }

    // Blocks on which a player may move faster than on the ground.
    public static boolean isBoostBlock(Material type) {
        return type == Material.ICE || type == Material.PACKED_ICE || type == Material.SLIME_BLOCK;
    }

    // Blocks in which the glide/fall rules do not hold.
    public static boolean isMovementExempt(Material type) {
        return isLiquid(type) || type == Material.LADDER || type == Material.VINE || type == Material.WEB;
    }

    // Standing on a block that throws a player higher than a jump.
    public static boolean allowsHighMovement(Player player) {
        return player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.SLIME_BLOCK;
    }
}
