/*
 * Flags attacks by a dead player, or by one that PlayerUtils reports as an invalid attacker, and
 * cancels the damage event when flag returns true. Two settings read at construction decide
 * whether each case is checked.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import me.dradalia.aac.core.Check;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.bootstrap.PlayerUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Check for attacks by dead players or players in an invalid state
 *
 */
public final class CombatImpossibleCheck extends Check2 implements Check {
    // Settings
    private boolean cancelDeadDamager = true;
    private boolean cancelWhenFlagged = true;
    private boolean cancelUnused = true;

    public CombatImpossibleCheck(AAC aac) {
        super(aac);

        // Each setting keeps its field default when the config holds no value for its key.
        cancelDeadDamager = aac.getConfig().getBoolean(SealedStrings.unseal(""), cancelDeadDamager);
        cancelWhenFlagged = aac.getConfig().getBoolean(SealedStrings.unseal(""), cancelWhenFlagged);
    }

    @Override
    public boolean isPlayerDamager(EntityDamageByEntityEvent event) {
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handleDamage(EntityDamageByEntityEvent event) {
        // The cast fails for any damager that is not a player, which is the type isPlayerDamager
        // tests.
        Player damager = (Player) event.getDamager();

        if(damager.isDead() && cancelDeadDamager) {
            if(flag(damager.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, damager.getName() + PackedStrings.unpack(""))) {
                event.setCancelled(true);
            }
            // Returning here keeps one hit from being flagged twice; with cancelDeadDamager off, a
            // dead attacker falls through to the invalid-attacker test.
            return;
        }

        if(PlayerUtils.isInvalidAttacker(damager)) {
            // This setting gates the flag call itself, so when it is off an invalid attack is
            // neither recorded nor cancelled.
            if (cancelWhenFlagged) {
                if (flag(damager.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, damager.getName() + PackedStrings.unpack(""))) {
                    event.setCancelled(true);
                }
        }
        }
    }


}
