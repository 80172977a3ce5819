package me.dradalia.aac;

import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * What kind of block a block is, and what a player stands on or in. Written from its callers; its
 * solid and slab tests are 012's linkage2.CallSites (isSolid, isPartialBlock), which its callers use.
 */
final class BlockChecks {
    /** Horizontal offsets of the points under a player's 0.6-wide body. */
    private static final double[] OFFSETS = {-0.3, 0.0, 0.3};

    private BlockChecks() {
    }

    /** A solid block that is not a slab, stairs, snow layer or other partial block. */
    static boolean isFullBlock(Block block) {
        Material type = block.getType();
        return type.isSolid() && !CallSites.isPartialBlock(type) && !isStairs(type) && type != Material.SNOW;
    }

    static boolean isInLiquid(Position position) {
        return anyAround(position, 0.0, Kind.LIQUID) || anyAround(position, -0.5, Kind.LIQUID);
    }

    static boolean isOnClimbable(Position position) {
        return anyAround(position, 0.0, Kind.CLIMBABLE);
    }

    static boolean isOnSlab(Position position) {
        return anyAround(position, 0.5, Kind.SLAB);
    }

    static boolean isOnStairs(Position position) {
        return anyAround(position, 0.5, Kind.STAIRS);
    }

    static boolean isOnSnow(Position position) {
        return anyAround(position, 0.0, Kind.SNOW) || anyAround(position, 0.5, Kind.SNOW);
    }


    private enum Kind {
        LIQUID, CLIMBABLE, SLAB, STAIRS, SNOW
    }

    /** Whether a block of the kind is at any of the nine points the given depth below the feet. */
    private static boolean anyAround(Position position, double below, Kind kind) {
        for (double x : OFFSETS) {
            for (double z : OFFSETS) {
                if (is(position.getMaterialMinus(x, below, z), kind)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean is(Material type, Kind kind) {
        switch (kind) {
            case LIQUID:
                return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
                        || type == Material.STATIONARY_LAVA;
            case CLIMBABLE:
                return type == Material.LADDER || type == Material.VINE;
            case SLAB:
                return CallSites.isPartialBlock(type);
            case STAIRS:
                return isStairs(type);
            default:
                return type == Material.SNOW;
        }
    }

    private static boolean isStairs(Material type) {
        return type.name().endsWith("_STAIRS");
    }
}
