/*
 * Limits how many strong bow shots each player may fire, cancelling shots once a player's count
 * passes a configured cap. The constructor reads the force limit and the cap from the plugin
 * config, then schedules a repeating sync task that gets this check and reaches its state through
 * the static accessors at the end. The shoot handler keeps one count per player UUID in a map that
 * join seeds with zero and quit removes, and a separate list marks players whose every shot is
 * cancelled.
 */
package me.dradalia.aac.checks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * AAC's BowSpamCheck
 */
public class BowSpamCheck extends Check {
    /**
     * Counted shots above which further shots are cancelled.
     */
    private int maxShots = 2;

    /**
     * The bow force a shot must exceed to be counted.
     */
    private double ratioLimit = 0.5D;

    /**
     * The amount of counted shots per player.
     */
    private Map<UUID, Integer> shotCounts = new HashMap<>();

    /**
     * Players whose shots are cancelled outright.
     */
    private List<UUID> exemptPlayers = new ArrayList<>();

    /**
     * Decoded strings used by this check.
     */
    private static final String[] STRINGS;

    static {
        // Runs once at class load; by their use below, slot 0 is a permission node and slots 1 and
        // 2 are the config paths for the force limit and the shot cap.
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
    }

    /**
     * Strings are stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index modulo 5, so the key repeats every
        // five chars; since XOR undoes itself, the same routine turns encoded text back into plain
        // text.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public BowSpamCheck(AAC instance) {
        super(instance);

        // The config getters fall back to the field initializers, so a missing path keeps 0.5 and
        // 2.
        ratioLimit = plugin.getConfig().getDouble(STRINGS[1], ratioLimit);
        maxShots = plugin.getConfig().getInt(STRINGS[2], maxShots);

        // Starts after 30 ticks and repeats every 20 ticks; the returned task id is kept in the
        // inherited taskIds list.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new FastBowCheckTask(this), 30L, 20L));
    }

    @EventHandler
    public void onBowShoot(EntityShootBowEvent e) {
        // Skip shooters holding the permission.
        if (e.getEntity().hasPermission(STRINGS[0])) return;

        // The permission test above runs for every shooter, but only players are counted or
        // cancelled.
        if (e.getEntity().getType() == EntityType.PLAYER) {
            if (exemptPlayers.contains(e.getEntity().getUniqueId())) {
                // Cancel every shot of listed players.
                e.setCancelled(true);
                return;
            }

            // Only count shots above the force limit.
            if (!(e.getForce() > ratioLimit)) return;

            // A player with no entry starts at 1 instead of failing on a missing value.
            if (!shotCounts.containsKey(e.getEntity().getUniqueId())) {
                shotCounts.put(e.getEntity().getUniqueId(), 1);
            } else {
                // Add 1.
                shotCounts.put(e.getEntity().getUniqueId(), shotCounts.get(e.getEntity().getUniqueId()) + 1);
            }

            // Check.
            if (shotCounts.get(e.getEntity().getUniqueId()) > maxShots) {
                // The count rises before this test, so with maxShots 2 the third counted shot
                // makes 3 > 2 and is cancelled, and each later shot is too until the count drops.
                e.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        super.onJoin(e);

        // Every join resets the player's count to zero.
        shotCounts.put(e.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        super.onQuit(e);

        // Dropping the entry on quit keeps the map limited to online players.
        shotCounts.remove(e.getPlayer().getUniqueId());
    }

    // Accessors used by the check's task.

    static Map<UUID, Integer> getShotCounts(BowSpamCheck check) {
        // Returns the field itself, so the task reads and changes the same map the handlers use.
        return check.shotCounts;
    }

    static int getMaxShots(BowSpamCheck check) {
        return check.maxShots;
    }

    static List<UUID> getExemptPlayers(BowSpamCheck check) {
        return check.exemptPlayers;
    }

    /**
     * Forward to the inherited flag and updateLevel so the task can report and adjust a player's
     * level.
     */
    static boolean callFlag(BowSpamCheck check, UUID uuid, int level, HackType type, String message) {
        return check.flag(uuid, level, type, message);
    }

    static AAC getPlugin(BowSpamCheck check) {
        return check.plugin;
    }

    static void callUpdateLevel(BowSpamCheck check, UUID uuid, int level) {
        check.updateLevel(uuid, level);
    }
}
