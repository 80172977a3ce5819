/*
 * Screens damage dealt by a player whose attacker is dead, first by the server's dead state and,
 * only when that test passes, by PlayerReflect.checkPlayer. A failed test raises a
 * COMBATIMPOSSIBLE flag, and the damage is cancelled only when flag returns true; the reflection
 * path acts only when cancelIfDead is set.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.DamageListener;
import me.dradalia.aac.bootstrap.PlayerReflect;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class DeadDamagerCheck extends Check implements DamageListener {
    private boolean checkDead = true;
    private boolean cancelIfDead = true;
    private boolean enabled = true;

    public DeadDamagerCheck(AAC aac) {
        super(aac);

        // Both settings keep their field defaults when the config has no value for the key.
        checkDead = plugin.getConfig().getBoolean(MessageText.get(""), checkDead);
        cancelIfDead = plugin.getConfig().getBoolean(MessageText.get(""), cancelIfDead);
    }

    @Override
    public boolean matches(EntityDamageByEntityEvent event) {
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        // The cast holds because matches admits only PLAYER damagers.
        Player player = (Player) event.getDamager();

        boolean checkFailed = player.isDead();

        // Bukkit reports the damager as dead and the check is enabled
        if (checkFailed && checkDead) {
            // Increment the level or flag.
            if (!flag(player.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, player.getName() + MessageText.get(""))) {
                // A dead damager that flag does not report leaves the event uncancelled and still
                // skips the reflection check.
                return;
            }

            event.setCancelled(true);

            // Skip reflection.
            return;
        }

        // Check player with reflection
        checkFailed = PlayerReflect.checkPlayer(player);

        if (!checkFailed) {
            return;
        }

        // Only flag and cancel when the reflection check is enabled
        if (cancelIfDead) {
            if (flag(player.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, player.getName() + MessageText.get(""))) {
                event.setCancelled(true);
            }
        }
    }
}
