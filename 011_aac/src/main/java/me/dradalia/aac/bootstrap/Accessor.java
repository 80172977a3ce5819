/*
 * Declares a typed accessor that checks, writes and reads a value on a target object.
 */
package me.dradalia.aac.bootstrap;

public interface Accessor<T> {

    boolean test(Object target);

    void set(Object target, Object value);

    T get(Object target);
}
