/*
 * Keeps the wall-clock times of the last 600 calls to run in a ring buffer at slot tickIndex
 * modulo 600, and turns them into a ticks-per-second estimate or the milliseconds since a given
 * tick.
 */
package me.dradalia.aac.decoy;

import org.bukkit.Bukkit;

/**
 * Monitors server TPS.
 *
 */
public class TpsMonitor implements Runnable
{
    public static int tickIndex = 0;
    public static long[] tickTimes = new long[600];
    public static long lastTick = 0L;

	private static final String warning;

	static
	{
		warning = decode("");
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
				case 0: key = 58;
				break;
				case 1: key = 44;
				break;
				case 2: key = 65;
				break;
				case 3: key = 1;
				break;
				default: key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    public static double getTps()
    {
        return getTpsSamples(100);
    }

    public static double getTpsSamples(int samples)
    {
        int target = tickIndex;
        int modulus = samples;
        if (FakePlayers.flowFlag == 0)
        {
            if (tickIndex < samples)
                return 20;
            // Example: tickIndex 250 and samples 100 give slot 149; if that time was 5000 ms ago
            // the result is 100 / 5.0 = 20. With tickIndex equal to samples the target is -1,
            // Java's % keeps it negative, and the catch returns 20.
            target = (tickIndex - 1) - samples;
            modulus = tickTimes.length;
        }
        try
        {
            long elapsed = System.currentTimeMillis() - tickTimes[target % modulus];
            return samples / (elapsed / 1000.0D);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            Bukkit.getLogger().warning(warning);
            return 20;
        }
    }

    public static long getElapsedSince(int target)
    {
        if (tickIndex - target >= tickTimes.length)
        {
            // too few recorded ticks; no action is taken
        }
        // Slots are reused every 600 ticks, so a target more than 600 behind tickIndex reads a
        // later time.
        long last = tickTimes[target % tickTimes.length];
        return System.currentTimeMillis() - last;
    }

    @Override
    public void run()
    {
        // Writing before incrementing keeps the newest time at slot (tickIndex - 1) % 600.
        tickTimes[tickIndex % tickTimes.length] = System.currentTimeMillis();
        tickIndex++;
    }
}
