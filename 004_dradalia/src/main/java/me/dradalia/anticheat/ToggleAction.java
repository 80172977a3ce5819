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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

final class ToggleAction implements PlayerCallback {

    final AtomicBoolean enabled;
    final ClickableItem menu;
    final InventoryMenu storage;

    static {
        runInitLink();
        // Decodes the string table chunk by chunk; every chunk after the first is preceded by its length
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = ')';
        int position = -1;
        int key = 234;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 216;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 197;
                        break;
                    case 5:
                        mask = 157;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                encryptedStrings = strings;
                decodedStrings = new String[4];
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000f';
            position = -1;
            key = 94;
            lastBlock = true;
        }
    }


    ToggleAction(AtomicBoolean enabled, ClickableItem menu, InventoryMenu storage) {
        this.enabled = enabled;
        this.menu = menu;
        this.storage = storage;
    }

    public void toggle(Player player) {
        try {
            boolean active = ServerChecks.isActive();
            boolean wasEnabled;
            try {
                wasEnabled = enabled.get();
            } catch (RuntimeException e) {
                RuntimeException passed;
                try {
                    throw unwrapErrorLink(e);
                } catch (RuntimeException e2) {
                    passed = e2;
                }
                throw unwrapErrorLink2(passed);
            }

            int step;
            if (active) {
                step = 2;
            } else if (!wasEnabled) {
                step = 1;
            } else {
                try {
                    // Add
                    Object[] registryArgs = emptyArgsLink();
                    Method registryMethod = registryMethodLink(379348802927132L);
                    Object registry;
                    try {
                        registry = registryMethod.invoke(null, registryArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    ((CheckRegistry) registryFieldLink(600481035431923L).get(registry)).players.add(player.getUniqueId());

                    // Inform
                    StringBuilder message = new StringBuilder()
                            .append((String) prefixFieldLink(538258883130236L).get(null));
                    Object[] messageArgs = decodedArgsLink(decryptStringLink(11186, -17774));
                    Method messageMethod = messageMethodLink(435608517572669L);
                    String text;
                    try {
                        text = (String) messageMethod.invoke(null, messageArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    player.sendMessage(message.append(text).toString());

                    // Set boolean & update menu
                    enabled.set(false);
                    ClickableItem item = menu;
                    CustomItemStack stack = new CustomItemStack(Material.INK_SACK, 1, (short) 8);
                    StringBuilder name = new StringBuilder().append(ChatColor.GRAY);
                    Object[] nameArgs = decodedArgsLink2(decryptStringLink2(11185, -20015));
                    Method nameMethod = messageMethodLink2(435608517572669L);
                    String label;
                    try {
                        label = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    item.setStack(stack.setName(name.append(label).toString()));
                    storage.build();
                    storage.open(player);
                } catch (RuntimeException e) {
                    throw unwrapErrorLink2(e);
                }
                step = 0;
            }

            while (true) {
                switch (step) {
                    case 0:
                        if (active) {
                            step = 1;
                            continue;
                        }
                        break;
                    case 1: {
                        // Remove
                        Object[] registryArgs = emptyArgsLink2();
                        Method registryMethod = registryMethodLink2(379348802927132L);
                        Object registry;
                        try {
                            registry = registryMethod.invoke(null, registryArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        ((CheckRegistry) registryFieldLink2(600481035431923L).get(registry)).players.remove(player.getUniqueId());
                        step = 2;
                        continue;
                    }
                    default: {
                        // Inform
                        StringBuilder message = new StringBuilder()
                                .append((String) prefixFieldLink2(538258883130236L).get(null));
                        Object[] messageArgs = decodedArgsLink3(decryptStringLink3(11187, 17358));
                        Method messageMethod = messageMethodLink3(435608517572669L);
                        String text;
                        try {
                            text = (String) messageMethod.invoke(null, messageArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        player.sendMessage(message.append(text).toString());

                        // Set boolean & update menu
                        enabled.set(true);
                        ClickableItem item = menu;
                        CustomItemStack stack = new CustomItemStack(Material.INK_SACK, 1, (short) 10);
                        StringBuilder name = new StringBuilder().append(ChatColor.GREEN);
                        Object[] nameArgs = decodedArgsLink4(decryptStringLink4(11184, 24422));
                        Method nameMethod = messageMethodLink4(435608517572669L);
                        String label;
                        try {
                            label = (String) nameMethod.invoke(null, nameArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        item.setStack(stack.setName(name.append(label).toString()));
                        storage.build();
                        storage.open(player);
                        if (!active) {
                            break;
                        }
                        step = 0;
                        continue;
                    }
                }
                return;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void accept(Object object) {
        toggleLink(this, (Player) object);
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static final String[] encryptedStrings;

    private static final String[] decodedStrings;

    private static String decryptString(int index, int init) {
        index ^= 0x2BB2;
        index &= 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();

            int first;
            switch (chars[0] & 255) {
                case 0:
                    first = 126;
                    break;
                case 1:
                    first = 154;
                    break;
                case 2:
                    first = 43;
                    break;
                case 3:
                    first = 24;
                    break;
                case 4:
                    first = 137;
                    break;
                case 5:
                    first = 207;
                    break;
                case 6:
                    first = 1;
                    break;
                case 7:
                    first = 170;
                    break;
                case 8:
                    first = 172;
                    break;
                case 9:
                    first = 143;
                    break;
                case 10:
                    first = 135;
                    break;
                case 11:
                    first = 79;
                    break;
                case 12:
                    first = 63;
                    break;
                case 13:
                    first = 38;
                    break;
                case 14:
                    first = 169;
                    break;
                case 15:
                    first = 211;
                    break;
                case 16:
                    first = 86;
                    break;
                case 17:
                    first = 244;
                    break;
                case 18:
                    first = 213;
                    break;
                case 19:
                    first = 55;
                    break;
                case 20:
                    first = 78;
                    break;
                case 21:
                    first = 12;
                    break;
                case 22:
                    first = 131;
                    break;
                case 23:
                    first = 214;
                    break;
                case 24:
                    first = 149;
                    break;
                case 25:
                    first = 231;
                    break;
                case 26:
                    first = 227;
                    break;
                case 27:
                    first = 36;
                    break;
                case 28:
                    first = 80;
                    break;
                case 29:
                    first = 50;
                    break;
                case 30:
                    first = 199;
                    break;
                case 31:
                    first = 93;
                    break;
                case 32:
                    first = 188;
                    break;
                case 33:
                    first = 77;
                    break;
                case 34:
                    first = 185;
                    break;
                case 35:
                    first = 189;
                    break;
                case 36:
                    first = 253;
                    break;
                case 37:
                    first = 74;
                    break;
                case 38:
                    first = 193;
                    break;
                case 39:
                    first = 234;
                    break;
                case 40:
                    first = 119;
                    break;
                case 41:
                    first = 11;
                    break;
                case 42:
                    first = 52;
                    break;
                case 43:
                    first = 6;
                    break;
                case 44:
                    first = 150;
                    break;
                case 45:
                    first = 58;
                    break;
                case 46:
                    first = 161;
                    break;
                case 47:
                    first = 230;
                    break;
                case 48:
                    first = 47;
                    break;
                case 49:
                    first = 60;
                    break;
                case 50:
                    first = 75;
                    break;
                case 51:
                    first = 108;
                    break;
                case 52:
                    first = 13;
                    break;
                case 53:
                    first = 176;
                    break;
                case 54:
                    first = 118;
                    break;
                case 55:
                    first = 91;
                    break;
                case 56:
                    first = 139;
                    break;
                case 57:
                    first = 8;
                    break;
                case 58:
                    first = 70;
                    break;
                case 59:
                    first = 44;
                    break;
                case 60:
                    first = 21;
                    break;
                case 61:
                    first = 30;
                    break;
                case 62:
                    first = 250;
                    break;
                case 63:
                    first = 99;
                    break;
                case 64:
                    first = 96;
                    break;
                case 65:
                    first = 238;
                    break;
                case 66:
                    first = 192;
                    break;
                case 67:
                    first = 217;
                    break;
                case 68:
                    first = 33;
                    break;
                case 69:
                    first = 237;
                    break;
                case 70:
                    first = 27;
                    break;
                case 71:
                    first = 158;
                    break;
                case 72:
                    first = 216;
                    break;
                case 73:
                    first = 191;
                    break;
                case 74:
                    first = 197;
                    break;
                case 75:
                    first = 184;
                    break;
                case 76:
                    first = 239;
                    break;
                case 77:
                    first = 163;
                    break;
                case 78:
                    first = 35;
                    break;
                case 79:
                    first = 123;
                    break;
                case 80:
                    first = 45;
                    break;
                case 81:
                    first = 162;
                    break;
                case 82:
                    first = 69;
                    break;
                case 83:
                    first = 224;
                    break;
                case 84:
                    first = 218;
                    break;
                case 85:
                    first = 201;
                    break;
                case 86:
                    first = 62;
                    break;
                case 87:
                    first = 196;
                    break;
                case 88:
                    first = 112;
                    break;
                case 89:
                    first = 148;
                    break;
                case 90:
                    first = 29;
                    break;
                case 91:
                    first = 72;
                    break;
                case 92:
                    first = 111;
                    break;
                case 93:
                    first = 194;
                    break;
                case 94:
                    first = 10;
                    break;
                case 95:
                    first = 121;
                    break;
                case 96:
                    first = 187;
                    break;
                case 97:
                    first = 200;
                    break;
                case 98:
                    first = 104;
                    break;
                case 99:
                    first = 178;
                    break;
                case 100:
                    first = 103;
                    break;
                case 101:
                    first = 232;
                    break;
                case 102:
                    first = 219;
                    break;
                case 103:
                    first = 57;
                    break;
                case 104:
                    first = 54;
                    break;
                case 105:
                    first = 152;
                    break;
                case 106:
                    first = 147;
                    break;
                case 107:
                    first = 9;
                    break;
                case 108:
                    first = 146;
                    break;
                case 109:
                    first = 153;
                    break;
                case 110:
                    first = 66;
                    break;
                case 111:
                    first = 247;
                    break;
                case 112:
                    first = 16;
                    break;
                case 113:
                    first = 223;
                    break;
                case 114:
                    first = 117;
                    break;
                case 115:
                    first = 233;
                    break;
                case 116:
                    first = 212;
                    break;
                case 117:
                    first = 145;
                    break;
                case 118:
                    first = 144;
                    break;
                case 119:
                    first = 83;
                    break;
                case 120:
                    first = 73;
                    break;
                case 121:
                    first = 229;
                    break;
                case 122:
                    first = 128;
                    break;
                case 123:
                    first = 166;
                    break;
                case 124:
                    first = 102;
                    break;
                case 125:
                    first = 109;
                    break;
                case 126:
                    first = 209;
                    break;
                case 127:
                    first = 92;
                    break;
                case 128:
                    first = 165;
                    break;
                case 129:
                    first = 129;
                    break;
                case 130:
                    first = 95;
                    break;
                case 131:
                    first = 186;
                    break;
                case 132:
                    first = 107;
                    break;
                case 133:
                    first = 19;
                    break;
                case 134:
                    first = 210;
                    break;
                case 135:
                    first = 226;
                    break;
                case 136:
                    first = 110;
                    break;
                case 137:
                    first = 49;
                    break;
                case 138:
                    first = 76;
                    break;
                case 139:
                    first = 41;
                    break;
                case 140:
                    first = 183;
                    break;
                case 141:
                    first = 215;
                    break;
                case 142:
                    first = 100;
                    break;
                case 143:
                    first = 4;
                    break;
                case 144:
                    first = 122;
                    break;
                case 145:
                    first = 182;
                    break;
                case 146:
                    first = 40;
                    break;
                case 147:
                    first = 221;
                    break;
                case 148:
                    first = 88;
                    break;
                case 149:
                    first = 65;
                    break;
                case 150:
                    first = 115;
                    break;
                case 151:
                    first = 235;
                    break;
                case 152:
                    first = 204;
                    break;
                case 153:
                    first = 198;
                    break;
                case 154:
                    first = 116;
                    break;
                case 155:
                    first = 157;
                    break;
                case 156:
                    first = 190;
                    break;
                case 157:
                    first = 106;
                    break;
                case 158:
                    first = 85;
                    break;
                case 159:
                    first = 168;
                    break;
                case 160:
                    first = 68;
                    break;
                case 161:
                    first = 105;
                    break;
                case 162:
                    first = 228;
                    break;
                case 163:
                    first = 205;
                    break;
                case 164:
                    first = 206;
                    break;
                case 165:
                    first = 136;
                    break;
                case 166:
                    first = 114;
                    break;
                case 167:
                    first = 61;
                    break;
                case 168:
                    first = 98;
                    break;
                case 169:
                    first = 64;
                    break;
                case 170:
                    first = 97;
                    break;
                case 171:
                    first = 251;
                    break;
                case 172:
                    first = 252;
                    break;
                case 173:
                    first = 133;
                    break;
                case 174:
                    first = 7;
                    break;
                case 175:
                    first = 142;
                    break;
                case 176:
                    first = 140;
                    break;
                case 177:
                    first = 28;
                    break;
                case 178:
                    first = 236;
                    break;
                case 179:
                    first = 246;
                    break;
                case 180:
                    first = 46;
                    break;
                case 181:
                    first = 124;
                    break;
                case 182:
                    first = 81;
                    break;
                case 183:
                    first = 242;
                    break;
                case 184:
                    first = 167;
                    break;
                case 185:
                    first = 203;
                    break;
                case 186:
                    first = 89;
                    break;
                case 187:
                    first = 22;
                    break;
                case 188:
                    first = 180;
                    break;
                case 189:
                    first = 202;
                    break;
                case 190:
                    first = 130;
                    break;
                case 191:
                    first = 17;
                    break;
                case 192:
                    first = 222;
                    break;
                case 193:
                    first = 179;
                    break;
                case 194:
                    first = 138;
                    break;
                case 195:
                    first = 59;
                    break;
                case 196:
                    first = 71;
                    break;
                case 197:
                    first = 42;
                    break;
                case 198:
                    first = 90;
                    break;
                case 199:
                    first = 134;
                    break;
                case 200:
                    first = 245;
                    break;
                case 201:
                    first = 37;
                    break;
                case 202:
                    first = 87;
                    break;
                case 203:
                    first = 94;
                    break;
                case 204:
                    first = 160;
                    break;
                case 205:
                    first = 171;
                    break;
                case 206:
                    first = 15;
                    break;
                case 207:
                    first = 5;
                    break;
                case 208:
                    first = 48;
                    break;
                case 209:
                    first = 84;
                    break;
                case 210:
                    first = 248;
                    break;
                case 211:
                    first = 174;
                    break;
                case 212:
                    first = 177;
                    break;
                case 213:
                    first = 241;
                    break;
                case 214:
                    first = 155;
                    break;
                case 215:
                    first = 125;
                    break;
                case 216:
                    first = 120;
                    break;
                case 217:
                    first = 132;
                    break;
                case 218:
                    first = 18;
                    break;
                case 219:
                    first = 0;
                    break;
                case 220:
                    first = 208;
                    break;
                case 221:
                    first = 39;
                    break;
                case 222:
                    first = 181;
                    break;
                case 223:
                    first = 164;
                    break;
                case 224:
                    first = 254;
                    break;
                case 225:
                    first = 249;
                    break;
                case 226:
                    first = 31;
                    break;
                case 227:
                    first = 243;
                    break;
                case 228:
                    first = 195;
                    break;
                case 229:
                    first = 32;
                    break;
                case 230:
                    first = 20;
                    break;
                case 231:
                    first = 159;
                    break;
                case 232:
                    first = 2;
                    break;
                case 233:
                    first = 25;
                    break;
                case 234:
                    first = 156;
                    break;
                case 235:
                    first = 56;
                    break;
                case 236:
                    first = 14;
                    break;
                case 237:
                    first = 3;
                    break;
                case 238:
                    first = 67;
                    break;
                case 239:
                    first = 151;
                    break;
                case 240:
                    first = 113;
                    break;
                case 241:
                    first = 225;
                    break;
                case 242:
                    first = 26;
                    break;
                case 243:
                    first = 51;
                    break;
                case 244:
                    first = 34;
                    break;
                case 245:
                    first = 240;
                    break;
                case 246:
                    first = 220;
                    break;
                case 247:
                    first = 141;
                    break;
                case 248:
                    first = 173;
                    break;
                case 249:
                    first = 101;
                    break;
                case 250:
                    first = 255;
                    break;
                case 251:
                    first = 53;
                    break;
                case 252:
                    first = 23;
                    break;
                case 253:
                    first = 127;
                    break;
                case 254:
                    first = 82;
                    break;

                default:
                    first = 175;
                    break;
            }
            int num8a = first;

            int num1 = (init & 0xFF) - num8a;
            if (num1 < 0)
                num1 += 256;
            int num2 = ((init & 0xFFFF) >>> 8) - num8a;
            if (num2 < 0)
                num2 += 256;
            for (int i = 0; i < chars.length; i++)
                if (i % 2 == 0) {

                    chars[i] = ((char) (chars[i] ^ num1));

                    num1 = ((num1 >>> 3) | (num1 << 5)) ^ chars[i];
                    num1 &= 255;

                } else {

                    chars[i] = ((char) (chars[i] ^ num2));

                    num2 = ((num2 >>> 3) | (num2 << 5)) ^ chars[i];
                    num2 &= 255;

                }

            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static Object[] objectCache;

    private static String[] nameCache;

    private static int decodeName(long namePointer) {
        int index = (int) (namePointer >>> 46);
        if (nameCache[index] != null) {
            return index;
        }
        Object object = objectCache[index];

        int seed;
        switch ((int) (namePointer >>> 42 & 63L)) {
            case 0:
                seed = 6;
                break;
            case 1:
                seed = 25;
                break;
            case 2:
                seed = 23;
                break;
            case 3:
                seed = 15;
                break;
            case 4:
                seed = 55;
                break;
            case 5:
                seed = 10;
                break;
            case 6:
                seed = 5;
                break;
            case 7:
                seed = 58;
                break;
            case 8:
                seed = 41;
                break;
            case 9:
                seed = 52;
                break;
            case 10:
                seed = 0;
                break;
            case 11:
                seed = 57;
                break;
            case 12:
                seed = 22;
                break;
            case 13:
                seed = 24;
                break;
            case 14:
                seed = 14;
                break;
            case 15:
                seed = 50;
                break;
            case 16:
                seed = 12;
                break;
            case 17:
                seed = 54;
                break;
            case 18:
                seed = 33;
                break;
            case 19:
                seed = 1;
                break;
            case 20:
                seed = 36;
                break;
            case 21:
                seed = 45;
                break;
            case 22:
                seed = 17;
                break;
            case 23:
                seed = 61;
                break;
            case 24:
                seed = 35;
                break;
            case 25:
                seed = 51;
                break;
            case 26:
                seed = 19;
                break;
            case 27:
                seed = 21;
                break;
            case 28:
                seed = 9;
                break;
            case 29:
                seed = 42;
                break;
            case 30:
                seed = 37;
                break;
            case 31:
                seed = 20;
                break;
            case 32:
                seed = 63;
                break;
            case 33:
                seed = 18;
                break;
            case 34:
                seed = 3;
                break;
            case 35:
                seed = 13;
                break;
            case 36:
                seed = 27;
                break;
            case 37:
                seed = 2;
                break;
            case 38:
                seed = 47;
                break;
            case 39:
                seed = 49;
                break;
            case 40:
                seed = 30;
                break;
            case 41:
                seed = 26;
                break;
            case 42:
                seed = 46;
                break;
            case 43:
                seed = 16;
                break;
            case 44:
                seed = 62;
                break;
            case 45:
                seed = 39;
                break;
            case 46:
                seed = 48;
                break;
            case 47:
                seed = 31;
                break;
            case 48:
                seed = 59;
                break;
            case 49:
                seed = 29;
                break;
            case 50:
                seed = 4;
                break;
            case 51:
                seed = 44;
                break;
            case 52:
                seed = 40;
                break;
            case 53:
                seed = 53;
                break;
            case 54:
                seed = 38;
                break;
            case 55:
                seed = 43;
                break;
            case 56:
                seed = 60;
                break;
            case 57:
                seed = 11;
                break;
            case 58:
                seed = 34;
                break;
            case 59:
                seed = 56;
                break;
            case 60:
                seed = 32;
                break;
            case 61:
                seed = 8;
                break;
            case 62:
                seed = 7;
                break;
            case 63:
            default:
                seed = 28;
                break;
        }
        int key = seed;

        int[] seeds = new int[6];
        for (int i = 0; i < 6; i++) {
            int e = (int) (namePointer >>> 7 * (5 - i) & 127L) - key;
            if (e < 0)
                e += 128;
            seeds[i] = e;
        }
        char[] chars = ((String) object).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int j = seeds[i % seeds.length];
            if (j == 0)
                break;
            chars[i] = ((char) (chars[i] ^ j));
        }

        nameCache[index] = new String(chars);
        return index;
    }

    private static void initCaches() {
        nameCache = new String[9];
        Object[] objectCache = new Object[9];
        (ToggleAction.objectCache = objectCache)[0] = "";
        objectCache[1] = "";
        objectCache[2] = "";
        objectCache[3] = "";
        objectCache[4] = "";
        objectCache[5] = "";
        objectCache[6] = "";
        objectCache[7] = "";
        objectCache[8] = "";
    }

    private static Class loadClass(long info) {
        Class clazz;
        int index = decodeNameLink(info);
        Object object = objectCache[index];
        try {
            if (object instanceof String) {
                objectCache[index] = clazz = Class.forName(nameCache[index]);
                return clazz;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        clazz = (Class) object;
        return clazz;
    }

    private static Field findField(Class start, String name, Class type) {
        Field field;

        Field[] array = start.getDeclaredFields();

        for (final Field value1 : array) {
            field = value1;
            if (field.getName().equals(name) && field.getType() == type)
                return field;
        }
        return null;
    }

    private static Field findFieldInHierarchy(Class start, String name, Class type) {
        Field field1 = findFieldLink(start, name, type);

        if (field1 != null)
            return field1;
        final Class[] interfaces = start.getInterfaces();

        if (interfaces != null) {
            for (Class value : interfaces) {
                if ((field1 = findFieldOnInterfaceLink(value, name, type)) != null)
                    return field1;
            }
        }
        return null;
    }

    private static Field resolveField(long info) {
        int index = decodeNameLink2(info);
        Object object = objectCache[index];
        if (object instanceof String) {
            String spec = nameCache[index];
            int i = spec.indexOf(8);
            Class clazz = loadOwnerLink(Long.parseLong(spec.substring(0, i), 36));
            int j = spec.indexOf(8, ++i);
            String name = spec.substring(i, j);
            Class type = loadTypeLink(Long.parseLong(spec.substring(j + 1), 36));
            Class current = clazz;
            for (;;) {
                Field field = findFieldInClassLink(current, name, type);
                if (field != null) {
                    objectCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (Class value : interfaces) {
                        Field interfaceField = findFieldInInterfaceLink(value, name, type);
                        if (interfaceField != null) {
                            objectCache[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("").append(clazz.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(stringBuffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = loadObjectClassLink(162094112843750L);
                }
            }
        }
        return (Field) object;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] argsOf(Object arg0) {
        return new Object[] {arg0};
    }

    private static Method findMethod(Class start, String name, Class returnType, int parameterLength, Class[] parameters) {
        Method method;

        Method[] array = start.getDeclaredMethods();

        for (Method value1 : array) {
            Class[] array2;
            method = value1;
            if (method.getName().equals(name) && method.getReturnType() == returnType && (array2 = method.getParameterTypes()).length == parameterLength) {
                int j;
                for (j = 0; j < parameterLength && array2[j] == parameters[j]; j++)
                    ;
                if (j == parameterLength)
                    return method;
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class start, String name, Class returnType, int parameterLength, Class[] parameters) {
        Method method = findMethodLink(start, name, returnType, parameterLength, parameters);

        if (method != null)
            return method;
        Class[] interfaces = start.getInterfaces();

        if (interfaces != null) {
            for (Class value : interfaces) {
                if ((method = findMethodOnInterfaceLink(value, name, returnType, parameterLength, parameters)) != null)
                    return method;
            }
        }
        return null;
    }

    private static Method resolveMethod(long info) {
        Method method;
        int index = decodeNameLink3(info);
        Object object = objectCache[index];
        if (object instanceof String) {
            String spec = nameCache[index];
            int i = spec.indexOf(8);
            Class clazz = loadOwnerLink2(Long.parseLong(spec.substring(0, i), 36));
            int j = spec.indexOf(8, ++i);
            String name = spec.substring(i, j);
            // Every later separator ends one type name; the last type is the return type
            int typeCount = -1;
            int separator = j;
            do {
                typeCount++;
                separator++;
            } while ((separator = spec.indexOf(8, separator)) > -1);
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int position = j + 1;
            for (int k = 0; k < typeCount; k++) {
                int m = spec.indexOf(8, position);
                returnType = loadParamLink(Long.parseLong(spec.substring(position, m), 36));
                if (k < parameterCount)
                    parameterTypes[k] = returnType;
                position = m + 1;
            }
            Class current = clazz;
            for (;;) {
                method = findMethodInClassLink(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    objectCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadObjectClassLink2(162094112843750L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            Class owner = clazz;
            for (;;) {
                Class[] interfaces;
                if ((interfaces = owner.getInterfaces()) != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        method = findMethodInInterfaceLink(interfaces[k], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            objectCache[index] = method;
                            return method;
                        }
                    }
                }
                if (owner.getName().equals("")) {
                    break;
                }
                if ((owner = owner.getSuperclass()) == null) {
                    owner = loadObjectClassLink3(162094112843750L);
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            for (int z = 0; z < parameterCount; z++) {
                sb.append(parameterTypes[z].getName());
                if (z + 1 < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) object;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String info) {
        try {
            String[] values = decodeHexString(info, -298560223).split(decodeHexString("", 348085689));
            int invocation = Integer.valueOf(values[0]);
            String insName = values[1];
            String insMethodName = values[2];
            String insMethodDesc = values[3];

            Object base = null;
            Object bridge;
            try {
                Class insClass;
                MethodType insType;
                MethodHandle ins;
                ClassLoader classLoader = ToggleAction.class.getClassLoader();
                insClass = Class.forName(insName);

                insType = MethodType.fromMethodDescriptorString(insMethodDesc, classLoader);
                switch (invocation) {
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        ins = caller.findVirtual(insClass, insMethodName, insType);
                        break;
                    case 184: // INVOKESTATIC
                        ins = caller.findStatic(insClass, insMethodName, insType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                ins = ins.asType(invokedType);
                Class handleClass, bridgeClass;
                bridgeClass = Class.forName(decodeHexString("", -1183428410));
                handleClass = Class.forName(decodeHexString("", 1305834241));
                bridge = bridgeClass.getConstructor(handleClass).newInstance(ins);
                bridgeClass.getMethod(decodeHexString("", 1817233798), handleClass).invoke(bridge, ins);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }

            Method method = bridge.getClass().getMethod(decodeHexString("", -1546783837));

            return new ConstantCallSite((MethodHandle) method.invoke(bridge));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHexString(String text, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(text);
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte entropy = 21;
        for (int i = 0; i < data.length; i++) {
            int e;
            switch (i % entropy) {
                case 0:
                    e = 86;
                    break;
                case 1:
                    e = -89;
                    break;
                case 2:
                    e = -29;
                    break;
                case 3:
                    e = 52;
                    break;
                case 4:
                    e = 27;
                    break;
                case 5:
                    e = 83;
                    break;
                case 6:
                    e = 98;
                    break;
                case 7:
                    e = -47;
                    break;
                case 8:
                    e = 55;
                    break;
                case 9:
                    e = -100;
                    break;
                case 10:
                    e = 71;
                    break;
                case 11:
                    e = -61;
                    break;
                case 12:
                    e = 5;
                    break;
                case 13:
                    e = -42;
                    break;
                case 14:
                    e = -92;
                    break;
                case 15:
                    e = 108;
                    break;
                case 16:
                    e = -80;
                    break;
                case 17:
                    e = -40;
                    break;
                case 18:
                    e = 29;
                    break;
                case 19:
                    e = 69;
                    break;
                case 20:
                    e = 123;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int r = entropy;
            for (int j = 0; j < key % 3; j++) {
                key ^= seed;
                r = r >>> j | r << (0 - j);
                e ^= (r - 1);
                r += 1;
            }
            data[i] ^= (e ^ (r ^ key));
        }
        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void runInitLink() {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(0, null, error); }
        try {
            ((CallSite)linker.get()).getTarget().invokeExact();
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ToggleAction.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) { linker = CallSiteLinker.keep(1, null, error); }
        return ((MethodHandle)linker.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static RuntimeException unwrapErrorLink(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(2, null, error); }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType objectToRuntimeExceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static Object[] emptyArgsLink() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(3, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact();
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType noArgsToObjectArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method registryMethodLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(4, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Field registryFieldLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(5, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType longToFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field prefixFieldLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(6, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Object[] decodedArgsLink(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(7, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String decryptStringLink(int p0, int p1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(8, null, error); }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType intIntToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method messageMethodLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(9, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Object[] decodedArgsLink2(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(10, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static String decryptStringLink2(int p0, int p1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(11, null, error); }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method messageMethodLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(12, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static RuntimeException unwrapErrorLink2(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(13, null, error); }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Object[] emptyArgsLink2() {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(14, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact();
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method registryMethodLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(15, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Field registryFieldLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(16, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Field prefixFieldLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(17, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Object[] decodedArgsLink3(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(18, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static String decryptStringLink3(int p0, int p1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(19, null, error); }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method messageMethodLink3(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(20, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Object[] decodedArgsLink4(Object p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(21, null, error); }
        try {
            return (Object[])((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static String decryptStringLink4(int p0, int p1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(22, null, error); }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method messageMethodLink4(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(23, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static void toggleLink(Object p0, Object p1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoidType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(24, null, error); }
        try {
            ((CallSite)linker.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType objectPairToVoidType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static int decodeNameLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(25, null, error); }
        try {
            return (int)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Field findFieldLink(Object p0, Object p1, Object p2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(26, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType triObjectToFieldType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field findFieldOnInterfaceLink(Object p0, Object p1, Object p2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(27, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static int decodeNameLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(28, null, error); }
        try {
            return (int)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadOwnerLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(29, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadTypeLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(30, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Field findFieldInClassLink(Object p0, Object p1, Object p2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(31, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Field findFieldInInterfaceLink(Object p0, Object p1, Object p2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(32, null, error); }
        try {
            return (Field)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadObjectClassLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(33, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method findMethodLink(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", quintToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(34, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static MethodType quintToMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodOnInterfaceLink(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", quintToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(35, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static int decodeNameLink3(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(36, null, error); }
        try {
            return (int)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadOwnerLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(37, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadParamLink(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(38, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method findMethodInClassLink(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", quintToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(39, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadObjectClassLink2(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(40, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Method findMethodInInterfaceLink(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", quintToMethodType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(41, null, error); }
        try {
            return (Method)((CallSite)linker.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static Class loadObjectClassLink3(long p0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null)
            try {
                linker = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) { linker = CallSiteLinker.keep(42, null, error); }
        try {
            return (Class)((CallSite)linker.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) { throw CallSiteLinker.pass(throwable); }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(43);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                Object callSite = bootstrap.invokeWithArguments(info);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(info[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError link = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                link = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                link = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                link = new NoSuchFieldError(exception.getMessage());
            link.initCause(exception.getCause() == null ? exception : exception.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
