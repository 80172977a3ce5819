/*
 * Periodically flags players through registered checks: for each online player and each HackType
 * it skips types that the plugin's CheckSettings report as disabled, reads the player's level from
 * that type's toggle, and passes it to every Check listed for the type. A check that returns true
 * gets a CheckTask scheduled on the server's main thread. The CheckSettings value is read through
 * a Field that resolveField builds from a packed long via decodeString, resolveClass and a search
 * of the class, its interfaces and superclasses, caching results in stringCache and objectCache.
 * Any throwable from a run is rethrown unchecked.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.util.List;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerChecker implements Runnable {

    /**
     * CheckManager whose plugin, check map and settings are read on every run; CheckTask receives
     * this runner as its first argument.
     */
    final CheckManager owner;

    PlayerChecker(CheckManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // When getPlugins yields null, run returns on the first hack type of the first player,
            // so no check is asked; with no players online nothing happens at all.
            AAC[] aacs = AACUtil.getPlugins();
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                for (HackType hackType : HackType.values()) {
                    if (aacs == null)
                        return;
                    // The settings Field is resolved and cached on the first call; later calls
                    // return it straight from objectCache, so only the reflective get is repeated.
                    if (!((CheckSettings) resolveField(217398040226727L).get(CheckManager.getPlugin(owner))).isEnabled(hackType)) {
                        continue;
                    }
                    // The level comes from the per-type toggle for this player and is handed
                    // unchanged to every check of the type.
                    int level = ((CheckSettings) resolveField(217398040226727L).get(CheckManager.getPlugin(owner))).getToggle(hackType).getLevel(player);
                    // Hack types with no entry in the check map are skipped.
                    List<Check> checks = CheckManager.getChecks(owner).get(hackType);
                    if (checks == null && aacs != null) {
                        continue;
                    }
                    checks = CheckManager.getChecks(owner).get(hackType);
                    for (Check check : checks) {
                        // Only a true result leads to a scheduled task; false moves on to the next
                        // check.
                        boolean punishPlayer = check.flagPlayer(player, level);
                        if (aacs == null || aacs == null || !punishPlayer)
                            continue;
                        // Without a delay argument the Bukkit scheduler runs CheckTask on the main
                        // server thread at the next tick, after this loop has finished.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CheckManager.getPlugin(owner), new CheckTask(this, hackType, check, player));
                        if (aacs == null)
                            break;
                    }
                }
                if (aacs == null)
                    return;
            }
        } catch (Throwable t) {
            // sneakyThrow itself throws the original throwable unchanged, checked types included,
            // so it leaves run without being wrapped; the throw keyword only marks that no normal
            // return follows.
            throw sneakyThrow(t);
        }
    }

    // Decodes the string whose table index and key are packed into the given value, caching the result.
    private static int decodeString(long mint) {
        // Bits 46 and up give the table index; with four-entry tables it must lie in 0..3. A
        // string already decoded returns at once.
        int m = (int) (mint >>> 46);
        if (stringCache[m] != null)
            return m;

        // objectCache still holds the encoded text here, because resolveClass and resolveField
        // replace an entry only after stringCache has been filled.
        String su = (String) objectCache[m];
        int mod = 0;

        // Bits 42 to 47 form a six-bit selector from 0 to 63 that picks the subtraction value
        // through a fixed table; selector 63 reaches the default branch.
        switch ((int) (mint >>> 42 & 63)) {
            case 0:
                mod = 48;
                break;
            case 1:
                mod = 3;
                break;
            case 2:
                mod = 50;
                break;
            case 3:
                mod = 57;
                break;
            case 4:
                mod = 13;
                break;
            case 5:
                mod = 46;
                break;
            case 6:
                mod = 60;
                break;
            case 7:
                mod = 17;
                break;
            case 8:
                mod = 37;
                break;
            case 9:
                mod = 51;
                break;
            case 10:
                mod = 43;
                break;
            case 11:
                mod = 36;
                break;
            case 12:
                mod = 34;
                break;
            case 13:
                mod = 62;
                break;
            case 14:
                mod = 11;
                break;
            case 15:
                mod = 0;
                break;
            case 16:
                mod = 23;
                break;
            case 17:
                mod = 45;
                break;
            case 18:
                mod = 31;
                break;
            case 19:
                mod = 58;
                break;
            case 20:
                mod = 47;
                break;
            case 21:
                mod = 12;
                break;
            case 22:
                mod = 54;
                break;
            case 23:
                mod = 59;
                break;
            case 24:
                mod = 38;
                break;
            case 25:
                mod = 4;
                break;
            case 26:
                mod = 6;
                break;
            case 27:
                mod = 33;
                break;
            case 28:
                mod = 10;
                break;
            case 29:
                mod = 14;
                break;
            case 30:
                mod = 63;
                break;
            case 31:
                mod = 27;
                break;
            case 32:
                mod = 30;
                break;
            case 33:
                mod = 41;
                break;
            case 34:
                mod = 16;
                break;
            case 35:
                mod = 32;
                break;
            case 36:
                mod = 5;
                break;
            case 37:
                mod = 24;
                break;
            case 38:
                mod = 28;
                break;
            case 39:
                mod = 19;
                break;
            case 40:
                mod = 22;
                break;
            case 41:
                mod = 25;
                break;
            case 42:
                mod = 42;
                break;
            case 43:
                mod = 26;
                break;
            case 44:
                mod = 7;
                break;
            case 45:
                mod = 2;
                break;
            case 46:
                mod = 29;
                break;
            case 47:
                mod = 8;
                break;
            case 48:
                mod = 56;
                break;
            case 49:
                mod = 44;
                break;
            case 50:
                mod = 49;
                break;
            case 51:
                mod = 52;
                break;
            case 52:
                mod = 53;
                break;
            case 53:
                mod = 20;
                break;
            case 54:
                mod = 21;
                break;
            case 55:
                mod = 61;
                break;
            case 56:
                mod = 35;
                break;
            case 57:
                mod = 39;
                break;
            case 58:
                mod = 1;
                break;
            case 59:
                mod = 18;
                break;
            case 60:
                mod = 9;
                break;
            case 61:
                mod = 40;
                break;
            case 62:
                mod = 15;
                break;
            default:
            	mod = 55;
                break;
        }

        // Six key values come from the six 7-bit groups of the low 42 bits, most significant
        // first: key i is read from bit 7*(5-i). Each group minus mod is wrapped into 0..127, so
        // group 5 with mod 48 gives 5-48 = -43, then -43+128 = 85.
        int[] ki = new int[6];
        for (int i = 0; i < 6; i++) {
            int co = (int) (mint >>> 7 * (5 - i) & 127) - mod;
            if (co < 0) {
                co += 128;
            }

            ki[i] = co;
        }


        // Characters are XORed with the keys in a six-step cycle, so character 7 uses ki[1]; a
        // zero key ends decoding there and leaves the remaining characters as they were.
        char[] sChars = su.toCharArray();
        for (int i = 0; i < sChars.length; i++) {
            int ex = ki[i % ki.length];

            if (ex == 0) {
                break;
            }

            sChars[i] = (char) (sChars[i] ^ ex);
        }

        // Caching the text makes every later call for this index return early at the null check.
        stringCache[m] = new String(sChars);
        return m;
    }

    /**
     * Decoded text per index, filled lazily by decodeString.
     */
    private static String[] stringCache;
    /**
     * Per index, first the encoded string and later the Class or Field resolved from it.
     */
    private static Object[] objectCache;

    static {
        initTables();
    }

    /**
     * Both tables have four slots, and an index taken from the packed long must stay inside them.
     */
    private static void initTables() {
        stringCache = new String[4];
        objectCache = new Object[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
    }

    /**
     * Loads the class named by the decoded entry and stores the Class in objectCache so later
     * calls skip Class.forName; a load failure becomes a RuntimeException carrying only the
     * original exception's text.
     */
    private static Class resolveClass(long index) {
        Object cl = null;
        int m = decodeString(index);
        Object obj = objectCache[m];

        if (obj instanceof String) {
            String su = stringCache[m];
            try {
                cl = Class.forName(su);
                objectCache[m] = cl;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        } else {
            cl = (Class) obj;
        }

        return (Class) cl;
    }

    /**
     * Name and type must both match exactly, so a field whose declared type is a subtype or
     * supertype of type is not found; returns null when none matches.
     */
    private static Field findDeclaredField(Class cl, String name, Class type) {
        for (Field field : cl.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }

        return null;
    }

    /**
     * Searches interfaces depth-first after the class's own fields, but never its superclasses.
     */
    private static Field findField(Class cl, String name, Class type) {
        Field field = findDeclaredField(cl, name, type);
        if (field != null) {
            return field;
        }

        Class[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findField(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }

        return null;
    }

    // The decoded entry holds owner class key, field name and field type key, separated by '\b'.
    private static Field resolveField(long index) {
        int m = decodeString(index);
        Object obj = objectCache[m];

        if (obj instanceof String) {
            String su = stringCache[m];
            // Character 8 is the separator; the first and last parts are base-36 numbers passed
            // back to resolveClass as packed indices. An entry with fewer than two separators
            // makes substring throw.
            int index1 = su.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(su.substring(0, index1), 36));
            int index2 = index1 + 1;
            index1 = su.indexOf(8, index2);
            String name = su.substring(index2, index1);
            Class type = resolveClass(Long.parseLong(su.substring(index1 + 1), 36));
            Class cl = clazz;

            // Each pass checks the current class and its interfaces, then moves to the superclass.
            // When getSuperclass returns null, the search continues from a fixed class resolved by
            // index.
            while (true) {
                Field field = findDeclaredField(cl, name, type);
                if (field != null) {
                    objectCache[m] = field;
                    return field;
                }

                Class[] interfaces = cl.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = findField(interfaces[i], name, type);
                        if (field != null) {
                            objectCache[m] = field;
                            return field;
                        }
                    }
                }

                // Once the current class's name equals the decoded name, the search gives up with
                // a RuntimeException naming the owner class, field type and field name; apart from
                // finding the field, this is the only way out of the loop.
                if (cl.getName().equals(ReflectionStrings.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(ReflectionStrings.decode("")).append(clazz.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }

                cl = cl.getSuperclass();
                if (cl == null) {
                    cl = resolveClass(169121269518433L);
                }
            }
        }

        // A resolved Field is returned from the cache without any further search.
        return (Field) obj;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
