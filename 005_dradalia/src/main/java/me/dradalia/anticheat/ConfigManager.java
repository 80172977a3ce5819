/*
 * Manages a YAML configuration file in the plugin's data folder and recovers encoded string
 * constants at run time. The file and its bundled default share one name, taken from an internal
 * string table. saveDefaultConfig copies the bundled file out when none exists, and getConfig
 * loads the file lazily, with the bundled copy attached as defaults. The static initializer
 * unpacks the string table once at class load, and decode lazily decodes and caches each entry. A
 * separate hex-based routine, decryptString, recovers the text that bootstrap needs to link
 * invokedynamic call sites to virtual or static methods through method handles.
 */
package me.dradalia.anticheat;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Each instance is tied to one plugin object and caches both the loaded configuration and its file
 * location; the string tables and the shared argument array are static and shared by every
 * instance.
 */
public class ConfigManager {
    /**
     * Supplies the data folder that the file path is resolved against, and the bundled resource
     * that is read for defaults and copied out on first run.
     */
    private AAC plugin;
    /**
     * Stays null until the first getConfig or reloadConfig call, and is replaced by a new object
     * on every reload.
     */
    private FileConfiguration config;
    /**
     * Resolved on first use by reloadConfig or saveDefaultConfig and reused after that, so both
     * methods always point at the same path.
     */
    private File configFile;

    /**
     * Static, so a single array reference is shared across the whole class; the static initializer
     * sets it before any constructor can run.
     */
    private static String[] sharedArgs;

    /**
     * Runs saveDefaultConfig first, so the file is on disk before anything tries to load it; the
     * configuration itself is still loaded lazily.
     */
    public ConfigManager(AAC plugin) {
        this.plugin = plugin;
        saveDefaultConfig();
        // The test reads the plugin class's own accessor, not this class's field; only when that
        // returns null is a new four-element array stored here, replacing the two-element one set
        // at class load.
        if (AAC.getSharedArgs() == null)
            setSharedArgs(new String[4]);
    }

    /**
     * Goes through getConfig, so the first call also triggers the load; a path missing from both
     * the file and the defaults yields null.
     */
    public String getConfigString(String path) {
        return getConfig().getString(path);
    }

    public FileConfiguration getConfig() {
        // Lazy load: the first caller pays for reading the file, and later calls return the cached
        // object until reloadConfig runs again.
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Builds the path only once; the name comes from string-table entry 0, the same entry used
        // for the bundled resource, so the file on disk mirrors the resource of that name.
        if (configFile == null)
            configFile = new File(this.plugin.getDataFolder(), StringDecryptor.decrypt(decode(0x72de, 0x122f)));
        // Replaces the cached object outright, so any reference obtained before the reload keeps
        // the old values and does not see changes read from disk.
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStreamReader defaultsStream = null;
        try {
            // Entry 0 again names the bundled resource, and entry 1 is passed to InputStreamReader
            // as the charset name for reading it.
            defaultsStream = new InputStreamReader(plugin.getResource(StringDecryptor.decrypt(decode(0x72de, 0x122f))), StringDecryptor.decrypt(decode(0x72df, -228)));
        }
        catch (UnsupportedEncodingException e) {
            // An unsupported charset name is only printed; the reader stays null and the reload
            // goes on without defaults instead of failing.
            e.printStackTrace();
        }
        // Defaults are attached only when the reader was built, so after a charset failure, keys
        // missing from the file simply return nothing.
        if (defaultsStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defaultsStream);
            // Keys absent from the file on disk fall back to the bundled values; the defaults are
            // not written back to the file.
            config.setDefaults(defaultConfig);
        }
    }

    /**
     * Safe to call on every start: it only copies the bundled file when none exists yet, and the
     * false flag means an existing file is never overwritten.
     */
    public void saveDefaultConfig() {
        if (configFile == null)
            configFile = new File(this.plugin.getDataFolder(), StringDecryptor.decrypt(decode(0x72de, 0x122f)));
        if (!configFile.exists())
            plugin.saveResource(StringDecryptor.decrypt(decode(0x72de, 0x122f)), false);
    }

    /**
     * Sets the shared argument array.
     *
     * @param strings argument array
     */
    public static void setSharedArgs(String[] strings) {
        // Stores the caller's array reference as given, so any later change the caller makes to
        // that array is visible through getSharedArgs.
        sharedArgs = strings;
    }

    /**
     * Returns the shared argument array.
     *
     * @return argument array
     */
    public static String[] getSharedArgs() {
        return sharedArgs;
    }

    /**
     * Returns the same instance it receives, with no wrapping or conversion.
     */
    private static Exception toException(Exception e) {
        return e;
    }

    /**
     * Raw entries produced by the static initializer; decode uses them as input and never changes
     * them.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings: slot i stays null until decode first handles entry i, and
     * is never cleared.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table used by decode.
    static {
        // The table has room for exactly two entries, because count advances once per unpacked
        // chunk.
        String[] strings = new String[2];
        int count = 0;
        // Sets the shared array at class load, before any constructor runs, which is why the
        // constructor can find it already set.
        setSharedArgs(new String[2]);
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed at 12; each later chunk's length is read from the
        // character that follows the chunk before it.
        char chunkLength = '\f';
        // Starting at -1 lets the pre-increment at the top of the loop land on 0 for the first
        // chunk; later, the same increment steps past each length character.
        int offset = -1;
        while (true) {
            offset++;
            // Example of the offset walk: offset becomes 0 and characters 0 through 11 are taken;
            // offset then becomes 12, the length n is read there, the increment moves to 13, and
            // the next chunk covers 13 up to 13 + n.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // The mask depends only on position modulo 7, so positions 0, 7, 14 and so on
                // share one key, and position 8 reuses the key of position 1.
                switch (pos % 7) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 243;
                        break;
                    case 2:
                        key = 188;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 150;
                        break;
                    default:
                        key = 41;
                        break;
                }
                // Each character is XORed with 31 combined with the position key; applying the
                // same mask twice gives back the original character.
                chars[pos] = (char) (chars[pos] ^ (31 ^ key));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal unpacked entries share one String instance.
            strings[count++] = new String(chars).intern();
            // The loop ends once the offset past the current chunk reaches the packed length;
            // otherwise the character there becomes the next chunk length.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        // Sized to match the table, so each index that decode computes has its own cache slot.
        decodedStrings = new String[2];
    }

    // Decodes an entry of the string table and caches the result.
    private static String decode(int id, int key) {
        // The id is XORed with a fixed base and masked to 16 bits, which turns id 0x72de into
        // index 0 and 0x72df into index 1, the only two entries the table holds.
        int index = (id ^ 0x72de) & 0xffff;
        // Decoding happens once per entry; later calls with the same id return the cached string
        // no matter which key they pass.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            // The first character's low byte picks a shift value from a fixed 256-entry table, and
            // every low byte not listed falls through to the default.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 43;
                    break;
                case 1:
                    shift = 34;
                    break;
                case 2:
                    shift = 232;
                    break;
                case 3:
                    shift = 14;
                    break;
                case 4:
                    shift = 113;
                    break;
                case 5:
                    shift = 241;
                    break;
                case 6:
                    shift = 68;
                    break;
                case 7:
                    shift = 245;
                    break;
                case 8:
                    shift = 134;
                    break;
                case 9:
                    shift = 142;
                    break;
                case 10:
                    shift = 128;
                    break;
                case 11:
                    shift = 98;
                    break;
                case 12:
                    shift = 18;
                    break;
                case 13:
                    shift = 72;
                    break;
                case 14:
                    shift = 80;
                    break;
                case 15:
                    shift = 125;
                    break;
                case 16:
                    shift = 46;
                    break;
                case 17:
                    shift = 218;
                    break;
                case 18:
                    shift = 70;
                    break;
                case 19:
                    shift = 29;
                    break;
                case 20:
                    shift = 71;
                    break;
                case 21:
                    shift = 44;
                    break;
                case 22:
                    shift = 238;
                    break;
                case 23:
                    shift = 156;
                    break;
                case 24:
                    shift = 158;
                    break;
                case 25:
                    shift = 174;
                    break;
                case 26:
                    shift = 252;
                    break;
                case 27:
                    shift = 56;
                    break;
                case 28:
                    shift = 140;
                    break;
                case 29:
                    shift = 201;
                    break;
                case 30:
                    shift = 184;
                    break;
                case 31:
                    shift = 240;
                    break;
                case 32:
                    shift = 55;
                    break;
                case 33:
                    shift = 138;
                    break;
                case 34:
                    shift = 243;
                    break;
                case 35:
                    shift = 87;
                    break;
                case 36:
                    shift = 131;
                    break;
                case 37:
                    shift = 164;
                    break;
                case 38:
                    shift = 141;
                    break;
                case 39:
                    shift = 145;
                    break;
                case 40:
                    shift = 8;
                    break;
                case 41:
                    shift = 24;
                    break;
                case 42:
                    shift = 21;
                    break;
                case 43:
                    shift = 210;
                    break;
                case 44:
                    shift = 36;
                    break;
                case 45:
                    shift = 23;
                    break;
                case 46:
                    shift = 188;
                    break;
                case 47:
                    shift = 239;
                    break;
                case 48:
                    shift = 198;
                    break;
                case 49:
                    shift = 102;
                    break;
                case 50:
                    shift = 151;
                    break;
                case 51:
                    shift = 6;
                    break;
                case 52:
                    shift = 48;
                    break;
                case 53:
                    shift = 78;
                    break;
                case 54:
                    shift = 231;
                    break;
                case 55:
                    shift = 144;
                    break;
                case 56:
                    shift = 148;
                    break;
                case 57:
                    shift = 170;
                    break;
                case 58:
                    shift = 5;
                    break;
                case 59:
                    shift = 217;
                    break;
                case 60:
                    shift = 28;
                    break;
                case 61:
                    shift = 19;
                    break;
                case 62:
                    shift = 176;
                    break;
                case 63:
                    shift = 66;
                    break;
                case 64:
                    shift = 9;
                    break;
                case 65:
                    shift = 248;
                    break;
                case 66:
                    shift = 155;
                    break;
                case 67:
                    shift = 254;
                    break;
                case 68:
                    shift = 211;
                    break;
                case 69:
                    shift = 105;
                    break;
                case 70:
                    shift = 154;
                    break;
                case 71:
                    shift = 30;
                    break;
                case 72:
                    shift = 95;
                    break;
                case 73:
                    shift = 16;
                    break;
                case 74:
                    shift = 171;
                    break;
                case 75:
                    shift = 161;
                    break;
                case 76:
                    shift = 177;
                    break;
                case 77:
                    shift = 169;
                    break;
                case 78:
                    shift = 122;
                    break;
                case 79:
                    shift = 214;
                    break;
                case 80:
                    shift = 135;
                    break;
                case 81:
                    shift = 181;
                    break;
                case 82:
                    shift = 39;
                    break;
                case 83:
                    shift = 192;
                    break;
                case 84:
                    shift = 194;
                    break;
                case 85:
                    shift = 121;
                    break;
                case 86:
                    shift = 54;
                    break;
                case 87:
                    shift = 50;
                    break;
                case 88:
                    shift = 200;
                    break;
                case 89:
                    shift = 110;
                    break;
                case 90:
                    shift = 11;
                    break;
                case 91:
                    shift = 118;
                    break;
                case 92:
                    shift = 41;
                    break;
                case 93:
                    shift = 107;
                    break;
                case 94:
                    shift = 222;
                    break;
                case 95:
                    shift = 227;
                    break;
                case 96:
                    shift = 235;
                    break;
                case 97:
                    shift = 31;
                    break;
                case 98:
                    shift = 67;
                    break;
                case 99:
                    shift = 195;
                    break;
                case 100:
                    shift = 4;
                    break;
                case 101:
                    shift = 17;
                    break;
                case 102:
                    shift = 7;
                    break;
                case 103:
                    shift = 99;
                    break;
                case 104:
                    shift = 112;
                    break;
                case 105:
                    shift = 27;
                    break;
                case 106:
                    shift = 230;
                    break;
                case 107:
                    shift = 253;
                    break;
                case 108:
                    shift = 81;
                    break;
                case 109:
                    shift = 187;
                    break;
                case 110:
                    shift = 157;
                    break;
                case 111:
                    shift = 132;
                    break;
                case 112:
                    shift = 73;
                    break;
                case 113:
                    shift = 242;
                    break;
                case 114:
                    shift = 92;
                    break;
                case 115:
                    shift = 3;
                    break;
                case 116:
                    shift = 2;
                    break;
                case 117:
                    shift = 69;
                    break;
                case 118:
                    shift = 168;
                    break;
                case 119:
                    shift = 225;
                    break;
                case 120:
                    shift = 162;
                    break;
                case 121:
                    shift = 12;
                    break;
                case 122:
                    shift = 185;
                    break;
                case 123:
                    shift = 100;
                    break;
                case 124:
                    shift = 203;
                    break;
                case 125:
                    shift = 45;
                    break;
                case 126:
                    shift = 136;
                    break;
                case 127:
                    shift = 213;
                    break;
                case 128:
                    shift = 25;
                    break;
                case 129:
                    shift = 173;
                    break;
                case 130:
                    shift = 199;
                    break;
                case 131:
                    shift = 40;
                    break;
                case 132:
                    shift = 159;
                    break;
                case 133:
                    shift = 91;
                    break;
                case 134:
                    shift = 104;
                    break;
                case 135:
                    shift = 206;
                    break;
                case 136:
                    shift = 150;
                    break;
                case 137:
                    shift = 13;
                    break;
                case 138:
                    shift = 178;
                    break;
                case 139:
                    shift = 59;
                    break;
                case 140:
                    shift = 51;
                    break;
                case 141:
                    shift = 197;
                    break;
                case 142:
                    shift = 244;
                    break;
                case 143:
                    shift = 130;
                    break;
                case 144:
                    shift = 115;
                    break;
                case 145:
                    shift = 93;
                    break;
                case 146:
                    shift = 228;
                    break;
                case 147:
                    shift = 143;
                    break;
                case 148:
                    shift = 137;
                    break;
                case 149:
                    shift = 202;
                    break;
                case 150:
                    shift = 189;
                    break;
                case 151:
                    shift = 60;
                    break;
                case 152:
                    shift = 22;
                    break;
                case 153:
                    shift = 15;
                    break;
                case 154:
                    shift = 167;
                    break;
                case 155:
                    shift = 216;
                    break;
                case 156:
                    shift = 224;
                    break;
                case 157:
                    shift = 186;
                    break;
                case 158:
                    shift = 97;
                    break;
                case 159:
                    shift = 175;
                    break;
                case 160:
                    shift = 193;
                    break;
                case 161:
                    shift = 0;
                    break;
                case 162:
                    shift = 209;
                    break;
                case 163:
                    shift = 196;
                    break;
                case 164:
                    shift = 163;
                    break;
                case 165:
                    shift = 82;
                    break;
                case 166:
                    shift = 117;
                    break;
                case 167:
                    shift = 32;
                    break;
                case 168:
                    shift = 160;
                    break;
                case 169:
                    shift = 111;
                    break;
                case 170:
                    shift = 58;
                    break;
                case 171:
                    shift = 149;
                    break;
                case 172:
                    shift = 221;
                    break;
                case 173:
                    shift = 52;
                    break;
                case 174:
                    shift = 236;
                    break;
                case 175:
                    shift = 35;
                    break;
                case 176:
                    shift = 249;
                    break;
                case 177:
                    shift = 219;
                    break;
                case 178:
                    shift = 212;
                    break;
                case 179:
                    shift = 74;
                    break;
                case 180:
                    shift = 63;
                    break;
                case 181:
                    shift = 42;
                    break;
                case 182:
                    shift = 26;
                    break;
                case 183:
                    shift = 126;
                    break;
                case 184:
                    shift = 108;
                    break;
                case 185:
                    shift = 255;
                    break;
                case 186:
                    shift = 77;
                    break;
                case 187:
                    shift = 220;
                    break;
                case 188:
                    shift = 65;
                    break;
                case 189:
                    shift = 114;
                    break;
                case 190:
                    shift = 101;
                    break;
                case 191:
                    shift = 237;
                    break;
                case 192:
                    shift = 79;
                    break;
                case 193:
                    shift = 10;
                    break;
                case 194:
                    shift = 47;
                    break;
                case 195:
                    shift = 89;
                    break;
                case 196:
                    shift = 83;
                    break;
                case 197:
                    shift = 84;
                    break;
                case 198:
                    shift = 139;
                    break;
                case 199:
                    shift = 57;
                    break;
                case 200:
                    shift = 133;
                    break;
                case 201:
                    shift = 251;
                    break;
                case 202:
                    shift = 146;
                    break;
                case 203:
                    shift = 147;
                    break;
                case 204:
                    shift = 38;
                    break;
                case 205:
                    shift = 96;
                    break;
                case 206:
                    shift = 106;
                    break;
                case 207:
                    shift = 208;
                    break;
                case 208:
                    shift = 1;
                    break;
                case 209:
                    shift = 166;
                    break;
                case 210:
                    shift = 61;
                    break;
                case 211:
                    shift = 247;
                    break;
                case 212:
                    shift = 20;
                    break;
                case 213:
                    shift = 75;
                    break;
                case 214:
                    shift = 182;
                    break;
                case 215:
                    shift = 246;
                    break;
                case 216:
                    shift = 233;
                    break;
                case 217:
                    shift = 180;
                    break;
                case 218:
                    shift = 62;
                    break;
                case 219:
                    shift = 120;
                    break;
                case 220:
                    shift = 123;
                    break;
                case 221:
                    shift = 76;
                    break;
                case 222:
                    shift = 223;
                    break;
                case 223:
                    shift = 124;
                    break;
                case 224:
                    shift = 85;
                    break;
                case 225:
                    shift = 86;
                    break;
                case 226:
                    shift = 129;
                    break;
                case 227:
                    shift = 127;
                    break;
                case 228:
                    shift = 109;
                    break;
                case 229:
                    shift = 229;
                    break;
                case 230:
                    shift = 88;
                    break;
                case 231:
                    shift = 33;
                    break;
                case 232:
                    shift = 165;
                    break;
                case 233:
                    shift = 116;
                    break;
                case 234:
                    shift = 103;
                    break;
                case 235:
                    shift = 226;
                    break;
                case 236:
                    shift = 172;
                    break;
                case 237:
                    shift = 94;
                    break;
                case 238:
                    shift = 250;
                    break;
                case 239:
                    shift = 90;
                    break;
                case 240:
                    shift = 53;
                    break;
                case 241:
                    shift = 152;
                    break;
                case 242:
                    shift = 191;
                    break;
                case 243:
                    shift = 179;
                    break;
                case 244:
                    shift = 190;
                    break;
                case 245:
                    shift = 37;
                    break;
                case 246:
                    shift = 49;
                    break;
                case 247:
                    shift = 153;
                    break;
                case 248:
                    shift = 204;
                    break;
                case 249:
                    shift = 183;
                    break;
                case 250:
                    shift = 119;
                    break;
                case 251:
                    shift = 64;
                    break;
                case 252:
                    shift = 234;
                    break;
                case 253:
                    shift = 207;
                    break;
                case 254:
                    shift = 205;
                    break;
                default:
                    shift = 215;
                    break;
            }
            // The low byte of key, minus the shift, wrapped into 0 to 255. With key 0x122f the low
            // byte is 47, so a shift of 68 gives -21, which becomes 235.
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0)
                evenKey += 256;
            // Bits 8 to 15 of key, minus the shift, wrapped the same way. For key 0x122f those
            // bits are 18. For -228, masking to 16 bits gives 0xff1c, so the high byte is 255 and
            // the low byte is 28.
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0)
                oddKey += 256;
            // Even positions use evenKey and odd positions use oddKey, so two separate keystreams
            // run side by side through the entry.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // After each step the key is rotated right by 3 bits within a byte and XORed
                    // with the character just decoded, so each output depends on all earlier
                    // outputs in its stream. For example, 235 rotates to 125.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    // The same rolling update for the odd stream; masking with 0xff keeps the key
                    // in 0 to 255 even when a character has high bits set.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning and caching mean later lookups of this index return the same String
            // instance without decoding again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Acts as the bootstrap for invokedynamic call sites: it turns the encoded info text into a
     * resolved method handle and returns a call site that stays bound to that handle for good.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            // Decrypt info
            info = decryptString(info, -1338139686);
            // Split decrypted info
            String[] args = info.split(decryptString("", -859117421));

            // Retrieve invoke type and callee class
            int invokeId = Integer.valueOf(args[0]);
            // The decoded info must hold at least four fields, in this order: opcode, owner class
            // name, method name and method descriptor; fewer fields throw here and end up as
            // BootstrapMethodError.
            String owner = args[1];
            String methodName = args[2];
            String methodType = args[3];

            Object wrapper;
            try {
                // Get current class loader
                ClassLoader loader = ConfigManager.class.getClassLoader();
                // Retrieve target class
                Class<?> ownerClass = Class.forName(owner);
                // Retrieve method type
                MethodType callType = MethodType.fromMethodDescriptorString(methodType, loader);
                MethodHandle methodHandle;
                // Only the opcodes 182 and 185, resolved as virtual lookups, and 184, resolved as
                // a static lookup, are accepted; every other opcode is rejected. Lookups go
                // through the caller's Lookup, so the caller's access rights apply.
                switch (invokeId) {
                    case 182: // invokevirtual
                    case 185: { // invokeinterface
                        // Search for virtual method
                        methodHandle = caller.findVirtual(ownerClass, methodName, callType);
                        break;
                    }
                    case 184: { // invokestatic
                        // Search for static method
                        methodHandle = caller.findStatic(ownerClass, methodName, callType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the resolved handle to the exact type of the call site, and throws when
                // the two types cannot be converted, which the catch below turns into
                // BootstrapMethodError.
                methodHandle = methodHandle.asType(type);
                // Both class names come from decryptString, so they must be loadable by
                // Class.forName from this class's loader.
                Class<?> wrapperClass = Class.forName(decryptString("", 1434120970));
                Class<?> parameterClass = Class.forName(decryptString("", 717510060));
                // Get constructor and invoke it with the adapted handle
                wrapper = wrapperClass.getConstructor(parameterClass).newInstance(methodHandle);
                // Calls a named public method on the wrapper with the same handle; the method name
                // also comes from decryptString.
                wrapperClass.getMethod(decryptString("", 535287939), parameterClass).invoke(wrapper, methodHandle);
            } catch (Throwable e) {
                // Every failure in the resolve-and-wrap step, checked or not, surfaces as a bare
                // BootstrapMethodError, and the original exception is not attached as its cause.
                throw new BootstrapMethodError();
            }

            // A public no-argument method on the wrapper must return a MethodHandle, or the cast
            // below fails and is reported as BootstrapMethodError.
            Method resultMethod = wrapper.getClass().getMethod(decryptString("", 1027105050));
            // A ConstantCallSite can never be relinked, so each call site resolves its target
            // once, on its first run.
            return new ConstantCallSite((MethodHandle) resultMethod.invoke(wrapper));
        } catch (Throwable e) {
            // Throw invoke dynamic error
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes its input and XORs each byte with a key built from position, seed and the
     * calling method's name, then returns the bytes as a String in the platform default charset.
     */
    private static String decryptString(String s, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a fresh stack trace is the direct caller, so the output depends on the
        // calling method's name; moving a call into another method changes what it decodes to.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int x = 0; x < bytes.length; x++) {
            byte key;
            // The byte key cycles with period 22; since x is never negative, x % 22 always falls
            // in 0 to 21 and the default branch is never taken.
            switch (x % 22) {
                case 0:
                    key = -7;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 93;
                    break;
                case 6:
                    key = -83;
                    break;
                case 7:
                    key = 122;
                    break;
                case 8:
                    key = 64;
                    break;
                case 9:
                    key = -86;
                    break;
                case 10:
                    key = 94;
                    break;
                case 11:
                    key = 12;
                    break;
                case 12:
                    key = 37;
                    break;
                case 13:
                    key = 2;
                    break;
                case 14:
                    key = 94;
                    break;
                case 15:
                    key = -4;
                    break;
                case 16:
                    key = -37;
                    break;
                case 17:
                    key = -50;
                    break;
                case 18:
                    key = 69;
                    break;
                case 19:
                    key = -85;
                    break;
                case 20:
                    key = -113;
                    break;
                case 21:
                    key = 41;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mix = 22;
            // Java's remainder keeps the sign of the dividend, so for a negative seed seed % 3 is
            // at most 0 and the loop is skipped. Because seed is XORed with the caller hash inside
            // the loop and never restored, each later byte starts from the changed seed.
            for (int y = 0; y < seed % 3; y++) {
                seed ^= callerHash;
                // Negative shift counts are masked to 5 bits, so -y acts as 32 - y. When y is 0
                // this leaves mix unchanged: the key is XORed with 21, and mix then becomes 23.
                mix = mix >>> y | mix << -y;
                key ^= mix - 1;
                mix++;
            }
            // The final byte mixes the cycle key with the current mix and the low byte of the
            // current seed, which may already have been changed by earlier bytes.
            bytes[x] ^= (byte) (key ^ (mix ^ seed));
        }
        // Uses the platform default charset, so non-ASCII output can differ between machines with
        // different default encodings.
        return new String(bytes);
    }
}
