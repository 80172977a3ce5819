package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UuidValueStore {

    private final int limit;
    private final Map<UUID, RollingWindow> entries = new HashMap<>();
    private static int[] counters;

    static {
        if (getCounters() == null) {
            setCounters(new int[3]);
        }
    }

    public UuidValueStore(int limit) {
        this.limit = limit;
    }

    public RollingWindow getOrCreate(UUID uuid) {
        if (!this.entries.containsKey(uuid)) {
            this.entries.put(uuid, new RollingWindow(this.limit));
        }
        return this.entries.get(uuid);
    }

    public boolean isFlagged(UUID uuid) {
        return this.getOrCreate(uuid).isFull();
    }

    /**
     * Get the current average of values.
     *
     * @param uuid UUID of player
     * @return Average value
     * @throws IllegalStateException if the window is not yet flagged
     */
    public double getValue(UUID uuid) {
        if (isFlagged(uuid)) {
            return getOrCreate(uuid).average();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Add a value to the rolling window of the given UUID.
     *
     * @param uuid  UUID of player
     * @param value Value to add
     */
    public void setValue(UUID uuid, double value) {
        RollingWindow ra = getOrCreate(uuid);

        ra.add(value);
    }

    public void remove(UUID uuid) {
        this.entries.remove(uuid);
    }

    public static void setCounters(int[] ints) {
        counters = ints;
    }

    public static int[] getCounters() {
        return counters;
    }
}
