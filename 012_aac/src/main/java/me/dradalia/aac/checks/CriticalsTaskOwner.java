package me.dradalia.aac.checks;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

// What CriticalsResetTask, the count version's once-a-second flag of a count above the limit, asks of its
// CRITICALS check. 012's CriticalsCheck and 006's CriticalsCheck2 (whose own CriticalsTask is this task) run on it.
interface CriticalsTaskOwner {
    Map hitCounts();

    int hitThreshold();

    boolean flag(UUID uuid, int amount, HackType hackType, String details);
}
