package me.dradalia.aac;

public class MovementChecks {

    /*
    Samples points 0.3 around the location at feet height, head height (1.64) and waist height (0.9).
    With the runtime flag set, returns false as soon as one sample collides and true when none does;
    without it, only the first sample decides the result.
     */
    public static boolean hasNearbyCollision(LocationBlockCache location) {
        // The flag is read once, so a change to RuntimeState during the scan does not alter which
        // samples this call runs.
        boolean fullScan = RuntimeState.isActive();
        boolean result;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, .0, .3));
        } catch (RuntimeException e) {
            // A failure on the first sample passes through three wrappers in turn, each wrapping
            // the previous one. Later samples wrap only once.
            RuntimeException wrapped;
            try {
                throw siteException73(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            try {
                throw siteException74(wrapped);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            throw siteException75(wrapped);
        }
        // With the flag off, true means the +z feet sample collides. With it on, true means
        // nothing collides, so callers must know which mode applied.
        if (!fullScan)
            return result;
        // Each collision ends the scan, so later samples are never evaluated. Reordering changes
        // only which lookups run and which exception can surface.
        if (result)
            return false;
        try {
            // At each height the order is the four sides, then the four corners. That gives 8
            // samples per height and 24 in all, with the first one taken before the flag check.
            result = CollisionUtil.isColliding(location.getBlockOffset(.3, .0, .0));
        } catch (RuntimeException e) {
            throw siteException75(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(.0, .0, -.3));
        } catch (RuntimeException e) {
            throw siteException78(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-.3, .0, .0));
        } catch (RuntimeException e) {
            throw siteException81(e);
        }
        if (result)
            return false;
        try {
            // Corner samples sit 0.3 off on both axes, about 0.42 away horizontally: sqrt(0.3² +
            // 0.3²) ≈ 0.424.
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw siteException84(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-.3, .0, .3));
        } catch (RuntimeException e) {
            throw siteException87(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw siteException90(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(.3, .0, .3));
        } catch (RuntimeException e) {
            throw siteException93(e);
        }
        if (result)
            return false;
        try {
            // Head-height samples use the same eight offsets as the feet, raised by 1.64.
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException96(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, 0));
        } catch (RuntimeException e) {
            throw siteException99(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException102(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, 0));
        } catch (RuntimeException e) {
            throw siteException105(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException108(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException111(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException114(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException117(e);
        }
        if (result)
            return false;
        try {
            // Waist height (0.9) is checked last, although it lies between feet and head.
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException120(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw siteException123(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException126(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw siteException129(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException132(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException135(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException138(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException141(e);
        }
        if (result)
            return false;
        // Reached only when all 24 samples miss.
        return true;
    }
}
