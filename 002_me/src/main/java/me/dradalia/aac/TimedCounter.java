package me.dradalia.aac;

// Counts hits within a window of ticks; check(tick) counts one and says whether the limit is reached
// within the window. No file holds this class; written from its callers (002's RotationCheck).
public class TimedCounter {
    private final int window;
    private final int limit;
    private long start;
    private int count;

    public TimedCounter(int window, int limit) {
        this.window = window;
        this.limit = limit;
    }

    public boolean check(long tick) {
        if (count == 0 || tick - start > window) {
            start = tick;
            count = 0;
        }
        return ++count >= limit;
    }

    public void reset() {
        count = 0;
    }

    public int getCount() {
        return count;
    }
}
