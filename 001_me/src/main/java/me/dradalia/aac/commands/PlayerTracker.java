/*
 * Records per-player activity for checks to read: timestamps of arm swings, health regains and
 * interactions, the last regain reason, a pending-velocity flag, the location each move started
 * from, and two UUID sets that movement toggles. Bukkit calls the annotated handlers, while
 * onPlayerMove has no annotation and is called by other code that has already worked out whether
 * the player moved and rotated. Timestamps, boxing, unboxing and set operations do not call
 * methods directly: each goes through a helper that links a call site once through bootstrap,
 * caches it in a numbered CallSiteLinkage cell and then invokes its target. The maps are plain
 * HashMaps, so reads and writes are expected on the server thread, the same thread that runs the
 * scheduled 3-tick tasks.
 */
package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.PlayerMoveRemovalTask;
import me.dradalia.aac.PlayerMoveRemoveTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class PlayerTracker implements Listener, MoveTaskOwner {

	/**
	 * Used only as the owner of the delayed tasks scheduled in onPlayerMove.
	 */
	private AAC plugin;

	/**
	 * Compatibility exemptions from checks, keyed by player UUID.
	 */
	private HashSet<UUID> flyExempt = new HashSet<>();
	private HashSet<UUID> velocityExempt = new HashSet<>();

	/**
	 * Per-player timestamps of the most recent arm swing, regain and interaction; an entry is
	 * overwritten on each event and never cleared here.
	 */
	private Map<UUID, Long> lastArmSwing = new HashMap<>();
	private Map<UUID, Long> lastRegen = new HashMap<>();
	/**
	 * Holds only the latest reason per player, replaced on every regain event.
	 */
	private Map<UUID, EntityRegainHealthEvent.RegainReason> regainReasons = new HashMap<>();
	private Map<UUID, Long> lastInteract = new HashMap<>();
	/**
	 * Players who received a velocity event that has not yet been cleared by a later move.
	 */
	private Set<UUID> pendingVelocity = new HashSet<>();

	/**
	 * Start location of each player's last reported move; entries are dropped only when that
	 * location's world unloads.
	 */
	private Map<UUID, Location> lastLocations = new HashMap<>();

	public PlayerTracker(AAC plugin) {
		this.plugin = plugin;
	}

	/**
	 * Only the exclusive cases schedule work: a move without rotation touches velocityExempt and
	 * schedules one task, a rotation without a move touches flyExempt and schedules the other, and
	 * both or neither schedule nothing. Each task runs 3 ticks later on the main thread and is
	 * handed this tracker and the event.
	 */
	public void onPlayerMove(PlayerMoveEvent e, boolean moved, boolean rotated) {
		if (moved && !rotated) {
			moveVelocityExemptCall(velocityExempt, e.getPlayer().getUniqueId());
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveRemoveTask(this, e), 3L);
		} else if (!moved && rotated) {
			moveFlyExemptCall(flyExempt, e.getPlayer().getUniqueId());
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveRemovalTask(this, e), 3L);
		}

		// Drop the pending velocity once it no longer pushes the player up or sideways
		if (moved && rotated) {
			pendingVelocity.remove(e.getPlayer().getUniqueId());
		} else if (e.getPlayer().getVelocity().getY() < 0.1
				&& e.getPlayer().getVelocity().getX() == 0 && e.getPlayer().getVelocity().getZ() == 0) {
			pendingVelocity.remove(e.getPlayer().getUniqueId());
		}

		// Stores where the move started, not where it ended.
		lastLocations.put(e.getPlayer().getUniqueId(), e.getFrom());
	}

	/**
	 * Sets the flag for every velocity event; onPlayerMove clears it again.
	 */
	@EventHandler
	public void onVelocity(PlayerVelocityEvent e) {
		// Attempt to detect velocity events
		this.pendingVelocity.add(e.getPlayer().getUniqueId());
	}

	/**
	 * Non-swing animations are ignored; a swing stores a stamp that is produced and boxed by
	 * linked call sites rather than taken from a clock directly.
	 */
	@EventHandler
	public void onArmSwing(PlayerAnimationEvent e) {
		if (e.getAnimationType() != PlayerAnimationType.ARM_SWING) {
			return;
		} else {
			lastArmSwing.put(e.getPlayer().getUniqueId(), boxArmSwingTime(armSwingStamp()));
		}
	}

	/**
	 * At MONITOR priority this runs after other handlers and, without ignoreCancelled, also for
	 * cancelled events, so a cancelled regain still updates the stamp and reason.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onRegainHealth(EntityRegainHealthEvent e) {
		if (e.getEntity().getType() != EntityType.PLAYER) {
			return;
		} else {
			// Stamp and reason are written together, so a reason is present whenever a regain time
			// was recorded.
			lastRegen.put(e.getEntity().getUniqueId(), boxRegenTime(regenStamp()));
			regainReasons.put(e.getEntity().getUniqueId(), e.getRegainReason());
		}
	}

	/**
	 * Runs for every interaction at MONITOR priority, cancelled ones included.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onInteract(PlayerInteractEvent e) {
		lastInteract.put(e.getPlayer().getUniqueId(), boxInteractTime(interactStamp()));
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onWorldUnload(WorldUnloadEvent e) {
		// Keys are gathered first and removed afterwards because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		Set<UUID> remove = new HashSet<>();

		for (Map.Entry<UUID, Location> entry : lastLocations.entrySet()) {
			if (entry.getValue().getWorld().equals(e.getWorld())) {
				remove.add(entry.getKey());
			}
		}

		for (UUID uuid : remove) {
			lastLocations.remove(uuid);
		}
	}

	/**
	 * Velocity exempt a player
	 * 
	 * @param p player
	 */
	public void exemptVelocity(Player p) {
		// Passes the set and the UUID to the target linked in cell 9 and drops its boolean result.
		exemptVelocityCall(velocityExempt, p.getUniqueId());
	}

	/**
	 * Check if the player is fly exempted
	 * 
	 * @param p player
	 * @return true if fly exempt, false otherwise
	 */
	public boolean isFlyExempt(Player p) {
		return flyExemptQuery(flyExempt, p.getUniqueId());
	}

	/**
	 * Answer comes from the target linked in cell 11, applied to velocityExempt and the UUID.
	 */
	public boolean isVelocityExempt(Player p) {
		return velocityExemptQuery(velocityExempt, p.getUniqueId());
	}

	/**
	 * True from a velocity event until onPlayerMove clears the flag.
	 */
	public boolean hasPendingVelocity(Player p) {
		return pendingVelocity.contains(p.getUniqueId());
	}

	/**
	 * Get last arm swing event for this player
	 * 
	 * @param p player
	 * @return last recorded arm swing of the player
	 */
	public long getLastArmSwing(Player p) {
		// Any NullPointerException from the lookup or from the unboxing target yields 0, so
		// callers treat 0 as no recorded swing.
		try {
			return unboxArmSwing(lastArmSwing.get(p.getUniqueId()));
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Get last regen event for this player
	 * 
	 * @param p player
	 * @return last recorded health regain of the player
	 */
	public long getLastRegen(Player p) {
		try {
			return unboxRegen(lastRegen.get(p.getUniqueId()));
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Get the reason why the health regain event was fired
	 * 
	 * @param p player
	 * @return reason, or null if none was recorded
	 */
	public EntityRegainHealthEvent.RegainReason getRegainReason(Player p) {
		// A player with no recorded regain gets null from the map; CUSTOM is returned only when a
		// NullPointerException is thrown, such as for a null player.
		try {
			return regainReasons.get(p.getUniqueId());
		} catch (NullPointerException e) {
			return EntityRegainHealthEvent.RegainReason.CUSTOM;
		}
	}

	/**
	 * Get last interact event for this player
	 * 
	 * @param p player
	 * @return last recorded interaction of the player
	 */
	public long getLastInteract(Player p) {
		// Same fallback as the other getters: 0 if the lookup or unboxing throws a
		// NullPointerException.
		try {
			return unboxInteract(lastInteract.get(p.getUniqueId()));
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Hands out the live field of the given tracker, so changes by the caller affect this tracker
	 * directly.
	 */
	static HashSet getVelocityExemptSet(PlayerTracker me) {
		return me.velocityExempt;
	}

	static HashSet getFlyExemptSet(PlayerTracker me) {
		return me.flyExempt;
	}

	// The sets its 3-tick tasks (016's PlayerMoveRemoveTask, PlayerMoveRemovalTask) take the player out of.
	public HashSet<UUID> pendingPlayers() {
		// Returns the field itself, so removals by the tasks change the tracker's own state.
		return velocityExempt;
	}

	public HashSet<UUID> pendingMovePlayers() {
		return flyExempt;
	}

	/* Resolves the encrypted call target of a linked call site */
	private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type, String encoded) {
		// The try sets attempts to 2 before anything can fail, so after an exception the continue
		// re-tests the loop condition, it is false, and control falls through to the
		// BootstrapMethodError: there is exactly one attempt.
		int attempts = 0;
		while (attempts == 0) {
			MethodHandle handle;
			try {
				attempts = 2;
				int h0 = 0;
				int h1 = 0;
				int h2 = 0;
				int h3 = 0;
				// The key must have at least eight chars; chars are paired little end first into
				// four ints, e.g. seed[0] holds keyChars[1] in its high 16 bits and keyChars[0] in
				// its low 16.
				int[] seed = new int[4];
				char[] keyChars = key.toCharArray();
				seed[0] = keyChars[1] << 16 | keyChars[0];
				seed[1] = keyChars[3] << 16 | keyChars[2];
				seed[2] = keyChars[5] << 16 | keyChars[4];
				seed[3] = keyChars[7] << 16 | keyChars[6];
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				for (int index = 0; index < length; index++) {
					// At the start of every block of eight chars, 48 mixing rounds advance the
					// four state words, each round cycling through the seed ints by round % 4.
					if (index % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							h1 += h0 + (h0 << 6 ^ h0 >> 8) + (seed[round % 4] + round);
							h0 += h1 + (h1 << 6 ^ h1 >> 8) + (seed[round % 4] + round);
							h3 += h2 + (h2 << 6 ^ h2 >> 8) + (seed[round % 4] + round);
							h2 += h3 + (h3 << 6 ^ h3 >> 8) + (seed[round % 4] + round);
						}
					}
					// Within a block, positions 0 and 4 use h0's high half, 1 and 5 use h1's low
					// 16 bits, 2 and 6 use h2's high half, and 3 and 7 use h3's low 16 bits, each
					// XORed into the char in place.
					switch (index % 8) {
						case 0:
							chars[index] = (char) (h0 >> 16 ^ chars[index]);
							break;
						case 1:
							chars[index] = (char) (h1 ^ chars[index]);
							break;
						case 2:
							chars[index] = (char) (h2 >> 16 ^ chars[index]);
							break;
						case 3:
							chars[index] = (char) (h3 ^ chars[index]);
							break;
						case 4:
							chars[index] = (char) (h0 >> 16 ^ chars[index]);
							break;
						case 5:
							chars[index] = (char) (h1 ^ chars[index]);
							break;
						case 6:
							chars[index] = (char) (h2 >> 16 ^ chars[index]);
							break;
						case 7:
							chars[index] = (char) (h3 ^ chars[index]);
							break;
						default:
							break;
					}
				}
				// The decoded chars are length-prefixed: chars[0] selects the lookup kind,
				// chars[1] is the owner class name's length and the name starts at index 2. For
				// chars[1] = 5, the name occupies indexes 2 to 6, index 7 holds the method name's
				// length, that name starts at 8, and with a length of 3 the method descriptor
				// fills everything from index 11 to the end.
				Class owner = Class.forName(new String(chars, 2, chars[1]));
				MethodHandle found;
				switch (chars[0]) {
					// 184 is the invokestatic opcode
					case '\u00b8':
						found = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
										chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
										PlayerTracker.class.getClassLoader()));
						break;
					// Every marker other than the static one is resolved as a virtual method,
					// whose handle takes the receiver as its first argument.
					default:
						found = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
										chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
										PlayerTracker.class.getClassLoader()));
						break;
				}
				// asType adapts the found handle to the exact type the caller requested, which its
				// invokeExact call depends on; the constant call site then fixes that target for
				// good.
				handle = found.asType(type);
			} catch (Exception ex) {
				continue;
			}
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}

	/**
	 * Links cell 0 on first use and invokes it with the set and the UUID; invokeExact needs the
	 * static argument types to match the (Object, Object)boolean type exactly, which is why both
	 * parameters are declared Object.
	 */
	private static boolean moveVelocityExemptCall(Object set, Object key) {
		// A linkage failure is stored in the cell like a success, so every later call rethrows the
		// same error from get() instead of linking again.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(set, key);
		} catch (Throwable thrown) {
			// Rethrows whatever the target threw, checked exceptions included, without wrapping
			// it.
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches the bootstrap handle itself, shared by every other helper, so it is looked up
	 * only once.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(PlayerTracker.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are turned into the matching LinkageError before being
				// stored, so the cell holds either a handle or an error.
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Must match the parameter list of bootstrap: lookup, name, requested type and encoded text,
	 * returning Object.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType pairToBooleanType() {
		Class<?>[] parameters = { Object.class, Object.class };
		return MethodType.methodType(boolean.class, parameters);
	}

	/**
	 * Same linking pattern as cell 0, using cell 2.
	 */
	private static boolean moveFlyExemptCall(Object set, Object key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(set, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 3 is linked with type (long)Long, so invokeExact needs a primitive long argument and a
	 * Long cast on the result.
	 */
	private static Long boxArmSwingTime(long value) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodType longToBoxType() {
		Class<?>[] parameters = { long.class };
		return MethodType.methodType(Long.class, parameters);
	}

	/**
	 * Takes no arguments and returns the long from the target linked in cell 4.
	 */
	private static long armSwingStamp() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodType noArgLongType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(long.class, parameters);
	}

	/**
	 * Cell 5, same (long)Long shape as the arm-swing boxing.
	 */
	private static Long boxRegenTime(long value) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 6 supplies the regen stamp, with the same ()long shape as cell 4.
	 */
	private static long regenStamp() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 7 boxes the interaction stamp.
	 */
	private static Long boxInteractTime(long value) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 8 supplies the interaction stamp.
	 */
	private static long interactStamp() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 9 is linked with the (Object, Object)boolean type.
	 */
	private static boolean exemptVelocityCall(Object set, Object key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(set, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 10 answers the fly-exempt query.
	 */
	private static boolean flyExemptQuery(Object set, Object key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(set, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 11 answers the velocity-exempt query.
	 */
	private static boolean velocityExemptQuery(Object set, Object key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(set, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 12 turns the stored value back into a long; a null map value reaches the target
	 * unchanged.
	 */
	private static long unboxArmSwing(Object boxed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * (Object)long, shared by the three unboxing cells 12 to 14.
	 */
	private static MethodType objectToLongType() {
		Class<?>[] parameters = { Object.class };
		return MethodType.methodType(long.class, parameters);
	}

	/**
	 * Cell 13, same shape as cell 12.
	 */
	private static long unboxRegen(Object boxed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(13,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 14, same shape as cell 12.
	 */
	private static long unboxInteract(Object boxed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Holds the outcome of one linking attempt, either a value or a LinkageError, in one of the 15
	 * shared cells, indexes 0 to 14.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object v, LinkageError e) {
			value = v;
			error = e;
		}

		/**
		 * Concurrent first calls may both link, but only the first compareAndSet wins and every
		 * caller gets the stored winner, so all threads share one entry per cell.
		 */
		static CallSiteLinkage keep(int n, Object v, LinkageError e) {
			CallSiteLinkage l = new CallSiteLinkage(v, e);
			if (cells.compareAndSet(n, null, l))
				return l;
			else
				return cells.get(n);
		}

		/**
		 * Replays a stored linking failure on each use.
		 */
		Object get() {
			if (error != null)
				throw error;
			else
				return value;
		}

		/**
		 * args[2] is the requested MethodType; the result must be a CallSite whose target has
		 * exactly that type. Errors pass through unchanged, and any other throwable is wrapped in
		 * a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object cs = bootstrap.invokeWithArguments(args);

				if (!(cs instanceof CallSite))
					throw new ClassCastException();

				if (!((CallSite) cs).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();

				return cs;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
		 * result through an identity handle for the class in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();

				MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
				return cast.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise IncompatibleClassChangeError is the
		 * default, narrowed to the matching error for access, method and field failures, and the
		 * cause is set to the original cause or, failing that, the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError n = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				n = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				n = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				n = new NoSuchFieldError(e.getMessage());
			n.initCause(e.getCause() == null ? e : e.getCause());
			return n;
		}

		/**
		 * The unchecked cast to T is erased, so any throwable leaves unwrapped; the declared
		 * RuntimeException return lets callers write throw pass(...) to end their control flow.
		 */
		@SuppressWarnings({ "unchecked" })
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}
}
