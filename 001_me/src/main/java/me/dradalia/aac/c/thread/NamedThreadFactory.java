/*
 * Builds daemon threads for executors, naming each by filling a format string with a counter that
 * starts at 1.
 */
package me.dradalia.aac.c.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import me.dradalia.aac.common.FlowCounter;

/**
 * Thread factory that creates named daemon threads
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String nameFormat;

    public NamedThreadFactory(String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(Runnable r) {
        int guard = FlowGuard.value;
        // getAndIncrement gives each call a distinct number even under concurrent calls; the
        // format "pool-%d" yields pool-1, then pool-2.
        Thread t = new Thread(r, String.format(nameFormat, threadNumber.getAndIncrement()));
        t.setDaemon(true);
        if (guard != 0) {
            FlowCounter.count++;
        }
        return t;
    }
}
