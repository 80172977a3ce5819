package me.dradalia.aac;

import java.util.Map;
import java.util.UUID;

// What 017's AttackPacketListener and OnlinePlayerTask2 ask of their FIGHTSPEED check, so that both versions
// of that check, 017's FightSpeedCheck and 007's check.FightSpeedCheck, use them: the three per-player counts
// the listener fills; the level step the task takes and the plugin the task reads the online players from are
// LevelStepOwner's.
public interface AttackCounts extends LevelStepOwner {
    Map<UUID, Integer> getLevels();

    Map<UUID, Integer> getFlagged();

    Map<UUID, Integer> getResetPending();
}
