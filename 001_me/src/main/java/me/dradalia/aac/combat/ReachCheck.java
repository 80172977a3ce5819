/*
 * Flags melee hits where the attacker stands farther from the target than a configured reach
 * allows. Each hit passes isEligibleHit before onEntityDamage measures it. recordMove keeps each
 * player's latest movement in lastMoves, which widens the allowance when that player is the
 * target, and onPlayerQuit drops the entry. Limits come from the plugin config, with the field
 * values as defaults.
 */
package me.dradalia.aac.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.core.MoveHandler;
import me.dradalia.aac.linkage.EntityUtils;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ReachCheck extends Check2 implements Check, MoveHandler {
    private double baseReach = 4.0;
    private double maxReach = 9.0;
    private double movementFactor = 3.0;
    /**
     * Keyed by player UUID; holds only the most recent move, replaced on each recordMove call.
     */
    public Map<UUID, PlayerMoveEvent> lastMoves = new HashMap<>();

    public ReachCheck(AAC instance) {
        super(instance);
        this.baseReach = plugin.getConfig().getDouble(Messages.get(""), baseReach);
        this.maxReach = plugin.getConfig().getDouble(Messages.get(""), maxReach);
        this.movementFactor = plugin.getConfig().getDouble(Messages.get(""), movementFactor);
    }

    @Override
    public boolean isEligibleHit(EntityDamageByEntityEvent event) {
        // With debug mode on, only thorns damage qualifies, the reverse of the normal rule below.
        if (KillAuraCheck.debugMode)
            return event.getCause().equals(DamageCause.THORNS);
        if (event.getDamager().getType() == EntityType.PLAYER && !event.getCause().equals(DamageCause.THORNS) && EntityUtils.isReachTarget(event.getEntity().getType()))
            return true;
        return false;
    }

    @Override
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        final Location damagerLocation = event.getDamager().getLocation().add(0, 1.5, 0);
        final Location damageeLocation = event.getEntity().getLocation();
        final Location damageeEyeLocation = event.getEntity().getLocation().add(0, 1.5, 0);

        // Measures from the attacker's raised point to both the target's feet and a point 1.5
        // above them, then keeps the nearer one, so a tall target is judged by whichever part is
        // closer.
        final double distance = Math.min(damagerLocation.distance(damageeLocation), damagerLocation.distance(damageeEyeLocation));
        if (!KillAuraCheck.debugMode) {
            plugin.messenger.send((Player) event.getDamager(), Strings.get("") + baseReach + Strings.get("") + distance + Strings.get(""));
            // Initial check
            if (distance > this.baseReach) {
                // Hits at or beyond the maximum are not flagged
                if (distance < this.maxReach) {
                    if (event.getEntity() instanceof Player) {
                        PlayerMoveEvent movement = this.lastMoves.get(event.getEntity().getUniqueId());

                        // The allowed distance grows with the target's last movement, scaled by the movement factor.
                        double allowedDistance = this.baseReach + (movement != null ? movement.getFrom().distance(movement.getTo()) * this.movementFactor : 0);

                        if (distance > allowedDistance) {
                            if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + Strings.get("") + distance + Strings.get(""))) {
                                // The hit is cancelled only when flag returns true.
                                event.setCancelled(true);
                            }
                        }
                    } else if (distance > baseReach + 1.2) {
                        if (flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + Strings.get("") + distance + Strings.get(""))) {
                            event.setCancelled(true);
                        }
                    }
                    return;
                }
            }
        }
        // Reached in debug mode, or when the distance is at most baseReach or at least maxReach.
        addViolation(event.getDamager().getUniqueId(), 1);
    }

    @Override
    public void recordMove(PlayerMoveEvent event, boolean move, boolean teleport) {
        // Stores a fresh event built from the same player, from and to locations.
        lastMoves.put(event.getPlayer().getUniqueId(),
                new PlayerMoveEvent(event.getPlayer(), event.getFrom(), event.getTo()));
    }

    @Override
    public boolean shouldTrackMove(PlayerMoveEvent playerMoveEvent) {
        return true;
    }

    /**
     * MONITOR priority runs after other handlers, and removing the entry stops lastMoves from
     * keeping players who have left.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        this.lastMoves.remove(event.getPlayer().getUniqueId());
    }
}
