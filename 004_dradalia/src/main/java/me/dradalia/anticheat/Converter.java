/*
 * Declares one untyped conversion from an input object to an output object.
 */
package me.dradalia.anticheat;

public interface Converter {
    Object convert(Object input);
}
