/*
 * Declares a single callback, onEvent, taking no arguments and returning nothing.
 */
package me.dradalia.anticheat;

public interface Listener2 {
    void onEvent();

}
