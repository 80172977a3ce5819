/*
 * Tests whether a player hit by another entity is really pushed back. Each qualifying hit
 * schedules a DelayedCheck that later calls checkKnockback with the damager's and victim's
 * positions at the hit, and checkKnockback compares them with where the victim ended up. A
 * repeating TickTask, plus launchPlayer, handles a separate path that throws players upward.
 * Teleports are tracked in the shared teleported set so that checkKnockback ignores moves they
 * cause. The tasks it schedules are handed this instance and read its sets and settings.
 */
package me.dradalia.aac.check.combat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class KnockbackCheck extends Check implements KnockbackTaskOwner {

    // Configurable values
    private boolean enabled = true;
    /**
     * Vertical launch speed passed straight to setVelocity in launchPlayer.
     */
    private double velocity = 2.0;
    private boolean ignoreVertical = false;
    /**
     * Ticks between a hit and its DelayedCheck; teleports wait twice this long.
     */
    private int delay = 10;
    /**
     * Displacement below this, in blocks, is treated as too small to judge.
     */
    private double minDistance = 0.5;
    private boolean notify = true;

    /**
     * Players that launchPlayer has thrown; it adds them before setting their velocity.
     */
    public Set<UUID> knockedBack = new HashSet<UUID>();
    /**
     * Players with a recent teleport, filled by onPlayerTeleport and read by checkKnockback,
     * launchPlayer and teleportedPlayers.
     */
    Set<UUID> teleported = new HashSet<UUID>();

    /**
     * Shared by every instance; checkKnockback uses its zero value to stop after its first
     * reduction or flag.
     */
    public static int instanceCount;

    // Encoded configuration keys and messages, decoded once when the class loads
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    /**
     * Each setting is read from the plugin config, falling back to the field's initial value when
     * the key is absent.
     */
    public KnockbackCheck(AAC plugin) {
        super(plugin);
        int count = instanceCount;
        enabled = this.plugin.getConfig().getBoolean(STRINGS[8], enabled);
        velocity = this.plugin.getConfig().getDouble(STRINGS[4], velocity);
        ignoreVertical = this.plugin.getConfig().getBoolean(STRINGS[6], ignoreVertical);
        delay = this.plugin.getConfig().getInt(STRINGS[7], delay);
        minDistance = this.plugin.getConfig().getDouble(STRINGS[3], minDistance);
        notify = this.plugin.getConfig().getBoolean(STRINGS[5], notify);

        if (enabled) {
            // The tick task first runs 43 ticks after construction and then every 40 ticks; its id
            // goes into taskIds. When the check is disabled, no task is scheduled.
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new TickTask(this), 43L, 40L));
        }

        // instanceCount only grows while Check.counter is non-zero.
        if (Check.counter != 0) {
            count++;
            instanceCount = count;
        }
    }

    /**
     * MONITOR priority with ignoreCancelled means only hits that other handlers left standing are
     * examined, after they have run.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Entities riding something are skipped.
        if (event.getEntity().getVehicle() != null)
            return;

        // Ignore arrows that hit the player who shot them
        if (event.getDamager().getType() == EntityType.ARROW) {
            Arrow arrow = (Arrow) event.getDamager();

            if (arrow.getShooter() instanceof LivingEntity) {
                LivingEntity shooter = (LivingEntity) arrow.getShooter();
                if (event.getEntity().getEntityId() == shooter.getEntityId())
                    return;
            }
        }

        if (event.getEntity().getType() == EntityType.PLAYER) {
            final Player damaged = (Player) event.getEntity();

            // Skip dead players and those with the permission
            if (((damaged.hasPermission(STRINGS[9])) || (damaged.isDead())))
                return;

            // Sample points half a block out along each horizontal axis, at feet level and one
            // block up, plus one point two blocks overhead. A solid block or cobweb at any of them
            // could stop the push, so the hit is not checked.
            Location plus_0_5_x = new Location(damaged.getWorld(), damaged.getLocation().getX() + 0.5, damaged.getLocation().getY(), damaged.getLocation().getZ());
            Location minus_0_5_x = new Location(damaged.getWorld(), damaged.getLocation().getX() - 0.5, damaged.getLocation().getY(), damaged.getLocation().getZ());
            Location plus_0_5_z = new Location(damaged.getWorld(), damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ() + 0.5);
            Location minus_0_5_z = new Location(damaged.getWorld(), damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ() - 0.5);

            Location plus_0_5_x_up_1 = new Location(damaged.getWorld(), damaged.getLocation().getX() + 0.5, damaged.getLocation().getY() + 1, damaged.getLocation().getZ());
            Location minus_0_5_x_up_1 = new Location(damaged.getWorld(), damaged.getLocation().getX() - 0.5, damaged.getLocation().getY() + 1, damaged.getLocation().getZ());
            Location plus_0_5_z_up_1 = new Location(damaged.getWorld(), damaged.getLocation().getX(), damaged.getLocation().getY() + 1, damaged.getLocation().getZ() + 0.5);
            Location minus_0_5_z_up_1 = new Location(damaged.getWorld(), damaged.getLocation().getX(), damaged.getLocation().getY() + 1, damaged.getLocation().getZ() - 0.5);

            Location plus_1_y = new Location(damaged.getWorld(), damaged.getLocation().getX(), damaged.getLocation().getY() + 2, damaged.getLocation().getZ());

            // Skip players with a solid block or a cobweb around them
            if (plus_0_5_x.getBlock().getType().isSolid() || plus_0_5_x.getBlock().getType() == Material.WEB)
                return;
            if (minus_0_5_x.getBlock().getType().isSolid() || minus_0_5_x.getBlock().getType() == Material.WEB)
                return;
            if (plus_0_5_z.getBlock().getType().isSolid() || plus_0_5_z.getBlock().getType() == Material.WEB)
                return;
            if (minus_0_5_z.getBlock().getType().isSolid() || minus_0_5_z.getBlock().getType() == Material.WEB)
                return;
            if (plus_1_y.getBlock().getType().isSolid() || plus_1_y.getBlock().getType() == Material.WEB)
                return;
            if (plus_0_5_x_up_1.getBlock().getType().isSolid() || plus_0_5_x_up_1.getBlock().getType() == Material.WEB)
                return;
            if (minus_0_5_x_up_1.getBlock().getType().isSolid() || minus_0_5_x_up_1.getBlock().getType() == Material.WEB)
                return;
            if (plus_0_5_z_up_1.getBlock().getType().isSolid() || plus_0_5_z_up_1.getBlock().getType() == Material.WEB)
                return;
            if (minus_0_5_z_up_1.getBlock().getType().isSolid() || minus_0_5_z_up_1.getBlock().getType() == Material.WEB)
                return;

            if (damaged.getLocation().getBlock().getType() == Material.WEB || damaged.getLocation().getBlock().getType() == Material.WEB)
                return;

            // Skip players well above the damager unless ignoreVertical is set
            if (!ignoreVertical && (damaged.getLocation().getY() - 1.5 > event.getDamager().getLocation().getY()))
                return;

            // Bukkit returns a new Location from getLocation, so these hold the positions at the
            // moment of the hit.
            Location damagerLocation = event.getDamager().getLocation();
            Location damagedLocation = damaged.getLocation();

            // Check the player later
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedCheck(this, damaged, damagerLocation, damagedLocation), delay);

            if (notify) {
                // The wait adds the ping divided by 50, the milliseconds in one server tick, using
                // integer division. Example: delay 10 and ping 120 give 10 + 2 = 12 ticks.
                plugin.debugger.logIfTargeted(damaged, STRINGS[10] + (delay + LatencyUtil.getPing(damaged) / 50) + "");
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedRemove(this, damaged, damagedLocation), delay + LatencyUtil.getPing(damaged) / 50);
            }
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // The teleport is recorded at once so that checks already scheduled ignore the move it
        // causes. A TeleportCheck follows after delay*2 ticks, 20 with the default.
        teleported.add(event.getPlayer().getUniqueId());

        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportCheck(this, event), delay*2);
    }

    /**
     * Throws a player upward and schedules a DelayedLaunch to follow up.
     */
    void launchPlayer(Player player) {
        if (player.isDead())
            return;
        if (player.getFireTicks() > 0)
            return;
        if (player.hasPermission(STRINGS[0]))
            return;

        // A teleported player has 5 taken off the violation count, but the launch still goes
        // ahead.
        if (player.isDead() || teleported.contains(player.getUniqueId())) {
            reduceViolations(player.getUniqueId(), 5);
        }

        plugin.debugger.log(STRINGS[2] + player.getName());
        Location above = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 2, player.getLocation().getZ());
        Location above2 = new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 3, player.getLocation().getZ());

        // Both blocks two and three above the feet must be empty, otherwise the player is not
        // launched.
        if (!above.getBlock().isEmpty())
            return;
        if (!above2.getBlock().isEmpty())
            return;

        // Each horizontal part is random in [-0.5, 0.5), and the vertical part is the configured
        // velocity.
        Vector vec = new Vector(AAC.random.nextFloat() - 0.5, velocity, AAC.random.nextFloat() - 0.5);
        knockedBack.add(player.getUniqueId());
        player.setVelocity(vec);
        plugin.debugger.logIfTargeted(player, STRINGS[1] + vec + "");

        // Read right after setVelocity and handed to DelayedLaunch, which runs 3 + ping/50 ticks
        // later.
        Location loc = player.getLocation();

        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new DelayedLaunch(this, player, loc), 3 + LatencyUtil.getPing(player)/50);
    }

    /**
     * Compares the position after the hit with the position at the hit
     */
    public Set teleportedPlayers() {
        // Returns the live field itself, so callers can change the set the check reads.
        return teleported;
    }

    /**
     * Runs later for a recorded hit. It works out which diagonal quadrant the damager stood in,
     * relative to the victim, and checks whether the victim moved away along at least one axis.
     * Moving away lowers violations by 1. Otherwise, or when instanceCount is non-zero, it flags
     * 2. A damager exactly level with the victim on X or Z matches no quadrant, so nothing
     * happens.
     */
    public void checkKnockback(UUID uuid, Location damager, Location damaged, Location knockedBack) {
        int count = instanceCount;
        if (teleported.contains(uuid))
            return;

        // Distance is only measured within one world; Bukkit rejects distance between locations in
        // different worlds.
        if (!damaged.getWorld().getName().equals(knockedBack.getWorld().getName()))
            return;

        double distance = damaged.distance(knockedBack);

        // Example: a displacement of 0.3 with the default 0.5 ends the check without flag or
        // reduction.
        if (distance < minDistance) {
            return;
        }

        plugin.debugger.logIfTargeted(Bukkit.getPlayer(uuid), STRINGS[14] + minDistance + STRINGS[15] + distance + "");

        // Damager on the positive X and positive Z side
        if (damager.getX() > damaged.getX() && damager.getZ() > damaged.getZ()) {
            // With the damager at +X +Z, moving away means a smaller X or a smaller Z than at the
            // hit.
            if (knockedBack.getX() < damaged.getX() || knockedBack.getZ() < damaged.getZ()) {
                reduceViolations(uuid, 1);
                if (count == 0)
                    return;
            }
            flag(uuid, 2, HackType.KNOCKBACK, Bukkit.getPlayer(uuid).getName() + STRINGS[16]);
            if (count == 0)
                return;
        }

        // Damager on the negative X and positive Z side
        if (damager.getX() < damaged.getX() && damager.getZ() > damaged.getZ()) {
            // With the damager at -X +Z, moving away means a larger X or a smaller Z.
            if (knockedBack.getX() > damaged.getX() || knockedBack.getZ() < damaged.getZ()) {
                reduceViolations(uuid, 1);
                if (count == 0)
                    return;
            }
            flag(uuid, 2, HackType.KNOCKBACK, Bukkit.getPlayer(uuid).getName() + STRINGS[12]);
            if (count == 0)
                return;
        }

        // Damager on the positive X and negative Z side
        if (damager.getX() > damaged.getX() && damager.getZ() < damaged.getZ()) {
            // With the damager at +X -Z, moving away means a smaller X or a larger Z.
            if (knockedBack.getX() < damaged.getX() || knockedBack.getZ() > damaged.getZ()) {
                reduceViolations(uuid, 1);
                if (count == 0)
                    return;
            }
            flag(uuid, 2, HackType.KNOCKBACK, Bukkit.getPlayer(uuid).getName() + STRINGS[11]);
            if (count == 0)
                return;
        }

        // Damager on the negative X and negative Z side
        if (damager.getX() < damaged.getX() && damager.getZ() < damaged.getZ()) {
            // With the damager at -X -Z, moving away means a larger X or a larger Z.
            if (knockedBack.getX() > damaged.getX() || knockedBack.getZ() > damaged.getZ()) {
                reduceViolations(uuid, 1);
                if (count == 0)
                    return;
            }
            flag(uuid, 2, HackType.KNOCKBACK, Bukkit.getPlayer(uuid).getName() + STRINGS[13]);
        }
    }

    /**
     * An array of fewer than two characters has its first character XORed with 0x1e; longer input
     * is returned unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat in
     * a cycle. Example: index 7 gives 7 % 5 = 2 and uses the third key. The array is changed in
     * place, and the result is interned.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
