/*
 * Declares three untyped operations: an Object-to-Object conversion, a two-argument consumer and
 * an Object predicate.
 */
package me.dradalia.anticheat;

public interface Transform {

    Object convert(Object input);

    void accept(Object first, Object second);

    boolean test(Object input);
}
