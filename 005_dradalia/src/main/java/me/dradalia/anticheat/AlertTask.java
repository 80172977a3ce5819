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

/**
 * Compares a timestamp with the player's last arm swing and then flags or decays the check.
 */
class AlertTask implements Runnable {

    final AAC plugin;
    final Player player;
    final long timestamp;
    final UseEntityListener check;

    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    private static Object[] linkCache;

    private static String[] decodedStrings;

    static {
        initSites();
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // every character is masked with 33 and a key cycling over seven values
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 215;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 87;
                        break;
                    case 4:
                        key = 234;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 134;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (33 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            encryptedStrings = decoded;
            decryptedStrings = new String[3];
            break;
        }
    }

    AlertTask(UseEntityListener check, AAC plugin, Player player, long timestamp) {
        this.check = check;
        this.plugin = plugin;
        this.player = player;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            AAC[] plugins = CheckRegistry.getPlugins();
            MessageSender sender = (MessageSender) fieldSite(840931677679344L).get(this.plugin);
            StringBuilder builder = new StringBuilder();
            Object[] prefixArgs = (Object[]) toArgs(decodeText(17342, 16341));
            Method prefixMethod = firstMethodSite(874254788188613L);
            String prefix;
            try {
                prefix = (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withTimestamp = builder.append(prefix).append(this.timestamp);
            Object[] separatorArgs = (Object[]) toArgsB(decodeTextB(17340, 6931));
            Method separatorMethod = methodSite(874254788188613L);
            String separator;
            try {
                separator = (String) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withSeparator = withTimestamp.append(separator);
            StringBuilder withSwing = withSeparator.append(
                    ((PlayerActivityTracker) fieldSiteB(631886042458686L).get(this.plugin)).getLastArmSwing(this.player));
            Object[] suffixArgs = (Object[]) toArgsC("");
            Method suffixMethod = methodSiteC(874254788188613L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            sender.send(this.player, withSwing.append(suffix).toString());
            try {
                AlertTask task;
                BlockBreakCheck target = null;
                UUID playerId = null;
                int level = 0;
                // 0 = flag, 1 = reset, 2 = decay
                int state;
                checked: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            task = this;
                            if (plugins != null) {
                                break skipped;
                            }
                            try {
                                double timestamp = task.timestamp;
                                if (!MathUtil.isWithinTolerance(timestamp,
                                        (double) ((PlayerActivityTracker) fieldSiteC(631886042458686L).get(this.plugin))
                                                .getLastArmSwing(this.player),
                                        (double) (300 + PingHelper.getPing(this.player)))) {
                                    target = check.check;
                                    playerId = this.player.getUniqueId();
                                    level = 1;
                                    state = 0;
                                    break checked;
                                }
                                state = 1;
                                break checked;
                            } catch (NullPointerException e) {
                                failure = e;
                            }
                        } catch (NullPointerException e) {
                            try {
                                throw toNpe(e);
                            } catch (NullPointerException rethrown) {
                                failure = rethrown;
                            }
                        }
                        throw toNpeB(failure);
                    }
                    state = 2;
                }
                while (true) {
                    switch (state) {
                        case 0: {
                            HackType type = (HackType) fieldSiteD(710448218881486L).get(null);
                            StringBuilder details = new StringBuilder();
                            Object[] playerArgs = (Object[]) emptyArgsSite();
                            Method playerMethod = methodSiteD(696163618564161L);
                            String playerText;
                            try {
                                playerText = (String) playerMethod.invoke(this.player, playerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            StringBuilder withPlayer = details.append(playerText);
                            Object[] detailArgs = (Object[]) toArgsD(decodeTextC(17341, 20998));
                            Method detailMethod = methodSiteE(874254788188613L);
                            String detail;
                            try {
                                detail = (String) detailMethod.invoke(null, detailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            BlockBreakCheck.checkFlag(target, playerId, level, type, withPlayer.append(detail).toString());
                            if (plugins != null) {
                                state = 1;
                                continue;
                            }
                            return;
                        }
                        case 1:
                            task = this;
                            state = 2;
                            continue;
                        default:
                            target = task.check.check;
                            playerId = this.player.getUniqueId();
                            level = 2;
                            if (plugins == null) {
                                BlockBreakCheck.decay(target, playerId, level);
                                return;
                            }
                            state = 0;
                            continue;
                    }
                }
            } catch (NullPointerException ignored) {
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static NullPointerException passNpe(NullPointerException ex) {
        return ex;
    }

    private static String decryptString(final int param, final int lang) {
        final int idx = (0x43BC ^ param) & 0xFFFF;
        if (decryptedStrings[idx] == null) {
            final char[] chars = encryptedStrings[idx].toCharArray();
            int key;
            int selector = chars[0] & 0xFF;
            if (selector == 0) {
                key = 0xd0;
            } else if (selector == 1) {
                key = 0xf9;
            } else if (selector == 2) {
                key = 0xad;
            } else if (selector == 3) {
                key = 0xcf;
            } else if (selector == 4) {
                key = 0x75;
            } else if (selector == 5) {
                key = 0xbc;
            } else if (selector == 6) {
                key = 0xe1;
            } else if (selector == 7) {
                key = 0x1d;
            } else if (selector == 8) {
                key = 0xff;
            } else if (selector == 9) {
                key = 0x19;
            } else if (selector == 10) {
                key = 0xc2;
            } else if (selector == 11) {
                key = 0x9e;
            } else if (selector == 12) {
                key = 0x7c;
            } else if (selector == 13) {
                key = 0xfd;
            } else if (selector == 14) {
                key = 0x21;
            } else if (selector == 15) {
                key = 0x0;
            } else if (selector == 16) {
                key = 0x93;
            } else if (selector == 17) {
                key = 0xd3;
            } else if (selector == 18) {
                key = 0x1f;
            } else if (selector == 19) {
                key = 0x8f;
            } else if (selector == 20) {
                key = 0x18;
            } else if (selector == 21) {
                key = 0x5c;
            } else if (selector == 22) {
                key = 0x80;
            } else if (selector == 23) {
                key = 0xdc;
            } else if (selector == 24) {
                key = 0x2d;
            } else if (selector == 25) {
                key = 0x12;
            } else if (selector == 26) {
                key = 0x31;
            } else if (selector == 27) {
                key = 0xdb;
            } else if (selector == 28) {
                key = 0x4e;
            } else if (selector == 29) {
                key = 0xa7;
            } else if (selector == 30) {
                key = 0x54;
            } else if (selector == 31) {
                key = 0xe7;
            } else if (selector == 32) {
                key = 0x5;
            } else if (selector == 33) {
                key = 0x37;
            } else if (selector == 34) {
                key = 0x1c;
            } else if (selector == 35) {
                key = 0x51;
            } else if (selector == 36) {
                key = 0x34;
            } else if (selector == 37) {
                key = 0xc1;
            } else if (selector == 38) {
                key = 0xf7;
            } else if (selector == 39) {
                key = 0xd5;
            } else if (selector == 40) {
                key = 0x70;
            } else if (selector == 41) {
                key = 0xce;
            } else if (selector == 42) {
                key = 0xbd;
            } else if (selector == 43) {
                key = 0x33;
            } else if (selector == 44) {
                key = 0xde;
            } else if (selector == 45) {
                key = 0xc9;
            } else if (selector == 46) {
                key = 0x6b;
            } else if (selector == 47) {
                key = 0x38;
            } else if (selector == 48) {
                key = 0xb9;
            } else if (selector == 49) {
                key = 0x7d;
            } else if (selector == 50) {
                key = 0xb;
            } else if (selector == 51) {
                key = 0x3;
            } else if (selector == 52) {
                key = 0x43;
            } else if (selector == 53) {
                key = 0xcb;
            } else if (selector == 54) {
                key = 0xa4;
            } else if (selector == 55) {
                key = 0xa3;
            } else if (selector == 56) {
                key = 0xe2;
            } else if (selector == 57) {
                key = 0x48;
            } else if (selector == 58) {
                key = 0x35;
            } else if (selector == 59) {
                key = 0xfb;
            } else if (selector == 60) {
                key = 0xa8;
            } else if (selector == 61) {
                key = 0x6f;
            } else if (selector == 62) {
                key = 0xa1;
            } else if (selector == 63) {
                key = 0x3b;
            } else if (selector == 64) {
                key = 0x3f;
            } else if (selector == 65) {
                key = 0x6;
            } else if (selector == 66) {
                key = 0xe0;
            } else if (selector == 67) {
                key = 0x53;
            } else if (selector == 68) {
                key = 0xb1;
            } else if (selector == 69) {
                key = 0xee;
            } else if (selector == 70) {
                key = 0xef;
            } else if (selector == 71) {
                key = 0x91;
            } else if (selector == 72) {
                key = 0x40;
            } else if (selector == 73) {
                key = 0x98;
            } else if (selector == 74) {
                key = 0x8c;
            } else if (selector == 75) {
                key = 0x2c;
            } else if (selector == 76) {
                key = 0xb0;
            } else if (selector == 77) {
                key = 0x26;
            } else if (selector == 78) {
                key = 0x14;
            } else if (selector == 79) {
                key = 0xf4;
            } else if (selector == 80) {
                key = 0x2e;
            } else if (selector == 81) {
                key = 0x95;
            } else if (selector == 82) {
                key = 0x28;
            } else if (selector == 83) {
                key = 0x39;
            } else if (selector == 84) {
                key = 0x7e;
            } else if (selector == 85) {
                key = 0x52;
            } else if (selector == 86) {
                key = 0xab;
            } else if (selector == 87) {
                key = 0x58;
            } else if (selector == 88) {
                key = 0x83;
            } else if (selector == 89) {
                key = 0x8d;
            } else if (selector == 90) {
                key = 0x13;
            } else if (selector == 91) {
                key = 0xd4;
            } else if (selector == 92) {
                key = 0x81;
            } else if (selector == 93) {
                key = 0xbe;
            } else if (selector == 94) {
                key = 0x62;
            } else if (selector == 95) {
                key = 0x4;
            } else if (selector == 96) {
                key = 0xcd;
            } else if (selector == 97) {
                key = 0x5e;
            } else if (selector == 98) {
                key = 0xb3;
            } else if (selector == 99) {
                key = 0x72;
            } else if (selector == 100) {
                key = 0xe8;
            } else if (selector == 101) {
                key = 0xaf;
            } else if (selector == 102) {
                key = 0x82;
            } else if (selector == 103) {
                key = 0xc4;
            } else if (selector == 104) {
                key = 0x94;
            } else if (selector == 105) {
                key = 0xae;
            } else if (selector == 106) {
                key = 0xdd;
            } else if (selector == 107) {
                key = 0xd6;
            } else if (selector == 108) {
                key = 0x20;
            } else if (selector == 109) {
                key = 0x4f;
            } else if (selector == 110) {
                key = 0xa5;
            } else if (selector == 111) {
                key = 0xf5;
            } else if (selector == 112) {
                key = 0x9;
            } else if (selector == 113) {
                key = 0x36;
            } else if (selector == 114) {
                key = 0xe4;
            } else if (selector == 115) {
                key = 0x68;
            } else if (selector == 116) {
                key = 0xa2;
            } else if (selector == 117) {
                key = 0xba;
            } else if (selector == 118) {
                key = 0xc8;
            } else if (selector == 119) {
                key = 0xe5;
            } else if (selector == 120) {
                key = 0x47;
            } else if (selector == 121) {
                key = 0x86;
            } else if (selector == 122) {
                key = 0xed;
            } else if (selector == 123) {
                key = 0xa6;
            } else if (selector == 124) {
                key = 0x4a;
            } else if (selector == 125) {
                key = 0x41;
            } else if (selector == 126) {
                key = 0xc3;
            } else if (selector == 127) {
                key = 0xb4;
            } else if (selector == 128) {
                key = 0x9f;
            } else if (selector == 129) {
                key = 0x64;
            } else if (selector == 130) {
                key = 0x87;
            } else if (selector == 131) {
                key = 0x9b;
            } else if (selector == 132) {
                key = 0x71;
            } else if (selector == 133) {
                key = 0x5b;
            } else if (selector == 134) {
                key = 0xf0;
            } else if (selector == 135) {
                key = 0x56;
            } else if (selector == 136) {
                key = 0xfc;
            } else if (selector == 137) {
                key = 0xb2;
            } else if (selector == 138) {
                key = 0xf1;
            } else if (selector == 139) {
                key = 0xf8;
            } else if (selector == 140) {
                key = 0xdf;
            } else if (selector == 141) {
                key = 0x85;
            } else if (selector == 142) {
                key = 0xf3;
            } else if (selector == 143) {
                key = 0xfe;
            } else if (selector == 144) {
                key = 0x88;
            } else if (selector == 145) {
                key = 0x11;
            } else if (selector == 146) {
                key = 0x3c;
            } else if (selector == 147) {
                key = 0x3d;
            } else if (selector == 148) {
                key = 0x59;
            } else if (selector == 149) {
                key = 0x1e;
            } else if (selector == 150) {
                key = 0x8e;
            } else if (selector == 151) {
                key = 0xc;
            } else if (selector == 152) {
                key = 0xd7;
            } else if (selector == 153) {
                key = 0x90;
            } else if (selector == 154) {
                key = 0x3e;
            } else if (selector == 155) {
                key = 0x9a;
            } else if (selector == 156) {
                key = 0xf;
            } else if (selector == 157) {
                key = 0x46;
            } else if (selector == 158) {
                key = 0x50;
            } else if (selector == 159) {
                key = 0x7a;
            } else if (selector == 160) {
                key = 0x2;
            } else if (selector == 161) {
                key = 0x44;
            } else if (selector == 162) {
                key = 0xeb;
            } else if (selector == 163) {
                key = 0x74;
            } else if (selector == 164) {
                key = 0xc6;
            } else if (selector == 165) {
                key = 0x2f;
            } else if (selector == 166) {
                key = 0x97;
            } else if (selector == 167) {
                key = 0x4d;
            } else if (selector == 168) {
                key = 0xda;
            } else if (selector == 169) {
                key = 0x49;
            } else if (selector == 170) {
                key = 0xf2;
            } else if (selector == 171) {
                key = 0x66;
            } else if (selector == 172) {
                key = 0x24;
            } else if (selector == 173) {
                key = 0xc5;
            } else if (selector == 174) {
                key = 0x99;
            } else if (selector == 175) {
                key = 0xd2;
            } else if (selector == 176) {
                key = 0x3a;
            } else if (selector == 177) {
                key = 0x76;
            } else if (selector == 178) {
                key = 0xd9;
            } else if (selector == 179) {
                key = 0xc0;
            } else if (selector == 180) {
                key = 0x79;
            } else if (selector == 181) {
                key = 0x60;
            } else if (selector == 182) {
                key = 0x67;
            } else if (selector == 183) {
                key = 0x5f;
            } else if (selector == 184) {
                key = 0xe9;
            } else if (selector == 185) {
                key = 0x1b;
            } else if (selector == 186) {
                key = 0x4c;
            } else if (selector == 187) {
                key = 0x9c;
            } else if (selector == 188) {
                key = 0xaa;
            } else if (selector == 189) {
                key = 0x6e;
            } else if (selector == 190) {
                key = 0x9d;
            } else if (selector == 191) {
                key = 0x65;
            } else if (selector == 192) {
                key = 0x2a;
            } else if (selector == 193) {
                key = 0x6d;
            } else if (selector == 194) {
                key = 0x32;
            } else if (selector == 195) {
                key = 0x55;
            } else if (selector == 196) {
                key = 0x1;
            } else if (selector == 197) {
                key = 0x29;
            } else if (selector == 198) {
                key = 0x78;
            } else if (selector == 199) {
                key = 0xb8;
            } else if (selector == 200) {
                key = 0xea;
            } else if (selector == 201) {
                key = 0x8b;
            } else if (selector == 202) {
                key = 0x96;
            } else if (selector == 203) {
                key = 0x45;
            } else if (selector == 204) {
                key = 0xa0;
            } else if (selector == 205) {
                key = 0xbb;
            } else if (selector == 206) {
                key = 0xb6;
            } else if (selector == 207) {
                key = 0x73;
            } else if (selector == 208) {
                key = 0xd8;
            } else if (selector == 209) {
                key = 0x4b;
            } else if (selector == 210) {
                key = 0x42;
            } else if (selector == 211) {
                key = 0xa;
            } else if (selector == 212) {
                key = 0x57;
            } else if (selector == 213) {
                key = 0x63;
            } else if (selector == 214) {
                key = 0x8;
            } else if (selector == 215) {
                key = 0x15;
            } else if (selector == 216) {
                key = 0xac;
            } else if (selector == 217) {
                key = 0xec;
            } else if (selector == 218) {
                key = 0x84;
            } else if (selector == 219) {
                key = 0x27;
            } else if (selector == 220) {
                key = 0x7b;
            } else if (selector == 221) {
                key = 0xa9;
            } else if (selector == 222) {
                key = 0x2b;
            } else if (selector == 223) {
                key = 0xe6;
            } else if (selector == 224) {
                key = 0xb7;
            } else if (selector == 225) {
                key = 0x10;
            } else if (selector == 226) {
                key = 0xc7;
            } else if (selector == 227) {
                key = 0x92;
            } else if (selector == 228) {
                key = 0xe3;
            } else if (selector == 229) {
                key = 0x89;
            } else if (selector == 230) {
                key = 0x17;
            } else if (selector == 231) {
                key = 0x6c;
            } else if (selector == 232) {
                key = 0xcc;
            } else if (selector == 233) {
                key = 0xbf;
            } else if (selector == 234) {
                key = 0xe;
            } else if (selector == 235) {
                key = 0x5a;
            } else if (selector == 236) {
                key = 0x77;
            } else if (selector == 237) {
                key = 0x25;
            } else if (selector == 238) {
                key = 0x69;
            } else if (selector == 239) {
                key = 0x30;
            } else if (selector == 240) {
                key = 0x16;
            } else if (selector == 241) {
                key = 0x7f;
            } else if (selector == 242) {
                key = 0x6a;
            } else if (selector == 243) {
                key = 0xf6;
            } else if (selector == 244) {
                key = 0xd;
            } else if (selector == 245) {
                key = 0xca;
            } else if (selector == 246) {
                key = 0x23;
            } else if (selector == 247) {
                key = 0x22;
            } else if (selector == 248) {
                key = 0x8a;
            } else if (selector == 249) {
                key = 0x5d;
            } else if (selector == 250) {
                key = 0xb5;
            } else if (selector == 251) {
                key = 0x1a;
            } else if (selector == 252) {
                key = 0x61;
            } else if (selector == 253) {
                key = 0x7;
            } else if (selector == 254) {
                key = 0xfa;
            } else {
                key = 0xd1;
            }

            int key0 = (lang & 0xFF) - key;
            if (key0 < 0) {
                key0 += 256;
            }
            int key1 = ((lang & 0xFFFF) >>> 8) - key;
            if (key1 < 0) {
                key1 += 256;
            }

            for (int i = 0; i < chars.length; ++i) {
                final boolean flag = i % 2 == 0;
                if (flag) {
                    chars[i] = (char) (chars[i] ^ key0);
                    final int n = chars[i];
                    key0 = ((key0 << 5 | key0 >>> 3) ^ n) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ key1);
                    final int n = chars[i];
                    key1 = ((key1 << 5 | key1 >>> 3) ^ n) & 0xFF;
                }
            }
            decryptedStrings[idx] = new String(chars).intern();
        }
        return decryptedStrings[idx];
    }

    private static int decodeString(final long w) {
        final int n = (int) (w >>> 46);
        if (decodedStrings[n] != null) return n;
        final Object o = linkCache[n];
        int offset;
        int key = 0;
        switch ((int) (w >>> 42 & 0x3FL)) {
            case 0: {
                offset = 46;
                break;
            }
            case 1: {
                offset = 26;
                break;
            }
            case 2: {
                offset = 23;
                break;
            }
            case 3: {
                offset = 34;
                break;
            }
            case 4: {
                offset = 50;
                break;
            }
            case 5: {
                offset = 32;
                break;
            }
            case 6: {
                offset = 8;
                break;
            }
            case 7: {
                offset = 11;
                break;
            }
            case 8: {
                offset = 16;
                break;
            }
            case 9: {
                offset = 43;
                break;
            }
            case 10: {
                offset = 31;
                break;
            }
            case 11: {
                offset = 27;
                break;
            }
            case 12: {
                offset = 41;
                break;
            }
            case 13: {
                offset = 52;
                break;
            }
            case 14: {
                offset = 5;
                break;
            }
            case 15: {
                offset = 9;
                break;
            }
            case 16: {
                offset = 54;
                break;
            }
            case 17: {
                offset = 6;
                break;
            }
            case 18: {
                offset = 29;
                break;
            }
            case 19: {
                offset = 22;
                break;
            }
            case 20: {
                offset = 62;
                break;
            }
            case 21: {
                offset = 40;
                break;
            }
            case 22: {
                offset = 4;
                break;
            }
            case 23: {
                offset = 14;
                break;
            }
            case 24: {
                offset = 56;
                break;
            }
            case 25: {
                offset = 20;
                break;
            }
            case 26: {
                offset = 37;
                break;
            }
            case 27: {
                offset = 45;
                break;
            }
            case 28: {
                offset = 39;
                break;
            }
            case 29: {
                offset = 3;
                break;
            }
            case 30: {
                offset = 63;
                break;
            }
            case 31: {
                offset = 28;
                break;
            }
            case 32: {
                offset = 51;
                break;
            }
            case 33: {
                offset = 12;
                break;
            }
            case 34: {
                offset = 48;
                break;
            }
            case 35: {
                offset = 25;
                break;
            }
            case 36: {
                offset = 53;
                break;
            }
            case 37: {
                offset = 15;
                break;
            }
            case 38: {
                offset = 58;
                break;
            }
            case 39: {
                offset = 42;
                break;
            }
            case 40: {
                offset = 60;
                break;
            }
            case 41: {
                offset = 19;
                break;
            }
            case 42: {
                offset = 30;
                break;
            }
            case 43: {
                offset = 13;
                break;
            }
            case 44: {
                offset = 59;
                break;
            }
            case 45: {
                offset = 10;
                break;
            }
            case 46: {
                offset = 44;
                break;
            }
            case 47: {
                offset = 17;
                break;
            }
            case 48: {
                offset = 33;
                break;
            }
            case 49: {
                offset = 61;
                break;
            }
            case 50: {
                offset = 36;
                break;
            }
            case 51: {
                offset = 7;
                break;
            }
            case 52: {
                offset = 35;
                break;
            }
            case 53: {
                offset = 57;
                break;
            }
            case 54: {
                offset = 55;
                break;
            }
            case 55: {
                offset = 21;
                break;
            }
            case 56: {
                offset = 0;
                break;
            }
            case 57: {
                offset = 38;
                break;
            }
            case 58: {
                offset = 18;
                break;
            }
            case 59: {
                offset = 47;
                break;
            }
            case 60: {
                offset = 2;
                break;
            }
            case 61: {
                offset = 24;
                break;
            }
            case 62: {
                offset = 1;
                break;
            }
            default: {
                offset = 49;
                break;
            }
        }
        final int[] array = new int[6];
        for (int i = 0; i < 6; ++i) {
            int n2 = (int) (w >>> 7 * (5 - i) & 0x7FL) - offset;
            if (n2 < 0) {
                n2 += 128;
            }
            array[i] = n2;
        }
        final char[] charArray = ((String) o).toCharArray();
        for (int j = 0; j < charArray.length; ++j) {
            final int n3 = array[j % array.length];
            if (n3 == key) {
                break;
            }
            charArray[j] ^= n3;
        }
        decodedStrings[n] = new String(charArray);
        return n;
    }

    private static void initTables() {
        decodedStrings = new String[13];
        linkCache = new Object[] {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    private static Class resolveClass(final long w) {
        final int index = keyIndex(w);
        final Object cached = linkCache[index];
        Class forName;
        try {
            if (cached instanceof String) {
                forName = Class.forName(decodedStrings[index]);
                linkCache[index] = forName;
                return forName;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        forName = (Class) cached;
        return forName;
    }

    private static Field findField(final Class clazz, final String value, final Class clazz2) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!field.getName().equals(value)) {
                continue;
            }
            if (field.getType() != clazz2) {
                continue;
            }
            return field;
        }
        return null;
    }

    private static Field findFieldDeep(final Class clazz, final String s, final Class clazz2) {
        Field field = linkField(clazz, s, clazz2);
        if (field != null) {
            return field;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field interfaceField = linkFieldB(interfaces[i], s, clazz2);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    private static Field resolveField(final long w) {
        final int n = keyIndexB(w);
        final Object cached = linkCache[n];
        if (cached instanceof String) {
            final String s = decodedStrings[n];
            int index = s.indexOf(8);
            final Class owner = classSite(Long.parseLong(s.substring(0, index), 36));
            index++;
            int index2 = s.indexOf(8, index);
            final String name = s.substring(index, index2);
            index2++;
            final Class fieldType = classSiteB(Long.parseLong(s.substring(index2), 36));
            Class current = owner;
            while (true) {
                Field field = linkFieldC(current, name, fieldType);
                if (field != null) {
                    linkCache[n] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = linkFieldD(interfaces[i], name, fieldType);
                        if (interfaceField != null) {
                            linkCache[n] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = classSiteC(546373722942301L);
                }
            }
        }
        return (Field) cached;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(final Object argument) {
        return new Object[] { argument };
    }

    private static Method findMethod(final Class clazz, final String value, final Class clazz2, final int length, final Class[] array) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (!method.getName().equals(value)) {
                continue;
            }
            if (method.getReturnType() != clazz2) {
                continue;
            }
            final Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != length) {
                continue;
            }
            int n2 = 1;
            for (int i = 0; i < length; ++i) {
                if (parameterTypes[i] != array[i]) {
                    n2 = 0;
                    break;
                }
            }
            if (n2 != 0) {
                return method;
            }
        }
        return null;
    }

    private static Method findMethodDeep(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        Method method = linkMethod(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = linkMethodB(interfaces[i], s, clazz2, n, array);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long w) {
        final int n = keyIndexC(w);
        final Object cached = linkCache[n];
        if (cached instanceof String) {
            final String s = decodedStrings[n];
            int index = s.indexOf(8);
            final Class owner = classSiteD(Long.parseLong(s.substring(0, index), 36));
            index++;
            final int index2 = s.indexOf(8, index);
            final String name = s.substring(index, index2);
            int typeCount = -1;
            int lastIndex = index2;
            do {
                typeCount++;
                lastIndex++;
            } while ((lastIndex = s.indexOf(8, lastIndex)) > -1);
            final int parameterCount = typeCount - 1;
            final Class[] parameterTypes = new Class[parameterCount];
            // the last decoded type is the return type
            Class returnType = null;
            int start = index2 + 1;
            for (int i = 0; i < typeCount; i++) {
                final int index3 = s.indexOf(8, start);
                returnType = classSiteE(Long.parseLong(s.substring(start, index3), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = index3 + 1;
            }
            Class current = owner;
            while (true) {
                Method method = linkMethodC(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    linkCache[n] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classSiteF(546373722942301L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = linkMethodD(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            linkCache[n] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classSiteG(546373722942301L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                sb.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) cached;
    }

    private static Object initInstance(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            final String[] split = decryptText(s2, -1635618407).split(decryptText("", -1123540812));
            final int intValue = Integer.valueOf(split[0]);
            final String clazz = split[1];
            final String s3 = split[2];
            final String methodDescriptor = split[3];
            Object instance;
            try {
                final ClassLoader classLoader = AlertTask.class.getClassLoader();
                final Class<?> forName = Class.forName(clazz);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle methodHandle;
                switch (intValue) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(forName, s3, fromMethodDescriptorString);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(forName, s3, fromMethodDescriptorString);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                final MethodHandle asType = methodHandle.asType(methodType);
                final Class<?> forName2 = Class.forName(decryptText("", -993284955));
                final Class<?> forName3 = Class.forName(decryptText("", 1260391956));
                instance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decryptText("", -1997997450), forName3).invoke(instance, asType);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method method = instance.getClass().getMethod(decryptText("", -1485102538));
            return new ConstantCallSite((MethodHandle) method.invoke(instance));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(final String s, int n) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b;
            switch (i % 21) {
                case 0: {
                    b = 70;
                    break;
                }
                case 1: {
                    b = 76;
                    break;
                }
                case 2: {
                    b = -35;
                    break;
                }
                case 3: {
                    b = 72;
                    break;
                }
                case 4: {
                    b = -27;
                    break;
                }
                case 5: {
                    b = 20;
                    break;
                }
                case 6: {
                    b = 114;
                    break;
                }
                case 7: {
                    b = 112;
                    break;
                }
                case 8: {
                    b = -83;
                    break;
                }
                case 9: {
                    b = 62;
                    break;
                }
                case 10: {
                    b = 33;
                    break;
                }
                case 11: {
                    b = -68;
                    break;
                }
                case 12: {
                    b = 61;
                    break;
                }
                case 13: {
                    b = 43;
                    break;
                }
                case 14: {
                    b = -72;
                    break;
                }
                case 15: {
                    b = 112;
                    break;
                }
                case 16: {
                    b = -126;
                    break;
                }
                case 17: {
                    b = 52;
                    break;
                }
                case 18: {
                    b = 106;
                    break;
                }
                case 19: {
                    b = -41;
                    break;
                }
                case 20: {
                    b = 107;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n2 = 21;
            for (int n3 = 0; n3 < n % 3; n3++) {
                n ^= hashCode;
                n2 = (n2 >>> n3 | n2 << -n3);
                b ^= n2 - 1;
                n2++;
            }
            parseHexBinary[i] ^= (byte) (b ^ (n2 ^ n));
        }
        return new String(parseHexBinary);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    private static void initSites() {
        final LinkCell cell = LinkCell.cells.get(0);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final LinkCell cell = LinkCell.cells.get(1);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(1, MethodHandles.lookup().findStatic(AlertTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                value = LinkCell.keep(1, null, LinkCell.failure(ex));
            }
            catch (LinkageError error) {
                value = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) value.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    private static Field fieldSite(final long n) {
        final LinkCell cell = LinkCell.cells.get(2);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(2,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType fieldOfLongType() {
        return MethodType.methodType(Field.class, new Class[] { long.class });
    }

    private static Object[] toArgs(final Object x) {
        final LinkCell cell = LinkCell.cells.get(3);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(3,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) value.get()).getTarget().invokeExact(x);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType objectArrayOfObjectType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static String decodeText(final int i, final int n) {
        final LinkCell cell = LinkCell.cells.get(4);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(4,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfIntsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType stringOfIntsType() {
        return MethodType.methodType(String.class, new Class[] { int.class, int.class });
    }

    private static Method firstMethodSite(final long n) {
        final LinkCell cell = LinkCell.cells.get(5);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(5,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType methodOfLongType() {
        return MethodType.methodType(Method.class, new Class[] { long.class });
    }

    private static Object[] toArgsB(final Object x) {
        final LinkCell cell = LinkCell.cells.get(6);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(6,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) value.get()).getTarget().invokeExact(x);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decodeTextB(final int n, final int n2) {
        final LinkCell cell = LinkCell.cells.get(7);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(7,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfIntsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Method methodSite(final long n) {
        final LinkCell cell = LinkCell.cells.get(8);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(8,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Field fieldSiteB(final long n) {
        final LinkCell cell = LinkCell.cells.get(9);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(9,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object[] toArgsC(final Object o) {
        final LinkCell cell = LinkCell.cells.get(10);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(10,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) value.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Method methodSiteC(final long n) {
        final LinkCell cell = LinkCell.cells.get(11);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(11,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Field fieldSiteC(final long n) {
        final LinkCell cell = LinkCell.cells.get(12);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(12,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(12, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static NullPointerException toNpe(final Object o) {
        final LinkCell cell = LinkCell.cells.get(13);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(13,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npeOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(13, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) value.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType npeOfObjectType() {
        return MethodType.methodType(NullPointerException.class, new Class[] { Object.class });
    }

    private static NullPointerException toNpeB(final Object o) {
        final LinkCell cell = LinkCell.cells.get(14);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(14,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npeOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(14, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) value.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Field fieldSiteD(final long n) {
        final LinkCell cell = LinkCell.cells.get(15);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(15,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(15, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object[] emptyArgsSite() {
        final LinkCell cell = LinkCell.cells.get(16);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(16,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayOfNoArgsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType objectArrayOfNoArgsType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    private static Method methodSiteD(final long n) {
        final LinkCell cell = LinkCell.cells.get(17);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(17,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object[] toArgsD(final Object x) {
        final LinkCell cell = LinkCell.cells.get(18);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(18,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayOfObjectType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) value.get()).getTarget().invokeExact(x);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static String decodeTextC(final int i, final int n) {
        final LinkCell cell = LinkCell.cells.get(19);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(19,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfIntsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Method methodSiteE(final long n) {
        final LinkCell cell = LinkCell.cells.get(20);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(20,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static int keyIndex(final long n) {
        final LinkCell cell = LinkCell.cells.get(21);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(21,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType intOfLongType() {
        return MethodType.methodType(int.class, new Class[] { long.class });
    }

    private static Field linkField(final Object o, final Object key, final Object o2) {
        final LinkCell cell = LinkCell.cells.get(22);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(22,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfThreeObjectsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType fieldOfThreeObjectsType() {
        return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
    }

    private static Field linkFieldB(final Object o, final Object key, final Object o2) {
        final LinkCell cell = LinkCell.cells.get(23);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(23,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfThreeObjectsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static int keyIndexB(final long n) {
        final LinkCell cell = LinkCell.cells.get(24);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(24,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(24, null, error);
            }
        }
        try {
            return (int) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSite(final long n) {
        final LinkCell cell = LinkCell.cells.get(25);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(25,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType classOfLongType() {
        return MethodType.methodType(Class.class, new Class[] { long.class });
    }

    private static Class classSiteB(final long n) {
        final LinkCell cell = LinkCell.cells.get(26);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(26,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Field linkFieldC(final Object o, final Object key, final Object o2) {
        final LinkCell cell = LinkCell.cells.get(27);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(27,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfThreeObjectsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(27, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Field linkFieldD(final Object o, final Object key, final Object o2) {
        final LinkCell cell = LinkCell.cells.get(28);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(28,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldOfThreeObjectsType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(28, null, error);
            }
        }
        try {
            return (Field) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSiteC(final long n) {
        final LinkCell cell = LinkCell.cells.get(29);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(29,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable exception) {
            throw LinkCell.pass(exception);
        }
    }

    private static Method linkMethod(final Object o, final Object key, final Object o2, final int n, final Class[] array) {
        final LinkCell cell = LinkCell.cells.get(30);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(30,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfFiveType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2, n, array);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodType methodOfFiveType() {
        return MethodType.methodType(Method.class,
                new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class });
    }

    private static Method linkMethodB(final Object o, final Object key, final Object o2, final int n, final Class[] array) {
        final LinkCell cell = LinkCell.cells.get(31);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(31,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfFiveType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2, n, array);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static int keyIndexC(final long n) {
        final LinkCell cell = LinkCell.cells.get(32);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(32,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(32, null, error);
            }
        }
        try {
            return (int) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSiteD(final long n) {
        final LinkCell cell = LinkCell.cells.get(33);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(33,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(33, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSiteE(final long n) {
        final LinkCell cell = LinkCell.cells.get(34);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(34,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Method linkMethodC(final Object o, final Object key, final Object o2, final int n, final Class[] array) {
        final LinkCell cell = LinkCell.cells.get(35);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(35,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfFiveType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(35, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2, n, array);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSiteF(final long n) {
        final LinkCell cell = LinkCell.cells.get(36);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(36,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(36, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Method linkMethodD(final Object o, final Object key, final Object o2, final int n, final Class[] array) {
        final LinkCell cell = LinkCell.cells.get(37);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(37,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodOfFiveType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(37, null, error);
            }
        }
        try {
            return (Method) ((CallSite) value.get()).getTarget().invokeExact(o, key, o2, n, array);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Class classSiteG(final long n) {
        final LinkCell cell = LinkCell.cells.get(38);
        LinkCell value = cell;
        if (cell == null) {
            try {
                value = LinkCell.keep(38,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfLongType(), ""),
                        null);
            }
            catch (LinkageError error) {
                value = LinkCell.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) value.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static final class LinkCell
    {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(39);
        final Object value;
        final LinkageError error;

        LinkCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(final int n, final Object value, final LinkageError error) {
            LinkCell.cells.compareAndSet(n, null, new LinkCell(value, error));
            return LinkCell.cells.get(n);
        }

        Object get() {
            if (this.error == null) {
                return this.value;
            }
            throw this.error;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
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
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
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
                return (LinkageError) ex.getCause();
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

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
