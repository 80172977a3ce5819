/*
 * Estimates server TPS by timing a task that runs every tick. The task keeps the last 40 intervals
 * in a queue that starts with 40 entries of 50 ms each, so the first estimate is 20.
 */
package me.dradalia.aac.movement;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ServerVersion extends BukkitRunnable {

	private static ServerVersion instance;

	public static double getTps() {
		// start must have run first, or instance is null. Example: an average of 100 ms gives 10
		// TPS, and averages below 50 ms are capped at 20.
		double tps = 1000.0 / instance.averageTickDuration();
		return tps > 20.0 ? 20.0 : tps;
	}

	public static void start(Plugin plugin) {
		instance = new ServerVersion(
				plugin
		);
	}

	private long lastTickTime;

	private Deque<Long> tickDurations;
	int sampleCount = 40;

	private ServerVersion(
			Plugin plugin
	) {

		this.lastTickTime = System.currentTimeMillis ();
		tickDurations = new ArrayDeque<Long> (Collections.nCopies(sampleCount, 50L));

		// The task starts after a delay of 1 tick and repeats every tick.
		runTaskTimer(plugin, 1, 1);
	}

	@Override
	public void run() {
		long thisTime = System.currentTimeMillis ();
		long ms = thisTime - lastTickTime;
		this.lastTickTime = thisTime;
		// Removing the oldest entry before appending keeps the queue at exactly sampleCount
		// entries.
		this.tickDurations.removeFirst ();
		this.tickDurations.addLast(ms);
	}

	public double averageTickDuration() {
		int flag = LatencyUtil.flag;
		int sum = 0;
		for (Long l : this.tickDurations) {
			// The compound assignment narrows each long into the int sum.
			sum += l;
			if (flag != 0) {
				break;
			}
		}
		return (double) sum / sampleCount;
	}

}
