package me.dradalia.aac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each player's last samples (click intervals, angles, distances, scores), at most a fixed number
 * of them: a new sample pushes the oldest out. Written from its callers; no part holds this class.
 */
public class ClickHistory {
    private static int count;
    private final int size;
    private final Map<UUID, LinkedList<Double>> samples = new HashMap<>();

    public ClickHistory(int size) {
        this.size = size;
    }

    /** Holds a flag of the code's obfuscated control flow; unset (0) until the code sets it. */
    public static int getCount() {
        return count;
    }

    public static void setCount(int value) {
        count = value;
    }

    public void add(UUID player, double sample) {
        LinkedList<Double> list = samples.computeIfAbsent(player, k -> new LinkedList<>());
        list.addLast(sample);
        while (list.size() > size) {
            list.removeFirst();
        }
    }

    /** Whether the player has as many samples as are kept. */
    public boolean isFull(UUID player) {
        LinkedList<Double> list = samples.get(player);
        return list != null && list.size() >= size;
    }

    public List<Double> getSamples(UUID player) {
        LinkedList<Double> list = samples.get(player);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public boolean contains(UUID player) {
        return samples.containsKey(player);
    }

    /** The sum of the player's samples. */
    public double getValue(UUID player) {
        double sum = 0;
        for (double sample : getSamples(player)) {
            sum += sample;
        }
        return sum;
    }

    /** The mean of the player's samples (0 without any). */
    public double getAverage(UUID player) {
        List<Double> list = getSamples(player);
        return list.isEmpty() ? 0 : getValue(player) / list.size();
    }

    public void remove(UUID player) {
        samples.remove(player);
    }
}
