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
    public void handle(Object result) {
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
                    case 0 -> key = 247;
                    case 1 -> key = 124;
                    case 2 -> key = 13;
                    case 3 -> key = 93;
                    case 4 -> key = 62;
                    case 5 -> key = 91;
                    default -> key = 252;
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
            case 0 -> ks = 97;
            case 1 -> ks = 162;
            case 2 -> ks = 232;
            case 3 -> ks = 107;
            case 4 -> ks = 20;
            case 5 -> ks = 239;
            case 6 -> ks = 44;
            case 7 -> ks = 59;
            case 8 -> ks = 158;
            case 9 -> ks = 15;
            case 10 -> ks = 1;
            case 11 -> ks = 230;
            case 12 -> ks = 60;
            case 13 -> ks = 122;
            case 14 -> ks = 113;
            case 15 -> ks = 82;
            case 16 -> ks = 167;
            case 17 -> ks = 147;
            case 18 -> ks = 89;
            case 19 -> ks = 84;
            case 20 -> ks = 180;
            case 21 -> ks = 165;
            case 22 -> ks = 250;
            case 23 -> ks = 191;
            case 24 -> ks = 127;
            case 25 -> ks = 128;
            case 26 -> ks = 166;
            case 27 -> ks = 229;
            case 28 -> ks = 98;
            case 29 -> ks = 78;
            case 30 -> ks = 155;
            case 31 -> ks = 72;
            case 32 -> ks = 81;
            case 33 -> ks = 71;
            case 34 -> ks = 209;
            case 35 -> ks = 144;
            case 36 -> ks = 101;
            case 37 -> ks = 210;
            case 38 -> ks = 201;
            case 39 -> ks = 53;
            case 40 -> ks = 26;
            case 41 -> ks = 235;
            case 42 -> ks = 6;
            case 43 -> ks = 66;
            case 44 -> ks = 244;
            case 45 -> ks = 141;
            case 46 -> ks = 213;
            case 47 -> ks = 193;
            case 48 -> ks = 136;
            case 49 -> ks = 123;
            case 50 -> ks = 177;
            case 51 -> ks = 206;
            case 52 -> ks = 102;
            case 53 -> ks = 220;
            case 54 -> ks = 79;
            case 55 -> ks = 153;
            case 56 -> ks = 178;
            case 57 -> ks = 129;
            case 58 -> ks = 70;
            case 59 -> ks = 96;
            case 60 -> ks = 202;
            case 61 -> ks = 31;
            case 62 -> ks = 216;
            case 63 -> ks = 142;
            case 64 -> ks = 204;
            case 65 -> ks = 132;
            case 66 -> ks = 254;
            case 67 -> ks = 83;
            case 68 -> ks = 163;
            case 69 -> ks = 134;
            case 70 -> ks = 187;
            case 71 -> ks = 221;
            case 72 -> ks = 154;
            case 73 -> ks = 131;
            case 74 -> ks = 3;
            case 75 -> ks = 12;
            case 76 -> ks = 106;
            case 77 -> ks = 211;
            case 78 -> ks = 199;
            case 79 -> ks = 164;
            case 80 -> ks = 69;
            case 81 -> ks = 148;
            case 82 -> ks = 185;
            case 83 -> ks = 100;
            case 84 -> ks = 121;
            case 85 -> ks = 179;
            case 86 -> ks = 118;
            case 87 -> ks = 125;
            case 88 -> ks = 161;
            case 89 -> ks = 194;
            case 90 -> ks = 143;
            case 91 -> ks = 228;
            case 92 -> ks = 170;
            case 93 -> ks = 67;
            case 94 -> ks = 16;
            case 95 -> ks = 39;
            case 96 -> ks = 138;
            case 97 -> ks = 139;
            case 98 -> ks = 88;
            case 99 -> ks = 17;
            case 100 -> ks = 217;
            case 101 -> ks = 248;
            case 102 -> ks = 135;
            case 103 -> ks = 74;
            case 104 -> ks = 8;
            case 105 -> ks = 24;
            case 106 -> ks = 184;
            case 107 -> ks = 73;
            case 108 -> ks = 33;
            case 109 -> ks = 240;
            case 110 -> ks = 105;
            case 111 -> ks = 110;
            case 112 -> ks = 160;
            case 113 -> ks = 56;
            case 114 -> ks = 13;
            case 115 -> ks = 182;
            case 116 -> ks = 159;
            case 117 -> ks = 111;
            case 118 -> ks = 195;
            case 119 -> ks = 222;
            case 120 -> ks = 215;
            case 121 -> ks = 45;
            case 122 -> ks = 188;
            case 123 -> ks = 52;
            case 124 -> ks = 208;
            case 125 -> ks = 36;
            case 126 -> ks = 126;
            case 127 -> ks = 57;
            case 128 -> ks = 21;
            case 129 -> ks = 18;
            case 130 -> ks = 225;
            case 131 -> ks = 149;
            case 132 -> ks = 55;
            case 133 -> ks = 27;
            case 134 -> ks = 95;
            case 135 -> ks = 246;
            case 136 -> ks = 94;
            case 137 -> ks = 40;
            case 138 -> ks = 247;
            case 139 -> ks = 48;
            case 140 -> ks = 32;
            case 141 -> ks = 85;
            case 142 -> ks = 62;
            case 143 -> ks = 200;
            case 144 -> ks = 2;
            case 145 -> ks = 174;
            case 146 -> ks = 245;
            case 147 -> ks = 34;
            case 148 -> ks = 252;
            case 149 -> ks = 171;
            case 150 -> ks = 114;
            case 151 -> ks = 77;
            case 152 -> ks = 112;
            case 153 -> ks = 168;
            case 154 -> ks = 214;
            case 155 -> ks = 233;
            case 156 -> ks = 75;
            case 157 -> ks = 234;
            case 158 -> ks = 37;
            case 159 -> ks = 219;
            case 160 -> ks = 140;
            case 161 -> ks = 253;
            case 162 -> ks = 61;
            case 163 -> ks = 150;
            case 164 -> ks = 115;
            case 165 -> ks = 152;
            case 166 -> ks = 43;
            case 167 -> ks = 9;
            case 168 -> ks = 175;
            case 169 -> ks = 249;
            case 170 -> ks = 224;
            case 171 -> ks = 76;
            case 172 -> ks = 14;
            case 173 -> ks = 181;
            case 174 -> ks = 68;
            case 175 -> ks = 54;
            case 176 -> ks = 92;
            case 177 -> ks = 91;
            case 178 -> ks = 146;
            case 179 -> ks = 38;
            case 180 -> ks = 5;
            case 181 -> ks = 117;
            case 182 -> ks = 23;
            case 183 -> ks = 218;
            case 184 -> ks = 243;
            case 185 -> ks = 207;
            case 186 -> ks = 90;
            case 187 -> ks = 4;
            case 188 -> ks = 173;
            case 189 -> ks = 109;
            case 190 -> ks = 203;
            case 191 -> ks = 227;
            case 192 -> ks = 93;
            case 193 -> ks = 19;
            case 194 -> ks = 86;
            case 195 -> ks = 22;
            case 196 -> ks = 169;
            case 197 -> ks = 151;
            case 198 -> ks = 25;
            case 199 -> ks = 145;
            case 200 -> ks = 116;
            case 201 -> ks = 46;
            case 202 -> ks = 156;
            case 203 -> ks = 42;
            case 204 -> ks = 108;
            case 205 -> ks = 198;
            case 206 -> ks = 80;
            case 207 -> ks = 251;
            case 208 -> ks = 65;
            case 209 -> ks = 50;
            case 210 -> ks = 0;
            case 211 -> ks = 190;
            case 212 -> ks = 176;
            case 213 -> ks = 197;
            case 214 -> ks = 63;
            case 215 -> ks = 231;
            case 216 -> ks = 29;
            case 217 -> ks = 87;
            case 218 -> ks = 41;
            case 219 -> ks = 103;
            case 220 -> ks = 28;
            case 221 -> ks = 192;
            case 222 -> ks = 242;
            case 223 -> ks = 11;
            case 224 -> ks = 212;
            case 225 -> ks = 189;
            case 226 -> ks = 64;
            case 227 -> ks = 10;
            case 228 -> ks = 255;
            case 229 -> ks = 35;
            case 230 -> ks = 223;
            case 231 -> ks = 120;
            case 232 -> ks = 47;
            case 233 -> ks = 226;
            case 234 -> ks = 157;
            case 235 -> ks = 130;
            case 236 -> ks = 51;
            case 237 -> ks = 104;
            case 238 -> ks = 133;
            case 239 -> ks = 186;
            case 240 -> ks = 119;
            case 241 -> ks = 241;
            case 242 -> ks = 7;
            case 243 -> ks = 183;
            case 244 -> ks = 99;
            case 245 -> ks = 172;
            case 246 -> ks = 196;
            case 247 -> ks = 236;
            case 248 -> ks = 124;
            case 249 -> ks = 238;
            case 250 -> ks = 137;
            case 251 -> ks = 30;
            case 252 -> ks = 49;
            case 253 -> ks = 205;
            case 254 -> ks = 58;
            default -> ks = 237;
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
            case 0    -> seed = 12;
            case 1    -> seed = 10;
            case 2    -> seed = 41;
            case 3    -> seed = 33;
            case 4    -> seed = 46;
            case 5    -> seed = 3;
            case 6    -> seed = 34;
            case 7    -> seed = 56;
            case 8    -> seed = 18;
            case 9    -> seed = 35;
            case 10   -> seed = 54;
            case 11   -> seed = 29;
            case 12   -> seed = 42;
            case 13   -> seed = 43;
            case 14   -> seed = 57;
            case 15   -> seed = 25;
            case 16   -> seed = 14;
            case 17   -> seed = 21;
            case 18   -> seed = 60;
            case 19   -> seed = 45;
            case 20   -> seed = 11;
            case 21   -> seed = 62;
            case 22   -> seed = 6;
            case 23   -> seed = 44;
            case 24   -> seed = 63;
            case 25   -> seed = 38;
            case 26   -> seed = 9;
            case 27   -> seed = 50;
            case 28   -> seed = 2;
            case 29   -> seed = 58;
            case 30   -> seed = 22;
            case 31   -> seed = 13;
            case 32   -> seed = 0;
            case 33   -> seed = 30;
            case 34   -> seed = 26;
            case 35   -> seed = 61;
            case 36   -> seed = 7;
            case 37   -> seed = 52;
            case 38   -> seed = 8;
            case 39   -> seed = 51;
            case 40   -> seed = 32;
            case 41   -> seed = 27;
            case 42   -> seed = 47;
            case 43   -> seed = 59;
            case 44   -> seed = 20;
            case 45   -> seed = 24;
            case 46   -> seed = 17;
            case 47   -> seed = 16;
            case 48   -> seed = 39;
            case 49   -> seed = 15;
            case 50   -> seed = 55;
            case 51   -> seed = 53;
            case 52   -> seed = 1;
            case 53   -> seed = 31;
            case 54   -> seed = 36;
            case 55   -> seed = 19;
            case 56   -> seed = 40;
            case 57   -> seed = 23;
            case 58   -> seed = 4;
            case 59   -> seed = 49;
            case 60   -> seed = 28;
            case 61   -> seed = 37;
            case 62   -> seed = 5;
            case 63   -> seed = 48;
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
                Class searched = walk;
                walk = walk.getSuperclass();
                if (walk == null) {
                    walk = linkClass6(112893341019139L);
                    if (walk == searched) {
                        break;
                    }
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
                case 0 -> key = -52;
                case 1 -> key = -103;
                case 2 -> key = -26;
                case 3 -> key = 105;
                case 4 -> key = -36;
                case 5 -> key = 1;
                case 6 -> key = -57;
                case 7 -> key = -28;
                case 8 -> key = -103;
                case 9 -> key = -120;
                case 10 -> key = -24;
                case 11 -> key = 63;
                case 12 -> key = 2;
                case 13 -> key = -113;
                case 14 -> key = 8;
                case 15 -> key = 94;
                case 16 -> key = -62;
                case 17 -> key = -14;
                case 18 -> key = -128;
                case 19 -> key = 8;
                case 20 -> key = -34;
                case 21 -> key = -89;
                case 22 -> key = 84;
                default -> throw new BootstrapMethodError();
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
