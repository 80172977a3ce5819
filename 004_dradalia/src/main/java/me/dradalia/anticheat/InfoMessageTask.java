package me.dradalia.anticheat;

import com.comphenix.protocol.events.PacketEvent;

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

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.ChatPacketListener;

import org.bukkit.entity.Player;

class InfoMessageTask implements Runnable {

    final PacketEvent packetEvent;
    final ChatPacketListener core;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    private static Object[] resolvedObjects;
    private static String[] cachedStrings;

    InfoMessageTask(ChatPacketListener core, PacketEvent event) {
        this.core = core;
        this.packetEvent = event;
    }

    static {
        initSites();
        String[] strings = new String[3];
        int index = 0;
        String string = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        // Each chunk is prefixed by its length and xor-encoded with a rotating key
        while (true) {
            pos++;
            char[] chars = string.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 193; break;
                    case 1: key = 41; break;
                    case 2: key = 103; break;
                    case 3: key = 224; break;
                    case 4: key = 33; break;
                    case 5: key = 240; break;
                    default: key = 186; break;
                }
                chars[i] = (char) (chars[i] ^ (243 ^ key));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = string.charAt(pos);
            } else {
                break;
            }
        }
        encryptedStrings = strings;
        decryptedStrings = new String[3];
    }

    @Override
    public void run() {
        try {
            Player player = packetEvent.getPlayer();
            player.sendMessage((String) linkSite1(622716882008047L).get(null) + invokeUnwrapped(null, linkSite2(linkSite3(8475, 2247)), linkSite4(448158540193947L)) + AAC.class.getPackage().getImplementationVersion() + invokeUnwrapped(null, linkSite5(linkSite6(8474, -13388)), linkSite7(448158540193947L)));
            player = packetEvent.getPlayer();
            player.sendMessage((String) linkSite8(622716882008047L).get(null) + invokeUnwrapped(null, linkSite9(linkSite10(8473, -13835)), linkSite11(448158540193947L)) + invokeUnwrapped(null, linkSite12(), linkSite13(690438331444193L)) + invokeUnwrapped(null, linkSite14(""), linkSite15(448158540193947L)) + invokeUnwrapped(new PrefixedStrings(""), linkSite16(), linkSite17(558742811478955L)));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Invokes the method reflectively and rethrows the exception thrown by the target itself
    private static String invokeUnwrapped(Object target, Object[] args, Method method) throws Throwable {
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static String decodeString(int index, int key) {
        int lock = (index ^ 8475) & 65535;
        if (decryptedStrings[lock] == null) {
            char[] chars = encryptedStrings[lock].toCharArray();
            int mask;
            switch (chars[0] & 255) {
                case 0: mask = 19; break;
                case 1: mask = 27; break;
                case 2: mask = 42; break;
                case 3: mask = 204; break;
                case 4: mask = 236; break;
                case 5: mask = 251; break;
                case 6: mask = 213; break;
                case 7: mask = 206; break;
                case 8: mask = 30; break;
                case 9: mask = 90; break;
                case 10: mask = 58; break;
                case 11: mask = 69; break;
                case 12: mask = 150; break;
                case 13: mask = 98; break;
                case 14: mask = 125; break;
                case 15: mask = 95; break;
                case 16: mask = 185; break;
                case 17: mask = 45; break;
                case 18: mask = 155; break;
                case 19: mask = 114; break;
                case 20: mask = 99; break;
                case 21: mask = 63; break;
                case 22: mask = 134; break;
                case 23: mask = 139; break;
                case 24: mask = 127; break;
                case 25: mask = 167; break;
                case 26: mask = 203; break;
                case 27: mask = 64; break;
                case 28: mask = 103; break;
                case 29: mask = 151; break;
                case 30: mask = 120; break;
                case 31: mask = 220; break;
                case 32: mask = 123; break;
                case 33: mask = 53; break;
                case 34: mask = 208; break;
                case 35: mask = 232; break;
                case 36: mask = 202; break;
                case 37: mask = 21; break;
                case 38: mask = 83; break;
                case 39: mask = 228; break;
                case 40: mask = 188; break;
                case 41: mask = 197; break;
                case 42: mask = 5; break;
                case 43: mask = 8; break;
                case 44: mask = 241; break;
                case 45: mask = 75; break;
                case 46: mask = 190; break;
                case 47: mask = 87; break;
                case 48: mask = 78; break;
                case 49: mask = 97; break;
                case 50: mask = 54; break;
                case 51: mask = 112; break;
                case 52: mask = 31; break;
                case 53: mask = 245; break;
                case 54: mask = 234; break;
                case 55: mask = 13; break;
                case 56: mask = 66; break;
                case 57: mask = 223; break;
                case 58: mask = 207; break;
                case 59: mask = 240; break;
                case 60: mask = 128; break;
                case 61: mask = 157; break;
                case 62: mask = 180; break;
                case 63: mask = 165; break;
                case 64: mask = 189; break;
                case 65: mask = 41; break;
                case 66: mask = 147; break;
                case 67: mask = 126; break;
                case 68: mask = 179; break;
                case 69: mask = 76; break;
                case 70: mask = 56; break;
                case 71: mask = 164; break;
                case 72: mask = 142; break;
                case 73: mask = 115; break;
                case 74: mask = 18; break;
                case 75: mask = 254; break;
                case 76: mask = 212; break;
                case 77: mask = 253; break;
                case 78: mask = 44; break;
                case 79: mask = 105; break;
                case 80: mask = 52; break;
                case 81: mask = 57; break;
                case 82: mask = 77; break;
                case 83: mask = 67; break;
                case 84: mask = 15; break;
                case 85: mask = 7; break;
                case 86: mask = 243; break;
                case 87: mask = 231; break;
                case 88: mask = 108; break;
                case 89: mask = 0; break;
                case 90: mask = 50; break;
                case 91: mask = 28; break;
                case 92: mask = 237; break;
                case 93: mask = 49; break;
                case 94: mask = 29; break;
                case 95: mask = 46; break;
                case 96: mask = 219; break;
                case 97: mask = 79; break;
                case 98: mask = 38; break;
                case 99: mask = 48; break;
                case 100: mask = 43; break;
                case 101: mask = 182; break;
                case 102: mask = 149; break;
                case 103: mask = 129; break;
                case 104: mask = 10; break;
                case 105: mask = 160; break;
                case 106: mask = 138; break;
                case 107: mask = 226; break;
                case 108: mask = 117; break;
                case 109: mask = 239; break;
                case 110: mask = 194; break;
                case 111: mask = 222; break;
                case 112: mask = 215; break;
                case 113: mask = 70; break;
                case 114: mask = 102; break;
                case 115: mask = 100; break;
                case 116: mask = 193; break;
                case 117: mask = 1; break;
                case 118: mask = 12; break;
                case 119: mask = 178; break;
                case 120: mask = 24; break;
                case 121: mask = 59; break;
                case 122: mask = 183; break;
                case 123: mask = 174; break;
                case 124: mask = 146; break;
                case 125: mask = 80; break;
                case 126: mask = 214; break;
                case 127: mask = 135; break;
                case 128: mask = 159; break;
                case 129: mask = 32; break;
                case 130: mask = 2; break;
                case 131: mask = 91; break;
                case 132: mask = 88; break;
                case 133: mask = 122; break;
                case 134: mask = 224; break;
                case 135: mask = 166; break;
                case 136: mask = 65; break;
                case 137: mask = 60; break;
                case 138: mask = 205; break;
                case 139: mask = 171; break;
                case 140: mask = 172; break;
                case 141: mask = 158; break;
                case 142: mask = 93; break;
                case 143: mask = 85; break;
                case 144: mask = 68; break;
                case 145: mask = 187; break;
                case 146: mask = 36; break;
                case 147: mask = 136; break;
                case 148: mask = 221; break;
                case 149: mask = 209; break;
                case 150: mask = 169; break;
                case 151: mask = 124; break;
                case 152: mask = 132; break;
                case 153: mask = 181; break;
                case 154: mask = 106; break;
                case 155: mask = 246; break;
                case 156: mask = 229; break;
                case 157: mask = 244; break;
                case 158: mask = 175; break;
                case 159: mask = 143; break;
                case 160: mask = 14; break;
                case 161: mask = 141; break;
                case 162: mask = 144; break;
                case 163: mask = 173; break;
                case 164: mask = 196; break;
                case 165: mask = 250; break;
                case 166: mask = 140; break;
                case 167: mask = 148; break;
                case 168: mask = 216; break;
                case 169: mask = 154; break;
                case 170: mask = 84; break;
                case 171: mask = 74; break;
                case 172: mask = 22; break;
                case 173: mask = 47; break;
                case 174: mask = 107; break;
                case 175: mask = 17; break;
                case 176: mask = 110; break;
                case 177: mask = 81; break;
                case 178: mask = 191; break;
                case 179: mask = 71; break;
                case 180: mask = 233; break;
                case 181: mask = 119; break;
                case 182: mask = 11; break;
                case 183: mask = 145; break;
                case 184: mask = 249; break;
                case 185: mask = 26; break;
                case 186: mask = 89; break;
                case 187: mask = 163; break;
                case 188: mask = 121; break;
                case 189: mask = 186; break;
                case 190: mask = 4; break;
                case 191: mask = 94; break;
                case 192: mask = 152; break;
                case 193: mask = 170; break;
                case 194: mask = 217; break;
                case 195: mask = 72; break;
                case 196: mask = 39; break;
                case 197: mask = 104; break;
                case 198: mask = 35; break;
                case 199: mask = 62; break;
                case 200: mask = 238; break;
                case 201: mask = 16; break;
                case 202: mask = 3; break;
                case 203: mask = 51; break;
                case 204: mask = 33; break;
                case 205: mask = 34; break;
                case 206: mask = 176; break;
                case 207: mask = 211; break;
                case 208: mask = 162; break;
                case 209: mask = 23; break;
                case 210: mask = 195; break;
                case 211: mask = 73; break;
                case 212: mask = 153; break;
                case 213: mask = 184; break;
                case 214: mask = 6; break;
                case 215: mask = 168; break;
                case 216: mask = 161; break;
                case 217: mask = 111; break;
                case 218: mask = 61; break;
                case 219: mask = 116; break;
                case 220: mask = 137; break;
                case 221: mask = 201; break;
                case 222: mask = 192; break;
                case 223: mask = 252; break;
                case 224: mask = 37; break;
                case 225: mask = 218; break;
                case 226: mask = 225; break;
                case 227: mask = 247; break;
                case 228: mask = 96; break;
                case 229: mask = 177; break;
                case 230: mask = 227; break;
                case 231: mask = 82; break;
                case 232: mask = 235; break;
                case 233: mask = 40; break;
                case 234: mask = 130; break;
                case 235: mask = 156; break;
                case 236: mask = 230; break;
                case 237: mask = 210; break;
                case 238: mask = 118; break;
                case 239: mask = 25; break;
                case 240: mask = 55; break;
                case 241: mask = 255; break;
                case 242: mask = 113; break;
                case 243: mask = 242; break;
                case 244: mask = 109; break;
                case 245: mask = 101; break;
                case 246: mask = 20; break;
                case 247: mask = 86; break;
                case 248: mask = 198; break;
                case 249: mask = 9; break;
                case 250: mask = 248; break;
                case 251: mask = 92; break;
                case 252: mask = 199; break;
                case 253: mask = 131; break;
                case 254: mask = 200; break;
                default: mask = 133; break;
            }
            int key1 = (key & 255) - mask;
            int key2 = ((key & 65535) >>> 8) - mask;
            key1 += key1 < 0 ? 256 : 0;
            key2 += key2 < 0 ? 256 : 0;
            // Even and odd characters use separate keys that rotate with the decoded output
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ key1);
                    key1 = (key1 >>> 3 | key1 << 5) ^ chars[i];
                    key1 &= 255;
                } else {
                    chars[i] = (char) (chars[i] ^ key2);
                    key2 = (key2 >>> 3 | key2 << 5) ^ chars[i];
                    key2 &= 255;
                }
            }
            decryptedStrings[lock] = new String(chars).intern();
        }

        return decryptedStrings[lock];
    }

    private static int loadStringSlot(long encoded) {
        int index = (int) (encoded >>> 46);
        if (cachedStrings[index] != null) return index;
        Object data = resolvedObjects[index];
        int mask = (int) (encoded >>> 42 & 63);
        int key;
        switch (mask) {
            case 0: key = 8; break;
            case 1: key = 24; break;
            case 2: key = 37; break;
            case 3: key = 44; break;
            case 4: key = 27; break;
            case 5: key = 15; break;
            case 6: key = 16; break;
            case 7: key = 35; break;
            case 8: key = 20; break;
            case 9: key = 55; break;
            case 10: key = 10; break;
            case 11: key = 49; break;
            case 12: key = 19; break;
            case 13: key = 43; break;
            case 14: key = 52; break;
            case 15: key = 59; break;
            case 16: key = 13; break;
            case 17: key = 34; break;
            case 18: key = 26; break;
            case 19: key = 56; break;
            case 20: key = 58; break;
            case 21: key = 21; break;
            case 22: key = 60; break;
            case 23: key = 1; break;
            case 24: key = 11; break;
            case 25: key = 12; break;
            case 26: key = 51; break;
            case 27: key = 25; break;
            case 28: key = 42; break;
            case 29: key = 36; break;
            case 30: key = 4; break;
            case 31: key = 7; break;
            case 32: key = 40; break;
            case 33: key = 9; break;
            case 34: key = 22; break;
            case 35: key = 28; break;
            case 36: key = 31; break;
            case 37: key = 41; break;
            case 38: key = 3; break;
            case 39: key = 47; break;
            case 40: key = 46; break;
            case 41: key = 18; break;
            case 42: key = 48; break;
            case 43: key = 54; break;
            case 44: key = 61; break;
            case 45: key = 14; break;
            case 46: key = 30; break;
            case 47: key = 0; break;
            case 48: key = 50; break;
            case 49: key = 32; break;
            case 50: key = 53; break;
            case 51: key = 17; break;
            case 52: key = 63; break;
            case 53: key = 6; break;
            case 54: key = 23; break;
            case 55: key = 62; break;
            case 56: key = 45; break;
            case 57: key = 38; break;
            case 58: key = 5; break;
            case 59: key = 39; break;
            case 60: key = 29; break;
            case 61: key = 33; break;
            case 62: key = 2; break;
            default: key = 57; break;
        }
        int mask2 = key;
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int lk = (int) (encoded >>> (7 * (5 - i)) & 127) - mask2;
            keys[i] = lk < 0 ? lk + 128 : lk;
        }
        char[] chars = ((String) data).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int lk = keys[i % keys.length];
            if (lk == 0) break;
            chars[i] ^= lk;
        }
        cachedStrings[index] = new String(chars);
        return index;
    }

    private static void initCaches() {
        cachedStrings = new String[10];
        resolvedObjects = new Object[10];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
        resolvedObjects[6] = "";
        resolvedObjects[7] = "";
        resolvedObjects[8] = "";
        resolvedObjects[9] = "";
    }

    private static Class resolveClass(long encoded) {
        Object data = null;
        int index = linkSite18(encoded);
        data = resolvedObjects[index];
        try {
            if (data instanceof String) {
                Class clazz = Class.forName(cachedStrings[index]);
                resolvedObjects[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) data;
    }

    private static Field findField(Class clazz, String name, Class type) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }


    private static Field findFieldInHierarchy(Class clazz, String name, Class type) {
        Field ret = linkSite19(clazz, name, type);
        if (ret != null) {
            return ret;
        }
        Class[] intf = clazz.getInterfaces();
        if (intf != null)  {
            for (int i = 0;i < intf.length; i++) {
                Field field = linkSite20(intf[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return ret;
    }

    // The encoded descriptor is "owner\bname\btype", with classes given as base-36 keys
    private static Field resolveField(long encoded) {
        int index = linkSite21(encoded);
        Object data = resolvedObjects[index];
        if (data instanceof String) {
            String string = cachedStrings[index];
            int b = string.indexOf('\b');
            Class clazz = linkSite22(Long.parseLong(string.substring(0, b), 36));
            String fieldName = string.substring(b + 1, b = string.indexOf('\b', b + 1));
            Class type = linkSite23(Long.parseLong(string.substring(b + 1), 36));
            Class current = clazz;
            for (;;) {
                Field field = linkSite24(current, fieldName, type);
                if (field != null) {
                    resolvedObjects[index] = field;
                    return field;
                }
                Class[] intf = current.getInterfaces();
                if (intf != null)  {
                    for (int i = 0;i < intf.length; i++) {
                        field = linkSite25(intf[i], fieldName, type);
                        if (field != null) {
                            resolvedObjects[index] = field;
                            return field;
                        }
                    }
                }
                if ("".equals(current.getName())) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSite26(93463668881448L);
                }
            }
            StringBuffer buf = new StringBuffer();
            throw new RuntimeException(buf.append("").append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(fieldName).toString());
        } else {
            return (Field) data;
        }
    }

    private static Object[] emptyArgs(){
        return new Object[0];
    }

    private static Object[] wrapArgs(Object obj){
        return new Object[]{obj};
    }

    private static Method findMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        loop:
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == paramCount) {
                    for (int i = 0; i < paramCount; i++) {
                        if (types[i] != paramTypes[i]) {
                            continue loop;
                        }
                    }
                    return method;
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method ret = linkSite27(clazz, name, returnType, paramCount, paramTypes);
        if (ret != null) {
            return ret;
        }
        Class[] intf = clazz.getInterfaces();
        if (intf != null)  {
            for (int i = 0;i < intf.length; i++) {
                Method method = linkSite28(intf[i], name, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return ret;
    }

    // The encoded descriptor is "owner\bname\bparam...\breturn\b", with classes given as base-36 keys
    private static Method resolveMethod(long encoded) {
        int index = linkSite29(encoded);
        Object data = resolvedObjects[index];
        if (data instanceof String) {
            String string = cachedStrings[index];
            int b = string.indexOf('\b');
            Class clazz = linkSite30(Long.parseLong(string.substring(0, b), 36));
            String name = string.substring(b + 1, b = string.indexOf('\b', b + 1));
            int paramCount = -1;
            int i = b;
            do {
                paramCount++;
                i++;
            } while ((i = string.indexOf('\b', i)) > -1);
            Class[] paramTypes = new Class[paramCount - 1];
            Class returnType = null;
            i = b + 1;
            for (int j = 0; j < paramCount; j++) {
                int p = string.indexOf('\b', i);
                returnType = linkSite31(Long.parseLong(string.substring(i, p), 36));
                if (j < paramCount - 1) {
                    paramTypes[j] = returnType;
                }
                i = p + 1;
            }
            Class current = clazz;
            for (;;) {
                Method method = linkSite32(current, name, returnType, (paramCount - 1), paramTypes);
                if (method != null) {
                    resolvedObjects[index] = method;
                    return method;
                }
                if ("".equals(current.getName())) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSite33(93463668881448L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            Class[] intf;
            current = clazz;
            for (;;) {
                if ((intf = current.getInterfaces()) != null)  {
                    for (int j = 0;j < intf.length; j++) {
                        Method method = linkSite34(intf[j], name, returnType, (paramCount - 1), paramTypes);
                        if (method != null) {
                            resolvedObjects[index] = method;
                            return method;
                        }
                    }
                }
                if ("".equals(current.getName())) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSite35(93463668881448L);
                }
            }
            StringBuffer buf = new StringBuffer();
            buf.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int j = 0; j < paramCount - 1;) {
                buf.append(paramTypes[j].getName());
                if (++j < paramCount - 1) {
                    buf.append("");
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            return (Method) data;
        }
    }

    // Bootstrap for the call sites: the argument encodes opcode, owner, name and descriptor of the target
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String value) {
        try {
            String[] parts = decryptBootstrapArg(value, 1720685677).split(decryptBootstrapArg("", -1327986180));
            int op = Integer.valueOf(parts[0]);
            String targetClass = parts[1];
            String targetName = parts[2];
            String targetDesc = parts[3];
            Object result = null;
            try {
                ClassLoader loader = InfoMessageTask.class.getClassLoader();
                Class<?> cls = Class.forName(targetClass);
                MethodType mtype = MethodType.fromMethodDescriptorString(targetDesc, loader);
                MethodHandle target;
                switch (op) {
                    case 184:
                        target = caller.findStatic(cls, targetName, mtype);
                        break;
                    case 182:
                    case 185:
                        target = caller.findVirtual(cls, targetName, mtype);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                target = target.asType(type);

                Class objectClass = Class.forName(decryptBootstrapArg("", -143952418));
                Class paramClass = Class.forName(decryptBootstrapArg("", 820064462));
                result = objectClass.getConstructor(paramClass).newInstance(target);
                Method init = objectClass.getMethod(decryptBootstrapArg("", 1598125795), paramClass);
                init.invoke(result, target);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method method = result.getClass().getMethod(decryptBootstrapArg("", 104567671));
            return new ConstantCallSite((MethodHandle) method.invoke(result));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method
    private static String decryptBootstrapArg(String value, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(value);
        final int keyBase = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < data.length; index++) {
            byte keyMaskPartOne;
            switch (index % 25) {
                case 0:
                    keyMaskPartOne = 6;
                    break;
                case 1:
                    keyMaskPartOne = 107;
                    break;
                case 2:
                    keyMaskPartOne = 39;
                    break;
                case 3:
                    keyMaskPartOne = 114;
                    break;
                case 4:
                    keyMaskPartOne = 101;
                    break;
                case 5:
                    keyMaskPartOne = 29;
                    break;
                case 6:
                    keyMaskPartOne = 19;
                    break;
                case 7:
                    keyMaskPartOne = 34;
                    break;
                case 8:
                    keyMaskPartOne = 39;
                    break;
                case 9:
                    keyMaskPartOne = 27;
                    break;
                case 10:
                    keyMaskPartOne = 115;
                    break;
                case 11:
                    keyMaskPartOne = -127;
                    break;
                case 12:
                    keyMaskPartOne = -74;
                    break;
                case 13:
                    keyMaskPartOne = 57;
                    break;
                case 14:
                    keyMaskPartOne = -31;
                    break;
                case 15:
                    keyMaskPartOne = -97;
                    break;
                case 16:
                    keyMaskPartOne = 112;
                    break;
                case 17:
                    keyMaskPartOne = -96;
                    break;
                case 18:
                    keyMaskPartOne = -110;
                    break;
                case 19:
                    keyMaskPartOne = 33;
                    break;
                case 20:
                    keyMaskPartOne = -100;
                    break;
                case 21:
                    keyMaskPartOne = 95;
                    break;
                case 22:
                    keyMaskPartOne = -58;
                    break;
                case 23:
                    keyMaskPartOne = 72;
                    break;
                case 24:
                    keyMaskPartOne = 39;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rf = 0x19;
            for (int i = 0; i < seed % 3; i++) {
                seed ^= keyBase;
                rf = rf >>> i | rf << -i;
                keyMaskPartOne ^= rf - 1;
                rf++;
            }
            data[index] ^= (byte) (keyMaskPartOne ^ (rf ^ seed));
        }
        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initSites() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(0, null, t);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(InfoMessageTask.class, "", siteType0()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
            } catch (LinkageError t) {
                cell = CallSiteCell.store(1, null, t);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType siteType0() {
        Class[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType siteType1() {
        Class[] types = {};
        return MethodType.methodType(void.class, types);
    }

    private static Field linkSite1(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(2, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType2() {
        Class[] types = {long.class};
        return MethodType.methodType(Field.class, types);
    }

    private static Object[] linkSite2(Object obj) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(3, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType3() {
        Class[] types = {Object.class};
        return MethodType.methodType(Object[].class, types);
    }

    private static String linkSite3(int index, int key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(4, null, t);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType4() {
        Class[] types = {int.class, int.class};
        return MethodType.methodType(String.class, types);
    }

    private static Method linkSite4(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(5, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType5() {
        Class[] types = {long.class};
        return MethodType.methodType(Method.class, types);
    }

    private static Object[] linkSite5(Object obj) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(6, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String linkSite6(int index, int key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(7, null, t);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite7(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(8, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Field linkSite8(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(9, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Object[] linkSite9(Object obj) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(10, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String linkSite10(int index, int key) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(11, null, t);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite11(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(12, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Object[] linkSite12() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(13, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType6() {
        Class[] types = {};
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkSite13(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(14, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Object[] linkSite14(Object obj) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(15, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite15(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(16, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Object[] linkSite16() {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(17, null, t);
            }
        }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite17(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(18, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static int linkSite18(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(19, null, t);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType7() {
        Class[] types = {long.class};
        return MethodType.methodType(int.class, types);
    }

    private static Field linkSite19(Object obj1, Object obj2, Object obj3) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(20, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType8() {
        Class[] types = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, types);
    }

    private static Field linkSite20(Object obj1, Object obj2, Object obj3) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(21, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static int linkSite21(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(22, null, t);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite22(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(23, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType9() {
        Class[] types = {long.class};
        return MethodType.methodType(Class.class, types);
    }

    private static Class linkSite23(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(24, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Field linkSite24(Object obj1, Object obj2, Object obj3) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(25, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Field linkSite25(Object obj1, Object obj2, Object obj3) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(26, null, t);
            }
        }

        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite26(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(27, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite27(Object obj1, Object obj2, Object obj3, int index, Class[] classes) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(28, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3, index, classes);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodType siteType10() {
        Class[] types = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, types);
    }

    private static Method linkSite28(Object obj1, Object obj2, Object obj3, int index, Class[] classes) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(29, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3, index, classes);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static int linkSite29(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(30, null, t);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite30(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(31, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite31(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(32, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite32(Object obj1, Object obj2, Object obj3, int index, Class[] classes) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(33, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3, index, classes);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite33(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(34, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Method linkSite34(Object obj1, Object obj2, Object obj3, int index, Class[] classes) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(35, null, t);
            }
        }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(obj1, obj2, obj3, index, classes);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static Class linkSite35(long dataIndex) {
        CallSiteCell cell = (CallSiteCell) CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
            } catch (LinkageError t) {
                cell = CallSiteCell.store(36, null, t);
            }
        }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(dataIndex);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }


    // Holds a linked value or the linkage error that occurred, one cell per call site
    private static final class CallSiteCell {
        static final AtomicReferenceArray cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return (CallSiteCell) cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle lookup, Object... args) {
            try {
                Object result = lookup.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle lookup, Object... args) {
            try {
                if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object target = lookup.invokeWithArguments(args);
                Object result = MethodHandles.identity((Class)args[2]).invoke(target);
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray(37);
        }
    }

}
