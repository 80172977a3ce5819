/*
 * Builds a table, once at class load, from each HackType ordinal to the fixed case number that
 * AbilityViolationHandler's switch uses, so that switch does not rely on the enum's declaration
 * order.
 */
package me.dradalia.aac.listener;

import me.dradalia.aac.api.HackType;

class HackTypeOrdinals {
    static final int[] ordinalMap;

    static {
        // Any constant that is not assigned below keeps 0.
        ordinalMap = new int[HackType.values().length];

        // Each assignment has its own guard, so a constant missing from HackType at run time is
        // skipped and the rest are still filled.
        try {
            ordinalMap[HackType.ANGLE.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.REACH.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.KILLAURA.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.NOSWING.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.FASTBREAK.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.NUKER.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.IMPOSSIBLEINTERACT.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[HackType.PHASE.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
    }
}
