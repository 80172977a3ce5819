/*
 * Pairs two double arrays, fixed at construction and returned as the same array references the
 * constructor received.
 */
package me.dradalia.aac;

public class ArrayPair {

    private final double[] first;
    private final double[] second;

    public ArrayPair(double[] first, double[] second) {
        this.first = first;
        this.second = second;
    }

    public double[] getFirst() {
        return first;
    }

    public double[] getSecond() {
        return second;
    }

}
