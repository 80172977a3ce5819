package me.dradalia.aac.checks.player;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.AttackSession;

// What 009's fake-player probe listener and tasks (BlockedAttackListener, DamageCheckTask with
// AttackCallbackHandler and RemoveTrackingTask, DecayTask) ask of their KILLAURA check, so that the versions
// of that check, 009's CombatCheck, 001's combat.KillAuraCheck2, 014's check.combat.KillAuraCheck and 012's
// checks.KillAuraCheck (whose own listener and tasks are these), use them: the running probes, the players
// whose attacks are blocked, the flag amount and block time of a caught probe, the level steps, the plugin.
// DecayTask, out, is 017's OnlinePlayerTask2, whose LevelStepOwner this extends.
public interface ProbeOwner extends LevelStepOwner {
    Map<UUID, AttackSession> getProbes();

    Set<UUID> getBlockedPlayers();

    int getProbeFlag();

    int getBlockTicks();

    boolean flagProbe(UUID uuid, int amount, HackType type, String details);
}
