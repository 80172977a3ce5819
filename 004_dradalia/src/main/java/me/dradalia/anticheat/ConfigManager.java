/*
 * Loads a YAML configuration from a file in the plugin's data folder and attaches defaults read
 * from a resource bundled with the plugin. If the file is missing, the constructor first copies
 * that resource out. After that, getConfig loads the file through reloadConfig on first use and
 * returns the same object until reloadConfig runs again. The file, resource and charset names come
 * at runtime from decodeString, which decodes entries of a static string table once and caches
 * them. The static helpers below resolve method handles through a bootstrap method and keep each
 * resolved call site, or its linkage error, in a fixed array of 25 slots.
 */
package me.dradalia.anticheat;

import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages the config
 * Allows access to configuration options
 */
public class ConfigManager {

    /**
     * Owning plugin; it supplies the data folder, the bundled default resource and the
     * saveResource call used when the file is missing.
     */
    private AAC plugin;
    /**
     * Null until reloadConfig first runs; getConfig uses that null as its signal to load.
     */
    private FileConfiguration config;
    /**
     * Set by whichever of saveDefaultConfig or reloadConfig runs first, then reused by both, so
     * they always refer to one path.
     */
    private File configFile;

    /**
     * Both fields start null, so saveDefaultConfig resolves the path here while the configuration
     * itself stays unloaded until the first getConfig call.
     */
    public ConfigManager(AAC plugin) {
        this.config = null;
        this.configFile = null;

        this.plugin = plugin;

        // Runs before any load, so a missing file is written from the bundled resource before
        // reloadConfig reads it.
        saveDefaultConfig();
    }

    /**
     * Goes through getConfig, so the first call also loads the file. Bukkit's getString returns
     * the file's value, or the value from the defaults attached by reloadConfig when the file
     * lacks that path.
     */
    public String getString2(String section) {
        return getConfig().getString(section);
    }

    /**
     * Gets the config of the plugin
     *
     * @return The config (FileConfiguration)
     */
    public FileConfiguration getConfig() {

        // Lazy load: only the first call reads the file. Later calls return the cached object, so
        // edits on disk are seen only after an explicit reloadConfig.
        if (this.config == null) {
            this.reloadConfig();
        }
        return this.config;

    }

    /**
     * Reloads the config
     */
    public void reloadConfig() {

        // Uses the same name derivation as saveDefaultConfig, so both methods point at one file
        // even if this one runs first.
        if (this.configFile == null) {

            this.configFile = new File(plugin.getDataFolder(), (TextUtil.convert(decodeString(-2874, -9690))));

        }

        // Replaces the cached object on every reload; callers that kept the previous
        // FileConfiguration reference keep seeing the previous values.
        this.config = YamlConfiguration.loadConfiguration(this.configFile);


        // Look for defaults in the jar
        InputStreamReader defConfigStream = null;
        try {
            // The reader for the defaults is built from the bundled resource and a charset name,
            // both taken from the string table. An unsupported charset is caught below and leaves
            // the reader null.
            defConfigStream = new InputStreamReader(plugin.getResource((TextUtil.convert(decodeString(-2874, -9690)))), (TextUtil.convert(decodeString(-2873, 13061))));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // With no defaults reader, the file is still loaded, just without defaults.
        if (defConfigStream == null) {
            return;
        }

        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        // Bukkit uses defaults only to answer lookups for paths the file lacks; they are not
        // written back into the file.
        this.config.setDefaults(defConfig);

    }

    /**
     * Saves the default config if no config file exists yet
     */
    public void saveDefaultConfig() {

        // Fills in the path only if reloadConfig has not done so already.
        if (this.configFile == null) {

            this.configFile = new File(plugin.getDataFolder(), (TextUtil.convert(decodeString(-2874, -9690))));

        }

        // The existence check leaves an edited file in place. The false argument also tells
        // saveResource not to replace an existing file.
        if (!this.configFile.exists()) {

            this.plugin.saveResource(TextUtil.convert(decodeString(-2874, -9690)), false);

        }

    }

    /**
     * Returns the shared static array itself, not a copy, so callers see and can change the same
     * array object.
     */
    public static AAC[] getInstances()
    {
        return ConfigManager.instances;
    }

    /**
     * Stores the caller's array reference directly; later changes the caller makes to that array
     * are visible through getInstances.
     */
    public static void setInstances(AAC[] instances)
    {
        ConfigManager.instances = instances;
    }

    /**
     * Shared by all ConfigManager objects. The static initializer hands a new four-element AAC
     * array to linkInstances before the string table is built.
     */
    private static AAC[] instances;

    /**
     * encodedStrings holds the raw table built in the static block; decodedStrings is a cache of
     * the same length that decodeString fills lazily.
     */
    private static final String[] encodedStrings, decodedStrings;

    static {
        // The seed is read as chunks with a length prefix. The first chunk is 4 characters long;
        // after each chunk, the character at the next position gives the length of the following
        // chunk, until the index runs past the end.
        int id = -1;
        char mask = 4;
        String seed = "";
        String[] array = new String[2];
        int index = 0;
        // Called before the table is built, so whatever its call site does happens during class
        // initialization, ahead of any decodeString call.
        linkInstances(new AAC[6 - 2]);
        do {
            // The pre-increment moves id past the previous length marker, and the end bound uses
            // that updated id, since Java evaluates arguments left to right.
            String substring = seed.substring(++id, id + mask);
            char[] editedString = substring.toCharArray();
            for (int i = 0; i < editedString.length; i++) {
                char c = editedString[i];
                // Each character is XORed with 97 and with one of seven values chosen by its
                // position in the chunk modulo 7. Applying the same XOR twice restores the input.
                editedString[i] = (char) (c ^ 97 ^ (i % 7 == 0 ? 130 : i % 7 == 1 ? 112 : i % 7 == 2 ? 132 : i % 7 == 3 ? 235 : i % 7 == 4 ? 179 : i % 7 == 5 ? 251 : 129));
            }
            // Entries are stored in chunk order into a two-slot array, which also fixes the size
            // of the decode cache.
            array[index++] = new String(editedString).intern();
            id += mask;
            // The end check comes before charAt, so the last chunk needs no trailing length
            // marker.
            if (id >= seed.length())
                break;
            mask = seed.charAt(id);
        } while (true);

        encodedStrings = array;
        // Starts with every slot null; decodeString treats a null slot as not yet decoded.
        decodedStrings = new String[encodedStrings.length];
    }

    /**
     * Maps an index to a table slot, decodes that entry with a key derived from the seed, and
     * caches the result. The cache is keyed by slot only, so the seed passed on the first call for
     * a slot decides the cached string, and later calls for that slot ignore their seed.
     */
    private static String decodeString(int index, int seed) {
        // Example: -2874 is 0xFFFFF4C6, which XOR 0xFFFFF4C7 gives slot 1; -2873 is 0xFFFFF4C7 and
        // gives slot 0. The file name calls therefore use slot 1 and the charset call uses slot 0.
        int tableIndex = (index ^ 0xfffff4c7) & 0xffff;
        if (decodedStrings[tableIndex] == null) {
            char[] editedString = encodedStrings[tableIndex].toCharArray();
            // substitution of the first character picks the starting key
            int i1 = switch (editedString[0] & 0xff) {
                case 0 -> 33; case 1 -> 213; case 2 -> 196; case 3 -> 161; case 4 -> 133;
                case 5 -> 55; case 6 -> 70; case 7 -> 124; case 8 -> 150; case 9 -> 46;
                case 10 -> 211; case 11 -> 232; case 12 -> 82; case 13 -> 36; case 14 -> 52;
                case 15 -> 45; case 16 -> 118; case 17 -> 230; case 18 -> 249; case 19 -> 231;
                case 20 -> 102; case 21 -> 123; case 22 -> 96; case 23 -> 44; case 24 -> 244;
                case 25 -> 48; case 26 -> 11; case 27 -> 174; case 28 -> 221; case 29 -> 66;
                case 30 -> 74; case 31 -> 9; case 32 -> 160; case 33 -> 235; case 34 -> 170;
                case 35 -> 234; case 36 -> 40; case 37 -> 203; case 38 -> 136; case 39 -> 193;
                case 40 -> 106; case 41 -> 236; case 42 -> 19; case 43 -> 182; case 44 -> 147;
                case 45 -> 64; case 46 -> 218; case 47 -> 219; case 48 -> 56; case 49 -> 152;
                case 50 -> 75; case 51 -> 178; case 52 -> 1; case 53 -> 80; case 54 -> 254;
                case 55 -> 227; case 56 -> 130; case 57 -> 167; case 58 -> 205; case 59 -> 223;
                case 60 -> 113; case 61 -> 190; case 62 -> 216; case 63 -> 61; case 64 -> 177;
                case 65 -> 212; case 66 -> 189; case 67 -> 86; case 68 -> 13; case 69 -> 143;
                case 70 -> 222; case 71 -> 183; case 72 -> 21; case 73 -> 129; case 74 -> 238;
                case 75 -> 43; case 76 -> 225; case 77 -> 126; case 78 -> 10; case 79 -> 157;
                case 80 -> 115; case 81 -> 237; case 82 -> 97; case 83 -> 29; case 84 -> 153;
                case 85 -> 198; case 86 -> 163; case 87 -> 112; case 88 -> 120; case 89 -> 206;
                case 90 -> 35; case 91 -> 88; case 92 -> 245; case 93 -> 42; case 94 -> 87;
                case 95 -> 57; case 96 -> 72; case 97 -> 185; case 98 -> 18; case 99 -> 168;
                case 100 -> 146; case 101 -> 215; case 102 -> 145; case 103 -> 253; case 104 -> 31;
                case 105 -> 144; case 106 -> 50; case 107 -> 169; case 108 -> 4; case 109 -> 77;
                case 110 -> 128; case 111 -> 117; case 112 -> 116; case 113 -> 148; case 114 -> 192;
                case 115 -> 226; case 116 -> 229; case 117 -> 27; case 118 -> 26; case 119 -> 240;
                case 120 -> 151; case 121 -> 98; case 122 -> 195; case 123 -> 17; case 124 -> 214;
                case 125 -> 114; case 126 -> 34; case 127 -> 200; case 128 -> 69; case 129 -> 71;
                case 130 -> 186; case 131 -> 119; case 132 -> 62; case 133 -> 242; case 134 -> 217;
                case 135 -> 8; case 136 -> 37; case 137 -> 154; case 138 -> 250; case 139 -> 51;
                case 140 -> 241; case 141 -> 131; case 142 -> 155; case 143 -> 68; case 144 -> 28;
                case 145 -> 252; case 146 -> 166; case 147 -> 22; case 148 -> 49; case 149 -> 111;
                case 150 -> 47; case 151 -> 63; case 152 -> 105; case 153 -> 173; case 154 -> 58;
                case 155 -> 23; case 156 -> 65; case 157 -> 85; case 158 -> 92; case 159 -> 6;
                case 160 -> 158; case 161 -> 14; case 162 -> 54; case 163 -> 149; case 164 -> 159;
                case 165 -> 25; case 166 -> 188; case 167 -> 137; case 168 -> 30; case 169 -> 134;
                case 170 -> 121; case 171 -> 135; case 172 -> 220; case 173 -> 247; case 174 -> 208;
                case 175 -> 95; case 176 -> 3; case 177 -> 108; case 178 -> 246; case 179 -> 67;
                case 180 -> 110; case 181 -> 172; case 182 -> 125; case 183 -> 171; case 184 -> 142;
                case 185 -> 84; case 186 -> 76; case 187 -> 12; case 188 -> 24; case 189 -> 79;
                case 190 -> 207; case 191 -> 107; case 192 -> 53; case 193 -> 243; case 194 -> 204;
                case 195 -> 202; case 196 -> 41; case 197 -> 127; case 198 -> 233; case 199 -> 60;
                case 200 -> 2; case 201 -> 181; case 202 -> 165; case 203 -> 20; case 204 -> 91;
                case 205 -> 210; case 206 -> 5; case 207 -> 104; case 208 -> 15; case 209 -> 224;
                case 210 -> 176; case 211 -> 0; case 212 -> 239; case 213 -> 101; case 214 -> 164;
                case 215 -> 32; case 216 -> 139; case 217 -> 228; case 218 -> 94; case 219 -> 132;
                case 220 -> 248; case 221 -> 156; case 222 -> 89; case 223 -> 179; case 224 -> 184;
                case 225 -> 194; case 226 -> 187; case 227 -> 255; case 228 -> 39; case 229 -> 81;
                case 230 -> 201; case 231 -> 38; case 232 -> 197; case 233 -> 141; case 234 -> 180;
                case 235 -> 209; case 236 -> 16; case 237 -> 78; case 238 -> 59; case 239 -> 251;
                case 240 -> 140; case 241 -> 7; case 242 -> 162; case 243 -> 100; case 244 -> 73;
                case 245 -> 199; case 246 -> 99; case 247 -> 122; case 248 -> 83; case 249 -> 93;
                case 250 -> 191; case 251 -> 90; case 252 -> 109; case 253 -> 175; case 254 -> 103;
                // After the 0xff mask the value is 0 to 255, and cases cover 0 to 254, so only 255
                // reaches the default.
                default -> 138;
            };
            // The low byte of the seed minus the start key, wrapped into 0 to 255, keys the even
            // positions. For seed -9690, which is 0xFFFFDA26, the low byte is 38; with a start key
            // of 50, 38 - 50 = -12 wraps to 244.
            int i2 = (seed & 0xff) - i1;
            if (i2 < 0)
                i2 += 0x100;
            // The second byte of the seed gives the key for odd positions in the same way. For
            // -9690 that byte is 0xDA, 218, so a start key of 50 gives 168.
            int i3 = ((seed & 0xffff) >>> 0x8) - i1;
            if (i3 < 0)
                i3 += 0x100;
            // Even and odd positions use two separate key streams, so each output character
            // depends on every earlier character of the same parity. The first character was
            // already used above to pick the start key before being decoded here.
            for (int i = 0; i < editedString.length; i++) {
                if ((i % 2) == 0) {
                    editedString[i] ^= i2;
                    // The key is rotated right by 3 within 8 bits and then mixed with the decoded
                    // character. For example, key 0x01 rotates to 0x20 before the XOR.
                    i2 = (((i2 >>> 0x3) | (i2 << 0x5)) ^ editedString[i]) & 0xff;
                } else {
                    editedString[i] ^= i3;
                    i3 = (((i3 >>> 0x3) | (i3 << 0x5)) ^ editedString[i]) & 0xff;
                }
            }
            // Interning makes equal decoded strings share one instance across the program.
            decodedStrings[tableIndex] = new String(editedString).intern();
        }
        return decodedStrings[tableIndex];
    }

    /**
     * Builds a constant call site from a string descriptor. After decoding, the descriptor splits
     * into an invocation kind, an owner class name, a method name and a method descriptor. The
     * handle is looked up with the given lookup, adapted to the call site's type, and passed to a
     * holder class loaded by name; one of the holder's methods supplies the final target. Every
     * failure here ends as a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String name,
            MethodType mt,
            String sdata) {
        try {
            // The key here is 2118252079 after the addition. The separator used for splitting
            // comes from a second decryptString call.
            String[] data = decryptString(sdata, 2118252078 + 1).split(decryptString((""), -93263368));
            // A malformed kind makes Integer.valueOf throw NumberFormatException, which the outer
            // catch turns into BootstrapMethodError.
            int invocation = Integer.valueOf(data[0]);
            String ref = data[1];
            String name1 = data[2];
            String type = data[3];
            Object pm;
            try {
                ClassLoader loader = ConfigManager.class.getClassLoader();
                Class<?> classReference = Class.forName(ref);
                // Class names inside the descriptor resolve through this class's loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(type, loader);
                MethodHandle methodHandle;
                // bytecode opcodes: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                methodHandle = switch (invocation) {
                    // Interface and virtual calls both go through findVirtual, whose handle takes
                    // the receiver as its first parameter.
                    case 182, 185 ->
                            lookup.findVirtual(classReference, name1, methodType);
                    case 184 ->
                            lookup.findStatic(classReference, name1, methodType);
                    default -> throw new BootstrapMethodError();
                };
                // asType adapts the found handle to the exact type requested by the call site,
                // inserting reference casts. For example, a findVirtual handle of type
                // (Owner)FileConfiguration can serve a call site typed (Object)FileConfiguration.
                MethodHandle methodHandle1 = methodHandle.asType(mt);
                Class<?> pmH = Class.forName(decryptString((""), 242336596));
                Class<?> clz = Class.forName(decryptString((""), -2127716833));
                Constructor<?> pmInst = pmH.getConstructor(clz);
                // The holder instance is built around the adapted handle, and the single-argument
                // method looked up next is then called with that same handle.
                pm = pmInst.newInstance(methodHandle1);
                Method pmDel = pmH.getMethod(decryptString((""), -1626363964), clz);
                pmDel.invoke(pm, methodHandle1);
            } catch (Throwable ex) {
                // Reflective failures, such as a missing class, constructor or method, surface
                // here only as a plain BootstrapMethodError.
                throw new BootstrapMethodError();
            }
            // The holder's no-argument method must return a MethodHandle; otherwise the cast below
            // fails, and the outer catch reports that as BootstrapMethodError too.
            Method spm = pm.getClass().getMethod(decryptString((""), 1380465713));
            // A ConstantCallSite fixes its target, so the target cannot change after linking.
            return new ConstantCallSite((MethodHandle) spm.invoke(pm));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses a hex string into bytes and XORs each byte with a value built from a 21-entry table
     * chosen by position, the running key, and the hash of the calling method's name. The same
     * input therefore decodes differently when called from a different method. The bytes become a
     * String using the platform default charset.
     */
    private static String decryptString(String data, int key) {
        // parseHexBinary throws IllegalArgumentException on input of odd length or with characters
        // that are not hex digits.
        byte[] dataArray = DatatypeConverter.parseHexBinary(data);
        // the calling method's name takes part in the key
        int callerHash = new Throwable()
                .getStackTrace()[1]
                .getMethodName()
                .hashCode();
        for (int i = 0; i < dataArray.length; i++) {
            // Picks one of 21 bytes by position; the table repeats every 21 bytes of input.
            byte c = (byte) (i % 21 == 0 ?
                    0x5d : i % 21 == 1 ?
                    -6 : i % 21 == 2 ?
                    0x36 : i % 21 == 3 ?
                    -91 : i % 21 == 4 ?
                    0x4e : i % 21 == 5 ?
                    -4 : i % 21 == 6 ?
                    0x2b : i % 21 == 7 ?
                    0x5b : i % 21 == 8 ?
                    -96 : i % 21 == 9 ?
                    0x5b : i % 21 == 10 ?
                    0x33 : i % 21 == 11 ?
                    -103 : i % 21 == 12 ?
                    65 : i % 21 == 13 ?
                    63 : i % 21 == 14 ?
                    -56 : i % 21 == 15 ?
                    -19 : i % 21 == 16 ?
                    121 : i % 21 == 17 ?
                    -78 : i % 21 == 18 ?
                    29 : i % 21 == 19 ?
                    -66 : i % 21 == 20 ?
                    120 : 70);
            // rotNum restarts at 21 for each byte, but key is not reset: the rounds below rewrite
            // it, and the next byte starts from that rewritten value.
            int rotNum = 21;
            // the round count is re-read from the key, which changes every round
            for (int j = 0; j < key % 3; j++) {
                // key % 3 keeps the sign of key, so a negative key gives 0, -1 or -2 and no round
                // runs. This XOR can flip the key's sign, which also changes how many rounds the
                // loop condition allows.
                key ^= callerHash;
                // Rotates the 32-bit rotNum right by j. For j = 0 both shifts are zero, so rotNum
                // stays 21, c is XORed with 20 and rotNum becomes 22. For j = 1, 22 rotates to 11,
                // c is XORed with 10 and rotNum becomes 12.
                rotNum = (rotNum >>> j | rotNum << -j);
                c ^= rotNum - 1;
                rotNum++;
            }
            // Only the low 8 bits of the combined table byte, rotNum and key survive the cast.
            dataArray[i] ^= (byte) (c ^ (rotNum ^ key));
        }
        return new String(dataArray);
    }

    private static Exception unchecked(Exception e) {
        return e;
    }

// Một cơ chế được tích hợp sẵn để đưa bất kỳ callsite nào vào bộ nhớ cache và trả về kết quả của nó thay vì
// gọi tra cứu bootstrap
// chỉ dành để sử dụng trong lớp này
    private static final class CallSiteCache {
        /**
         * Slots 0 through 24 are all used, one per wrapper method below, which matches the length
         * of 25.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error.
         */
        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet stores only while the slot is still null, and the
         * following get returns whatever is stored. Racing threads therefore all use the same
         * entry, even one holding another thread's error.
         */
        static CallSiteCache keep(int bsmIndex, Object value, LinkageError error) {
            cells.compareAndSet(bsmIndex, null, new CallSiteCache(value, error));
            return cells.get(bsmIndex);
        }

        /**
         * A stored linkage failure is rethrown on every use, so a failed slot is never linked
         * again.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls a bootstrap handle with the lookup, name, type and extra data, then checks that
         * the result is a CallSite whose target type equals the requested type in pre[2]. Errors,
         * including linkage errors, pass through unchanged; any other throwable, including the two
         * checks below, is wrapped in BootstrapMethodError with the original as its cause.
         */
        static Object site(MethodHandle c, Object... pre) {
            Object ret;
            try {
                ret = c.invokeWithArguments(pre);
                if (!(ret instanceof CallSite))
                    throw new ClassCastException();
                // Example: a site requested as ()AAC[] whose target is (Object)AAC[] is rejected
                // here.
                if (!((CallSite) ret).getTarget().type().equals(pre[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e; // propagate linkage error
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
            return ret;
        }

        static Object constant(MethodHandle c, Object... pre) {
            try {
                if (c.type().parameterCount() < 2
                        || c.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) pre[2]).invoke(c.invokeWithArguments(pre));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError)
                return (LinkageError) t.getCause();
            LinkageError le = new java.lang.IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException)
                le = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException)
                le = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException)
                le = new NoSuchFieldError(t.getMessage());
            // initCause works here because each error was just built with only a message, so no
            // cause is set yet.
            le.initCause(t.getCause() == null ? t : t.getCause());
            return le;
        }

        /**
         * Rethrows any throwable without wrapping. Because the cast to T is erased, checked
         * exceptions escape methods that do not declare them. It never returns; the
         * RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links slot 0 once through the bootstrap handle with type (AAC[])void, then calls its target
     * with the array. Later calls reuse the kept site or rethrow its stored error.
     */
    private static void linkInstances(AAC[] arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        // Only a LinkageError from site is stored. Any other Error thrown there propagates and
        // leaves the slot empty, so the next call tries to link again.
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type1(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        // invokeExact requires the static types at the call to match the target type exactly, here
        // (AAC[])void, or it throws WrongMethodTypeException.
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            // Whatever the target throws, checked or not, reaches the caller unwrapped through
            // pass.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Finds a static method of this class with type0's signature and keeps the handle in slot 1. A
     * ReflectiveOperationException is converted through failure so that it is stored as a
     * LinkageError like every other slot's error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConfigManager.class, (""), type0()), null);
            } catch (ReflectiveOperationException rf) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(rf));
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(1, null, e);
            }
        }
        // A failed lookup throws here, inside the calling wrapper's try block, so that wrapper's
        // slot records the same error as well.
        return (MethodHandle) callSite.get();
    }

    /**
     * The bootstrap signature: lookup, name, requested type and one String of extra data,
     * returning Object; it has the same parameters as bootstrap.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * (AAC[])void, used by slots 0 and 4.
     */
    private static MethodType type1() {
        return MethodType.methodType(void.class,
                new Class<?>[]{AAC[].class});
    }

    /**
     * Same pattern on slot 2 with type ()AAC[]. Slots 7, 10 and 18 link calls of this type too,
     * but each keeps its own site and its own error.
     */
    private static AAC[] linkGetInstances() {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type2(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            // The cast to AAC[] is part of the type invokeExact checks; without it the call would
            // be typed as returning Object and fail.
            return (AAC[]) ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * No parameters and an AAC[] result, shared by slots 2, 7, 10 and 18.
     */
    private static MethodType type2() {
        return MethodType.methodType(AAC[].class,
                new Class<?>[]{});
    }

    /**
     * Slot 3, typed (Object)void, so the receiver or argument is passed as a plain Object and any
     * narrowing is done by the target's asType adaptation.
     */
    private static void linkInit(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type3(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object)void, used by slots 3 and 9.
     */
    private static MethodType type3() {
        return MethodType.methodType(void.class,
                new Class<?>[]{Object.class});
    }

    /**
     * Slot 4 has the same type as slot 0 but a separate site, so each can hold a different target
     * or error.
     */
    private static void linkSetInstances(AAC[] arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type1(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5, typed (Object)Exception; the result is returned to the caller instead of being
     * thrown.
     */
    private static Exception linkWrapException(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type4(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            // The Exception cast makes the type match (Object)Exception exactly, as invokeExact
            // requires.
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object)Exception, shared by slots 5, 8, 12, 13, 16, 17, 19, 20, 21 and 23.
     */
    private static MethodType type4() {
        return MethodType.methodType(Exception.class,
                new Class<?>[]{Object.class});
    }

    /**
     * Slot 6, typed (Object)FileConfiguration. It takes the receiver as Object and returns the
     * configuration from the linked target.
     */
    private static FileConfiguration linkGetConfig(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type5(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            // The FileConfiguration cast is needed for invokeExact to see the exact return type.
            return (FileConfiguration) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object)FileConfiguration; slot 6 is its only user.
     */
    private static MethodType type5() {
        return MethodType.methodType(FileConfiguration.class,
                new Class<?>[]{Object.class});
    }

    /**
     * Slot 7: same type as slot 2, linked and cached independently.
     */
    private static AAC[] linkGetInstances2() {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type2(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (AAC[]) ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8: same (Object)Exception type as slot 5, with a separate cache entry.
     */
    private static Exception linkWrapException2(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type4(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9: (Object)void like slot 3; after linking, each call goes straight to the cached
     * target.
     */
    private static void linkVoidObj(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type3(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10: another ()AAC[] site with its own cached target.
     */
    private static AAC[] linkGetInstances3() {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        (""),
                        type2(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (AAC[]) ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11, typed (int,int)String, the same parameter shape as decodeString.
     */
    private static String linkString(int arg0, int arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type6(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            // The two ints are passed as primitives, matching type6 exactly; passing boxed
            // Integers would make invokeExact throw.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (int,int)String, shared by slots 11, 14, 15, 22 and 24.
     */
    private static MethodType type6() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, int.class});
    }

    /**
     * Slot 12: (Object)Exception, linked on first use and reused afterward.
     */
    private static Exception linkException(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13: same type as slot 12, cached separately.
     */
    private static Exception linkException2(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14: (int,int)String site; a link failure here is stored and rethrown on every later
     * call.
     */
    private static String linkString2(int arg0, int arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                                type6(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15: another (int,int)String site with its own entry.
     */
    private static String linkString3(int arg0, int arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type6(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16: (Object)Exception site.
     */
    private static Exception linkException3(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17: (Object)Exception site, independent of the other slots of this type.
     */
    private static Exception linkException4(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 18: the last ()AAC[] site.
     */
    private static AAC[] linkInstances4() {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type2(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (AAC[]) ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 19: (Object)Exception site.
     */
    private static Exception linkException5(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 20: (Object)Exception site.
     */
    private static Exception linkException6(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 21: (Object)Exception site.
     */
    private static Exception linkException7(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type4(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 22: (int,int)String site.
     */
    private static String linkString4(int arg0, int arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type6(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 23: the last (Object)Exception site.
     */
    private static Exception linkException8(Object arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(
                        23,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                (""),
                                type4(),
                                ("")
                        ),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 24, the highest slot: (int,int)String. It fills the last cell of the 25-slot array.
     */
    private static String linkString5(int arg0, int arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type6(),
                        ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
