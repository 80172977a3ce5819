/*
 * Scores a player's melee hits by comparing the attacker's current view angles with those stored
 * at their previous hit, adding or removing violation points based on angle change and on how soon
 * the hit followed. Per-player state lives in a UUID-keyed map that is filled at construction and
 * on join and emptied on quit or kick; getScore turns accumulated violations into a 0–99 value.
 * The numeric helpers are linked lazily through a bootstrap method that builds a constant call
 * site. Each resolved call site, or the linkage error met while resolving it, is cached in one
 * slot of a shared atomic array.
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
import me.dradalia.aac.ExemptionChecker;
import me.dradalia.aac.checks.core.AbstractCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CombatCheck extends AbstractCheck {

    /**
     * Holds the yaw, pitch, timestamp, target location and target entity recorded at each player's
     * last scored hit; the damage handler reads and then overwrites these fields.
     */
    private Map<UUID, PlayerState> playerData = new HashMap<>();

    public CombatCheck(AAC api) {
        super(api);

        // Track players who are already online when the check is created.
        final Collection<? extends Player> onlinePlayers = Bukkit.getServer().getOnlinePlayers();
        for (Player p : onlinePlayers) {
            playerData.put(p.getUniqueId(), new PlayerState(p));
        }
    }

    /**
     * LOWEST priority makes this handler one of the first to see the event. Only player damagers
     * pass the first test, which makes the cast below valid.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Check conditions
        if (event.getDamager().getType() != EntityType.PLAYER)
            return;
        // If they're exempted, don't bother
        if (api.hackListener.isExempt((Player) event.getDamager())) {
            return;
        }

        // The state comes from the constructor or onPlayerJoin; quit and kick remove it.
        PlayerState playerStoredData = playerData.get(event.getDamager().getUniqueId());
        Player p = (Player) event.getDamager();


        double yField = p.getEyeLocation().getYaw();
        double pField = p.getEyeLocation().getPitch();
        // Yaw change since the stored hit, passed through wrapAngle before the range test further
        // down.
        double yawAccuracy = wrapAngle(playerStoredData.yaw - yField);
        // Positive when the current pitch is lower than the stored one; no wrapping is applied to
        // pitch.
        double pitchAccuracy = playerStoredData.pitch - pField;

        // Only hits that follow the previous one closely are scored
        long timeLapsed = currentTime() - playerStoredData.timestamp;
        // Only hits whose elapsed time since the stored timestamp is under 650 are scored; later
        // hits just refresh the stored state at the end.
        if (timeLapsed < 650) {
            // Pitch scoring, for example a difference of 15 at an elapsed time of 400 adds 50 then
            // 101, 151 in total; a difference of 11 at 600 adds only 54.
            if (pitchAccuracy >= 13.00D) {
                if (timeLapsed <= 501) {
                    setViolations(p, getViolations(p) + 50);
                }
                setViolations(p, getViolations(p) + 101);
            } else if (pitchAccuracy >= 10.00D) {
                if (timeLapsed <= 501) {
                    setViolations(p, getViolations(p) + 45);
                }
                setViolations(p, getViolations(p) + 54);
            }
            // If the target is the same entity as last time, has moved at most 0.05 since then and
            // stands within squared distance 1 of the attacker, 27 points are taken off and the
            // handler ends.
            try {
                if (playerStoredData.entity != null) {
                    if (playerStoredData.entity.equals(event.getEntity())) {
                        // Same target as the last hit: check whether it has barely moved since then
                        final double distance = playerStoredData.location.distance(event.getEntity().getLocation());
                        if (distance <= 0.05D) {
                            // Target stands within one block of the attacker
                            if (p.getLocation().distanceSquared(event.getEntity().getLocation()) <= 1) {
                                setViolations(p, getViolations(p) - 27);
                                // This return skips the state update below, so the next hit is
                                // still compared with the older stored yaw, pitch and timestamp.
                                return;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A null met while comparing targets or locations also ends the handler before the
                // state update.
                return;
            }
            // Yaw scoring: a value outside the open range 116 to 270 removes 70. Inside it, for
            // example 160 at an elapsed time of 400, adds 109, then 59 for the short gap and 59
            // for exceeding 150, 227 in total.
            if (!(yawAccuracy > 116.00D && yawAccuracy < 270.0D)) {
                setViolations(p, getViolations(p) - 70);
            } else {
                setViolations(p, getViolations(p) + 109);
                if (timeLapsed <= 501) {
                    setViolations(p, getViolations(p) + 59);
                }
                if (yawAccuracy > 150.0D) {
                    setViolations(p, getViolations(p) + 59);
                }
            }
        }
        // Update State
        playerStoredData.yaw = p.getLocation().getYaw();
        playerStoredData.pitch = p.getLocation().getPitch();
        playerStoredData.timestamp = currentTimestamp();
        // Keeping the target's location and identity lets the next hit run the same-target,
        // barely-moved test above.
        playerStoredData.location = event.getEntity().getLocation();
        playerStoredData.entity = event.getEntity();
    }

    @Override
    protected void clearPlayer(Player p) {

    }

    @Override
    public int getScore(Player p) {
        // The adjusted violation count is divided by 360 and scaled by 100. If power returns 180
        // the score is 0.5 and becomes 50; any power result above 356.4 gives a scaled value over
        // 99, which is capped at 99.
        double score = power(getViolations(p), 0.9) / 360;
        // Convert into "0-100" format
        if (score * 100 > 99) {
            score = 99;
        } else {
            score *= 100;
        }
        // The capped value is rounded through roundToLong and then narrowed to int, which keeps it
        // between 0 and 99 when violations are not negative.
        return (int) roundToLong(score);
    }

    // Listeners
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The parent handler runs first; a new PlayerState then replaces any entry kept for the
        // same UUID.
        super.onPlayerJoin(event);
        playerData.put(event.getPlayer().getUniqueId(), new PlayerState(event.getPlayer()));
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Dropping the entry leaves no stale state behind; a later join builds a new one.
        playerData.remove(event.getPlayer().getUniqueId());
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        // Kicks are handled like quits so the map does not keep entries for players who are gone.
        playerData.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Bootstrap for the helpers below: it turns the option string into a class name, a method name
     * and a descriptor, looks up that method through the caller's lookup, and wraps it in a
     * ConstantCallSite adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String lookup, MethodType fetch, String option) {
        int callerStackDepth = 0;
        Object result = null;
        boolean retry = false;
        Exception error = null;

        // retry is set true on entry, so the body runs once; on any exception the error is
        // recorded, the loop ends and the method falls through to the throw at the end.
        while (!retry) {
            try {
                retry = true;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                int[] key = new int[4];
                char[] arg = lookup.toCharArray();
                // Each key word packs two characters of the name, the odd-index one in the upper
                // 16 bits, so the name must have at least eight characters or indexing fails into
                // the catch.
                key[0] = (int) arg[1] << 16 | (int) arg[0];
                key[1] = (int) arg[3] << 16 | (int) arg[2];
                key[2] = (int) arg[5] << 16 | (int) arg[4];
                key[3] = (int) arg[7] << 16 | (int) arg[6];
                char[] origin = option.toCharArray();
                final int length = origin.length;
                for (int i = 0; i < length; i++) {
                    // The four mixers advance through 48 rounds whenever the index is a multiple
                    // of 8, so one state covers indexes 0 to 7, a fresh one covers 8 to 15, and so
                    // on; int arithmetic wraps on overflow.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            mixB += mixA +
                                    (mixA << 6 ^ mixA >> 8) +
                                    (key[j % 4] + j);
                            mixA += mixB +
                                    (mixB << 6 ^ mixB >> 8) +
                                    (key[j % 4] + j);
                            mixD += mixC +
                                    (mixC << 6 ^ mixC >> 8) +
                                    (key[j % 4] + j);
                            mixC += mixD +
                                    (mixD << 6 ^ mixD >> 8) +
                                    (key[j % 4] + j);
                        }
                    }
                    // The compound XOR keeps only the low 16 bits of the mixer; positions 0, 2, 4
                    // and 6 use the upper half of mixA or mixC via the shift, for example index 9
                    // takes the low bits of mixB.
                    switch (i % 8) {
                        case 0:
                            origin[i] ^= mixA >> 16;
                            break;
                        case 1:
                            origin[i] ^= mixB;
                            break;
                        case 2:
                            origin[i] ^= mixC >> 16;
                            break;
                        case 3:
                            origin[i] ^= mixD;
                            break;
                        case 4:
                            origin[i] ^= mixA >> 16;
                            break;
                        case 5:
                            origin[i] ^= mixB;
                            break;
                        case 6:
                            origin[i] ^= mixC >> 16;
                            break;
                        case 7:
                            origin[i] ^= mixD;
                            break;
                    }
                }
                // Layout of the transformed characters: index 1 holds the class-name length n and
                // the name starts at 2; index n+2 holds the method-name length m and the name
                // starts at n+3; the rest is the descriptor. With n = 5 the class name fills
                // indexes 2 to 6.
                Class<?> clazz = Class.forName(new String(origin, 2, (int) origin[1]));
                MethodHandle method = null;
                // A first character of 184 selects a static lookup; any other value selects a
                // virtual one.
                switch (origin[0]) {
                    case 184:
                        method = caller.findStatic(clazz, new String(origin, (int) origin[1] + 3, (int) origin[((int) origin[1] + 2)]), MethodType.fromMethodDescriptorString(new String(origin, (int) origin[1] +
                                (int) origin[((int) origin[1] + 2)] + 3, (int) origin.length - ((int) origin[1] + (int) origin[((int) origin[1] + 2)] + 3)), CombatCheck.class.getClassLoader()));
                        break;
                    default:
                        method = caller.findVirtual(clazz, new String(origin, (int) origin[1] + 3, (int) origin[((int) origin[1] + 2)]), MethodType.fromMethodDescriptorString(new String(origin, (int) origin[1] +
                                (int) origin[((int) origin[1] + 2)] + 3, (int) origin.length - ((int) origin[1] + (int) origin[((int) origin[1] + 2)] + 3)), CombatCheck.class.getClassLoader()));
                        break;
                }
                // asType adapts the handle to the requested type and throws when they cannot be
                // adapted, which lands in the catch.
                method = method.asType(fetch);

                return new ConstantCallSite(method);
            } catch (Exception e) {
                error = e;
            }
        }
        // The recorded exception is not attached, so the resulting error has no cause.
        throw new BootstrapMethodError();
    }

    private static double wrapAngle(double angle) {
        // Slot 0 caches this helper's call site; the first call links it through the bootstrap,
        // and a LinkageError is stored so that later calls rethrow it rather than linking again.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache ==
                null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", angleType(), ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (double)double, which is why the
            // argument and the result cast are both double.
            return (double) ((CallSite) cache.get()).getTarget().invokeExact(angle);
        } catch (Throwable thrown) {
            // pass rethrows any throwable, checked ones included, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache ==
                null) {
            try {
                // Slot 1 caches the handle to the bootstrap itself; reflective failures are first
                // turned into matching linkage errors.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CombatCheck.class, "", bootstrapType
                ()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType angleType() {
        Class<?>[] parameters = new Class[]{double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static long currentTime() {
        // Same lazy linking as wrapAngle, using slot 2 and a no-argument type returning long.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache ==
                null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longType(), ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (long) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(long.class, parameters);
    }

    private static long currentTimestamp() {
        // Slot 3, linked like currentTime with the same type but cached separately.
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache ==
                null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longType(), ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (long) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static double power(double base, double exponent) {
        // Slot 4, with a (double, double)double type for the two-argument invocation.
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache ==
                null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", powerType(), ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (double) ((CallSite) cache.get()).getTarget().invokeExact(base, exponent);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType powerType() {
        Class<?>[] parameters = new Class[]{double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static long roundToLong(double value) {
        // Slot 5, with a (double)long type to match the exact invocation below.
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache ==
                null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", roundToLongType(), ""), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (long) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType roundToLongType() {
        Class<?>[] parameters = new Class[]{double.class};
        return MethodType.methodType(long.class, parameters);
    }

    private static final class CallSiteCache {
        /**
         * Six slots, one for each helper and one for the bootstrap handle: indexes 0 to 5.
         */
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object target;
        final LinkageError failure;

        CallSiteCache(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        /**
         * compareAndSet means the first entry stored wins when threads race; every caller then
         * receives whatever the slot holds, even if its own entry was discarded.
         */
        static CallSiteCache keep(int num, Object target, LinkageError failure) {
            cells.compareAndSet(num, null, new CallSiteCache(target, failure));
            return cells.get(num);
        }

        /**
         * A cached failure is thrown on every access, so one failed link makes each later call
         * fail the same way.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        /**
         * args are passed to the bootstrap as lookup, name, type and option, so args[2] is the
         * requested MethodType the site's target type must equal. Errors pass through unchanged;
         * any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> type = (Class<?>) args[2];
                Object constant = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors and any
         * other type to IncompatibleClassChangeError, with the inner cause, or the exception
         * itself, chained.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();

            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());

            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());

            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());

            }
            Throwable trace = cause.getCause() == null ? cause : cause.getCause();
            result.initCause(trace);
            return result;
        }

        /**
         * The unchecked cast lets a checked throwable escape without being declared; the
         * RuntimeException return type lets callers write throw pass(...) so the method visibly
         * ends there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
