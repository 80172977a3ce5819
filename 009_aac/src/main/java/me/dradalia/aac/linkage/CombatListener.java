/*
 * Tracks recent combat between entities and punishes players who disconnect while tagged. Damage
 * events fill two expiring caches: attackers, with a window taken from config, and recentHits,
 * with a fixed 1.5 s window. hasAttacker and wasRecentlyHit read these caches; onQuit reads
 * attackers to decide whether to broadcast a message, kill the player and record them in
 * killOnJoin, and onJoin then consumes that record. Several branches depend on the shared static
 * AacLogger.flowGuard, which the constructor may invert. Message building and boolean boxing go
 * through lazily linked call sites, resolved by the private bootstrap and cached per slot in
 * CallSiteLinker.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.commands.AacLogger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatListener implements Listener {
    /**
     * Combat window in ticks, used only in the constructor to size the attackers expiry, so
     * changing it later has no effect on the cache.
     */
    private int windowTicks = 50;
    private boolean punishEnabled = true;
    private CacheBuilder<UUID, UUID> attackers;
    /**
     * Players killed on quit, kept until their next join. It is a plain list, so a player punished
     * twice before rejoining appears twice.
     */
    private List<UUID> killOnJoin = new ArrayList<>();
    private CacheBuilder<UUID, Boolean> recentHits;
    private JavaPlugin plugin;

    public CombatListener(JavaPlugin plugin) {
        // flowGuard is read before any other work so that the value the constructor may write back
        // is the inverse of what it saw on entry.
        boolean enabled = AacLogger.flowGuard;
        this.plugin = plugin;
        // Both config reads fall back to the field initialisers (50 and true) when the key is
        // absent.
        this.windowTicks = this.plugin.getConfig().getInt(StringDecoder.decode(""), windowTicks);
        this.punishEnabled = this.plugin.getConfig().getBoolean(StringDecoder.decode(""), punishEnabled);
        // Each tick is counted as 50 ms, so the default 50 ticks gives a 2500 ms expiry. The
        // product is int arithmetic and overflows for windowTicks above about 42.9 million.
        this.attackers = CacheBuilder
                .builder()
                .expiry(ExpiryPolicy.CREATED)
                .expireAfter(windowTicks * 50, TimeUnit.MILLISECONDS)
                .build();
        // recentHits uses a fixed 1500 ms window that does not depend on config.
        this.recentHits = CacheBuilder
                .builder()
                .expiry(ExpiryPolicy.CREATED)
                .expireAfter(1500, TimeUnit.MILLISECONDS)
                .build();
        // This write changes the static flag for every handler of every instance, so the branch
        // each handler takes depends on construction order.
        if (ViolationManager.active) {
            AacLogger.flowGuard = !enabled;
        }
    }

    /**
     * At MONITOR priority this handler runs after other plugins have had their chance to change
     * the event, and it only records data.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        boolean enabled = AacLogger.flowGuard;
        // type starts as the damager's type and is replaced by the victim's type only on the
        // non-flowGuard path, so the final check tests a different entity on each path.
        EntityType type = event.getDamager().getType();
        if (!enabled) {
            // A projectile fired by a player is attributed to that player; a projectile from any
            // other source, or any other entity, stays as the damager itself.
            Entity damager = event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player
                    ? (Player) ((Projectile) event.getDamager()).getShooter() : event.getDamager();
            if (damager.getType() == EntityType.PLAYER) {
                // Records attacker to victim for a player damager, so the attacker is also tagged;
                // put is followed by refresh on the same key.
                attackers.put(damager.getUniqueId(), event.getEntity().getUniqueId());
                attackers.refresh(damager.getUniqueId());
            }
            type = event.getEntity().getType();
        }
        if (type != EntityType.PLAYER) {
            return;
        }
        // Records victim to damager. The direct damager id is used here, so for a projectile this
        // stores the projectile's id, not its shooter's.
        attackers.put(event.getEntity().getUniqueId(), event.getDamager().getUniqueId());
        attackers.refresh(event.getEntity().getUniqueId());
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        boolean enabled = AacLogger.flowGuard;
        // Only players are tracked; damage to any other entity type leaves recentHits unchanged.
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }
        UUID uniqueId = event.getEntity().getUniqueId();
        // On the non-flowGuard path an existing entry is refreshed instead of being overwritten.
        // Otherwise a fresh entry with value true is stored each time.
        if (!enabled && recentHits.containsKey(uniqueId)) {
            recentHits.refresh(event.getEntity().getUniqueId());
            return;
        }
        // The stored Boolean is produced through box, which goes through the call site in slot 0,
        // so a linkage failure there surfaces on the first player damage.
        recentHits.put(event.getEntity().getUniqueId(), box(true));
    }

    /**
     * True while the player's attackers entry has not expired, whether they dealt or received the
     * hit.
     */
    public boolean hasAttacker(Player player) {
        return attackers.containsKey(player.getUniqueId());
    }

    public boolean wasRecentlyHit(Player player) {
        return recentHits.containsKey(player.getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        boolean enabled = AacLogger.flowGuard;
        if (!enabled) {
            // Each early return skips the removal at the end, so a disabled punishment leaves any
            // attackers entry to expire on its own.
            if (!punishEnabled) {
                return;
            }
            if (!attackers.containsKey(event.getPlayer().getUniqueId())) {
                return;
            }
            // The broadcast joins AAC.name with a config message that formatMessage combines with
            // a second decoded value and the quitting player's name.
            Bukkit.broadcastMessage(stringOf(appendText(appendAgain(new StringBuilder(), AAC.name), formatMessage(((AAC) plugin).checker.getString(StringDecoder.decode("")), StringDecoder.decode(""), event.getPlayer().getName()))));
            // Setting health to 0 kills the player before they leave, and the id is then queued so
            // onJoin can message them on return.
            event.getPlayer().setHealth(0D);
            killOnJoin.add(event.getPlayer().getUniqueId());
        }
        // Reached on the flowGuard path and after a punishment; removing the entry ensures a
        // rejoin starts untagged.
        attackers.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // When flowGuard is set, nothing happens and the killOnJoin entry stays in the list.
        if (AacLogger.flowGuard) {
            return;
        }
        // The message is sent only while punishment is still enabled, but the removal below runs
        // either way.
        if (punishEnabled && killOnJoin.contains(event.getPlayer().getUniqueId())) {
            event.getPlayer().sendMessage(formatText(appendMore(appendLast(new StringBuilder(), AAC.name), ((AAC) plugin).checker.getString(StringDecoder.decode("")))));
        }
        // List.remove(Object) drops only the first occurrence, so a player queued twice is
        // messaged again on the next join.
        killOnJoin.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Resolves a method handle from an encoded descriptor and wraps it in a ConstantCallSite.
     * bootstrapArg supplies the key and must have at least eight characters; name holds the
     * encoded target.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String bootstrapArg, MethodType type, String name) {
        Exception err = null;
        boolean ableToCacheCompilation = true;
        Object result = null;
        // ableToCacheCompilation is never set to false, so the body runs once. Any exception ends
        // in a BootstrapMethodError that carries no cause.
        do {
            try {
                MethodHandle target;
                int len;
                int i0, i1, i2, i3;
                i0 = 0;
                i1 = 0;
                i2 = 0;
                i3 = 0;

                final int[] keys = new int[4];
                final char[] chars = bootstrapArg.toCharArray();

                // Each key packs two characters into one int, with the odd index in the high 16
                // bits. For example, characters 0x0041 and 0x0042 give 0x00420041.
                keys[0] = (chars[1] << 16) | chars[0];
                keys[1] = (chars[3] << 16) | chars[2];
                keys[2] = (chars[5] << 16) | chars[4];
                keys[3] = (chars[7] << 16) | chars[6];

                final char[] encoded = name.toCharArray();

                len = encoded.length;
                // The four stream words are not reset between blocks, so each block's key depends
                // on every earlier block.
                for (int i = 0; i < len; i++) {
                    if (i % 8 == 0) {
                        // Advance the key stream once per block of eight characters
                        for (int j = 0; j <= 47; j++) {
                            // Each of the 48 rounds cycles through the four keys (j % 4) plus the
                            // round number, updating i0/i1 and i2/i3 as two interleaved pairs.
                            i1 += i0 + ((i0 << 6) ^ (i0 >> 8)) + (keys[j % 4] + j);
                            i0 += i1 + ((i1 << 6) ^ (i1 >> 8)) + (keys[j % 4] + j);

                            i3 += i2 + ((i2 << 6) ^ (i2 >> 8)) + (keys[j % 4] + j);
                            i2 += i3 + ((i3 << 6) ^ (i3 >> 8)) + (keys[j % 4] + j);
                        }
                    }
                    // Only the low 16 bits of each stream value affect a char. Positions 0 and 4
                    // use the same value, as do 1/5, 2/6 and 3/7, because the stream advances only
                    // at block boundaries.
                    switch (i % 8) {
                        case 0:
                            encoded[i] ^= (i0 >> 16);
                            break;
                        case 1:
                            encoded[i] ^= i1;
                            break;
                        case 2:
                            encoded[i] ^= (i2 >> 16);
                            break;
                        case 3:
                            encoded[i] ^= i3;
                            break;
                        case 4:
                            encoded[i] ^= (i0 >> 16);
                            break;
                        case 5:
                            encoded[i] ^= i1;
                            break;
                        case 6:
                            encoded[i] ^= (i2 >> 16);
                            break;
                        case 7:
                            encoded[i] ^= i3;
                            break;
                    }
                }

                // Decoded layout: character 1 is the class-name length, the name starts at index
                // 2, the next character gives the method-name length, then the name, then the
                // descriptor to the end. For example, with lengths 5 and 3, the class is at 2..6,
                // the length at 7, the name at 8..10 and the descriptor from 11.
                Class<?> definingClass = Class.forName(new String(encoded, 2, encoded[1]));

                // Character 0 selects the lookup: 184 uses findStatic, and any other value uses
                // findVirtual with the receiver as the first parameter.
                switch (encoded[0]) {
                    case 184:
                        target = caller.findStatic(definingClass, new String(encoded, encoded[1] + 3, encoded[encoded[1] + 2]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[1] + encoded[encoded[1] + 2] + 3, encoded.length - (encoded[1] + encoded[encoded[1] + 2] + 3)), CombatListener.class.getClassLoader()));
                        break;
                    default:
                        target = caller.findVirtual(definingClass, new String(encoded, encoded[1] + 3, encoded[encoded[1] + 2]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[1] + encoded[encoded[1] + 2] + 3, encoded.length - (encoded[1] + encoded[encoded[1] + 2] + 3)), CombatListener.class.getClassLoader()));
                        break;
                }

                // asType adapts the found handle to the call site's requested type. An
                // incompatible type throws here and becomes a BootstrapMethodError.
                MethodHandle toRet = target.asType(type);
                return new ConstantCallSite(toRet);
            } catch (Exception runtimeError) {
                err = runtimeError;
            }
        } while (!ableToCacheCompilation);

        Exception caught = err;
        throw new BootstrapMethodError();
    }

    private static Boolean box(boolean value) {
        // Slot 0 caches this call site. A racing thread may link twice, but keep stores only the
        // first result, and a cached LinkageError is rethrown on every later call.
        CallSiteLinker bag = CallSiteLinker.cells.get(0);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(0, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.booleanType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            return (Boolean) ((CallSite) bag.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, including checked exceptions, without
            // wrapping them.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to this class's bootstrap method, which every other slot uses to
        // link its own call site.
        CallSiteLinker bag = CallSiteLinker.cells.get(1);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CombatListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // A reflective lookup failure is converted to a LinkageError so it can be cached
                // and rethrown like the other slot failures.
                bag = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) bag.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameters: the lookup, the key string, the requested type and
        // the encoded name, returning Object.
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType booleanType() {
        Class<?>[] a = {boolean.class};
        return MethodType.methodType(Boolean.class, a);
    }

    private static String stringOf(Object value) {
        // Slot 2 backs stringOf. It shares objectToStringType with formatText (slot 6), but each
        // slot links its own site.
        CallSiteLinker bag = CallSiteLinker.cells.get(2);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(2, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.objectToStringType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) bag.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType objectToStringType() {
        Class<?>[] a = {Object.class};
        return MethodType.methodType(String.class, a);
    }

    private static StringBuilder appendText(Object builder, Object value) {
        // Slots 3, 4, 7 and 8 all use appendType but are linked separately, so each can resolve a
        // different target.
        CallSiteLinker bag = CallSiteLinker.cells.get(3);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(3, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.appendType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) bag.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType appendType() {
        Class<?>[] a = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, a);
    }

    private static StringBuilder appendAgain(Object builder, Object value) {
        CallSiteLinker bag = CallSiteLinker.cells.get(4);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(4, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.appendType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) bag.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String formatMessage(Object message, Object token, Object name) {
        // Slot 5 links a three-argument call that takes the message, a second value and the
        // player's name.
        CallSiteLinker bag = CallSiteLinker.cells.get(5);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(5, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.formatType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) bag.get()).getTarget().invokeExact(message, token, name);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType formatType() {
        Class<?>[] a = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, a);
    }

    private static String formatText(Object value) {
        CallSiteLinker bag = CallSiteLinker.cells.get(6);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(6, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.objectToStringType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) bag.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static StringBuilder appendMore(Object builder, Object value) {
        CallSiteLinker bag = CallSiteLinker.cells.get(7);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(7, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.appendType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) bag.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static StringBuilder appendLast(Object builder, Object value) {
        CallSiteLinker bag = CallSiteLinker.cells.get(8);
        if (bag == null) {
            try {
                bag = CallSiteLinker.keep(8, CallSiteLinker.site(CombatListener.bootstrapHandle(), MethodHandles.lookup(), "", CombatListener.appendType(), ""), null);
            } catch (LinkageError err) {
                bag = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) bag.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Nine slots, indices 0 to 8, each set at most once: 0 box, 1 bootstrap handle, 2
         * stringOf, 3 appendText, 4 appendAgain, 5 formatMessage, 6 formatText, 7 appendMore, 8
         * appendLast.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills a slot only while it is still null, and the slot is read back, so
         * every caller gets the same stored holder.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError linkError) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, linkError));
            return cells.get(slot);
        }

        /**
         * get throws the stored error if present, so a failed link fails again in the same way on
         * every use.
         */
        Object get() {
            this.resolve();
            return this.value;
        }

        private void resolve() {
            if (this.error != null) {
                throw this.error;
            }
        }

        /**
         * args[2] is the requested MethodType, so the check ensures the site's target type matches
         * exactly what invokeExact will use.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters and a Lookup first. The
                // result is then checked against the class in args[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException osr) {
            // A LinkageError cause is returned as is. Otherwise the subtype follows the exception
            // type: for example, a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (osr.getCause() instanceof LinkageError) {
                return (LinkageError) osr.getCause();
            }
            LinkageError re = new IncompatibleClassChangeError(osr.getMessage());
            if (osr instanceof IllegalAccessException) {
                re = new IllegalAccessError(osr.getMessage());
            }
            if (osr instanceof NoSuchMethodException) {
                re = new NoSuchMethodError(osr.getMessage());
            }
            if (osr instanceof NoSuchFieldException) {
                re = new NoSuchFieldError(osr.getMessage());
            }
            re.initCause(osr.getCause() == null ? osr : osr.getCause());
            return re;
        }

        /**
         * The unchecked cast to T erases at runtime, so t is thrown as is. The RuntimeException
         * return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
