package me.dradalia.aac.util;

import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The ground and exemption tests that part 006's movement checks and listeners call. No file holds this class;
 * written from its callers, on the block tests of part 012's linkage2.CallSites (which its checks call at the same
 * places).
 */
public class ExemptUtil {

    // A player stuck in a block is exempt from the movement checks.
    public static boolean isExempt(Player player) {
        return CallSites.isExempt(player);
    }

    // Whether the location stands on solid ground.
    public static boolean isExempt(Location location) {
        return CallSites.isOnSolidGround(location);
    }

    public static boolean isGroundAt(Location location) {
        return CallSites.isOnSolidGround(location);
    }

    public static boolean isOnGround(Player player) {
        return CallSites.isOnSolidGround(player.getLocation());
    }
}
