/*
 * Declares one operation that takes an argument array, returns an Object and may throw any
 * Throwable.
 */
package me.dradalia.anticheat;

public interface ArgumentInvoker {
    Object invoke2(Object[] args) throws Throwable;
}
