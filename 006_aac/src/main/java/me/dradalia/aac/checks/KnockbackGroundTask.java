/*
 * Checks the player's height against a stored location. It first drops the player's UUID from the
 * manager's knockedBackPlayers, then reads the player's current location by reflection. With
 * debugToggle off, a player no more than 1.5 above the stored Y is flagged for KNOCKBACK at level
 * 3 and the task ends. Otherwise a reflective method is called with the stored location and the
 * player gets an exemption of 5.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class KnockbackGroundTask implements Runnable {
    final KnockbackCheck manager;
    final Player player;
    /**
     * Reference point: its Y plus 1.5 is the height the player must exceed to avoid a flag.
     */
    final Location location;

    KnockbackGroundTask(KnockbackCheck manager, Player player, Location location) {
        this.manager = manager;
        this.player = player;
        this.location = location;
    }

    @Override
    public void run() {
        try {
            boolean debug = UseEntityCheck.debugToggle;
            java.util.Collection knockedPlayers = manager.knockedBackPlayers;
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.method(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(player, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The removal comes before any test, so the player leaves the collection even when
            // later steps flag or throw.
            knockedPlayers.remove(uuid);

            args = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(21633231269317827L);
            Location current;
            try {
                current = (Location) method.invoke(player, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!debug) {
                // Example: a stored Y of 64.0 gives a threshold of 65.5, so a current Y of 65.0 is
                // flagged and 66.0 is not.
                if (current.getY() <= location.getY() + 1.5) {
                    args = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(23288284961172764L);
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
                    KnockbackCheck.flagPlayer(manager, uuid, 3, HackType.KNOCKBACK, name + suffix);
                    // This return skips the exemption at the end, so a flagged player gets none
                    // from this run.
                    return;
                }
                // Reflective call on the player with the stored location
                args = ReflectionHelper.args(location);
                method = ReflectionHelper.method(44855275584882087L);
                try {
                    ((Boolean) method.invoke(player, args)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Reached when the player cleared the threshold or when debugToggle is set. In debug
            // mode both the flag and the reflective call are skipped.
            args = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(23288284961172764L);
            try {
                uuid = (UUID) method.invoke(player, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            KnockbackCheck.setExemption(manager, uuid, 5);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    private static final String suffix;

    // Decodes the flag message suffix
    static{
        // Each character is XORed with a key chosen by its position modulo 5. The interned result
        // follows the player's name in the flag message.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 68;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        String value = new String(chars).intern();
        suffix = value;
    }

    /**
     * Same unchecked rethrow as in the other tasks: erasure lets any Throwable escape run without
     * a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
