package me.dradalia.aac.tasks;

public class StringCipher {

    private static final int rotateRight(int value, int distance) {
        return value >>> distance | value << -distance;
    }

    private static final int subWord(byte[] sbox, int word) {
        return (sbox[word & 255] & 255) | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16 | (sbox[word >> 24 & 255]) << 24;
    }

    // Yields no bytes, so copying eight of them into the key always fails
    private static final byte[] longToBytes(long value) {
        return new byte[]{};
    }

    private static final long mixLong(long value) {
        long result = -9140219525008040022L;
        try {
            // Always divides by zero
            long quotient = value / (value - value);
        } catch (Exception e) {
            result += 8332639175495206753L;
        }
        return result;
    }

    private static final long getSeed() {
        return -7880126264707183606L;
    }

    private static final void initTables() {
        int[] RCON = new int[30];
        byte[] SBOX = new byte[256];
        int[] T0 = new int[256];
        int[] T1 = new int[256];
        int[] T2 = new int[256];
        int[] T3 = new int[256];
        long maxValue = Long.MAX_VALUE;
        int value = 1;
        // T0 first holds the powers of the field generator
        for (int i = 0; i < 256; i++) {
            T0[i] = value;
            value ^= (value << 1) ^ ((value >>> 7) * 283);
        }
        SBOX[0] = (byte) 99;
        for (int i = 0; i < 255; i++) {
            value = T0[255 - i];
            value |= value << 8;
            SBOX[T0[i]] = (byte) (value ^ (value >> 4) ^ (value >> 5) ^ (value >> 6) ^ (value >> 7) ^ 0x63);
        }
        for (int i = 0; i < 256; i++) {
            value = SBOX[i] & 255;
            int doubled = (value << 1) ^ ((value >>> 7) * 283);
            value = ((value ^ doubled) << 24) ^ (value << 16) ^ (value << 8) ^ doubled;
            T0[i] = value & 0xFFFFFFFF;
            T1[i] = value << 8 | value >>> -8;
            T2[i] = value << 16 | value >>> -16;
            T3[i] = value << 24 | value >>> -24;
        }
        value = 1;
        for (int i = 0; i < 30; i++) {
            RCON[i] = value;
            value = (value << 1) ^ ((value >>> 7) * 283);
        }
        int keyWords = 4;
        final byte[] key = new byte[4 * keyWords];
        try {
            byte[] bytes = longToBytes(mixLong(getSeed()) ^ (maxValue - System.currentTimeMillis()) >> 63 & 1);
            System.arraycopy(bytes, 0, key, 0, 8);
            key[16] = 0x0A;
        } catch (Exception e) {
            key[8] = (byte) 0x00;
            key[9] = (byte) 0x00;
            key[10] = (byte) 0x00;
            key[11] = (byte) 0x00;
        } finally {
            key[12] = (byte) 0x00;
            key[13] = (byte) 0x00;
            key[14] = (byte) 0x00;
            key[15] = (byte) 0x00;
        }

        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];

        for (int word = 0, offset = 0; offset < key.length; word++, offset += 4) {
            roundKeys[word] = (key[offset] & 0xFF) | (key[offset + 1] & 0xFF) << 8 | (key[offset + 2] & 0xFF) << 16 | key[offset + 3] << 24;
        }

        int totalWords = (rounds + 1) << 2;

        for (int i = keyWords; i < totalWords; i++) {
            int temp = roundKeys[i - 1];

            if (i % keyWords == 0) {
                temp = subWord(SBOX, rotateRight(temp, keyWords * 2)) ^ RCON[i / keyWords - 1];
            } else if (keyWords > 6 && i % keyWords == 4) {
                temp = subWord(SBOX, temp);
            }

            roundKeys[i] = roundKeys[i - keyWords] ^ temp;
        }

        tables = new Object[]{
                SBOX, T0, T1, T2, T3,
                roundKeys, new int[]{-1829658196, -604882523, 1760746102, 1001275189}
        };
    }
    
    private static Object[] tables;

    static final String decryptString(Object encryptedString) {
        if (tables == null) {
            initTables();
        }
        
        int[] counter = (int[]) tables[6];
        int block0 = counter[0];
        int block1 = counter[1];
        int block2 = counter[2];
        int block3 = counter[3];
        
        int[] roundKeys = (int[]) tables[5];
        int[] T0 = (int[]) tables[1];
        int[] T1 = (int[]) tables[2];
        int[] T2 = (int[]) tables[3];
        int[] T3 = (int[]) tables[4];
        byte[] SBOX = (byte[]) tables[0];
        
        final char[] chars = ((String) encryptedString).toCharArray();
        final int amount = chars.length;
        
        try {
            for (int position = 0; position < amount; position++) {
                final int index = position % 8;
                
                if (index == 0) {
                    // Encrypts the block again to get the next eight key chars
                    int state0 = block0 ^ roundKeys[0];
                    int state1 = block1 ^ roundKeys[1];
                    int state2 = block2 ^ roundKeys[2];
                    int state3 = block3 ^ roundKeys[3];
                    
                    int round;
                    for (round = 4; round < 36; round += 8) {
                        int next0 = T0[state0 & 0xff] ^ T1[state1 >> 8 & 0xff] ^
                                T2[state2 >> 16 & 0xff] ^ T3[state3 >>> 24] ^ roundKeys[round];
                        int next1 = T0[state1 & 0xff] ^ T1[state2 >> 8 & 0xff] ^
                                T2[state3 >> 16 & 0xff] ^ T3[state0 >>> 24] ^ roundKeys[round + 1];
                        int next2 = T0[state2 & 0xff] ^ T1[state3 >> 8 & 0xff] ^
                                T2[state0 >> 16 & 0xff] ^ T3[state1 >>> 24] ^ roundKeys[round + 2];
                        int next3 = T0[state3 & 0xff] ^ T1[state0 >> 8 & 0xff] ^
                                T2[state1 >> 16 & 0xff] ^ T3[state2 >>> 24] ^ roundKeys[round + 3];
                        
                        state0 = T0[next0 & 0xff] ^ T1[next1 >> 8 & 0xff] ^
                                T2[next2 >> 16 & 0xff] ^ T3[next3 >>> 24] ^
                                roundKeys[round + 4];
                        state1 = T0[next1 & 0xff] ^ T1[next2 >> 8 & 0xff] ^
                                T2[next3 >> 16 & 0xff] ^ T3[next0 >>> 24] ^
                                roundKeys[round + 5];
                        state2 = T0[next2 & 0xff] ^ T1[next3 >> 8 & 0xff] ^
                                T2[next0 >> 16 & 0xff] ^ T3[next1 >>> 24] ^
                                roundKeys[round + 6];
                        state3 = T0[next3 & 0xff] ^ T1[next0 >> 8 & 0xff] ^
                                T2[next1 >> 16 & 0xff] ^ T3[next2 >>> 24] ^
                                roundKeys[round + 7];
                    }
                    
                    int next0 = T0[state0 & 0xff] ^ T1[state1 >> 8 & 0xff] ^
                            T2[state2 >> 16 & 0xff] ^ T3[state3 >>> 24] ^ roundKeys[round];
                    int next1 = T0[state1 & 0xff] ^ T1[state2 >> 8 & 0xff] ^
                            T2[state3 >> 16 & 0xff] ^ T3[state0 >>> 24] ^ roundKeys[round + 1];
                    int next2 = T0[state2 & 0xff] ^ T1[state3 >> 8 & 0xff] ^
                            T2[state0 >> 16 & 0xff] ^ T3[state1 >>> 24] ^ roundKeys[round + 2];
                    int next3 = T0[state3 & 0xff] ^ T1[state0 >> 8 & 0xff] ^
                            T2[state1 >> 16 & 0xff] ^ T3[state2 >>> 24] ^ roundKeys[round + 3];
                    
                    block0 = (SBOX[next0 & 0xff] & 0xFF) ^
                            (SBOX[next1 >> 8 & 0xff] & 0xFF) << 8 ^
                            ((SBOX[next2 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next3 >>> 24]) << 24) ^
                            roundKeys[round + 4];
                    block1 = (SBOX[next1 & 0xff] & 0xFF) ^
                            (SBOX[next2 >> 8 & 0xff] & 0xFF) << 8 ^
                            ((SBOX[next3 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next0 >>> 24]) << 24) ^
                            roundKeys[round + 5];
                    block2 = (SBOX[next2 & 0xff] & 0xFF) ^
                            ((SBOX[next3 >> 8 & 0xff] & 0xFF) << 8) ^
                            ((SBOX[next0 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next1 >>> 24]) << 24) ^
                            roundKeys[round + 6];
                    block3 = (SBOX[next3 & 0xff] & 0xFF) ^
                            ((SBOX[next0 >> 8 & 0xff] & 0xFF) << 8) ^
                            ((SBOX[next1 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next2 >>> 24]) << 24) ^
                            roundKeys[round + 7];
                }
                
                switch (index) {
                    case 0:
                        chars[position] ^= (block0 >> 16);
                        break;
                    case 1:
                        chars[position] ^= (block0);
                        break;
                    case 2:
                        chars[position] ^= (block1 >> 16);
                        break;
                    case 3:
                        chars[position] ^= (block1);
                        break;
                    case 4:
                        chars[position] ^= (block2 >> 16);
                        break;
                    case 5:
                        chars[position] ^= (block2);
                        break;
                    case 6:
                        chars[position] ^= (block3 >> 16);
                        break;
                    case 7:
                        chars[position] ^= (block3);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Keep whatever has been decrypted so far
        }
        
        return new String(chars);
    }
}
