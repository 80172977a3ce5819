/*
 * Records how far a player's eyes were from what they hit, less 2.5, and reports it on each player
 * check. onDamageByEntity filters the hit, asks PlayerAimTracker whether to record it and stores
 * the distance in a per-UUID store. onPlayerCheck reads that value, scales it to an integer score
 * and passes the player and score to a method found by reflection. The static tables hold encoded
 * class and method descriptors: decryptIndex decodes them on first use, and resolveClass13 and
 * resolveMethod19 then cache the loaded Class or Method. removePlayer drops the stored value.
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
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class ReachCheck3 extends AbstractPlayerCheck {

    public ReachCheck3(AAC plugin) {
        super(plugin, true);
    }

    @EventHandler(priority = EventPriority.MONITOR,
                  ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // The shared flag from ArmAnimationCheck2 picks the mode. Full mode needs a player
        // damager, an ENTITY_ATTACK cause, a living victim and a damager that cannot fly. The
        // other mode measures the damager against itself.
        boolean fullChecks = ArmAnimationCheck2.isDisabled();

        // Without full checks only the damager is inspected, and it has to be a player
        Entity checked = event.getDamager();
        if (fullChecks) {
            if (checked.getType() != EntityType.PLAYER) {
                return;
            }
            checked = event.getEntity();
        }

        if (!(checked instanceof LivingEntity) || !(event.getDamager() instanceof Player)) {
            return;
        }

        if (fullChecks) {
            if (event.getCause() != DamageCause.ENTITY_ATTACK) {
                return;
            }
        }

        Player player = (Player) event.getDamager();
        LivingEntity target;
        if (fullChecks) {
            if (player.getAllowFlight()) {
                return;
            }
            target = (LivingEntity) event.getEntity();
        } else {
            target = player;
        }

        // In full mode this result only decides whether to go on. The value that finally allows
        // storing comes from the mountable test on the target's type.
        boolean exempt = this.hitValidator.isSuspiciousAim(
                player,
                target);

        if (fullChecks) {
            if (!exempt) {
                return;
            }
            exempt = EntityCategories.isMountable(target.getType());
        }

        if (exempt) {
            // Eye to feet distance in blocks, stored with 2.5 taken off. For example, 3.1 blocks
            // is stored as 0.6, and a close hit stores a negative value.
            double distance = player.getEyeLocation().distance(target.getLocation());
            this.playerData.setValue(player.getUniqueId(), distance - 2.5);
        }
    }

    @Override
    protected void onPlayerCheck(Player player) {
        try {
            // When the flag is set, the stored value is read even if this UUID has no entry.
            // Otherwise a missing entry counts as 0.0.
            boolean disabled = ArmAnimationCheck2.isReady();
            double lastDistance = disabled || this.playerData.contains(player.getUniqueId())
                    ? this.playerData.getValue(player.getUniqueId())
                    : 0.0;
            // Scaled by 1000 and clamped at zero before the int cast: 0.6 gives 600, and -0.4
            // gives 0.
            int score = (int) Math.max(
                    0.0,
                    1_000.0 * lastDistance);

            Object[] args = buildArgs(
                    player,
                    score);
            // Resolved reflectively from the encrypted method table; takes (player, score)
            Method method = resolveMethod19(396149671447350L);
            try {
                method.invoke(
                        this,
                        args);
            } catch (InvocationTargetException e) {
                // Rethrows the reporting method's own exception instead of the reflection wrapper,
                // so callers see the real cause.
                throw e.getTargetException();
            }
            // The shared flag is flipped only when AAC reports no flow state. It is set to the
            // inverse of the value read at the start of this call.
            if (AAC.getFlowState() != null) {
                return;
            }

            ArmAnimationCheck2.setDisabled(!disabled);
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, leaves this method unchanged, because sneakyThrow
            // hides it from the compiler's checks.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void removePlayer(Player player) {
        // Clears the stored distance as well, so a returning player with the same UUID starts with
        // no entry.
        super.removePlayer(player);
        this.playerData.remove(player.getUniqueId());
    }

    // Decrypts the table entry addressed by the packed value and returns its index
    private static int decryptIndex(long packed) {
        // The top 18 bits are the table index, bits 42 to 47 choose the key from the switch below,
        // and the low 42 bits hold six 7-bit values.
        int index = (int) (packed >>> 46);
        String cached = decryptedStrings[index];
        // Already decoded, either earlier or preset by initTables5, so the entry is not decoded
        // twice.
        if (cached != null) {
            return index;
        }
        Object entry = constants[index];
        int key;
        switch ((int) (packed >>> 42 & 63L)) {
            case 0: key = 49; break;
            case 1: key = 8; break;
            case 2: key = 26; break;
            case 3: key = 61; break;
            case 4: key = 42; break;
            case 5: key = 15; break;
            case 6: key = 10; break;
            case 7: key = 6; break;
            case 8: key = 4; break;
            case 9: key = 0; break;
            case 10: key = 32; break;
            case 11: key = 35; break;
            case 12: key = 38; break;
            case 13: key = 5; break;
            case 14: key = 27; break;
            case 15: key = 57; break;
            case 16: key = 41; break;
            case 17: key = 31; break;
            case 18: key = 17; break;
            case 19: key = 40; break;
            case 20: key = 52; break;
            case 21: key = 16; break;
            case 22: key = 37; break;
            case 23: key = 30; break;
            case 24: key = 29; break;
            case 25: key = 56; break;
            case 26: key = 18; break;
            case 27: key = 55; break;
            case 28: key = 43; break;
            case 29: key = 46; break;
            case 30: key = 45; break;
            case 31: key = 54; break;
            case 32: key = 7; break;
            case 33: key = 14; break;
            case 34: key = 53; break;
            case 35: key = 33; break;
            case 36: key = 50; break;
            case 37: key = 21; break;
            case 38: key = 60; break;
            case 39: key = 58; break;
            case 40: key = 36; break;
            case 41: key = 23; break;
            case 42: key = 24; break;
            case 43: key = 3; break;
            case 44: key = 20; break;
            case 45: key = 12; break;
            case 46: key = 51; break;
            case 47: key = 34; break;
            case 48: key = 47; break;
            case 49: key = 39; break;
            case 50: key = 9; break;
            case 51: key = 62; break;
            case 52: key = 25; break;
            case 53: key = 22; break;
            case 54: key = 2; break;
            case 55: key = 59; break;
            case 56: key = 13; break;
            case 57: key = 44; break;
            case 58: key = 11; break;
            case 59: key = 1; break;
            case 60: key = 63; break;
            case 61: key = 48; break;
            case 62: key = 28; break;
            default: key = 19;
        }

        int[] bytes = new int[6];
        for (int i = 0; i < 6; i++) {
            int shift = 7 * (5 - i);
            // Each 7-bit field, high field first, is reduced by the key modulo 128. For example,
            // field 5 with key 49 gives 5 - 49 + 128 = 84.
            int val = (int) (packed >>> shift & 127L) - key;
            if (val < 0) val += 128;
            bytes[i] = val;
        }

        char[] chars = ((String) entry).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = bytes[i % bytes.length];
            // A zero byte ends the XOR pass, so characters from that point on stay as stored.
            if (k == 0) break;
            chars[i] ^= k;
        }
        decryptedStrings[index] = new String(chars);
        return index;
    }

    private static void initTables5() {
        // Six slots. Slots 2 and 3 hold primitive Class objects and their names are preset, so
        // decryptIndex returns them without decoding and resolveClass13 returns the Class
        // directly.
        decryptedStrings = new String[6];
        Object[] t = new Object[6];
        constants = t;
        t[0] = StringDecoder.decode("");
        t[1] = StringDecoder.decode("");
        t[2] = int.class;
        decryptedStrings[2] = StringDecoder.decode("");
        t[3] = void.class;
        decryptedStrings[3] = StringDecoder.decode("");
        t[4] = StringDecoder.decode("");
        t[5] = StringDecoder.decode("");
    }

    private static Class resolveClass13(long packed) {
        int idx = decryptIndex(packed);
        Object entry = constants[idx];
        Class resolved;
        try {
            if (entry instanceof String) {
                // The loaded Class replaces the name in the table, so later lookups take the
                // non-String branch. Load failures are rethrown as a RuntimeException that carries
                // only the message text.
                constants[idx] = resolved = Class.forName(decryptedStrings[idx]);
            } else {
                return (Class) entry;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return resolved;
    }

    private static Object[] buildArgs(Object player, int score) {
        return new Object[]{player, score};
    }

    /**
     * Matches by exact name, identical return type and identical parameter types in order. Only
     * methods declared on this class are searched, not inherited ones. Returns null when none
     * match.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class retType, int pCount, Class[] paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        int i = 0;
        while (i < methods.length) {
            Method m = methods[i];
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] p = m.getParameterTypes();
                if (p.length == pCount) {
                    int j = 0;
                    while (j < pCount) {
                        if (p[j] != paramTypes[j]) {
                            break;
                        }
                        j++;
                    }
                    if (j >= pCount) {
                        return m;
                    }
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Searches the class, then each superinterface depth-first, and returns the first match.
     */
    private static Method findMethodInInterfaces(Class clazz, String name, Class retType, int pCount, Class[] paramTypes) {
        Method m = findDeclaredMethod(clazz, name, retType, pCount, paramTypes);
        if (m != null) return m;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                m = findMethodInInterfaces(interfaces[i], name, retType, pCount, paramTypes);
                if (m != null) return m;
                i++;
            }
        }
        return null;
    }

    // Entry format: owner class, method name, parameter types and return type, separated by '\b'
    private static Method resolveMethod19(long packed) {
        int idx = decryptIndex(packed);
        Object entry = constants[idx];
        if (!(entry instanceof String)) {
            return (Method) entry;
        }

        String encoded = decryptedStrings[idx];
        int cursor = encoded.indexOf(8);
        // The first field is a base-36 number that is itself a packed table key, resolved to the
        // owner class.
        Class ownerClass = resolveClass13(Long.parseLong(encoded.substring(0, cursor), 36));
        int colon = encoded.indexOf(8, cursor + 1);
        String methodName = encoded.substring(cursor + 1, colon);

        int sepPos = colon;
        int count = -1;
        // Counts the separators after the one that ends the method name. Every type field ends
        // with a separator, so this is the number of type fields. For example, with fields A, B
        // and R, count is 3: two parameters A and B, and the return type R.
        do {
            count++;
            sepPos++;
        } while ((sepPos = encoded.indexOf(8, sepPos)) > -1);

        Class[] paramTypes = new Class[count - 1];
        Class returnType = null;
        int paramCount = count - 1;
        int scanPos = colon + 1;

        for (int k = 0; k < count; k++) {
            int nextSep = encoded.indexOf(8, scanPos);
            Class resolved = resolveClass13(Long.parseLong(encoded.substring(scanPos, nextSep), 36));
            // The last type field is the return type, and the ones before it are the parameters.
            if (k == paramCount) {
                returnType = resolved;
            } else {
                paramTypes[k] = resolved;
            }
            scanPos = nextSep + 1;
        }

        // Walks up the superclass chain from the owner and stops at the class named by the decoded
        // string. When getSuperclass gives null, it continues from the class at a fixed table key,
        // and it stops if that is the class just searched.
        Class current = ownerClass;
        do {
            Method found = findDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
            if (found != null) {
                // The Method replaces the descriptor in the table, so the next call returns early
                // at the instanceof test.
                constants[idx] = found;
                return found;
            }
            if (current.getName().equals(MethodStringDecoder.decode(""))) break;
            Class searched = current;
            current = current.getSuperclass();
            if (current == null) {
                current = resolveClass13(303252331559008L);
                if (current == searched) break;
            }
        } while (true);

        // This second pass searches the interfaces of each class on the same chain, for methods
        // not declared on any class in it.
        current = ownerClass;
        while (true) {
            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
                int i = 0;
                while (i < interfaces.length) {
                    Method found = findMethodInInterfaces(interfaces[i], methodName, returnType, paramCount, paramTypes);
                    if (found != null) {
                        constants[idx] = found;
                        return found;
                    }
                    i++;
                }
            }
            if (current.getName().equals(MethodStringDecoder.decode(""))) break;
            current = current.getSuperclass();
            if (current == null) {
                current = resolveClass13(303252331559008L);
            }
        }

        // When no match is found, the error text lists the owner, return type, name and parameter
        // types.
        StringBuffer errBuf = new StringBuffer();
        errBuf.append(MethodStringDecoder.decode(""))
                .append(ownerClass.getName())
                .append(' ')
                .append(returnType.getName())
                .append(' ')
                .append(methodName)
                .append('(');

        int argIdx = 0;
        while (argIdx < paramCount) {
            errBuf.append(paramTypes[argIdx].getName());
            argIdx++;
            if (argIdx < paramCount) {
                errBuf.append(MethodStringDecoder.decode(""));
            }
        }

        errBuf.append(')');
        throw new RuntimeException(errBuf.toString());
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. It never
     * returns normally; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable p_throw) throws T {
        throw (T) p_throw;
    }

    /**
     * Holds per-UUID distances beyond 2.5 blocks, written on hits and read on player checks.
     */
    private final UuidValueStore playerData = new UuidValueStore(16);
    private final PlayerAimTracker hitValidator = new PlayerAimTracker();

    /**
     * Slots start as encoded strings and are replaced in place by the resolved Class or Method,
     * which shares the index space with decryptedStrings.
     */
    private static Object[] constants;
    private static String[] decryptedStrings;

    static {
        // Must run before any resolve call, because every resolve call indexes both tables.
        initTables5();
    }
}
