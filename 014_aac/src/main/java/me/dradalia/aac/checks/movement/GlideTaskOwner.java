package me.dradalia.aac.checks.movement;

import java.util.Set;

// What CleanupTask, the GLIDE check's repeating clear task, reaches through GlideCheck.getFlaggedPlayers: the set
// it takes every online player out of. 014's GlideCheck (every 43 ticks), 012's GlideCheck2 (every 43 ticks; its
// GlideClearTask is this task) and 009's MovementCheck2 (GLIDE in another version, every 31 ticks) run on it.
interface GlideTaskOwner {
    Set flaggedPlayers();
}
