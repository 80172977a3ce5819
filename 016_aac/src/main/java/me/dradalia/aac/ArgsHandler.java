package me.dradalia.aac;

/**
 * Single-method callback contract: takes an argument array and returns one result object.
 */
public interface ArgsHandler {
    public Object invoke(Object[] args);
}
