/*
 * Records short-lived per-player state for the anti-cheat checks: marks and flags set from
 * movement updates, the last velocity a player was given and when, and the times of arm swings,
 * health regains and interactions, all keyed by player UUID. Bukkit event handlers fill the maps,
 * and onPlayerMove is called directly with the kind of update. Getters return the stored value, or
 * 0 for a missing timestamp. The static bootstrap method and the nested CallSiteLinker resolve
 * method handles from an encoded descriptor string and cache the linked call sites by index.
 */
package me.dradalia.aac.checks;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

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
import org.bukkit.util.Vector;

/**
 * Tracks temporary player states such as marks, flags, received velocities and the times of recent actions.
 */
public class PlayerStateListener implements Listener {
    // Other
    private AAC plugin;

    // Flagged and marked players
    private HashSet<UUID> flaggedPlayers = new HashSet<>();
    /**
     * Players whose move was a position update without a look change; markPlayer also adds to this
     * set.
     */
    private HashSet<UUID> markedPlayers = new HashSet<>();

    // Temporary information
    private Map<UUID, Long> lastArmSwing = new HashMap<>();
    /**
     * Each timestamp map holds System.currentTimeMillis() from the last matching event and keeps
     * only the newest value per player.
     */
    private Map<UUID, Long> lastRegainTime = new HashMap<>();
    private Map<UUID, EntityRegainHealthEvent.RegainReason> regainReasons = new HashMap<>();
    private Map<UUID, Long> lastInteractTime = new HashMap<>();
    /**
     * Velocity data is kept in concurrent maps, unlike the other state, and its getters are
     * synchronized on this listener.
     */
    private ConcurrentMap<UUID, Vector> velocities = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Long> velocityTimes = new ConcurrentHashMap<>();

    /**
     * The location each player moved from on their last position update; onWorldUnload prunes it.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    /**
     * The plugin is needed to schedule MoveEventTask and to reach playerListener.
     */
    public PlayerStateListener(AAC plugin) {
        this.plugin = plugin;
    }

    /**
    * Marks or flags the player depending on the kind of update, clears the stored velocity on look updates
    * or when the player's velocity is zero, and remembers the location the player moved from.
    */
    public void onPlayerMove(PlayerMoveEvent evt, boolean positionUpdate, boolean lookUpdate) {
        // While the plugin is disabled, only the from-location of position updates is still
        // stored, so lastLocations stays current after re-enabling.
        boolean js = AAC.disabled;
        if (js) {
            if (positionUpdate) {
                this.lastLocations.put(evt.getPlayer().getUniqueId(), evt.getFrom());
            }
            return;
        }

        // Exactly one of the two flags must be set: a position-only update marks the player and a
        // look-only update flags them. Both cases schedule a MoveEventTask to run 3 server ticks
        // later, and when both flags are set or neither is, nothing is scheduled.
        if (positionUpdate && !lookUpdate) {
            this.markedPlayers.add(evt.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new MoveEventTask(this, evt), 3L);
        } else if (!positionUpdate && lookUpdate) {
            this.flaggedPlayers.add(evt.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new MoveEventTask(this, evt), 3L);
        }

        // Any look update drops the stored velocity. Otherwise it is dropped only when all three
        // velocity components are exactly 0.0.
        if (lookUpdate) {
            this.velocities.remove(evt.getPlayer().getUniqueId());
        } else if (evt.getPlayer().getVelocity().getY() == 0.0D
                && evt.getPlayer().getVelocity().getX() == 0.0D
                && evt.getPlayer().getVelocity().getZ() == 0.0D) {
            this.velocities.remove(evt.getPlayer().getUniqueId());
        }

        // Runs for every update kind, look-only ones included.
        this.lastLocations.put(evt.getPlayer().getUniqueId(), evt.getFrom());
    }

    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent evt) {
        // The check holding the player (AAC.playerListener's state; the check base it returns is wider than ViolationTracker)
        Object vt = this.plugin.playerListener.getPlayerState(evt.getPlayer());
        // The state lookup runs before the disabled check, so getPlayerState is called even while
        // disabled.
        if (AAC.disabled) return;
        // A velocity is recorded only when the player has no state from playerListener. The vector
        // and its timestamp are stored together so hasVelocity and getVelocityTime agree.
        if (vt != null) return;

        this.velocities.put(evt.getPlayer().getUniqueId(), evt.getVelocity());
        this.velocityTimes.put(evt.getPlayer().getUniqueId(), Long.valueOf(System.currentTimeMillis()));
    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent evt) {
        // Only ARM_SWING animations are timed; other animation types are ignored.
        PlayerAnimationType animation = evt.getAnimationType();
        if (AAC.disabled) return;
        if (animation != PlayerAnimationType.ARM_SWING) {
            return;
        }
        this.lastArmSwing.put(evt.getPlayer().getUniqueId(), Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * MONITOR priority runs after other handlers. Only player entities are recorded, and both the
     * time and the reason are overwritten on each regain.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityRegainHealth(EntityRegainHealthEvent evt) {
        EntityType et = evt.getEntity().getType();
        if (AAC.disabled) return;
        if (et != EntityType.PLAYER) return;
        this.lastRegainTime.put(evt.getEntity().getUniqueId(), Long.valueOf(System.currentTimeMillis()));
        this.regainReasons.put(evt.getEntity().getUniqueId(), evt.getRegainReason());
    }

    /**
     * This handler records the time without checking AAC.disabled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent evt)
    {
        this.lastInteractTime.put(evt.getPlayer().getUniqueId(), Long.valueOf(System.currentTimeMillis()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent evt) {
        // When disabled, the loop returns on its first entry, so no locations are removed. An
        // empty map removes nothing either way.
        boolean js = AAC.disabled;
        // Matching keys are gathered first and removed after the loop, because removing from a
        // HashMap while iterating its entrySet throws ConcurrentModificationException.
        Set<UUID> entries = new HashSet<>();
        for (Map.Entry<UUID, Location> entry : this.lastLocations.entrySet()) {
            boolean t = ((Location) entry.getValue()).getWorld().equals(evt.getWorld());
            if (js) {
                return;
            }

            if (t) {
                entries.add(entry.getKey());
            }
        }
        for (UUID uuid : entries) {
            this.lastLocations.remove(uuid);
        }
    }

    public void markPlayer(Player player)
    {
        this.markedPlayers.add(player.getUniqueId());
    }

    public boolean isFlagged(Player player) {
        return this.flaggedPlayers.contains(player.getUniqueId());
    }

    public boolean isMarked(Player player) {
        return this.markedPlayers.contains(player.getUniqueId());
    }

    /**
     * Presence means a velocity was received and not yet cleared by a look update or a
     * zero-velocity move.
     */
    public synchronized boolean hasVelocity(Player player) {
        return this.velocities.containsKey(player.getUniqueId());
    }

    public synchronized Vector getVelocity2(Player player) {
        return this.velocities.get(player.getUniqueId());
    }

    /**
     * If the plugin is enabled and no time is stored, this returns 0. Otherwise it unboxes the
     * stored time.
     */
    public synchronized long getVelocityTime(Player player) {
        return (!(AAC.disabled)) && (this.velocityTimes.get(player.getUniqueId()) == null) ? 0L : this.velocityTimes.get(player.getUniqueId()).longValue();
    }

    /**
     * A missing entry makes get return null, so longValue throws NullPointerException, which is
     * caught and turned into 0. For example, a player who never swung gets 0.
     */
    public long getLastArmSwing(Player player)
    {
        try {
            return this.lastArmSwing.get(player.getUniqueId()).longValue();
        } catch (NullPointerException ignored) {
        }
        return 0L;
    }

    public long getLastRegainTime(Player player) {
        try {
            return this.lastRegainTime.get(player.getUniqueId()).longValue();
        } catch (NullPointerException ignored) {
        }
        return 0L;
    }

    /**
     * HashMap.get returns null for a missing player without throwing. CUSTOM is returned only if
     * the lookup throws a NullPointerException, for example when player is null.
     */
    public EntityRegainHealthEvent.RegainReason getRegainReason(Player player) {
        try {
            return this.regainReasons.get(player.getUniqueId());
        } catch (NullPointerException ignored) {
        }
        return EntityRegainHealthEvent.RegainReason.CUSTOM;
    }

    public long getLastInteractTime(Player player)
    {
        try {
            return this.lastInteractTime.get(player.getUniqueId()).longValue();
        } catch (NullPointerException ignored) {
        }
        return 0L;
    }

    /**
     * Returns the live set itself, so callers in the package can change marks directly.
     */
    static HashSet getMarked(PlayerStateListener instance) {
        return instance.markedPlayers;
    }

    static HashSet getFlagged(PlayerStateListener instance) {
        return instance.flaggedPlayers;
    }

    // Decodes the call site info with a key taken from the name and resolves the target method from it
    private static Object bootstrap(Object lookup, Object name, Object type, Object info) {
        // attempts is set to 2 before anything can fail, so the loop body runs once. Any exception
        // then hits continue, the loop ends, and a BootstrapMethodError is thrown.
        int attempts = 0;
        while (attempts == 0) {
            MethodHandle mh;
            try {
                attempts = 2;
                int i = 0;
                int j = 0;
                int k = 0;
                int l = 0;
                int[] key = new int[4];
                char[] ch;
                // name and info may arrive as char[] or as String; the failed cast falls back to
                // toCharArray.
                try {
                    ch = (char[]) name;
                } catch (Exception e) {
                    ch = ((String) name).toCharArray();
                }
                // The key packs the first eight chars of name, two per int, with the lower-index
                // char in the low 16 bits. A name shorter than eight chars throws here.
                key[0] = ch[0] | ch[1] << 16;
                key[1] = ch[2] | ch[3] << 16;
                key[2] = ch[4] | ch[5] << 16;
                key[3] = ch[6] | ch[7] << 16;
                try {
                    ch = (char[]) info;
                } catch (Exception e) {
                    ch = ((String) info).toCharArray();
                }
                int num = ch.length;
                for (int i2 = 0; i2 < num; i2++) {
                    // Every 8 chars, the four running state words are mixed for 48 rounds using
                    // the key. They then XOR the next eight chars, using i and k shifted right by
                    // 16 and j and l unshifted, each cast to char.
                    if (i2 % 8 == 0) {
                        for (int i3 = 0; i3 <= 47; i3++) {
                            j += i + ((i << 6 ^ i >> 8) + key[(i3 % 4)]) + i3;
                            i += j + ((j << 6 ^ j >> 8) + key[(i3 % 4)]) + i3;
                            l += k + ((k << 6 ^ k >> 8) + key[(i3 % 4)]) + i3;
                            k += l + ((l << 6 ^ l >> 8) + key[(i3 % 4)]) + i3;
                        }
                    }
                    switch (i2 % 8) {
                        case 0:
                            ch[i2] = (char) (ch[i2] ^ i >> 16);
                            break;
                        case 1:
                            ch[i2] = (char) (ch[i2] ^ j);
                            break;
                        case 2:
                            ch[i2] = (char) (ch[i2] ^ k >> 16);
                            break;
                        case 3:
                            ch[i2] = (char) (ch[i2] ^ l);
                            break;
                        case 4:
                            ch[i2] = (char) (ch[i2] ^ i >> 16);
                            break;
                        case 5:
                            ch[i2] = (char) (ch[i2] ^ j);
                            break;
                        case 6:
                            ch[i2] = (char) (ch[i2] ^ k >> 16);
                            break;
                        case 7:
                            ch[i2] = (char) (ch[i2] ^ l);
                    }

                }
                // Decoded layout: ch[0] selects the lookup kind and ch[1] is the class name
                // length, with the name starting at index 2. Next, ch[ch[1]+2] holds the method
                // name length, the method name starts at ch[1]+3, and the method descriptor fills
                // the rest. For example, with ch[1]=5 the class name uses indexes 2 to 6, index 7
                // holds the method name length, and the name starts at 8.
                Class clazz = Class.forName(new String(ch, 2, ch[1]));
                MethodHandle found;
                // One selector value resolves a static method, and any other value resolves a
                // virtual one. Either way, the descriptor is parsed with this class's loader.
                switch (ch[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup).findStatic(clazz, new String(ch, ch[1] + 3, ch[(ch[1] + 2)]), MethodType.fromMethodDescriptorString(new String(ch, ch[1] + ch[(ch[1] + 2)] + 3, ch.length - (ch[1] + ch[(ch[1] + 2)] + 3)), (ClassLoader) me.dradalia.aac.checks.PlayerStateListener.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup).findVirtual(clazz, new String(ch, ch[1] + 3, ch[(ch[1] + 2)]), MethodType.fromMethodDescriptorString(new String(ch, ch[1] + ch[(ch[1] + 2)] + 3, ch.length - (ch[1] + ch[(ch[1] + 2)] + 3)), (ClassLoader) me.dradalia.aac.checks.PlayerStateListener.class.getClassLoader()));
                }

                // asType adapts the handle to the call site's requested type and throws if it
                // cannot be converted, which ends in BootstrapMethodError.
                mh = found.asType((MethodType) type);
            } catch (Exception e) {
                continue;
            }
            return new ConstantCallSite(mh);
        }
        throw new BootstrapMethodError();
    }

    // Caches linked call sites and linkage errors by call site index
    private static final class CallSiteLinker {
        /**
         * Exactly one of value or err is expected to be meaningful. get rethrows a stored error on
         * every access instead of retrying the link.
         */
        final Object value;
        final LinkageError err;

        CallSiteLinker(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * compareAndSet only stores into an empty cell, so the first result cached for an id wins
         * and later callers receive that same entry.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError err) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, err));
            return cells.get(id);
        }

        Object get() {
            if (err != null) throw err;
            return value;
        }

        /**
         * Invokes a bootstrap handle and accepts its result only if it is a CallSite whose target
         * type equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle fn, Object... args) {
            try {
                Object result = fn.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first being MethodHandles.Lookup.
         * The result is passed through an identity handle of type args[2], so a value of the wrong
         * type fails the cast.
         */
        static Object constant(MethodHandle fn, Object... args) {
            try {
                if (fn.type().parameterCount() < 2 || fn.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(fn.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, such as NoSuchMethodException to
         * NoSuchMethodError. A cause that is already a LinkageError is returned as is. The checks
         * run in sequence, so the last matching one decides the type.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError) roe.getCause();
            LinkageError err = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                err = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                err = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                err = new NoSuchFieldError(roe.getMessage());
            err.initCause(roe.getCause() != null ? roe.getCause() : roe);
            return err;
        }

        /**
         * The unchecked cast to T lets a checked throwable be rethrown without declaring it. The
         * RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Holds 19 cells, one per call site index, and all start empty.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(19);
    }
}
