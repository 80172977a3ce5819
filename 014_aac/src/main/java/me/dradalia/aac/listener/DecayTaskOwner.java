package me.dradalia.aac.listener;

import java.util.Map;
import java.util.UUID;

// What ViolationDecayTask, the decay a check schedules 1200 ticks after each flag, lowers by one: 012's
// check.Check gives its violation counts, 004's AbstractCheck2 its alert counts; both run on that task.
public interface DecayTaskOwner {
    Map<UUID, Integer> decayCounts();
}
