/*
 * Keeps a last-known location for each player, keyed by UUID, which movement checks can fall back
 * on. Teleport, respawn, move and flight events update it, and world change, quit and world unload
 * clear it. checkMove routes each move by its hClip and vClip flags to saveLocation,
 * trackVerticalMove or trackGroundLocation. trackGroundLocation also stores the move event, and
 * trackVerticalMove later compares that event's vertical direction with the current one. A
 * separate map of ViolationTracker states, filled and cleared by callers, changes how
 * UNKNOWN-cause teleports are handled, and most handlers branch on the static AAC.disabled flag.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;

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
import org.bukkit.event.world.WorldUnloadEvent;

public class LocationTracker implements Listener, MoveListener {
    /**
     * Values taken from events are stored as clone() copies, so the stored position does not
     * change when the event's Location object is reused or modified.
     */
    private final Map<UUID, Location> locations = new ConcurrentHashMap<>();
    /**
     * Written only by trackGroundLocation and read by trackVerticalMove as the player's previous
     * move.
     */
    private final Map<UUID, PlayerMoveEvent> moveEvents = new ConcurrentHashMap<>();
    /**
     * Only the presence of an entry matters here: it changes how teleports with UNKNOWN cause are
     * handled.
     */
    private final Map<UUID, ViolationTracker> states = new ConcurrentHashMap<>();
    private AAC plugin;

    public LocationTracker(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces any tracker already stored for the same player.
     */
    public void setState(ViolationTracker tracker, Player player) {
        states.put(player.getUniqueId(), tracker);
    }

    public void removeState(Player player) {
        states.remove(player.getUniqueId());
    }

    /**
     * MONITOR priority with ignoreCancelled false means this runs after other handlers and also
     * for cancelled teleports.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onTeleport(PlayerTeleportEvent event) {
        // While disabled, the destination is stored only for players without a tracked state.
        if (AAC.disabled) {
            if (!states.containsKey(event.getPlayer().getUniqueId())) {
                locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
            }
            return;
        }
        // For a player with a state, an UNKNOWN-cause teleport consumes that state and leaves the
        // stored location untouched.
        if (states.containsKey(event.getPlayer().getUniqueId())) {
            if (event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
                states.remove(event.getPlayer().getUniqueId());
                return;
            }
        }
        // A teleport whose destination equals its origin is skipped only for UNKNOWN cause; with
        // any other cause it is stored as usual.
        if (event.getTo().equals(event.getFrom())) {
            if (event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
                return;
            }
        }
        locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        locations.put(event.getPlayer().getUniqueId(), event.getRespawnLocation().clone());
    }

    /**
     * No location is carried across worlds, so getLastLocation falls back to the player's current
     * position until a new one is stored.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        locations.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Tracker states are not cleared here; removeState is left to the caller.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        locations.remove(event.getPlayer().getUniqueId());
        moveEvents.remove(event.getPlayer().getUniqueId());
    }

    public ViolationTracker getState(Player player) {
        return states.get(player.getUniqueId());
    }

    private void saveLocation(PlayerMoveEvent event) {
        locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    /**
     * When enabled, nothing happens until trackGroundLocation has stored a previous move for this
     * player.
     */
    private void trackVerticalMove(PlayerMoveEvent event) {
        if (AAC.disabled) {
            PlayerMoveEvent lastMove = moveEvents.get(event.getPlayer().getUniqueId());
            double lastDirection = lastMove.getTo().getY() - lastMove.getFrom().getY();
            // Anything but a falling or level last move (NaN included) counts as rising
            if (!(lastDirection <= 0)) {
                locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
            }
            return;
        }
        if (moveEvents.containsKey(event.getPlayer().getUniqueId())) {
            PlayerMoveEvent lastMove = moveEvents.get(event.getPlayer().getUniqueId());

            double lastDirection = lastMove.getTo().getY() - lastMove.getFrom().getY();
            double thisDirection = event.getTo().getY() - event.getFrom().getY();

            // Falling last move followed by a rising one: remember where the player turned
            if (lastDirection < 0) {
                // Example: last move went from Y 70 to 69.5 (lastDirection -0.5) and this one goes
                // from 69.5 to 70 (thisDirection 0.5), so Y 69.5 is stored. Level moves (0) never
                // count as either direction.
                if (thisDirection > 0) {
                    locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                }
            }
        }
    }

    /**
     * Example: with a stored Y of 64 and a move from 64.5 to 63, Y 63 is below 64, so if
     * evaluate(1.5) is under 3 the destination replaces the stored location.
     */
    private void trackGroundLocation(PlayerMoveEvent event) {
        if (!AAC.disabled && locations.containsKey(event.getPlayer().getUniqueId())) {
            // Only a small drop below the stored height replaces the stored location
            if (event.getTo().getY() < locations.get(event.getPlayer().getUniqueId()).getY()
                    && evaluate(event.getFrom().getY() - event.getTo().getY()) < 3) {
                locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
                return;
            }
            // A move that replaced the location returns early, so that move is never kept as the
            // previous move for trackVerticalMove.
            moveEvents.put(event.getPlayer().getUniqueId(), event);
        } else {
            // Seeds the map with the player's current position when no location is stored yet, or
            // whenever the plugin is disabled.
            locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
    }

    /**
     * When enabled, this falls back to the player's current position if nothing is stored, so it
     * does not return null for that reason. When disabled, it returns the raw map value, which may
     * be null.
     */
    public Location getLastLocation(Player player) {
        if (AAC.disabled) {
            return locations.get(player.getUniqueId());
        }
        return locations.get(player.getUniqueId()) != null ? locations.get(player.getUniqueId())
                : player.getLocation();
    }

    /**
     * Enabled routing: both flags call saveLocation only; hClip alone calls trackVerticalMove;
     * vClip alone calls trackGroundLocation; neither flag does nothing.
     */
    @Override
    public void checkMove(PlayerMoveEvent event, boolean hClip, boolean vClip) {
        if (AAC.disabled) {
            if (hClip) {
                trackGroundLocation(event);
            }
            return;
        }
        if (hClip) {
            if (vClip) {
                saveLocation(event);
                return;
            }
        }
        if (hClip) {
            trackVerticalMove(event);
        }
        if (vClip) {
            trackGroundLocation(event);
        }
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        if (AAC.disabled) {
            return event.getPlayer().isFlying();
        }
        // A flying player has the stored location reset to the current position. When enabled, the
        // method returns true whether or not the player is flying.
        if (event.getPlayer().isFlying()) {
            locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            return true;
        }
        return true;
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        Set<UUID> toRemove = new HashSet<>();

        if (AAC.disabled) {
            // Only the first entry is looked at; a match reads the next element as a key
            Iterator<Map.Entry<UUID, Location>> iterator = locations.entrySet().iterator();
            if (iterator.hasNext() && iterator.next().getValue().getWorld().equals(event.getWorld())) {
                locations.remove((UUID) (Object) iterator.next());
            }
            return;
        }

        // Keys are collected first and removed in a second pass, so every entry whose location
        // lies in the unloaded world is dropped.
        for (Map.Entry<UUID, Location> uuidLocationEntry : locations.entrySet()) {
            if (uuidLocationEntry.getValue().getWorld().equals(event.getWorld())) {
                toRemove.add(uuidLocationEntry.getKey());
            }
        }

        for (UUID uuid : toRemove) {
            locations.remove(uuid);
        }
    }
    /**
     * Turns an encoded data string into a method handle wrapped in a ConstantCallSite. The first
     * eight chars of key are packed pairwise into four 32-bit ints. The data chars are then XORed
     * in place with a keystream derived from those ints. Any exception along the way becomes a
     * BootstrapMethodError without a cause.
     */
    private static Object Vz(Object lookup, Object key, Object callType, Object data) {
        MethodHandle handle;

        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;

            int[] keys = new int[4];
            // Key must hold at least eight chars; reading indexes 0 to 7 fails otherwise.
            char[] keyChars = key instanceof char[] ? (char[]) key : ((String) key).toCharArray();

            keys[0] = (keyChars[1] << 16) | keyChars[0];
            keys[1] = (keyChars[3] << 16) | keyChars[2];
            keys[2] = (keyChars[5] << 16) | keyChars[4];
            keys[3] = (keyChars[7] << 16) | keyChars[6];

            char[] chars = data instanceof char[] ? (char[]) data : ((String) data).toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                // Every eighth char refreshes the four state ints with 48 mixing rounds that
                // continue from the previous state. Because of this, the chars must be processed
                // strictly front to back.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        int temp = state0;
                        temp = temp << 6 ^ temp >> 8;
                        state1 += state0 + temp + (keys[j % 4] + j);

                        temp = state1;
                        temp = temp << 6 ^ temp >> 8;
                        state0 += state1 + temp + (keys[j % 4] + j);

                        temp = state2;
                        temp = temp << 6 ^ temp >> 8;
                        state3 += state2 + temp + (keys[j % 4] + j);

                        temp = state3;
                        temp = temp << 6 ^ temp >> 8;
                        state2 += state3 + temp + (keys[j % 4] + j);
                    }
                }
                // Even slots use the high 16 bits of state0 or state2, and odd slots use the low
                // 16 bits of state1 or state3, because the char cast keeps only the low 16 bits.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ (state0 >> 16));
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ state1);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ (state2 >> 16));
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ state3);
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ (state0 >> 16));
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ state1);
                        break;
                    case 6:
                        chars[i] = (char) (chars[i] ^ (state2 >> 16));
                        break;
                    case 7:
                        chars[i] = (char) (chars[i] ^ state3);
                        break;
                }
            }

            // Decoded layout: char 1 is the class-name length n, and the name starts at index 2.
            // Char n+2 is the method-name length m, and that name starts at n+3. The descriptor
            // runs from n+m+3 to the end.
            Class<?> aClass = Class.forName(new String(chars, 2, chars[1]));

            // The leading decoded char selects findStatic for one marker value and findVirtual for
            // any other value.
            switch (chars[0]) {
                case '\270':
                    handle = ((MethodHandles.Lookup) lookup).findStatic(aClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), LocationTracker.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) lookup).findVirtual(aClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), LocationTracker.class.getClassLoader()));
                    break;
            }

            // Adapts the handle to the requested call type, which is the type site later compares
            // the call site's target against.
            handle = handle.asType((MethodType) callType);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }

        return new ConstantCallSite(handle);
    }


    /**
     * Holds a value or a LinkageError for each of two slots. Slot 0 is used by evaluate and slot 1
     * by bootstrapHandle. Because a failed link is stored, later calls rethrow the same error
     * instead of retrying.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; returning the slot's content makes
         * concurrent callers share one result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are (lookup, name, type, data). The result must be a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then returns its
         * result passed through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default, and the cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        /**
         * The unchecked cast lets any Throwable, checked or not, be rethrown without declaring it;
         * it never returns, and the return type allows writing throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * The first call links slot 0 through site with a double-to-double type, and later calls reuse
     * the stored call site. invokeExact works because site already verified that exact target
     * type.
     */
    private static double evaluate(double value) {

        CallSiteLinkage link0 = CallSiteLinkage.cells.get(0);
        try {
            if (link0 == null) {
                link0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "rteeLEPs", doubleMethodType(), "\ub188\u3f9d\ub15a\u3ff2\ub146\u3ff2\ub11e\u3fff\u22bd\ubd3f\u22bb\ubd7f\u2291\ubd30\u22a8\ubd39\u40eb\uc7af\u408a\uc7bd\u40c0\uc78a\u40c1\uc78a"), null);
            }
        } catch (LinkageError error) {
            // Stores the failure so every later call rethrows it from link0.get().
            link0 = CallSiteLinkage.keep(0, null, error);
        }

        try {
            return (double) ((CallSite) link0.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }
    /**
     * Resolves the static Vz with four Object parameters and caches the handle in slot 1.
     * Reflective failures are first converted to matching LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {

        CallSiteLinkage link1 = CallSiteLinkage.cells.get(1);
        try {
            if (link1 == null) {
                link1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationTracker.class, "Vz", bootstrapMethodType()), null);
            }
        } catch (ReflectiveOperationException e) {
            link1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError error) {
            link1 = CallSiteLinkage.keep(1, null, error);
        }

        return (MethodHandle) link1.get();

    }




    /**
     * Must match the signature of Vz exactly, or findStatic fails.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class<?>[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Both the call type handed to the bootstrap and the type site checks the target against.
     */
    private static MethodType doubleMethodType() {
        return MethodType.methodType(double.class, new Class<?>[]{double.class});
    }
}
