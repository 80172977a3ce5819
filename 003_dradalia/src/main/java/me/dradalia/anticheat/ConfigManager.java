/*
 * Loads, serves and saves a YAML configuration file for the plugin through Bukkit's configuration
 * API. reloadConfig resolves a file under the plugin's data folder, parses it into a fresh
 * YamlConfiguration and attaches the plugin's bundled resource as defaults; saveDefaultConfig
 * copies that resource out when the file is missing; getConfig and getString read the result. Most
 * steps, including the file, resource and charset names, come from private helpers that each link
 * one dynamic call site on first use through bootstrap, cache it in a 25-cell CallSiteLinkage
 * array and invoke it with an exact method type. A two-entry string table is unpacked when the
 * class loads, and strings() transforms and caches its entries per slot. The config and configFile
 * fields start null and are filled lazily.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    /**
     * Decoded string table, filled once by the static initializer; strings() reads its entries by
     * slot and never changes them.
     */
    private final static String[] strings;
    /**
     * Per-slot cache of strings() results, one slot per table entry; a null slot means that entry
     * has not been transformed yet.
     */
    private final static String[] stringCache;
    /**
     * Static, so one value is shared by every instance; the setter stores the caller's array
     * reference as is, so later edits to that array show through the getter.
     */
    private static String[] bootstrapArgs;
    /**
     * Parsed configuration; null until it is loaded, and replaced by a new object on each
     * reloadConfig.
     */
    private FileConfiguration config;
    /**
     * Target file inside the plugin's data folder, created lazily by reloadConfig or
     * saveDefaultConfig and then kept for the life of this instance.
     */
    private File configFile;
    /**
     * Owning plugin, used for its data folder and its bundled resources.
     */
    private AAC plugin;

    // Unpacks the encrypted string table; each chunk is prefixed by its length.
    static {
        // Room for exactly two entries; a third chunk would overflow this array, so the packed
        // text must hold two.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk (12); every later chunk's length is read from the packed text
        // itself, from the char that follows the previous chunk.
        char chunkLength = '\f';
        int offset = -1;
        // Links and runs call site cell 0 before any string is unpacked, so a failure to link it
        // aborts class initialization.
        staticInitCall(null);
        while (true) {
            // Starting at -1, this increment puts the first chunk at offset 0 and later skips the
            // length char that sits before each following chunk.
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The key byte repeats with a period of seven positions, so position 7 uses the
                // same mask as position 0.
                switch (position % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 153;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 174;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 151;
                        break;
                }
                // Each char is XORed with 202 ^ mask; for position 0 that is 202 ^ 58 = 240, and
                // applying the same XOR again restores the input, so packing and unpacking share
                // this step.
                chunk[position] = (char) (chunk[position] ^ (202 ^ mask));
                position++;
            } while (position < chunk.length);
            // Interning lets equal strings from the table share one instance with matching string
            // literals.
            decoded[count++] = new String(chunk).intern();
            // After this step offset points at the length char of the next chunk, or at or past
            // the end once the last chunk is done.
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        // The cache starts empty and is filled slot by slot by strings().
        stringCache = new String[2];
    }

    /**
     * Nulls both lazily filled fields, stores the plugin, then runs two dynamic call sites: cell 3
     * always with this instance, and cell 4 with a fresh two-element array only when AAC.d()
     * returns non-null.
     */
    public ConfigManager(AAC plugin) {
        try {
            // Cell 2 is invoked for its side effects only; its String[] result is discarded here.
            constructorFlagsCall();
            try {
                this.config = null;
                this.configFile = null;
                this.plugin = plugin;
                constructorSetupCall(this);
                if(AAC.d() != null)
                    constructorArgsCall(new String[2]);
            } catch (RuntimeException e) {
                // Runtime failures inside setup are handed to call site cell 5, and the Exception
                // it returns is what gets thrown.
                throw constructorErrorCall(e);
            }
        } catch (Throwable t) {
            // Rethrows any Throwable, checked ones included, unchanged and without wrapping,
            // through the generic cast in rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Looks the key up in the FileConfiguration returned by call site cell 6 for this instance,
     * not directly in the config field.
     */
    public String getString(String string) {
        return configLookupCall(this).getString(string);
    }

    /**
     * Loading is lazy: the first call that finds no config goes through call site cell 9 with this
     * instance, and later calls return the same object until reloadConfig replaces it.
     */
    public FileConfiguration getConfig() {
        String[] flags = getConfigFlagsCall();
        // While the flags are set the current configuration is returned without loading.
        if(flags == null && this.config == null) {
            getConfigLoadCall(this);
        }
        // May be null when the flags are set and nothing has been loaded yet.
        return this.config;
    }

    /**
     * Resolves the file on first use, parses it into a new configuration object and attaches a
     * bundled resource as defaults; the file name and the resource name come from two call sites
     * invoked with identical arguments.
     */
    public void reloadConfig() {
        try {
            String[] flags = reloadFlagsCall();
            // Cell 10's result decides whether the method proceeds; any non-null array, even an
            // empty one, enters the loop below.
            if(flags != null) {
                // Never returns while the flags are set.
                while (true) {
                }
            }
            // The file is resolved only once; later reloads reuse the same File object.
            if(this.configFile == null) {
                try {
                    // The name is call site cell 11's result passed through StringDecoder.decrypt;
                    // runtime failures here go to cell 13, whose returned Exception is thrown.
                    this.configFile = new File(this.plugin.getDataFolder(), StringDecoder.decrypt(reloadFileNameCall(-32539, 29868)));
                } catch (RuntimeException e) {
                    throw reloadNameErrorCall(e);
                }
            }
            // A fresh object replaces the old one, so FileConfiguration references obtained
            // earlier from getConfig keep the old values and do not see this reload.
            this.config = YamlConfiguration.loadConfiguration(this.configFile);

            InputStreamReader defConfigStream = null;
            try {
                // Opens the bundled resource as a character stream in a charset whose name also
                // comes from a call site, cell 15, invoked with different arguments from the
                // resource name.
                defConfigStream = new InputStreamReader(this.plugin.getResource(StringDecoder.decrypt(reloadResourceNameCall(-32539, 29868))), StringDecoder.decrypt(reloadCharsetCall(-32540, -23003)));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name is only printed; the reader stays null and the method
                // then returns without defaults.
                e.printStackTrace();
            }
            // Without a reader the freshly loaded file stays in place but has no defaults
            // attached.
            if(defConfigStream == null) {
                return;
            }
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // With defaults set, lookups of keys absent from the file fall back to the bundled
            // values, following FileConfiguration's defaults rule.
            config.setDefaults(defConfig);
        } catch (Throwable t) {
            // Unchecked rethrow of whatever escaped, as in the constructor.
            throw rethrow(t);
        }
    }

    /**
     * Copies the bundled resource into the data folder only when the target file does not exist
     * yet, so an existing file on disk is left as it is.
     */
    public void saveDefaultConfig() {
        try {
            String[] flags = saveDefaultFlagsCall();
            // The path is filled in only when cell 18 returns null and no earlier call has set it.
            if(flags == null && this.configFile == null) {
                this.configFile = new File(this.plugin.getDataFolder(), StringDecoder.decrypt(saveDefaultFileNameCall(-32539, 29868)));
            }
            boolean exists;
            try {
                // Runtime failures of the existence check are routed through cell 23, whose
                // returned Exception is thrown.
                exists = configFile.exists();
            } catch (RuntimeException e) {
                throw saveDefaultExistsErrorCall(e);
            }
            if(!exists) {
                // The false flag tells Bukkit's saveResource not to replace an existing file; the
                // resource name comes from cell 24, invoked with the same arguments used for the
                // file name.
                plugin.saveResource(StringDecoder.decrypt(saveDefaultResourceNameCall(-32539, 29868)), false);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * No validation and no copy; null is accepted and simply clears the shared value.
     */
    public static void setBootstrapArgs(String[] arguments) {
        bootstrapArgs = arguments;
    }

    public static String[] getBootstrapArgs() {
        return bootstrapArgs;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // Decrypts and caches the string whose slot is selected by index.
    private static String strings(int index, int key) {
        // The low 16 bits of index XOR 0xffff80e5 pick the slot: -32539 (0xFFFF80E5) gives slot 0
        // and -32540 gives slot 1, the only two slots the cache holds.
        final int slot = (((index) ^ (0xffff80e5)) & 0xffff);
        // Only the first call per slot does the work; afterwards the cached instance is returned.
        if(stringCache[slot] == null) {
            final char[] charArray;
            // charArray and array are the same array, so the XOR below updates the very chars that
            // the rolling masks then read.
            final char[] array = charArray = strings[slot].toCharArray();
            char seed;
            // The seed is picked from a fixed 256-way table by the low byte of the first char.
            switch (0xFF & array[0]) {
                case 0: { seed = 240; break; }
                case 1: { seed = 226; break; }
                case 2: { seed = 89; break; }
                case 3: { seed = 243; break; }
                case 4: { seed = 203; break; }
                case 5: { seed = 94; break; }
                case 6: { seed = 198; break; }
                case 7: { seed = 150; break; }
                case 8: { seed = 105; break; }
                case 9: { seed = 253; break; }
                case 10: { seed = 95; break; }
                case 11: { seed = 118; break; }
                case 12: { seed = 234; break; }
                case 13: { seed = 200; break; }
                case 14: { seed = 220; break; }
                case 15: { seed = 54; break; }
                case 16: { seed = 50; break; }
                case 17: { seed = 169; break; }
                case 18: { seed = 144; break; }
                case 19: { seed = 233; break; }
                case 20: { seed = 215; break; }
                case 21: { seed = 3; break; }
                case 22: { seed = 38; break; }
                case 23: { seed = 56; break; }
                case 24: { seed = 23; break; }
                case 25: { seed = 58; break; }
                case 26: { seed = 0; break; }
                case 27: { seed = 33; break; }
                case 28: { seed = 251; break; }
                case 29: { seed = 135; break; }
                case 30: { seed = 228; break; }
                case 31: { seed = 2; break; }
                case 32: { seed = 91; break; }
                case 33: { seed = 80; break; }
                case 34: { seed = 49; break; }
                case 35: { seed = 51; break; }
                case 36: { seed = 102; break; }
                case 37: { seed = 133; break; }
                case 38: { seed = 153; break; }
                case 39: { seed = 229; break; }
                case 40: { seed = 145; break; }
                case 41: { seed = 76; break; }
                case 42: { seed = 221; break; }
                case 43: { seed = 82; break; }
                case 44: { seed = 28; break; }
                case 45: { seed = 13; break; }
                case 46: { seed = 96; break; }
                case 47: { seed = 166; break; }
                case 48: { seed = 199; break; }
                case 49: { seed = 115; break; }
                case 50: { seed = 181; break; }
                case 51: { seed = 182; break; }
                case 52: { seed = 66; break; }
                case 53: { seed = 142; break; }
                case 54: { seed = 110; break; }
                case 55: { seed = 99; break; }
                case 56: { seed = 172; break; }
                case 57: { seed = 158; break; }
                case 58: { seed = 104; break; }
                case 59: { seed = 148; break; }
                case 60: { seed = 160; break; }
                case 61: { seed = 128; break; }
                case 62: { seed = 219; break; }
                case 63: { seed = 79; break; }
                case 64: { seed = 111; break; }
                case 65: { seed = 77; break; }
                case 66: { seed = 167; break; }
                case 67: { seed = 223; break; }
                case 68: { seed = 67; break; }
                case 69: { seed = 152; break; }
                case 70: { seed = 207; break; }
                case 71: { seed = 69; break; }
                case 72: { seed = 216; break; }
                case 73: { seed = 227; break; }
                case 74: { seed = 84; break; }
                case 75: { seed = 124; break; }
                case 76: { seed = 156; break; }
                case 77: { seed = 230; break; }
                case 78: { seed = 164; break; }
                case 79: { seed = 112; break; }
                case 80: { seed = 21; break; }
                case 81: { seed = 244; break; }
                case 82: { seed = 98; break; }
                case 83: { seed = 136; break; }
                case 84: { seed = 211; break; }
                case 85: { seed = 60; break; }
                case 86: { seed = 170; break; }
                case 87: { seed = 121; break; }
                case 88: { seed = 254; break; }
                case 89: { seed = 74; break; }
                case 90: { seed = 137; break; }
                case 91: { seed = 196; break; }
                case 92: { seed = 195; break; }
                case 93: { seed = 86; break; }
                case 94: { seed = 186; break; }
                case 95: { seed = 41; break; }
                case 96: { seed = 168; break; }
                case 97: { seed = 165; break; }
                case 98: { seed = 10; break; }
                case 99: { seed = 55; break; }
                case 100: { seed = 123; break; }
                case 101: { seed = 88; break; }
                case 102: { seed = 45; break; }
                case 103: { seed = 247; break; }
                case 104: { seed = 213; break; }
                case 105: { seed = 245; break; }
                case 106: { seed = 154; break; }
                case 107: { seed = 32; break; }
                case 108: { seed = 197; break; }
                case 109: { seed = 81; break; }
                case 110: { seed = 249; break; }
                case 111: { seed = 100; break; }
                case 112: { seed = 68; break; }
                case 113: { seed = 11; break; }
                case 114: { seed = 185; break; }
                case 115: { seed = 248; break; }
                case 116: { seed = 130; break; }
                case 117: { seed = 252; break; }
                case 118: { seed = 107; break; }
                case 119: { seed = 163; break; }
                case 120: { seed = 93; break; }
                case 121: { seed = 217; break; }
                case 122: { seed = 83; break; }
                case 123: { seed = 114; break; }
                case 124: { seed = 192; break; }
                case 125: { seed = 176; break; }
                case 126: { seed = 250; break; }
                case 127: { seed = 16; break; }
                case 128: { seed = 19; break; }
                case 129: { seed = 194; break; }
                case 130: { seed = 202; break; }
                case 131: { seed = 175; break; }
                case 132: { seed = 237; break; }
                case 133: { seed = 159; break; }
                case 134: { seed = 162; break; }
                case 135: { seed = 65; break; }
                case 136: { seed = 35; break; }
                case 137: { seed = 242; break; }
                case 138: { seed = 143; break; }
                case 139: { seed = 92; break; }
                case 140: { seed = 113; break; }
                case 141: { seed = 222; break; }
                case 142: { seed = 180; break; }
                case 143: { seed = 210; break; }
                case 144: { seed = 30; break; }
                case 145: { seed = 75; break; }
                case 146: { seed = 22; break; }
                case 147: { seed = 8; break; }
                case 148: { seed = 31; break; }
                case 149: { seed = 24; break; }
                case 150: { seed = 1; break; }
                case 151: { seed = 5; break; }
                case 152: { seed = 204; break; }
                case 153: { seed = 149; break; }
                case 154: { seed = 146; break; }
                case 155: { seed = 238; break; }
                case 156: { seed = 132; break; }
                case 157: { seed = 42; break; }
                case 158: { seed = 190; break; }
                case 159: { seed = 27; break; }
                case 160: { seed = 53; break; }
                case 161: { seed = 214; break; }
                case 162: { seed = 18; break; }
                case 163: { seed = 140; break; }
                case 164: { seed = 40; break; }
                case 165: { seed = 46; break; }
                case 166: { seed = 138; break; }
                case 167: { seed = 187; break; }
                case 168: { seed = 9; break; }
                case 169: { seed = 47; break; }
                case 170: { seed = 25; break; }
                case 171: { seed = 39; break; }
                case 172: { seed = 26; break; }
                case 173: { seed = 236; break; }
                case 174: { seed = 43; break; }
                case 175: { seed = 6; break; }
                case 176: { seed = 12; break; }
                case 177: { seed = 177; break; }
                case 178: { seed = 63; break; }
                case 179: { seed = 48; break; }
                case 180: { seed = 70; break; }
                case 181: { seed = 7; break; }
                case 182: { seed = 90; break; }
                case 183: { seed = 119; break; }
                case 184: { seed = 17; break; }
                case 185: { seed = 14; break; }
                case 186: { seed = 174; break; }
                case 187: { seed = 78; break; }
                case 188: { seed = 188; break; }
                case 189: { seed = 171; break; }
                case 190: { seed = 20; break; }
                case 191: { seed = 241; break; }
                case 192: { seed = 62; break; }
                case 193: { seed = 127; break; }
                case 194: { seed = 64; break; }
                case 195: { seed = 117; break; }
                case 196: { seed = 141; break; }
                case 197: { seed = 73; break; }
                case 198: { seed = 178; break; }
                case 199: { seed = 212; break; }
                case 200: { seed = 87; break; }
                case 201: { seed = 29; break; }
                case 202: { seed = 157; break; }
                case 203: { seed = 184; break; }
                case 204: { seed = 206; break; }
                case 205: { seed = 101; break; }
                case 206: { seed = 193; break; }
                case 207: { seed = 209; break; }
                case 208: { seed = 189; break; }
                case 209: { seed = 97; break; }
                case 210: { seed = 59; break; }
                case 211: { seed = 246; break; }
                case 212: { seed = 120; break; }
                case 213: { seed = 255; break; }
                case 214: { seed = 37; break; }
                case 215: { seed = 147; break; }
                case 216: { seed = 71; break; }
                case 217: { seed = 155; break; }
                case 218: { seed = 126; break; }
                case 219: { seed = 116; break; }
                case 220: { seed = 208; break; }
                case 221: { seed = 201; break; }
                case 222: { seed = 139; break; }
                case 223: { seed = 52; break; }
                case 224: { seed = 205; break; }
                case 225: { seed = 179; break; }
                case 226: { seed = 224; break; }
                case 227: { seed = 225; break; }
                case 228: { seed = 109; break; }
                case 229: { seed = 106; break; }
                case 230: { seed = 239; break; }
                case 231: { seed = 122; break; }
                case 232: { seed = 15; break; }
                case 233: { seed = 161; break; }
                case 234: { seed = 131; break; }
                case 235: { seed = 134; break; }
                case 236: { seed = 232; break; }
                case 237: { seed = 72; break; }
                case 238: { seed = 108; break; }
                case 239: { seed = 103; break; }
                case 240: { seed = 34; break; }
                case 241: { seed = 125; break; }
                case 242: { seed = 218; break; }
                case 243: { seed = 183; break; }
                case 244: { seed = 36; break; }
                case 245: { seed = 173; break; }
                case 246: { seed = 129; break; }
                case 247: { seed = 151; break; }
                case 248: { seed = 85; break; }
                case 249: { seed = 235; break; }
                case 250: { seed = 61; break; }
                case 251: { seed = 231; break; }
                case 252: { seed = 4; break; }
                case 253: { seed = 57; break; }
                case 254: { seed = 191; break; }
                default: { seed = 44; break; }
            }
            final char offset = seed;
            // Both masks are key bytes minus the seed, wrapped into 0..255; for key 29868 (low
            // byte 172, high byte 116) and seed 240 they come out as 172 - 240 + 256 = 188 and 116
            // - 240 + 256 = 132.
            final int lowDiff = (key & 255) - offset;
            int lowMask = (lowDiff < 0) ? (lowDiff + 256) : lowDiff;
            final int highDiff = ((key & 65535) >>> 8) - offset;
            int highMask = (highDiff < 0) ? (highDiff + 256) : highDiff;
            // Even positions use the low mask and odd positions the high mask, so the two
            // interleaved halves of the string each follow their own key stream.
            for (int i = 0; i < array.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char)lowMask;
                    // The mask is rotated right by 3 within 8 bits and mixed with the char just
                    // written; for lowMask 188 the rotation gives 23 | 128 = 151 before the XOR
                    // with that char.
                    lowMask = ((lowMask >>> 3 | lowMask << 5) ^ array[i]) & 255;
                }
                else {
                    charArray[i] ^= (char)highMask;
                    highMask = ((highMask >>> 3 | highMask << 5) ^ array[i]) & 255;
                }
            }
            // The transformed text is interned and kept, so repeated lookups return the identical
            // String.
            stringCache[slot] = new String(array).intern();
        }
        return stringCache[slot];
    }

    /**
     * Bootstrap for the dynamic call sites: the parameter text names a target method in four
     * parts, the method is resolved through the given lookup and adapted to the call site's type,
     * and the result is returned as a ConstantCallSite that never relinks.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String parameter) {
        try {
            // The text is first transformed by decodeHexString, then split into opcode, owner
            // class name, method name and method descriptor, in that order.
            final String[] parts = decodeHexString(parameter, 233832074).split(decodeHexString("", 1741196626));
            // Integer.valueOf throws NumberFormatException on non-numeric text, which the outer
            // catch turns into BootstrapMethodError.
            final int opcode = Integer.valueOf(parts[0]);
            final String owner = parts[1];
            final String methodName = parts[2];
            final String methodDesc = parts[3];
            Object holderObject;
            try {
                final ClassLoader classLoader = ConfigManager.class.getClassLoader();
                // The owner class is loaded by name, while the descriptor's types are resolved
                // through this class's loader.
                final Class<?> targetClass = Class.forName(owner);
                final MethodType targetType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);

                final MethodHandle targetSetHandle;
                // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                switch(opcode) {
                    case 182:
                    case 185:
                        targetSetHandle = lookup.findVirtual(targetClass, methodName, targetType);
                        break;
                    case 184:
                        targetSetHandle = lookup.findStatic(targetClass, methodName, targetType);
                        break;
                    default:
                        // Any other opcode is rejected, so only virtual, interface and static
                        // methods can become targets.
                        throw new BootstrapMethodError();
                }
                // asType adapts the resolved handle to the exact call-site type, boxing or casting
                // as needed; a mismatch that cannot be adapted throws WrongMethodTypeException,
                // which ends as BootstrapMethodError.
                final MethodHandle castSetHandle = targetSetHandle.asType(methodType);

                // Holder and parameter classes are loaded reflectively by names produced by
                // decodeHexString.
                Class<?> holderClass = Class.forName(decodeHexString("", 649953810));
                Class<?> parameterClass = Class.forName(decodeHexString("", -1041972428));

                // The holder is built with the adapted handle and then given it again through a
                // one-argument method; the handle finally used is whatever the holder's getter
                // returns.
                holderObject = holderClass.getConstructor(parameterClass).newInstance(castSetHandle);
                holderClass.getMethod(decodeHexString("", -1483217196), parameterClass).invoke(holderObject, castSetHandle);
            } catch (Throwable ignored) {
                // Every failure during resolution discards its cause and surfaces as a plain
                // BootstrapMethodError.
                throw new BootstrapMethodError();
            }
            Method getter = holderObject.getClass().getMethod(decodeHexString("", -973474220));
            // ConstantCallSite fixes the target, so each linked site keeps the first resolved
            // handle for the life of the class.
            return new ConstantCallSite((MethodHandle) getter.invoke(holderObject));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex into bytes, XORs each with a mask from a fixed 24-entry cycle combined with the
     * key, and returns the bytes as a String.
     */
    private static String decodeHexString(final String hex, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The hash of the calling method's name enters the key mixing whenever key % 3 is
        // positive, so in that case the output depends on which method calls this and changes if
        // that method is renamed.
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte mask;
            // Since i % 24 is always 0..23 and every value has a case, the default branch is never
            // taken.
            switch (i % 24) {
                case 23: {
                    mask = 125;
                    break;
                }
                case 18: {
                    mask = -20;
                    break;
                }
                case 16: {
                    mask = 82;
                    break;
                }
                case 11: {
                    mask = 57;
                    break;
                }
                case 0: {
                    mask = -107;
                    break;
                }
                case 8: {
                    mask = -118;
                    break;
                }
                case 17: {
                    mask = -20;
                    break;
                }
                case 22: {
                    mask = -49;
                    break;
                }
                case 7: {
                    mask = -108;
                    break;
                }
                case 20: {
                    mask = 75;
                    break;
                }
                case 13: {
                    mask = -125;
                    break;
                }
                case 4: {
                    mask = 51;
                    break;
                }
                case 12: {
                    mask = -29;
                    break;
                }
                case 19: {
                    mask = 40;
                    break;
                }
                case 14: {
                    mask = 25;
                    break;
                }
                case 9: {
                    mask = 19;
                    break;
                }
                case 5: {
                    mask = -97;
                    break;
                }
                case 6: {
                    mask = -27;
                    break;
                }
                case 15: {
                    mask = -98;
                    break;
                }
                case 2: {
                    mask = 30;
                    break;
                }
                case 1: {
                    mask = -99;
                    break;
                }
                case 3: {
                    mask = 25;
                    break;
                }
                case 21: {
                    mask = -25;
                    break;
                }
                case 10: {
                    mask = 96;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 24;
            // key % 3 is 0, 1 or 2 for non-negative keys and 0, -1 or -2 for negative ones, so
            // negative keys skip this loop. For 233832074 (key % 3 = 2) the two passes XOR the
            // caller hash in and out again, leaving key as passed, while mask is XORed with 23 and
            // then with 11.
            for (int k = 0; k < key % 3; ++k) {
                key ^= callerHash;
                // A shift by -k uses only the low five bits, so for k = 1 it shifts left by 31 and
                // the line rotates right by one: 25 becomes 0x8000000C, whose value minus one has
                // low byte 11.
                rotation = rotation >>> k | rotation << -k;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of mask ^ rotation ^ key survive the byte cast; key is changed
            // in place, so after an odd number of passes the mixed key carries over to the next
            // byte.
            bytes[i] ^= (byte)(mask ^ (rotation ^ key));
        }
        // new String(bytes) uses the platform default charset.
        return new String(bytes);
    }

    /**
     * The generic cast lets a checked Throwable be thrown from methods that do not declare it; the
     * declared RuntimeException is never returned and only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Each of the following resolves one dynamic call site through bootstrap() once and caches it.

    private static void staticInitCall(final String[] array) {
        // Cell 0, and the pattern every helper below repeats: read the cached linkage, link on
        // first use through the bootstrap handle, store the result or the LinkageError, then
        // invoke the target with exactly this static type.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // invokeExact requires the site's type to match (String[])void exactly; site()
                // checks that the bootstrap's result has precisely the type passed as its third
                // argument.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayVoidType(), ""), null);
            }
            catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows the same LinkageError
                // instead of retrying.
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite)link.get()).getTarget().invokeExact(array);
        }
        catch (Throwable t) {
            // Throwables from the target pass through unwrapped, checked or not.
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 1 caches the handle to a static method of this class with bootstrap's parameter list
     * (Lookup, String, MethodType, String) returning Object; every other cell links through it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigManager.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like other linkage errors.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)link.get();
    }
    
    private static MethodType stringArrayVoidType() {
        return MethodType.methodType(Void.TYPE, String[].class);
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }
    
    /**
     * Cell 2, used by the constructor, where its result is ignored; the same no-argument String[]
     * shape in cells 7, 10 and 18 returns the flags that gate getConfig, reloadConfig and
     * saveDefaultConfig.
     */
    private static String[] constructorFlagsCall() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodType stringArrayType() {
        return MethodType.methodType(String[].class);
    }
    
    /**
     * Cell 3 receives the new instance typed as Object; the bootstrap's asType casts it to the
     * target's real parameter type.
     */
    private static void constructorSetupCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodType objectVoidType() {
        return MethodType.methodType(Void.TYPE, Object.class);
    }
    
    /**
     * Cell 4 shares the (String[])void type with cell 0 but is a separate site with its own
     * linkage and target.
     */
    private static void constructorArgsCall(final String[] array) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayVoidType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite)link.get()).getTarget().invokeExact(array);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 5 maps the constructor's caught RuntimeException to the Exception that the constructor
     * then throws.
     */
    private static Exception constructorErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodType exceptionType() {
        return MethodType.methodType(Exception.class, Object.class);
    }
    
    /**
     * Cell 6 supplies the configuration object that getString reads from.
     */
    private static FileConfiguration configLookupCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (FileConfiguration)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodType configType() {
        return MethodType.methodType(FileConfiguration.class, Object.class);
    }
    
    /**
     * Cell 7 gates the lazy load in getConfig: a non-null array skips loading.
     */
    private static String[] getConfigFlagsCall() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception getConfigErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 9 performs the lazy load in getConfig and receives this instance.
     */
    private static void getConfigLoadCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 10 gates reloadConfig: a non-null array keeps the method from returning.
     */
    private static String[] reloadFlagsCall() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cells 11, 14, 15, 22 and 24 share the (int, int)String type; their results feed
     * StringDecoder.decrypt for the file name, resource name and charset name.
     */
    private static String reloadFileNameCall(final int index, final int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodType intIntStringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Integer.TYPE);
    }
    
    private static Exception reloadFileErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception reloadNameErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 14 names the resource that reloadConfig reads defaults from.
     */
    private static String reloadResourceNameCall(final int index, final int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String reloadCharsetCall(final int index, final int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception reloadReaderErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception reloadDefaultsErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 18 decides whether saveDefaultConfig may fill in the file path.
     */
    private static String[] saveDefaultFlagsCall() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception saveDefaultErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception saveDefaultFlagErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static Exception saveDefaultFileErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 22 names the file that saveDefaultConfig checks for existence.
     */
    private static String saveDefaultFileNameCall(final int index, final int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 23 maps failures of the existence check in saveDefaultConfig to the Exception thrown.
     */
    private static Exception saveDefaultExistsErrorCall(final Object argument) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Exception)((CallSite)link.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 24 names the resource that saveResource copies out.
     */
    private static String saveDefaultResourceNameCall(final int index, final int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            }
            catch (LinkageError error) {
                link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Holds one linked value or cached LinkageError per cell index, shared by all helper methods;
     * the helpers use indices 0 to 24, and each index must stay unique and below the array length.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Slots are updated without locks; a null entry means that cell has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only while the slot is still null, so when two threads link the
         * same cell at once the first stored result wins and both get that one back from the
         * following get.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }
        
        /**
         * Rethrows the cached linkage failure on every use, so a site that failed once never
         * links.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap with the given arguments (lookup, name, type, parameter); args[2]
         * must be the expected MethodType for the check below.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The returned site's target type must equal the requested type exactly, because
                // callers invoke it with invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including BootstrapMethodError from bootstrap, propagate unchanged;
                // anything else is wrapped with its cause kept.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective lookup exception into a LinkageError: a LinkageError cause is
         * returned as is, otherwise the type follows the exception, so NoSuchMethodException
         * becomes NoSuchMethodError, IllegalAccessException becomes IllegalAccessError and
         * anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when there is one, else the exception
            // itself, so the stack trace still leads back to the failed lookup.
            e.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return e;
        }
        
        /**
         * Same unchecked rethrow as rethrow in the outer class, used by every helper's catch
         * block.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // 25 cells, matching the indices 0 to 24 used by the helpers.
            cells = new AtomicReferenceArray<CallSiteLinkage>(25);
        }
    }
}
