/*
 * Listens for players regaining health from saturation and flags regeneration that arrives sooner
 * than a configured delay after the previous heal, optionally cancelling it. The constructor reads
 * three settings from the plugin configuration, using the field values as fallbacks.
 * onEntityRegainHealth then compares the time since the heal recorded by plugin.detector against
 * those settings. On the 1.8 server version a single delay applies; on other versions a shorter
 * delay flags outright and the longer one flags only when the food bar is below 20. The
 * configuration keys and message fragments come from a six-entry string table that the static
 * initializer builds and decryptString decrypts lazily, and class initialization ensures the table
 * exists before any lookup.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;

/**
 * Checks for fast health regeneration of players.
 */
public final class FastRegenCheck extends Check {
    /**
     * Minimum gap in milliseconds between saturation heals before a heal is flagged. It is the
     * only threshold on 1.8 and the upper threshold for a food bar below 20 on other versions; the
     * value here is the fallback passed to the config lookup in the constructor.
     */
    private long fullRegenDelayMs = 3850;
    /**
     * Shorter gap in milliseconds used outside 1.8: any saturation heal closer than this to the
     * last heal is flagged regardless of food level. It is overridden from config in the
     * constructor.
     */
    private long foodRegenDelayMs = 450;
    /**
     * When true, a heal is cancelled only if flag also returns true; when false, flags are still
     * raised but the health is granted.
     */
    private boolean cancelFastRegen = true;
    /**
     * Encrypted entries, one per chunk unpacked in the static initializer; decryptString indexes
     * it with the values 0 to 5 derived at the call sites in this class.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encrypted string table used by decryptString
    static {
        // Called before any table work, so whatever it sets up is in place before the first decode
        // call below.
        JLDR.register();
        // Six slots, matching the six distinct indices that decryptString is called with.
        String[] strings = new String[6];
        // Next free slot in strings; it advances once per unpacked chunk across both blocks.
        int count = 0;
        String packed = StringDecoder.decode("");
        int packedLength = packed.length();
        // Length of the first chunk in this block; later chunk lengths are read from the packed
        // text itself.
        int chunkLength = 21;
        // Starts at -1 because the loop increments it first, so the first chunk begins at 0 and
        // each later increment steps over the length character that precedes a chunk.
        int offset = -1;
        // Per-block key combined with the seven-step key below; the second block switches it.
        int xorKey = 46;
        // Marks whether the second block is being processed, so the loop ends after that block
        // instead of reloading.
        boolean lastPacked = false;
        // Runs once per chunk and exits only through the break taken after the second block is
        // used up.
        while (true) {
            offset++;
            // Copies the chunk out so it can be XORed in place without touching packed.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The per-character key cycles through seven values by position within the chunk,
                // and each is XORed with the block key before being applied.
                switch (index % 7) {
                    case 0:
                        key = 169;
                        break;
                    case 1:
                        key = 129;
                        break;
                    case 2:
                        key = 154;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 141;
                        break;
                    case 5:
                        key = 158;
                        break;
                    default:
                        key = 25;
                        break;
                }
                // XOR is its own inverse, so the same combined key at the same position restores
                // the character; the cycle restarts at position 0 for every chunk.
                chars[index] = (char) (chars[index] ^ (xorKey ^ key));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            strings[count++] = new String(chars).intern();
            // Moves offset to the character just after the chunk; if that is still inside the
            // block, it holds the length of the next chunk. Example: a first chunk of 21 from
            // offset 0 leaves offset at 21, the char at 21 gives the next length, and the
            // following increment starts that chunk at 22.
            if ((offset += chunkLength) < packedLength) {
                // The character's numeric value becomes the next chunk length; the increment at
                // the top of the loop then skips over it.
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Reached when a block is exhausted; the second time this happens the loop ends.
            if (lastPacked) {
                break;
            }
            // Continue with the second packed block
            packed = StringDecoder.decode("");
            packedLength = packed.length();
            chunkLength = 47;
            offset = -1;
            xorKey = 45;
            lastPacked = true;
        }
        // Publishes the table only after both blocks are unpacked; decryptString reads these
        // arrays, and static initialization completes before any constructor runs.
        encodedStrings = strings;
        // Same length as encodedStrings so that each index has a cache slot.
        decodedStrings = new String[6];
    }

    /**
     * Reads the three settings only here; the current field values are passed as defaults, so a
     * missing key keeps 3850, 450 and true.
     */
    public FastRegenCheck(AAC aac) {
        // Java requires the superclass constructor first; the lookups below use the inherited
        // plugin field.
        super(aac);
        // Each key is a table entry that is decrypted and then passed through
        // StringDecoder.decode. The first argument selects the entry, here index 1, because -16987
        // XOR 0xffffbda4 masked to 16 bits is 1; the second argument supplies the key bytes.
        this.cancelFastRegen = plugin.getConfig().getBoolean(StringDecoder.decode(decryptString(-16987, -31107)), cancelFastRegen);
        // Entry 0: -16988 is 0xFFFFBDA4 as a 32-bit value, so the XOR yields 0.
        this.fullRegenDelayMs = plugin.getConfig().getLong(StringDecoder.decode(decryptString(-16988, 17846)), fullRegenDelayMs);
        // Entry 5; across this class the call sites use entries 0 to 5, with entries 3 and 4
        // reused by both messages built in the event handler.
        this.foodRegenDelayMs = plugin.getConfig().getLong(StringDecoder.decode(decryptString(-16991, -7999)), foodRegenDelayMs);
    }

    /**
     * Bukkit calls this for each health regain event once the listener is registered; the handler
     * may cancel the event but never changes the amount healed.
     */
    @EventHandler
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        // The type is tested before the cast in the exemption call, and || short-circuits, so
        // non-player entities never reach the cast.
        if (event.getEntity().getType() != EntityType.PLAYER || plugin.exemptions.isExempt((Player) event.getEntity())) {
            return;
        }

        // The check above already returned for non-players, so this cast cannot fail.
        Player player = (Player) event.getEntity();
        // Both values come from plugin.detector; this method only reads them and never records the
        // current heal itself.
        long lastRegain = plugin.detector.getLastHeal(player);
        // Read separately from this event's own reason, which is tested further down.
        EntityRegainHealthEvent.RegainReason regainReason = plugin.detector.getRegainReason(player);

        // Elapsed milliseconds since the recorded heal. Example: a recorded time of 10,000 and a
        // current time of 10,300 give 300.
        long timeSince = System.currentTimeMillis() - lastRegain;

        // Only consecutive regeneration from saturation is timed
        if (regainReason != EntityRegainHealthEvent.RegainReason.SATIATED) {
            return;
        }
        // Both the detector's stored reason and this event's reason must be SATIATED; a heal with
        // any other reason on either side is neither timed nor forgiven.
        if (event.getRegainReason() != EntityRegainHealthEvent.RegainReason.SATIATED) {
            return;
        }

        // On 1.8 one threshold applies and the food level is not consulted.
        if (AAC.versionInfo.getVersion() == ServerVersion.VER_1_8) {
            // Example: 3000 ms since the last heal is under the default 3850, so the heal is
            // flagged with weight 2.
            if (timeSince < fullRegenDelayMs) {
                // flag is evaluated before the cancel setting, so the flag is raised even when
                // cancelling is off; the message is the player name followed by a table entry.
                if (flag(player.getUniqueId(), 2, HackType.REGEN, player.getName() + StringDecoder.decode(decryptString(-16986, 3443))) && cancelFastRegen) {
                    event.setCancelled(true);
                }
            } else {
                // A heal at or past the delay lowers the player's violations by 1, so regular
                // regeneration gradually clears earlier flags.
                removeViolations(player.getUniqueId(), 1);
            }
            // Stops here so the other-version thresholds below never run on 1.8.
            return;
        }

        // On other versions, heals closer than foodRegenDelayMs are flagged with weight 1 whatever
        // the food level. Example: 300 ms against the default 450 flags the heal, and the message
        // includes the 300.
        if (timeSince < foodRegenDelayMs) {
            // The message embeds the measured gap between two table entries.
            if (flag(player.getUniqueId(), 1, HackType.REGEN, player.getName() + StringDecoder.decode(decryptString(-16992, 25618)) + timeSince + StringDecoder.decode(decryptString(-16985, 20868))) && cancelFastRegen) {
                event.setCancelled(true);
            }
        } else if (player.getFoodLevel() >= 20) {
            // A full food bar allows the faster regeneration
            removeViolations(player.getUniqueId(), 1);
        } else if (timeSince < fullRegenDelayMs) {
            // Reached only with a food bar below 20 and a gap of at least foodRegenDelayMs.
            // Example: 1000 ms with food 18 lies between 450 and 3850, so it flags; at 4000 ms no
            // branch matches and violations are neither added nor removed.
            if (flag(player.getUniqueId(), 1, HackType.REGEN, player.getName() + StringDecoder.decode(decryptString(-16992, 25618)) + timeSince + StringDecoder.decode(decryptString(-16985, 20868))) && cancelFastRegen) {
                event.setCancelled(true);
            }
        }
    }

    // Decrypts the table entry selected by x with the key in mod and caches the result
    private static String decryptString(int x, int mod) {
        // Turns the selector into a table index: XOR with the constant, then keep the low 16 bits.
        // Example: -16992 is 0xFFFFBDA0, and 0xBDA0 XOR 0xBDA4 is 4.
        x = (x ^ 0xffffbda4) & 0xffff;
        // Only the first call per index decrypts; later calls return the cached entry, so mod
        // matters only on that first call.
        if (decodedStrings[x] == null) {
            // Works on a copy so the encrypted entry stays intact.
            char[] values = encodedStrings[x].toCharArray();
            int k;
            // The low byte of the still-encrypted first character picks k from a fixed 256-way
            // table; cases 0 to 254 are listed and 255 falls to default.
            switch (values[0] & 0xFF) {
                case 0:
                    k = 140;
                    break;
                case 1:
                    k = 221;
                    break;
                case 2:
                    k = 73;
                    break;
                case 3:
                    k = 219;
                    break;
                case 4:
                    k = 226;
                    break;
                case 5:
                    k = 68;
                    break;
                case 6:
                    k = 179;
                    break;
                case 7:
                    k = 154;
                    break;
                case 8:
                    k = 202;
                    break;
                case 9:
                    k = 81;
                    break;
                case 10:
                    k = 6;
                    break;
                case 11:
                    k = 216;
                    break;
                case 12:
                    k = 2;
                    break;
                case 13:
                    k = 151;
                    break;
                case 14:
                    k = 253;
                    break;
                case 15:
                    k = 120;
                    break;
                case 16:
                    k = 138;
                    break;
                case 17:
                    k = 169;
                    break;
                case 18:
                    k = 111;
                    break;
                case 19:
                    k = 148;
                    break;
                case 20:
                    k = 144;
                    break;
                case 21:
                    k = 249;
                    break;
                case 22:
                    k = 25;
                    break;
                case 23:
                    k = 163;
                    break;
                case 24:
                    k = 178;
                    break;
                case 25:
                    k = 56;
                    break;
                case 26:
                    k = 30;
                    break;
                case 27:
                    k = 230;
                    break;
                case 28:
                    k = 13;
                    break;
                case 29:
                    k = 165;
                    break;
                case 30:
                    k = 11;
                    break;
                case 31:
                    k = 63;
                    break;
                case 32:
                    k = 153;
                    break;
                case 33:
                    k = 33;
                    break;
                case 34:
                    k = 206;
                    break;
                case 35:
                    k = 47;
                    break;
                case 36:
                    k = 21;
                    break;
                case 37:
                    k = 76;
                    break;
                case 38:
                    k = 40;
                    break;
                case 39:
                    k = 91;
                    break;
                case 40:
                    k = 212;
                    break;
                case 41:
                    k = 167;
                    break;
                case 42:
                    k = 186;
                    break;
                case 43:
                    k = 209;
                    break;
                case 44:
                    k = 86;
                    break;
                case 45:
                    k = 48;
                    break;
                case 46:
                    k = 57;
                    break;
                case 47:
                    k = 235;
                    break;
                case 48:
                    k = 0;
                    break;
                case 49:
                    k = 101;
                    break;
                case 50:
                    k = 157;
                    break;
                case 51:
                    k = 125;
                    break;
                case 52:
                    k = 200;
                    break;
                case 53:
                    k = 112;
                    break;
                case 54:
                    k = 201;
                    break;
                case 55:
                    k = 107;
                    break;
                case 56:
                    k = 102;
                    break;
                case 57:
                    k = 224;
                    break;
                case 58:
                    k = 71;
                    break;
                case 59:
                    k = 26;
                    break;
                case 60:
                    k = 42;
                    break;
                case 61:
                    k = 59;
                    break;
                case 62:
                    k = 156;
                    break;
                case 63:
                    k = 246;
                    break;
                case 64:
                    k = 159;
                    break;
                case 65:
                    k = 137;
                    break;
                case 66:
                    k = 1;
                    break;
                case 67:
                    k = 152;
                    break;
                case 68:
                    k = 185;
                    break;
                case 69:
                    k = 175;
                    break;
                case 70:
                    k = 195;
                    break;
                case 71:
                    k = 12;
                    break;
                case 72:
                    k = 132;
                    break;
                case 73:
                    k = 8;
                    break;
                case 74:
                    k = 90;
                    break;
                case 75:
                    k = 7;
                    break;
                case 76:
                    k = 164;
                    break;
                case 77:
                    k = 20;
                    break;
                case 78:
                    k = 248;
                    break;
                case 79:
                    k = 172;
                    break;
                case 80:
                    k = 19;
                    break;
                case 81:
                    k = 250;
                    break;
                case 82:
                    k = 92;
                    break;
                case 83:
                    k = 237;
                    break;
                case 84:
                    k = 85;
                    break;
                case 85:
                    k = 84;
                    break;
                case 86:
                    k = 145;
                    break;
                case 87:
                    k = 129;
                    break;
                case 88:
                    k = 149;
                    break;
                case 89:
                    k = 228;
                    break;
                case 90:
                    k = 134;
                    break;
                case 91:
                    k = 108;
                    break;
                case 92:
                    k = 89;
                    break;
                case 93:
                    k = 115;
                    break;
                case 94:
                    k = 51;
                    break;
                case 95:
                    k = 123;
                    break;
                case 96:
                    k = 171;
                    break;
                case 97:
                    k = 131;
                    break;
                case 98:
                    k = 143;
                    break;
                case 99:
                    k = 222;
                    break;
                case 100:
                    k = 77;
                    break;
                case 101:
                    k = 37;
                    break;
                case 102:
                    k = 236;
                    break;
                case 103:
                    k = 135;
                    break;
                case 104:
                    k = 130;
                    break;
                case 105:
                    k = 65;
                    break;
                case 106:
                    k = 203;
                    break;
                case 107:
                    k = 49;
                    break;
                case 108:
                    k = 187;
                    break;
                case 109:
                    k = 194;
                    break;
                case 110:
                    k = 239;
                    break;
                case 111:
                    k = 191;
                    break;
                case 112:
                    k = 166;
                    break;
                case 113:
                    k = 60;
                    break;
                case 114:
                    k = 218;
                    break;
                case 115:
                    k = 180;
                    break;
                case 116:
                    k = 158;
                    break;
                case 117:
                    k = 213;
                    break;
                case 118:
                    k = 17;
                    break;
                case 119:
                    k = 190;
                    break;
                case 120:
                    k = 215;
                    break;
                case 121:
                    k = 160;
                    break;
                case 122:
                    k = 133;
                    break;
                case 123:
                    k = 114;
                    break;
                case 124:
                    k = 23;
                    break;
                case 125:
                    k = 35;
                    break;
                case 126:
                    k = 188;
                    break;
                case 127:
                    k = 50;
                    break;
                case 128:
                    k = 55;
                    break;
                case 129:
                    k = 139;
                    break;
                case 130:
                    k = 97;
                    break;
                case 131:
                    k = 27;
                    break;
                case 132:
                    k = 72;
                    break;
                case 133:
                    k = 61;
                    break;
                case 134:
                    k = 43;
                    break;
                case 135:
                    k = 24;
                    break;
                case 136:
                    k = 205;
                    break;
                case 137:
                    k = 46;
                    break;
                case 138:
                    k = 87;
                    break;
                case 139:
                    k = 231;
                    break;
                case 140:
                    k = 243;
                    break;
                case 141:
                    k = 177;
                    break;
                case 142:
                    k = 199;
                    break;
                case 143:
                    k = 103;
                    break;
                case 144:
                    k = 208;
                    break;
                case 145:
                    k = 184;
                    break;
                case 146:
                    k = 197;
                    break;
                case 147:
                    k = 104;
                    break;
                case 148:
                    k = 34;
                    break;
                case 149:
                    k = 240;
                    break;
                case 150:
                    k = 96;
                    break;
                case 151:
                    k = 142;
                    break;
                case 152:
                    k = 155;
                    break;
                case 153:
                    k = 22;
                    break;
                case 154:
                    k = 189;
                    break;
                case 155:
                    k = 162;
                    break;
                case 156:
                    k = 122;
                    break;
                case 157:
                    k = 252;
                    break;
                case 158:
                    k = 109;
                    break;
                case 159:
                    k = 196;
                    break;
                case 160:
                    k = 39;
                    break;
                case 161:
                    k = 147;
                    break;
                case 162:
                    k = 66;
                    break;
                case 163:
                    k = 41;
                    break;
                case 164:
                    k = 211;
                    break;
                case 165:
                    k = 183;
                    break;
                case 166:
                    k = 117;
                    break;
                case 167:
                    k = 95;
                    break;
                case 168:
                    k = 53;
                    break;
                case 169:
                    k = 9;
                    break;
                case 170:
                    k = 99;
                    break;
                case 171:
                    k = 181;
                    break;
                case 172:
                    k = 29;
                    break;
                case 173:
                    k = 227;
                    break;
                case 174:
                    k = 79;
                    break;
                case 175:
                    k = 70;
                    break;
                case 176:
                    k = 105;
                    break;
                case 177:
                    k = 16;
                    break;
                case 178:
                    k = 28;
                    break;
                case 179:
                    k = 116;
                    break;
                case 180:
                    k = 176;
                    break;
                case 181:
                    k = 45;
                    break;
                case 182:
                    k = 67;
                    break;
                case 183:
                    k = 173;
                    break;
                case 184:
                    k = 83;
                    break;
                case 185:
                    k = 31;
                    break;
                case 186:
                    k = 204;
                    break;
                case 187:
                    k = 150;
                    break;
                case 188:
                    k = 223;
                    break;
                case 189:
                    k = 5;
                    break;
                case 190:
                    k = 44;
                    break;
                case 191:
                    k = 3;
                    break;
                case 192:
                    k = 113;
                    break;
                case 193:
                    k = 119;
                    break;
                case 194:
                    k = 232;
                    break;
                case 195:
                    k = 14;
                    break;
                case 196:
                    k = 82;
                    break;
                case 197:
                    k = 241;
                    break;
                case 198:
                    k = 62;
                    break;
                case 199:
                    k = 170;
                    break;
                case 200:
                    k = 198;
                    break;
                case 201:
                    k = 242;
                    break;
                case 202:
                    k = 38;
                    break;
                case 203:
                    k = 210;
                    break;
                case 204:
                    k = 75;
                    break;
                case 205:
                    k = 93;
                    break;
                case 206:
                    k = 58;
                    break;
                case 207:
                    k = 124;
                    break;
                case 208:
                    k = 146;
                    break;
                case 209:
                    k = 136;
                    break;
                case 210:
                    k = 238;
                    break;
                case 211:
                    k = 192;
                    break;
                case 212:
                    k = 254;
                    break;
                case 213:
                    k = 174;
                    break;
                case 214:
                    k = 121;
                    break;
                case 215:
                    k = 94;
                    break;
                case 216:
                    k = 161;
                    break;
                case 217:
                    k = 229;
                    break;
                case 218:
                    k = 244;
                    break;
                case 219:
                    k = 168;
                    break;
                case 220:
                    k = 98;
                    break;
                case 221:
                    k = 64;
                    break;
                case 222:
                    k = 80;
                    break;
                case 223:
                    k = 193;
                    break;
                case 224:
                    k = 69;
                    break;
                case 225:
                    k = 52;
                    break;
                case 226:
                    k = 18;
                    break;
                case 227:
                    k = 88;
                    break;
                case 228:
                    k = 245;
                    break;
                case 229:
                    k = 220;
                    break;
                case 230:
                    k = 106;
                    break;
                case 231:
                    k = 36;
                    break;
                case 232:
                    k = 255;
                    break;
                case 233:
                    k = 118;
                    break;
                case 234:
                    k = 182;
                    break;
                case 235:
                    k = 225;
                    break;
                case 236:
                    k = 128;
                    break;
                case 237:
                    k = 74;
                    break;
                case 238:
                    k = 217;
                    break;
                case 239:
                    k = 4;
                    break;
                case 240:
                    k = 251;
                    break;
                case 241:
                    k = 54;
                    break;
                case 242:
                    k = 233;
                    break;
                case 243:
                    k = 100;
                    break;
                case 244:
                    k = 214;
                    break;
                case 245:
                    k = 127;
                    break;
                case 246:
                    k = 247;
                    break;
                case 247:
                    k = 141;
                    break;
                case 248:
                    k = 10;
                    break;
                case 249:
                    k = 15;
                    break;
                case 250:
                    k = 207;
                    break;
                case 251:
                    k = 78;
                    break;
                case 252:
                    k = 126;
                    break;
                case 253:
                    k = 32;
                    break;
                case 254:
                    k = 234;
                    break;
                default:
                    k = 110;
                    break;
            }
            // The low byte of mod minus k, wrapped into the range 0 to 255. Example: a low byte of
            // 10 with k of 20 gives -10, and adding 256 gives 246.
            int key1 = (mod & 0xFF) - k;
            if (key1 < 0) key1 += 256;
            // The same for the second byte of mod: masking to 16 bits and shifting by 8 isolates
            // bits 8 to 15.
            int key2 = ((mod & 0xFFFF) >>> 8) - k;
            if (key2 < 0) key2 += 256;

            // Even positions use key1 and odd positions use key2, so the string is decrypted as
            // two interleaved key streams.
            for (int i = 0; i < values.length; i++) {
                if (i % 2 == 0) {
                    values[i] ^= key1;
                    // Rotates the key right by 3 within 8 bits; the high bits produced by the left
                    // shift are dropped by the mask two lines down. Example: a key1 of 1 becomes
                    // 32.
                    key1 = ((key1 >>> 3) | (key1 << 5));
                    // Feeds the decrypted character back into the key, so each character's key
                    // depends on all earlier characters of the same parity; changing one encrypted
                    // character alters every later one in its stream.
                    key1 ^= values[i];
                    // Keeps the key to one byte and also discards any high bits of the character
                    // just mixed in.
                    key1 &= 255;
                } else {
                    // Odd positions follow the same three steps with key2.
                    values[i] ^= key2;
                    key2 = ((key2 >>> 3) | (key2 << 5));
                    key2 ^= values[i];
                    key2 &= 255;
                }
            }
            // Stores the interned result so later calls with the same index skip decryption.
            decodedStrings[x] = new String(values).intern();
        }
        // Returns the cached string; every caller in this class passes it through
        // StringDecoder.decode before use.
        return decodedStrings[x];
    }
}
