/*
 * Checks hits made by players: a value named range is computed through two reflective calls, from
 * a location derived from the attacker's location with (0.0, 1.5, 0.0) and the target's location,
 * and compared with thresholds read from config in the constructor. A range strictly between
 * minReach and maxReach may cancel the hit, and above minReach plus a ping allowance adds a REACH
 * violation; any range outside that band lowers the violation level by 1. Thorns damage,
 * non-player attackers, attackers holding the permission in messages[6] and four mob types are
 * skipped before any computation.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.check.DamageCheck;
import me.dradalia.aac.util.PingUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class ReachCheck2 extends Check implements DamageCheck {

	// Config values
	// Distance above which a hit is suspicious
	private double minReach = 4.5;

	// Distance from which a hit is no longer checked
	private double maxReach = 9.0;
	
	// Whether we should cancel hits between the min and max distance
	private boolean cancelOnHit = true;

	private final static String[] messages = {
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars(""))
	};


	public ReachCheck2(AAC plugin) {
		super(plugin);

		// Each field's initial value is the default used when its config key is missing.
		minReach = this.plugin.getConfig().getDouble(messages[2], minReach);
		maxReach = this.plugin.getConfig().getDouble(messages[0], maxReach);
		cancelOnHit = this.plugin.getConfig().getBoolean(messages[1], cancelOnHit);
	}


	@Override
	public void onEntityDamage(EntityDamageByEntityEvent event)
	{
		try {
			if(event.getCause().equals(DamageCause.THORNS)) return;

			if (event.getDamager().getType() != EntityType.PLAYER) return;
			if (event.getDamager().hasPermission(messages[6])) return;
		    // Hits on these four entity types return before range is computed, so they neither add
		    // nor reduce violations.
		    if (event.getEntityType() == EntityType.SLIME) return;
		    if (event.getEntityType() == EntityType.GHAST) return;
		    if (event.getEntityType() == EntityType.ENDER_DRAGON) return;
		    if (event.getEntityType() == EntityType.WITHER) return;

		    // The location methods are resolved by id through ReflectionHelper
		    Location damagerLocation = event.getDamager().getLocation();
		    Object[] offsetArgs = ReflectionHelper.args(0.0, 1.5, 0.0);
		    Method offsetMethod = ReflectionHelper.getMethod(14331687422991339L);
		    Location eyeLocation;
		    try {
		    	eyeLocation = (Location) offsetMethod.invoke(damagerLocation, offsetArgs);
		    } catch (InvocationTargetException e) {
		    	throw e.getTargetException();
		    }
		    Object[] rangeArgs = ReflectionHelper.args(event.getEntity().getLocation());
		    Method rangeMethod = ReflectionHelper.getMethod(9794121709490871L);
		    double range;
		    try {
		    	// The reflective result is unboxed from Double, so a non-Double result fails here
		    	// with a ClassCastException.
		    	range = (Double) rangeMethod.invoke(eyeLocation, rangeArgs);
		    } catch (InvocationTargetException e) {
		    	throw e.getTargetException();
		    }
		    // Sends minReach and range to the debugger for the attacker on every checked hit.
		    plugin.debugger.debug((Player) event.getDamager(), messages[3] + minReach + messages[5] + range + "");
		    // Both bounds are strict: with 4.5 and 9.0, a range of exactly 4.5 or 9.0 goes to the
		    // else branch and lowers the level, while 5.0 enters the band.
		    if(range > minReach && range < maxReach) {
		    	if (cancelOnHit)
		    		event.setCancelled(true);
		    	// The bar is raised by the ping divided by 100, so a hit inside the band but under
		    	// this bar is only cancelled when cancelOnHit is set, with no violation.
		    	if (range > (minReach + PingUtil.getPing((Player) event.getDamager()) / 100)) { 
		    		// A false result returns with the cancellation left as cancelOnHit set it.
		    		if (!addViolation(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + messages[4] + range + messages[7]))
		    			return;
		    		// Once a violation is recorded the hit is cancelled even when cancelOnHit is
		    		// false.
		    		event.setCancelled(true);
		    		// When CheckState.flag is non-zero, the level is lowered right after it was
		    		// raised.
		    		if (CheckState.flag != 0)
		    			reduceViolationLevel(event.getDamager().getUniqueId(), 1);
			    }
		    } else reduceViolationLevel(event.getDamager().getUniqueId(), 1);
		} catch (Throwable t) {
			// Any throwable leaves the handler as itself without being wrapped.
			throw sneakyThrow(t);
		}
	}

	private static char[] xorToChars(String secret) {
		char[] array = secret.toCharArray();
		if (array.length < 2) array[0] ^= 'V';
		return array;
	}

	private static String xorDecode(char[] sec) {
		final int[] keys = {40, 73, 77, 75, 86};
		for (int i = 0, len = sec.length; i < len; i++)
			sec[i] ^= keys[i % 5];
		return new String(sec).intern();
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
