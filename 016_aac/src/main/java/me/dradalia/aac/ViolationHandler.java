/*
 * Turns a player's check state into a level change passed to one of several handlers on the check,
 * using a current level read through a reflectively resolved method. accept unpacks a player id
 * and state, handleViolation picks a branch from the state's limit, count and offset, and
 * currentLevel supplies the base value. The reflective lookup shares two static five-slot arrays,
 * filled in the static initializer. Each slot starts as an encoded string and is replaced by its
 * Class or Method on first use, so later calls skip parsing and searching.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationHandler implements PairConsumer {
    /**
     * Check whose handlers receive the adjusted level and on which the level-reading method is
     * invoked.
     */
    final ArmAnimationCheck2 actions;

    ViolationHandler(ArmAnimationCheck2 actions) {
        this.actions = actions;
    }

    public void handleViolation(UUID playerId, CheckState checkState) {
        Player player = Bukkit.getPlayer(playerId);
        // Bukkit.getPlayer returns null when no online player has this id, and then nothing is
        // reported.
        if (player == null) {
            return;
        }
        // Example: a count of 40 gives 40 / 20 + 2 = 4, so a limit of 3 takes this branch and
        // lowers the level by 5.
        if (checkState.limit < checkState.count / 20 + 2) {
            ArmAnimationCheck2.handleBelowLimit(this.actions, player, currentLevel(player) - 5);
            return;
        }
        // Reached only when the limit is at least count / 20 + 2; below 20 events the level drops
        // by 3.
        if (checkState.count < 20) {
            ArmAnimationCheck2.handleInteract(this.actions, player, currentLevel(player) - 3);
            return;
        }
        // Count is at least 20 here, so an offset of zero gives infinity rather than NaN and falls
        // into the score >= 1.0 branch.
        double score = ((double) checkState.count) / ((double) checkState.offset);
        if (Double.isNaN(score)) {
            ArmAnimationCheck2.handleFlag(this.actions, player, currentLevel(player) + 10 * checkState.count);
        } else if (score >= 1.0D) {
            ArmAnimationCheck2.handleMove(this.actions, player, currentLevel(player) + 20 * checkState.count);
        } else if (score > 0.92D) {
            // On this range (int) (score * 10) is always 9; a count of 47 over an offset of 50
            // scores 0.94 and adds 9 * 47 = 423.
            ArmAnimationCheck2.handleAttack(this.actions, player, currentLevel(player) + (int) (score * 10.0D) * checkState.count);
        } else {
            // At 0.92 or less, such as 46 over 50, the level is scaled to 91 percent and truncated
            // toward zero.
            ArmAnimationCheck2.handleHit(this.actions, player, (int) (currentLevel(player) * 0.91D));
        }
    }

    // Reads the player's current value from the check through the reflectively resolved method.
    private int currentLevel(Player player) {
        try {
            Method method = resolveMethod(346758078602898L);
            try {
                // The player is the only argument, and the returned object is cast to Integer and
                // unboxed, so a null result would throw.
                return (Integer) method.invoke(this.actions, wrapArgs(player));
            } catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so callers see the exception the invoked method
                // itself threw.
                throw ex.getTargetException();
            }
        } catch (Throwable ex) {
            // rethrow lets checked throwables pass through although currentLevel declares none.
            throw rethrow(ex);
        }
    }

    @Override
    public void accept(Object obj1, Object obj2) {
        // Adapts the untyped pair callback; arguments that are not a UUID and a CheckState fail
        // with ClassCastException.
        handleViolation((UUID) obj1, (CheckState) obj2);
    }

    // ---------------------------------------------------------------------------
    // Reflective dispatch subsystem
    // ---------------------------------------------------------------------------

    private static String[] names;
    private static Object[] resolvedObjects;

    /**
     * The top 18 bits of the key pick the slot; if its name is already decoded the slot index
     * returns at once, otherwise the slot's string is decoded and cached.
     */
    private static int decodeIndex(long key) {
        int idx = (int) (key >>> 46);
        if (names[idx] != null) return idx;
        Object encoded = resolvedObjects[idx];
        // Bits 42 to 47 select one of 64 base offsets from the switch below.
        int formatCode = (int) ((key >>> 42) & 63);
        int base;
        switch (formatCode) {
            case  0: base = 27; break;
            case  1: base = 2; break;
            case  2: base = 47; break;
            case  3: base = 3; break;
            case  4: base = 55; break;
            case  5: base = 17; break;
            case  6: base = 6; break;
            case  7: base = 56; break;
            case  8: base = 4; break;
            case  9: base = 0; break;

            case 10: base = 14; break;
            case 11: base = 11; break;
            case 12: base = 62; break;
            case 13: base = 9; break;
            case 14: base = 26; break;
            case 15: base = 22; break;
            case 16: base = 35; break;
            case 17: base = 51; break;
            case 18: base = 48; break;
            case 19: base = 29; break;

            case 20: base = 18; break;
            case 21: base = 1; break;
            case 22: base = 58; break;
            case 23: base = 19; break;
            case 24: base = 20; break;
            case 25: base = 31; break;
            case 26: base = 25; break;
            case 27: base = 37; break;
            case 28: base = 41; break;
            case 29: base = 30; break;

            case 30: base = 24; break;
            case 31: base = 57; break;
            case 32: base = 39; break;
            case 33: base = 10; break;
            case 34: base = 63; break;
            case 35: base = 21; break;
            case 36: base = 8; break;
            case 37: base = 28; break;
            case 38: base = 53; break;
            case 39: base = 23; break;

            case 40: base = 15; break;
            case 41: base = 36; break;
            case 42: base = 45; break;
            case 43: base = 60; break;
            case 44: base = 16; break;
            case 45: base = 33; break;
            case 46: base = 34; break;
            case 47: base = 38; break;
            case 48: base = 12; break;
            case 49: base = 54; break;

            case 50: base = 5; break;
            case 51: base = 13; break;
            case 52: base = 32; break;
            case 53: base = 7; break;
            case 54: base = 61; break;
            case 55: base = 49; break;
            case 56: base = 44; break;
            case 57: base = 52; break;
            case 58: base = 43; break;
            case 59: base = 59; break;

            case 60: base = 40; break;
            case 61: base = 50; break;
            case 62: base = 46; break;
            default: base = 42; break;
        }
        int[] table = new int[6];
        for (int i = 0; i < table.length; i++) {
            // Each of the six low 7-bit fields, minus the base and wrapped into 0..127, becomes
            // one table entry; a field of 10 with base 27 gives 10 - 27 + 128 = 111.
            int entry = (int) ((key >>> (7 * (5 - i))) & 127) - base;
            if (entry < 0) entry += 128;
            table[i] = entry;
        }
        String encoded2 = (String) encoded;
        char[] chars2 = encoded2.toCharArray();
        for (int i = 0; i < chars2.length; i++) {
            int entry = table[i % table.length];
            // A zero entry ends decoding, leaving the remaining characters unchanged.
            if (entry == 0) break;
            // Characters are XORed with the table entries in a repeating cycle of six.
            chars2[i] = (char) (chars2[i] ^ entry);
        }
        names[idx] = new String(chars2);
        return idx;
    }

    private static void initTables() {
        // Both arrays must share the same length, since one index addresses a name and its
        // resolved object together.
        names = new String[5];
        resolvedObjects = new Object[5];
        resolvedObjects[0] = Constants.Table.decode("");
        resolvedObjects[1] = Constants.Table.decode("");
        // Slot 2 holds a ready Class with its name preset, so decodeIndex returns early and
        // resolveClass returns it without loading.
        resolvedObjects[2] = int.class;
        names[2] = Constants.Table.decode("");
        resolvedObjects[3] = Constants.Table.decode("");
        resolvedObjects[4] = Constants.Table.decode("");
    }

    static {
        initTables();
    }

    /**
     * Loads the class named by the decoded slot on first use and caches the Class object in place
     * of the string.
     */
    private static Class resolveClass(long key) {
        Class cl = null;
        int idx = decodeIndex(key);
        Object encoded = resolvedObjects[idx];
        try {
            if (encoded instanceof String) {
                cl = Class.forName(names[idx]);
                resolvedObjects[idx] = cl;
                return cl;
            }
        } catch (Exception ex) {
            // Only the cause's string form is kept; its stack trace is lost.
            throw new RuntimeException(ex.toString());
        }
        cl = (Class) encoded;
        return cl;
    }

    /**
     * Matches name, return type and each parameter type by identity, so subtypes never match;
     * returns the first hit in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class cl, String name, Class ret, int argc, Class[] argt) {
        Method[] methods = cl.getDeclaredMethods();
        for (Method m : methods) {
            if (!m.getName().equals(name) || m.getReturnType() != ret) continue;
            Class[] mt = m.getParameterTypes();
            if (mt.length != argc) continue;
            boolean ok = true;
            for (int i = 0; i < argc; i++) {
                if (mt[i] != argt[i]) { ok = false; break; }
            }
            if (ok) return m;
        }
        return null;
    }

    /**
     * Searches the class's own methods first, then each superinterface depth-first in declaration
     * order.
     */
    private static Method findMethodInHierarchy(Class cl, String name, Class ret, int argc, Class[] argt) {
        Method m = findDeclaredMethod(cl, name, ret, argc, argt);
        if (m != null) return m;
        Class[] ifaces = cl.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = findMethodInHierarchy(ifaces[i], name, ret, argc, argt);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Parses the decoded slot into a declaring class, method name and type list, searches for a
     * matching method and caches it so the next call returns at the instanceof check.
     */
    private static Method resolveMethod(long key) {
        int idx = decodeIndex(key);
        Object obj = resolvedObjects[idx];
        if (!(obj instanceof String)) return (Method) obj;

        String s = names[idx];
        // Fields are separated by backspace characters: a base-36 class key, the method name, then
        // base-36 type keys each ending in a backspace.
        int si = s.indexOf('\b');
        Class declaring = resolveClass(Long.parseLong(s.substring(0, si), 36));
        int sf = si + 1;
        int nameEnd = s.indexOf('\b', sf);
        String methodName = s.substring(sf, nameEnd);
        Class ret = null;

        // Parse the field containing return type and parameter types
        int len = -1, params;
        si = nameEnd;
        // Counts the backspaces after the name; for the layout class, name, P, R with trailing
        // separators this gives 2 type fields and 1 parameter.
        do {
            len++;
        } while ((si = s.indexOf('\b', si + 1)) > -1);
        Class[] pt = new Class[params = len - 1];

        si = nameEnd + 1;
        for (int i = 0; i < len; i++) {
            sf = si;
            si = s.indexOf('\b', sf);
            // The last key parsed stays in ret as the return type; all earlier ones fill the
            // parameter array.
            ret = resolveClass(Long.parseLong(s.substring(sf, si), 36));
            if (i < params) pt[i] = ret;
            si += 1;
        }

        // Look for the method in the declaring class
        Class cl = declaring;
        // Walks superclasses first, stopping at the class whose name matches the decoded stop
        // marker.
        do {
            Method m = findDeclaredMethod(cl, methodName, ret, params, pt);
            if (m != null) {
                resolvedObjects[idx] = m;
                return m;
            }
            if (cl.getName().equals(Messages.Table.decode(""))) break;
            Class searched = cl;
            cl = cl.getSuperclass();
            // When the chain ends, it continues from a fixed fallback class and stops once that
            // class has itself been searched.
            if (cl == null) {
                cl = resolveClass(257694746846649L);
                if (cl == searched) break;
            }
        } while (true);

        cl = declaring;
        // Only if no class in the chain declares the method are the interfaces of each class in
        // the chain searched.
        do {
            Class[] ife = cl.getInterfaces();
            if (ife != null) {
                for (int i = 0; i < ife.length; i++) {
                    Method m = findMethodInHierarchy(ife[i], methodName, ret, params, pt);
                    if (m != null) {
                        resolvedObjects[idx] = m;
                        return m;
                    }
                }
            }
            if (cl.getName().equals(Messages.Table.decode(""))) break;
            cl = cl.getSuperclass();
            if (cl == null) cl = resolveClass(257694746846649L);
        } while (true);

        // No match anywhere: the exception names the declaring class, return type, method name and
        // parameter types.
        StringBuffer sb = new StringBuffer();
        sb.append(Messages.Table.decode(""));
        sb.append(declaring.getName()).append(' ').append(ret.getName()).append(' ');
        sb.append(methodName).append('(');
        int i = 0;
        while (i < params) {
            sb.append(pt[i].getName());
            if (++i < params) sb.append(Messages.Table.decode(""));
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    private static Object[] wrapArgs(Object a0) {
        return new Object[] { a0 };
    }
    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
