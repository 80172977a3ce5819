/*
 * Detects block placements that come too close together for each player. For placements not made
 * with flint and steel, not in creative mode, not by players holding the bypass permission and not
 * with the bone meal stack, it compares the current time with that player's last accepted
 * placement. A placement closer than the configured interval may be cancelled and is flagged
 * through the inherited violation tracker. A slower placement records the new time and lowers the
 * player's violation level. Config keys, the permission node and message parts come from the
 * static messages array.
 */
package me.dradalia.aac.checks2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class FastPlace extends ViolationTracker {
    private long placeInterval = 200;
    private boolean cancelEvents = true;
    private Map<UUID, Long> lastPlaceTimes = new HashMap<>();

    public FastPlace(AAC plugin) {
        super(plugin);
        // Each setting falls back to its field default when the config key is absent.
        placeInterval = this.plugin.getConfig().getLong(messages[1], placeInterval);
        cancelEvents = this.plugin.getConfig().getBoolean(messages[0], cancelEvents);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event){

        Player player = event.getPlayer();

        if (!player.getItemInHand().getType().equals(Material.FLINT_AND_STEEL)) {
            player = event.getPlayer();
            if (!player.getGameMode().equals(GameMode.CREATIVE)) {
                player = event.getPlayer();

                // Permission check
                if (player.hasPermission(messages[2])) {
                    return;
                }

                // Bone meal
                if (event.getPlayer().getItemInHand().equals(new ItemStack(Material.INK_SACK, 1, (short) 15))) {
                    return;
                }

                // A player's first placement only records the time and is never flagged.
                if (!lastPlaceTimes.containsKey(event.getPlayer().getUniqueId())) {
                    lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                } else {
                    long Time = System.currentTimeMillis();
                    long Last = lastPlaceTimes.get(event.getPlayer().getUniqueId());
                    // With an interval of 200 and a last accepted placement at 1000, a placement
                    // at 1150 gives 150 and is flagged, while one at 1250 gives 250 and is
                    // accepted.
                    if (Time - Last < placeInterval) {
                        if (cancelEvents) {
                            event.setCancelled(true);
                        }
                        flagViolation(event.getPlayer().getUniqueId(), 1, HackType.FASTPLACE,
                                event.getPlayer().getName() + messages[3] + (Time - Last) + messages[4]);
                    } else {
                        // Only accepted placements move the stored time, so a run of fast
                        // placements is measured from the last accepted one.
                        lastPlaceTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                        reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
                    }
                }
            }

        }
    }

    /**
     * Index 0 is the cancel setting key, 1 the interval key, 2 the permission node, and 3 and 4
     * surround the elapsed milliseconds in the violation message.
     */
    private static final String[] messages;

    // Strings are stored XOR-encoded and decoded once at class load
    static {
        String[] encoded = new String[] {"", "", "", "", ""};
        messages = new String[5];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask repeats every five characters, so index 7 uses 7 % 5 = 2 and mask 43.
                switch (j % 5) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            messages[i] = new String(chars).intern();
        }
    }

}
