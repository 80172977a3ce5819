/*
 * Keeps one reference location per player, built from Bukkit move, teleport, respawn,
 * world-change, quit and world-unload events, and hands it out through getLastLocation, which
 * falls back to the player's live location. Moves come in through handleMove, which uses two flags
 * to pick one of three tracking methods; each decides whether to overwrite the stored location.
 * Those decisions call private static predicates that each link a method handle through a
 * bootstrap handle on first use and cache the call site, or the linkage failure, in one slot of a
 * shared nine-entry array. Three concurrent maps keyed by player UUID hold all per-player state:
 * stored locations, the last pending move and one Check per player.
 */
package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.linkage.movement.MoveContext;
import me.dradalia.aac.stats.Check;
import me.dradalia.aac.stats.MoveHandler;
import me.dradalia.aac.stats.checks.LocationResetCheck;
import me.dradalia.aac.stats.checks.TeleportResetCheck;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.world.WorldUnloadEvent;

/**
 * Acts both as an event listener and as the MoveHandler that receives classified moves, so event
 * handlers and move tracking read and write the same three maps.
 */
public class MovementListener implements Listener, MoveHandler {


    // Plugin instance
    private AAC plugin;

    // Keep track of players' stored locations
    private final Map<UUID, Location> locations = new ConcurrentHashMap<>();

    // Keep track of pending moves
    private final Map<UUID, PlayerMoveEvent> pendingMoves = new ConcurrentHashMap<>();

    // Keep track of player's check data
    private final Map<UUID, Check> playerChecks = new ConcurrentHashMap<>();

    /**
     * Only keeps the plugin reference; it is needed later as the owner of the delayed task
     * scheduled on flight toggles.
     */
    public MovementListener(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces any Check already stored for the player, so each player has at most one.
     */
    public void setCheckData(Check check, Player player) {
        playerChecks.put(player.getUniqueId(), check);
    }

    /**
     * Only the check entry is removed; any stored location for the player stays in place.
     */
    public void removeCheckData(Player player) {
        playerChecks.remove(player.getUniqueId());
    }


    /**
     * Because ignoreCancelled is false, this also runs for teleports that another handler
     * cancelled, and in that case the destination is still stored.
     */
    @SuppressWarnings("deprecation")
	@EventHandler(ignoreCancelled = false, priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent e) {

        // Drop the check data on a teleport with an unknown cause
        if (playerChecks.containsKey(e.getPlayer().getUniqueId()) && e.getCause() == TeleportCause.UNKNOWN) {
            // Only these two check types also clear the stored location. For any other check type,
            // only the check entry is dropped.
            if (playerChecks.get(e.getPlayer().getUniqueId()) instanceof LocationResetCheck
                    || playerChecks.get(e.getPlayer().getUniqueId()) instanceof TeleportResetCheck) {
                locations.remove(e.getPlayer().getUniqueId());
            }
            // The check is removed in both cases, so a later unknown-cause teleport for this
            // player goes past this block and stores its destination. The early return means this
            // teleport's destination is not stored.
            playerChecks.remove(e.getPlayer().getUniqueId());
            return;
        }

        // Ignore teleports to the same spot
        if (e.getTo().equals(e.getFrom())) {
            // ... when the cause is unknown
            if (e.getCause() == TeleportCause.UNKNOWN) {
                // Only a same-spot teleport with an UNKNOWN cause leaves the stored location
                // alone. A same-spot teleport with any other cause falls through and stores the
                // destination.
                return;
            }
        }

        // Store the teleport destination
        locations.put(e.getPlayer().getUniqueId(), e.getTo().clone());

    }

    /**
     * Clearing the entry makes getLastLocation return the live position until a tracking method
     * stores a new one.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        locations.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Clearing here also stops later tracking from comparing against a Location in the old world.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent e) {
        locations.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Only the pending move is dropped. The stored location and check data for this UUID stay in
     * their maps.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        pendingMoves.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Schedules a follow-up task 40 ticks after a player toggles flight.
     *
     * @param e PlayerToggleFlightEvent
     */
    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        // Runs on the main thread 40 ticks after the toggle. The task receives this listener and
        // the event object, so the event is kept until the task runs.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ToggleFlightTask(this, e), 40L);
    }

    /**
     * Returns null when no Check was set for the player.
     */
    public Check getCheckData(Player player) {
        return playerChecks.get(player.getUniqueId());
    }

    /**
     * Runs only when isTrackable accepts the context. It replaces the stored location with a clone
     * of the move's starting point in any of these cases: nothing is stored, the world differs,
     * the start is too far away, the start is more than 0.2 higher, or isFastVertical accepts the
     * context. Example: stored y 64.0 and start y 64.3 gives 0.3 > 0.2, so the start becomes the
     * new reference.
     */
    private void trackLocation(PlayerMoveEvent e, MoveContext context) {
        if (isTrackable(context)) {


            // No stored location yet
            if (!locations.containsKey(e.getPlayer().getUniqueId())) {
                locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                return;
            }

            // In a different world
            if (e.getFrom().getWorld() != locations.get(e.getPlayer().getUniqueId()).getWorld()) {
                locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                return;
            }

            // Too far from the stored location
            if (e.getFrom().distanceSquared(locations.get(e.getPlayer().getUniqueId())) > 3) {
                locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                return;
            }

            // More than 0.2 above the stored location
            if (e.getFrom().getY() - locations.get(e.getPlayer().getUniqueId()).getY() > 0.2) {
                locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                return;
            }

            // This is the last test, and it only runs when all of the cheaper geometric tests
            // above kept the old reference.
            if (isFastVertical(context)) {
                locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
            }
        }
    }

    /**
     * Does something only when trackMovement has stored a pending move for this player. It
     * compares that move's vertical change with the current one. The pending entry is not removed
     * here, so the same earlier move stays the comparison base until trackMovement replaces it.
     */
    private void trackVerticalMovement(PlayerMoveEvent e, MoveContext context) {
        if (pendingMoves.containsKey(e.getPlayer().getUniqueId())) {
            PlayerMoveEvent pending = pendingMoves.get(e.getPlayer().getUniqueId());


            // Example: pending from y 70.0 to 69.5 gives -0.5, and current from 69.5 to 69.9 gives
            // +0.4. Together they form a fall-then-rise turn, which the test below looks for.
            double pendingDeltaY = pending.getTo().getY() - pending.getFrom().getY();
            double currentDeltaY = e.getTo().getY() - e.getFrom().getY();

            // Was falling, now rising
            if (pendingDeltaY < 0 && currentDeltaY > 0 && isRising(context)) {

                // No stored location yet
                if (!locations.containsKey(e.getPlayer().getUniqueId())) {
                    // With nothing stored, the point where the fall turned into a rise becomes the
                    // first reference.
                    locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                    return;
                }

                // Too far from the stored location
                if (e.getFrom().distanceSquared(locations.get(e.getPlayer().getUniqueId())) > 3) {
                    // The same √3 limit as trackLocation: a turning point more than about 1.73
                    // blocks from the reference replaces it.
                    locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                    return;
                }

                // Within that limit, the reference moves to the turning point only when
                // isDistanceTracked accepts the context.
                if (isDistanceTracked(context)) {
                    locations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                }
            }
        }
    }

    /**
     * Has two paths. When a location is stored, it either follows a small descent or records the
     * move as pending. When none is stored and isPrimaryTracked accepts the context, it stores the
     * player's live location instead of the move's start. context2 is used only by the descent
     * test.
     */
    @SuppressWarnings("deprecation")
	private void trackMovement(PlayerMoveEvent e, MoveContext context, MoveContext context2) {

        if (locations.containsKey(e.getPlayer().getUniqueId())) {

            // Small descent close to the stored location
            if (e.getTo().getY() < locations.get(e.getPlayer().getUniqueId()).getY()) {
                if (absolute(e.getFrom().getY() - e.getTo().getY()) < 3) {
                    if (locations.get(e.getPlayer().getUniqueId()).distance(e.getTo()) < 5) {
                        // Even when the descent qualifies, the reference only moves down to the
                        // destination if isSecondaryTracked accepts the secondary context. Either
                        // way the move is not recorded as pending.
                        if (isSecondaryTracked(context2)) {
                            locations.put(e.getPlayer().getUniqueId(), e.getTo().clone());
                        }
                        return;
                    }
                }
            }

            // Remember this move for trackVerticalMovement
            pendingMoves.put(e.getPlayer().getUniqueId(), e);
            // Stores the event object itself, not a copy of its locations. trackVerticalMovement
            // later reads its from and to positions.
            return;
        }

        // From here on no location is stored for the player, so a stored one is created only when
        // isPrimaryTracked agrees.
        if (!isPrimaryTracked(context)) {
            return;
        }

        // No stored location yet
        if (!locations.containsKey(e.getPlayer().getUniqueId())) {
            locations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
            return;
        }

        // In a different world
        if (e.getFrom().getWorld() != locations.get(e.getPlayer().getUniqueId()).getWorld()) {
            locations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
            return;
        }

        // Too far from the stored location
        if (e.getFrom().distanceSquared(locations.get(e.getPlayer().getUniqueId())) > 3) {
            locations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
            return;
        }


        if (isFarMoved(context)) {
            locations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
        }

    }

    /**
     * Get a player's last known location.
     *
     * @param p The player.
     * @return The location.
     */
    public Location getLastLocation(Player p) {
        // Returns the map's own Location object, so a caller that changes it also changes the
        // stored reference. With no entry, it returns the player's current location.
        if (locations.get(p.getUniqueId()) != null) {
            return locations.get(p.getUniqueId());
        } else {
            return p.getLocation();
        }
    }

    /**
     * Dispatch by flags: primary and secondary go to trackLocation; primary alone goes to
     * trackVerticalMovement; secondary alone goes to trackMovement; with neither flag set, nothing
     * happens. The first block has to run first, because the second block would also catch the
     * primary-and-secondary case.
     */
    @Override
    public void handleMove(PlayerMoveEvent e, boolean primary, boolean secondary, MoveContext context, MoveContext context2) {
        // Track starting location
        if (primary) {
            if (secondary) {
                trackLocation(e, context);
                return;
            }
        }

        // Attempt to catch surface movement
        if (primary) {
            trackVerticalMovement(e, context);
            return;
        }

        // Set up general movement
        if (secondary) {
            trackMovement(e, context, context2);
        }


    }

    /**
     * While the player is flying, each move replaces the reference with the live location. The
     * result is true whether or not the player is flying.
     */
    @Override
    public boolean handleFlight(PlayerMoveEvent e) {

        if (e.getPlayer().isFlying()) {
            locations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
            return true;
        }


        return true;
    }


    /**
     * Drops every stored location whose world equals the unloading world, so no reference is kept
     * to it. Pending moves and check data are not touched.
     */
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent e) {

        // Keys are gathered first and removed in a second pass, so the map is not changed while
        // its entry set is being read.
        Set<UUID> uuids = new HashSet<>();

        for (Map.Entry<UUID, Location> en : locations.entrySet()) {
            if (en.getValue().getWorld().equals(e.getWorld())) {
                uuids.add(en.getKey());
            }
        }

        for (UUID uuid : uuids) {
            locations.remove(uuid);
        }
    }

    // Accessor for the stored locations of a listener
    static Map<UUID, Location> getLocations(MovementListener listener) {
        // Returns the live map, not a copy, so changes made through it affect this listener's
        // tracking.
        return listener.locations;
    }

    /**
     * Takes four Object arguments and returns Object, the same shape as bootstrapType. It turns an
     * encoded char sequence into a method handle and wraps it in a ConstantCallSite, so the linked
     * target never changes. The key must have at least eight chars. Every exception becomes a
     * BootstrapMethodError with no cause.
     */
    private static Object resolveHandle(Object lookup, Object key, Object expectedType, Object enigma) {

        MethodHandle mh;

        try {

            int dSum = 0, key2 = 0, key3 = 0, key4 = 0;

            int[] keyBuffer = new int[4];

            char[] keys;
            try {
                // A failed cast to char[] throws ClassCastException, and the code then treats the
                // value as a String. A char[] argument is then changed in place below, because it
                // is not copied.
                keys = (char[]) key;
            } catch (Exception e) {
                keys = ((String) key).toCharArray();
            }

            // Packs two chars into each int, with the even-index char in the low 16 bits. For
            // example, keys[0] = 0x0041 and keys[1] = 0x0042 give 0x00420041.
            keyBuffer[0] = keys[1] << 16 | keys[0];
            keyBuffer[1] = keys[3] << 16 | keys[2];
            keyBuffer[2] = keys[5] << 16 | keys[4];
            keyBuffer[3] = keys[7] << 16 | keys[6];

            char[] data;
            try {
                data = (char[]) enigma;
            } catch (Exception e) {
                data = ((String) enigma).toCharArray();
            }

            int len = data.length;

            for (int i = 0; i < len; i++) {

                // Every eight chars, 48 mixing rounds advance the four accumulators. They are
                // never reset, so each block of eight chars depends on every earlier round.
                if (i % 8 == 0) {

                    for (int j = 0; j <= 47; j++) {
                        key2 += dSum + ((dSum << 6) ^ (dSum >> 8)) + (keyBuffer[j % 4] + j);
                        dSum += key2 + ((key2 << 6) ^ (key2 >> 8)) + (keyBuffer[j % 4] + j);
                        key4 += key3 + ((key3 << 6) ^ (key3 >> 8)) + (keyBuffer[j % 4] + j);
                        key3 += key4 + ((key4 << 6) ^ (key4 >> 8)) + (keyBuffer[j % 4] + j);
                    }


                }

                // Positions 0 and 4 use the high half of dSum, positions 2 and 6 the high half of
                // key3, and odd positions use key2 or key4 directly. The char cast keeps only the
                // low 16 bits of each XOR.
                switch (i % 8) {
                    case 0:
                        data[i] = (char) ((dSum >> 16) ^ data[i]);
                        break;
                    case 1:
                        data[i] = (char) (key2 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) ((key3 >> 16) ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (key4 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) ((dSum >> 16) ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (key2 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) ((key3 >> 16) ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (key4 ^ data[i]);
                        break;


                }


            }

            // After the transform, data[1] holds the class name's length, and the name starts at
            // index 2. Example: data[1] = 3 puts the class name at indexes 2 to 4, its method name
            // length at index 5, and the name from index 6.
            Class<?> callerClass = Class
                    .forName(new String(data, 2, data[1]));

            // A leading value of 184 selects findStatic; any other value selects findVirtual. Both
            // branches read the name and descriptor at the same offsets.
            switch (data[0]) {
                case 184:
                    mh = ((MethodHandles.Lookup) lookup)
                            .findStatic(
                                    callerClass,
                                    new String(
                                            data,
                                            1 + data[1] + 2,
                                            data[1 + data[1] + 1]
                                    ),
                                    MethodType.fromMethodDescriptorString(
                                            new String(
                                                    data,
                                                    (1 + data[1] + data[1 + data[1] + 1])
                                                            + 2,
                                                    data.length
                                                            - ((1 + data[1] + data[1 + data[1] + 1]) + 2)
                                            ), MovementListener.class

                                                    .getClassLoader()
                                    )
                            );
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup)
                            .findVirtual(
                                    callerClass,
                                    new String(
                                            data,
                                            1 + data[1] + 2,
                                            data[1 + data[1] + 1]
                                    ),
                                    MethodType.fromMethodDescriptorString(
                                            new String(
                                                    data,
                                                    (1 + data[1] + data[1 + data[1] + 1])
                                                            + 2,
                                                    data.length
                                                            - ((1 + data[1] + data[1 + data[1] + 1]) + 2)
                                            ), MovementListener.class

                                                    .getClassLoader()
                                    )
                            );
                    break;


            }
            // Adapts the handle to the requested call-site type. If the types cannot be converted,
            // this throws and ends in the BootstrapMethodError below.
            mh = mh.asType((MethodType) expectedType);

        } catch (Exception e) {
            throw new BootstrapMethodError();
        }

        return new ConstantCallSite(mh);

    }


    /**
     * Holds either a linked value or the LinkageError that linking raised, never both by
     * construction. The nine static slots are shared by every instance: slot 1 holds the bootstrap
     * handle, slot 5 absolute, and slots 0, 2, 3, 4, 6, 7 and 8 the boolean predicates.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(9);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Uses compareAndSet so the first writer wins a race. Every thread then reads back the
         * same cell. A stored failure is never replaced, so a link that failed once fails again on
         * every later call.
         */
        static CallSiteLinker keep(int index, Object value,
                                   LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again each time the value is asked for.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and extra argument. It then checks that
         * the result is a CallSite whose target type matches args[2], the requested type. Errors
         * pass through unchanged; any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);

                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return call;

            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle potential, Object... args) {
            try {
                MethodType type = potential.type();

                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle identity = MethodHandles
                        .identity((Class<?>) args[2]);

                return identity.invoke(potential.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. The default is
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * it is. Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(
                    e.getMessage());

            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }

            // The original cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Throws any Throwable without declaring it, because T is inferred as RuntimeException at
         * each call site. The return type lets callers write "throw pass(t)" so that the compiler
         * treats the method as ending there. It never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t)
                throws T {
            throw (T) t;
        }

    }

    /**
     * The first call links slot 0 through bootstrapHandle and this class's own lookup, asking for
     * a boolean(Object) target. Later calls reuse the cached call site. The argument is declared
     * as Object so that invokeExact sees exactly (Object)boolean and matches the linked type.
     */
    private static boolean isTrackable(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(0);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                // A linking failure is cached so that get rethrows it now and on every later call.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        // Any exception from the target is rethrown unchanged through pass, including checked
        // ones.
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up a static method of this class with the four-Object shape from bootstrapType and
     * caches it in slot 1. Reflective failures are converted through failure, and the result is
     * cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);

        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                MovementListener.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(
                        1,
                        null,
                        CallSiteLinker.failure(e)
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Four Object parameters returning Object, matching the argument order that site passes to the
     * bootstrap handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                        Object.class,
                        Object.class
                }
        );
    }

    /**
     * The exact type each boolean predicate's call site must have, both for the check in site and
     * for invokeExact.
     */
    private static MethodType objectToBooleanType() {
        return MethodType.methodType(
                boolean.class,
                new Class<?>[]{
                        Object.class
                }
        );
    }

    /**
     * The same lazy linking as isTrackable, cached in slot 2. trackLocation uses it as its last
     * test before moving the reference.
     */
    private static boolean isFastVertical(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(2);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cached in slot 3. trackVerticalMovement calls it only after the deltas have already shown a
     * fall followed by a rise.
     */
    private static boolean isRising(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(3);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cached in slot 4. trackVerticalMovement uses it to decide whether a nearby turning point
     * replaces the reference.
     */
    private static boolean isDistanceTracked(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(4);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cached in slot 5, the only slot linked with a double(double) type. The primitive double
     * argument and the double cast make invokeExact match that type exactly.
     */
    private static double absolute(double flag) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(5);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                doubleToDoubleType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (double) ((CallSite) linker.get())
                    .getTarget().invokeExact(flag);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }

    }

    /**
     * The call-site type for absolute. A boolean(Object) type here would fail the type check in
     * site.
     */
    private static MethodType doubleToDoubleType() {
        return MethodType.methodType(
                double.class,
                new Class<?>[]{
                        double.class
                }
        );
    }

    /**
     * Cached in slot 6. It receives the secondary context and gates the descent update in
     * trackMovement.
     */
    private static boolean isSecondaryTracked(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(6);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cached in slot 7. It controls whether trackMovement creates a reference when none is stored.
     */
    private static boolean isPrimaryTracked(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(7);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cached in slot 8, the last of the nine slots. It is linked the same way as the other boolean
     * predicates.
     */
    private static boolean isFarMoved(Object movementContext) {

        /**
         * Get the current linker
         */
        CallSiteLinker linker = CallSiteLinker.cells
                .get(8);

        /**
         * If it doesn't exist, try to create the call site
         */
        if (linker == null) {
            try {
                /**
                 * Create a call site for the first time
                 */
                linker = CallSiteLinker.keep(
                        8,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linker.get())
                    .getTarget().invokeExact(movementContext);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

}
