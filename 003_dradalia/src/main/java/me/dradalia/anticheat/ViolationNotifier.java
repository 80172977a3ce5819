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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

class ViolationNotifier implements Runnable {
    final AAC plugin;
    final Player player;
    final long level;
    final BlockBreakCheck logger;
    private static final String[] encodedStrings;
    private static final String[] stringCache;
    private static Object[] memberCache;
    private static String[] nameCache;

    static {
        initSite();
        // unpack the encoded string table, one length-prefixed chunk at a time
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 222;
                        break;
                    case 3:
                        mask = 250;
                        break;
                    case 4:
                        mask = 237;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 145;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        encodedStrings = decoded;
        stringCache = new String[3];
    }

    ViolationNotifier(BlockBreakCheck logger, AAC plugin, Player player, long level) {
        this.logger = logger;
        this.plugin = plugin;
        this.player = player;
        this.level = level;
    }

    @Override
    public void run() {
        try {
            final String[] keys = ConfigHelper.getKeys();
            final MessageSender sender = (MessageSender) fieldById(711596914786097L).get(plugin);
            final StringBuilder builder = new StringBuilder();
            final Object[] prefixArgs = argsSite(stringById(-20681, 32120));
            final Method prefixMethod = methodById(808025877156479L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(prefix).append(this.level);
            final Object[] middleArgs = argsSite2(stringById2(-20683, 23901));
            final Method middleMethod = methodById2(808025877156479L);
            String middle;
            try {
                middle = (String) middleMethod.invoke(null, middleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(middle);
            builder.append(((KnockbackListener) fieldById2(668069206392184L).get(plugin)).getArmSwingTime(this.player));
            final Object[] suffixArgs = argsSite3("");
            final Method suffixMethod = methodById3(808025877156479L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            sender.send(this.player, builder.append(suffix).toString());
            final String[] flowKeys = keys;
            try {
                ViolationNotifier self;
                BlockBreakCheck check = null;
                UUID uniqueId = null;
                int violationLevel = 0;
                int state;
                decided: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            self = this;
                            if (flowKeys != null) {
                                break skipped;
                            }
                            try {
                                final double vl = self.level;
                                if (!AngleUtil.withinRange(vl,
                                        (double) ((KnockbackListener) fieldById3(668069206392184L).get(plugin)).getArmSwingTime(this.player),
                                        (double) (299 + PlayerInfo.getPing(this.player)))) {
                                    check = this.logger;
                                    uniqueId = this.player.getUniqueId();
                                    violationLevel = 1;
                                    state = 0;
                                    break decided;
                                }
                                state = 1;
                                break decided;
                            } catch (NullPointerException e) {
                                failure = e;
                            }
                        } catch (NullPointerException e) {
                            try {
                                throw identityNpeSite(e);
                            } catch (NullPointerException e2) {
                                failure = e2;
                            }
                        }
                        throw wrapNpe(failure);
                    }
                    state = 2;
                }
                while (true) {
                    switch (state) {
                        case 0: {
                            final HackType type = (HackType) fieldById4(568271691401027L).get(null);
                            final StringBuilder details = new StringBuilder();
                            final Player target = this.player;
                            final Object[] nameArgs = emptyArgsSite();
                            final Method nameMethod = methodById4(902324839709110L);
                            String name;
                            try {
                                name = (String) nameMethod.invoke(target, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            details.append(name);
                            final Object[] detailArgs = argsSite4(stringById3(-20684, 24873));
                            final Method detailMethod = methodById5(808025877156479L);
                            String detail;
                            try {
                                detail = (String) detailMethod.invoke(null, detailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            BlockBreakCheck.evaluateHack(check, uniqueId, violationLevel, type, details.append(detail).toString());
                            if (flowKeys != null) {
                                state = 1;
                                continue;
                            }
                            return;
                        }
                        case 1:
                            self = this;
                            state = 2;
                            continue;
                        default:
                            check = self.logger;
                            uniqueId = this.player.getUniqueId();
                            violationLevel = 2;
                            if (flowKeys == null) {
                                BlockBreakCheck.clearHack(check, uniqueId, violationLevel);
                                return;
                            }
                            state = 0;
                            continue;
                    }
                }
            } catch (NullPointerException ignored) {
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static NullPointerException identityNpe(NullPointerException e) {
        return e;
    }

    private static String decodeString(int seed, int salt) {
        int slot = (seed ^ 0xFFFFAF35) & 0xFFFF;
        if (ViolationNotifier.stringCache[slot] != null) {
            return ViolationNotifier.stringCache[slot];
        }
        final char[] c = ViolationNotifier.encodedStrings[slot].toCharArray();
        int i;
        switch (c[0] & 0xFF) {
            case 0:
                i = 9;
                break;
            case 1:
                i = 233;
                break;
            case 2:
                i = 91;
                break;
            case 3:
                i = 189;
                break;
            case 4:
                i = 58;
                break;
            case 5:
                i = 214;
                break;
            case 6:
                i = 46;
                break;
            case 7:
                i = 52;
                break;
            case 8:
                i = 223;
                break;
            case 9:
                i = 33;
                break;
            case 10:
                i = 105;
                break;
            case 11:
                i = 64;
                break;
            case 12:
                i = 166;
                break;
            case 13:
                i = 146;
                break;
            case 14:
                i = 73;
                break;
            case 15:
                i = 35;
                break;
            case 16:
                i = 125;
                break;
            case 17:
                i = 31;
                break;
            case 18:
                i = 85;
                break;
            case 19:
                i = 229;
                break;
            case 20:
                i = 120;
                break;
            case 21:
                i = 208;
                break;
            case 22:
                i = 80;
                break;
            case 23:
                i = 239;
                break;
            case 24:
                i = 6;
                break;
            case 25:
                i = 202;
                break;
            case 26:
                i = 132;
                break;
            case 27:
                i = 213;
                break;
            case 28:
                i = 159;
                break;
            case 29:
                i = 249;
                break;
            case 30:
                i = 89;
                break;
            case 31:
                i = 193;
                break;
            case 32:
                i = 114;
                break;
            case 33:
                i = 96;
                break;
            case 34:
                i = 78;
                break;
            case 35:
                i = 97;
                break;
            case 36:
                i = 19;
                break;
            case 37:
                i = 205;
                break;
            case 38:
                i = 157;
                break;
            case 39:
                i = 177;
                break;
            case 40:
                i = 41;
                break;
            case 41:
                i = 140;
                break;
            case 42:
                i = 180;
                break;
            case 43:
                i = 150;
                break;
            case 44:
                i = 161;
                break;
            case 45:
                i = 57;
                break;
            case 46:
                i = 128;
                break;
            case 47:
                i = 18;
                break;
            case 48:
                i = 216;
                break;
            case 49:
                i = 79;
                break;
            case 50:
                i = 22;
                break;
            case 51:
                i = 27;
                break;
            case 52:
                i = 101;
                break;
            case 53:
                i = 103;
                break;
            case 54:
                i = 134;
                break;
            case 55:
                i = 15;
                break;
            case 56:
                i = 209;
                break;
            case 57:
                i = 237;
                break;
            case 58:
                i = 82;
                break;
            case 59:
                i = 81;
                break;
            case 60:
                i = 51;
                break;
            case 61:
                i = 175;
                break;
            case 62:
                i = 113;
                break;
            case 63:
                i = 160;
                break;
            case 64:
                i = 138;
                break;
            case 65:
                i = 0;
                break;
            case 66:
                i = 21;
                break;
            case 67:
                i = 188;
                break;
            case 68:
                i = 70;
                break;
            case 69:
                i = 151;
                break;
            case 70:
                i = 42;
                break;
            case 71:
                i = 149;
                break;
            case 72:
                i = 55;
                break;
            case 73:
                i = 115;
                break;
            case 74:
                i = 250;
                break;
            case 75:
                i = 13;
                break;
            case 76:
                i = 173;
                break;
            case 77:
                i = 169;
                break;
            case 78:
                i = 123;
                break;
            case 79:
                i = 143;
                break;
            case 80:
                i = 5;
                break;
            case 81:
                i = 44;
                break;
            case 82:
                i = 2;
                break;
            case 83:
                i = 153;
                break;
            case 84:
                i = 222;
                break;
            case 85:
                i = 111;
                break;
            case 86:
                i = 174;
                break;
            case 87:
                i = 186;
                break;
            case 88:
                i = 238;
                break;
            case 89:
                i = 155;
                break;
            case 90:
                i = 17;
                break;
            case 91:
                i = 83;
                break;
            case 92:
                i = 75;
                break;
            case 93:
                i = 84;
                break;
            case 94:
                i = 231;
                break;
            case 95:
                i = 197;
                break;
            case 96:
                i = 200;
                break;
            case 97:
                i = 247;
                break;
            case 98:
                i = 184;
                break;
            case 99:
                i = 39;
                break;
            case 100:
                i = 65;
                break;
            case 101:
                i = 102;
                break;
            case 102:
                i = 234;
                break;
            case 103:
                i = 3;
                break;
            case 104:
                i = 94;
                break;
            case 105:
                i = 77;
                break;
            case 106:
                i = 171;
                break;
            case 107:
                i = 158;
                break;
            case 108:
                i = 246;
                break;
            case 109:
                i = 92;
                break;
            case 110:
                i = 187;
                break;
            case 111:
                i = 60;
                break;
            case 112:
                i = 182;
                break;
            case 113:
                i = 198;
                break;
            case 114:
                i = 183;
                break;
            case 115:
                i = 204;
                break;
            case 116:
                i = 76;
                break;
            case 117:
                i = 164;
                break;
            case 118:
                i = 45;
                break;
            case 119:
                i = 254;
                break;
            case 120:
                i = 232;
                break;
            case 121:
                i = 139;
                break;
            case 122:
                i = 196;
                break;
            case 123:
                i = 185;
                break;
            case 124:
                i = 95;
                break;
            case 125:
                i = 38;
                break;
            case 126:
                i = 48;
                break;
            case 127:
                i = 121;
                break;
            case 128:
                i = 230;
                break;
            case 129:
                i = 211;
                break;
            case 130:
                i = 144;
                break;
            case 131:
                i = 224;
                break;
            case 132:
                i = 29;
                break;
            case 133:
                i = 93;
                break;
            case 134:
                i = 100;
                break;
            case 135:
                i = 199;
                break;
            case 136:
                i = 69;
                break;
            case 137:
                i = 119;
                break;
            case 138:
                i = 53;
                break;
            case 139:
                i = 243;
                break;
            case 140:
                i = 88;
                break;
            case 141:
                i = 63;
                break;
            case 142:
                i = 98;
                break;
            case 143:
                i = 24;
                break;
            case 144:
                i = 59;
                break;
            case 145:
                i = 226;
                break;
            case 146:
                i = 56;
                break;
            case 147:
                i = 215;
                break;
            case 148:
                i = 124;
                break;
            case 149:
                i = 244;
                break;
            case 150:
                i = 68;
                break;
            case 151:
                i = 66;
                break;
            case 152:
                i = 99;
                break;
            case 153:
                i = 248;
                break;
            case 154:
                i = 12;
                break;
            case 155:
                i = 110;
                break;
            case 156:
                i = 108;
                break;
            case 157:
                i = 133;
                break;
            case 158:
                i = 20;
                break;
            case 159:
                i = 172;
                break;
            case 160:
                i = 23;
                break;
            case 161:
                i = 191;
                break;
            case 162:
                i = 220;
                break;
            case 163:
                i = 11;
                break;
            case 164:
                i = 207;
                break;
            case 165:
                i = 34;
                break;
            case 166:
                i = 245;
                break;
            case 167:
                i = 117;
                break;
            case 168:
                i = 122;
                break;
            case 169:
                i = 116;
                break;
            case 170:
                i = 252;
                break;
            case 171:
                i = 87;
                break;
            case 172:
                i = 67;
                break;
            case 173:
                i = 221;
                break;
            case 174:
                i = 130;
                break;
            case 175:
                i = 25;
                break;
            case 176:
                i = 190;
                break;
            case 177:
                i = 227;
                break;
            case 178:
                i = 201;
                break;
            case 179:
                i = 152;
                break;
            case 180:
                i = 61;
                break;
            case 181:
                i = 181;
                break;
            case 182:
                i = 86;
                break;
            case 183:
                i = 109;
                break;
            case 184:
                i = 26;
                break;
            case 185:
                i = 240;
                break;
            case 186:
                i = 137;
                break;
            case 187:
                i = 30;
                break;
            case 188:
                i = 50;
                break;
            case 189:
                i = 74;
                break;
            case 190:
                i = 212;
                break;
            case 191:
                i = 168;
                break;
            case 192:
                i = 14;
                break;
            case 193:
                i = 242;
                break;
            case 194:
                i = 219;
                break;
            case 195:
                i = 54;
                break;
            case 196:
                i = 195;
                break;
            case 197:
                i = 16;
                break;
            case 198:
                i = 178;
                break;
            case 199:
                i = 145;
                break;
            case 200:
                i = 170;
                break;
            case 201:
                i = 36;
                break;
            case 202:
                i = 8;
                break;
            case 203:
                i = 32;
                break;
            case 204:
                i = 118;
                break;
            case 205:
                i = 154;
                break;
            case 206:
                i = 90;
                break;
            case 207:
                i = 241;
                break;
            case 208:
                i = 218;
                break;
            case 209:
                i = 251;
                break;
            case 210:
                i = 47;
                break;
            case 211:
                i = 206;
                break;
            case 212:
                i = 104;
                break;
            case 213:
                i = 192;
                break;
            case 214:
                i = 235;
                break;
            case 215:
                i = 141;
                break;
            case 216:
                i = 167;
                break;
            case 217:
                i = 147;
                break;
            case 218:
                i = 225;
                break;
            case 219:
                i = 71;
                break;
            case 220:
                i = 142;
                break;
            case 221:
                i = 62;
                break;
            case 222:
                i = 129;
                break;
            case 223:
                i = 163;
                break;
            case 224:
                i = 37;
                break;
            case 225:
                i = 10;
                break;
            case 226:
                i = 210;
                break;
            case 227:
                i = 1;
                break;
            case 228:
                i = 136;
                break;
            case 229:
                i = 236;
                break;
            case 230:
                i = 148;
                break;
            case 231:
                i = 7;
                break;
            case 232:
                i = 162;
                break;
            case 233:
                i = 72;
                break;
            case 234:
                i = 255;
                break;
            case 235:
                i = 112;
                break;
            case 236:
                i = 135;
                break;
            case 237:
                i = 106;
                break;
            case 238:
                i = 203;
                break;
            case 239:
                i = 107;
                break;
            case 240:
                i = 40;
                break;
            case 241:
                i = 28;
                break;
            case 242:
                i = 179;
                break;
            case 243:
                i = 126;
                break;
            case 244:
                i = 253;
                break;
            case 245:
                i = 49;
                break;
            case 246:
                i = 127;
                break;
            case 247:
                i = 228;
                break;
            case 248:
                i = 176;
                break;
            case 249:
                i = 217;
                break;
            case 250:
                i = 156;
                break;
            case 251:
                i = 165;
                break;
            case 252:
                i = 4;
                break;
            case 253:
                i = 131;
                break;
            case 254:
                i = 194;
                break;
            default:
                i = 43;
                break;
        }
        int k = (salt & 0xFF) - i;
        if (k < 0) {
            k += 256;
        }
        int j = ((salt & 0xFFFF) >>> 8) - i;
        if (j < 0) {
            j += 256;
        }
        for (int p = 0; p < c.length; ++p) {
            final int n = p % 2;
            final int n2 = p;
            final int n3 = c[n2];
            if (n == 0) {
                c[n2] = (char)(n3 ^ k);
                k = ((k >>> 3 | k << 5) ^ c[p]) & 0xFF;
            } else {
                c[n2] = (char)(n3 ^ j);
                j = ((j >>> 3 | j << 5) ^ c[p]) & 0xFF;
            }
        }
        return ViolationNotifier.stringCache[slot] = new String(c).intern();
    }

    private static int decodeName(final long key) {
        int dp = (int)(key >>> 46);
        if (ViolationNotifier.nameCache[dp] != null) {
            return dp;
        }
        final Object nk = ViolationNotifier.memberCache[dp];
        final int ix = (int)(key >>> 42 & 0x3FL);
        int sv;
        switch (ix) {
            case 0:
                sv = 48;
                break;
            case 1:
                sv = 36;
                break;
            case 2:
                sv = 14;
                break;
            case 3:
                sv = 38;
                break;
            case 4:
                sv = 24;
                break;
            case 5:
                sv = 57;
                break;
            case 6:
                sv = 34;
                break;
            case 7:
                sv = 62;
                break;
            case 8:
                sv = 40;
                break;
            case 9:
                sv = 54;
                break;
            case 10:
                sv = 12;
                break;
            case 11:
                sv = 51;
                break;
            case 12:
                sv = 11;
                break;
            case 13:
                sv = 27;
                break;
            case 14:
                sv = 45;
                break;
            case 15:
                sv = 4;
                break;
            case 16:
                sv = 19;
                break;
            case 17:
                sv = 15;
                break;
            case 18:
                sv = 1;
                break;
            case 19:
                sv = 21;
                break;
            case 20:
                sv = 9;
                break;
            case 21:
                sv = 47;
                break;
            case 22:
                sv = 37;
                break;
            case 23:
                sv = 53;
                break;
            case 24:
                sv = 17;
                break;
            case 25:
                sv = 26;
                break;
            case 26:
                sv = 42;
                break;
            case 27:
                sv = 43;
                break;
            case 28:
                sv = 3;
                break;
            case 29:
                sv = 16;
                break;
            case 30:
                sv = 44;
                break;
            case 31:
                sv = 20;
                break;
            case 32:
                sv = 61;
                break;
            case 33:
                sv = 46;
                break;
            case 34:
                sv = 22;
                break;
            case 35:
                sv = 60;
                break;
            case 36:
                sv = 33;
                break;
            case 37:
                sv = 56;
                break;
            case 38:
                sv = 2;
                break;
            case 39:
                sv = 7;
                break;
            case 40:
                sv = 39;
                break;
            case 41:
                sv = 58;
                break;
            case 42:
                sv = 10;
                break;
            case 43:
                sv = 63;
                break;
            case 44:
                sv = 31;
                break;
            case 45:
                sv = 13;
                break;
            case 46:
                sv = 50;
                break;
            case 47:
                sv = 25;
                break;
            case 48:
                sv = 18;
                break;
            case 49:
                sv = 8;
                break;
            case 50:
                sv = 41;
                break;
            case 51:
                sv = 29;
                break;
            case 52:
                sv = 6;
                break;
            case 53:
                sv = 55;
                break;
            case 54:
                sv = 32;
                break;
            case 55:
                sv = 52;
                break;
            case 56:
                sv = 28;
                break;
            case 57:
                sv = 30;
                break;
            case 58:
                sv = 35;
                break;
            case 59:
                sv = 5;
                break;
            case 60:
                sv = 59;
                break;
            case 61:
                sv = 49;
                break;
            case 62:
                sv = 23;
                break;
            default:
                sv = 0;
                break;
        }
        final int s = sv;
        final int[] k = new int[6];
        for (int q = 0; q < 6; ++q) {
            final int j = (int)(key >>> 7 * (5 - q) & 0x7FL) - s;
            if ((k[q] = j) < 0) {
                final int n = q;
                k[n] += 128;
            }
        }
        final char[] c = ((String)nk).toCharArray();
        for (int p = 0; p < c.length; ++p) {
            final int n = k[p % k.length];
            if (n == 0) {
                break;
            }
            final int n2 = p;
            c[n2] ^= n;
        }
        ViolationNotifier.nameCache[dp] = new String(c);
        return dp;
    }

    private static void initTables() {
        final int length = 13;
        ViolationNotifier.nameCache = new String[length];
        ViolationNotifier.memberCache = new Object[length];
        Object[] memberCache = ViolationNotifier.memberCache;
        int n = 0;
        final String s2 = "";
        memberCache[n] = s2;
        memberCache[1] = s2;
        memberCache[2] = s2;
        memberCache[3] = s2;
        memberCache[4] = s2;
        memberCache[5] = s2;
        memberCache[6] = s2;
        memberCache[7] = s2;
        memberCache[8] = s2;
        memberCache[9] = s2;
        memberCache[10] = s2;
        memberCache[11] = s2;
        memberCache[12] = s2;
    }

    private static Class loadClass(final long key) {
        final int dp = cellIndex(key);
        final Object nk = ViolationNotifier.memberCache[dp];
        try {
            if (nk instanceof String) {
                final Class<?> cl = Class.forName(ViolationNotifier.nameCache[dp]);
                ViolationNotifier.memberCache[dp] = cl;
                return cl;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class<?>)nk;
    }

    private static Field findDeclaredField(final Class cl, final String fn, final Class ft) {
        final Field[] fa = cl.getDeclaredFields();
        for (int i = 0; i < fa.length; ++i) {
            final Field f = fa[i];
            if (f.getName().equals(fn) && f.getType() == ft) {
                return f;
            }
        }
        return null;
    }

    private static Field findField(final Class cl, final String fn, final Class ft) {
        Field f = findFieldSite(cl, fn, ft);
        if (f != null) {
            return f;
        }
        final Class[] itf = cl.getInterfaces();
        if (itf != null) {
            for (int i = 0; i < itf.length; ++i) {
                f = findFieldSite2(itf[i], fn, ft);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Field resolveField(final long key) {
        final int dp = cellIndex2(key);
        final Object ck = ViolationNotifier.memberCache[dp];
        if (ck instanceof String) {
            final String fn = ViolationNotifier.nameCache[dp];
            int i = fn.indexOf(8);
            final Class oCl = classById(Long.parseLong(fn.substring(0, i), 36));
            i++;
            int j = fn.indexOf(8, i);
            final String nn = fn.substring(i, j);
            j++;
            final Class ft = classById2(Long.parseLong(fn.substring(j), 36));
            Class cl = oCl;
            while (true) {
                Field f = findFieldSite3(cl, nn, ft);
                if (f != null) {
                    ViolationNotifier.memberCache[dp] = f;
                    return f;
                }
                final Class[] itf = cl.getInterfaces();
                if (itf != null) {
                    for (int k = 0; k < itf.length; ++k) {
                        f = findFieldSite4(itf[k], nn, ft);
                        if (f != null) {
                            ViolationNotifier.memberCache[dp] = f;
                            return f;
                        }
                    }
                }
                if (cl.getName().equals("")) {
                    final StringBuffer b = new StringBuffer();
                    b.append("").append(oCl.getName()).append(' ').append(ft.getName()).append(' ').append(nn);
                    throw new RuntimeException(b.toString());
                }
                cl = cl.getSuperclass();
                if (cl == null) {
                    cl = classById3(388473993213269L);
                }
            }
        }
        return (Field)ck;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] singletonArgs(final Object obj) {
        return new Object[] { obj };
    }

    private static Method findDeclaredMethod(final Class cl, final String mn, final Class rt, final int c, final Class[] pt) {
        final Method[] ma = cl.getDeclaredMethods();
    Label_0114_Outer:
        for (int i = 0; i < ma.length; ++i) {
            final Method m;
            if ((m = ma[i]).getName().equals(mn) && m.getReturnType() == rt) {
                final Class[] ptm = m.getParameterTypes();
                if (ptm.length == c) {
                    for (int j = 0; j < c; ++j) {
                        if (ptm[j] != pt[j]) {
                            continue Label_0114_Outer;
                        }
                    }
                    return m;
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class cl, final String mn, final Class rt, final int c, final Class[] pt) {
        Method m = findMethodSite(cl, mn, rt, c, pt);
        if (m != null) {
            return m;
        }
        final Class[] itf = cl.getInterfaces();
        if (itf != null) {
            for (int i = 0; i < itf.length; ++i) {
                m = findMethodSite2(itf[i], mn, rt, c, pt);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long key) {
        final int dp = cellIndex3(key);
        final Object ck = ViolationNotifier.memberCache[dp];
        if (ck instanceof String) {
            final String fn = ViolationNotifier.nameCache[dp];
            int i = fn.indexOf(8);
            final Class oCl = classById4(Long.parseLong(fn.substring(0, i), 36));
            i++;
            final int nameEnd = fn.indexOf(8, i);
            final String mn = fn.substring(i, nameEnd);
            int c = -1;
            int len = nameEnd;
            do {
                ++c;
                ++len;
            } while ((len = fn.indexOf(8, len)) > -1);
            final int count = c - 1;
            final Class[] pt = new Class[count];
            Class rt = null;
            int p = nameEnd + 1;
            for (int k = 0; k < c; ++k) {
                i = fn.indexOf(8, p);
                rt = classById5(Long.parseLong(fn.substring(p, i), 36));
                if (k < count) {
                    pt[k] = rt;
                }
                p = i + 1;
            }
            Class cl = oCl;
            while (true) {
                final Method m = findMethodSite3(cl, mn, rt, count, pt);
                if (m != null) {
                    ViolationNotifier.memberCache[dp] = m;
                    return m;
                }
                if (cl.getName().equals("")) {
                    break;
                }
                Class searched = cl;
                if ((cl = cl.getSuperclass()) == null) {
                    cl = classById6(388473993213269L);
                    if (cl == searched) {
                        break;
                    }
                }
            }
            cl = oCl;
            while (true) {
                final Class[] itf = cl.getInterfaces();
                if (itf != null) {
                    for (int k = 0; k < itf.length; ++k) {
                        final Method m = findMethodSite4(itf[k], mn, rt, count, pt);
                        if (m != null) {
                            ViolationNotifier.memberCache[dp] = m;
                            return m;
                        }
                    }
                }
                if (cl.getName().equals("")) {
                    break;
                }
                if ((cl = cl.getSuperclass()) == null) {
                    cl = classById7(388473993213269L);
                }
            }
            final StringBuffer b = new StringBuffer();
            b.append("").append(oCl.getName()).append(' ').append(rt.getName()).append(' ').append(mn).append('(');
            int k = 0;
            while (k < count) {
                b.append(pt[k].getName());
                if (++k < count) {
                    b.append("");
                }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        return (Method)ck;
    }

    private static Object bootstrap(final MethodHandles.Lookup l, final String n, final MethodType mt, final String data) {
        try {
            String[] parts;
            try {
                final String decrypted = decryptString(data, -1728862333);
                final String metaCharacter = decryptString("", 144094424);
                parts = decrypted.split(metaCharacter);
            }
            catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            final int invokeType = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String memberName = parts[2];
            final String signature = parts[3];
            Object proxy = null;
            MethodHandle mh = null;
            try {
                final ClassLoader loader = ViolationNotifier.class.getClassLoader();
                final Class<?> clazz = Class.forName(className);
                final MethodType memberType = MethodType.fromMethodDescriptorString(signature, loader);
                switch (invokeType) {
                    case 184: {
                        mh = l.findStatic(clazz, memberName, memberType);
                        break;
                    }
                    case 185:
                    case 182: {
                        mh = l.findVirtual(clazz, memberName, memberType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                mh = mh.asType(mt);
                final Class<?> proxyClass = Class.forName(decryptString("", -547369850));
                final Class<?> mhClass = Class.forName(decryptString("", 1948920905));
                proxy = proxyClass.getConstructor(mhClass).newInstance(mh);
                proxyClass.getMethod(decryptString("", -27836150), mhClass).invoke(proxy, mh);
            }
            catch (Throwable ignored2) {
                throw new BootstrapMethodError();
            }
            final Class<?> targetClass = proxy.getClass();
            final Method getterMethod = targetClass.getMethod(decryptString("", -1379078469));
            return new ConstantCallSite((MethodHandle)getterMethod.invoke(proxy));
        }
        catch (Throwable ignored3) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(final String s, int key) {
        final byte[] b = DatatypeConverter.parseHexBinary(s);
        // the key also depends on the calling method's name
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < b.length; ++i) {
            byte invalidatorByte = 0;
            switch (i % 28) {
                case 0: {
                    invalidatorByte = 30;
                    break;
                }
                case 1: {
                    invalidatorByte = 26;
                    break;
                }
                case 2: {
                    invalidatorByte = 24;
                    break;
                }
                case 3: {
                    invalidatorByte = -107;
                    break;
                }
                case 4: {
                    invalidatorByte = 112;
                    break;
                }
                case 5: {
                    invalidatorByte = 3;
                    break;
                }
                case 6: {
                    invalidatorByte = 37;
                    break;
                }
                case 7: {
                    invalidatorByte = -48;
                    break;
                }
                case 8: {
                    invalidatorByte = 1;
                    break;
                }
                case 9: {
                    invalidatorByte = -23;
                    break;
                }
                case 10: {
                    invalidatorByte = -23;
                    break;
                }
                case 11: {
                    invalidatorByte = -78;
                    break;
                }
                case 12: {
                    invalidatorByte = 111;
                    break;
                }
                case 13: {
                    invalidatorByte = -83;
                    break;
                }
                case 14: {
                    invalidatorByte = 47;
                    break;
                }
                case 15: {
                    invalidatorByte = 63;
                    break;
                }
                case 16: {
                    invalidatorByte = -105;
                    break;
                }
                case 17: {
                    invalidatorByte = -66;
                    break;
                }
                case 18: {
                    invalidatorByte = -22;
                    break;
                }
                case 19: {
                    invalidatorByte = 104;
                    break;
                }
                case 20: {
                    invalidatorByte = -35;
                    break;
                }
                case 21: {
                    invalidatorByte = -56;
                    break;
                }
                case 22: {
                    invalidatorByte = -46;
                    break;
                }
                case 23: {
                    invalidatorByte = -30;
                    break;
                }
                case 24: {
                    invalidatorByte = -102;
                    break;
                }
                case 25: {
                    invalidatorByte = 37;
                    break;
                }
                case 26: {
                    invalidatorByte = 106;
                    break;
                }
                case 27: {
                    invalidatorByte = 40;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int invalidatorInt = 28;
            for (int i2 = 0; i2 < key % 3; ++i2) {
                key ^= callerHash;
                invalidatorInt = (invalidatorInt >>> i2 | invalidatorInt << -i2);
                invalidatorByte = (byte)(invalidatorByte ^ invalidatorInt - 1);
                ++invalidatorInt;
            }
            b[i] = (byte)(b[i] ^ (byte)(invalidatorByte ^ (invalidatorInt ^ key)));
        }
        return new String(b);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static void initSite() {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                final MethodType desc = voidType();
                final Object site = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(0, site, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(0, null, le);
            }
        }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell host = CallSiteCell.cells.get(1);
        if (host == null) {
            try {
                final MethodType type = bootstrapType();
                final MethodHandle handle = MethodHandles.lookup().findStatic(ViolationNotifier.class, "", type);
                host = CallSiteCell.keep(1, handle, null);
            }
            catch (ReflectiveOperationException e) {
                host = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            }
            catch (LinkageError le) {
                host = CallSiteCell.keep(1, null, le);
            }
        }
        return (MethodHandle)host.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        final Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Field fieldById(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                final MethodType desc = fieldByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(2, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(2, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType fieldByIdType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Field.class, parameters);
    }

    private static Object[] argsSite(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                final MethodType desc = argsType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(3, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(3, null, le);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType argsType() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String stringById(final int n, final int n2) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                final MethodType desc = stringByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(4, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(4, null, le);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType stringByIdType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Integer.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static Method methodById(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                final MethodType desc = methodByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(5, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(5, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType methodByIdType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] argsSite2(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                final MethodType desc = argsType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(6, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(6, null, le);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String stringById2(final int n, final int n2) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                final MethodType desc = stringByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(7, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(7, null, le);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method methodById2(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                final MethodType desc = methodByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(8, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(8, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Field fieldById2(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                final MethodType desc = fieldByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(9, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(9, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Object[] argsSite3(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                final MethodType desc = argsType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(10, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(10, null, le);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method methodById3(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                final MethodType desc = methodByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(11, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(11, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Field fieldById3(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                final MethodType desc = fieldByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(12, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(12, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static NullPointerException identityNpeSite(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                final MethodType desc = npeType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(13, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(13, null, le);
            }
        }
        try {
            return (NullPointerException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType npeType() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(NullPointerException.class, parameters);
    }

    private static NullPointerException wrapNpe(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                final MethodType desc = npeType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(14, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(14, null, le);
            }
        }
        try {
            return (NullPointerException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Field fieldById4(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                final MethodType desc = fieldByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(15, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(15, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Object[] emptyArgsSite() {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                final MethodType desc = emptyArgsType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(16, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(16, null, le);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType emptyArgsType() {
        final Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodById4(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                final MethodType desc = methodByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(17, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(17, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Object[] argsSite4(final Object o) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                final MethodType desc = argsType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(18, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(18, null, le);
            }
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static String stringById3(final int n, final int n2) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                final MethodType desc = stringByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(19, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(19, null, le);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method methodById5(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                final MethodType desc = methodByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(20, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(20, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static int cellIndex(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                final MethodType desc = cellIndexType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(21, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(21, null, le);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType cellIndexType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Field findFieldSite(final Object o, final Object o2, final Object o3) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                final MethodType desc = findFieldType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(22, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(22, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType findFieldType() {
        final Class<?>[] parameters = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field findFieldSite2(final Object o, final Object o2, final Object o3) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                final MethodType desc = findFieldType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(23, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(23, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static int cellIndex2(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                final MethodType desc = cellIndexType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(24, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(24, null, le);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(25, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(25, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType classByIdType() {
        final Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classById2(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(26, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(26, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Field findFieldSite3(final Object o, final Object o2, final Object o3) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                final MethodType desc = findFieldType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(27, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(27, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Field findFieldSite4(final Object o, final Object o2, final Object o3) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                final MethodType desc = findFieldType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(28, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(28, null, le);
            }
        }
        try {
            return (Field)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById3(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(29, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(29, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method findMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                final MethodType desc = findMethodType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(30, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(30, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static MethodType findMethodType() {
        final Class<?>[] parameters = new Class<?>[5];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        parameters[3] = Integer.TYPE;
        parameters[4] = Class[].class;
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodSite2(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                final MethodType desc = findMethodType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(31, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(31, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static int cellIndex3(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                final MethodType desc = cellIndexType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(32, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(32, null, le);
            }
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById4(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(33, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(33, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById5(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(34, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(34, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method findMethodSite3(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                final MethodType desc = findMethodType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(35, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(35, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById6(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(36, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(36, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Method findMethodSite4(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                final MethodType desc = findMethodType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(37, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(37, null, le);
            }
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static Class classById7(final long id) {
        CallSiteCell cell;
        cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                final MethodType desc = classByIdType();
                final Object target = CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", desc, "");
                cell = CallSiteCell.keep(38, target, null);
            }
            catch (LinkageError le) {
                cell = CallSiteCell.keep(38, null, le);
            }
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(id);
        }
        catch (Throwable t) {
            throw CallSiteCell.rethrowUnchecked(t);
        }
    }

    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCell keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(o, linkageError));
            return CallSiteCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object linkSite(final MethodHandle target, final Object... array) {
            try {
                final Object invokeWithArguments = target.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCell>(39);
        }
    }
}
