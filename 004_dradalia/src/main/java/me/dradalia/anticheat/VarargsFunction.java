/*
 * A function applied to an argument array, returning an Object.
 */
package me.dradalia.anticheat;

public interface VarargsFunction {
  Object apply(Object[] args);
}
