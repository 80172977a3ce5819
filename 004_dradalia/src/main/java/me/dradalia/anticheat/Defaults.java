package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class Defaults {

    public static boolean commandsBound;

    public static int bufferLimit;

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    private static Object[] objects;

    private static String[] decodedNames;

    static {
        initSites();
        // Unpacks the length-prefixed string table, first with key 245, then a second table with key 71
        String[] strings = new String[12];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        outer:
        while (true) {
            int key = 245;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 223;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 7;
                            break;
                        case 5:
                            mask = 241;
                            break;
                        default:
                            mask = 229;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String decoded = new String(chars).intern();
                strings[count++] = decoded;
                position += chunkLength;
                if (phase == 0) {
                    if (position < sourceLength) {
                        chunkLength = source.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    if (position < sourceLength) {
                        chunkLength = source.charAt(position);
                        continue outer;
                    }
                    source = "";
                    sourceLength = ""
                            .length();
                    chunkLength = '\b';
                    position = -1;
                }
                key = 71;
                position++;
                chunk = source.substring(position, position + chunkLength);
                phase = 0;
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[12];
        commandsBound = false;
        bufferLimit = 4096;
    }

    public static void registerCommands(JavaPlugin plugin, CommandExecutor executor) {
        try {
            Object[] args1 = unpackArgs1(decodeText2(-1597, 23674));
            Method decoder1 = lookupMethod3(271842819428756L);
            String command1;
            try {
                command1 = (String) decoder1.invoke(null, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command1).setExecutor(executor);
            int counter = FlowCounter.get();
            Object[] args2 = unpackArgs4(decodeText5(-1586, 30152));
            Method decoder2 = lookupMethod6(271842819428756L);
            String command2;
            try {
                command2 = (String) decoder2.invoke(null, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command2).setExecutor(executor);
            Object[] args3 = unpackArgs7(decodeText8(-1588, -20755));
            Method decoder3 = lookupMethod9(271842819428756L);
            String command3;
            try {
                command3 = (String) decoder3.invoke(null, args3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command3).setExecutor(executor);
            Object[] args4 = unpackArgs10(decodeText11(-1598, -32367));
            Method decoder4 = lookupMethod12(271842819428756L);
            String command4;
            try {
                command4 = (String) decoder4.invoke(null, args4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command4).setExecutor(executor);
            Object[] args5 = unpackArgs13(decodeText14(-1592, -11341));
            Method decoder5 = lookupMethod15(271842819428756L);
            String command5;
            try {
                command5 = (String) decoder5.invoke(null, args5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command5).setExecutor(executor);
            Object[] args6 = unpackArgs16(decodeText17(-1600, 18430));
            Method decoder6 = lookupMethod18(271842819428756L);
            String command6;
            try {
                command6 = (String) decoder6.invoke(null, args6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command6).setExecutor(executor);
            Object[] args7 = unpackArgs19(decodeText20(-1589, 9922));
            Method decoder7 = lookupMethod21(271842819428756L);
            String command7;
            try {
                command7 = (String) decoder7.invoke(null, args7);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            plugin.getCommand(command7).setExecutor(executor);
            int next = counter;
            try {
                Object[] args8 = unpackArgs22(decodeText23(-1591, 28983));
                Method decoder8 = lookupMethod24(271842819428756L);
                String command8;
                try {
                    command8 = (String) decoder8.invoke(null, args8);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                plugin.getCommand(command8).setExecutor(executor);
                Object[] args9 = unpackArgs25(decodeText26(-1599, -3776));
                Method decoder9 = lookupMethod27(271842819428756L);
                String command9;
                try {
                    command9 = (String) decoder9.invoke(null, args9);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                plugin.getCommand(command9).setExecutor(executor);
                Object[] args10 = unpackArgs28(decodeText29(-1590, 14317));
                Method decoder10 = lookupMethod30(271842819428756L);
                String command10;
                try {
                    command10 = (String) decoder10.invoke(null, args10);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                plugin.getCommand(command10).setExecutor(executor);
                Object[] args11 = unpackArgs31(decodeText32(-1587, -10970));
                Method decoder11 = lookupMethod33(271842819428756L);
                String command11;
                try {
                    command11 = (String) decoder11.invoke(null, args11);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                plugin.getCommand(command11).setExecutor(executor);
                Object[] args12 = unpackArgs34(decodeText35(-1585, -31707));
                Method decoder12 = lookupMethod36(271842819428756L);
                String command12;
                try {
                    command12 = (String) decoder12.invoke(null, args12);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                plugin.getCommand(command12).setExecutor(executor);
                commandsBound = true;
                if (AAC.getInstance() == null) {
                    next++;
                    FlowCounter.set(next);
                }
                return;
            } catch (RuntimeException e) {
                throw toRuntimeException37(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static RuntimeException passException(final RuntimeException e) { return e; }

    private static String decodeString(int i, int j) {
        i = (i ^ 0xfffff9c8) & 0xffff;
        if(Defaults.decodedStrings[i] == null) {
            final char bc[] = Defaults.encodedStrings[i].toCharArray();
            int key;
            switch (bc[0] & 0xff) {
                case 0: key = 252; break;
                case 1: key = 182; break;
                case 2: key = 32; break;
                case 3: key = 6; break;
                case 4: key = 205; break;
                case 5: key = 86; break;
                case 6: key = 149; break;
                case 7: key = 90; break;
                case 8: key = 28; break;
                case 9: key = 16; break;
                case 10: key = 122; break;
                case 11: key = 4; break;
                case 12: key = 254; break;
                case 13: key = 170; break;
                case 14: key = 121; break;
                case 15: key = 78; break;
                case 16: key = 220; break;
                case 17: key = 20; break;
                case 18: key = 208; break;
                case 19: key = 207; break;
                case 20: key = 224; break;
                case 21: key = 213; break;
                case 22: key = 197; break;
                case 23: key = 34; break;
                case 24: key = 91; break;
                case 25: key = 96; break;
                case 26: key = 29; break;
                case 27: key = 47; break;
                case 28: key = 52; break;
                case 29: key = 202; break;
                case 30: key = 190; break;
                case 31: key = 200; break;
                case 32: key = 63; break;
                case 33: key = 203; break;
                case 34: key = 114; break;
                case 35: key = 23; break;
                case 36: key = 0; break;
                case 37: key = 53; break;
                case 38: key = 175; break;
                case 39: key = 127; break;
                case 40: key = 185; break;
                case 41: key = 10; break;
                case 42: key = 109; break;
                case 43: key = 130; break;
                case 44: key = 39; break;
                case 45: key = 97; break;
                case 46: key = 174; break;
                case 47: key = 35; break;
                case 48: key = 37; break;
                case 49: key = 232; break;
                case 50: key = 107; break;
                case 51: key = 219; break;
                case 52: key = 51; break;
                case 53: key = 223; break;
                case 54: key = 176; break;
                case 55: key = 11; break;
                case 56: key = 31; break;
                case 57: key = 8; break;
                case 58: key = 74; break;
                case 59: key = 152; break;
                case 60: key = 18; break;
                case 61: key = 214; break;
                case 62: key = 173; break;
                case 63: key = 93; break;
                case 64: key = 154; break;
                case 65: key = 40; break;
                case 66: key = 1; break;
                case 67: key = 112; break;
                case 68: key = 132; break;
                case 69: key = 117; break;
                case 70: key = 48; break;
                case 71: key = 188; break;
                case 72: key = 118; break;
                case 73: key = 129; break;
                case 74: key = 161; break;
                case 75: key = 73; break;
                case 76: key = 24; break;
                case 77: key = 158; break;
                case 78: key = 171; break;
                case 79: key = 155; break;
                case 80: key = 134; break;
                case 81: key = 133; break;
                case 82: key = 101; break;
                case 83: key = 206; break;
                case 84: key = 123; break;
                case 85: key = 251; break;
                case 86: key = 119; break;
                case 87: key = 250; break;
                case 88: key = 237; break;
                case 89: key = 186; break;
                case 90: key = 191; break;
                case 91: key = 239; break;
                case 92: key = 85; break;
                case 93: key = 196; break;
                case 94: key = 141; break;
                case 95: key = 151; break;
                case 96: key = 13; break;
                case 97: key = 54; break;
                case 98: key = 184; break;
                case 99: key = 89; break;
                case 100: key = 83; break;
                case 101: key = 242; break;
                case 102: key = 46; break;
                case 103: key = 38; break;
                case 104: key = 5; break;
                case 105: key = 229; break;
                case 106: key = 66; break;
                case 107: key = 240; break;
                case 108: key = 144; break;
                case 109: key = 17; break;
                case 110: key = 138; break;
                case 111: key = 193; break;
                case 112: key = 49; break;
                case 113: key = 210; break;
                case 114: key = 102; break;
                case 115: key = 241; break;
                case 116: key = 192; break;
                case 117: key = 143; break;
                case 118: key = 57; break;
                case 119: key = 168; break;
                case 120: key = 238; break;
                case 121: key = 9; break;
                case 122: key = 194; break;
                case 123: key = 153; break;
                case 124: key = 150; break;
                case 125: key = 227; break;
                case 126: key = 62; break;
                case 127: key = 94; break;
                case 128: key = 120; break;
                case 129: key = 99; break;
                case 130: key = 172; break;
                case 131: key = 164; break;
                case 132: key = 105; break;
                case 133: key = 3; break;
                case 134: key = 27; break;
                case 135: key = 160; break;
                case 136: key = 128; break;
                case 137: key = 115; break;
                case 138: key = 82; break;
                case 139: key = 183; break;
                case 140: key = 233; break;
                case 141: key = 217; break;
                case 142: key = 169; break;
                case 143: key = 212; break;
                case 144: key = 50; break;
                case 145: key = 64; break;
                case 146: key = 215; break;
                case 147: key = 243; break;
                case 148: key = 71; break;
                case 149: key = 201; break;
                case 150: key = 58; break;
                case 151: key = 41; break;
                case 152: key = 246; break;
                case 153: key = 67; break;
                case 154: key = 2; break;
                case 155: key = 88; break;
                case 156: key = 226; break;
                case 157: key = 209; break;
                case 158: key = 12; break;
                case 159: key = 179; break;
                case 160: key = 125; break;
                case 161: key = 199; break;
                case 162: key = 235; break;
                case 163: key = 137; break;
                case 164: key = 178; break;
                case 165: key = 159; break;
                case 166: key = 234; break;
                case 167: key = 156; break;
                case 168: key = 228; break;
                case 169: key = 98; break;
                case 170: key = 81; break;
                case 171: key = 124; break;
                case 172: key = 103; break;
                case 173: key = 180; break;
                case 174: key = 72; break;
                case 175: key = 7; break;
                case 176: key = 211; break;
                case 177: key = 136; break;
                case 178: key = 167; break;
                case 179: key = 145; break;
                case 180: key = 92; break;
                case 181: key = 139; break;
                case 182: key = 14; break;
                case 183: key = 36; break;
                case 184: key = 216; break;
                case 185: key = 77; break;
                case 186: key = 142; break;
                case 187: key = 198; break;
                case 188: key = 60; break;
                case 189: key = 147; break;
                case 190: key = 44; break;
                case 191: key = 61; break;
                case 192: key = 22; break;
                case 193: key = 87; break;
                case 194: key = 84; break;
                case 195: key = 21; break;
                case 196: key = 163; break;
                case 197: key = 75; break;
                case 198: key = 45; break;
                case 199: key = 70; break;
                case 200: key = 104; break;
                case 201: key = 165; break;
                case 202: key = 253; break;
                case 203: key = 69; break;
                case 204: key = 140; break;
                case 205: key = 79; break;
                case 206: key = 225; break;
                case 207: key = 111; break;
                case 208: key = 189; break;
                case 209: key = 231; break;
                case 210: key = 76; break;
                case 211: key = 42; break;
                case 212: key = 126; break;
                case 213: key = 244; break;
                case 214: key = 248; break;
                case 215: key = 33; break;
                case 216: key = 135; break;
                case 217: key = 25; break;
                case 218: key = 56; break;
                case 219: key = 113; break;
                case 220: key = 255; break;
                case 221: key = 230; break;
                case 222: key = 177; break;
                case 223: key = 157; break;
                case 224: key = 249; break;
                case 225: key = 19; break;
                case 226: key = 162; break;
                case 227: key = 95; break;
                case 228: key = 116; break;
                case 229: key = 187; break;
                case 230: key = 15; break;
                case 231: key = 65; break;
                case 232: key = 218; break;
                case 233: key = 68; break;
                case 234: key = 110; break;
                case 235: key = 80; break;
                case 236: key = 166; break;
                case 237: key = 148; break;
                case 238: key = 26; break;
                case 239: key = 195; break;
                case 240: key = 236; break;
                case 241: key = 55; break;
                case 242: key = 247; break;
                case 243: key = 204; break;
                case 244: key = 146; break;
                case 245: key = 100; break;
                case 246: key = 222; break;
                case 247: key = 59; break;
                case 248: key = 43; break;
                case 249: key = 106; break;
                case 250: key = 131; break;
                case 251: key = 221; break;
                case 252: key = 108; break;
                case 253: key = 245; break;
                case 254: key = 30; break;
                default: key = 181; break;
            }
            int low = j & 0xff;
            low -= key;
            if(low < 0) {
                low += 256;
            }
            int high = (j & '\uffff') >>> 8;
            high -= key;
            high = high < 0 ? high + 256 : high;
            for(int i1 = 0; i1 < bc.length; i1++) {
                if(i1 % 2 == 0) {
                    bc[i1] ^= low;
                    low = ((low >>> 3 | low << 5) ^ bc[i1]) & 0xff;
                } else {
                    bc[i1] ^= high;
                    high = ((high >>> 3 | high << 5) ^ bc[i1]) & 0xff;
                }
            }

            Defaults.decodedStrings[i] = String.valueOf(bc).intern();
        }
        return Defaults.decodedStrings[i];
    }

    private static int decodeName(final long n) {
        final int x = (int) (n >>> 46);
        if (decodedNames[x] != null) {
            return x;
        }
        final Object y = objects[x];
        final int z;
        z = ((int) (n >>> 42) & 63) == 0 ? 22 :
            ((int) (n >>> 42) & 63) == 1 ? 62 :
            ((int) (n >>> 42) & 63) == 2 ? 10 :
            ((int) (n >>> 42) & 63) == 3 ? 31 :
            ((int) (n >>> 42) & 63) == 4 ? 37 :
            ((int) (n >>> 42) & 63) == 5 ? 18 :
            ((int) (n >>> 42) & 63) == 6 ? 16 :
            ((int) (n >>> 42) & 63) == 7 ? 0 :
            ((int) (n >>> 42) & 63) == 8 ? 50 :
            ((int) (n >>> 42) & 63) == 9 ? 44 :
            ((int) (n >>> 42) & 63) == 10 ? 42 :
            ((int) (n >>> 42) & 63) == 11 ? 49 :
            ((int) (n >>> 42) & 63) == 12 ? 40 :
            ((int) (n >>> 42) & 63) == 13 ? 53 :
            ((int) (n >>> 42) & 63) == 14 ? 47 :
            ((int) (n >>> 42) & 63) == 15 ? 6 :
            ((int) (n >>> 42) & 63) == 16 ? 41 :
            ((int) (n >>> 42) & 63) == 17 ? 60 :
            ((int) (n >>> 42) & 63) == 18 ? 30 :
            ((int) (n >>> 42) & 63) == 19 ? 63 :
            ((int) (n >>> 42) & 63) == 20 ? 57 :
            ((int) (n >>> 42) & 63) == 21 ? 11 :
            ((int) (n >>> 42) & 63) == 22 ? 25 :
            ((int) (n >>> 42) & 63) == 23 ? 56 :
            ((int) (n >>> 42) & 63) == 24 ? 12 :
            ((int) (n >>> 42) & 63) == 25 ? 38 :
            ((int) (n >>> 42) & 63) == 26 ? 46 :
            ((int) (n >>> 42) & 63) == 27 ? 27 :
            ((int) (n >>> 42) & 63) == 28 ? 14 :
            ((int) (n >>> 42) & 63) == 29 ? 26 :
            ((int) (n >>> 42) & 63) == 30 ? 4 :
            ((int) (n >>> 42) & 63) == 31 ? 20 :
            ((int) (n >>> 42) & 63) == 32 ? 23 :
            ((int) (n >>> 42) & 63) == 33 ? 5 :
            ((int) (n >>> 42) & 63) == 34 ? 52 :
            ((int) (n >>> 42) & 63) == 35 ? 3 :
            ((int) (n >>> 42) & 63) == 36 ? 13 :
            ((int) (n >>> 42) & 63) == 37 ? 29 :
            ((int) (n >>> 42) & 63) == 38 ? 33 :
            ((int) (n >>> 42) & 63) == 39 ? 51 :
            ((int) (n >>> 42) & 63) == 40 ? 45 :
            ((int) (n >>> 42) & 63) == 41 ? 48 :
            ((int) (n >>> 42) & 63) == 42 ? 24 :
            ((int) (n >>> 42) & 63) == 43 ? 61 :
            ((int) (n >>> 42) & 63) == 44 ? 34 :
            ((int) (n >>> 42) & 63) == 45 ? 43 :
            ((int) (n >>> 42) & 63) == 46 ? 8 :
            ((int) (n >>> 42) & 63) == 47 ? 58 :
            ((int) (n >>> 42) & 63) == 48 ? 59 :
            ((int) (n >>> 42) & 63) == 49 ? 35 :
            ((int) (n >>> 42) & 63) == 50 ? 21 :
            ((int) (n >>> 42) & 63) == 51 ? 15 :
            ((int) (n >>> 42) & 63) == 52 ? 7 :
            ((int) (n >>> 42) & 63) == 53 ? 19 :
            ((int) (n >>> 42) & 63) == 54 ? 36 :
            ((int) (n >>> 42) & 63) == 55 ? 39 :
            ((int) (n >>> 42) & 63) == 56 ? 17 :
            ((int) (n >>> 42) & 63) == 57 ? 28 :
            ((int) (n >>> 42) & 63) == 58 ? 1 :
            ((int) (n >>> 42) & 63) == 59 ? 32 :
            ((int) (n >>> 42) & 63) == 60 ? 55 :
            ((int) (n >>> 42) & 63) == 61 ? 54 :
            ((int) (n >>> 42) & 63) == 62 ? 9 : 2;
        final int b = z;
        final int[] q = new int[6];
        for (int v = 0; v < 6; ++v) {
            int t;
            t = (int) (n >>> 7 * (5 - v) & 127) - b;
            t = t < 0 ? t += 128 : t;
            q[v] = t;
        }
        final char[] decoded = ((String) y).toCharArray();
        for (int v = 0; v < decoded.length; ++v) {
            final int t = q[v % q.length];
            if (t == 0) {
                break;
            }
            final char[] array = decoded;
            final int n2 = v;
            array[n2] ^= (char) t;
        }
        decodedNames[x] = new String(decoded);
        return x;
    }

    private static void initNames() {
        decodedNames = new String[4];
        objects = new Object[4];
        for (int v = 0; v < objects.length; ++v) {
            objects[v] = "";
        }
    }

    private static Class resolveClass(final long n) {
        final int index = lookupIndex38(n);
        final Object y = objects[index];
        Class z;
        try {
            if (y instanceof String) {
                z = Class.forName(decodedNames[index]);
                objects[index] = z;
                return z;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        z = (Class) y;
        return z;
    }

    private static Object[] wrapArgument(final Object z) {
        return new Object[]{z};
    }

    private static Method findDeclaredMethod(final Class class1, final String s, final Class class2, final int n, final Class[] array) {
        final Method[] declaredMethods = class1.getDeclaredMethods();
        for (int length = declaredMethods.length, i = 0; i < length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(s) && method.getReturnType() == class2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int j = 0;
                    while (j < n) {
                        if (parameterTypes[j] != array[j]) {
                            break;
                        }
                        ++j;
                    }
                    if (j == n) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class class1, final String s, final Class class2, final int n, final Class[] array) {
        final Method declared = findDeclaredMethodSite39(class1, s, class2, n, array);
        if (declared != null) {
            return declared;
        }
        final Class[] interfaces = class1.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method inherited = findMethodSite40(interfaces[i], s, class2, n, array);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long n) {
        final int index = lookupIndex41(n);
        final Object y = objects[index];
        if (y instanceof String) {
            final String str = decodedNames[index];
            int indexOf = str.indexOf(8);
            final Class cl = lookupClass42(Long.parseLong(str.substring(0, indexOf), 36));
            indexOf++;
            final int indexOf2 = str.indexOf(8, indexOf);
            final String substring = str.substring(indexOf, indexOf2);
            int index2 = -1;
            int scan = indexOf2;
            do {
                ++index2;
                ++scan;
            } while ((scan = str.indexOf(8, scan)) > -1);
            final int n2 = index2 - 1;
            final Class[] array = new Class[n2];
            Class returnType = null;
            int start = indexOf2 + 1;
            for (int j = 0; j < index2; ++j) {
                final int end = str.indexOf(8, start);
                returnType = lookupClass43(Long.parseLong(str.substring(start, end), 36));
                if (j < n2) {
                    array[j] = returnType;
                }
                start = end + 1;
            }
            Class cl2 = cl;
            while (true) {
                final Method method = findMethodSite44(cl2, substring, returnType, n2, array);
                if (method != null) {
                    objects[index] = method;
                    return method;
                }
                if (cl2.getName().equals("")) {
                    break;
                }
                Class searched = cl2;
                if ((cl2 = cl2.getSuperclass()) == null) {
                    cl2 = lookupClass45(120578570462045L);
                    if (cl2 == searched) {
                        break;
                    }
                }
            }
            Class cl3 = cl;
            while (true) {
                final Class[] interfaces = cl3.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; ++k) {
                        final Method method = findMethodSite46(interfaces[k], substring, returnType, n2, array);
                        if (method != null) {
                            objects[index] = method;
                            return method;
                        }
                    }
                }
                if (cl3.getName().equals("")) {
                    break;
                }
                if ((cl3 = cl3.getSuperclass()) == null) {
                    cl3 = lookupClass47(120578570462045L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(cl.getName()).append(' ').append(returnType.getName()).append(' ').append(substring).append('(');
            int l = 0;
            while (l < n2) {
                sb.append(array[l].getName());
                ++l;
                if (l < n2) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) y;
    }

    // The name of this method seeds decryptText, which reads its caller from the stack
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String descriptor) {
        try {
            final String[] parts = decryptText(descriptor, 1225081969).split(decryptText("", 1207343811));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String memberName = parts[2];
            final String argumentTypes = parts[3];
            final Object hookInstance;
            try {
                final ClassLoader classLoader = Defaults.class.getClassLoader();
                final Class<?> ownerClass = Class.forName(ownerName);
                final MethodType argumentTypesType = MethodType.fromMethodDescriptorString(argumentTypes, classLoader);
                final MethodHandle method;
                switch(opcode) {
                case 184:
                    method = lookup.findStatic(ownerClass, memberName, argumentTypesType);
                    break;
                case 182:
                case 185:
                    method = lookup.findVirtual(ownerClass, memberName, argumentTypesType);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                final MethodHandle retarget = method.asType(type);
                final Class<?> hookType = Class.forName(decryptText("", 270785107));
                final Class<?> handleType = Class.forName(decryptText("", -1670205651));
                hookInstance = hookType.getConstructor(handleType).newInstance(retarget);
                hookType.getMethod(decryptText("", 268239716), handleType).invoke(hookInstance, retarget);
            } catch(Throwable e) {
                throw new BootstrapMethodError();
            }
            final Method targetGetter = hookInstance.getClass().getMethod(decryptText("", 974975756));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(hookInstance));
        } catch(Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String encoded, int seed) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
        final int callerHash = (new Throwable().getStackTrace()[1].getMethodName()).hashCode();
        for(int index = 0; index < bytes.length; ++index) {
            byte mask;
            switch(index % 21) {
            case 0:
                mask = 104;
                break;
            case 1:
                mask = -30;
                break;
            case 2:
                mask = -115;
                break;
            case 3:
                mask = 40;
                break;
            case 4:
                mask = 62;
                break;
            case 5:
                mask = 106;
                break;
            case 6:
                mask = 29;
                break;
            case 7:
                mask = 95;
                break;
            case 8:
                mask = 114;
                break;
            case 9:
                mask = 57;
                break;
            case 10:
                mask = 0;
                break;
            case 11:
                mask = 25;
                break;
            case 12:
                mask = -18;
                break;
            case 13:
                mask = -68;
                break;
            case 14:
                mask = -22;
                break;
            case 15:
                mask = 96;
                break;
            case 16:
                mask = -8;
                break;
            case 17:
                mask = -22;
                break;
            case 18:
                mask = 91;
                break;
            case 19:
                mask = 114;
                break;
            case 20:
                mask = -19;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int rotation = 21;
            for(int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= (rotation - 1);
                rotation++;
            }
            bytes[index] ^= (byte)(mask ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T { throw (T) ex; }

    private static void initSites() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Defaults.class, "", lookupType()), null);
            } catch(ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] unpackArgs1(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String decodeText2(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] parameters = {Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method lookupMethod3(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] unpackArgs4(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText5(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod6(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs7(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText8(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod9(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs10(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText11(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod12(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs13(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText14(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod15(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs16(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText17(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod18(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs19(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText20(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod21(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs22(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText23(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod24(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs25(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText26(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod27(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs28(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText29(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod30(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs31(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText32(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod33(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] unpackArgs34(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText35(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod36(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RuntimeException toRuntimeException37(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeExceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static int lookupIndex38(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findDeclaredMethodSite39(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType methodFindType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodSite40(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int lookupIndex41(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class lookupClass42(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = {Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class lookupClass43(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method findMethodSite44(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class lookupClass45(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method findMethodSite46(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class lookupClass47(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(49);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if(thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
