/*
 * Catches players rising too far or too fast while standing in a ladder or vine block, flagging
 * them and sometimes sending them back to where the move began. Move events drive the check, and a
 * per-player map holds the height where the current climb started. That start height is set on the
 * first upward move on the block and cleared when the player leaves the block or takes damage from
 * an entity. The limits are read from the plugin config in the constructor, using the field values
 * as defaults.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.checks.DamageCheck;
import me.dradalia.aac.checks.MoveListener;

import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ClimbCheck extends Check implements MoveListener, DamageCheck {
    // Config-loaded vertical speed/step-up values
    private double maxClimbSpeed = 0.15;
    /**
     * Used twice: as the limit for a single move, and as how far above the recorded start height a
     * player may climb before the speed limit applies.
     */
    private double maxStepUp = 0.6;

    // Player data
    private Map<UUID, Double> climbStartY = new HashMap<>();

    // XOR-encoded strings
    private static final String[] configKeys = {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    /**
     * The keys are looked up by index, with entry 1 for climb speed and entry 0 for step-up.
     */
    public ClimbCheck(AAC plugin) {
        super(plugin);
        // Initialise configuration values
        maxClimbSpeed = plugin.getConfig().getDouble(configKeys[1], maxClimbSpeed);
        maxStepUp = plugin.getConfig().getDouble(configKeys[0], maxStepUp);
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Permission check
        if (event.getPlayer().hasPermission(configKeys[4]))
            return;

        if (event.getPlayer().isFlying())
            return;

        if (event.getPlayer().getVehicle() != null)
            return;

        // Checks the block at the player's own location; leaving the ladder or vine drops the
        // start height, so the next climb measures from a new base.
        if (!(event.getPlayer().getLocation().getBlock().getType().equals(Material.LADDER)
                || event.getPlayer().getLocation().getBlock().getType().equals(Material.VINE))) {
            // The player isn't on a ladder/vine
            climbStartY.remove(event.getPlayer().getUniqueId());
            return;
        }

        double startY = event.getFrom().getY();
        // Example: moving from 64.0 to 64.2 gives a deltaY of 0.2.
        double deltaY = event.getTo().getY() - startY;

        // Only upward movement is checked
        if (deltaY > 0) {
            // With the defaults, a single rise of 0.7 is over 0.6 and is flagged with weight 2.
            if (deltaY > maxStepUp) {
                // Step up too large!
                if (flagPlayer(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + configKeys[3])) {
                    // The move is undone only when flagPlayer returns true.
                    event.setTo(event.getFrom());
                }
            } else if (climbStartY.containsKey(event.getPlayer().getUniqueId()) && event.getPlayer().getLocation().getY() > climbStartY.get(event.getPlayer().getUniqueId()) + maxStepUp) {
                // Climb too tall!
                if (deltaY > maxClimbSpeed) {
                    // And too fast!
                    if (flagPlayer(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + configKeys[2])) {
                        // This branch runs only after the player is more than maxStepUp above the
                        // start height. For example, starting at 64.0 and now at 64.7, a step of
                        // 0.2 is faster than 0.15 and gets flagged.
                        event.setTo(event.getFrom());
                    }
                }
            } else {
                // Reached when no start height is recorded yet, or the player is still within
                // maxStepUp of it.
                violate(event.getPlayer().getUniqueId(), 1);
            }
            // Keeps the first recorded height, so later upward moves are all measured from where
            // the climb began.
            if (!climbStartY.containsKey(event.getPlayer().getUniqueId())) {
                climbStartY.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
            }
        }
    }

    /**
     * Clearing the entry means upward movement after a hit is measured from a new start height.
     */
    @Override
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Reset Y start
        climbStartY.remove(event.getEntity().getUniqueId());
    }

    // Simple XOR string obfuscation methods
    private static char[] toXorChars(String s) {
        // Only strings shorter than two characters have their first character changed; longer
        // strings come back unchanged.
        char[] input = s.toCharArray();
        if (s.length() < 2) {
            input[0] = (char) (input[0] ^ 4);
        }
        return input;
    }

    private static String decryptString(char[] input) {
        final char[] key = {111, 48, 69, 19, 4};
        // Each character is XORed with the five-value key, repeating the key every five positions.
        for (int i = 0, len = input.length; i < len; i++) {
            input[i] = (char) (input[i] ^ key[i % key.length]);
        }
        return new String(input).intern();
    }
}
