/*
 * Detects upward movement larger than a per-player allowance and moves offending players back.
 * Each player's allowance lives in heightBaselines; checkMove rebuilds it on every move from
 * recent damage, jump boost, special blocks, the flying set and levitation, then compares it with
 * the height climbed since the last location kept by plugin.playerListener. onVelocity raises the
 * allowance ahead of upward velocity using predictFallDistance, and onJoin seeds it and fires a
 * velocity event. A setback records the player in a 300 ms cache that wasSetBack reads.
 */
package me.dradalia.aac.check.movement;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class FlyCheck extends Check implements MoveListener, LevelStepOwner {
    private double baseDelta = 1.4; //Initial delta
    private double graceTicks = 60; //Baseline used near special blocks
    private double fallThreshold = 3.1;
    private double velocityMultiplier = 1.2;
    private double maxDistance = 0.8;
    private double speedLimit = 2.1;
    private boolean punishEnabled = true;

    /**
     * Per-player allowed climb in blocks, seeded with baseDelta by checkMove, onVelocity and
     * onJoin; the later get calls rely on that seeding to avoid unboxing null.
     */
    private Map<UUID, Double> heightBaselines = new ConcurrentHashMap<>();
    private Set<UUID> exemptPlayers = new HashSet<>();
    private Set<UUID> flyingPlayers = new HashSet<>();
    private CacheBuilder<UUID, Boolean> playerCache;
    private Set<UUID> levitationPlayers = new HashSet<>();


    public FlyCheck(AAC aac) {
        super(aac);
        // Each setting is read from a config key produced by MessageKeys.decode, falling back to
        // the field's initial value when the key is absent.
        this.baseDelta = plugin.getConfig().getDouble(MessageKeys.decode(""), baseDelta);
        this.graceTicks = plugin.getConfig().getDouble(MessageKeys.decode(""), graceTicks);
        this.fallThreshold = plugin.getConfig().getDouble(MessageKeys.decode(""), fallThreshold);
        this.velocityMultiplier = plugin.getConfig().getDouble(MessageKeys.decode(""), velocityMultiplier);
        this.maxDistance = plugin.getConfig().getDouble(MessageKeys.decode(""), maxDistance);
        this.speedLimit = plugin.getConfig().getDouble(MessageKeys.decode(""), speedLimit);
        this.punishEnabled = plugin.getConfig().getBoolean(MessageKeys.decode(""), punishEnabled);

        // Runs OnlinePlayerTask2 on the main thread every 50 ticks after a 20 tick delay, keeping
        // the id in the inherited taskIds.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 20L, 50L));
        // Entries expire 300 ms after creation, so a setback mark is short-lived.
        this.playerCache = CacheBuilder.builder().expireAfter(300, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
    }

    /**
     * True while the setback mark written by checkMove is still held in playerCache.
     */
    public boolean wasSetBack(Player player) {
        return playerCache.containsKey(player.getUniqueId());
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Returns true only when the player is alive, not in exemptPlayers, not spectating, not
        // matched by DynamicInvoker2.checkPlayer, not allowed to fly and not riding anything.
        return !event.getPlayer().isDead() &&
                !exemptPlayers.contains(event.getPlayer().getUniqueId()) &&
                !event.getPlayer().getGameMode().equals(GameMode.SPECTATOR) &&
                !me.dradalia.aac.bootstrap.DynamicInvoker2.checkPlayer(event.getPlayer()) &&
                !event.getPlayer().getAllowFlight() &&
                event.getPlayer().getVehicle() == null;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean dropInput, boolean dropOutput) {
        // Stays -1 without jump boost; otherwise holds the amplifier of the last JUMP effect
        // found.
        int jumpBoost = -1;
        boolean hasJumpBoost = event.getPlayer().hasPotionEffect(PotionEffectType.JUMP);
        if (hasJumpBoost) {
            for (PotionEffect effect : event.getPlayer().getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.JUMP)) {
                    jumpBoost = effect.getAmplifier();
                }
            }
        }

        if (flyingPlayers.contains(event.getPlayer().getUniqueId()) && dropInput) {
            flyingPlayers.remove(event.getPlayer().getUniqueId());
        }

        Player player = event.getPlayer();

        if (!heightBaselines.containsKey(event.getPlayer().getUniqueId())) {
            heightBaselines.put(event.getPlayer().getUniqueId(), baseDelta);
        }

        // After recent damage an allowance under fallThreshold is lifted: melee or projectile hits
        // raise it to fallThreshold (3.1 by default), other causes to at least speedLimit (2.1).
        if (plugin.monitor.isRecentlyDamaged(player)) {
            if (heightBaselines.get(player.getUniqueId()) < fallThreshold) {
                EntityDamageEvent.DamageCause cause = plugin.monitor.getLastDamageCause(player);
                if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK || plugin.monitor.getLastDamageCause(player) == EntityDamageEvent.DamageCause.PROJECTILE) {
                    heightBaselines.put(player.getUniqueId(), fallThreshold);
                } else if (heightBaselines.get(player.getUniqueId()) < speedLimit) {
                    heightBaselines.put(player.getUniqueId(), speedLimit);
                }
            }
        }

        if (jumpBoost > -1) {
            // Amplifier 0 gives (0+1+4.2)^2/16 + 1.4 = 27.04/16 + 1.4 ≈ 3.09; the allowance keeps
            // whichever value is larger.
            double jumpHeight = Math.pow(jumpBoost + 1 +
                            4.2,
                    2) / 16 + baseDelta;
            heightBaselines.put(player.getUniqueId(), jumpHeight > heightBaselines.get(player.getUniqueId()) ? jumpHeight : heightBaselines.get(player.getUniqueId()));
        }

        // Near blocks BlockUtils allows high movement for, the allowance becomes graceTicks (60 by
        // default) and the player is marked flying.
        if (BlockUtils.allowsHighMovement(event.getPlayer())) {
            heightBaselines.put(event.getPlayer().getUniqueId(), graceTicks);
            flyingPlayers.add(player.getUniqueId());
        }
        // A flying mark keeps the wide allowance until a move arrives with dropInput set, which
        // clears the mark; that move itself still gets graceTicks.
        if (flyingPlayers.contains(event.getPlayer().getUniqueId())) {
            if (dropInput) {
                flyingPlayers.remove(event.getPlayer().getUniqueId());
            }
            heightBaselines.put(event.getPlayer().getUniqueId(), graceTicks);
        }

        // Levitation overwrites every earlier adjustment: with a levitationPlayers entry the
        // allowance becomes 0.06 × (amplifier + 2), e.g. 0.12 for amplifier 0, otherwise
        // baseDelta.
        if (event.getPlayer().hasPotionEffect(PotionEffectType.LEVITATION)) {
            double levitationEffect = 0;
            boolean hasEffect = levitationPlayers.contains(event.getPlayer().getUniqueId());
            for (PotionEffect effect : player.getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.LEVITATION)) {
                    levitationEffect = 0.06 * (effect.getAmplifier() + 2);
                }
            }
            heightBaselines.put(event.getPlayer().getUniqueId(), hasEffect ? levitationEffect : baseDelta);
        } else {
            levitationPlayers.remove(event.getPlayer().getUniqueId());
        }
        // Height gained since the setback location
        double heightDifference = event.getTo().getY() - plugin.playerListener.getLastLocation(event.getPlayer()).getY();
        // Positive only when the climb exceeds the allowance, e.g. a 2.0 climb against 1.4 leaves
        // 0.6.
        double abnormalDifference = heightDifference - heightBaselines.get(player.getUniqueId());

        if (abnormalDifference > 0) {
            plugin.logFormatterHolder.logForPlayer(player, MessageKeys.decode("") + event.getFrom().getX() + MessageKeys.decode("") + event.getFrom().getY()
                    + MessageKeys.decode("") + event.getFrom().getZ() + MessageKeys.decode("") + MessageKeys.decode("") +
                    event.getTo().getX() + MessageKeys.decode("") + event.getTo().getY() + MessageKeys.decode("")
                    + event.getTo().getZ() + MessageKeys.decode("") + MessageKeys.decode("") +
                    plugin.playerListener.getLastLocation(player).getY() + MessageKeys.decode("") + heightBaselines.get(player.getUniqueId())
                    + MessageKeys.decode("") + heightDifference + MessageKeys.decode(""));

            // A setback needs addViolation to return true plus either an excess above maxDistance
            // (0.8) or a violation level above 2; with the defaults the 0.6 excess above depends
            // on the level.
            if (addViolation(player.getUniqueId(), 1, HackType.FLY, player.getName() + MessageKeys.decode("") + heightDifference + MessageKeys.decode(""))) {
                if (abnormalDifference > maxDistance || getViolationLevel(player) > 2) {
                    if (punishEnabled) {
                        // The stored false is not read here; only the key's presence matters to
                        // wasSetBack.
                        playerCache.putIfAbsent(player.getUniqueId(), false);

                        // Move the player back while keeping their fall distance
                        playerCache.refresh(player.getUniqueId());
                        float initialFallDistance = player.getFallDistance();
                        event.setTo(plugin.playerListener.getLastLocation(event.getPlayer()));
                        player.setFallDistance(initialFallDistance);
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        // Only upward velocity widens the allowance.
        if (event.getVelocity().getY() > 0) {
            if (!heightBaselines.containsKey(event.getPlayer().getUniqueId())) {
                heightBaselines.put(event.getPlayer().getUniqueId(), baseDelta);
            }

            // Estimated height gained from the vertical velocity.
            double terminalVelocity = predictFallDistance(event.getVelocity().getY());

            // If the height change over time + the current height diff is higher than the static baseline,
            // we can replace our old threshold with this new one.
            double heightDifferenceTheory = event.getPlayer().getLocation().getY() - plugin.playerListener.getLastLocation(event.getPlayer()).getY();
            // With vertical velocity 0.42 and no height gained yet, the prediction is about 1.24,
            // below the default 1.4, so the allowance stays; a larger sum is stored scaled by
            // velocityMultiplier (1.2).
            if ((terminalVelocity + heightDifferenceTheory) > heightBaselines.get(event.getPlayer().getUniqueId())) {

                heightBaselines.put(event.getPlayer().getUniqueId(), (terminalVelocity + heightDifferenceTheory) * velocityMultiplier);
            }

            plugin.logFormatterHolder.logForPlayer(event.getPlayer(), MessageKeys.decode("") + event.getVelocity().getY() +
                                                MessageKeys.decode("") + heightBaselines.get(event.getPlayer().getUniqueId()) +
                                                MessageKeys.decode(""));

        }
    }

    // Sums the decaying upward velocity until it no longer rises.
    private double predictFallDistance(double input) {
        // For input 0.42 the steps are 0.42, 0.33, 0.25, 0.16, 0.08, then about -0.0006 ends the
        // loop, returning about 1.24; as the exponential decays, down tends to -acceleration, so
        // the loop ends for finite input and returns 0 when input is not positive.
        double terminalVelocity = 0;
        double down = 0;
        double acceleration = 4;
        int duration = 0;

        while (true) {
            terminalVelocity += down;
            down = (input + acceleration) * StrictMath.exp(-0.02 * duration) - acceleration;
            duration++;

            if (!(down > 0))
                return terminalVelocity;
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // MONITOR priority runs this after other handlers; violation level and allowance start
        // fresh for the session.
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        heightBaselines.put(event.getPlayer().getUniqueId(), baseDelta);
        // The synthetic velocity event reaches onVelocity and any other listeners with the
        // player's current velocity, raising the allowance if it is already upward.
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    @Override
    public void execute() {
        super.execute();
    }

    /**
     * Clears flying marks, allowances, setback marks and exemptions; violation levels and
     * levitationPlayers are left as they are.
     */
    public void reset() {
        flyingPlayers.clear();
        heightBaselines.clear();
        playerCache.clear();
        exemptPlayers.clear();
    }

    // Static access to the inherited violation update
    static void updateViolationsFor(FlyCheck check, UUID uuid, int amount) {
        check.updateViolations(uuid, amount);
    }

    // The plugin 017's OnlinePlayerTask2, its repeating task, reads the online players from (LevelStepOwner)
    public AAC getAAC() {
        // Returns the inherited plugin field.
        return plugin;
    }
}
