package me.dradalia.aac.checks.combat;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import me.dradalia.aac.linkage.CheckData;
import me.dradalia.aac.linkage.EntityChecks;

/**
 * Starts a kill-aura probe for the damager of an entity-damage event. A CheckData is built for the
 * damager and the damaged entity and stored under the damager's UUID. Its outcome goes to
 * KillAuraCallback, which later removes it.
 */
class KillAuraDamageTask implements Runnable {
    final EntityDamageByEntityEvent damageEvent;
    final EntityHitCheck check;

    KillAuraDamageTask(EntityHitCheck check, EntityDamageByEntityEvent event) {
        this.check = check;
        this.damageEvent = event;
    }

    @Override
    public void run() {
        // The damager is cast to OfflinePlayer and later to Player, so this task expects a player
        // damager.
        if (!((OfflinePlayer) damageEvent.getDamager()).isOnline()) return;
        CheckData data = new CheckData(EntityHitCheck.getAAC2(this.check), (Player) damageEvent.getDamager(), damageEvent.getEntity(),
                new KillAuraCallback(this));
        EntityHitCheck.getFakePlayers(this.check).put(damageEvent.getDamager().getUniqueId(), data);
        // The spawned type is a random type from the check when isEnabled is true. Otherwise it is
        // the victim's own type if humanoid, else PLAYER.
        if (EntityHitCheck.isEnabled(this.check)) data.start(EntityHitCheck.getRandomEntityType(this.check));
        else if (EntityChecks.isHumanoid(damageEvent.getEntity().getType())) {
            data.start(damageEvent.getEntity().getType());
        } else {
            data.start(EntityType.PLAYER);
        }
    }
}
