/*
 * Holds one speed value together with a ToolType target, a ToolTier source and a flag. The
 * constructors set the fields, and the class exposes them only through getters.
 */
package me.dradalia.aac;

import me.dradalia.aac.blockdata.ToolType;

import net.dradalia.jnic.internal.JLDR;

public class KnockbackInfo {

    private double speed;
    private ToolType target;
    private ToolTier source;
    private boolean flagged;

    static {
        JLDR.register();
    }

    public KnockbackInfo(double speed, ToolType target, ToolTier source, boolean flagged){
        this.speed = speed;
        this.target = target;
        this.source = source;
        this.flagged = flagged;
    }

    /**
     * This three-argument form leaves flagged false, while the four-argument constructor takes the
     * flag from its caller.
     */
    public KnockbackInfo(double speed, ToolType target, ToolTier source){
        this.speed = speed;
        this.target = target;
        this.source = source;
        this.flagged = false;
    }

    public double getSpeed() {
        return speed;
    }

    public ToolType getTarget() {
        return target;
    }

    public ToolTier getSource() {
        return source;
    }

    public boolean isFlagged() {
        return flagged;
    }

}
