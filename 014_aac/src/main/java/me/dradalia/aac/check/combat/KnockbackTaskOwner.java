package me.dradalia.aac.check.combat;

import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Location;

// What KNOCKBACK's delayed tasks, DelayedCheck (the path test some ticks after a hit), DelayedRemove (the flag
// of a player who moved along neither x nor z) and TeleportCheck (the teleport mark taken off again), ask of
// their check. 014's KnockbackCheck and 008's checks.KnockbackCheck (whose TeleportCheckTask, KnockbackCheckTask
// and TeleportRemoveTask are these tasks) run on them.
public interface KnockbackTaskOwner {
    void checkKnockback(UUID uuid, Location damager, Location damaged, Location knockedBack);

    Set teleportedPlayers();

    boolean flag(UUID uuid, int amount, HackType hackType, String details);
}
