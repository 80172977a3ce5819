package me.dradalia.aac;

import java.util.UUID;

// What 017's OnlinePlayerTask2, the repeating level step of FIGHTSPEED, FLY and PHASE, asks of its check: the
// level step it takes for each online player and the plugin it reads the online players from. 017's
// FightSpeedCheck and 007's check.FightSpeedCheck (through AttackCounts) and 011's checks.combat.FightSpeedCheck
// (whose ViolationDecayTask is this task), the FLY checks 007's check.movement.FlyCheck, 011's tasks.FlightCheck
// and 009's checks.movement.FlightCheck (whose tasks.OnlinePlayerTask2 and PlayerTickTask are this task) and 007's check.movement.PhaseCheck run on it.
public interface LevelStepOwner {
    void removeViolations(UUID uuid, int amount);

    AAC getAAC();
}
