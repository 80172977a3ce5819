/*
 * Callback type whose single execute method runs one unit of work.
 */
package me.dradalia.anticheat;

public interface TickTask {
  void execute();
}
