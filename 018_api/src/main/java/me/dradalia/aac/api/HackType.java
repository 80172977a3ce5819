package me.dradalia.aac.api;

/**
 * The type of cheat
 */
public enum HackType {
    /**
     * Declaration order fixes ordinal() and values(). Reordering or inserting constants shifts the
     * ordinals of all later ones. getId is a separate method, so do not assume it equals the
     * ordinal.
     */
    SPAM,
    HITBOX,
    FASTBOW,
    FIGHTSPEED,
    KNOCKBACK,
    REGEN,
    FASTUSE,
    KILLAURA,
    HEURISTICS,
    BADPACKETS,
    SPEED,
    PHASE,
    FLY,
    NOFALL,
    JESUS,
    DERP,
    CRITICALS,
    FASTBREAK,
    FASTPLACE,
    NUKER,
    NOSWING,
    INTERACT,
    VELOCITY,
    MOVE,
    IMPOSSIBLEINTERACT,
    ANGLE,
    FORCEFIELD,
    REACH,
    HEADROLL,
    STEP,
    CLIMB,
    COMBATIMPOSSIBLE,
    GLIDE,
    // Added at the end (006's PositionCheck/BlinkFlagTask and HackCheckTask name it).
    BLINK,
    // Added at the end (011's TPS task, checks.HackCheckTask, turns it off).
    NORMALMOVEMENTS,
    // Added at the end (007's BoatFlyCheck names it).
    BOATFLY;

    /** Shared counter that the violation events read and the command event advances. */
    private static int counter;

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int counter) {
        HackType.counter = counter;
    }

    /**
     * Gets the display name of the check type
     *
     * @return a string representing the check name
     */
    public String getName() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * Gets the check ID
     *
     * @return An ID for the check
     */
    public int getId() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }
}
