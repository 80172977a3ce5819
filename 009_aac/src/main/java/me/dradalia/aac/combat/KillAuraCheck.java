/*
 * Scores players for attacks that come soon after the previous one with a sharp change of view,
 * raising or lowering the inherited violation level. Each player's last attack is kept as a
 * snapshot keyed by UUID. The constructor and the join handler create snapshots, quit and kick
 * remove them, and the damage handler compares against the snapshot and then overwrites it. The
 * time, angle and rounding helpers resolve their targets once through a bootstrap method into call
 * sites stored in a six-slot table. A failed resolution is stored as well and rethrown on every
 * later call.
 */
package me.dradalia.aac.combat;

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

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class KillAuraCheck extends ViolationTracker {
    // Rotation, time and target of each player's last recorded attack.
    private Map<UUID, LocationSnapshot> trackedPlayers = new HashMap<>();

    /**
     * Players already online when the check is built get a snapshot here, because the join handler
     * only covers players who join afterwards.
     */
    public KillAuraCheck(AAC plugin){
        super(plugin);
        Collection<Player> playerList = (Collection<Player>) Bukkit.getServer().getOnlinePlayers();
        for (Player player : playerList) {
            trackedPlayers.put(player.getUniqueId(), new LocationSnapshot(player));
        }
    }

    /**
     * At LOWEST priority this handler runs before handlers of higher priority. It scores only
     * attacks whose damager is a non-exempt player.
     */
    @EventHandler(priority=EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if(event.getDamager().getType() == EntityType.PLAYER) {
            if(plugin.helper.isExempt((Player) event.getDamager())) return;

            // Every non-exempt attacking player needs a snapshot, which the constructor or the
            // join handler creates. The snapshot is read below without a null check.
            LocationSnapshot snapshot = trackedPlayers.get(event.getDamager().getUniqueId());

            Player damager = (Player) event.getDamager();

            // Get yaw and pitch of attacker.
            double damagerYaw = damager.getEyeLocation().getYaw();
            double damagerPitch = damager.getEyeLocation().getPitch();

            // Get yaw and pitch of attacker at the last recorded attack.
            double lastDamagerYaw = snapshot.yaw;
            double lastDamagerPitch = snapshot.pitch;

            // Difference between current and last yaw/pitch.
            double diffYaw = wrapAngle(lastDamagerYaw - damagerYaw);
            // This is the last pitch minus the current pitch, so only a drop in pitch since the
            // last attack counts towards the pitch penalties below.
            double diffPitch = lastDamagerPitch - damagerPitch;

            // Time since the last recorded attack.
            long startupDuration;

            // The stored stamp comes from currentTimeStamp() but is subtracted from currentTime(),
            // so both must use the same time base for this gap to be meaningful.
            startupDuration = currentTime() - snapshot.timestamp;

            // Scoring applies only when the gap is under 650. For example, a gap of 400 with a
            // pitch drop of 15 adds 50 and then 101, for 151. The same gap with a drop of 11 adds
            // 45 plus 54, for 99. A drop under 10 adds nothing here.
            if(startupDuration < 650) {
                if(diffPitch >= 13) {
                    if(startupDuration <= 501) {
                        setViolationLevel(damager, getViolationLevel(damager) + 50);
                    }
                    setViolationLevel(damager, getViolationLevel(damager) + 101);
                } else if(diffPitch >= 10) {
                    if(startupDuration <= 501) {
                        setViolationLevel(damager, getViolationLevel(damager) + 45);
                    }
                    setViolationLevel(damager, getViolationLevel(damager) + 54);
                }

                // Hitting the same entity again, with that entity moved at most 0.05 and within a
                // squared distance of 1 of the attacker, lowers the level by 27. It then returns
                // before the yaw scoring and before the snapshot update, so the next attack is
                // compared with the older snapshot.
                try {
                    if(snapshot.entity != null) {
                        Entity lastTarget = snapshot.entity;
                        if(lastTarget.equals((event.getEntity()))) {
                            double distance = snapshot.location.distance(event.getEntity().getLocation());
                            if(distance <= 0.05) {
                                if(damager.getLocation().distanceSquared(event.getEntity().getLocation()) <= 1) {
                                    // Same target, barely moved and in close range: subtract violation level
                                    setViolationLevel(damager, getViolationLevel(damager) - 27);
                                    return;
                                }
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    // A null anywhere in the target comparison also ends the handler early,
                    // skipping both the yaw scoring and the snapshot update.
                    return;
                }

                // A yaw difference strictly between 116 and 270 adds 109. It adds 59 more if the
                // gap is at most 501, and 59 more if the difference exceeds 150. A difference of
                // 200 after 300 therefore adds 227. Any other difference, including exactly 116 or
                // 270, lowers the level by 70.
                if(diffYaw > 116 && diffYaw < 270) {
                    setViolationLevel(damager, getViolationLevel(damager) + 109);
                    if (startupDuration <= 501) {
                        setViolationLevel(damager, getViolationLevel(damager) + 59);
                    }
                    if (diffYaw > 150) {
                        setViolationLevel(damager, getViolationLevel(damager) + 59);
                    }
                } else {
                    setViolationLevel(damager, getViolationLevel(damager) - 70);
                }
            }

            // Update information.
            snapshot.yaw = damager.getLocation().getYaw();
            snapshot.pitch = damager.getLocation().getPitch();
            snapshot.timestamp = currentTimeStamp();

            // The target's position is stored so the next attack on the same entity can measure
            // how far that entity has moved.
            snapshot.location = event.getEntity().getLocation();

            snapshot.entity = event.getEntity();

        }
    }

    protected void resetPlayer(Player player) {}

    public int getConfidence(Player player) {
        // The violation level passes through scaleAngle with 0.9, is divided by 360 and is turned
        // into a percentage. A scaled value of 180 gives 50. Any scaled value above 356.4 is
        // capped at 99, and the result is then truncated to an int. There is no cap on the low
        // side.
        double confidence = scaleAngle(getViolationLevel(player), 0.9) / 360;
        confidence *= 100;

        return (int) truncate(confidence > 99 ? 99 : confidence);
    }

    @Override
    @EventHandler(priority=EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event){
        super.onPlayerJoin(event);
        // Runs at MONITOR after the superclass has handled the join, giving the new player a fresh
        // snapshot that replaces any existing one for that UUID.
        trackedPlayers.put(event.getPlayer().getUniqueId(), new LocationSnapshot(event.getPlayer()));
    }

    @Override
    @EventHandler(priority=EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Removes the snapshot so that departed players do not stay in the map. Kicks are handled
        // the same way below.
        trackedPlayers.remove(event.getPlayer().getUniqueId());
    }

    @Override
    @EventHandler(priority=EventPriority.MONITOR)
    public void onPlayerKick(final PlayerKickEvent event) {
        super.onPlayerKick(event);
        trackedPlayers.remove(event.getPlayer().getUniqueId());
    }

	/* Invoke-dynamic obfuscation module */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encrypted) {
        // Resolves a method handle from the encoded string, using the first eight characters of
        // invokedName as the key. Any exception, including a name shorter than eight characters,
        // ends as a BootstrapMethodError.
        Exception exception = null;
        MethodHandle methodHandle = null;
        boolean cont = false;
        // The loop body runs only once, because cont is set to true before anything in the body
        // can throw.
        while (!cont) {
            try {
                cont = true;
                int a, b, c, d;
                int[] seed = new int[4];
                a = b = c = d = 0;
                char[] chars = invokedName.toCharArray();
                // Each seed int packs two characters, with the odd-indexed character in the high
                // 16 bits.
                seed[0] = (chars[1] << 16) | chars[0];
                seed[1] = (chars[3] << 16) | chars[2];
                seed[2] = (chars[5] << 16) | chars[4];
                seed[3] = (chars[7] << 16) | chars[6];
                chars = encrypted.toCharArray();
                for (int i = 0, chars_l = chars.length; i < chars_l; i++) {
                    // Every eighth character, the four accumulators are stirred through 48 rounds
                    // mixing in the seed. The rounds carry on from the previous state, so
                    // characters must be processed strictly in order.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            b += a + (((a << 6) ^ (a >> 8)) + (seed[j % 4] + j));
                            a += b + (((b << 6) ^ (b >> 8)) + (seed[j % 4] + j));
                            d += c + (((c << 6) ^ (c >> 8)) + (seed[j % 4] + j));
                            c += d + (((d << 6) ^ (d >> 8)) + (seed[j % 4] + j));
                        }
                    }
                    // Positions 0–3 and 4–7 of each group of eight XOR with the same words. The a
                    // and c words are shifted down by 16 bits first.
                    switch (i % 8) {
                        case 0:
                            chars[i] ^= (a >> 16);
                            break;
                        case 1:
                            chars[i] ^= b;
                            break;
                        case 2:
                            chars[i] ^= (c >> 16);
                            break;
                        case 3:
                            chars[i] ^= d;
                            break;
                        case 4:
                            chars[i] ^= (a >> 16);
                            break;
                        case 5:
                            chars[i] ^= b;
                            break;
                        case 6:
                            chars[i] ^= (c >> 16);
                            break;
                        case 7:
                            chars[i] ^= d;
                            break;
                    }
                }
                // After decoding, character 1 gives the class-name length and the name starts at
                // index 2. The next character gives the method-name length, and everything after
                // the method name is the method descriptor.
                Class clazz = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle newHandle;
                // A first character of 184 selects findStatic; any other value selects
                // findVirtual.
                switch (chars[0]) {
                    case 184:
                        newHandle = caller.findStatic(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), KillAuraCheck.class.getClassLoader()));
                        break;
                    default:
                        newHandle = caller.findVirtual(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), KillAuraCheck.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call-site type, and throws if the two
                // types cannot be converted.
                methodHandle = newHandle.asType(invokedType);
            } catch (Exception e) {
                exception = e;
            }
        }
        // The original exception is not attached; only a bare BootstrapMethodError is thrown.
        if (exception != null) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(methodHandle);
    }

    private static double wrapAngle(double angle) {
        // Slot 0 holds this method's call site, built on the first call and reused afterwards. If
        // two threads race here, keep stores the first cell and both threads use that one.
        LinkageCell cell_ = LinkageCell.cells.get(0);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(0, LinkageCell.site(KillAuraCheck.bootstrapHandle(), MethodHandles.lookup(), "", KillAuraCheck.yawDiffType(), ""), null);
            } catch (LinkageError linkageError) {
                cell_ = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match (double)double exactly, which the cast
            // and the double argument provide.
            return (double) ((CallSite) cell_.get()).getTarget().invokeExact(angle);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle itself. A reflective failure is turned into a
        // LinkageError by failure() and cached, so every later call rethrows it.
        LinkageCell cell_ = LinkageCell.cells.get(1);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(1, MethodHandles.lookup().findStatic(KillAuraCheck.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell_ = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError err_) {
                cell_ = LinkageCell.keep(1, null, err_);
            }
        }
        return (MethodHandle) cell_.get();
    }

    private static MethodType bootstrapType() {
        // The type must match bootstrap's parameter list of Lookup, String, MethodType and String,
        // returning Object, or findStatic fails.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class
                , MethodType.class, String.class);
    }

    private static MethodType yawDiffType() {
        return MethodType.methodType(Double.TYPE, Double.TYPE);
    }

    private static long currentTime() {
        // Uses slot 2 with type ()long. currentTimeStamp uses the same type but its own slot 3, so
        // the two have separate call sites.
        LinkageCell cell_ = LinkageCell.cells.get(2);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(2, LinkageCell.site(KillAuraCheck.bootstrapHandle(), MethodHandles.lookup(), "", KillAuraCheck.timeType(), ""), null);
            } catch (LinkageError linkageError) {
                cell_ = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) (CallSite) cell_.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType timeType() {
        return MethodType.methodType(Long.TYPE);
    }

    private static long currentTimeStamp() {
        LinkageCell cell_ = LinkageCell.cells.get(3);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(3, LinkageCell.site(KillAuraCheck.bootstrapHandle(), MethodHandles.lookup(), "", KillAuraCheck.timeType(), ""), null);
            } catch (LinkageError linkageError) {
                cell_ = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) cell_.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static double scaleAngle(double angle, double scale) {
        // Slot 4 holds a (double,double)double call site that getConfidence uses to transform the
        // violation level.
        LinkageCell cell_ = LinkageCell.cells.get(4);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(4, LinkageCell.site(KillAuraCheck.bootstrapHandle(), MethodHandles.lookup(), "", KillAuraCheck.scaleType(), ""), null);
            } catch (LinkageError linkageError) {
                cell_ = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) (CallSite) cell_.get()).getTarget().invokeExact(angle, scale);
        } catch (Throwable throwable2) {
            throw LinkageCell.pass(throwable2);
        }
    }

    private static MethodType scaleType() {
        return MethodType.methodType(Double.TYPE, Double.TYPE, Double.TYPE);
    }

    private static long truncate(double x) {
        // Slot 5 holds a (double)long call site, whose result getConfidence casts to int.
        LinkageCell cell_ = LinkageCell.cells.get(5);
        if (cell_ == null) {
            try {
                cell_ = LinkageCell.keep(5, LinkageCell.site(KillAuraCheck.bootstrapHandle(), MethodHandles.lookup(), "", KillAuraCheck.truncateType(), ""), null);
            } catch (LinkageError linkageError) {
                cell_ = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) cell_.get()).getTarget().invokeExact(x);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType truncateType() {
        return MethodType.methodType(Long.TYPE, Double.TYPE);
    }

    private final static class LinkageCell {
        /**
         * There is one slot per helper: 0 angle, 1 bootstrap handle, 2 and 3 time, 4 scaling, 5
         * truncation.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int id, Object value, LinkageError error) {
            // compareAndSet makes the first stored cell win. A later keep for the same id discards
            // its own cell and returns the existing one, including a cached error.
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on every access instead of retrying the
                // resolution.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed by the caller, so the call site's target must
                // have exactly the type the caller will use in invokeExact.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                Class<?> targetType;
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                targetType = (Class) args[2];
                return MethodHandles.identity(targetType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception type selects the
         * error: access problems give IllegalAccessError, a missing method gives
         * NoSuchMethodError, a missing field gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Because of generic erasure, the cast to T is unchecked, so any Throwable, checked or
         * not, is rethrown unchanged. The RuntimeException return type only lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
