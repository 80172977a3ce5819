/*
 * Holds two int values that are set once by the constructor and can only be read afterwards,
 * because the class offers getters and no setters.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public class IntPair {

    private int first, second;

    static {
        JLDR.register();
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
