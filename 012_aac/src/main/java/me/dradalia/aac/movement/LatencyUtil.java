/*
 * Reads a player's ping through reflection. A no-argument method on the player's runtime class
 * returns a handle object, and an int field on that handle holds the latency. Both members are
 * resolved once, with their names translated by ClassNameMapper, and cached in static fields for
 * every later call. A failure anywhere returns 1, and non-positive readings return 0.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class LatencyUtil {

	private static Method pingMethod;
	private static Field pingField;
	public static int flag;
	public static int getPing(Player p) {
		
		int ret = 0;
		
		try {
			if(pingMethod == null) {
				Class<?> offlinePlayer = p.getClass();
				String methodName = lookupNames[0];
				// The method is resolved against the first player's runtime class and then reused
				// for all players.
				pingMethod = offlinePlayer.getDeclaredMethod(ClassNameMapper.mapMethod(methodName, offlinePlayer, new Class<?>[0]), new Class<?>[0]);
				pingMethod.setAccessible(true);
			}
			Object handle = pingMethod.invoke(p);
			if(pingField == null) {
				Class<?> type = handle.getClass();
				
				pingField = type.getDeclaredField(ClassNameMapper.mapField(type, lookupNames[1]));
				pingField.setAccessible(true);
			}
			ret = pingField.getInt(handle);
		} catch(Exception e) {
			// Reflection failure yields 1, which differs from the 0 returned for a non-positive
			// reading.
			return 1;
		}
		return ret > 0 ? ret : 0;
	}

    private static char[] charsOf(String str) {
        char[] ret = str.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 96;
        }
        return ret;
    }

    // Decodes an XOR-masked string constant.
    private static String unscramble(char[] input) {
        char[] out = input;
        for (int len = out.length, i = 0; i < len; i++) {
            out[i] ^= (char) (i % 5 == 0 ? 33 : i % 5 == 1 ? 80 : i % 5 == 2 ? 86 : i % 5 == 3 ? 115
                    : 96);
        }
        return new String(out).intern();
    }
    /**
     * Although declared last, this table is filled during static initialization, before getPing
     * can run.
     */
    private static final String[] lookupNames = {unscramble(charsOf("")),
        unscramble(charsOf(""))
    };

}
