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

import me.dradalia.aac.AAC;
import me.dradalia.aac.commands.AacLogger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

class FallDistanceTask implements Runnable {

    // Owner of this task, gives access to the plugin
    final CheckContext owner;
    // The PlayerMoveEvent
    final PlayerMoveEvent event;
    // Offset added to the fall distance
    final float fallOffset;

    FallDistanceTask(CheckContext owner, PlayerMoveEvent event, float fallOffset) {
        this.owner = owner;
        this.event = event;
        this.fallOffset = fallOffset;
    }

    @Override
    public void run() {
        try {
            // Set fall distance to 3+ offset
            event.getPlayer().setFallDistance(3 + fallOffset);
            // Create the packet
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
            // Give it a boolean - true = onGround, false = in air
            packet.getBooleans().write(0, true);
            // Hand the packet to a task that runs on the next tick
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CheckContext.getPlugin(owner), new PacketReceiveTask(this, packet), 1);
            // Build the report message and pass it to the check
            AAC aac = CheckContext.getPlugin(owner);
            AacLogger check = (AacLogger) linkField(613269228074884L).get(aac);
            StringBuilder message = new StringBuilder();
            Object[] prefixArgs = linkArgs(linkString(14886, -27718));
            Method prefixMethod = linkMethod(442550914357571L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(prefix).append(fallOffset);
            Object[] suffixArgs = linkArgsFor(linkStringFor(14887, 20008));
            Method suffixMethod = linkMethodFor(442550914357571L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(suffix);
            Player player = event.getPlayer();
            Object[] playerArgs = linkNoArgs();
            Method playerMethod = linkMethodAt(543811169962807L);
            String playerText;
            try {
                playerText = (String) playerMethod.invoke(player, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            check.logMessage(message.append(playerText).toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Packed strings, unmasked once when the class loads
    private static final String[] stringTable;
    // Strings already decoded by decryptString
    private static final String[] stringCache;

    private static Object[] linkEntries;

    private static String[] linkStrings;

    static {
        linkInit();
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // Each chunk is unmasked with a fixed key and a mask that repeats every 7 characters
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 252;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 219;
                        break;
                }
                chunk[position] = (char) (chunk[position] ^ (70 ^ mask));
                position++;
            } while (position < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // The character after a chunk holds the length of the next one
            chunkLength = packed.charAt(offset);
        }
        stringTable = decoded;
        stringCache = new String[2];
    }

    private static String decryptString(int index, int key) {
        int slot = (index ^ 0x3a27) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = stringTable[slot].toCharArray();
            int shift;
            // The first character picks the shift applied to both key bytes
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 218;
                    break;
                case 1:
                    shift = 10;
                    break;
                case 2:
                    shift = 80;
                    break;
                case 3:
                    shift = 102;
                    break;
                case 4:
                    shift = 239;
                    break;
                case 5:
                    shift = 206;
                    break;
                case 6:
                    shift = 208;
                    break;
                case 7:
                    shift = 146;
                    break;
                case 8:
                    shift = 252;
                    break;
                case 9:
                    shift = 19;
                    break;
                case 10:
                    shift = 187;
                    break;
                case 11:
                    shift = 117;
                    break;
                case 12:
                    shift = 34;
                    break;
                case 13:
                    shift = 84;
                    break;
                case 14:
                    shift = 65;
                    break;
                case 15:
                    shift = 29;
                    break;
                case 16:
                    shift = 195;
                    break;
                case 17:
                    shift = 170;
                    break;
                case 18:
                    shift = 147;
                    break;
                case 19:
                    shift = 183;
                    break;
                case 20:
                    shift = 27;
                    break;
                case 21:
                    shift = 132;
                    break;
                case 22:
                    shift = 254;
                    break;
                case 23:
                    shift = 185;
                    break;
                case 24:
                    shift = 197;
                    break;
                case 25:
                    shift = 179;
                    break;
                case 26:
                    shift = 128;
                    break;
                case 27:
                    shift = 76;
                    break;
                case 28:
                    shift = 246;
                    break;
                case 29:
                    shift = 97;
                    break;
                case 30:
                    shift = 236;
                    break;
                case 31:
                    shift = 94;
                    break;
                case 32:
                    shift = 30;
                    break;
                case 33:
                    shift = 60;
                    break;
                case 34:
                    shift = 77;
                    break;
                case 35:
                    shift = 0;
                    break;
                case 36:
                    shift = 11;
                    break;
                case 37:
                    shift = 244;
                    break;
                case 38:
                    shift = 145;
                    break;
                case 39:
                    shift = 28;
                    break;
                case 40:
                    shift = 139;
                    break;
                case 41:
                    shift = 240;
                    break;
                case 42:
                    shift = 194;
                    break;
                case 43:
                    shift = 184;
                    break;
                case 44:
                    shift = 32;
                    break;
                case 45:
                    shift = 93;
                    break;
                case 46:
                    shift = 9;
                    break;
                case 47:
                    shift = 228;
                    break;
                case 48:
                    shift = 115;
                    break;
                case 49:
                    shift = 157;
                    break;
                case 50:
                    shift = 113;
                    break;
                case 51:
                    shift = 58;
                    break;
                case 52:
                    shift = 81;
                    break;
                case 53:
                    shift = 164;
                    break;
                case 54:
                    shift = 3;
                    break;
                case 55:
                    shift = 178;
                    break;
                case 56:
                    shift = 98;
                    break;
                case 57:
                    shift = 18;
                    break;
                case 58:
                    shift = 67;
                    break;
                case 59:
                    shift = 241;
                    break;
                case 60:
                    shift = 138;
                    break;
                case 61:
                    shift = 124;
                    break;
                case 62:
                    shift = 192;
                    break;
                case 63:
                    shift = 215;
                    break;
                case 64:
                    shift = 39;
                    break;
                case 65:
                    shift = 47;
                    break;
                case 66:
                    shift = 149;
                    break;
                case 67:
                    shift = 171;
                    break;
                case 68:
                    shift = 237;
                    break;
                case 69:
                    shift = 51;
                    break;
                case 70:
                    shift = 66;
                    break;
                case 71:
                    shift = 26;
                    break;
                case 72:
                    shift = 15;
                    break;
                case 73:
                    shift = 203;
                    break;
                case 74:
                    shift = 186;
                    break;
                case 75:
                    shift = 200;
                    break;
                case 76:
                    shift = 198;
                    break;
                case 77:
                    shift = 4;
                    break;
                case 78:
                    shift = 173;
                    break;
                case 79:
                    shift = 161;
                    break;
                case 80:
                    shift = 61;
                    break;
                case 81:
                    shift = 71;
                    break;
                case 82:
                    shift = 153;
                    break;
                case 83:
                    shift = 142;
                    break;
                case 84:
                    shift = 121;
                    break;
                case 85:
                    shift = 42;
                    break;
                case 86:
                    shift = 210;
                    break;
                case 87:
                    shift = 126;
                    break;
                case 88:
                    shift = 13;
                    break;
                case 89:
                    shift = 96;
                    break;
                case 90:
                    shift = 224;
                    break;
                case 91:
                    shift = 219;
                    break;
                case 92:
                    shift = 44;
                    break;
                case 93:
                    shift = 160;
                    break;
                case 94:
                    shift = 45;
                    break;
                case 95:
                    shift = 78;
                    break;
                case 96:
                    shift = 85;
                    break;
                case 97:
                    shift = 130;
                    break;
                case 98:
                    shift = 119;
                    break;
                case 99:
                    shift = 165;
                    break;
                case 100:
                    shift = 204;
                    break;
                case 101:
                    shift = 20;
                    break;
                case 102:
                    shift = 54;
                    break;
                case 103:
                    shift = 247;
                    break;
                case 104:
                    shift = 221;
                    break;
                case 105:
                    shift = 90;
                    break;
                case 106:
                    shift = 211;
                    break;
                case 107:
                    shift = 217;
                    break;
                case 108:
                    shift = 22;
                    break;
                case 109:
                    shift = 150;
                    break;
                case 110:
                    shift = 101;
                    break;
                case 111:
                    shift = 216;
                    break;
                case 112:
                    shift = 6;
                    break;
                case 113:
                    shift = 24;
                    break;
                case 114:
                    shift = 33;
                    break;
                case 115:
                    shift = 230;
                    break;
                case 116:
                    shift = 122;
                    break;
                case 117:
                    shift = 155;
                    break;
                case 118:
                    shift = 231;
                    break;
                case 119:
                    shift = 53;
                    break;
                case 120:
                    shift = 232;
                    break;
                case 121:
                    shift = 177;
                    break;
                case 122:
                    shift = 193;
                    break;
                case 123:
                    shift = 25;
                    break;
                case 124:
                    shift = 181;
                    break;
                case 125:
                    shift = 135;
                    break;
                case 126:
                    shift = 2;
                    break;
                case 127:
                    shift = 40;
                    break;
                case 128:
                    shift = 105;
                    break;
                case 129:
                    shift = 125;
                    break;
                case 130:
                    shift = 250;
                    break;
                case 131:
                    shift = 175;
                    break;
                case 132:
                    shift = 16;
                    break;
                case 133:
                    shift = 148;
                    break;
                case 134:
                    shift = 56;
                    break;
                case 135:
                    shift = 174;
                    break;
                case 136:
                    shift = 166;
                    break;
                case 137:
                    shift = 74;
                    break;
                case 138:
                    shift = 49;
                    break;
                case 139:
                    shift = 151;
                    break;
                case 140:
                    shift = 152;
                    break;
                case 141:
                    shift = 191;
                    break;
                case 142:
                    shift = 212;
                    break;
                case 143:
                    shift = 17;
                    break;
                case 144:
                    shift = 243;
                    break;
                case 145:
                    shift = 255;
                    break;
                case 146:
                    shift = 154;
                    break;
                case 147:
                    shift = 21;
                    break;
                case 148:
                    shift = 64;
                    break;
                case 149:
                    shift = 70;
                    break;
                case 150:
                    shift = 223;
                    break;
                case 151:
                    shift = 158;
                    break;
                case 152:
                    shift = 106;
                    break;
                case 153:
                    shift = 55;
                    break;
                case 154:
                    shift = 233;
                    break;
                case 155:
                    shift = 83;
                    break;
                case 156:
                    shift = 110;
                    break;
                case 157:
                    shift = 188;
                    break;
                case 158:
                    shift = 104;
                    break;
                case 159:
                    shift = 62;
                    break;
                case 160:
                    shift = 201;
                    break;
                case 161:
                    shift = 249;
                    break;
                case 162:
                    shift = 163;
                    break;
                case 163:
                    shift = 182;
                    break;
                case 164:
                    shift = 123;
                    break;
                case 165:
                    shift = 209;
                    break;
                case 166:
                    shift = 137;
                    break;
                case 167:
                    shift = 35;
                    break;
                case 168:
                    shift = 131;
                    break;
                case 169:
                    shift = 87;
                    break;
                case 170:
                    shift = 199;
                    break;
                case 171:
                    shift = 143;
                    break;
                case 172:
                    shift = 207;
                    break;
                case 173:
                    shift = 172;
                    break;
                case 174:
                    shift = 82;
                    break;
                case 175:
                    shift = 162;
                    break;
                case 176:
                    shift = 50;
                    break;
                case 177:
                    shift = 52;
                    break;
                case 178:
                    shift = 100;
                    break;
                case 179:
                    shift = 245;
                    break;
                case 180:
                    shift = 220;
                    break;
                case 181:
                    shift = 169;
                    break;
                case 182:
                    shift = 63;
                    break;
                case 183:
                    shift = 114;
                    break;
                case 184:
                    shift = 156;
                    break;
                case 185:
                    shift = 222;
                    break;
                case 186:
                    shift = 234;
                    break;
                case 187:
                    shift = 227;
                    break;
                case 188:
                    shift = 37;
                    break;
                case 189:
                    shift = 111;
                    break;
                case 190:
                    shift = 41;
                    break;
                case 191:
                    shift = 48;
                    break;
                case 192:
                    shift = 8;
                    break;
                case 193:
                    shift = 12;
                    break;
                case 194:
                    shift = 46;
                    break;
                case 195:
                    shift = 251;
                    break;
                case 196:
                    shift = 238;
                    break;
                case 197:
                    shift = 95;
                    break;
                case 198:
                    shift = 88;
                    break;
                case 199:
                    shift = 23;
                    break;
                case 200:
                    shift = 189;
                    break;
                case 201:
                    shift = 79;
                    break;
                case 202:
                    shift = 159;
                    break;
                case 203:
                    shift = 14;
                    break;
                case 204:
                    shift = 86;
                    break;
                case 205:
                    shift = 1;
                    break;
                case 206:
                    shift = 120;
                    break;
                case 207:
                    shift = 202;
                    break;
                case 208:
                    shift = 133;
                    break;
                case 209:
                    shift = 196;
                    break;
                case 210:
                    shift = 99;
                    break;
                case 211:
                    shift = 136;
                    break;
                case 212:
                    shift = 253;
                    break;
                case 213:
                    shift = 36;
                    break;
                case 214:
                    shift = 72;
                    break;
                case 215:
                    shift = 109;
                    break;
                case 216:
                    shift = 235;
                    break;
                case 217:
                    shift = 167;
                    break;
                case 218:
                    shift = 107;
                    break;
                case 219:
                    shift = 129;
                    break;
                case 220:
                    shift = 116;
                    break;
                case 221:
                    shift = 57;
                    break;
                case 222:
                    shift = 31;
                    break;
                case 223:
                    shift = 176;
                    break;
                case 224:
                    shift = 7;
                    break;
                case 225:
                    shift = 213;
                    break;
                case 226:
                    shift = 38;
                    break;
                case 227:
                    shift = 190;
                    break;
                case 228:
                    shift = 140;
                    break;
                case 229:
                    shift = 112;
                    break;
                case 230:
                    shift = 141;
                    break;
                case 231:
                    shift = 92;
                    break;
                case 232:
                    shift = 134;
                    break;
                case 233:
                    shift = 43;
                    break;
                case 234:
                    shift = 103;
                    break;
                case 235:
                    shift = 75;
                    break;
                case 236:
                    shift = 127;
                    break;
                case 237:
                    shift = 205;
                    break;
                case 238:
                    shift = 73;
                    break;
                case 239:
                    shift = 180;
                    break;
                case 240:
                    shift = 89;
                    break;
                case 241:
                    shift = 168;
                    break;
                case 242:
                    shift = 225;
                    break;
                case 243:
                    shift = 118;
                    break;
                case 244:
                    shift = 248;
                    break;
                case 245:
                    shift = 91;
                    break;
                case 246:
                    shift = 108;
                    break;
                case 247:
                    shift = 214;
                    break;
                case 248:
                    shift = 59;
                    break;
                case 249:
                    shift = 242;
                    break;
                case 250:
                    shift = 226;
                    break;
                case 251:
                    shift = 69;
                    break;
                case 252:
                    shift = 144;
                    break;
                case 253:
                    shift = 229;
                    break;
                case 254:
                    shift = 68;
                    break;
                default:
                    shift = 5;
                    break;
            }
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys
            for (int position = 0; position < chars.length; position++) {
                char value = chars[position];
                if (position % 2 == 0) {
                    chars[position] = (char) (value ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (value ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    private static int decodeEntry(long key) {
        int index = (int) (key >>> 46);
        if (linkStrings[index] != null) {
            return index;
        }
        Object entry = linkEntries[index];
        int offset;
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                offset = 6;
                break;
            case 1:
                offset = 54;
                break;
            case 2:
                offset = 53;
                break;
            case 3:
                offset = 3;
                break;
            case 4:
                offset = 2;
                break;
            case 5:
                offset = 13;
                break;
            case 6:
                offset = 52;
                break;
            case 7:
                offset = 49;
                break;
            case 8:
                offset = 11;
                break;
            case 9:
                offset = 42;
                break;
            case 10:
                offset = 10;
                break;
            case 11:
                offset = 14;
                break;
            case 12:
                offset = 40;
                break;
            case 13:
                offset = 34;
                break;
            case 14:
                offset = 32;
                break;
            case 15:
                offset = 59;
                break;
            case 16:
                offset = 26;
                break;
            case 17:
                offset = 37;
                break;
            case 18:
                offset = 48;
                break;
            case 19:
                offset = 63;
                break;
            case 20:
                offset = 47;
                break;
            case 21:
                offset = 19;
                break;
            case 22:
                offset = 45;
                break;
            case 23:
                offset = 23;
                break;
            case 24:
                offset = 61;
                break;
            case 25:
                offset = 12;
                break;
            case 26:
                offset = 28;
                break;
            case 27:
                offset = 51;
                break;
            case 28:
                offset = 17;
                break;
            case 29:
                offset = 16;
                break;
            case 30:
                offset = 62;
                break;
            case 31:
                offset = 56;
                break;
            case 32:
                offset = 38;
                break;
            case 33:
                offset = 15;
                break;
            case 34:
                offset = 22;
                break;
            case 35:
                offset = 33;
                break;
            case 36:
                offset = 44;
                break;
            case 37:
                offset = 39;
                break;
            case 38:
                offset = 9;
                break;
            case 39:
                offset = 4;
                break;
            case 40:
                offset = 60;
                break;
            case 41:
                offset = 29;
                break;
            case 42:
                offset = 55;
                break;
            case 43:
                offset = 27;
                break;
            case 44:
                offset = 7;
                break;
            case 45:
                offset = 1;
                break;
            case 46:
                offset = 5;
                break;
            case 47:
                offset = 35;
                break;
            case 48:
                offset = 41;
                break;
            case 49:
                offset = 8;
                break;
            case 50:
                offset = 50;
                break;
            case 51:
                offset = 21;
                break;
            case 52:
                offset = 20;
                break;
            case 53:
                offset = 0;
                break;
            case 54:
                offset = 31;
                break;
            case 55:
                offset = 25;
                break;
            case 56:
                offset = 46;
                break;
            case 57:
                offset = 36;
                break;
            case 58:
                offset = 30;
                break;
            case 59:
                offset = 58;
                break;
            case 60:
                offset = 43;
                break;
            case 61:
                offset = 57;
                break;
            case 62:
                offset = 18;
                break;
            default:
                offset = 24;
                break;
        }
        // Six 7-bit key parts are taken from the low bits of the key
        int[] keyParts = new int[6];
        for (int part = 0; part < 6; part++) {
            int value = (int) (key >>> 7 * (5 - part) & 0x7fL) - offset;
            if (value < 0) {
                value += 128;
            }
            keyParts[part] = value;
        }
        char[] chars = ((String) entry).toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int value = keyParts[position % keyParts.length];
            if (value == 0) {
                break;
            }
            chars[position] ^= value;
        }
        linkStrings[index] = new String(chars);
        return index;
    }

    private static void initEntries() {
        linkStrings = new String[9];
        linkEntries = new Object[]{"", "", "", "", "", "", "", "", ""};
    }

    private static Class loadClass(long key) {
        int index = linkIndex(key);
        Object entry = linkEntries[index];
        try {
            if (entry instanceof String) {
                Class loaded = Class.forName(linkStrings[index]);
                linkEntries[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) entry;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class owner, String name, Class type) {
        Field field = linkFindField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = linkFindInheritedField(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    // The entry reads "owner\bname\btype", with the classes given as base-36 keys
    private static Field loadField(long key) {
        int index = linkIndexAt(key);
        Object entry = linkEntries[index];
        if (entry instanceof String) {
            String spec = linkStrings[index];
            int nameStart = spec.indexOf(8);
            Class owner = linkClass(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            nameEnd++;
            Class type = linkClassAt(Long.parseLong(spec.substring(nameEnd), 36));
            Class current = owner;
            while (true) {
                Field field = linkFindFieldIn(current, name, type);
                if (field != null) {
                    linkEntries[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = linkFindInheritedFieldIn(interfaces[i], name, type);
                        if (inherited != null) {
                            linkEntries[index] = inherited;
                            return inherited;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSuperClass(81414743780916L);
                }
            }
        }
        return (Field) entry;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(Object argument) {
        return new Object[]{argument};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int i = 0;
                    while (i < parameterCount && declaredTypes[i] == parameterTypes[i]) {
                        i++;
                    }
                    if (i >= parameterCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = linkFindMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method inherited = linkFindInheritedMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    // The entry reads "owner\bname\bparameter...\breturn\b", with the classes given as base-36 keys
    private static Method loadMethod(long key) {
        int index = linkIndexOf(key);
        Object entry = linkEntries[index];
        if (entry instanceof String) {
            String spec = linkStrings[index];
            int nameStart = spec.indexOf(8);
            Class owner = linkClassOf(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;
            do {
                typeCount++;
                cursor++;
            } while ((cursor = spec.indexOf(8, cursor)) > -1);
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int typeStart = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = spec.indexOf(8, typeStart);
                returnType = linkClassOfArg(Long.parseLong(spec.substring(typeStart, typeEnd), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            Class current = owner;
            while (true) {
                Method method = linkFindMethodIn(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    linkEntries[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkSuperClassOf(81414743780916L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = linkFindInheritedMethodIn(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            linkEntries[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkSuperClassAt(81414743780916L);
                }
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    // Bootstrap for the call sites: resolves the target method and wraps it through a factory class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            String[] parts = decodeBootstrapString(descriptor, 948337324).split(decodeBootstrapString("", -946158033));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object factory;
            try {
                ClassLoader classLoader = FallDistanceTask.class.getClassLoader();
                Class target = Class.forName(ownerName);
                MethodType targetType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(target, methodName, targetType);
                        break;
                    case 184:
                        handle = lookup.findStatic(target, methodName, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class factoryClass = Class.forName(decodeBootstrapString("", -2118510408));
                Class handleClass = Class.forName(decodeBootstrapString("", -1709174748));
                factory = factoryClass.getConstructor(handleClass).newInstance(adapted);
                factoryClass.getMethod(decodeBootstrapString("", -734088420), handleClass).invoke(factory, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = factory.getClass().getMethod(decodeBootstrapString("", -2077469726));
            return new ConstantCallSite((MethodHandle) method.invoke(factory));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the name of the calling method
    private static String decodeBootstrapString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            switch (index % 22) {
                case 0:
                    mask = -1;
                    break;
                case 1:
                    mask = -114;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = -84;
                    break;
                case 5:
                    mask = -25;
                    break;
                case 6:
                    mask = 21;
                    break;
                case 7:
                    mask = -107;
                    break;
                case 8:
                    mask = -93;
                    break;
                case 9:
                    mask = -86;
                    break;
                case 10:
                    mask = 86;
                    break;
                case 11:
                    mask = -30;
                    break;
                case 12:
                    mask = 45;
                    break;
                case 13:
                    mask = 52;
                    break;
                case 14:
                    mask = -60;
                    break;
                case 15:
                    mask = 30;
                    break;
                case 16:
                    mask = -62;
                    break;
                case 17:
                    mask = -21;
                    break;
                case 18:
                    mask = 80;
                    break;
                case 19:
                    mask = 68;
                    break;
                case 20:
                    mask = 63;
                    break;
                case 21:
                    mask = -110;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 22;
            for (int step = 0; step < key % 3; step++) {
                key ^= callerHash;
                rotation = rotation >>> step | rotation << -step;
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The call sites below are linked on first use through the bootstrap method and cached per cell
    private static void linkInit() {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(FallDistanceTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Field linkField(long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType fieldLookupType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Object[] linkArgs(Object argument) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String linkString(int index, int key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType stringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method linkMethod(long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] linkArgsFor(Object argument) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static String linkStringFor(int index, int key) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Method linkMethodFor(long key) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Object[] linkNoArgs() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType noArgsArrayType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkMethodAt(long key) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static int linkIndex(long key) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType intLongType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Field linkFindField(Object owner, Object name, Object type) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType fieldFinderType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field linkFindInheritedField(Object owner, Object name, Object type) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static int linkIndexAt(long key) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkClass(long key) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType classLookupType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkClassAt(long key) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Field linkFindFieldIn(Object owner, Object name, Object type) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Field linkFindInheritedFieldIn(Object owner, Object name, Object type) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkSuperClass(long key) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Method linkFindMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static MethodType methodFinderType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkFindInheritedMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static int linkIndexOf(long key) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkClassOf(long key) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkClassOfArg(long key) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Method linkFindMethodIn(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkSuperClassOf(long key) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Method linkFindInheritedMethodIn(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static Class linkSuperClassAt(long key) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.passThrough(thrown);
        }
    }

    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(29);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
