/*
 * Declares one operation that takes an argument array and returns an Object.
 */
package me.dradalia.anticheat;

public interface Handler {
  public Object invoke3(Object[] args);
}
