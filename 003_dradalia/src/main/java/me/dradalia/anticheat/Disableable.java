package me.dradalia.anticheat;

/**
 * A check or listener that can be shut down (Check, CheckBase, KnockbackListener and the checks after them).
 */
public interface Disableable {

    void execute();
}
