package me.dradalia.aac.checks.movement;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

// What SnapshotLocationsTask, the repeating task of the older SPEED check's BLOCK_PLACE group (014's SnapshotTask
// its copy), reaches in its owner: the map of each player's last location, which it sets to where he is, and the
// level step by 1 it takes for each online player (014's copy names the two getLastLocations and
// reduceViolations). The owner, 012's BlockPlaceCheck and 014's Settings, is in no part, so nothing implements
// this yet: a check on 012's check.Check has the step as its reduceViolations.
public interface SnapshotOwner {
    Map<UUID, Location> getLastLocations();

    void reduceViolations(UUID uuid, int amount);
}
