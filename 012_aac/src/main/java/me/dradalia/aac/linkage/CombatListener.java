/*
 * Keeps per-player combat state for a Bukkit server, keyed by UUID. Damage events put players into
 * the attackers and victims lists and schedule delayed tasks on the server scheduler, which is
 * reached through two reflective calls resolved by ReflectionHelper. Leaving while listed as an
 * attacker sends a built message, kills the player and records them, so that a join message is
 * shown when they come back. Many helper calls go through lazily linked method handles: each
 * static helper owns one slot of CallSiteLinkage.callSites, fills it through bootstrap on first
 * use and afterwards invokes the stored CallSite target. The lists and maps are plain collections
 * with no synchronization, and every task is scheduled as a sync delayed task.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.checks.Check;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Listener whose instance fields are shared by the damage, quit and join handlers and by the
 * scheduled tasks, which receive this listener.
 */
public class CombatListener implements Listener {

    /**
     * Delay in server ticks for the untag tasks scheduled in onEntityDamageByEntity. The default
     * of 50 ticks is 2.5 seconds at the nominal 20 ticks per second. The constructor may replace
     * it from config.
     */
    private int delay = 50;
    /**
     * Gates only the quit and join handlers. Damage tracking runs whether or not this is true.
     */
    private boolean enabled = true;
    /**
     * Both the player who hits and the player who is hit are added here, so isInCombat is true for
     * both sides. Each add is guarded by contains, which keeps one entry per UUID; lookups are
     * linear in the list size.
     */
    private List<UUID> attackers = new ArrayList<>();
    /**
     * UUIDs of players killed on quit while tagged, read and cleared when they join again.
     */
    private List<UUID> quitInCombat = new ArrayList<>();
    /**
     * Players seen taking any damage. An entry is added once per UUID in onEntityDamage, and
     * getVictims gives other classes in this package the same list.
     */
    private List<UUID> victims = new ArrayList<>();
    /**
     * Task ids of the latest victim-side task per entity, set in onEntityDamage. The old id is
     * cancelled before it is overwritten, except on the first-hit path that returns early.
     */
    private Map<UUID, Integer> untagTasks = new HashMap<>();
    /**
     * Task ids from onEntityDamageByEntity, one per UUID, shared by the attacker and victim
     * branches, so a player holds at most one pending task from that handler.
     */
    private Map<UUID, Integer> tagTasks = new HashMap<>();
    private JavaPlugin plugin;

    /**
     * Reads delay and enabled from the plugin config, using the current field values as defaults,
     * so a missing key keeps 50 and true.
     */
    public CombatListener(JavaPlugin plugin) {
        this.plugin = plugin;

        // getInt(path, default) returns the default when the key is absent. The key itself comes
        // from the encodedStrings table filled at class initialisation.
        delay = plugin.getConfig().getInt(encodedStrings[4], delay);
        enabled = plugin.getConfig().getBoolean(encodedStrings[3], enabled);
        // Flags.count is read later in onEntityDamage to decide whether a first hit returns early.
        if (Check.level != 0) Flags.count++;
    }

    /**
     * MONITOR priority makes this handler run after all other priorities for the same event. It
     * does not check whether the event was cancelled, so cancelled hits still tag players.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checked throwables from the reflective and handle-based calls are caught below and
        // rethrown unchanged through rethrow, so the handler needs no throws clause.
        try {
            // Only a Player damager is tagged here. A projectile or other entity as damager skips
            // this branch.
            if (event.getDamager() instanceof Player) {
                if (!attackers.contains(event.getDamager().getUniqueId())) {
                    attackers.add(event.getDamager().getUniqueId());
                }
                // The UUID is read again after the list update. It keys the tagTasks entry for
                // this player.
                UUID uuid = event.getDamager().getUniqueId();
                // the scheduler is obtained through two reflective calls
                Object[] args = ReflectionHelper.newArgs();
                // The numeric id selects a Method through ReflectionHelper. It is invoked
                // statically with a null receiver, and its result becomes the receiver of the
                // second call, whose result is cast to BukkitScheduler.
                Method method = ReflectionHelper.methodById(10347936777547116L);
                Object server;
                try {
                    // Goes through call-site slot 0. An InvocationTargetException from the target
                    // reaches the catch below.
                    server = invokeStaticFirst(method, null, args);
                } catch (InvocationTargetException e) {
                    // The Throwable returned by unwrapFirst is what propagates, not the
                    // InvocationTargetException itself.
                    throw unwrapFirst(e);
                }
                Object[] schedulerArgs = ReflectionHelper.newArgs();
                // The second method is invoked on the object from the first call. The cast below
                // fails with ClassCastException if the result is not a BukkitScheduler.
                Method schedulerMethod = ReflectionHelper.methodById(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    // Goes through call-site slot 3, which is linked with the same invokeType as
                    // the static calls.
                    scheduler = (BukkitScheduler) invokeVirtualFirst(schedulerMethod, server, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw unwrapSecond(e);
                }
                // Cancelling the pending task first lets repeated hits extend the tag. For
                // example, a hit at tick 0 schedules the untag for tick 50; another hit at tick 30
                // cancels it and schedules one for tick 80.
                if (tagTasks.containsKey(uuid)) {
                    scheduler.cancelTask(tagTasks.get(uuid));
                }
                // scheduleSyncDelayedTask returns the task id, which is autoboxed into the map so
                // a later hit can cancel it.
                tagTasks.put(uuid, scheduler.scheduleSyncDelayedTask(plugin, new AttackerUntagTask(this, uuid), delay));
            }
            // Runs independently of the damager branch, so in player-versus-player damage both
            // UUIDs are tagged in one event.
            if (event.getEntity() instanceof Player) {
                if (!attackers.contains(event.getEntity().getUniqueId())) {
                    attackers.add(event.getEntity().getUniqueId());
                }
                // Shares the tagTasks map with the attacker branch. A player who hits and is then
                // hit has their AttackerUntagTask cancelled and replaced by a VictimUntagTask.
                UUID uuid = event.getEntity().getUniqueId();
                Object[] args = ReflectionHelper.newArgs();
                Method method = ReflectionHelper.methodById(10347936777547116L);
                Object server;
                try {
                    // Slot 5 is a separate call site from slot 0 but is linked from the same kind
                    // of request, so the same server object is expected.
                    server = invokeStaticSecond(method, null, args);
                } catch (InvocationTargetException e) {
                    throw unwrapThird(e);
                }
                Object[] schedulerArgs = ReflectionHelper.newArgs();
                Method schedulerMethod = ReflectionHelper.methodById(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    // Slot 7 links the second reflective call for this branch. The unwrapFourth
                    // helper handles its failures.
                    scheduler = (BukkitScheduler) invokeVirtualSecond(schedulerMethod, server, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw unwrapFourth(e);
                }
                if (tagTasks.containsKey(uuid)) {
                    scheduler.cancelTask(tagTasks.get(uuid));
                }
                // The same delay value is used as for attackers, so both sides untag after the
                // same number of ticks unless hit again.
                tagTasks.put(uuid, scheduler.scheduleSyncDelayedTask(plugin, new VictimUntagTask(this, uuid), delay));
            }
        } catch (Throwable t) {
            // rethrow never returns normally; writing throw here lets the compiler see that the
            // method ends.
            throw rethrow(t);
        }
    }

    /**
     * Default priority, unlike the MONITOR handler above. The entity can be any damageable entity,
     * not only a player.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Same catch-and-rethrow wrapper as the handler above.
        try {
            // The first damage seen for a UUID registers a victim; later damage skips straight to
            // the cancel and reschedule steps below.
            if (!victims.contains(event.getEntity().getUniqueId())) {
                // Non-player entities never enter victims, but they still reach the retag block
                // further down.
                if (event.getEntity() instanceof Player) {
                    victims.add(event.getEntity().getUniqueId());
                    UUID uuid = event.getEntity().getUniqueId();
                    Object[] args = ReflectionHelper.newArgs();
                    Method method = ReflectionHelper.methodById(10347936777547116L);
                    Object server;
                    try {
                        server = invokeStaticThird(method, null, args);
                    } catch (InvocationTargetException e) {
                        throw unwrapFifth(e);
                    }
                    Object[] schedulerArgs = ReflectionHelper.newArgs();
                    Method schedulerMethod = ReflectionHelper.methodById(10002287947928525L);
                    BukkitScheduler scheduler;
                    try {
                        scheduler = (BukkitScheduler) invokeVirtualThird(schedulerMethod, server, schedulerArgs);
                    } catch (InvocationTargetException e) {
                        throw unwrapSixth(e);
                    }
                    // Schedules a VictimTagExpireTask after a fixed 30 ticks, which does not
                    // follow the configured delay. boxFirst, through slot 13, turns the int task
                    // id into the Integer stored in untagTasks.
                    untagTasks.put(uuid, boxFirst(scheduler.scheduleSyncDelayedTask(plugin, new VictimTagExpireTask(this, uuid), 30L)));
                    // With Flags.count at zero, a first hit ends here and keeps the expire task.
                    // Otherwise execution falls through: untagTasks now holds the id just stored,
                    // so the next block cancels that expire task at once and a retag task replaces
                    // it.
                    if (Flags.count == 0) return;
                }
            }
            // A pending victim task for this entity is cancelled before a new one is scheduled,
            // which keeps one live task per entity in this map.
            if (untagTasks.containsKey(event.getEntity().getUniqueId())) {
                Object[] args = ReflectionHelper.newArgs();
                Method method = ReflectionHelper.methodById(10347936777547116L);
                Object server;
                try {
                    server = invokeStaticFourth(method, null, args);
                } catch (InvocationTargetException e) {
                    throw unwrapSeventh(e);
                }
                Object[] schedulerArgs = ReflectionHelper.newArgs();
                Method schedulerMethod = ReflectionHelper.methodById(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) invokeVirtualFourth(schedulerMethod, server, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw unwrapEighth(e);
                }
                // taskIdFirst, through slot 18, converts the stored Integer back to the int that
                // cancelTask takes.
                scheduler.cancelTask(taskIdFirst(untagTasks.get(event.getEntity().getUniqueId())));
            }
            {
                UUID uuid = event.getEntity().getUniqueId();
                Object[] args = ReflectionHelper.newArgs();
                Method method = ReflectionHelper.methodById(10347936777547116L);
                Object server;
                try {
                    server = invokeStaticFifth(method, null, args);
                } catch (InvocationTargetException e) {
                    throw unwrapNinth(e);
                }
                Object[] schedulerArgs = ReflectionHelper.newArgs();
                Method schedulerMethod = ReflectionHelper.methodById(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) invokeVirtualFifth(schedulerMethod, server, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw unwrapTenth(e);
                }
                // Overwrites any previous id for this UUID. The previous task was already
                // cancelled above whenever the key was present.
                untagTasks.put(uuid, boxSecond(scheduler.scheduleSyncDelayedTask(plugin, new VictimRetagTask(this, uuid), 30L)));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * True for players who either hit or were hit by an entity and have not been removed from
     * attackers.
     */
    public boolean isInCombat(Player player) {
        return attackers.contains(player.getUniqueId());
    }

    /**
     * Membership in victims, which records any damage taken by a player, not only damage from
     * entities.
     */
    public boolean isVictim(Player player) {
        return victims.contains(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            // When disabled, quitting never kills or records the player, even if they are tagged.
            if (!enabled) return;
            // Tagged means present in attackers, which covers both hitters and players hit by an
            // entity.
            if (attackers.contains(event.getPlayer().getUniqueId())) {
                // Builds the text in one expression: a new StringBuilder gets AAC.prefix appended,
                // then the result of formatMessage applied to the template looked up in the
                // plugin's messages map, encodedStrings[1] and the player's name. buildStringFirst
                // then turns the builder into a String, which buildArgs packs as the argument
                // array.
                Object[] args = ReflectionHelper.buildArgs(buildStringFirst(appendMessageFirst(appendPrefixFirst(new StringBuilder(), AAC.prefix), formatMessage(((AAC) plugin).messages.get(encodedStrings[2]), encodedStrings[1], event.getPlayer().getName()))));
                // The selected method is invoked statically with the built string as its only
                // argument.
                Method method = ReflectionHelper.methodById(16885000393815412L);
                try {
                    invokeStaticSixth(method, null, args);
                } catch (InvocationTargetException e) {
                    throw unwrapEleventh(e);
                }
                // Setting health to 0.0 kills the player as they leave. It runs only after the
                // message call succeeded, because a failure there propagates out of the handler
                // first.
                event.getPlayer().setHealth(0.0);
                // Recorded so the join handler can message the player. There is no contains guard,
                // so the list may hold the same UUID more than once.
                quitInCombat.add(event.getPlayer().getUniqueId());
                // Removed so the player is no longer in combat on return. Any task id left in
                // tagTasks for this UUID is not cancelled here.
                attackers.remove(event.getPlayer().getUniqueId());
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The message is sent only when enabled and the player quit while tagged.
        if (enabled && quitInCombat.contains(event.getPlayer().getUniqueId())) {
            // Same builder chain as the quit message, with no formatting step. The template comes
            // from the messages map under encodedStrings[0].
            event.getPlayer().sendMessage(buildStringSecond(appendMessageSecond(appendPrefixSecond(new StringBuilder(), AAC.prefix), ((AAC) plugin).messages.get(encodedStrings[0]))));
        }
        // Removal runs even when disabled, so an entry recorded earlier is still cleared on the
        // next join.
        quitInCombat.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Returns the live list, not a copy, so callers in this package add to or remove from the
     * listener's own state.
     */
    static List getAttackers(CombatListener listener) {
        return listener.attackers;
    }

    /**
     * Same as getAttackers, for the victims list.
     */
    static List getVictims(CombatListener listener) {
        return listener.victims;
    }

    // config and message keys, decoded when the class is initialised
    private final static String[] encodedStrings = {
            decrypt(toCharArray(StringDecoder.decode(""))),
            decrypt(toCharArray(StringDecoder.decode(""))),
            decrypt(toCharArray(StringDecoder.decode(""))),
            decrypt(toCharArray(StringDecoder.decode(""))),
            decrypt(toCharArray(StringDecoder.decode("")))
    };

    /**
     * Converts through asChars, which uses slot 33. A one-character result also gets XORed with
     * 0x16, so that single character is XORed with 0x16 here and then with 0x33 in decrypt.
     */
    private static char[] toCharArray(String string) {
        char[] array = asChars(string);
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 0x16);
        }
        return array;
    }

    /**
     * XORs each character with a key picked by its index modulo 5. Because XOR undoes itself,
     * applying the same pass twice restores the input.
     */
    private static String decrypt(char[] cb) {
        // This starting value is always replaced in the first iteration before it is used.
        int key = 22;
        for (int i = 0, len = cb.length; i < len; i++) {

            // The key cycles every five characters. For example, index 7 gives 7 % 5 = 2 and key
            // 0x45, and index 9 gives 4, the default, and key 0x16.
            switch (i % 5) {
                case 0:
                    key = 0x33;
                    break;
                case 1:
                    key = 0x1f;
                    break;
                case 2:
                    key = 0x45;
                    break;
                case 3:
                    key = 0x5e;
                    break;
                default:
                    key = 0x16;
                    break;
            }

            // The char array is changed in place. The caller's array is the one passed to new
            // String below.
            cb[i] = (char) (cb[i] ^ key);
        }
        // The result goes through asString, slot 34, which returns the final String.
        return asString(new String(cb));
    }

    // Decodes the target class, method name and descriptor from str2 with the key packed into str
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType mt, String str2) {
        // Any Exception in the steps below, including a bad index, an unknown class or a type
        // mismatch, becomes a BootstrapMethodError without a cause.
        try {
            MethodHandle mh;
            int key1 = 0, key2 = 0, key3 = 0, key4 = 0;
            // Takes the first eight characters of str and swaps each adjacent pair, so the order
            // becomes 1,0,3,2,5,4,7,6. A str shorter than eight characters throws and ends in
            // BootstrapMethodError.
            char[] keys = new char[8];
            char[] cstr = str.toCharArray();
            keys[0] = cstr[1];
            keys[1] = cstr[0];
            keys[2] = cstr[3];
            keys[3] = cstr[2];
            keys[4] = cstr[5];
            keys[5] = cstr[4];
            keys[6] = cstr[7];
            keys[7] = cstr[6];

            // Packs the eight characters into four ints, with the high 16 bits from keys[2i] and
            // the low 16 bits from keys[2i+1]. For example, characters 0x0041 and 0x0042 give
            // 0x00410042.
            int[] inner_keys = new int[keys.length / 2];
            for (int i = 0; i < inner_keys.length; i++) {
                inner_keys[i] |= keys[i * 2];
                inner_keys[i] <<= 16;
                inner_keys[i] |= keys[(i * 2) + 1];
            }

            // The four running keys live outside this loop, so each block of eight characters gets
            // a new keystream that depends on all earlier rounds.
            char[] chars = str2.toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                // Every eighth character, starting at index 0, the keys are mixed for 48 rounds
                // before the block is decoded.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        // Int arithmetic wraps on overflow, and >> is an arithmetic shift, so
                        // negative values shift in sign bits.
                        key2 += key1 + (key1 << 6 ^ key1 >> 8) + (inner_keys[j % inner_keys.length] + j);
                        key1 += key2 + (key2 << 6 ^ key2 >> 8) + (inner_keys[j % inner_keys.length] + j);
                        key4 += key3 + (key3 << 6 ^ key3 >> 8) + (inner_keys[j % inner_keys.length] + j);
                        key3 += key4 + (key4 << 6 ^ key4 >> 8) + (inner_keys[j % inner_keys.length] + j);
                    }
                }
                // Positions 0 and 4 use the high half of key1, 1 and 5 the low 16 bits of key2, 2
                // and 6 the high half of key3, and 3 and 7 the low 16 bits of key4. The cast to
                // char keeps the low 16 bits.
                switch (i % 8) {
                    case 0:
                        chars[i] ^= (char) (key1 >> 16);
                        break;
                    case 1:
                        chars[i] ^= (char) (key2);
                        break;
                    case 2:
                        chars[i] ^= (char) (key3 >> 16);
                        break;
                    case 3:
                        chars[i] ^= (char) (key4);
                        break;
                    case 4:
                        chars[i] ^= (char) (key1 >> 16);
                        break;
                    case 5:
                        chars[i] ^= (char) (key2);
                        break;
                    case 6:
                        chars[i] ^= (char) (key3 >> 16);
                        break;
                    case 7:
                        chars[i] ^= (char) (key4);
                        break;
                }
            }

            // The decoded layout is: chars[0] the lookup kind, chars[1] the class-name length n,
            // then the name, then the method-name length m at index n+2, the method name, and the
            // descriptor to the end. For example, n=5 and m=3 put the class name at 2..6, m at 7,
            // the method name at 8..10 and the descriptor from 11.
            Class<?> newCLass = Class.forName(new String(chars, 2, chars[1]));
            // Kind 184 selects a static lookup; any other value selects a virtual lookup on the
            // loaded class.
            switch (chars[0]) {
                case 184:
                    // The descriptor is parsed with this class's loader, so the types it names
                    // must be visible to that loader.
                    mh = lookup.findStatic(newCLass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CombatListener.class.getClassLoader()));
                    break;

                default:
                    // findVirtual adds the receiver as the first parameter of the handle's type.
                    mh = lookup.findVirtual(newCLass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CombatListener.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the call-site type, for example casting an exact return
            // type to Object. An impossible adaptation throws and becomes BootstrapMethodError.
            mh = mh.asType(mt);
            // ConstantCallSite fixes the target once, so each slot resolves to one method for the
            // life of the class.
            return new ConstantCallSite(mh);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Generic rethrow: the unchecked cast to T lets any Throwable, checked or not, escape without
     * being declared or wrapped. It never returns, and callers write throw rethrow(t) to satisfy
     * the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Shared linkage pattern: read slot 0, and if it is filled, invoke its CallSite target;
     * otherwise link through bootstrapHandle and site, store the outcome with keep, and loop. The
     * loop runs at most twice, because keep always leaves the slot filled.
     */
    private static Object invokeStaticFirst(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(0); ; ) {
            if (linkage != null)
                try {
                    // invokeExact needs the call's static types to match the target type exactly,
                    // which is why the parameters are declared as Object, Object and Object[] and
                    // the result as Object, matching invokeType.
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    // pass rethrows whatever the target threw unchanged, including the
                    // InvocationTargetException that this method declares.
                    throw CallSiteLinkage.pass(t);
                }
            try {
                // The slot is filled with keep, whose compareAndSet means that when two threads
                // link at once, both end up using the first stored entry.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                // A LinkageError is stored as a failed entry. On the next loop iteration get()
                // throws it, and every later call rethrows the same error without relinking.
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap method, looked up with
     * bootstrapType. Every other slot links through it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.callSites.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CombatListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are converted to a LinkageError by failure, cached,
                // and thrown by get() below.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        // Throws the cached error if the lookup failed; otherwise returns the handle.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: a Lookup, a name, the call-site MethodType and an extra
        // String, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType invokeType() {
        // Call-site type for the reflective invoke helpers: target method, receiver and argument
        // array, returning Object.
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    /**
     * Slot 2, typed (Object)Throwable. The (Throwable) cast on the call is part of the exact
     * invocation type, not a runtime check.
     */
    private static Throwable unwrapFirst(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(2); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(2, null, ex);
            }
        }
    }

    private static MethodType throwableType() {
        // Shared by every unwrap helper. It takes the caught exception as Object and returns the
        // Throwable to throw.
        return MethodType.methodType(Throwable.class, Object.class);
    }

    /**
     * Slot 3. Same invokeType as the static helpers; whether the call is static or virtual is
     * fixed by the bootstrap kind, not by this helper.
     */
    private static Object invokeVirtualFirst(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(3); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(3, null, ex);
            }
        }
    }

    /**
     * Slot 4, paired with invokeVirtualFirst in the attacker branch.
     */
    private static Throwable unwrapSecond(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(4); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(4, null, ex);
            }
        }
    }

    /**
     * Slot 5. Each call in each handler has its own slot, so linking one does not link another.
     */
    private static Object invokeStaticSecond(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(5); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(5, null, ex);
            }
        }
    }

    /**
     * Slot 6, handling the first reflective call of the victim branch.
     */
    private static Throwable unwrapThird(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(6); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(6, null, ex);
            }
        }
    }

    /**
     * Slot 7.
     */
    private static Object invokeVirtualSecond(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(7); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(7, null, ex);
            }
        }
    }

    /**
     * Slot 8.
     */
    private static Throwable unwrapFourth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(8); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(8, null, ex);
            }
        }
    }

    /**
     * Slot 9, used when onEntityDamage first registers a victim.
     */
    private static Object invokeStaticThird(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(9); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(9, null, ex);
            }
        }
    }

    /**
     * Slot 10.
     */
    private static Throwable unwrapFifth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(10); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(10, null, ex);
            }
        }
    }

    /**
     * Slot 11.
     */
    private static Object invokeVirtualThird(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(11); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(11, null, ex);
            }
        }
    }

    /**
     * Slot 12.
     */
    private static Throwable unwrapSixth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(12); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(12, null, ex);
            }
        }
    }

    /**
     * Slot 13. The primitive int parameter and Integer return must match boxType exactly for
     * invokeExact.
     */
    private static Integer boxFirst(int arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(13); ; ) {
            if (linkage != null)
                try {
                    return (Integer) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(13, null, ex);
            }
        }
    }

    private static MethodType boxType() {
        // Call-site type for boxing a scheduler task id.
        return MethodType.methodType(Integer.class, int.class);
    }

    /**
     * Slot 14, used on the cancel path of onEntityDamage.
     */
    private static Object invokeStaticFourth(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(14); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(14, null, ex);
            }
        }
    }

    /**
     * Slot 15.
     */
    private static Throwable unwrapSeventh(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(15); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(15, null, ex);
            }
        }
    }

    /**
     * Slot 16.
     */
    private static Object invokeVirtualFourth(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(16); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(16, null, ex);
            }
        }
    }

    /**
     * Slot 17.
     */
    private static Throwable unwrapEighth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(17); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(17, null, ex);
            }
        }
    }

    /**
     * Slot 18. The (int) cast makes the invocation return type the primitive int required by
     * taskIdType.
     */
    private static int taskIdFirst(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(18); ; ) {
            if (linkage != null)
                try {
                    return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", taskIdType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(18, null, ex);
            }
        }
    }

    private static MethodType taskIdType() {
        // Takes the boxed id as Object and yields a primitive int.
        return MethodType.methodType(int.class, Object.class);
    }

    /**
     * Slot 19, used by the block that always schedules the retag task.
     */
    private static Object invokeStaticFifth(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(19); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(19, null, ex);
            }
        }
    }

    /**
     * Slot 20.
     */
    private static Throwable unwrapNinth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(20); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(20, null, ex);
            }
        }
    }

    /**
     * Slot 21.
     */
    private static Object invokeVirtualFifth(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(21); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(21, null, ex);
            }
        }
    }

    /**
     * Slot 22.
     */
    private static Throwable unwrapTenth(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(22); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(22, null, ex);
            }
        }
    }

    /**
     * Slot 23, the boxing call for the retag task id.
     */
    private static Integer boxSecond(int arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(23); ; ) {
            if (linkage != null)
                try {
                    return (Integer) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(23, null, ex);
            }
        }
    }

    /**
     * Slot 24. It turns the quit message builder into a String.
     */
    private static String buildStringFirst(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(24); ; ) {
            if (linkage != null)
                try {
                    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(24, null, ex);
            }
        }
    }

    private static MethodType stringType() {
        // Shared by the builder-to-String and asString helpers.
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Slot 25. It appends the formatted message to the builder that already holds the prefix.
     */
    private static StringBuilder appendMessageFirst(Object arg0, Object arg1) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(25); ; ) {
            if (linkage != null)
                try {
                    return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(25, null, ex);
            }
        }
    }

    private static MethodType builderType() {
        // Two Object arguments returning StringBuilder, shared by the four append helpers.
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Slot 26. It receives the empty builder and AAC.prefix, so it runs first in the chain.
     */
    private static StringBuilder appendPrefixFirst(Object arg0, Object arg1) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(26); ; ) {
            if (linkage != null)
                try {
                    return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(26, null, ex);
            }
        }
    }

    /**
     * Slot 27. Three arguments: the template, the key from encodedStrings[1] and the player name.
     */
    private static String formatMessage(Object arg0, Object arg1, Object arg2) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(27); ; ) {
            if (linkage != null)
                try {
                    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(27, null, ex);
            }
        }
    }

    private static MethodType formatType() {
        // Matches formatMessage's three Object parameters and String result.
        return MethodType.methodType(String.class, Object.class, Object.class, Object.class);
    }

    /**
     * Slot 28. It performs the reflective call that delivers the quit message.
     */
    private static Object invokeStaticSixth(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(28); ; ) {
            if (linkage != null)
                try {
                    return ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(28, null, ex);
            }
        }
    }

    /**
     * Slot 29.
     */
    private static Throwable unwrapEleventh(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(29); ; ) {
            if (linkage != null)
                try {
                    return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(29, null, ex);
            }
        }
    }

    /**
     * Slot 30. The join message counterpart of buildStringFirst.
     */
    private static String buildStringSecond(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(30); ; ) {
            if (linkage != null)
                try {
                    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(30, null, ex);
            }
        }
    }

    /**
     * Slot 31.
     */
    private static StringBuilder appendMessageSecond(Object arg0, Object arg1) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(31); ; ) {
            if (linkage != null)
                try {
                    return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(31, null, ex);
            }
        }
    }

    /**
     * Slot 32.
     */
    private static StringBuilder appendPrefixSecond(Object arg0, Object arg1) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(32); ; ) {
            if (linkage != null)
                try {
                    return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(32, null, ex);
            }
        }
    }

    /**
     * Slot 33. It is called while encodedStrings is initialised, so this slot and slot 1 are
     * linked when the class is initialised.
     */
    private static char[] asChars(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(33); ; ) {
            if (linkage != null)
                try {
                    return (char[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charsType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(33, null, ex);
            }
        }
    }

    private static MethodType charsType() {
        // One Object in, char[] out.
        return MethodType.methodType(char[].class, Object.class);
    }

    /**
     * Slot 34, the highest index. The 35 slots, 0 to 34, exactly fill callSites, so adding a
     * helper needs a larger array.
     */
    private static String asString(Object arg0) {
        for (CallSiteLinkage linkage = CallSiteLinkage.callSites.get(34); ; ) {
            if (linkage != null)
                try {
                    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
                } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t);
                }
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(34, null, ex);
            }
        }
    }

    /**
     * Immutable holder for one linkage outcome: either a value, which is a CallSite or a
     * MethodHandle, or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * One entry per helper slot. Entries go from null to filled once and are never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> callSites = new AtomicReferenceArray<>(35);
        final Object value;
        /**
         * When set, this error is thrown by every get() call instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only while the slot is still null. Reading the slot
         * back returns whichever entry won, so a thread that loses a race uses the winner's
         * result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            callSites.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return callSites.get(index);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments, where args[2] is the requested MethodType,
         * then checks that the result is a CallSite whose target type equals that type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                // Type equality is exact, which is why bootstrap adapts its handle with asType
                // before returning.
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with Lookup first, then passes
         * its result through an identity handle for the class in args[2], which casts the value to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
         * otherwise the error type follows the exception type, with IncompatibleClassChangeError
         * as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The cause is the original cause when there is one, otherwise the exception itself.
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
            // caused by that exception.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by every helper so target exceptions
         * escape unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
