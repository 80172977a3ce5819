/*
 * Counts entity-use packets per player and holds them against a configured limit. The constructor
 * reads that limit from the plugin config, schedules a repeating sync task with this check, and
 * registers a ClickCounterListener for the use-entity packet type with ProtocolLib. The listener
 * and the task reach the shared count map, the limit and the flag and level methods through the
 * static accessors below, while join seeds each player's entries with zero.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * AAC's EntityUseCheck
 */
public class EntityUseCheck extends Check {
    private int maxReach = 12;
    private Map<UUID, Integer> counts = new HashMap<UUID, Integer>();

    /**
     * Decoded config path for {@link #maxReach}.
     */
    private static final String LIMIT_KEY;

    static {
        // The string is stored XOR-encoded with a repeating five-value key.
        char[] chars = "".toCharArray();
        // Same scheme as elsewhere: each char is XORed with a key chosen by index modulo 5,
        // repeating every five chars.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        LIMIT_KEY = new String(chars).intern();
    }

    public EntityUseCheck(AAC instance) {
        super(instance);

        // Falls back to 12 when the config has no value at this path.
        maxReach = plugin.getConfig().getInt(LIMIT_KEY, maxReach);

        // Runs every 4 ticks after a 4-tick delay, five times a second at the normal 20 ticks per
        // second.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new FightSpeedCheckTask(this), 4L, 4L));

        ClickCounterListener entityUseListener = new ClickCounterListener(this, plugin, WrapperPlayClientUseEntity.TYPE);

        // The listener is kept in the inherited packetListeners list as well as registered, so the
        // check holds a reference to it.
        packetListeners.add(entityUseListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(entityUseListener);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        // Overwrites any earlier value, so each join starts both the inherited violations entry
        // and the count at zero.
        violations.put(e.getPlayer().getUniqueId(), 0);
        counts.put(e.getPlayer().getUniqueId(), 0);
    }

    // Accessors used by the check's task and packet listener.

    static Map<UUID, Integer> getCounts(EntityUseCheck check) {
        // Returns the field itself, so the listener and the task share one live map with the join
        // handler.
        return check.counts;
    }

    static int getMaxReach(EntityUseCheck check) {
        return check.maxReach;
    }

    /**
     * Forward to the inherited flag and updateLevel so helper classes can report and adjust a
     * player's level.
     */
    static boolean callFlag(EntityUseCheck check, UUID uuid, int level, HackType type, String message) {
        return check.flag(uuid, level, type, message);
    }

    static void callUpdateLevel(EntityUseCheck check, UUID uuid, int level) {
        check.updateLevel(uuid, level);
    }
}
