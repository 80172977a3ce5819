package me.dradalia.aac.movement.tool;

/**
 * The haste and mining fatigue levels a break time is reckoned with (0: no such effect). Written
 * from its caller, BreakTimeCalculator; no part holds this class.
 */
public class BreakContext {
    private final int haste;
    private final int fatigue;

    public BreakContext(int haste, int fatigue) {
        this.haste = haste;
        this.fatigue = fatigue;
    }

    public int getHaste() {
        return haste;
    }

    public int getFatigue() {
        return fatigue;
    }
}
