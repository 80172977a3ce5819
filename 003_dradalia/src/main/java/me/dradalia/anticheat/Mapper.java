/*
 * Converts any object into a TimedEntry through its single map method.
 */
package me.dradalia.anticheat;

public interface Mapper {
    TimedEntry map(Object in);
}
