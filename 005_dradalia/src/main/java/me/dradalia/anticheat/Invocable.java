package me.dradalia.anticheat;

/**
 * A generic method call handler.
 */
public interface Invocable {
    Object invoke2(Object self, Object[] args);
}
