/*
 * Mutable per-player movement snapshot with public fields: last location, horizontal and vertical
 * speed, ground and sneak flags and a tick count. It also has one static string array, shared by
 * every instance and read and written through setCache and getCache.
 */
package me.dradalia.aac;

import org.bukkit.Location;

public class PlayerState {
    static {
        if (PlayerState.getCache() != null) {
            PlayerState.setCache(new String[5]);
        }
    }

    public Location lastLocation = null;
    public double horizontalSpeed = 0D, verticalSpeed = 0D;
    public boolean onGround = false, sneaking = false;
    public int ticks = 0;
    private static String[] cache;

    public static void setCache(String[] cache) {
        PlayerState.cache = cache;
    }

    public static String[] getCache() {
        return PlayerState.cache;
    }
}
