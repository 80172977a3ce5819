/*
 * Watches player moves to catch someone staying on top of liquid for too long, and sends them back
 * to a stored ground spot. Moves by players who hold the exempt permission, are flying or are
 * riding something are ignored. The three per-player time maps are filled only while isNearWater
 * holds and are cleared as soon as it fails, so each stay on liquid starts fresh. Moves are
 * sampled at most once per liquidDelay after a lastMoveLimit grace period. Each sample either
 * restarts the surface timer or, once the timer passes violationDelay, flags the player and sets
 * them back. The set-back locations come from a repeating LocationResetTask that shares
 * lastGroundLocations with this check.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public class JesusCheck extends Check implements MoveListener, LocationResetOwner {

    /**
     * Minimum gap in milliseconds between two sampled moves; moves closer together than this are
     * skipped.
     */
    private long liquidDelay = 200;
    /**
     * How far the player may sit below the top of the liquid and still count as on the surface; it
     * also sets how far under the ground spot a set-back lands.
     */
    private double heightTolerance = 0.5;
    /**
     * Milliseconds a player must stay on the surface before the first flag.
     */
    private long violationDelay = 1000;
    /**
     * Grace period in milliseconds after the first move near liquid, during which no sample is
     * taken.
     */
    private long lastMoveLimit = 1000;

    /**
     * Start of the current stay on the liquid surface, per player; it is restarted whenever the
     * player sinks below the tolerance.
     */
    private Map<UUID, Long> waterTimes = new HashMap<>();

    /**
     * Time of the last sampled move per player, compared against liquidDelay.
     */
    private Map<UUID, Long> lastMoveTimes = new HashMap<>();

    /**
     * Time of the first move of the current stay near liquid, compared against lastMoveLimit.
     */
    private Map<UUID, Long> firstMoveTimes = new HashMap<>();

    final Map<UUID, Location> lastGroundLocations = new HashMap<>();

    // The set-back places its task LocationResetTask stores.
    public Map<UUID, Location> lastGroundLocations() {
        return lastGroundLocations;
    }

    /**
     * Index 0 is the exempt permission, 1 is appended to the flag message, and 2 to 5 are the
     * config keys read by the constructor.
     */
    private static final String[] encodedStrings =
            {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    public JesusCheck(AAC plugin) {
        super(plugin);
        // Each setting falls back to the field's default when its key is missing from the config.
        liquidDelay = this.plugin.getConfig().getLong(encodedStrings[4], liquidDelay);
        heightTolerance = this.plugin.getConfig().getDouble(encodedStrings[2], heightTolerance);
        violationDelay = this.plugin.getConfig().getLong(encodedStrings[3], violationDelay);
        lastMoveLimit = this.plugin.getConfig().getLong(encodedStrings[5], lastMoveLimit);
        // The task first runs after 20 ticks and then every 30 ticks, and its id is kept in
        // taskIds.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(
                this.plugin, new LocationResetTask(this), 20, 30));
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        if (event.getPlayer().hasPermission(encodedStrings[0])) {
            return;
        }

        if (event.getPlayer().isFlying()) {
            return;
        }

        if (event.getPlayer().getVehicle() != null) {
            return;
        }

        // Leaving the liquid clears all three timers, so a player who touches land, even briefly,
        // gets the full grace period again.
        if (!isNearWater(event.getPlayer())) {

            lastMoveTimes.remove(event.getPlayer().getUniqueId());

            waterTimes.remove(event.getPlayer().getUniqueId());

            firstMoveTimes.remove(event.getPlayer().getUniqueId());
            return;
        }

        // The first move near liquid only starts the clocks; nothing is judged on it.
        if (!firstMoveTimes.containsKey(event.getPlayer().getUniqueId())) {

            firstMoveTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());

            lastMoveTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }

        // With the defaults, if the first move was at 0 ms, moves at 150 and 250 ms are skipped;
        // the first sample comes after 1000 ms, for example at 1050 ms.
        if (System.currentTimeMillis() - lastMoveTimes.get(event.getPlayer().getUniqueId()) > liquidDelay) {

            if (System.currentTimeMillis() - firstMoveTimes.get(event.getPlayer().getUniqueId()) > lastMoveLimit) {

                // The sample time is updated before any early return below, so the next sample is
                // always liquidDelay after this one.
                lastMoveTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());

                // Below the liquid surface, or first time on top of it: restart the timer
                if (((findLiquidHeight(event.getPlayer().getLocation(), 3) - event.getPlayer().getLocation().getY()) > heightTolerance)
                        || !waterTimes.containsKey(event.getPlayer().getUniqueId())) {

                    waterTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                    return;
                }

                // Continuing the example, the surface timer starts at 1050 ms, and the first
                // sample after 2050 ms, for example at 2100 ms, reaches flag.
                if ((System.currentTimeMillis() - waterTimes.get(event.getPlayer().getUniqueId())) > violationDelay) {

                    if (flag(event.getPlayer().getUniqueId(), 1, HackType.JESUS,
                            event.getPlayer().getName() + encodedStrings[1])) {

                        // A set-back happens only when flag returns true; the player lands
                        // heightTolerance + 0.1, which is 0.6 by default, below the stored ground
                        // spot.
                        event.setTo(lastGroundLocations.get(event.getPlayer().getUniqueId()).subtract(0,heightTolerance + 0.1,0));
                    }
                }
            }

        }

    }

    /**
     * Returns the top of the first liquid block found while stepping down one block at a time, as
     * that block's Y + 1. It returns 256 when the spot 1.5 above is liquid, so a fully submerged
     * player always reads as far below the surface. Example: water at block Y 62 gives 63; a
     * player at 63.0 differs by 0 and counts as on top, while one at 62.2 differs by 0.8 and
     * resets the timer.
     */
    private double findLiquidHeight(Location location, int depth) {
        if (withY(location, location.getY() + 1.5).getBlock().isLiquid()) {
            return 256;
        }

        for (double y = (location.getY() + 1); y > location.getY() - depth; y -= 1) {
            if (withY(location, y).getBlock().isLiquid()) {
                return withY(location, y).getBlock().getY() + 1;
            }
        }

        return 256;
    }

    /**
     * Sets Y on the given Location object itself and returns it, so findLiquidHeight keeps moving
     * the same location it was passed.
     */
    private Location withY(Location location, double v) {
        location.setY(v);
        return location;
    }

    /**
     * Check if a player is surrounded by liquid with no solid block beside or below them.
     *
     * @param player The {@link Player} to check.
     * @return True if the player is surrounded by liquid.
     */

    public static boolean isNearWater(Player player) {
        // A solid block beside or below the player
        if (isSolidBlock(player.getLocation().clone().subtract(0, 0.5, 0.3).getBlock()))
            return false;
        // The eight sample points form a ring 0.3 out on each axis and diagonal; this ring is
        // tested at 0.5 below the feet and then at feet level.
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.5, 0).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0, 0.5, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.5, 0).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.5, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.5, 0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.5, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.5, 0.3).getBlock()))
            return false;

        if (isSolidBlock(player.getLocation().clone().subtract(0.0, 0.0, 0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.0, 0).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0, 0.0, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.0, 0).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.0, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(-0.3, 0.0, 0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.0, -0.3).getBlock()))
            return false;
        if (isSolidBlock(player.getLocation().clone().subtract(0.3, 0.0, 0.3).getBlock()))
            return false;

        // Once nothing solid was found, the player counts as near liquid if all eight points are
        // liquid at any one of three depths: 0.5 below, 1.5 below, or at the feet.
        if (player.getLocation().clone().subtract(0, 0.5, 0.3).getBlock().isLiquid()) {
            if (player.getLocation().clone().subtract(0.3, 0.5, 0).getBlock().isLiquid()) {
                if (player.getLocation().clone().subtract(0, 0.5, -0.3).getBlock().isLiquid()) {
                    if (player.getLocation().clone().subtract(-0.3, 0.5, 0).getBlock().isLiquid()) {
                        if (player.getLocation().clone().subtract(-0.3, 0.5, -0.3).getBlock().isLiquid()) {
                            if (player.getLocation().clone().subtract(-0.3, 0.5, 0.3).getBlock().isLiquid()) {
                                if (player.getLocation().clone().subtract(0.3, 0.5, -0.3).getBlock().isLiquid()) {
                                    if (player.getLocation().clone().subtract(0.3, 0.5, 0.3).getBlock().isLiquid()) {

                                        return true;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        if (player.getLocation().clone().subtract(0, 1.5, 0.3).getBlock().isLiquid()) {
            if (player.getLocation().clone().subtract(0.3, 1.5, 0).getBlock().isLiquid()) {
                if (player.getLocation().clone().subtract(0, 1.5, -0.3).getBlock().isLiquid()) {
                    if (player.getLocation().clone().subtract(-0.3, 1.5, 0).getBlock().isLiquid()) {
                        if (player.getLocation().clone().subtract(-0.3, 1.5, -0.3).getBlock().isLiquid()) {
                            if (player.getLocation().clone().subtract(-0.3, 1.5, 0.3).getBlock().isLiquid()) {
                                if (player.getLocation().clone().subtract(0.3, 1.5, -0.3).getBlock().isLiquid()) {
                                    if (player.getLocation().clone().subtract(0.3, 1.5, 0.3).getBlock().isLiquid()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (player.getLocation().clone().subtract(0, 0.0, 0.3).getBlock().isLiquid()) {
            if (player.getLocation().clone().subtract(0.3, 0.0, 0).getBlock().isLiquid()) {
                if (player.getLocation().clone().subtract(0, 0.0, -0.3).getBlock().isLiquid()) {
                    if (player.getLocation().clone().subtract(-0.3, 0.0, 0).getBlock().isLiquid()) {
                        if (player.getLocation().clone().subtract(-0.3, 0.0, -0.3).getBlock().isLiquid()) {
                            if (player.getLocation().clone().subtract(-0.3, 0.0, 0.3).getBlock().isLiquid()) {
                                if (player.getLocation().clone().subtract(0.3, 0.0, -0.3).getBlock().isLiquid()) {
                                    if (player.getLocation().clone().subtract(0.3, 0.0, 0.3).getBlock().isLiquid()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;

    }

    /**
     * Any block that is neither liquid nor air counts as solid, even one a player could walk
     * through.
     */
    private static boolean isSolidBlock(Block block) {
        if (block.isLiquid()) {

            return false;
        }

        if (block.isEmpty()) {

            return false;
        }

        return true;
    }

    // Decodes an obfuscated string constant
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5, and the result
     * is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= (i % 5 == 3 ? 24 : i % 5 == 2 ? 15 : i % 5 == 1 ? 75 : i % 5 == 0 ? 86 : 51);
        }
        return new String(chars).intern();
    }

}
