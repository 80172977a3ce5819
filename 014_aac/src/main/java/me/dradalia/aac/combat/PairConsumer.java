package me.dradalia.aac.combat;

/**
 * Consumer for integer pairs.
 */
public interface PairConsumer {
    /**
     * Accept the pair.
     *
     * @param a First integer
     * @param b Second integer
     */
    void accept(int a, int b);
}
