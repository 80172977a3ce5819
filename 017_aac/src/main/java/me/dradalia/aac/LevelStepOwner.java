package me.dradalia.aac;

import java.util.UUID;

// What 017's OnlinePlayerTask2, the repeating level step of one for each online player, asks of its check: the
// level step itself and the plugin it reads the online players from. FIGHTSPEED (017's FightSpeedCheck, 007's
// check.FightSpeedCheck through AttackCounts, 011's checks.combat.FightSpeedCheck: its ViolationDecayTask), FLY
// (007's check.movement.FlyCheck, 011's tasks.FlightCheck and 009's checks.movement.FlightCheck: their
// tasks.OnlinePlayerTask2 and PlayerTickTask), PHASE (007's check.movement.PhaseCheck, 011's tasks.PhaseCheck: its
// OnlinePlayerTask, 016's MovementCheck: 017's PlayerTickTask), 007's check.movement.BoatFlyCheck (its BoatFlyTask,
// in no file), 017's ChatSpamCheck (its PlayerRefreshTask) and ViolationManager (its
// ViolationDecayTask) run on it, as
// do 009's checks.movement.SpeedCheck (its ResetAllTask), 006's checks2.PositionCheck (its
// AddOnlinePlayersTask) and, through ProbeOwner, KILLAURA (009's
// checks.player.CombatCheck: its DecayTask, 001's combat.KillAuraCheck2, 014's check.combat.KillAuraCheck, its
// KillAuraSampleTask, and 012's checks.KillAuraCheck, its KillAuraDecayTask).
public interface LevelStepOwner {
    void removeViolations(UUID uuid, int amount);

    AAC getAAC();
}
