/*
 * One method: takes an object and an Object array, returns Object, may throw anything.
 */
package me.dradalia.anticheat;

public interface Invocable {
    Object invoke3(Object o1, Object[] o2) throws Throwable;
}
