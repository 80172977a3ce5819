package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

// What the FLY checks' delayed and repeating tasks (TeleportTask, RespawnTask, DelayedPlayerTask,
// VelocityCleanupTask, RespawnLocationTask, 012's GroundResetTask) reach through FlyCheck's accessors:
// 014's FlyCheck and 012's FlyCheck2, the two versions that run on these same tasks.
interface FlyTaskOwner {
    Set flaggedPlayers();

    HashSet teleportedPlayers();

    HashMap lastLocations();

    void lowerViolationLevel(UUID uuid, int level);
}
