package me.dradalia.anticheat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.dradalia.aac.AAC;

// The owner of MovementListener, FallDistanceTask and PacketReceiveTask: the NOFALL check that queues each
// move (MoveData) with a per-player tracked value (003's PluginAccess, 005's CheckContext, 017's NoFallCheck
// name it; no part holds it). Written from those callers with only the members they call; the check's
// rule itself (what it does with the queue and the values) is in no file, and nothing creates it.
final class CheckContext {
    private AAC plugin;
    private final Queue<MoveData> moves = new ConcurrentLinkedQueue<>();
    private final Set<UUID> groundOverrides = new HashSet<>();
    private final Map<UUID, Double> trackedValues = new HashMap<>();

    static Queue<MoveData> getMoves(CheckContext check) {
        return check.moves;
    }

    static Set<UUID> getGroundOverrides(CheckContext check) {
        return check.groundOverrides;
    }

    static Map<UUID, Double> getTrackedValues(CheckContext check) {
        return check.trackedValues;
    }

    static AAC getPlugin(CheckContext check) {
        return check.plugin;
    }
}
