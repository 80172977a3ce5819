package me.dradalia.aac.checks.movement;

import java.util.Map;
import java.util.Set;

// What RespawnResetTask, NOFALL's reset one tick after a respawn, asks of its check: the airborne set and the
// fall distances it takes the player out of, and the ground heights it puts the respawn height in. 014's NoFall
// and 008's movement.NoFall (whose own RespawnTask is this task, through hashed getters) run on it.
public interface RespawnResetOwner {
    Set airbornePlayers();

    Map fallDistances();

    Map groundHeights();
}
