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
 * DecoyEntityCheck
 * Places decoy entities around a target entity for a player and moves them while the check runs.
 */

public class DecoyEntityCheck {
    /**
     * Tick value exposed through getIntervalTicks. It starts at 20 from the static initializer,
     * and loadConfig replaces it only when the configured key is present, because the current
     * value is passed as the getInt default.
     */
    private static int intervalTicks;
    /**
     * Read by package code through getSensitivity; default 0.11 from the static initializer, kept
     * when the config lacks the key.
     */
    private static double sensitivity;
    /**
     * Exposed through getThreshold; default 4.5, overwritten by loadConfig only when the key
     * exists in the config.
     */
    private static double threshold;
    /**
     * Compared in moveDecoys with the current player-to-target distance. With the default 1.2, a
     * distance of 1.0 triggers invokeOnCloseRange, while a distance of exactly 1.2 or more does
     * not, because the test is strictly less than.
     */
    private static double maxDistance;
    /**
     * Delay in ticks before the DecoyRemovalTask runs on the main thread; the default is 6, so at
     * 20 ticks per second the task runs about 0.3 seconds after the decoys spawn.
     */
    private static int delayTicks;

    /**
     * Only the UUID is kept. getPlayer looks the Player up again on every call, so once the player
     * leaves, every method that needs the player sees null and skips sending packets.
     */
    private UUID player;
    /**
     * Held as a live Entity reference. Its location is read again at each placement and each move,
     * so the decoys follow where the target is now rather than where it was at construction.
     */
    private Entity target;
    private AAC plugin;
    /**
     * Built in the constructor. stop passes this exact instance to removePacketListener, so the
     * field must keep referring to the listener instance that is registered with ProtocolLibrary.
     */
    private PacketListener packetListener;
    /**
     * Receives tickCount, sampleCount and updateCount in a single call from release.
     */
    private Handler context;
    /**
     * Assigned on every scheduleUpdate call, so it always holds the most recently scheduled
     * ScanTask; stop cancels only that one.
     */
    private BukkitTask asyncTask;

    /**
     * Id returned by scheduleSyncDelayedTask for the removal task, kept so that stop can cancel
     * the task if it has not run yet.
     */
    private int syncTaskId;
    /**
     * The three counters below are advanced only through nextTickCount, nextSampleCount and
     * nextUpdateCount, and they are reported together in release.
     */
    private int tickCount = 0;
    private int sampleCount = 0;
    private int updateCount = 0;
    /**
     * Advanced by nextCycle and read by cycleCountOf; unlike the three counters above, it is not
     * passed to the handler.
     */
    private int cycleCount;
    /**
     * Client-side ids of the four decoys. placeDecoys sets each one before the matching spawn goes
     * out, and moveDecoys and stop reuse them, so that teleports and destroys address the same
     * entities the player was shown.
     */
    private int frontEntityId;
    private int backEntityId;
    private int leftEntityId;
    private int rightEntityId;
    /**
     * Becomes true once release has called the handler, so any later release call returns without
     * reporting again.
     */
    private boolean stopped = false;

    boolean initialized = false;

    /**
     * Creates the check.
     *
     * @param plugin  the plugin
     * @param player  the player being checked
     * @param entity  the target entity
     * @param context receives the counters when the check is released
     */
    public DecoyEntityCheck(AAC plugin, Player player, Entity entity, Handler context) {

        // Only stores the collaborators; no packets are sent and no tasks start until start is
        // called.
        this.context = context;
        this.plugin = plugin;
        // The UUID is taken at once and the Player object is not kept, so a player who reconnects
        // with the same UUID is found again by getPlayer.
        this.player = player.getUniqueId();
        this.target = entity;
        // The listener gets this check, the plugin, the packet types to watch and the target
        // entity; the list holds the client's use-entity packet and the server packets that move,
        // turn, push, teleport or describe entities.
        this.packetListener = new EntityReachListener(this, plugin, new PacketType[]
                {
                        WrapperPlayUseEntity.type,
                        PacketType.Play.Server.REL_ENTITY_MOVE,
                        PacketType.Play.Server.REL_ENTITY_MOVE_LOOK,
                        PacketType.Play.Server.ENTITY_TELEPORT,
                        PacketType.Play.Server.ENTITY_VELOCITY,
                        PacketType.Play.Server.ENTITY_HEAD_ROTATION,
                        PacketType.Play.Server.ENTITY_LOOK,
                        PacketType.Play.Server.ENTITY}, entity);

    }

    /**
     * Loads the config values
     */
    public static void loadConfig(AAC plugin) {
        // Each of the five blocks follows the same steps: get a String key by reflectively
        // invoking a static Method with an argument array, then read the value with the current
        // static field as the default. A missing key therefore leaves the previous value, which
        // starts as the static initializer default.
        try {
            FileConfiguration intervalConfig = plugin.getConfig();
            // The two ints go through a linked (int, int)String call site, and that text then goes
            // through a linked (Object)Object[] call site, whose array becomes the argument list
            // of the reflective call below.
            Object[] intervalArgs = intervalKeyArgs(intervalKeyText(18805, 27397));
            // The long goes to a linked (long)Method call site. All five blocks pass the same
            // reference number, each through its own call-site slot.
            Method intervalMethod = intervalKeyMethod(455086035998028L);
            String intervalKey;
            try {
                // invoke with a null receiver requires the resolved method to be static; the cast
                // requires it to return a String.
                intervalKey = (String) intervalMethod.invoke(null, intervalArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the exception thrown inside the
                // invoked method reach the outer catch instead of the reflection wrapper.
                throw e.getTargetException();
            }
            // FileConfiguration.getInt returns the default for a non-numeric value and truncates a
            // numeric one, so a configured 10.5 becomes 10 ticks.
            intervalTicks = intervalConfig.getInt(intervalKey, intervalTicks);

            FileConfiguration sensitivityConfig = plugin.getConfig();
            Object[] sensitivityArgs = sensitivityKeyArgs(sensitivityKeyText(18802, -26344));
            Method sensitivityMethod = sensitivityKeyMethod(455086035998028L);
            String sensitivityKey;
            try {
                sensitivityKey = (String) sensitivityMethod.invoke(null, sensitivityArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getDouble accepts any numeric config value, so an integer 1 is read as 1.0; a
            // non-numeric value keeps the current setting.
            sensitivity = sensitivityConfig.getDouble(sensitivityKey, sensitivity);

            FileConfiguration thresholdConfig = plugin.getConfig();
            Object[] thresholdArgs = thresholdKeyArgs(thresholdKeyText(18800, -20898));
            Method thresholdMethod = thresholdKeyMethod(455086035998028L);
            String thresholdKey;
            try {
                thresholdKey = (String) thresholdMethod.invoke(null, thresholdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            threshold = thresholdConfig.getDouble(thresholdKey, threshold);

            FileConfiguration maxDistanceConfig = plugin.getConfig();
            Object[] maxDistanceArgs = maxDistanceKeyArgs(maxDistanceKeyText(18804, -19352));
            Method maxDistanceMethod = maxDistanceKeyMethod(455086035998028L);
            String maxDistanceKey;
            try {
                maxDistanceKey = (String) maxDistanceMethod.invoke(null, maxDistanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // maxDistance is the one tuning value used inside this class, in the close-range test
            // at the start of moveDecoys.
            maxDistance = maxDistanceConfig.getDouble(maxDistanceKey, maxDistance);

            FileConfiguration delayConfig = plugin.getConfig();
            Object[] delayArgs = delayKeyArgs(delayKeyText(18801, 26638));
            Method delayMethod = delayKeyMethod(455086035998028L);
            String delayKey;
            try {
                delayKey = (String) delayMethod.invoke(null, delayArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // delayTicks is read when placeDecoys schedules the removal task, so a new value
            // affects only decoys spawned after this call.
            delayTicks = delayConfig.getInt(delayKey, delayTicks);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrowUnchecked with its original type,
            // although loadConfig declares no throws clause. Values assigned by blocks before the
            // failing one stay updated.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Starts the check
     */
    public void start(EntityType entityType) {
        // All setup, including both scheduled tasks, happens inside placeDecoys, so nothing is
        // scheduled when the player is offline at this moment.
        placeDecoys(entityType);
    }

    /**
     * Places the decoy entities.
     */
    private void placeDecoys(EntityType entityType) {
        // Returns before any packet is sent or any task is scheduled.
        if (getPlayer() == null) return;

        // Front.
        Vector drawFront = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.FRONT);
        // Front position: the player-to-target direction scaled to 0.2 and added to the target.
        // Player at (0, 64, 0) and target at (3, 64, 4) give direction (3, 0, 4), unit (0.6, 0,
        // 0.8), step (0.12, 0, 0.16), so the decoy sits at (3.12, 64, 4.16), raised here to Y
        // 64.2; moveDecoys raises by 0.1 instead.
        drawFront.setY(drawFront.getY() + 0.2);
        WrapperPlayServerSpawnEntityLiving placeFront = new WrapperPlayServerSpawnEntityLiving();
        placeFront.setEntityType(entityType);
        // Each decoy draws its own id from randomEntityId.
        placeFront.setEntityId(randomEntityId(getPlayer()));
        placeFront.setX(drawFront.getX());
        placeFront.setY(drawFront.getY());
        placeFront.setZ(drawFront.getZ());
        // Metadata comes from EntityWatchers for this entity type and the player's current world.
        placeFront.setDataWatcher(EntityWatchers.getCachedWatcher(entityType, getPlayer().getWorld()));
        // The id is read back from the wrapper and stored before the packet is produced, which
        // lets moveDecoys and stop address this decoy later.
        frontEntityId = placeFront.getEntityId();
        // Receives the same player that later gets the teleport and destroy packets for this id.
        placeFront.createPacket(getPlayer());


        // Back position: the same 0.2 step subtracted from the target. With the example positions
        // above it gives (2.88, 64, 3.84) before the 0.2 raise.
        Vector drawBack = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.BACK);
        drawBack.setY(drawBack.getY() + 0.2);
        WrapperPlayServerSpawnEntityLiving placeBack = new WrapperPlayServerSpawnEntityLiving();
        placeBack.setEntityType(entityType);
        placeBack.setEntityId(randomEntityId(getPlayer()));
        placeBack.setX(drawBack.getX());
        placeBack.setY(drawBack.getY());
        placeBack.setZ(drawBack.getZ());
        placeBack.setDataWatcher(EntityWatchers.getCachedWatcher(entityType, getPlayer().getWorld()));
        backEntityId = placeBack.getEntityId();
        placeBack.createPacket(getPlayer());


        // Left position: a horizontal quarter turn of the direction. Direction (3, 0, 4) turns to
        // (4, 0, -3), unit (0.8, 0, -0.6), step (0.16, 0, -0.12), so the decoy sits at (3.16, 64,
        // 3.88) before the raise.
        Vector drawLeft = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.LEFT);
        drawLeft.setY(drawLeft.getY() + 0.2);
        WrapperPlayServerSpawnEntityLiving placeLeft = new WrapperPlayServerSpawnEntityLiving();
        placeLeft.setEntityType(entityType);
        placeLeft.setEntityId(randomEntityId(getPlayer()));
        placeLeft.setX(drawLeft.getX());
        placeLeft.setY(drawLeft.getY());
        placeLeft.setZ(drawLeft.getZ());
        placeLeft.setDataWatcher(EntityWatchers.getCachedWatcher(entityType, getPlayer().getWorld()));
        leftEntityId = placeLeft.getEntityId();
        placeLeft.createPacket(getPlayer());


        // Right position: the opposite quarter turn, (-4, 0, 3), giving (2.84, 64, 4.12) for the
        // same example, mirror-opposite to the left decoy across the target.
        Vector drawRight = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.RIGHT);
        drawRight.setY(drawRight.getY() + 0.2);
        WrapperPlayServerSpawnEntityLiving placeRight = new WrapperPlayServerSpawnEntityLiving();
        placeRight.setEntityType(entityType);
        placeRight.setEntityId(randomEntityId(getPlayer()));
        placeRight.setX(drawRight.getX());
        placeRight.setY(drawRight.getY());
        placeRight.setZ(drawRight.getZ());
        placeRight.setDataWatcher(EntityWatchers.getCachedWatcher(entityType, getPlayer().getWorld()));
        rightEntityId = placeRight.getEntityId();
        placeRight.createPacket(getPlayer());

        // Schedules the DecoyRemovalTask on the main thread after delayTicks ticks; the returned
        // id lets stop cancel it if it is still pending.
        syncTaskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DecoyRemovalTask(this), delayTicks);
        // The first ScanTask is scheduled only after all four spawns have gone out and all four
        // ids are stored.
        scheduleUpdate();
    }

    /**
     * Moves the decoy entities.
     */
    private void moveDecoys() {
        // Field.get can throw IllegalAccessException and the linked call sites can throw any
        // Throwable; the catch below rethrows all of them unchanged.
        try {
            // These null checks guard every later use in this method; the target is only null if
            // null was passed to the constructor.
            if (getPlayer() == null || getTarget2() == null) return;
            // Location.distance throws IllegalArgumentException when the two locations are in
            // different worlds; that exception also leaves through the catch below.
            if (getPlayer().getLocation().distance(getTarget2().getLocation()) < maxDistance) {
                // The check itself is passed to a linked (Object)void call site. The teleports
                // below are sent whether or not this branch ran.
                invokeOnCloseRange(this);
            }

            // Teleport the decoy entities to new locations
            EntityTeleportPacket fmove = new EntityTeleportPacket();
            // The Random is read from a static field, hence get(null). nextFloat is in [0, 1), so
            // pitch lands in [0, 80) and yaw below in [0, 359).
            fmove.setPitch(((Random) frontPitchRandomField(391101155759507L).get(null)).nextFloat() * 80f);
            fmove.setYaw(((Random) frontYawRandomField(391101155759507L).get(null)).nextFloat() * 359f);
            // Offsets are recomputed from the current positions of player and target, so the
            // decoys keep their 0.2 spacing around the target while either one moves.
            Vector offsetforward = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.FRONT);
            fmove.setX(offsetforward.getX());
            // The teleport raises Y by 0.1, half the 0.2 used at spawn.
            fmove.setY(offsetforward.getY() + 0.1);
            fmove.setZ(offsetforward.getZ());
            // The id stored by placeDecoys ties this teleport to the front decoy.
            fmove.setEntityId(frontEntityId);
            fmove.sendPacket(getPlayer());

            // Same steps for the back decoy, with its own pair of Random field references and
            // Direction.BACK.
            EntityTeleportPacket bmove = new EntityTeleportPacket();
            bmove.setPitch(((Random) backPitchRandomField(391101155759507L).get(null)).nextFloat() * 80f);
            bmove.setYaw(((Random) backYawRandomField(391101155759507L).get(null)).nextFloat() * 359f);
            Vector offsetback = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.BACK);
            bmove.setX(offsetback.getX());
            bmove.setY(offsetback.getY() + 0.1);
            bmove.setZ(offsetback.getZ());
            bmove.setEntityId(backEntityId);
            bmove.sendPacket(getPlayer());

            // Same steps for the left decoy, using the horizontal quarter-turn offset.
            EntityTeleportPacket lmove = new EntityTeleportPacket();
            lmove.setPitch(((Random) leftPitchRandomField(391101155759507L).get(null)).nextFloat() * 80f);
            lmove.setYaw(((Random) leftYawRandomField(391101155759507L).get(null)).nextFloat() * 359f);
            Vector offsetleft = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.LEFT);
            lmove.setX(offsetleft.getX());
            lmove.setY(offsetleft.getY() + 0.1);
            lmove.setZ(offsetleft.getZ());
            lmove.setEntityId(leftEntityId);
            lmove.sendPacket(getPlayer());

            // Same steps for the right decoy, on the opposite side of the target from the left
            // one.
            EntityTeleportPacket rmove = new EntityTeleportPacket();
            rmove.setPitch(((Random) rightPitchRandomField(391101155759507L).get(null)).nextFloat() * 80f);
            rmove.setYaw(((Random) rightYawRandomField(391101155759507L).get(null)).nextFloat() * 359f);
            Vector offsetright = offsetVector(getPlayer().getLocation().toVector(), getTarget2().getLocation().toVector(), Direction.RIGHT);
            rmove.setX(offsetright.getX());
            rmove.setY(offsetright.getY() + 0.1);
            rmove.setZ(offsetright.getZ());
            rmove.setEntityId(rightEntityId);
            rmove.sendPacket(getPlayer());
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Runs a new ScanTask off the main thread one tick later and keeps its handle in asyncTask,
     * replacing the previous handle; scheduleUpdateOf exposes this to package code.
     */
    private void scheduleUpdate() {
        asyncTask = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new ScanTask(this), 1L);
    }

    /**
     * Offsets a vector by a certain amount.
     *
     * @param from The vector to offset from.
     * @param to The vector to offset to.
     * @param direction The direction to offset the vector towards.
     * @return The offset vector.
     */
    private Vector offsetVector(Vector from, Vector to, Direction direction) {
        // Every case starts from the vector pointing from from to to. FRONT and BACK step 0.2
        // along it, including any height difference, while LEFT and RIGHT step 0.2 along a
        // horizontal perpendicular that ignores height.
        Vector move;
        if (direction == Direction.FRONT) {
            move = to.clone().subtract(from);
            // The clones leave the caller's vectors untouched, since Bukkit Vector add, subtract,
            // multiply and normalize change the vector they are called on.
            return to.clone().add(move.normalize().multiply(0.2));
        } else if (direction == Direction.BACK) {
            move = to.clone().subtract(from);
            return to.clone().subtract(move.normalize().multiply(0.2));
        } else if (direction == Direction.LEFT) {
            move = to.clone().subtract(from);
            // (z, 0, -x) turns the direction a quarter turn in the horizontal plane; direction (0,
            // 0, 1) becomes (1, 0, 0).
            Vector vector = new Vector(move.getZ(), 0, -move.getX()).normalize();
            return to.clone().add(vector.multiply(0.2));
        } else {
            move = to.clone().subtract(from);
            // (-z, 0, x) is the opposite quarter turn, so this branch lands opposite the LEFT one.
            // Any Direction other than FRONT, BACK and LEFT takes this branch.
            Vector vector = new Vector(-move.getZ(), 0, move.getX()).normalize();
            return to.clone().add(vector.multiply(0.2));
        }
    }

    /** Stops the check and cleans up. */
    public void stop() {
        // Remove the decoy entities.
        if (getPlayer() != null) {
            // Destroy packets go out only while the player is online.
            createDestroyPacket(frontEntityId).sendPacket(getPlayer());
            createDestroyPacket(backEntityId).sendPacket(getPlayer());
            createDestroyPacket(leftEntityId).sendPacket(getPlayer());
            createDestroyPacket(rightEntityId).sendPacket(getPlayer());
        }
        // Cancels only the most recently scheduled ScanTask, the one held in asyncTask.
        asyncTask.cancel();
        // Cancelling by the stored id stops the removal task if it has not run yet.
        Bukkit.getServer().getScheduler().cancelTask(syncTaskId);
        // Unregisters the same listener instance built in the constructor, so it receives no
        // further packets.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
        // release runs last, after packets, tasks and the listener have been handled.
        release();
    }

    /**
     * Reports the counters to the handler, once.
     */
    private void release() {
        // This guard makes repeated calls report the counters only once.
        if (stopped) return;
        // The counters are passed in the fixed order ticks, samples, updates.
        context.handleResult(
                tickCount,
                sampleCount,
                updateCount);
        // Set only after handleResult returns, so an exception thrown by the handler leaves the
        // flag false.
        stopped = true;
    }

    /**
     * Creates an EntityDestroyPacket.
     * @param entity The entity id to destroy.
     * @return The EntityDestroyPacket.
     */
    private EntityDestroyPacket createDestroyPacket(int entity) {
        // Each destroy packet names exactly one entity id.
        EntityDestroyPacket packet = new EntityDestroyPacket();
        packet.setEntityIds(new int[]{entity});
        return packet;
    }

    /** Generates a random entity id in a high range. */
    private int randomEntityId(Player player) {
        // Integer.MAX_VALUE / 2 is 1073741823 and nextInt(100000) adds 0 to 99999, so ids fall in
        // 1073741823 to 1073841822 with no int overflow. ThreadLocalRandom.current() gives the
        // calling thread its own generator.
        return Integer.MAX_VALUE/2 + ThreadLocalRandom.current().nextInt(100000);
    }

    private Player getPlayer() {
        // Bukkit.getPlayer(UUID) returns null for a player who is not online, which is why the
        // callers test for null.
        return Bukkit.getPlayer(player);
    }
    private Entity getTarget2() {
        // Returns the entity fixed at construction.
        return target;
    }

    /* Package-private accessors. */
    static Player playerOf(DecoyEntityCheck z) { return z.getPlayer(); }
    /**
     * These static accessors take the check as an argument and expose private state and behaviour
     * to other classes in the package without widening the fields themselves.
     */
    static Entity targetOf(DecoyEntityCheck z) { return z.getTarget2(); }
    static int frontIdOf(DecoyEntityCheck z) { return z.frontEntityId; }
    static int backIdOf(DecoyEntityCheck z) { return z.backEntityId; }
    static int leftIdOf(DecoyEntityCheck z) { return z.leftEntityId; }
    static int rightIdOf(DecoyEntityCheck z) { return z.rightEntityId; }

    /**
     * Post-increment returns the value before the bump: the first call returns 0 and leaves
     * tickCount at 1. Each increment is a plain read-modify-write on an int field.
     */
    static int nextTickCount(DecoyEntityCheck z) { return z.tickCount++; }
    static int nextSampleCount(DecoyEntityCheck z) { return z.sampleCount++; }

    static double facingDot(Location origin, Location target) {
        // Routes through the linked (Object, Object)double call site.
        return linkFacingDot(origin, target);
    }

    /**
     * Return the static tuning values as the static initializer or loadConfig last set them.
     */
    static double getSensitivity() { return sensitivity; }
    static double getThreshold() { return threshold; }

    static int nextUpdateCount(DecoyEntityCheck z) { return z.updateCount++; }
    /**
     * moveDecoys runs on whatever thread calls this, and its packets are sent from that thread.
     */
    static void triggerMove(DecoyEntityCheck z) { z.moveDecoys(); }

    static PacketListener packetListenerOf(DecoyEntityCheck z) { return z.packetListener; }

    /**
     * Returns the old value, like the other next accessors.
     */
    static int nextCycle(DecoyEntityCheck z) { return z.cycleCount++; }
    static int cycleCountOf(DecoyEntityCheck z) { return z.cycleCount; }
    static int getIntervalTicks() { return intervalTicks; }

    /**
     * Lets package code schedule a further ScanTask one tick ahead.
     */
    static void scheduleUpdateOf(DecoyEntityCheck z) { z.scheduleUpdate(); }

    /**
     * Measures how directly origin's yaw points at target in the horizontal plane, returning a
     * value from -1 to 1.
     */
    private static double facingDotProduct(Location origin, Location target) {
        // setY changes the Location objects passed in, not copies, so after the call both report Y
        // = 1.
        origin.setY(1);
        target.setY(1);
        // With both heights equal the direction vector is horizontal.
        Vector direction = target.toVector().subtract(origin.toVector());
        Location interaction = origin.clone();
        // Pitch is zeroed on a clone, so getDirection yields a horizontal unit vector from the yaw
        // alone and the caller's pitch stays as it was.
        interaction.setPitch(0);
        Vector facing = interaction.getDirection();
        // The dot product of two unit vectors is the cosine of the angle between them: 1 when
        // origin faces the target, 0 at a right angle, -1 when it faces away. At yaw 0
        // getDirection is (0, 0, 1), so a target straight along +z gives 1.
        return direction.normalize().dot(facing);
    }

    /* Encrypted string table and reflection caches */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded entries, the same length as the table; decryptString fills an entry the
     * first time that entry is asked for.
     */
    private static final String[] decodedStrings;
    /**
     * Each slot starts as a String placeholder and is replaced by the Class, Field or Method it
     * resolves to; the resolve methods read a String in a slot as not resolved yet.
     */
    private static Object[] cachedRefs;
    /**
     * Decoded names and member specs per slot, filled lazily by decodeNameIndex.
     */
    private static String[] cachedNames;

    static {
        // initLink runs before the table and the tuning defaults are assigned, so its linked
        // target runs while those statics are still unset.
        initLink();
        // Up to six decoded parts are collected; each pass of the loop writes table[count++] once.
        String[] table = new String[6];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first part; the lengths of later parts are read from the blob itself, one
        // char placed right after each part.
        char partLength = '\u0012';
        int position = -1;
        // Key for the first blob; the second blob is decoded with 105.
        int key = 114;
        boolean secondBlob = false;
        // Each part of the blob is prefixed by its length and xor-decoded.
        while (true) {
            // position steps past the length char before each cut; starting at -1 makes the first
            // part begin at index 0.
            position++;
            char[] chars = blob.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Seven masks cycle by position within the part, each combined with the blob key,
                // so char i of a part is xored with key ^ mask[i % 7].
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 208;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 227;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts are interned, so equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            // While blob text remains, the char at the new position gives the next part's length
            // and the loop cuts again.
            if ((position += partLength) < blobLength) {
                partLength = blob.charAt(position);
                continue;
            }
            // When the first blob is used up, the state resets for the second blob with its own
            // first length and key; when the second is used up the loop ends.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            partLength = '\u0011';
            position = -1;
            key = 105;
        }
        // Assigned only after the loop, since a final static must be assigned exactly once in the
        // initializer.
        encodedStrings = table;
        decodedStrings = new String[6];
        // Defaults for the tuning values, used until loadConfig replaces them.
        intervalTicks = 20;
        sensitivity = 0.11;
        threshold = 4.5;
        maxDistance = 1.2;
        delayTicks = 6;
    }

    /** Decrypts an entry of the string table and caches the result. */
    private static String decryptString(int id, int key) {
        // Only the low 16 bits after xoring with 0x4970 (18800) pick the entry: id 18805 gives 5.
        // An id giving 6 or more lies outside the six-entry table and throws
        // ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x4970) & 0xffff;
        // Each entry is decoded once; later calls return the interned cached string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int mask;
            // The low byte of the entry's first char selects one of 256 masks.
            switch (chars[0] & 0xff) {
                case 0: mask = 245; break;
                case 1: mask = 239; break;
                case 2: mask = 87; break;
                case 3: mask = 88; break;
                case 4: mask = 1; break;
                case 5: mask = 63; break;
                case 6: mask = 152; break;
                case 7: mask = 250; break;
                case 8: mask = 3; break;
                case 9: mask = 61; break;
                case 10: mask = 144; break;
                case 11: mask = 217; break;
                case 12: mask = 84; break;
                case 13: mask = 251; break;
                case 14: mask = 233; break;
                case 15: mask = 91; break;
                case 16: mask = 30; break;
                case 17: mask = 28; break;
                case 18: mask = 124; break;
                case 19: mask = 146; break;
                case 20: mask = 32; break;
                case 21: mask = 100; break;
                case 22: mask = 118; break;
                case 23: mask = 67; break;
                case 24: mask = 18; break;
                case 25: mask = 175; break;
                case 26: mask = 201; break;
                case 27: mask = 192; break;
                case 28: mask = 153; break;
                case 29: mask = 57; break;
                case 30: mask = 33; break;
                case 31: mask = 81; break;
                case 32: mask = 75; break;
                case 33: mask = 148; break;
                case 34: mask = 125; break;
                case 35: mask = 140; break;
                case 36: mask = 135; break;
                case 37: mask = 143; break;
                case 38: mask = 188; break;
                case 39: mask = 54; break;
                case 40: mask = 166; break;
                case 41: mask = 231; break;
                case 42: mask = 174; break;
                case 43: mask = 170; break;
                case 44: mask = 56; break;
                case 45: mask = 104; break;
                case 46: mask = 165; break;
                case 47: mask = 38; break;
                case 48: mask = 5; break;
                case 49: mask = 99; break;
                case 50: mask = 9; break;
                case 51: mask = 117; break;
                case 52: mask = 191; break;
                case 53: mask = 204; break;
                case 54: mask = 129; break;
                case 55: mask = 120; break;
                case 56: mask = 190; break;
                case 57: mask = 48; break;
                case 58: mask = 150; break;
                case 59: mask = 119; break;
                case 60: mask = 25; break;
                case 61: mask = 49; break;
                case 62: mask = 106; break;
                case 63: mask = 39; break;
                case 64: mask = 76; break;
                case 65: mask = 26; break;
                case 66: mask = 212; break;
                case 67: mask = 68; break;
                case 68: mask = 163; break;
                case 69: mask = 60; break;
                case 70: mask = 69; break;
                case 71: mask = 73; break;
                case 72: mask = 116; break;
                case 73: mask = 255; break;
                case 74: mask = 53; break;
                case 75: mask = 96; break;
                case 76: mask = 45; break;
                case 77: mask = 226; break;
                case 78: mask = 176; break;
                case 79: mask = 171; break;
                case 80: mask = 131; break;
                case 81: mask = 248; break;
                case 82: mask = 101; break;
                case 83: mask = 222; break;
                case 84: mask = 127; break;
                case 85: mask = 208; break;
                case 86: mask = 95; break;
                case 87: mask = 139; break;
                case 88: mask = 154; break;
                case 89: mask = 62; break;
                case 90: mask = 240; break;
                case 91: mask = 82; break;
                case 92: mask = 12; break;
                case 93: mask = 8; break;
                case 94: mask = 0; break;
                case 95: mask = 221; break;
                case 96: mask = 187; break;
                case 97: mask = 138; break;
                case 98: mask = 210; break;
                case 99: mask = 182; break;
                case 100: mask = 102; break;
                case 101: mask = 205; break;
                case 102: mask = 186; break;
                case 103: mask = 36; break;
                case 104: mask = 203; break;
                case 105: mask = 161; break;
                case 106: mask = 162; break;
                case 107: mask = 78; break;
                case 108: mask = 79; break;
                case 109: mask = 244; break;
                case 110: mask = 65; break;
                case 111: mask = 89; break;
                case 112: mask = 184; break;
                case 113: mask = 66; break;
                case 114: mask = 183; break;
                case 115: mask = 16; break;
                case 116: mask = 11; break;
                case 117: mask = 90; break;
                case 118: mask = 92; break;
                case 119: mask = 77; break;
                case 120: mask = 202; break;
                case 121: mask = 232; break;
                case 122: mask = 40; break;
                case 123: mask = 200; break;
                case 124: mask = 172; break;
                case 125: mask = 27; break;
                case 126: mask = 199; break;
                case 127: mask = 220; break;
                case 128: mask = 109; break;
                case 129: mask = 180; break;
                case 130: mask = 136; break;
                case 131: mask = 236; break;
                case 132: mask = 169; break;
                case 133: mask = 4; break;
                case 134: mask = 22; break;
                case 135: mask = 181; break;
                case 136: mask = 252; break;
                case 137: mask = 97; break;
                case 138: mask = 215; break;
                case 139: mask = 238; break;
                case 140: mask = 15; break;
                case 141: mask = 24; break;
                case 142: mask = 242; break;
                case 143: mask = 113; break;
                case 144: mask = 7; break;
                case 145: mask = 80; break;
                case 146: mask = 128; break;
                case 147: mask = 122; break;
                case 148: mask = 134; break;
                case 149: mask = 130; break;
                case 150: mask = 214; break;
                case 151: mask = 31; break;
                case 152: mask = 10; break;
                case 153: mask = 34; break;
                case 154: mask = 112; break;
                case 155: mask = 177; break;
                case 156: mask = 193; break;
                case 157: mask = 94; break;
                case 158: mask = 160; break;
                case 159: mask = 142; break;
                case 160: mask = 179; break;
                case 161: mask = 225; break;
                case 162: mask = 207; break;
                case 163: mask = 58; break;
                case 164: mask = 42; break;
                case 165: mask = 164; break;
                case 166: mask = 211; break;
                case 167: mask = 123; break;
                case 168: mask = 108; break;
                case 169: mask = 237; break;
                case 170: mask = 13; break;
                case 171: mask = 151; break;
                case 172: mask = 70; break;
                case 173: mask = 249; break;
                case 174: mask = 74; break;
                case 175: mask = 50; break;
                case 176: mask = 107; break;
                case 177: mask = 110; break;
                case 178: mask = 37; break;
                case 179: mask = 194; break;
                case 180: mask = 185; break;
                case 181: mask = 93; break;
                case 182: mask = 157; break;
                case 183: mask = 46; break;
                case 184: mask = 47; break;
                case 185: mask = 216; break;
                case 186: mask = 43; break;
                case 187: mask = 72; break;
                case 188: mask = 121; break;
                case 189: mask = 20; break;
                case 190: mask = 51; break;
                case 191: mask = 132; break;
                case 192: mask = 6; break;
                case 193: mask = 29; break;
                case 194: mask = 228; break;
                case 195: mask = 141; break;
                case 196: mask = 83; break;
                case 197: mask = 197; break;
                case 198: mask = 21; break;
                case 199: mask = 149; break;
                case 200: mask = 223; break;
                case 201: mask = 2; break;
                case 202: mask = 229; break;
                case 203: mask = 224; break;
                case 204: mask = 115; break;
                case 205: mask = 206; break;
                case 206: mask = 178; break;
                case 207: mask = 105; break;
                case 208: mask = 159; break;
                case 209: mask = 41; break;
                case 210: mask = 114; break;
                case 211: mask = 23; break;
                case 212: mask = 254; break;
                case 213: mask = 103; break;
                case 214: mask = 17; break;
                case 215: mask = 227; break;
                case 216: mask = 241; break;
                case 217: mask = 86; break;
                case 218: mask = 246; break;
                case 219: mask = 213; break;
                case 220: mask = 59; break;
                case 221: mask = 19; break;
                case 222: mask = 235; break;
                case 223: mask = 198; break;
                case 224: mask = 145; break;
                case 225: mask = 168; break;
                case 226: mask = 230; break;
                case 227: mask = 133; break;
                case 228: mask = 111; break;
                case 229: mask = 234; break;
                case 230: mask = 156; break;
                case 231: mask = 196; break;
                case 232: mask = 247; break;
                case 233: mask = 147; break;
                case 234: mask = 98; break;
                case 235: mask = 155; break;
                case 236: mask = 243; break;
                case 237: mask = 35; break;
                case 238: mask = 44; break;
                case 239: mask = 209; break;
                case 240: mask = 126; break;
                case 241: mask = 158; break;
                case 242: mask = 55; break;
                case 243: mask = 218; break;
                case 244: mask = 189; break;
                case 245: mask = 167; break;
                case 246: mask = 71; break;
                case 247: mask = 64; break;
                case 248: mask = 173; break;
                case 249: mask = 52; break;
                case 250: mask = 195; break;
                case 251: mask = 219; break;
                case 252: mask = 137; break;
                case 253: mask = 14; break;
                case 254: mask = 85; break;
                default: mask = 253; break;
            }
            // Both starting keys are a byte of key minus the mask, wrapped into 0 to 255: a low
            // byte of 52 with mask 87 gives 52 - 87 = -35, then 221.
            int low = (key & 0xff) - mask;
            if (low < 0) {
                low += 256;
            }
            // The high starting key takes bits 8 to 15 of key the same way.
            int high = ((key & 0xffff) >>> 8) - mask;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low key and odd positions the high key. After each char, its
            // key is rotated and mixed with the decoded char, so each char depends on all earlier
            // chars of the same parity and an entry can only be decoded from its start.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    // The rotation is right by 3 within 8 bits: a key of 1 becomes 32 before the
                    // xor with the char, and the & 0xff keeps the key within one byte.
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            // The result is interned and cached under the same index.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalArgumentException passException(IllegalArgumentException e) {
        return e;
    }

    /** Decodes the cached name for a reference and returns its cache index. */
    private static int decodeNameIndex(long nameIndex) {
        // The top 18 bits of the reference pick the slot; a slot whose name is already decoded
        // returns at once.
        int index = (int) (nameIndex >>> 46);
        if (cachedNames[index] != null) {
            return index;
        }
        Object result = cachedRefs[index];
        int offset;
        // Bits 42 to 47 choose one of 64 offsets.
        switch ((int) (nameIndex >>> 42 & 0x3FL)) {
            case 0: offset = 59; break;
            case 1: offset = 50; break;
            case 2: offset = 46; break;
            case 3: offset = 17; break;
            case 4: offset = 33; break;
            case 5: offset = 14; break;
            case 6: offset = 13; break;
            case 7: offset = 43; break;
            case 8: offset = 21; break;
            case 9: offset = 37; break;
            case 10: offset = 47; break;
            case 11: offset = 45; break;
            case 12: offset = 11; break;
            case 13: offset = 48; break;
            case 14: offset = 29; break;
            case 15: offset = 63; break;
            case 16: offset = 44; break;
            case 17: offset = 9; break;
            case 18: offset = 28; break;
            case 19: offset = 57; break;
            case 20: offset = 49; break;
            case 21: offset = 22; break;
            case 22: offset = 24; break;
            case 23: offset = 27; break;
            case 24: offset = 52; break;
            case 25: offset = 35; break;
            case 26: offset = 55; break;
            case 27: offset = 60; break;
            case 28: offset = 20; break;
            case 29: offset = 5; break;
            case 30: offset = 26; break;
            case 31: offset = 16; break;
            case 32: offset = 10; break;
            case 33: offset = 34; break;
            case 34: offset = 62; break;
            case 35: offset = 58; break;
            case 36: offset = 19; break;
            case 37: offset = 3; break;
            case 38: offset = 42; break;
            case 39: offset = 32; break;
            case 40: offset = 8; break;
            case 41: offset = 18; break;
            case 42: offset = 25; break;
            case 43: offset = 36; break;
            case 44: offset = 31; break;
            case 45: offset = 2; break;
            case 46: offset = 6; break;
            case 47: offset = 38; break;
            case 48: offset = 54; break;
            case 49: offset = 51; break;
            case 50: offset = 4; break;
            case 51: offset = 12; break;
            case 52: offset = 30; break;
            case 53: offset = 40; break;
            case 54: offset = 41; break;
            case 55: offset = 61; break;
            case 56: offset = 56; break;
            case 57: offset = 53; break;
            case 58: offset = 39; break;
            case 59: offset = 0; break;
            case 60: offset = 7; break;
            case 61: offset = 23; break;
            case 62: offset = 15; break;
            default: offset = 1; break;
        }
        // Six 7-bit fields are taken from bits 35 down to 0, most significant first, and each is
        // lowered by the offset modulo 128: a field of 10 with offset 59 gives 10 - 59 + 128 = 79.
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int part = (int) (nameIndex >>> 7 * (5 - i) & 0x7FL) - offset;
            if (part < 0) {
                part += 128;
            }
            keys[i] = part;
        }
        char[] chars = ((String) result).toCharArray();
        // Chars are xored with the six keys in turn; a key of 0 stops the loop, leaving that char
        // and every later char as stored.
        for (int i = 0; i < chars.length; i++) {
            int part = keys[i % keys.length];
            if (part == 0) {
                break;
            }
            chars[i] ^= part;
        }
        // Caching the decoded name means this bit arithmetic runs once per slot.
        cachedNames[index] = new String(chars);
        return index;
    }


    /**
     * Seven name slots and seven reference slots; each reference starts as a String, so the
     * resolve methods treat it as still unresolved.
     */
    private static void initArrays() {
        cachedNames = new String[7];
        cachedRefs = new Object[]{"", "", "", "", "", "", ""};
    }

    private static Class resolveClass(long classRef) {
        // The slot number comes from the linked (long)int call site.
        int index = classIndexSite(classRef);
        Object result = cachedRefs[index];
        Class cls;
        try {
            // A String entry means the class is not loaded yet: it is loaded by its decoded name
            // and the Class replaces the entry, so later calls skip Class.forName.
            if (result instanceof String) {
                cls = Class.forName(cachedNames[index]);
                cachedRefs[index] = cls;
                return cls;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException carrying only the exception's text.
            throw new RuntimeException(e.toString());
        }
        // Already resolved: the cached Class is returned directly.
        cls = (Class) result;
        return cls;
    }

    /**
     * Only fields declared on cls itself count, and both the name and the exact type must match;
     * inherited fields are not seen, and the result is null when nothing matches.
     */
    private static Field findDeclaredField(Class cls, String name, Class fieldType) {
        for (Field f : cls.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == fieldType)
                return f;
        }
        return null;
    }

    /**
     * Checks startCls's own fields first, then the fields of each directly implemented interface
     * in declaration order; superclasses and the superinterfaces of those interfaces are not
     * searched here.
     */
    private static Field findFieldInHierarchy(Class startCls, String name, Class fieldType) {
        Field f = declaredFieldSite(startCls, name, fieldType);
        if (f != null)
            return f;

        Class<?>[] interfaces = startCls.getInterfaces();
        if (interfaces != null)
            for (int c = 0; c < interfaces.length; c++) {
                Field f2 = interfaceFieldSite(interfaces[c], name, fieldType);
                if (f2 != null)
                    return f2;
            }
        return null;
    }

    /**
     * Resolves a cache slot to a Field, parsing its spec only while the slot still holds the
     * String placeholder.
     */
    private static Field resolveField(long fieldRef) {
        int index = fieldIndexSite(fieldRef);

        Object o = cachedRefs[index];
        if (o instanceof String) {
            String spec = cachedNames[index];
            // The spec has three parts separated by '\b': owner class reference in base 36, field
            // name, field type reference in base 36. In a spec of the form ab\bcount\b1z the owner
            // reference is 10 * 36 + 11 = 371 and the type reference is 1 * 36 + 35 = 71.
            int nt = spec.indexOf('\b');
            Class ownerCls = fieldOwnerClassSite(Long.parseLong(spec.substring(0, nt), 36));
            nt++;
            int nameEnd = spec.indexOf('\b', nt);
            String fieldName = spec.substring(nt, nameEnd);
            nameEnd++;
            Class fieldType = fieldTypeClassSite(Long.parseLong(spec.substring(nameEnd), 36));

            // Each step checks the class's declared fields, then its direct interfaces, then moves
            // to the superclass; the first match is cached in cachedRefs.
            Class searchCls = ownerCls;
            while (true) {
                Field fld = fieldLookupSite(searchCls, fieldName, fieldType);
                if (fld != null) {
                    cachedRefs[index] = fld;
                    return fld;
                }

                Class[] interfaces = searchCls.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field f = fieldInterfaceLookupSite(interfaces[i], fieldName, fieldType);
                        if (f != null) {
                            cachedRefs[index] = f;
                            return f;
                        }
                    }
                }
                if (searchCls.getName().equals("")) {
                    StringBuffer error = new StringBuffer();
                    error.append("").append(ownerCls.getName()).append(' ')
                            .append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(error.toString());
                }
                searchCls = searchCls.getSuperclass();
                if (searchCls == null) {
                    // When the superclass chain runs out, the next class to search comes from the
                    // linked (long)Class call site.
                    searchCls = fieldFallbackClassSite(260659335115810L);
                }
            }
        }
        // Already resolved slots return without parsing the spec again.
        return (Field) o;
    }

    /**
     * Wraps one value as a single-element argument array, the same shape as the (Object)Object[]
     * call sites.
     */
    private static Object[] wrapArgs(Object o) { return new Object[]{o}; }

    /**
     * A method matches only on exact name, identical return type, equal parameter count and
     * identical parameter types in order; only methods declared on cls itself are checked.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class<?>[] pt = m.getParameterTypes();
                if (pt.length != paramCount) continue;
                boolean match = true;
                for (int i = 0; i < paramCount; i++) {
                    if (pt[i] != paramTypes[i]) { match = false; break; }
                }
                if (match) return m;
            }
        }
        return null;
    }

    /**
     * Checks methods declared on startCls, then on each directly implemented interface, returning
     * the first match or null.
     */
    private static Method findMethodInHierarchy(Class startCls, String name,
                                                 Class returnType, int paramCount, Class[] paramTypes) {
        Method m = declaredMethodSite(startCls, name, returnType, paramCount, paramTypes);
        if (m != null) return m;
        Class<?>[] interfaces = startCls.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                m = interfaceMethodSite(interfaces[i], name, returnType, paramCount, paramTypes);
                if (m != null) return m;
            }
        return null;
    }

    /**
     * Resolves a cache slot to a Method, parsing its spec only while the slot still holds the
     * String placeholder.
     */
    private static Method resolveMethod(long methodRef) {
        int index = methodIndexSite(methodRef);

        Object o = cachedRefs[index];
        if (o instanceof String) {
            String spec = cachedNames[index];
            int p = spec.indexOf('\b');
            Class ownerCls = methodOwnerClassSite(Long.parseLong(spec.substring(0, p), 36));
            p++;
            int p2 = spec.indexOf('\b', p);
            String methodName = spec.substring(p, p2);

            // Count the type entries after the name; the last one is the return type.
            int pCount = -1;
            int pStart = p2;
            do {
                pCount++;
                pStart++;
            } while ((pStart = spec.indexOf('\b', pStart)) > -1);

            // Every type entry must end with '\b'. For owner\bname\bA\bB\bC\b, pCount is 3, A and
            // B are parameters and C is the return type; a spec with a single type entry describes
            // a method with no parameters.
            int paramsExcludingReturn = pCount - 1;
            Class[] paramTypes = new Class[paramsExcludingReturn];
            Class returnType = null;
            int idx = p2 + 1;
            for (int i = 0; i < pCount; i++) {
                int end = spec.indexOf('\b', idx);
                // returnType is overwritten on each pass, so it ends holding the last entry; the
                // earlier entries are also copied into paramTypes.
                returnType = methodSignatureClassSite(Long.parseLong(spec.substring(idx, end), 36));
                if (i < paramsExcludingReturn) paramTypes[i] = returnType;
                idx = end + 1;
            }

            // First pass: the superclass chain, matching declared methods by name, exact return
            // type and exact parameter types.
            Class searchCls = ownerCls;
            while (true) {
                Method m = methodLookupSite(searchCls, methodName, returnType, paramsExcludingReturn, paramTypes);
                if (m != null) {
                    cachedRefs[index] = m;
                    return m;
                }

                if (searchCls.getName().equals("")) break;
                Class searched = searchCls;
                if ((searchCls = searchCls.getSuperclass()) == null) {
                    searchCls = methodFallbackClassSite(260659335115810L);
                    // If the fallback returns the class just searched, the walk stops instead of
                    // searching that class again.
                    if (searchCls == searched) break;
                }
            }

            // Second pass: the direct interfaces of each class along the same chain.
            Class c = ownerCls;
            while (true) {
                Class[] interfaces;
                if ((interfaces = c.getInterfaces()) != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = methodInterfaceLookupSite(interfaces[i], methodName, returnType, paramsExcludingReturn, paramTypes);
                        if (m != null) {
                            cachedRefs[index] = m;
                            return m;
                        }
                    }
                if (c.getName().equals("")) break;
                if ((c = c.getSuperclass()) == null) {c = interfaceFallbackClassSite(260659335115810L);}
            }

            // The message names the owner, return type, method name and parameter types of the
            // method that was not found.
            StringBuffer error = new StringBuffer();
            error.append("").append(ownerCls.getName()).append(' ')
                 .append(returnType.getName()).append(' ').append(methodName).append('(');
            int i = 0;
            while (i < paramsExcludingReturn) {
                error.append(paramTypes[i].getName());
                if (++i < paramsExcludingReturn) error.append("");
            }
            error.append(')');
            throw new RuntimeException(error.toString());
        }
        return (Method) o;
    }

    /**
     * Builds a call site from encoded link data: it decodes the reference fields, finds the target
     * handle with the supplied lookup, adapts it to the site type, and wraps the handle produced
     * by a reflectively loaded helper in a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String encodedName, MethodType type, String patchData) {
        try {
            // patchData is decoded and split into four fields: reference kind, owner class name,
            // member name and method descriptor.
            String[] p = decodeHex(patchData, 1274924717).split(decodeHex("", 200643511));
            int refKind = Integer.valueOf(p[0]);
            String ownerName = p[1];
            String memberName = p[2];
            String descriptor = p[3];
            Object replay;
            try {
                ClassLoader cl = DecoyEntityCheck.class.getClassLoader();
                Class<?> ownerCls = Class.forName(ownerName);
                // Both the descriptor types and the owner class, through single-argument
                // Class.forName, resolve through this class's loader.
                MethodType mt = MethodType.fromMethodDescriptorString(descriptor, cl);
                MethodHandle mh;
                // The kinds are JVM opcode numbers: 182 invokevirtual and 185 invokeinterface
                // become findVirtual, 184 invokestatic becomes findStatic, and any other kind
                // fails linking.
                switch (refKind) {
                    case 182: case 185: mh = lookup.findVirtual(ownerCls, memberName, mt); break;

                    case 184: mh = lookup.findStatic(ownerCls, memberName, mt); break;

                    default: throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type, which CallSiteLinker.linkSite
                // later requires to match exactly.
                MethodHandle mh2 = mh.asType(type);

                // Two more classes are loaded by decoded names. An instance of the first is built
                // from the adapted handle, a method on it is called with that handle, and a
                // no-argument method of it supplies the final handle below.
                Class<?> replayClass = Class.forName(decodeHex("", -638949695));
                Class<?> mhClass = Class.forName(decodeHex("", 251757519));
                replay = replayClass.getConstructor(mhClass).newInstance(mh2);
                replayClass.getMethod(decodeHex("", 851108884), mhClass).invoke(replay, mh2);
            } catch (Throwable t) { throw new BootstrapMethodError(); }

            Method finalizeMethod = replay.getClass().getMethod(decodeHex("", -1618257945));
            // The handle becomes the fixed target of a ConstantCallSite, so each site is linked
            // once.
            return new ConstantCallSite((MethodHandle) finalizeMethod.invoke(replay));
        } catch (Throwable t) {
            // Every failure surfaces as a plain BootstrapMethodError without the original cause.
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHex(String hexData, int salt) {
        // parseHexBinary turns each pair of hex digits into one byte; an odd-length or non-hex
        // string throws IllegalArgumentException.
        byte[] buf = DatatypeConverter.parseHexBinary(hexData);
        // The calling method's name is part of the key.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // Element [1] of the stack trace is the caller, so moving a decodeHex call into a
        // different method changes the key and therefore the decoded bytes.
        for (int i = 0; i < buf.length; i++) {
            byte mask;
            // Base masks cycle every 20 bytes; the default branch is never taken, because i % 20
            // is always 0 to 19 for the non-negative i of this loop.
            switch (i % 20) {
                case 0: mask = 125; break;
                case 1: mask = 62; break;
                case 2: mask = 39; break;
                case 3: mask = -13; break;
                case 4: mask = -46; break;
                case 5: mask = 41; break;
                case 6: mask = 79; break;
                case 7: mask = -121; break;
                case 8: mask = 29; break;
                case 9: mask = 81; break;
                case 10: mask = 74; break;
                case 11: mask = 16; break;
                case 12: mask = 40; break;
                case 13: mask = 31; break;
                case 14: mask = -104; break;
                case 15: mask = -39; break;
                case 16: mask = -19; break;
                case 17: mask = 74; break;
                case 18: mask = -44; break;
                case 19: mask = 57; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 20;
            // The bound is re-evaluated against the updated salt. For 1274924717, salt % 3 is 2,
            // so the first round always runs and a second runs only if the xored salt still leaves
            // remainder 2; a salt with remainder 0 or below runs no rounds.
            for (int j = 0; j < salt % 3; j++) {
                salt ^= hash;
                // In the first round j is 0, so the rotation leaves 20 unchanged; the mask is then
                // xored with 19 and rotation becomes 21.
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of mask ^ (rotation ^ salt) reach the byte, through the byte
            // cast.
            buf[i] ^= (byte) (mask ^ (rotation ^ salt));
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(buf);
    }

    /**
     * Throws t itself under an unchecked generic type, so checked exceptions need no declaration.
     * The RuntimeException return type only lets callers write throw rethrowUnchecked(t); the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

    /* Call sites linked through the bootstrap method. */

    private static void initLink() {
        // Slot 0 is linked once with the ()void type; the target is then invoked on every call.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the slot, so every later call rethrows that same
                // error without trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unchanged through passThrough.
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle itself, which every other site method passes to linkSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // findStatic looks the handle up on this class with the four-argument
                // bootstrapType signature.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DecoyEntityCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and stored
                // like any other link failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failureOf(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * ()void, the type of the initLink call site.
     */
    private static MethodType voidNoArgsType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * (int, int)String, the type of the five key-text sites.
     */
    private static MethodType intIntToStringType() {
        Class<?>[] parameters = new Class<?>[]{ int.class, int.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * (Object)Object[], the type of the five key-argument sites; wrapArgs has this shape.
     */
    private static MethodType objectToObjectArrayType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    /**
     * (long)Method, the type of the five key-method sites.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[]{long.class});
    }

    /**
     * (Object)void, the type of invokeOnCloseRange.
     */
    private static MethodType objectToVoidType() {
        Class<?>[] parameters = new Class<?>[]{ Object.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * (long)Field, the type of the eight Random field sites.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[]{long.class});
    }

    /**
     * (Object, Object)double, the type of linkFacingDot.
     */
    private static MethodType objectPairToDoubleType() {
        return MethodType.methodType(double.class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * (long)int, the type of classIndexSite, fieldIndexSite and methodIndexSite; decodeNameIndex
     * has the same shape.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class<?>[]{long.class});
    }

    /**
     * (Object, Object, Object)Field, the type of the four field lookup sites.
     */
    private static MethodType objectTripleToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[]{Object.class, Object.class, Object.class});
    }

    /**
     * (long)Class, the type of the seven class sites.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[]{long.class});
    }

    /**
     * (Object, Object, Object, int, Class[])Method, the type of the four method lookup sites.
     */
    private static MethodType objectQuintToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Every site method follows one pattern: read its slot; if it is empty, link through
     * bootstrapHandle with this class's lookup and the site's type, store the CallSite or the
     * LinkageError with keep, then call the target with invokeExact. Later calls only read the
     * slot.
     */
    private static Object[] intervalKeyArgs(Object value) {
        // Slot 4 is read only here; each site method uses its own fixed slot number in
        // CallSiteLinker.cells.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to equal the linked type exactly: value is
            // declared Object and the result is cast to Object[], matching (Object)Object[];
            // changing either throws WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 5, linked with (int, int)String; both ints are passed through as given.
     */
    private static String intervalKeyText(int id, int key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            // The cast to String and the two int arguments match the linked type exactly, as
            // invokeExact requires.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 6, linked with (long)Method.
     */
    private static Method intervalKeyMethod(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 7, same pattern and type as intervalKeyArgs.
     */
    private static Object[] sensitivityKeyArgs(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 8, same pattern and type as intervalKeyText.
     */
    private static String sensitivityKeyText(int id, int key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 9, same pattern and type as intervalKeyMethod.
     */
    private static Method sensitivityKeyMethod(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 10, the argument-array site for the threshold key.
     */
    private static Object[] thresholdKeyArgs(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 11, the key-text site for the threshold key.
     */
    private static String thresholdKeyText(int id, int key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 12, the method site for the threshold key.
     */
    private static Method thresholdKeyMethod(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 13, the argument-array site for the maxDistance key.
     */
    private static Object[] maxDistanceKeyArgs(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 14, the key-text site for the maxDistance key.
     */
    private static String maxDistanceKeyText(int id, int key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 15, the method site for the maxDistance key.
     */
    private static Method maxDistanceKeyMethod(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 16, the argument-array site for the delay key.
     */
    private static Object[] delayKeyArgs(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 17, the key-text site for the delay key.
     */
    private static String delayKeyText(int id, int key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 18, the method site for the delay key.
     */
    private static Method delayKeyMethod(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 28; the check is passed as Object to match (Object)void.
     */
    private static void invokeOnCloseRange(Object check) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slots 30 to 37 hold the eight Random field lookups read by moveDecoys, each linked on its
     * own although all share the (long)Field type.
     */
    private static Field frontPitchRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 31, the yaw Random field for the front decoy.
     */
    private static Field frontYawRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 32, the pitch Random field for the back decoy.
     */
    private static Field backPitchRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 33, the yaw Random field for the back decoy.
     */
    private static Field backYawRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 34, the pitch Random field for the left decoy.
     */
    private static Field leftPitchRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 35, the yaw Random field for the left decoy.
     */
    private static Field leftYawRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 36, the pitch Random field for the right decoy.
     */
    private static Field rightPitchRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 37, the yaw Random field for the right decoy.
     */
    private static Field rightYawRandomField(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 47; the primitive double result must be cast as (double) for invokeExact to match the
     * linked type.
     */
    private static double linkFacingDot(Object origin, Object target) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToDoubleType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(origin, target);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 48, which resolveClass reads to pick its cache slot.
     */
    private static int classIndexSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 49, the declared-field lookup that findFieldInHierarchy tries first.
     */
    private static Field declaredFieldSite(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 50, the per-interface field lookup in findFieldInHierarchy.
     */
    private static Field interfaceFieldSite(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 51, which resolveField reads to pick its cache slot.
     */
    private static int fieldIndexSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 52, turning the base-36 owner reference of a field spec into a Class.
     */
    private static Class fieldOwnerClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 53, turning the base-36 type reference of a field spec into a Class.
     */
    private static Class fieldTypeClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 54, the per-class field lookup in the resolveField walk.
     */
    private static Field fieldLookupSite(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 55, the per-interface field lookup in the resolveField walk.
     */
    private static Field fieldInterfaceLookupSite(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 56, supplying the next class when the superclass chain in resolveField ends.
     */
    private static Class fieldFallbackClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 57, the declared-method lookup that findMethodInHierarchy tries first.
     */
    private static Method declaredMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectQuintToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 58, the per-interface method lookup in findMethodInHierarchy.
     */
    private static Method interfaceMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectQuintToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 59, which resolveMethod reads to pick its cache slot.
     */
    private static int methodIndexSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 60, turning the base-36 owner reference of a method spec into a Class.
     */
    private static Class methodOwnerClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 61, turning each base-36 parameter or return type reference into a Class.
     */
    private static Class methodSignatureClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 62, the per-class method lookup in the first resolveMethod pass.
     */
    private static Method methodLookupSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectQuintToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 63, supplying the next class when the first resolveMethod pass reaches the top of the
     * chain.
     */
    private static Class methodFallbackClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 64, the per-interface method lookup in the second resolveMethod pass.
     */
    private static Method methodInterfaceLookupSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectQuintToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Slot 65, supplying the next class when the second resolveMethod pass reaches the top of the
     * chain.
     */
    private static Class interfaceFallbackClassSite(long ref) {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65,
                        CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(ref);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    /**
     * Thread-safe holder for linked CallSite values, with optional LinkageError repropagation.
     */
    private static final class CallSiteLinker {
        /**
         * 66 slots, indexed by the fixed numbers in the site methods; AtomicReferenceArray gives
         * each slot atomic compare-and-set and cross-thread visibility.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(66);

        /**
         * Every keep call in this class stores either a value with a null error or a null value
         * with an error.
         */
        final Object value;
        final LinkageError error;

        /**
         * Plain immutable pair; both fields are final.
         */
        CallSiteLinker(Object v, LinkageError e) { value = v; error = e; }

        static CallSiteLinker keep(int at, Object v, LinkageError e) {
            // compareAndSet fills only an empty slot, so when two threads link the same site at
            // once, the first stored result wins, both continue with it, and the other result is
            // dropped.
            cells.compareAndSet(at, null, new CallSiteLinker(v, e));
            return cells.get(at);
        }

        /** Returns the linked value, or rethrows the LinkageError if linking failed. */
        Object get() {
            // A stored link failure is rethrown on every access, as the JVM does for a failed
            // invokedynamic site.
            if (error != null) throw error;
            return value;
        }

        /** Core bootstrap link: invokes bootstrap handle, validates result type. */
        static Object linkSite(MethodHandle bh, Object... args) {
            // args are the lookup, name, MethodType and extra data, in the order of the bootstrap
            // signature; args[2] is the requested type, which the returned site's target type must
            // equal.
            try {
                Object site = bh.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) { throw e;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /** Constant link: invokes the bootstrap handle and casts the result to the requested type. */
        static Object linkConstant(MethodHandle bh, Object... args) {
            // Requires a handle whose first parameter is a Lookup and which takes at least two
            // arguments; otherwise linking fails.
            try {
                if (bh.type().parameterCount() < 2 || bh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The identity handle for the requested class, called through invoke, casts the
                // bootstrap result to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bh.invokeWithArguments(args));
            } catch (Error e) { throw e;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as it is, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling
         * back to IncompatibleClassChangeError.
         */
        static LinkageError failureOf(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) le = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) le = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) le = new NoSuchFieldError(roe.getMessage());
            // The original cause, or the exception itself when it has none, is attached, so the
            // error keeps its origin.
            if (roe.getCause() != null) le.initCause(roe.getCause());
            else le.initCause(roe);
            return le;
        }

        /** Rethrows a throwable without declaring it. */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T { throw (T) t; }
    }
}
