package me.dradalia.anticheat;

public interface Callback {

    /**
     * @param input The provided value to this function.
     */
    void accept(Object input);

}
