/*
 * Creates daemon threads named by formatting nameFormat with a counter that starts at 1 and rises
 * for each thread.
 */
package me.dradalia.aac.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final String nameFormat;

    public NamedThreadFactory(String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(Runnable r) {
        // With "pool-%d" the threads are named pool-1, pool-2 and so on. getAndIncrement gives
        // concurrent callers distinct numbers.
        Thread t = new Thread(r, String.format(this.nameFormat, Integer.valueOf(this.threadCount.getAndIncrement())));
        // Daemon threads do not keep the JVM running on their own.
        t.setDaemon(true);
        return t;
    }
}
