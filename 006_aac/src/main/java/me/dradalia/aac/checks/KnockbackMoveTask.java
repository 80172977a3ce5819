/*
 * Compares the player's current position with the from location, then hands the positions to the
 * manager's path check. When debugToggle is off and KnockbackCheck.isAlertEnabled returns true, a
 * player whose X and Z both still equal those of from is flagged for KNOCKBACK at level 1. Unless
 * a call throws, run then fetches the UUID and current location again and calls
 * checkKnockbackPathOf with to, from and that location, in that order.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class KnockbackMoveTask implements Runnable {
    final KnockbackCheck manager;
    final Location from;
    final Player player;
    /**
     * Passed through unchanged to checkKnockbackPathOf; the flag test uses only from.
     */
    final Location to;

    KnockbackMoveTask(KnockbackCheck manager, Location from, Player player, Location to) {
        this.manager = manager;
        this.from = from;
        this.player = player;
        this.to = to;
    }

    @Override
    public void run() {
        try {
            if (!UseEntityCheck.debugToggle) {
                if (KnockbackCheck.isAlertEnabled(manager)) {
                    double fromX = from.getX();
                    Object[] args = ReflectionHelper.noArgs();
                    Method method = ReflectionHelper.method(21633231269317827L);
                    Location current;
                    try {
                        current = (Location) method.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Flag when the player kept both the X and the Z coordinate
                    boolean unmoved = fromX == current.getX();
                    if (unmoved) {
                        double fromZ = from.getZ();
                        args = ReflectionHelper.noArgs();
                        // The location is fetched again rather than reusing current, so Z comes
                        // from a second reflective call.
                        method = ReflectionHelper.method(21633231269317827L);
                        try {
                            current = (Location) method.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        unmoved = fromZ == current.getZ();
                    }
                    // Example: from X 10.5, Z 3.0 against current X 10.5, Z 3.0 flags; a current Z
                    // of 3.2 does not.
                    if (unmoved) {
                        args = ReflectionHelper.noArgs();
                        method = ReflectionHelper.method(23288284961172764L);
                        UUID uuid;
                        try {
                            uuid = (UUID) method.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        args = ReflectionHelper.noArgs();
                        method = ReflectionHelper.method(30167207515421755L);
                        String name;
                        try {
                            name = (String) method.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        KnockbackCheck.flagViolation(manager, uuid, 1, HackType.KNOCKBACK, name + suffix);
                    }
                }
            }
            // This part runs even with debugToggle set or alerts disabled, so neither switch skips
            // the path check.
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.method(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(player, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(21633231269317827L);
            Location location;
            try {
                location = (Location) method.invoke(player, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The argument order puts to before from, the reverse of the constructor's order; keep
            // it consistent when changing either side.
            KnockbackCheck.checkKnockbackPathOf(manager, uuid, to, from, location);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    private static final String suffix;

    // Decodes the flag message suffix
    static{
        // Decoded the same way as the other suffixes, but with this class's five position keys.
        // The interned result follows the player's name in the flag message.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 35;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        String value = new String(chars).intern();
        suffix = value;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
