package me.dradalia.aac;

import java.util.EnumMap;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

/**
 * Maps each listed hack type to a numeric threshold, filled in once by the constructor; a type not
 * put here has no entry, and get returns null for it.
 */
final class HackThresholds extends EnumMap<HackType, Double> {
    static {
        JLDR.register();
    }

    /**
     * Callers pass HackType.class, which EnumMap needs to size its storage for every constant.
     */
    HackThresholds(Class<HackType> k) {
        super(k);

        put(HackType.SPAM, 1D);
        put(HackType.HITBOX, 0.8D);
        put(HackType.FASTBOW, 2D);
        put(HackType.FIGHTSPEED, 3D);
        put(HackType.KNOCKBACK, 2.5D);
        put(HackType.REGEN, 3D);
        put(HackType.FASTUSE, 4D);
        put(HackType.KILLAURA, 2D);
        put(HackType.HEURISTICS, 5D);
        put(HackType.BADPACKETS, 0.9D);
        put(HackType.SPEED, 0.3D);
        put(HackType.PHASE, 0.4D);
        put(HackType.FLY, 0.35D);
        put(HackType.NOFALL, 2D);
        put(HackType.JESUS, 3D);
        put(HackType.DERP, 20D);
        put(HackType.CRITICALS, 8D);
        put(HackType.FASTBREAK, 4D);
        put(HackType.FASTPLACE, 4D);
        put(HackType.NUKER, 20D);
        put(HackType.NOSWING, 0.4D);
        put(HackType.INTERACT, 3D);
        put(HackType.VELOCITY, 4D);
    }
}
