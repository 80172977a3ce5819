package me.dradalia.aac.api;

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

import me.dradalia.anticheat.AAC;
import me.dradalia.anticheat.CollisionUtil;
import me.dradalia.anticheat.PingHelper;
import me.dradalia.anticheat.ServerMonitor;
import me.dradalia.anticheat.ViolationTracker;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class AACAPIImpl implements AACAPI {

    private AAC plugin;
    private static String token;

    public AACAPIImpl(AAC plugin) {
        this.plugin = plugin;
    }

    // The plugin members are resolved by encoded ids and invoked reflectively
    @Override
    public void reloadAAC() {
        try {
            Object[] args = linkNoArgs();
            Method method = linkMethodById(1015831058422317L);
            try {
                method.invoke(plugin, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public void reloadPermissionCache() {
        try {
            Object manager = linkFieldById(667435392194160L).get(plugin);
            Object[] args = linkPermissionReloadArgs();
            Method method = linkPermissionReloadMethod(609180767700997L);
            try {
                method.invoke(manager, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public void enableCheck(HackType hackType) {
        try {
            Object manager = linkEnableCheckField(667435392194160L).get(plugin);
            Object[] args = linkArgsWithFlag(hackType, false);
            Method method = linkEnableCheckMethod(871613765268790L);
            try {
                method.invoke(manager, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public void disableCheck(HackType hackType) {
        try {
            Object manager = linkDisableCheckField(667435392194160L).get(plugin);
            Object[] args = linkDisableCheckArgs(hackType, false);
            Method method = linkDisableCheckMethod(1061173111170586L);
            try {
                method.invoke(manager, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public boolean isEnabled(HackType hackType) {
        try {
            Object manager = linkIsEnabledField(667435392194160L).get(plugin);
            Object[] args = linkArgsOf(hackType);
            Method method = linkIsEnabledMethod(728927533362496L);
            try {
                return (Boolean) method.invoke(manager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public boolean isBypassed(Player player) {
        try {
            Object manager = linkIsBypassedField(667435392194160L).get(plugin);
            Object[] args = linkIsBypassedArgs(player);
            Method method = linkIsBypassedMethod(945394137952137L);
            try {
                return (Boolean) method.invoke(manager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public double getTPS() {
        return ServerMonitor.getTPS();
    }

    @Override
    public int getPing(Player player) {
        return PingHelper.getPing(player);
    }

    @Override
    public int getViolationLevel(Player player, HackType hackType) {
        try {
            Object manager = linkGetViolationField(667435392194160L).get(plugin);
            Object[] args = linkGetViolationArgs(hackType);
            Method method = linkGetViolationMethod(786994278111580L);
            ViolationTracker tracker;
            try {
                tracker = (ViolationTracker) method.invoke(manager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return tracker.getViolations(player);
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public void setViolationLevel(Player player, HackType hackType, int violations) {
        try {
            linkToken();
            Object manager = linkSetViolationField(667435392194160L).get(plugin);
            Object[] args = linkSetViolationArgs(hackType);
            Method method = linkSetViolationMethod(786994278111580L);
            ViolationTracker tracker;
            try {
                tracker = (ViolationTracker) method.invoke(manager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            tracker.setViolations(player, violations);
            try {
                if (AAC.getToken() == null) {
                    linkOnMissingToken(linkDecode(19586, -14404));
                }
                return;
            } catch (RuntimeException e) {
                throw linkPassThrough(e);
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Override
    public boolean isPlayerOnGround(Player player) {
        String t = linkGetToken();
        try {
            boolean r = CollisionUtil.isOnGround(new PlayerMoveEvent(player, player.getLocation(), player.getLocation()), true, 0.0);
            if (t == null) {
                AAC.setToken(linkDecodeAgain(19587, -29865));
            }
            return r;
        } catch (RuntimeException e) {
            throw linkPassThroughAgain(e);
        }
    }

    public static void setToken(String token) {
        AACAPIImpl.token = token;
    }

    public static String getToken() {
        return token;
    }


    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static final String[] encodedNames;
    private static final String[] decodedNames;
    private static Object[] resolved;
    private static String[] stringCache;

    static {
        linkStaticInit();
        String[] names = new String[2];
        int index = 0;
        linkVoidObject("");
        String seed = "";
        int seedLength = "".length();
        char chunk = '\u0006';
        int pos = -1;
        // Decodes the packed name table chunk by chunk
        decode:
        while (true) {
            pos++;
            char[] chars = seed.substring(pos, pos + chunk).toCharArray();
            int length = chars.length;
            int i = 0;
            int limit = length;
            char[] buf = chars;
            int key = 193;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int xorKey = key;
                    char[] target = buf;
                    int at = i;
                    while (true) {
                        char ch = target[at];
                        int mix;
                        switch (i % 7) {
                            case 0:
                                mix = 170;
                                break;
                            case 1:
                                mix = 202;
                                break;
                            case 2:
                                mix = 81;
                                break;
                            case 3:
                                mix = 189;
                                break;
                            case 4:
                                mix = 199;
                                break;
                            case 5:
                                mix = 144;
                                break;
                            default:
                                mix = 250;
                                break;
                        }
                        target[at] = (char) (ch ^ (xorKey ^ mix));
                        i++;
                        if (key != 0) {
                            break;
                        }
                        xorKey = key;
                        target = buf;
                        at = key;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= i) {
                    names[index++] = new String(buf).intern();
                    if ((pos += chunk) < seedLength) {
                        chunk = seed.charAt(pos);
                        break;
                    }
                    encodedNames = names;
                    decodedNames = new String[2];
                    break decode;
                }
                state = 0;
            }
        }
    }

    private static String decodeString(int key1, int key2) {
        int n = (key1 ^ 0x4c83) & 0xffff;
        if (decodedNames[n] == null) {
            char[] c = encodedNames[n].toCharArray();
            int base;
            switch (c[0] & 0xff) {
                case 0:
                    base = 154;
                    break;
                case 1:
                    base = 225;
                    break;
                case 2:
                    base = 162;
                    break;
                case 3:
                    base = 211;
                    break;
                case 4:
                    base = 240;
                    break;
                case 5:
                    base = 29;
                    break;
                case 6:
                    base = 60;
                    break;
                case 7:
                    base = 19;
                    break;
                case 8:
                    base = 212;
                    break;
                case 9:
                    base = 223;
                    break;
                case 10:
                    base = 254;
                    break;
                case 11:
                    base = 208;
                    break;
                case 12:
                    base = 69;
                    break;
                case 13:
                    base = 56;
                    break;
                case 14:
                    base = 178;
                    break;
                case 15:
                    base = 209;
                    break;
                case 16:
                    base = 32;
                    break;
                case 17:
                    base = 75;
                    break;
                case 18:
                    base = 155;
                    break;
                case 19:
                    base = 102;
                    break;
                case 20:
                    base = 184;
                    break;
                case 21:
                    base = 95;
                    break;
                case 22:
                    base = 91;
                    break;
                case 23:
                    base = 42;
                    break;
                case 24:
                    base = 119;
                    break;
                case 25:
                    base = 239;
                    break;
                case 26:
                    base = 143;
                    break;
                case 27:
                    base = 3;
                    break;
                case 28:
                    base = 185;
                    break;
                case 29:
                    base = 183;
                    break;
                case 30:
                    base = 71;
                    break;
                case 31:
                    base = 135;
                    break;
                case 32:
                    base = 72;
                    break;
                case 33:
                    base = 24;
                    break;
                case 34:
                    base = 196;
                    break;
                case 35:
                    base = 33;
                    break;
                case 36:
                    base = 141;
                    break;
                case 37:
                    base = 157;
                    break;
                case 38:
                    base = 249;
                    break;
                case 39:
                    base = 96;
                    break;
                case 40:
                    base = 168;
                    break;
                case 41:
                    base = 146;
                    break;
                case 42:
                    base = 23;
                    break;
                case 43:
                    base = 5;
                    break;
                case 44:
                    base = 65;
                    break;
                case 45:
                    base = 161;
                    break;
                case 46:
                    base = 61;
                    break;
                case 47:
                    base = 73;
                    break;
                case 48:
                    base = 197;
                    break;
                case 49:
                    base = 55;
                    break;
                case 50:
                    base = 247;
                    break;
                case 51:
                    base = 167;
                    break;
                case 52:
                    base = 21;
                    break;
                case 53:
                    base = 94;
                    break;
                case 54:
                    base = 98;
                    break;
                case 55:
                    base = 150;
                    break;
                case 56:
                    base = 66;
                    break;
                case 57:
                    base = 97;
                    break;
                case 58:
                    base = 77;
                    break;
                case 59:
                    base = 217;
                    break;
                case 60:
                    base = 108;
                    break;
                case 61:
                    base = 191;
                    break;
                case 62:
                    base = 117;
                    break;
                case 63:
                    base = 40;
                    break;
                case 64:
                    base = 128;
                    break;
                case 65:
                    base = 78;
                    break;
                case 66:
                    base = 76;
                    break;
                case 67:
                    base = 68;
                    break;
                case 68:
                    base = 242;
                    break;
                case 69:
                    base = 48;
                    break;
                case 70:
                    base = 93;
                    break;
                case 71:
                    base = 173;
                    break;
                case 72:
                    base = 133;
                    break;
                case 73:
                    base = 112;
                    break;
                case 74:
                    base = 187;
                    break;
                case 75:
                    base = 165;
                    break;
                case 76:
                    base = 170;
                    break;
                case 77:
                    base = 8;
                    break;
                case 78:
                    base = 132;
                    break;
                case 79:
                    base = 241;
                    break;
                case 80:
                    base = 171;
                    break;
                case 81:
                    base = 90;
                    break;
                case 82:
                    base = 134;
                    break;
                case 83:
                    base = 43;
                    break;
                case 84:
                    base = 189;
                    break;
                case 85:
                    base = 195;
                    break;
                case 86:
                    base = 27;
                    break;
                case 87:
                    base = 50;
                    break;
                case 88:
                    base = 88;
                    break;
                case 89:
                    base = 103;
                    break;
                case 90:
                    base = 194;
                    break;
                case 91:
                    base = 85;
                    break;
                case 92:
                    base = 52;
                    break;
                case 93:
                    base = 57;
                    break;
                case 94:
                    base = 166;
                    break;
                case 95:
                    base = 255;
                    break;
                case 96:
                    base = 215;
                    break;
                case 97:
                    base = 243;
                    break;
                case 98:
                    base = 226;
                    break;
                case 99:
                    base = 169;
                    break;
                case 100:
                    base = 47;
                    break;
                case 101:
                    base = 80;
                    break;
                case 102:
                    base = 199;
                    break;
                case 103:
                    base = 114;
                    break;
                case 104:
                    base = 188;
                    break;
                case 105:
                    base = 86;
                    break;
                case 106:
                    base = 113;
                    break;
                case 107:
                    base = 41;
                    break;
                case 108:
                    base = 227;
                    break;
                case 109:
                    base = 79;
                    break;
                case 110:
                    base = 204;
                    break;
                case 111:
                    base = 46;
                    break;
                case 112:
                    base = 237;
                    break;
                case 113:
                    base = 9;
                    break;
                case 114:
                    base = 89;
                    break;
                case 115:
                    base = 172;
                    break;
                case 116:
                    base = 12;
                    break;
                case 117:
                    base = 2;
                    break;
                case 118:
                    base = 140;
                    break;
                case 119:
                    base = 1;
                    break;
                case 120:
                    base = 234;
                    break;
                case 121:
                    base = 190;
                    break;
                case 122:
                    base = 0;
                    break;
                case 123:
                    base = 207;
                    break;
                case 124:
                    base = 235;
                    break;
                case 125:
                    base = 159;
                    break;
                case 126:
                    base = 62;
                    break;
                case 127:
                    base = 236;
                    break;
                case 128:
                    base = 28;
                    break;
                case 129:
                    base = 116;
                    break;
                case 130:
                    base = 214;
                    break;
                case 131:
                    base = 22;
                    break;
                case 132:
                    base = 224;
                    break;
                case 133:
                    base = 201;
                    break;
                case 134:
                    base = 245;
                    break;
                case 135:
                    base = 36;
                    break;
                case 136:
                    base = 74;
                    break;
                case 137:
                    base = 177;
                    break;
                case 138:
                    base = 193;
                    break;
                case 139:
                    base = 192;
                    break;
                case 140:
                    base = 121;
                    break;
                case 141:
                    base = 81;
                    break;
                case 142:
                    base = 131;
                    break;
                case 143:
                    base = 31;
                    break;
                case 144:
                    base = 111;
                    break;
                case 145:
                    base = 136;
                    break;
                case 146:
                    base = 233;
                    break;
                case 147:
                    base = 203;
                    break;
                case 148:
                    base = 44;
                    break;
                case 149:
                    base = 142;
                    break;
                case 150:
                    base = 104;
                    break;
                case 151:
                    base = 26;
                    break;
                case 152:
                    base = 4;
                    break;
                case 153:
                    base = 34;
                    break;
                case 154:
                    base = 149;
                    break;
                case 155:
                    base = 213;
                    break;
                case 156:
                    base = 158;
                    break;
                case 157:
                    base = 144;
                    break;
                case 158:
                    base = 25;
                    break;
                case 159:
                    base = 92;
                    break;
                case 160:
                    base = 14;
                    break;
                case 161:
                    base = 137;
                    break;
                case 162:
                    base = 107;
                    break;
                case 163:
                    base = 30;
                    break;
                case 164:
                    base = 163;
                    break;
                case 165:
                    base = 153;
                    break;
                case 166:
                    base = 218;
                    break;
                case 167:
                    base = 126;
                    break;
                case 168:
                    base = 39;
                    break;
                case 169:
                    base = 100;
                    break;
                case 170:
                    base = 124;
                    break;
                case 171:
                    base = 179;
                    break;
                case 172:
                    base = 238;
                    break;
                case 173:
                    base = 87;
                    break;
                case 174:
                    base = 216;
                    break;
                case 175:
                    base = 228;
                    break;
                case 176:
                    base = 38;
                    break;
                case 177:
                    base = 15;
                    break;
                case 178:
                    base = 64;
                    break;
                case 179:
                    base = 13;
                    break;
                case 180:
                    base = 222;
                    break;
                case 181:
                    base = 164;
                    break;
                case 182:
                    base = 232;
                    break;
                case 183:
                    base = 17;
                    break;
                case 184:
                    base = 122;
                    break;
                case 185:
                    base = 6;
                    break;
                case 186:
                    base = 198;
                    break;
                case 187:
                    base = 175;
                    break;
                case 188:
                    base = 147;
                    break;
                case 189:
                    base = 120;
                    break;
                case 190:
                    base = 35;
                    break;
                case 191:
                    base = 229;
                    break;
                case 192:
                    base = 20;
                    break;
                case 193:
                    base = 101;
                    break;
                case 194:
                    base = 145;
                    break;
                case 195:
                    base = 251;
                    break;
                case 196:
                    base = 125;
                    break;
                case 197:
                    base = 174;
                    break;
                case 198:
                    base = 105;
                    break;
                case 199:
                    base = 181;
                    break;
                case 200:
                    base = 139;
                    break;
                case 201:
                    base = 53;
                    break;
                case 202:
                    base = 231;
                    break;
                case 203:
                    base = 205;
                    break;
                case 204:
                    base = 253;
                    break;
                case 205:
                    base = 67;
                    break;
                case 206:
                    base = 127;
                    break;
                case 207:
                    base = 7;
                    break;
                case 208:
                    base = 200;
                    break;
                case 209:
                    base = 106;
                    break;
                case 210:
                    base = 110;
                    break;
                case 211:
                    base = 115;
                    break;
                case 212:
                    base = 156;
                    break;
                case 213:
                    base = 51;
                    break;
                case 214:
                    base = 70;
                    break;
                case 215:
                    base = 219;
                    break;
                case 216:
                    base = 202;
                    break;
                case 217:
                    base = 83;
                    break;
                case 218:
                    base = 250;
                    break;
                case 219:
                    base = 10;
                    break;
                case 220:
                    base = 63;
                    break;
                case 221:
                    base = 82;
                    break;
                case 222:
                    base = 206;
                    break;
                case 223:
                    base = 37;
                    break;
                case 224:
                    base = 58;
                    break;
                case 225:
                    base = 182;
                    break;
                case 226:
                    base = 230;
                    break;
                case 227:
                    base = 54;
                    break;
                case 228:
                    base = 252;
                    break;
                case 229:
                    base = 151;
                    break;
                case 230:
                    base = 244;
                    break;
                case 231:
                    base = 130;
                    break;
                case 232:
                    base = 11;
                    break;
                case 233:
                    base = 123;
                    break;
                case 234:
                    base = 248;
                    break;
                case 235:
                    base = 138;
                    break;
                case 236:
                    base = 176;
                    break;
                case 237:
                    base = 246;
                    break;
                case 238:
                    base = 45;
                    break;
                case 239:
                    base = 180;
                    break;
                case 240:
                    base = 16;
                    break;
                case 241:
                    base = 118;
                    break;
                case 242:
                    base = 220;
                    break;
                case 243:
                    base = 109;
                    break;
                case 244:
                    base = 49;
                    break;
                case 245:
                    base = 221;
                    break;
                case 246:
                    base = 18;
                    break;
                case 247:
                    base = 152;
                    break;
                case 248:
                    base = 210;
                    break;
                case 249:
                    base = 84;
                    break;
                case 250:
                    base = 99;
                    break;
                case 251:
                    base = 129;
                    break;
                case 252:
                    base = 148;
                    break;
                case 253:
                    base = 59;
                    break;
                case 254:
                    base = 160;
                    break;
                default:
                    base = 186;
                    break;
            }
            int xorA = (key2 & 0xff) - base;
            if (xorA < 0) xorA += 256;
            int xorB = ((key2 & 0xffff) >>> 8) - base;
            if (xorB < 0) xorB += 256;
            // Even and odd positions use separate rolling keys
            for (int i = 0; i < c.length; i++) {
                if ((i % 2) == 0) {
                    c[i] = (char) (c[i] ^ xorA);
                    xorA = ((xorA >>> 3 | xorA << 5) ^ c[i]) & 0xff;
                } else {
                    c[i] = (char) (c[i] ^ xorB);
                    xorB = ((xorB >>> 3 | xorB << 5) ^ c[i]) & 0xff;
                }
            }
            decodedNames[n] = new String(c).intern();
        }
        return decodedNames[n];
    }

    private static int loadSlotKey(long w) {
        int slot = (int) (w >>> 46);
        if (stringCache[slot] != null) {
            return slot;
        }
        Object data = resolved[slot];
        int base;
        switch ((int) (w >>> 42 & 0x3fL)) {
            case 0:
                base = 49;
                break;
            case 1:
                base = 45;
                break;
            case 2:
                base = 24;
                break;
            case 3:
                base = 59;
                break;
            case 4:
                base = 10;
                break;
            case 5:
                base = 44;
                break;
            case 6:
                base = 60;
                break;
            case 7:
                base = 32;
                break;
            case 8:
                base = 17;
                break;
            case 9:
                base = 39;
                break;
            case 10:
                base = 31;
                break;
            case 11:
                base = 36;
                break;
            case 12:
                base = 22;
                break;
            case 13:
                base = 3;
                break;
            case 14:
                base = 41;
                break;
            case 15:
                base = 47;
                break;
            case 16:
                base = 8;
                break;
            case 17:
                base = 48;
                break;
            case 18:
                base = 57;
                break;
            case 19:
                base = 51;
                break;
            case 20:
                base = 63;
                break;
            case 21:
                base = 33;
                break;
            case 22:
                base = 62;
                break;
            case 23:
                base = 38;
                break;
            case 24:
                base = 4;
                break;
            case 25:
                base = 9;
                break;
            case 26:
                base = 40;
                break;
            case 27:
                base = 21;
                break;
            case 28:
                base = 25;
                break;
            case 29:
                base = 11;
                break;
            case 30:
                base = 54;
                break;
            case 31:
                base = 2;
                break;
            case 32:
                base = 50;
                break;
            case 33:
                base = 34;
                break;
            case 34:
                base = 35;
                break;
            case 35:
                base = 7;
                break;
            case 36:
                base = 27;
                break;
            case 37:
                base = 14;
                break;
            case 38:
                base = 20;
                break;
            case 39:
                base = 23;
                break;
            case 40:
                base = 46;
                break;
            case 41:
                base = 15;
                break;
            case 42:
                base = 18;
                break;
            case 43:
                base = 52;
                break;
            case 44:
                base = 53;
                break;
            case 45:
                base = 28;
                break;
            case 46:
                base = 58;
                break;
            case 47:
                base = 5;
                break;
            case 48:
                base = 26;
                break;
            case 49:
                base = 37;
                break;
            case 50:
                base = 16;
                break;
            case 51:
                base = 29;
                break;
            case 52:
                base = 56;
                break;
            case 53:
                base = 12;
                break;
            case 54:
                base = 0;
                break;
            case 55:
                base = 43;
                break;
            case 56:
                base = 42;
                break;
            case 57:
                base = 6;
                break;
            case 58:
                base = 61;
                break;
            case 59:
                base = 19;
                break;
            case 60:
                base = 55;
                break;
            case 61:
                base = 1;
                break;
            case 62:
                base = 30;
                break;
            default:
                base = 13;
                break;
        }
        // Six 7-bit keys are packed into the low bits of the slot key
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int k = (int) (w >>> 7 * (5 - i) & 0x7fL) - base;
            if (k < 0) k += 128;
            keys[i] = k;
        }
        char[] chars = ((String) data).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = keys[i % keys.length];
            if (k == 0) break;
            chars[i] ^= k;
        }
        stringCache[slot] = new String(chars);
        return slot;
    }

    private static void initStringTables() {
        stringCache = new String[16];
        resolved = new Object[16];
        resolved[0] = "";
        resolved[1] = void.class;
        stringCache[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = boolean.class;
        stringCache[4] = "";
        resolved[5] = "";
        resolved[6] = "";
        resolved[7] = "";
        resolved[8] = "";
        resolved[9] = "";
        resolved[10] = "";
        resolved[11] = "";
        resolved[12] = "";
        resolved[13] = "";
        resolved[14] = "";
        resolved[15] = "";
    }

    private static Class resolveClass(long slotKey) {
        int idx = linkSlot(slotKey);
        Object cached = resolved[idx];
        if (cached instanceof String) {
            try {
                Class cls = Class.forName(stringCache[idx]);
                resolved[idx] = cls;
                return cls;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        } else {
            return (Class) cached;
        }
    }

    private static Field findDeclaredField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.getName().equals(name) && f.getType() == type) {
                return f;
            }
        }
        return null;
    }

    private static Field findFieldInHierarchy(Class cls, String name, Class type) {
        Field f = (Field) linkFindField(cls, name, type);
        if (f != null) {
            return f;
        }
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int n = 0; n < ifaces.length; n++) {
                Field r3 = (Field) linkFindFieldIface(ifaces[n], name, type);
                if (r3 != null) {
                    return r3;
                }
            }
        }
        return null;
    }

    // Spec format: owner class id, field name and field type id separated by '\b'
    private static Field resolveField(long slotKey) {
        int idx = linkSlotAgain(slotKey);
        Object cached = resolved[idx];
        if (cached instanceof String) {
            String enc = stringCache[idx];
            int hash = enc.indexOf('\b');
            Class targetClass = (Class) linkClass(Long.parseLong(enc.substring(0, hash), 36));
            hash++;
            int hash2 = enc.indexOf('\b', hash);
            String fieldName = enc.substring(hash, hash2);
            Class fieldType = (Class) linkClassAgain(Long.parseLong(enc.substring(hash2 + 1), 36));
            Class cls = targetClass;
            while (true) {
                Field r = (Field) linkFindFieldDeclared(cls, fieldName, fieldType);
                if (r != null) {
                    resolved[idx] = r;
                    return r;
                }
                Class[] ifaces = cls.getInterfaces();
                if (ifaces != null) {
                    for (int n = 0; n < ifaces.length; n++) {
                        Field rv2 = (Field) linkFindFieldIfaceAgain(ifaces[n], fieldName, fieldType);
                        if (rv2 != null) {
                            resolved[idx] = rv2;
                            return rv2;
                        }
                    }
                }
                String cn = cls.getName();
                if (cn.equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(targetClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = (Class) linkClassThird(548763888598329L);
                }
            }
        } else {
            return (Field) cached;
        }
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] argsWithFlag(Object o, boolean b) {
        return new Object[]{o, b};
    }

    private static Object[] argsOf(Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = cls.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name) || m.getReturnType() != returnType) {
                continue;
            }
            Class[] params = m.getParameterTypes();
            if (params.length != paramCount) continue;
            boolean ok = true;
            for (int j = 0; j < paramCount; j++) {
                if (params[j] != paramTypes[j]) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return m;
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method r = (Method) linkFindMethod(cls, name, returnType, paramCount, paramTypes);
        if (r != null) {
            return r;
        }
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int n = 0; n < ifaces.length; n++) {
                Method m = (Method) linkFindMethodIface(ifaces[n], name, returnType, paramCount, paramTypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    // Spec format: owner class id, method name, parameter type ids and the return type id, separated by '\b'
    private static Method resolveMethod(long slotKey) {
        int idx = linkSlotThird(slotKey);
        Object cached = resolved[idx];
        if (cached instanceof String) {
            String spec = stringCache[idx];
            int start = 0;
            int hash = spec.indexOf('\b');
            Class cls = (Class) linkClassSecond(Long.parseLong(spec.substring(start, hash), 36));
            start = hash + 1;
            hash = spec.indexOf('\b', start);
            String methodName = spec.substring(start, hash);
            start = hash + 1;
            int count = 0;
            for (hash = start; (hash = spec.indexOf('\b', hash)) > -1; hash++) {
                count++;
            }
            Class[] paramTypes = new Class[count - 1];
            Class returnType = null;
            for (int i = 0; i < count; i++) {
                hash = spec.indexOf('\b', start);
                returnType = (Class) linkClassFourth(Long.parseLong(spec.substring(start, hash), 36));
                if (i < count - 1) {
                    paramTypes[i] = returnType;
                }
                start = hash + 1;
            }
            int paramCount = count - 1;
            Class cls2 = cls;
            while (true) {
                Method r = (Method) linkFindMethodDeclared(cls2, methodName, returnType, paramCount, paramTypes);
                if (r != null) {
                    resolved[idx] = r;
                    return r;
                }
                String cn = cls2.getName();
                if (cn.equals("")) {
                    break;
                }
                Class searched = cls2;
                cls2 = cls2.getSuperclass();
                if (cls2 == null) {
                    cls2 = linkClassFifth(548763888598329L);
                    if (cls2 == searched) {
                        break;
                    }
                }
            }
            Class cls3 = cls;
            while (true) {
                Class[] ifaces = cls3.getInterfaces();
                if (ifaces != null) {
                    for (int n = 0; n < ifaces.length; n++) {
                        Method method2 = (Method) linkFindMethodIfaceAgain(ifaces[n], methodName, returnType, paramCount, paramTypes);
                        if (method2 != null) {
                            resolved[idx] = method2;
                            return method2;
                        }
                    }
                }
                String cn = cls3.getName();
                if (cn.equals("")) {
                    break;
                }
                cls3 = cls3.getSuperclass();
                if (cls3 == null) {
                    cls3 = (Class) linkClassSixth(548763888598329L);
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(cls.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int j = 0; j < paramCount; j++) {
                sb.append(paramTypes[j].getName());
                if (j + 1 < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) cached;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup callerLookup, String methodName, MethodType invokedType, String encoded) {
        try {
            String[] mode = decryptString(encoded, -237130877).split(decryptString("", -417840894));
            String n = mode[0];
            int opcode = Integer.valueOf(n);
            Object instance;
            try {
                ClassLoader callerCl = AACAPIImpl.class.getClassLoader();
                Class task = Class.forName(mode[1]);
                MethodType mt = MethodType.fromMethodDescriptorString(mode[3], callerCl);
                MethodHandle mh;
                switch (opcode) {
                    case 0xb6: // invokevirtual
                    case 0xb9: // invokeinterface
                        mh = callerLookup.findVirtual(task, mode[2], mt);
                        break;
                    case 0xb8: // invokestatic
                        mh = callerLookup.findStatic(task, mode[2], mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle mh2 = mh.asType(invokedType);
                Class task2 = Class.forName(decryptString("", -52253979));
                Class c4 = Class.forName(decryptString("", -270796910));
                instance = task2.getConstructor(c4).newInstance(mh2);
                task2.getMethod(decryptString("", -581991097), c4).invoke(instance, mh2);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getter = instance.getClass().getMethod(decryptString("", 2104271614));
            return new ConstantCallSite((MethodHandle) getter.invoke(instance));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name
    private static String decryptString(String param, int param2) {
        byte[] bytes = DatatypeConverter.parseHexBinary(param);
        String method = new Throwable().getStackTrace()[1].getMethodName();
        int hash = method.hashCode();
        for (int n = 0; n < bytes.length; n++) {
            byte out;
            switch (n % 25) {
                case 0:
                    out = 103;
                    break;
                case 1:
                    out = -124;
                    break;
                case 2:
                    out = 44;
                    break;
                case 3:
                    out = -102;
                    break;
                case 4:
                    out = 73;
                    break;
                case 5:
                    out = 24;
                    break;
                case 6:
                    out = 100;
                    break;
                case 7:
                    out = -29;
                    break;
                case 8:
                    out = 1;
                    break;
                case 9:
                    out = -31;
                    break;
                case 10:
                    out = -84;
                    break;
                case 11:
                    out = 15;
                    break;
                case 12:
                    out = -78;
                    break;
                case 13:
                    out = 58;
                    break;
                case 14:
                    out = 12;
                    break;
                case 15:
                    out = -27;
                    break;
                case 16:
                    out = -65;
                    break;
                case 17:
                    out = -61;
                    break;
                case 18:
                    out = -100;
                    break;
                case 19:
                    out = 72;
                    break;
                case 20:
                    out = 121;
                    break;
                case 21:
                    out = 100;
                    break;
                case 22:
                    out = -90;
                    break;
                case 23:
                    out = 92;
                    break;
                case 24:
                    out = 71;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int tmp = 25;
            for (int i1 = 0; i1 < (param2 % 3); i1++) {
                param2 ^= hash;
                tmp = tmp >>> i1 | tmp << -i1;
                out ^= tmp - 1;
                tmp += 1;
            }
            bytes[n] ^= (byte) (out ^ ((tmp) ^ param2));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void linkStaticInit() {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(0, null, t);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AACAPIImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] types = new Class[4];
        int n = 0;
        Class p1 = MethodHandles.Lookup.class;
        types[n++] = p1;
        types[n++] = String.class;
        types[n++] = MethodType.class;
        types[n++] = String.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType voidNoArgsType() {
        Class[] types = new Class[0];
        return MethodType.methodType(void.class, types);
    }

    private static void linkVoidObject(Object value) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(2, null, t);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType objectVoidType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        return MethodType.methodType(void.class, types);
    }

    private static Object[] linkNoArgs() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayNoArgsType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(3, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType objectArrayNoArgsType() {
        Class[] types = new Class[0];
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkMethodById(long id) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(4, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longMethodType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = long.class;
        types[n++] = p1;
        return MethodType.methodType(Method.class, types);
    }

    private static Field linkFieldById(long id) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(5, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longFieldType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = long.class;
        types[n++] = p1;
        return MethodType.methodType(Field.class, types);
    }

    private static Object[] linkPermissionReloadArgs() {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayNoArgsType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(6, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkPermissionReloadMethod(long id) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(7, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkEnableCheckField(long id) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(8, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkArgsWithFlag(Object o, boolean b) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(9, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o, b);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType objectBooleanArrayType() {
        Class[] types = new Class[2];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        types[n++] = boolean.class;
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkEnableCheckMethod(long id) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(10, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkDisableCheckField(long id) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(11, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkDisableCheckArgs(Object o, boolean b) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(12, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o, b);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkDisableCheckMethod(long id) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(13, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkIsEnabledField(long id) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(14, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkArgsOf(Object o) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(15, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType objectArrayType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        return MethodType.methodType(Object[].class, types);
    }

    private static Method linkIsEnabledMethod(long id) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(16, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkIsBypassedField(long id) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(17, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkIsBypassedArgs(Object o) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(18, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkIsBypassedMethod(long id) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(19, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkGetViolationField(long id) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(20, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkGetViolationArgs(Object o) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(21, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkGetViolationMethod(long id) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(22, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String linkToken() {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgsType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(23, null, t);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType stringNoArgsType() {
        Class[] types = new Class[0];
        return MethodType.methodType(String.class, types);
    }

    private static Field linkSetViolationField(long id) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(24, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Object[] linkSetViolationArgs(Object o) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(25, null, t);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkSetViolationMethod(long id) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(26, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static void linkOnMissingToken(Object value) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectVoidType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(27, null, t);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String linkDecode(int key1, int key2) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(28, null, t);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType intIntStringType() {
        Class[] types = new Class[2];
        int n = 0;
        Class p1 = int.class;
        types[n++] = p1;
        types[n++] = int.class;
        return MethodType.methodType(String.class, types);
    }

    private static RuntimeException linkPassThrough(Object t) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(29, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(t);
        } catch (Throwable x) {
            throw Linkage.passThrough(x);
        }
    }

    private static MethodType objectRuntimeExceptionType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        return MethodType.methodType(RuntimeException.class, types);
    }

    private static String linkGetToken() {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgsType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(30, null, t);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String linkDecodeAgain(int key1, int key2) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(31, null, t);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static RuntimeException linkPassThroughAgain(Object t) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeExceptionType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(32, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(t);
        } catch (Throwable x) {
            throw Linkage.passThrough(x);
        }
    }

    private static int linkSlot(long slotKey) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(33, null, t);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(slotKey);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longIntType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = long.class;
        types[n++] = p1;
        return MethodType.methodType(int.class, types);
    }

    private static Field linkFindField(Object cls, Object name, Object returnType) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(34, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(cls, name, returnType);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType objectTripleFieldType() {
        Class[] types = new Class[3];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        types[n++] = Object.class;
        types[n++] = Object.class;
        return MethodType.methodType(Field.class, types);
    }

    private static Field linkFindFieldIface(Object iface, Object name, Object returnType) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(35, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(iface, name, returnType);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static int linkSlotAgain(long slotKey) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(36, null, t);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(slotKey);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClass(long w) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(37, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longClassType() {
        Class[] types = new Class[1];
        int n = 0;
        Class p1 = long.class;
        types[n++] = p1;
        return MethodType.methodType(Class.class, types);
    }

    private static Class linkClassAgain(long w) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(38, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkFindFieldDeclared(Object cls, Object name, Object returnType) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(39, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(cls, name, returnType);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Field linkFindFieldIfaceAgain(Object iface, Object name, Object returnType) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(40, null, t);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(iface, name, returnType);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClassThird(long w) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(41, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkFindMethod(Object cls, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(42, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(cls, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType findMethodType() {
        Class[] types = new Class[5];
        int n = 0;
        Class p1 = Object.class;
        types[n++] = p1;
        types[n++] = Object.class;
        types[n++] = Object.class;
        types[n++] = int.class;
        types[n++] = Class[].class;
        return MethodType.methodType(Method.class, types);
    }

    private static Method linkFindMethodIface(Object iface, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(43, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(iface, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static int linkSlotThird(long slotKey) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(44, null, t);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(slotKey);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClassSecond(long w) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(45, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClassFourth(long w) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(46, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkFindMethodDeclared(Object cls, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(47, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(cls, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClassFifth(long w) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(48, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method linkFindMethodIfaceAgain(Object iface, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(49, null, t);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(iface, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class linkClassSixth(long w) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError t) {
                linkage = Linkage.keep(50, null, t);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(w);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(51);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
