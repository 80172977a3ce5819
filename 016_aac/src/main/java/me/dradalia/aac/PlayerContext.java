/*
 * Runs one pass over the per-player counters kept by the FlyCheck manager, deciding per online
 * player whether to report, re-report or clear. Players at or under the threshold, or exempt, go
 * to handleNormal. Otherwise the first pass reports a violation, adds the player to the flagged
 * set and schedules a delayed UuidRemovalTask2; later passes for a flagged player report a repeat
 * with a smaller amount. Every surviving counter is then reset to zero. The message text, the
 * HackType and the exemption checker come through reflection: encoded descriptors are decoded into
 * nameCache and then resolved and cached in lookupCache, and two encoded strings are decoded
 * lazily into stringCache.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds no per-run state of its own: counters, the flagged set, the threshold and the plugin all
 * live in the FlyCheck manager, so each run sees whatever other code has written there since the
 * last one.
 */
class PlayerContext implements Runnable {

    /**
     * The owning check; every map, threshold and reporting call below goes through static
     * accessors on FlyCheck that take this instance.
     */
    final FlyCheck manager;

    PlayerContext(FlyCheck manager) {
        this.manager = manager;
    }


    /**
     * Each pass either removes a counter (player offline) or ends by writing zero into it, so
     * counts measure only what accumulated since the previous run.
     */
    @Override
    public void run() {
        try {
            // The map is fetched again on each pass through the loop, so the membership test sees
            // removals made after iteration began, while entry.getValue() may still hold the count
            // read at iteration time.
            for (Map.Entry<UUID, Integer> entry :
                    FlyCheck.getCounts(manager).entrySet()) {
                ConcurrentMap<UUID, Integer> concurrentMap = FlyCheck.getCounts(manager);

                // Skips keys removed since this entry was produced, so a departed player is not
                // re-added to the map by the reset at the end of the loop body.
                if (!concurrentMap.containsKey(entry.getKey())) {
                    continue;
                }

                // Bukkit Player Object
                Player player = Bukkit.getPlayer(entry.getKey());

                // An offline player's counter is dropped, and the continue also skips the reset,
                // which would otherwise put the key back with zero.
                if (player == null) {
                    FlyCheck.getCounts(manager).remove(entry.getKey());
                    continue;
                }

                boolean shouldCheck;
                // Strictly greater is required: with a threshold of 10, a count of 10 goes to
                // handleNormal and only 11 or more is checked further, and the exemption lookup is
                // only paid for those players.
                if (entry.getValue() <= FlyCheck.getThreshold(manager)) {
                    shouldCheck = false;

                } else {
                    AAC aac = FlyCheck.getAac(manager);
                    // Reads an ExemptionChecker held in a field of the AAC instance, resolved
                    // reflectively and cached after the first call; an exempt player falls through
                    // to handleNormal like one under the threshold.
                    shouldCheck = !((ExemptionChecker) lookupField(760001148922307L).get(aac)).isExempt(player);
                }

                if (shouldCheck) {
                    // Membership in the flagged set picks the branch: absent means this is the
                    // first report, present means the player is reported as a repeat.
                    if (!FlyCheck.getFlagged(manager).contains(entry.getKey())) {
                        UUID key = entry.getKey();
                        // Integer division of the excess: count 15 with threshold 10 gives (15 -
                        // 10) / 2 = 2, and an excess of 1 gives 0.
                        int amount = (entry.getValue() - FlyCheck.getThreshold(manager)) / 2;
                        // get(null) reads a static field, so the HackType is a class-level
                        // constant rather than something taken from the player.
                        HackType type = (HackType) lookupField(671822515274476L).get(null);
                        StringBuilder message = new StringBuilder();
                        // The player's name is fetched by invoking a no-argument method on the
                        // Player object; the method is resolved once and cached by its descriptor.
                        Object[] nameArgs = noArgs();
                        Method nameMethod = lookupMethod(585956459340309L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            // Unwrapping the target exception lets the real failure reach the
                            // outer catch, which rethrows it unchanged.
                            throw e.getTargetException();
                        }
                        message.append(name);
                        // The string at table index 1, since -18469 ^ 0xffffb7da masked to 16 bits
                        // is 1, is passed to a one-argument static method whose result is the text
                        // between the name and the count.
                        Object[] prefixArgs = singleArg(decryptString(-18469, -938));
                        Method prefixMethod = lookupMethod(506426399381797L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The count is read from the map again rather than from the entry, so it
                        // shows the value current at this moment; StringBuilder appends null as
                        // text if the key has disappeared.
                        message.append(prefix).append(FlyCheck.getCounts(manager).get(entry.getKey()));
                        // Same static method as the prefix, applied to string index 0 (-18470 ^
                        // 0xffffb7da is 0); both calls share one cached Method.
                        Object[] suffixArgs = singleArg(decryptString(-18470, -19686));
                        Method suffixMethod = lookupMethod(506426399381797L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The report goes out before the player is flagged, so a failure in
                        // reportViolation leaves the player unflagged and eligible for a first
                        // report again.
                        FlyCheck.reportViolation(manager, key, amount, type, message.append(suffix).toString());
                        FlyCheck.getFlagged(manager).add(entry.getKey());

                        UUID removalKey = entry.getKey();
                        // Scheduled on the server thread 50 ticks later with this task and the
                        // player's key.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(FlyCheck.getPlugin(manager), new UuidRemovalTask2(this, removalKey), 50L);

                    } else {
                        UUID key = entry.getKey();
                        // Repeats use a tenfold smaller divisor than first reports: count 50 with
                        // threshold 10 gives 40 / 20 = 2, while an excess below 20 gives 0.
                        int amount = (entry.getValue() - FlyCheck.getThreshold(manager)) / 20;
                        HackType type = (HackType) lookupField(671822515274476L).get(null);
                        StringBuilder message = new StringBuilder();
                        Object[] nameArgs = noArgs();
                        Method nameMethod = lookupMethod(585956459340309L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(name);
                        Object[] prefixArgs = singleArg(decryptString(-18469, -938));
                        Method prefixMethod = lookupMethod(506426399381797L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(prefix).append(FlyCheck.getCounts(manager).get(entry.getKey()));
                        Object[] suffixArgs = singleArg(decryptString(-18470, -19686));
                        Method suffixMethod = lookupMethod(506426399381797L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Unlike the first-report branch, the flagged set is left as it is and
                        // nothing is scheduled.
                        FlyCheck.reportRepeatViolation(manager, key, amount, type, message.append(suffix).toString());
                    }

                } else {
                    // Players under the threshold or exempt are handed to handleNormal with an
                    // amount of 1.
                    FlyCheck.handleNormal(manager, entry.getKey(), 1);
                }

                // Runs for every online player whatever branch was taken.
                FlyCheck.getCounts(manager).put(entry.getKey(), 0);
            }
        } catch (Throwable thrown) {
            // Checked reflection exceptions and unwrapped targets leave run() without being
            // wrapped, even though Runnable.run declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Two encoded chunks filled by the static block; each is decoded on demand by decryptString.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily decoded, interned strings, one slot per entry of encodedStrings.
     */
    private static final String[] stringCache;
    /**
     * Decoded descriptor text per lookup index; a non-null slot means decryptName has already run
     * for that index.
     */
    private static String nameCache[];
    /**
     * Starts as the encoded descriptor for each index and is replaced by the resolved Class, Field
     * or Method on first successful lookup, so later calls just cast the slot.
     */
    private static Object lookupCache[];

    // Decodes the encrypted string table: an 18 char chunk first, then chunks prefixed by their length
    static {
        // Must run first so the name and lookup caches exist before any reflective lookup can
        // happen.
        initCaches();
        // Only two slots, matching the two indices that decryptString is called with and the size
        // of stringCache.
        String[] strings = new String[2];
        int index = 0;
        String encoded = StringDecoder.decode("");
        int len = encoded.length();
        char delim1 = 18;
        int offset = -1;
        while (true) {
            offset++;
            // offset was incremented just above, which skips the length character read at the end
            // of the previous chunk; on the first pass it moves from -1 to 0.
            char[] chars = encoded.substring(offset, offset + delim1).toCharArray();
            int i = 0;
            do {
                // The mask cycles with period 7 over the character position: position 8 uses 8 % 7
                // = 1, mask 34, so that character is XORed with 235 ^ 34 = 201.
                int mask = switch (i % 7) {case 0 -> 245; case 1 -> 34; case 2 -> 158; case 3 -> 109; case 4 -> 85; case 5 -> 197; default -> 84;};
                chars[i] = (char) (chars[i] ^ (235 ^ mask));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            // Advances past the chunk just decoded; reaching the end of the encoded text ends the
            // table, otherwise the next character gives the next chunk's length.
            if ((offset += delim1) >= len) {
                break;
            }
            delim1 = encoded.charAt(offset);
        }
        encodedStrings = strings;
        stringCache = new String[2];
    }

    private static String decryptString(int key1, int key2) {
        // Maps key1 to a table index through XOR and a 16-bit mask: -18469 is 0xffffb7db, which
        // gives index 1.
        int index = (key1 ^ 0xffffb7da) & 0xffff;
        if (stringCache[index] == null) {
            char[] bytes = encodedStrings[index].toCharArray();
            // The first character's low byte, taken before any XOR is applied, selects a
            // substitution value that offsets both running keys.
            int key = switch (bytes[0] & 0xff) {
                case 0 -> 64; case 1 -> 231; case 2 -> 235; case 3 -> 131; case 4 -> 82; case 5 -> 36; case 6 -> 2; case 7 -> 107;
                case 8 -> 195; case 9 -> 19; case 10 -> 233; case 11 -> 171; case 12 -> 166; case 13 -> 228; case 14 -> 249; case 15 -> 109;
                case 16 -> 87; case 17 -> 129; case 18 -> 244; case 19 -> 116; case 20 -> 230; case 21 -> 56; case 22 -> 157; case 23 -> 72;
                case 24 -> 247; case 25 -> 114; case 26 -> 43; case 27 -> 142; case 28 -> 78; case 29 -> 126; case 30 -> 67; case 31 -> 85;
                case 32 -> 219; case 33 -> 207; case 34 -> 200; case 35 -> 203; case 36 -> 74; case 37 -> 254; case 38 -> 23; case 39 -> 104;
                case 40 -> 241; case 41 -> 227; case 42 -> 88; case 43 -> 7; case 44 -> 168; case 45 -> 130; case 46 -> 189; case 47 -> 155;
                case 48 -> 16; case 49 -> 115; case 50 -> 167; case 51 -> 17; case 52 -> 238; case 53 -> 62; case 54 -> 61; case 55 -> 11;
                case 56 -> 120; case 57 -> 183; case 58 -> 108; case 59 -> 138; case 60 -> 182; case 61 -> 31; case 62 -> 149; case 63 -> 216;
                case 64 -> 193; case 65 -> 145; case 66 -> 234; case 67 -> 150; case 68 -> 75; case 69 -> 89; case 70 -> 153; case 71 -> 188;
                case 72 -> 15; case 73 -> 239; case 74 -> 95; case 75 -> 196; case 76 -> 29; case 77 -> 152; case 78 -> 1; case 79 -> 215;
                case 80 -> 198; case 81 -> 134; case 82 -> 224; case 83 -> 172; case 84 -> 208; case 85 -> 240; case 86 -> 163; case 87 -> 60;
                case 88 -> 178; case 89 -> 223; case 90 -> 253; case 91 -> 59; case 92 -> 222; case 93 -> 30; case 94 -> 139; case 95 -> 112;
                case 96 -> 226; case 97 -> 124; case 98 -> 181; case 99 -> 252; case 100 -> 209; case 101 -> 58; case 102 -> 165; case 103 -> 66;
                case 104 -> 229; case 105 -> 236; case 106 -> 97; case 107 -> 246; case 108 -> 41; case 109 -> 44; case 110 -> 186; case 111 -> 14;
                case 112 -> 48; case 113 -> 206; case 114 -> 71; case 115 -> 3; case 116 -> 185; case 117 -> 84; case 118 -> 86; case 119 -> 93;
                case 120 -> 245; case 121 -> 197; case 122 -> 243; case 123 -> 81; case 124 -> 113; case 125 -> 140; case 126 -> 191; case 127 -> 26;
                case 128 -> 52; case 129 -> 42; case 130 -> 70; case 131 -> 221; case 132 -> 136; case 133 -> 111; case 134 -> 159; case 135 -> 119;
                case 136 -> 117; case 137 -> 45; case 138 -> 162; case 139 -> 137; case 140 -> 141; case 141 -> 179; case 142 -> 147; case 143 -> 68;
                case 144 -> 91; case 145 -> 18; case 146 -> 250; case 147 -> 92; case 148 -> 101; case 149 -> 6; case 150 -> 202; case 151 -> 10;
                case 152 -> 132; case 153 -> 37; case 154 -> 76; case 155 -> 213; case 156 -> 47; case 157 -> 217; case 158 -> 125; case 159 -> 49;
                case 160 -> 237; case 161 -> 220; case 162 -> 170; case 163 -> 22; case 164 -> 27; case 165 -> 53; case 166 -> 4; case 167 -> 184;
                case 168 -> 50; case 169 -> 40; case 170 -> 143; case 171 -> 99; case 172 -> 110; case 173 -> 39; case 174 -> 5; case 175 -> 160;
                case 176 -> 13; case 177 -> 105; case 178 -> 34; case 179 -> 83; case 180 -> 8; case 181 -> 251; case 182 -> 242; case 183 -> 187;
                case 184 -> 38; case 185 -> 194; case 186 -> 9; case 187 -> 79; case 188 -> 204; case 189 -> 248; case 190 -> 73; case 191 -> 205;
                case 192 -> 214; case 193 -> 135; case 194 -> 28; case 195 -> 103; case 196 -> 190; case 197 -> 192; case 198 -> 94; case 199 -> 156;
                case 200 -> 54; case 201 -> 148; case 202 -> 173; case 203 -> 24; case 204 -> 201; case 205 -> 12; case 206 -> 55; case 207 -> 77;
                case 208 -> 122; case 209 -> 174; case 210 -> 199; case 211 -> 161; case 212 -> 65; case 213 -> 57; case 214 -> 218; case 215 -> 0;
                case 216 -> 69; case 217 -> 175; case 218 -> 96; case 219 -> 51; case 220 -> 232; case 221 -> 255; case 222 -> 146; case 223 -> 158;
                case 224 -> 127; case 225 -> 212; case 226 -> 121; case 227 -> 169; case 228 -> 123; case 229 -> 177; case 230 -> 118; case 231 -> 20;
                case 232 -> 35; case 233 -> 154; case 234 -> 210; case 235 -> 21; case 236 -> 176; case 237 -> 211; case 238 -> 225; case 239 -> 151;
                case 240 -> 144; case 241 -> 32; case 242 -> 63; case 243 -> 98; case 244 -> 164; case 245 -> 106; case 246 -> 80; case 247 -> 33;
                case 248 -> 46; case 249 -> 180; case 250 -> 102; case 251 -> 100; case 252 -> 133; case 253 -> 128; case 254 -> 25;
                default -> 90;
            };
            // k1 is the low byte of key2 and k2 its second byte, each reduced by the substitution
            // value modulo 256; for key2 -938 (0xfc56) those bytes are 86 and 252.
            int k1 = (key2 & 0xff) - key;
            if (k1 < 0) k1 += 256;
            int k2 = ((key2 & 0xffff) >>> 8) - key;
            if (k2 < 0) k2 += 256;
            // Even positions use k1 and odd ones k2; after each XOR the key is rotated right by 3
            // within 8 bits and mixed with the just-decoded character, so each output depends on
            // every earlier one in its stream.
            for (int i = 0; i < bytes.length; i++) {
                if (i % 2 == 0) {
                    bytes[i] ^= k1;
                    k1 = ((k1 >>> 3) | (k1 << 5)) ^ bytes[i];
                    k1 &= 255;
                } else {
                    bytes[i] ^= k2;
                    k2 = ((k2 >>> 3) | (k2 << 5)) ^ bytes[i];
                    k2 &= 255;
                }
            }
            // Cached per index, so each string is decoded at most once and later calls return the
            // same interned instance.
            stringCache[index] = new String(bytes).intern();
        }
        return stringCache[index];
    }

    // Decrypts the lookup name selected by the upper bits of nameInfo and returns its index
    private static int decryptName(long nameInfo) {
        // The top 18 bits give the cache slot: 760001148922307 >>> 46 is 10, and 93748741872228
        // >>> 46 is 1.
        int index = (int)(nameInfo >>> 46);
        {
            // Returning early here also keeps the cast at the lookupCache read safe, since
            // lookupCache is only overwritten with a resolved object after nameCache for that slot
            // is filled.
            if (nameCache[index] != null) return index;
        }
        Object name = lookupCache[index];
        int key;
        {
            // Bits 42 to 47 choose, through a fixed permutation of 0..63, an offset subtracted
            // from each of the six XOR keys.
            switch ((int)((nameInfo >>> 42) & 63)) {
            case 0:
                key = 27;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 26;
                break;
            case 3:
                key = 60;
                break;
            case 4:
                key = 49;
                break;
            case 5:
                key = 41;
                break;
            case 6:
                key = 1;
                break;
            case 7:
                key = 62;
                break;
            case 8:
                key = 58;
                break;
            case 9:
                key = 61;
                break;
            case 10:
                key = 21;
                break;
            case 11:
                key = 50;
                break;
            case 12:
                key = 23;
                break;
            case 13:
                key = 44;
                break;
            case 14:
                key = 24;
                break;
            case 15:
                key = 55;
                break;
            case 16:
                key = 30;
                break;
            case 17:
                key = 34;
                break;
            case 18:
                key = 46;
                break;
            case 19:
                key = 59;
                break;
            case 20:
                key = 16;
                break;
            case 21:
                key = 17;
                break;
            case 22:
                key = 29;
                break;
            case 23:
                key = 28;
                break;
            case 24:
                key = 19;
                break;
            case 25:
                key = 53;
                break;
            case 26:
                key = 39;
                break;
            case 27:
                key = 22;
                break;
            case 28:
                key = 13;
                break;
            case 29:
                key = 47;
                break;
            case 30:
                key = 36;
                break;
            case 31:
                key = 14;
                break;
            case 32:
                key = 7;
                break;
            case 33:
                key = 33;
                break;
            case 34:
                key = 25;
                break;
            case 35:
                key = 12;
                break;
            case 36:
                key = 56;
                break;
            case 37:
                key = 35;
                break;
            case 38:
                key = 52;
                break;
            case 39:
                key = 31;
                break;
            case 40:
                key = 0;
                break;
            case 41:
                key = 57;
                break;
            case 42:
                key = 37;
                break;
            case 43:
                key = 38;
                break;
            case 44:
                key = 8;
                break;
            case 45:
                key = 32;
                break;
            case 46:
                key = 42;
                break;
            case 47:
                key = 11;
                break;
            case 48:
                key = 10;
                break;
            case 49:
                key = 43;
                break;
            case 50:
                key = 45;
                break;
            case 51:
                key = 63;
                break;
            case 52:
                key = 6;
                break;
            case 53:
                key = 20;
                break;
            case 54:
                key = 4;
                break;
            case 55:
                key = 54;
                break;
            case 56:
                key = 2;
                break;
            case 57:
                key = 9;
                break;
            case 58:
                key = 51;
                break;
            case 59:
                key = 40;
                break;
            case 60:
                key = 48;
                break;
            case 61:
                key = 3;
                break;
            case 62:
                key = 18;
                break;
            default:
                key = 5;
                break;
            }
        }
        {
            int[] keys = new int[6];
            for (int i = 0; i < 6; i++) {
                // The low 42 bits split into six 7-bit groups, highest first; each minus the
                // offset, wrapped into 0..127, becomes one key, and the keys repeat every six
                // characters.
                keys[i] = (int)((nameInfo >>> (7 * (5 - i))) & 127) - key;
                if (keys[i] < 0) keys[i] += 128;
            }
            char[] bytes = ((String)name).toCharArray();
            {
                for (int i = 0; i < bytes.length; i++) {
                    int k = keys[i % keys.length];
                    // A key of zero ends decoding, leaving the rest of the characters as they
                    // were.
                    if (k == 0) break;
                    bytes[i] ^= k;
                }
            }
            nameCache[index] = new String(bytes);
        }
        return index;
    }

    /**
     * Eleven slots, matching the indices 0 to 10 that the top bits of every nameInfo used in this
     * class select.
     */
    private static void initCaches() {
        nameCache = new String[11];
        lookupCache = new Object[11];
        lookupCache[0] = LookupDecoder.decode("");
        lookupCache[1] = LookupDecoder.decode("");
        lookupCache[2] = LookupDecoder.decode("");
        lookupCache[3] = LookupDecoder.decode("");
        lookupCache[4] = LookupDecoder.decode("");
        lookupCache[5] = LookupDecoder.decode("");
        lookupCache[6] = LookupDecoder.decode("");
        lookupCache[7] = LookupDecoder.decode("");
        lookupCache[8] = LookupDecoder.decode("");
        lookupCache[9] = LookupDecoder.decode("");
        lookupCache[10] = LookupDecoder.decode("");
    }

    /**
     * Resolves a slot to a Class with Class.forName on the decoded name and caches it; a slot
     * already holding a resolved object is cast and returned.
     */
    private static Class lookupClass(long nameInfo) {
        Class clazz;
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            try {
                if (lookup instanceof String) {
                    lookupCache[index] = clazz = Class.forName(nameCache[index]);
                    return clazz;
                }
            } catch (Exception e) {
                // Only the exception's text is kept; the original exception is not attached as the
                // cause.
                throw new RuntimeException(e.toString());
            }
        }
        clazz = (Class)lookup;
        return clazz;
    }

    /**
     * Matches the exact name and an identical field type, returns the first match among this
     * class's own fields, and returns null when there is none.
     */
    private static Field findDeclaredField(Class base, String str, Class ret) {
        Field[] fields = base.getDeclaredFields();
        int i = 0;
        for (; i < fields.length; i++) {
            if (fields[i].getName().equals(str) && fields[i].getType() == ret) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Depth-first through the interface hierarchy: the class's own fields first, then each
     * superinterface in declaration order, recursively.
     */
    private static Field findInterfaceField(Class base, String str, Class ret) {
        Field f = null;
        if ((f = findDeclaredField(base, str, ret)) != null) {
            return f;
        } else {
            Class[] ifaces = base.getInterfaces();
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    if ((f = findInterfaceField(ifaces[i], str, ret)) != null) return f;
                }
            }
        }
        return null;
    }

    // Resolves an encrypted "owner\bname\btype" descriptor to a field, searching superclasses and interfaces
    private static Field lookupField(long nameInfo) {
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            if (lookup instanceof String) {
            } else return (Field)lookup;
        }
        String key = nameCache[index];
        int start = key.indexOf((char)8);
        // The owner and the field type are written in base 36 as nameInfo values for lookupClass,
        // so they resolve through the same caches.
        Class base = lookupClass(Long.parseLong(key.substring(0, start), 36));
        start++;
        int end = key.indexOf((char)8, start);
        String fieldName = key.substring(start, end);
        end++;
        Class fieldType = lookupClass(Long.parseLong(key.substring(end), 36));
        Class base1 = base;
        // Each level searches declared fields, then interfaces, before moving up; the class whose
        // name equals the decoded stop name is the last one searched, and a miss there throws.
        while (true) {
            Field field;
            {
                if ((field = findDeclaredField(base1, fieldName, fieldType)) != null) {
                    lookupCache[index] = field;
                    return field;
                }
            }
            Class[] ifaces = base1.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        {
                            if ((field = findInterfaceField(ifaces[i], fieldName, fieldType)) != null) {
                                lookupCache[index] = field;
                                return field;
                            }
                        }
                    }
                }
            }
            {
                if (base1.getName().equals(LookupDecoder.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    {
                        sb.append((LookupDecoder.decode(""))).append(base.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    }
                    throw new RuntimeException(sb.toString());
                }
            }
            {
                // When the superclass chain ends, the search continues from the class at slot 1,
                // since 93748741872228 >>> 46 is 1.
                if ((base1 = base1.getSuperclass()) == null) base1 = lookupClass(93748741872228L);
            }
        }
    }

    /**
     * Passing an explicit array to Method.invoke supplies the argument list directly instead of
     * relying on varargs wrapping.
     */
    private static Object[] noArgs() { return new Object[0]; }
    private static Object[] singleArg(Object var) { return new Object[] {var}; }

    /**
     * Requires the same name, an identical return type, exactly cnt parameters and each parameter
     * type identical in order; with cnt 0 the inner loop leaves j at 0, so any zero-parameter
     * method with that name and return type matches.
     */
    private static Method findDeclaredMethod(Class base, String str, Class ret, int cnt, Class[] args) {
        int i = 0, j = 0;
        Method[] methods = base.getDeclaredMethods();
        for (; i < methods.length; i++) {
            if (methods[i].getName().equals(str) && methods[i].getReturnType() == ret) {
                Class[] margs = null;
                if ((margs = methods[i].getParameterTypes()).length == cnt) {
                    for (j = 0; j < cnt; j++) {
                        if (margs[j] != args[j]) break;
                    }
                {
                    if (j == cnt) return methods[i];
                }
                }
            }
        }
        return null;
    }

    /**
     * Same recursive order as findInterfaceField: the class's own methods first, then each
     * superinterface depth-first.
     */
    private static Method findInterfaceMethod(Class base, String str, Class ret, int cnt, Class[] args) {
        Method m = null;
        if ((m = findDeclaredMethod(base, str, ret, cnt, args)) != null) {
            return m;
        } else {
            Class[] ifaces = base.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        {
                            if ((m = findInterfaceMethod(ifaces[i], str, ret, cnt, args)) != null) return m;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Resolves an encrypted "owner\bname\bparams...\breturn\b" descriptor to a method
    private static Method lookupMethod(long nameInfo) {
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            if (lookup instanceof String) {
            } else return (Method)lookup;
        }
        String key = nameCache[index];
        int start = key.indexOf((char)8);
        Class base = lookupClass(Long.parseLong(key.substring(0, start), 36));
        start++;
        int end = key.indexOf((char)8, start);
        String methodName = key.substring(start, end);
        // Counts the separators after the one that ends the name: for owner, name, two parameters
        // and a return type, each segment followed by a separator, the count is 3, giving 2
        // parameters.
        int dividerCount = -1;
        int pos = end;
        do {
            dividerCount++;
            pos++;
        } while ((pos = key.indexOf((char)8, pos)) > -1);
        int paramCount = dividerCount - 1;
        Class[] paramTypes = new Class[paramCount];
        Class returnType = null;
        start = end + 1;
        // Every segment is parsed as a class id; each one overwrites returnType, so the last
        // segment becomes the return type and the earlier ones fill paramTypes in order.
        for (int dividerIndex = 0; dividerIndex < dividerCount; dividerIndex++) {
            {
                end = key.indexOf((char)8, start);
                returnType = lookupClass(Long.parseLong(key.substring(start, end), 36));
                if (dividerIndex < paramCount) paramTypes[dividerIndex] = returnType;
                start = end + 1;
            }
        }
        Class base1 = base;
        // First pass: declared methods up the class chain, ending after the class with the decoded
        // stop name, or when the slot-1 fallback class is the class just searched, which prevents
        // looping on itself.
        while (true) {
            Method method;
            {
                if ((method = findDeclaredMethod(base1, methodName, returnType, paramCount, paramTypes)) != null) {
                    lookupCache[index] = method;
                    return method;
                }
            }
            if (base1.getName().equals(MethodLookupDecoder.decode(""))) {
                break;
            }
            Class searched = base1;
            if ((base1 = base1.getSuperclass()) == null) {
                base1 = lookupClass(93748741872228L);
                if (base1 == searched) {
                    break;
                }
            }
        }
        // Second pass, run only if the first found nothing: interfaces of each class on the chain,
        // starting again from the owner.
        Class base2 = base;
        while (true) {
            Class[] ifaces = base2.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method method;
                        {
                            if ((method = findInterfaceMethod(ifaces[i], methodName, returnType, paramCount, paramTypes)) != null) {
                                lookupCache[index] = method;
                                return method;
                            }
                        }
                    }
                }
            }
            if (base2.getName().equals(MethodLookupDecoder.decode(""))) {
                break;
            }
            {
                if ((base2 = base2.getSuperclass()) == null) base2 = lookupClass(93748741872228L);
            }
        }
        // Builds the failure text from the owner, return type, name and parameter types, with a
        // decoded separator between parameters.
        StringBuffer sb = new StringBuffer();
        {
            sb.append((MethodLookupDecoder.decode(""))).append(base.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        }
        int i = 0;
        while (i < paramCount) {
            sb.append(paramTypes[i].getName());
            {
                if (++i < paramCount) sb.append(MethodLookupDecoder.decode(""));
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the unchecked cast has no runtime effect, so the original throwable
        // is thrown as is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

}
