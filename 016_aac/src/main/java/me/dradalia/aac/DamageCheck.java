/*
 * Watches melee hits by players and keeps, per attacker, the absolute yaw change of that player's
 * last move. When a small per-player store reports a flag, the handler sums the large yaw changes.
 * It then either raises or scales down an integer, which it reads and writes through methods
 * resolved by reflection. onPlayerMove fills yawChanges and onEntityDamageByEntity reads it, so an
 * attack counts only after the attacker has moved. The static disabled flag picks which path the
 * handler takes and is flipped by moves while AAC.getFlowState() is null. The reflective helpers
 * share a static lookup table whose entries are decoded and then replaced by Class or Method
 * objects on first use.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;

public class DamageCheck extends AbstractPlayerCheck {

    /**
     * Minimum yaw change added to the sum; since the sum must pass 60, two values of 28 (56) are
     * not enough, while 28 and 33 (61) are.
     */
    private static final double THRESHOLD = 28D;
    /**
     * Per-player values judged by isFlagged; emptied after each flagged evaluation and when a
     * player is removed.
     */
    private final UuidValueStore damageTracker = new UuidValueStore(8);
    /**
     * Latest absolute, normalized yaw change per player, overwritten on every move.
     */
    private final Map<UUID, Double> yawChanges = new HashMap<>();

    /**
     * Static, so one value is shared by every instance and read at the start of each event.
     */
    private static boolean disabled = false;

    public DamageCheck(AAC aac) {
        super(aac, false);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        try {
            // Taken once into a local so the whole handler follows one path even if a move flips
            // the static flag meanwhile.
            final boolean disabled = DamageCheck.isDisabled();

            Entity entity = event.getDamager();
            // When enabled, the damager must be a player and entity then becomes the victim, so
            // the LivingEntity test below applies to the victim; when disabled it applies to the
            // damager.
            if (!disabled) {
                if (entity.getType() != EntityType.PLAYER) return;
                entity = event.getEntity();
            }
            // The Player test guards the cast of the damager below.
            if (!(entity instanceof LivingEntity) || !(event.getDamager() instanceof Player)) return;
            // Only direct melee hits count while enabled; projectiles and other causes return
            // here.
            if (!disabled && event.getCause() != DamageCause.ENTITY_ATTACK) return;

            Player player = (Player) event.getDamager();
            if (!disabled) {
                // Players allowed to fly are skipped.
                if (player.getAllowFlight()) return;
                LivingEntity livingDamager = (LivingEntity) event.getEntity();
            }
            // When enabled, an attacker with no recorded move is skipped, since the unboxing below
            // needs a stored value.
            if (!disabled && !this.yawChanges.containsKey(player.getUniqueId())) return;

            double yawDiff = this.yawChanges.get(player.getUniqueId());
            // The store decides from its held values whether isFlagged becomes true; only then is
            // the sum evaluated.
            this.damageTracker.setValue(player.getUniqueId(), yawDiff);
            if (this.damageTracker.isFlagged(player.getUniqueId())) {
                double sum = 0;
                // When enabled, values of at least THRESHOLD are added, e.g. 30, 12 and 35 give
                // 65; when disabled, the sum is the first value plus 28 and the loop stops.
                for (double value : this.damageTracker.getOrCreate(player.getUniqueId())) {
                    if (disabled) {
                        sum = value + THRESHOLD;
                        break;
                    }
                    if (value >= THRESHOLD) {
                        sum += value;
                    }
                }

                // A sum of 60 or less takes the scale-down path; 65 takes the raise path.
                boolean scaleDown = !(sum > 60.0D);
                int level = 0;
                if (!scaleDown) {
                    Object[] args = DamageCheck.wrapArg(player);
                    Method getter = DamageCheck.resolveMethod(451005150619537L);
                    try {
                        // Raises the current value by four times the sum, truncated to int, e.g.
                        // 10 + 65 × 4 = 270.
                        level = (int) ((Integer) getter.invoke(this, args) + sum * 4.0D);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the invoked method's own exception
                        // reaches the outer catch.
                        throw e.getTargetException();
                    }
                }

                // Runs once normally; keeps alternating between reading and storing while the flag is set
                while (true) {
                    // Reads the current value and keeps 80 percent, truncated, e.g. 7 becomes 5
                    // (5.6).
                    if (scaleDown) {
                        Object[] args = DamageCheck.wrapArg(player);
                        Method getter = DamageCheck.resolveMethod(451005150619537L);
                        int current;
                        try {
                            current = (Integer) getter.invoke(this, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        level = (int) (current * 0.8D);
                    }

                    // The int is autoboxed in buildArgs so Method.invoke can pass it with the
                    // player.
                    Object[] args = DamageCheck.buildArgs(player, level);
                    Method setter = DamageCheck.resolveMethod(385183900449875L);
                    try {
                        setter.invoke(this, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // When enabled, one store ends the loop; when disabled, every further pass is
                    // forced onto the scale-down path, so the value is read, cut to 80 percent and
                    // stored again, and only an exception leaves the loop.
                    if (!disabled) break;
                    scaleDown = true;
                }

                // Clears the player's values so the next flag is judged on fresh hits.
                this.damageTracker.remove(player.getUniqueId());
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked or not, without wrapping it or declaring it.
            throw DamageCheck.sneakyThrow(thrown);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // The flag is read before this move toggles it, so it flips relative to the value seen at
        // entry.
        boolean disabled = DamageCheck.isDisabled();
        // Recorded on every move, before the state check, so attacks always see the latest turn.
        this.yawChanges.put(event.getPlayer().getUniqueId(), Math.abs(MathUtils.normalizeAngle(event.getTo().getYaw() - event.getFrom().getYaw())));
        // While a state object exists, the flag stays as it is.
        if (AAC.getFlowState() != null) return;
        // Toggles the flag on every move while no state is present
        DamageCheck.setDisabled(!disabled);
    }

    @Override
    protected void removePlayer(Player player) {
        // The parent cleanup runs first; then the tracker entry for this player is dropped.
        super.removePlayer(player);
        this.damageTracker.remove(player.getUniqueId());
    }

    public static void setDisabled(boolean disabled) {
        DamageCheck.disabled = disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * True exactly when the static flag is false.
     */
    public static boolean isEnabled() {
        final boolean disabled = DamageCheck.isDisabled();
        if (!disabled) return true;
        return false;
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decoded text per table index; null until that index is decoded.
     */
    private static String[] strings = null;
    /**
     * Raw table entries; a String entry is replaced by the Class or Method it resolves to.
     */
    private static Object[] cache = null;

    static {
        // isEnabled is false only when the flag is already true, and the field initializer above
        // has run by now, so the flag keeps its value here.
        if (!isEnabled()) {
            setDisabled(true);
        }

        // Must run before any reflective lookup, since decodeString indexes both arrays.
        initLookup();
    }

    // Decodes the lookup entry selected by the upper bits of the key, using a per-key XOR pattern
    private static int decodeString(final long v) {
        // The bits from 46 upward select the table slot, e.g. a key whose top bits equal 3 selects
        // slot 3.
        final int index = (int) (v >>> 46);
        // Already decoded slots return at once; slots 2 and 3 are filled by initLookup and never
        // decoded.
        if (null != strings[index]) {
            return index;
        }

        final Object l = cache[index];
        int a;

        // Bits 42 to 47 pick an offset a from a fixed 64-entry table; any other value falls to the
        // default.
        switch ((int) (v >>> 42 & 63)) {
            case 0:
                a = 61;
                break;
            case 1:
                a = 31;
                break;
            case 2:
                a = 50;
                break;
            case 3:
                a = 8;
                break;
            case 4:
                a = 4;
                break;
            case 5:
                a = 52;
                break;
            case 6:
                a = 1;
                break;
            case 7:
                a = 18;
                break;
            case 8:
                a = 27;
                break;
            case 9:
                a = 14;
                break;
            case 10:
                a = 47;
                break;
            case 11:
                a = 38;
                break;
            case 12:
                a = 22;
                break;
            case 13:
                a = 24;
                break;
            case 14:
                a = 9;
                break;
            case 15:
                a = 42;
                break;
            case 16:
                a = 62;
                break;
            case 17:
                a = 39;
                break;
            case 18:
                a = 59;
                break;
            case 19:
                a = 0;
                break;
            case 20:
                a = 16;
                break;
            case 21:
                a = 43;
                break;
            case 22:
                a = 55;
                break;
            case 23:
                a = 12;
                break;
            case 24:
                a = 33;
                break;
            case 25:
                a = 60;
                break;
            case 26:
                a = 32;
                break;
            case 27:
                a = 7;
                break;
            case 28:
                a = 40;
                break;
            case 29:
                a = 17;
                break;
            case 30:
                a = 25;
                break;
            case 31:
                a = 10;
                break;
            case 32:
                a = 53;
                break;
            case 33:
                a = 15;
                break;
            case 34:
                a = 13;
                break;
            case 35:
                a = 30;
                break;
            case 36:
                a = 29;
                break;
            case 37:
                a = 46;
                break;
            case 38:
                a = 2;
                break;
            case 39:
                a = 35;
                break;
            case 40:
                a = 11;
                break;
            case 41:
                a = 3;
                break;
            case 42:
                a = 51;
                break;
            case 43:
                a = 45;
                break;
            case 44:
                a = 28;
                break;
            case 45:
                a = 49;
                break;
            case 46:
                a = 58;
                break;
            case 47:
                a = 26;
                break;
            case 48:
                a = 37;
                break;
            case 49:
                a = 41;
                break;
            case 50:
                a = 54;
                break;
            case 51:
                a = 5;
                break;
            case 52:
                a = 63;
                break;
            case 53:
                a = 56;
                break;
            case 54:
                a = 48;
                break;
            case 55:
                a = 36;
                break;
            case 56:
                a = 6;
                break;
            case 57:
                a = 23;
                break;
            case 58:
                a = 19;
                break;
            case 59:
                a = 57;
                break;
            case 60:
                a = 44;
                break;
            case 61:
                a = 21;
                break;
            case 62:
                a = 20;
                break;
            default:
                a = 34;
        }

        final int[] b = new int[6];

        // Six 7-bit fields from the low 42 bits, each reduced by a modulo 128, e.g. field 10 with
        // a = 20 gives -10 + 128 = 118.
        for (int i = 0; i < 6; ++i) {
            b[i] = ((int) (v >>> 7 * (5 - i) & 127) - a);
            if (b[i] < 0) {
                b[i] += 128;
            }
        }

        final char c[] = ((String) l).toCharArray();

        // XORs each char with the pattern, cycling j back to 0 after 6; a zero pattern entry stops
        // early and leaves the remaining chars unchanged.
        for (int i = 0, j = 0; i < c.length; ++i, ++j, j = j % b.length == 0 ? 0 : j) {
            if (0 == b[j]) {
                break;
            }

            c[i] ^= b[j];
        }

        // Cached so later calls for this slot return at the check above.
        strings[index] = new String(c);
        return index;
    }

    private static void initLookup() {
        // Seven slots; slots 2 and 3 hold int and void as Class objects, with their text
        // pre-filled so the lookups return them directly.
        strings = new String[7];

        final Object[] c = new Object[7];
        cache = c;

        c[0] = StringPool.Decoder.decode("");
        c[1] = StringPool.Decoder.decode("");
        c[2] = int.class;
        strings[2] = StringPool.Decoder.decode("");
        c[3] = void.class;
        strings[3] = StringPool.Decoder.decode("");
        c[4] = StringPool.Decoder.decode("");
        c[5] = StringPool.Decoder.decode("");
        c[6] = StringPool.Decoder.decode("");
    }

    private static Class loadClass(final long v) {
        Class c = null;

        final int index = decodeString(v);
        final Object l = cache[index];

        try {
            if (l instanceof String) {
                // A String slot is loaded by its decoded name and replaced by the Class, so each
                // class is looked up once.
                c = Class.forName(strings[index]);
                cache[index] = c;
                return c;
            }
        } catch (final Exception e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new RuntimeException(e.toString());
        }

        c = (Class) l;
        return c;
    }

    private static Object[] buildArgs(final Object a, final int b) {
        return new Object[]{
                a, b
        };
    }

    private static Object[] wrapArg(final Object a) {
        return new Object[]{
                a
        };
    }

    /**
     * Searches declared methods only, matching name, exact return type, parameter count and each
     * parameter type by identity; continue outer moves to the next candidate on the first
     * mismatch.
     */
    private static Method findMethod(final Class c, final String name, final Class r, final int pc, final Class[] params) {
        Method method;

        outer:
        for (final Method m : c.getDeclaredMethods()) {

            if (m.getName().equals(name) && m.getReturnType() == r) {
                final Class[] p = m.getParameterTypes();

                if (p.length == pc) {
                    for (int i = 0; i < pc; ++i) {
                        if (p[i] != params[i]) {
                            continue outer;
                        }
                    }

                    method = m;
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * Checks the class itself, then its superinterfaces depth-first, returning the first match.
     */
    private static Method findInterfaceMethod(final Class c, final String name, final Class r, final int pc, final Class[] params) {
        final Method m = findMethod(c, name, r, pc, params);
        if (null != m) {
            return m;
        }

        final Class[] interfaces = c.getInterfaces();
        if (null != interfaces) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method = findInterfaceMethod(interfaces[i], name, r, pc, params);
                if (null != method) {
                    return method;
                }
            }
        }

        return null;
    }

    // Descriptor entries are separated by '\b': owner class key, method name, parameter keys, return type key
    private static Method resolveMethod(final long v) {
        final int index = decodeString(v);
        final Object l = cache[index];

        if (l instanceof String) {
            final String desc = (String) strings[index];

            // Char 8 is the '\b' separator; the owner's key is read in base 36.
            int p = desc.indexOf(8);
            final Class c = loadClass(Long.parseLong(desc.substring(0, p), 36));
            final String name = desc.substring(p + 1, p = desc.indexOf(8, p + 1));

            int len = -1;
            int q = p;

            // Counts the separators after the name, e.g. "owner\bname\bA\bB\bR\b" gives 3 keys,
            // two parameters plus the return type; each key, the last one included, must end with
            // a separator.
            do {
                ++len;
                ++q;
            } while ((q = desc.indexOf(8, q)) > -1);

            final Class[] params = new Class[--len];
            Class r = null;
            ++p;

            // Loads every type key in order, and the last one stays in r as the return type.
            for (int i = 0; i < len + 1; ++i) {
                q = desc.indexOf(8, p);
                r = loadClass(Long.parseLong(desc.substring(p, q), 36));
                if (i < len) {
                    params[i] = r;
                }

                p = q + 1;
            }

            Class t = c;

            // Walks up the superclasses until a class with a fixed decoded name; on reaching null
            // it loads a fixed class and stops if that is the class just searched.
            do {
                Method method = findMethod(t, name, r, len, params);
                if (null != method) {
                    cache[index] = method;
                    return method;
                }

                if (t.getName().equals(ReflectionNames.Decrypter.decrypt(""))) {
                    break;
                }

                Class searched = t;
                t = t.getSuperclass();
                if (null == t) {
                    t = loadClass(346285496980423L);
                    if (t == searched) {
                        break;
                    }
                }

            } while (true);

            t = c;

            // A second pass tries the interfaces of each class in the same chain.
            do {
                final Class[] interfaces = t.getInterfaces();
                if (null != interfaces) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = findInterfaceMethod(interfaces[i], name, r, len, params);
                        if (null != method) {
                            cache[index] = method;
                            return method;
                        }
                    }
                }

                if (t.getName().equals(ReflectionNames.Decrypter.decrypt(""))) {
                    break;
                }

                t = t.getSuperclass();
                if (null == t) {
                    t = loadClass(346285496980423L);
                }
            } while (true);

            // Builds a message from the owner, return type, name and parameter names when no
            // method matched.
            final StringBuffer sb = new StringBuffer();
            sb.append(ReflectionNames.Decrypter.decrypt(""));
            sb.append(c.getName());
            sb.append(' ');
            sb.append(r.getName());
            sb.append(' ');
            sb.append(name);
            sb.append('(');

            for (int i = 0; i < len; ) {
                sb.append(params[i].getName());
                if (++i < len) {
                    sb.append(ReflectionNames.Decrypter.decrypt(""));
                }
            }

            sb.append(')');
            throw new RuntimeException(sb.toString());
        }

        // A slot already resolved to a Method is returned from the cache without any search.
        return (Method) l;
    }

}
