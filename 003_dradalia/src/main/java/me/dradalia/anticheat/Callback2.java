/*
 * Declares a callback that takes two untyped values.
 */
package me.dradalia.anticheat;

public interface Callback2 {

    void handle(Object a, Object b);

}
