/*
 * Reads a player's ping by reflection and holds the shared flag that the other classes here read.
 * On first use, getPing looks up a no-argument method on the player's class and a field on the
 * object it returns. Both names are resolved by ReflectionHelper from encodedNames, and both
 * handles are cached in static fields for later calls.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

/**
 * Player utilities for getting ping.
 */
@SuppressWarnings("all")
public class PlayerUtils {

    private static Method pingMethod;
    private static Field pingField;

    /**
     * Read by the listeners and tasks in this package: while it is 0 they take early returns and
     * finish whole loops, and with any other value they break after one step.
     */
    public static int flag = 0;

    public static int getPing(Player player) {
        try {
            // Look up the handle method and ping field reflectively once, then cache them
            if (pingMethod == null) {
                Class<?>[] parameterTypes = new Class[0];
                pingMethod = player.getClass().getDeclaredMethod(
                        ReflectionHelper.resolveMethodName(encodedNames[1], player.getClass(), parameterTypes), parameterTypes);
                pingMethod.setAccessible(true);
            }
            // The cached method is reused for every player, so each player's class must declare
            // it.
            Object nmsPlayer = pingMethod.invoke(player);

            if (pingField == null) {
                pingField = nmsPlayer.getClass().getDeclaredField(
                        ReflectionHelper.resolveFieldName(nmsPlayer.getClass(), encodedNames[0]));
                pingField.setAccessible(true);
            }
            int ping = pingField.getInt(nmsPlayer);
            // A ping of zero or below is reported as 0.
            return ping > 0 ? ping : 0;
        } catch (Exception e) {
            // Any reflective failure returns 1 instead of throwing; a handle that was never cached
            // stays null and is looked up again on the next call.
            return 1;
        }
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7E;
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        // Same scheme as the other XOR helper: each char is XORed with these five constants in
        // turn, by index modulo 5.
        final int k0 = 0x72, k1 = 0x04, k2 = 0x74, k3 = 0x72, k4 = 0x7E;
        for (int i = 0, len = encoded.length; i < len; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = k0;
                    break;
                case 1:
                    k = k1;
                    break;
                case 2:
                    k = k2;
                    break;
                case 3:
                    k = k3;
                    break;
                default:
                    k = k4;
                    break;
            }
            encoded[i] ^= k;
        }
        return new String(encoded).intern();
    }

    private static final String[] encodedNames = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

}
