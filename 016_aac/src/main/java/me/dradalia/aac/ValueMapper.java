/*
 * Single-method contract mapping one object to another, with no constraint on types or null
 * handling.
 */
package me.dradalia.aac;

public interface ValueMapper {
    public Object map(Object value);
}
