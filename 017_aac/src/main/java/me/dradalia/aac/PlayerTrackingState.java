/*
 * A mutable snapshot of a player's last location, horizontal and vertical speed, flying and
 * sprinting flags, and tick count. All fields are public and start as null, zero or false.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;

public class PlayerTrackingState {
    public Location location = null;
    public double horizontalSpeed = 0.0d;
    public double verticalSpeed = 0.0d;
    public boolean flying = false;
    public boolean sprinting = false;
    public int ticks = 0;

    /**
     * A single array shared by the whole class. The static block gives it two zero slots if it is
     * unset, and setCache can later replace it with any array, including null.
     */
    private static int[] cache;

    static {
        JLDR.register();
        // create the shared cache if none has been set yet
        if (PlayerTrackingState.getCache() == null)
            PlayerTrackingState.setCache(new int[2]);
    }

    public static void setCache(final int[] cache) {
        PlayerTrackingState.cache = cache;
    }

    public static int[] getCache() {
        return PlayerTrackingState.cache;
    }
}
