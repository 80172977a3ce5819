/*
 * Watches players whose melee hits pass an aim test and, as they move, measures how far their yaw
 * is from the direction to the entity they hit. onEntityDamage decides whether a hit starts or
 * keeps tracking. It stores the hit entity in targetMap and the player in attackers. onPlayerMove
 * appends each measured angle to the player's angleHistory. Once that history is full, the count
 * of off-target angles decides whether a per-player integer, read and written through reflectively
 * resolved methods, is lowered or raised, and the history is cleared. The static helpers turn
 * stored text into Class and Method objects and cache them in lookupTable.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Tracks the angle between a player's view and the entity they last attacked while they move.
 */
public class AttackFlightCheck extends AbstractPlayerCheck {
	
	private static final double threshold = 5.0; // Angles above this many degrees count as off target
	private final UuidValueStore angleHistory = new UuidValueStore(4 * 20); // Recent angles between each player's view and their target
	private final CacheBuilder targetMap; // Last attacked entity per player, expiring 550 ms after creation
	private final PlayerAimTracker flightChecker; // Decides whether a hit starts tracking
	private final Set attackers; // Players whose hits are currently being tracked
	/**
	 * Each slot holds stored text until resolveClass or resolveMethod replaces it with the
	 * resolved Class or Method, so later lookups skip decoding and reflection.
	 */
	private static Object[] lookupTable;
	/**
	 * A non-null entry marks its lookupTable slot as already decoded, which makes decodeEntry
	 * return early.
	 */
	private static String[] decodedText;

	static {
		// Must run before any resolveMethod call, since decodeEntry indexes both arrays without
		// null checks on them.
		initLookupTable();
	}

	/**
	 * Constructor.
	 * 
	 * @param plugin the plugin instance
	 */
	public AttackFlightCheck(AAC plugin) {
		super(plugin, false);
		boolean enabled = DamageCheck.isEnabled2();
		flightChecker = new PlayerAimTracker();
		attackers = new HashSet();
		// With ExpiryType.CREATED the 550 ms is counted from creation, and onEntityDamage calls
		// resetExpiry after every put.
		targetMap = CacheBuilder.builder().expireAfter(550L, TimeUnit.MILLISECONDS).expiry(ExpiryType.CREATED).build();
		boolean bl = enabled;
		if (bl) {
			return;
		}
		AAC.setSharedData(new int[3]);
	}

	/**
	 * EventHandler for EntityDamageByEntityEvent.
	 * 
	 * When a player who cannot fly hits a living entity in melee, the hit entity is stored as the player's target.
	 * 
	 * @param event The event triggered.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		// Only melee attacks of players on living entities
		Entity damager = event.getDamager();
		// This check is what makes the later casts of the damager to Player valid.
		if (damager.getType() != EntityType.PLAYER) {
			return;
		}
		if (!(event.getEntity() instanceof LivingEntity)) {
			return;
		}
		if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
			return;
		}
		// Returns before attackers is touched, so a player allowed to fly keeps whatever tracking
		// state they already had.
		if (((Player) event.getDamager()).getAllowFlight()) {
			return;
		}
		boolean isInSuspiciousFlight = flightChecker.isSuspiciousAim((Player) event.getDamager(), (LivingEntity) event.getEntity());
		// A flagged hit, or a hit by an already tracked player, refreshes the stored target
		if (isInSuspiciousFlight || this.attackers.contains(event.getDamager().getUniqueId())) {
			this.targetMap.put(event.getDamager().getUniqueId(), (LivingEntity) event.getEntity());
			this.targetMap.resetExpiry(event.getDamager().getUniqueId());
			this.attackers.add(event.getDamager().getUniqueId());
		}
		// An unflagged hit by a tracked player still stores the target above and then drops the
		// player, so the next unflagged hit no longer refreshes it.
		if (!isInSuspiciousFlight) {
			this.attackers.remove(event.getDamager().getUniqueId());
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		try {
			// Moves are measured only while the player has a stored target in targetMap; otherwise
			// nothing is recorded.
			if (!targetMap.containsKey(event.getPlayer().getUniqueId())) {
				return;
			}
			Player player = event.getPlayer();
			LivingEntity entity = (LivingEntity) targetMap.get(player.getUniqueId());
			if (entity == null) {
				return;
			}
			Location location = entity.getLocation();
			if (location == null) {
				return;
			}
			// Angle between the player's yaw and the direction to the target
			double dx = location.getX() - player.getLocation().getX();
			// The atan2 direction is converted to degrees and shifted by 90 to compare with yaw; a
			// target straight along +Z (dx 0, dz 1) gives 90 - 90 = 0, so yaw 0 yields 0 and yaw
			// 10 yields -10 before normalizeAngle.
			double angle = MathUtils.normalizeAngle(Math.atan2(entity.getLocation().getZ() - player.getLocation().getZ(), dx) * 180.0
					/ 3.141592653589793 - 90.0 - player.getLocation().getYaw());
			angleHistory.add(player.getUniqueId(), angle);
			// Until isFull reports the window complete, each move only adds an angle and nothing
			// is evaluated.
			if (!angleHistory.isFull(player.getUniqueId())) {
				return;
			}
			int offTarget = 0;
			Iterator iterator = angleHistory.getValues(player.getUniqueId()).iterator();
			while (iterator.hasNext()) {
				double value = (Double) iterator.next();
				// The comparison is strict, so an angle of exactly 5.0 degrees counts as on
				// target.
				if (Math.abs(value) > threshold) {
					offTarget++;
				}
			}
			// Read the player's stored value and write back the adjusted one through the resolved accessors
			Object[] getterArgs = singleArg(player.getPlayer());
			// The Method is resolved once and then served from lookupTable.
			Method getter = resolveMethod(441880281400205L);
			int level;
			try {
				level = (Integer) getter.invoke(this, getterArgs);
			} catch (InvocationTargetException invocationTargetException) {
				// Unwrapping lets the accessor's own exception reach the outer catch, which
				// rethrows it unchanged.
				throw invocationTargetException.getTargetException();
			}
			int newLevel;
			// At 13 or more off-target angles the value is scaled and truncated, e.g. 1000 becomes
			// 790; otherwise 500 is added, so 1000 becomes 1500.
			if (offTarget >= 13) {
				newLevel = (int) (level * 0.79);
			} else {
				newLevel = level + 500;
			}
			Object[] setterArgs = argsOf(player, newLevel);
			Method setter = resolveMethod(416578097447886L);
			try {
				setter.invoke(this, setterArgs);
			} catch (InvocationTargetException invocationTargetException) {
				throw invocationTargetException.getTargetException();
			}
			// Clearing the history makes the next window start empty; targetMap and attackers are
			// not changed here.
			angleHistory.remove(player.getUniqueId());
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, leaves the handler as itself rather than wrapped.
			throw AttackFlightCheck.<RuntimeException>rethrow(thrown);
		}
	}

	/**
	 * Clears the player's angle history.
	 * 
	 * @param player Player whose history is cleared.
	 */
	@Override
	protected void removePlayer(final Player player) {
		super.removePlayer(player);
		// Only the angle history is cleared here; targetMap and attackers entries are left as they
		// are.
		this.angleHistory.remove(player.getUniqueId());
	}

	// Decodes the text stored for the given key and returns its table index
	private static int decodeEntry(long key) {
		// The bits above bit 45 select the table slot.
		int index = (int) (key >>> 46);
		if (decodedText[index] != null) {
			return index;
		}
		Object encoded = lookupTable[index];
		int shift;
		// Bits 42 to 47 select one of 64 shift amounts; selector 63 falls to the default of 20.
		switch ((int) (key >>> 42 & 0x3fL)) {
			case 0: shift = 12; break;
			case 1: shift = 24; break;
			case 2: shift = 10; break;
			case 3: shift = 22; break;
			case 4: shift = 38; break;
			case 5: shift = 11; break;
			case 6: shift = 14; break;
			case 7: shift = 34; break;
			case 8: shift = 37; break;
			case 9: shift = 62; break;
			case 10: shift = 56; break;
			case 11: shift = 60; break;
			case 12: shift = 49; break;
			case 13: shift = 28; break;
			case 14: shift = 4; break;
			case 15: shift = 30; break;
			case 16: shift = 32; break;
			case 17: shift = 2; break;
			case 18: shift = 58; break;
			case 19: shift = 21; break;
			case 20: shift = 16; break;
			case 21: shift = 57; break;
			case 22: shift = 5; break;
			case 23: shift = 23; break;
			case 24: shift = 35; break;
			case 25: shift = 7; break;
			case 26: shift = 59; break;
			case 27: shift = 55; break;
			case 28: shift = 1; break;
			case 29: shift = 29; break;
			case 30: shift = 27; break;
			case 31: shift = 61; break;
			case 32: shift = 8; break;
			case 33: shift = 50; break;
			case 34: shift = 39; break;
			case 35: shift = 6; break;
			case 36: shift = 31; break;
			case 37: shift = 48; break;
			case 38: shift = 33; break;
			case 39: shift = 53; break;
			case 40: shift = 36; break;
			case 41: shift = 52; break;
			case 42: shift = 3; break;
			case 43: shift = 54; break;
			case 44: shift = 18; break;
			case 45: shift = 46; break;
			case 46: shift = 40; break;
			case 47: shift = 63; break;
			case 48: shift = 41; break;
			case 49: shift = 44; break;
			case 50: shift = 42; break;
			case 51: shift = 19; break;
			case 52: shift = 47; break;
			case 53: shift = 0; break;
			case 54: shift = 51; break;
			case 55: shift = 26; break;
			case 56: shift = 13; break;
			case 57: shift = 17; break;
			case 58: shift = 45; break;
			case 59: shift = 15; break;
			case 60: shift = 9; break;
			case 61: shift = 43; break;
			case 62: shift = 25; break;
			default: shift = 20; break;
		}
		int[] mask = new int[6];
		for (int n = 0; n < 6; n++) {
			// Each of six 7-bit fields, from bits 35 to 41 down to bits 0 to 6, is reduced by the
			// shift and wrapped into 0 to 127; a field of 5 with shift 10 gives -5 + 128 = 123.
			int value = (int) (key >>> 7 * (5 - n) & 0x7fL) - shift;
			if (value < 0) {
				value += 128;
			}
			mask[n] = value;
		}
		char[] chars = ((String) encoded).toCharArray();
		for (int n = 0; n < chars.length; n++) {
			// The six mask values repeat every six chars, and a zero mask value stops the XOR,
			// leaving the remaining chars unchanged.
			int value = mask[n % mask.length];
			if (value == 0) {
				break;
			}
			chars[n] ^= value;
		}
		// Cached so the next call for this slot returns at the early check.
		decodedText[index] = new String(chars);
		return index;
	}

	private static void initLookupTable() {
		decodedText = new String[7];
		Object[] table = new Object[7];
		lookupTable = table;
		table[0] = TextTable.Decoder.decode("");
		table[1] = TextTable.Decoder.decode("");
		// Slots 2 and 3 hold Class objects with their text decoded up front, so decodeEntry
		// returns early for them and resolveClass returns the Class as stored.
		table[2] = int.class;
		decodedText[2] = TextTable.Decoder.decode("");
		table[3] = void.class;
		decodedText[3] = TextTable.Decoder.decode("");
		table[4] = TextTable.Decoder.decode("");
		table[5] = TextTable.Decoder.decode("");
		table[6] = TextTable.Decoder.decode("");
	}

	// Loads and caches the class whose name is stored for the given key
	private static Class resolveClass(long key) {
		int index = decodeEntry(key);
		Object entry = lookupTable[index];
		Class type;
		try {
			// Text entries are loaded by decoded name and replaced by the Class; any failure
			// becomes a RuntimeException carrying only the cause's toString.
			if (entry instanceof String) {
				type = Class.forName(decodedText[index]);
				lookupTable[index] = type;
				return type;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		type = (Class) entry;
		return type;
	}

	private static Object[] argsOf(Object first, int second) {
		return new Object[]{first, second};
	}

	private static Object[] singleArg(Object value) {
		return new Object[]{value};
	}

	/**
	 * Returns the first declared method with the same name, the identical return type and
	 * identical parameter types in order, or null.
	 */
	private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
		for (Method method : owner.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getReturnType() == returnType) {
				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == paramCount) {
					int n = 0;
					while (true) {
						// All parameters matched, so this candidate is returned; a mismatch breaks
						// out to try the next declared method.
						if (n >= paramCount) {
							return method;
						}
						if (parameterTypes[n] != paramTypes[n]) {
							break;
						}
						n++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches the class itself, then each superinterface depth-first, returning the first match.
	 */
	private static Method findInterfaceMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
		Method method = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
		if (method != null) {
			return method;
		}
		Class[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			for (int n = 0; n < interfaces.length; n++) {
				Method found = findInterfaceMethod(interfaces[n], name, returnType, paramCount, paramTypes);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Resolves and caches a method from an encoded owner, name and type descriptor,
	// searching superclasses first and then implemented interfaces
	private static Method resolveMethod(long key) {
		int index = decodeEntry(key);
		Object entry = lookupTable[index];
		if (entry instanceof String) {
			String descriptor = decodedText[index];
			// Fields are separated by char 8: an owner key in base 36, the name, then type keys
			// each ending in a separator; for name, A, B the loop below counts typeCount 2, so A
			// is the one parameter and B the return type.
			int separator = descriptor.indexOf(8);
			Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
			separator++;
			int nameEnd = descriptor.indexOf(8, separator);
			String name = descriptor.substring(separator, nameEnd);
			int typeCount = -1;
			int position = nameEnd;
			do {
				typeCount++;
				position++;
			} while ((position = descriptor.indexOf(8, position)) > -1);
			int paramCount;
			Class[] paramTypes = new Class[paramCount = typeCount - 1];
			Class returnType = null;
			int start = nameEnd + 1;
			for (int n = 0; n < typeCount; n++) {
				int end = descriptor.indexOf(8, start);
				// Every key is resolved in order; the last one left in returnType is the return
				// type, earlier ones fill paramTypes.
				returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
				if (n < paramCount) {
					paramTypes[n] = returnType;
				}
				start = end + 1;
			}
			Class current = owner;
			// Walks the superclass chain, stopping at the class whose name matches the stored
			// text; when getSuperclass returns null it moves to a stored class and stops if that
			// is the class just searched.
			while (true) {
				Method method = findDeclaredMethod(current, name, returnType, paramCount, paramTypes);
				if (method != null) {
					lookupTable[index] = method;
					return method;
				}
				if (current.getName()
						.equals(LookupText.Decoder.decode(""))) {
					break;
				}
				Class searchedClass = current;
				if ((current = current.getSuperclass()) == null) {
					current = resolveClass(302480081823540L);
					if (current == searchedClass) {
						break;
					}
				}
			}
			Class searched = owner;
			// Second pass over the same chain, checking the interfaces at each level.
			while (true) {
				Class[] interfaces;
				if ((interfaces = searched.getInterfaces()) != null) {
					for (int n = 0; n < interfaces.length; n++) {
						Method method = findInterfaceMethod(interfaces[n], name, returnType, paramCount, paramTypes);
						if (method != null) {
							lookupTable[index] = method;
							return method;
						}
					}
				}
				if (searched.getName()
						.equals(LookupText.Decoder.decode(""))) {
					break;
				}
				if ((searched = searched.getSuperclass()) == null) {
					searched = resolveClass(302480081823540L);
				}
			}
			// No match anywhere: the message lists owner, return type, name and parameter types.
			StringBuffer buffer = new StringBuffer();
			buffer.append(LookupText.Decoder.decode(""))
					.append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
			int n = 0;
			while (n < paramCount) {
				buffer.append(paramTypes[n].getName());
				if (++n < paramCount) {
					buffer.append(LookupText.Decoder.decode(""));
				}
			}
			buffer.append(')');
			throw new RuntimeException(buffer.toString());
		}
		// Slots already resolved are returned directly.
		return (Method) entry;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is, and
		// the declared return type lets callers write throw.
		throw (T) thrown;
	}

}
