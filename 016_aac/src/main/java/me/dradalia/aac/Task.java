/*
 * Declares one execute action, with no arguments and no result.
 */
package me.dradalia.aac;

public interface Task {
   void execute();
}
