package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

final class StringLookupMap extends HashMap {

    private static final String[] decodedStrings;
    private static final String[] encodedStrings;
    private static String[] resolvedNames;
    private static Object[] resolvedObjects;

    static {
        // Initialize the lazily resolved class and method tables
        initTables();

        String[] strings = new String[60];
        int stringIndex = 0;
        String packed;
        int srcLength = (packed = StringDecoder.unpack("")).length();
        char blockSize = 13;
        int blockStart = -1;

        decrypt_loop:
        while (true) {
            int cipherKey = 23;
            blockStart++;
            String block = packed.substring(blockStart, blockStart + blockSize);
            int mode = -1;
            // Process each block according to its mode
            while (true) {
                char[] workCopy = block.toCharArray();
                int writeOffset = 0;

                // Decrypt single block using XOR cipher; the first character is always processed
                do {
                    int keyAdd = switch (writeOffset % 7) {
                        case 0 -> 180;
                        case 1 -> 170;
                        case 2 -> 183;
                        case 3 -> 181;
                        case 4 -> 220;
                        case 5 -> 249;
                        default -> 97;
                    };
                    workCopy[writeOffset] = (char) (workCopy[writeOffset] ^ (cipherKey ^ keyAdd));
                    writeOffset++;
                } while (writeOffset < workCopy.length);

                // Store decrypted string in result array
                String decoded = new String(workCopy).intern();

                switch (mode) {
                    case 0:
                        strings[stringIndex++] = decoded;
                        if ((blockStart += blockSize) < srcLength) {
                            // The next block size is stored in front of the block
                            blockSize = packed.charAt(blockStart);
                            break;
                        }
                        encodedStrings = strings;
                        decodedStrings = new String[60];
                        break decrypt_loop;
                    default:
                        strings[stringIndex++] = decoded;
                        if ((blockStart += blockSize) < srcLength) {
                            blockSize = packed.charAt(blockStart);
                            continue decrypt_loop;
                        }
                        // Switch over to the second packed source
                        srcLength = (packed = StringDecoder.unpack("")).length();
                        blockSize = 52;
                        blockStart = -1;
                        break;
                }

                cipherKey = 75;
                blockStart++;
                block = packed.substring(blockStart, blockStart + blockSize);
                mode = 0;
            }
        }
    }

    StringLookupMap() {
        // Populate hash table with encoded key-value pairs
        try {
            put(
                lookupString(2280, 15921)
                , new String[] {
                    lookupString(2286, 15193)
                    , lookupString(2300, -15380)
                }
            );
            put(
                lookupString(2245, -143)
                , new String[] {
                    lookupString(2259, -4122)
                    , lookupString(2288, 7373)
                }
            );
            put(
                lookupString(2244, 14875)
                , new String[] {
                    lookupString(2257, -22795)
                    , lookupString(2243, 10981)
                }
            );
            put(
                lookupString(2298, 4366)
                , new String[] {
                    lookupString(2252, -14008)
                    , lookupString(2302, -20345)
                }
            );
            put(
                lookupString(2301, -15868)
                , new String[] {
                    lookupString(2285, 15395)
                    , lookupString(2281, 26210)
                }
            );
            put(
                lookupString(2294, -14930)
                , new String[] {
                    lookupString(2271, -21451)
                    , lookupString(2267, -17605)
                }
            );
            put(
                lookupString(2303, 32325)
                , new String[] {
                    lookupString(2247, 6745)
                    , lookupString(2275, 7347)
                }
            );
            put(
                lookupString(2254, -10370)
                , new String[] {
                    lookupString(2291, -323)
                    , lookupString(2250, -3874)
                }
            );
            put(
                lookupString(2272, -16978)
                , new String[] {
                    lookupString(2270, -16096)
                    , lookupString(2251, 28392)
                }
            );
            put(
                lookupString(2282, 8465)
                , new String[] {
                    lookupString(2274, 16537)
                    , lookupString(2276, -2181)
                }
            );
            put(
                lookupString(2248, -6560)
                , new String[] {
                    lookupString(2256, -4759)
                }
            );
            put(
                lookupString(2249, 6769)
                , new String[] {
                    lookupString(2299, 28228)
                }
            );
            put(
                lookupString(2295, -15189)
                , new String[] {
                    lookupString(2265, -25933)
                    , lookupString(2290, 12451)
                }
            );
            put(
                lookupString(2293, 11162)
                , new String[] {
                    lookupString(2287, 9209)
                    , lookupString(2266, 4279)
                }
            );
            put(
                lookupString(2292, -16659)
                , new String[] {
                    lookupString(2242, -15446)
                }
            );
            put(
                lookupString(2278, -25356)
                , new String[] {
                    lookupString(2273, 25160)
                }
            );
            put(
                lookupString(2289, -15652)
                , new String[] {
                    lookupString(2253, 18902)
                }
            );
            put(
                lookupString(2296, 25551)
                , new String[] {
                    lookupString(2240, -17117)
                }
            );
            put(
                lookupString(2268, 7759)
                , new String[] {
                    lookupString(2277, 16761)
                    , lookupString(2255, 18408)
                }
            );
            put(
                lookupString(2246, 30219)
                , new String[] {
                    lookupString(2264, 6264)
                    , lookupString(2297, -17649)
                }
            );
            put(
                lookupString(2241, 3456)
                , new String[] {
                    lookupString(2279, 20903)
                    , lookupString(2284, -2317)
                }
            );
            put(
                lookupString(2269, 18268)
                , new String[] {
                    lookupString(2258, 21392)
                    , lookupString(2283, -8965)
                }
            );
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string and passes it through a reflectively resolved static method
    private static String lookupString(int hash, int keyData) throws Throwable {
        Object[] args = wrapArgs(decodeString(hash, keyData));
        Method method = resolveMethod(264118272873129L);
        try {
            return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static String decodeString(int hash, int keyData) {
        // Look up string in cache by hash index
        int index = (hash ^ 2280) & 0xFFFF;

        if (decodedStrings[index] == null) {
            char[] data = encodedStrings[index]
                     .toCharArray();

            // Pick the key base from the first character
            int keyBase;
             switch (data[0]
                             & 255) {
                    case 0: {
                       keyBase = 84;
                       break;
                 }
                    case 1: {
                       keyBase = 224;
                       break;
                 }
                    case 2: {
                       keyBase = 57;
                       break;
                 }
                    case 3: {
                       keyBase = 145;
                       break;
                 }
                    case 4: {
                       keyBase = 56;
                       break;
                 }
                    case 5: {
                       keyBase = 231;
                       break;
                 }
                    case 6: {
                       keyBase = 27;
                       break;
                 }
                    case 7: {
                       keyBase = 42;
                       break;
                 }
                    case 8: {
                       keyBase = 59;
                       break;
                 }
                    case 9: {
                       keyBase = 110;
                       break;
                 }
                    case 10: {
                       keyBase = 100;
                       break;
                 }
                    case 11: {
                       keyBase = 34;
                       break;
                 }
                    case 12: {
                       keyBase = 161;
                       break;
                 }
                    case 13: {
                       keyBase = 134;
                       break;
                 }
                    case 14: {
                       keyBase = 167;
                       break;
                 }
                    case 15: {
                       keyBase = 190;
                       break;
                 }
                    case 16: {
                       keyBase = 44;
                       break;
                 }
                    case 17: {
                       keyBase = 193;
                       break;
                 }
                    case 18: {
                       keyBase = 25;
                       break;
                 }
                    case 19: {
                       keyBase = 62;
                       break;
                 }
                    case 20: {
                       keyBase = 30;
                       break;
                 }
                    case 21: {
                       keyBase = 45;
                       break;
                 }
                    case 22: {
                       keyBase = 179;
                       break;
                 }
                    case 23: {
                       keyBase = 120;
                       break;
                 }
                    case 24: {
                       keyBase = 219;
                       break;
                 }
                    case 25: {
                       keyBase = 151;
                       break;
                 }
                    case 26: {
                       keyBase = 138;
                       break;
                 }
                    case 27: {
                       keyBase = 96;
                       break;
                 }
                    case 28: {
                       keyBase = 235;
                       break;
                 }
                    case 29: {
                       keyBase = 72;
                       break;
                 }
                    case 30: {
                       keyBase = 230;
                       break;
                 }
                    case 31: {
                       keyBase = 180;
                       break;
                 }
                    case 32: {
                       keyBase = 17;
                       break;
                 }
                    case 33: {
                       keyBase = 205;
                       break;
                 }
                    case 34: {
                       keyBase = 47;
                       break;
                 }
                    case 35: {
                       keyBase = 211;
                       break;
                 }
                    case 36: {
                       keyBase = 177;
                       break;
                 }
                    case 37: {
                       keyBase = 204;
                       break;
                 }
                    case 38: {
                       keyBase = 153;
                       break;
                 }
                    case 39: {
                       keyBase = 43;
                       break;
                 }
                    case 40: {
                       keyBase = 15;
                       break;
                 }
                    case 41: {
                       keyBase = 93;
                       break;
                 }
                    case 42: {
                       keyBase = 163;
                       break;
                 }
                    case 43: {
                       keyBase = 206;
                       break;
                 }
                    case 44: {
                       keyBase = 82;
                       break;
                 }
                    case 45: {
                       keyBase = 183;
                       break;
                 }
                    case 46: {
                       keyBase = 28;
                       break;
                 }
                    case 47: {
                       keyBase = 188;
                       break;
                 }
                    case 48: {
                       keyBase = 65;
                       break;
                 }
                    case 49: {
                       keyBase = 154;
                       break;
                 }
                    case 50: {
                       keyBase = 127;
                       break;
                 }
                    case 51: {
                       keyBase = 106;
                       break;
                 }
                    case 52: {
                       keyBase = 225;
                       break;
                 }
                    case 53: {
                       keyBase = 39;
                       break;
                 }
                    case 54: {
                       keyBase = 87;
                       break;
                 }
                    case 55: {
                       keyBase = 173;
                       break;
                 }
                    case 56: {
                       keyBase = 78;
                       break;
                 }
                    case 57: {
                       keyBase = 255;
                       break;
                 }
                    case 58: {
                       keyBase = 2;
                       break;
                 }
                    case 59: {
                       keyBase = 218;
                       break;
                 }
                    case 60: {
                       keyBase = 126;
                       break;
                 }
                    case 61: {
                       keyBase = 131;
                       break;
                 }
                    case 62: {
                       keyBase = 8;
                       break;
                 }
                    case 63: {
                       keyBase = 246;
                       break;
                 }
                    case 64: {
                       keyBase = 24;
                       break;
                 }
                    case 65: {
                       keyBase = 181;
                       break;
                 }
                    case 66: {
                       keyBase = 128;
                       break;
                 }
                    case 67: {
                       keyBase = 140;
                       break;
                 }
                    case 68: {
                       keyBase = 91;
                       break;
                 }
                    case 69: {
                       keyBase = 143;
                       break;
                 }
                    case 70: {
                       keyBase = 209;
                       break;
                 }
                    case 71: {
                       keyBase = 136;
                       break;
                 }
                    case 72: {
                       keyBase = 200;
                       break;
                 }
                    case 73: {
                       keyBase = 171;
                       break;
                 }
                    case 74: {
                       keyBase = 172;
                       break;
                 }
                    case 75: {
                       keyBase = 150;
                       break;
                 }
                    case 76: {
                       keyBase = 252;
                       break;
                 }
                    case 77: {
                       keyBase = 158;
                       break;
                 }
                    case 78: {
                       keyBase = 98;
                       break;
                 }
                    case 79: {
                       keyBase = 6;
                       break;
                 }
                    case 80: {
                       keyBase = 99;
                       break;
                 }
                    case 81: {
                       keyBase = 170;
                       break;
                 }
                    case 82: {
                       keyBase = 251;
                       break;
                 }
                    case 83: {
                       keyBase = 239;
                       break;
                 }
                    case 84: {
                       keyBase = 123;
                       break;
                 }
                    case 85: {
                       keyBase = 241;
                       break;
                 }
                    case 86: {
                       keyBase = 9;
                       break;
                 }
                    case 87: {
                       keyBase = 228;
                       break;
                 }
                    case 88: {
                       keyBase = 5;
                       break;
                 }
                    case 89: {
                       keyBase = 229;
                       break;
                 }
                    case 90: {
                       keyBase = 92;
                       break;
                 }
                    case 91: {
                       keyBase = 33;
                       break;
                 }
                    case 92: {
                       keyBase = 108;
                       break;
                 }
                    case 93: {
                       keyBase = 247;
                       break;
                 }
                    case 94: {
                       keyBase = 185;
                       break;
                 }
                    case 95: {
                       keyBase = 31;
                       break;
                 }
                    case 96: {
                       keyBase = 111;
                       break;
                 }
                    case 97: {
                       keyBase = 20;
                       break;
                 }
                    case 98: {
                       keyBase = 81;
                       break;
                 }
                    case 99: {
                       keyBase = 69;
                       break;
                 }
                    case 100: {
                       keyBase = 125;
                       break;
                 }
                    case 101: {
                       keyBase = 107;
                       break;
                 }
                    case 102: {
                       keyBase = 186;
                       break;
                 }
                    case 103: {
                       keyBase = 169;
                       break;
                 }
                    case 104: {
                       keyBase = 240;
                       break;
                 }
                    case 105: {
                       keyBase = 208;
                       break;
                 }
                    case 106: {
                       keyBase = 80;
                       break;
                 }
                    case 107: {
                       keyBase = 227;
                       break;
                 }
                    case 108: {
                       keyBase = 182;
                       break;
                 }
                    case 109: {
                       keyBase = 90;
                       break;
                 }
                    case 110: {
                       keyBase = 104;
                       break;
                 }
                    case 111: {
                       keyBase = 3;
                       break;
                 }
                    case 112: {
                       keyBase = 197;
                       break;
                 }
                    case 113: {
                       keyBase = 32;
                       break;
                 }
                    case 114: {
                       keyBase = 79;
                       break;
                 }
                    case 115: {
                       keyBase = 64;
                       break;
                 }
                    case 116: {
                       keyBase = 220;
                       break;
                 }
                    case 117: {
                       keyBase = 216;
                       break;
                 }
                    case 118: {
                       keyBase = 155;
                       break;
                 }
                    case 119: {
                       keyBase = 165;
                       break;
                 }
                    case 120: {
                       keyBase = 157;
                       break;
                 }
                    case 121: {
                       keyBase = 137;
                       break;
                 }
                    case 122: {
                       keyBase = 146;
                       break;
                 }
                    case 123: {
                       keyBase = 152;
                       break;
                 }
                    case 124: {
                       keyBase = 187;
                       break;
                 }
                    case 125: {
                       keyBase = 10;
                       break;
                 }
                    case 126: {
                       keyBase = 101;
                       break;
                 }
                    case 127: {
                       keyBase = 68;
                       break;
                 }
                    case 128: {
                       keyBase = 253;
                       break;
                 }
                    case 129: {
                       keyBase = 210;
                       break;
                 }
                    case 130: {
                       keyBase = 238;
                       break;
                 }
                    case 131: {
                       keyBase = 51;
                       break;
                 }
                    case 132: {
                       keyBase = 194;
                       break;
                 }
                    case 133: {
                       keyBase = 212;
                       break;
                 }
                    case 134: {
                       keyBase = 135;
                       break;
                 }
                    case 135: {
                       keyBase = 156;
                       break;
                 }
                    case 136: {
                       keyBase = 148;
                       break;
                 }
                    case 137: {
                       keyBase = 201;
                       break;
                 }
                    case 138: {
                       keyBase = 60;
                       break;
                 }
                    case 139: {
                       keyBase = 234;
                       break;
                 }
                    case 140: {
                       keyBase = 95;
                       break;
                 }
                    case 141: {
                       keyBase = 195;
                       break;
                 }
                    case 142: {
                       keyBase = 121;
                       break;
                 }
                    case 143: {
                       keyBase = 1;
                       break;
                 }
                    case 144: {
                       keyBase = 29;
                       break;
                 }
                    case 145: {
                       keyBase = 254;
                       break;
                 }
                    case 146: {
                       keyBase = 75;
                       break;
                 }
                    case 147: {
                       keyBase = 141;
                       break;
                 }
                    case 148: {
                       keyBase = 36;
                       break;
                 }
                    case 149: {
                       keyBase = 63;
                       break;
                 }
                    case 150: {
                       keyBase = 149;
                       break;
                 }
                    case 151: {
                       keyBase = 119;
                       break;
                 }
                    case 152: {
                       keyBase = 139;
                       break;
                 }
                    case 153: {
                       keyBase = 122;
                       break;
                 }
                    case 154: {
                       keyBase = 97;
                       break;
                 }
                    case 155: {
                       keyBase = 48;
                       break;
                 }
                    case 156: {
                       keyBase = 189;
                       break;
                 }
                    case 157: {
                       keyBase = 19;
                       break;
                 }
                    case 158: {
                       keyBase = 113;
                       break;
                 }
                    case 159: {
                       keyBase = 176;
                       break;
                 }
                    case 160: {
                       keyBase = 124;
                       break;
                 }
                    case 161: {
                       keyBase = 53;
                       break;
                 }
                    case 162: {
                       keyBase = 249;
                       break;
                 }
                    case 163: {
                       keyBase = 222;
                       break;
                 }
                    case 164: {
                       keyBase = 4;
                       break;
                 }
                    case 165: {
                       keyBase = 202;
                       break;
                 }
                    case 166: {
                       keyBase = 164;
                       break;
                 }
                    case 167: {
                       keyBase = 38;
                       break;
                 }
                    case 168: {
                       keyBase = 243;
                       break;
                 }
                    case 169: {
                       keyBase = 14;
                       break;
                 }
                    case 170: {
                       keyBase = 147;
                       break;
                 }
                    case 171: {
                       keyBase = 7;
                       break;
                 }
                    case 172: {
                       keyBase = 55;
                       break;
                 }
                    case 173: {
                       keyBase = 117;
                       break;
                 }
                    case 174: {
                       keyBase = 129;
                       break;
                 }
                    case 175: {
                       keyBase = 11;
                       break;
                 }
                    case 176: {
                       keyBase = 118;
                       break;
                 }
                    case 177: {
                       keyBase = 196;
                       break;
                 }
                    case 178: {
                       keyBase = 18;
                       break;
                 }
                    case 179: {
                       keyBase = 242;
                       break;
                 }
                    case 180: {
                       keyBase = 67;
                       break;
                 }
                    case 181: {
                       keyBase = 160;
                       break;
                 }
                    case 182: {
                       keyBase = 223;
                       break;
                 }
                    case 183: {
                       keyBase = 105;
                       break;
                 }
                    case 184: {
                       keyBase = 21;
                       break;
                 }
                    case 185: {
                       keyBase = 245;
                       break;
                 }
                    case 186: {
                       keyBase = 0;
                       break;
                 }
                    case 187: {
                       keyBase = 46;
                       break;
                 }
                    case 188: {
                       keyBase = 162;
                       break;
                 }
                    case 189: {
                       keyBase = 61;
                       break;
                 }
                    case 190: {
                       keyBase = 221;
                       break;
                 }
                    case 191: {
                       keyBase = 236;
                       break;
                 }
                    case 192: {
                       keyBase = 244;
                       break;
                 }
                    case 193: {
                       keyBase = 132;
                       break;
                 }
                    case 194: {
                       keyBase = 66;
                       break;
                 }
                    case 195: {
                       keyBase = 77;
                       break;
                 }
                    case 196: {
                       keyBase = 37;
                       break;
                 }
                    case 197: {
                       keyBase = 115;
                       break;
                 }
                    case 198: {
                       keyBase = 73;
                       break;
                 }
                    case 199: {
                       keyBase = 109;
                       break;
                 }
                    case 200: {
                       keyBase = 40;
                       break;
                 }
                    case 201: {
                       keyBase = 85;
                       break;
                 }
                    case 202: {
                       keyBase = 52;
                       break;
                 }
                    case 203: {
                       keyBase = 94;
                       break;
                 }
                    case 204: {
                       keyBase = 58;
                       break;
                 }
                    case 205: {
                       keyBase = 49;
                       break;
                 }
                    case 206: {
                       keyBase = 83;
                       break;
                 }
                    case 207: {
                       keyBase = 207;
                       break;
                 }
                    case 208: {
                       keyBase = 233;
                       break;
                 }
                    case 209: {
                       keyBase = 215;
                       break;
                 }
                    case 210: {
                       keyBase = 102;
                       break;
                 }
                    case 211: {
                       keyBase = 114;
                       break;
                 }
                    case 212: {
                       keyBase = 54;
                       break;
                 }
                    case 213: {
                       keyBase = 71;
                       break;
                 }
                    case 214: {
                       keyBase = 175;
                       break;
                 }
                    case 215: {
                       keyBase = 192;
                       break;
                 }
                    case 216: {
                       keyBase = 133;
                       break;
                 }
                    case 217: {
                       keyBase = 23;
                       break;
                 }
                    case 218: {
                       keyBase = 35;
                       break;
                 }
                    case 219: {
                       keyBase = 232;
                       break;
                 }
                    case 220: {
                       keyBase = 130;
                       break;
                 }
                    case 221: {
                       keyBase = 41;
                       break;
                 }
                    case 222: {
                       keyBase = 50;
                       break;
                 }
                    case 223: {
                       keyBase = 88;
                       break;
                 }
                    case 224: {
                       keyBase = 174;
                       break;
                 }
                    case 225: {
                       keyBase = 178;
                       break;
                 }
                    case 226: {
                       keyBase = 13;
                       break;
                 }
                    case 227: {
                       keyBase = 76;
                       break;
                 }
                    case 228: {
                       keyBase = 248;
                       break;
                 }
                    case 229: {
                       keyBase = 12;
                       break;
                 }
                    case 230: {
                       keyBase = 112;
                       break;
                 }
                    case 231: {
                       keyBase = 142;
                       break;
                 }
                    case 232: {
                       keyBase = 217;
                       break;
                 }
                    case 233: {
                       keyBase = 144;
                       break;
                 }
                    case 234: {
                       keyBase = 116;
                       break;
                 }
                    case 235: {
                       keyBase = 237;
                       break;
                 }
                    case 236: {
                       keyBase = 159;
                       break;
                 }
                    case 237: {
                       keyBase = 89;
                       break;
                 }
                    case 238: {
                       keyBase = 168;
                       break;
                 }
                    case 239: {
                       keyBase = 199;
                       break;
                 }
                    case 240: {
                       keyBase = 213;
                       break;
                 }
                    case 241: {
                       keyBase = 74;
                       break;
                 }
                    case 242: {
                       keyBase = 16;
                       break;
                 }
                    case 243: {
                       keyBase = 214;
                       break;
                 }
                    case 244: {
                       keyBase = 26;
                       break;
                 }
                    case 245: {
                       keyBase = 103;
                       break;
                 }
                    case 246: {
                       keyBase = 198;
                       break;
                 }
                    case 247: {
                       keyBase = 86;
                       break;
                 }
                    case 248: {
                       keyBase = 184;
                       break;
                 }
                    case 249: {
                       keyBase = 250;
                       break;
                 }
                    case 250: {
                       keyBase = 203;
                       break;
                 }
                    case 251: {
                       keyBase = 70;
                       break;
                 }
                    case 252: {
                       keyBase = 226;
                       break;
                 }
                    case 253: {
                       keyBase = 166;
                       break;
                 }
                    case 254: {
                       keyBase = 22;
                       break;
                 }
                    default: {
                       keyBase = 191;
                       break;
                 }
              }

            // Generate two dynamic XOR keys from per-string seeds
            int ka = (keyData
                               & 255)
                            - keyBase;
            if (ka < 0) {
                ka += 256;
            }
            int kb = ((keyData
                               & 65535)
                               >>> 8)
                            - keyBase;
            if (kb < 0) {
                kb += 256;
            }

            for (int i = 0; i < data.length; i++) {
                if (i % 2 == 0) {
                    // Even positions use the first key
                    data[i] = (char) (data[i] ^ ka);
                    // Roll the key with the decrypted character
                    ka = ((ka
                                             >>> 3
                                            | ka << 5)
                            ^ data[i]) & 0xFF;
                } else {
                    data[i] = (char) (data[i] ^ kb);
                    kb = ((kb
                                             >>> 3
                                            | kb << 5)
                            ^ data[i]) & 0xFF;
                }
            }

            decodedStrings[index] = new String(data).intern();
        }
        return decodedStrings[index];
    }

    private static int decodeSlot(long ref) {
        // Decode slot and key parameters from packed reference
        int slot = (int) (ref >>> 46);

        // Return cached slot value
        if (resolvedNames[slot] != null) {
            return slot;
        }

        // Encoded name stored for this slot
        Object state = resolvedObjects[slot];

        // Pick the key offset from the encoded reference
        int shift;

        switch ((int) (ref >>> 42 & 63L)) {
            case 0: 
                shift = 12;
                break;
            case 1: 
                shift = 14;
                break;
            case 2: 
                shift = 62;
                break;
            case 3: 
                shift = 45;
                break;
            case 4: 
                shift = 42;
                break;
            case 5: 
                shift = 40;
                break;
            case 6: 
                shift = 7;
                break;
            case 7: 
                shift = 19;
                break;
            case 8: 
                shift = 36;
                break;
            case 9: 
                shift = 47;
                break;
            case 10: 
                shift = 30;
                break;
            case 11: 
                shift = 54;
                break;
            case 12: 
                shift = 21;
                break;
            case 13: 
                shift = 16;
                break;
            case 14: 
                shift = 31;
                break;
            case 15: 
                shift = 1;
                break;
            case 16: 
                shift = 24;
                break;
            case 17: 
                shift = 55;
                break;
            case 18: 
                shift = 51;
                break;
            case 19: 
                shift = 29;
                break;
            case 20: 
                shift = 9;
                break;
            case 21: 
                shift = 60;
                break;
            case 22: 
                shift = 13;
                break;
            case 23: 
                shift = 5;
                break;
            case 24: 
                shift = 10;
                break;
            case 25: 
                shift = 57;
                break;
            case 26: 
                shift = 17;
                break;
            case 27: 
                shift = 3;
                break;
            case 28: 
                shift = 38;
                break;
            case 29: 
                shift = 48;
                break;
            case 30: 
                shift = 44;
                break;
            case 31: 
                shift = 4;
                break;
            case 32: 
                shift = 11;
                break;
            case 33: 
                shift = 61;
                break;
            case 34: 
                shift = 20;
                break;
            case 35: 
                shift = 34;
                break;
            case 36: 
                shift = 46;
                break;
            case 37: 
                shift = 35;
                break;
            case 38: 
                shift = 53;
                break;
            case 39: 
                shift = 41;
                break;
            case 40: 
                shift = 15;
                break;
            case 41: 
                shift = 56;
                break;
            case 42: 
                shift = 59;
                break;
            case 43: 
                shift = 0;
                break;
            case 44: 
                shift = 26;
                break;
            case 45: 
                shift = 18;
                break;
            case 46: 
                shift = 58;
                break;
            case 47: 
                shift = 43;
                break;
            case 48: 
                shift = 23;
                break;
            case 49: 
                shift = 8;
                break;
            case 50: 
                shift = 63;
                break;
            case 51: 
                shift = 32;
                break;
            case 52: 
                shift = 25;
                break;
            case 53: 
                shift = 33;
                break;
            case 54: 
                shift = 22;
                break;
            case 55: 
                shift = 28;
                break;
            case 56: 
                shift = 39;
                break;
            case 57: 
                shift = 6;
                break;
            case 58: 
                shift = 27;
                break;
            case 59: 
                shift = 37;
                break;
            case 60: 
                shift = 50;
                break;
            case 61: 
                shift = 2;
                break;
            case 62: 
                shift = 49;
                break;
            default: 
                shift = 52;
                break;
        }
        int baseKey = shift;

        // Derive six 7-bit keys from the reference
        int[] decodedKeys = new int[6];

        for (int i = 0; i < decodedKeys.length; i++) {
            // Shift key value by base key
            int key = (int) (ref >>> 7 * (5 - i) & 127L)
                    - baseKey;

            // Normalize shifted value
            if (key < 0) {
                key += 128;
            }

            decodedKeys[i] = key;
        }

        char[] strChars = ((String) state)
                    .toCharArray();

        for (int j = 0; j < strChars.length; j++) {
            int k = decodedKeys[j
                    % decodedKeys.length];

            // Stop at the first zero key
            if (k == 0) {
                break;
            }
            // XOR one character with cycling key
            strChars[j] ^= k;
        }

        resolvedNames[slot] = new String(strChars);
        return slot;
    }

    private static void initTables() {
        resolvedNames = new String[4];

        Object[] objs = new Object[4];
        resolvedObjects = objs;
        objs[0] = StringDecoder.decode("");
        objs[1] = StringDecoder.decode("");
        objs[2] = StringDecoder.decode("");
        objs[3] = StringDecoder.decode("");
    }

    private static Class loadClass(long ref) {
        Class clazz = null;
        int slot = decodeSlot(ref);
        Object state = resolvedObjects[slot];

        // Resolve lazy class reference by loading on first use
        try {

            // Load class if not yet resolved
            if (state instanceof String) {
                clazz = Class.forName(resolvedNames[slot]);
                // Cache the resolved class
                resolvedObjects[slot] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(
                    e.toString()
            );
        }

        return (Class) state;
    }

    private static Object[] wrapArgs(Object o) {
        return new Object[]{o};
    }

    private static Method findMethod(final Class<?> clazz, final String methodName, final Class<?> returnType, final int numberOfParams, final Class<?>[] paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        Method[] candidates = methods;
        int candidateCount = candidates.length;

        for(int methodIndex = 0; methodIndex < candidateCount; ++methodIndex) {
            Method m = candidates[methodIndex];
            if(m.getName().equals(methodName) && m.getReturnType() == returnType) {
                Class<?>[] clazzParams = m.getParameterTypes();
                if(clazzParams.length == numberOfParams) {
                    boolean allMatch = true;

                    for(int i = 0; i < numberOfParams; ++i) {
                        if(clazzParams[i] != paramTypes[i]) {
                            allMatch = false;
                            break;
                        }
                    }

                    if(allMatch) {
                        return m;
                    }
                }
            }
        }

        return null;
    }

    private static Method findMethodInInterfaces(final Class<?> iFace, final String methodName, final Class<?> returnType, final int numberOfParams, final Class<?>[] paramTypes) {
        Method method = findMethod(iFace, methodName, returnType, numberOfParams, paramTypes);
        if(method != null) {
            return method;
        } else {
            Class<?>[] iFaces = iFace.getInterfaces();
            if(iFaces != null) {
                for(int i = 0; i < iFaces.length; ++i) {
                    method = findMethodInInterfaces(iFaces[i], methodName, returnType, numberOfParams, paramTypes);
                    if(method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    private static Method resolveMethod(long ref) {
        int slot = decodeSlot(ref);
        Object state = resolvedObjects[slot];
        if((state instanceof String)) {
            // Key layout: owner class, method name, parameter types and return type, separated by char 8
            String methodKeyStr = resolvedNames[slot];
            int p1 = methodKeyStr.indexOf(8);
            Class clazz = loadClass(Long.parseLong(methodKeyStr.substring(0, p1), 36));
            ++p1;
            int p2 = methodKeyStr.indexOf(8, p1);
            String methodName = methodKeyStr.substring(p1, p2);
            int typeCount = -1;
            int p0 = p2;

            do {
                ++typeCount;
                ++p0;
            } while((p0 = methodKeyStr.indexOf(8, p0)) > -1);

            int numberOfParams = typeCount - 1;
            Class[] pParams = new Class[numberOfParams];
            Class returnClass = null;
            int start = p2 + 1;

            // The last type loaded is the return type
            for(int i = 0; i < typeCount; ++i) {
                int end = methodKeyStr.indexOf(8, start);
                returnClass = loadClass(Long.parseLong(methodKeyStr.substring(start, end), 36));
                if(i < numberOfParams) {
                    pParams[i] = returnClass;
                }

                start = end + 1;
            }

            // Search declared methods up the class hierarchy
            Class currentClass = clazz;
            Method m;

            while(true) {
                m = findMethod(currentClass, methodName, returnClass, numberOfParams, pParams);
                if(m != null) {
                    resolvedObjects[slot] = m;
                    return m;
                }

                if(currentClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                Class searched = currentClass;
                if((currentClass = currentClass.getSuperclass()) == null) {
                    currentClass = loadClass(86874925734153L);
                    if(currentClass == searched) {
                        break;
                    }
                }
            }

            // Search the interfaces of each class in the hierarchy
            currentClass = clazz;

            while(true) {
                Class[] iFaces;
                if((iFaces = currentClass.getInterfaces()) != null) {
                    for(int iFacePos = 0; iFacePos < iFaces.length; ++iFacePos) {
                        m = findMethodInInterfaces(iFaces[iFacePos], methodName, returnClass, numberOfParams, pParams);
                        if(m != null) {
                            resolvedObjects[slot] = m;
                            return m;
                        }
                    }
                }

                if(currentClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                if((currentClass = currentClass.getSuperclass()) == null) {
                    currentClass = loadClass(86874925734153L);
                }
            }

            StringBuffer msgBuffer = new StringBuffer();
            msgBuffer.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(returnClass.getName()).append(' ').append(methodName).append('(');

            int i = 0;
            while(i < numberOfParams) {
                msgBuffer.append(pParams[i].getName());
                if(++i < numberOfParams) {
                    msgBuffer.append(StringDecoder.decode(""));
                }
            }

            msgBuffer.append(')');
            throw new RuntimeException(msgBuffer.toString());
        } else {
            return (Method)state;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
