/*
 * Tracks which players are in combat and which were hit recently, and punishes players who quit
 * while in combat. Damage events add UUIDs to lists and schedule delayed expiry tasks, whose ids
 * are kept per UUID so a new hit cancels and replaces the pending removal. Quit and join handlers
 * then read the combat and logout lists. When Settings.flag is set, the handlers skip most of
 * their work. The listener and its tasks share the lists on the server thread.
 */
package me.dradalia.aac.alerts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.combat.Settings;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatListener implements Listener {
    /**
     * Expiry delay in server ticks for combat status. The default of 50 ticks is about 2.5 seconds
     * at 20 ticks per second, and config may override it.
     */
    private int delay = 50;
    private boolean enabled = true;
    private List<UUID> combatPlayers = new ArrayList<>();
    private List<UUID> logoutPlayers = new ArrayList<>();
    private List<UUID> ignoredPlayers = new ArrayList<>();
    /**
     * Pending IgnoreExpiryTask ids per UUID, kept so a repeat hit can cancel the old removal.
     */
    private Map<UUID, Integer> taskIds = new HashMap<>();
    /**
     * Pending AttackExpiryTask ids per UUID, used the same way for combat status.
     */
    private Map<UUID, Integer> combatTaskIds = new HashMap<>();
    private JavaPlugin plugin;
    public static int mode;

    public CombatListener(JavaPlugin plugin) throws Throwable {
        this.plugin = plugin;
        // The messages array is filled by the static initializer before any instance exists, so
        // its entries are ready here.
        delay = plugin.getConfig().getInt(messages[0], delay);
        enabled = plugin.getConfig().getBoolean(messages[1], enabled);
        // A nonzero Check.state inverts Settings.flag, which every handler consults.
        if (Check.state != 0) {
            Settings.flag = !Settings.flag;
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent damageByEntityEvent) {
        if (Settings.flag){

        } else if (damageByEntityEvent.getDamager() instanceof Player) {
            // Flag the damager and schedule the removal of the flag, in place of a pending one
            if (!combatPlayers.contains(damageByEntityEvent.getDamager().getUniqueId())) {
                combatPlayers.add(damageByEntityEvent.getDamager().getUniqueId());
            }
            UUID entityId = damageByEntityEvent.getDamager().getUniqueId();
            if (combatTaskIds.containsKey(entityId)) {
                Bukkit.getServer().getScheduler().cancelTask(combatTaskIds.get(entityId));
            }
            // Cancelling first and then storing the new id means only the latest hit decides
            // expiry. For example, hits at tick 0 and tick 30 with delay 50 end combat at tick 80.
            combatTaskIds.put(entityId, Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AttackExpiryTask(this, entityId), delay));
        }
        // Flag the damaged player and renew his task; non-players get none
        if (!Settings.flag) {
            if (!(damageByEntityEvent.getEntity() instanceof Player)) {
                // A non-player victim returns here, so it gets no expiry task. When Settings.flag
                // is set, nobody is added, but the victim's task below is still replaced.
                return;
            } else if (!combatPlayers.contains(damageByEntityEvent.getEntity().getUniqueId())) {
                combatPlayers.add(damageByEntityEvent.getEntity().getUniqueId());
            }
        }
        UUID entityId = damageByEntityEvent.getEntity().getUniqueId();
        if (combatTaskIds.containsKey(entityId)) {
            Bukkit.getServer().getScheduler().cancelTask(combatTaskIds.get(entityId));
        }
        combatTaskIds.put(entityId, Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AttackExpiryTask(this, entityId), delay));
    }

    // Track damaged entities and renew their expiry task
    @EventHandler
    public void onEntityDamage(EntityDamageEvent damageEvent) {
        if (Settings.flag || ignoredPlayers.contains(damageEvent.getEntity().getUniqueId())) {

        } else if (damageEvent.getEntity() instanceof Player) {
            // A player's first hit marks them ignored for 30 ticks and returns without touching an
            // older task.
            ignoredPlayers.add(damageEvent.getEntity().getUniqueId());
            UUID id = damageEvent.getEntity().getUniqueId();
            int taskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new IgnoreExpiryTask(this, id), 30);
            taskIds.put(id, taskId);
            return;
        }

        // Stop old task
        if (Settings.flag ? ignoredPlayers.contains(damageEvent.getEntity().getUniqueId()) : taskIds.containsKey(damageEvent.getEntity().getUniqueId())){
            Bukkit.getServer().getScheduler().cancelTask(taskIds.get(damageEvent.getEntity().getUniqueId()));
        }
        // Set new task
        UUID id = damageEvent.getEntity().getUniqueId();
        int taskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new IgnoreExpiryTask(this, id), 30);
        taskIds.put(id, taskId);
    }

    public boolean isInCombat(Player player) {
        // Linear scan of the list, which the contains checks keep free of duplicates.
        return combatPlayers.contains(player.getUniqueId());
    }
    public boolean isIgnored(Player player) {
        return ignoredPlayers.contains(player.getUniqueId());
    }
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (Settings.flag || !enabled || !combatPlayers.contains(event.getPlayer().getUniqueId())) {

        } else {
            // Tell server what happened
            org.bukkit.Bukkit.broadcastMessage(AAC.name + event.getPlayer().getName() + messages[3]);
            // Kill player
            event.getPlayer().setHealth(0.0);
            // Add to logged players list
            logoutPlayers.add(event.getPlayer().getUniqueId());
            combatPlayers.remove(event.getPlayer().getUniqueId());
        }
    }
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (Settings.flag || !enabled || !logoutPlayers.contains(event.getPlayer().getUniqueId())) {

        } else if (logoutPlayers.contains(event.getPlayer().getUniqueId())) {
            event.getPlayer().sendMessage(AAC.name+ messages[2]);
        }
        if (!Settings.flag) {
            // Removing the entry after the message means the notice is sent only on the first join
            // after being killed.
            logoutPlayers.remove(event.getPlayer().getUniqueId());
        }
    }

    static List<UUID> getCombatPlayers(CombatListener listener) {
        // Returns the live list rather than a copy, so the expiry tasks mutate listener state
        // directly.
        return listener.combatPlayers;
    }

    static List<UUID> getIgnoredPlayers(CombatListener listener) {
        return listener.ignoredPlayers;
    }

    // Messages, decoded when the class is loaded
    private static final String[] messages = new String[4];
    static {
        decode("", 0);
        decode("", 1);
        decode("", 2);
        decode("", 3);
    }

    private static void decode(String encoded, int index) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        // Each char is XORed with a key that cycles every five positions. For example, position 7
        // gives 7 % 5 = 2, so its key is 100.
        for (int position = 0; length > position; ++position) {
            char current = chars[position];
            byte key;
            switch (position % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                default:
                    key = 1;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 19;
            }

            chars[position] = (char) (current ^ key);
        }

        // Stores the interned result in the slot given by index, which must be within 0 to 3.
        messages[index] = (new String(chars)).intern();
    }

}
