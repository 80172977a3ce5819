/*
 * Scores how far each player's view direction is from the living entity they hit in melee, and
 * compares that score with the player's earlier stored scores. On each qualifying hit it computes
 * the yaw and pitch gap to the target. If the player's stored history is flagged, it counts stored
 * scores that lie close together and uses that count to raise or lower a per-player integer
 * through two methods looked up by reflection. It then clears the history and stores the new
 * score. The static helpers below decode the stored names once, find the reflected methods and
 * cache them for later calls.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ReachCheck4 extends AbstractPlayerCheck {
    /**
     * Per-player stored aim scores, keyed by UUID; emptied after each evaluation and when a player
     * is removed.
     */
    private final UuidValueStore reachHistory = new UuidValueStore(10);
    /**
     * Decides whether a hit is examined further; only hits it reports as suspicious reach the
     * scoring code.
     */
    private final PlayerAimTracker hitValidator = new PlayerAimTracker();

    public ReachCheck4(AAC plugin) {
        super(plugin, false);
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other handlers and only on
     * damage that still stands.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // The damager's type is checked first so the cast to Player further down cannot fail.
        if (e.getDamager().getType() != EntityType.PLAYER) {
            return;
        }
        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }
        // Only direct melee attacks are scored; other damage causes such as projectiles are left
        // out.
        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }

        Player player = (Player) e.getDamager();

        // Skip players who are allowed to fly.
        if (player.getAllowFlight()) {
            return;
        }

        Entity target = e.getEntity();

        if (!(hitValidator.isSuspiciousAim(player, (LivingEntity) target))) {
            return;
        }

        // Horizontal offsets use foot positions while the vertical offset starts at eye height,
        // because pitch is measured from the eyes.
        final double xDist = target.getLocation().getX() - player.getLocation().getX();
        final double yDist = target.getLocation().getY() - player.getEyeLocation().getY();
        final double zDist = target.getLocation().getZ() - player.getLocation().getZ();
        final double directDist = Math.sqrt(xDist * xDist + zDist * zDist);

        // Calculate angles
        final double targetYaw = Math.atan2(zDist, xDist) * 180 / Math.PI - 90;
        // Worked example: target 5 blocks along +z gives atan2(5, 0) = 90°, minus 90 = yaw 0. With
        // the target's feet 1.62 below the eyes, atan2(-1.62, 5) ≈ -18°, so the negated pitch ≈
        // 18° (looking down).
        final double targetPitch = -Math.atan2(yDist, directDist) * 180 / Math.PI;

        double yawDiff = MathUtils.normalizeAngle(targetYaw - player.getLocation().getYaw());
        double pitchDiff = MathUtils.normalizeAngle(targetPitch - player.getLocation().getPitch());

        // Adding both absolute gaps gives a single aim error; a player looking straight at the
        // target scores 0.
        double score = Math.abs(yawDiff) + Math.abs(pitchDiff);

        // Check history
        if (reachHistory.isFlagged(player.getUniqueId())) {
            // Counts ordered pairs of stored scores that differ but lie within 1.0 of each other.
            // Identical values are skipped by the != test, so repeated equal scores never add to
            // the count.
            int count = 0;

            for (double first : reachHistory.getOrCreate(player.getUniqueId())) {
                for (double second : reachHistory.getOrCreate(player.getUniqueId())) {
                    if (second != first && MathUtils.isWithinRange(second, first, 1.0)) {
                        count++;
                    }
                }
            }

            // Every matching pair was counted twice.
            final int totalScore = count / 2;
            try {
                // Both methods are looked up at runtime: an int reader and a (Player, int) writer.
                if (totalScore > 2) {
                    // Example: three close pairs give totalScore 3, so the value read back is
                    // raised by 3 * 89 = 267 before being written.
                    int value = (Integer) resolveMethod(454850376876645L).invoke(this, packSingleArg(player)) + totalScore * 89;
                    resolveMethod(384031401799701L).invoke(this, packArgs(player, value));
                } else {
                    int current = (Integer) resolveMethod(454850376876645L).invoke(this, packSingleArg(player));
                    // Fewer than three close pairs decays the value instead: 10 becomes (int) 6.0
                    // = 6.
                    int value = (int) (current * 0.6);
                    resolveMethod(384031401799701L).invoke(this, packArgs(player, value));
                }
            } catch (InvocationTargetException ex) {
                // Unwraps the reflective wrapper so the invoked method's own exception reaches the
                // caller unchanged.
                throw sneakyThrow(ex.getTargetException());
            } catch (IllegalAccessException ex) {
                throw sneakyThrow(ex);
            }

            // Clearing here means that after an evaluation the history holds only the score stored
            // just below.
            reachHistory.remove(player.getUniqueId());
        }

        reachHistory.setValue(player.getUniqueId(), score);
    }

    /**
     * Dropping the history on removal keeps a returning player from being compared with scores
     * from an earlier session.
     */
    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);

        reachHistory.remove(player.getUniqueId());
    }

    /**
     * A permutation of 0 to 63, indexed by six bits of a key, giving the offset subtracted from
     * each key part.
     */
    private static final int[] KEY_OFFSETS = {
            35, 32, 15, 47, 23, 61, 2, 20, 28, 5, 30, 7, 46, 24, 60, 33,
            27, 16, 18, 31, 12, 6, 48, 44, 38, 21, 54, 41, 29, 55, 51, 53,
            42, 9, 52, 50, 17, 25, 45, 26, 49, 14, 11, 40, 36, 57, 19, 1,
            59, 10, 8, 39, 4, 56, 63, 34, 62, 43, 22, 3, 37, 13, 0, 58
    };

    private static Object[] classOrMethodCache;
    private static String[] stringCache;

    // Decrypts the cached string selected by the key and returns its slot.
    private static int decodeString(long key) {
        // The top bits of the key select the cache slot; a slot already holding text is returned
        // without decoding again.
        int index = (int) (key >>> 46L);
        if (stringCache[index] != null) return index;

        Object encoded = classOrMethodCache[index];
        int selector = (int) (key >>> 42L) & 0x3F;
        int offset = KEY_OFFSETS[selector];
        int[] keyParts = new int[6];
        int i;
        for (i = 0; i < 6; i++) {
            // Splits the low 42 bits into six 7-bit parts. Each part is reduced by the offset
            // modulo 128, for example 10 - 35 = -25 becomes 103.
            int part = (int) (key >>> 7L * (5 - i)) & 0x7F;
            part -= offset;
            if (part < 0) part += 128;
            keyParts[i] = part;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (i = 0; i < chars.length; i++) {
            int mask = keyParts[i % keyParts.length];
            // A part of zero ends the XOR pass, leaving the remaining characters unchanged.
            if (mask == 0)
                break;
            chars[i] = (char) (chars[i] ^ mask);
        }
        stringCache[index] = new String(chars);
        return index;
    }

    /**
     * Runs once from the static block, before any lookup. Slots 2 and 3 hold primitive classes
     * whose text is already filled in, so decodeString returns them early and resolveClass returns
     * the Class itself.
     */
    private static void initStrings() {
        stringCache = new String[7];
        classOrMethodCache = new Object[7];
        classOrMethodCache[0] = StringDecoder.decode("");
        classOrMethodCache[1] = StringDecoder.decode("");
        classOrMethodCache[2] = int.class;
        stringCache[2] = StringDecoder.decode("");
        classOrMethodCache[3] = void.class;
        stringCache[3] = StringDecoder.decode("");
        classOrMethodCache[4] = StringDecoder.decode("");
        classOrMethodCache[5] = StringDecoder.decode("");
        classOrMethodCache[6] = StringDecoder.decode("");
    }

    private static Class resolveClass(long key) {
        Object c = null;

        int cId = decodeString(key);
        c = classOrMethodCache[cId];
        try {
            // A slot still holding a String is loaded by name once and replaced by its Class, so
            // later calls skip Class.forName.
            if (c instanceof String) {
                c = Class.forName(stringCache[cId]);
                classOrMethodCache[cId] = c;
                return (Class) c;
            }
        } catch (Exception ex) {
            // Any loading failure is rethrown unchecked, carrying only the original exception's
            // text.
            throw new RuntimeException(ex.toString());
        }
        return (Class) c;
    }

    private static Object[] packArgs(Object obj, int value) {
        return new Object[] { obj, Integer.valueOf(value) };
    }

    private static Object[] packSingleArg(Object x) {
        return new Object[] { x };
    }

    /**
     * Matches name, return type and every parameter type by identity, so no widening or boxing
     * applies; returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class search, String name, Class returnType, int paramCount, Class[] params) {
        Method[] methods = search.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] paramTypes = method.getParameterTypes();
                if (paramTypes.length == paramCount) {
                    int j;
                    for (j = 0; j < paramCount &&
                            paramTypes[j] == params[j]; j++);

                    if (j >= paramCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first: the given type's own methods first, then each superinterface in
     * declaration order.
     */
    private static Method findMethodInInterfaces(Class c, String name, Class returnType, int paramCount, Class[] params) {
        Method m = findDeclaredMethod(c, name, returnType, paramCount, params);
        if (m != null) {
            return m;
        }
        Class[] interfaces = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, params);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The decoded spec is parsed once; on success the slot is overwritten with the Method, so
     * later calls return at the final line directly.
     */
    private static Method resolveMethod(long key) {
        Object m = null;

        int mId = decodeString(key);
        m = classOrMethodCache[mId];
        if (m instanceof String) {
            // Owner class key, method name, parameter type keys and return type key, each ended by '\b'.
            String spec = stringCache[mId];

            int separatorIndex = spec.indexOf('\b');
            long typeKey = Long.parseLong(spec.substring(0, separatorIndex), 36);
            Class<?> search = resolveClass(typeKey);

            int nameStart = separatorIndex + 1;
            separatorIndex = spec.indexOf('\b', nameStart);
            String name = spec.substring(nameStart, separatorIndex);

            // Counts the separators after the name. For "K\bname\bA\bB\b" it finds two, so params
            // gets one entry (A) and the last key (B) becomes the return type.
            int typeCount = -1; int j = separatorIndex;
            do {
                typeCount++; j++;
                j = spec.indexOf('\b', j); continue;
            } while (j > -1);
            Class[] params = new Class[typeCount - 1];
            Class returnType = null; int i = separatorIndex + 1;

            for (int k = 0; k < typeCount; k++, i = separatorIndex + 1) {
                separatorIndex = spec.indexOf('\b', i);
                typeKey = Long.parseLong(spec.substring(i, separatorIndex), 36);
                returnType = resolveClass(typeKey);
                if (k < params.length) params[k] = returnType;
            }
            Method result = null;

            Class search2 = search;

            // Walks up the superclass chain. When getSuperclass returns null it switches to a
            // fixed fallback class and stops if that class was the one just searched.
            while (true) {
                result = findDeclaredMethod(search2, name, returnType, params.length, params);
                if (result != null) {
                    classOrMethodCache[mId] = result;
                    return result;
                }

                if (search2.getName().equals(LiteralDecoder.decode(""))) {
                    break;
                }
                Class searched = search2;
                search2 = search2.getSuperclass();
                if (search2 == null) {
                    search2 = resolveClass(324170419279975L);
                    if (search2 == searched) {
                        break;
                    }
                }
            }
            Class search3 = search;

            // When no class in the chain declares the method, the interfaces of each class in the
            // chain are searched.
            while (true) {
                Class[] interfaces = search3.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        result = findMethodInInterfaces(interfaces[k], name, returnType, params.length, params);
                        if (result != null) {
                            classOrMethodCache[mId] = result;
                            return result;
                        }
                    }
                }

                if (search3.getName().equals(LiteralDecoder.decode(""))) {
                    break;
                }
                search3 = search3.getSuperclass();
                if (search3 == null) {
                    search3 = resolveClass(324170419279975L);
                }
            }
            // Builds an error text from the owner class, return type, name and parameter types,
            // then fails with it.
            StringBuffer sb = new StringBuffer();
            sb.append(LiteralDecoder.decode("")).append(search.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int k = 0; k < params.length; k++) {
                sb.append(params[k].getName());
                if (k + 1 < params.length) sb.append(LiteralDecoder.decode(""));
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) m;
    }

    /**
     * The unchecked generic cast lets checked exceptions pass without a throws clause. The
     * RuntimeException return type lets callers write throw so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    static {
        initStrings();
    }
}
