package me.dradalia.aac.stats;

// The check data kept per player by the movement listener; also the counter the menus' flow guards bump.
public class Check {
    public static int counter;
}
