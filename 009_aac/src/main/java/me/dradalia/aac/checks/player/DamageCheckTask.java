/*
 * Runs once per damage event. If the damager is an online player, it creates an AttackSession
 * against the damaged entity with an AttackCallbackHandler that points back here. The session is
 * stored under the damager's UUID and then started; the handler later removes that entry.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.movement.AttackSession;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Task that starts a check on the attacker of a damage event and registers it for that attacker
 */
public class DamageCheckTask implements Runnable {
    final ProbeOwner combatCheck;
    final EntityDamageByEntityEvent damageEvent;

    public DamageCheckTask(ProbeOwner combat, EntityDamageByEntityEvent event) {
        this.combatCheck = combat;
        this.damageEvent = event;
    }

    @Override
    public void run() {
        try {
            // The cast assumes the damager is a player; any other entity throws
            // ClassCastException, which is rethrown unchanged.
            if(!((OfflinePlayer)this.damageEvent.getDamager()).isOnline()) {
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        AttackSession check = new AttackSession(CombatCheck.getPlugin(this.combatCheck), (Player)this.damageEvent.getDamager(), this.damageEvent.getEntity(), new AttackCallbackHandler(this));
        // The session is stored before start is called.
        CombatCheck.getCombatData(this.combatCheck).put(this.damageEvent.getDamager().getUniqueId(), check);
        check.start();
    }
}
