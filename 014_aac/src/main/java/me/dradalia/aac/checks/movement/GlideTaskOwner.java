package me.dradalia.aac.checks.movement;

import java.util.Set;

// What CleanupTask, the GLIDE check's repeating clear task, reaches through GlideCheck.getFlaggedPlayers: the set
// it takes every online player out of. 014's GlideCheck (every 43 ticks) and 009's MovementCheck2 (GLIDE in
// another version, every 31 ticks) both run on that task.
interface GlideTaskOwner {
    Set flaggedPlayers();
}
