/*
 * Measures attack reach on entity-damage events. The constructor reads a base reach and a hard
 * limit from the plugin's settings. Each event is passed through several filters: the damage
 * cause, the damager's entity type and an exclusion lookup. It then measures the distance from a
 * point 1.5 blocks above the damager to the target, against an allowance of the base reach plus
 * ping / 100. A distance above that allowance but below the hard limit triggers a reflected event
 * call with true and a REACH flag. Every other hit that gets past the filters counts as a pass for
 * the damager. The static UseEntityCheck.debugToggle skips all the filters and the flag branch.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.decoy.PingReader;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ReachCheck3 extends Check {
	/**
	 * This is the fallback passed to the settings lookup; the constructor overwrites it with the
	 * configured value.
	 */
	private double baseReach = 4.50;
	/**
	 * An upper bound on flagging: distances equal to or greater than this value are never flagged.
	 */
	private double reachLimit = 9.0;

	/**
	 * Five strings: slots 0 and 1 are settings keys for base reach and the limit, slot 3 is the
	 * exclusion lookup argument, and slots 4 and 2 surround the distance in the flag message.
	 */
	private static final String[] configKeys;

	// Decodes the string table (XOR with a repeating 5-char key)
	static {
		String[] keys = new String[5];
		String[] target = keys;
		int index = 0;
		String encoded = "";
		int state = -1;
		// Five passes fill the slots in order: state -1 fills slot 0, states 0 to 2 fill slots 1
		// to 3, and state 3 fills slot 4 and breaks out.
		while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				int mask;
				// For example, position 6 gives 6 % 5 = 1 and mask 97.
				switch (pos % 5) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 25;
						break;
					default:
						mask = 121;
						break;
				}
				chars[pos] = (char) (c ^ mask);
			}
			String decoded = new String(chars).intern();
			switch (current) {
				case 0:
					target[index] = decoded;
					target = keys;
					index = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					target[index] = decoded;
					target = keys;
					index = 3;
					encoded = "";
					state = 2;
					continue;
				case 2:
					target[index] = decoded;
					target = keys;
					index = 4;
					encoded = "";
					state = 3;
					continue;
				case 3:
					target[index] = decoded;
					break;
				default:
					target[index] = decoded;
					target = keys;
					index = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		configKeys = keys;
	}

	/**
	 * The settings object is fetched again before each read, and each read passes the field's
	 * current value as the default. The result is cast to Double, so the lookup must return one.
	 */
	public ReachCheck3(AAC plugin) throws Throwable {
		super(plugin);
		Object[] arguments = ReflectionHelper.noArgs();
		Method method = ReflectionHelper.method(23760653944175659L);
		Object settings;
		try {
			settings = method.invoke(this.plugin, arguments);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		arguments = ReflectionHelper.args(configKeys[0], baseReach);
		method = ReflectionHelper.method(32103081679528366L);
		try {
			this.baseReach = (Double) method.invoke(settings, arguments);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		arguments = ReflectionHelper.noArgs();
		method = ReflectionHelper.method(23760653944175659L);
		try {
			settings = method.invoke(this.plugin, arguments);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		arguments = ReflectionHelper.args(configKeys[1], reachLimit);
		method = ReflectionHelper.method(32103081679528366L);
		try {
			this.reachLimit = (Double) method.invoke(settings, arguments);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		try {
			boolean debugToggle = UseEntityCheck.debugToggle;
			Object[] arguments;
			Method method;
			if (!debugToggle) {
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(43605437244078269L);
				EntityDamageEvent.DamageCause cause;
				try {
					cause = (EntityDamageEvent.DamageCause) method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// The constant is read from a static field through get(null). Events whose cause
				// equals it are ignored entirely, with neither a pass nor a flag.
				if (cause.equals((EntityDamageEvent.DamageCause) ReflectionHelper.field(42431922481702802L).get(null))) {
					return;
				}
			}

			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(22614159288409120L);
			Entity damager;
			try {
				damager = (Entity) method.invoke(event, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			if (!debugToggle) {
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(43328360569975303L);
				EntityType type;
				try {
					type = (EntityType) method.invoke(damager, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// Only damagers whose type equals the static EntityType constant go on; the
				// damager is then fetched again from the same event.
				if (type != (EntityType) ReflectionHelper.field(42062349757845699L).get(null)) {
					return;
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(22614159288409120L);
				try {
					damager = (Entity) method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
			if (!debugToggle) {
				arguments = ReflectionHelper.args(configKeys[3]);
				method = ReflectionHelper.method(41361372514302036L);
				boolean excluded;
				try {
					excluded = (Boolean) method.invoke(damager, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// Excluded damagers return early, so they are neither flagged nor passed.
				if (excluded) {
					return;
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(22614159288409120L);
				try {
					damager = (Entity) method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}

			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(43739703647420850L);
			Location damagerLocation;
			try {
				damagerLocation = (Location) method.invoke(damager, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Bukkit's Location.add changes the location in place and returns it, so a is the
			// damager's location raised 1.5 blocks.
			Location a = damagerLocation.add(0.0, 1.5, 0.0);
			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(22881935955216378L);
			Object target;
			try {
				target = method.invoke(event, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(43739703647420850L);
			Location b;
			try {
				b = (Location) method.invoke(target, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			// This is the straight-line distance; Bukkit's Location.distance throws
			// IllegalArgumentException when the two locations are in different worlds.
			double blockReach = a.distance(b);
			double baseReach = this.baseReach;
			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(22614159288409120L);
			Object attacker;
			try {
				attacker = method.invoke(event, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// The damager is cast to Player here. With a base of 4.5 and a ping of 200, 200 / 100
			// = 2, which gives an allowance of 6.5.
			double maxReach = baseReach + PingReader.getPing((Player) attacker) / 100;

			// Impossible reach; hits at or beyond the hard limit are not flagged
			if (!debugToggle && blockReach > maxReach && blockReach < reachLimit) {
				// Calls a reflected event method with true before the violation is recorded.
				arguments = ReflectionHelper.args(true);
				method = ReflectionHelper.method(42797767313164963L);
				try {
					method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(22614159288409120L);
				Object flagged;
				try {
					flagged = method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(22004457237792676L);
				UUID flaggedId;
				try {
					flaggedId = (UUID) method.invoke(flagged, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(22614159288409120L);
				Object named;
				try {
					named = method.invoke(event, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				arguments = ReflectionHelper.noArgs();
				method = ReflectionHelper.method(60534684004051728L);
				String name;
				try {
					name = (String) method.invoke(named, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// Adds 1 REACH violation for the damager's UUID; the message carries the damager's
				// name and the raw measured distance.
				flag(flaggedId, 1, HackType.REACH, name + configKeys[4] + blockReach + configKeys[2]);
				// Returning here means a flagged hit is not also counted as a pass.
				return;
			}

			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(22614159288409120L);
			Object passed;
			try {
				passed = method.invoke(event, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(22004457237792676L);
			UUID passedId;
			try {
				passedId = (UUID) method.invoke(passed, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Reached for every hit that is not flagged, including every hit while debugToggle is
			// on, and credits the damager with a pass of 1.
			pass(passedId, 1);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
