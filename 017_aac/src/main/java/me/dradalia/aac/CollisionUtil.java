package me.dradalia.aac;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * What lies around a player's feet. Written from its callers; no part holds this class. The test its callers
 * name isNearLiquid is 005's MovementChecks.hasNearbyCollision (24 points around the body, true when none of
 * them is solid), which they call.
 */
final class CollisionUtil {
    /** Horizontal offsets of the points under a player's 0.6-wide body. */
    private static final double[] OFFSETS = {-0.3, 0.0, 0.3};

    private CollisionUtil() {
    }

    /** Whether a solid block is under any of the nine points half a block below the feet. */
    static boolean isNearSolid(Position position) {
        for (double x : OFFSETS) {
            for (double z : OFFSETS) {
                if (position.getMaterialMinus(x, 0.5, z).isSolid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the player's box (0.6 wide, 1.8 high) from the location along the move and stops it at
     * solid blocks, the vertical part first, as the game does; the move vector is cut to what is
     * left of it. The result holds the moved box, the block boxes it ran into and the height of
     * the highest of them above the location (0 without any).
     */
    static ViolationSet resolveMovement(Player player, Location from, Vector move) {
        BoundingBox box = new BoundingBox(from.toVector(), 0.6, 1.8);
        List<BoundingBox> blocks = MovementUtil.getCollisions(player, box.expand(move));
        List<BoundingBox> hit = new ArrayList<>();
        double dy = clip(box, blocks, 1, move.getY(), hit);
        box = box.offset(new Vector(0, dy, 0));
        double dx = clip(box, blocks, 0, move.getX(), hit);
        box = box.offset(new Vector(dx, 0, 0));
        double dz = clip(box, blocks, 2, move.getZ(), hit);
        box = box.offset(new Vector(0, 0, dz));
        move.setX(dx).setY(dy).setZ(dz);
        double top = 0;
        for (BoundingBox block : hit) {
            top = Math.max(top, block.getMax().getY() - from.getY());
        }
        return new ViolationSet(box, hit, top, null);
    }

    /** The distance along one axis (0 x, 1 y, 2 z) the box can move before a block stops it. */
    private static double clip(BoundingBox box, List<BoundingBox> blocks, int axis, double distance, List<BoundingBox> hit) {
        for (BoundingBox block : blocks) {
            if (!overlaps(box, block, (axis + 1) % 3) || !overlaps(box, block, (axis + 2) % 3)) {
                continue;
            }
            double allowed = distance;
            if (distance > 0 && get(box.getMax(), axis) <= get(block.getMin(), axis)) {
                allowed = Math.min(distance, get(block.getMin(), axis) - get(box.getMax(), axis));
            } else if (distance < 0 && get(box.getMin(), axis) >= get(block.getMax(), axis)) {
                allowed = Math.max(distance, get(block.getMax(), axis) - get(box.getMin(), axis));
            }
            if (allowed != distance) {
                distance = allowed;
                hit.add(block);
            }
        }
        return distance;
    }

    private static boolean overlaps(BoundingBox a, BoundingBox b, int axis) {
        return get(a.getMin(), axis) < get(b.getMax(), axis) && get(a.getMax(), axis) > get(b.getMin(), axis);
    }

    private static double get(Vector vector, int axis) {
        return axis == 0 ? vector.getX() : axis == 1 ? vector.getY() : vector.getZ();
    }
}
