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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerCheckTask3 implements Runnable {
    final CheckManager2 manager;

    PlayerCheckTask3(CheckManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            final int mode = CheckState.current();
            for (Player player : Bukkit.getOnlinePlayers()) {
                try {
                    AAC aac = CheckManager2.getAac(manager);
                    Object target = link1(1347638388456990L).get(aac);
                    Object[] args = link2(player);
                    Method method = link3(870801530916989L);
                    boolean skip;
                    try {
                        skip = (Boolean) method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (skip) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    throw link4(e);
                }
                Map<Integer, Integer> flagged = new HashMap<>();
                int exemptions = 0;
                int all = 0;
                int index = 0;
                while (index < CheckManager2.getChecks(manager).size()) {
                    Check check = (Check) CheckManager2.getChecks(manager).get(index);
                    // the index only advances while the mode is zero
                    if (mode != 0) {
                        continue;
                    }
                    int violations;
                    try {
                        Object[] args = link5(player);
                        Method method = link6(1106424320808567L);
                        try {
                            violations = (Integer) method.invoke(check, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw link7(e);
                    }
                    if (violations > 1000) {
                        try {
                            Object[] args = link8(player);
                            Method method = link9(1106424320808567L);
                            int value;
                            try {
                                value = (Integer) method.invoke(check, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            flagged.put(index, value);
                        } catch (RuntimeException e) {
                            throw link10(e);
                        }
                        Object[] args = link11();
                        Method method = link12(1165110304469980L);
                        boolean result;
                        try {
                            result = (Boolean) method.invoke(check, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!result) {
                            exemptions++;
                        }
                        all++;
                    }
                    index++;
                }
                Object[] orderArgs = link13(flagged);
                Method orderMethod = link14(943266720258445L);
                Map<?, ?> ordered;
                try {
                    ordered = (Map<?, ?>) orderMethod.invoke(null, orderArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (mode != 0) {
                    return;
                }
                String checks = "";
                for (Map.Entry<?, ?> entry : ordered.entrySet()) {
                    try {
                        try {
                            if (checks.length() >= 2) {
                                break;
                            }
                        } catch (RuntimeException e) {
                            throw link17(link16(link15(e)));
                        }
                        checks = checks + entry.getKey();
                    } catch (RuntimeException e) {
                        throw link18(e);
                    }
                }
                int length;
                try {
                    length = checks.length();
                } catch (RuntimeException e) {
                    throw link19(e);
                }
                try {
                    boolean tooShort;
                    try {
                        tooShort = length < 2;
                    } catch (RuntimeException e) {
                        throw link20(e);
                    }
                    if (tooShort) {
                        checks = checks + ThreadLocalRandom.current().nextInt(CheckManager2.getChecks(manager).size());
                    }
                } catch (RuntimeException e) {
                    throw link21(e);
                }
                int flaggedCount;
                int level;
                try {
                    try {
                        flaggedCount = flagged.size();
                    } catch (RuntimeException e) {
                        throw link22(e);
                    }
                    level = CheckManager2.getLevel(manager);
                } catch (RuntimeException e) {
                    throw link23(e);
                }
                if (flaggedCount < level) {
                    continue;
                }
                boolean report;
                try {
                    report = exemptions >= 0;
                } catch (RuntimeException e) {
                    throw link24(e);
                }
                try {
                    if (!report) {
                        try {
                            report = all > CheckManager2.getLevel(manager);
                        } catch (RuntimeException e) {
                            throw link36(e);
                        }
                    }
                    if (report) {
                        UUID uniqueId = player.getUniqueId();
                        int flaggedSize = flagged.size();
                        HackType type = (HackType) link25(1286310367356026L).get(null);
                        Object[] nameArgs = link26();
                        Method nameMethod = link27(1260771538420779L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] prefixArgs = link28(link29(-6156, 15157));
                        Method prefixMethod = link30(1039100879764943L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] infixArgs = link31(link32(-6155, -6523));
                        Method infixMethod = link33(1039100879764943L);
                        String infix;
                        try {
                            infix = (String) infixMethod.invoke(null, infixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        int currentLevel = CheckManager2.getLevel(manager);
                        Object[] suffixArgs = link34("");
                        Method suffixMethod = link35(1039100879764943L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        CheckManager2.flag(manager, uniqueId, flaggedSize, type,
                                name + prefix + checks + infix + currentLevel + suffix);
                    }
                } catch (RuntimeException e) {
                    throw link37(e);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static RuntimeException identity(RuntimeException value) {
        return value;
    }

    private static final String[] strings;
    private static final String[] internedStrings;

    static {
        initLink();
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // the first character is decoded even for an empty chunk
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 189;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 131;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (146 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        internedStrings = new String[2];
    }

    private static String decodeString(int id, int key) {
        int index = (id ^ 0xffffe7f5) & 0xffff;
        if (internedStrings[index] == null) {
            char[] chars = strings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 101;
                    break;
                case 1:
                    shift = 108;
                    break;
                case 2:
                    shift = 200;
                    break;
                case 3:
                    shift = 217;
                    break;
                case 4:
                    shift = 43;
                    break;
                case 5:
                    shift = 193;
                    break;
                case 6:
                    shift = 44;
                    break;
                case 7:
                    shift = 1;
                    break;
                case 8:
                    shift = 95;
                    break;
                case 9:
                    shift = 59;
                    break;
                case 10:
                    shift = 138;
                    break;
                case 11:
                    shift = 100;
                    break;
                case 12:
                    shift = 31;
                    break;
                case 13:
                    shift = 229;
                    break;
                case 14:
                    shift = 224;
                    break;
                case 15:
                    shift = 124;
                    break;
                case 16:
                    shift = 68;
                    break;
                case 17:
                    shift = 209;
                    break;
                case 18:
                    shift = 173;
                    break;
                case 19:
                    shift = 147;
                    break;
                case 20:
                    shift = 202;
                    break;
                case 21:
                    shift = 28;
                    break;
                case 22:
                    shift = 184;
                    break;
                case 23:
                    shift = 76;
                    break;
                case 24:
                    shift = 97;
                    break;
                case 25:
                    shift = 38;
                    break;
                case 26:
                    shift = 118;
                    break;
                case 27:
                    shift = 122;
                    break;
                case 28:
                    shift = 22;
                    break;
                case 29:
                    shift = 189;
                    break;
                case 30:
                    shift = 52;
                    break;
                case 31:
                    shift = 136;
                    break;
                case 32:
                    shift = 36;
                    break;
                case 33:
                    shift = 90;
                    break;
                case 34:
                    shift = 219;
                    break;
                case 35:
                    shift = 75;
                    break;
                case 36:
                    shift = 66;
                    break;
                case 37:
                    shift = 107;
                    break;
                case 38:
                    shift = 72;
                    break;
                case 39:
                    shift = 113;
                    break;
                case 40:
                    shift = 89;
                    break;
                case 41:
                    shift = 222;
                    break;
                case 42:
                    shift = 253;
                    break;
                case 43:
                    shift = 91;
                    break;
                case 44:
                    shift = 214;
                    break;
                case 45:
                    shift = 27;
                    break;
                case 46:
                    shift = 125;
                    break;
                case 47:
                    shift = 239;
                    break;
                case 48:
                    shift = 174;
                    break;
                case 49:
                    shift = 110;
                    break;
                case 50:
                    shift = 119;
                    break;
                case 51:
                    shift = 106;
                    break;
                case 52:
                    shift = 175;
                    break;
                case 53:
                    shift = 132;
                    break;
                case 54:
                    shift = 197;
                    break;
                case 55:
                    shift = 157;
                    break;
                case 56:
                    shift = 40;
                    break;
                case 57:
                    shift = 15;
                    break;
                case 58:
                    shift = 69;
                    break;
                case 59:
                    shift = 67;
                    break;
                case 60:
                    shift = 246;
                    break;
                case 61:
                    shift = 223;
                    break;
                case 62:
                    shift = 57;
                    break;
                case 63:
                    shift = 215;
                    break;
                case 64:
                    shift = 191;
                    break;
                case 65:
                    shift = 18;
                    break;
                case 66:
                    shift = 210;
                    break;
                case 67:
                    shift = 243;
                    break;
                case 68:
                    shift = 137;
                    break;
                case 69:
                    shift = 162;
                    break;
                case 70:
                    shift = 134;
                    break;
                case 71:
                    shift = 233;
                    break;
                case 72:
                    shift = 117;
                    break;
                case 73:
                    shift = 49;
                    break;
                case 74:
                    shift = 63;
                    break;
                case 75:
                    shift = 135;
                    break;
                case 76:
                    shift = 206;
                    break;
                case 77:
                    shift = 41;
                    break;
                case 78:
                    shift = 32;
                    break;
                case 79:
                    shift = 109;
                    break;
                case 80:
                    shift = 234;
                    break;
                case 81:
                    shift = 84;
                    break;
                case 82:
                    shift = 161;
                    break;
                case 83:
                    shift = 23;
                    break;
                case 84:
                    shift = 230;
                    break;
                case 85:
                    shift = 115;
                    break;
                case 86:
                    shift = 16;
                    break;
                case 87:
                    shift = 141;
                    break;
                case 88:
                    shift = 221;
                    break;
                case 89:
                    shift = 98;
                    break;
                case 90:
                    shift = 179;
                    break;
                case 91:
                    shift = 146;
                    break;
                case 92:
                    shift = 144;
                    break;
                case 93:
                    shift = 120;
                    break;
                case 94:
                    shift = 123;
                    break;
                case 95:
                    shift = 247;
                    break;
                case 96:
                    shift = 160;
                    break;
                case 97:
                    shift = 167;
                    break;
                case 98:
                    shift = 145;
                    break;
                case 99:
                    shift = 82;
                    break;
                case 100:
                    shift = 65;
                    break;
                case 101:
                    shift = 143;
                    break;
                case 102:
                    shift = 182;
                    break;
                case 103:
                    shift = 216;
                    break;
                case 104:
                    shift = 208;
                    break;
                case 105:
                    shift = 172;
                    break;
                case 106:
                    shift = 241;
                    break;
                case 107:
                    shift = 181;
                    break;
                case 108:
                    shift = 242;
                    break;
                case 109:
                    shift = 199;
                    break;
                case 110:
                    shift = 20;
                    break;
                case 111:
                    shift = 30;
                    break;
                case 112:
                    shift = 92;
                    break;
                case 113:
                    shift = 3;
                    break;
                case 114:
                    shift = 130;
                    break;
                case 115:
                    shift = 116;
                    break;
                case 116:
                    shift = 24;
                    break;
                case 117:
                    shift = 190;
                    break;
                case 118:
                    shift = 33;
                    break;
                case 119:
                    shift = 51;
                    break;
                case 120:
                    shift = 131;
                    break;
                case 121:
                    shift = 155;
                    break;
                case 122:
                    shift = 78;
                    break;
                case 123:
                    shift = 227;
                    break;
                case 124:
                    shift = 176;
                    break;
                case 125:
                    shift = 5;
                    break;
                case 126:
                    shift = 133;
                    break;
                case 127:
                    shift = 238;
                    break;
                case 128:
                    shift = 105;
                    break;
                case 129:
                    shift = 139;
                    break;
                case 130:
                    shift = 64;
                    break;
                case 131:
                    shift = 99;
                    break;
                case 132:
                    shift = 61;
                    break;
                case 133:
                    shift = 56;
                    break;
                case 134:
                    shift = 34;
                    break;
                case 135:
                    shift = 8;
                    break;
                case 136:
                    shift = 150;
                    break;
                case 137:
                    shift = 87;
                    break;
                case 138:
                    shift = 165;
                    break;
                case 139:
                    shift = 159;
                    break;
                case 140:
                    shift = 86;
                    break;
                case 141:
                    shift = 180;
                    break;
                case 142:
                    shift = 104;
                    break;
                case 143:
                    shift = 112;
                    break;
                case 144:
                    shift = 74;
                    break;
                case 145:
                    shift = 236;
                    break;
                case 146:
                    shift = 188;
                    break;
                case 147:
                    shift = 128;
                    break;
                case 148:
                    shift = 171;
                    break;
                case 149:
                    shift = 204;
                    break;
                case 150:
                    shift = 48;
                    break;
                case 151:
                    shift = 250;
                    break;
                case 152:
                    shift = 12;
                    break;
                case 153:
                    shift = 73;
                    break;
                case 154:
                    shift = 53;
                    break;
                case 155:
                    shift = 158;
                    break;
                case 156:
                    shift = 194;
                    break;
                case 157:
                    shift = 196;
                    break;
                case 158:
                    shift = 213;
                    break;
                case 159:
                    shift = 55;
                    break;
                case 160:
                    shift = 178;
                    break;
                case 161:
                    shift = 39;
                    break;
                case 162:
                    shift = 186;
                    break;
                case 163:
                    shift = 77;
                    break;
                case 164:
                    shift = 177;
                    break;
                case 165:
                    shift = 21;
                    break;
                case 166:
                    shift = 140;
                    break;
                case 167:
                    shift = 10;
                    break;
                case 168:
                    shift = 149;
                    break;
                case 169:
                    shift = 13;
                    break;
                case 170:
                    shift = 17;
                    break;
                case 171:
                    shift = 46;
                    break;
                case 172:
                    shift = 58;
                    break;
                case 173:
                    shift = 255;
                    break;
                case 174:
                    shift = 129;
                    break;
                case 175:
                    shift = 0;
                    break;
                case 176:
                    shift = 103;
                    break;
                case 177:
                    shift = 254;
                    break;
                case 178:
                    shift = 226;
                    break;
                case 179:
                    shift = 198;
                    break;
                case 180:
                    shift = 152;
                    break;
                case 181:
                    shift = 168;
                    break;
                case 182:
                    shift = 245;
                    break;
                case 183:
                    shift = 50;
                    break;
                case 184:
                    shift = 220;
                    break;
                case 185:
                    shift = 111;
                    break;
                case 186:
                    shift = 187;
                    break;
                case 187:
                    shift = 212;
                    break;
                case 188:
                    shift = 6;
                    break;
                case 189:
                    shift = 7;
                    break;
                case 190:
                    shift = 225;
                    break;
                case 191:
                    shift = 183;
                    break;
                case 192:
                    shift = 42;
                    break;
                case 193:
                    shift = 94;
                    break;
                case 194:
                    shift = 29;
                    break;
                case 195:
                    shift = 25;
                    break;
                case 196:
                    shift = 93;
                    break;
                case 197:
                    shift = 169;
                    break;
                case 198:
                    shift = 156;
                    break;
                case 199:
                    shift = 164;
                    break;
                case 200:
                    shift = 192;
                    break;
                case 201:
                    shift = 114;
                    break;
                case 202:
                    shift = 240;
                    break;
                case 203:
                    shift = 11;
                    break;
                case 204:
                    shift = 211;
                    break;
                case 205:
                    shift = 251;
                    break;
                case 206:
                    shift = 142;
                    break;
                case 207:
                    shift = 154;
                    break;
                case 208:
                    shift = 60;
                    break;
                case 209:
                    shift = 244;
                    break;
                case 210:
                    shift = 201;
                    break;
                case 211:
                    shift = 228;
                    break;
                case 212:
                    shift = 207;
                    break;
                case 213:
                    shift = 79;
                    break;
                case 214:
                    shift = 252;
                    break;
                case 215:
                    shift = 4;
                    break;
                case 216:
                    shift = 9;
                    break;
                case 217:
                    shift = 121;
                    break;
                case 218:
                    shift = 249;
                    break;
                case 219:
                    shift = 232;
                    break;
                case 220:
                    shift = 47;
                    break;
                case 221:
                    shift = 45;
                    break;
                case 222:
                    shift = 88;
                    break;
                case 223:
                    shift = 70;
                    break;
                case 224:
                    shift = 218;
                    break;
                case 225:
                    shift = 54;
                    break;
                case 226:
                    shift = 35;
                    break;
                case 227:
                    shift = 71;
                    break;
                case 228:
                    shift = 248;
                    break;
                case 229:
                    shift = 185;
                    break;
                case 230:
                    shift = 85;
                    break;
                case 231:
                    shift = 80;
                    break;
                case 232:
                    shift = 203;
                    break;
                case 233:
                    shift = 166;
                    break;
                case 234:
                    shift = 14;
                    break;
                case 235:
                    shift = 235;
                    break;
                case 236:
                    shift = 81;
                    break;
                case 237:
                    shift = 96;
                    break;
                case 238:
                    shift = 83;
                    break;
                case 239:
                    shift = 153;
                    break;
                case 240:
                    shift = 2;
                    break;
                case 241:
                    shift = 195;
                    break;
                case 242:
                    shift = 37;
                    break;
                case 243:
                    shift = 26;
                    break;
                case 244:
                    shift = 62;
                    break;
                case 245:
                    shift = 151;
                    break;
                case 246:
                    shift = 231;
                    break;
                case 247:
                    shift = 126;
                    break;
                case 248:
                    shift = 19;
                    break;
                case 249:
                    shift = 127;
                    break;
                case 250:
                    shift = 102;
                    break;
                case 251:
                    shift = 170;
                    break;
                case 252:
                    shift = 237;
                    break;
                case 253:
                    shift = 205;
                    break;
                case 254:
                    shift = 148;
                    break;
                default:
                    shift = 163;
                    break;
            }
            int low = (key & 0xff) - shift;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - shift;
            if (high < 0) {
                high += 256;
            }
            // even and odd positions each run their own rolling key
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            internedStrings[index] = new String(chars).intern();
        }
        return internedStrings[index];
    }

    private static int decodeName(long data) {
        int index = (int) (data >>> 46);
        if (cachedNames[index] != null) {
            return index;
        }
        Object value = cachedObjects[index];
        int shift;
        switch ((int) (data >>> 42 & 0x3fL)) {
            case 0:
                shift = 4;
                break;
            case 1:
                shift = 62;
                break;
            case 2:
                shift = 56;
                break;
            case 3:
                shift = 53;
                break;
            case 4:
                shift = 20;
                break;
            case 5:
                shift = 23;
                break;
            case 6:
                shift = 42;
                break;
            case 7:
                shift = 29;
                break;
            case 8:
                shift = 7;
                break;
            case 9:
                shift = 32;
                break;
            case 10:
                shift = 61;
                break;
            case 11:
                shift = 50;
                break;
            case 12:
                shift = 17;
                break;
            case 13:
                shift = 25;
                break;
            case 14:
                shift = 9;
                break;
            case 15:
                shift = 44;
                break;
            case 16:
                shift = 22;
                break;
            case 17:
                shift = 8;
                break;
            case 18:
                shift = 57;
                break;
            case 19:
                shift = 48;
                break;
            case 20:
                shift = 51;
                break;
            case 21:
                shift = 46;
                break;
            case 22:
                shift = 47;
                break;
            case 23:
                shift = 10;
                break;
            case 24:
                shift = 55;
                break;
            case 25:
                shift = 33;
                break;
            case 26:
                shift = 24;
                break;
            case 27:
                shift = 39;
                break;
            case 28:
                shift = 21;
                break;
            case 29:
                shift = 19;
                break;
            case 30:
                shift = 59;
                break;
            case 31:
                shift = 18;
                break;
            case 32:
                shift = 37;
                break;
            case 33:
                shift = 31;
                break;
            case 34:
                shift = 3;
                break;
            case 35:
                shift = 49;
                break;
            case 36:
                shift = 26;
                break;
            case 37:
                shift = 27;
                break;
            case 38:
                shift = 13;
                break;
            case 39:
                shift = 2;
                break;
            case 40:
                shift = 16;
                break;
            case 41:
                shift = 34;
                break;
            case 42:
                shift = 12;
                break;
            case 43:
                shift = 28;
                break;
            case 44:
                shift = 15;
                break;
            case 45:
                shift = 43;
                break;
            case 46:
                shift = 11;
                break;
            case 47:
                shift = 58;
                break;
            case 48:
                shift = 38;
                break;
            case 49:
                shift = 30;
                break;
            case 50:
                shift = 14;
                break;
            case 51:
                shift = 63;
                break;
            case 52:
                shift = 1;
                break;
            case 53:
                shift = 0;
                break;
            case 54:
                shift = 45;
                break;
            case 55:
                shift = 41;
                break;
            case 56:
                shift = 6;
                break;
            case 57:
                shift = 40;
                break;
            case 58:
                shift = 60;
                break;
            case 59:
                shift = 36;
                break;
            case 60:
                shift = 35;
                break;
            case 61:
                shift = 5;
                break;
            case 62:
                shift = 52;
                break;
            default:
                shift = 54;
                break;
        }
        // six 7-bit keys are packed into the low bits of the data
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = (int) (data >>> 7 * (5 - i) & 0x7fL) - shift;
            if (key < 0) {
                key += 128;
            }
            keys[i] = key;
        }
        char[] c = ((String) value).toCharArray();
        for (int i = 0; i < c.length; ++i) {
            int key = keys[i % keys.length];
            if (key == 0) {
                break;
            }
            c[i] ^= key;
        }
        cachedNames[index] = new String(c);
        return index;
    }

    private static String[] cachedNames;
    private static Object[] cachedObjects;

    private static void initTables() {
        cachedNames = new String[20];
        Object[] objects = new Object[20];
        cachedObjects = objects;
        objects[0] = "";
        objects[1] = "";
        objects[2] = boolean.class;
        cachedNames[2] = "";
        objects[3] = "";
        objects[4] = "";
        objects[5] = "";
        objects[6] = "";
        objects[7] = "";
        objects[8] = "";
        objects[9] = int.class;
        cachedNames[9] = "";
        objects[10] = "";
        objects[11] = "";
        objects[12] = "";
        objects[13] = "";
        objects[14] = "";
        objects[15] = "";
        objects[16] = "";
        objects[17] = "";
        objects[18] = "";
        objects[19] = "";
    }

    private static Class resolveClass(long data) {
        int index = link38(data);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            try {
                String name = cachedNames[index];
                Class value = Class.forName(name);
                cachedObjects[index] = value;
                return value;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        } else {
            return (Class) cached;
        }
    }

    private static Field findDeclaredField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (int i = -1, j = fields.length; ++i < j; ) {
            Field field = fields[i];
            if (field.getName().equals(name)) {
                Class fieldType = field.getType();
                if (fieldType == type) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Field findField(Class cls, String name, Class type) {
        Field field = link39(cls, name, type);
        if (field != null)
            return field;
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int i = -1, j = ifaces.length; ++i < j; ) {
                field = link40(ifaces[i], name, type);
                if (field != null)
                    return field;
            }
        }
        return null;
    }

    private static Field resolveField(long data) {
        int index = link41(data);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            String info = cachedNames[index];
            int i = info.indexOf('\b');
            int j = i + 1;
            String clsTo = info.substring(0, i);
            long clsFrom = Long.parseLong(clsTo, 36);
            Class cls0 = link42(clsFrom);
            Class cls1 = cls0;
            i = info.indexOf('\b', j);
            String fieldName = info.substring(j, i);
            String fieldTo = info.substring(i + 1);
            long fieldFrom = Long.parseLong(fieldTo, 36);
            Class fieldType = link43(fieldFrom);
            Field field;
            for (; ; ) {
                field = link44(cls1, fieldName, fieldType);
                if (field != null) {
                    cachedObjects[index] = field;
                    return field;
                }
                Class[] ifaces = cls1.getInterfaces();
                if (ifaces != null) {
                    for (int k = -1, l = ifaces.length; ++k < l; ) {
                        field = link45(ifaces[k], fieldName, fieldType);
                        if (field != null) {
                            cachedObjects[index] = field;
                            return field;
                        }
                    }
                }
                String clsName = cls1.getName();
                if (clsName.equals("")) {
                    break;
                }
                cls1 = cls1.getSuperclass();
                if (cls1 == null) {
                    cls1 = link46(480750882286021L);
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append("")
                    .append(cls0.getName())
                    .append(' ').append(fieldType.getName())
                    .append(' ').append(fieldName);
            throw new RuntimeException(sb.toString());
        } else {
            return (Field) cached;
        }
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArgs(Object arg0) {
        return new Object[]{arg0};
    }

    private static Method findDeclaredMethod(Class cls,
                                             String name,
                                             Class retType,
                                             int paramCount,
                                             Class[] paramTypes) {
        Method[] methods = cls.getDeclaredMethods();
        for (int k = -1, l = methods.length; ++k < l; ) {
            Method method = methods[k];
            if (method.getName().equals(name)) {
                Class rt = method.getReturnType();
                if (rt == retType) {
                    Class[] p = method.getParameterTypes();
                    if (p.length == paramCount) {
                        int i = 0;
                        for (; i < paramCount; i++) {
                            Class p1 = p[i];
                            if (p1 != paramTypes[i])
                                break;
                        }
                        if (i == paramCount) {
                            return method;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class cls,
                                     String name,
                                     Class retType,
                                     int paramCount,
                                     Class[] paramTypes) {
        Method method = link47(cls, name, retType, paramCount, paramTypes);
        if (method != null)
            return method;
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int k = -1, l = ifaces.length; ++k < l; ) {
                method = link48(ifaces[k], name, retType, paramCount, paramTypes);
                if (method != null)
                    return method;
            }
        }
        return null;
    }

    private static Method resolveMethod(long data) {
        int index = link49(data);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            String info = cachedNames[index];
            int i = info.indexOf('\b');
            String clsTo = info.substring(0, i);
            long clsFrom = Long.parseLong(clsTo, 36);
            Class cls0 = link50(clsFrom);
            int j = i + 1;
            i = info.indexOf('\b', j);
            String methodName = info.substring(j, i);
            // each separator after the name ends one type; the last type is the return type
            int typeCount = -1;
            int pos = i;
            do {
                typeCount++;
                pos++;
            } while ((pos = info.indexOf('\b', pos)) > -1);
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class retType = null;
            j = i + 1;
            for (int k = 0; k < typeCount; k++) {
                int l = info.indexOf('\b', j);
                String signTo = info.substring(j, l);
                long sign = Long.parseLong(signTo, 36);
                retType = link51(sign);
                if (k < paramCount) {
                    paramTypes[k] = retType;
                }
                j = l + 1;
            }
            Class cls1 = cls0;
            Method method;
            for (; ; ) {
                method = link52(cls1, methodName, retType, paramCount, paramTypes);
                if (method != null) {
                    cachedObjects[index] = method;
                    return method;
                }
                String clsName = cls1.getName();
                if (clsName.equals("")) {
                    break;
                }
                Class searched = cls1;
                cls1 = cls1.getSuperclass();
                if (cls1 == null) {
                    cls1 = link53(480750882286021L);
                    if (cls1 == searched) {
                        break;
                    }
                }
            }
            cls1 = cls0;
            for (; ; ) {
                Class[] classes = cls1.getInterfaces();
                if (classes != null) {
                    for (int m = -1, n = classes.length; ++m < n; ) {
                        method = link54(classes[m], methodName, retType, paramCount, paramTypes);
                        if (method != null) {
                            cachedObjects[index] = method;
                            return method;
                        }
                    }
                }
                String clsName = cls1.getName();
                if (clsName.equals(""))
                    break;
                cls1 = cls1.getSuperclass();
                if (cls1 == null) {
                    cls1 = link55(480750882286021L);
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append("")
                    .append(cls0.getName())
                    .append(' ').append(retType.getName())
                    .append(' ').append(methodName)
                    .append('(');
            for (int l = -1; ++l < paramCount; ) {
                sb.append(paramTypes[l].getName());
                if (l + 1 < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else return (Method) cached;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup,
                                    String name,
                                    MethodType methodType,
                                    String arg) {
        try {
            String[] parts = decryptString(arg, -58559120).split(decryptString("", 1819191844));
            int refType = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];
            Object result;
            try {
                ClassLoader loader = PlayerCheckTask3.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType mt = MethodType.fromMethodDescriptorString(methodDesc, loader);
                MethodHandle mh;
                switch (refType) {
                    case 182:
                    case 185: // invokevirtual, invokeinterface
                        mh = lookup.findVirtual(owner, methodName, mt);
                        break;
                    case 184: // invokestatic
                        mh = lookup.findStatic(owner, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                mh = mh.asType(methodType);
                Class arrayCls = Class.forName(decryptString("", -1854315988));
                Class mhCls = Class.forName(
                        decryptString("", -1979986751));
                Object instance = arrayCls.getConstructor(mhCls).newInstance(mh);
                Method setMh = arrayCls.getMethod(decryptString("", -680673929), mhCls);
                setMh.invoke(instance, mh);
                result = instance;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Class arrayCls = result.getClass();
            Method getMh = arrayCls.getMethod(decryptString("", -733254294));
            MethodHandle target = (MethodHandle) getMh.invoke(result);
            return new ConstantCallSite(target);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decryptString(String hex, int seed) {
        byte[] b = DatatypeConverter.parseHexBinary(hex);
        StackTraceElement frame = new Throwable().getStackTrace()[1];
        String methodName = frame.getMethodName();
        int n = methodName.hashCode();
        for (int i = 0; i < b.length; ++i) {
            byte dx;
            switch (i % 21) {
                case 0:
                    dx = 67;
                    break;
                case 1:
                    dx = -16;
                    break;
                case 2:
                    dx = -120;
                    break;
                case 3:
                    dx = -111;
                    break;
                case 4:
                    dx = 74;
                    break;
                case 5:
                    dx = 99;
                    break;
                case 6:
                    dx = 109;
                    break;
                case 7:
                    dx = -68;
                    break;
                case 8:
                    dx = 11;
                    break;
                case 9:
                    dx = -64;
                    break;
                case 10:
                    dx = 104;
                    break;
                case 11:
                    dx = 7;
                    break;
                case 12:
                    dx = 54;
                    break;
                case 13:
                    dx = 30;
                    break;
                case 14:
                    dx = -22;
                    break;
                case 15:
                    dx = -79;
                    break;
                case 16:
                    dx = 32;
                    break;
                case 17:
                    dx = 63;
                    break;
                case 18:
                    dx = -56;
                    break;
                case 19:
                    dx = -60;
                    break;
                case 20:
                    dx = -79;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 21;
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= n;
                c = (c >>> j) | (c << (-j));
                dx ^= c - 1;
                ++c;
            }
            b[i] ^= (byte) (dx ^ (c ^ seed));
        }
        return new String(b);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable arg0) throws T {
        throw (T) arg0;
    }

    private static void initLink() {
        Linkage result = Linkage.cells.get(0);
        if (result == null) {
            try {
                result = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", initType(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) result.get()).getTarget().invokeExact();
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }


    private static MethodHandle bootstrapHandle() {
        Linkage result = Linkage.cells.get(1);
        if (result == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(PlayerCheckTask3.class,
                        "", bootstrapType());
                result = Linkage.keep(1, value, null);
            } catch (ReflectiveOperationException arg) {
                result = Linkage.keep(1, null, Linkage.failure(arg));
            } catch (LinkageError error) {
                result = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType initType() {
        Class<?>[] args = {};
        return MethodType.methodType(void.class, args);
    }

    private static Field link1(long arg0) {
        Linkage result = Linkage.cells.get(2);
        if (result == null) {
            try {
                result = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType2(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType2() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(Field.class, args);
    }

    private static Object[] link2(Object arg0) {
        Linkage result = Linkage.cells.get(3);
        if (result == null) {
            try {
                result = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType3() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(Object[].class, args);
    }

    private static Method link3(long arg0) {
        Linkage result = Linkage.cells.get(4);
        if (result == null) {
            try {
                result = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType4() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(Method.class, args);
    }

    private static RuntimeException link4(Object arg0) {
        Linkage result = Linkage.cells.get(5);
        if (result == null) {
            try {
                result = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType5() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(RuntimeException.class, args);
    }

    private static Object[] link5(Object arg0) {
        Linkage result = Linkage.cells.get(6);
        if (result == null) {
            try {
                result = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link6(long arg0) {
        Linkage result = Linkage.cells.get(7);
        if (result == null) {
            try {
                result = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link7(Object arg0) {
        Linkage result = Linkage.cells.get(8);
        if (result == null) {
            try {
                result = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link8(Object arg0) {
        Linkage result = Linkage.cells.get(9);
        if (result == null) {
            try {
                result = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link9(long arg0) {
        Linkage result = Linkage.cells.get(10);
        if (result == null) {
            try {
                result = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link10(Object arg0) {
        Linkage result = Linkage.cells.get(11);
        if (result == null) {
            try {
                result = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link11() {
        Linkage result = Linkage.cells.get(12);
        if (result == null) {
            try {
                result = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType6(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact();
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType6() {
        Class<?>[] args = {};
        return MethodType.methodType(Object[].class, args);
    }

    private static Method link12(long arg0) {
        Linkage result = Linkage.cells.get(13);
        if (result == null) {
            try {
                result = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link13(Object arg0) {
        Linkage result = Linkage.cells.get(14);
        if (result == null) {
            try {
                result = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link14(long arg0) {
        Linkage result = Linkage.cells.get(15);
        if (result == null) {
            try {
                result = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link15(Object arg0) {
        Linkage result = Linkage.cells.get(16);
        if (result == null) {
            try {
                result = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link16(Object arg0) {
        Linkage result = Linkage.cells.get(17);
        if (result == null) {
            try {
                result = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link17(Object arg0) {
        Linkage result = Linkage.cells.get(18);
        if (result == null) {
            try {
                result = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link18(Object arg0) {
        Linkage result = Linkage.cells.get(19);
        if (result == null) {
            try {
                result = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link19(Object arg0) {
        Linkage result = Linkage.cells.get(20);
        if (result == null) {
            try {
                result = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link20(Object arg0) {
        Linkage result = Linkage.cells.get(21);
        if (result == null) {
            try {
                result = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link21(Object arg0) {
        Linkage result = Linkage.cells.get(22);
        if (result == null) {
            try {
                result = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link22(Object arg0) {
        Linkage result = Linkage.cells.get(23);
        if (result == null) {
            try {
                result = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link23(Object arg0) {
        Linkage result = Linkage.cells.get(24);
        if (result == null) {
            try {
                result = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link24(Object arg0) {
        Linkage result = Linkage.cells.get(25);
        if (result == null) {
            try {
                result = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Field link25(long arg0) {
        Linkage result = Linkage.cells.get(26);
        if (result == null) {
            try {
                result = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType2(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link26() {
        Linkage result = Linkage.cells.get(27);
        if (result == null) {
            try {
                result = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType6(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact();
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link27(long arg0) {
        Linkage result = Linkage.cells.get(28);
        if (result == null) {
            try {
                result = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link28(Object arg0) {
        Linkage result = Linkage.cells.get(29);
        if (result == null) {
            try {
                result = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static String link29(int arg0, int arg1) {
        Linkage result = Linkage.cells.get(30);
        if (result == null) {
            try {
                result = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType7(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType7() {
        Class<?>[] args = {int.class, int.class};
        return MethodType.methodType(String.class, args);
    }

    private static Method link30(long arg0) {
        Linkage result = Linkage.cells.get(31);
        if (result == null) {
            try {
                result = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link31(Object arg0) {
        Linkage result = Linkage.cells.get(32);
        if (result == null) {
            try {
                result = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static String link32(int arg0, int arg1) {
        Linkage result = Linkage.cells.get(33);
        if (result == null) {
            try {
                result = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType7(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link33(long arg0) {
        Linkage result = Linkage.cells.get(34);
        if (result == null) {
            try {
                result = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Object[] link34(Object arg0) {
        Linkage result = Linkage.cells.get(35);
        if (result == null) {
            try {
                result = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType3(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(35, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link35(long arg0) {
        Linkage result = Linkage.cells.get(36);
        if (result == null) {
            try {
                result = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType4(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link36(Object arg0) {
        Linkage result = Linkage.cells.get(37);
        if (result == null) {
            try {
                result = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(37, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static RuntimeException link37(Object arg0) {
        Linkage result = Linkage.cells.get(38);
        if (result == null) {
            try {
                result = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType5(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(38, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static int link38(long arg0) {
        Linkage result = Linkage.cells.get(39);
        if (result == null) {
            try {
                result = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType8(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(39, null, error);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType8() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(int.class, args);
    }

    private static Field link39(Object arg0, Object arg1, Object arg2) {
        Linkage result = Linkage.cells.get(40);
        if (result == null) {
            try {
                result = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType9(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType9() {
        Class<?>[] args = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, args);
    }

    private static Field link40(Object arg0, Object arg1, Object arg2) {
        Linkage result = Linkage.cells.get(41);
        if (result == null) {
            try {
                result = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType9(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static int link41(long arg0) {
        Linkage result = Linkage.cells.get(42);
        if (result == null) {
            try {
                result = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType8(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(42, null, error);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link42(long arg0) {
        Linkage result = Linkage.cells.get(43);
        if (result == null) {
            try {
                result = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType10() {
        Class<?>[] args = {long.class};
        return MethodType.methodType(Class.class, args);
    }

    private static Class link43(long arg0) {
        Linkage result = Linkage.cells.get(44);
        if (result == null) {
            try {
                result = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(44, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Field link44(Object arg0, Object arg1, Object arg2) {
        Linkage result = Linkage.cells.get(45);
        if (result == null) {
            try {
                result = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType9(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Field link45(Object arg0, Object arg1, Object arg2) {
        Linkage result = Linkage.cells.get(46);
        if (result == null) {
            try {
                result = Linkage.keep(46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType9(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link46(long arg0) {
        Linkage result = Linkage.cells.get(47);
        if (result == null) {
            try {
                result = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link47(Object arg0, Object arg1, Object arg2, int arg3,
                                 Class[] arg4) {
        Linkage result = Linkage.cells.get(48);
        if (result == null) {
            try {
                result = Linkage.keep(48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType11(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static MethodType linkType11() {
        Class<?>[] args = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, args);
    }

    private static Method link48(Object arg0, Object arg1, Object arg2, int arg3,
                                 Class[] arg4) {
        Linkage result = Linkage.cells.get(49);
        if (result == null) {
            try {
                result = Linkage.keep(49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType11(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(49, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static int link49(long arg0) {
        Linkage result = Linkage.cells.get(50);
        if (result == null) {
            try {
                result = Linkage.keep(50,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType8(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(50, null, error);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link50(long arg0) {
        Linkage result = Linkage.cells.get(51);
        if (result == null) {
            try {
                result = Linkage.keep(51,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link51(long arg0) {
        Linkage result = Linkage.cells.get(52);
        if (result == null) {
            try {
                result = Linkage.keep(52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(52, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link52(Object arg0, Object arg1, Object arg2, int arg3,
                                 Class[] arg4) {
        Linkage result = Linkage.cells.get(53);
        if (result == null) {
            try {
                result = Linkage.keep(53,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType11(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(53, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link53(long arg0) {
        Linkage result = Linkage.cells.get(54);
        if (result == null) {
            try {
                result = Linkage.keep(54,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(54, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Method link54(Object arg0, Object arg1, Object arg2, int arg3,
                                 Class[] arg4) {
        Linkage result = Linkage.cells.get(55);
        if (result == null) {
            try {
                result = Linkage.keep(55,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType11(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(55, null, error);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    private static Class link55(long arg0) {
        Linkage result = Linkage.cells.get(56);
        if (result == null) {
            try {
                result = Linkage.keep(56,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkType10(), ""), null);
            } catch (LinkageError error) {
                result = Linkage.keep(56, null, error);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(arg0);
        } catch (Throwable arg) {
            throw Linkage.pass(arg);
        }
    }

    // lazily bootstrapped call sites, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(57);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(parameters[2]))
                    throw new WrongMethodTypeException();
            } catch (Error value) {
                throw value;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> kind = (Class<?>) parameters[2];
                Object result = bootstrap.invokeWithArguments(parameters);
                return MethodHandles.identity(kind).invoke(result);
            } catch (Error value) {
                throw value;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        static LinkageError failure(ReflectiveOperationException value) {
            if (value.getCause() instanceof LinkageError)
                return (LinkageError) value.getCause();
            LinkageError result =
                    new IncompatibleClassChangeError(value.getMessage());
            if (value instanceof IllegalAccessException)
                result = new IllegalAccessError(value.getMessage());
            if (value instanceof NoSuchMethodException)
                result = new NoSuchMethodError(value.getMessage());
            if (value instanceof NoSuchFieldException)
                result = new NoSuchFieldError(value.getMessage());
            result.initCause(value.getCause() == null ? value : value.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

}
