/*
 * A function applied to a receiver and an argument array, returning an Object.
 */
package me.dradalia.anticheat;

public interface ReceiverVarargsFunction {
  Object apply(Object receiver, Object[] args);
}
