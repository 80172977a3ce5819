/*
 * Builds an array once, when the class loads, indexed by HackType ordinal, that maps seven hack
 * types to case numbers 1 to 7; every other type keeps 0. Each entry is set in its own try block,
 * so a constant absent at runtime throws NoSuchFieldError. That error is caught, only that slot
 * stays 0, and the rest still load.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

/**
 * Lookup table from hack types to switch case numbers.
 */
class HackTypeIndex {
    static final int[] hackTypeIndex;
    static {
        JLDR.register();
        // Sized from the constants present at runtime, so every ordinal is a valid index.
        hackTypeIndex = new int[HackType.values().length];

        try {
            hackTypeIndex[HackType.HITBOX.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.KILLAURA.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.NOSWING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.FASTBREAK.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.NUKER.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.INTERACT.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }

        try {
            hackTypeIndex[HackType.PHASE.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
    }
}
