package me.dradalia.aac.tasks;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import org.bukkit.Location;

// The PHASE state that PositionCacheListener reads through PhaseCheck's accessors: written so that this part's
// PhaseCheck and 007's check.movement.PhaseCheck (another PHASE version, whose own listener is in no part) both
// hand it their set-back times, stored places, hold time and pending resets.
public interface PhaseState {

    ConcurrentMap<UUID, Long> phaseTimes();

    Map<UUID, Location> lastLocations();

    int blockDistance();

    Set<UUID> pendingReset();
}
