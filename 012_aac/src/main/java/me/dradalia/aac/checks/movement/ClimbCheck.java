/*
 * Flags players who rise too fast while on a ladder or vine, and cancels the move when a violation
 * is accepted. Each move event reads the block and Y values through reflective calls that
 * ReflectionHelper resolves from numeric ids. It compares the step height with the configured
 * limits and a per-player baseline height. A player's baseline is dropped when they leave a ladder
 * or vine, or when an entity damages them. Any exception from these calls is rethrown unchecked.
 */
package me.dradalia.aac.checks.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.listener.MoveListener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ClimbCheck extends Check implements MoveListener, DamageCheck {
    private double climbThreshold = 0.15;
    private double jumpTolerance = 0.6;
    /**
     * Holds the Y recorded on a player's first upward climbing move, which later moves measure
     * against until the entry is removed.
     */
    private Map<UUID, Double> previousHeights = new HashMap<>();
    private static final String[] keys = { xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")) };

    public ClimbCheck(AAC plugin) {
        super(plugin);
		// The config values replace the field defaults only when their keys are present.
		this.climbThreshold = this.plugin.getConfig().getDouble(keys[1], this.climbThreshold);
		this.jumpTolerance = this.plugin.getConfig().getDouble(keys[0], this.jumpTolerance);
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Wraps the reflective calls, because the listener method cannot declare the Throwable
        // they throw.
        try {
            // Exemptions
            if (event.getPlayer().hasPermission(keys[2]))
                return;

            // Basic checks
            if (event.getPlayer().isFlying())
                return;
            if (event.getPlayer().getVehicle() != null)
                return;

            // Check if player is on a ladder or a vine
            Block block = (Block) invoke(event.getPlayer().getLocation(), 14643552668226829L);
            if (!block.getType().equals(Material.LADDER)) {
                Block otherBlock = (Block) invoke(event.getPlayer().getLocation(), 14643552668226829L);
                if (!otherBlock.getType().equals(Material.VINE)) {
                    // Clearing the baseline here means the next climb starts measuring from a
                    // fresh height.
                    previousHeights.remove(event.getPlayer().getUniqueId());
                    return;
                }
            }

            // For example, a move from 64.0 to 64.7 gives deltaY 0.7, which is above the default
            // tolerance of 0.6 and takes the first branch.
            double fromY = (Double) invoke(event.getFrom(), 17733653350991617L);
            double deltaY = (Double) invoke(event.getTo(), 17733653350991617L) - fromY;

            // No upward motion
            if (!(deltaY > 0.0))
                return;

            if (deltaY > jumpTolerance) {
                // The player climbed more than a jump in one move
                if (addViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + keys[4])) {
                    // The player is put back at the start of the move only when addViolation
                    // reports true.
                    event.setTo(event.getFrom());
                }
            } else if (previousHeights.containsKey(event.getPlayer().getUniqueId())
                    && (Double) invoke(event.getPlayer().getLocation(), 17733653350991617L) > previousHeights.get(event.getPlayer().getUniqueId()) + jumpTolerance) {
                // The player climbed too fast
                if (deltaY > climbThreshold) {
                    // With a baseline of 64.0, a current Y of 64.7 passes 64.6, and a step of 0.2
                    // is above 0.15, so the move is flagged. A step of 0.1 is neither flagged nor
                    // reduced.
                    if (addViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + keys[3])) {
                        event.setTo(event.getFrom());
                    }
                }
            } else {
                // Normal climbing lowers the player's violation level by one.
                reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
            }

            // The baseline is set only once, so the check measures the total rise since the first
            // climbing move.
            if (!previousHeights.containsKey(event.getPlayer().getUniqueId()))
                previousHeights.put(event.getPlayer().getUniqueId(), (Double) invoke(event.getPlayer().getLocation(), 17733653350991617L));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        // Removing the baseline makes the next climbing move after damage start a new one.
        previousHeights.remove(event.getEntity().getUniqueId());
    }

    // Calls the method registered under the given id on the target, unwrapping exceptions it throws
    private static Object invoke(Object target, long methodId) throws Throwable {
        Object[] arguments = ReflectionHelper.getInvokeArguments();
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            // Rethrows the exception the called method itself raised, not the reflection wrapper.
            throw e.getTargetException();
        }
    }
	
	private static char[] xorToChars(String string) {
		char[] chars = string.toCharArray();
        if (chars.length < 2)
			chars[0] ^= 79;
		return chars;
    }
	
    /**
     * Each char is XORed with one of five constants picked by its index modulo 5, and the
     * resulting string is interned.
     */
    private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			char ch = chars[i];
			switch (i % 5) {
				case 0:	ch ^= 26; break;
				case 1: ch ^= 110; break;
				case 2: ch ^= 54; break;
				case 3: ch ^= 60; break;
				default: ch ^= 79; break;
			}
			chars[i] = ch;
		}
		return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable escape undeclared. The return type lets callers
        // write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
