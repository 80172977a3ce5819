package me.dradalia.aac.data;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

/**
 * Monitors ticks for getting the TPS
 */
public class TickMonitor implements Runnable {
    public static int tickCount = 0;
    public static long[] tickTimes = new long[600];
    public static long totalTicks = 0;

    /**
     * Gets the TPS over the last 100 ticks through a reflective call
     */
    public static double getTps() throws Throwable {
        Object[] args = ReflectionHelper.args(100);
        Method method = ReflectionHelper.getMethod(82513708918345012L);
        try {
            return (Double) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Gets the TPS over a given time (in ticks)
     */
    public static double getTpsOver(int ticks) {
        try {
            if (tickCount < ticks) {
                return 20;
            }
            int target = (tickCount - 1 - ticks) % tickTimes.length;
            long elapsed = System.currentTimeMillis() - tickTimes[target];
            return ticks / (elapsed / 1000.0);
        } catch (ArrayIndexOutOfBoundsException ignored) {
            return 20;
        }
    }

    /**
     * Gets the time it's been since a tick occurred (in milliseconds)
     */
    public static long getTimeSinceTick(int tick) {
        if (tickCount - tick >= tickTimes.length) {
        }

        long time = tickTimes[tick % tickTimes.length];
        long elapsed = System.currentTimeMillis() - time;
        return elapsed;
    }

    @Override
    public void run() {
        tickTimes[tickCount % tickTimes.length] = System.currentTimeMillis();
        tickCount++;
        totalTicks++;
    }
}
