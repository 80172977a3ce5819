/*
 * Runs one update for a player, picked by a Boolean flag, and gets an int for it from a listener
 * method that is looked up by reflection. process checks that the player is online and reads
 * ControlFlags. It then calls either the listener's arm-animation or its use-entity path with the
 * looked-up value shifted by a constant. The reflective target is described by packed long keys.
 * decodeIndex turns a key into a decoded name, and resolveClass and resolveMethod turn those names
 * into Class and Method objects, caching each in the shared static tables that the static
 * initializer fills.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerStateHandler implements PairConsumer {

    final EntityInteractListener manager;
    /**
     * One slot per key; each slot starts as encoded text (or a Class), and resolveClass or
     * resolveMethod overwrites it with the Class or Method once found, so later lookups skip all
     * parsing.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, null until decodeIndex fills it; a non-null entry makes decodeIndex
     * return at once.
     */
    private static String[] nameCache;
    PlayerStateHandler(EntityInteractListener entityListenerC) {
        manager = entityListenerC;
    }

    /**
     * An offline player ends the call before any flag or cache is read.
     */
    public void process(UUID uuid, Boolean flag) {
        int[] flags = ControlFlags.get();
        Player p = Bukkit.getPlayer(uuid);

        if (p == null) {
            // Player is offline
            return;
        }

        boolean attack = flag;

        if (flags != null) {
            if (attack) {
                // With control flags present, a true flag only counts as an attack if the
                // listener's interact cache already holds this player's UUID.
                attack = EntityInteractListener.getInteractCache(manager).containsKey(uuid);
            }
            if (attack) {
                EntityInteractListener.invokeArmAnimation(manager, p, lookupValue(p) + 67);
            } else {
                EntityInteractListener.invokeUseEntity(manager, p, lookupValue(p) - 3);
            }
            return;
        }

        // Without control flags the update below repeats without end
        if (attack) {
            EntityInteractListener.invokeArmAnimation(manager, p, lookupValue(p) + 67);
        }
        while (true) {
            EntityInteractListener.invokeArmAnimation(manager, p, lookupValue(p) - 3);
        }
    }

    // Reflectively reads the listener's value for the given player
    private int lookupValue(Player player) {
        // The Method is resolved on first use and then served from resolvedCache; the player is
        // its single argument and the result is unboxed from Integer.
        Object[] args = toArgs(player);
        Method method = resolveMethod(338667598341256L);
        try {
            return (Integer) method.invoke(manager, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller sees the listener method's own
            // exception.
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void accept(Object first, Object second) {
        // Wrong argument types fail here with ClassCastException, and a null Boolean fails later
        // when process unboxes it.
        process((UUID) first, (Boolean) second);
    }

    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    /**
     * The key's bits above 46 give the table index, bits 42 to 47 pick an offset from the switch,
     * and the low 42 bits hold six 7-bit groups that become a repeating XOR key.
     */
    private static int decodeIndex(long value) {
        int index = (int) (value >>> 46);
        if (nameCache[index] != null) {
            return index;
        }
        Object encoded = resolvedCache[index];
        int k = (int) (value >>> 42) & 63;
        int offset;
        switch (k) {
            case 0: offset = 54; break;
            case 1: offset = 36; break;
            case 2: offset = 32; break;
            case 3: offset = 7; break;
            case 4: offset = 34; break;
            case 5: offset = 31; break;
            case 6: offset = 57; break;
            case 7: offset = 9; break;
            case 8: offset = 46; break;
            case 9: offset = 56; break;
            case 10: offset = 45; break;
            case 11: offset = 20; break;
            case 12: offset = 49; break;
            case 13: offset = 53; break;
            case 14: offset = 41; break;
            case 15: offset = 62; break;
            case 16: offset = 40; break;
            case 17: offset = 6; break;
            case 18: offset = 25; break;
            case 19: offset = 35; break;
            case 20: offset = 23; break;
            case 21: offset = 15; break;
            case 22: offset = 18; break;
            case 23: offset = 55; break;
            case 24: offset = 10; break;
            case 25: offset = 42; break;
            case 26: offset = 21; break;
            case 27: offset = 39; break;
            case 28: offset = 43; break;
            case 29: offset = 52; break;
            case 30: offset = 26; break;
            case 31: offset = 2; break;
            case 32: offset = 8; break;
            case 33: offset = 61; break;
            case 34: offset = 13; break;
            case 35: offset = 47; break;
            case 36: offset = 59; break;
            case 37: offset = 63; break;
            case 38: offset = 4; break;
            case 39: offset = 29; break;
            case 40: offset = 24; break;
            case 41: offset = 1; break;
            case 42: offset = 60; break;
            case 43: offset = 11; break;
            case 44: offset = 0; break;
            case 45: offset = 3; break;
            case 46: offset = 50; break;
            case 47: offset = 19; break;
            case 48: offset = 17; break;
            case 49: offset = 22; break;
            case 50: offset = 48; break;
            case 51: offset = 14; break;
            case 52: offset = 51; break;
            case 53: offset = 5; break;
            case 54: offset = 44; break;
            case 55: offset = 58; break;
            case 56: offset = 16; break;
            case 57: offset = 12; break;
            case 58: offset = 28; break;
            case 59: offset = 33; break;
            case 60: offset = 38; break;
            case 61: offset = 30; break;
            case 62: offset = 37; break;
            default: offset = 27; break;
        }
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Each 7-bit group minus the offset is wrapped back into 0..127; for example, a group
            // of 5 with offset 9 gives -4, which becomes 124.
            b[i] = (byte) (((value >>> ((5 - i) * 7)) & 127L) - offset);
            if (b[i] < 0) {
                b[i] += 128;
            }
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int j = b[i % 6];
            // A zero key byte stops decoding, so the characters from there on keep their stored
            // values.
            if (j == 0) {
                break;
            }
            chars[i] ^= j;
        }
        // Caching the decoded text lets later calls with the same index return early at the
        // nameCache check.
        nameCache[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        nameCache = new String[5];
        resolvedCache = new Object[5];
        resolvedCache[0] = StringDecoder.p("");
        resolvedCache[1] = StringDecoder.p("");
        // The int slot gets its name set directly, so decodeIndex never tries to decode it and
        // resolveClass returns the Class as it stands.
        resolvedCache[2] = Integer.TYPE;
        nameCache[2] = StringDecoder.p("");
        resolvedCache[3] = StringDecoder.p("");
        resolvedCache[4] = StringDecoder.p("");
    }

    private static Class resolveClass(long value) {
        int index = decodeIndex(value);
        Object cached = resolvedCache[index];
        try {
            if (cached instanceof String) {
                // Loads the class by its decoded name and stores the Class over the text, so each
                // name is loaded only once.
                Class resolved = Class.forName(nameCache[index]);
                resolvedCache[index] = resolved;
                return resolved;
            }
        } catch (Exception exception) {
            // Any loading failure is turned into an unchecked exception that carries only the
            // original's toString text.
            throw new RuntimeException(exception.toString());
        }
        return (Class) cached;
    }

    private static Object[] toArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Matches only methods declared on this exact class, of any visibility, requiring an identical
     * name, return type and parameter type list; returns the first such method in
     * getDeclaredMethods order, or null.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = owner.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method candidate = methods[i];
            if (!candidate.getName().equals(name) || candidate.getReturnType() != returnType) {
                continue;
            }
            Class[] actualParams = candidate.getParameterTypes();
            if (actualParams.length != paramCount) {
                continue;
            }
            boolean matches = true;
            for (int j = 0; j < paramCount; j++) {
                if (actualParams[j] != paramTypes[j]) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Searches depth-first: first the given type itself, then each superinterface in declaration
     * order, recursively.
     */
    private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method result = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, paramTypes);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long value) {
        int index = decodeIndex(value);
        Object resolvedValue = resolvedCache[index];
        if (resolvedValue instanceof String) {
            String spec = nameCache[index];
            // The decoded text is separated by char 8: it holds an owner class key in base 36,
            // then the method name, then type keys each ending in a separator.
            int p = spec.indexOf(8); // 8 split char
            Class owner = resolveClass(Long.parseLong(spec.substring(0, p), 36));
            int s = p + 1;
            p = spec.indexOf(8, s);
            String methodName = spec.substring(s, p);
            int c = -1;
            int segment = p;
            // Counts the separators after the method name; c equals the number of type keys, e.g.
            // two parameters plus a return type gives c = 3.
            do {
                c++;
                segment++;
                segment = spec.indexOf(8, segment);
            } while (segment > -1);
            Class[] paramTypes = new Class[c - 1];
            Class returnType = null;
            segment = p + 1;
            for (int i = 0; i < c; i++) {
                p = spec.indexOf(8, segment);// 8 split char
                // Every key is parsed into returnType, but only the first c - 1 are copied into
                // paramTypes, so the last key is the return type.
                returnType = resolveClass(Long.parseLong(spec.substring(segment, p), 36));
                if (i < c - 1) {
                    paramTypes[i] = returnType;
                }
                segment = p + 1;
            }
            // Walks up the superclass chain from the owner, stopping at the class whose name
            // matches the decoded stop name, or when the fallback class from the fixed key repeats
            // the class just searched.
            for (Class search = owner; ; ) {
                Method method = findMethod(search, methodName, returnType, c - 1, paramTypes);
                if (method != null) {
                    resolvedCache[index] = method;
                    return method;
                }
                if (search.getName().equals(StringDecoder.p(""))) {
                    break;
                }
                Class searched = search;
                search = search.getSuperclass();
                if (search == null) {
                    search = resolveClass(268893078264063L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            // If the class walk found nothing, searches the interfaces of each class on the same
            // chain before giving up.
            for (Class interSearch = owner; ; ) {
                Class[] interfaces = interSearch.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = findMethodInInterfaces(interfaces[i], methodName, returnType, c - 1, paramTypes);
                        if (result != null) {
                            resolvedCache[index] = result;
                            return result;
                        }
                    }
                }
                if (interSearch.getName().equals(StringDecoder.p(""))) {
                    break;
                }
                interSearch = interSearch.getSuperclass();
                if (interSearch == null) {
                    interSearch = resolveClass(268893078264063L);
                }
            }

            // The error text lists the owner, return type, name and parameter types of the method
            // that was not found.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.p("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < c - 1; i++) {
                sb.append(paramTypes[i].getName());
                if (i + 1 < c - 1) {
                    sb.append(StringDecoder.p(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) resolvedValue;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Fills the tables once when the class loads, before any key can be decoded.
        initTables();
    }
}
