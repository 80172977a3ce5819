package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public class SecureValueMap {

    private static AAC[] checks;

    public static void setChecks(AAC[] checks) {
        SecureValueMap.checks = checks;
    }

    public static AAC[] getChecks() {
        return checks;
    }

    private final Map values = new TreeMap();

    public Object put(String key, Object value) {
        try {
            String encoded;
            try {
                Object[] keyArgs = callSingleArgs(callLookupString(-30452, 10033));
                Method keyMethod = callResolveMethod(621664733008752L);
                Object keyHolder;
                try {
                    keyHolder = keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] bytesArgs = callPairArgs(keyHolder, key);
                Method bytesMethod = callResolveMethod7(650100230857895L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) bytesMethod.invoke(null, bytesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] algorithmArgs = callSingleArgs8(callLookupString9(-30451, -146));
                Method algorithmMethod = callResolveMethod10(621664733008752L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                SecretKeySpec spec = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = callSingleArgs11(callLookupString12(-30451, -146));
                Method transformationMethod = callResolveMethod13(621664733008752L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Cipher cipher = Cipher.getInstance(transformation);
                byte[] bytes = key.getBytes();
                cipher.init(1, spec);
                byte[] encrypted = cipher.doFinal(bytes);
                encoded = new String(encrypted);
            } catch (Exception e) {
                // Falls back to a key built from two resolved strings.
                StringBuilder builder = new StringBuilder();
                KeySource source = Registry.getInstance().getKeySource();
                Object[] prefixArgs = callNoArgs();
                Method prefixMethod = callResolveMethod15(805907670700054L);
                String prefix;
                try {
                    prefix = (String) prefixMethod.invoke(source, prefixArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                StringBuilder withPrefix = builder.append(prefix);
                Object[] suffixArgs = callNoArgs16();
                Method suffixMethod = callResolveMethod17(750021519444299L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                encoded = withPrefix.append(suffix).toString();
            }
            values.put(encoded, value);
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Object get(String key) {
        try {
            String encoded;
            try {
                Object[] keyArgs = callSingleArgs18(callLookupString19(-30452, 10033));
                Method keyMethod = callResolveMethod20(621664733008752L);
                Object keyHolder;
                try {
                    keyHolder = keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] bytesArgs = callPairArgs21(keyHolder, key);
                Method bytesMethod = callResolveMethod22(650100230857895L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) bytesMethod.invoke(null, bytesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] algorithmArgs = callSingleArgs23(callLookupString24(-30451, -146));
                Method algorithmMethod = callResolveMethod25(621664733008752L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                SecretKeySpec spec = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = callSingleArgs26(callLookupString27(-30451, -146));
                Method transformationMethod = callResolveMethod28(621664733008752L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Cipher cipher = Cipher.getInstance(transformation);
                byte[] bytes = key.getBytes();
                cipher.init(1, spec);
                byte[] encrypted = cipher.doFinal(bytes);
                encoded = new String(encrypted);
            } catch (Exception e) {
                // Falls back to a key built from two resolved strings.
                StringBuilder builder = new StringBuilder();
                KeySource source = Registry.getInstance().getKeySource();
                Object[] prefixArgs = callNoArgs29();
                Method prefixMethod = callResolveMethod30(805907670700054L);
                String prefix;
                try {
                    prefix = (String) prefixMethod.invoke(source, prefixArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                StringBuilder withPrefix = builder.append(prefix);
                Object[] suffixArgs = callNoArgs31();
                Method suffixMethod = callResolveMethod32(750021519444299L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                encoded = withPrefix.append(suffix).toString();
            }
            return values.get(encoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Decrypts an entry of the string table on first use and caches it.
    private static String lookupString(int id, int seed) {
        int index = (id ^ 0xffff890c) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0: key = 202; break;
                case 1: key = 114; break;
                case 2: key = 179; break;
                case 3: key = 101; break;
                case 4: key = 103; break;
                case 5: key = 2; break;
                case 6: key = 230; break;
                case 7: key = 85; break;
                case 8: key = 189; break;
                case 9: key = 54; break;
                case 10: key = 125; break;
                case 11: key = 205; break;
                case 12: key = 70; break;
                case 13: key = 209; break;
                case 14: key = 18; break;
                case 15: key = 38; break;
                case 16: key = 225; break;
                case 17: key = 44; break;
                case 18: key = 113; break;
                case 19: key = 59; break;
                case 20: key = 1; break;
                case 21: key = 11; break;
                case 22: key = 147; break;
                case 23: key = 168; break;
                case 24: key = 250; break;
                case 25: key = 203; break;
                case 26: key = 40; break;
                case 27: key = 64; break;
                case 28: key = 169; break;
                case 29: key = 215; break;
                case 30: key = 164; break;
                case 31: key = 170; break;
                case 32: key = 196; break;
                case 33: key = 155; break;
                case 34: key = 77; break;
                case 35: key = 91; break;
                case 36: key = 240; break;
                case 37: key = 175; break;
                case 38: key = 249; break;
                case 39: key = 193; break;
                case 40: key = 47; break;
                case 41: key = 42; break;
                case 42: key = 188; break;
                case 43: key = 23; break;
                case 44: key = 9; break;
                case 45: key = 182; break;
                case 46: key = 221; break;
                case 47: key = 211; break;
                case 48: key = 207; break;
                case 49: key = 83; break;
                case 50: key = 32; break;
                case 51: key = 235; break;
                case 52: key = 148; break;
                case 53: key = 128; break;
                case 54: key = 177; break;
                case 55: key = 186; break;
                case 56: key = 6; break;
                case 57: key = 51; break;
                case 58: key = 22; break;
                case 59: key = 15; break;
                case 60: key = 145; break;
                case 61: key = 12; break;
                case 62: key = 46; break;
                case 63: key = 104; break;
                case 64: key = 36; break;
                case 65: key = 151; break;
                case 66: key = 190; break;
                case 67: key = 214; break;
                case 68: key = 124; break;
                case 69: key = 129; break;
                case 70: key = 117; break;
                case 71: key = 122; break;
                case 72: key = 165; break;
                case 73: key = 97; break;
                case 74: key = 68; break;
                case 75: key = 244; break;
                case 76: key = 172; break;
                case 77: key = 43; break;
                case 78: key = 135; break;
                case 79: key = 227; break;
                case 80: key = 0; break;
                case 81: key = 152; break;
                case 82: key = 134; break;
                case 83: key = 233; break;
                case 84: key = 195; break;
                case 85: key = 140; break;
                case 86: key = 66; break;
                case 87: key = 136; break;
                case 88: key = 96; break;
                case 89: key = 246; break;
                case 90: key = 176; break;
                case 91: key = 130; break;
                case 92: key = 98; break;
                case 93: key = 74; break;
                case 94: key = 53; break;
                case 95: key = 255; break;
                case 96: key = 7; break;
                case 97: key = 86; break;
                case 98: key = 72; break;
                case 99: key = 81; break;
                case 100: key = 57; break;
                case 101: key = 26; break;
                case 102: key = 93; break;
                case 103: key = 16; break;
                case 104: key = 141; break;
                case 105: key = 65; break;
                case 106: key = 241; break;
                case 107: key = 142; break;
                case 108: key = 232; break;
                case 109: key = 149; break;
                case 110: key = 194; break;
                case 111: key = 143; break;
                case 112: key = 183; break;
                case 113: key = 187; break;
                case 114: key = 248; break;
                case 115: key = 150; break;
                case 116: key = 146; break;
                case 117: key = 253; break;
                case 118: key = 243; break;
                case 119: key = 58; break;
                case 120: key = 95; break;
                case 121: key = 219; break;
                case 122: key = 119; break;
                case 123: key = 62; break;
                case 124: key = 229; break;
                case 125: key = 118; break;
                case 126: key = 25; break;
                case 127: key = 208; break;
                case 128: key = 166; break;
                case 129: key = 115; break;
                case 130: key = 28; break;
                case 131: key = 116; break;
                case 132: key = 191; break;
                case 133: key = 158; break;
                case 134: key = 50; break;
                case 135: key = 222; break;
                case 136: key = 78; break;
                case 137: key = 82; break;
                case 138: key = 10; break;
                case 139: key = 92; break;
                case 140: key = 223; break;
                case 141: key = 161; break;
                case 142: key = 173; break;
                case 143: key = 84; break;
                case 144: key = 8; break;
                case 145: key = 178; break;
                case 146: key = 4; break;
                case 147: key = 162; break;
                case 148: key = 73; break;
                case 149: key = 100; break;
                case 150: key = 61; break;
                case 151: key = 144; break;
                case 152: key = 220; break;
                case 153: key = 13; break;
                case 154: key = 239; break;
                case 155: key = 29; break;
                case 156: key = 201; break;
                case 157: key = 252; break;
                case 158: key = 131; break;
                case 159: key = 185; break;
                case 160: key = 254; break;
                case 161: key = 102; break;
                case 162: key = 204; break;
                case 163: key = 79; break;
                case 164: key = 63; break;
                case 165: key = 245; break;
                case 166: key = 88; break;
                case 167: key = 137; break;
                case 168: key = 251; break;
                case 169: key = 120; break;
                case 170: key = 247; break;
                case 171: key = 41; break;
                case 172: key = 87; break;
                case 173: key = 105; break;
                case 174: key = 236; break;
                case 175: key = 139; break;
                case 176: key = 20; break;
                case 177: key = 231; break;
                case 178: key = 30; break;
                case 179: key = 154; break;
                case 180: key = 210; break;
                case 181: key = 163; break;
                case 182: key = 75; break;
                case 183: key = 106; break;
                case 184: key = 108; break;
                case 185: key = 171; break;
                case 186: key = 198; break;
                case 187: key = 132; break;
                case 188: key = 157; break;
                case 189: key = 197; break;
                case 190: key = 80; break;
                case 191: key = 37; break;
                case 192: key = 27; break;
                case 193: key = 138; break;
                case 194: key = 238; break;
                case 195: key = 242; break;
                case 196: key = 218; break;
                case 197: key = 180; break;
                case 198: key = 39; break;
                case 199: key = 217; break;
                case 200: key = 133; break;
                case 201: key = 14; break;
                case 202: key = 112; break;
                case 203: key = 160; break;
                case 204: key = 121; break;
                case 205: key = 31; break;
                case 206: key = 184; break;
                case 207: key = 19; break;
                case 208: key = 127; break;
                case 209: key = 3; break;
                case 210: key = 228; break;
                case 211: key = 21; break;
                case 212: key = 33; break;
                case 213: key = 199; break;
                case 214: key = 109; break;
                case 215: key = 181; break;
                case 216: key = 110; break;
                case 217: key = 69; break;
                case 218: key = 52; break;
                case 219: key = 107; break;
                case 220: key = 174; break;
                case 221: key = 226; break;
                case 222: key = 212; break;
                case 223: key = 49; break;
                case 224: key = 159; break;
                case 225: key = 213; break;
                case 226: key = 111; break;
                case 227: key = 237; break;
                case 228: key = 156; break;
                case 229: key = 216; break;
                case 230: key = 34; break;
                case 231: key = 167; break;
                case 232: key = 224; break;
                case 233: key = 192; break;
                case 234: key = 94; break;
                case 235: key = 71; break;
                case 236: key = 76; break;
                case 237: key = 123; break;
                case 238: key = 153; break;
                case 239: key = 234; break;
                case 240: key = 55; break;
                case 241: key = 60; break;
                case 242: key = 200; break;
                case 243: key = 89; break;
                case 244: key = 5; break;
                case 245: key = 90; break;
                case 246: key = 45; break;
                case 247: key = 126; break;
                case 248: key = 56; break;
                case 249: key = 24; break;
                case 250: key = 48; break;
                case 251: key = 35; break;
                case 252: key = 99; break;
                case 253: key = 206; break;
                case 254: key = 67; break;
                default: key = 17; break;
            }
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    // Unpacks the string table from its length-prefixed chunks.
    static {
        bootstrapInit();
        String[] decoded = new String[2];
        AAC[] initialChecks = new AAC[5];
        int count = 0;
        callSetChecks(initialChecks);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 66;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mixSeed = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0: mask = 240; break;
                            case 1: mask = 41; break;
                            case 2: mask = 160; break;
                            case 3: mask = 129; break;
                            case 4: mask = 180; break;
                            case 5: mask = 147; break;
                            default: mask = 229; break;
                        }
                        target[position] = (char) (current ^ (mixSeed ^ mask));
                        index++;
                        if (seed != 0) {
                            break;
                        }
                        mixSeed = seed;
                        target = buffer;
                        position = seed;
                    }
                    state = 1;
                    continue;
                }
                int bound = limit;
                if (bound <= index) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    encryptedStrings = decoded;
                    decryptedStrings = new String[2];
                    break outer;
                }
                state = 0;
            }
        }
    }

    // Decrypts the reference name at the index encoded in the top bits of ref.
    private static int prepareRefName(long ref) {
        int index = (int) (ref >>> 46);
        if (refNames[index] != null) {
            return index;
        }
        Object encoded = refTable[index];
        int offset;
        switch ((int) (ref >>> 42 & 0x3fL)) {
            case 0: offset = 13; break;
            case 1: offset = 2; break;
            case 2: offset = 25; break;
            case 3: offset = 42; break;
            case 4: offset = 28; break;
            case 5: offset = 30; break;
            case 6: offset = 1; break;
            case 7: offset = 16; break;
            case 8: offset = 22; break;
            case 9: offset = 17; break;
            case 10: offset = 62; break;
            case 11: offset = 31; break;
            case 12: offset = 38; break;
            case 13: offset = 46; break;
            case 14: offset = 39; break;
            case 15: offset = 4; break;
            case 16: offset = 48; break;
            case 17: offset = 43; break;
            case 18: offset = 49; break;
            case 19: offset = 53; break;
            case 20: offset = 6; break;
            case 21: offset = 18; break;
            case 22: offset = 19; break;
            case 23: offset = 58; break;
            case 24: offset = 45; break;
            case 25: offset = 40; break;
            case 26: offset = 51; break;
            case 27: offset = 50; break;
            case 28: offset = 63; break;
            case 29: offset = 61; break;
            case 30: offset = 44; break;
            case 31: offset = 20; break;
            case 32: offset = 11; break;
            case 33: offset = 52; break;
            case 34: offset = 10; break;
            case 35: offset = 29; break;
            case 36: offset = 26; break;
            case 37: offset = 5; break;
            case 38: offset = 56; break;
            case 39: offset = 33; break;
            case 40: offset = 27; break;
            case 41: offset = 14; break;
            case 42: offset = 60; break;
            case 43: offset = 36; break;
            case 44: offset = 47; break;
            case 45: offset = 0; break;
            case 46: offset = 8; break;
            case 47: offset = 21; break;
            case 48: offset = 34; break;
            case 49: offset = 24; break;
            case 50: offset = 23; break;
            case 51: offset = 15; break;
            case 52: offset = 7; break;
            case 53: offset = 59; break;
            case 54: offset = 55; break;
            case 55: offset = 12; break;
            case 56: offset = 37; break;
            case 57: offset = 54; break;
            case 58: offset = 41; break;
            case 59: offset = 35; break;
            case 60: offset = 3; break;
            case 61: offset = 32; break;
            case 62: offset = 57; break;
            default: offset = 9; break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = (int) (ref >>> 7 * (5 - i) & 0x7fL) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[i] = key;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0) {
                break;
            }
            chars[i] ^= key;
        }
        refNames[index] = new String(chars);
        return index;
    }

    private static Object[] refTable;
    private static String[] refNames;

    private static void initTables() {
        refNames = new String[12];
        Object[] table = new Object[12];
        refTable = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        table[8] = "";
        table[9] = "";
        table[10] = "";
        table[11] = "";
    }

    private static Class loadClass(long ref) {
        int index = callPrepareRefName(ref);
        Object entry = refTable[index];
        Class type;
        try {
            if (entry instanceof String) {
                type = Class.forName(refNames[index]);
                refTable[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object first, Object second) {
        return new Object[]{first, second};
    }

    private static Object[] singleArgs(Object arg) {
        return new Object[]{arg};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        if (types[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = callFindMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = callFindMethod35(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The reference name holds owner, method name and types separated by char 8.
    private static Method resolveMethod(long ref) {
        int index = callPrepareRefName36(ref);
        Object entry = refTable[index];
        if (entry instanceof String) {
            String descriptor = refNames[index];
            int separator = descriptor.indexOf(8);
            Class owner = callLoadClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                returnType = callLoadClass38(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = callFindDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    refTable[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = callLoadClass40(120186395699412L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = callFindInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            refTable[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = callLoadClass42(120186395699412L);
                }
            }
            StringBuffer b = new StringBuffer();
            b.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                b.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    b.append("");
                }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        return (Method) entry;
    }

    // Links a call site from an encoded "opcode, owner, name, descriptor" record.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decodeHexString(encoded, 2029747142).split(decodeHexString("", -78544304));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = SecureValueMap.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeHexString("", -139788558));
                Class handleClass = Class.forName(decodeHexString("", -2064131649));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeHexString("", -1329404857), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decodeHexString("", -949685692));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHexString(String hexString, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hexString);
        int stackTraceIndex = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte op;
            switch (i % 29) {
                case 0: op = (byte) 116; break;
                case 1: op = (byte) 124; break;
                case 2: op = (byte) -101; break;
                case 3: op = (byte) -64; break;
                case 4: op = (byte) 79; break;
                case 5: op = (byte) -73; break;
                case 6: op = (byte) 107; break;
                case 7: op = (byte) -97; break;
                case 8: op = (byte) -29; break;
                case 9: op = (byte) 34; break;
                case 10: op = (byte) 103; break;
                case 11: op = (byte) -114; break;
                case 12: op = (byte) 59; break;
                case 13: op = (byte) -9; break;
                case 14: op = (byte) -72; break;
                case 15: op = (byte) -77; break;
                case 16: op = (byte) -96; break;
                case 17: op = (byte) 32; break;
                case 18: op = (byte) -111; break;
                case 19: op = (byte) -115; break;
                case 20: op = (byte) 26; break;
                case 21: op = (byte) -57; break;
                case 22: op = (byte) -127; break;
                case 23: op = (byte) -106; break;
                case 24: op = (byte) -75; break;
                case 25: op = (byte) 44; break;
                case 26: op = (byte) -63; break;
                case 27: op = (byte) -114; break;
                case 28: op = (byte) -42; break;
                default: throw new BootstrapMethodError();
            }

            int prev = 29;
            for (int r = 0; r < (key % 3); r++) {
                key ^= stackTraceIndex;
                prev = prev >>> r | prev << -r;
                op ^= (prev - 1);
                prev++;
            }
            bytes[i] ^= (byte) ((prev ^ key) ^ op);
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(43);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError produced = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                produced = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                produced = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                produced = new NoSuchFieldError(error.getMessage());
            }
            produced.initCause(error.getCause() == null ? error : error.getCause());
            return produced;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static void bootstrapInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgVoidType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
            return;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        SecureValueMap.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?> first = MethodHandles.Lookup.class;
        Class<?> second = String.class;
        Class<?> third = MethodType.class;
        Class<?> fourth = String.class;
        Class<?>[] parameterTypes = {first, second, third, fourth};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType noArgVoidType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static void callSetChecks(AAC[] arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        setChecksType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg);
            return;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType setChecksType() {
        Class<?>[] parameterTypes = {AAC[].class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static Object[] callSingleArgs(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType singleArgType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static String callLookupString(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType lookupStringType() {
        Class<?>[] parameterTypes = {int.class, int.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static Method callResolveMethod(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType resolveMethodType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Object[] callPairArgs(Object arg, Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        pairArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType pairArgType() {
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method callResolveMethod7(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callSingleArgs8(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callLookupString9(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod10(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callSingleArgs11(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callLookupString12(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod13(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callNoArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType noArgsType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method callResolveMethod15(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callNoArgs16() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod17(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callSingleArgs18(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callLookupString19(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod20(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callPairArgs21(Object arg, Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        pairArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod22(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callSingleArgs23(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callLookupString24(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod25(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callSingleArgs26(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        singleArgType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callLookupString27(int arg, int arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        lookupStringType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod28(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callNoArgs29() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod30(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] callNoArgs31() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        noArgsType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callResolveMethod32(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int callPrepareRefName(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        prepareRefNameType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType prepareRefNameType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static Method callFindMethod(Object arg, Object arg0, Object arg1, int arg2, Class[] arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Method callFindMethod35(Object arg, Object arg0, Object arg1, int arg2, Class[] arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int callPrepareRefName36(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        prepareRefNameType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class callLoadClass(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        loadClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType loadClassType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    private static Class callLoadClass38(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        loadClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callFindDeclaredMethod(Object arg, Object arg0, Object arg1, int arg2, Class[] arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class callLoadClass40(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        loadClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method callFindInterfaceMethod(Object arg, Object arg0, Object arg1, int arg2, Class[] arg3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class callLoadClass42(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        loadClassType(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
