/*
 * Maps one object to another.
 */
package me.dradalia.anticheat;

public interface Transformer
{
    Object transform(final Object input);
}
