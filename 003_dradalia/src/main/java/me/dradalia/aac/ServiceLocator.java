/*
 * Caches up to 502 players taken from the server's offline-player list and hands out PlayerInfo
 * values. It can return a random cached entry, a random cached entry that is not online, a random
 * online player other than a given one, or a new entry with a random UUID. Many calls reach their
 * real targets indirectly: invokeSite links numbered call sites through a bootstrap method on
 * first use and caches each link in Linkage.cells. Reflective Method and Field objects are
 * obtained from long keys and invoked. Descriptor strings in pool are resolved in place into
 * Class, Field and Method objects, and the singleton is built during class initialization.
 */
package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The constructor is private and getInstance is the only way to reach the one instance. The
 * entries list is filled only by the constructor and is only read afterwards.
 */
public class ServiceLocator {

    /**
     * Assigned once, as the last step of the static initializer, and returned unchanged by
     * getInstance.
     */
    private static ServiceLocator instance;

    /**
     * Holds PlayerInfo objects in the order the offline-player scan produced them. It stays empty
     * when the server reports no offline players, and the random pickers below check its size
     * before indexing it.
     */
    private List entries = new ArrayList();

    /**
     * Holds the two encoded strings built by the static initializer loop. decodeString reads them
     * by slot index.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings. A slot is null until decodeString first decodes that
     * index, and afterwards holds the interned result.
     */
    private static final String[] decodedStrings;
    /**
     * After initPool each slot holds a String. resolveClass, resolveField and resolveMethod
     * overwrite a slot with the resolved Class, Field or Method, and they use an instanceof String
     * test to tell whether a slot still needs resolving.
     */
    private static Object[] pool;
    /**
     * Decoded form of each pool string, filled by decodePoolName. A non-null slot means that index
     * has already been decoded.
     */
    private static String[] poolNames;

    static {
        // Call site 0 is linked and its target run with no arguments and no result. This happens
        // before any table is built, so that target cannot depend on encodedStrings or instance.
        invokeSite(0, voidType());
        // The array holds exactly two results, so the packed data must split into two chunks; a
        // third chunk would overflow it.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is not read from the data. The char literal supplies it, and its
        // numeric value is 78.
        char chunkLength = 'N';
        // offset starts one below the first chunk because the loop increments it before slicing.
        // On later passes that same increment steps over the length char that was just read.
        int offset = -1;
        while (true) {
            offset++;
            // A chunk that runs past the end of packed makes substring throw
            // StringIndexOutOfBoundsException during class initialization.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The XOR key cycles with period 7 over the chunk position and is 180 XOR the
                // selected mask. For example, position 9 gives 9 % 7 = 2, mask 89 and key 180 ^ 89
                // = 237.
                switch (position % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 211;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 205;
                        break;
                    case 4:
                        mask = 214;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 134;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (180 ^ mask));
                position++;
            } while (position < chars.length);
            // Interning makes each decoded string share the JVM's canonical instance for equal
            // text.
            decoded[count++] = new String(chars).intern();
            // The packed layout is chunk, then one char giving the next chunk's length, then that
            // chunk, and so on. Decoding stops as soon as the offset past a chunk reaches the
            // packed length.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = decoded;
        decodedStrings = new String[2];
        // Creating the instance here runs the offline-player scan while the class is initializing.
        // Any exception escaping the constructor therefore aborts initialization of
        // ServiceLocator.
        instance = new ServiceLocator();
    }

    /**
     * Records one PlayerInfo per offline player. It pairs the player's UUID with the String
     * returned by invoking, on that player, the Method resolved through site 3 for key
     * 859556264249249L. A RuntimeException for any single player ends the whole scan rather than
     * skipping that player.
     */
    private ServiceLocator() {
        try {
            int count = 0;
            for (OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
                try {
                    UUID uniqueId = player.getUniqueId();
                    // Site 2 supplies the argument array passed to the reflective call.
                    Object[] args = (Object[]) invokeSite(2, argumentsType());
                    Method nameMethod = (Method) invokeSite(3, methodByKeyType(), 859556264249249L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping makes the invoked method's own exception propagate instead of
                        // the reflection wrapper. A RuntimeException among them then reaches the
                        // per-player handler below.
                        throw e.getTargetException();
                    }
                    entries.add(new PlayerInfo(uniqueId, name));

                    // stop once a little over 500 players are cached
                    if (count++ > 500) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // The exception is passed through site 4, and whatever RuntimeException that
                    // site returns is thrown.
                    throw (RuntimeException) invokeSite(4, exceptionType(), e);
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions, such as those unwrapped from
            // InvocationTargetException, leave the constructor without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Builds a pattern and a replacement string from the static method resolved for key
     * 825486352546842L. That method is invoked with a null receiver, so it must be static. The
     * pattern and replacement differ only in the argument strings that sites 6 and 9 produce.
     */
    private static UUID parseUuid(String uuid) throws Throwable {
        Object[] regexArgs = (Object[]) invokeSite(5, singleArgumentType(), invokeSite(6, stringByIdType(), -10632, 30006));
        Method regexMethod = (Method) invokeSite(7, methodByKeyType(), 825486352546842L);
        String regex;
        try {
            regex = (String) regexMethod.invoke(null, regexArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] replacementArgs = (Object[]) invokeSite(8, singleArgumentType(), invokeSite(9, stringByIdType(), -10631, -13000));
        Method replacementMethod = (Method) invokeSite(10, methodByKeyType(), 825486352546842L);
        String replacement;
        try {
            replacement = (String) replacementMethod.invoke(null, replacementArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // Only the first match of the pattern is replaced. UUID.fromString throws
        // IllegalArgumentException when the rewritten text is not in UUID form.
        return UUID.fromString(uuid.replaceFirst(regex, replacement));
    }

    /**
     * Never null once the class has initialized, because the static initializer assigns it last.
     */
    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * With a non-null FlowGuard.token() result, returns a uniformly random cached entry, or a
     * newly generated one when the cache is empty. Checked and unchecked exceptions from the
     * reflective steps leave through rethrow.
     */
    public PlayerInfo getRandomEntry() {
        try {
            String flag = FlowGuard.token();
            Object picked;
            boolean empty;
            try {
                picked = this.entries;
                // empty is true only when the token is non-null and the list has no elements.
                empty = flag != null && entries.size() <= 0;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    // The RuntimeException returned by site 11 is thrown and immediately caught.
                    // This way it, or any RuntimeException site 11 itself throws, becomes the
                    // input to site 13.
                    throw (RuntimeException) invokeSite(11, exceptionType(), e);
                } catch (RuntimeException again) {
                    wrapped = again;
                }
                throw (RuntimeException) invokeSite(13, exceptionType(), wrapped);
            }

            if (empty) {
                // nothing cached: hand out a generated entry
                UUID uuid = UUID.randomUUID();
                Object[] args = (Object[]) invokeSite(14, argumentsType());
                // This key resolves a static method, since it is invoked with a null receiver. The
                // same key supplies the name in every generated entry in this class.
                Method nameMethod = (Method) invokeSite(15, methodByKeyType(), 652554032531629L);
                String name;
                try {
                    name = (String) nameMethod.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return new PlayerInfo(uuid, name);
            }

            if (flag != null) {
                try {
                    // The Random comes from the static field resolved for key 609042954218809L.
                    // nextInt(size) returns 0 to size - 1, which is always a valid index here
                    // because the empty case returned above.
                    picked = entries.get(((Random) ((Field) invokeSite(12, fieldByKeyType(), 609042954218809L)).get(null))
                            .nextInt(entries.size()));
                } catch (RuntimeException e) {
                    throw (RuntimeException) invokeSite(13, exceptionType(), e);
                }
            }
            return (PlayerInfo) picked;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * With a non-null token, tries up to five random cached entries and returns the first whose
     * UUID matches no online player. If the cache is empty or all five picks are online, it
     * returns a generated entry instead.
     */
    public PlayerInfo getRandomOfflineEntry(UUID ignore) {
        try {
            String flag = FlowGuard.token();
            int size;
            try {
                // The size is read once here. The pick loop later calls entries.size() again for
                // each bound.
                size = entries.size();
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw (RuntimeException) invokeSite(16, exceptionType(), e);
                } catch (RuntimeException again) {
                    wrapped = again;
                }
                throw (RuntimeException) invokeSite(17, exceptionType(), wrapped);
            }

            // With a non-null token the pick loop runs only for a non-empty cache. Otherwise
            // control drops straight to the generated entry below.
            if (flag == null || size > 0) {
                int offline = 1;
                // Picks are independent, so one entry can be drawn more than once. For example,
                // with 3 cached players who are all online, all five picks hit an online UUID and
                // the fallback is used. Even when offline entries exist, five unlucky draws lead
                // to the same result.
                for (int attempt = 0; attempt < 5; attempt++) {
                    PlayerInfo playerInfo = (PlayerInfo) entries.get(((Random) ((Field) invokeSite(18, fieldByKeyType(), 609042954218809L)).get(null))
                            .nextInt(entries.size()));

                    if (flag == null) {
                        return playerInfo;
                    }

                    // The scan does not stop at a match. Every online player is compared, and one
                    // match is enough to clear offline for this pick.
                    for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                        boolean same;
                        try {
                            same = player.getUniqueId().equals(playerInfo.getUuid());
                        } catch (RuntimeException e) {
                            RuntimeException wrapped;
                            try {
                                try {
                                    throw (RuntimeException) invokeSite(19, exceptionType(), e);
                                } catch (RuntimeException first) {
                                    throw (RuntimeException) invokeSite(20, exceptionType(), first);
                                }
                            } catch (RuntimeException second) {
                                wrapped = second;
                            }
                            throw (RuntimeException) invokeSite(21, exceptionType(), wrapped);
                        }
                        if (same) {
                            offline = 0;
                        }
                    }

                    // only a player that is not online is handed out
                    if (offline != 0) {
                        return playerInfo;
                    }
                    // offline is reset so the next pick starts out assumed offline until the
                    // online scan proves otherwise.
                    offline = 1;
                }
            }

            // The fallback is built exactly as in getEntry(), with a random UUID and a name from
            // the static method for key 652554032531629L.
            UUID uuid = UUID.randomUUID();
            Object[] args = (Object[]) invokeSite(24, argumentsType());
            Method nameMethod = (Method) invokeSite(25, methodByKeyType(), 652554032531629L);
            String name;
            try {
                name = (String) nameMethod.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerInfo(uuid, name);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * With a non-null token, returns a PlayerInfo for a randomly chosen online player whose UUID
     * differs from the given one. It returns null after five picks that all land on that player;
     * for example, it does so when the given player is the only one online.
     */
    public PlayerInfo getEntry(UUID uuid) {
        try {
            String flag = FlowGuard.token();
            int attempt = 0;
            attempts:
            while (true) {
                // Each pass of the inner loop either returns or restarts the outer loop with
                // attempt one higher. The inner loop starts at position = attempt and runs while
                // that is below 5, so at most five picks are made, and at attempt 5 it is skipped
                // and null is returned.
                int position = attempt;
                int limit = 5;
                while (position < limit) {
                    // The bound is the current online count. Random.nextInt rejects a bound of
                    // zero with IllegalArgumentException, so this needs at least one player
                    // online.
                    int rand = ((Random) ((Field) invokeSite(26, fieldByKeyType(), 609042954218809L)).get(null))
                            .nextInt(Bukkit.getServer().getOnlinePlayers().size());
                    // This value is kept only if the iteration below ends before reaching index
                    // rand. Normally it is replaced by the online player at that index.
                    Player player = Bukkit.getPlayer(uuid);
                    int currentCount = 0;
                    boolean interrupted = false;
                    // The online collection is walked in iteration order, and the element whose
                    // zero-based position equals rand is taken. This is how a uniform random pick
                    // is made without indexed access.
                    Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
                    while (iterator.hasNext()) {
                        Player playerLoop = (Player) iterator.next();
                        if (flag == null) {
                            position = currentCount;
                            limit = rand;
                            interrupted = true;
                            break;
                        }
                        if (currentCount == rand) {
                            player = playerLoop;
                        }
                        currentCount++;
                    }
                    if (interrupted) {
                        continue;
                    }

                    boolean taken;
                    try {
                        // An exception from this comparison goes through sites 28 and 31 before
                        // being thrown.
                        taken = player.getUniqueId().equals(uuid) && flag != null;
                    } catch (RuntimeException e) {
                        RuntimeException wrapped;
                        try {
                            throw (RuntimeException) invokeSite(28, exceptionType(), e);
                        } catch (RuntimeException again) {
                            wrapped = again;
                        }
                        throw (RuntimeException) invokeSite(31, exceptionType(), wrapped);
                    }

                    // picked the requested player itself: try again
                    if (taken) {
                        // Restarting the outer loop with attempt raised is what bounds the
                        // retries.
                        attempt++;
                        continue attempts;
                    }

                    try {
                        // The name comes from the method resolved for key 729698365584541L,
                        // invoked on the chosen player. The UUID is read directly from the player.
                        UUID uniqueId = player.getUniqueId();
                        Object[] args = (Object[]) invokeSite(29, argumentsType());
                        Method nameMethod = (Method) invokeSite(30, methodByKeyType(), 729698365584541L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        return new PlayerInfo(uniqueId, name);
                    } catch (RuntimeException e) {
                        throw (RuntimeException) invokeSite(31, exceptionType(), e);
                    }
                }

                // give up
                return null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Always builds a new entry from a random UUID and the String returned by the static method
     * for key 652554032531629L. Unlike the other getters it declares Throwable instead of hiding
     * checked exceptions.
     */
    public PlayerInfo getEntry() throws Throwable {
        UUID uuid = UUID.randomUUID();
        Object[] args = (Object[]) invokeSite(32, argumentsType());
        Method nameMethod = (Method) invokeSite(33, methodByKeyType(), 652554032531629L);
        String name;
        try {
            name = (String) nameMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        return new PlayerInfo(uuid, name);
    }

    /**
     * Returns its argument unchanged; no wrapping or copying takes place.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Decodes encodedStrings[index] on first request and serves later requests from
     * decodedStrings. The index is taken from id, and two byte-sized keys derived from key run
     * separate chained XOR streams over the even and odd char positions.
     */
    private static String decodeString(int id, int key) {
        // The low 16 bits of id XOR the mask give the slot. For example, id -10632 (0xFFFFD678)
        // gives index 0 and id -10631 gives index 1; other ids fall outside the two-slot tables
        // and throw ArrayIndexOutOfBoundsException.
        int index = (id ^ 0xffffd678) & 0xffff;
        // Concurrent first calls for the same index may both decode. Each stores an equal interned
        // string, so readers see the same text either way.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the first encoded char picks the seed from a 256-entry permutation;
            // the default branch covers 255. That first char is then decoded like any other.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 110;
                    break;
                case 1:
                    seed = 162;
                    break;
                case 2:
                    seed = 11;
                    break;
                case 3:
                    seed = 80;
                    break;
                case 4:
                    seed = 99;
                    break;
                case 5:
                    seed = 135;
                    break;
                case 6:
                    seed = 26;
                    break;
                case 7:
                    seed = 138;
                    break;
                case 8:
                    seed = 32;
                    break;
                case 9:
                    seed = 85;
                    break;
                case 10:
                    seed = 224;
                    break;
                case 11:
                    seed = 218;
                    break;
                case 12:
                    seed = 194;
                    break;
                case 13:
                    seed = 236;
                    break;
                case 14:
                    seed = 154;
                    break;
                case 15:
                    seed = 205;
                    break;
                case 16:
                    seed = 66;
                    break;
                case 17:
                    seed = 95;
                    break;
                case 18:
                    seed = 114;
                    break;
                case 19:
                    seed = 185;
                    break;
                case 20:
                    seed = 241;
                    break;
                case 21:
                    seed = 221;
                    break;
                case 22:
                    seed = 176;
                    break;
                case 23:
                    seed = 100;
                    break;
                case 24:
                    seed = 143;
                    break;
                case 25:
                    seed = 118;
                    break;
                case 26:
                    seed = 38;
                    break;
                case 27:
                    seed = 55;
                    break;
                case 28:
                    seed = 108;
                    break;
                case 29:
                    seed = 181;
                    break;
                case 30:
                    seed = 140;
                    break;
                case 31:
                    seed = 142;
                    break;
                case 32:
                    seed = 68;
                    break;
                case 33:
                    seed = 75;
                    break;
                case 34:
                    seed = 238;
                    break;
                case 35:
                    seed = 54;
                    break;
                case 36:
                    seed = 109;
                    break;
                case 37:
                    seed = 112;
                    break;
                case 38:
                    seed = 86;
                    break;
                case 39:
                    seed = 22;
                    break;
                case 40:
                    seed = 177;
                    break;
                case 41:
                    seed = 5;
                    break;
                case 42:
                    seed = 4;
                    break;
                case 43:
                    seed = 203;
                    break;
                case 44:
                    seed = 71;
                    break;
                case 45:
                    seed = 39;
                    break;
                case 46:
                    seed = 166;
                    break;
                case 47:
                    seed = 76;
                    break;
                case 48:
                    seed = 77;
                    break;
                case 49:
                    seed = 191;
                    break;
                case 50:
                    seed = 8;
                    break;
                case 51:
                    seed = 249;
                    break;
                case 52:
                    seed = 58;
                    break;
                case 53:
                    seed = 168;
                    break;
                case 54:
                    seed = 92;
                    break;
                case 55:
                    seed = 49;
                    break;
                case 56:
                    seed = 178;
                    break;
                case 57:
                    seed = 60;
                    break;
                case 58:
                    seed = 136;
                    break;
                case 59:
                    seed = 7;
                    break;
                case 60:
                    seed = 227;
                    break;
                case 61:
                    seed = 148;
                    break;
                case 62:
                    seed = 134;
                    break;
                case 63:
                    seed = 192;
                    break;
                case 64:
                    seed = 141;
                    break;
                case 65:
                    seed = 146;
                    break;
                case 66:
                    seed = 62;
                    break;
                case 67:
                    seed = 216;
                    break;
                case 68:
                    seed = 27;
                    break;
                case 69:
                    seed = 103;
                    break;
                case 70:
                    seed = 195;
                    break;
                case 71:
                    seed = 123;
                    break;
                case 72:
                    seed = 186;
                    break;
                case 73:
                    seed = 41;
                    break;
                case 74:
                    seed = 47;
                    break;
                case 75:
                    seed = 90;
                    break;
                case 76:
                    seed = 93;
                    break;
                case 77:
                    seed = 37;
                    break;
                case 78:
                    seed = 229;
                    break;
                case 79:
                    seed = 87;
                    break;
                case 80:
                    seed = 48;
                    break;
                case 81:
                    seed = 10;
                    break;
                case 82:
                    seed = 248;
                    break;
                case 83:
                    seed = 17;
                    break;
                case 84:
                    seed = 188;
                    break;
                case 85:
                    seed = 160;
                    break;
                case 86:
                    seed = 34;
                    break;
                case 87:
                    seed = 193;
                    break;
                case 88:
                    seed = 23;
                    break;
                case 89:
                    seed = 67;
                    break;
                case 90:
                    seed = 212;
                    break;
                case 91:
                    seed = 128;
                    break;
                case 92:
                    seed = 35;
                    break;
                case 93:
                    seed = 45;
                    break;
                case 94:
                    seed = 245;
                    break;
                case 95:
                    seed = 13;
                    break;
                case 96:
                    seed = 21;
                    break;
                case 97:
                    seed = 144;
                    break;
                case 98:
                    seed = 240;
                    break;
                case 99:
                    seed = 152;
                    break;
                case 100:
                    seed = 79;
                    break;
                case 101:
                    seed = 101;
                    break;
                case 102:
                    seed = 120;
                    break;
                case 103:
                    seed = 199;
                    break;
                case 104:
                    seed = 15;
                    break;
                case 105:
                    seed = 57;
                    break;
                case 106:
                    seed = 42;
                    break;
                case 107:
                    seed = 253;
                    break;
                case 108:
                    seed = 174;
                    break;
                case 109:
                    seed = 72;
                    break;
                case 110:
                    seed = 250;
                    break;
                case 111:
                    seed = 214;
                    break;
                case 112:
                    seed = 233;
                    break;
                case 113:
                    seed = 70;
                    break;
                case 114:
                    seed = 126;
                    break;
                case 115:
                    seed = 182;
                    break;
                case 116:
                    seed = 223;
                    break;
                case 117:
                    seed = 2;
                    break;
                case 118:
                    seed = 61;
                    break;
                case 119:
                    seed = 14;
                    break;
                case 120:
                    seed = 254;
                    break;
                case 121:
                    seed = 158;
                    break;
                case 122:
                    seed = 19;
                    break;
                case 123:
                    seed = 84;
                    break;
                case 124:
                    seed = 220;
                    break;
                case 125:
                    seed = 64;
                    break;
                case 126:
                    seed = 50;
                    break;
                case 127:
                    seed = 231;
                    break;
                case 128:
                    seed = 88;
                    break;
                case 129:
                    seed = 3;
                    break;
                case 130:
                    seed = 251;
                    break;
                case 131:
                    seed = 129;
                    break;
                case 132:
                    seed = 234;
                    break;
                case 133:
                    seed = 125;
                    break;
                case 134:
                    seed = 6;
                    break;
                case 135:
                    seed = 145;
                    break;
                case 136:
                    seed = 59;
                    break;
                case 137:
                    seed = 121;
                    break;
                case 138:
                    seed = 225;
                    break;
                case 139:
                    seed = 40;
                    break;
                case 140:
                    seed = 246;
                    break;
                case 141:
                    seed = 219;
                    break;
                case 142:
                    seed = 197;
                    break;
                case 143:
                    seed = 170;
                    break;
                case 144:
                    seed = 131;
                    break;
                case 145:
                    seed = 207;
                    break;
                case 146:
                    seed = 161;
                    break;
                case 147:
                    seed = 69;
                    break;
                case 148:
                    seed = 175;
                    break;
                case 149:
                    seed = 235;
                    break;
                case 150:
                    seed = 198;
                    break;
                case 151:
                    seed = 56;
                    break;
                case 152:
                    seed = 107;
                    break;
                case 153:
                    seed = 28;
                    break;
                case 154:
                    seed = 102;
                    break;
                case 155:
                    seed = 137;
                    break;
                case 156:
                    seed = 130;
                    break;
                case 157:
                    seed = 217;
                    break;
                case 158:
                    seed = 243;
                    break;
                case 159:
                    seed = 20;
                    break;
                case 160:
                    seed = 163;
                    break;
                case 161:
                    seed = 0;
                    break;
                case 162:
                    seed = 63;
                    break;
                case 163:
                    seed = 91;
                    break;
                case 164:
                    seed = 52;
                    break;
                case 165:
                    seed = 51;
                    break;
                case 166:
                    seed = 132;
                    break;
                case 167:
                    seed = 83;
                    break;
                case 168:
                    seed = 200;
                    break;
                case 169:
                    seed = 29;
                    break;
                case 170:
                    seed = 156;
                    break;
                case 171:
                    seed = 151;
                    break;
                case 172:
                    seed = 183;
                    break;
                case 173:
                    seed = 115;
                    break;
                case 174:
                    seed = 242;
                    break;
                case 175:
                    seed = 150;
                    break;
                case 176:
                    seed = 228;
                    break;
                case 177:
                    seed = 43;
                    break;
                case 178:
                    seed = 232;
                    break;
                case 179:
                    seed = 147;
                    break;
                case 180:
                    seed = 180;
                    break;
                case 181:
                    seed = 31;
                    break;
                case 182:
                    seed = 179;
                    break;
                case 183:
                    seed = 209;
                    break;
                case 184:
                    seed = 119;
                    break;
                case 185:
                    seed = 239;
                    break;
                case 186:
                    seed = 65;
                    break;
                case 187:
                    seed = 202;
                    break;
                case 188:
                    seed = 189;
                    break;
                case 189:
                    seed = 222;
                    break;
                case 190:
                    seed = 155;
                    break;
                case 191:
                    seed = 44;
                    break;
                case 192:
                    seed = 12;
                    break;
                case 193:
                    seed = 98;
                    break;
                case 194:
                    seed = 122;
                    break;
                case 195:
                    seed = 113;
                    break;
                case 196:
                    seed = 106;
                    break;
                case 197:
                    seed = 116;
                    break;
                case 198:
                    seed = 159;
                    break;
                case 199:
                    seed = 24;
                    break;
                case 200:
                    seed = 149;
                    break;
                case 201:
                    seed = 127;
                    break;
                case 202:
                    seed = 89;
                    break;
                case 203:
                    seed = 237;
                    break;
                case 204:
                    seed = 204;
                    break;
                case 205:
                    seed = 82;
                    break;
                case 206:
                    seed = 247;
                    break;
                case 207:
                    seed = 226;
                    break;
                case 208:
                    seed = 81;
                    break;
                case 209:
                    seed = 173;
                    break;
                case 210:
                    seed = 9;
                    break;
                case 211:
                    seed = 97;
                    break;
                case 212:
                    seed = 30;
                    break;
                case 213:
                    seed = 171;
                    break;
                case 214:
                    seed = 230;
                    break;
                case 215:
                    seed = 208;
                    break;
                case 216:
                    seed = 124;
                    break;
                case 217:
                    seed = 105;
                    break;
                case 218:
                    seed = 111;
                    break;
                case 219:
                    seed = 187;
                    break;
                case 220:
                    seed = 255;
                    break;
                case 221:
                    seed = 172;
                    break;
                case 222:
                    seed = 157;
                    break;
                case 223:
                    seed = 33;
                    break;
                case 224:
                    seed = 25;
                    break;
                case 225:
                    seed = 184;
                    break;
                case 226:
                    seed = 201;
                    break;
                case 227:
                    seed = 153;
                    break;
                case 228:
                    seed = 133;
                    break;
                case 229:
                    seed = 196;
                    break;
                case 230:
                    seed = 18;
                    break;
                case 231:
                    seed = 73;
                    break;
                case 232:
                    seed = 16;
                    break;
                case 233:
                    seed = 78;
                    break;
                case 234:
                    seed = 211;
                    break;
                case 235:
                    seed = 213;
                    break;
                case 236:
                    seed = 53;
                    break;
                case 237:
                    seed = 46;
                    break;
                case 238:
                    seed = 117;
                    break;
                case 239:
                    seed = 167;
                    break;
                case 240:
                    seed = 74;
                    break;
                case 241:
                    seed = 1;
                    break;
                case 242:
                    seed = 244;
                    break;
                case 243:
                    seed = 169;
                    break;
                case 244:
                    seed = 164;
                    break;
                case 245:
                    seed = 165;
                    break;
                case 246:
                    seed = 94;
                    break;
                case 247:
                    seed = 190;
                    break;
                case 248:
                    seed = 139;
                    break;
                case 249:
                    seed = 104;
                    break;
                case 250:
                    seed = 96;
                    break;
                case 251:
                    seed = 206;
                    break;
                case 252:
                    seed = 252;
                    break;
                case 253:
                    seed = 210;
                    break;
                case 254:
                    seed = 36;
                    break;
                default:
                    seed = 215;
                    break;
            }
            // Each key byte minus the seed is wrapped into 0 to 255. For example, with key 30006
            // (0x7536) and seed 100, evenKey = 54 - 100 + 256 = 210.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Here the second key byte is used. With the same key and seed, oddKey = 117 - 100 =
            // 17.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // After each char is decoded, its stream key is rotated right by 3 within 8 bits and
            // XORed with the decoded char. Every later char of that parity therefore depends on
            // all earlier ones; for example, 210 rotates to 90 before the XOR.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The result is stored interned, so later calls return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Decodes the String in pool[index] into poolNames[index] and returns the index. Bits 46 and
     * up of the key pick the slot, bits 42 to 47 pick a base, and six 7-bit groups in bits 0 to 41
     * give a repeating XOR pattern.
     */
    private static int decodePoolName(long key) {
        // The slot must be below the pool size of 13 set by initPool, or the array access throws.
        int index = (int) (key >>> 46);
        // An already decoded slot returns immediately without touching pool.
        if (poolNames[index] != null) {
            return index;
        }
        Object entry = pool[index];
        int base;
        // A 6-bit selector picks one base from a 64-entry permutation. For example, a key of (3L
        // << 46) | (5L << 42) has index 3 and selector 5, which gives base 0.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                base = 37;
                break;
            case 1:
                base = 5;
                break;
            case 2:
                base = 54;
                break;
            case 3:
                base = 36;
                break;
            case 4:
                base = 12;
                break;
            case 5:
                base = 0;
                break;
            case 6:
                base = 30;
                break;
            case 7:
                base = 42;
                break;
            case 8:
                base = 15;
                break;
            case 9:
                base = 39;
                break;
            case 10:
                base = 25;
                break;
            case 11:
                base = 34;
                break;
            case 12:
                base = 13;
                break;
            case 13:
                base = 59;
                break;
            case 14:
                base = 50;
                break;
            case 15:
                base = 48;
                break;
            case 16:
                base = 41;
                break;
            case 17:
                base = 1;
                break;
            case 18:
                base = 17;
                break;
            case 19:
                base = 44;
                break;
            case 20:
                base = 56;
                break;
            case 21:
                base = 28;
                break;
            case 22:
                base = 8;
                break;
            case 23:
                base = 14;
                break;
            case 24:
                base = 61;
                break;
            case 25:
                base = 51;
                break;
            case 26:
                base = 2;
                break;
            case 27:
                base = 29;
                break;
            case 28:
                base = 52;
                break;
            case 29:
                base = 45;
                break;
            case 30:
                base = 18;
                break;
            case 31:
                base = 23;
                break;
            case 32:
                base = 49;
                break;
            case 33:
                base = 35;
                break;
            case 34:
                base = 27;
                break;
            case 35:
                base = 53;
                break;
            case 36:
                base = 43;
                break;
            case 37:
                base = 31;
                break;
            case 38:
                base = 38;
                break;
            case 39:
                base = 55;
                break;
            case 40:
                base = 24;
                break;
            case 41:
                base = 6;
                break;
            case 42:
                base = 63;
                break;
            case 43:
                base = 46;
                break;
            case 44:
                base = 21;
                break;
            case 45:
                base = 16;
                break;
            case 46:
                base = 3;
                break;
            case 47:
                base = 9;
                break;
            case 48:
                base = 32;
                break;
            case 49:
                base = 10;
                break;
            case 50:
                base = 19;
                break;
            case 51:
                base = 20;
                break;
            case 52:
                base = 57;
                break;
            case 53:
                base = 22;
                break;
            case 54:
                base = 62;
                break;
            case 55:
                base = 7;
                break;
            case 56:
                base = 40;
                break;
            case 57:
                base = 60;
                break;
            case 58:
                base = 47;
                break;
            case 59:
                base = 58;
                break;
            case 60:
                base = 4;
                break;
            case 61:
                base = 26;
                break;
            case 62:
                base = 11;
                break;
            default:
                base = 33;
                break;
        }
        int[] parts = new int[6];
        for (int j = 0; j < 6; j++) {
            // Group j is taken from bits 7 * (5 - j), so parts[0] comes from the highest group and
            // parts[5] from bits 0 to 6. The base is then subtracted modulo 128; with base 37, a
            // group of 10 gives 10 - 37 + 128 = 101.
            int diff = (int) (key >>> 7 * (5 - j) & 0x7fL) - base;
            if (diff < 0) {
                diff += 128;
            }
            parts[j] = diff;
        }
        // The slot must still hold a String; once a resolver has replaced it with a Class, Field
        // or Method, this cast fails.
        char[] objects = ((String) entry).toCharArray();
        for (int i = 0; i < objects.length; i++) {
            int diff = parts[i % parts.length];
            // The pattern repeats every six chars. Decoding stops at the first zero part, and all
            // chars from that position on keep their stored values; for example, with base 0 and
            // groups 1, 2, 3, 4, 5, 0, only chars 0 to 4 change.
            if (diff == 0) {
                // end of string reached
                break;
            }
            objects[i] ^= diff;
        }
        // poolNames[index] is filled here, which is what the cache check above and the resolvers
        // rely on.
        poolNames[index] = new String(objects);
        return index;
    }

    /**
     * Must run before decodePoolName or any resolver, since they dereference pool and poolNames.
     * It sizes both arrays to 13 and fills pool with Strings.
     */
    private static void initPool() {
        poolNames = new String[13];
        Object[] entries = new Object[13];
        pool = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = "";
        entries[11] = "";
        entries[12] = "";
    }

    /**
     * Returns the Class for a pool slot. On first use it loads the class named in
     * poolNames[index], which decodePoolName fills, and replaces the String in pool with the Class
     * so later calls return it directly.
     */
    private static Class resolveClass(long key) {
        int index = (int) invokeSite(34, indexByKeyType(), key);
        Object entry = pool[index];
        Class cls;
        try {
            if (entry instanceof String) {
                // Class.forName initializes the loaded class and uses ServiceLocator's defining
                // loader.
                cls = Class.forName(poolNames[index]);
                pool[index] = cls;
                return cls;
            }
        } catch (Exception ex) {
            // Only the text of the exception is kept; the cause chain is dropped. Errors such as
            // ExceptionInInitializerError are not Exceptions and propagate unchanged.
            throw new RuntimeException(ex.toString());
        }
        return (Class) entry;
    }

    /**
     * Searches only fields declared directly on cls, not inherited ones. A field matches only if
     * its name is equal and its type is the identical Class object. It returns the first match in
     * reflection order, or null.
     */
    private static Field findDeclaredField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name) && fields[i].getType() == type) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Checks cls through site 35, then each interface cls directly implements through site 36.
     * Superinterfaces and superclasses are not searched, and it returns null when nothing matches.
     */
    private static Field findField(Class cls, String name, Class type) {
        Field field = (Field) invokeSite(35, fieldLookupType(), cls, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found = (Field) invokeSite(36, fieldLookupType(), interfaces[i], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns a pool descriptor into a Field and caches it in the slot. The descriptor is owner
     * class key, char 8, field name, char 8, field type key, with both keys written in base 36 and
     * resolved to classes through sites 38 and 39.
     */
    private static Field resolveField(long key) {
        int index = (int) invokeSite(37, indexByKeyType(), key);
        Object entry = pool[index];
        if (entry instanceof String) {
            String descriptor = poolNames[index];
            // indexOf(8) searches for the char with code 8, not the digit 8.
            int nameStart = descriptor.indexOf(8);
            // Keys use base 36. For example, "zz" parses to 35 * 36 + 35 = 1295.
            Class owner = (Class) invokeSite(38, classByKeyType(), Long.parseLong(descriptor.substring(0, nameStart), 36));
            nameStart++;

            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            nameEnd++;

            Class type = (Class) invokeSite(39, classByKeyType(), Long.parseLong(descriptor.substring(nameEnd), 36));
            // Each class in the walk is checked first for its own field and then for its direct
            // interfaces. The walk then moves to the superclass, so a field found nearer the owner
            // wins.
            Class current = owner;
            while (true) {
                Field field = (Field) invokeSite(40, fieldLookupType(), current, name, type);
                if (field != null) {
                    pool[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field found = (Field) invokeSite(41, fieldLookupType(), interfaces[i], name, type);
                        if (found != null) {
                            pool[index] = found;
                            return found;
                        }
                    }
                }

                // When the name check on the current class matches before any field is found, a
                // RuntimeException is thrown. Its message joins owner name, field type name and
                // field name with spaces.
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }

                current = current.getSuperclass();
                // When the chain runs out, the walk continues from the class that site 42 returns
                // for key 488042005084061L.
                if (current == null) {
                    current = (Class) invokeSite(42, classByKeyType(), 488042005084061L);
                }
            }
        }
        return (Field) entry;
    }

    /**
     * Returns a new empty argument array on each call.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value in a new one-element array for reflective calls.
     */
    private static Object[] singleArg(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only methods declared on cls. A method matches on equal name, identical return
     * type, exactly parameterCount parameters and each parameter type identical to
     * parameterTypes[j]. It returns the first match or null.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = cls.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getReturnType() == returnType) {
                Class[] actualTypes = methods[i].getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    boolean foundFlag = true;
                    for (int j = 0; j < parameterCount; j++) {
                        if (actualTypes[j] != parameterTypes[j]) {
                            foundFlag = false;
                            break;
                        }
                    }
                    if (foundFlag) {
                        return methods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks cls through site 43, then the interfaces cls directly implements through site 44.
     * Superclasses and superinterfaces are left to the caller, and it returns null when nothing
     * matches.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = (Method) invokeSite(43, methodLookupType(), cls, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = (Method) invokeSite(44, methodLookupType(), interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns a pool descriptor into a Method and caches it in the slot. The descriptor is owner
     * key, char 8, name, char 8, then one base-36 class key per type with each key followed by
     * char 8; the final type is the return type.
     */
    private static Method resolveMethod(long key) {
        int index = (int) invokeSite(45, indexByKeyType(), key);
        Object entry = pool[index];
        if (entry instanceof String) {
            String descriptor = poolNames[index];
            int nameStart = descriptor.indexOf(8);
            Class owner = (Class) invokeSite(46, classByKeyType(), Long.parseLong(descriptor.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;

            // Counts the separators after the name, one per type key. For example, a descriptor
            // with types A, B and R gives typeCount 3, so there are two parameters, A and B, and R
            // is the return type.
            do {
                typeCount++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);

            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            // the last type in the descriptor is the return type
            Class returnType = null;
            int start = nameEnd + 1;
            // Every type is assigned to returnType in turn, so the last one remains. Only the
            // first parameterCount types also go into parameterTypes.
            for (int j = 0; j < typeCount; j++) {
                int end = descriptor.indexOf(8, start);
                returnType = (Class) invokeSite(47, classByKeyType(), Long.parseLong(descriptor.substring(start, end), 36));
                if (j < parameterCount) {
                    parameterTypes[j] = returnType;
                }
                start = end + 1;
            }

            // The first pass walks the owner and its superclasses, so methods on classes take
            // priority over methods found on interfaces in the second pass.
            Class current = owner;
            while (true) {
                Method method = (Method) invokeSite(48, methodLookupType(), current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    pool[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = (Class) invokeSite(49, classByKeyType(), 488042005084061L);
                    // If the substitute class is the one just searched, the walk stops. Without
                    // this, a class with a null superclass that is also the substitute would be
                    // searched forever.
                    if (current == searched) {
                        break;
                    }
                }
            }

            // The second pass restarts at the owner and checks the directly implemented interfaces
            // of each class in the same chain.
            current = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = (Method) invokeSite(50, methodLookupType(), interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            pool[index] = method;
                            return method;
                        }
                    }
                }

                if (current.getName().equals("")) {
                    break;
                }

                if ((current = current.getSuperclass()) == null) {
                    current = (Class) invokeSite(51, classByKeyType(), 488042005084061L);
                }
            }

            StringBuffer message = new StringBuffer();
            // The failure message lists owner, return type and name, followed by the parameter
            // type names inside parentheses.
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int j = 0;
            while (j < parameterCount) {
                message.append(parameterTypes[j].getName());
                if (++j < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) entry;
    }

    /**
     * Bootstrap method for the dynamic call sites. It decodes data into an opcode, owner class
     * name, method name and method descriptor, then finds a matching virtual or static method
     * handle and adapts it to the site's type. The handle goes through a holder object whose
     * classes and method names are also decoded, and the returned handle becomes a
     * ConstantCallSite target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            // The separator used by split is also a decoded string. split takes it as a regular
            // expression.
            String[] dest = decodeBootstrapString(data, -578932890).split(decodeBootstrapString("", -1020913334));
            // Integer.valueOf throws NumberFormatException for text that is not an integer; the
            // outer handler turns that into BootstrapMethodError.
            int opcode = Integer.valueOf(dest[0]);
            String ownerName = dest[1];
            String methodName = dest[2];
            String descriptor = dest[3];
            Object holder;
            try {
                ClassLoader classLoader = ServiceLocator.class.getClassLoader();
                // The owner class is loaded by name with ServiceLocator's loader. Descriptor types
                // are resolved against the same loader on the next line.
                Class cls = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // JVM opcodes: invokevirtual, invokeinterface, invokestatic
                switch (opcode) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(cls, methodName, methodType);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(cls, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType throws WrongMethodTypeException when the found method cannot be adapted
                // to the site's type. Like every failure in this block, it becomes a
                // BootstrapMethodError with no cause attached.
                MethodHandle adapted = methodHandle.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("", -496576647));
                Class parameterClass = Class.forName(decodeBootstrapString("", 1240769636));
                // The holder is constructed with the adapted handle and then given it again
                // through a named one-argument method.
                holder = holderClass.getConstructor(parameterClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", -107745153), parameterClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method target = holder.getClass().getMethod(decodeBootstrapString("", -1881478644));
            // The final target is the MethodHandle that a no-argument method on the holder
            // returns. A ConstantCallSite fixes that target for the life of the site.
            return new ConstantCallSite((MethodHandle) target.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XORs the bytes of a hex string with a 20-value mask cycle mixed with key. The key can be
     * changed by XOR with the hash of the calling method's name, and the bytes are turned into a
     * String.
     */
    private static String decodeBootstrapString(String hex, int key) {
        // parseHexBinary needs an even number of hex digits. The javax.xml.bind classes must be on
        // the class path, since JDK 11 and later do not bundle them.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the calling method's name is part of the key
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // i % 20 is always 0 to 19 for these indexes, so the default branch never runs.
            switch (i % 20) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = -50;
                    break;
                case 4:
                    mask = -6;
                    break;
                case 5:
                    mask = 120;
                    break;
                case 6:
                    mask = -105;
                    break;
                case 7:
                    mask = -99;
                    break;
                case 8:
                    mask = -68;
                    break;
                case 9:
                    mask = -27;
                    break;
                case 10:
                    mask = -75;
                    break;
                case 11:
                    mask = 14;
                    break;
                case 12:
                    mask = -95;
                    break;
                case 13:
                    mask = -106;
                    break;
                case 14:
                    mask = -18;
                    break;
                case 15:
                    mask = 119;
                    break;
                case 16:
                    mask = 107;
                    break;
                case 17:
                    mask = 71;
                    break;
                case 18:
                    mask = -112;
                    break;
                case 19:
                    mask = 13;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 20;
            // The bound key % 3 is re-evaluated after each XOR changes key, and key carries over
            // to later bytes. A negative key gives a remainder of 0, -1 or -2, so the loop is
            // skipped and key stays fixed until it turns positive.
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                // A shift by -j is a shift by 32 - j, so this rotates right by j bits. With j = 0,
                // rotation stays 20, mask is XORed with 19, and rotation becomes 21.
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of mask ^ rotation ^ key reach the byte. rotation restarts at 20
            // for every byte.
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException at each call, and the cast is erased, so the original
     * throwable is thrown as is, even a checked one. It never returns; the return type lets
     * callers write throw rethrow(t) and satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the dynamic call site kept in the given cell on first use and invokes its target.
    private static Object invokeSite(int cell, MethodType type, Object... arguments) {
        // A populated cell holds either a linked CallSite or the LinkageError from the failed
        // attempt. A failure is rethrown on every later call rather than linking again.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The bootstrap receives this class's own lookup and the requested type as its
                // third argument. Linkage.site checks the returned site's type against that
                // argument.
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type, ""),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is cached. Linkage.site turns non-Error throwables into
                // BootstrapMethodError, which is one, and other Errors propagate uncached.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeWithArguments boxes and unboxes the arguments to fit the target type. A target
            // with a void result yields null.
            return ((CallSite) linked.get()).getTarget().invokeWithArguments(arguments);
        } catch (Throwable thrown) {
            // The target's exceptions are rethrown unchanged, including checked ones.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 is reserved for the bootstrap method handle, so no call site uses it. A failed lookup
     * is cached there as a LinkageError and rethrown from then on.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ServiceLocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: lookup, name, call-site type and data string, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type for site 0 in the static initializer: no arguments, no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Type for sites that produce an argument array from nothing.
     */
    private static MethodType argumentsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Type for sites that map a long key to a Method.
     */
    private static MethodType methodByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Type for the exception-passing sites, which take the caught exception as Object and return
     * the RuntimeException to throw.
     */
    private static MethodType exceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Type for sites that wrap one value into an argument array.
     */
    private static MethodType singleArgumentType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Type for sites that produce a String from two ints, as in parseUuid.
     */
    private static MethodType stringByIdType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Type for sites that map a long key to a Field, used to reach the Random.
     */
    private static MethodType fieldByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Type for sites that map a long key to a pool index, used by the resolvers.
     */
    private static MethodType indexByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Type for field lookups: class, name and field type, all passed as Object.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Type for sites that map a base-36 parsed key to a Class.
     */
    private static MethodType classByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Type for method lookups: class, name, return type, parameter count and parameter types.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Holds the outcome of one linking attempt, either a value or the LinkageError that replaced
     * it. The static cells array keeps one outcome per call-site number.
     */
    private static final class Linkage {
        /**
         * The 52 slots cover cells 0 to 51, the highest number used by invokeSite. Slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(52);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first outcome stored wins. A thread that loses the race gets the other thread's
         * outcome back, so every caller uses the same link.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error, the same instance on every call, or returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the requested type. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and which has at least two
         * parameters. It runs the bootstrap and passes the result through an identity handle for
         * the Class in arguments[2], which fails if the result does not fit that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException get their own errors, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same generic rethrow as the outer class's rethrow. It never returns, and the thrown
         * object is unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
