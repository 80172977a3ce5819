package me.dradalia.aac.data;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ClassNameMapper;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

/**
 * Ping utilities.
 */
public class PingUtils {

    private static Class<?> playerClass;
    // Strings are stored XOR-encoded and decoded when the class loads
    private static final String[] strings = {decode(""), decode(""), decode("")};

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the player class, loading it on first use.
     *
     * @return the player class
     */
    public static Class<?> getPlayerClass() {
        if (playerClass == null) {
            playerClass = ReflectionHelper.getNMSClass(strings[2]);
        }
        return playerClass;
    }

    /**
     * Gets a given player's ping.
     *
     * @param player the player
     * @return the ping of the player, 0 if it is negative, or 1 if the reflective lookup failed.
     */
    public static int getPing(Player player) {
        try {
            Class<?> playerHandleClass = getPlayerClass();
            Class<?>[] parameterTypes = new Class[0];
            Method playerHandleMethod = playerHandleClass.getMethod(ClassNameMapper.mapMethod(strings[1], playerHandleClass, parameterTypes), parameterTypes);
            Object playerHandle = playerHandleMethod.invoke(player);
            Field playerPingField = playerHandle.getClass().getDeclaredField(ClassNameMapper.mapField(playerHandle.getClass(), strings[0]));
            Integer playerPing = ((Integer) playerPingField.get(playerHandle));

            if (playerPing >= 0) {
                return playerPing;
            } else { // negative values are reported as 0
                return 0;
            }
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | NoSuchMethodException | SecurityException | InvocationTargetException e1) {
            return 1;
        }
    }

}
