package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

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
import org.bukkit.event.player.PlayerMoveEvent;

class FallDistanceTask implements Runnable {
    final PlayerMoveEvent event;
    final float offset;
    final CheckContext context;
    private static final String[] PACKED_STRINGS;
    private static final String[] STRING_CACHE;
    private static Object[] NAME_ENTRIES;
    private static String[] DECODED_NAMES;

    static {
        runStaticInit();
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        // Each chunk is XOR-decoded; the char following a chunk gives the next chunk's length
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 192;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 246;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 123;
                        break;
                    case 5:
                        key = 139;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (225 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        PACKED_STRINGS = decoded;
        STRING_CACHE = new String[2];
    }

    FallDistanceTask(CheckContext context, PlayerMoveEvent event, float offset) {
        this.context = context;
        this.event = event;
        this.offset = offset;
    }

    @Override
    public void run() {
        try {
            event.getPlayer().setFallDistance(offset + 3);
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
            packet.getBooleans().write(0, true);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CheckContext.getTaskOwner(context), new ClientPacketTask(this, packet), 1);
            AAC plugin = CheckContext.getPlugin(context);
            MessageSender sender = (MessageSender) lookupField(503192000784202L).get(plugin);
            StringBuilder builder = new StringBuilder();
            Object[] prefixArgs = invokeWrapArgs(invokeDecryptString(15956, -167));
            Method prefixMethod = lookupMethod(618267851656048L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withOffset = builder.append(prefix).append(offset);
            Object[] suffixArgs = invokeWrapArgsSecond(invokeDecryptStringSecond(15957, -12660));
            Method suffixMethod = lookupMethodSecond(618267851656048L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withSuffix = withOffset.append(suffix);
            Player player = event.getPlayer();
            Object[] noArgs = invokeEmptyArgs();
            Method playerMethod = lookupMethodThird(463736958203640L);
            String playerText;
            try {
                playerText = (String) playerMethod.invoke(player, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            sender.send(withSuffix.append(playerText).toString());
        } catch (Throwable thrown) {
            throw unfold(thrown);
        }
    }

    private static String decryptString(int index, int seed) {
        index = (index ^ 15957) & 65535;
        if (STRING_CACHE[index] == null) {
            char[] chars = PACKED_STRINGS[index].toCharArray();
            int key;
            switch (chars[0] & 255) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 226;
                    break;
                case 3:
                    key = 180;
                    break;
                case 4:
                    key = 156;
                    break;
                case 5:
                    key = 40;
                    break;
                case 6:
                    key = 88;
                    break;
                case 7:
                    key = 243;
                    break;
                case 8:
                    key = 236;
                    break;
                case 9:
                    key = 171;
                    break;
                case 10:
                    key = 20;
                    break;
                case 11:
                    key = 57;
                    break;
                case 12:
                    key = 172;
                    break;
                case 13:
                    key = 249;
                    break;
                case 14:
                    key = 185;
                    break;
                case 15:
                    key = 114;
                    break;
                case 16:
                    key = 107;
                    break;
                case 17:
                    key = 129;
                    break;
                case 18:
                    key = 81;
                    break;
                case 19:
                    key = 143;
                    break;
                case 20:
                    key = 154;
                    break;
                case 21:
                    key = 141;
                    break;
                case 22:
                    key = 160;
                    break;
                case 23:
                    key = 150;
                    break;
                case 24:
                    key = 18;
                    break;
                case 25:
                    key = 83;
                    break;
                case 26:
                    key = 209;
                    break;
                case 27:
                    key = 166;
                    break;
                case 28:
                    key = 218;
                    break;
                case 29:
                    key = 197;
                    break;
                case 30:
                    key = 30;
                    break;
                case 31:
                    key = 238;
                    break;
                case 32:
                    key = 198;
                    break;
                case 33:
                    key = 199;
                    break;
                case 34:
                    key = 138;
                    break;
                case 35:
                    key = 68;
                    break;
                case 36:
                    key = 134;
                    break;
                case 37:
                    key = 163;
                    break;
                case 38:
                    key = 78;
                    break;
                case 39:
                    key = 146;
                    break;
                case 40:
                    key = 125;
                    break;
                case 41:
                    key = 100;
                    break;
                case 42:
                    key = 111;
                    break;
                case 43:
                    key = 145;
                    break;
                case 44:
                    key = 128;
                    break;
                case 45:
                    key = 49;
                    break;
                case 46:
                    key = 71;
                    break;
                case 47:
                    key = 37;
                    break;
                case 48:
                    key = 164;
                    break;
                case 49:
                    key = 15;
                    break;
                case 50:
                    key = 182;
                    break;
                case 51:
                    key = 248;
                    break;
                case 52:
                    key = 137;
                    break;
                case 53:
                    key = 66;
                    break;
                case 54:
                    key = 165;
                    break;
                case 55:
                    key = 72;
                    break;
                case 56:
                    key = 12;
                    break;
                case 57:
                    key = 240;
                    break;
                case 58:
                    key = 211;
                    break;
                case 59:
                    key = 177;
                    break;
                case 60:
                    key = 63;
                    break;
                case 61:
                    key = 122;
                    break;
                case 62:
                    key = 42;
                    break;
                case 63:
                    key = 223;
                    break;
                case 64:
                    key = 70;
                    break;
                case 65:
                    key = 16;
                    break;
                case 66:
                    key = 43;
                    break;
                case 67:
                    key = 246;
                    break;
                case 68:
                    key = 23;
                    break;
                case 69:
                    key = 99;
                    break;
                case 70:
                    key = 11;
                    break;
                case 71:
                    key = 189;
                    break;
                case 72:
                    key = 60;
                    break;
                case 73:
                    key = 1;
                    break;
                case 74:
                    key = 39;
                    break;
                case 75:
                    key = 231;
                    break;
                case 76:
                    key = 203;
                    break;
                case 77:
                    key = 228;
                    break;
                case 78:
                    key = 196;
                    break;
                case 79:
                    key = 13;
                    break;
                case 80:
                    key = 213;
                    break;
                case 81:
                    key = 86;
                    break;
                case 82:
                    key = 4;
                    break;
                case 83:
                    key = 173;
                    break;
                case 84:
                    key = 216;
                    break;
                case 85:
                    key = 112;
                    break;
                case 86:
                    key = 170;
                    break;
                case 87:
                    key = 155;
                    break;
                case 88:
                    key = 97;
                    break;
                case 89:
                    key = 186;
                    break;
                case 90:
                    key = 64;
                    break;
                case 91:
                    key = 124;
                    break;
                case 92:
                    key = 224;
                    break;
                case 93:
                    key = 24;
                    break;
                case 94:
                    key = 221;
                    break;
                case 95:
                    key = 217;
                    break;
                case 96:
                    key = 234;
                    break;
                case 97:
                    key = 117;
                    break;
                case 98:
                    key = 3;
                    break;
                case 99:
                    key = 158;
                    break;
                case 100:
                    key = 222;
                    break;
                case 101:
                    key = 14;
                    break;
                case 102:
                    key = 58;
                    break;
                case 103:
                    key = 28;
                    break;
                case 104:
                    key = 95;
                    break;
                case 105:
                    key = 113;
                    break;
                case 106:
                    key = 110;
                    break;
                case 107:
                    key = 152;
                    break;
                case 108:
                    key = 225;
                    break;
                case 109:
                    key = 167;
                    break;
                case 110:
                    key = 175;
                    break;
                case 111:
                    key = 144;
                    break;
                case 112:
                    key = 119;
                    break;
                case 113:
                    key = 139;
                    break;
                case 114:
                    key = 79;
                    break;
                case 115:
                    key = 105;
                    break;
                case 116:
                    key = 255;
                    break;
                case 117:
                    key = 179;
                    break;
                case 118:
                    key = 115;
                    break;
                case 119:
                    key = 104;
                    break;
                case 120:
                    key = 85;
                    break;
                case 121:
                    key = 192;
                    break;
                case 122:
                    key = 9;
                    break;
                case 123:
                    key = 168;
                    break;
                case 124:
                    key = 80;
                    break;
                case 125:
                    key = 237;
                    break;
                case 126:
                    key = 22;
                    break;
                case 127:
                    key = 230;
                    break;
                case 128:
                    key = 233;
                    break;
                case 129:
                    key = 176;
                    break;
                case 130:
                    key = 153;
                    break;
                case 131:
                    key = 62;
                    break;
                case 132:
                    key = 76;
                    break;
                case 133:
                    key = 36;
                    break;
                case 134:
                    key = 82;
                    break;
                case 135:
                    key = 93;
                    break;
                case 136:
                    key = 96;
                    break;
                case 137:
                    key = 116;
                    break;
                case 138:
                    key = 77;
                    break;
                case 139:
                    key = 74;
                    break;
                case 140:
                    key = 46;
                    break;
                case 141:
                    key = 7;
                    break;
                case 142:
                    key = 19;
                    break;
                case 143:
                    key = 210;
                    break;
                case 144:
                    key = 178;
                    break;
                case 145:
                    key = 190;
                    break;
                case 146:
                    key = 148;
                    break;
                case 147:
                    key = 161;
                    break;
                case 148:
                    key = 193;
                    break;
                case 149:
                    key = 181;
                    break;
                case 150:
                    key = 135;
                    break;
                case 151:
                    key = 54;
                    break;
                case 152:
                    key = 184;
                    break;
                case 153:
                    key = 92;
                    break;
                case 154:
                    key = 61;
                    break;
                case 155:
                    key = 131;
                    break;
                case 156:
                    key = 239;
                    break;
                case 157:
                    key = 52;
                    break;
                case 158:
                    key = 142;
                    break;
                case 159:
                    key = 67;
                    break;
                case 160:
                    key = 10;
                    break;
                case 161:
                    key = 187;
                    break;
                case 162:
                    key = 201;
                    break;
                case 163:
                    key = 200;
                    break;
                case 164:
                    key = 202;
                    break;
                case 165:
                    key = 229;
                    break;
                case 166:
                    key = 27;
                    break;
                case 167:
                    key = 253;
                    break;
                case 168:
                    key = 17;
                    break;
                case 169:
                    key = 103;
                    break;
                case 170:
                    key = 235;
                    break;
                case 171:
                    key = 157;
                    break;
                case 172:
                    key = 89;
                    break;
                case 173:
                    key = 21;
                    break;
                case 174:
                    key = 251;
                    break;
                case 175:
                    key = 102;
                    break;
                case 176:
                    key = 5;
                    break;
                case 177:
                    key = 151;
                    break;
                case 178:
                    key = 6;
                    break;
                case 179:
                    key = 120;
                    break;
                case 180:
                    key = 75;
                    break;
                case 181:
                    key = 8;
                    break;
                case 182:
                    key = 59;
                    break;
                case 183:
                    key = 162;
                    break;
                case 184:
                    key = 136;
                    break;
                case 185:
                    key = 132;
                    break;
                case 186:
                    key = 34;
                    break;
                case 187:
                    key = 73;
                    break;
                case 188:
                    key = 140;
                    break;
                case 189:
                    key = 41;
                    break;
                case 190:
                    key = 147;
                    break;
                case 191:
                    key = 94;
                    break;
                case 192:
                    key = 35;
                    break;
                case 193:
                    key = 91;
                    break;
                case 194:
                    key = 53;
                    break;
                case 195:
                    key = 47;
                    break;
                case 196:
                    key = 214;
                    break;
                case 197:
                    key = 126;
                    break;
                case 198:
                    key = 0;
                    break;
                case 199:
                    key = 45;
                    break;
                case 200:
                    key = 242;
                    break;
                case 201:
                    key = 219;
                    break;
                case 202:
                    key = 130;
                    break;
                case 203:
                    key = 84;
                    break;
                case 204:
                    key = 48;
                    break;
                case 205:
                    key = 254;
                    break;
                case 206:
                    key = 220;
                    break;
                case 207:
                    key = 118;
                    break;
                case 208:
                    key = 90;
                    break;
                case 209:
                    key = 51;
                    break;
                case 210:
                    key = 208;
                    break;
                case 211:
                    key = 195;
                    break;
                case 212:
                    key = 194;
                    break;
                case 213:
                    key = 44;
                    break;
                case 214:
                    key = 245;
                    break;
                case 215:
                    key = 106;
                    break;
                case 216:
                    key = 204;
                    break;
                case 217:
                    key = 133;
                    break;
                case 218:
                    key = 206;
                    break;
                case 219:
                    key = 33;
                    break;
                case 220:
                    key = 98;
                    break;
                case 221:
                    key = 227;
                    break;
                case 222:
                    key = 247;
                    break;
                case 223:
                    key = 26;
                    break;
                case 224:
                    key = 31;
                    break;
                case 225:
                    key = 101;
                    break;
                case 226:
                    key = 65;
                    break;
                case 227:
                    key = 241;
                    break;
                case 228:
                    key = 108;
                    break;
                case 229:
                    key = 174;
                    break;
                case 230:
                    key = 25;
                    break;
                case 231:
                    key = 188;
                    break;
                case 232:
                    key = 205;
                    break;
                case 233:
                    key = 159;
                    break;
                case 234:
                    key = 50;
                    break;
                case 235:
                    key = 191;
                    break;
                case 236:
                    key = 252;
                    break;
                case 237:
                    key = 29;
                    break;
                case 238:
                    key = 183;
                    break;
                case 239:
                    key = 38;
                    break;
                case 240:
                    key = 123;
                    break;
                case 241:
                    key = 250;
                    break;
                case 242:
                    key = 215;
                    break;
                case 243:
                    key = 121;
                    break;
                case 244:
                    key = 207;
                    break;
                case 245:
                    key = 212;
                    break;
                case 246:
                    key = 87;
                    break;
                case 247:
                    key = 32;
                    break;
                case 248:
                    key = 56;
                    break;
                case 249:
                    key = 109;
                    break;
                case 250:
                    key = 2;
                    break;
                case 251:
                    key = 55;
                    break;
                case 252:
                    key = 149;
                    break;
                case 253:
                    key = 244;
                    break;
                case 254:
                    key = 232;
                    break;
                default:
                    key = 169;
                    break;
            }
            int base = key;
            int evenKey = (seed & 255) - base;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((seed & 65535) >>> 8) - base;
            if (oddKey < 0)
                oddKey += 256;
            for (int j = 0; j < chars.length; j++)
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    evenKey = ((evenKey << 5 | evenKey >>> 3) ^ (int) chars[j]) & 255;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey << 5 | oddKey >>> 3) ^ (int) chars[j]) & 255;
                }
            STRING_CACHE[index] = (new String(chars)).intern();
        }
        return STRING_CACHE[index];
    }

    private static int decodeNameAt(long key) {
        int slot = (int) (key >>> 46);
        if (DECODED_NAMES[slot] != null)
            return slot;
        Object entry = NAME_ENTRIES[slot];
        int selector = (int) (key >>> 42 & 63L);
        int shift;
        switch (selector) {
            case 0:
                shift = 6;
                break;
            case 1:
                shift = 35;
                break;
            case 2:
                shift = 48;
                break;
            case 3:
                shift = 19;
                break;
            case 4:
                shift = 45;
                break;
            case 5:
                shift = 54;
                break;
            case 6:
                shift = 34;
                break;
            case 7:
                shift = 39;
                break;
            case 8:
                shift = 43;
                break;
            case 9:
                shift = 22;
                break;
            case 10:
                shift = 8;
                break;
            case 11:
                shift = 15;
                break;
            case 12:
                shift = 0;
                break;
            case 13:
                shift = 25;
                break;
            case 14:
                shift = 51;
                break;
            case 15:
                shift = 63;
                break;
            case 16:
                shift = 36;
                break;
            case 17:
                shift = 28;
                break;
            case 18:
                shift = 32;
                break;
            case 19:
                shift = 47;
                break;
            case 20:
                shift = 10;
                break;
            case 21:
                shift = 12;
                break;
            case 22:
                shift = 9;
                break;
            case 23:
                shift = 62;
                break;
            case 24:
                shift = 31;
                break;
            case 25:
                shift = 18;
                break;
            case 26:
                shift = 49;
                break;
            case 27:
                shift = 11;
                break;
            case 28:
                shift = 53;
                break;
            case 29:
                shift = 2;
                break;
            case 30:
                shift = 38;
                break;
            case 31:
                shift = 59;
                break;
            case 32:
                shift = 37;
                break;
            case 33:
                shift = 16;
                break;
            case 34:
                shift = 61;
                break;
            case 35:
                shift = 52;
                break;
            case 36:
                shift = 3;
                break;
            case 37:
                shift = 23;
                break;
            case 38:
                shift = 30;
                break;
            case 39:
                shift = 24;
                break;
            case 40:
                shift = 29;
                break;
            case 41:
                shift = 46;
                break;
            case 42:
                shift = 4;
                break;
            case 43:
                shift = 1;
                break;
            case 44:
                shift = 21;
                break;
            case 45:
                shift = 27;
                break;
            case 46:
                shift = 41;
                break;
            case 47:
                shift = 56;
                break;
            case 48:
                shift = 17;
                break;
            case 49:
                shift = 55;
                break;
            case 50:
                shift = 14;
                break;
            case 51:
                shift = 60;
                break;
            case 52:
                shift = 58;
                break;
            case 53:
                shift = 42;
                break;
            case 54:
                shift = 44;
                break;
            case 55:
                shift = 20;
                break;
            case 56:
                shift = 5;
                break;
            case 57:
                shift = 50;
                break;
            case 58:
                shift = 57;
                break;
            case 59:
                shift = 26;
                break;
            case 60:
                shift = 13;
                break;
            case 61:
                shift = 7;
                break;
            case 62:
                shift = 33;
                break;
            default:
                shift = 40;
                break;
        }
        int base = shift;
        int[] keys = new int[6];
        for (int j = 0; j < 6; j++) {
            int value = (int) (key >>> 7 * (5 - j) & 127L) - base;
            if (value < 0)
                value += 128;
            keys[j] = value;
        }
        char[] chars = ((String) entry).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int k = keys[j % keys.length];
            if (k == 0)
                break;
            chars[j] ^= k;
        }
        DECODED_NAMES[slot] = new String(chars);
        return slot;
    }

    private static void initNameTables() {
        DECODED_NAMES = new String[9];
        Object[] entries = new Object[9];
        NAME_ENTRIES = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
    }

    private static Class resolveClass(long key) {
        Class _class = null;
        int slot = invokeDecodeNameAt(key);
        Object o = NAME_ENTRIES[slot];
        try {
            if (o instanceof String) {
                _class = Class.forName(DECODED_NAMES[slot]);
                NAME_ENTRIES[slot] = _class;
                return _class;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) o;
    }

    private static Field findDeclaredField(Class _class, String name, Class type) {
        Field[] fields = _class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
            if (fields[i].getName().equals(name) && fields[i].getType() == type)
                return fields[i];
        return null;
    }

    private static Field findFieldInHierarchy(Class _class, String name, Class type) {
        Field found = invokeFindDeclaredField(_class, name, type);
        if (found != null)
            return found;
        Class[] interfaces = _class.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                Field fa = invokeFindFieldInHierarchy(interfaces[i], name, type);
                if (fa != null)
                    return fa;
            }
        return null;
    }

    private static Field resolveField(long key) {
        int slot = invokeDecodeNameAtSecond(key);
        Object o = NAME_ENTRIES[slot];
        if (o instanceof String) {
            String str = DECODED_NAMES[slot];
            int idx1 = str.indexOf('\b');
            Class class1 = invokeResolveClass(Long.parseLong(str.substring(0, idx1), 36));
            idx1++;
            int idx2 = str.indexOf('\b', idx1);
            String name = str.substring(idx1, idx2);
            idx2++;
            Class class2 = invokeResolveClassSecond(Long.parseLong(str.substring(idx2), 36));
            Class tmp = class1;
            while (true) {
                Field tmp2 = invokeFindDeclaredFieldInClass(tmp, name, class2);
                if (tmp2 != null) {
                    NAME_ENTRIES[slot] = tmp2;
                    return tmp2;
                }
                Class[] interfaces = tmp.getInterfaces();
                if (interfaces != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        Field fa = invokeFindDeclaredFieldInInterface(interfaces[i], name, class2);
                        if (fa != null) {
                            NAME_ENTRIES[slot] = fa;
                            return fa;
                        }
                    }
                if (tmp.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(class1.getName()).append(' ').append(class2.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                tmp = tmp.getSuperclass();
                if (tmp == null)
                    tmp = invokeResolveClassFallback(405067881694428L);
            }
        }
        return (Field) o;
    }

    private static Object[] emptyArgs() {
        return (new Object[0]);
    }

    private static Object[] wrapArgs(Object value) {
        return (new Object[]{value});
    }

    private static Method findDeclaredMethod(Class _class, String name, Class returnType, int paramCount, Class[] argTypes) {
        Method[] methods = _class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
            if (methods[i].getName().equals(name) && methods[i].getReturnType() == returnType) {
                Class[] parameterTypes = methods[i].getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    boolean ok = true;
                    for (int j = 0; j < paramCount; j++)
                        if (parameterTypes[j] != argTypes[j])
                            ok = false;
                    if (ok)
                        return methods[i];
                }
            }
        return null;
    }

    private static Method findMethodInHierarchy(Class _class, String name, Class returnType, int paramCount, Class[] argTypes) {
        Method found = invokeFindDeclaredMethod(_class, name, returnType, paramCount, argTypes);
        if (found != null)
            return found;
        Class[] interfaces = _class.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                Method fa = invokeFindMethodInHierarchy(interfaces[i], name, returnType, paramCount, argTypes);
                if (fa != null)
                    return fa;
            }
        return null;
    }

    private static Method resolveMethod(long key) {
        int slot = invokeDecodeNameAtThird(key);
        Object o = NAME_ENTRIES[slot];
        if (o instanceof String) {
            String str = DECODED_NAMES[slot];
            int idx1 = str.indexOf('\b');
            Class class1 = invokeResolveClassInMethod(Long.parseLong(str.substring(0, idx1), 36));
            idx1++;
            int idx2 = str.indexOf('\b', idx1);
            String name = str.substring(idx1, idx2);
            int paramCount = -1;
            int cursor = idx2;
            do {
                paramCount++;
                cursor++;
            } while((cursor = str.indexOf('\b', cursor)) > -1);
            int varslen = paramCount--;
            Class[] vars = new Class[paramCount];
            Class class2 = null;
            idx2++;
            for (int j = 0; j < varslen; j++) {
                int idx3 = str.indexOf('\b', idx2);
                class2 = invokeResolveClassParam(Long.parseLong(str.substring(idx2, idx3), 36));
                if (j < paramCount)
                    vars[j] = class2;
                idx2 = idx3 + 1;
            }
            Class tmp = class1;
            Method m;
            while (true) {
                m = invokeFindMethodInClass(tmp, name, class2, paramCount, vars);
                if (m != null) {
                    NAME_ENTRIES[slot] = m;
                    return m;
                }
                if (tmp.getName().equals(""))
                    break;
                Class searched = tmp;
                tmp = tmp.getSuperclass();
                if (tmp == null) {
                    tmp = invokeResolveClassDiscarded(405067881694428L);
                    if (tmp == searched)
                        break;
                }
            }
            tmp = class1;
            while (true) {
                Class[] interfaces = tmp.getInterfaces();
                if (interfaces != null)
                    for (int j = 0; j < interfaces.length; j++) {
                        Method fm = invokeFindMethodInInterface(interfaces[j], name, class2, paramCount, vars);
                        if (fm != null) {
                            NAME_ENTRIES[slot] = fm;
                            return fm;
                        }
                    }
                if (tmp.getName().equals(""))
                    break;
                tmp = tmp.getSuperclass();
                if (tmp == null)
                    tmp = invokeResolveClassFallbackSuper(405067881694428L);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(class1.getName()).append(' ').append(class2.getName()).append(' ').append(name).append('(');
            for (int j = 0; j < paramCount; ) {
                sb.append(vars[j].getName());
                if (++j < paramCount)
                    sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) o;
    }

    // Resolves an encoded "opcode, owner, name, descriptor" record into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decodeBootstrapString(encoded, 640447971).split(decodeBootstrapString("", -1646340264));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = FallDistanceTask.class.getClassLoader();
                Class target = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(target, member, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(target, member, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("", -1378580924));
                Class argumentClass = Class.forName(decodeBootstrapString("", 1351753585));
                holder = holderClass.getConstructor(argumentClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", -454105290), argumentClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeBootstrapString("", 394937351));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the hash of the calling method's name
    private static String decodeBootstrapString(String hex, int seed) {
        byte[] a = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < a.length; i++) {
            byte n;
            switch (i % 24) {
                case 0: {
                    n = -121;
                    break;
                }
                case 1: {
                    n = -38;
                    break;
                }
                case 2: {
                    n = 65;
                    break;
                }
                case 3: {
                    n = 12;
                    break;
                }
                case 4: {
                    n = -18;
                    break;
                }
                case 5: {
                    n = -100;
                    break;
                }
                case 6: {
                    n = -8;
                    break;
                }
                case 7: {
                    n = 50;
                    break;
                }
                case 8: {
                    n = 99;
                    break;
                }
                case 9: {
                    n = -118;
                    break;
                }
                case 10: {
                    n = -24;
                    break;
                }
                case 11: {
                    n = 58;
                    break;
                }
                case 12: {
                    n = 19;
                    break;
                }
                case 13: {
                    n = -61;
                    break;
                }
                case 14: {
                    n = 113;
                    break;
                }
                case 15: {
                    n = -45;
                    break;
                }
                case 16: {
                    n = 15;
                    break;
                }
                case 17: {
                    n = 6;
                    break;
                }
                case 18: {
                    n = -79;
                    break;
                }
                case 19: {
                    n = 15;
                    break;
                }
                case 20: {
                    n = 20;
                    break;
                }
                case 21: {
                    n = 73;
                    break;
                }
                case 22: {
                    n = 83;
                    break;
                }
                case 23: {
                    n = 66;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int output = 24;
            for (int shift = 0; shift < seed % 3; shift++) {
                seed ^= callerHash;
                output = output >>> shift | output << -shift;
                n ^= output - 1;
                output++;
            }
            a[i] ^= (byte) (n ^ (output ^ seed));
        }
        return new String(a);
    }

    private static <T extends Throwable> RuntimeException unfold(Throwable cause) throws T {
        throw (T) cause;
    }

    private static void runStaticInit() {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(0, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(0, null, storedError);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(1, MethodHandles.lookup().findStatic(FallDistanceTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteKeeper.set(1, null, CallSiteKeeper.rethrow(error));
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(1, null, storedError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType voidType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static Field lookupField(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(2, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(2, null, storedError);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType longToFieldType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Field.class, parameterTypes);
    }

    private static Object[] invokeWrapArgs(Object value) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(3, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(3, null, storedError);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static String invokeDecryptString(int index, int seed) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(4, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(4, null, storedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] parameterTypes = {int.class, int.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static Method lookupMethod(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(5, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(5, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Object[] invokeWrapArgsSecond(Object value) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(6, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(6, null, storedError);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static String invokeDecryptStringSecond(int index, int seed) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(7, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(7, null, storedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Method lookupMethodSecond(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(8, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(8, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Object[] invokeEmptyArgs() {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(9, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", emptyToObjectArrayType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(9, null, storedError);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType emptyToObjectArrayType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method lookupMethodThird(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(10, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(10, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static int invokeDecodeNameAt(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(11, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(11, null, storedError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static Field invokeFindDeclaredField(Object owner, Object name, Object type) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(12, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(12, null, storedError);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType objectsToFieldType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameterTypes);
    }

    private static Field invokeFindFieldInHierarchy(Object owner, Object name, Object type) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(13, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(13, null, storedError);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static int invokeDecodeNameAtSecond(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(14, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(14, null, storedError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClass(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(15, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(15, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    private static Class invokeResolveClassSecond(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(16, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(16, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Field invokeFindDeclaredFieldInClass(Object tmp, Object name, Object class2) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(17, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(17, null, storedError);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(tmp, name, class2);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Field invokeFindDeclaredFieldInInterface(Object interfaces, Object name, Object class2) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(18, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", objectsToFieldType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(18, null, storedError);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(interfaces, name, class2);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClassFallback(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(19, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(19, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Method invokeFindDeclaredMethod(Object owner, Object name, Object returnType, int paramCount, Class[] argTypes) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(20, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(20, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, argTypes);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static MethodType fiveArgsToMethodType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Method invokeFindMethodInHierarchy(Object interfaces, Object name, Object returnType, int paramCount, Class[] argTypes) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(21, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(21, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(interfaces, name, returnType, paramCount, argTypes);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static int invokeDecodeNameAtThird(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(22, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(22, null, storedError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClassInMethod(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(23, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(23, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClassParam(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(24, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(24, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Method invokeFindMethodInClass(Object tmp, Object name, Object class2, int paramCount, Class[] vars) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(25, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(25, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(tmp, name, class2, paramCount, vars);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClassDiscarded(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(26, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(26, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Method invokeFindMethodInInterface(Object interfaces, Object name, Object class2, int paramCount, Class[] vars) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(27, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(27, null, storedError);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(interfaces, name, class2, paramCount, vars);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static Class invokeResolveClassFallbackSuper(long key) {
        CallSiteKeeper linked = CallSiteKeeper.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteKeeper.set(28, CallSiteKeeper.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError storedError) {
                linked = CallSiteKeeper.set(28, null, storedError);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteKeeper.rethrow(e);
        }
    }

    private static final class CallSiteKeeper {
        static final AtomicReferenceArray<CallSiteKeeper> cells = new AtomicReferenceArray<CallSiteKeeper>(29);

        final Object value;

        final LinkageError error;

        CallSiteKeeper(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteKeeper set(int cell, Object value, LinkageError storedError) {
            cells.compareAndSet(cell, null, new CallSiteKeeper(value, storedError));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object link(MethodHandle bootstrapHandle, Object... params) {
            Object rv;
            try {
                rv = bootstrapHandle.invokeWithArguments(params);
                if (!(rv instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) rv).getTarget().type().equals(params[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return rv;
        }

        static Object constant(MethodHandle bootstrapHandle, Object... params) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) params[2]).invoke(bootstrapHandle.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError rethrow(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(error.getMessage());
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
