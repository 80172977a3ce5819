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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

final class SpectatorHandler implements PlayerCallback {

    final PlayerProvider playerProvider;

    SpectatorHandler(PlayerProvider playerProvider) {
        this.playerProvider = playerProvider;
    }

    public void spectate(Player player) {
        try {
            boolean flagged = ServerChecks.isFlagged();
            int step;
            try {
                if (flagged) {
                    step = 2;
                } else {
                    boolean spectating;
                    try {
                        spectating = player.getGameMode() == GameMode.SPECTATOR;
                    } catch (RuntimeException e) {
                        throw linkRethrow(e);
                    }
                    if (spectating) {
                        step = 1;
                    } else {
                        player.setGameMode(GameMode.SPECTATOR);
                        step = 0;
                    }
                }
            } catch (RuntimeException e) {
                throw linkRethrowAgain(e);
            }
            // 0: tell about the mode switch, 1: move above the target, 2: tell about the target
            while (true) {
                switch (step) {
                    case 0: {
                        StringBuilder builder = new StringBuilder()
                                .append((String) linkField(510735153965957L).get(null));
                        Object[] args = linkArgs(linkDecryptString(801, -616));
                        Method method = linkMethod(365311133340111L);
                        String text;
                        try {
                            text = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        player.sendMessage(builder.append(text).toString());
                        step = 1;
                        continue;
                    }
                    case 1: {
                        player.teleport(playerProvider.getPlayer().getLocation().add(0.0, 1.0, 0.0));
                        step = 2;
                        continue;
                    }
                    default: {
                        StringBuilder builder = new StringBuilder()
                                .append((String) linkField2(510735153965957L).get(null));
                        Object[] args = linkArgs2(linkDecryptString2(800, -2692));
                        Method method = linkMethod2(365311133340111L);
                        String text;
                        try {
                            text = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        StringBuilder withText = builder.append(text);
                        Player target = playerProvider.getPlayer();
                        Object[] noArgs = linkEmptyArgs();
                        Method targetMethod = linkMethod3(457556622766669L);
                        String targetText;
                        try {
                            targetText = (String) targetMethod.invoke(target, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        player.sendMessage(withText.append(targetText).toString());
                        if (!flagged) {
                            return;
                        }
                        step = 0;
                        continue;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void accept(Object result) {
        linkVoid(this, ((Player) result));
    }

    private static final String[] encodedStrings;
    private static final String[] stringCache;
    private static Object[] objectCache;
    private static String[] nameCache;

    static {
        initLinkage();
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkSize = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = data.substring(offset, offset + chunkSize).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: key = 247; break;
                    case 1: key = 124; break;
                    case 2: key = 13; break;
                    case 3: key = 93; break;
                    case 4: key = 62; break;
                    case 5: key = 91; break;
                    default: key = 252; break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (181 ^ key));
                pos++;
            } while (pos < chunk.length);
            decoded[count++] = new String(chunk).intern();
            // each further chunk is prefixed by its length
            if ((offset += chunkSize) < length) {
                chunkSize = data.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = decoded;
        stringCache = new String[2];
    }

    private static String decryptStringAt(int encryptedIdx, int mask) {
        int _idx = (encryptedIdx ^ 0x320) & 0xFFFF;
        String cached = stringCache[_idx];
        if (cached != null) {
            return cached;
        }
        char[] chars = encodedStrings[_idx].toCharArray();
        int ks;
        switch (chars[0] & 0xFF) {
            case 0: ks = 97; break;
            case 1: ks = 162; break;
            case 2: ks = 232; break;
            case 3: ks = 107; break;
            case 4: ks = 20; break;
            case 5: ks = 239; break;
            case 6: ks = 44; break;
            case 7: ks = 59; break;
            case 8: ks = 158; break;
            case 9: ks = 15; break;
            case 10: ks = 1; break;
            case 11: ks = 230; break;
            case 12: ks = 60; break;
            case 13: ks = 122; break;
            case 14: ks = 113; break;
            case 15: ks = 82; break;
            case 16: ks = 167; break;
            case 17: ks = 147; break;
            case 18: ks = 89; break;
            case 19: ks = 84; break;
            case 20: ks = 180; break;
            case 21: ks = 165; break;
            case 22: ks = 250; break;
            case 23: ks = 191; break;
            case 24: ks = 127; break;
            case 25: ks = 128; break;
            case 26: ks = 166; break;
            case 27: ks = 229; break;
            case 28: ks = 98; break;
            case 29: ks = 78; break;
            case 30: ks = 155; break;
            case 31: ks = 72; break;
            case 32: ks = 81; break;
            case 33: ks = 71; break;
            case 34: ks = 209; break;
            case 35: ks = 144; break;
            case 36: ks = 101; break;
            case 37: ks = 210; break;
            case 38: ks = 201; break;
            case 39: ks = 53; break;
            case 40: ks = 26; break;
            case 41: ks = 235; break;
            case 42: ks = 6; break;
            case 43: ks = 66; break;
            case 44: ks = 244; break;
            case 45: ks = 141; break;
            case 46: ks = 213; break;
            case 47: ks = 193; break;
            case 48: ks = 136; break;
            case 49: ks = 123; break;
            case 50: ks = 177; break;
            case 51: ks = 206; break;
            case 52: ks = 102; break;
            case 53: ks = 220; break;
            case 54: ks = 79; break;
            case 55: ks = 153; break;
            case 56: ks = 178; break;
            case 57: ks = 129; break;
            case 58: ks = 70; break;
            case 59: ks = 96; break;
            case 60: ks = 202; break;
            case 61: ks = 31; break;
            case 62: ks = 216; break;
            case 63: ks = 142; break;
            case 64: ks = 204; break;
            case 65: ks = 132; break;
            case 66: ks = 254; break;
            case 67: ks = 83; break;
            case 68: ks = 163; break;
            case 69: ks = 134; break;
            case 70: ks = 187; break;
            case 71: ks = 221; break;
            case 72: ks = 154; break;
            case 73: ks = 131; break;
            case 74: ks = 3; break;
            case 75: ks = 12; break;
            case 76: ks = 106; break;
            case 77: ks = 211; break;
            case 78: ks = 199; break;
            case 79: ks = 164; break;
            case 80: ks = 69; break;
            case 81: ks = 148; break;
            case 82: ks = 185; break;
            case 83: ks = 100; break;
            case 84: ks = 121; break;
            case 85: ks = 179; break;
            case 86: ks = 118; break;
            case 87: ks = 125; break;
            case 88: ks = 161; break;
            case 89: ks = 194; break;
            case 90: ks = 143; break;
            case 91: ks = 228; break;
            case 92: ks = 170; break;
            case 93: ks = 67; break;
            case 94: ks = 16; break;
            case 95: ks = 39; break;
            case 96: ks = 138; break;
            case 97: ks = 139; break;
            case 98: ks = 88; break;
            case 99: ks = 17; break;
            case 100: ks = 217; break;
            case 101: ks = 248; break;
            case 102: ks = 135; break;
            case 103: ks = 74; break;
            case 104: ks = 8; break;
            case 105: ks = 24; break;
            case 106: ks = 184; break;
            case 107: ks = 73; break;
            case 108: ks = 33; break;
            case 109: ks = 240; break;
            case 110: ks = 105; break;
            case 111: ks = 110; break;
            case 112: ks = 160; break;
            case 113: ks = 56; break;
            case 114: ks = 13; break;
            case 115: ks = 182; break;
            case 116: ks = 159; break;
            case 117: ks = 111; break;
            case 118: ks = 195; break;
            case 119: ks = 222; break;
            case 120: ks = 215; break;
            case 121: ks = 45; break;
            case 122: ks = 188; break;
            case 123: ks = 52; break;
            case 124: ks = 208; break;
            case 125: ks = 36; break;
            case 126: ks = 126; break;
            case 127: ks = 57; break;
            case 128: ks = 21; break;
            case 129: ks = 18; break;
            case 130: ks = 225; break;
            case 131: ks = 149; break;
            case 132: ks = 55; break;
            case 133: ks = 27; break;
            case 134: ks = 95; break;
            case 135: ks = 246; break;
            case 136: ks = 94; break;
            case 137: ks = 40; break;
            case 138: ks = 247; break;
            case 139: ks = 48; break;
            case 140: ks = 32; break;
            case 141: ks = 85; break;
            case 142: ks = 62; break;
            case 143: ks = 200; break;
            case 144: ks = 2; break;
            case 145: ks = 174; break;
            case 146: ks = 245; break;
            case 147: ks = 34; break;
            case 148: ks = 252; break;
            case 149: ks = 171; break;
            case 150: ks = 114; break;
            case 151: ks = 77; break;
            case 152: ks = 112; break;
            case 153: ks = 168; break;
            case 154: ks = 214; break;
            case 155: ks = 233; break;
            case 156: ks = 75; break;
            case 157: ks = 234; break;
            case 158: ks = 37; break;
            case 159: ks = 219; break;
            case 160: ks = 140; break;
            case 161: ks = 253; break;
            case 162: ks = 61; break;
            case 163: ks = 150; break;
            case 164: ks = 115; break;
            case 165: ks = 152; break;
            case 166: ks = 43; break;
            case 167: ks = 9; break;
            case 168: ks = 175; break;
            case 169: ks = 249; break;
            case 170: ks = 224; break;
            case 171: ks = 76; break;
            case 172: ks = 14; break;
            case 173: ks = 181; break;
            case 174: ks = 68; break;
            case 175: ks = 54; break;
            case 176: ks = 92; break;
            case 177: ks = 91; break;
            case 178: ks = 146; break;
            case 179: ks = 38; break;
            case 180: ks = 5; break;
            case 181: ks = 117; break;
            case 182: ks = 23; break;
            case 183: ks = 218; break;
            case 184: ks = 243; break;
            case 185: ks = 207; break;
            case 186: ks = 90; break;
            case 187: ks = 4; break;
            case 188: ks = 173; break;
            case 189: ks = 109; break;
            case 190: ks = 203; break;
            case 191: ks = 227; break;
            case 192: ks = 93; break;
            case 193: ks = 19; break;
            case 194: ks = 86; break;
            case 195: ks = 22; break;
            case 196: ks = 169; break;
            case 197: ks = 151; break;
            case 198: ks = 25; break;
            case 199: ks = 145; break;
            case 200: ks = 116; break;
            case 201: ks = 46; break;
            case 202: ks = 156; break;
            case 203: ks = 42; break;
            case 204: ks = 108; break;
            case 205: ks = 198; break;
            case 206: ks = 80; break;
            case 207: ks = 251; break;
            case 208: ks = 65; break;
            case 209: ks = 50; break;
            case 210: ks = 0; break;
            case 211: ks = 190; break;
            case 212: ks = 176; break;
            case 213: ks = 197; break;
            case 214: ks = 63; break;
            case 215: ks = 231; break;
            case 216: ks = 29; break;
            case 217: ks = 87; break;
            case 218: ks = 41; break;
            case 219: ks = 103; break;
            case 220: ks = 28; break;
            case 221: ks = 192; break;
            case 222: ks = 242; break;
            case 223: ks = 11; break;
            case 224: ks = 212; break;
            case 225: ks = 189; break;
            case 226: ks = 64; break;
            case 227: ks = 10; break;
            case 228: ks = 255; break;
            case 229: ks = 35; break;
            case 230: ks = 223; break;
            case 231: ks = 120; break;
            case 232: ks = 47; break;
            case 233: ks = 226; break;
            case 234: ks = 157; break;
            case 235: ks = 130; break;
            case 236: ks = 51; break;
            case 237: ks = 104; break;
            case 238: ks = 133; break;
            case 239: ks = 186; break;
            case 240: ks = 119; break;
            case 241: ks = 241; break;
            case 242: ks = 7; break;
            case 243: ks = 183; break;
            case 244: ks = 99; break;
            case 245: ks = 172; break;
            case 246: ks = 196; break;
            case 247: ks = 236; break;
            case 248: ks = 124; break;
            case 249: ks = 238; break;
            case 250: ks = 137; break;
            case 251: ks = 30; break;
            case 252: ks = 49; break;
            case 253: ks = 205; break;
            case 254: ks = 58; break;
            default: ks = 237; break;
        }
        // the low and high byte of the mask seed the keys for even and odd positions
        int evenKey = (mask & 0xFF) - ks;
        if (evenKey < 0) {
            evenKey += 256;
        }
        int oddKey = ((mask & 0xFFFF) >>> 8) - ks;
        if (oddKey < 0) {
            oddKey += 256;
        }

        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                chars[i] = (char) (chars[i] ^ evenKey);
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
            } else {
                chars[i] = (char) (chars[i] ^ oddKey);
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
            }
        }
        stringCache[_idx] = new String(chars).intern();
        return stringCache[_idx];
    }

    private static int decodeName(long indy) {
        int ci = (int) (indy >>> 46);
        if (nameCache[ci] != null) {return ci;}
        int ni = (int) (indy >>> 42) & 0x3F;
        Object name = objectCache[ci];
        int seed = 0;
        switch (ni) {
            case 0: seed = 12; break;
            case 1: seed = 10; break;
            case 2: seed = 41; break;
            case 3: seed = 33; break;
            case 4: seed = 46; break;
            case 5: seed = 3; break;
            case 6: seed = 34; break;
            case 7: seed = 56; break;
            case 8: seed = 18; break;
            case 9: seed = 35; break;
            case 10: seed = 54; break;
            case 11: seed = 29; break;
            case 12: seed = 42; break;
            case 13: seed = 43; break;
            case 14: seed = 57; break;
            case 15: seed = 25; break;
            case 16: seed = 14; break;
            case 17: seed = 21; break;
            case 18: seed = 60; break;
            case 19: seed = 45; break;
            case 20: seed = 11; break;
            case 21: seed = 62; break;
            case 22: seed = 6; break;
            case 23: seed = 44; break;
            case 24: seed = 63; break;
            case 25: seed = 38; break;
            case 26: seed = 9; break;
            case 27: seed = 50; break;
            case 28: seed = 2; break;
            case 29: seed = 58; break;
            case 30: seed = 22; break;
            case 31: seed = 13; break;
            case 32: seed = 0; break;
            case 33: seed = 30; break;
            case 34: seed = 26; break;
            case 35: seed = 61; break;
            case 36: seed = 7; break;
            case 37: seed = 52; break;
            case 38: seed = 8; break;
            case 39: seed = 51; break;
            case 40: seed = 32; break;
            case 41: seed = 27; break;
            case 42: seed = 47; break;
            case 43: seed = 59; break;
            case 44: seed = 20; break;
            case 45: seed = 24; break;
            case 46: seed = 17; break;
            case 47: seed = 16; break;
            case 48: seed = 39; break;
            case 49: seed = 15; break;
            case 50: seed = 55; break;
            case 51: seed = 53; break;
            case 52: seed = 1; break;
            case 53: seed = 31; break;
            case 54: seed = 36; break;
            case 55: seed = 19; break;
            case 56: seed = 40; break;
            case 57: seed = 23; break;
            case 58: seed = 4; break;
            case 59: seed = 49; break;
            case 60: seed = 28; break;
            case 61: seed = 37; break;
            case 62: seed = 5; break;
            case 63: seed = 48; break;
        }
        int[] next = new int[6];
        for (int i = 0; i < 6; i++) {
            int kx = (int) (((indy >>> (7 * (5 - i))) & 0x7FL) - (seed));
            if (kx < 0) {kx += 128;}
            next[i] = kx;
        }
        char[] cs = ((String) name).toCharArray();
        for (int j = 0; j < cs.length; j++) {
            int val = next[j % next.length];
            if (val == 0) {break;}
            cs[j] = (char) (cs[j] ^ val);
        }
        nameCache[ci] = new String(cs);
        return ci;
    }

    private static void initCaches() {
        nameCache = new String[8];
        Object[] obfuscated = new Object[] {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        objectCache = obfuscated;
    }

    private static Class resolveClass(long indy) {
        int idx = linkIndex(indy);
        Object entry = objectCache[idx];
        if (entry instanceof String) {
            try {
                Class c = Class.forName(nameCache[idx]);
                objectCache[idx] = c;
                return c;
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        return (Class) entry;
    }

    private static Field findField(Class owner, String name, Class type) {
        for (Field f : owner.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type)
                return f;
        }
        return null;
    }

    private static Field findFieldInHierarchy(Class owner, String name, Class type) {
        Field f = linkFindField(owner, name, type);
        if (f != null) return f;
        for (Class iface : owner.getInterfaces()) {
            f = linkFindFieldInInterface(iface, name, type);
            if (f != null) return f;
        }
        return null;
    }

    private static Field resolveField(long indy) {
        int idx = linkIndex2(indy);
        Object entry = objectCache[idx];
        if (entry instanceof String) {
            String sig = nameCache[idx];
            int colon1 = sig.indexOf(8);
            int colon2 = sig.indexOf(8, colon1 + 1);
            Class owner = linkClass(Long.parseLong(sig.substring(0, colon1), 36));
            String name = sig.substring(colon1 + 1, colon2);
            Class type = linkClass2(Long.parseLong(sig.substring(colon2 + 1), 36));
            Class walk = owner;
            Field f;
            while (true) {
                f = linkFindField2(walk, name, type);
                if (f != null) {
                    objectCache[idx] = f; return f;
                }
                for (Class iface : walk.getInterfaces()) {
                    f = linkFindFieldInInterface2(iface, name, type);
                    if (f != null) {objectCache[idx] = f; return f;}
                }
                if (walk.getName().equals("")) break;
                walk = walk.getSuperclass();
                if (walk == null) {walk = linkClass3(112893341019139L);}
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(sb.toString());
        }
        return (Field) entry;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] singletonArgs(Object o) {
        return new Object[] { o };
    }

    private static Method findMethod(Class owner, String name, Class ret, int argc, Class[] args) {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == ret) {
                Class[] params = m.getParameterTypes();
                if (params.length == argc) {
                    boolean match = true;
                    for (int i = 0; i < argc; i++) {
                        if (params[i] != args[i]) {match = false; break;}
                    }
                    if (match) return m;
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class owner, String name, Class ret, int argc, Class[] args) {
        Method m = linkFindMethod(owner, name, ret, argc, args);
        if (m != null) return m;
        for (Class iface : owner.getInterfaces()) {
            m = linkFindMethodInInterface(iface, name, ret, argc, args);
            if (m != null) return m;
        }
        return null;
    }

    private static Method resolveMethod(long indy) {
        int idx = linkIndex3(indy);
        Object entry = objectCache[idx];
        if (entry instanceof String) {
            String spec = nameCache[idx];
            int i1 = spec.indexOf(8);
            int i2 = spec.indexOf(8, i1 + 1);
            Class owner = linkClass4(Long.parseLong(spec.substring(0, i1), 36));
            String name = spec.substring(i1 + 1, i2);
            int count = -1, from = i2;
            do {
                ++count;
                ++from;
            } while ((from = spec.indexOf(8, from)) > -1);
            int params = count - 1;
            int last = 0;
            Class[] paramTypes = new Class[params];
            Class ret = null;
            int pos = i2 + 1;
            // parameter types come first, the return type is the last entry
            for (int i = 0 ; i < count; i++) {
                int next = spec.indexOf(8, pos);
                ret = linkClass5(Long.parseLong(spec.substring(pos, next), 36));
                if (i < params) paramTypes[last++] = ret;
                pos = next + 1;
            }
            Class walk = owner;
            Method m;
            while (true) {
                m = linkFindMethod2(walk, name, ret, params, paramTypes);
                if (m != null) {objectCache[idx] = m; return m;}
                if (walk.getName().equals("")) {
                    break;
                }
                walk = walk.getSuperclass();
                if (walk == null) {
                    walk = linkClass6(112893341019139L); break;
                }
            }
            walk = owner;
            while (true) {
                Class[] interfaces = walk.getInterfaces();
                if (interfaces != null) {
                    for (Class iface : interfaces) {
                        m = linkFindMethodInInterface2(iface, name, ret, params, paramTypes);
                        if (m != null) {objectCache[idx] = m; return m;}
                    }
                }
                if (walk.getName().equals("")) break;
                walk = walk.getSuperclass();
                if (walk == null) {walk = linkClass7(112893341019139L);}
            }
            StringBuffer msg = new StringBuffer();
            msg.append("").append(owner.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
            int t = 0; while (t < params) {msg.append(paramTypes[t].getName()); if (++t < params) msg.append("");}
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        return (Method) entry;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            String[] split = decryptBytes(info, -140722253).split(decryptBytes("", -589553765));
            int opcode = Integer.valueOf(split[0]);
            String owner= split[1];
            String msName = split[2];
            String inType = split[3];
            ClassLoader caller = SpectatorHandler.class.getClassLoader();
            Class oclass = Class.forName(owner);
            MethodType mtType =  MethodType.fromMethodDescriptorString(inType, caller);
            MethodHandle methodHandle;
            switch (opcode) {
                // invokevirtual, invokeinterface
                case 182:
                case 185: methodHandle = lookup
                        .findVirtual(oclass, msName, mtType); break;
                // invokestatic
                case 184: methodHandle = lookup
                        .findStatic(oclass, msName, mtType); break;
                default: throw new BootstrapMethodError();
            }
            MethodHandle mthazn = methodHandle.asType(type);
            Class SCSite = Class.forName(decryptBytes("", -1996323322));
            Class MHanz = Class.forName(decryptBytes("", -545563046));
            Object simp = SCSite.getConstructor(MHanz).newInstance(mthazn);
            Method setTarget = SCSite.getMethod(decryptBytes("", 1595548875), MHanz);
            setTarget.invoke(simp, mthazn);

            Class simpClass = simp.getClass();
            Method getTarget = simpClass.getMethod(decryptBytes("", 1524660481));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(simp));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptBytes(String secret, int loc) {
        byte[] data = DatatypeConverter.parseHexBinary(secret);
        // the calling method's name is part of the key
        int nameKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte key = -34;
            switch (i % 23) {
                case 0: key = -52; break;
                case 1: key = -103; break;
                case 2: key = -26; break;
                case 3: key = 105; break;
                case 4: key = -36; break;
                case 5: key = 1; break;
                case 6: key = -57; break;
                case 7: key = -28; break;
                case 8: key = -103; break;
                case 9: key = -120; break;
                case 10: key = -24; break;
                case 11: key = 63; break;
                case 12: key = 2; break;
                case 13: key = -113; break;
                case 14: key = 8; break;
                case 15: key = 94; break;
                case 16: key = -62; break;
                case 17: key = -14; break;
                case 18: key = -128; break;
                case 19: key = 8; break;
                case 20: key = -34; break;
                case 21: key = -89; break;
                case 22: key = 84; break;
                default: throw new BootstrapMethodError();
            }
            int modKey = 23;
            for (int i1 = 0; i1 < (loc % 3); i1++) {
                loc ^= nameKey;
                modKey = (modKey >>> i1 | modKey << -i1);
                key ^= (modKey - 1);
                modKey++;
            }
            data[i] ^= (byte) (key ^ (modKey ^ loc));
        }
        return new String(data);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(33);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }
        Object get() {
            if (error != null) {throw error;}
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {throw new ClassCastException();}
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {return (LinkageError) exception.getCause();}
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {error = new IllegalAccessError(exception.getMessage());}
            if (exception instanceof NoSuchMethodException) {error = new NoSuchMethodError(exception.getMessage());}
            if (exception instanceof NoSuchFieldException) {error = new NoSuchFieldError(exception.getMessage());}
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static RuntimeException passThrough(RuntimeException value) {
        return value;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initLinkage() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(0, null, error);}
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SpectatorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(void.class, parameters);
    }

    private static RuntimeException linkRethrow(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(2, null, error);}
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectToRuntimeExceptionType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException linkRethrowAgain(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(3, null, error);}
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Field linkField(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(4, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToFieldType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Object[] linkArgs(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(5, null, error);}
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String linkDecryptString(int value0, int value1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(6, null, error);}
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] parameters = new Class<?>[] {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method linkMethod(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(7, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Field linkField2(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(8, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Object[] linkArgs2(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(9, null, error);}
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkDecryptString2(int value0, int value1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(10, null, error);}
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method linkMethod2(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(11, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Object[] linkEmptyArgs() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyToArrayType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(12, null, error);}
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType emptyToArrayType() {
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkMethod3(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(13, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static void linkVoid(Object value0, Object value1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToVoidType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(14, null, error);}
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType pairToVoidType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static int linkIndex(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(15, null, error);}
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Field linkFindField(Object value0, Object value1, Object value2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(16, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType tripleToFieldType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field linkFindFieldInInterface(Object value0, Object value1, Object value2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(17, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static int linkIndex2(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(18, null, error);}
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(19, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[] {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkClass2(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(20, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Field linkFindField2(Object value0, Object value1, Object value2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(21, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Field linkFindFieldInInterface2(Object value0, Object value1, Object value2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(22, null, error);}
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass3(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(23, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method linkFindMethod(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(24, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkFindMethodInInterface(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(25, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static int linkIndex3(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(26, null, error);}
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass4(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(27, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass5(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(28, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method linkFindMethod2(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(29, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass6(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(30, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method linkFindMethodInInterface2(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(31, null, error);}
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class linkClass7(long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {linkage = CallSiteLinkage.keep(32, null, error);}
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
