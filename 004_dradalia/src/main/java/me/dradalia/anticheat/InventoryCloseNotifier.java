package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

final class InventoryCloseNotifier implements PlayerCallback {

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static String[] resolvedNames;
    private static Object[] resolvedMembers;

    static {
        runInit();
        // Unpacks the length-prefixed string table and removes the per-character XOR mask.
        final String[] parts = new String[2];
        int partCount = 0;
        String first = "";
        int len = first.length();
        int ch = '\031';
        int i = -1;
        while (true) {
            i++;
            final char[] data = first.substring(i, i + ch).toCharArray();
            int length = data.length;
            int j = 0;
            do {
                char[] data3;
                data3 = data;
                int data4;
                data4 = j;
                data[j] = (char) (data3[data4] ^ ('e' ^ ((j % 7) == 0 ? 192 : (j % 7) == 1 ? 86 : (j % 7) == 2 ? 188 : (j % 7) == 3 ? 63 : (j % 7) == 4 ? 152 : (j % 7) == 5 ? 18 : 62)));
                j++;
            } while (j < length);
            final String decoded = new String(data).intern();
            parts[partCount++] = decoded;
            i += ch;
            if (i >= len) {
                break;
            }
            ch = first.charAt(i);
        }
        encodedStrings = parts;
        decodedStrings = new String[2];
    }

    public void warnPlayer(final Player player) {
        try {
            player.closeInventory();
            final StringBuilder message = new StringBuilder().append((String) linkFieldA(664048145890220L).get(null));
            final Object[] suffixArgs = linkArgsA(linkDecryptA(32329, -3548));
            final Method suffixMethod = linkMethodA(562688571859949L);
            final String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            player.sendMessage(message.append(suffix).toString());
            final Object[] instanceArgs = linkNoArgsA();
            final Method instanceMethod = linkMethodB(442432239656563L);
            final Object pluginInstance;
            try {
                pluginInstance = instanceMethod.invoke(null, instanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final MessageLog messageLog = (MessageLog) linkFieldB(731026549917188L).get(pluginInstance);
            final StringBuilder entry = new StringBuilder();
            final Object[] nameArgs = linkNoArgsB();
            final Method nameMethod = linkMethodC(583988300921067L);
            final String playerName;
            try {
                playerName = (String) nameMethod.invoke(player, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final StringBuilder entryWithName = entry.append(playerName);
            final Object[] entryArgs = linkArgsB(linkDecryptB(32328, 8878));
            final Method entryMethod = linkMethodD(562688571859949L);
            final String entrySuffix;
            try {
                entrySuffix = (String) entryMethod.invoke(null, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            messageLog.log(entryWithName.append(entrySuffix).toString());
            final BukkitScheduler scheduler = Bukkit.getScheduler();
            final Object[] pluginArgs = linkNoArgsC();
            final Method pluginMethod = linkMethodE(442432239656563L);
            final AAC plugin;
            try {
                plugin = (AAC) pluginMethod.invoke(null, pluginArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            scheduler.scheduleSyncDelayedTask(plugin, new NotifierTask(this), 2L);
        } catch (Throwable t) {
            throw passThrough(t);
        }
    }

    @Override
    public void accept(final Object o) {
        linkAccept(this, (Player) o);
    }

    // Decodes and caches one entry of the string table; the key's two bytes seed the even and odd character streams.
    private static String decodeString(int key, final int secret) {
        key = ((key ^ 0x7E49) & 0xFFFF);
        if (InventoryCloseNotifier.decodedStrings[key] == null) {
            final char[] data = InventoryCloseNotifier.encodedStrings[key].toCharArray();
            final int init;
            switch (data[0] & 0xFF) {
                case 0: init = 119; break;
                case 1: init = 1; break;
                case 2: init = 170; break;
                case 3: init = 200; break;
                case 4: init = 107; break;
                case 5: init = 201; break;
                case 6: init = 7; break;
                case 7: init = 27; break;
                case 8: init = 223; break;
                case 9: init = 198; break;
                case 10: init = 241; break;
                case 11: init = 113; break;
                case 12: init = 30; break;
                case 13: init = 176; break;
                case 14: init = 230; break;
                case 15: init = 160; break;
                case 16: init = 132; break;
                case 17: init = 9; break;
                case 18: init = 207; break;
                case 19: init = 154; break;
                case 20: init = 23; break;
                case 21: init = 99; break;
                case 22: init = 138; break;
                case 23: init = 247; break;
                case 24: init = 50; break;
                case 25: init = 188; break;
                case 26: init = 150; break;
                case 27: init = 84; break;
                case 28: init = 118; break;
                case 29: init = 141; break;
                case 30: init = 177; break;
                case 31: init = 54; break;
                case 32: init = 146; break;
                case 33: init = 195; break;
                case 34: init = 96; break;
                case 35: init = 66; break;
                case 36: init = 169; break;
                case 37: init = 55; break;
                case 38: init = 168; break;
                case 39: init = 237; break;
                case 40: init = 196; break;
                case 41: init = 18; break;
                case 42: init = 242; break;
                case 43: init = 142; break;
                case 44: init = 120; break;
                case 45: init = 43; break;
                case 46: init = 95; break;
                case 47: init = 147; break;
                case 48: init = 60; break;
                case 49: init = 67; break;
                case 50: init = 235; break;
                case 51: init = 137; break;
                case 52: init = 205; break;
                case 53: init = 91; break;
                case 54: init = 249; break;
                case 55: init = 97; break;
                case 56: init = 181; break;
                case 57: init = 183; break;
                case 58: init = 187; break;
                case 59: init = 102; break;
                case 60: init = 227; break;
                case 61: init = 209; break;
                case 62: init = 90; break;
                case 63: init = 53; break;
                case 64: init = 100; break;
                case 65: init = 155; break;
                case 66: init = 203; break;
                case 67: init = 157; break;
                case 68: init = 62; break;
                case 69: init = 86; break;
                case 70: init = 8; break;
                case 71: init = 232; break;
                case 72: init = 238; break;
                case 73: init = 145; break;
                case 74: init = 63; break;
                case 75: init = 164; break;
                case 76: init = 243; break;
                case 77: init = 161; break;
                case 78: init = 179; break;
                case 79: init = 87; break;
                case 80: init = 226; break;
                case 81: init = 211; break;
                case 82: init = 24; break;
                case 83: init = 253; break;
                case 84: init = 109; break;
                case 85: init = 69; break;
                case 86: init = 186; break;
                case 87: init = 210; break;
                case 88: init = 34; break;
                case 89: init = 153; break;
                case 90: init = 112; break;
                case 91: init = 231; break;
                case 92: init = 165; break;
                case 93: init = 31; break;
                case 94: init = 193; break;
                case 95: init = 94; break;
                case 96: init = 224; break;
                case 97: init = 14; break;
                case 98: init = 122; break;
                case 99: init = 172; break;
                case 100: init = 38; break;
                case 101: init = 144; break;
                case 102: init = 106; break;
                case 103: init = 73; break;
                case 104: init = 131; break;
                case 105: init = 246; break;
                case 106: init = 32; break;
                case 107: init = 111; break;
                case 108: init = 121; break;
                case 109: init = 135; break;
                case 110: init = 189; break;
                case 111: init = 115; break;
                case 112: init = 184; break;
                case 113: init = 229; break;
                case 114: init = 123; break;
                case 115: init = 3; break;
                case 116: init = 64; break;
                case 117: init = 39; break;
                case 118: init = 108; break;
                case 119: init = 15; break;
                case 120: init = 134; break;
                case 121: init = 20; break;
                case 122: init = 85; break;
                case 123: init = 98; break;
                case 124: init = 133; break;
                case 125: init = 56; break;
                case 126: init = 219; break;
                case 127: init = 212; break;
                case 128: init = 88; break;
                case 129: init = 215; break;
                case 130: init = 79; break;
                case 131: init = 5; break;
                case 132: init = 148; break;
                case 133: init = 83; break;
                case 134: init = 182; break;
                case 135: init = 19; break;
                case 136: init = 22; break;
                case 137: init = 36; break;
                case 138: init = 116; break;
                case 139: init = 228; break;
                case 140: init = 13; break;
                case 141: init = 248; break;
                case 142: init = 71; break;
                case 143: init = 45; break;
                case 144: init = 89; break;
                case 145: init = 139; break;
                case 146: init = 29; break;
                case 147: init = 11; break;
                case 148: init = 136; break;
                case 149: init = 57; break;
                case 150: init = 10; break;
                case 151: init = 245; break;
                case 152: init = 167; break;
                case 153: init = 58; break;
                case 154: init = 47; break;
                case 155: init = 40; break;
                case 156: init = 125; break;
                case 157: init = 213; break;
                case 158: init = 114; break;
                case 159: init = 130; break;
                case 160: init = 174; break;
                case 161: init = 240; break;
                case 162: init = 72; break;
                case 163: init = 158; break;
                case 164: init = 173; break;
                case 165: init = 216; break;
                case 166: init = 104; break;
                case 167: init = 208; break;
                case 168: init = 140; break;
                case 169: init = 93; break;
                case 170: init = 163; break;
                case 171: init = 68; break;
                case 172: init = 143; break;
                case 173: init = 105; break;
                case 174: init = 82; break;
                case 175: init = 171; break;
                case 176: init = 221; break;
                case 177: init = 152; break;
                case 178: init = 41; break;
                case 179: init = 28; break;
                case 180: init = 252; break;
                case 181: init = 156; break;
                case 182: init = 2; break;
                case 183: init = 70; break;
                case 184: init = 166; break;
                case 185: init = 4; break;
                case 186: init = 159; break;
                case 187: init = 128; break;
                case 188: init = 48; break;
                case 189: init = 178; break;
                case 190: init = 92; break;
                case 191: init = 81; break;
                case 192: init = 233; break;
                case 193: init = 124; break;
                case 194: init = 149; break;
                case 195: init = 61; break;
                case 196: init = 110; break;
                case 197: init = 234; break;
                case 198: init = 222; break;
                case 199: init = 180; break;
                case 200: init = 126; break;
                case 201: init = 239; break;
                case 202: init = 192; break;
                case 203: init = 78; break;
                case 204: init = 117; break;
                case 205: init = 175; break;
                case 206: init = 35; break;
                case 207: init = 42; break;
                case 208: init = 75; break;
                case 209: init = 214; break;
                case 210: init = 17; break;
                case 211: init = 33; break;
                case 212: init = 21; break;
                case 213: init = 202; break;
                case 214: init = 49; break;
                case 215: init = 190; break;
                case 216: init = 204; break;
                case 217: init = 51; break;
                case 218: init = 52; break;
                case 219: init = 194; break;
                case 220: init = 77; break;
                case 221: init = 236; break;
                case 222: init = 191; break;
                case 223: init = 46; break;
                case 224: init = 44; break;
                case 225: init = 25; break;
                case 226: init = 185; break;
                case 227: init = 6; break;
                case 228: init = 206; break;
                case 229: init = 254; break;
                case 230: init = 218; break;
                case 231: init = 162; break;
                case 232: init = 244; break;
                case 233: init = 80; break;
                case 234: init = 251; break;
                case 235: init = 0; break;
                case 236: init = 12; break;
                case 237: init = 217; break;
                case 238: init = 250; break;
                case 239: init = 197; break;
                case 240: init = 151; break;
                case 241: init = 26; break;
                case 242: init = 103; break;
                case 243: init = 129; break;
                case 244: init = 16; break;
                case 245: init = 37; break;
                case 246: init = 59; break;
                case 247: init = 65; break;
                case 248: init = 74; break;
                case 249: init = 101; break;
                case 250: init = 225; break;
                case 251: init = 255; break;
                case 252: init = 127; break;
                case 253: init = 199; break;
                case 254: init = 76; break;
                default: init = 220; break;
            }
            int k = ((secret & 0xFF) - init & 0xFF);
            int l = (((secret & 0xFFFF) >>> 8) - init & 0xFF);
            for (int n = 0; n < data.length; ++n) {
                if (n % 2 == 0) {
                    data[n] ^= (char) k;
                    k = (((k >>> 3) | (k << 5)) ^ data[n]) & 0xFF;
                }
                else {
                    data[n] ^= (char) l;
                    l = (((l >>> 3) | (l << 5)) ^ data[n]) & 0xFF;
                }
            }
            InventoryCloseNotifier.decodedStrings[key] = new String(data).intern();
        }
        return InventoryCloseNotifier.decodedStrings[key];
    }


    // Decodes the member descriptor at the slot encoded in the top bits of the key and returns that slot.
    private static int prepareClassName(final long n) {
        final int n2 = (int) (n >>> 46);
        if (InventoryCloseNotifier.resolvedNames[n2] != null) {
            return n2;
        }
        final Object o = InventoryCloseNotifier.resolvedMembers[n2];
        final int n3;
        switch ((int) (n >>> 42) & 0x3F) {
            case 0: n3 = 30; break;
            case 1: n3 = 51; break;
            case 2: n3 = 60; break;
            case 3: n3 = 21; break;
            case 4: n3 = 5; break;
            case 5: n3 = 47; break;
            case 6: n3 = 16; break;
            case 7: n3 = 40; break;
            case 8: n3 = 58; break;
            case 9: n3 = 11; break;
            case 10: n3 = 34; break;
            case 11: n3 = 29; break;
            case 12: n3 = 45; break;
            case 13: n3 = 59; break;
            case 14: n3 = 28; break;
            case 15: n3 = 25; break;
            case 16: n3 = 41; break;
            case 17: n3 = 20; break;
            case 18: n3 = 19; break;
            case 19: n3 = 26; break;
            case 20: n3 = 53; break;
            case 21: n3 = 35; break;
            case 22: n3 = 7; break;
            case 23: n3 = 44; break;
            case 24: n3 = 54; break;
            case 25: n3 = 37; break;
            case 26: n3 = 63; break;
            case 27: n3 = 10; break;
            case 28: n3 = 14; break;
            case 29: n3 = 0; break;
            case 30: n3 = 4; break;
            case 31: n3 = 38; break;
            case 32: n3 = 39; break;
            case 33: n3 = 42; break;
            case 34: n3 = 61; break;
            case 35: n3 = 12; break;
            case 36: n3 = 62; break;
            case 37: n3 = 13; break;
            case 38: n3 = 31; break;
            case 39: n3 = 18; break;
            case 40: n3 = 50; break;
            case 41: n3 = 17; break;
            case 42: n3 = 57; break;
            case 43: n3 = 3; break;
            case 44: n3 = 48; break;
            case 45: n3 = 8; break;
            case 46: n3 = 6; break;
            case 47: n3 = 15; break;
            case 48: n3 = 23; break;
            case 49: n3 = 2; break;
            case 50: n3 = 24; break;
            case 51: n3 = 56; break;
            case 52: n3 = 52; break;
            case 53: n3 = 33; break;
            case 54: n3 = 49; break;
            case 55: n3 = 55; break;
            case 56: n3 = 27; break;
            case 57: n3 = 32; break;
            case 58: n3 = 36; break;
            case 59: n3 = 43; break;
            case 60: n3 = 9; break;
            case 61: n3 = 46; break;
            case 62: n3 = 1; break;
            default: n3 = 22; break;
        }
        final int[] array = new int[6];
        for (int i = 0; i < 6; ++i) {
            final int n4 = (int) (n >>> 7 * (5 - i) & 0x7FL) - n3;
            array[i] = ((n4 < 0) ? (n4 + 128) : n4);
        }
        final char[] data = ((String) o).toCharArray();
        for (int j = 0; j < data.length; ++j) {
            final int n5 = array[j % array.length];
            if (n5 == 0) {
                break;
            }
            data[j] ^= (char) n5;
        }
        InventoryCloseNotifier.resolvedNames[n2] = new String(data);
        return n2;
    }

    private static void initCaches() {
        InventoryCloseNotifier.resolvedNames = new String[11];
        InventoryCloseNotifier.resolvedMembers = new Object[11];
        InventoryCloseNotifier.resolvedMembers[0] = "";
        InventoryCloseNotifier.resolvedMembers[1] = "";
        InventoryCloseNotifier.resolvedMembers[2] = "";
        InventoryCloseNotifier.resolvedMembers[3] = "";
        InventoryCloseNotifier.resolvedMembers[4] = "";
        InventoryCloseNotifier.resolvedMembers[5] = "";
        InventoryCloseNotifier.resolvedMembers[6] = "";
        InventoryCloseNotifier.resolvedMembers[7] = "";
        InventoryCloseNotifier.resolvedMembers[8] = "";
        InventoryCloseNotifier.resolvedMembers[9] = "";
        InventoryCloseNotifier.resolvedMembers[10] = "";
    }

    private static Class resolveClass(final long n) {
        final int index = linkIndexA(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[index];
        try {
            if (o instanceof String) {
                final Class forName = Class.forName(InventoryCloseNotifier.resolvedNames[index]);
                InventoryCloseNotifier.resolvedMembers[index] = forName;
                return forName;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) o;
    }

    private static Field findDeclaredField(final Class clazz, final String s, final Class clazz2) {
        final Field[] declaredFields = clazz.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; ++i) {
            final Field field = declaredFields[i];
            if (field.getName().equals(s) && field.getType() == clazz2) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(final Class clazz, final String s, final Class clazz2) {
        Field field = linkFindField(clazz, s, clazz2);
        if (field != null) {
            return field;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = linkFindFieldB(interfaces[i], s, clazz2);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, '\b', field name, '\b', field type key.
    private static Field resolveField(final long n) {
        final int index = linkIndexB(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[index];
        if (o instanceof String) {
            final String s = InventoryCloseNotifier.resolvedNames[index];
            final int i = s.indexOf('\b');
            final Class classA = linkClassA(Long.parseLong(s.substring(0, i), 36));
            final int n2 = i + 1;
            final int n3 = s.indexOf('\b', n2);
            final String substring = s.substring(n2, n3);
            final Class clazz = classA;
            final int n4 = n3 + 1;
            final Class classB = linkClassB(Long.parseLong(s.substring(n4), 36));
            Class classC = classA;
            while (true) {
                final Field field = linkFindFieldC(classC, substring, classB);
                if (field != null) {
                    InventoryCloseNotifier.resolvedMembers[index] = field;
                    return field;
                }
                final Class[] interfaces = classC.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Field field2 = linkFindFieldD(interfaces[j], substring, classB);
                        if (field2 != null) {
                            InventoryCloseNotifier.resolvedMembers[index] = field2;
                            return field2;
                        }
                    }
                }
                if (classC.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(clazz.getName()).append(' ').append(classB.getName()).append(' ').append(substring);
                    throw new RuntimeException(sb.toString());
                }
                classC = classC.getSuperclass();
                if (classC == null) {
                    classC = linkClassC(173470779536165L);
                }
            }
        }
        return (Field) o;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(final Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int j;
                    for (j = 0; j < n && parameterTypes[j] == array[j]; ++j) {
                    }
                    if (j == n) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        Method method = linkFindMethodA(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = linkFindMethodB(interfaces[i], s, clazz2, n, array);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, '\b', method name, then '\b'-terminated parameter type keys with the return type key last.
    private static Method resolveMethod(final long n) {
        final int value = linkIndexC(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[value];
        if (o instanceof String) {
            final String s = InventoryCloseNotifier.resolvedNames[value];
            final int i = s.indexOf('\b');
            final Class classD = linkClassD(Long.parseLong(s.substring(0, i), 36));
            final int n2 = i + 1;
            final int n3 = s.indexOf('\b', n2);
            final String substring = s.substring(n2, n3);
            int n4 = -1;
            int n5 = n3;
            do {
                ++n4;
                ++n5;
            } while ((n5 = s.indexOf('\b', n5)) > -1);
            final int n6 = n4 - 1;
            final Class[] array = new Class[n6];
            Class classE = null;
            int n7 = n3 + 1;
            for (int j = 0; j < n4; ++j) {
                final int n8 = s.indexOf('\b', n7);
                classE = linkClassE(Long.parseLong(s.substring(n7, n8), 36));
                if (j < n6) {
                    array[j] = classE;
                }
                n7 = n8 + 1;
            }
            Class classF = classD;
            while (true) {
                final Method method = linkFindMethodC(classF, substring, classE, n6, array);
                if (method != null) {
                    InventoryCloseNotifier.resolvedMembers[value] = method;
                    return method;
                }
                if (classF.getName().equals("")) {
                    break;
                }
                classF = classF.getSuperclass();
                if (classF != null) {
                    continue;
                }
                linkClassF(173470779536165L);
                break;
            }
            Class classG = classD;
            while (true) {
                final Class[] interfaces = classG.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; ++k) {
                        final Method method2 = linkFindMethodD(interfaces[k], substring, classE, n6, array);
                        if (method2 != null) {
                            InventoryCloseNotifier.resolvedMembers[value] = method2;
                            return method2;
                        }
                    }
                }
                if (classG.getName().equals("")) {
                    break;
                }
                classG = classG.getSuperclass();
                if (classG != null) {
                    continue;
                }
                classG = linkClassG(173470779536165L);
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(classD.getName()).append(' ').append(classE.getName()).append(' ').append(substring).append('(');
            for (int l = 0; l < n6; ++l) {
                sb.append(array[l].getName());
                if (l + 1 < n6) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) o;
    }


    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            final String[] split = decryptString(s2, 1041481359).split(decryptString("", -334731617));
            final int intValue = Integer.valueOf(split[0]);
            final String value = split[1];
            final String value2 = split[2];
            final String value3 = split[3];
            final Object value4;
            try {
                final ClassLoader classLoader = InventoryCloseNotifier.class.getClassLoader();
                final Class forName = Class.forName(value);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(value3, classLoader);
                final MethodHandle methodHandle;
                switch (intValue) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, value2, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(forName, value2, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle type = methodHandle.asType(methodType);
                final Class forName2 = Class.forName(decryptString("", -1080540349));
                final Class forName3 = Class.forName(decryptString("", -111903737));
                value4 = forName2.getConstructor(forName3).newInstance(type);
                forName2.getMethod(decryptString("", 12061938), forName3).invoke(value4, type);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            return new ConstantCallSite((MethodHandle) value4.getClass().getMethod(decryptString("", 648801072), (Class<?>[]) new Class[0]).invoke(value4, new Object[0]));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The key is mixed with the caller's method name hash and updated across bytes.
    private static String decryptString(final String s, int n) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b;
            switch (i % 27) {
                case 0: {
                    b = -25;
                    break;
                }
                case 1: {
                    b = -107;
                    break;
                }
                case 2: {
                    b = -55;
                    break;
                }
                case 3: {
                    b = 48;
                    break;
                }
                case 4: {
                    b = 2;
                    break;
                }
                case 5: {
                    b = 31;
                    break;
                }
                case 6: {
                    b = 113;
                    break;
                }
                case 7: {
                    b = -122;
                    break;
                }
                case 8: {
                    b = -86;
                    break;
                }
                case 9: {
                    b = 91;
                    break;
                }
                case 10: {
                    b = -96;
                    break;
                }
                case 11: {
                    b = -17;
                    break;
                }
                case 12: {
                    b = -106;
                    break;
                }
                case 13: {
                    b = 59;
                    break;
                }
                case 14: {
                    b = 117;
                    break;
                }
                case 15: {
                    b = -21;
                    break;
                }
                case 16: {
                    b = -54;
                    break;
                }
                case 17: {
                    b = -18;
                    break;
                }
                case 18: {
                    b = -96;
                    break;
                }
                case 19: {
                    b = -113;
                    break;
                }
                case 20: {
                    b = -75;
                    break;
                }
                case 21: {
                    b = -112;
                    break;
                }
                case 22: {
                    b = -42;
                    break;
                }
                case 23: {
                    b = 5;
                    break;
                }
                case 24: {
                    b = -100;
                    break;
                }
                case 25: {
                    b = 69;
                    break;
                }
                case 26: {
                    b = 14;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n2 = 27;
            for (int m = 0; m < n % 3; ++m) {
                n ^= hashCode;
                n2 = (n2 >>> m | n2 << -m);
                b ^= n2 - 1;
                ++n2;
            }
            parseHexBinary[i] ^= (byte) (b ^ (n2 ^ n));
        }
        return new String(parseHexBinary);
    }

    private static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
        throw (T) t;
    }

    private static void runInit() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) runType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                final MethodHandle findStatic = MethodHandles.lookup().findStatic(InventoryCloseNotifier.class, "", bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, findStatic, null);
            } catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType runType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    private static Field linkFieldA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class[]{Long.TYPE});
    }

    private static Object[] linkArgsA(final Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType objectToObjectsType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    private static String linkDecryptA(final int i, final int j) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Integer.TYPE});
    }

    private static Method linkMethodA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }

    private static Object[] linkNoArgsA() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType noArgsToObjectsType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    private static Method linkMethodB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Field linkFieldB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Object[] linkNoArgsB() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkMethodC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Object[] linkArgsB(final Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static String linkDecryptB(final int i, final int j) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkMethodD(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Object[] linkNoArgsC() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkMethodE(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static void linkAccept(final Object o, final Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectPairToVoidType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType objectPairToVoidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    private static int linkIndexA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    private static Field linkFindField(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType threeToFieldType() {
        return MethodType.methodType(Field.class, new Class[]{Object.class, Object.class, Object.class});
    }

    private static Field linkFindFieldB(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static int linkIndexB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    private static Class linkClassB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Field linkFindFieldC(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Field linkFindFieldD(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkFindMethodA(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static MethodType fiveToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    private static Method linkFindMethodB(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static int linkIndexC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassD(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassE(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkFindMethodC(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassF(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Method linkFindMethodD(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Class linkClassG(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    // Caches the linked call site (or the linkage error) for each emulated dynamic call.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(35);
        }
    }
}
