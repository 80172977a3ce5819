package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class DynamicLinker {
    private static final String[] encryptedStrings;
    private static final String[] stringCache;
    private static Object[] linkTargets;
    private static String[] linkNames;

    static {
        initLinks();
        // Unpacks the encrypted string table in fixed-size chunks.
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        decoding:
        while (true) {
            int seed = 169;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int stage = pass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int position = 0;
                int end = length;
                char[] buffer = chars;
                int mask = seed;
                int checkEnd;
                if (length <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (end <= position) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0: {
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    encryptedStrings = decoded;
                                    stringCache = new String[11];
                                    break decoding;
                                }
                                default: {
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue decoding;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                                }
                            }
                            seed = 18;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorSeed = mask;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char current = target[index];
                        int key;
                        switch (position % 7) {
                            case 0: {
                                key = 150;
                                break;
                            }
                            case 1: {
                                key = 57;
                                break;
                            }
                            case 2: {
                                key = 42;
                                break;
                            }
                            case 3: {
                                key = 58;
                                break;
                            }
                            case 4: {
                                key = 76;
                                break;
                            }
                            case 5: {
                                key = 236;
                                break;
                            }
                            default: {
                                key = 157;
                            }
                        }
                        target[index] = (char) (current ^ (xorSeed ^ key));
                        ++position;
                        if (mask != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorSeed = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    public static Object dispatch(ArrayList arguments, String first, String second, String third, String fourth, AAC aac, Object target) {
        CommandBinder.cacheLimit = -111;
        if (AAC.current() != null) {
            EncryptedMap.setKeyTable(new int[4]);
        }
        return ((EncryptedMap) target).put("", SecureValue.of(""));
    }

    private static NullPointerException passException(NullPointerException nullPointerException) {
        return nullPointerException;
    }

    // Decrypts and caches an entry of the string table; the key seeds two alternating XOR streams.
    private static String decryptString(int id, int key) {
        int slot = (id ^ 16281) & 65535;
        if (DynamicLinker.stringCache[slot] == null) {
            char[] chars = DynamicLinker.encryptedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 255) {
                case 0: {
                    shift = 57;
                    break;
                }
                case 1: {
                    shift = 192;
                    break;
                }
                case 2: {
                    shift = 246;
                    break;
                }
                case 3: {
                    shift = 81;
                    break;
                }
                case 4: {
                    shift = 93;
                    break;
                }
                case 5: {
                    shift = 25;
                    break;
                }
                case 6: {
                    shift = 204;
                    break;
                }
                case 7: {
                    shift = 196;
                    break;
                }
                case 8: {
                    shift = 8;
                    break;
                }
                case 9: {
                    shift = 121;
                    break;
                }
                case 10: {
                    shift = 183;
                    break;
                }
                case 11: {
                    shift = 197;
                    break;
                }
                case 12: {
                    shift = 1;
                    break;
                }
                case 13: {
                    shift = 180;
                    break;
                }
                case 14: {
                    shift = 202;
                    break;
                }
                case 15: {
                    shift = 249;
                    break;
                }
                case 16: {
                    shift = 150;
                    break;
                }
                case 17: {
                    shift = 184;
                    break;
                }
                case 18: {
                    shift = 147;
                    break;
                }
                case 19: {
                    shift = 26;
                    break;
                }
                case 20: {
                    shift = 167;
                    break;
                }
                case 21: {
                    shift = 146;
                    break;
                }
                case 22: {
                    shift = 27;
                    break;
                }
                case 23: {
                    shift = 203;
                    break;
                }
                case 24: {
                    shift = 55;
                    break;
                }
                case 25: {
                    shift = 153;
                    break;
                }
                case 26: {
                    shift = 16;
                    break;
                }
                case 27: {
                    shift = 88;
                    break;
                }
                case 28: {
                    shift = 142;
                    break;
                }
                case 29: {
                    shift = 104;
                    break;
                }
                case 30: {
                    shift = 59;
                    break;
                }
                case 31: {
                    shift = 191;
                    break;
                }
                case 32: {
                    shift = 159;
                    break;
                }
                case 33: {
                    shift = 139;
                    break;
                }
                case 34: {
                    shift = 113;
                    break;
                }
                case 35: {
                    shift = 201;
                    break;
                }
                case 36: {
                    shift = 94;
                    break;
                }
                case 37: {
                    shift = 114;
                    break;
                }
                case 38: {
                    shift = 166;
                    break;
                }
                case 39: {
                    shift = 220;
                    break;
                }
                case 40: {
                    shift = 12;
                    break;
                }
                case 41: {
                    shift = 54;
                    break;
                }
                case 42: {
                    shift = 136;
                    break;
                }
                case 43: {
                    shift = 229;
                    break;
                }
                case 44: {
                    shift = 130;
                    break;
                }
                case 45: {
                    shift = 125;
                    break;
                }
                case 46: {
                    shift = 62;
                    break;
                }
                case 47: {
                    shift = 3;
                    break;
                }
                case 48: {
                    shift = 176;
                    break;
                }
                case 49: {
                    shift = 109;
                    break;
                }
                case 50: {
                    shift = 242;
                    break;
                }
                case 51: {
                    shift = 75;
                    break;
                }
                case 52: {
                    shift = 169;
                    break;
                }
                case 53: {
                    shift = 157;
                    break;
                }
                case 54: {
                    shift = 86;
                    break;
                }
                case 55: {
                    shift = 240;
                    break;
                }
                case 56: {
                    shift = 253;
                    break;
                }
                case 57: {
                    shift = 126;
                    break;
                }
                case 58: {
                    shift = 111;
                    break;
                }
                case 59: {
                    shift = 63;
                    break;
                }
                case 60: {
                    shift = 233;
                    break;
                }
                case 61: {
                    shift = 189;
                    break;
                }
                case 62: {
                    shift = 79;
                    break;
                }
                case 63: {
                    shift = 112;
                    break;
                }
                case 64: {
                    shift = 83;
                    break;
                }
                case 65: {
                    shift = 181;
                    break;
                }
                case 66: {
                    shift = 193;
                    break;
                }
                case 67: {
                    shift = 163;
                    break;
                }
                case 68: {
                    shift = 103;
                    break;
                }
                case 69: {
                    shift = 144;
                    break;
                }
                case 70: {
                    shift = 219;
                    break;
                }
                case 71: {
                    shift = 101;
                    break;
                }
                case 72: {
                    shift = 99;
                    break;
                }
                case 73: {
                    shift = 171;
                    break;
                }
                case 74: {
                    shift = 214;
                    break;
                }
                case 75: {
                    shift = 247;
                    break;
                }
                case 76: {
                    shift = 160;
                    break;
                }
                case 77: {
                    shift = 234;
                    break;
                }
                case 78: {
                    shift = 48;
                    break;
                }
                case 79: {
                    shift = 215;
                    break;
                }
                case 80: {
                    shift = 68;
                    break;
                }
                case 81: {
                    shift = 37;
                    break;
                }
                case 82: {
                    shift = 195;
                    break;
                }
                case 83: {
                    shift = 127;
                    break;
                }
                case 84: {
                    shift = 213;
                    break;
                }
                case 85: {
                    shift = 182;
                    break;
                }
                case 86: {
                    shift = 218;
                    break;
                }
                case 87: {
                    shift = 4;
                    break;
                }
                case 88: {
                    shift = 0;
                    break;
                }
                case 89: {
                    shift = 100;
                    break;
                }
                case 90: {
                    shift = 40;
                    break;
                }
                case 91: {
                    shift = 251;
                    break;
                }
                case 92: {
                    shift = 135;
                    break;
                }
                case 93: {
                    shift = 47;
                    break;
                }
                case 94: {
                    shift = 91;
                    break;
                }
                case 95: {
                    shift = 224;
                    break;
                }
                case 96: {
                    shift = 98;
                    break;
                }
                case 97: {
                    shift = 175;
                    break;
                }
                case 98: {
                    shift = 9;
                    break;
                }
                case 99: {
                    shift = 174;
                    break;
                }
                case 100: {
                    shift = 6;
                    break;
                }
                case 101: {
                    shift = 211;
                    break;
                }
                case 102: {
                    shift = 222;
                    break;
                }
                case 103: {
                    shift = 185;
                    break;
                }
                case 104: {
                    shift = 82;
                    break;
                }
                case 105: {
                    shift = 140;
                    break;
                }
                case 106: {
                    shift = 123;
                    break;
                }
                case 107: {
                    shift = 143;
                    break;
                }
                case 108: {
                    shift = 254;
                    break;
                }
                case 109: {
                    shift = 221;
                    break;
                }
                case 110: {
                    shift = 72;
                    break;
                }
                case 111: {
                    shift = 131;
                    break;
                }
                case 112: {
                    shift = 38;
                    break;
                }
                case 113: {
                    shift = 13;
                    break;
                }
                case 114: {
                    shift = 223;
                    break;
                }
                case 115: {
                    shift = 2;
                    break;
                }
                case 116: {
                    shift = 128;
                    break;
                }
                case 117: {
                    shift = 186;
                    break;
                }
                case 118: {
                    shift = 118;
                    break;
                }
                case 119: {
                    shift = 22;
                    break;
                }
                case 120: {
                    shift = 208;
                    break;
                }
                case 121: {
                    shift = 227;
                    break;
                }
                case 122: {
                    shift = 30;
                    break;
                }
                case 123: {
                    shift = 51;
                    break;
                }
                case 124: {
                    shift = 117;
                    break;
                }
                case 125: {
                    shift = 209;
                    break;
                }
                case 126: {
                    shift = 21;
                    break;
                }
                case 127: {
                    shift = 7;
                    break;
                }
                case 128: {
                    shift = 52;
                    break;
                }
                case 129: {
                    shift = 141;
                    break;
                }
                case 130: {
                    shift = 235;
                    break;
                }
                case 131: {
                    shift = 237;
                    break;
                }
                case 132: {
                    shift = 43;
                    break;
                }
                case 133: {
                    shift = 165;
                    break;
                }
                case 134: {
                    shift = 50;
                    break;
                }
                case 135: {
                    shift = 66;
                    break;
                }
                case 136: {
                    shift = 178;
                    break;
                }
                case 137: {
                    shift = 24;
                    break;
                }
                case 138: {
                    shift = 205;
                    break;
                }
                case 139: {
                    shift = 200;
                    break;
                }
                case 140: {
                    shift = 152;
                    break;
                }
                case 141: {
                    shift = 58;
                    break;
                }
                case 142: {
                    shift = 149;
                    break;
                }
                case 143: {
                    shift = 77;
                    break;
                }
                case 144: {
                    shift = 172;
                    break;
                }
                case 145: {
                    shift = 87;
                    break;
                }
                case 146: {
                    shift = 241;
                    break;
                }
                case 147: {
                    shift = 71;
                    break;
                }
                case 148: {
                    shift = 238;
                    break;
                }
                case 149: {
                    shift = 190;
                    break;
                }
                case 150: {
                    shift = 53;
                    break;
                }
                case 151: {
                    shift = 216;
                    break;
                }
                case 152: {
                    shift = 15;
                    break;
                }
                case 153: {
                    shift = 194;
                    break;
                }
                case 154: {
                    shift = 156;
                    break;
                }
                case 155: {
                    shift = 134;
                    break;
                }
                case 156: {
                    shift = 33;
                    break;
                }
                case 157: {
                    shift = 70;
                    break;
                }
                case 158: {
                    shift = 74;
                    break;
                }
                case 159: {
                    shift = 232;
                    break;
                }
                case 160: {
                    shift = 36;
                    break;
                }
                case 161: {
                    shift = 217;
                    break;
                }
                case 162: {
                    shift = 65;
                    break;
                }
                case 163: {
                    shift = 97;
                    break;
                }
                case 164: {
                    shift = 34;
                    break;
                }
                case 165: {
                    shift = 110;
                    break;
                }
                case 166: {
                    shift = 60;
                    break;
                }
                case 167: {
                    shift = 107;
                    break;
                }
                case 168: {
                    shift = 23;
                    break;
                }
                case 169: {
                    shift = 148;
                    break;
                }
                case 170: {
                    shift = 67;
                    break;
                }
                case 171: {
                    shift = 45;
                    break;
                }
                case 172: {
                    shift = 10;
                    break;
                }
                case 173: {
                    shift = 39;
                    break;
                }
                case 174: {
                    shift = 239;
                    break;
                }
                case 175: {
                    shift = 85;
                    break;
                }
                case 176: {
                    shift = 76;
                    break;
                }
                case 177: {
                    shift = 31;
                    break;
                }
                case 178: {
                    shift = 29;
                    break;
                }
                case 179: {
                    shift = 198;
                    break;
                }
                case 180: {
                    shift = 116;
                    break;
                }
                case 181: {
                    shift = 41;
                    break;
                }
                case 182: {
                    shift = 96;
                    break;
                }
                case 183: {
                    shift = 106;
                    break;
                }
                case 184: {
                    shift = 137;
                    break;
                }
                case 185: {
                    shift = 228;
                    break;
                }
                case 186: {
                    shift = 49;
                    break;
                }
                case 187: {
                    shift = 154;
                    break;
                }
                case 188: {
                    shift = 64;
                    break;
                }
                case 189: {
                    shift = 161;
                    break;
                }
                case 190: {
                    shift = 56;
                    break;
                }
                case 191: {
                    shift = 105;
                    break;
                }
                case 192: {
                    shift = 124;
                    break;
                }
                case 193: {
                    shift = 212;
                    break;
                }
                case 194: {
                    shift = 199;
                    break;
                }
                case 195: {
                    shift = 92;
                    break;
                }
                case 196: {
                    shift = 80;
                    break;
                }
                case 197: {
                    shift = 32;
                    break;
                }
                case 198: {
                    shift = 122;
                    break;
                }
                case 199: {
                    shift = 145;
                    break;
                }
                case 200: {
                    shift = 11;
                    break;
                }
                case 201: {
                    shift = 90;
                    break;
                }
                case 202: {
                    shift = 84;
                    break;
                }
                case 203: {
                    shift = 226;
                    break;
                }
                case 204: {
                    shift = 245;
                    break;
                }
                case 205: {
                    shift = 210;
                    break;
                }
                case 206: {
                    shift = 19;
                    break;
                }
                case 207: {
                    shift = 78;
                    break;
                }
                case 208: {
                    shift = 120;
                    break;
                }
                case 209: {
                    shift = 173;
                    break;
                }
                case 210: {
                    shift = 14;
                    break;
                }
                case 211: {
                    shift = 132;
                    break;
                }
                case 212: {
                    shift = 231;
                    break;
                }
                case 213: {
                    shift = 168;
                    break;
                }
                case 214: {
                    shift = 89;
                    break;
                }
                case 215: {
                    shift = 188;
                    break;
                }
                case 216: {
                    shift = 44;
                    break;
                }
                case 217: {
                    shift = 162;
                    break;
                }
                case 218: {
                    shift = 133;
                    break;
                }
                case 219: {
                    shift = 164;
                    break;
                }
                case 220: {
                    shift = 207;
                    break;
                }
                case 221: {
                    shift = 170;
                    break;
                }
                case 222: {
                    shift = 42;
                    break;
                }
                case 223: {
                    shift = 179;
                    break;
                }
                case 224: {
                    shift = 5;
                    break;
                }
                case 225: {
                    shift = 230;
                    break;
                }
                case 226: {
                    shift = 187;
                    break;
                }
                case 227: {
                    shift = 108;
                    break;
                }
                case 228: {
                    shift = 35;
                    break;
                }
                case 229: {
                    shift = 69;
                    break;
                }
                case 230: {
                    shift = 28;
                    break;
                }
                case 231: {
                    shift = 244;
                    break;
                }
                case 232: {
                    shift = 250;
                    break;
                }
                case 233: {
                    shift = 252;
                    break;
                }
                case 234: {
                    shift = 236;
                    break;
                }
                case 235: {
                    shift = 95;
                    break;
                }
                case 236: {
                    shift = 18;
                    break;
                }
                case 237: {
                    shift = 158;
                    break;
                }
                case 238: {
                    shift = 151;
                    break;
                }
                case 239: {
                    shift = 20;
                    break;
                }
                case 240: {
                    shift = 115;
                    break;
                }
                case 241: {
                    shift = 155;
                    break;
                }
                case 242: {
                    shift = 248;
                    break;
                }
                case 243: {
                    shift = 129;
                    break;
                }
                case 244: {
                    shift = 177;
                    break;
                }
                case 245: {
                    shift = 73;
                    break;
                }
                case 246: {
                    shift = 206;
                    break;
                }
                case 247: {
                    shift = 46;
                    break;
                }
                case 248: {
                    shift = 243;
                    break;
                }
                case 249: {
                    shift = 17;
                    break;
                }
                case 250: {
                    shift = 255;
                    break;
                }
                case 251: {
                    shift = 119;
                    break;
                }
                case 252: {
                    shift = 61;
                    break;
                }
                case 253: {
                    shift = 138;
                    break;
                }
                case 254: {
                    shift = 225;
                    break;
                }
                default: {
                    shift = 102;
                }
            }
            int low = (key & 255) - shift;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 65535) >>> 8) - shift;
            if (high < 0) {
                high += 256;
            }
            int index = 0;
            while (index < chars.length) {
                char c = chars[index];
                if (index % 2 == 0) {
                    chars[index] = (char) (c ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[index]) & 255;
                } else {
                    chars[index] = (char) (c ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[index]) & 255;
                }
                ++index;
            }
            DynamicLinker.stringCache[slot] = new String(chars).intern();
        }
        return DynamicLinker.stringCache[slot];
    }

    // Decodes the link name for the slot held in the top bits of the encoded value.
    private static int decodeConstant(long encoded) {
        int index = (int) (encoded >>> 46);
        if (DynamicLinker.linkNames[index] != null) {
            return index;
        }
        Object object = DynamicLinker.linkTargets[index];
        int shift = (int) (encoded >>> 42 & 63);
        switch (shift) {
            case 0: {
                shift = 59;
                break;
            }
            case 1: {
                shift = 23;
                break;
            }
            case 2: {
                shift = 8;
                break;
            }
            case 3: {
                shift = 62;
                break;
            }
            case 4: {
                shift = 51;
                break;
            }
            case 5: {
                shift = 56;
                break;
            }
            case 6: {
                shift = 54;
                break;
            }
            case 7: {
                shift = 57;
                break;
            }
            case 8: {
                shift = 18;
                break;
            }
            case 9: {
                shift = 5;
                break;
            }
            case 10: {
                shift = 58;
                break;
            }
            case 11: {
                shift = 15;
                break;
            }
            case 12: {
                shift = 3;
                break;
            }
            case 13: {
                shift = 42;
                break;
            }
            case 14: {
                shift = 41;
                break;
            }
            case 15: {
                shift = 45;
                break;
            }
            case 16: {
                shift = 24;
                break;
            }
            case 17: {
                shift = 1;
                break;
            }
            case 18: {
                shift = 29;
                break;
            }
            case 19: {
                shift = 28;
                break;
            }
            case 20: {
                shift = 4;
                break;
            }
            case 21: {
                shift = 47;
                break;
            }
            case 22: {
                shift = 13;
                break;
            }
            case 23: {
                shift = 49;
                break;
            }
            case 24: {
                shift = 53;
                break;
            }
            case 25: {
                shift = 19;
                break;
            }
            case 26: {
                shift = 11;
                break;
            }
            case 27: {
                shift = 37;
                break;
            }
            case 28: {
                shift = 17;
                break;
            }
            case 29: {
                shift = 16;
                break;
            }
            case 30: {
                shift = 36;
                break;
            }
            case 31: {
                shift = 30;
                break;
            }
            case 32: {
                shift = 21;
                break;
            }
            case 33: {
                shift = 48;
                break;
            }
            case 34: {
                shift = 43;
                break;
            }
            case 35: {
                shift = 7;
                break;
            }
            case 36: {
                shift = 40;
                break;
            }
            case 37: {
                shift = 12;
                break;
            }
            case 38: {
                shift = 26;
                break;
            }
            case 39: {
                shift = 0;
                break;
            }
            case 40: {
                shift = 31;
                break;
            }
            case 41: {
                shift = 52;
                break;
            }
            case 42: {
                shift = 32;
                break;
            }
            case 43: {
                shift = 63;
                break;
            }
            case 44: {
                shift = 20;
                break;
            }
            case 45: {
                shift = 44;
                break;
            }
            case 46: {
                shift = 10;
                break;
            }
            case 47: {
                shift = 6;
                break;
            }
            case 48: {
                shift = 33;
                break;
            }
            case 49: {
                shift = 35;
                break;
            }
            case 50: {
                shift = 46;
                break;
            }
            case 51: {
                shift = 60;
                break;
            }
            case 52: {
                shift = 9;
                break;
            }
            case 53: {
                shift = 38;
                break;
            }
            case 54: {
                shift = 27;
                break;
            }
            case 55: {
                shift = 14;
                break;
            }
            case 56: {
                shift = 22;
                break;
            }
            case 57: {
                shift = 50;
                break;
            }
            case 58: {
                shift = 55;
                break;
            }
            case 59: {
                shift = 25;
                break;
            }
            case 60: {
                shift = 39;
                break;
            }
            case 61: {
                shift = 61;
                break;
            }
            case 62: {
                shift = 34;
                break;
            }
            default: {
                shift = 2;
            }
        }
        int offset = shift;
        int[] keys = new int[6];
        int position = 0;
        while (position < 6) {
            int key = (int) (encoded >>> 7 * (5 - position) & 127) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[position] = key;
            ++position;
        }
        char[] chars = ((String) object).toCharArray();
        position = 0;
        while (position < chars.length) {
            int key = keys[position % keys.length];
            if (key == 0) {
                break;
            }
            chars[position] = (char) (chars[position] ^ key);
            ++position;
        }
        DynamicLinker.linkNames[index] = new String(chars);
        return index;
    }

    private static void initConstants() {
        DynamicLinker.linkNames = new String[31];
        Object[] targets = new Object[31];
        DynamicLinker.linkTargets = targets;
        targets[0] = "";
        targets[1] = "";
        targets[2] = "";
        targets[3] = "";
        targets[4] = "";
        targets[5] = "";
        targets[6] = "";
        targets[7] = "";
        targets[8] = "";
        targets[9] = "";
        targets[10] = "";
        targets[11] = "";
        targets[12] = "";
        targets[13] = "";
        targets[14] = "";
        targets[15] = Void.TYPE;
        DynamicLinker.linkNames[15] = "";
        targets[16] = "";
        targets[17] = "";
        targets[18] = "";
        targets[19] = "";
        targets[20] = "";
        targets[21] = "";
        targets[22] = "";
        targets[23] = "";
        targets[24] = "";
        targets[25] = "";
        targets[26] = "";
        targets[27] = "";
        targets[28] = "";
        targets[29] = "";
        targets[30] = "";
    }

    private static Class resolveClass(long encoded) {
        Object object = null;
        int index = DynamicLinker.classIndexSite(encoded);
        Object target = DynamicLinker.linkTargets[index];
        Class resolved;
        try {
            if (target instanceof String) {
                resolved = Class.forName(DynamicLinker.linkNames[index]);
                DynamicLinker.linkTargets[index] = resolved;
                return resolved;
            }
        }
        catch (Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        resolved = (Class) target;
        return resolved;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        int count = fields.length;
        int index = 0;
        while (index < count) {
            Field field = fields[index];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
            ++index;
        }
        return null;
    }

    private static Field findField(Class owner, String name, Class type) {
        Field field = DynamicLinker.declaredFieldSite(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
                Field found = DynamicLinker.interfaceFieldSite(interfaces[index], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, name and type class key, separated by '\b'.
    private static Field resolveField(long encoded) {
        int index = DynamicLinker.fieldIndexSite(encoded);
        Object object = DynamicLinker.linkTargets[index];
        if (object instanceof String) {
            String descriptor = DynamicLinker.linkNames[index];
            int separator = descriptor.indexOf(8);
            Class owner = DynamicLinker.fieldOwnerSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            nameEnd++;
            Class type = DynamicLinker.fieldTypeSite(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            while (true) {
                Field field = DynamicLinker.hierarchyFieldSite(current, name, type);
                if (field != null) {
                    DynamicLinker.linkTargets[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int position = 0; position < interfaces.length; position++) {
                        Field found = DynamicLinker.hierarchyInterfaceFieldSite(interfaces[position], name, type);
                        if (found != null) {
                            DynamicLinker.linkTargets[index] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(stringBuffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = DynamicLinker.fieldFallbackClassSite(127757815580947L);
                }
            }
        }
        return (Field) object;
    }

    private static Object[] emptyArray() {
        return new Object[0];
    }

    private static Object[] arrayOfTwo(Object first, Object second) {
        return new Object[]{first, second};
    }

    private static Object[] arrayOfOne(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameters) {
        Method[] methods = owner.getDeclaredMethods();
        int count = methods.length;
        int index = 0;
        while (index < count) {
            Method method = methods[index];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == parameterCount) {
                    int position = 0;
                    while (true) {
                        if (position >= parameterCount) {
                            return method;
                        }
                        if (parameterTypes[position] != parameters[position]) {
                            break;
                        }
                        ++position;
                    }
                }
            }
            ++index;
        }
        return null;
    }

    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameters) {
        Method method = DynamicLinker.declaredMethodSite(owner, name, returnType, parameterCount, parameters);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
                Method found = DynamicLinker.interfaceMethodSite(interfaces[index], name, returnType, parameterCount, parameters);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, name, parameter class keys and return class key, each ended by '\b'.
    private static Method resolveMethod(long encoded) {
        int index = DynamicLinker.methodIndexSite(encoded);
        Object object = DynamicLinker.linkTargets[index];
        if (object instanceof String) {
            String descriptor = DynamicLinker.linkNames[index];
            int separator = descriptor.indexOf(8);
            Class owner = DynamicLinker.methodOwnerSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;
            do {
                ++typeCount;
                ++cursor;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            int parameterCount;
            Class[] parameters = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int position = 0; position < typeCount; position++) {
                int end = descriptor.indexOf(8, start);
                returnType = DynamicLinker.methodParameterClassSite(Long.parseLong(descriptor.substring(start, end), 36));
                if (position < parameterCount) {
                    parameters[position] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = DynamicLinker.hierarchyMethodSite(current, name, returnType, parameterCount, parameters);
                if (method != null) {
                    DynamicLinker.linkTargets[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = DynamicLinker.methodFallbackClassSite(127757815580947L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int position = 0; position < interfaces.length; position++) {
                        Method method = DynamicLinker.hierarchyInterfaceMethodSite(interfaces[position], name, returnType, parameterCount, parameters);
                        if (method != null) {
                            DynamicLinker.linkTargets[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = DynamicLinker.interfaceFallbackClassSite(127757815580947L);
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int position = 0;
            while (position < parameterCount) {
                stringBuffer.append(parameters[position].getName());
                if (++position < parameterCount) {
                    stringBuffer.append("");
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        return (Method) object;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String encoded) {
        try {
            String[] parts = DynamicLinker.decode(encoded, 1300570061).split(DynamicLinker.decode("", -33543715));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object object = null;
            Object holder;
            try {
                ClassLoader classLoader = DynamicLinker.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                switch (opcode) {
                    case 182: 
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                MethodHandle adapted = methodHandle.asType(methodType);
                Class holderClass = Class.forName(DynamicLinker.decode("", -1940221811));
                Class handleClass = Class.forName(DynamicLinker.decode("", -111062668));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(DynamicLinker.decode("", -311930664), handleClass).invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(DynamicLinker.decode("", 878416688));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs the input; the key depends on the calling method's name.
    private static String decode(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte key;
            switch (index % 20) {
                case 0: {
                    key = -67;
                    break;
                }
                case 1: {
                    key = 110;
                    break;
                }
                case 2: {
                    key = -47;
                    break;
                }
                case 3: {
                    key = -103;
                    break;
                }
                case 4: {
                    key = -123;
                    break;
                }
                case 5: {
                    key = 58;
                    break;
                }
                case 6: {
                    key = -42;
                    break;
                }
                case 7: {
                    key = -48;
                    break;
                }
                case 8: {
                    key = -4;
                    break;
                }
                case 9: {
                    key = 107;
                    break;
                }
                case 10: {
                    key = -67;
                    break;
                }
                case 11: {
                    key = -1;
                    break;
                }
                case 12: {
                    key = -19;
                    break;
                }
                case 13: {
                    key = 107;
                    break;
                }
                case 14: {
                    key = 36;
                    break;
                }
                case 15: {
                    key = 121;
                    break;
                }
                case 16: {
                    key = -18;
                    break;
                }
                case 17: {
                    key = -92;
                    break;
                }
                case 18: {
                    key = 127;
                    break;
                }
                case 19: {
                    key = -101;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 20;
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                key ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (key ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    private static void initLinks() {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.voidType(), "");
                linkageCell = LinkageCell.keep(0, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            callSite.getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                methodHandle = MethodHandles.lookup().findStatic(DynamicLinker.class, "", DynamicLinker.bootstrapType());
                linkageCell = LinkageCell.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)linkageCell.get();
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static int classIndexSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToIntType(), "");
                linkageCell = LinkageCell.keep(2, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (int)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType longToIntType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Field declaredFieldSite(Object owner, Object name, Object type) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.fieldLookupType(), "");
                linkageCell = LinkageCell.keep(3, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Field)callSite.getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType fieldLookupType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field interfaceFieldSite(Object owner, Object name, Object type) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.fieldLookupType(), "");
                linkageCell = LinkageCell.keep(4, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Field)callSite.getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static int fieldIndexSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToIntType(), "");
                linkageCell = LinkageCell.keep(5, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (int)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class fieldOwnerSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(6, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType longToClassType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class fieldTypeSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(7, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Field hierarchyFieldSite(Object owner, Object name, Object type) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(8);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.fieldLookupType(), "");
                linkageCell = LinkageCell.keep(8, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Field)callSite.getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Field hierarchyInterfaceFieldSite(Object owner, Object name, Object type) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(9);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.fieldLookupType(), "");
                linkageCell = LinkageCell.keep(9, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Field)callSite.getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class fieldFallbackClassSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(10);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(10, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(10, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Method declaredMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameters) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(11);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.methodLookupType(), "");
                linkageCell = LinkageCell.keep(11, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(11, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Method)callSite.getTarget().invokeExact(owner, name, returnType, parameterCount, parameters);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType methodLookupType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method interfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameters) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(12);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.methodLookupType(), "");
                linkageCell = LinkageCell.keep(12, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(12, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Method)callSite.getTarget().invokeExact(owner, name, returnType, parameterCount, parameters);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static int methodIndexSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(13);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToIntType(), "");
                linkageCell = LinkageCell.keep(13, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(13, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (int)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class methodOwnerSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(14);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(14, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(14, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class methodParameterClassSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(15);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(15, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(15, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Method hierarchyMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameters) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(16);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.methodLookupType(), "");
                linkageCell = LinkageCell.keep(16, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(16, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Method)callSite.getTarget().invokeExact(owner, name, returnType, parameterCount, parameters);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class methodFallbackClassSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(17);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(17, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(17, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Method hierarchyInterfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameters) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(18);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.methodLookupType(), "");
                linkageCell = LinkageCell.keep(18, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(18, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Method)callSite.getTarget().invokeExact(owner, name, returnType, parameterCount, parameters);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Class interfaceFallbackClassSite(long encoded) {
        CallSite callSite;
        LinkageCell linkageCell = LinkageCell.cells.get(19);
        if (linkageCell == null) {
            try {
                callSite = (CallSite)LinkageCell.site(DynamicLinker.bootstrapHandle(), MethodHandles.lookup(), "", DynamicLinker.longToClassType(), "");
                linkageCell = LinkageCell.keep(19, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(19, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linkageCell.get();
            return (Class)callSite.getTarget().invokeExact(encoded);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static LinkageCell keep(int cell, Object value, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new LinkageCell(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            CallSite callSite;
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(callSite = (CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
