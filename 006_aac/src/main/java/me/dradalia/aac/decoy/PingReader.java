/*
 * Reads a player's ping through reflection: getPlayerClass resolves a class by name through
 * ClassResolver once and caches it in a static field, then getPing invokes a no-argument method
 * from that class on the player and reads an integer field from the returned object. Both member
 * names pass through ClassNameMapper before lookup, and all three names come from the strings
 * array built by decode in the static initializer.
 */
package me.dradalia.aac.decoy;

import java.lang.reflect.InvocationTargetException;

import me.dradalia.aac.ClassNameMapper;
import me.dradalia.aac.util.ClassResolver;

import org.bukkit.entity.Player;

/**
 * Reads a player's ping.
 *
 */
public class PingReader
{
    private static Class<?> playerClass;
	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 19;
				break;
				case 1: key = 118;
				break;
				case 2: key = 12;
				break;
				case 3: key = 45;
				break;
				default: key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static Class<?> getPlayerClass()
	{
		// While FakePlayers.flowFlag is nonzero the cached class is returned as is, which is null
		// if no lookup has run yet.
		if (FakePlayers.flowFlag != 0)
		{
			return playerClass;
		}
		if (playerClass == null)
		{
			playerClass = ClassResolver.findClass(strings[0]);
		}
		return playerClass;
	}

    /**
     * Retrieves a player's ping.
     *
     * @param p the player to ping.
     * @return the player's ping in milliseconds, or -1 if it cannot be read.
     */
    public static int getPing(Player p)
    {
        try
        {
            Class<?> playerType = getPlayerClass();
            // The same empty parameter array goes to the name mapper, getMethod and invoke, so
            // only a zero-argument method is matched.
            Class<?>[] noParams = new Class[0];
            Object nmsPlayer = playerType.getMethod(ClassNameMapper.mapMethod(strings[1],
                    playerType, noParams), noParams).invoke(p);
            Class<?> nmsClass = nmsPlayer.getClass();
            // getDeclaredField searches only the returned object's own runtime class, and the
            // value is cast to Integer and unboxed.
            return (Integer) nmsClass.getDeclaredField(ClassNameMapper.mapField(nmsClass, strings[2])).get(nmsPlayer);
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException | NoSuchFieldException e)
        {
            return -1;
        }
    }
}
