/*
 * Shows one player four client-only living entities placed around a target entity, keeps moving
 * them, and removes them again. The public entry points are the constructor, loadConfig, spawn and
 * despawn. The constructor builds a packet listener for one client use-entity type and seven
 * server entity packet types. spawn sends four spawn packets and stores their ids, then schedules
 * a sync task after delayTicks and an async task one tick later. Static accessors let those
 * package classes read the ids and step the shared tick, hit, miss and spawn counters. despawn
 * destroys the decoys, cancels both tasks, removes the listener, and finish reports the counters
 * to the callback. Many calls go through lazily bound call sites cached in CallSiteLinkage cells.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;
import me.dradalia.aac.UseEntityPacket;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class DecoyTracker {

	/**
	 * Set by finish. On the path where the finish call site returns null, a true value stops the
	 * callback from running a second time.
	 */
	private boolean removed = false;
	/**
	 * Only the UUID is stored, so getPlayer looks the player up again on each call and returns
	 * null once they are offline.
	 */
	private UUID player;
	/**
	 * The real entity the decoys surround; offsetFor reads its current location each time a decoy
	 * position is computed.
	 */
	private Entity entity;
	private AAC plugin;
	/**
	 * Built in the constructor and removed from the ProtocolLibrary manager in despawn. Other
	 * package classes reach it through packetListenerOf.
	 */
	private PacketListener packetListener;
	/**
	 * Handle of the most recent async task from scheduleTick; each call overwrites it, so despawn
	 * cancels only the latest one.
	 */
	private BukkitTask removalTask;
	// Entity ids of the four decoys sent to the player
	private int frontDecoy;
	private int backDecoy;
	private int leftDecoy;
	private int rightDecoy;
	/**
	 * Scheduler id of the delayed sync task started at the end of spawnDecoys, passed to
	 * cancelTask in despawn.
	 */
	private int taskId;
	/**
	 * Receives tickCount, hitCount and missCount, in that order, when finish runs.
	 */
	private TripleIntConsumer callback;
	/**
	 * Threshold in blocks for the player-to-entity distance in spawnParticles; defaults to 1.2 and
	 * loadConfig can replace it.
	 */
	private static double minDistance;

	/**
	 * Defaults to 20; only exposed through getCheckInterval, and loadConfig may override it.
	 */
	private static int checkInterval;

	/**
	 * Delay in ticks before the PacketListenerTask runs after the decoys are spawned; defaults to
	 * 6.
	 */
	private static int delayTicks;

	/**
	 * Advanced only through nextTick, which returns the value before the increment, so the first
	 * call yields 0.
	 */
	private int tickCount = 0;
	/**
	 * Advanced through nextHit; passed as the second argument to the callback.
	 */
	private int hitCount = 0;
	/**
	 * Advanced through nextMiss; passed as the third argument to the callback.
	 */
	private int missCount = 0;

	boolean detected;

	/**
	 * Read and advanced only through spawnedCountOf and nextSpawn, which are used by other classes
	 * in the package.
	 */
	private int spawnedCount;
	/**
	 * Defaults to 0.11 and is exposed through getSpeed. Like the other statics, it is shared by
	 * every tracker.
	 */
	private static double speed;
	/**
	 * Defaults to 4.5 and is exposed through getYawTolerance; loadConfig may override it from the
	 * configuration.
	 */
	private static double yawTolerance;

	/**
	 * Static slot reached only through setSentinel and getSentinel; shared by every tracker.
	 */
	private static int[] sentinel;
	/**
	 * Five entries filled by the static block's decoding loop; lookupString reads entry k and
	 * caches its result in cachedStrings[k].
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazy per-index cache for lookupString, sized to match the five encoded entries.
	 */
	private static final String[] cachedStrings;
	/**
	 * Seven slots that start as Strings and are replaced in place by the Class, Field or Method
	 * they resolve to, so the instanceof checks tell resolved slots from unresolved ones.
	 */
	private static Object[] objectCache;
	/**
	 * Per-slot text produced by lookupIndex; a non-null entry means that slot is already decoded
	 * and is returned at once.
	 */
	private static String[] decodedStrings;

	static {
		// Runs the first call site before any string decoding, so a linkage failure here stops
		// class initialisation.
		initSite();
		// Decodes the packed string table
		String[] decoded = new String[5];
		// Next free slot in decoded; each transformed part is appended here in order.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first part; later lengths are read from the char that precedes each part
		// in the packed text.
		char partLength = '\u0011';
		// Starts at -1 because the substring call pre-increments it, so the first part starts at
		// index 0.
		int position = -1;
		// Passes null into the int[] consumer call site bound in cell 2.
		staticSentinelSite(null);
		outer:
		while (true) {
			// The first pass uses key 16; the second packed text switches to key 183 at the bottom
			// of the inner loop.
			int key = 16;
			String part = packed.substring(++position, position + partLength);
			// -1 marks the first packed text and 0 the second. The branch after each part uses it
			// to decide whether reaching the end means switching text or stopping.
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int length = chars.length;
				int index = 0;
				// a part of at most one char is transformed before the bounds check
				boolean check = length > 1;
				// The per-char mix cycles with index % 7. For example, index 8 gives 8 % 7 = 1,
				// mix 25, and with key 16 the char is XORed with 16 ^ 25 = 9.
				while (!check || index < length) {
					check = true;
					int mix = switch (index % 7) {
						case 0 -> 89;
						case 1 -> 25;
						case 2 -> 188;
						case 3 -> 126;
						case 4 -> 203;
						case 5 -> 19;
						default -> 212;
					};
					chars[index] = (char) (chars[index] ^ (key ^ mix));
					index++;
				}
				// Interning makes equal decoded values share one String instance.
				String value = new String(chars).intern();
				decoded[count++] = value;
				// In the second text, reaching the end leaves the outer loop; otherwise the next
				// length char is read and the inner loop continues with key 183.
				if (stage == 0) {
					if ((position += partLength) >= packedLength) {
						break outer;
					}
					partLength = packed.charAt(position);
				} else {
					// In the first text, more data means the next length char is read and the
					// outer loop restarts with key 16. Running out falls through to load the
					// second text.
					if ((position += partLength) < packedLength) {
						partLength = packed.charAt(position);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					partLength = '\u0012';
					position = -1;
				}
				// The key change and the stage reset apply to every part that the inner loop
				// handles from here on.
				key = 183;
				part = packed.substring(++position, position + partLength);
				stage = 0;
			}
		}
		// Assigned only after all parts are decoded, so lookupString never sees a partial table.
		encodedStrings = decoded;
		cachedStrings = new String[5];
		// Default settings are applied here; loadConfig can later replace each one with a value
		// from the plugin configuration.
		checkInterval = 20;
		speed = 0.11;
		yawTolerance = 4.5;
		minDistance = 1.2;
		delayTicks = 6;
	}

	/**
	 * The player is stored by UUID only. The entity is kept as given and is not checked for null.
	 */
	public DecoyTracker(AAC plugin, Player player, Entity entity, TripleIntConsumer callback) {
		// The returned array is discarded; only the call itself runs.
		constructorSentinelSite();
		try {
			detected = false;
			this.callback = callback;
			this.plugin = plugin;
			this.player = player.getUniqueId();
			this.entity = entity;
			// The listener receives this tracker, the plugin and the entity. Nothing in this
			// constructor adds it to ProtocolLibrary, but despawn removes it.
			packetListener = new EntityPacketListener2(this, plugin, new PacketType[]{UseEntityPacket.TYPE,
					PacketType.Play.Server.REL_ENTITY_MOVE,
					PacketType.Play.Server.REL_ENTITY_MOVE_LOOK,
					PacketType.Play.Server.ENTITY_TELEPORT,
					PacketType.Play.Server.ENTITY_VELOCITY,
					PacketType.Play.Server.ENTITY_HEAD_ROTATION,
					PacketType.Play.Server.ENTITY_LOOK,
					PacketType.Play.Server.ENTITY}, entity);
			// When AAC has no sentinel, a fresh five-element int array is passed to the consumer
			// call site in cell 4.
			if (AAC.getSentinel() == null) {
				installSentinelSite(new int[5]);
			}
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from construction is converted by the failure call site,
			// and the result is thrown to the caller.
			throw constructorFailureSite(e);
		}
	}

	/**
	 * Each of the five settings follows the same steps. An argument array is built from a key call
	 * site and a reflected static method is resolved from a long key. The method is invoked to
	 * produce the config path, and the value is read with the current static as the default. A
	 * missing path leaves that setting unchanged.
	 */
	public static void loadConfig(AAC plugin) {
		try {
			FileConfiguration config = plugin.getConfig();
			// The int pair goes to the key call site and its String result goes to the args call
			// site, which supplies the argument array for the reflective call.
			Object[] args = checkIntervalArgsSite(checkIntervalKeySite(-8254, -25206));
			Method keyMethod = checkIntervalMethodSite(460857630369238L);
			String key;
			try {
				// A static method is invoked with a null target, and its String result is the
				// configuration path.
				key = (String) keyMethod.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so the real exception propagates, and the outer
				// catch then rethrows it.
				throw e.getTargetException();
			}
			// If the path is absent, the current value (20 unless already changed) is kept.
			checkInterval = config.getInt(key, checkInterval);

			config = plugin.getConfig();
			args = speedArgsSite(speedKeySite(-8249, 21619));
			keyMethod = speedMethodSite(460857630369238L);
			try {
				key = (String) keyMethod.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Same pattern as above; a missing path keeps the previous speed.
			speed = config.getDouble(key, speed);

			config = plugin.getConfig();
			args = yawToleranceArgsSite(yawToleranceKeySite(-8251, 4368));
			keyMethod = yawToleranceMethodSite(460857630369238L);
			try {
				key = (String) keyMethod.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			yawTolerance = config.getDouble(key, yawTolerance);

			config = plugin.getConfig();
			args = minDistanceArgsSite(minDistanceKeySite(-8250, 30107));
			keyMethod = minDistanceMethodSite(460857630369238L);
			try {
				key = (String) keyMethod.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			minDistance = config.getDouble(key, minDistance);

			config = plugin.getConfig();
			args = delayTicksArgsSite(delayTicksKeySite(-8252, -32333));
			keyMethod = delayTicksMethodSite(460857630369238L);
			try {
				key = (String) keyMethod.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// delayTicks only affects trackers whose spawn runs after this call, because
			// spawnDecoys reads it when scheduling.
			delayTicks = config.getInt(key, delayTicks);
		} catch (Throwable t) {
			// rethrow lets checked exceptions from reflection escape without a throws clause.
			throw rethrow(t);
		}
	}

	/**
	 * Public entry point; all work happens in spawnDecoys.
	 */
	public void spawn(EntityType e) {
		spawnDecoys(e);
	}

	/**
	 * Sends four spawn packets at the front, back, left and right offsets, records each id, then
	 * starts both scheduled tasks. It must run before despawn, because despawn cancels
	 * removalTask, which is only set here.
	 */
	private void spawnDecoys(EntityType type) {
		int[] guard = spawnSentinelSite();
		// When the call site returns null, the player must be online or nothing is spawned and no
		// task is scheduled.
		if (guard == null) {
			Player viewer;
			try {
				viewer = getPlayer();
			} catch (IllegalArgumentException failure) {
				IllegalArgumentException rethrown = failure;
				try {
					// The failure passes through two call sites in turn, and the last result is
					// thrown.
					throw spawnFailureSite(rethrown);
				} catch (IllegalArgumentException next) {
					rethrown = next;
				}
				throw spawnRethrowSite(rethrown);
			}
			if (viewer == null) {
				return;
			}
		}

		// Positions come from the player's and the entity's locations at this moment. Later
		// teleports in spawnParticles recompute them.
		Vector v = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.FRONT);
		// Spawn packets place the decoy 0.2 above the offset point, while teleports later use 0.1.
		v.setY(v.getY() + 0.2);

		WrapperPlayServerSpawnEntityLiving e = new WrapperPlayServerSpawnEntityLiving();
		e.setEntityType(type);
		// Each decoy gets its own random id from randomId.
		e.setEntityId(randomId(getPlayer()));
		e.setX(v.getX());
		e.setY(v.getY());
		e.setZ(v.getZ());
		// Uses the watcher that EntityWatcherCache.getInvisibleWatcher returns for this type and
		// the player's world.
		e.setDataWatcher(me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(type, getPlayer().getWorld()));

		// The id is kept so that the teleports, the destroy packets and the package accessors
		// address the same client entity.
		frontDecoy = e.getEntityId();

		// The packet goes only to this player's connection, so the decoy exists only on that
		// client and not in the server world.
		e.sendPacket(getPlayer());


		// Same steps for the back decoy, which sits on the player's side of the entity.
		v = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.BACK);
		v.setY(v.getY() + 0.2);

		e = new WrapperPlayServerSpawnEntityLiving();
		e.setEntityType(type);
		e.setEntityId(randomId(getPlayer()));
		e.setX(v.getX());
		e.setY(v.getY());
		e.setZ(v.getZ());
		e.setDataWatcher(me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(type, getPlayer().getWorld()));

		backDecoy = e.getEntityId();

		e.sendPacket(getPlayer());


		// Left decoy: its offset is perpendicular to the player-to-entity line, so it does not
		// depend on the entity's own facing.
		v = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.LEFT);
		v.setY(v.getY() + 0.2);

		e = new WrapperPlayServerSpawnEntityLiving();
		e.setEntityType(type);
		e.setEntityId(randomId(getPlayer()));
		e.setX(v.getX());
		e.setY(v.getY());
		e.setZ(v.getZ());
		e.setDataWatcher(me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(type, getPlayer().getWorld()));

		leftDecoy = e.getEntityId();

		e.sendPacket(getPlayer());


		// Right decoy: the mirror of the left offset on the other side of the entity.
		v = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.RIGHT);
		v.setY(v.getY() + 0.2);

		e = new WrapperPlayServerSpawnEntityLiving();
		e.setEntityType(type);
		e.setEntityId(randomId(getPlayer()));
		e.setX(v.getX());
		e.setY(v.getY());
		e.setZ(v.getZ());
		e.setDataWatcher(me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(type, getPlayer().getWorld()));

		rightDecoy = e.getEntityId();

		e.sendPacket(getPlayer());

		// Runs once on the main thread after delayTicks ticks (6 by default). Its id is kept so
		// despawn can cancel it if it has not run yet.
		taskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PacketListenerTask(DecoyTracker.this), delayTicks);

		// Also starts the async one-tick task; despawn cancels it through removalTask.
		scheduleTick();
	}

	/**
	 * Called from runFinish. It checks that the player and entity exist, runs the distance check
	 * through the call sites, then teleports all four decoys to freshly computed offsets with
	 * random rotations.
	 */
	private void spawnParticles() {
		try {
			// A null result selects the full checks below.
			int[] guard = updateSentinelSite();
			Entity target;
			try {
				target = getPlayer();
			} catch (IllegalArgumentException failure) {
				IllegalArgumentException rethrown = failure;
				try {
					throw updatePlayerFailureSite(rethrown);
				} catch (IllegalArgumentException next) {
					rethrown = next;
				}
				try {
					throw updatePlayerRethrowSite(rethrown);
				} catch (IllegalArgumentException next) {
					rethrown = next;
				}
				try {
					throw updateEntityFailureSite(rethrown);
				} catch (IllegalArgumentException next) {
					rethrown = next;
				}
				throw updateEntityRethrowSite(rethrown);
			}
			// With a null guard an offline player stops the update, and the target then becomes
			// the real entity so the next null check tests it.
			if (guard == null) {
				if (target == null) {
					return;
				}
				target = getEntity();
			}
			if (target == null) {
				return;
			}

			// nearby starts true, so the nearby call site runs whenever the distance test is
			// skipped.
			boolean nearby = true;
			boolean failed = false;
			if (guard == null) {
				try {
					// Bukkit throws IllegalArgumentException when the two locations are in
					// different worlds, and this catch treats that case as not nearby and failed.
					nearby = getPlayer().getLocation().distance(getEntity().getLocation()) < minDistance;
				} catch (IllegalArgumentException failure) {
					try {
						throw updateDistanceFailureSite(failure);
					} catch (IllegalArgumentException rethrown) {
						nearby = false;
						failed = true;
					}
				}
			}
			// When the player is closer than minDistance (1.2 by default), this tracker is handed
			// to the call site in cell 32.
			if (nearby) {
				try {
					updateNearbySite(this);
				} catch (IllegalArgumentException failure) {
					failed = true;
				}
			}
			// The fallback call site runs after a cross-world distance failure or a failure from
			// the nearby call.
			if (failed) {
				updateFallbackSite(this);
			}

			// Moves each decoy to its spot with a random rotation
			EntityTeleportWrapper front = new EntityTeleportWrapper();
			// The Random comes from a static field resolved by key and read with get(null). Pitch
			// lies in [0, 80) and yaw in [0, 359).
			front.setPitch(((Random) frontPitchRandomSite(355948176147845L).get(null)).nextFloat() * 80.0F);
			front.setYaw(((Random) frontYawRandomSite(355948176147845L).get(null)).nextFloat() * 359.0F);
			// Recomputed each time, so the decoys follow both the player and the entity as they
			// move.
			Vector v = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.FRONT);
			front.setX(v.getX());
			// The 0.1 lift applies to teleports, while spawn used 0.2.
			front.setY(v.getY() + 0.1);
			front.setZ(v.getZ());
			// Reuses the spawned id; a teleport for any other id would not move this decoy on the
			// client.
			front.setEntityId(frontDecoy);
			front.sendPacket(getPlayer());

			// Back decoy, with its own Random field resolved by the same key.
			EntityTeleportWrapper back = new EntityTeleportWrapper();
			back.setPitch(((Random) backPitchRandomSite(355948176147845L).get(null)).nextFloat() * 80.0F);
			back.setYaw(((Random) backYawRandomSite(355948176147845L).get(null)).nextFloat() * 359.0F);
			Vector v2 = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.BACK);
			back.setX(v2.getX());
			back.setY(v2.getY() + 0.1);
			back.setZ(v2.getZ());
			back.setEntityId(backDecoy);
			back.sendPacket(getPlayer());

			// Left decoy, using the perpendicular offset.
			EntityTeleportWrapper left = new EntityTeleportWrapper();
			left.setPitch(((Random) leftPitchRandomSite(355948176147845L).get(null)).nextFloat() * 80.0F);
			left.setYaw(((Random) leftYawRandomSite(355948176147845L).get(null)).nextFloat() * 359.0F);
			Vector v3 = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.LEFT);
			left.setX(v3.getX());
			left.setY(v3.getY() + 0.1);
			left.setZ(v3.getZ());
			left.setEntityId(leftDecoy);
			left.sendPacket(getPlayer());

			// Right decoy, the last of the four teleports sent each update.
			EntityTeleportWrapper right = new EntityTeleportWrapper();
			right.setPitch(((Random) rightPitchRandomSite(355948176147845L).get(null)).nextFloat() * 80.0F);
			right.setYaw(((Random) rightYawRandomSite(355948176147845L).get(null)).nextFloat() * 359.0F);
			Vector v4 = offsetFor(getPlayer().getLocation().toVector(), getEntity().getLocation().toVector(), Direction.RIGHT);
			right.setX(v4.getX());
			right.setY(v4.getY() + 0.1);
			right.setZ(v4.getZ());
			right.setEntityId(rightDecoy);
			right.sendPacket(getPlayer());
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Each call replaces removalTask, so only the latest async handle can be cancelled by despawn.
	 */
	private void scheduleTick() {
		// Runs the HandlerTask off the main thread one tick later.
		removalTask = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new HandlerTask(this), 1L);
	}

	/**
	 * Returns the cosine of the horizontal angle between where the player faces and the direction
	 * to point. For example, a point straight ahead gives 1, one behind gives -1, and one to the
	 * side gives 0.
	 */
	private static double dotWithFacing(Location p, Location point) {
		// Both arguments are changed in place to Y 1, so callers must pass copies if they reuse
		// these locations.
		p.setY(1);
		point.setY(1);
		Vector d = point.toVector().subtract(p.toVector());
		Location tempLoc = p.clone();
		// Pitch is zeroed on a clone so the facing vector is horizontal and the argument keeps its
		// pitch.
		tempLoc.setPitch(0);
		Vector playerFacing = tempLoc.getDirection();
		return d.normalize().dot(playerFacing);
	}

	/**
	 * Builds a point 0.2 blocks from entity position e, relative to player position p. Bukkit
	 * Vector arithmetic changes the receiver, so e is cloned before each change.
	 */
	private Vector offsetFor(Vector p, Vector e, Direction direction) {
		int[] guard = offsetSentinelSite();
		if (guard != null) {
			if (direction == Direction.FRONT) {
				Vector offset = e.clone().subtract(p).normalize().multiply(0.2);
				return offset.add(offset);
			}
			return e.clone().add(e.clone());
		}

		// Worked example: p = (0,64,0) and e = (3,64,4) give a unit direction of (0.6,0,0.8),
		// which times 0.2 is (0.12,0,0.16). So FRONT is (3.12,64,4.16), beyond the entity.
		if (direction == Direction.FRONT) {
			return e.clone().add(e.clone().subtract(p).normalize().multiply(0.2));
		}
		// BACK subtracts the same offset; with the example above it is (2.88,64,3.84), between the
		// player and the entity.
		if (direction == Direction.BACK) {
			return e.clone().subtract(e.clone().subtract(p).normalize().multiply(0.2));
		}

		// Sideways decoys sit perpendicular to the line from player to entity
		Vector distance = e.clone().subtract(p);
		Vector perp;
		// LEFT rotates the horizontal difference (3,0,4) to (4,0,-3). Normalised and scaled, that
		// is (0.16,0,-0.12), giving (3.16,64,3.88).
		if (direction == Direction.LEFT) {
			perp = new Vector(distance.getZ(), 0, -distance.getX());
		}
		else {
			// RIGHT uses the opposite rotation (-4,0,3), giving (2.84,64,4.12) in the example.
			perp = new Vector(-distance.getZ(), 0, distance.getX());
		}

		// The Y component of the sideways vector is always 0, so side decoys stay at the entity's
		// height.
		perp.normalize();
		return e.clone().add(perp.multiply(0.2));
	}

	/**
	 * Tears the tracker down and then calls finish. spawn must have run first, because removalTask
	 * is only assigned there.
	 */
	public void despawn() {
		// A null guard selects the full teardown; otherwise only finish runs.
		int[] guard = despawnSentinelSite();
		if (guard == null) {
			boolean online;
			try {
				online = getPlayer() != null;
			} catch (IllegalArgumentException failure) {
				IllegalArgumentException rethrown = failure;
				try {
					throw despawnFailureSite(rethrown);
				} catch (IllegalArgumentException next) {
					rethrown = next;
				}
				throw despawnRethrowSite(rethrown);
			}

			// For an offline player no destroy packets are sent, since there is no connection, but
			// the tasks and listener are still cleaned up before finish.
			if (!online) {
				try {
					removalTask.cancel();
					Bukkit.getServer().getScheduler().cancelTask(taskId);
					ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
					finish();
					return;
				} catch (IllegalArgumentException failure) {
					throw despawnRethrowSite(failure);
				}
			}

			// One destroy packet per decoy id, each sent only to this player.
			EntityDestroyPacket packet = createPacket(frontDecoy);
			packet.sendPacket(getPlayer());

			EntityDestroyPacket packet2 = createPacket(backDecoy);
			packet2.sendPacket(getPlayer());

			EntityDestroyPacket packet3 = createPacket(leftDecoy);
			packet3.sendPacket(getPlayer());

			EntityDestroyPacket packet4 = createPacket(rightDecoy);
			packet4.sendPacket(getPlayer());

			// Cancels the async task and the delayed sync task, then removes the listener, so no
			// more callbacks reach this tracker.
			removalTask.cancel();
			Bukkit.getServer().getScheduler().cancelTask(taskId);
			ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
		}
		// Reached on both the guarded and the normal path; finish itself guards against reporting
		// twice.
		finish();
	}

	/**
	 * Passes the three counters to the callback and marks the tracker removed.
	 */
	private void finish() {
		int[] guard = finishSentinelSite();
		if (guard == null) {
			// A second despawn finds removed true and returns without calling the callback again.
			if (this.removed) {
				return;
			}
			try {
				// If the callback throws an IllegalArgumentException, the flag below is never set,
				// so a later finish would try again.
				callback.accept(tickCount, hitCount, missCount);
			} catch (IllegalArgumentException failure) {
				throw finishRethrowSite(failure);
			}
		}
		// Also set when the guard is non-null, even though no callback ran on that path.
		this.removed = true;
	}

	/**
	 * Builds a destroy packet for a single entity id.
	 */
	private EntityDestroyPacket createPacket(int entityId) {
		EntityDestroyPacket packet = new EntityDestroyPacket();

		packet.setEntityIds(new int[]{entityId});
		return packet;
	}

	private int randomId(Player p) {
		// Result lies from 1073741823 (2^30 - 1) up to 1073841822, because nextInt(100000) returns
		// 0 to 99999.
		return 1073741823 + ThreadLocalRandom.current().nextInt(100000);
	}

	private Player getPlayer() {
		// Returns null when no online player has the stored UUID.
		return Bukkit.getPlayer(player);
	}

	private Entity getEntity() {
		return entity;
	}

	/**
	 * Static accessors like this one let the listener and task classes in this package read
	 * tracker state without public instance methods.
	 */
	static Player playerOf(DecoyTracker n) {
		return n.getPlayer();
	}

	static Entity entityOf(DecoyTracker n) {
		return n.getEntity();
	}

	static int frontIdOf(DecoyTracker n) {
		return n.frontDecoy;
	}

	static int backIdOf(DecoyTracker n) {
		return n.backDecoy;
	}

	static int leftIdOf(DecoyTracker n) {
		return n.leftDecoy;
	}

	static int rightIdOf(DecoyTracker n) {
		return n.rightDecoy;
	}

	/**
	 * Post-increment: the caller gets the old count, and the tracker keeps the count plus one.
	 */
	static int nextTick(DecoyTracker n) {
		return n.tickCount++;
	}

	/**
	 * Returns the hit count before incrementing it; finish reports the incremented total.
	 */
	static int nextHit(DecoyTracker n) {
		return n.hitCount++;
	}

	/**
	 * Goes through the call site in cell 54 rather than calling dotWithFacing directly.
	 */
	static double dotWithFacing2(Location p, Location point) {
		return facingDotSite(p, point);
	}

	/**
	 * Static value shared by every tracker; loadConfig changes it for all of them.
	 */
	static double getSpeed() {
		return speed;
	}

	static double getYawTolerance() {
		return yawTolerance;
	}

	/**
	 * Returns the miss count before incrementing it.
	 */
	static int nextMiss(DecoyTracker n) {
		return n.missCount++;
	}

	/**
	 * Runs the decoy update in spawnParticles for this tracker.
	 */
	static void runFinish(DecoyTracker n) {
		n.spawnParticles();
	}

	/**
	 * Gives package classes the same listener instance that despawn removes.
	 */
	static PacketListener packetListenerOf(DecoyTracker n) {
		return n.packetListener;
	}

	/**
	 * Returns the spawn count before incrementing it; spawnedCountOf reads it without change.
	 */
	static int nextSpawn(DecoyTracker n) {
		return n.spawnedCount++;
	}

	static int spawnedCountOf(DecoyTracker n) {
		return n.spawnedCount;
	}

	/**
	 * Interval setting shared by all trackers, 20 unless loadConfig found a value.
	 */
	static int getCheckInterval() {
		return checkInterval;
	}

	/**
	 * Lets package tasks start the next one-tick async task, which replaces removalTask.
	 */
	static void scheduleTickOf(DecoyTracker n) {
		n.scheduleTick();
	}

	/**
	 * Replaces the static slot for every tracker at once.
	 */
	public static void setSentinel(int[] sentinel) {
		DecoyTracker.sentinel = sentinel;
	}

	public static int[] getSentinel() {
		return sentinel;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static IllegalArgumentException passThrough(IllegalArgumentException e) {
		return e;
	}

	/**
	 * Decodes encodedStrings[k] once and then serves it from cachedStrings[k]. Both site and key
	 * shape the result, but only site picks the index.
	 */
	private static String lookupString(int site, int key) {
		// Example: site -8250 gives k 0, and -8249 gives k 1, because the two values differ only
		// in their lowest bit.
		int k = (site ^ -8250) & 0xFFFF;
		if (cachedStrings[k] == null) {
			// The first char is read before the loop changes it, so seed1 comes from the stored
			// form of that char.
			char[] ca = encodedStrings[k].toCharArray();
			// The low byte of the first char selects one of 256 seeds.
			int seed1 = switch (ca[0] & 0xFF) {
				case 0 -> 164;
				case 1 -> 49;
				case 2 -> 190;
				case 3 -> 100;
				case 4 -> 135;
				case 5 -> 59;
				case 6 -> 103;
				case 7 -> 213;
				case 8 -> 97;
				case 9 -> 23;
				case 10 -> 112;
				case 11 -> 33;
				case 12 -> 205;
				case 13 -> 44;
				case 14 -> 181;
				case 15 -> 96;
				case 16 -> 134;
				case 17 -> 81;
				case 18 -> 117;
				case 19 -> 209;
				case 20 -> 36;
				case 21 -> 163;
				case 22 -> 207;
				case 23 -> 233;
				case 24 -> 215;
				case 25 -> 80;
				case 26 -> 218;
				case 27 -> 140;
				case 28 -> 74;
				case 29 -> 166;
				case 30 -> 3;
				case 31 -> 167;
				case 32 -> 220;
				case 33 -> 114;
				case 34 -> 186;
				case 35 -> 133;
				case 36 -> 196;
				case 37 -> 242;
				case 38 -> 63;
				case 39 -> 204;
				case 40 -> 34;
				case 41 -> 156;
				case 42 -> 38;
				case 43 -> 189;
				case 44 -> 35;
				case 45 -> 53;
				case 46 -> 22;
				case 47 -> 251;
				case 48 -> 225;
				case 49 -> 240;
				case 50 -> 39;
				case 51 -> 138;
				case 52 -> 243;
				case 53 -> 165;
				case 54 -> 194;
				case 55 -> 54;
				case 56 -> 122;
				case 57 -> 37;
				case 58 -> 91;
				case 59 -> 132;
				case 60 -> 252;
				case 61 -> 150;
				case 62 -> 124;
				case 63 -> 177;
				case 64 -> 183;
				case 65 -> 245;
				case 66 -> 8;
				case 67 -> 51;
				case 68 -> 42;
				case 69 -> 2;
				case 70 -> 111;
				case 71 -> 99;
				case 72 -> 17;
				case 73 -> 83;
				case 74 -> 214;
				case 75 -> 20;
				case 76 -> 62;
				case 77 -> 106;
				case 78 -> 119;
				case 79 -> 7;
				case 80 -> 0;
				case 81 -> 108;
				case 82 -> 221;
				case 83 -> 224;
				case 84 -> 32;
				case 85 -> 86;
				case 86 -> 250;
				case 87 -> 178;
				case 88 -> 127;
				case 89 -> 216;
				case 90 -> 255;
				case 91 -> 101;
				case 92 -> 21;
				case 93 -> 162;
				case 94 -> 27;
				case 95 -> 64;
				case 96 -> 92;
				case 97 -> 121;
				case 98 -> 19;
				case 99 -> 161;
				case 100 -> 84;
				case 101 -> 185;
				case 102 -> 43;
				case 103 -> 18;
				case 104 -> 67;
				case 105 -> 85;
				case 106 -> 137;
				case 107 -> 29;
				case 108 -> 246;
				case 109 -> 78;
				case 110 -> 198;
				case 111 -> 136;
				case 112 -> 40;
				case 113 -> 1;
				case 114 -> 244;
				case 115 -> 160;
				case 116 -> 95;
				case 117 -> 237;
				case 118 -> 182;
				case 119 -> 144;
				case 120 -> 68;
				case 121 -> 25;
				case 122 -> 208;
				case 123 -> 9;
				case 124 -> 66;
				case 125 -> 206;
				case 126 -> 70;
				case 127 -> 113;
				case 128 -> 235;
				case 129 -> 188;
				case 130 -> 126;
				case 131 -> 130;
				case 132 -> 187;
				case 133 -> 239;
				case 134 -> 94;
				case 135 -> 24;
				case 136 -> 141;
				case 137 -> 254;
				case 138 -> 57;
				case 139 -> 147;
				case 140 -> 193;
				case 141 -> 128;
				case 142 -> 46;
				case 143 -> 180;
				case 144 -> 109;
				case 145 -> 104;
				case 146 -> 229;
				case 147 -> 201;
				case 148 -> 45;
				case 149 -> 223;
				case 150 -> 159;
				case 151 -> 179;
				case 152 -> 168;
				case 153 -> 107;
				case 154 -> 152;
				case 155 -> 79;
				case 156 -> 87;
				case 157 -> 217;
				case 158 -> 125;
				case 159 -> 72;
				case 160 -> 76;
				case 161 -> 110;
				case 162 -> 169;
				case 163 -> 82;
				case 164 -> 226;
				case 165 -> 73;
				case 166 -> 199;
				case 167 -> 118;
				case 168 -> 98;
				case 169 -> 55;
				case 170 -> 253;
				case 171 -> 105;
				case 172 -> 10;
				case 173 -> 219;
				case 174 -> 157;
				case 175 -> 139;
				case 176 -> 234;
				case 177 -> 48;
				case 178 -> 15;
				case 179 -> 231;
				case 180 -> 202;
				case 181 -> 28;
				case 182 -> 47;
				case 183 -> 232;
				case 184 -> 56;
				case 185 -> 192;
				case 186 -> 60;
				case 187 -> 173;
				case 188 -> 145;
				case 189 -> 200;
				case 190 -> 11;
				case 191 -> 71;
				case 192 -> 236;
				case 193 -> 151;
				case 194 -> 158;
				case 195 -> 89;
				case 196 -> 175;
				case 197 -> 248;
				case 198 -> 16;
				case 199 -> 143;
				case 200 -> 212;
				case 201 -> 90;
				case 202 -> 61;
				case 203 -> 129;
				case 204 -> 142;
				case 205 -> 120;
				case 206 -> 12;
				case 207 -> 191;
				case 208 -> 153;
				case 209 -> 154;
				case 210 -> 58;
				case 211 -> 14;
				case 212 -> 184;
				case 213 -> 41;
				case 214 -> 210;
				case 215 -> 155;
				case 216 -> 65;
				case 217 -> 26;
				case 218 -> 172;
				case 219 -> 131;
				case 220 -> 4;
				case 221 -> 146;
				case 222 -> 116;
				case 223 -> 115;
				case 224 -> 197;
				case 225 -> 174;
				case 226 -> 88;
				case 227 -> 30;
				case 228 -> 195;
				case 229 -> 69;
				case 230 -> 52;
				case 231 -> 249;
				case 232 -> 230;
				case 233 -> 148;
				case 234 -> 227;
				case 235 -> 241;
				case 236 -> 228;
				case 237 -> 149;
				case 238 -> 222;
				case 239 -> 102;
				case 240 -> 31;
				case 241 -> 75;
				case 242 -> 77;
				case 243 -> 13;
				case 244 -> 6;
				case 245 -> 93;
				case 246 -> 238;
				case 247 -> 176;
				case 248 -> 50;
				case 249 -> 247;
				case 250 -> 5;
				case 251 -> 203;
				case 252 -> 171;
				case 253 -> 123;
				case 254 -> 170;
				default -> 211;
			};
			// Low byte of key minus seed1, wrapped into 0..255. For example, key 21619 has low
			// byte 115, and if seed1 is 164 the result is -49 + 256 = 207.
			int seed2 = (key & 0xFF) - seed1;
			if (seed2 < 0) {
				seed2 += 256;
			}
			// Second byte of key minus seed1, wrapped the same way. For example, 21619 gives 84,
			// and 84 - 164 + 256 = 176.
			int seed3 = (key & 0xFFFF) >>> 8;
			seed3 -= seed1;
			if (seed3 < 0) {
				seed3 += 256;
			}
			for (int i = 0, n = ca.length; i < n; i++) {
				// Even positions use seed2 and odd positions use seed3, so the two streams step
				// independently.
				if (i % 2 == 0) {
					ca[i] = (char) (ca[i] ^ seed2);
					// Rotates the 8-bit seed right by 3, then mixes in the just-decoded char. For
					// example, a seed of 1 becomes 0x20 before the mix.
					seed2 = ((seed2 >>> 3 | seed2 << 5) ^ ca[i]) & 0xFF;
				} else {
					ca[i] = (char) (ca[i] ^ seed3);
					seed3 = ((seed3 >>> 3 | seed3 << 5) ^ ca[i]) & 0xFF;
				}
			}
			// Cached by index, so a later call with the same site but a different key returns this
			// first result.
			cachedStrings[k] = new String(ca).intern();
		}
		return cachedStrings[k];
	}

	/**
	 * Decodes objectCache[tag] into decodedStrings[tag] on first use and returns tag. Both arrays
	 * must already exist from initStrings.
	 */
	private static int lookupIndex(long key) {
		// The top 18 bits select the slot. For example, 460857630369238 shifted right by 46 gives
		// 6.
		int tag = (int) (key >>> 46);
		// An already decoded slot is returned without reading the rest of the key.
		boolean found = decodedStrings[tag] != null;
		if (found) {
			return tag;
		}
		// Must still be the original String here; a resolved Class, Field or Method would fail the
		// cast below.
		Object data = objectCache[tag];
		// The six bits 42 to 47 pick one of 64 offsets from the table that follows.
		int i = (int) (key >>> 42 & 63);
		int key1 = switch (i) {
			case 0 -> 15;
			case 1 -> 54;
			case 2 -> 23;
			case 3 -> 33;
			case 4 -> 22;
			case 5 -> 56;
			case 6 -> 20;
			case 7 -> 10;
			case 8 -> 48;
			case 9 -> 21;
			case 10 -> 11;
			case 11 -> 62;
			case 12 -> 19;
			case 13 -> 26;
			case 14 -> 27;
			case 15 -> 3;
			case 16 -> 13;
			case 17 -> 30;
			case 18 -> 51;
			case 19 -> 16;
			case 20 -> 18;
			case 21 -> 55;
			case 22 -> 40;
			case 23 -> 8;
			case 24 -> 35;
			case 25 -> 52;
			case 26 -> 47;
			case 27 -> 60;
			case 28 -> 50;
			case 29 -> 0;
			case 30 -> 41;
			case 31 -> 7;
			case 32 -> 17;
			case 33 -> 5;
			case 34 -> 6;
			case 35 -> 25;
			case 36 -> 42;
			case 37 -> 14;
			case 38 -> 49;
			case 39 -> 4;
			case 40 -> 61;
			case 41 -> 2;
			case 42 -> 38;
			case 43 -> 58;
			case 44 -> 9;
			case 45 -> 37;
			case 46 -> 39;
			case 47 -> 24;
			case 48 -> 43;
			case 49 -> 36;
			case 50 -> 57;
			case 51 -> 34;
			case 52 -> 53;
			case 53 -> 12;
			case 54 -> 28;
			case 55 -> 46;
			case 56 -> 32;
			case 57 -> 31;
			case 58 -> 63;
			case 59 -> 59;
			case 60 -> 29;
			case 61 -> 1;
			case 62 -> 45;
			default -> 44;
		};
		// Six 7-bit groups of the key become a repeating XOR pattern.
		int[] cache = new int[6];
		for (int i1 = 0; i1 < cache.length; i1++) {
			// i1 = 0 reads bits 35 to 41 and i1 = 5 reads bits 0 to 6.
			int s = (int) (key >>> (5 - i1) * 7 & 127);
			// Wraps into 0..127. For example, a group of 5 with offset 61 gives -56 + 128 = 72.
			int d = s - key1;
			if (d < 0) {
				d += 128;
			}
			cache[i1] = d;
		}
		char[] ca = ((String) data).toCharArray();
		for (int i2 = 0; i2 < ca.length; i2++) {
			int kc = cache[i2 % cache.length];
			// A zero pattern value ends decoding, leaving the remaining chars as stored.
			if (kc != 0) {
				ca[i2] ^= kc;
			} else {
				break;
			}
		}
		// Stored by tag, so resolveClass, resolveField and resolveMethod all read
		// decodedStrings[tag] after this.
		decodedStrings[tag] = new String(ca);
		return tag;
	}

	/**
	 * Allocates the two seven-slot arrays. Every slot starts as a String, which the resolvers
	 * treat as not yet resolved.
	 */
	private static void initStrings() {
		decodedStrings = new String[7];
		objectCache = new Object[7];
		objectCache[0] = "";
		objectCache[1] = "";
		objectCache[2] = "";
		objectCache[3] = "";
		objectCache[4] = "";
		objectCache[5] = "";
		objectCache[6] = "";
	}

	/**
	 * Turns a keyed slot into a Class once and caches it in objectCache in place of the String.
	 */
	private static Class resolveClass(long key) {
		// The slot index comes from the call site in cell 55.
		int tag = classIndexSite(key);
		Object data = objectCache[tag];
		Class clazz;
		try {
			if (data instanceof String) {
				// Loads the class through Class.forName using the decoded name for this slot.
				clazz = Class.forName(decodedStrings[tag]);
				objectCache[tag] = clazz;
				return clazz;
			}
		} catch (Exception e) {
			// Only the exception text is kept; the original cause is not attached.
			throw new RuntimeException(e.toString());
		}
		// A slot that was already resolved is returned from the cache.
		clazz = (Class) data;
		return clazz;
	}

	/**
	 * Searches declared fields only. Name and type must match exactly (type by identity), and null
	 * is returned if none does.
	 */
	private static Field findField(Class clazz, String name, Class type) {
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == type) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Checks the class itself and then each of its direct interfaces, one level only, through call
	 * sites 56 and 57.
	 */
	private static Field findFieldInHierarchy(Class clazz, String name, Class type) {
		Field field = declaredFieldSite(clazz, name, type);
		if (field != null) {
			return field;
		}
		Class[] iflist = clazz.getInterfaces();
		if (iflist != null) {
			for (int i = 0; i < iflist.length; i++) {
				field = interfaceFieldSite(iflist[i], name, type);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	// Resolves a field from a descriptor of owner, name and type separated by '\b'
	private static Field resolveField(long key) {
		// The slot's text has the form owner key, '\b', field name, '\b', type key. Both keys are
		// base-36 longs, so "a" parses to 10.
		int tag = fieldIndexSite(key);
		// A non-String slot is already a Field and is returned at the end.
		Object data = objectCache[tag];
		if (data instanceof String) {
			String str = decodedStrings[tag];
			int p = str.indexOf(8);
			Class clazz = fieldOwnerSite(Long.parseLong(str.substring(0, p), 36));
			p++;
			// The name runs up to the second separator, and the type key is the rest of the text.
			int p2 = str.indexOf(8, p);
			String fname = str.substring(p, p2);
			p2++;
			Class type = fieldTypeSite(Long.parseLong(str.substring(p2), 36));
			Class current = clazz;
			// Climbs from the owner through its superclasses and their interfaces until the field
			// is found or the name check below ends the search.
			while (true) {
				Field field = hierarchyFieldSite(current, fname, type);
				if (field != null) {
					// Caching replaces the String, so later calls skip parsing and searching.
					objectCache[tag] = field;
					return field;
				}
				Class[] iflist = current.getInterfaces();
				if (iflist != null) {
					for (int i = 0; i < iflist.length; i++) {
						Field inherited = hierarchyInterfaceFieldSite(iflist[i], fname, type);
						if (inherited != null) {
							objectCache[tag] = inherited;
							return inherited;
						}
					}
				}
				// This name test is the only way out of the loop without a result, and it throws
				// with owner, type and field name in the message.
				if (current.getName().equals("")) {
					StringBuffer sb = new StringBuffer();
					sb.append("").append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(fname);
					throw new RuntimeException(sb.toString());
				}
				current = current.getSuperclass();
				if (current == null) {
					// When the superclass chain ends, the search continues from a class resolved
					// through call site 63.
					current = fieldFallbackClassSite(217614947347210L);
				}
			}
		}
		return (Field) data;
	}

	/**
	 * Wraps one value in a single-element Object array.
	 */
	private static Object[] wrapArgs(Object o) {
		Object[] o2 = new Object[1];
		o2[0] = o;
		return o2;
	}

	/**
	 * Searches declared methods only. Name, return type, parameter count and each parameter type
	 * must match exactly (types by identity).
	 */
	private static Method findMethod(Class clazz, String name, Class rtype, int parameterCount, Class[] params) {
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			if (method.getName().equals(name) && method.getReturnType() == rtype) {
				Class[] ptypes = method.getParameterTypes();
				if (ptypes.length == parameterCount) {
					boolean match = true;
					for (int i = 0; i < parameterCount; i++) {
						// Any single mismatching parameter type rejects the candidate.
						if (ptypes[i] != params[i]) {
							match = false;
							break;
						}
					}
					if (match) {
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks the class and then its direct interfaces one level deep, through call sites 64 and
	 * 65.
	 */
	private static Method findMethodInHierarchy(Class clazz, String name, Class rtype, int parameterCount, Class[] params) {
		Method method = declaredMethodSite(clazz, name, rtype, parameterCount, params);
		if (method != null) {
			return method;
		}
		Class[] iflist = clazz.getInterfaces();
		if (iflist != null) {
			for (int i = 0; i < iflist.length; i++) {
				method = interfaceMethodSite(iflist[i], name, rtype, parameterCount, params);
				if (method != null) {
					return method;
				}
			}
		}
		return null;
	}

	// Resolves a method from a descriptor of owner, name, parameter types and return type separated by '\b'
	private static Method resolveMethod(long key) {
		// The text has the form owner key, '\b', name, '\b', then one base-36 type key per type,
		// each followed by '\b'. The last type is the return type.
		int tag = methodIndexSite(key);
		Object data = objectCache[tag];
		if (data instanceof String) {
			String str = decodedStrings[tag];
			int i = str.indexOf(8);
			Class clazz = methodOwnerSite(Long.parseLong(str.substring(0, i), 36));
			i++;
			int j = str.indexOf(8, i);
			String mname = str.substring(i, j);
			// Counts the separators after the name. For example, three give c = 3, meaning two
			// parameter types and a return type.
			int c = -1;
			int p = j;
			do {
				c++;
				p++;
			} while ((p = str.indexOf(8, p)) > -1);
			int parameterCount;
			// parameterCount is one less than c because the final token is the return type.
			Class[] params = new Class[parameterCount = c - 1];
			Class rtype = null;
			int start = j + 1;
			for (int k = 0; k < c; k++) {
				int end = str.indexOf(8, start);
				rtype = methodSignatureClassSite(Long.parseLong(str.substring(start, end), 36));
				// rtype ends as the last token resolved, while earlier tokens fill params in
				// order.
				if (k < parameterCount) {
					params[k] = rtype;
				}
				start = end + 1;
			}
			// First pass: the owner and its superclasses, each checked together with its direct
			// interfaces.
			Class current = clazz;
			while (true) {
				Method method = hierarchyMethodSite(current, mname, rtype, parameterCount, params);
				if (method != null) {
					objectCache[tag] = method;
					return method;
				}
				if (current.getName().equals("")) {
					break;
				}
				Class searched = current;
				// When the superclass chain ends it continues from a class resolved through call
				// site 70. It stops if that class is the one just searched, so the loop cannot
				// repeat forever.
				if ((current = current.getSuperclass()) == null) {
					current = methodFallbackClassSite(217614947347210L);
					if (current == searched) {
						break;
					}
				}
			}
			// Second pass: the interfaces of each class in the chain, cached on success.
			Class iface = clazz;
			while (true) {
				Class[] iflist;
				if ((iflist = iface.getInterfaces()) != null) {
					for (int k = 0; k < iflist.length; k++) {
						Method method = hierarchyInterfaceMethodSite(iflist[k], mname, rtype, parameterCount, params);
						if (method != null) {
							objectCache[tag] = method;
							return method;
						}
					}
				}
				if (iface.getName().equals("")) {
					break;
				}
				// Unlike the first pass, there is no repeat check here, so the name test above is
				// what ends this loop.
				if ((iface = iface.getSuperclass()) == null) {
					iface = interfaceFallbackClassSite(217614947347210L);
				}
			}
			// Reached only when both passes fail. The message lists owner, return type, name and
			// parameter types.
			StringBuffer sb = new StringBuffer();
			sb.append("").append(clazz.getName()).append(' ').append(rtype.getName()).append(' ').append(mname).append('(');
			int k = 0;
			while (k < parameterCount) {
				sb.append(params[k].getName());
				if (++k < parameterCount) {
					sb.append("");
				}
			}
			sb.append(')');
			throw new RuntimeException(sb.toString());
		}
		// A slot that was already resolved is returned from the cache without parsing.
		return (Method) data;
	}

	// Bootstrap for the call sites; its name is part of the string key read from the stack trace
	private static Object __(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String data) {
		try {
			// The bootstrap data splits into four tokens: call kind, class name, method name and
			// method descriptor.
			String[] tokens = decryptString(data, 256013937).split(decryptString("", 1129041665));
			int callType = Integer.valueOf(tokens[0]);
			String targetClass = tokens[1];
			String targetMethod = tokens[2];
			String targetType = tokens[3];
			Object holder;
			try {
				ClassLoader ccl = DecoyTracker.class.getClassLoader();
				Class tclass = Class.forName(targetClass);
				MethodType mtype = MethodType.fromMethodDescriptorString(targetType, ccl);
				MethodHandle mh;
				// 182 is invokevirtual, 185 is invokeinterface and 184 is invokestatic in JVM
				// opcode numbering. Any other kind fails linking.
				switch (callType) {
					case 182:
					case 185:
						mh = lookup.findVirtual(tclass, targetMethod, mtype);
						break;
					case 184:
						mh = lookup.findStatic(tclass, targetMethod, mtype);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// asType adapts the found handle to the exact type the call site declares, so
				// invokeExact at the site matches.
				MethodHandle adapted = mh.asType(methodType);
				// Both class names come from decoded strings. The holder is built around the
				// adapted handle, and the same handle is also passed to one named method.
				Class holderClass = Class.forName(decryptString("", -406378061));
				Class handleClass = Class.forName(decryptString("", -947260134));
				holder = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decryptString("", 1774658195), handleClass).invoke(holder, adapted);
			} catch (Throwable t) {
				// Any reflective or lookup failure becomes a BootstrapMethodError with no cause
				// attached.
				throw new BootstrapMethodError();
			}
			Method m2 = holder.getClass().getMethod(decryptString("", -1795402761));
			// A ConstantCallSite fixes the target, so each cell links once and keeps that handle.
			return new ConstantCallSite((MethodHandle) m2.invoke(holder));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * XORs hex-decoded bytes with a 25-byte cycle, a round counter and the key. The caller's
	 * method name also feeds in, so the same input gives different output from different callers.
	 */
	private static String decryptString(String data, int key) {
		byte[] bytes = DatatypeConverter.parseHexBinary(data);
		// Frame 1 is the direct caller of this method, so the result depends on which method calls
		// decryptString.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < bytes.length; i++) {
			byte seed3;
			switch (i % 25) {
				case 0 -> seed3 = 90;
				case 1 -> seed3 = 85;
				case 2 -> seed3 = -128;
				case 3 -> seed3 = -19;
				case 4 -> seed3 = 73;
				case 5 -> seed3 = 17;
				case 6 -> seed3 = -27;
				case 7 -> seed3 = -2;
				case 8 -> seed3 = 14;
				case 9 -> seed3 = -47;
				case 10 -> seed3 = -2;
				case 11 -> seed3 = 42;
				case 12 -> seed3 = -105;
				case 13 -> seed3 = -1;
				case 14 -> seed3 = -92;
				case 15 -> seed3 = 50;
				case 16 -> seed3 = -19;
				case 17 -> seed3 = 34;
				case 18 -> seed3 = -11;
				case 19 -> seed3 = -68;
				case 20 -> seed3 = -58;
				case 21 -> seed3 = -122;
				case 22 -> seed3 = -12;
				case 23 -> seed3 = 101;
				case 24 -> seed3 = 97;
				default -> throw new BootstrapMethodError();
			}
			int t = 25;
			// Java keeps the sign in %, so a negative key gives zero rounds. 256013937 has digit
			// sum 36, so key % 3 is 0, no rounds run and key stays fixed for every byte.
			for (int round = 0; round < key % 3; round++) {
				key ^= callerHash;
				// This rotates t right by round bits. With two rounds, t goes 25, then 26, then
				// rotates to 13, then 14, and seed is XORed with 24 and then 12.
				t = t >>> round | t << -round;
				seed3 ^= t - 1;
				t++;
			}
			// The final XOR uses the seed, the last t and the current key, which later rounds may
			// have changed.
			bytes[i] ^= (byte) (seed3 ^ (t ^ key));
		}
		// Converts bytes with the platform default charset.
		return new String(bytes);
	}

	/**
	 * Throws t unchecked; the declared return type lets callers write throw rethrow(t) for control
	 * flow.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Cell 0 holds a void, no-argument call site that is run once during static initialisation.
	 */
	private static void initSite() {
		// Each cell is bound once and shared by every later call.
		CallSiteLinkage frame = CallSiteLinkage.cells.get(0);
		if (frame == null) {
			try {
				// keep uses compare-and-set, so if two threads link at once the first stored
				// result wins and both use it.
				frame = CallSiteLinkage.keep(0,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				// A linkage failure is cached as well, so every later call rethrows the same error
				// without trying to link again.
				frame = CallSiteLinkage.keep(0, null, beforeThrow);
			}
		}

		try {
			((CallSite) frame.get()).getTarget().invokeExact();
			return;
		} catch (Throwable thrown) {
			// Rethrows whatever the target threw, unchanged and unchecked.
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches the bootstrap handle itself, not a call site; every other cell binds through
	 * it.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(1);
		if (frame == null) {
			try {
				// The looked-up method must have exactly the type from bootstrapType.
				frame = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(DecoyTracker.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException beforeThrow) {
				// Reflective lookup errors are converted to the matching LinkageError so they can
				// be cached like other failures.
				frame = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(beforeThrow));
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(1, null, beforeThrow);
			}
		}

		return (MethodHandle) frame.get();
	}

	/**
	 * Lookup, name, MethodType and a String data argument, returning Object, which matches the
	 * signature of __.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Type of cell 0: no arguments, no result.
	 */
	private static MethodType voidType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 2 takes one int[] and returns nothing; its argument must stay exactly int[] for
	 * invokeExact.
	 */
	private static void staticSentinelSite(int[] value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(2);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(2,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArrayConsumerType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(2, null, beforeThrow);
			}
		}

		try {
			((CallSite) frame.get()).getTarget().invokeExact(value);
			return;
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Shared by cells 2 and 4, which both take an int[] and return nothing.
	 */
	private static MethodType intArrayConsumerType() {
		Class<?>[] parameters = {int[].class};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 3 returns an int[]; the cast must match the bound type exactly.
	 */
	private static int[] constructorSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(3);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(3,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(3, null, beforeThrow);
			}
		}

		try {
			// invokeExact needs the cast to int[] to match the bound return type, or a
			// WrongMethodTypeException is thrown.
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Type shared by the guard cells 3, 21, 24, 42, 47 and 50.
	 */
	private static MethodType intArraySupplierType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(int[].class, parameters);
	}

	/**
	 * Cell 4 has the same shape as cell 2 but is linked separately.
	 */
	private static void installSentinelSite(int[] value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(4);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(4,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArrayConsumerType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(4, null, beforeThrow);
			}
		}

		try {
			((CallSite) frame.get()).getTarget().invokeExact(value);
			return;
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 5: takes the failure as Object and returns the IllegalArgumentException the constructor
	 * throws.
	 */
	private static IllegalArgumentException constructorFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(5);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(5,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(5, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Shared by every failure cell. The Object parameter is why callers pass the exception without
	 * a cast.
	 */
	private static MethodType failureType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(IllegalArgumentException.class, parameters);
	}

	/**
	 * Cell 6 turns the key String into the argument array for the check-interval method.
	 */
	private static Object[] checkIntervalArgsSite(Object value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(6);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(6,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(6, null, beforeThrow);
			}
		}

		try {
			return (Object[]) ((CallSite) frame.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Used by cells 6, 9, 12, 15 and 18, one per setting.
	 */
	private static MethodType argumentsType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * Cell 7 maps the two ints from loadConfig to a String.
	 */
	private static String checkIntervalKeySite(int site, int key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(7);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(7,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(7, null, beforeThrow);
			}
		}

		try {
			return (String) ((CallSite) frame.get()).getTarget().invokeExact(site, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Two int arguments and a String result, shared by cells 7, 10, 13, 16 and 19.
	 */
	private static MethodType stringKeyType() {
		Class<?>[] parameters = {int.class, int.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 8 resolves a Method from a long key; loadConfig invokes that method statically.
	 */
	private static Method checkIntervalMethodSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(8);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(8,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(8, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Used by the five method cells that loadConfig reads.
	 */
	private static MethodType methodLookupType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cells 9 to 11 repeat the check-interval steps for the speed setting.
	 */
	private static Object[] speedArgsSite(Object value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(9);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(9,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(9, null, beforeThrow);
			}
		}

		try {
			return (Object[]) ((CallSite) frame.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 10, the speed key, with the same (int, int) to String shape.
	 */
	private static String speedKeySite(int site, int key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(10);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(10,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(10, null, beforeThrow);
			}
		}

		try {
			return (String) ((CallSite) frame.get()).getTarget().invokeExact(site, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 11: method lookup for the speed setting.
	 */
	private static Method speedMethodSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(11);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(11,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(11, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 12 to 14 serve the yaw tolerance setting.
	 */
	private static Object[] yawToleranceArgsSite(Object value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(12);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(12,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(12, null, beforeThrow);
			}
		}

		try {
			return (Object[]) ((CallSite) frame.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 13: key for yaw tolerance.
	 */
	private static String yawToleranceKeySite(int site, int key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(13);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(13,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(13, null, beforeThrow);
			}
		}

		try {
			return (String) ((CallSite) frame.get()).getTarget().invokeExact(site, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 14: method lookup for yaw tolerance.
	 */
	private static Method yawToleranceMethodSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(14);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(14,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(14, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 15 to 17 serve minDistance.
	 */
	private static Object[] minDistanceArgsSite(Object value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(15);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(15,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(15, null, beforeThrow);
			}
		}

		try {
			return (Object[]) ((CallSite) frame.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 16: key for minDistance.
	 */
	private static String minDistanceKeySite(int site, int key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(16);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(16,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(16, null, beforeThrow);
			}
		}

		try {
			return (String) ((CallSite) frame.get()).getTarget().invokeExact(site, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 17: method lookup for minDistance.
	 */
	private static Method minDistanceMethodSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(17);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(17,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(17, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 18 to 20 serve delayTicks, the last setting loadConfig reads.
	 */
	private static Object[] delayTicksArgsSite(Object value) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(18);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(18,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", argumentsType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(18, null, beforeThrow);
			}
		}

		try {
			return (Object[]) ((CallSite) frame.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 19: key for delayTicks.
	 */
	private static String delayTicksKeySite(int site, int key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(19);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(19,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(19, null, beforeThrow);
			}
		}

		try {
			return (String) ((CallSite) frame.get()).getTarget().invokeExact(site, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 20: method lookup for delayTicks.
	 */
	private static Method delayTicksMethodSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(20);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(20,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(20, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 21: the guard checked at the start of spawnDecoys, where null selects the online check.
	 */
	private static int[] spawnSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(21);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(21,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(21, null, beforeThrow);
			}
		}

		try {
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 22: the first stage for a spawn failure; its result is caught and passed on to cell 23.
	 */
	private static IllegalArgumentException spawnFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(22);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(22,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(22, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 23: its result is what spawnDecoys throws.
	 */
	private static IllegalArgumentException spawnRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(23);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(23,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(23, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 24: the guard for spawnParticles.
	 */
	private static int[] updateSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(24);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(24,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(24, null, beforeThrow);
			}
		}

		try {
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 25 to 28 form the chain that a failed player lookup in spawnParticles passes through,
	 * in that order.
	 */
	private static IllegalArgumentException updatePlayerFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(25);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(25,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(25, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException updatePlayerRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(26);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(26,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(26, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException updateEntityFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(27);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(27,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(27, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException updateEntityRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(28);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(28,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(28, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 29 and 30 have the same failure shape as the others.
	 */
	private static IllegalArgumentException updateCheckFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(29);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(29,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(29, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException updateCheckRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(30);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(30,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(30, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 31: a cross-world distance failure passes through here, and its result is caught so the
	 * update continues.
	 */
	private static IllegalArgumentException updateDistanceFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(31);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(31,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(31, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 32 receives this tracker when the player is within minDistance.
	 */
	private static void updateNearbySite(Object tracker) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(32);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(32,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectConsumerType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(32, null, beforeThrow);
			}
		}

		try {
			((CallSite) frame.get()).getTarget().invokeExact(tracker);
			return;
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * One Object argument and no result, shared by cells 32 and 33.
	 */
	private static MethodType objectConsumerType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 33 receives this tracker after a failed distance or nearby step.
	 */
	private static void updateFallbackSite(Object tracker) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(33);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(33,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", objectConsumerType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(33, null, beforeThrow);
			}
		}

		try {
			((CallSite) frame.get()).getTarget().invokeExact(tracker);
			return;
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 34 to 41 each resolve a static Field whose value is read with get(null) and cast to
	 * Random for one pitch or yaw.
	 */
	private static Field frontPitchRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(34);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(34,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(34, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * A long key in and a Field out, shared by cells 34 to 41.
	 */
	private static MethodType fieldLookupType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Field.class, parameters);
	}

	/**
	 * Cell 35: yaw Random for the front decoy, with the same key as the pitch.
	 */
	private static Field frontYawRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(35);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(35,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(35, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field backPitchRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(36);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(36,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(36, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field backYawRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(37);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(37,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(37, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field leftPitchRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(38);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(38,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(38, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field leftYawRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(39);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(39,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(39, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field rightPitchRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(40);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(40,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(40, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field rightYawRandomSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(41);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(41,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(41, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 42: guard read by offsetFor on every position computed.
	 */
	private static int[] offsetSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(42);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(42,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(42, null, beforeThrow);
			}
		}

		try {
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 43 to 46 follow the same failure shape.
	 */
	private static IllegalArgumentException offsetFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(43);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(43,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(43, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException offsetRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(44);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(44,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(44, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException sideFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(45);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(45,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(45, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException cornerFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(46);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(46,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(46, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 47: guard for despawn; null selects the full teardown.
	 */
	private static int[] despawnSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(47);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(47,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(47, null, beforeThrow);
			}
		}

		try {
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 48: first stage when the player lookup in despawn fails.
	 */
	private static IllegalArgumentException despawnFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(48);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(48,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(48, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException despawnRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(49);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(49,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(49, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 50: guard for finish; null enables the removed check and the callback.
	 */
	private static int[] finishSentinelSite() {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(50);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(50,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", intArraySupplierType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(50, null, beforeThrow);
			}
		}

		try {
			return (int[]) ((CallSite) frame.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cells 51 to 53 handle finish failures, and cell 53 is the one used when the callback throws.
	 */
	private static IllegalArgumentException finishCheckFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(51);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(51,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(51, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException finishFailureSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(52);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(52,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(52, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static IllegalArgumentException finishRethrowSite(Object failure) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(53);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(53,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(53, null, beforeThrow);
			}
		}

		try {
			return (IllegalArgumentException) ((CallSite) frame.get()).getTarget().invokeExact(failure);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 54 takes two Objects and returns a double; dotWithFacing2 passes its two Locations
	 * through it.
	 */
	private static double facingDotSite(Object from, Object to) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(54);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(54,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", dotType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(54, null, beforeThrow);
			}
		}

		try {
			return (double) ((CallSite) frame.get()).getTarget().invokeExact(from, to);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * The double return must match exactly, which is why facingDotSite casts to double.
	 */
	private static MethodType dotType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(double.class, parameters);
	}

	/**
	 * Cell 55 gives resolveClass its slot index.
	 */
	private static int classIndexSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(55);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(55,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(55, null, beforeThrow);
			}
		}

		try {
			return (int) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * A long key in and an int slot out, shared by cells 55, 58 and 66.
	 */
	private static MethodType indexType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(int.class, parameters);
	}

	/**
	 * Cell 56 searches a class's own fields, taking owner, name and type as Objects.
	 */
	private static Field declaredFieldSite(Object owner, Object name, Object type) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(56);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(56,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(56, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Three Object arguments and a Field result, shared by cells 56, 57, 61 and 62.
	 */
	private static MethodType fieldSearchType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class};
		return MethodType.methodType(Field.class, parameters);
	}

	/**
	 * Cell 57 searches one interface during the search in findFieldInHierarchy.
	 */
	private static Field interfaceFieldSite(Object owner, Object name, Object type) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(57);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(57,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(57, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 58 gives resolveField its slot index.
	 */
	private static int fieldIndexSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(58);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(58,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(58, null, beforeThrow);
			}
		}

		try {
			return (int) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 59 turns the base-36 owner key of a field descriptor into a Class.
	 */
	private static Class fieldOwnerSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(59);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(59,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(59, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * A long key in and a Class out, shared by cells 59, 60, 63, 67, 68, 70 and 72.
	 */
	private static MethodType classLookupType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Class.class, parameters);
	}

	private static Class fieldTypeSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(60);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(60,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(60, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 61 checks one class at each level of the field search in resolveField.
	 */
	private static Field hierarchyFieldSite(Object owner, Object name, Object type) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(61);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(61,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(61, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static Field hierarchyInterfaceFieldSite(Object owner, Object name, Object type) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(62);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(62,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(62, null, beforeThrow);
			}
		}

		try {
			return (Field) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 63 supplies the class the field search moves to when getSuperclass returns null.
	 */
	private static Class fieldFallbackClassSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(63);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(63,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(63, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 64 searches a class's own methods, taking owner, name, return type, count and parameter
	 * types.
	 */
	private static Method declaredMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(64);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(64,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(64, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Three Objects, an int count and a Class array in, a Method out; shared by cells 64, 65, 69
	 * and 71.
	 */
	private static MethodType methodSearchType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, parameters);
	}

	private static Method interfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(65);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(65,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(65, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 66 gives resolveMethod its slot index.
	 */
	private static int methodIndexSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(66);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(66,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(66, null, beforeThrow);
			}
		}

		try {
			return (int) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 67 resolves the method descriptor's owner class.
	 */
	private static Class methodOwnerSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(67);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(67,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(67, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 68 resolves each parameter and return type key in a method descriptor.
	 */
	private static Class methodSignatureClassSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(68);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(68,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(68, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 69 checks each class in the first pass of resolveMethod.
	 */
	private static Method hierarchyMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(69);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(69,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(69, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 70: the class the first pass moves to when the superclass chain ends.
	 */
	private static Class methodFallbackClassSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(70);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(70,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(70, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 71 checks each interface in the second pass of resolveMethod.
	 */
	private static Method hierarchyInterfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(71);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(71,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(71, null, beforeThrow);
			}
		}

		try {
			return (Method) ((CallSite) frame.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 72: the class the second pass moves to when the superclass chain ends. This is the last
	 * of the 73 cells.
	 */
	private static Class interfaceFallbackClassSite(long key) {
		CallSiteLinkage frame = CallSiteLinkage.cells.get(72);
		if (frame == null) {
			try {
				frame = CallSiteLinkage.keep(72,
						CallSiteLinkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""),
						null);
			} catch (LinkageError beforeThrow) {
				frame = CallSiteLinkage.keep(72, null, beforeThrow);
			}
		}

		try {
			return (Class) ((CallSite) frame.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * One immutable record per cell, holding either the linked value or the LinkageError from
	 * linking. Records are never replaced once stored.
	 */
	private static final class CallSiteLinkage {
		/**
		 * 73 slots, one per cell index 0 to 72 used by the site methods above.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(73);

		/**
		 * The CallSite, or for cell 1 the MethodHandle, that a successful link produced.
		 */
		final Object value;
		/**
		 * When set, get throws this error instead of returning value.
		 */
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// Only an empty cell is written, so a record that lost a linking race is discarded.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			// Re-reads the cell so every caller uses the record that actually won.
			return cells.get(cell);
		}

		/**
		 * Returns the linked value, or rethrows the cached error each time the cell is used.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with lookup, name, type and data. args[2] must be the MethodType the
		 * caller will use with invokeExact.
		 */
		static Object bind(MethodHandle bootstrap, Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				// A bootstrap returning anything other than a CallSite is treated as a failed
				// link.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// The target type must equal the requested type, or later invokeExact calls would
				// not match.
				if (!((CallSite) made).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Runs a bootstrap that must take a Lookup first, and passes its result through identity
		 * so it is cast to the class in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// An identity handle on args[2] works as a checked cast of the bootstrap result.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective exception to the nearest LinkageError so it fits the cached-error
		 * slot.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			// An existing LinkageError cause is returned as is, keeping its type.
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}

			// Each exception type leads to at most one of these replacements, and anything
			// unmatched stays an IncompatibleClassChangeError.
			LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				e = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				e = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				e = new NoSuchFieldError(cause.getMessage());
			}
			// Keeps the deepest available cause, or the exception itself when it has none.
			e.initCause(cause.getCause() == null ? cause : cause.getCause());
			return e;
		}

		/**
		 * Throws t unchecked; the return type lets the site methods write throw pass(thrown).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
