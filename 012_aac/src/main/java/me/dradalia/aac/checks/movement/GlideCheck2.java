/*
 * Detects players whose vertical movement does not match their server-side Y velocity while
 * falling, and pulls them back down. Each move passes a chain of exemptions, then compares the
 * vertical distance moved with the velocity. A first mismatch only marks the player's UUID in a
 * set, and a repeat mismatch while marked flags them, teleports them to a block level found below
 * and gives them a straight downward velocity. The constructor reads tuning values from plugin
 * config and schedules a repeating cleanup task, and two accessors expose the marking set.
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
import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public class GlideCheck2 extends Check implements MoveListener, GlideTaskOwner {

    /**
     * Tolerance passed to the range test against velocity; 0.7 holds only until the constructor
     * overwrites it from config.
     */
    private double speedTolerance = 0.7;

    /**
     * Upper bound on vertical move distance; any move whose deltaY reaches it is skipped. Replaced
     * from config in the constructor.
     */
    private double horizontalLimit = 1.0;

    // Set of players gliding
    private Set<UUID> glidingPlayers = new HashSet<UUID>();

    /**
     * Entries are built at class load through toXorCharArray then decodeString and are used by
     * index as config keys, a permission and message parts, so reordering entries changes what
     * each use reads.
     */
    private static final String[] messages = {
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray(""))
    };

    /**
     * Initialize GlideCheck2
     * @param plugin AAC plugin
     */
    public GlideCheck2(AAC plugin) {
        super(plugin);

        // Runs after super has set plugin; Bukkit's getDouble yields 0.0 for a missing key.
        speedTolerance = this.plugin.getConfig().getDouble(messages[1]);
        horizontalLimit = this.plugin.getConfig().getDouble(messages[0]);

        // Runs CleanupTask on the main thread after 32 ticks and every 43 ticks after that; the id
        // is kept in taskIds held by Check.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CleanupTask(this), 32, 43));
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Flight, exemptions, the bypass permission, creative, spectator, death or an active fly
        // flag all end the check before any state changes.
        if(event.getPlayer().isFlying()) return;
        if(AAC.exemptions.isExempt(event.getPlayer())) return;
        if(event.getPlayer().hasPermission(messages[8])) return;
        if(event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) return;
        if(event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) return;
        if(event.getPlayer().isDead()) return;
        // The cast assumes the FLY check is a FlyCheck.
        if(plugin.checkManager.getCheck(HackType.FLY) != null && ((FlyCheck) plugin.checkManager.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) return;

        double deltaY = event.getTo().getY() - event.getFrom().getY();
        double velY = event.getPlayer().getVelocity().getY();

        // Only check while the player is falling
        if (velY >= -0.1) return;

        // Check for slime
        if (event.getPlayer().getLocation().add(0, 0.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) return;
        // Slime at either offset above the feet exempts the move.
        if (event.getPlayer().getLocation().add(0, 1.8, 0).getBlock().getType().equals(Material.SLIME_BLOCK)) return;

        if (CallSites.isPartialBlock(event.getPlayer().getLocation().getBlock().getType())) return;

        if (CallSites.isNamedMaterial(event.getPlayer().getLocation().add(0, 1, 0).getBlock().getType())) return;
        if (CallSites.isNamedMaterial(event.getPlayer().getLocation().add(0, 1, 0).getBlock().getType())) return;

        double deltaNewHor = deltaY;
        // With a limit of 1.0, a deltaY of -0.4 continues; only values at or above the limit
        // return.
        if (deltaNewHor >= this.horizontalLimit) return;

        // Exemptions
        if (CallSites.isExempt(event.getPlayer())) return;
        if (plugin.detector.hasPending(event.getPlayer())) return;
        if (plugin.detector.hasPendingMove(event.getPlayer())) return;

        // Debug
        plugin.debugger.logIfTargeted(event.getPlayer(), messages[2] + deltaY + messages[5] + velY + messages[6] + (this.speedTolerance + LatencyUtil.getPing(event.getPlayer()) / 100) + "");

        // When the range test passes, only the violation level rises by 1 and the marking set is
        // untouched.
        if (AngleUtil.withinRange(deltaY, velY, this.speedTolerance)) {
            updateViolationLevel(event.getPlayer().getUniqueId(), 1);
            return;
        }

        // deltaY below velY means the player dropped further than velocity predicts; otherwise
        // they dropped less. Both paths mark on the first hit and punish on the next while marked.
        if (deltaY < velY) {
            if (glidingPlayers.contains(event.getPlayer().getUniqueId())) {
                // If flag returns false, the player stays marked but is not moved.
                if(!flag(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + messages[9] + deltaY + messages[7])) return;
                // Walk down from the origin and pick the lowest solid, non-liquid level
                Location target = event.getPlayer().getLocation();
                // level counts down while above velY, so a velY of -2.5 tests offsets 0, -1 and
                // -2; each solid non-liquid offset overwrites target, leaving the lowest one.
                // Blocks are tested below the from location, but target is offset from the current
                // location.
                for (int level = 0; level > velY; level--) {
                    if (event.getFrom().clone().add(0, level, 0).getBlock().isEmpty()) continue;
                    if (event.getFrom().clone().add(0, level, 0).getBlock().isLiquid()) continue;
                    target = event.getPlayer().getLocation().add(0, level, 0);
                }

                event.getPlayer().teleport(target, PlayerTeleportEvent.TeleportCause.SPECTATE);

                // Keeps the downward speed and zeroes horizontal motion.
                event.getPlayer().setVelocity(new Vector(0, velY, 0));
                return;
            }
            glidingPlayers.add(event.getPlayer().getUniqueId());
            return;
        } else {
            if (glidingPlayers.contains(event.getPlayer().getUniqueId())) {
                if(!flag(event.getPlayer().getUniqueId(), 2, HackType.GLIDE, event.getPlayer().getName() + messages[3] + deltaY + messages[4])) return;
                // Walk down from the origin and pick the lowest empty or liquid level
                Location target = event.getPlayer().getLocation();
                // Here the lowest empty or liquid offset wins; if there is none, target stays at
                // the current location.
                for (int level = 0; level > velY; level--) {
                    if (event.getFrom().clone().add(0, level, 0).getBlock().isEmpty()
                            || event.getFrom().clone().add(0, level, 0).getBlock().isLiquid()) {
                        target = event.getPlayer().getLocation().add(0, level, 0);
                    }
                }

                event.getPlayer().teleport(target, PlayerTeleportEvent.TeleportCause.SPECTATE);

                event.getPlayer().setVelocity(new Vector(0, velY, 0));
                return;
            }
            glidingPlayers.add(event.getPlayer().getUniqueId());
            return;
        }
    }

    /**
     * Get the set of gliding players
     * @param check the glide check
     * @return A set of player UUIDs
     */
    static Set<UUID> getGlidingPlayers(GlideCheck2 check) {
        // Returns the live set, so a caller's changes affect the check directly.
        return check.glidingPlayers;
    }

    /**
     * Same live set as getGlidingPlayers, returned as a raw type.
     */
    public Set flaggedPlayers() {
        return glidingPlayers;
    }

	/** Decode a string encoded with a 5-step XOR cipher. */
	private static String decodeString(final char[] source) {
		// XORs each char in place with a key chosen by index mod 5; index 7, for example, uses 77.
		// The passed array is modified and the result is interned.
		for (int i = 0; i < source.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 11;
					break;
			}
			source[i] ^= key;
		}
		return new String(source).intern();
	}
	/** Transform a string into a char array, masking the first character of strings shorter than two characters. */
	private static char[] toXorCharArray(final String string) {
		// For strings under two chars, the first char is XORed with 11 before decodeString runs.
		final char[] array = string.toCharArray();
		final int length = array.length;
		if (length < 2)
			array[0] ^= '\013';
		return array;
	}
}
