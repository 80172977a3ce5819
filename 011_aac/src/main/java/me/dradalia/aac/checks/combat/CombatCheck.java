package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.DynamicInvoker;
import me.dradalia.aac.check2.DamageFilter;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * <b>CombatCheck</b> is a check that flags players attacking in an impossible state, such as while dead.
 */
public final class CombatCheck extends ViolationTracker implements DamageFilter {

    private boolean checkDeadTarget = true;

    private boolean checkAttacker = true;

    private boolean checkDamager = true;

    /**
     * Instantiates a new CombatCheck instance
     *
     * @param plugin the AAC plugin
     */
    public CombatCheck(AAC plugin) {
        super(plugin);
        checkDeadTarget = this.plugin.getConfig().getBoolean(StringCipher.decode(""), checkDeadTarget);
        checkAttacker = this.plugin.getConfig().getBoolean(StringCipher.decode(""), checkAttacker);
    }

    @Override
    public boolean shouldHandle(EntityDamageByEntityEvent event) {
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        Player attacker = (Player) event.getDamager();

        // Check for dead attacker, if enabled
        if (attacker.isDead() && checkDeadTarget) {
            if (flagViolation(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + MessageCipher.decode(""))) {
                event.setCancelled(true);
            }
            return; // Dead attacker handled... no more checks
        }
        // Check damager (if possible)
        if (DynamicInvoker.checkPlayer(attacker)) {

            if (checkAttacker) {
                if (flagViolation(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + MessageCipher.decode(""))) {
                    event.setCancelled(true);
                }
            }

        }

    }

}
