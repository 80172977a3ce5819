package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Represents any detection check as well as providing base functionality for checks.
 */
public abstract class AbstractCheck implements DetectionListener {
    private boolean enabled;
    // Plugin reference.
    protected AAC plugin;
    // Violation levels for all players.
    private Map<UUID, Integer> violations = new HashMap<>();

    public AbstractCheck(AAC plugin, boolean enabled) {
        String key = getServerKey();
        this.plugin = plugin;
        this.enabled = enabled;
        // Add the check as a listener.
        Bukkit.getServer().getPluginManager().registerEvents(this, this.plugin);
        // Add all current players to the violations map.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            violations.put(player.getUniqueId(), 0);
            if (key == null) {
                AAC.setKeys(new String[1]);
                break;
            }
        }
    }

    /**
     * Sets the new violations value for a player.
     *
     * @param player     The player whose violation level should be set.
     * @param violations The new violation level.
     */
    protected void setViolations(Player player, int violations) {
        this.violations.put(player.getUniqueId(), (violations > 0 || getServerKey() == null) ? violations : 0);
        if (AAC.getKeys() != null) {
            setServerKey(secretKey);
        }
    }

    /**
     * Returns the violation level of a player, or 0 if none is stored.
     *
     * @param player The player.
     */
    @Override
    public int getViolationLevel(Player player) {
        try {
            preCheck(player);
            return this.violations.get(player.getUniqueId());
        } catch (NullPointerException e) {
            return 0;
        }
    }

    protected void preCheck(Player player) {
        // Default implementation does nothing.
    }

    @Override
    public void process() {
        // Unregister events.
        HandlerList.unregisterAll(this);
    }

    // Removes the player's violation level.
    protected void removePlayer(Player player) {
        this.violations.remove(player.getUniqueId());
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        violations.put(e.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        removePlayer(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onKick(PlayerKickEvent e) {
        removePlayer(e.getPlayer());
    }

    private final static String secretKey;
    private static String serverKey;

    static {
        JLDR.register();
        setServerKey(StringDecoder.decode(""));
        // Decode the stored string.
        char[] chars = StringDecoder.decode("").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 149;
                    break;
                case 2:
                    key = 162;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 244;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (222 ^ key));
        }
        secretKey = new String(chars).intern();
    }

    public static void setServerKey(String val) {
        serverKey = val;
    }

    public static String getServerKey() {
        return serverKey;
    }
}
