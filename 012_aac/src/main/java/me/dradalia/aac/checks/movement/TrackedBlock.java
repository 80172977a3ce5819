package me.dradalia.aac.checks.movement;

import java.lang.reflect.InvocationTargetException;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.Listener;

/** Holds the coordinates of a single block for its owning check.
 *
 */
class TrackedBlock {

    private final int x, y, z;
    final Listener owner; // 009's PhaseCheck, 012's own PhaseCheck2 or 014's PhaseCheck3

    /** Construct a TrackedBlock from provided coordinates.
     *
     * @param owner check that this TrackedBlock belongs to
     */
    public TrackedBlock(Listener owner, int x, int y, int z) {
        this.owner = owner;

        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Construct a TrackedBlock from an existing Block.
     *
     * @param owner check that this TrackedBlock belongs to
     */
    public TrackedBlock(Listener owner, Block block) {
        this.owner = owner;

        this.x = block.getX();
        this.y = block.getY();
        this.z = block.getZ();
    }

    /** Get the X-coordinate of the block.
     *
     */
    public int getX() {
        return x;
    }

    /** Get the Y-coordinate of the block.
     *
     */
    public int getY() {
        return y;
    }

    /** Get the Z-coordinate of the block.
     *
     */
    public int getZ() {
        return z;
    }

    /** Get the block at this location in the given world.
     *
     */
    public Block getBlock(World world) { try {
        return (Block) ReflectionHelper.getMethod(21184331765177680L).invoke(world, ReflectionHelper.args(
                getX(),
                getY(),
                getZ()
        ));
    } catch (InvocationTargetException e) {
        throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
        throw sneakyThrow(e);
    }
    }

    // Rethrows unchecked, so the move handler that calls getBlock need not declare Throwable.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
