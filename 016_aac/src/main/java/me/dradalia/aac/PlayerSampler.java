/*
 * Keeps a sample of known player identities, taken once from the server's offline-player list, and
 * hands out PlayerEntry values from it: a random sampled entry, one whose player is not online, an
 * online player other than a given one, or a fresh entry with a random UUID. Platform calls that
 * supply names and the shared Random go through a reflective lookup layer. A 64-bit id selects one
 * of 13 handle slots, decodeHandle turns that slot's encoded text into a class name or member
 * descriptor kept in handleNames, and resolveClass, resolveField or resolveMethod then replace the
 * slot with the resolved Class, Field or Method. Text constants come from a second layer: the
 * static initializer unpacks encoded chunks, and decryptString decodes one on first use and caches
 * it. The static initializer must fill the handle slots first and build the singleton last,
 * because the constructor already calls resolveMethod.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * One shared instance, created eagerly in the static initializer; the sampled list is filled once
 * by the private constructor and only read by the other instance methods.
 */
public class PlayerSampler {

    /**
     * Eager singleton, assigned as the last step of the static initializer and returned as-is by
     * getInstance.
     */
    private static PlayerSampler instance;
    /**
     * Sampled entries; the constructor adds up to 502 of them, and no other method here adds or
     * removes any.
     */
    private List<PlayerEntry> players = new ArrayList<>();
    // Encoded strings, decoded lazily by decryptString
    private static final String[] encryptedStrings;
    /**
     * Decode cache parallel to encryptedStrings: a null slot means that string has not been
     * requested yet; decryptString fills it on first use and returns the cached interned copy on
     * later calls.
     */
    private static final String[] decryptedStrings;
    // Per slot: an encoded name at first, later the resolved Class, Field or Method
    private static Object[] handles;
    /**
     * Decoded text per handle slot, filled by decodeHandle; a non-null entry marks the slot as
     * decoded, so decoding runs once per slot even while handles still holds the raw String.
     */
    private static String[] handleNames;

    static {
        // Must run first, because the constructor invoked at the end of this block resolves
        // members through handles and handleNames, which would otherwise still be null.
        initHandles();
        // Room for two chunks, matching the two slots of decryptedStrings; decryptString indexes
        // both arrays with the same index.
        String[] strings = new String[2];
        int count = 0;
        String packed = StringPool.decode("");
        int packedLength = packed.length();
        // The first chunk has a fixed length of 14 and no length prefix; each later chunk is
        // preceded by one char giving its length.
        char chunkLength = 14;
        // Starts at -1 so the increment at the top of the loop puts the first chunk at index 0 and
        // each later chunk one past its length char. Example: the first chunk spans 0 to 13, the
        // char at 14 gives the next length n, and the next chunk spans 15 to 14+n.
        int offset = -1;
        // The packed string holds length-prefixed chunks, each XOR-encoded
        while (true) {
            offset++;
            char[] key = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every 7 chars and is XORed with 58 before use, so each char is
                // flipped by a byte that depends on its position; applying the same step again
                // would restore the input.
                switch (i % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 231;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 233;
                        break;
                    case 4:
                        mask = 164;
                        break;
                    case 5:
                        mask = 228;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                key[i] = (char) (key[i] ^ (58 ^ mask));
                i++;
            } while (i < key.length);
            // Interned so that equal decoded text shares one String instance.
            strings[count++] = new String(key).intern();
            // Moves past the chunk just read; if data remains, the char there becomes the next
            // chunk length, and the increment at the top of the loop skips over it.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encryptedStrings = strings;
        decryptedStrings = new String[2];
        // Built last because the constructor needs encryptedStrings, decryptedStrings and handles
        // all assigned.
        instance = new PlayerSampler();
    }

    /**
     * Copies each offline player's UUID together with a name obtained by invoking the method in
     * handle slot 12 on that player, and stops early once the list is large. Any failure,
     * including one thrown by the invoked method, leaves the static initializer and surfaces as an
     * error from class initialization.
     */
    private PlayerSampler() {
        try {
            int count = 0;
            for (OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
                UUID uniqueId = player.getUniqueId();
                String name;
                try {
                    // 858992938568113 >>> 46 is 12, so this uses slot 12; bits 42 to 47 give 3,
                    // which picks 27 as the mask in decodeHandle. The method is invoked with no
                    // arguments on the player instance.
                    name = (String) resolveMethod(858992938568113L).invoke(player, noArgs());
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the exception thrown by the target method
                    // itself reaches the outer handler and is rethrown unchanged.
                    throw e.getTargetException();
                }
                players.add(new PlayerEntry(uniqueId, name));
                // count is tested before it is incremented, so the return comes after the 502nd
                // entry has been added: on that pass count is 501, and 501 > 500 holds.
                if (count++ > 500) return; //Do not fill up too many records
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable without wrapping it; the throw keyword
            // here only tells the compiler that this path ends.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Replaces the first match of a decoded pattern in the string and parses the result as a UUID
     *
     * @param str The raw UUID string
     * @return The parsed UUID
     */
    private static UUID toUuid(String str) {
        try {
            String pattern;
            try {
                // Slot 11 (799564842942490 >>> 46) is a static method called with one decoded
                // string. decryptString(-6070, ...) reads string index 1, since -6070 is
                // 0xFFFFE84A and XOR with 0xFFFFE84B leaves 1.
                pattern = (String) resolveMethod(799564842942490L).invoke(null, singleArg(decryptString(-6070, -10811)));
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String replacement;
            try {
                // -6069 is 0xFFFFE84B, so the XOR gives index 0: the replacement comes from the
                // other packed chunk, decoded with key 17589.
                replacement = (String) resolveMethod(799564842942490L).invoke(null, singleArg(decryptString(-6069, 17589)));
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // replaceFirst treats pattern as a regular expression, and replacement may contain
            // group references; UUID.fromString then throws IllegalArgumentException if the result
            // is not in the dashed five-group form.
            return UUID.fromString(str.replaceFirst(pattern, replacement));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static PlayerSampler getInstance() {
        return instance;
    }

    /**
     * @return A random PlayerEntry
     */
    public PlayerEntry getRandomPlayer() {
        try {
            boolean enabled = Settings.getEnabled();
            Object player = players;
            if (enabled) {
                if (players.size() <= 0) {
                    UUID uuid = UUID.randomUUID();
                    String name;
                    try {
                        // Slot 10 (759663989381079 >>> 46) is invoked statically with no
                        // arguments, and its result is the name paired with the random UUID.
                        name = (String) resolveMethod(759663989381079L).invoke(null, noArgs());
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return new PlayerEntry(uuid, name);
                }
                // Slot 9 (682455879698494 >>> 46) is a static field, hence get(null).
                // nextInt(size) gives an index from 0 to size-1, so each sampled entry is equally
                // likely.
                player = players.get(((Random) resolveField(682455879698494L).get(null)).nextInt(players.size()));
            }
            return (PlayerEntry) player;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Randomly selects a PlayerEntry, but also checks if the player is currently online. If the player is online, he won't get used.
     *
     * @return A PlayerEntry that can be used as a fake player
     */
    public PlayerEntry pickRandomEntry(UUID uuid) {
        try {
            // Read once, so every draw below sees the same setting.
            boolean disabled = Settings.isDisabled();
            if (disabled || players.size() > 0) {
                // At most five draws. Draws are with replacement, so the same online entry can
                // come up again and use up another attempt.
                for (int i = 0; i < 5; i++) {
                    PlayerEntry playerEntry = players.get(((Random) resolveField(682455879698494L).get(null)).nextInt(players.size()));
                    // When disabled, the first draw is returned without the online check.
                    if (disabled) return playerEntry;

                    boolean online = false;
                    // A linear scan of the online players for each draw, matching by UUID only.
                    for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                        // Skip entries whose player is currently online
                        if (p.getUniqueId().equals(playerEntry.getUniqueId())) {
                            online = true;
                            break;
                        }
                    }

                    if (!online) return playerEntry;
                }
            }

            // No usable entry was picked, 'create' a player
            UUID randomUuid = UUID.randomUUID();
            String name;
            try {
                // Reached when the list is empty with the setting on, or when all five draws hit
                // online players; the entry is built the same way as in createRandomEntry.
                name = (String) resolveMethod(759663989381079L).invoke(null, noArgs());
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerEntry(randomUuid, name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Picks the online player at a random index; a pick equal to the given player is retried up to five times.
     *
     * @return An entry for the picked player, or null
     */
    public PlayerEntry getOnlineEntry(UUID uuid) {
        try {
            boolean enabled = Settings.getEnabled();
            // Counts only the draws that landed on the given player; every other outcome leaves
            // the loop by returning.
            int attempt = 0;
            restart:
            while (attempt < 5) {
                // nextInt needs a positive bound, so at least one player must be online; the drawn
                // index ranges from 0 to the online count minus 1.
                int matchNum = ((Random) resolveField(682455879698494L).get(null))
                        .nextInt(Bukkit.getServer().getOnlinePlayers().size());
                // Only a starting value. In the enabled path the loop below overwrites it, because
                // matchNum is below the online count as long as that count does not change between
                // the two calls.
                Player player = Bukkit.getPlayer(uuid);
                int count = 0;
                // Walks the collection to reach position matchNum, because the online-player
                // collection is iterated rather than indexed; it keeps counting after the match.
                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                    if (!enabled) {
                        // Draw again until index 0 comes up, then give up
                        if (matchNum > 0) continue restart;
                        return null;
                    }
                    if (count == matchNum) {
                        player = p;
                    }
                    count++;
                }
                // Example: with two players online and the given player drawn, attempt rises by
                // one and a new index is drawn; after five such draws the loop ends and null is
                // returned.
                if (player.getUniqueId().equals(uuid) && enabled) {
                    attempt++;
                    continue;
                }
                UUID uniqueId = player.getUniqueId();
                String name;
                try {
                    // Slot 8 (612224674209869 >>> 46) is an instance method invoked on the picked
                    // player, and its result is the entry's name.
                    name = (String) resolveMethod(612224674209869L).invoke(player, noArgs());
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return new PlayerEntry(uniqueId, name);
            }
            // All five attempts drew the given player.
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Create a PlayerEntry with a random UUID
     * @return A random PlayerEntry with a random UUID
     */
    public PlayerEntry createRandomEntry() {
        try {
            // UUID.randomUUID gives a random version-4 UUID, so the entry matches no sampled or
            // online player except by chance.
            UUID uuid = UUID.randomUUID();
            String name;
            try {
                name = (String) resolveMethod(759663989381079L).invoke(null, noArgs());
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerEntry(uuid, name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes encoded string number index on the first request and returns the cached interned
     * result afterwards. The first argument is folded to a slot with an XOR and a 16-bit mask. The
     * key supplies two bytes, each reduced by a seed chosen from the first encoded char, and these
     * start two rolling masks.
     */
    private static String decryptString(int id, int key) {
        // Example: -6070 is 0xFFFFE84A, and XOR with 0xFFFFE84B gives 1, so index 1. Only results
        // of 0 or 1 fall inside the two arrays.
        int index = (id ^ 0xffffe84b) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] encoded = encryptedStrings[index].toCharArray();
            int seed;
            // The low byte of the first encoded char selects the seed from a 256-entry table;
            // cases 0 to 254 are listed, and 255 falls to the default.
            switch (encoded[0] & 0xff) {
                case 0:
                    seed = 192;
                    break;
                case 1:
                    seed = 179;
                    break;
                case 2:
                    seed = 46;
                    break;
                case 3:
                    seed = 55;
                    break;
                case 4:
                    seed = 165;
                    break;
                case 5:
                    seed = 57;
                    break;
                case 6:
                    seed = 199;
                    break;
                case 7:
                    seed = 117;
                    break;
                case 8:
                    seed = 81;
                    break;
                case 9:
                    seed = 158;
                    break;
                case 10:
                    seed = 208;
                    break;
                case 11:
                    seed = 8;
                    break;
                case 12:
                    seed = 161;
                    break;
                case 13:
                    seed = 42;
                    break;
                case 14:
                    seed = 111;
                    break;
                case 15:
                    seed = 51;
                    break;
                case 16:
                    seed = 22;
                    break;
                case 17:
                    seed = 84;
                    break;
                case 18:
                    seed = 219;
                    break;
                case 19:
                    seed = 87;
                    break;
                case 20:
                    seed = 121;
                    break;
                case 21:
                    seed = 120;
                    break;
                case 22:
                    seed = 207;
                    break;
                case 23:
                    seed = 75;
                    break;
                case 24:
                    seed = 155;
                    break;
                case 25:
                    seed = 37;
                    break;
                case 26:
                    seed = 181;
                    break;
                case 27:
                    seed = 44;
                    break;
                case 28:
                    seed = 96;
                    break;
                case 29:
                    seed = 146;
                    break;
                case 30:
                    seed = 156;
                    break;
                case 31:
                    seed = 136;
                    break;
                case 32:
                    seed = 229;
                    break;
                case 33:
                    seed = 131;
                    break;
                case 34:
                    seed = 15;
                    break;
                case 35:
                    seed = 34;
                    break;
                case 36:
                    seed = 30;
                    break;
                case 37:
                    seed = 72;
                    break;
                case 38:
                    seed = 237;
                    break;
                case 39:
                    seed = 198;
                    break;
                case 40:
                    seed = 112;
                    break;
                case 41:
                    seed = 67;
                    break;
                case 42:
                    seed = 122;
                    break;
                case 43:
                    seed = 74;
                    break;
                case 44:
                    seed = 244;
                    break;
                case 45:
                    seed = 80;
                    break;
                case 46:
                    seed = 246;
                    break;
                case 47:
                    seed = 27;
                    break;
                case 48:
                    seed = 211;
                    break;
                case 49:
                    seed = 238;
                    break;
                case 50:
                    seed = 157;
                    break;
                case 51:
                    seed = 226;
                    break;
                case 52:
                    seed = 232;
                    break;
                case 53:
                    seed = 230;
                    break;
                case 54:
                    seed = 53;
                    break;
                case 55:
                    seed = 91;
                    break;
                case 56:
                    seed = 210;
                    break;
                case 57:
                    seed = 23;
                    break;
                case 58:
                    seed = 152;
                    break;
                case 59:
                    seed = 243;
                    break;
                case 60:
                    seed = 149;
                    break;
                case 61:
                    seed = 97;
                    break;
                case 62:
                    seed = 160;
                    break;
                case 63:
                    seed = 49;
                    break;
                case 64:
                    seed = 48;
                    break;
                case 65:
                    seed = 4;
                    break;
                case 66:
                    seed = 218;
                    break;
                case 67:
                    seed = 222;
                    break;
                case 68:
                    seed = 180;
                    break;
                case 69:
                    seed = 159;
                    break;
                case 70:
                    seed = 63;
                    break;
                case 71:
                    seed = 184;
                    break;
                case 72:
                    seed = 20;
                    break;
                case 73:
                    seed = 138;
                    break;
                case 74:
                    seed = 98;
                    break;
                case 75:
                    seed = 103;
                    break;
                case 76:
                    seed = 25;
                    break;
                case 77:
                    seed = 215;
                    break;
                case 78:
                    seed = 58;
                    break;
                case 79:
                    seed = 166;
                    break;
                case 80:
                    seed = 204;
                    break;
                case 81:
                    seed = 201;
                    break;
                case 82:
                    seed = 183;
                    break;
                case 83:
                    seed = 94;
                    break;
                case 84:
                    seed = 39;
                    break;
                case 85:
                    seed = 197;
                    break;
                case 86:
                    seed = 41;
                    break;
                case 87:
                    seed = 100;
                    break;
                case 88:
                    seed = 203;
                    break;
                case 89:
                    seed = 206;
                    break;
                case 90:
                    seed = 38;
                    break;
                case 91:
                    seed = 108;
                    break;
                case 92:
                    seed = 235;
                    break;
                case 93:
                    seed = 253;
                    break;
                case 94:
                    seed = 173;
                    break;
                case 95:
                    seed = 202;
                    break;
                case 96:
                    seed = 2;
                    break;
                case 97:
                    seed = 143;
                    break;
                case 98:
                    seed = 43;
                    break;
                case 99:
                    seed = 255;
                    break;
                case 100:
                    seed = 29;
                    break;
                case 101:
                    seed = 109;
                    break;
                case 102:
                    seed = 147;
                    break;
                case 103:
                    seed = 18;
                    break;
                case 104:
                    seed = 93;
                    break;
                case 105:
                    seed = 168;
                    break;
                case 106:
                    seed = 247;
                    break;
                case 107:
                    seed = 105;
                    break;
                case 108:
                    seed = 231;
                    break;
                case 109:
                    seed = 174;
                    break;
                case 110:
                    seed = 99;
                    break;
                case 111:
                    seed = 163;
                    break;
                case 112:
                    seed = 47;
                    break;
                case 113:
                    seed = 133;
                    break;
                case 114:
                    seed = 169;
                    break;
                case 115:
                    seed = 10;
                    break;
                case 116:
                    seed = 66;
                    break;
                case 117:
                    seed = 82;
                    break;
                case 118:
                    seed = 216;
                    break;
                case 119:
                    seed = 0;
                    break;
                case 120:
                    seed = 224;
                    break;
                case 121:
                    seed = 60;
                    break;
                case 122:
                    seed = 167;
                    break;
                case 123:
                    seed = 189;
                    break;
                case 124:
                    seed = 14;
                    break;
                case 125:
                    seed = 45;
                    break;
                case 126:
                    seed = 191;
                    break;
                case 127:
                    seed = 107;
                    break;
                case 128:
                    seed = 142;
                    break;
                case 129:
                    seed = 220;
                    break;
                case 130:
                    seed = 31;
                    break;
                case 131:
                    seed = 65;
                    break;
                case 132:
                    seed = 71;
                    break;
                case 133:
                    seed = 56;
                    break;
                case 134:
                    seed = 132;
                    break;
                case 135:
                    seed = 114;
                    break;
                case 136:
                    seed = 16;
                    break;
                case 137:
                    seed = 110;
                    break;
                case 138:
                    seed = 240;
                    break;
                case 139:
                    seed = 28;
                    break;
                case 140:
                    seed = 17;
                    break;
                case 141:
                    seed = 135;
                    break;
                case 142:
                    seed = 205;
                    break;
                case 143:
                    seed = 227;
                    break;
                case 144:
                    seed = 106;
                    break;
                case 145:
                    seed = 125;
                    break;
                case 146:
                    seed = 193;
                    break;
                case 147:
                    seed = 150;
                    break;
                case 148:
                    seed = 102;
                    break;
                case 149:
                    seed = 61;
                    break;
                case 150:
                    seed = 234;
                    break;
                case 151:
                    seed = 64;
                    break;
                case 152:
                    seed = 79;
                    break;
                case 153:
                    seed = 214;
                    break;
                case 154:
                    seed = 119;
                    break;
                case 155:
                    seed = 70;
                    break;
                case 156:
                    seed = 221;
                    break;
                case 157:
                    seed = 248;
                    break;
                case 158:
                    seed = 130;
                    break;
                case 159:
                    seed = 89;
                    break;
                case 160:
                    seed = 3;
                    break;
                case 161:
                    seed = 54;
                    break;
                case 162:
                    seed = 21;
                    break;
                case 163:
                    seed = 6;
                    break;
                case 164:
                    seed = 186;
                    break;
                case 165:
                    seed = 1;
                    break;
                case 166:
                    seed = 209;
                    break;
                case 167:
                    seed = 116;
                    break;
                case 168:
                    seed = 251;
                    break;
                case 169:
                    seed = 40;
                    break;
                case 170:
                    seed = 127;
                    break;
                case 171:
                    seed = 239;
                    break;
                case 172:
                    seed = 52;
                    break;
                case 173:
                    seed = 139;
                    break;
                case 174:
                    seed = 134;
                    break;
                case 175:
                    seed = 245;
                    break;
                case 176:
                    seed = 126;
                    break;
                case 177:
                    seed = 177;
                    break;
                case 178:
                    seed = 172;
                    break;
                case 179:
                    seed = 140;
                    break;
                case 180:
                    seed = 242;
                    break;
                case 181:
                    seed = 137;
                    break;
                case 182:
                    seed = 196;
                    break;
                case 183:
                    seed = 241;
                    break;
                case 184:
                    seed = 254;
                    break;
                case 185:
                    seed = 223;
                    break;
                case 186:
                    seed = 5;
                    break;
                case 187:
                    seed = 153;
                    break;
                case 188:
                    seed = 182;
                    break;
                case 189:
                    seed = 69;
                    break;
                case 190:
                    seed = 128;
                    break;
                case 191:
                    seed = 59;
                    break;
                case 192:
                    seed = 113;
                    break;
                case 193:
                    seed = 90;
                    break;
                case 194:
                    seed = 141;
                    break;
                case 195:
                    seed = 24;
                    break;
                case 196:
                    seed = 62;
                    break;
                case 197:
                    seed = 185;
                    break;
                case 198:
                    seed = 171;
                    break;
                case 199:
                    seed = 76;
                    break;
                case 200:
                    seed = 88;
                    break;
                case 201:
                    seed = 36;
                    break;
                case 202:
                    seed = 176;
                    break;
                case 203:
                    seed = 213;
                    break;
                case 204:
                    seed = 19;
                    break;
                case 205:
                    seed = 250;
                    break;
                case 206:
                    seed = 85;
                    break;
                case 207:
                    seed = 145;
                    break;
                case 208:
                    seed = 9;
                    break;
                case 209:
                    seed = 26;
                    break;
                case 210:
                    seed = 73;
                    break;
                case 211:
                    seed = 178;
                    break;
                case 212:
                    seed = 175;
                    break;
                case 213:
                    seed = 249;
                    break;
                case 214:
                    seed = 129;
                    break;
                case 215:
                    seed = 195;
                    break;
                case 216:
                    seed = 12;
                    break;
                case 217:
                    seed = 86;
                    break;
                case 218:
                    seed = 50;
                    break;
                case 219:
                    seed = 33;
                    break;
                case 220:
                    seed = 228;
                    break;
                case 221:
                    seed = 124;
                    break;
                case 222:
                    seed = 187;
                    break;
                case 223:
                    seed = 35;
                    break;
                case 224:
                    seed = 170;
                    break;
                case 225:
                    seed = 83;
                    break;
                case 226:
                    seed = 194;
                    break;
                case 227:
                    seed = 123;
                    break;
                case 228:
                    seed = 164;
                    break;
                case 229:
                    seed = 162;
                    break;
                case 230:
                    seed = 68;
                    break;
                case 231:
                    seed = 78;
                    break;
                case 232:
                    seed = 225;
                    break;
                case 233:
                    seed = 190;
                    break;
                case 234:
                    seed = 252;
                    break;
                case 235:
                    seed = 217;
                    break;
                case 236:
                    seed = 77;
                    break;
                case 237:
                    seed = 32;
                    break;
                case 238:
                    seed = 13;
                    break;
                case 239:
                    seed = 154;
                    break;
                case 240:
                    seed = 200;
                    break;
                case 241:
                    seed = 7;
                    break;
                case 242:
                    seed = 144;
                    break;
                case 243:
                    seed = 212;
                    break;
                case 244:
                    seed = 92;
                    break;
                case 245:
                    seed = 118;
                    break;
                case 246:
                    seed = 95;
                    break;
                case 247:
                    seed = 151;
                    break;
                case 248:
                    seed = 101;
                    break;
                case 249:
                    seed = 188;
                    break;
                case 250:
                    seed = 148;
                    break;
                case 251:
                    seed = 115;
                    break;
                case 252:
                    seed = 104;
                    break;
                case 253:
                    seed = 11;
                    break;
                case 254:
                    seed = 236;
                    break;
                default:
                    seed = 233;
                    break;
            }
            // The low byte of key minus seed, brought back into the range 0 to 255. Example with
            // key 17589 (0x44B5): the low byte is 181, so a seed of 200 would give 181 - 200 =
            // -19, which becomes 237.
            int mask1 = (key & 0xff) - seed;
            if (mask1 < 0) {
                mask1 += 256;
            }
            // The second byte of key minus seed, with the same wrap; for 17589 that byte is 68.
            int mask2 = ((key & 0xffff) >>> 8) - seed;
            if (mask2 < 0) {
                mask2 += 256;
            }
            // Even and odd characters use separate rolling masks
            for (int i = 0; i < encoded.length; i++) {
                if (i % 2 == 0) {
                    encoded[i] = (char) (encoded[i] ^ mask1);
                    // Rotates the 8-bit mask right by 3 and XORs in the char just decoded, so each
                    // even position depends on the decoded text before it, and decoding must run
                    // in order from the start.
                    mask1 = ((mask1 >>> 3 | mask1 << 5) ^ encoded[i]) & 0xff;
                } else {
                    encoded[i] = (char) (encoded[i] ^ mask2);
                    // The same update for odd positions, kept apart from the even-position chain.
                    mask2 = ((mask2 >>> 3 | mask2 << 5) ^ encoded[i]) & 0xff;
                }
            }
            // Cached before returning, so later calls skip decoding; the computation is
            // deterministic, so two first calls would produce equal text.
            decryptedStrings[index] = new String(encoded).intern();
        }
        return decryptedStrings[index];
    }

    /**
     * Returns the slot index held in the top 18 bits of id, and decodes that slot's text into
     * handleNames the first time. The six bits from bit 42 upward choose a mask from a 64-entry
     * table, and the low 42 bits hold six 7-bit keys.
     */
    private static int decodeHandle(long id) {
        // The top 18 bits of the 64-bit id; the ids passed in this class give slots 6 to 12.
        int index = (int) (id >>> 46);
        // Already decoded, so it returns at once, whether handles still holds the raw String or an
        // object resolved by now.
        if (handleNames[index] != null) {
            return index;
        }
        // On this path the slot has not been decoded yet, so no resolve method has replaced it and
        // the cast to String further down holds.
        Object handle = handles[index];
        int neat;
        // Bits 42 to 47, whose top two bits are also the lowest two index bits; for
        // 858992938568113 (slot 12) this gives 3, so the mask is 27.
        switch ((int) (id >>> 42 & 0x3fL)) {
            case 0:
                neat = 41;
                break;
            case 1:
                neat = 62;
                break;
            case 2:
                neat = 23;
                break;
            case 3:
                neat = 27;
                break;
            case 4:
                neat = 60;
                break;
            case 5:
                neat = 36;
                break;
            case 6:
                neat = 57;
                break;
            case 7:
                neat = 26;
                break;
            case 8:
                neat = 40;
                break;
            case 9:
                neat = 19;
                break;
            case 10:
                neat = 16;
                break;
            case 11:
                neat = 14;
                break;
            case 12:
                neat = 59;
                break;
            case 13:
                neat = 6;
                break;
            case 14:
                neat = 7;
                break;
            case 15:
                neat = 52;
                break;
            case 16:
                neat = 45;
                break;
            case 17:
                neat = 4;
                break;
            case 18:
                neat = 39;
                break;
            case 19:
                neat = 13;
                break;
            case 20:
                neat = 15;
                break;
            case 21:
                neat = 22;
                break;
            case 22:
                neat = 47;
                break;
            case 23:
                neat = 55;
                break;
            case 24:
                neat = 17;
                break;
            case 25:
                neat = 48;
                break;
            case 26:
                neat = 21;
                break;
            case 27:
                neat = 5;
                break;
            case 28:
                neat = 46;
                break;
            case 29:
                neat = 58;
                break;
            case 30:
                neat = 33;
                break;
            case 31:
                neat = 43;
                break;
            case 32:
                neat = 1;
                break;
            case 33:
                neat = 29;
                break;
            case 34:
                neat = 0;
                break;
            case 35:
                neat = 24;
                break;
            case 36:
                neat = 42;
                break;
            case 37:
                neat = 37;
                break;
            case 38:
                neat = 38;
                break;
            case 39:
                neat = 20;
                break;
            case 40:
                neat = 32;
                break;
            case 41:
                neat = 56;
                break;
            case 42:
                neat = 30;
                break;
            case 43:
                neat = 18;
                break;
            case 44:
                neat = 31;
                break;
            case 45:
                neat = 2;
                break;
            case 46:
                neat = 11;
                break;
            case 47:
                neat = 63;
                break;
            case 48:
                neat = 3;
                break;
            case 49:
                neat = 53;
                break;
            case 50:
                neat = 50;
                break;
            case 51:
                neat = 9;
                break;
            case 52:
                neat = 54;
                break;
            case 53:
                neat = 34;
                break;
            case 54:
                neat = 12;
                break;
            case 55:
                neat = 35;
                break;
            case 56:
                neat = 49;
                break;
            case 57:
                neat = 28;
                break;
            case 58:
                neat = 44;
                break;
            case 59:
                neat = 51;
                break;
            case 60:
                neat = 8;
                break;
            case 61:
                neat = 25;
                break;
            case 62:
                neat = 10;
                break;
            default:
                neat = 61;
                break;
        }
        int mask = neat;
        // Six 7-bit keys taken from the low bits of the id
        int[] dehashedIndexes = new int[6];
        for (int i = 0; i < 6; i++) {
            // Key i comes from bits 7*(5-i) up to 7*(5-i)+6, so key 0 uses bits 35 to 41 and key 5
            // uses the lowest 7 bits; subtracting the mask wraps within 0 to 127. Example: a 7-bit
            // field of 10 with mask 27 gives -17, which becomes 111.
            int dehashed = (int) (id >>> 7 * (5 - i) & 0x7fL) - mask;
            if (dehashed < 0) {
                dehashed += 128;
            }
            dehashedIndexes[i] = dehashed;
        }
        char[] dehashedChars = ((String) handle).toCharArray();
        // The keys repeat every six chars.
        for (int i = 0; i < dehashedChars.length; i++) {
            int dehashedChar = dehashedIndexes[i % dehashedIndexes.length];
            // A key of 0 ends the XOR pass, so that char and every char after it stay as stored.
            if (dehashedChar == 0) {
                break;
            }
            dehashedChars[i] ^= dehashedChar;
        }
        // Marks the slot as decoded; handles keeps the encoded String until a resolve method
        // replaces it.
        handleNames[index] = new String(dehashedChars);
        return index;
    }

    /**
     * Creates the 13 handle slots with their encoded text and an empty handleNames array of the
     * same size; decodeHandle and the resolve methods index both arrays with the same slot number.
     */
    private static void initHandles() {
        handleNames = new String[13];
        Object[] encoded = new Object[13];
        // handles is assigned before the slots are filled; both names refer to the same array.
        handles = encoded;
        encoded[0] = HandleNames.decode("");
        encoded[1] = HandleNames.decode("");
        encoded[2] = HandleNames.decode("");
        encoded[3] = HandleNames.decode("");
        encoded[4] = HandleNames.decode("");
        encoded[5] = HandleNames.decode("");
        encoded[6] = HandleNames.decode("");
        encoded[7] = HandleNames.decode("");
        encoded[8] = HandleNames.decode("");
        encoded[9] = HandleNames.decode("");
        encoded[10] = HandleNames.decode("");
        encoded[11] = HandleNames.decode("");
        encoded[12] = HandleNames.decode("");
    }

    /**
     * Loads the class named by the slot's decoded text on first use and stores the Class object in
     * the slot for later calls.
     */
    private static Class resolveClass(long id) {
        int index = decodeHandle(id);
        Object handle = handles[index];
        Class cl;
        try {
            if (handle instanceof String) {
                cl = Class.forName(handleNames[index]);
                handles[index] = cl;
                return cl;
            }
        } catch (Exception e) {
            // Lookup failures such as ClassNotFoundException are rethrown as a RuntimeException
            // that carries only the exception's text, with no cause attached.
            throw new RuntimeException(e.toString());
        }
        // The slot was resolved on an earlier call.
        cl = (Class) handle;
        return cl;
    }

    /**
     * Returns the first field declared directly on cl whose name matches and whose type is the
     * very same Class object, or null; inherited fields are not searched here.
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
     * Searches cl, then each interface of cl depth-first, recursing into superinterfaces;
     * superclasses are left to the caller. Returns null when nothing matches.
     */
    private static Field findField(Class cl, String name, Class type) {
        Field f = findDeclaredField(cl, name, type);
        if (f != null) {
            return f;
        }
        Class[] ifcs = cl.getInterfaces();
        if (ifcs != null) {
            for (int i = 0; i < ifcs.length; i++) {
                Field found = findField(ifcs[i], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the field described by the slot once and caches the Field in the slot. The search
     * walks upward from the owner class, checking each class's declared fields and then its
     * interfaces, until it finds a match or reaches the class whose name equals a decoded stop
     * name, which ends in an exception.
     */
    private static Field resolveField(long id) {
        int index = decodeHandle(id);
        Object handle = handles[index];
        if (handle instanceof String) {
            // Descriptor: owner id, name and type id, separated by char 8
            String desc = handleNames[index];
            // indexOf(8) finds the first char with code 8, the separator after the owner id.
            int start = desc.indexOf(8);
            // Ids in the descriptor are base-36 text, and each one is itself a handle id, so
            // resolving the owner may decode and cache another slot.
            Class cl = resolveClass(Long.parseLong(desc.substring(0, start), 36));
            start++;
            int end = desc.indexOf(8, start);
            String name = desc.substring(start, end);
            end++;
            // The type id runs to the end of the descriptor, so field descriptors have no trailing
            // separator, unlike method descriptors.
            Class type = resolveClass(Long.parseLong(desc.substring(end), 36));
            Class c = cl;
            while (true) {
                Field f = findDeclaredField(c, name, type);
                if (f != null) {
                    handles[index] = f;
                    return f;
                }
                Class[] ifcs = c.getInterfaces();
                if (ifcs != null) {
                    for (int i = 0; i < ifcs.length; i++) {
                        Field found = findField(ifcs[i], name, type);
                        if (found != null) {
                            handles[index] = found;
                            return found;
                        }
                    }
                }
                // Reaching the stop class without a match throws, with a message built from the
                // owner class, the field type and the field name.
                if (c.getName().equals(LazyStringUtils.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(LazyStringUtils.decode(""))
                            .append(cl.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                // When the superclass chain runs out, the search continues at the class from slot
                // 6 (434576092759092 >>> 46); the loop ends only by finding the field, reaching
                // the stop class or an exception.
                c = c.getSuperclass();
                if (c == null) {
                    c = resolveClass(434576092759092L);
                }
            }
        }
        return (Field) handle;
    }

    /**
     * A new empty argument array for Method.invoke calls with no parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one argument for Method.invoke.
     */
    private static Object[] singleArg(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Returns the first method declared on cl with the given name, the exact return type and
     * exactly size parameters whose types match types element by element, or null; types must hold
     * at least size entries.
     */
    private static Method findDeclaredMethod(Class cl, String name, Class type, int size, Class[] types) {
        for (Method method : cl.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == type) {
                Class[] params = method.getParameterTypes();
                if (params.length == size) {
                    int k = 0;
                    while (true) {
                        // All size parameters matched; with size 0 this returns at once.
                        if (k >= size) {
                            return method;
                        }
                        if (params[k] != types[k]) {
                            break;
                        }
                        k++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first interface search as findField, applied to methods.
     */
    private static Method findMethod(Class cl, String name, Class type, int size, Class[] types) {
        Method m = findDeclaredMethod(cl, name, type, size, types);
        if (m != null) {
            return m;
        }
        Class[] ifcs = cl.getInterfaces();
        if (ifcs != null) {
            for (int i = 0; i < ifcs.length; i++) {
                Method found = findMethod(ifcs[i], name, type, size, types);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the method described by the slot once and caches it. It first walks the class chain
     * looking at declared methods, then walks the chain again checking interfaces, and throws if
     * neither walk finds a match.
     */
    private static Method resolveMethod(long id) {
        int index = decodeHandle(id);
        Object handle = handles[index];
        if (handle instanceof String) {
            // Descriptor: owner id, name, parameter type ids and return type id, separated by char 8
            String desc = handleNames[index];
            int start = desc.indexOf(8);
            Class cl = resolveClass(Long.parseLong(desc.substring(0, start), 36));
            start++;
            int end = desc.indexOf(8, start);
            String name = desc.substring(start, end);
            // Counts the type ids after the name. Each id, parameters first and the return type
            // last, ends with char 8, and size starts at -1 because the first pass only steps over
            // the separator after the name. Example: an owner, a name, two parameter ids and a
            // return id give four passes, so size is 3 and paramCount is 2.
            int size = -1;
            int pos = end;
            do {
                size++;
                pos++;
            } while ((pos = desc.indexOf(8, pos)) > -1);
            int paramCount = size - 1;
            Class[] types = new Class[paramCount];
            Class type = null;
            pos = end + 1;
            for (int i = 0; i < size; i++) {
                int next = desc.indexOf(8, pos);
                // After the loop, type holds the last id resolved, which is the return type.
                type = resolveClass(Long.parseLong(desc.substring(pos, next), 36));
                if (i < paramCount) {
                    types[i] = type;
                }
                pos = next + 1;
            }
            Class c = cl;
            while (true) {
                // Declared methods only; interfaces are tried in the second walk.
                Method m = findDeclaredMethod(c, name, type, paramCount, types);
                if (m != null) {
                    handles[index] = m;
                    return m;
                }
                if (c.getName().equals(LazyStringUtils.decode(""))) {
                    break;
                }
                Class searched = c;
                if ((c = c.getSuperclass()) == null) {
                    c = resolveClass(434576092759092L);
                    // Stops when the fallback class is the class just searched, so a chain that
                    // ends there is not searched again and again.
                    if (c == searched) {
                        break;
                    }
                }
            }
            // The second walk restarts at the owner class and tries each class's interfaces.
            c = cl;
            while (true) {
                Class[] ifcs;
                if ((ifcs = c.getInterfaces()) != null) {
                    for (int i = 0; i < ifcs.length; i++) {
                        Method m = findMethod(ifcs[i], name, type, paramCount, types);
                        if (m != null) {
                            handles[index] = m;
                            return m;
                        }
                    }
                }
                if (c.getName().equals(LazyStringUtils.decode(""))) {
                    break;
                }
                if ((c = c.getSuperclass()) == null) {
                    c = resolveClass(434576092759092L);
                }
            }
            // No match was found: the message lists the owner, the return type, the name and the
            // parameter type names, with a decoded separator between parameters.
            StringBuffer sb = new StringBuffer();
            sb.append(LazyStringUtils.decode(""))
                    .append(cl.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(types[i].getName());
                if (++i < paramCount) {
                    sb.append(LazyStringUtils.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) handle;
    }

    // Throws any Throwable unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased to Throwable, so this unchecked cast never fails, and the compiler accepts
        // throwing a checked exception without a throws clause; the method never returns normally.
        throw (T) thrown;
    }
}
