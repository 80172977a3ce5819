/*
 * Receives three int arguments in one call and returns nothing.
 */
package me.dradalia.anticheat;

public interface TripleIntConsumer {
    void accept(int x, int y, int z);
}
