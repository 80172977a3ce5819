/*
 * Handles entity-damage events in which a player is the damager. Each player has a PlayerState in
 * playerData holding the last counted target, its location, a timestamp and a samples object. Each
 * counted hit passes the damager-to-target distance to addValue, and once getValues reports more
 * than 12 entries the averageValues result sets the violation level. Join creates state, quit and
 * kick drop it, and the constructor seeds players already online, so damage handling depends on
 * those having run. Each private static helper links a call site once through bootstrap, caches
 * the call site or its LinkageError in its own CallSiteCache slot, then invokes its target.
 */
package me.dradalia.aac.combat2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.PlayerState;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ReachCheck extends ViolationTracker {
    /**
     * Keyed by player UUID and filled only by the constructor and the join handler, so a damager
     * with no entry here yields a null history in onEntityDamage.
     */
    private final Map<UUID, PlayerState> playerData = new HashMap<>();

    /**
     * Static, so every instance shares it; getCertainty switches to its uncapped formula while it
     * is set.
     */
    public static boolean skipChecks;

    /**
     * Seeds a fresh PlayerState for each player already online when the check is built, since
     * those players fire no join event for it.
     */
    public ReachCheck(AAC aac) {
        super(aac);
        // Register players that are already online
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            playerData.put(player.getUniqueId(), new PlayerState());

            if (skipChecks) {
                return;
            }
        }
    }

    /**
     * LOWEST priority makes Bukkit run this before higher-priority handlers of the same event. A
     * hit is sampled only when the target passes isDamageable, the damager is a non-exempt player,
     * the last counted hit is recent enough and the hit is not a repeat on an unmoved or very
     * close target.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        try {
            if (!isDamageable(event.getEntity().getType())) {
                return;
            }
            if (event.getDamager().getType() != EntityType.PLAYER) {
                return;
            }
            // The cast cannot fail because the previous check already required the damager's type
            // to be PLAYER.
            if (plugin.helper.isExempt((Player) event.getDamager())) {
                return;
            }
            // A damager missing from playerData gives null here, and the timestamp read that
            // follows throws into the NullPointerException handler at the bottom.
            PlayerState history = playerData.get(event.getDamager().getUniqueId());
            // Too long since the last counted hit: restart the timing and skip this one
            if ((currentTime() - history.timestamp) > 1200) {
                // Reached when the gap exceeds 1200: a stored 5000 against a current 6300 gives
                // 1300, so the timing restarts and this hit adds no sample, while a gap of exactly
                // 1200 still counts. The new value comes from currentTimeForReset, which has the
                // same ()long type as currentTime but is linked in its own slot.
                history.timestamp = currentTimeForReset();
                return;
            }
            Player damager = (Player) event.getDamager();
            // Any exception while comparing locations, such as Location.distance rejecting
            // locations in different worlds, drops the hit without recording anything.
            try {
                // Hitting the same target again only counts if it moved and is not right next to the damager
                if (history.entity != null && history.entity.equals(event.getEntity())) {
                    // history.location is set together with history.entity further down, so a
                    // matching entity implies a stored location; a target that moved 0.1 blocks or
                    // less since the last counted hit is ignored.
                    if (history.location.distance(event.getEntity().getLocation()) <= 0.1) {
                        return;
                    }
                    // The squared distance is compared here, so 1.2 means a real distance of about
                    // 1.095 blocks; repeated hits on the same target from that close are not
                    // sampled.
                    if (damager.getLocation().distanceSquared(event.getEntity().getLocation()) <= 1.2) {
                        return;
                    }
                }
            } catch (Exception exception) {
                return;
            }

            // Put reach in the list
            addValue(history.samples, boxDouble(damager.getLocation().distance(event.getEntity().getLocation())));
            // More than 12 samples: flag by how far the average reach is above 2.9 blocks
            if (getValues(history.samples).size() > 12) {
                // The real, unsquared distance was boxed through boxDouble and handed with the
                // samples object to addValue. This runs only when getValues reports 13 or more
                // entries. Example: an averageValues result of 3.4 gives (3.4 - 2.9) * 1000 = 500,
                // 2.5 gives -400, and the int cast truncates toward zero, so 2.9004 gives 0.
                setViolationLevel(damager, (int) ((averageValues(history.samples) - 2.9) * 1000));
            }
            // Only hits that reach this point update the timestamp, location and target, so
            // skipped hits leave the previous reference in place for the next comparison.
            history.timestamp = currentTimeForRecord();
            history.location = event.getEntity().getLocation();
            history.entity = event.getEntity();
        } catch (NullPointerException exception) {
            // Reached on any NullPointerException in the handler, such as a damager with no
            // PlayerState. It passes plugin.logFormatterHolder and a StringDecryptorB result to
            // sendMessage and records no sample.
            sendMessage(plugin.logFormatterHolder, StringDecryptorB.decrypt(""));
        }
    }

    /**
     * Left empty; per-player data here lives in playerData, which the quit and kick handlers
     * clear.
     */
    protected void resetPlayer(Player player) {

    }

    /**
     * The violation level and 0.9 go through power, and the result is divided by 450 and scaled by
     * 100. Without skipChecks the scaled value is capped at 99: a power result of 225 gives 0.5
     * and then 50, while 900 gives 2.0 and then 200, capped to 99. With skipChecks it is
     * multiplied by 99 with no cap, and round's long result is narrowed to int.
     */
    public int getCertainty(Player player) {
        double certainty = power(getViolationLevel(player), 0.9) / 450d;
        // The ternary groups as skipChecks ? a : (b > 99 ? 99 : b), so the cap applies only on the
        // false branch.
        return (int) round(skipChecks ? certainty * 100d * 99d : certainty * 100d > 99d ? 99d : certainty * 100d);
    }

    /**
     * MONITOR priority runs after every other priority. The superclass handler runs first, then
     * any state already stored for the UUID is replaced by a fresh one, discarding earlier
     * samples.
     */
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.onPlayerJoin(event);
        playerData.put(event.getPlayer().getUniqueId(), new PlayerState());

    }

    /**
     * HashMap.remove on an absent UUID does nothing, so a kick followed by a quit for the same
     * player removes the state once and is otherwise harmless.
     */
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        playerData.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Same removal as on quit, keyed by the kicked player's UUID.
     */
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        playerData.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Holds one linkage result per helper in a shared 12-slot array: slot 0 is isDamageable, slot
     * 1 the bootstrap handle, and slots 2 to 11 the remaining helpers in the order they appear. A
     * slot is only ever filled while empty, so both a success and a failure are remembered for
     * good.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);

        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache store(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when two threads link at once both return
            // whichever cell landed first, and the other result is dropped.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        private Object get() {
            // A cached LinkageError is thrown again on every call, so a helper that failed to link
            // fails the same way each time without retrying.
            if (this.error != null) throw this.error;
            return this.value;
        }

        private static Object link(MethodHandle bootstrapMethod, Object... args) {
            try {
                // args must follow bootstrap's order of lookup, name, MethodType and extra string.
                // args[2] is compared with the returned call site's target type, so a target of
                // any other type raises WrongMethodTypeException.
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                // Errors pass through unchanged, while other exceptions, including the
                // ClassCastException and WrongMethodTypeException above, are wrapped in
                // BootstrapMethodError, so the helpers' LinkageError catch sees them.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object linkConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // Accepts only a bootstrap method with at least two parameters whose first is a
                // Lookup. args[2] is taken as a Class, and the identity handle casts the bootstrap
                // result to it, so a result that does not fit raises ClassCastException, which is
                // then wrapped.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
                return MethodHandles.identity(((Class<?>) args[2])).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError toLinkageError(ReflectiveOperationException e) {
            // Mirrors the reflective exception with the matching LinkageError, and a cause that is
            // already a LinkageError is returned as is. IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else maps to IncompatibleClassChangeError. Example: a NoSuchMethodException
            // without a cause becomes a NoSuchMethodError whose cause is that exception.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any Throwable, checked ones included, escape without a throws
         * clause. It never returns normally; the RuntimeException return type only lets callers
         * write throw rethrow(t).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }

    // Resolves a call site from the class, method name and descriptor encoded in str
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String str) {
        MethodHandle mh;

        try {
            int key0 = 0;
            int key1 = 0;
            int key2 = 0;
            int key3 = 0;
            int[] KEY = new int[4];
            char[] keyArr = name.toCharArray();
            // Each key word packs two chars of the name, the higher-index one in the upper 16
            // bits. A name shorter than 8 chars throws here and ends as a BootstrapMethodError.
            KEY[0] = keyArr[1] << 16 | keyArr[0];
            KEY[1] = keyArr[3] << 16 | keyArr[2];
            KEY[2] = keyArr[5] << 16 | keyArr[4];
            KEY[3] = keyArr[7] << 16 | keyArr[6];

            char[] charstuff = str.toCharArray();
            for (int i = 0, len = charstuff.length; i < len; ++i) {
                // At the start of every 8-char block, 48 mixing rounds advance key0 to key3. These
                // words carry over between blocks, so each block's keystream depends on all
                // earlier rounds.
                if (i % 8 == 0) {
                    for (int r = 0; r <= 47; ++r) {
                        key1 = key1 + (key0 + (key0 << 6 ^ key0 >> 8) + KEY[r % 4] + r);
                        key0 = key0 + (key1 + (key1 << 6 ^ key1 >> 8) + KEY[r % 4] + r);
                        key3 = key3 + (key2 + (key2 << 6 ^ key2 >> 8) + KEY[r % 4] + r);
                        key2 = key2 + (key3 + (key3 << 6 ^ key3 >> 8) + KEY[r % 4] + r);
                    }
                }

                // The (char) cast keeps the low 16 bits, so cases 0, 2, 4 and 6 use the upper half
                // of key0 or key2, and cases 1, 3, 5 and 7 the lower half of key1 or key3; the
                // pattern repeats every four chars.
                switch (i % 8) {
                    case 0:
                        charstuff[i] = (char) (charstuff[i] ^ (key0 >> 16));
                        break;
                    case 1:
                        charstuff[i] = (char) (charstuff[i] ^ key1);
                        break;
                    case 2:
                        charstuff[i] = (char) (charstuff[i] ^ (key2 >> 16));
                        break;
                    case 3:
                        charstuff[i] = (char) (charstuff[i] ^ key3);
                        break;
                    case 4:
                        charstuff[i] = (char) (charstuff[i] ^ (key0 >> 16));
                        break;
                    case 5:
                        charstuff[i] = (char) (charstuff[i] ^ key1);
                        break;
                    case 6:
                        charstuff[i] = (char) (charstuff[i] ^ (key2 >> 16));
                        break;
                    case 7:
                        charstuff[i] = (char) (charstuff[i] ^ key3);
                        break;
                    default:
                        break;
                }
            }

            // The decoded chars are laid out as selector, class-name length, class name,
            // method-name length, method name, then the descriptor. Example: with charstuff[1] = 5
            // the class name spans indexes 2 to 6 and the method-name length sits at 7; if that
            // length is 3, the name spans 8 to 10 and the descriptor runs from 11 to the end.
            Class<?> clz = Class.forName(new String(charstuff, 2, charstuff[1]));
            // A selector char of 184 looks up a static method and any other value a virtual one.
            // Both resolve the descriptor against ReachCheck's class loader.
            switch (charstuff[0]) {
                case 184:
                    mh = caller.findStatic(clz, new String(charstuff, charstuff[1] + 3, charstuff[charstuff[1] + 2]), MethodType.fromMethodDescriptorString(new String(charstuff, charstuff[1] + (charstuff[charstuff[1] + 2]) + 3, charstuff.length - (charstuff[1] + (charstuff[charstuff[1] + 2]) + 3)), ReachCheck.class.getClassLoader()));
                    break;
                default:
                    mh = caller.findVirtual(clz, new String(charstuff, charstuff[1] + 3, charstuff[charstuff[1] + 2]), MethodType.fromMethodDescriptorString(new String(charstuff, charstuff[1] + (charstuff[charstuff[1] + 2]) + 3, charstuff.length - (charstuff[1] + (charstuff[charstuff[1] + 2]) + 3)), ReachCheck.class.getClassLoader()));
            }
            // asType adapts the handle to the call site's type. An impossible adaptation throws
            // and, like every other failure above, becomes a BootstrapMethodError without a cause.
            mh = mh.asType(type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }

        // A ConstantCallSite keeps its target for good, which fits the one-time caching in
        // CallSiteCache.
        return new ConstantCallSite(mh);
    }

    private static boolean isDamageable(Object type) {
        // Links slot 0 with an (Object)boolean call site on first use, then invokes it with the
        // caller's value. invokeExact needs the static types to match that signature exactly,
        // which is why the parameter is declared Object and the result is cast to boolean.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        isDamageableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so later calls rethrow it from get instead of
                // linking again.
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable throwable) {
            // Throwables from the target escape unchanged through rethrow, checked ones included.
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves, once, the static method of ReachCheck with bootstrapType's signature and caches it
     * in slot 1. Every other helper links through this handle, so a failure cached here surfaces
     * in all of them.
     */
    private static MethodHandle bootstrapHandle() {
        Object value = CallSiteCache.cells.get(1);
        if (value == null) {
            try {
                value
                        = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ReachCheck.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching, so the callers' LinkageError handling covers them as well.
                value = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                value = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle)((CallSiteCache)value).get();
    }

    /**
     * Matches bootstrap's parameter list; link relies on the MethodType being the third argument
     * when it checks args[2].
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object)boolean, the exact type that isDamageable invokes with.
     */
    private static MethodType isDamageableType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 2, a ()long call site; onEntityDamage subtracts the stored timestamp from its result.
     */
    private static long currentTime() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        currentTimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Shared by the three ()long helpers, each of which still links its own slot.
     */
    private static MethodType currentTimeType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * Slot 3; same type as currentTime but linked and cached separately, and used only when the
     * timing restarts.
     */
    private static long currentTimeForReset() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        currentTimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Slot 4, an (Object,Object)void call site that takes the samples object and the boxed
     * distance.
     */
    private static void addValue(Object values, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        pairVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(values, value);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Shared by addValue and sendMessage, which still occupy separate slots, 4 and 9.
     */
    private static MethodType pairVoidType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 5; passes a double and expects a Double back, the exact types of boxDoubleType.
     */
    private static Double boxDouble(double dubstuff) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        boxDoubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(dubstuff);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodType boxDoubleType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = double.class;
        return MethodType.methodType(Double.class, parameters);
    }

    /**
     * Slot 6; the size of the returned Collection decides whether enough samples exist to set a
     * violation level.
     */
    private static Collection getValues(Object values) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        getValuesType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (Collection) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodType getValuesType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(Collection.class, parameters);
    }

    /**
     * Slot 7; its double result is the value that onEntityDamage compares against 2.9.
     */
    private static double averageValues(Object values) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        averageValuesType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodType averageValuesType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 8; supplies the timestamp stored after a hit is counted.
     */
    private static long currentTimeForRecord() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        currentTimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Slot 9; reached only from the NullPointerException handler in onEntityDamage.
     */
    private static void sendMessage(Object messenger, Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        pairVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(messenger, message);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Slot 10; takes two doubles and is called by getCertainty with the violation level and 0.9.
     */
    private static double power(double dubstuff0, double dubstuff1) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        powerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(dubstuff0, dubstuff1);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodType powerType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = double.class;
        parameters[1] = double.class;
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 11, the last of the 12 slots; getCertainty narrows its long result to int.
     */
    private static long round(double dubstuff) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11,
                        CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        roundType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(dubstuff);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodType roundType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = double.class;
        return MethodType.methodType(long.class, parameters);
    }
}
