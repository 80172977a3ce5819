/*
 * Holds a BoundingBox origin, a raw list of entries and a ratio, all in final fields. The getters
 * return the stored references, so callers share the same list object.
 */
package me.dradalia.aac;

import java.util.List;

import net.dradalia.jnic.internal.JLDR;

public class ViolationSet {

    private final BoundingBox origin;
    private final List entries;
    private final double ratio;

    static {
        JLDR.register();
    }

    private ViolationSet(BoundingBox origin, List entries, double ratio) {
        this.origin = origin;
        this.entries = entries;
        this.ratio = ratio;
    }

    public BoundingBox getOrigin() {
        return origin;
    }

    public List getEntries() {
        return entries;
    }

    public double getRatio() {
        return ratio;
    }

    /**
     * Package-private entry point that delegates to the private three-field constructor.
     */
    ViolationSet(BoundingBox origin, List entries, double ratio, MaterialIndex materialIndex) {
        this(origin, entries, ratio);
    }
}
