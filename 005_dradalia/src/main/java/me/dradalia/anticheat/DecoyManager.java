/*
 * Runs one decoy test against one player: it sends that player four fake living entities set 0.2
 * blocks in front of, behind, left of and right of a target entity, and moves them with teleport
 * packets. It also holds the hit, miss and streak counters that other classes change through the
 * static accessors, and passes them once to a DamageListener. The call order is: the constructor
 * builds a PacketGuard listener, start() spawns the decoys and schedules a delayed sync task and a
 * one-tick async task, and stop() despawns the decoys, cancels both tasks, removes the listener
 * and reports. The five shared settings start with defaults from the static initializer, and
 * loadConfig can replace them. Much of the internal plumbing resolves strings, classes, fields and
 * methods at run time through invokedynamic call sites cached in CallSiteLinkage cells and in the
 * linkCells and decodedNames tables.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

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

/**
 * Each instance tracks one test for one player and one target. The static fields are settings
 * shared by every instance, and getLifetime, getRatio and getRange expose them.
 */
public class DecoyManager {

    /**
     * Integer setting returned by getLifetime(). The static initializer sets it to 20 and
     * loadConfig may overwrite it. Because it is static, a reload changes it for running tests
     * too.
     */
    private static int lifetime;

    /**
     * Fractional setting returned by getRatio(). It defaults to 0.11 and loadConfig can replace
     * it.
     */
    private static double ratio;

    /**
     * Distance setting returned by getRange(). It defaults to 4.5 and loadConfig can replace it.
     */
    private static double range;

	/**
	 * Threshold used by spawnPackets. When the player is closer than this to the target (default
	 * 1.2 blocks), invokeVoid1 runs with this manager before the teleport packets go out.
	 */
	private static double minDistance;

	/**
	 * Delay passed to scheduleSyncDelayedTask for PacketsListenerInitializer. Bukkit measures it
	 * in server ticks, so the default 6 means six ticks after the spawn packets.
	 */
	private static int delayTicks;

    // Set once the result has been reported to the callback
    private boolean finished = false;

    /**
     * Stored as a UUID, not as a Player, so every getPlayer() call looks the player up again and
     * returns null once they are offline. The null checks in spawnDecoys, spawnPackets and stop
     * depend on this.
     */
    private UUID playerUuid;
    /**
     * The entity the decoys surround. It is held directly, and getTarget2() and targetOf() return
     * it as is.
     */
    private Entity target;

    /**
     * Plugin instance used as the owner of the scheduled tasks and handed to PacketGuard.
     */
    private AAC plugin;

    /**
     * Receives record(hits, misses, streak) exactly once, from markFinished.
     */
    private DamageListener callback;

    /**
     * Built in the constructor and handed out by packetListenerOf. stop() removes it from
     * ProtocolLibrary's protocol manager. This class never registers it itself.
     */
    private PacketListener packetListener;


    /**
     * All three counters start at zero. In this class they change only through incrementHits,
     * incrementMisses and incrementStreak, and markFinished reports them as they stand when it
     * runs.
     */
    private int hits = 0, misses = 0, streak = 0;

    /**
     * The most recently scheduled async task. Each scheduleUpdate call overwrites it, so stop()
     * cancels only the latest one.
     */
    private BukkitTask updateTask;
    /**
     * Bukkit task id returned by scheduleSyncDelayedTask in spawnDecoys. stop() passes it to
     * cancelTask.
     */
    private int spawnTaskId;


    /**
     * Counter that starts at zero. incrementTickCount advances it and tickCountOf reads it.
     */
    private int tickCount;


    /**
     * Entity ids chosen by randomId for the four spawn packets. The teleport and destroy packets
     * reuse them, so the client applies those packets to the same fake entities.
     */
    private int frontId;
    private int backId;
    private int leftId;
    private int rightId;

	boolean active = false;

	/**
	 * encodedStrings holds the five interned strings built by the static initializer loop.
	 * decodedStrings has the same five slots and is filled lazily by decryptString, one slot per
	 * first request.
	 */
	private static final String[] encodedStrings, decodedStrings;

	/**
	 * Each slot starts as a String and is replaced by the resolved Class, Field or Method on first
	 * use. The instanceof String tests in loadClass, resolveField and resolveMethod treat a String
	 * slot as not yet resolved.
	 */
	private static Object[] linkCells;
	/**
	 * Parallel to linkCells. decodeName writes the decoded text of a slot here and returns the
	 * slot index for the caller to read.
	 */
	private static String[] decodedNames;

	static {
		// Runs the linked no-argument call site first, so whatever it reaches executes before the
		// string table and the default settings below are assigned.
		initLinks();
		// Decode the encrypted string table
		String[] decrypted = new String[5];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// The first chunk of each blob is 17 characters long. Each later length is read from the
		// character that follows the previous chunk.
		int chunkLength = 17;
		int position = -1;
		// Blob key: 94 for the first pass, 23 for the second. It is combined with the per-position
		// mask inside the loop.
		int key = 94;
		boolean secondBlob = false;
		while (true) {
			// position starts at -1, so the first increment lands on index 0. On later passes the
			// increment skips the length character read at the bottom of the loop.
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				// The mask repeats every 7 characters of a chunk. Character n is XORed with key ^
				// mask[n % 7]; for example index 8 picks case 1 (52), and with key 94 the XOR
				// value is 94 ^ 52 = 106.
				switch (charIndex % 7) {
					case 0:
						mask = 148;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 191;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 161;
						break;
					case 5:
						mask = 205;
						break;
					default:
						mask = 93;
						break;
				}
				// XOR is its own inverse, so applying the same key ^ mask pair again would restore
				// the stored character.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			// Interning means equal decoded strings share one instance. count then moves to the
			// next slot.
			decrypted[count++] = new String(chars).intern();
			// Steps past the chunk. If the blob has more data, the character at the new position
			// gives the next chunk's length, and the continue sends control back to the increment
			// that skips it.
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			// When the first blob runs out, the state is reset for the second blob with key 23.
			// When the second runs out, the loop ends.
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = 17;
			position = -1;
			key = 23;
			secondBlob = true;
		}
		// Assigned once after the loop, as a static final field requires. decodedStrings starts
		// with five null slots that mark them as undecoded.
		encodedStrings = decrypted;
		decodedStrings = new String[5];

		// Defaults used until loadConfig runs. loadConfig also passes these current values as
		// fallbacks, so a key missing from the config keeps them.
		lifetime = 20; ratio = 0.11; range = 4.5; minDistance = 1.2; delayTicks = 6;
	}

    /**
     * Returns the cosine of the horizontal angle between where origin faces and the direction to
     * target. For example, origin at (0,1,0) facing +Z and target at (3,5,3) flattens to the
     * direction (3,0,3), which normalizes to (0.707,0,0.707), and the dot with (0,0,1) gives
     * 0.707.
     */
    private static double viewDot(Location origin, Location target) {
        // setY writes into the caller's Location objects, so both arguments keep Y = 1.0
        // afterwards. Putting both at the same height removes vertical difference from the angle.
        origin.setY(1.0);
        target.setY(1.0);

        // Horizontal displacement from origin to target. Its Y component is zero because of the
        // two setY calls.
        Vector vector = target.toVector().subtract(origin.toVector());

        // Works on a clone so that zeroing the pitch does not change origin. With pitch 0,
        // getDirection returns a unit vector built from yaw alone, lying in the horizontal plane.
        Location viewReference = origin.clone();
        viewReference.setPitch(0f);
        Vector viewVector = viewReference.getDirection();

        // Normalizing makes the dot product a pure cosine between -1 and 1. If both locations
        // share X and Z, the vector has length zero and normalize divides by zero, giving NaN
        // components and a NaN result.
        vector.normalize();
        double results = vector.dot(viewVector);
        return results;
    }

	/**
	 * Stores what the test needs and builds the packet listener, but sends nothing and schedules
	 * nothing. start() does that.
	 */
	public DecoyManager(AAC plugin, final Player player, Entity target, DamageListener callback) {
		this.callback = callback; this.plugin = plugin;

       playerUuid = player.getUniqueId(); this.target = target;
            // PacketGuard gets this manager, the plugin, the target and eight packet types:
            // UseEntityPacket.TYPE plus seven server-side packet types that move, turn, push or
            // describe an entity.
            packetListener = new PacketGuard(this, plugin, new PacketType[]{UseEntityPacket.TYPE,
                    PacketType.Play.Server.REL_ENTITY_MOVE, PacketType.Play.Server.REL_ENTITY_MOVE_LOOK,
                    PacketType.Play.Server.ENTITY_TELEPORT, PacketType.Play.Server.ENTITY_VELOCITY,
                    PacketType.Play.Server.ENTITY_HEAD_ROTATION, PacketType.Play.Server.ENTITY_LOOK,
                    PacketType.Play.Server.ENTITY}, target);
    }


	/**
	 * Reads five settings from the plugin config into the static fields. Each key string comes
	 * from a reflective call, and the current value is the fallback when the key is missing.
	 */
	public static void loadConfig(AAC instance) {
		try {
			// Each setting fetches getConfig() again, but the key lookup and read follow the same
			// four steps every time: build the argument array, obtain a Method, invoke it
			// statically, read the config.
			FileConfiguration config = instance.getConfig();
			// toArgArray1 and decodeString1 each go through their own cached call site. The result
			// becomes the single argument of the reflective call below.
			Object[] lifetimeArgs = toArgArray1(decodeString1(-11727, -7139));
			// The same long key is passed to all five lookupMethod calls, but each goes through a
			// different call-site cell, so they need not resolve to the same Method.
			Method lifetimeGetter = lookupMethod1(438989354595766L);
			String lifetimeKey;
			try {
				// Passing null as the receiver requires the resolved Method to be static. Its
				// return value is cast to String and used as the config path.
				lifetimeKey = (String) lifetimeGetter.invoke(null, lifetimeArgs);
			} catch (InvocationTargetException e) {
				// Unwraps the exception thrown inside the invoked method so the caller sees the
				// real failure, not the reflection wrapper.
				throw e.getTargetException();
			}
			// getInt with the current lifetime as default, so a missing or non-numeric entry
			// leaves the value unchanged.
			lifetime = config.getInt(lifetimeKey, lifetime);

			FileConfiguration ratioConfig = instance.getConfig();
			Object[] ratioArgs = toArgArray2(decodeString2(-11722, 29993));
			Method ratioGetter = lookupMethod2(438989354595766L);
			String ratioKey;
			try {
				ratioKey = (String) ratioGetter.invoke(null, ratioArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// getDouble with the current ratio as default, following the same steps as the
			// lifetime read above.
			ratio = ratioConfig.getDouble(ratioKey, ratio);

			FileConfiguration rangeConfig = instance.getConfig();
			Object[] rangeArgs = toArgArray3(decodeString3(-11728, 28069));
			Method rangeGetter = lookupMethod3(438989354595766L);
			String rangeKey;
			try {
				rangeKey = (String) rangeGetter.invoke(null, rangeArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Range is read the same way and also keeps its previous value when the key is absent.
			range = rangeConfig.getDouble(rangeKey, range);

			FileConfiguration minDistanceConfig = instance.getConfig();
			Object[] minDistanceArgs = toArgArray4(decodeString4(-11726, 2215));
			Method minDistanceGetter = lookupMethod4(438989354595766L);
			String minDistanceKey;
			try {
				minDistanceKey = (String) minDistanceGetter.invoke(null, minDistanceArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// minDistance is read the same way. It is the value spawnPackets compares against the
			// player-to-target distance.
			minDistance = minDistanceConfig.getDouble(minDistanceKey, minDistance);

			FileConfiguration delayConfig = instance.getConfig();
			Object[] delayArgs = toArgArray5(decodeString5(-11725, -13427));
			Method delayGetter = lookupMethod5(438989354595766L);
			String delayKey;
			try {
				delayKey = (String) delayGetter.invoke(null, delayArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// delayTicks is read last with getInt. The new value only affects tests that call
			// spawnDecoys after this point.
			delayTicks = delayConfig.getInt(delayKey, delayTicks);
		} catch (Throwable thrown) {
			// rethrowUnchecked throws the original Throwable, checked or not, without wrapping it.
			// The throw keyword here only satisfies the compiler's flow analysis.
			throw rethrowUnchecked(thrown);
		}
	}


	/**
	 * Entry point after construction. It must run before stop(), because updateTask is only
	 * assigned inside spawnDecoys through scheduleUpdate.
	 */
	public void start(EntityType type) {
		spawnDecoys(type);
	}

	private void spawnDecoys(EntityType type) {
		// If the player is offline, nothing is sent and neither task is scheduled.
		if (getPlayer() == null)
			return;

		// Decide where to spawn a decoy
		Vector attacker = getPlayer().getLocation().toVector(), attackee = getTarget2().getLocation().toVector();

		// Spawn decoys
		Vector front = offsetFor(attacker, attackee, Direction.FRONT), frontEyes = front.clone();
		// The spawn position is 0.2 blocks above the computed offset, while later teleports in
		// spawnPackets use +0.1. The clone keeps the offset vector itself unchanged.
		frontEyes.setY(frontEyes.getY() + 0.2);
		// Only a spawn packet is built and sent to this one player. No entity is added to the
		// server's world, so other players do not see it.
		WrapperSpawnEntityLiving frontPacket = new WrapperSpawnEntityLiving();
		frontPacket.setEntityType(type);
		// The id is fixed here, and the teleport and destroy packets must reuse the same number to
		// address this fake entity.
		frontPacket.setEntityId(randomId(getPlayer()));
		frontPacket.setX(frontEyes.getX());
		frontPacket.setY(frontEyes.getY());
		frontPacket.setZ(frontEyes.getZ());
		// The metadata comes from WatcherCache keyed by entity type and the player's current
		// world, so each spawn reuses a cached watcher.
		frontPacket.setDataWatcher(WatcherCache.getCachedWatcher(type, getPlayer().getWorld()));
		// The id is stored before sending so that stop() can despawn the decoy even if something
		// later in this method fails.
		frontId = frontPacket.getEntityId();
		frontPacket.send(getPlayer());

		Vector back = offsetFor(attacker, attackee, Direction.BACK), backEyes = back.clone();
		backEyes.setY(backEyes.getY() + 0.2);
		WrapperSpawnEntityLiving backPacket = new WrapperSpawnEntityLiving();
		backPacket.setEntityType(type);
		backPacket.setEntityId(randomId(getPlayer()));
		backPacket.setX(backEyes.getX());
		backPacket.setY(backEyes.getY());
		backPacket.setZ(backEyes.getZ());
		backPacket.setDataWatcher(WatcherCache.getCachedWatcher(type, getPlayer().getWorld()));
		backId = backPacket.getEntityId();
		backPacket.send(getPlayer());

		Vector left = offsetFor(attacker, attackee, Direction.LEFT), leftEyes = left.clone();
		leftEyes.setY(leftEyes.getY() + 0.2);
		WrapperSpawnEntityLiving leftPacket = new WrapperSpawnEntityLiving();
		leftPacket.setEntityType(type);
		leftPacket.setEntityId(randomId(getPlayer()));
		leftPacket.setX(leftEyes.getX());
		leftPacket.setY(leftEyes.getY());
		leftPacket.setZ(leftEyes.getZ());
		leftPacket.setDataWatcher(WatcherCache.getCachedWatcher(type, getPlayer().getWorld()));
		leftId = leftPacket.getEntityId();
		leftPacket.send(getPlayer());

		Vector right = offsetFor(attacker, attackee, Direction.RIGHT), rightEyes = right.clone();
		rightEyes.setY(rightEyes.getY() + 0.2);
		WrapperSpawnEntityLiving rightPacket = new WrapperSpawnEntityLiving();
		rightPacket.setEntityType(type);
		rightPacket.setEntityId(randomId(getPlayer()));
		rightPacket.setX(rightEyes.getX());
		rightPacket.setY(rightEyes.getY());
		rightPacket.setZ(rightEyes.getZ());
		rightPacket.setDataWatcher(WatcherCache.getCachedWatcher(type, getPlayer().getWorld()));
		rightId = rightPacket.getEntityId();
		rightPacket.send(getPlayer());

		// Runs PacketsListenerInitializer on the main thread delayTicks later (default 6). The
		// returned id lets stop() cancel it if the test ends first.
		spawnTaskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PacketsListenerInitializer(this), delayTicks);

		// Starts the chain of one-tick asynchronous HandlerTask runs after all four spawn packets
		// have been sent.
		scheduleUpdate();
	}

	/**
	 * Sends a teleport packet for each decoy to its offset from the current positions, with a
	 * random pitch and yaw each time. Positions are recomputed on every call, so the decoys follow
	 * both entities.
	 */
	private void spawnPackets(){
		try {
			// Stops without sending anything if the player has gone offline or the target is null.
			if (getPlayer() == null || getTarget2() == null)
				return;
			try {
				// Location.distance is the Euclidean distance. For example, the player at (0,64,0)
				// and the target at (1,64,0) gives 1.0, which is below the default 1.2, so
				// invokeVoid1 runs. The teleports below are still sent afterwards.
				if (getPlayer().getLocation().distance(getTarget2().getLocation()) < minDistance)
					invokeVoid1(this);
			} catch (IllegalArgumentException e) {
				// Thrown when the two locations are in different worlds
				invokeVoid2(this);
			}

			// Randomly move decoys

			EntityTeleport frontTeleport = new EntityTeleport();
			// Each Random comes from a static field read reflectively with get(null). nextFloat
			// lies in [0,1), so pitch falls in [0,80); a draw of 0.5 gives 40.
			frontTeleport.setPitch(((Random) lookupField1(359734153985646L).get(null)).nextFloat() * 80);
			// Yaw is nextFloat times 359, giving values in [0,359).
			frontTeleport.setYaw(((Random) lookupField2(359734153985646L).get(null)).nextFloat() * 359);
			// Uses the current player and target positions, so the decoy stays 0.2 blocks ahead of
			// the target along the attack line as both move.
			Vector front = offsetFor(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.FRONT);
			frontTeleport.setX(front.getX());
			// Y is raised by only 0.1 here, against 0.2 at spawn time, so the first teleport drops
			// each decoy by 0.1 blocks.
			frontTeleport.setY(front.getY() + 0.1);
			frontTeleport.setZ(front.getZ());
			// frontId from spawnDecoys addresses the same client-side entity. A different id would
			// move nothing the client knows about.
			frontTeleport.setEntityId(frontId);
			frontTeleport.send(getPlayer());

			EntityTeleport backTeleport = new EntityTeleport();
			backTeleport.setPitch(((Random) lookupField3(359734153985646L).get(null)).nextFloat() * 80);
			backTeleport.setYaw(((Random) lookupField4(359734153985646L).get(null)).nextFloat() * 359);
			Vector back = offsetFor(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.BACK);
			backTeleport.setX(back.getX());
			backTeleport.setY(back.getY() + 0.1);
			backTeleport.setZ(back.getZ());
			backTeleport.setEntityId(backId);
			backTeleport.send(getPlayer());

			EntityTeleport leftTeleport = new EntityTeleport();
			leftTeleport.setPitch(((Random) lookupField5(359734153985646L).get(null)).nextFloat() * 80);
			leftTeleport.setYaw(((Random) lookupField6(359734153985646L).get(null)).nextFloat() * 359);
			Vector left = offsetFor(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.LEFT);
			leftTeleport.setX(left.getX());
			leftTeleport.setY(left.getY() + 0.1);
			leftTeleport.setZ(left.getZ());
			leftTeleport.setEntityId(leftId);
			leftTeleport.send(getPlayer());

			EntityTeleport rightTeleport = new EntityTeleport();
			rightTeleport.setPitch(((Random) lookupField7(359734153985646L).get(null)).nextFloat() * 80);
			rightTeleport.setYaw(((Random) lookupField8(359734153985646L).get(null)).nextFloat() * 359);
			Vector right = offsetFor(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.RIGHT);
			rightTeleport.setX(right.getX());
			rightTeleport.setY(right.getY() + 0.1);
			rightTeleport.setZ(right.getZ());
			rightTeleport.setEntityId(rightId);
			rightTeleport.send(getPlayer());
		} catch (Throwable thrown) {
			// Passes any failure from the reflective Random lookups or the packet sends to the
			// caller unwrapped.
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Schedules one HandlerTask to run asynchronously, one tick from now, on a Bukkit worker
	 * thread rather than the main thread. The chain continues only if something calls
	 * scheduleUpdateOf again.
	 */
	private void scheduleUpdate() {
		// Schedule next update
		updateTask = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new HandlerTask(this)
				, 1);
	}

	/**
	 * Returns a point 0.2 blocks from the target. For attacker (0,64,0) and target (3,64,4), the
	 * line between them is (3,0,4) with length 5 and unit (0.6,0,0.8), scaled to (0.12,0,0.16).
	 * FRONT gives (3.12,64,4.16), BACK gives (2.88,64,3.84), LEFT gives (3.16,64,3.88) and RIGHT
	 * gives (2.84,64,4.12).
	 */
	private Vector offsetFor(Vector attacker, Vector attackee, Direction direction) {
		boolean front = direction == Direction.FRONT;

		if (front || direction == Direction.BACK) {
			Vector frontVector = attackee.clone().subtract(attacker);
			// normalize changes frontVector in place before multiply. Every direction therefore
			// sits the same 0.2 blocks from the target, whatever the distance between the two
			// entities.
			frontVector.normalize().multiply(0.2);

			if (front) {
				// FRONT adds the offset, which puts the decoy on the far side of the target as
				// seen from the attacker.
				return attackee.clone().add(frontVector);
			}
			// BACK subtracts the offset, which puts the decoy between the attacker and the target.
			return attackee.clone().subtract(frontVector);
		}

		// Right left (relative to attacker)
		Vector left = attackee.clone();

		// Any direction that is neither FRONT nor BACK reaches here, and every one except LEFT
		// takes the RIGHT branch.
		boolean leftBool = direction == Direction.LEFT;

		// Only the X and Z of this difference are used below, so a height difference between the
		// two entities does not tilt the perpendicular.
		Vector between = attackee.clone().subtract(attacker);

		// Find a normalized perpendicular vector
		Vector newVector = leftBool ? new Vector(between.getZ(), 0, -between.getX()) : new Vector(-between.getZ(), 0, between.getX());
        // Swapping X and Z and negating one of them rotates the horizontal vector by 90 degrees;
        // the two branches give opposite sides. If attacker and target share X and Z, this vector
        // is zero and normalize produces NaN.
        Vector perpendicular = newVector;

        // normalize and multiply both change the vector in place, which is why their return values
        // are not kept.
        perpendicular.normalize();
		perpendicular.multiply(0.2);

		// left is a clone of attackee, so adding the perpendicular does not change the caller's
		// vector.
		left = left.add(perpendicular);

		return left;
	}
	
	/**
	 * Stop tracking the packets, and report back to the damage listener.
	 */
	public void stop() {
		// With the player offline there is no one to send destroy packets to, so only the tasks,
		// the listener and the callback are handled.
		if (getPlayer() == null) {
			updateTask.cancel();
			Bukkit.getServer().getScheduler().cancelTask(spawnTaskId);
			ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
			// The callback still receives the counters when the player is gone.
			markFinished();
			return;
		}
		// Despawn decoy 0
		WrapperPlayServerEntityDestroy destroyPacket = destroyPacket(frontId);
		// Each destroy packet names one decoy id, so four packets remove the four fake entities
		// from this player's client.
		destroyPacket.send(getPlayer());
		// Despawn decoy 1
		destroyPacket = destroyPacket(backId);
		destroyPacket.send(getPlayer());
		// Despawn decoy 2
		destroyPacket = destroyPacket(leftId);
		destroyPacket.send(getPlayer());
		// Despawn decoy 3
		destroyPacket = destroyPacket(rightId);
		destroyPacket.send(getPlayer());

		// Cancel waiting for update
		updateTask.cancel();

		// Cancel waiting for spawn task
		Bukkit.getServer().getScheduler().cancelTask(spawnTaskId);

		// Stop listening for packets
		ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);

		// Comes after the listener is removed and the tasks are cancelled, so the counts passed to
		// the callback are final as far as this class is concerned.
		markFinished();
	}
	
	/**
	 * Mark this decoy test as finished, and trigger the callback.
	 */
	private void  markFinished() {
		// Makes a second stop() call a no-op for the callback.
		if (finished)
			return;
		// The flag is set only after record returns, so if record throws, a later call will try to
		// report again.
		callback.record(hits, misses, streak);
		finished = true;
	}

	/**
	 * Wraps one id in a one-element array, since the destroy packet takes a list of ids.
	 */
	private WrapperPlayServerEntityDestroy destroyPacket(int id) {
		WrapperPlayServerEntityDestroy destroyPacket = new WrapperPlayServerEntityDestroy();
		destroyPacket.setEntityIds(new int[] {id});
		return destroyPacket;
	}

	private int randomId(Player player) {
		// Integer.MAX_VALUE / 2 is 1073741823, and nextInt(100_000) adds 0 to 99999, so ids range
		// from 1073741823 to 1073841822.
		return Integer.MAX_VALUE / 2 + ThreadLocalRandom.current().nextInt(100_000);
	}

	private Player getPlayer() {
		// Bukkit.getPlayer(UUID) returns null when that player is not online, which every caller
		// checks for.
		return Bukkit.getPlayer(playerUuid);
	}

	/**
	 * Returns the target stored by the constructor. No lookup is involved, so it does not become
	 * null when the entity is removed.
	 */
	private Entity getTarget2() {
		return target;
	}

	/**
	 * Package-level static accessors hand this instance's private state and methods to other
	 * classes in the package without making them public.
	 */
	static Player playerOf(DecoyManager manager) {
		return manager.getPlayer();
	}

	static Entity targetOf(DecoyManager manager) {
		return manager.getTarget2();
	}

	static int frontIdOf(DecoyManager manager) {
		return manager.frontId;
	}

	static int backIdOf(DecoyManager manager) {
		return manager.backId;
	}

	static int leftIdOf(DecoyManager manager) {
		return manager.leftId;
	}

	static int rightIdOf(DecoyManager manager) {
		return manager.rightId;
	}

	/**
	 * Post-increment: it returns the count before this call and leaves it one higher. The first
	 * call returns 0.
	 */
	static int incrementHits(DecoyManager manager) {
		return manager.hits++;
	}

	/**
	 * Post-increment, so the previous miss count is returned.
	 */
	static int incrementMisses(DecoyManager manager) {
		return manager.misses++;
	}

	/**
	 * Forwards to the call site in cell 47. The bootstrap data stored with that site determines
	 * which method actually computes the value.
	 */
	static double viewDotOf(Location origin, Location target) {
		return linkedViewDot(origin, target);
	}

	static double getRatio() {
		return ratio;
	}

	static double getRange() {
		return range;
	}

	/**
	 * Post-increment, so the returned value is the streak before this hit.
	 */
	static int incrementStreak(DecoyManager manager) {
		return manager.streak++;
	}

	/**
	 * Lets a scheduled task trigger the teleport packets for this instance.
	 */
	static void spawnPacketsOf(DecoyManager manager) {
		manager.spawnPackets();
	}

	static PacketListener packetListenerOf(DecoyManager manager) {
		return manager.packetListener;
	}

	/**
	 * Returns the old tick count and stores the old value plus one.
	 */
	static int incrementTickCount(DecoyManager manager) {
		return manager.tickCount++;
	}

	static int tickCountOf(DecoyManager manager) {
		return manager.tickCount;
	}

	static int getLifetime() {
		return lifetime;
	}

	/**
	 * Lets a running HandlerTask queue the next one-tick async run. stop() then cancels whichever
	 * task was queued last.
	 */
	static void scheduleUpdateOf(DecoyManager manager) {
		manager.scheduleUpdate();
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static IllegalArgumentException unwrap(IllegalArgumentException exception) {
		return exception;
	}

	/**
	 * Decodes a table entry on first request and caches the interned result in decodedStrings, so
	 * later calls with the same slot skip the work.
	 */
	private static String decryptString(int id, int seed) {
		// Only the low 16 bits of id after the XOR choose the slot, so ids that differ only in
		// higher bits map to the same entry.
		int index = (id ^ 0xffffd232) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();

			int base;
			// The low byte of the entry's first character selects base from a fixed 256-entry
			// table. Every byte value has a case.
			switch (chars[0] & 255) {
				case 0:
					base = 60;
					break;
				case 1:
					base = 99;
					break;
				case 2:
					base = 96;
					break;
				case 3:
					base = 177;
					break;
				case 4:
					base = 35;
					break;
				case 5:
					base = 64;
					break;
				case 6:
					base = 135;
					break;
				case 7:
					base = 66;
					break;
				case 8:
					base = 119;
					break;
				case 9:
					base = 144;
					break;
				case 10:
					base = 180;
					break;
				case 11:
					base = 67;
					break;
				case 12:
					base = 101;
					break;
				case 13:
					base = 250;
					break;
				case 14:
					base = 107;
					break;
				case 15:
					base = 65;
					break;
				case 16:
					base = 106;
					break;
				case 17:
					base = 3;
					break;
				case 18:
					base = 238;
					break;
				case 19:
					base = 31;
					break;
				case 20:
					base = 243;
					break;
				case 21:
					base = 105;
					break;
				case 22:
					base = 92;
					break;
				case 23:
					base = 100;
					break;
				case 24:
					base = 217;
					break;
				case 25:
					base = 196;
					break;
				case 26:
					base = 125;
					break;
				case 27:
					base = 239;
					break;
				case 28:
					base = 156;
					break;
				case 29:
					base = 128;
					break;
				case 30:
					base = 195;
					break;
				case 31:
					base = 173;
					break;
				case 32:
					base = 181;
					break;
				case 33:
					base = 36;
					break;
				case 34:
					base = 233;
					break;
				case 35:
					base = 20;
					break;
				case 36:
					base = 62;
					break;
				case 37:
					base = 118;
					break;
				case 38:
					base = 30;
					break;
				case 39:
					base = 209;
					break;
				case 40:
					base = 61;
					break;
				case 41:
					base = 200;
					break;
				case 42:
					base = 54;
					break;
				case 43:
					base = 140;
					break;
				case 44:
					base = 231;
					break;
				case 45:
					base = 151;
					break;
				case 46:
					base = 98;
					break;
				case 47:
					base = 122;
					break;
				case 48:
					base = 40;
					break;
				case 49:
					base = 45;
					break;
				case 50:
					base = 163;
					break;
				case 51:
					base = 168;
					break;
				case 52:
					base = 58;
					break;
				case 53:
					base = 24;
					break;
				case 54:
					base = 57;
					break;
				case 55:
					base = 75;
					break;
				case 56:
					base = 120;
					break;
				case 57:
					base = 197;
					break;
				case 58:
					base = 153;
					break;
				case 59:
					base = 213;
					break;
				case 60:
					base = 206;
					break;
				case 61:
					base = 117;
					break;
				case 62:
					base = 85;
					break;
				case 63:
					base = 162;
					break;
				case 64:
					base = 91;
					break;
				case 65:
					base = 132;
					break;
				case 66:
					base = 116;
					break;
				case 67:
					base = 171;
					break;
				case 68:
					base = 108;
					break;
				case 69:
					base = 149;
					break;
				case 70:
					base = 254;
					break;
				case 71:
					base = 245;
					break;
				case 72:
					base = 21;
					break;
				case 73:
					base = 212;
					break;
				case 74:
					base = 131;
					break;
				case 75:
					base = 194;
					break;
				case 76:
					base = 142;
					break;
				case 77:
					base = 70;
					break;
				case 78:
					base = 37;
					break;
				case 79:
					base = 55;
					break;
				case 80:
					base = 176;
					break;
				case 81:
					base = 13;
					break;
				case 82:
					base = 147;
					break;
				case 83:
					base = 94;
					break;
				case 84:
					base = 103;
					break;
				case 85:
					base = 80;
					break;
				case 86:
					base = 255;
					break;
				case 87:
					base = 164;
					break;
				case 88:
					base = 220;
					break;
				case 89:
					base = 208;
					break;
				case 90:
					base = 236;
					break;
				case 91:
					base = 59;
					break;
				case 92:
					base = 23;
					break;
				case 93:
					base = 154;
					break;
				case 94:
					base = 150;
					break;
				case 95:
					base = 51;
					break;
				case 96:
					base = 247;
					break;
				case 97:
					base = 1;
					break;
				case 98:
					base = 201;
					break;
				case 99:
					base = 205;
					break;
				case 100:
					base = 198;
					break;
				case 101:
					base = 193;
					break;
				case 102:
					base = 158;
					break;
				case 103:
					base = 18;
					break;
				case 104:
					base = 42;
					break;
				case 105:
					base = 4;
					break;
				case 106:
					base = 52;
					break;
				case 107:
					base = 139;
					break;
				case 108:
					base = 97;
					break;
				case 109:
					base = 28;
					break;
				case 110:
					base = 22;
					break;
				case 111:
					base = 211;
					break;
				case 112:
					base = 148;
					break;
				case 113:
					base = 170;
					break;
				case 114:
					base = 11;
					break;
				case 115:
					base = 225;
					break;
				case 116:
					base = 222;
					break;
				case 117:
					base = 74;
					break;
				case 118:
					base = 246;
					break;
				case 119:
					base = 7;
					break;
				case 120:
					base = 174;
					break;
				case 121:
					base = 12;
					break;
				case 122:
					base = 14;
					break;
				case 123:
					base = 235;
					break;
				case 124:
					base = 46;
					break;
				case 125:
					base = 129;
					break;
				case 126:
					base = 251;
					break;
				case 127:
					base = 183;
					break;
				case 128:
					base = 215;
					break;
				case 129:
					base = 87;
					break;
				case 130:
					base = 169;
					break;
				case 131:
					base = 152;
					break;
				case 132:
					base = 48;
					break;
				case 133:
					base = 192;
					break;
				case 134:
					base = 228;
					break;
				case 135:
					base = 172;
					break;
				case 136:
					base = 82;
					break;
				case 137:
					base = 50;
					break;
				case 138:
					base = 219;
					break;
				case 139:
					base = 41;
					break;
				case 140:
					base = 252;
					break;
				case 141:
					base = 32;
					break;
				case 142:
					base = 102;
					break;
				case 143:
					base = 27;
					break;
				case 144:
					base = 84;
					break;
				case 145:
					base = 111;
					break;
				case 146:
					base = 89;
					break;
				case 147:
					base = 86;
					break;
				case 148:
					base = 210;
					break;
				case 149:
					base = 241;
					break;
				case 150:
					base = 189;
					break;
				case 151:
					base = 39;
					break;
				case 152:
					base = 95;
					break;
				case 153:
					base = 25;
					break;
				case 154:
					base = 90;
					break;
				case 155:
					base = 175;
					break;
				case 156:
					base = 126;
					break;
				case 157:
					base = 112;
					break;
				case 158:
					base = 190;
					break;
				case 159:
					base = 15;
					break;
				case 160:
					base = 115;
					break;
				case 161:
					base = 5;
					break;
				case 162:
					base = 124;
					break;
				case 163:
					base = 8;
					break;
				case 164:
					base = 79;
					break;
				case 165:
					base = 204;
					break;
				case 166:
					base = 184;
					break;
				case 167:
					base = 49;
					break;
				case 168:
					base = 9;
					break;
				case 169:
					base = 146;
					break;
				case 170:
					base = 56;
					break;
				case 171:
					base = 38;
					break;
				case 172:
					base = 244;
					break;
				case 173:
					base = 248;
					break;
				case 174:
					base = 72;
					break;
				case 175:
					base = 63;
					break;
				case 176:
					base = 88;
					break;
				case 177:
					base = 188;
					break;
				case 178:
					base = 73;
					break;
				case 179:
					base = 47;
					break;
				case 180:
					base = 77;
					break;
				case 181:
					base = 207;
					break;
				case 182:
					base = 199;
					break;
				case 183:
					base = 83;
					break;
				case 184:
					base = 242;
					break;
				case 185:
					base = 123;
					break;
				case 186:
					base = 16;
					break;
				case 187:
					base = 159;
					break;
				case 188:
					base = 137;
					break;
				case 189:
					base = 69;
					break;
				case 190:
					base = 145;
					break;
				case 191:
					base = 253;
					break;
				case 192:
					base = 141;
					break;
				case 193:
					base = 43;
					break;
				case 194:
					base = 34;
					break;
				case 195:
					base = 44;
					break;
				case 196:
					base = 229;
					break;
				case 197:
					base = 2;
					break;
				case 198:
					base = 214;
					break;
				case 199:
					base = 133;
					break;
				case 200:
					base = 223;
					break;
				case 201:
					base = 33;
					break;
				case 202:
					base = 221;
					break;
				case 203:
					base = 29;
					break;
				case 204:
					base = 157;
					break;
				case 205:
					base = 191;
					break;
				case 206:
					base = 179;
					break;
				case 207:
					base = 216;
					break;
				case 208:
					base = 17;
					break;
				case 209:
					base = 127;
					break;
				case 210:
					base = 224;
					break;
				case 211:
					base = 93;
					break;
				case 212:
					base = 76;
					break;
				case 213:
					base = 166;
					break;
				case 214:
					base = 113;
					break;
				case 215:
					base = 167;
					break;
				case 216:
					base = 19;
					break;
				case 217:
					base = 237;
					break;
				case 218:
					base = 110;
					break;
				case 219:
					base = 234;
					break;
				case 220:
					base = 202;
					break;
				case 221:
					base = 0;
					break;
				case 222:
					base = 26;
					break;
				case 223:
					base = 182;
					break;
				case 224:
					base = 161;
					break;
				case 225:
					base = 130;
					break;
				case 226:
					base = 160;
					break;
				case 227:
					base = 186;
					break;
				case 228:
					base = 165;
					break;
				case 229:
					base = 185;
					break;
				case 230:
					base = 232;
					break;
				case 231:
					base = 71;
					break;
				case 232:
					base = 53;
					break;
				case 233:
					base = 136;
					break;
				case 234:
					base = 203;
					break;
				case 235:
					base = 109;
					break;
				case 236:
					base = 81;
					break;
				case 237:
					base = 226;
					break;
				case 238:
					base = 78;
					break;
				case 239:
					base = 68;
					break;
				case 240:
					base = 227;
					break;
				case 241:
					base = 104;
					break;
				case 242:
					base = 178;
					break;
				case 243:
					base = 143;
					break;
				case 244:
					base = 218;
					break;
				case 245:
					base = 155;
					break;
				case 246:
					base = 6;
					break;
				case 247:
					base = 134;
					break;
				case 248:
					base = 230;
					break;
				case 249:
					base = 121;
					break;
				case 250:
					base = 240;
					break;
				case 251:
					base = 10;
					break;
				case 252:
					base = 249;
					break;
				case 253:
					base = 187;
					break;
				case 254:
					base = 138;
					break;
				default:
					base = 114;
					break;
			}

			// The low byte of seed minus base, wrapped into 0..255. For example, a low byte of 52
			// with a base of 60 gives -8, which becomes 248.
			int evenKey = (seed & 255) - base;
			if (evenKey < 0) {
				evenKey += 256;
			}

			// The second byte of seed's low 16 bits minus base, wrapped the same way. Even
			// positions use evenKey and odd positions use oddKey.
			int oddKey = ((seed & 0xffff) >>> 8) - base;
			if (oddKey < 0) {
				oddKey += 256;
			}

			// The first character is decoded too, even though its raw value already chose base
			// above.
			for (int position = 0; position < chars.length; ++position) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					// After each character, the key is rotated right by 3 within 8 bits and XORed
					// with the decoded character, so each key depends on every earlier character
					// at the same parity. For example, 248 rotates to 31 before the XOR.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
				}
			}

			// Interned and cached. The null test above means each slot is decoded at most once
			// unless two threads race on it.
			decodedStrings[index] = (new String(chars)).intern();
		}

		return decodedStrings[index];
	}

	/**
	 * Decodes the string in linkCells at the slot given by the top 18 bits of encoded, stores it
	 * in decodedNames, and returns that slot index. The slot must still hold its original String,
	 * because raw is cast to String.
	 */
	private static int decodeName(long encoded) {
		int index = (int) (encoded >>> 46);
		if (decodedNames[index] == null) {
			Object raw = linkCells[index];
			byte shift;
			// Bits 42 to 47 of encoded (six bits, 0 to 63) select the shift from a 64-entry table.
			switch ((int) (encoded >>> 42 & 63L)) {
				case 0:
					shift = 58;
					break;
				case 1:
					shift = 19;
					break;
				case 2:
					shift = 42;
					break;
				case 3:
					shift = 11;
					break;
				case 4:
					shift = 40;
					break;
				case 5:
					shift = 3;
					break;
				case 6:
					shift = 13;
					break;
				case 7:
					shift = 4;
					break;
				case 8:
					shift = 35;
					break;
				case 9:
					shift = 14;
					break;
				case 10:
					shift = 36;
					break;
				case 11:
					shift = 16;
					break;
				case 12:
					shift = 27;
					break;
				case 13:
					shift = 21;
					break;
				case 14:
					shift = 37;
					break;
				case 15:
					shift = 49;
					break;
				case 16:
					shift = 8;
					break;
				case 17:
					shift = 20;
					break;
				case 18:
					shift = 38;
					break;
				case 19:
					shift = 7;
					break;
				case 20:
					shift = 6;
					break;
				case 21:
					shift = 31;
					break;
				case 22:
					shift = 28;
					break;
				case 23:
					shift = 41;
					break;
				case 24:
					shift = 63;
					break;
				case 25:
					shift = 57;
					break;
				case 26:
					shift = 22;
					break;
				case 27:
					shift = 47;
					break;
				case 28:
					shift = 54;
					break;
				case 29:
					shift = 39;
					break;
				case 30:
					shift = 50;
					break;
				case 31:
					shift = 56;
					break;
				case 32:
					shift = 45;
					break;
				case 33:
					shift = 30;
					break;
				case 34:
					shift = 12;
					break;
				case 35:
					shift = 23;
					break;
				case 36:
					shift = 2;
					break;
				case 37:
					shift = 29;
					break;
				case 38:
					shift = 33;
					break;
				case 39:
					shift = 5;
					break;
				case 40:
					shift = 55;
					break;
				case 41:
					shift = 0;
					break;
				case 42:
					shift = 52;
					break;
				case 43:
					shift = 17;
					break;
				case 44:
					shift = 26;
					break;
				case 45:
					shift = 18;
					break;
				case 46:
					shift = 61;
					break;
				case 47:
					shift = 62;
					break;
				case 48:
					shift = 44;
					break;
				case 49:
					shift = 53;
					break;
				case 50:
					shift = 24;
					break;
				case 51:
					shift = 15;
					break;
				case 52:
					shift = 10;
					break;
				case 53:
					shift = 48;
					break;
				case 54:
					shift = 46;
					break;
				case 55:
					shift = 1;
					break;
				case 56:
					shift = 59;
					break;
				case 57:
					shift = 9;
					break;
				case 58:
					shift = 32;
					break;
				case 59:
					shift = 51;
					break;
				case 60:
					shift = 43;
					break;
				case 61:
					shift = 60;
					break;
				case 62:
					shift = 25;
					break;
				default:
					shift = 34;
			}

			byte base = shift;
			int[] keys = new int[6];

			for (int part = 0; part < 6; ++part) {
				// Part 0 reads bits 35 to 41 and part 5 reads bits 0 to 6, each a 7-bit value.
				// Subtracting the shift wraps modulo 128; for example, a field of 10 with a shift
				// of 58 gives -48, which becomes 80.
				int key = (int) (encoded >>> 7 * (5 - part) & 127L) - base;
				if (key < 0) {
					key += 128;
				}

				keys[part] = key;
			}

			// Characters are XORed with the six keys in turn, so position 6 reuses keys[0].
			char[] chars = ((String) raw).toCharArray();

			for (int position = 0; position < chars.length; ++position) {
				int key = keys[position % keys.length];
				// A zero key ends decoding, and every character from that position on is kept as
				// stored.
				if (key == 0) {
					break;
				}

				chars[position] = (char) (chars[position] ^ key);
			}

			// The result is not interned, unlike decryptString's results.
			decodedNames[index] = new String(chars);
		}

		return index;
	}

	/**
	 * Sets up seven empty-string slots in linkCells and seven null slots in decodedNames. Being
	 * Strings, the linkCells slots count as unresolved for the loaders.
	 */
	private static void initCaches() {
		decodedNames = new String[7];
		linkCells = new Object[7];
		linkCells[0] = "";
		linkCells[1] = "";
		linkCells[2] = "";
		linkCells[3] = "";
		linkCells[4] = "";
		linkCells[5] = "";
		linkCells[6] = "";
	}

	/**
	 * Returns the Class for the slot chosen by decodeIndex1(key). The first call loads it by the
	 * decoded name and caches the Class object in linkCells.
	 */
	private static Class loadClass(long key) {
		int index = decodeIndex1(key);
		Object cached = linkCells[index];
		Class loaded;

		try {
			// A String slot has not been resolved yet. The decoded name in decodedNames must
			// already be present for that slot.
			if (cached instanceof String) {
				loaded = Class.forName(decodedNames[index]);
				linkCells[index] = loaded;
				return loaded;
			}
		} catch (Exception e) {
			// Only the exception's text is kept in the new RuntimeException, not the exception
			// object as its cause.
			throw new RuntimeException(e.toString());
		}

		// A slot that is no longer a String is assumed to hold the Class cached earlier.
		loaded = (Class) cached;
		return loaded;
	}

	/**
	 * Searches only the fields declared directly on owner, matching both the name and the exact
	 * type; a subtype or supertype does not match. Returns null when nothing matches.
	 */
	private static Field findField(Class owner, String name, Class type) {
		Field[] fields = owner.getDeclaredFields();

		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == type) {
				return field;
			}
		}

		return null;
	}

	/**
	 * Checks owner's own fields first, then those of each interface it directly implements.
	 * Superinterfaces and superclasses are not searched here.
	 */
	private static Field findFieldDeep(Class owner, String name, Class type) {
		Field field = findFieldLinked1(owner, name, type);
		if (field != null) {
			return field;
		} else {
			Class[] interfaces = owner.getInterfaces();
			if (interfaces != null) {
				for (Class implemented : interfaces) {
					field = findFieldLinked2(implemented, name, type);
					if (field != null) {
						return field;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Resolves the Field for a slot and caches it in linkCells. The decoded spec has three parts
	 * separated by char 8: a base-36 owner class key, the field name, and a base-36 field type
	 * key.
	 */
	private static Field resolveField(long key) {
		int index = decodeIndex2(key);
		Object cached = linkCells[index];
		if (cached instanceof String) {
			String spec = decodedNames[index];
			int nameStart = spec.indexOf(8);
			// Base 36 uses the digits 0-9 then a-z, so for example "zz" parses to 35*36+35 = 1295.
			// The parsed number is the key passed to the class loader call site.
			Class owner = loadClassLinked1(Long.parseLong(spec.substring(0, nameStart), 36));
			++nameStart;
			int nameEnd = spec.indexOf(8, nameStart);
			String name = spec.substring(nameStart, nameEnd);
			++nameEnd;
			Class type = loadClassLinked2(Long.parseLong(spec.substring(nameEnd), 36));
			Class current = owner;

			// Walks up from owner: the class's own fields, then its direct interfaces, then the
			// superclass. The first match is cached so this search runs only once per slot.
			while (true) {
				Field field = findFieldLinked3(current, name, type);
				if (field != null) {
					linkCells[index] = field;
					return field;
				}

				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (Class implemented : interfaces) {
						Field inherited = findFieldLinked4(implemented, name, type);
						if (inherited != null) {
							linkCells[index] = inherited;
							return inherited;
						}
					}
				}

				if (current.getName().equals("")) {
					StringBuffer message = new StringBuffer();
					message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ')
							.append(name);
					throw new RuntimeException(message.toString());
				}

				// Interfaces and Object have no superclass, so the walk continues from the class
				// loaded by a fixed key instead of stopping.
				current = current.getSuperclass();
				if (current == null) {
					current = loadClassLinked3(249561396942727L);
				}
			}
		}
		return (Field) cached;
	}

	/**
	 * Puts one argument in a new array, the shape Method.invoke expects for a one-parameter call.
	 */
	private static Object[] wrapArgs(Object argument) {
		return new Object[]{argument};
	}

	/**
	 * A method matches only if its name, exact return type, parameter count and every parameter
	 * type are identical. Returns the first match in getDeclaredMethods order, or null.
	 */
	private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
		Method[] methods = owner.getDeclaredMethods();

		for (Method method : methods) {
			if (method.getName().equals(name) && method.getReturnType() == returnType) {
				Class[] declared = method.getParameterTypes();
				if (declared.length == parameterCount) {
					boolean matches = true;

					for (int i = 0; i < parameterCount; ++i) {
						if (declared[i] != parameterTypes[i]) {
							matches = false;
							break;
						}
					}

					if (matches) {
						return method;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Looks in owner's declared methods, then in each interface it directly implements, and
	 * returns the first match.
	 */
	private static Method findMethodDeep(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
		Method method = findMethodLinked1(owner, name, returnType, parameterCount, parameterTypes);
		if (method != null) {
			return method;
		} else {
			Class[] interfaces = owner.getInterfaces();
			if (interfaces != null) {
				for (Class implemented : interfaces) {
					method = findMethodLinked2(implemented, name, returnType, parameterCount, parameterTypes);
					if (method != null) {
						return method;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Resolves the Method for a slot and caches it. The spec is an owner key, the name, then one
	 * base-36 type key per parameter followed by the return type key, each ending in char 8. The
	 * last key is the return type.
	 */
	private static Method resolveMethod(long key) {
		int index = decodeIndex3(key);
		Object cached = linkCells[index];
		if (cached instanceof String) {
			String spec = decodedNames[index];
			int nameStart = spec.indexOf(8);
			Class owner = loadClassLinked4(Long.parseLong(spec.substring(0, nameStart), 36));
			++nameStart;
			int nameEnd = spec.indexOf(8, nameStart);
			String name = spec.substring(nameStart, nameEnd);
			// Counts the separators after the name. For example, the layout owner, name, A, B, R,
			// each with its separator, counts 3 types: parameters A and B and return type R.
			int typeCount = -1;
			int separator = nameEnd;
			do {
				typeCount++;
				separator++;
			} while ((separator = spec.indexOf(8, separator)) > -1);
			int parameterCount;
			// A zero-parameter method has exactly one type key, so typeCount is 1 and
			// parameterCount is 0.
			Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
			Class returnType = null;
			int typeStart = nameEnd + 1;
			// Every type is loaded into returnType in turn, so after the loop it holds the last
			// one. Only the first parameterCount types go into parameterTypes.
			for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
				int typeEnd = spec.indexOf(8, typeStart);
				returnType = loadClassLinked5(Long.parseLong(spec.substring(typeStart, typeEnd), 36));
				if (typeIndex < parameterCount) {
					parameterTypes[typeIndex] = returnType;
				}
				typeStart = typeEnd + 1;
			}

			Class current = owner;
			// First pass: the declared methods of owner and each superclass. A found method is
			// cached in linkCells and returned.
			while (true) {
				Method method = findMethodLinked3(current, name, returnType, parameterCount, parameterTypes);
				if (method != null) {
					linkCells[index] = method;
					return method;
				}
				if (current.getName().equals("")) {
					break;
				}
				Class searchedClass = current;
				// When the chain runs out, the search goes on from the class loaded by the fixed
				// key. If that class is the one just searched, the loop stops to avoid repeating
				// it.
				if ((current = current.getSuperclass()) == null) {
					current = loadClassLinked6(249561396942727L);
					if (current == searchedClass) {
						break;
					}
				}
			}

			// Second pass: the direct interfaces of each class along the same superclass chain,
			// for methods declared only on an interface.
			Class searched = owner;
			while (true) {
				Class[] interfaces;
				if ((interfaces = searched.getInterfaces()) != null) {
					for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
						Method method = findMethodLinked4(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
						if (method != null) {
							linkCells[index] = method;
							return method;
						}
					}
				}
				if (searched.getName().equals("")) {
					break;
				}
				if ((searched = searched.getSuperclass()) == null) {
					searched = loadClassLinked7(249561396942727L);
				}
			}

			// Nothing matched, so a RuntimeException is thrown whose message gives the owner,
			// return type, name and parameter type names.
			StringBuffer message = new StringBuffer();
			message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
					.append(name).append('(');
			int parameterIndex = 0;
			while (parameterIndex < parameterCount) {
				message.append(parameterTypes[parameterIndex].getName());
				if (++parameterIndex < parameterCount) {
					message.append("");
				}
			}
			message.append(')');
			throw new RuntimeException(message.toString());
		}
		return (Method) cached;
	}

	/**
	 * Bootstrap for the invokedynamic call sites. It decrypts data into four fields (an opcode
	 * number, an owner class name, a member name and a method descriptor), looks up the matching
	 * method handle, and returns it fixed in a ConstantCallSite.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
		try {
			// The delimiter passed to split is itself decrypted. parts must hold at least four
			// entries, otherwise indexing fails and the outer catch turns that into
			// BootstrapMethodError.
			String[] parts = decryptBytes(data, 1076529899).split(decryptBytes("", -2003280194));
			int opcode = Integer.valueOf(parts[0]);
			String ownerName = parts[1];
			String memberName = parts[2];
			String descriptor = parts[3];

			Object holder;
			try {
				ClassLoader loader = DecoyManager.class.getClassLoader();
				Class owner = Class.forName(ownerName);
				MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, loader);
				MethodHandle handle;
				// The JVM opcode numbers select the lookup: 182 (invokevirtual) and 185
				// (invokeinterface) use findVirtual, and 184 (invokestatic) uses findStatic. Any
				// other value fails.
				switch (opcode) {
					case 182:
					case 185:
						handle = lookup.findVirtual(owner, memberName, memberType);
						break;
					case 184:
						handle = lookup.findStatic(owner, memberName, memberType);
						break;
					default:
						throw new BootstrapMethodError();
				}

				// asType adapts the handle to the exact type of the call site.
				// CallSiteLinkage.site later checks that the types match exactly.
				MethodHandle adapted = handle.asType(type);
				Class holderClass = Class.forName(decryptBytes("", -1130130835));
				Class handleClass = Class.forName(decryptBytes("", 65497020));
				// A holder class and a handle class are loaded by decrypted names. The holder is
				// built with the adapted handle, a named method is called with the same handle,
				// and the handle is read back below.
				holder = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decryptBytes("", -1658186146), handleClass).invoke(holder, adapted);
			} catch (Throwable e) {
				// Every failure in this block becomes a BootstrapMethodError with no cause
				// attached.
				throw new BootstrapMethodError();
			}

			Method getter = holder.getClass().getMethod(decryptBytes("", 1669349563));
			// The handle returned by the holder's getter becomes the fixed target. A
			// ConstantCallSite cannot be retargeted later.
			return new ConstantCallSite((MethodHandle) getter.invoke(holder));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Turns a hex string into bytes and XORs each byte with a key built from a 27-entry mask
	 * table, the seed and the calling method's name. The same input therefore decodes differently
	 * when called from a different method.
	 */
	private static String decryptBytes(String hex, int seed) {
		byte[] bytes = DatatypeConverter.parseHexBinary(hex);
		// Stack frame 1 is the direct caller of this method, so renaming that caller changes every
		// result it gets.
		int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

		for (int index = 0; index < bytes.length; ++index) {
			byte mask;
			// The mask repeats every 27 bytes. The default branch cannot run, because index % 27
			// is never negative here.
			switch (index % 27) {
				case 0:
					mask = -81;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = -103;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = -74;
					break;
				case 6:
					mask = 92;
					break;
				case 7:
					mask = 19;
					break;
				case 8:
					mask = 43;
					break;
				case 9:
					mask = 38;
					break;
				case 10:
					mask = -75;
					break;
				case 11:
					mask = -14;
					break;
				case 12:
					mask = 3;
					break;
				case 13:
					mask = 0;
					break;
				case 14:
					mask = -57;
					break;
				case 15:
					mask = 52;
					break;
				case 16:
					mask = 65;
					break;
				case 17:
					mask = 53;
					break;
				case 18:
					mask = -109;
					break;
				case 19:
					mask = -17;
					break;
				case 20:
					mask = 118;
					break;
				case 21:
					mask = -49;
					break;
				case 22:
					mask = 122;
					break;
				case 23:
					mask = -116;
					break;
				case 24:
					mask = 32;
					break;
				case 25:
					mask = 35;
					break;
				case 26:
					mask = -120;
					break;
				default:
					throw new BootstrapMethodError();
			}

			int rotation = 27;
			// The bound seed % 3 is checked again after each round, and seed changes inside the
			// loop, so the round count can shift mid-loop. A negative seed gives a bound of zero
			// or less and no rounds.
			for (int round = 0; round < seed % 3; ++round) {
				seed ^= callerHash;
				// Rotates rotation right by round bits, since a shift by -round is taken modulo
				// 32. Round 0 leaves it unchanged.
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				++rotation;
			}

			// Only the low 8 bits count after the byte cast. For example, with zero rounds at
			// index 0 and seed 300, the value is -81 ^ 27 ^ 300, whose low byte is 0x98.
			bytes[index] ^= (byte) (mask ^ (rotation ^ seed));
		}

		// The bytes are read with the platform default charset.
		return new String(bytes);
	}

	/**
	 * The type parameter T is inferred as RuntimeException at the call site, so the compiler
	 * allows a checked Throwable to be thrown without a throws clause. The method never returns
	 * normally.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Links cell 0 on first use as a void call site with no arguments, then invokes its target.
	 */
	private static void initLinks() {
		// A cell filled earlier is reused, so the bootstrap runs once per cell as long as keep()
		// succeeds.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				// site() calls the bootstrap with the lookup, a name, the expected type and the
				// data string. It returns the call site only if its target's type equals
				// noArgsVoidType().
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""),
						null);
			} catch (LinkageError error) {
				// A linkage failure is stored in the cell, so every later call throws the same
				// error again instead of retrying.
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		// invokeExact needs the call to match the target type exactly: no arguments and no return
		// value.
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds a handle to a static method of DecoyManager with the bootstrapType signature.
	 * Every site() call in this class passes this handle as its bootstrap.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(DecoyManager.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are turned into the matching LinkageError before
				// being stored, so get() can rethrow them as errors.
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * The signature of bootstrap above: lookup, name, call-site type and data string in, Object
	 * out.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The type for cell 0: no arguments and void.
	 */
	private static MethodType noArgsVoidType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 4 call site of type (Object)Object[]. loadConfig uses its result as the argument array
	 * for the lifetime key method.
	 */
	private static Object[] toArgArray1(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsArrayType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			// The argument is passed as Object and the result is cast to Object[], which matches
			// the call-site type exactly, as invokeExact requires.
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Call-site type for the five toArgArray helpers: one Object in, an Object array out.
	 */
	private static MethodType argsArrayType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * Cell 5 call site of type (int,int)String. It produces the argument that toArgArray1 wraps
	 * for the lifetime lookup.
	 */
	private static String decodeString1(int first, int second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Shared by the five decodeString helpers, each of which links its own cell with this type.
	 */
	private static MethodType intPairStringType() {
		Class<?>[] parameters = {int.class, int.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 6 call site that turns a long key into a reflective Method. loadConfig invokes that
	 * Method to get the lifetime key.
	 */
	private static Method lookupMethod1(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Type (long)Method, used by all five lookupMethod helpers.
	 */
	private static MethodType longMethodType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cell 7, the ratio counterpart of toArgArray1.
	 */
	private static Object[] toArgArray2(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsArrayType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 8, supplying the argument for the ratio key lookup.
	 */
	private static String decodeString2(int first, int second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 9, the Method for the ratio key.
	 */
	private static Method lookupMethod2(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 10, the argument array for the range key.
	 */
	private static Object[] toArgArray3(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsArrayType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 11, supplying the argument for the range key.
	 */
	private static String decodeString3(int first, int second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 12, the Method for the range key.
	 */
	private static Method lookupMethod3(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 13, the argument array for the minDistance key.
	 */
	private static Object[] toArgArray4(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(13,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsArrayType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 14, supplying the argument for the minDistance key.
	 */
	private static String decodeString4(int first, int second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 15, the Method for the minDistance key.
	 */
	private static Method lookupMethod4(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(15,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 16, the argument array for the delayTicks key.
	 */
	private static Object[] toArgArray5(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(16,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsArrayType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(16, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 17, supplying the argument for the delayTicks key.
	 */
	private static String decodeString5(int first, int second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(17,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 18, the Method for the delayTicks key.
	 */
	private static Method lookupMethod5(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(18,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(18, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 28 void call site taking one Object. spawnPackets passes this manager to it when the
	 * player is inside minDistance.
	 */
	private static void invokeVoid1(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(28,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(28, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Type (Object)void, shared by invokeVoid1 and invokeVoid2.
	 */
	private static MethodType objectVoidType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Cell 29, reached from spawnPackets when Location.distance throws IllegalArgumentException.
	 */
	private static void invokeVoid2(Object argument) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(29,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(29, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 30 call site that returns a Field for a long key. spawnPackets reads that field
	 * statically and casts the value to Random for the front decoy's pitch.
	 */
	private static Field lookupField1(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(30,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(30, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Type (long)Field, shared by the eight lookupField helpers.
	 */
	private static MethodType longFieldType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Field.class, parameters);
	}

	/**
	 * Cell 31, the Random field used for the front decoy's yaw.
	 */
	private static Field lookupField2(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(31,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(31, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 32, the Random field used for the back decoy's pitch.
	 */
	private static Field lookupField3(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(32,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(32, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 33, the Random field used for the back decoy's yaw.
	 */
	private static Field lookupField4(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(33,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(33, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 34, the Random field used for the left decoy's pitch.
	 */
	private static Field lookupField5(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(34,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(34, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 35, the Random field used for the left decoy's yaw.
	 */
	private static Field lookupField6(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(35,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(35, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 36, the Random field used for the right decoy's pitch.
	 */
	private static Field lookupField7(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(36,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(36, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 37, the Random field used for the right decoy's yaw.
	 */
	private static Field lookupField8(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(37,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(37, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 47 call site taking two Objects and returning a double, reached through viewDotOf.
	 */
	private static double linkedViewDot(Object first, Object second) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(47,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairDoubleType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(47, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodType objectPairDoubleType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(double.class, parameters);
	}

	/**
	 * Cell 48 call site that maps a long key to a slot index. loadClass uses that index for both
	 * linkCells and decodedNames.
	 */
	private static int decodeIndex1(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(48,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(48, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Type (long)int, shared by the three decodeIndex helpers.
	 */
	private static MethodType longIntType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(int.class, parameters);
	}

	/**
	 * Cell 49 field search. findFieldDeep calls it for owner itself before turning to owner's
	 * interfaces.
	 */
	private static Field findFieldLinked1(Object owner, Object name, Object type) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(49,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(49, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Three Object parameters returning a Field, the shape of the field-search helpers.
	 */
	private static MethodType triObjectFieldType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class};
		return MethodType.methodType(Field.class, parameters);
	}

	/**
	 * Cell 50 field search, applied by findFieldDeep to each directly implemented interface.
	 */
	private static Field findFieldLinked2(Object owner, Object name, Object type) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(50,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(50, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 51, the slot index that resolveField works on.
	 */
	private static int decodeIndex2(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(51,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(51, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 52 class load that resolveField uses for the owner class key.
	 */
	private static Class loadClassLinked1(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(52,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(52, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodType longClassType() {
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Class.class, parameters);
	}

	/**
	 * Cell 53 class load that resolveField uses for the field type key.
	 */
	private static Class loadClassLinked2(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(53,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(53, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 54 field search, applied by resolveField to each class on the superclass walk.
	 */
	private static Field findFieldLinked3(Object owner, Object name, Object type) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(54,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(54, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 55 field search, applied by resolveField to the interfaces of each class on the walk.
	 */
	private static Field findFieldLinked4(Object owner, Object name, Object type) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(55,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(55, null, error);
			}
		}
		try {
			return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 56, the class that resolveField moves to when getSuperclass returns null.
	 */
	private static Class loadClassLinked3(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(56,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(56, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 57 method search that findMethodDeep applies to owner before its interfaces.
	 */
	private static Method findMethodLinked1(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(57,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(57, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Object owner, name and return type, plus an int count and a Class array, returning a Method.
	 */
	private static MethodType methodLookupType() {
		Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cell 58 method search applied by findMethodDeep to each directly implemented interface.
	 */
	private static Method findMethodLinked2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(58,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(58, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 59, the slot index that resolveMethod works on.
	 */
	private static int decodeIndex3(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(59,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(59, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 60 class load for the owner key at the start of the method spec.
	 */
	private static Class loadClassLinked4(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(60,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(60, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 61 class load for each parameter and return type key in the method spec.
	 */
	private static Class loadClassLinked5(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(61,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(61, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 62 method search used on the superclass pass of resolveMethod.
	 */
	private static Method findMethodLinked3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(62,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(62, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 63, the fallback class for the superclass pass. If it is the class just searched, that
	 * pass stops.
	 */
	private static Class loadClassLinked6(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(63,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(63, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 64 method search used on the interface pass of resolveMethod.
	 */
	private static Method findMethodLinked4(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(64,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(64, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 65, the fallback class for the interface pass.
	 */
	private static Class loadClassLinked7(long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(65,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(65, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Holds the result of linking one call-site cell: either a value or the LinkageError that
	 * linking produced, never both, going by every keep() call in this class.
	 */
	private static final class CallSiteLinkage {
		/**
		 * 66 cells, indexed by the fixed numbers in each helper. Only some indices are used, and
		 * an unused cell simply stays null.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(66);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, so when two threads race, the first result
		 * wins. Reading the cell again returns the winner to both threads.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored error on every call, so a cell that failed to link keeps failing the
		 * same way.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Runs the bootstrap with (lookup, name, type, data), so arguments[2] is the expected
		 * MethodType. The result must be a CallSite whose target type equals it exactly.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// A non-CallSite result throws ClassCastException here, which the catch below
				// wraps in BootstrapMethodError.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				// Errors such as BootstrapMethodError pass through unchanged. Any other Throwable
				// is wrapped.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Variant for constant bootstraps. The handle must take at least two parameters with a
		 * Lookup first, and its result is passed through an identity handle of the class given as
		 * arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					// Invoking the identity handle with the class from arguments[2] casts the
					// bootstrap's result to that class, so a result of the wrong type fails here.
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective lookup exception into a LinkageError. A cause that is already a
		 * LinkageError is reused. Otherwise IllegalAccessException becomes IllegalAccessError,
		 * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
		 * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			LinkageError error;
			if (thrown.getCause() instanceof LinkageError) {
				error = (LinkageError) thrown.getCause();
			} else {
				error = new IncompatibleClassChangeError(thrown.getMessage());
				if (thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				// The new error's cause is the original's cause when there is one, otherwise the
				// original exception itself.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			}

			return error;
		}

		/**
		 * Like rethrowUnchecked, it throws any Throwable without wrapping it, and callers write
		 * throw before the call only to satisfy the compiler.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
