package me.dradalia.aac;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.reflect.TextReader;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Class that enables and disables checks and passes player events on to them.
 */
public class HackManager implements Listener {

    /**
     * Instance of main class
     */
    private AAC plugin;
    /**
     * Map of all checks that are being watched by the anticheat
     */
    private Map<HackType, Check> checks;
    /**
     * List of disabled checks
     */
    private List<HackType> disabledChecks;
    /**
     * Set of players exempt from checks, stored as UUIDs
     */
    private Set<UUID> exemptPlayers;
    /**
     * Map of players to the time until which their exemption status is not looked up again
     */
    private Map<UUID, Long> cooldowns;
    public static boolean enabled;

    public HackManager(AAC plugin) {
        final boolean disabled = AAC.disabled;
        this.checks = new HashMap<HackType, Check>();
        this.disabledChecks = new ArrayList<HackType>();
        this.exemptPlayers = new HashSet<UUID>();
        this.cooldowns = new HashMap<UUID, Long>();

        this.plugin = plugin;

        for (final HackType hackType : HackType.values()) {
            this.checks.put(hackType, null);
            if (disabled) {
                break;
            }
        }
        if (HackManager.enabled) {
            AAC.disabled = !disabled;
        }
    }

    /**
     * Returns the resolved value without its first two characters.
     */
    public static String getVersion() {
        return new TextReader(StringDecryptor.decrypt("")).read().substring(2);
    }

    /**
     * Enabled a check, running initialization code for it
     *
     * @param type  Type of check to enable
     * @param async if true, a check in the list of disabled checks is not enabled;
     *              if false, the check is removed from that list
     */
    public boolean enableCheck(final HackType type, final boolean async) {
        final boolean disabled = AAC.disabled;
        if (this.checks.get(type) != null) {
            return false;
        }
        if (!disabled) {
            if (async) {
                if (this.disabledChecks.contains(type)) {
                    return false;
                }
            }
            else {
                this.disabledChecks.remove(type);
            }
        }
        Class<?> hackTypeClass;
        try {
            hackTypeClass = Class.forName(ClassNameMapper.map(String.valueOf(StringDecryptor.decrypt("")) + type));
        }
        catch (ClassNotFoundException e) {
            this.plugin.logFormatterHolder.logMessage(String.valueOf(StringDecryptor.decrypt("")) + type.getName() + StringDecryptor.decrypt(""));
            return false;
        }
        Constructor<?> hackTypeConstructor = null;
        final Constructor<?>[] constructors = hackTypeClass.getDeclaredConstructors();
        for (int j = 0, length = constructors.length; j < length; ++j) {
            hackTypeConstructor = constructors[j];
            if (disabled || hackTypeConstructor.getParameterTypes().length == 1) {
                break;
            }
        }
        assert hackTypeConstructor != null;
        hackTypeConstructor.setAccessible(true);
        try {
            final Check check = (Check) hackTypeConstructor.newInstance(this.plugin);
            this.checks.put(type, check);
            Bukkit.getServer().getPluginManager().registerEvents(check, this.plugin);
            return true;
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            this.plugin.logFormatterHolder.logMessage(String.valueOf(StringDecryptor.decrypt("")) + type.getName() + StringDecryptor.decrypt(""));
            e.getCause().printStackTrace();
            return false;
        }
    }

    /**
     * Disables a check, running deinitialization code for it
     *
     * @param type  Type of check to disable
     * @param async if false, the check is added to the list of disabled checks
     */
    public boolean disableCheck(final HackType type, final boolean async) {
        final boolean disabled = AAC.disabled;
        if (disabled) {
            return this.isEnabled(type);
        }
        if (!this.isEnabled(type)) {
            return false;
        }
        if (!async) {
            this.disabledChecks.add(type);
        }
        this.checks.get(type).shutdown();
        HandlerList.unregisterAll(this.checks.get(type));
        this.checks.put(type, null);
        return true;
    }

    /**
     * Disable all checks
     */
    public void disableAll() {
        final boolean disabled = AAC.disabled;
        HackType[] values;
        for (int length = (values = HackType.values()).length, i = 0; i < length; ++i) {
            final HackType type = values[i];
            if (!disabled && this.isEnabled(type)) {
                this.plugin.getLogger().info(String.valueOf(StringDecryptor.decrypt("")) + type);
                this.disableCheck(type, false);
            }
            else {
                this.plugin.getLogger().info(String.valueOf(StringDecryptor.decrypt("")) + type + StringDecryptor.decrypt(""));
            }
            if (disabled) {
                break;
            }
        }
    }

    /**
     * Enable all checks within the enum <i>HackType</i>.
     */
    public void enableAll() {
        final boolean disabled = AAC.disabled;
        HackType[] values;
        for (int length = (values = HackType.values()).length, i = 0; i < length; ++i) {
            this.enableCheck(values[i], true);
            if (disabled) {
                break;
            }
        }
    }

    /**
     * Find the {@link Check} instance of an enabled check
     *
     * @param t type of check to find
     * @return The Check instance of the check if found, null otherwise
     */
    public Check getCheck(final HackType t) {
        return this.checks.get(t);
    }

    /**
     * Check if a check is enabled
     *
     * @return true if the check is enabled, false otherwise
     */
    public boolean isEnabled(final HackType type) {
        return this.checks.get(type) != null;
    }

    /**
     * Event handler for PlayerKickEvent.
     * @param e The triggering event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(final PlayerKickEvent e) {
        final boolean disabled = AAC.disabled;
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            this.getCheck(hackType).onKick(e);
        }
    }

    /**
     * Event handler for PlayerJoinEvent.
     * @param e The triggering event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(final PlayerJoinEvent e) {
        final boolean disabled = AAC.disabled;
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            this.getCheck(hackType).onJoin(e);
        }
    }

    /**
     * Event handler for PlayerQuitEvent.
     * @param e The triggering event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent e) {
        final boolean disabled = AAC.disabled;
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            this.getCheck(hackType).onQuit(e);
        }
    }

    /**
     * Event handler for PlayerMoveEvent.
     * Passes the move to every enabled move check, unless the player is exempt.
     * @param e The triggering event
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onPlayerMove(final PlayerMoveEvent e) {
        final boolean disabled = AAC.disabled;
        final Player p = e.getPlayer();
        final boolean isExempt = this.isExempt(p);
        final boolean fromFences = BlockUtils.isNearFence(e.getFrom());
        final boolean toFences = BlockUtils.isNearFence(e.getTo());
        this.plugin.detector.onPlayerMove(e, fromFences, toFences);
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            final Check check = this.getCheck(hackType);
            if (check != null && check instanceof MoveListener) {
                final MoveListener moveListener = (MoveListener) check;
                if (!moveListener.isExempt(e)) {
                    continue;
                }
                if (isExempt) {
                    continue;
                }
                moveListener.checkMove(e, fromFences, toFences);
            }
        }
    }

    /**
     * Event handler for EntityDamageByEntityEvent.
     * Passes the damage to every enabled damage check, unless the damager or the
     * damaged entity holds the permission that skips them.
     * @param e The triggering event
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onEntityDamage(final EntityDamageByEntityEvent e) {
        final boolean disabled = AAC.disabled;
        final Entity p = e.getDamager();
        final boolean bypassI = p.hasPermission(StringDecryptor.decrypt(""));
        final boolean ignored = bypassI || e.getEntity().hasPermission(StringDecryptor.decrypt(""));
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            final Check check = this.getCheck(hackType);
            if (check != null && check instanceof DamageHandler) {
                final DamageHandler moveListener = (DamageHandler) check;
                if (!moveListener.isIgnored(e)) {
                    continue;
                }
                if (ignored) {
                    continue;
                }
                moveListener.handle(e);
            }
        }
    }

    /**
     * Check if a player is currently exempt from checks.
     * The permission is looked up again only after a random delay of 20 to 40 seconds.
     *
     * @param player player to check
     * @return true if the player is exempt, false otherwise
     */
    public boolean isExempt(final Player player) {
        final boolean disabled = AAC.disabled;
        final boolean exempt;
        if (disabled) {
            exempt = this.cooldowns.containsKey(player.getUniqueId());
        }
        else {
            if (!this.cooldowns.containsKey(player.getUniqueId())) {
                this.cooldowns.put(player.getUniqueId(), 0L);
            }
            if (System.currentTimeMillis() < this.cooldowns.get(player.getUniqueId())) {
                return this.exemptPlayers.contains(player.getUniqueId());
            }
            exempt = player.hasPermission(StringDecryptor.decrypt(""));
        }
        if (exempt) {
            this.exemptPlayers.add(player.getUniqueId());
        }
        else {
            this.exemptPlayers.remove(player.getUniqueId());
        }
        this.cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + AAC.random.nextInt(20000) + 20000L);
        return exempt;
    }

    public void clearData() {
        this.cooldowns.clear();
        this.exemptPlayers.clear();
    }
}
