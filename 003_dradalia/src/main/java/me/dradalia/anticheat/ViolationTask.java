/*
 * Scans a MovementCheck's per-player violation counts on each run. Players who are offline are
 * dropped, a count above the check's threshold can raise a flag with an amount scaled from the
 * excess, and the count of every online player that is processed is reset to zero. Calls out of
 * run reach their targets through reflection and through a table of call sites, not through direct
 * references: fields and methods are fetched by long keys, invoked with argument arrays, and their
 * InvocationTargetExceptions are unwrapped. Each call site lives in one of fifty CallSiteCell
 * slots; it is linked through the bootstrap method on first use and reused after that, or it fails
 * the same way every time if linking threw. Static tables shared by all instances hold decoded
 * text (stringTable, stringCache) and lazily resolved reflective targets (resolved, decodedNames),
 * and the static initializer links slot 0 before it decodes the string table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Each instance is bound to one MovementCheck. It reads and changes that check's violation map,
 * threshold, flagged-player set and plugin only through MovementCheck's static accessors, so the
 * task keeps no per-player state between runs.
 */
class ViolationTask implements Runnable {

    /**
     * The check whose maps this task scans. It is set once by the constructor, and run also uses
     * it to reach the plugin instance passed to the scheduler.
     */
    final MovementCheck manager;

    /**
     * Chunk strings produced by the static initializer, indexed by slot. decryptTableEntry reads a
     * slot from here and applies a second, seed-dependent transform before caching the result.
     */
    private static final String[] stringTable;
    /**
     * Lazily filled cache that runs parallel to stringTable. decryptTableEntry writes a slot the
     * first time that slot is requested and returns the stored string on every later call, so a
     * slot's seed only affects that first call.
     */
    private static final String[] stringCache;
    /**
     * One entry per reflective target. An entry starts as encoded text (or as a ready Class) and
     * is replaced in place by the resolved Class, Field or Method. resolveClass, resolveField and
     * resolveMethod use an instanceof String test to tell a pending slot from a finished one.
     */
    private static Object[] resolved;
    /**
     * Decoded descriptor text for each slot of resolved, filled on demand by decodeNameIndex. A
     * non-null entry means the slot has already been decoded and will not be decoded again.
     */
    private static String[] decodedNames;

    // Decode the packed string table: chunks of characters, each chunk after the first prefixed by its length
    static {
        // Runs before the string table is built, so the call site in slot 0 is linked and invoked
        // during class initialization. If linking stored a LinkageError, it is thrown from here
        // and class initialization fails.
        initLinkage();
        // Holds two entries and gets one entry per chunk, so the packed data must contain at most
        // two chunks or the write below overruns the array.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is fixed here. Each later chunk takes its length from the
        // single character that comes just before it in the packed data.
        char chunkLength = '\u0019';
        // Starts at -1 because the loop increments start before it takes each substring. For
        // example, the first chunk covers [0, 25), start then moves to 25 where the next length
        // character sits, and the next increment moves it to 26, the first character of that
        // chunk.
        int start = -1;
        while (true) {
            start++;
            char[] chunk = packed.substring(start, start + chunkLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                // The salt cycles through seven values by position inside the chunk, so positions
                // 0, 7, 14 and so on share one salt.
                switch (pos % 7) {
                    case 0 -> salt = 33;
                    case 1 -> salt = 213;
                    case 2 -> salt = 148;
                    case 3 -> salt = 103;
                    case 4 -> salt = 163;
                    case 5 -> salt = 172;
                    default -> salt = 27;
                }
                // Each character is XORed with 51 ^ salt. XOR is its own inverse, so running this
                // same step on the output would give back the input.
                chunk[pos] = (char) (chunk[pos] ^ (51 ^ salt));
                pos++;
            } while (pos < chunk.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chunk).intern();
            // Decoding continues only while characters remain after the current chunk. The
            // character at the new start is read as the next chunk's length, and the loop stops
            // once start reaches or passes the packed length.
            if ((start += chunkLength) < packedLength) {
                chunkLength = packed.charAt(start);
                continue;
            }
            break;
        }
        // The field is assigned only after every chunk has been decoded.
        stringTable = decoded;
        // Starts empty; decryptTableEntry fills it one slot at a time.
        stringCache = new String[2];
    }

    /**
     * Stores the check only; no call sites are linked and nothing is scheduled until run is
     * called.
     */
    ViolationTask(MovementCheck manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Every step runs inside a single catch of Throwable. The target exceptions rethrown after
        // reflective invoke calls can be checked exceptions, which run() cannot declare, so the
        // catch hands them to rethrow, which throws them unchanged.
        try {
            // Walks the check's violation map, which is keyed by player UUID and holds an integer
            // count per player.
            for (Map.Entry<UUID, Integer> entry : MovementCheck.getViolations(manager).entrySet()) {
                try {
                    // Re-checks the key against the map and skips the entry if the key is no
                    // longer present when it is reached.
                    if (!MovementCheck.getViolations(manager).containsKey(entry.getKey())) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from the map lookup goes to toRuntime1, and the exception
                    // it returns is thrown. If that thrown exception is itself a RuntimeException,
                    // it is caught and passed through toRuntime2 in the same way before leaving
                    // the loop.
                    try {
                        throw toRuntime1(e);
                    } catch (RuntimeException e1) {
                        throw toRuntime2(e1);
                    }
                }

                // Check if player is online
                Player player = Bukkit.getPlayer(entry.getKey());
                // Bukkit.getPlayer returns null when no online player has this UUID. Such an entry
                // is removed from the map and gets neither a flag nor the reset to zero at the end
                // of the loop.
                if (player == null) {
                    try {
                        MovementCheck.getViolations(manager).remove(entry.getKey());
                    } catch (RuntimeException e) {
                        throw toRuntime4(e);
                    }
                    continue;
                }

                // The comparison is strict: a count equal to the threshold is not over it. For
                // example, with threshold 20, a count of 20 is not over and a count of 21 is.
                boolean overThreshold;
                try {
                    // Any RuntimeException from reading the threshold takes the same two-step path
                    // through toRuntime5 and toRuntime6 that the key lookup above uses.
                    overThreshold = entry.getValue() > MovementCheck.getThreshold(manager);
                } catch (RuntimeException e) {
                    try {
                        throw toRuntime5(e);
                    } catch (RuntimeException e1) {
                        throw toRuntime6(e1);
                    }
                }

                // Above the threshold a reflectively resolved check decides whether the player gets flagged
                boolean skipFlagging = true;
                // skipFlagging starts as true, so an entry at or below the threshold always takes
                // the first branch below and only records one violation.
                if (overThreshold) {
                    // Only entries over the threshold pay for these reflective lookups and the
                    // call they lead to.
                    AAC plugin = MovementCheck.getPlugin(manager);
                    // The Field found by this key is read on the plugin instance to get the object
                    // that the check method is invoked on.
                    Object checker = linkField7(884864904386854L).get(plugin);
                    // The player becomes the only element of the argument array for the check
                    // method.
                    Object[] checkArgs = linkArgs8(player);
                    Method check = linkMethod9(622182916588581L);
                    try {
                        // The returned Boolean is unboxed, so a null return would throw
                        // NullPointerException here. An InvocationTargetException is unwrapped so
                        // the caller sees the check method's own exception.
                        skipFlagging = (Boolean) check.invoke(checker, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // When flagging is skipped, the player gets one more recorded violation instead of
                // a flag.
                if (skipFlagging) {
                    MovementCheck.recordViolation(manager, entry.getKey(), 1);
                } else if (!MovementCheck.getFlaggedPlayers(manager).contains(entry.getKey())) {
                    try {
                        UUID key = entry.getKey();
                        // The amount is the excess over the threshold halved with integer
                        // division. For example, count 30 with threshold 20 gives (30 - 20) / 2 =
                        // 5, and count 21 gives 0.
                        int amount = (entry.getValue() - MovementCheck.getThreshold(manager)) / 2;
                        // A static field is read with a null receiver, and its value is cast to
                        // HackType.
                        HackType type = (HackType) linkField11(646429721140611L).get(null);
                        // The text is built in order: the player's name, a prefix string, the
                        // player's current count from the map, and a suffix string.
                        StringBuilder details = new StringBuilder();
                        Object[] nameArgs = linkNoArgs12();
                        // This method is looked up by key and invoked on the player with the empty
                        // argument array from linkNoArgs12, and its result is cast to String.
                        Method nameGetter = linkMethod13(827648943718963L);
                        String playerName;
                        try {
                            playerName = (String) nameGetter.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        details.append(playerName);
                        // The prefix comes from a static method, looked up by key, invoked with
                        // one argument: the string that linkString15 returns for a fixed id and
                        // seed.
                        Object[] prefixArgs = linkArgs14(linkString15(12513, -17244));
                        Method prefixLookup = linkMethod16(726435706870798L);
                        String prefix;
                        try {
                            // The receiver is null because the looked-up method is invoked as a
                            // static method.
                            prefix = (String) prefixLookup.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The count is read from the map again here; entry.getValue() is not used
                        // for this step.
                        details.append(prefix).append(MovementCheck.getViolations(manager).get(entry.getKey()));
                        // The suffix is built the same way as the prefix, with a different id and
                        // seed pair and the same method key.
                        Object[] suffixArgs = linkArgs17(linkString18(12512, -17313));
                        Method suffixLookup = linkMethod19(726435706870798L);
                        String suffix;
                        try {
                            suffix = (String) suffixLookup.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // shouldFlag receives the player, the amount, the type and the finished
                        // text. Its return value is not used.
                        MovementCheck.shouldFlag(manager, key, amount, type, details.append(suffix).toString());
                        // After this, the player is in the flagged set, so later runs send this
                        // player to the else branch until something removes them from the set.
                        MovementCheck.getFlaggedPlayers(manager).add(entry.getKey());

                        // Schedule a follow-up task for this player 50 ticks later
                        final UUID id = entry.getKey();
                        // ViolationResetTask gets this task and the player's id. The scheduler
                        // runs it on the server's main thread 50 ticks after this call.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MovementCheck.getPluginInstance(manager), new ViolationResetTask(this, id), 50L);
                    } catch (RuntimeException e) {
                        // A RuntimeException from anywhere in the flag branch is converted through
                        // toRuntime20 and thrown.
                        throw toRuntime20(e);
                    }
                } else {
                    UUID key = entry.getKey();
                    // Here the excess is divided by 20, not 2. For example, count 60 with
                    // threshold 20 gives 2, and any excess under 20 gives 0.
                    int amount = (entry.getValue() - MovementCheck.getThreshold(manager)) / 20;
                    // Reads the same static field key as the first branch, but through separate
                    // call-site slots.
                    HackType type = (HackType) linkField21(646429721140611L).get(null);
                    StringBuilder details = new StringBuilder();
                    Object[] nameArgs = linkNoArgs22();
                    Method nameGetter = linkMethod23(827648943718963L);
                    String playerName;
                    try {
                        playerName = (String) nameGetter.invoke(player, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    details.append(playerName);
                    Object[] prefixArgs = linkArgs24(linkString25(12513, -17244));
                    Method prefixLookup = linkMethod26(726435706870798L);
                    String prefix;
                    try {
                        prefix = (String) prefixLookup.invoke(null, prefixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    details.append(prefix).append(MovementCheck.getViolations(manager).get(entry.getKey()));
                    Object[] suffixArgs = linkArgs27(linkString28(12512, -17313));
                    Method suffixLookup = linkMethod29(726435706870798L);
                    String suffix;
                    try {
                        suffix = (String) suffixLookup.invoke(null, suffixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // A player who was already flagged is reported through shouldFlagOther. The
                    // first branch adds the player to the flagged set; this branch does not.
                    MovementCheck.shouldFlagOther(manager, key, amount, type, details.append(suffix).toString());
                }

                // Every entry that gets this far is reset to zero, whether it was flagged,
                // reported again or only recorded. Entries skipped earlier keep their count, and
                // removed entries stay removed.
                MovementCheck.getViolations(manager).put(entry.getKey(), 0);
            }
        } catch (Throwable undeclared) {
            // rethrow throws its argument and never returns normally. The throw keyword only tells
            // the compiler that this path ends here.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the argument as it is, with no wrapping or change.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Maps an index to a slot with (index ^ 12513) & 65535. For example, index 12513 gives slot 0
     * and index 12512 gives slot 1, which are the two slots the table holds; any other index goes
     * past the two-element arrays.
     */
    private static String decryptTableEntry(int index, int seed) {
        final int slot = (index ^ 12513) & 65535;
        // The transform runs only on the first request for a slot; every later request returns the
        // cached string, whatever seed it passes.
        if (stringCache[slot] == null) {
            final char[] chars = stringTable[slot].toCharArray();
            int key = 0;
            // The key comes from a 256-entry lookup on the low byte of the first character. It is
            // chosen before that character is transformed by the loop below.
            switch (chars[0] & 255) {
                case 0 -> key = 112;
                case 1 -> key = 91;
                case 2 -> key = 123;
                case 3 -> key = 88;
                case 4 -> key = 144;
                case 5 -> key = 159;
                case 6 -> key = 82;
                case 7 -> key = 121;
                case 8 -> key = 85;
                case 9 -> key = 106;
                case 10 -> key = 6;
                case 11 -> key = 129;
                case 12 -> key = 10;
                case 13 -> key = 230;
                case 14 -> key = 127;
                case 15 -> key = 149;
                case 16 -> key = 119;
                case 17 -> key = 158;
                case 18 -> key = 185;
                case 19 -> key = 113;
                case 20 -> key = 99;
                case 21 -> key = 161;
                case 22 -> key = 236;
                case 23 -> key = 183;
                case 24 -> key = 184;
                case 25 -> key = 41;
                case 26 -> key = 222;
                case 27 -> key = 95;
                case 28 -> key = 237;
                case 29 -> key = 166;
                case 30 -> key = 220;
                case 31 -> key = 136;
                case 32 -> key = 0;
                case 33 -> key = 154;
                case 34 -> key = 194;
                case 35 -> key = 192;
                case 36 -> key = 238;
                case 37 -> key = 51;
                case 38 -> key = 78;
                case 39 -> key = 226;
                case 40 -> key = 93;
                case 41 -> key = 62;
                case 42 -> key = 177;
                case 43 -> key = 225;
                case 44 -> key = 39;
                case 45 -> key = 135;
                case 46 -> key = 155;
                case 47 -> key = 105;
                case 48 -> key = 241;
                case 49 -> key = 17;
                case 50 -> key = 140;
                case 51 -> key = 216;
                case 52 -> key = 68;
                case 53 -> key = 72;
                case 54 -> key = 23;
                case 55 -> key = 114;
                case 56 -> key = 189;
                case 57 -> key = 233;
                case 58 -> key = 94;
                case 59 -> key = 193;
                case 60 -> key = 163;
                case 61 -> key = 137;
                case 62 -> key = 90;
                case 63 -> key = 104;
                case 64 -> key = 60;
                case 65 -> key = 162;
                case 66 -> key = 211;
                case 67 -> key = 4;
                case 68 -> key = 36;
                case 69 -> key = 255;
                case 70 -> key = 111;
                case 71 -> key = 156;
                case 72 -> key = 63;
                case 73 -> key = 250;
                case 74 -> key = 56;
                case 75 -> key = 150;
                case 76 -> key = 152;
                case 77 -> key = 97;
                case 78 -> key = 174;
                case 79 -> key = 13;
                case 80 -> key = 176;
                case 81 -> key = 170;
                case 82 -> key = 35;
                case 83 -> key = 16;
                case 84 -> key = 240;
                case 85 -> key = 124;
                case 86 -> key = 5;
                case 87 -> key = 239;
                case 88 -> key = 224;
                case 89 -> key = 160;
                case 90 -> key = 235;
                case 91 -> key = 215;
                case 92 -> key = 141;
                case 93 -> key = 219;
                case 94 -> key = 59;
                case 95 -> key = 145;
                case 96 -> key = 75;
                case 97 -> key = 212;
                case 98 -> key = 132;
                case 99 -> key = 83;
                case 100 -> key = 190;
                case 101 -> key = 84;
                case 102 -> key = 169;
                case 103 -> key = 242;
                case 104 -> key = 151;
                case 105 -> key = 67;
                case 106 -> key = 18;
                case 107 -> key = 148;
                case 108 -> key = 30;
                case 109 -> key = 217;
                case 110 -> key = 50;
                case 111 -> key = 32;
                case 112 -> key = 199;
                case 113 -> key = 81;
                case 114 -> key = 253;
                case 115 -> key = 200;
                case 116 -> key = 77;
                case 117 -> key = 55;
                case 118 -> key = 19;
                case 119 -> key = 133;
                case 120 -> key = 120;
                case 121 -> key = 168;
                case 122 -> key = 14;
                case 123 -> key = 92;
                case 124 -> key = 116;
                case 125 -> key = 37;
                case 126 -> key = 167;
                case 127 -> key = 115;
                case 128 -> key = 64;
                case 129 -> key = 180;
                case 130 -> key = 178;
                case 131 -> key = 125;
                case 132 -> key = 107;
                case 133 -> key = 228;
                case 134 -> key = 244;
                case 135 -> key = 15;
                case 136 -> key = 47;
                case 137 -> key = 9;
                case 138 -> key = 210;
                case 139 -> key = 186;
                case 140 -> key = 7;
                case 141 -> key = 173;
                case 142 -> key = 87;
                case 143 -> key = 206;
                case 144 -> key = 66;
                case 145 -> key = 8;
                case 146 -> key = 251;
                case 147 -> key = 187;
                case 148 -> key = 153;
                case 149 -> key = 45;
                case 150 -> key = 147;
                case 151 -> key = 44;
                case 152 -> key = 209;
                case 153 -> key = 197;
                case 154 -> key = 208;
                case 155 -> key = 1;
                case 156 -> key = 53;
                case 157 -> key = 249;
                case 158 -> key = 157;
                case 159 -> key = 218;
                case 160 -> key = 207;
                case 161 -> key = 11;
                case 162 -> key = 27;
                case 163 -> key = 25;
                case 164 -> key = 227;
                case 165 -> key = 31;
                case 166 -> key = 223;
                case 167 -> key = 86;
                case 168 -> key = 103;
                case 169 -> key = 203;
                case 170 -> key = 80;
                case 171 -> key = 247;
                case 172 -> key = 128;
                case 173 -> key = 118;
                case 174 -> key = 139;
                case 175 -> key = 131;
                case 176 -> key = 28;
                case 177 -> key = 24;
                case 178 -> key = 29;
                case 179 -> key = 175;
                case 180 -> key = 221;
                case 181 -> key = 71;
                case 182 -> key = 143;
                case 183 -> key = 171;
                case 184 -> key = 165;
                case 185 -> key = 245;
                case 186 -> key = 76;
                case 187 -> key = 234;
                case 188 -> key = 188;
                case 189 -> key = 89;
                case 190 -> key = 79;
                case 191 -> key = 117;
                case 192 -> key = 146;
                case 193 -> key = 248;
                case 194 -> key = 20;
                case 195 -> key = 33;
                case 196 -> key = 231;
                case 197 -> key = 12;
                case 198 -> key = 42;
                case 199 -> key = 214;
                case 200 -> key = 201;
                case 201 -> key = 110;
                case 202 -> key = 58;
                case 203 -> key = 34;
                case 204 -> key = 98;
                case 205 -> key = 181;
                case 206 -> key = 73;
                case 207 -> key = 138;
                case 208 -> key = 48;
                case 209 -> key = 130;
                case 210 -> key = 102;
                case 211 -> key = 164;
                case 212 -> key = 49;
                case 213 -> key = 195;
                case 214 -> key = 232;
                case 215 -> key = 38;
                case 216 -> key = 109;
                case 217 -> key = 96;
                case 218 -> key = 172;
                case 219 -> key = 246;
                case 220 -> key = 142;
                case 221 -> key = 101;
                case 222 -> key = 2;
                case 223 -> key = 54;
                case 224 -> key = 205;
                case 225 -> key = 182;
                case 226 -> key = 61;
                case 227 -> key = 40;
                case 228 -> key = 179;
                case 229 -> key = 134;
                case 230 -> key = 65;
                case 231 -> key = 52;
                case 232 -> key = 100;
                case 233 -> key = 254;
                case 234 -> key = 22;
                case 235 -> key = 196;
                case 236 -> key = 252;
                case 237 -> key = 57;
                case 238 -> key = 74;
                case 239 -> key = 204;
                case 240 -> key = 46;
                case 241 -> key = 70;
                case 242 -> key = 243;
                case 243 -> key = 43;
                case 244 -> key = 69;
                case 245 -> key = 202;
                case 246 -> key = 108;
                case 247 -> key = 122;
                case 248 -> key = 213;
                case 249 -> key = 26;
                case 250 -> key = 3;
                case 251 -> key = 229;
                case 252 -> key = 191;
                case 253 -> key = 198;
                case 254 -> key = 126;
                default -> key = 21;
            }
            // Two running keys come from the seed: c from its low byte minus key, and offset from
            // its second byte minus key, each wrapped into 0..255. For example, seed -17244 has
            // low byte 164 and second byte 188; with key 112 these give c = 52 and offset = 76.
            int currentKey = seed;
            final int n = (currentKey & 255) - key;
            // Adding 256 to a negative difference keeps the key in 0..255. For example, a low byte
            // of 10 with key 112 gives -102 + 256 = 154.
            int c = n >= 0 ? n : n + 256;
            final int j = ((currentKey & 65535) >>> 8) - key;
            int offset = j >= 0 ? j : j + 256;
            // Characters at even positions use the c chain and characters at odd positions use the
            // offset chain. Each chain advances from the character it has just transformed, so
            // changing one character also changes every later character of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= (char) c;
                    // The next c is the transformed character XORed with c rotated right by three
                    // bits inside a byte ((c >>> 3) | (c << 5), masked to 8 bits). For example, c
                    // = 1 rotates to 32.
                    c = (((chars[i]) ^ ((c >>> 3) | (c << 5))) & 255);
                } else {
                    chars[i] ^= (char) offset;
                    // The odd-position chain advances in the same way as the even-position chain,
                    // but with its own state.
                    offset = (((chars[i]) ^ ((offset >>> 3) | (offset << 5))) & 255);
                }
            }
            // The result is interned and cached, so later calls for this slot return this same
            // instance.
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    /**
     * Reads the slot index from the top 18 bits of the key (key >>> 46), the key-table selector
     * from the next 6 bits, and six 7-bit mask groups from the low 42 bits.
     */
    private static int decodeNameIndex(long callSiteKey) {
        int index = (int) (callSiteKey >>> 46);
        // A slot that has already been decoded returns at once, so each slot's text is decoded at
        // most once.
        if (decodedNames[index] != null) return index;
        Object candidate = resolved[index];
        int key = 0;
        // This 64-entry table maps the 6-bit selector to a subtractive key in 0..63.
        switch ((int) ((callSiteKey >>> 42) & 63)) {
            case 0 -> key = 28;
            case 1 -> key = 58;
            case 2 -> key = 38;
            case 3 -> key = 9;
            case 4 -> key = 30;
            case 5 -> key = 10;
            case 6 -> key = 50;
            case 7 -> key = 25;
            case 8 -> key = 37;
            case 9 -> key = 60;
            case 10 -> key = 2;
            case 11 -> key = 24;
            case 12 -> key = 53;
            case 13 -> key = 5;
            case 14 -> key = 0;
            case 15 -> key = 27;
            case 16 -> key = 16;
            case 17 -> key = 51;
            case 18 -> key = 18;
            case 19 -> key = 36;
            case 20 -> key = 52;
            case 21 -> key = 23;
            case 22 -> key = 55;
            case 23 -> key = 49;
            case 24 -> key = 12;
            case 25 -> key = 13;
            case 26 -> key = 6;
            case 27 -> key = 32;
            case 28 -> key = 47;
            case 29 -> key = 31;
            case 30 -> key = 41;
            case 31 -> key = 33;
            case 32 -> key = 8;
            case 33 -> key = 61;
            case 34 -> key = 11;
            case 35 -> key = 42;
            case 36 -> key = 43;
            case 37 -> key = 48;
            case 38 -> key = 21;
            case 39 -> key = 20;
            case 40 -> key = 26;
            case 41 -> key = 63;
            case 42 -> key = 35;
            case 43 -> key = 46;
            case 44 -> key = 54;
            case 45 -> key = 39;
            case 46 -> key = 14;
            case 47 -> key = 3;
            case 48 -> key = 40;
            case 49 -> key = 1;
            case 50 -> key = 4;
            case 51 -> key = 17;
            case 52 -> key = 22;
            case 53 -> key = 62;
            case 54 -> key = 29;
            case 55 -> key = 56;
            case 56 -> key = 44;
            case 57 -> key = 19;
            case 58 -> key = 45;
            case 59 -> key = 57;
            case 60 -> key = 15;
            case 61 -> key = 59;
            case 62 -> key = 34;
            default -> key = 7;
        }
        // The six masks come from the low 42 bits, most significant group first. Each mask is its
        // 7-bit group minus key, wrapped into 0..127. For example, group 5 with key 9 gives 5 - 9
        // + 128 = 124.
        int[] decodedBytes = new int[6];
        for (int i = 0; i < decodedBytes.length; i++) {
            int rawByte = (int) ((callSiteKey >>> (7 * (decodedBytes.length - 1 - i))) & 127) - key;
            if (rawByte < 0) rawByte += 128;
            decodedBytes[i] = rawByte;
        }
        // The cast requires the slot to still hold text. A slot that already holds a Class, Field
        // or Method would throw ClassCastException here, and the decodedNames check above is what
        // keeps finished slots away from this point.
        char[] chars = ((String) candidate).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The masks repeat every six characters: character 6 reuses mask 0, character 7 reuses
            // mask 1, and so on.
            int mask = decodedBytes[i % decodedBytes.length];
            // The first zero mask ends the loop, so that character and every later one are left as
            // they are.
            if (mask == 0) break;
            chars[i] ^= mask;
        }
        // Unlike the string tables, this result is not interned.
        decodedNames[index] = new String(chars);
        return index;
    }

    /**
     * Allocates 13 slots. resolved points at the same array as encodedNames, so later writes to
     * resolved replace these starting entries.
     */
    private static void initTables() {
        decodedNames = new String[13];
        Object[] encodedNames = new Object[13];
        resolved = encodedNames;
        encodedNames[0] = "";
        encodedNames[1] = "";
        // Slot 2 starts as boolean.class and has its decoded entry preset. resolveClass returns it
        // directly because it is not a String, and decodeNameIndex returns early for it because
        // its decoded entry is not null.
        encodedNames[2] = boolean.class;
        decodedNames[2] = "";
        encodedNames[3] = "";
        encodedNames[4] = "";
        encodedNames[5] = "";
        encodedNames[6] = "";
        encodedNames[7] = "";
        encodedNames[8] = "";
        encodedNames[9] = "";
        encodedNames[10] = "";
        encodedNames[11] = "";
        encodedNames[12] = "";
    }

    /**
     * Turns a key into a Class. The slot index comes through the linkIndex31 call site; a pending
     * String slot is loaded with Class.forName on its decoded name and then stored back, so the
     * next call for the same key returns the stored Class.
     */
    private static Class resolveClass(long callSiteKey) {
        int index = linkIndex31(callSiteKey);
        Object candidate = resolved[index];
        try {
            if (candidate instanceof String) {
                Class loaded = Class.forName(decodedNames[index]);
                resolved[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any exception from loading is wrapped in a RuntimeException that carries only the
            // exception's toString text.
            throw new RuntimeException(e.toString());
        }
        return (Class) candidate;
    }

    /**
     * Searches only the owner's own declared fields. The name must be equal and the type must be
     * identical (==), so a subtype or supertype of expectedType does not match. Returns null when
     * nothing matches.
     */
    private static Field findDeclaredField(Class owner, String fieldName, Class expectedType) {
        for (Field candidate : owner.getDeclaredFields()) {
            if (candidate.getName().equals(fieldName) && candidate.getType() == expectedType) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Tries the owner first and then each interface the owner implements directly; interfaces of
     * those interfaces are not searched. Both lookups go through call sites that take three Object
     * arguments and return a Field. Returns null if neither lookup finds a match.
     */
    private static Field findField(Class owner, String fieldName, Class expectedType) {
        Field direct = linkField32(owner, fieldName, expectedType);
        if (direct != null) return direct;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (Class iface : interfaces) {
                Field fromInterface = linkField33(iface, fieldName, expectedType);
                if (fromInterface != null) return fromInterface;
            }
        }
        return null;
    }

    /**
     * The descriptor text has three parts separated by '\b': owner key, field name and type key.
     * Both keys are base-36 longs turned into classes through call sites. For example, a key part
     * "1a" parses to 1 * 36 + 10 = 46.
     */
    private static Field resolveField(long callSiteKey) {
        int index = linkIndex34(callSiteKey);
        Object candidate = resolved[index];
        // A slot that already holds a Field is returned without parsing, so each field is resolved
        // at most once per slot.
        if (!(candidate instanceof String))
            return (Field) candidate;
        String descriptor = decodedNames[index];
        int firstSeparator = descriptor.indexOf('\b');
        Class owner = linkClass35(Long.parseLong(descriptor.substring(0, firstSeparator), 36));
        int secondSeparator = descriptor.indexOf('\b', firstSeparator + 1);
        String fieldName = descriptor.substring(firstSeparator + 1, secondSeparator);
        Class fieldType = linkClass36(Long.parseLong(descriptor.substring(secondSeparator + 1), 36));
        Class cur = owner;
        // Starting from the owner, checks each class and its direct interfaces. The first Field
        // found is stored in the slot and returned, and the search then moves up to the
        // superclass.
        for (; ; ) {
            Field f = linkField37(cur, fieldName, fieldType);
            if (f != null) {
                resolved[index] = f;
                return f;
            }
            Class[] ifs = cur.getInterfaces();
            if (ifs != null)
                for (Class i : ifs) {
                    Field f2 = linkField38(i, fieldName, fieldType);
                    if (f2 != null) {
                        resolved[index] = f2;
                        return f2;
                    }
                }

            // The climb ends once the current class's name equals this literal, which leads to the
            // exception below.
            if (cur.getName().equals("")) break;
            cur = cur.getSuperclass();
            // getSuperclass returns null for interfaces, primitives and Object, so the search then
            // continues from a class obtained through a call site with a fixed key.
            if (cur == null) cur = linkClass39(372791888972184L);
        }
        // The error message names the owner, the field type and the field name, separated by
        // spaces.
        StringBuffer sb = new StringBuffer();
        sb.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
        throw new RuntimeException(sb.toString());
    }

    /**
     * Returns a new empty array on every call, so callers never share one argument array.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one argument in a new single-element array, the shape Method.invoke expects for a
     * one-parameter method.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Matches declared methods by exact name, identical return type, parameter count and parameter
     * types compared one by one with ==. paramTypes must have at least paramCount elements.
     * Returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method candidate : owner.getDeclaredMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getReturnType() == returnType) {
                Class[] actualParams = candidate.getParameterTypes();
                if (actualParams.length == paramCount) {
                    // i stops at the first parameter that does not match. Only a full match leaves
                    // i equal to paramCount, and for a method with no parameters i starts at 0 and
                    // matches at once.
                    int i = 0;
                    while (i < paramCount && actualParams[i] == paramTypes[i]) i++;
                    if (i >= paramCount) return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Checks the owner's declared methods and then the interfaces it implements directly, through
     * call sites that take the owner, name, return type, count and types. Returns the first match,
     * or null.
     */
    private static Method findMethod(Class owner, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        Method direct = linkMethod40(owner, methodName, returnType, paramCount, paramTypes);
        if (direct != null) return direct;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (Class iface : interfaces) {
                Method fromInterface = linkMethod41(iface, methodName, returnType, paramCount, paramTypes);
                if (fromInterface != null) return fromInterface;
            }
        }
        return null;
    }

    /**
     * The descriptor has an owner key and a method name, followed by type keys that each end with
     * '\b'. The last type key is the return type. Each type key is a base-36 long resolved to a
     * Class through a call site.
     */
    private static Method resolveMethod(long callSiteKey) {
        int index = linkIndex42(callSiteKey);
        Object candidate = resolved[index];
        // A slot that already holds a Method is returned at once; the parsing below runs only for
        // a pending String slot.
        if (!(candidate instanceof String))
            return (Method) candidate;
        String descriptor = decodedNames[index];
        int owner = descriptor.indexOf('\b');
        Class cls = linkClass43(Long.parseLong(descriptor.substring(0, owner), 36));
        int name = descriptor.indexOf('\b', owner + 1);
        String methodName = descriptor.substring(owner + 1, name);
        // Counts the separators that follow the name's separator. For example, "O\bm\bA\bB\bR\b"
        // gives argsNumber 3, so there are two parameter types A and B and R is the return type.
        int argsNumber = -1;
        int argPos = name;
        do {
            ++argsNumber;
            ++argPos;
        } while ((argPos = descriptor.indexOf('\b', argPos)) > -1);
        // At least one type key is required; with none, argsNumber is 0 and creating an array of
        // size -1 throws NegativeArraySizeException.
        Class[] params = new Class[argsNumber - 1];
        int offset = name + 1;
        Class returnType = null;
        // The last encoded type is the return type, the ones before it are the parameters
        for (int i = 0; i < argsNumber; i++) {
            // Each type key, including the last one, must be followed by '\b', because its end is
            // found by searching for the next separator.
            int startDex = descriptor.indexOf('\b', offset);
            String val = descriptor.substring(offset, startDex);
            returnType = linkClass44(Long.parseLong(val, 36));
            if (i < params.length) params[i] = returnType;
            offset = startDex + 1;
        }
        // The first pass searches the superclass chain, starting from the owner. Interfaces are
        // searched only in the second pass below, after no class in the chain has matched.
        Class cur = cls;
        for (; ; ) {
            Method m = linkMethod45(cur, methodName, returnType, params.length, params);
            if (m != null) {
                resolved[index] = m;
                return m;
            }
            if (cur.getName().equals("")) break;
            Class searched = cur;
            cur = cur.getSuperclass();
            // When the chain ends, the search continues from a class fetched by a fixed key. It
            // stops if that class is the same one that was just searched, so that class is not
            // searched again.
            if (cur == null) {
                cur = linkClass46(372791888972184L);
                if (cur == searched) break;
            }
        }
        cur = cls;
        // The second pass goes up the same chain again and checks each class's directly
        // implemented interfaces. The first match is stored in the slot and returned.
        for (; ; ) {
            Class[] ifs = cur.getInterfaces();
            if (ifs != null) {
                for (int k = 0; k < ifs.length; k++) {
                    Method m2 = linkMethod47(ifs[k], methodName, returnType, params.length, params);
                    if (m2 != null) {
                        resolved[index] = m2;
                        return m2;
                    }
                }
            }
            if (cur.getName().equals("")) break;
            cur = cur.getSuperclass();
            if (cur == null) cur = linkClass48(372791888972184L);
        }
        // The error message lists the class, return type, method name and parameter type names
        // inside parentheses.
        StringBuffer result = new StringBuffer();
        result.append("").append(cls.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        int i = 0;
        while (i < params.length) {
            result.append(params[i].getName());
            if (++i < params.length) result.append("");
        }
        result.append(')');
        throw new RuntimeException(result.toString());
    }

    /**
     * Has the signature of a call-site bootstrap: a Lookup, a name, the site's MethodType, and one
     * extra String. The extra string is decoded and split into four parts: a kind code, an owner
     * class name, a method name and a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String dynamicName, MethodType dynamicType, String blob) {
        try {
            String[] parts = decryptString(blob, 1961367472).split(decryptString("", -1944204672));
            int kind = Integer.valueOf(parts[0]).intValue();
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            ClassLoader loader = ViolationTask.class.getClassLoader();
            MethodHandle target = null;
            Class owner = Class.forName(ownerName);
            // The descriptor is resolved with this class's class loader, so the types it names
            // must be visible to that loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            // The kind codes are the JVM opcodes for invokestatic (184), invokevirtual (182) and
            // invokeinterface (185). Static calls use findStatic, and both instance kinds use
            // findVirtual. Any other code fails.
            switch (kind) {
                case 184:
                    target = caller.findStatic(owner, methodName, methodType);
                    break;
                case 182:
                case 185:
                    target = caller.findVirtual(owner, methodName, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // asType changes the handle to exactly the call site's type, so its target type
            // matches the check in CallSiteCell.site.
            target = target.asType(dynamicType);
            // Two classes are loaded by decoded name. The first is built from the target handle, a
            // method on it is called with that same handle, and a method with no arguments on it
            // supplies the MethodHandle for the constant call site.
            Class xctWrapper = Class.forName(decryptString("", -513543886));
            Class mhWrapper = Class.forName(decryptString("", 375721140));
            Object wrapper = xctWrapper.getConstructor(mhWrapper).newInstance(target);
            xctWrapper.getMethod(decryptString("", -1178690088), mhWrapper).invoke(wrapper, target);
            Method convert = wrapper.getClass().getMethod(decryptString("", 1110073483), new Class[0]);
            return new ConstantCallSite((MethodHandle) convert.invoke(wrapper, new Object[0]));
        } catch (Throwable err) {
            throw new BootstrapMethodError();
        }
    }

    // The calling method's name salts the key
    private static String decryptString(String in, int key) {
        byte[] payload = DatatypeConverter.parseHexBinary(in);
        // getStackTrace()[1] is the immediate caller. Moving a call to this method into a
        // different method therefore changes every decoded byte.
        int saltedKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < payload.length; i++) {
            byte keyByte = 0;
            // i is never negative, so i % 26 is always in 0..25 and the default branch is never
            // taken.
            switch (i % 26) {
                case 0 -> keyByte = 117;
                case 1 -> keyByte = -2;
                case 2 -> keyByte = 84;
                case 3 -> keyByte = 7;
                case 4 -> keyByte = -64;
                case 5 -> keyByte = 37;
                case 6 -> keyByte = -1;
                case 7 -> keyByte = 78;
                case 8 -> keyByte = 80;
                case 9 -> keyByte = 54;
                case 10 -> keyByte = -76;
                case 11 -> keyByte = -90;
                case 12 -> keyByte = 16;
                case 13 -> keyByte = -8;
                case 14 -> keyByte = 100;
                case 15 -> keyByte = -23;
                case 16 -> keyByte = -107;
                case 17 -> keyByte = -117;
                case 18 -> keyByte = -64;
                case 19 -> keyByte = 95;
                case 20 -> keyByte = -60;
                case 21 -> keyByte = 71;
                case 22 -> keyByte = 125;
                case 23 -> keyByte = -26;
                case 24 -> keyByte = 31;
                case 25 -> keyByte = 43;
                default -> throw new BootstrapMethodError();
            }
            int shift = 26;
            // The loop bound key % 3 is checked again after every change to key, and key keeps its
            // changes from one byte to the next. For a negative key, key % 3 is at most 0, so the
            // loop never runs; key stays the same and each mask is keyByte ^ 26 ^ key.
            for (int j = 0; j < key % 3; j++) {
                key ^= saltedKey;
                // When j is 0, the shift is by 0 in both directions, so shift stays 26. The first
                // pass therefore XORs keyByte with 25 and leaves shift at 27.
                shift = (shift >>> j) | (shift << -j);
                keyByte ^= shift - 1;
                ++shift;
            }
            // The compound assignment narrows the int to a byte, so only the low 8 bits of the
            // mask take effect.
            payload[i] ^= (keyByte ^ shift ^ key);
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(payload);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0 with a void type that takes no arguments. The site is linked once and then
     * invoked. A LinkageError from linking is stored in the slot, so this call and every later
     * call throw that same error.
     */
    private static void initLinkage() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null)
            try {
                // Links through bootstrapHandle, which can itself throw the LinkageError stored in
                // slot 1. That error is caught here too and stored in slot 0.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(0, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the call to have exactly the site's ()void type, which this plain
            // statement call does.
            target.invokeExact();
        } catch (Throwable t) {
            // Any Throwable from getting or invoking the site is rethrown unchanged through the
            // same undeclared-throw pattern that rethrow uses.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method, and every other slot links through it. A
     * failed lookup is converted by CallSiteCell.failure into the matching LinkageError and
     * stored, so it is thrown again on every later use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(ViolationTask.class, "", bootstrapMethodType());
                cell = CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(1, null, failure);
            }
        return (MethodHandle) cell.get();
    }

    /**
     * The same shape as bootstrap's parameter list: Lookup, String, MethodType and String,
     * returning Object.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The ()void type that initLinkage links and invokes in slot 0.
     */
    private static MethodType voidNoArgsType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 2, type (Object)RuntimeException, used for the first conversion of a map lookup failure
     * in run. The cast on the result and the Object parameter give invokeExact exactly the site's
     * type; changing either one makes the call throw WrongMethodTypeException.
     */
    private static RuntimeException toRuntime1(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        // The slot is linked only while it is empty. After a success or a failure has been stored,
        // later calls skip linking and reuse the stored cell.
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(2, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException highOrBottom = (RuntimeException) target.invokeExact(arg);
            return highOrBottom;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 3, same type as slot 2. run uses it only when the exception thrown after toRuntime1 is
     * itself a RuntimeException.
     */
    private static RuntimeException toRuntime2(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(3, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 4, type (Object)RuntimeException, linked and invoked in the same way as slots 2 and 3.
     */
    private static RuntimeException toRuntime3(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(4, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 5, type (Object)RuntimeException, used in run when removing an offline player from the
     * violation map throws.
     */
    private static RuntimeException toRuntime4(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(5, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 6, used for the first conversion of a failure while reading the threshold for the
     * comparison in run.
     */
    private static RuntimeException toRuntime5(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(6, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 7, used for the second conversion on the threshold path, when the exception thrown
     * after slot 6 is a RuntimeException.
     */
    private static RuntimeException toRuntime6(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(7, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 8, type (long)Field, which gives run the Field read on the plugin for the checker
     * object. The argument must stay a primitive long for invokeExact to match.
     */
    private static Field linkField7(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToFieldType();
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(8, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field high = (Field) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (long)Field type shared by slots 8, 12 and 22.
     */
    private static MethodType longToFieldType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 9, type (Object)Object[], which builds the argument array holding the player for the
     * check method in run.
     */
    private static Object[] linkArgs8(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToObjectArrayType();
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(9, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (Object)Object[] type shared by the slots that build argument arrays with one
     * element: 9, 15, 18, 25 and 28.
     */
    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 10, type (long)Method, which supplies the check method that run invokes on the checker
     * object.
     */
    private static Method linkMethod9(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(10, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (long)Method type shared by the slots that look up methods by key: 10, 14, 17,
     * 20, 24, 27 and 30.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 11, another (Object)RuntimeException site, linked and invoked in the same way as the
     * other conversion slots.
     */
    private static RuntimeException toRuntime10(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(11, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 12, which supplies the static field holding the HackType that the flag branch of run
     * passes to shouldFlag.
     */
    private static Field linkField11(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToFieldType();
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(12, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field high = (Field) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 13, type ()Object[], which supplies the argument array for the name getter in the flag
     * branch. invokeExact is called with no arguments to match.
     */
    private static Object[] linkNoArgs12() {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = noArgsToObjectArrayType();
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(13, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact();
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the ()Object[] type shared by slots 13 and 23.
     */
    private static MethodType noArgsToObjectArrayType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 14, the name getter that the flag branch invokes on the player.
     */
    private static Method linkMethod13(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(14, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 15, which wraps the string from slot 16 into the argument array for the prefix lookup
     * in the flag branch.
     */
    private static Object[] linkArgs14(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToObjectArrayType();
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(15, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 16, type (int, int)String, which gives the flag branch its prefix argument from a fixed
     * id and seed. Both arguments must be primitive ints for invokeExact to match.
     */
    private static String linkString15(int id, int keySeed) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = intIntToStringType();
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(16, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            String high = (String) target.invokeExact(id, keySeed);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (int, int)String type shared by slots 16, 19, 26 and 29.
     */
    private static MethodType intIntToStringType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 17, the static method that the flag branch invokes with a null receiver to produce the
     * prefix.
     */
    private static Method linkMethod16(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(17, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 18, which wraps the string from slot 19 into the argument array for the suffix lookup
     * in the flag branch.
     */
    private static Object[] linkArgs17(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToObjectArrayType();
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(18, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 19, type (int, int)String, called with the id and seed pair used for the suffix in the
     * flag branch.
     */
    private static String linkString18(int id, int keySeed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = intIntToStringType();
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(19, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            String high = (String) target.invokeExact(id, keySeed);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 20, the static method that produces the suffix in the flag branch. It gets the same key
     * as slot 17 but has its own cell.
     */
    private static Method linkMethod19(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(20, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 21, which converts a RuntimeException from anywhere in the flag branch of run before it
     * is thrown.
     */
    private static RuntimeException toRuntime20(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(21, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 22, the HackType field for the branch used for players who are already flagged. It is
     * looked up with the same key as slot 12 but cached in its own cell.
     */
    private static Field linkField21(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToFieldType();
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(22, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field high = (Field) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 23, type ()Object[], which supplies the name getter's argument array in the
     * already-flagged branch.
     */
    private static Object[] linkNoArgs22() {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = noArgsToObjectArrayType();
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(23, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact();
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 24, the name getter that the already-flagged branch invokes on the player.
     */
    private static Method linkMethod23(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(24, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 25, which wraps the prefix argument for the already-flagged branch into an array with
     * one element.
     */
    private static Object[] linkArgs24(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToObjectArrayType();
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(25, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 26, type (int, int)String, which gives the already-flagged branch its prefix argument.
     */
    private static String linkString25(int id, int keySeed) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = intIntToStringType();
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(26, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            String high = (String) target.invokeExact(id, keySeed);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 27, the prefix method in the already-flagged branch, invoked with a null receiver.
     */
    private static Method linkMethod26(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(27, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 28, which wraps the suffix argument for the already-flagged branch.
     */
    private static Object[] linkArgs27(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToObjectArrayType();
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(28, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Object[] high = (Object[]) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 29, type (int, int)String, which gives the already-flagged branch its suffix argument.
     */
    private static String linkString28(int id, int keySeed) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = intIntToStringType();
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(29, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            String high = (String) target.invokeExact(id, keySeed);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 30, the suffix method in the already-flagged branch.
     */
    private static Method linkMethod29(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToMethodType();
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(30, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 31, an (Object)RuntimeException site, linked and invoked in the same way as the other
     * conversion slots.
     */
    private static RuntimeException toRuntime30(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = objectToRuntimeType();
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(31, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            RuntimeException another = (RuntimeException) target.invokeExact(arg);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 32, type (long)int, which resolveClass uses to turn its key into a slot index for
     * resolved. The (int) cast on invokeExact is part of the exact type.
     */
    private static int linkIndex31(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToIntType();
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(32, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            int high = (int) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (long)int type shared by the index slots 32, 35 and 43.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 33, which takes the owner, the name and the type as three Objects and returns a Field.
     * findField uses it for the owner's own fields.
     */
    private static Field linkField32(Object arg, Object arg2, Object arg3) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = threeObjectsToFieldType();
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(33, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field high = (Field) target.invokeExact(arg, arg2, arg3);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (Object, Object, Object)Field type shared by slots 33, 34, 38 and 39. Passing
     * Class and String values as Object keeps the call's type exact.
     */
    private static MethodType threeObjectsToFieldType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 34, the same field search that findField applies to each interface the owner implements
     * directly.
     */
    private static Field linkField33(Object arg, Object arg2, Object arg3) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = threeObjectsToFieldType();
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(34, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field another = (Field) target.invokeExact(arg, arg2, arg3);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 35, which turns the key into the slot index that resolveField reads and writes.
     */
    private static int linkIndex34(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToIntType();
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(35, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            int high = (int) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 36, type (long)Class, which resolveField uses for the owner class parsed from the first
     * part of the descriptor.
     */
    private static Class linkClass35(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(36, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (long)Class type shared by the class slots 36, 37, 40, 44, 45, 47 and 49.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 37, which resolveField uses for the field type parsed from the last part of the
     * descriptor.
     */
    private static Class linkClass36(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(37, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 38, the field search that resolveField runs on each class in the superclass chain.
     */
    private static Field linkField37(Object arg, Object arg2, Object arg3) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = threeObjectsToFieldType();
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(38, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field high = (Field) target.invokeExact(arg, arg2, arg3);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 39, the field search that resolveField runs on each directly implemented interface of
     * the current class.
     */
    private static Field linkField38(Object arg, Object arg2, Object arg3) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = threeObjectsToFieldType();
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(39, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Field another = (Field) target.invokeExact(arg, arg2, arg3);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 40, which gives resolveField the fixed-key class it continues from when getSuperclass
     * returns null.
     */
    private static Class linkClass39(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(40, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 41, which takes the owner, the name, the return type, the parameter count and the
     * parameter types. findMethod uses it for the owner's own methods.
     */
    private static Method linkMethod40(Object arg, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = methodSiteType();
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(41, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg, arg2, arg3, arg4, arg5);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Builds the (Object, Object, Object, int, Class[])Method type shared by slots 41, 42, 46 and
     * 48. The count must be a primitive int and the types a Class[] for invokeExact to match.
     */
    private static MethodType methodSiteType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 42, the method search that findMethod applies to each interface the owner implements
     * directly.
     */
    private static Method linkMethod41(Object arg, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = methodSiteType();
                cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(42, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method another = (Method) target.invokeExact(arg, arg2, arg3, arg4, arg5);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 43, which turns the key into the slot index that resolveMethod reads and writes.
     */
    private static int linkIndex42(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToIntType();
                cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(43, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            int high = (int) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 44, which resolveMethod uses for the owner class parsed from the first part of the
     * descriptor.
     */
    private static Class linkClass43(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(44, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 45, which resolveMethod calls once for each type key. Every result is used as a
     * parameter type except the last, which becomes the return type.
     */
    private static Class linkClass44(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(45, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 46, the method search that resolveMethod runs on each class in the superclass chain
     * during its first pass.
     */
    private static Method linkMethod45(Object arg, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = methodSiteType();
                cell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(46, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method high = (Method) target.invokeExact(arg, arg2, arg3, arg4, arg5);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 47, the fixed-key class that resolveMethod's first pass continues from when the chain
     * ends. It is compared with the class just searched so that class is not searched twice.
     */
    private static Class linkClass46(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(47, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 48, the method search that resolveMethod's second pass runs on each directly
     * implemented interface.
     */
    private static Method linkMethod47(Object arg, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = methodSiteType();
                cell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(48, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Method another = (Method) target.invokeExact(arg, arg2, arg3, arg4, arg5);
            return another;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 49, the fixed-key class that resolveMethod's second pass continues from when
     * getSuperclass returns null.
     */
    private static Class linkClass48(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType siteType = longToClassType();
                cell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), lookup, "", siteType, ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(49, null, failure);
            }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            Class high = (Class) target.invokeExact(arg);
            return high;
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * A write-once record for one call-site slot. It holds either the linked value or the
     * LinkageError that linking threw, so every caller of a slot sees the same outcome.
     */
    private final static class CallSiteCell {
        /**
         * Fifty slots, indexed 0 to 49. Each index is claimed by exactly one helper in the
         * enclosing class, so giving a new helper an index that is already used would hand it the
         * other helper's call site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(50);

        /**
         * The linked CallSite or MethodHandle; it is null when error is set.
         */
        final Object value;

        /**
         * The failure kept from linking. When it is set, get throws it and no new linking attempt
         * is made.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only into an empty slot. When two threads race, the
         * loser drops its own cell and returns the winner's, even if the winner's cell holds an
         * error.
         */
        static CallSiteCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        /**
         * Throws the kept error, if there is one. Otherwise it returns the value, which callers
         * cast to CallSite or MethodHandle.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra). The result must be a CallSite
         * whose target type equals args[2], the type the site asked for. Errors pass through
         * unchanged, and any other Throwable is wrapped in a BootstrapMethodError with the
         * original as its cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // Compares with equals, so the target type must match the requested type exactly;
                // a compatible but different type still fails.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first parameter is a Lookup. It
         * invokes the bootstrap and passes the result through an identity handle of the Class in
         * args[2], which converts the value to that class. A value that cannot be converted fails,
         * and the failure is wrapped in a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a failed reflective lookup into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause, or the exception itself when it
            // has no cause.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        /**
         * Throws any Throwable without declaring it, using the same erased cast as rethrow. The
         * helpers call it as throw pass(t) so the compiler treats that path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t)
                throws T {
            throw (T) t;
        }
    }
}
