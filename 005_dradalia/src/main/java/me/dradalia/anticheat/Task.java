/*
 * A single action with no arguments and no result, run by calling execute.
 */
package me.dradalia.anticheat;

public interface Task {
    public void execute();
}
