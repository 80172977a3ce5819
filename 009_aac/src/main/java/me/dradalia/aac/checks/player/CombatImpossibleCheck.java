/*
 * Watches entity damage dealt by a player and records a combat violation when the attacker is
 * dead, or when the invoker's boolean query on that player returns true. Each case has its own
 * configuration flag. The constructor reads both flags, and handle works on the damager as a
 * Player.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.invoke.PlayerMethodInvoker;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class CombatImpossibleCheck extends ViolationManager implements DamageHandler {
    private boolean cancelIfDead = true;
    private boolean cancelIfBlocked = true;

    private boolean enabledFlag = true;

    public CombatImpossibleCheck(AAC plugin) {
        super(plugin);
        // Both flags start true, and getBoolean falls back to the field's current value when the
        // key is missing.
        cancelIfDead = plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), cancelIfDead);
        cancelIfBlocked = plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), cancelIfBlocked);
    }

    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        // Only handle damage dealt by players
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        // The cast assumes the event's damager is a Player.
        Player damager = (Player) event.getDamager();

        // Dead players can't attack
        if (damager.isDead() && cancelIfDead) {
            // The event is cancelled only when addViolation returns true. The method returns
            // either way, so a dead attacker is never counted a second time by the check below.
            if (addViolation(damager.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, damager.getName() + ConfigKeys.decrypt(""))) {
                event.setCancelled(true);
            }
            return;
        }

        if (PlayerMethodInvoker.invokePlayerBoolean(damager) && cancelIfBlocked) {
            if (addViolation(damager.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, damager.getName() + ConfigKeys.decrypt(""))) {
                event.setCancelled(true);
            }
        }
    }
}
