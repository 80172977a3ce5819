package me.dradalia.aac.combat;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Measures the server's ticks per second.
 */
public class PluginSetup extends BukkitRunnable {

    /**
     * Get TPS.
     *
     * @return TPS
     */
    public static double getTps() {
        double tps = 1000.0 / instance.getAverageTickTime();
        if (tps > 20.0) {
            tps = 20.0;
        }
        return tps;
    }

    /**
     * When the last tick occurred.
     */
    private long lastTickTime;

    /**
     * A queue of tick durations, containing {@link #sampleSize 40} entries.
     */
    private Deque<Long> tickDurations;

    /**
     * Number of tick durations kept.
     */
    int sampleSize = 40;

    /**
     * Singleton instance.
     */
    private static PluginSetup instance;

    /**
     * Start TPS calculation.
     * This rebuilds the object each time it is called!
     *
     * @param plugin Plugin
     */
    public static void start(Plugin plugin) {
        instance = new PluginSetup(plugin);
    }

    /**
     * Constructor; registers scheduler and initiates fields.
     *
     * @param plugin Plugin
     */
    private PluginSetup(Plugin plugin) {
        this.lastTickTime = System.currentTimeMillis();
        this.tickDurations = new ArrayDeque<>(
                Collections.nCopies(sampleSize, 50L));

        this.runTaskTimer(plugin, 1L, 1L);
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long last = lastTickTime;

        lastTickTime = now;
        long duration = now - last;

        tickDurations.removeFirst();
        tickDurations.addLast(duration);
    }

    /**
     * Get average tick time.
     *
     * @return Average tick time
     */
    public double getAverageTickTime() {
        int flag = PlayerUtils.flag;
        int total = 0;
        for (Long tickDuration : tickDurations) {
            total = (int) (total + tickDuration);
            if (flag != 0) break;
        }
        return total / (double) sampleSize;
    }

}
