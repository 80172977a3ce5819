/*
 * Keeps one int per online player, keyed by UUID, for subclasses that compute a per-player value.
 * Bukkit join events add a 0 entry and quit and kick events remove it, subclasses write through
 * setValue, and getValue runs the prepare hook before each read. execute unregisters the
 * listeners, and the static initialize wires startup pieces onto the AAC instance.
 */
package me.dradalia.aac.crypto;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.callsite.EncryptedStringMap;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.commands.PunishmentHandler;
import me.dradalia.aac.environment.Config;
import me.dradalia.anticheat.Task;
import me.dradalia.aac.invoke.CommandRegistry;
import me.dradalia.anticheat.StartupTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * General class for any value which uses one variable per player.
 */
public abstract class PlayerValueTracker implements Listener, Task {
    // Fields
    protected AAC api;
    /**
     * Holds only players seen online since construction; a missing entry reads as 0 through
     * getValue.
     */
    private Map<UUID, Integer> playerValues;
    // Settings
    public static boolean allowNegative = false;

    public PlayerValueTracker(AAC api) {
        boolean negativeAllowed = allowNegative;
        // Fields
        this.playerValues = new HashMap<>();
        this.api = api;
        // Events
        Bukkit.getServer().getPluginManager().registerEvents(this, api);
        // Initialize current players
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            playerValues.put(player.getUniqueId(), 0);

            if (negativeAllowed) {
                ++Check.counter;
                break;
            }
        }
    }

    /**
     * Sets the scheduler and turns Config.enabled off before registering commands, then queues
     * StartupTask 20 ticks later on the server thread, about one second at the usual 20 ticks per
     * second. store must be an EncryptedStringMap: the value its put returns is cast back, put is
     * called on it again, and that result is returned.
     */
    public static Object initialize(String param1, String param2, AAC aac, Object store) {
        aac.scheduler = new PunishmentHandler(aac);
        Config.enabled = false;
        CommandRegistry.registerCommands(aac, aac.checksRegistry);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(aac, new StartupTask(aac), 20L);

        return ((EncryptedStringMap) ((EncryptedStringMap) store).put("", ""))
                .put("", "");
    }

    // Methods

    /**
     * Set the value for a player; negative values become 0 unless negatives are allowed.
     */
    protected void setValue(Player player, int value) {
        try {
            if (allowNegative) {
                playerValues.put(player.getUniqueId(), value);
            } else {
                // Clamps only below zero: -5 is stored as 0 and 7 as 7; with allowNegative set, -5
                // stays -5.
                playerValues.put(player.getUniqueId(), (value > 0) ? value : 0);
            }
        } catch (IllegalStateException e) {
            throw e;
        }
    }

    /**
     * Get the value for a player, or 0 if none is stored.
     */
    public int getValue(Player player) {
        try {
            prepare(player);
            // Unboxing the null of a missing entry throws NullPointerException, which the catch
            // turns into 0; the same catch also swallows one thrown by prepare.
            return playerValues.get(player.getUniqueId());
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Calculate the value for a player.
     */
    public abstract int computeValue(Player player);

    /**
     * Called before a player's value is read.
     */
    protected void prepare(Player player) {
    }

    // Disable

    @Override
    public void execute() {
        // Stops event delivery to this object; values already stored stay in the map.
        HandlerList.unregisterAll(this);
    }

    // Listeners

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        // A rejoin resets the value to 0 rather than restoring the old one.
        playerValues.put(e.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        // Removing a UUID that is already gone does nothing, so a kick followed by a quit for the
        // same player is handled without error.
        playerValues.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent e) {
        playerValues.remove(e.getPlayer().getUniqueId());
    }

}
