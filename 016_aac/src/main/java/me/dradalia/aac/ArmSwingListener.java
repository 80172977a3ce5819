/*
 * Watches incoming arm-swing packets and times, per player UUID, the milliseconds between
 * consecutive swings, keeping the last swing time in the check's player-data map and handing each
 * interval to its player cache. Once the cache flags a player, every cached value is compared with
 * the cache's average: if all lie within 5.0 of it one callback on the check gets a score,
 * otherwise another callback gets a differently scaled score. The score comes from a method on the
 * check that is found at runtime by reflection: a long key picks a table slot, whose decoded text
 * names owner class, method name, parameter types and return type, which are searched through
 * superclasses and interfaces and then cached. Any throwable raised while handling a packet is
 * rethrown unchecked.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.bukkit.plugin.Plugin;

/**
 * Registered through ProtocolLib for the given packet types, but only arm-animation packets are
 * acted on.
 */
class ArmSwingListener extends PacketAdapter {

    /**
     * Source of the maps, cache and callbacks, and also the receiver of the reflectively invoked
     * method.
     */
    final ArmAnimationCheck check;

    /**
     * The types array decides which packets reach onPacketReceiving; arm animation must be among
     * them for anything to happen.
     */
    ArmSwingListener(ArmAnimationCheck check, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.check = check;
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        try {
            // Any other packet type returns at once, so extra registered types only cost the
            // dispatch.
            if (e.getPacketType() != PacketType.Play.Client.ARM_ANIMATION) {
                return;
            }
            // A first swing only stores a timestamp, since there is no earlier swing to measure an
            // interval from.
            if (!ArmAnimationCheck.getPlayerData(check).containsKey(e.getPlayer().getUniqueId())) {
                ArmAnimationCheck.getPlayerData(check).put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
                return;
            }
            // players in this set are not analyzed
            if (ArmAnimationCheck.getFlaggedPlayers(check).contains(e.getPlayer().getUniqueId())) {
                // Returning here skips the timestamp update, so if a player leaves this set the
                // next interval spans the whole skipped period.
                return;
            }
            // Milliseconds since the previous stored swing, e.g. swings at 1000 and 1125 give 125;
            // the cast assumes the stored value is a Long.
            long longtime = System.currentTimeMillis() - (Long) ArmAnimationCheck.getPlayerData(check).get(e.getPlayer().getUniqueId());

            // update data
            ArmAnimationCheck.getPlayerData(check).put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
            // The cache receives each interval; its isFlagged answer for this UUID decides whether
            // analysis runs.
            ArmAnimationCheck.getPlayerCache(check).setValue(e.getPlayer().getUniqueId(), (double) longtime);
            // Until the cache flags the player, intervals are only accumulated and no callback
            // fires.
            if (!ArmAnimationCheck.getPlayerCache(check).isFlagged(e.getPlayer().getUniqueId())) {
                return;
            }

            // analyze
            double avg = ArmAnimationCheck.getPlayerCache(check).getValue(e.getPlayer().getUniqueId());
            // Stays true only if every cached value is within 5.0 of avg per
            // MathUtils.isWithinRange; the first outlier ends the loop, and an empty collection
            // leaves it true.
            boolean consistent = true;
            Iterator iterator = ArmAnimationCheck.getPlayerCache(check).getOrCreate(e.getPlayer().getUniqueId()).iterator();
            while (iterator.hasNext()) {
                // Assumes every element the cache holds for this player is a Double.
                double cps = (Double) iterator.next();
                if (!MathUtils.isWithinRange(cps, avg, 5.0)) {
                    consistent = false;
                    break;
                }
            }

            // the method taking the player and returning an int is found by an encoded member key
            if (consistent) {
                // After the first call resolveMethod returns the cached Method, so later swings
                // skip the search; the player is the single argument.
                Method method = resolveMethod(330187536590481L);
                int reflectedValue;
                try {
                    // The returned int is raised by 139, so a result of 10 is passed on as 149.
                    reflectedValue = ((Integer) method.invoke(check, wrapArgs(e.getPlayer()))).intValue() + 139;
                } catch (InvocationTargetException exc) {
                    // Unwraps the invoked method's own exception so the outer handler rethrows
                    // that cause instead of the reflection wrapper.
                    throw exc.getTargetException();
                }
                ArmAnimationCheck.onConsistentSwings(check, e.getPlayer(), reflectedValue);
            } else {
                Method method = resolveMethod(330187536590481L);
                int reflectedValue;
                try {
                    reflectedValue = (Integer) method.invoke(check, wrapArgs(e.getPlayer()));
                } catch (InvocationTargetException exc) {
                    throw exc.getTargetException();
                }
                // Scaled by 0.98, truncated toward zero, then lowered by 15: 100 gives 98 - 15 =
                // 83, and 10 gives 9 - 15 = -6.
                ArmAnimationCheck.onVariedSwings(check, e.getPlayer(), (int) (reflectedValue * 0.98) - 15);
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw statement only satisfies the compiler's flow
            // check.
            throw sneakyThrow(t);
        }
    }

    /**
     * Each slot starts as a stored string or a Class and is replaced by the resolved Class or
     * Method once looked up.
     */
    private static Object[] memberCache;

    /**
     * Decoded text per slot, filled lazily; a non-null entry means that slot never needs decoding
     * again.
     */
    private static String[] decodedStrings;

    static {
        // Both tables must exist before any key is resolved, which the static initializer
        // guarantees.
        initStrings();
    }

    /**
     * Key layout: bits from 46 up give the slot index, the 6 bits from 42 pick a constant from the
     * switch, and the low 42 bits hold six 7-bit fields turned into a repeating XOR key. An index
     * of 5 or more throws ArrayIndexOutOfBoundsException.
     */
    private static int decodeStringIndex(long fullKey) {
        int index = (int) (fullKey >>> 46);
        // Slots already decoded, including slot 2 set at startup, return here, so the String cast
        // below never meets a Class or Method.
        if (decodedStrings[index] != null) return index;
        Object probablyAtleastaString = memberCache[index];
        int algoVal;
        // Selector values 0 to 62 are listed; 63, the only other value a 6-bit mask can produce,
        // takes the default.
        switch ((int) ((fullKey >>> 42) & 0x3f)) {
            case 0:
                algoVal = 58;
                break;
            case 1:
                algoVal = 61;
                break;
            case 2:
                algoVal = 34;
                break;
            case 3:
                algoVal = 37;
                break;
            case 4:
                algoVal = 44;
                break;
            case 5:
                algoVal = 14;
                break;
            case 6:
                algoVal = 52;
                break;
            case 7:
                algoVal = 17;
                break;
            case 8:
                algoVal = 53;
                break;
            case 9:
                algoVal = 41;
                break;
            case 10:
                algoVal = 46;
                break;
            case 11:
                algoVal = 36;
                break;
            case 12:
                algoVal = 45;
                break;
            case 13:
                algoVal = 0;
                break;
            case 14:
                algoVal = 31;
                break;
            case 15:
                algoVal = 48;
                break;
            case 16:
                algoVal = 7;
                break;
            case 17:
                algoVal = 8;
                break;
            case 18:
                algoVal = 30;
                break;
            case 19:
                algoVal = 47;
                break;
            case 20:
                algoVal = 55;
                break;
            case 21:
                algoVal = 57;
                break;
            case 22:
                algoVal = 25;
                break;
            case 23:
                algoVal = 5;
                break;
            case 24:
                algoVal = 38;
                break;
            case 25:
                algoVal = 40;
                break;
            case 26:
                algoVal = 3;
                break;
            case 27:
                algoVal = 60;
                break;
            case 28:
                algoVal = 21;
                break;
            case 29:
                algoVal = 18;
                break;
            case 30:
                algoVal = 13;
                break;
            case 31:
                algoVal = 11;
                break;
            case 32:
                algoVal = 12;
                break;
            case 33:
                algoVal = 27;
                break;
            case 34:
                algoVal = 39;
                break;
            case 35:
                algoVal = 33;
                break;
            case 36:
                algoVal = 22;
                break;
            case 37:
                algoVal = 10;
                break;
            case 38:
                algoVal = 43;
                break;
            case 39:
                algoVal = 16;
                break;
            case 40:
                algoVal = 63;
                break;
            case 41:
                algoVal = 35;
                break;
            case 42:
                algoVal = 49;
                break;
            case 43:
                algoVal = 26;
                break;
            case 44:
                algoVal = 59;
                break;
            case 45:
                algoVal = 23;
                break;
            case 46:
                algoVal = 51;
                break;
            case 47:
                algoVal = 4;
                break;
            case 48:
                algoVal = 28;
                break;
            case 49:
                algoVal = 54;
                break;
            case 50:
                algoVal = 19;
                break;
            case 51:
                algoVal = 9;
                break;
            case 52:
                algoVal = 24;
                break;
            case 53:
                algoVal = 2;
                break;
            case 54:
                algoVal = 15;
                break;
            case 55:
                algoVal = 56;
                break;
            case 56:
                algoVal = 1;
                break;
            case 57:
                algoVal = 50;
                break;
            case 58:
                algoVal = 6;
                break;
            case 59:
                algoVal = 42;
                break;
            case 60:
                algoVal = 32;
                break;
            case 61:
                algoVal = 29;
                break;
            case 62:
                algoVal = 20;
                break;
            default:
                algoVal = 62;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Field i starts at bit (5 - i) * 7, so keys[0] comes from the highest field; a field
            // of 20 with constant 30 gives -10 + 128 = 118.
            int algoArg = (int) ((fullKey >>> ((5 - i) * 7)) & 0x7f) - algoVal;
            if (algoArg < 0) {
                algoArg += 128;
            }
            keys[i] = algoArg;
        }
        char[] deobfChars = ((String) probablyAtleastaString).toCharArray();
        for (int i = 0; i < deobfChars.length; ++i) {
            int key = keys[i % keys.length];
            // A zero key stops the XOR, leaving every later character as stored.
            if (key == 0) break;
            deobfChars[i] ^= key;
        }
        decodedStrings[index] = new String(deobfChars);
        return index;
    }

    private static void initStrings() {
        // Five slots; slot 2 is filled in both arrays, so it is never decoded and loadClass
        // returns int.class from it directly.
        decodedStrings = new String[5];
        Object[] cache = new Object[5];
        memberCache = cache;
        cache[0] = Strings.StringDecoder.p("");
        cache[1] = Strings.StringDecoder.p("");
        cache[2] = int.class;
        decodedStrings[2] = Strings.StringDecoder.p("");
        cache[3] = Strings.StringDecoder.p("");
        cache[4] = Strings.StringDecoder.p("");
    }

    /**
     * On a slot still holding text, loads the class by its decoded name with Class.forName and
     * caches the Class; later calls return the cached Class, and a load failure becomes a
     * RuntimeException carrying only the exception's text.
     */
    private static Class loadClass(long fullKey) {
        Class ret = null;
        int index = decodeStringIndex(fullKey);
        Object cache = memberCache[index];
        try {
            if (cache instanceof String) {
                ret = Class.forName(decodedStrings[index]);
                memberCache[index] = ret;
                return ret;
            }
        } catch (Exception exc) {
            throw new RuntimeException(exc.toString());
        }
        return (Class) cache;
    }

    /**
     * Builds the argument array Method.invoke expects for a single argument.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Scans only methods declared directly on cl, matching name, return type and each parameter
     * type by identity, so a subtype or supertype never matches; the first match in
     * getDeclaredMethods order wins, else null.
     */
    private static Method findDeclaredMethod(Class cl, String methName, Class returnType, int argSize, Class[] memberIdentifierClassesParam) {
        Method[] methods = cl.getDeclaredMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(methName)) {
                Class[] argTypes = methods[i].getParameterTypes();
                if (methods[i].getReturnType() == returnType) {
                    if (argTypes.length == argSize) {
                        int j = 0;
                        for (; j < argSize; ++j) {
                            if (argTypes[j] != memberIdentifierClassesParam[j]) {
                                break;
                            }
                        }
                        if (j == argSize) return methods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth first: the interface itself, then each superinterface in getInterfaces order.
     */
    private static Method findMethodInInterfaces(Class interf, String methName, Class returnType, int argSize, Class[] memberIdentifierClassesParam) {
        Method method = findDeclaredMethod(interf, methName, returnType, argSize, memberIdentifierClassesParam);
        if (method != null) {
            return method;
        }
        Class[] nextinterfaces = interf.getInterfaces();
        if (nextinterfaces != null) {
            for (int i = 0; i < nextinterfaces.length; ++i) {
                method = findMethodInInterfaces(nextinterfaces[i], methName, returnType, argSize, memberIdentifierClassesParam);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // fields of the decoded identifier are separated by '\b'; the last type is the return type
    private static Method resolveMethod(long fullKey) {
        // A slot already holding a Method skips all parsing and search below.
        int index = decodeStringIndex(fullKey);
        Object cache = memberCache[index];
        if (cache instanceof String) {
            String memberIdentifier = decodedStrings[index];
            int iSep = memberIdentifier.indexOf('\b');
            // The owner's key is stored as base-36 text and itself resolved through loadClass.
            long cl = Long.parseLong(memberIdentifier.substring(0, iSep), 36);
            Class parsedCl = loadClass(cl);
            ++iSep;
            int iSep2 = memberIdentifier.indexOf('\b', iSep);
            String methName = memberIdentifier.substring(iSep, iSep2);
            iSep = iSep2;
            // Counts the '\b' separators after the name, each closing one type field; for
            // "A\bname\bB\bC\b" size ends at 2, giving one parameter B and return type C.
            int size = -1;
            do {
                ++size;
                ++iSep;
                iSep = memberIdentifier.indexOf('\b', iSep);
            } while (iSep > -1);
            Class[] memberIdentifierClasses = new Class[size - 1];
            Class returnType = null;
            int argSize = memberIdentifierClasses.length;
            iSep = iSep2 + 1;
            for (int i = 0; i < size; ++i) {
                iSep2 = memberIdentifier.indexOf('\b', iSep);
                // Each type field is another base-36 key resolved through loadClass, so it may
                // reuse a slot already loaded.
                long cl2 = Long.parseLong(memberIdentifier.substring(iSep, iSep2), 36);
                Class argClass = loadClass(cl2);
                if (i < argSize) {
                    memberIdentifierClasses[i] = argClass;
                } else {
                    returnType = argClass;
                }
                iSep = iSep2 + 1;
            }
            Class origCl = parsedCl;
            // Searches the owner, then its superclasses, stopping at the class whose name matches
            // the looked-up string; when getSuperclass gives null, a fallback class from another
            // key is tried, and the search stops if it is the class just searched.
            do {
                Method method = findDeclaredMethod(parsedCl, methName, returnType, argSize, memberIdentifierClasses);
                if (method != null) {
                    memberCache[index] = method;
                    return method;
                }
                if (parsedCl.getName().equals(LookupStrings.LookupDecoder.j(""))) break;
                Class searched = parsedCl;
                if ((parsedCl = parsedCl.getSuperclass()) == null) {
                    parsedCl = loadClass(272425552489047L);
                    if (parsedCl == searched) break;
                }
            } while (true);
            parsedCl = origCl;
            // Second pass: interfaces of the owner and of each superclass, searched with the same
            // exact matching.
            do {
                Class[] extinterfaces;
                if ((extinterfaces = parsedCl.getInterfaces()) != null) {
                    for (int i = 0; i < extinterfaces.length; ++i) {
                        Method method = findMethodInInterfaces(extinterfaces[i], methName, returnType, argSize, memberIdentifierClasses);
                        if (method != null) {
                            memberCache[index] = method;
                            return method;
                        }
                    }
                }
                if (parsedCl.getName().equals(LookupStrings.LookupDecoder.j(""))) break;
                if ((parsedCl = parsedCl.getSuperclass()) == null) {
                    parsedCl = loadClass(272425552489047L);
                }
            } while (true);
            // If both passes fail, the message lists owner, return type, name and parameters;
            // nothing is cached, so each later call repeats the whole search.
            StringBuffer sb = new StringBuffer();
            sb.append(LookupStrings.LookupDecoder.j("")).append(origCl.getName()).append(' ');
            sb.append(returnType.getName()).append(' ').append(methName).append('(');
            for (int i = 0; i < argSize; ++i) {
                sb.append(memberIdentifierClasses[i].getName());
                if (i + 1 < argSize) {
                    sb.append(LookupStrings.LookupDecoder.j(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Reached only when the slot already holds a resolved Method.
        return (Method) cache;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, and T is inferred as RuntimeException at the call site, so
        // checked throwables escape without a throws clause.
        throw (T) thrown;
    }

}
