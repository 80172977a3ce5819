/*
 * Checks the moves of players who are falling and not flying, exempt or in creative or spectator
 * mode, by comparing the actual vertical step between the event's from and to points with the
 * player's vertical velocity. Moves near slime, slab-like or special blocks, collisions or pending
 * detector work are skipped. When step and velocity fall within a ping-scaled tolerance, the
 * violation level is only adjusted. Otherwise the first such move marks the player in a set, and a
 * later one raises a glide flag and teleports the player to a block chosen below the start point.
 * A repeating task built with this check can reach that set through the owner interface.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.anticheat.AngleUtil;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class GlideCheck extends Check implements MoveListener, GlideTaskOwner {
    /**
     * Tolerance base passed to AngleUtil.withinRange; the constructor overwrites it from config,
     * so this literal holds only until then.
     */
    private double speedLimit = 0.7;
    /**
     * Vertical steps at or above this value skip the check; it is also replaced from config.
     */
    private double distanceLimit = 1;

    //Players marked by a first such move since the cleanup; the next one is flagged and set back
    private Set<UUID> flaggedPlayers = new HashSet<>();

    /**
     * Config keys, the permission whose holders are skipped, and log text pieces, each read by a
     * fixed index and built once when the class loads.
     */
    private static final String[] messages = {
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars(""))
    };

    public GlideCheck(AAC plugin) {
        super(plugin);

        // Load configuration
        speedLimit = this.plugin.getConfig().getDouble(messages[1]);
        distanceLimit = this.plugin.getConfig().getDouble(messages[0]);

        // Launch cleanup task
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CleanupTask(this), 32, 43));
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {

        if (event.getPlayer().isFlying()) {
            return;
        }

        if (AAC.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        if (event.getPlayer().hasPermission(messages[8])) {
            return;
        }

        if (event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }

        if (event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) {
            return;
        }

        if (event.getPlayer().isDead()) {
            return;
        }

        // Don't check for gliding if the player has been flagged for flying
        if (plugin.checkManager.getCheck(HackType.FLY) != null && ((FlyCheck) plugin.checkManager.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) {
            return;
        }

        // Vertical distance moved and vertical velocity
        double distanceY = event.getTo().getY() - event.getFrom().getY();
        double velocity = event.getPlayer().getVelocity().getY();

        // Rising, hovering or slowly falling players (velocity of -0.1 or above) fall through and
        // are not checked.
        if (velocity < -0.1) {
            // Is the player above a slime block? If so then ignore in case of a bounce
            if (event.getPlayer().getLocation().subtract(0, 0.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
                return;
            }
            if (event.getPlayer().getLocation().subtract(0, 1.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
                return;
            }
                // A slab-like block at the player's own position, or special material one block
                // below, also ends the check.
                if (CollisionUtils.isSlabLike(event.getPlayer().getLocation().getBlock().getType())) {
                   return;
                }
                if (CollisionUtils.isSpecialMaterial(event.getPlayer().getLocation().subtract(0, 1D, 0).getBlock().getType())) {
                    return;
                }
                if (CollisionUtils.isSpecialMaterial(event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType())) {
                    return;
                }

            // Don't parse if the distance is too big
            if (distanceY >= distanceLimit) {
                return;
            }

            // Skip if the player is colliding with something/in a vehicle
            if (CollisionUtils.updateCollidingState(event.getPlayer()) || plugin.detector.hasPending(event.getPlayer()) || plugin.detector.hasPendingMove(event.getPlayer())) {
                return;
            }

            plugin.debugger.logIfTargeted(event.getPlayer(), messages[9] + distanceY + messages[2] + velocity + messages[4] + (speedLimit + (LatencyUtil.getPing(event.getPlayer()) / 100)) + "");

            // The bound is speedLimit plus ping/100, so with the 0.7 base a higher ping widens the
            // window; a match only adds 1 to the violation level, with no setback.
            if (AngleUtil.withinRange(distanceY, velocity, speedLimit + (LatencyUtil.getPing(event.getPlayer()) / 100))) {
                updateViolationLevel(event.getPlayer().getUniqueId(), 1);
                return;
            }
            // distanceY below velocity means the player dropped further in this move than the
            // velocity accounts for.
            if (distanceY < velocity) {
                // A first mismatch only marks the player; a flag needs the player to be in the set
                // already.
                if (!flaggedPlayers.contains(event.getPlayer().getUniqueId())) {
                    flaggedPlayers.add(event.getPlayer().getUniqueId());
                } else {
                    // If flag returns false, the method stops here without a setback.
                    if (!flag(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + messages[6] + distanceY + messages[3])) {
                        return;
                    }
                    Location setback = event.getPlayer().getLocation();
                    // With velocity -2.5 this tests y = 0, -1 and -2 below the from point; each
                    // solid, non-liquid block overwrites setback, so the deepest one wins, offset
                    // from the current location rather than from.
                    for (int y = 0; y > velocity; y--) {
                        if (!(event.getFrom().clone().add(0, y, 0).getBlock().isEmpty()) && !event.getFrom().clone().add(0, y,0).getBlock().isLiquid()) {
                            setback = event.getPlayer().getLocation().add(0, y, 0);
                        }
                    }
                    event.getPlayer().teleport(setback, PlayerTeleportEvent.TeleportCause.SPECTATE);
                    // Vertical velocity is restored so the fall continues from the setback point.
                    event.getPlayer().setVelocity(new Vector(0, velocity, 0));
                }
                return;
            } else {
                // This branch covers a drop no larger than the velocity, so the player moved down
                // more slowly than expected.
                if (!flaggedPlayers.contains(event.getPlayer().getUniqueId())) {
                    flaggedPlayers.add(event.getPlayer().getUniqueId());
                } else {
                    if (!flag(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + messages[7] + distanceY + messages[5])) {
                        return;
                    }
                    Location setback = event.getPlayer().getLocation();
                    for (int y = 0; y > velocity; y--) {
                        // Here the deepest empty or liquid block below the from point sets the
                        // target instead.
                        if (event.getFrom().clone().add(0, y, 0).getBlock().isEmpty() || event.getFrom().clone().add(0, y,0).getBlock().isLiquid()) {
                            setback = event.getPlayer().getLocation().add(0, y, 0);
                        }
                    }
                    event.getPlayer().teleport(setback, PlayerTeleportEvent.TeleportCause.SPECTATE);
                    event.getPlayer().setVelocity(new Vector(0, velocity, 0));
                }
                return;
            }
        }
    }

    /**
     * Static accessor that reaches the set of any GlideTaskOwner.
     */
    static Set getFlaggedPlayers(GlideTaskOwner check) {
        return check.flaggedPlayers();
    }

    /**
     * Returns the live field rather than a copy, so changes a caller makes affect later moves.
     */
    public Set flaggedPlayers() {
        return flaggedPlayers;
    }

    /**
     * Flips the first char with 0x33 only when the array is shorter than two chars; longer arrays
     * pass through unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x33;
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5 (index 7 gives 7 % 5 =
     * 2, key 0x26), then interns the resulting string.
     */
    private static String decodeStrings(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x0E;
                    break;
                case 1:
                    chars[i] ^= 0x0F;
                    break;
                case 2:
                    chars[i] ^= 0x26;
                    break;
                case 3:
                    chars[i] ^= 0x3E;
                    break;
                default:
                    chars[i] ^= 0x33;
            }
        }
        return new String(chars).intern();
    }
}
