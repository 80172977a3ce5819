/*
 * Holds one shared static int flag, zero by default, that the BlockProperties lookups test.
 */
package me.dradalia.aac.blockdata;

public class Settings {
    public static int disabled;
}
