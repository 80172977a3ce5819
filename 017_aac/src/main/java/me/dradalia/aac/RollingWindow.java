/*
 * Keeps the most recent values up to a fixed capacity, dropping the oldest as new ones arrive, and
 * gives their mean, a fullness test and iteration in arrival order. Only add keeps the size at or
 * below capacity. getWindow and iterator expose the same live deque, so changes made through them
 * bypass that limit. The static block rebuilds a prefix that only toString uses.
 */
package me.dradalia.aac;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

public class RollingWindow implements Iterable<Double> {

    /**
     * The oldest value sits at the head and the newest at the tail.
     */
    private Deque<Double> window;
    private int capacity;
    private static final String PREFIX;

    static {
        JLDR.register();
        char[] chars = StringSource.fetch("").toCharArray();
        int i = 0;
        // XOR every character with a key that depends on its position
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 241;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 217;
                    break;
                default:
                    key = 200;
                    break;
            }
            // This uses the same position-dependent XOR scheme as the flight listener, here
            // combined with 122.
            chars[i] = (char) (chars[i] ^ (122 ^ key));
            i++;
        } while (i < chars.length);
        PREFIX = new String(chars).intern();
    }

    public RollingWindow(int capacity) {
        this.capacity = capacity;
        window = new ArrayDeque<>(capacity);
    }

    public void add(double value) {
        // A nonzero mode makes add a no-op and leaves the window unchanged.
        int flag = FlowFlags.mode();
        int size = window.size();
        if (flag != 0) {
            return;
        }
        if (size < capacity) {
            window.add(value);
        } else {
            // Evicts the head before appending so the size stays at capacity; with capacity 3,
            // adding 1, 2, 3 and then 4 leaves 2, 3, 4.
            window.poll();
            window.add(value);
        }
    }

    public Collection<Double> getWindow() {
        return window;
    }

    public double getAverage() {
        int flag = FlowFlags.mode();
        double sum = 0;
        for (double value : window) {
            sum += value;
            if (flag != 0) {
                return sum;
            }
        }
        // This is the mean of the stored values: for 2, 3, 4 the sum 9 divided by 3 gives 3.0. An
        // empty window divides 0 by 0 and yields NaN.
        return sum / window.size();
    }

    public void clear() {
        window.clear();
    }

    public boolean isFull() {
        int flag = FlowFlags.mode();
        int size = window.size();
        if (flag != 0) {
            return (size & 1) != 0;
        }
        // True once add has filled the window; clear makes it false again.
        return size == capacity;
    }

    @Override
    public Iterator<Double> iterator() {
        return window.iterator();
    }

    @Override
    public String toString() {
        // The deque's own text, listing values oldest first, follows the decrypted prefix.
        return StringDecoder.decrypt(PREFIX) + window.toString();
    }
}
