package me.dradalia.aac.check.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.MoveHandler;
import me.dradalia.aac.linkage.EntityChecks;
import me.dradalia.aac.Position;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Reach check: compares the distance between an attacking player and the entity it hits.
 */
public final class ReachCheck extends Check implements DamageHandler, MoveHandler {

    private double reachLimit = 4D;
    private double hardReachLimit = 9D;
    private double moveFactor = 3D;

    public Map<UUID, PlayerMoveEvent> lastMoveEvents = new HashMap<>();

    public ReachCheck(AAC aac) {
        super(aac);

        this.reachLimit = this.plugin.getConfig().getDouble(StringDecoder.decode(""), this.reachLimit);
        this.hardReachLimit = this.plugin.getConfig().getDouble(StringDecoder.decode(""), this.hardReachLimit);
        this.moveFactor = this.plugin.getConfig().getDouble(StringDecoder.decode(""), this.moveFactor);
    }

    /**
     * Whether the event should be checked.
     *
     * @param e The EntityDamageByEntityEvent to check
     */
    @Override
    public boolean isIgnored(EntityDamageByEntityEvent e) {
        // The damager is a player, the cause is not thorns and the target's type is supported
        return e.getDamager().getType() == EntityType.PLAYER
                && !e.getCause().equals(DamageCause.THORNS)
                && EntityChecks.isTrackedMob(e.getEntity().getType());
    }

    /**
     * Perform a check on the event.
     *
     * @param e The EntityDamageByEntityEvent to check
     */
    @Override
    public void handle(EntityDamageByEntityEvent e) {
        // Only living entities have an eye height
        if (!(e.getEntity() instanceof LivingEntity)) return;

        Location attackerLoc = e.getDamager().getLocation().add(0D, 1.5D, 0D);
        Location entityLoc = e.getEntity().getLocation();
        Location entityLocEye = e.getEntity().getLocation()
                .add(0D, ((LivingEntity) e.getEntity()).getEyeHeight(), 0D);
        double distance = Math.min(attackerLoc.distance(entityLoc), attackerLoc.distance(entityLocEye));

        // Log
        plugin.logFormatterHolder.logForPlayer((Player) e.getDamager(), StringDecoder.decode("") + reachLimit + StringDecoder.decode("") + distance + StringDecoder.decode(""));

        // Within the limit, or at or beyond the upper bound and not judged: count as a pass
        if (!(distance > reachLimit) || !(distance < hardReachLimit)) {
            this.pass(e.getDamager().getUniqueId(), 1);
            return;
        }

        if (e.getEntity() instanceof Player) {
            // The target may have been moving, so allow for its last movement
            PlayerMoveEvent lastMoveEvent = lastMoveEvents.get(e.getEntity().getUniqueId()); // Get the target's last move event
            double entityMovementFactor = lastMoveEvent == null ? 0D : lastMoveEvent.getFrom().distance(lastMoveEvent.getTo()) * this.moveFactor;

            if (distance > reachLimit + entityMovementFactor) {
                // Failed
                if (flag(e.getDamager().getUniqueId(), 2, HackType.REACH, e.getDamager().getName() + StringDecoder.decode("") + distance + StringDecoder.decode(""))) {
                    e.setCancelled(true);
                }
            }
            return;
        }

        // Other entities get a fixed buffer
        if (distance > reachLimit + 1.20D) {
            // Failed
            if (flag(e.getDamager().getUniqueId(), 1, HackType.REACH, e.getDamager().getName() + StringDecoder.decode("") + distance + StringDecoder.decode(""))) {
                e.setCancelled(true);
            }
        }
    }

    @Override
    public boolean isValidMove(PlayerMoveEvent playerMoveEvent) {
        return true;
    }

    @Override
    public void handleMove(PlayerMoveEvent e, boolean isTeleport, boolean toSelf, Position fromContext, Position toContext) {
        lastMoveEvents.put(e.getPlayer().getUniqueId(), new PlayerMoveEvent(e.getPlayer(), e.getFrom(), e.getTo()));
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent e) {
        super.onPlayerQuit(e);
        lastMoveEvents.remove(e.getPlayer().getUniqueId());
    }
}
