/*
 * Flags hits by a player attacker whose state should make the hit impossible, cancelling the event
 * when flag returns true. check tests attacker.isDead() first under checkDead. Its second test
 * calls PlayerUtils.isDead on the same attacker under checkTargetDead.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.CheckListener;
import me.dradalia.aac.invoke.PlayerUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class CombatImpossibleCheck extends Check implements CheckListener {

    private boolean checkDead = true; // Dead
    private boolean checkTargetDead = true;
    private boolean enabled = true;

    public CombatImpossibleCheck(AAC aac) {
        super(aac);

        // Each setting keeps its field default when the config lacks the key.
        checkDead = this.aac.getConfig().getBoolean(ConfigKeyTable.get(""), checkDead);
        checkTargetDead = this.aac.getConfig().getBoolean(ConfigKeyTable.get(""), checkTargetDead);
    }

    @Override
    public boolean appliesTo(EntityDamageByEntityEvent event) {
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void check(EntityDamageByEntityEvent event) {
        Player attacker = (Player) event.getDamager();

        boolean isDead = attacker.isDead();

        // Is the player dead?
        if (isDead && checkDead) {
            if (flag(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + MessageTable.get(""))) {
                event.setCancelled(true);
            }
            // Returning here means a dead attacker is flagged at most once per event, even if the
            // second test would also hold.
            return;
        }

        if (PlayerUtils.isDead(attacker) && checkTargetDead) {
            if (flag(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + MessageTable.get(""))) {
                event.setCancelled(true); // Cancel event.
            }
        }

    }

}
