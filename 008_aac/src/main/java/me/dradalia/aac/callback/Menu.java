/*
 * Declares a one-method contract, usable as a lambda target, for a no-argument action.
 */
package me.dradalia.aac.callback;

public interface Menu {

    void execute();

}
