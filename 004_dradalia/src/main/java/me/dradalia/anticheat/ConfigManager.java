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

    private AAC plugin;
    private FileConfiguration config;
    private File configFile;

    public ConfigManager(AAC plugin) {
        this.config = null;
        this.configFile = null;

        this.plugin = plugin;

        saveDefaultConfig();
    }

    public String getString2(String section) {
        return getConfig().getString(section);
    }

    /**
     * Gets the config of the plugin
     *
     * @return The config (FileConfiguration)
     */
    public FileConfiguration getConfig() {

        if (this.config == null) {
            this.reloadConfig();
        }
        return this.config;

    }

    /**
     * Reloads the config
     */
    public void reloadConfig() {

        if (this.configFile == null) {

            this.configFile = new File(plugin.getDataFolder(), (TextUtil.convert(decodeString(-2874, -9690))));

        }

        this.config = YamlConfiguration.loadConfiguration(this.configFile);


        // Look for defaults in the jar
        InputStreamReader defConfigStream = null;
        try {
            defConfigStream = new InputStreamReader(plugin.getResource((TextUtil.convert(decodeString(-2874, -9690)))), (TextUtil.convert(decodeString(-2873, 13061))));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (defConfigStream == null) {
            return;
        }

        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        this.config.setDefaults(defConfig);

    }

    /**
     * Saves the default config if no config file exists yet
     */
    public void saveDefaultConfig() {

        if (this.configFile == null) {

            this.configFile = new File(plugin.getDataFolder(), (TextUtil.convert(decodeString(-2874, -9690))));

        }

        if (!this.configFile.exists()) {

            this.plugin.saveResource(TextUtil.convert(decodeString(-2874, -9690)), false);

        }

    }

    public static AAC[] getInstances()
    {
        return ConfigManager.instances;
    }

    public static void setInstances(AAC[] instances)
    {
        ConfigManager.instances = instances;
    }

    private static AAC[] instances;

    private static final String[] encodedStrings, decodedStrings;

    static {
        int id = -1;
        char mask = 4;
        String seed = "";
        String[] array = new String[2];
        int index = 0;
        linkInstances(new AAC[6 - 2]);
        do {
            String substring = seed.substring(++id, id + mask);
            char[] editedString = substring.toCharArray();
            for (int i = 0; i < editedString.length; i++) {
                char c = editedString[i];
                editedString[i] = (char) (c ^ 97 ^ (i % 7 == 0 ? 130 : i % 7 == 1 ? 112 : i % 7 == 2 ? 132 : i % 7 == 3 ? 235 : i % 7 == 4 ? 179 : i % 7 == 5 ? 251 : 129));
            }
            array[index++] = new String(editedString).intern();
            id += mask;
            if (id >= seed.length())
                break;
            mask = seed.charAt(id);
        } while (true);

        encodedStrings = array;
        decodedStrings = new String[encodedStrings.length];
    }

    private static String decodeString(int index, int seed) {
        int tableIndex = (index ^ 0xfffff4c7) & 0xffff;
        if (decodedStrings[tableIndex] == null) {
            char[] editedString = encodedStrings[tableIndex].toCharArray();
            // substitution of the first character picks the starting key
            int i1;
            switch (editedString[0] & 0xff) {
                case 0: i1 = 33; break;
                case 1: i1 = 213; break;
                case 2: i1 = 196; break;
                case 3: i1 = 161; break;
                case 4: i1 = 133; break;
                case 5: i1 = 55; break;
                case 6: i1 = 70; break;
                case 7: i1 = 124; break;
                case 8: i1 = 150; break;
                case 9: i1 = 46; break;
                case 10: i1 = 211; break;
                case 11: i1 = 232; break;
                case 12: i1 = 82; break;
                case 13: i1 = 36; break;
                case 14: i1 = 52; break;
                case 15: i1 = 45; break;
                case 16: i1 = 118; break;
                case 17: i1 = 230; break;
                case 18: i1 = 249; break;
                case 19: i1 = 231; break;
                case 20: i1 = 102; break;
                case 21: i1 = 123; break;
                case 22: i1 = 96; break;
                case 23: i1 = 44; break;
                case 24: i1 = 244; break;
                case 25: i1 = 48; break;
                case 26: i1 = 11; break;
                case 27: i1 = 174; break;
                case 28: i1 = 221; break;
                case 29: i1 = 66; break;
                case 30: i1 = 74; break;
                case 31: i1 = 9; break;
                case 32: i1 = 160; break;
                case 33: i1 = 235; break;
                case 34: i1 = 170; break;
                case 35: i1 = 234; break;
                case 36: i1 = 40; break;
                case 37: i1 = 203; break;
                case 38: i1 = 136; break;
                case 39: i1 = 193; break;
                case 40: i1 = 106; break;
                case 41: i1 = 236; break;
                case 42: i1 = 19; break;
                case 43: i1 = 182; break;
                case 44: i1 = 147; break;
                case 45: i1 = 64; break;
                case 46: i1 = 218; break;
                case 47: i1 = 219; break;
                case 48: i1 = 56; break;
                case 49: i1 = 152; break;
                case 50: i1 = 75; break;
                case 51: i1 = 178; break;
                case 52: i1 = 1; break;
                case 53: i1 = 80; break;
                case 54: i1 = 254; break;
                case 55: i1 = 227; break;
                case 56: i1 = 130; break;
                case 57: i1 = 167; break;
                case 58: i1 = 205; break;
                case 59: i1 = 223; break;
                case 60: i1 = 113; break;
                case 61: i1 = 190; break;
                case 62: i1 = 216; break;
                case 63: i1 = 61; break;
                case 64: i1 = 177; break;
                case 65: i1 = 212; break;
                case 66: i1 = 189; break;
                case 67: i1 = 86; break;
                case 68: i1 = 13; break;
                case 69: i1 = 143; break;
                case 70: i1 = 222; break;
                case 71: i1 = 183; break;
                case 72: i1 = 21; break;
                case 73: i1 = 129; break;
                case 74: i1 = 238; break;
                case 75: i1 = 43; break;
                case 76: i1 = 225; break;
                case 77: i1 = 126; break;
                case 78: i1 = 10; break;
                case 79: i1 = 157; break;
                case 80: i1 = 115; break;
                case 81: i1 = 237; break;
                case 82: i1 = 97; break;
                case 83: i1 = 29; break;
                case 84: i1 = 153; break;
                case 85: i1 = 198; break;
                case 86: i1 = 163; break;
                case 87: i1 = 112; break;
                case 88: i1 = 120; break;
                case 89: i1 = 206; break;
                case 90: i1 = 35; break;
                case 91: i1 = 88; break;
                case 92: i1 = 245; break;
                case 93: i1 = 42; break;
                case 94: i1 = 87; break;
                case 95: i1 = 57; break;
                case 96: i1 = 72; break;
                case 97: i1 = 185; break;
                case 98: i1 = 18; break;
                case 99: i1 = 168; break;
                case 100: i1 = 146; break;
                case 101: i1 = 215; break;
                case 102: i1 = 145; break;
                case 103: i1 = 253; break;
                case 104: i1 = 31; break;
                case 105: i1 = 144; break;
                case 106: i1 = 50; break;
                case 107: i1 = 169; break;
                case 108: i1 = 4; break;
                case 109: i1 = 77; break;
                case 110: i1 = 128; break;
                case 111: i1 = 117; break;
                case 112: i1 = 116; break;
                case 113: i1 = 148; break;
                case 114: i1 = 192; break;
                case 115: i1 = 226; break;
                case 116: i1 = 229; break;
                case 117: i1 = 27; break;
                case 118: i1 = 26; break;
                case 119: i1 = 240; break;
                case 120: i1 = 151; break;
                case 121: i1 = 98; break;
                case 122: i1 = 195; break;
                case 123: i1 = 17; break;
                case 124: i1 = 214; break;
                case 125: i1 = 114; break;
                case 126: i1 = 34; break;
                case 127: i1 = 200; break;
                case 128: i1 = 69; break;
                case 129: i1 = 71; break;
                case 130: i1 = 186; break;
                case 131: i1 = 119; break;
                case 132: i1 = 62; break;
                case 133: i1 = 242; break;
                case 134: i1 = 217; break;
                case 135: i1 = 8; break;
                case 136: i1 = 37; break;
                case 137: i1 = 154; break;
                case 138: i1 = 250; break;
                case 139: i1 = 51; break;
                case 140: i1 = 241; break;
                case 141: i1 = 131; break;
                case 142: i1 = 155; break;
                case 143: i1 = 68; break;
                case 144: i1 = 28; break;
                case 145: i1 = 252; break;
                case 146: i1 = 166; break;
                case 147: i1 = 22; break;
                case 148: i1 = 49; break;
                case 149: i1 = 111; break;
                case 150: i1 = 47; break;
                case 151: i1 = 63; break;
                case 152: i1 = 105; break;
                case 153: i1 = 173; break;
                case 154: i1 = 58; break;
                case 155: i1 = 23; break;
                case 156: i1 = 65; break;
                case 157: i1 = 85; break;
                case 158: i1 = 92; break;
                case 159: i1 = 6; break;
                case 160: i1 = 158; break;
                case 161: i1 = 14; break;
                case 162: i1 = 54; break;
                case 163: i1 = 149; break;
                case 164: i1 = 159; break;
                case 165: i1 = 25; break;
                case 166: i1 = 188; break;
                case 167: i1 = 137; break;
                case 168: i1 = 30; break;
                case 169: i1 = 134; break;
                case 170: i1 = 121; break;
                case 171: i1 = 135; break;
                case 172: i1 = 220; break;
                case 173: i1 = 247; break;
                case 174: i1 = 208; break;
                case 175: i1 = 95; break;
                case 176: i1 = 3; break;
                case 177: i1 = 108; break;
                case 178: i1 = 246; break;
                case 179: i1 = 67; break;
                case 180: i1 = 110; break;
                case 181: i1 = 172; break;
                case 182: i1 = 125; break;
                case 183: i1 = 171; break;
                case 184: i1 = 142; break;
                case 185: i1 = 84; break;
                case 186: i1 = 76; break;
                case 187: i1 = 12; break;
                case 188: i1 = 24; break;
                case 189: i1 = 79; break;
                case 190: i1 = 207; break;
                case 191: i1 = 107; break;
                case 192: i1 = 53; break;
                case 193: i1 = 243; break;
                case 194: i1 = 204; break;
                case 195: i1 = 202; break;
                case 196: i1 = 41; break;
                case 197: i1 = 127; break;
                case 198: i1 = 233; break;
                case 199: i1 = 60; break;
                case 200: i1 = 2; break;
                case 201: i1 = 181; break;
                case 202: i1 = 165; break;
                case 203: i1 = 20; break;
                case 204: i1 = 91; break;
                case 205: i1 = 210; break;
                case 206: i1 = 5; break;
                case 207: i1 = 104; break;
                case 208: i1 = 15; break;
                case 209: i1 = 224; break;
                case 210: i1 = 176; break;
                case 211: i1 = 0; break;
                case 212: i1 = 239; break;
                case 213: i1 = 101; break;
                case 214: i1 = 164; break;
                case 215: i1 = 32; break;
                case 216: i1 = 139; break;
                case 217: i1 = 228; break;
                case 218: i1 = 94; break;
                case 219: i1 = 132; break;
                case 220: i1 = 248; break;
                case 221: i1 = 156; break;
                case 222: i1 = 89; break;
                case 223: i1 = 179; break;
                case 224: i1 = 184; break;
                case 225: i1 = 194; break;
                case 226: i1 = 187; break;
                case 227: i1 = 255; break;
                case 228: i1 = 39; break;
                case 229: i1 = 81; break;
                case 230: i1 = 201; break;
                case 231: i1 = 38; break;
                case 232: i1 = 197; break;
                case 233: i1 = 141; break;
                case 234: i1 = 180; break;
                case 235: i1 = 209; break;
                case 236: i1 = 16; break;
                case 237: i1 = 78; break;
                case 238: i1 = 59; break;
                case 239: i1 = 251; break;
                case 240: i1 = 140; break;
                case 241: i1 = 7; break;
                case 242: i1 = 162; break;
                case 243: i1 = 100; break;
                case 244: i1 = 73; break;
                case 245: i1 = 199; break;
                case 246: i1 = 99; break;
                case 247: i1 = 122; break;
                case 248: i1 = 83; break;
                case 249: i1 = 93; break;
                case 250: i1 = 191; break;
                case 251: i1 = 90; break;
                case 252: i1 = 109; break;
                case 253: i1 = 175; break;
                case 254: i1 = 103; break;
                default: i1 = 138; break;
            }
            int i2 = (seed & 0xff) - i1;
            if (i2 < 0)
                i2 += 0x100;
            int i3 = ((seed & 0xffff) >>> 0x8) - i1;
            if (i3 < 0)
                i3 += 0x100;
            for (int i = 0; i < editedString.length; i++) {
                if ((i % 2) == 0) {
                    editedString[i] ^= i2;
                    i2 = (((i2 >>> 0x3) | (i2 << 0x5)) ^ editedString[i]) & 0xff;
                } else {
                    editedString[i] ^= i3;
                    i3 = (((i3 >>> 0x3) | (i3 << 0x5)) ^ editedString[i]) & 0xff;
                }
            }
            decodedStrings[tableIndex] = new String(editedString).intern();
        }
        return decodedStrings[tableIndex];
    }

    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String name,
            MethodType mt,
            String sdata) {
        try {
            String[] data = decryptString(sdata, 2118252078 + 1).split(decryptString((""), -93263368));
            int invocation = Integer.valueOf(data[0]);
            String ref = data[1];
            String name1 = data[2];
            String type = data[3];
            Object pm;
            try {
                ClassLoader loader = ConfigManager.class.getClassLoader();
                Class<?> classReference = Class.forName(ref);
                MethodType methodType = MethodType.fromMethodDescriptorString(type, loader);
                MethodHandle methodHandle;
                // bytecode opcodes: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (invocation) {
                    case 182: case 185: methodHandle = lookup.findVirtual(classReference, name1, methodType); break;
                    case 184: methodHandle = lookup.findStatic(classReference, name1, methodType); break;
                    default: throw new BootstrapMethodError();
                }
                MethodHandle methodHandle1 = methodHandle.asType(mt);
                Class<?> pmH = Class.forName(decryptString((""), 242336596));
                Class<?> clz = Class.forName(decryptString((""), -2127716833));
                Constructor<?> pmInst = pmH.getConstructor(clz);
                pm = pmInst.newInstance(methodHandle1);
                Method pmDel = pmH.getMethod(decryptString((""), -1626363964), clz);
                pmDel.invoke(pm, methodHandle1);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method spm = pm.getClass().getMethod(decryptString((""), 1380465713));
            return new ConstantCallSite((MethodHandle) spm.invoke(pm));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String data, int key) {
        byte[] dataArray = DatatypeConverter.parseHexBinary(data);
        // the calling method's name takes part in the key
        int callerHash = new Throwable()
                .getStackTrace()[1]
                .getMethodName()
                .hashCode();
        for (int i = 0; i < dataArray.length; i++) {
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
            int rotNum = 21;
            // the round count is re-read from the key, which changes every round
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                rotNum = (rotNum >>> j | rotNum << -j);
                c ^= rotNum - 1;
                rotNum++;
            }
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
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int bsmIndex, Object value, LinkageError error) {
            cells.compareAndSet(bsmIndex, null, new CallSiteCache(value, error));
            return cells.get(bsmIndex);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle c, Object... pre) {
            Object ret;
            try {
                ret = c.invokeWithArguments(pre);
                if (!(ret instanceof CallSite))
                    throw new ClassCastException();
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
            le.initCause(t.getCause() == null ? t : t.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static void linkInstances(AAC[] arg0) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), (""), type1(), ("")), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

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
        return (MethodHandle) callSite.get();
    }

    private static MethodType type0() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType type1() {
        return MethodType.methodType(void.class,
                new Class<?>[]{AAC[].class});
    }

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
            return (AAC[]) ((CallSite) callSite.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType type2() {
        return MethodType.methodType(AAC[].class,
                new Class<?>[]{});
    }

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

    private static MethodType type3() {
        return MethodType.methodType(void.class,
                new Class<?>[]{Object.class});
    }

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
            return (Exception) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType type4() {
        return MethodType.methodType(Exception.class,
                new Class<?>[]{Object.class});
    }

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
            return (FileConfiguration) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType type5() {
        return MethodType.methodType(FileConfiguration.class,
                new Class<?>[]{Object.class});
    }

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
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType type6() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, int.class});
    }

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
