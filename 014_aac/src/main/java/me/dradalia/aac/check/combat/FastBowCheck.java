/*
 * Cancels bow shots fired too often. Each shot above the minimum force raises the shooter's count
 * in shotCounts, and any shot that takes the count past maxShots is cancelled. Players in
 * flaggedPlayers have every shot cancelled before any counting happens. Join seeds a zero count
 * and quit drops the entry. A repeating FastBowDecayTask built around this check is scheduled in
 * the constructor.
 */
package me.dradalia.aac.check.combat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FastBowCheck extends Check {
    //Configuration
    int maxShots = 2;
    /**
     * Only shots with force strictly greater than this are counted, so a shot at exactly 0.5 is
     * ignored.
     */
    private double minForce = 0.5D;

    //Data
    Map<UUID, Integer> shotCounts = new HashMap<UUID, Integer>();
    Set<UUID> flaggedPlayers = new HashSet<UUID>();

    public FastBowCheck(final AAC aac) {
        super(aac);

        // Config values replace the field defaults, and each default is kept when its key is
        // absent.
        minForce = plugin.getConfig().getDouble(messages[13], minForce);
        maxShots = plugin.getConfig().getInt(messages[14], maxShots);

        // Bukkit ticks are 1/20 s on a full-speed server, so the task first runs after 1.5 s and
        // then every second. Its id is stored in taskIds, which is held by Check.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new FastBowDecayTask(this), 30L, 20L));
    }

    /**
     * A one-character input has its first character XORed with 72 before xorToString applies its
     * own per-position XOR.
     */
    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values, chosen by index mod 5, then
     * interns the result.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 82;
                    break;
                case 1:
                    chars[i] ^= 81;
                    break;
                case 2:
                    chars[i] ^= 113;
                    break;
                case 3:
                    chars[i] ^= 71;
                    break;
                default:
                    chars[i] ^= 72;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Built once when the class loads; entries serve as config keys, the exemption permission and
     * pieces of debug text.
     */
    private static final String[] messages = new String[]{
            /* 0 */xorToString(toKeyChars("")),
            /* 1 */xorToString(toKeyChars("")),
            /* 2 */xorToString(toKeyChars("")),
            /* 3 */xorToString(toKeyChars("")),
            /* 4 */xorToString(toKeyChars("")),
            /* 5 */xorToString(toKeyChars("")),
            /* 6 */xorToString(toKeyChars("")),
            /* 7 */xorToString(toKeyChars("")),
            /* 8 */xorToString(toKeyChars("")),
            /* 9 */xorToString(toKeyChars("")),
            /* 10 */xorToString(toKeyChars("")),
            /* 11 */xorToString(toKeyChars("")),
            /* 12 */xorToString(toKeyChars("")),
            /* 13 */xorToString(toKeyChars("")),
            /* 14 */xorToString(toKeyChars(""))
    };

    @EventHandler
    public void onShootBow(final EntityShootBowEvent event) {

        //Permission
        if (event.getEntity().hasPermission(messages[8])) {
            return;
        }

        //Player
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }

        //Flagged?
        if (flaggedPlayers.contains(event.getEntity().getUniqueId())) {
            // Flagged players are cancelled without raising their count. If they have no entry,
            // the logged count concatenates as "null".
            plugin.debugger.logIfTargeted(((Player) event.getEntity()), messages[1] + minForce + messages[0] + event.getForce() + messages[2] + maxShots + messages[9] + shotCounts.get(event.getEntity().getUniqueId()));
            event.setCancelled(true);
            return;
        }

        //Add to map if min force reached
        if (event.getForce() > minForce) {
            if (!shotCounts.containsKey(event.getEntity().getUniqueId())) {
                shotCounts.put(event.getEntity().getUniqueId(), 1);
            } else {
                shotCounts.put(event.getEntity().getUniqueId(), shotCounts.get(event.getEntity().getUniqueId()) + 1);
            }
        } else {
            // Weak shots leave without counting or logging.
            return;
        }

        //Check if > max shots
        if (shotCounts.get(event.getEntity().getUniqueId()) > maxShots) {
            event.setCancelled(true);
            plugin.debugger.logIfTargeted(((Player) event.getEntity()), messages[5] + minForce + messages[10] + event.getForce() + messages[6] + maxShots + messages[12] + shotCounts.get(event.getEntity().getUniqueId()));
        } else {
            plugin.debugger.logIfTargeted(((Player) event.getEntity()), messages[7] + minForce + messages[11] + event.getForce() + messages[3] + maxShots + messages[4] + shotCounts.get(event.getEntity().getUniqueId()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Runs at MONITOR priority after Check's own join handling. A rejoining player starts
        // again from zero.
        super.onPlayerJoin(event);

        shotCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);

        shotCounts.remove(event.getPlayer().getUniqueId());
    }
}
