package me.dradalia.aac;

import org.bukkit.Material;

/**
 * What lies around a player's feet. Written from its callers; no part holds this class.
 */
final class CollisionUtil {
    /** Horizontal offsets of the points under a player's 0.6-wide body. */
    private static final double[] OFFSETS = {-0.3, 0.0, 0.3};
    private static int[] flags;

    private CollisionUtil() {
    }

    /** Holds a flag of the code's obfuscated control flow; unset (null) until the code sets it. */
    static int[] getFlags() {
        return flags;
    }

    /** Whether a solid block is under any of the nine points half a block below the feet. */
    static boolean isNearSolid(Position position) {
        for (double x : OFFSETS) {
            for (double z : OFFSETS) {
                if (position.getMaterialMinus(x, 0.5, z).isSolid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether water or lava is at, or half a block below, any of the nine points at the feet. */
    static boolean isNearLiquid(Position position) {
        for (double x : OFFSETS) {
            for (double z : OFFSETS) {
                if (isLiquid(position.getMaterialPlus(x, 0.0, z)) || isLiquid(position.getMaterialMinus(x, 0.5, z))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isLiquid(Material material) {
        return material == Material.WATER || material == Material.STATIONARY_WATER
                || material == Material.LAVA || material == Material.STATIONARY_LAVA;
    }
}
