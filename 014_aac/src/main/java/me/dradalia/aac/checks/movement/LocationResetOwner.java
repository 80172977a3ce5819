package me.dradalia.aac.checks.movement;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

// What LocationResetTask, the JESUS check's repeating task, reaches: the places it stores each online player's
// location in (the set-back places) and the level it lowers by one. 014's JesusCheck (every 30 ticks), 001's
// movement.JesusCheck and 016's LiquidWalkCheck (every 100 ticks) run on that task.
public interface LocationResetOwner {
    Map<UUID, Location> lastGroundLocations();

    void reduceViolations(UUID uuid, int amount);
}
